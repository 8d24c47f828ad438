// Stand-in for the SlideDateTimePicker library (not served by any registry here): shows the
// platform DatePickerDialog, then a TimePickerDialog, and hands the chosen Date to the listener.
// A headless fragment added to the given FragmentManager supplies the Context.
package com.github.jjobes.slidedatetimepicker;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Unlike the library, which shows one dialog with date and time tabs, this asks for the date and
 * then the time in two separate dialogs. Backing out of the time dialog after a date was chosen
 * therefore reports a cancel.
 */
public class SlideDateTimePicker {
    private final FragmentManager fragmentManager;
    private SlideDateTimeListener listener;
    private Date initialDate;
    private Date maxDate;
    private boolean is24HourTime;

    private SlideDateTimePicker(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void show() {
        Host host = new Host();
        host.picker = this;
        fragmentManager.beginTransaction().add(host, "SlideDateTimePicker").commitNowAllowingStateLoss();
    }

    private void showDialogs(final Context context) {
        final Calendar cal = Calendar.getInstance();
        if (initialDate != null) {
            cal.setTime(initialDate);
        }
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        final DialogInterface.OnCancelListener cancel = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onDateTimeCancel();
            }
        };
        DatePickerDialog dateDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                cal.set(year, month, day);
                TimePickerDialog timeDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        cal.set(Calendar.HOUR_OF_DAY, hour);
                        cal.set(Calendar.MINUTE, minute);
                        listener.onDateTimeSet(cal.getTime());
                    }
                }, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), is24HourTime);
                timeDialog.setOnCancelListener(cancel);
                timeDialog.show();
            }
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        if (maxDate != null) {
            dateDialog.getDatePicker().setMaxDate(maxDate.getTime());
        }
        dateDialog.setOnCancelListener(cancel);
        dateDialog.show();
    }

    /** Headless fragment: opens the dialogs from its host activity, then removes itself. */
    public static class Host extends Fragment {
        SlideDateTimePicker picker;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (picker != null) {
                picker.showDialogs(getActivity());
                picker = null;
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    public static class Builder {
        private final SlideDateTimePicker picker;

        public Builder(FragmentManager fm) {
            picker = new SlideDateTimePicker(fm);
        }

        public Builder setListener(SlideDateTimeListener listener) {
            picker.listener = listener;
            return this;
        }

        public Builder setInitialDate(Date initialDate) {
            picker.initialDate = initialDate;
            return this;
        }

        public Builder setMaxDate(Date maxDate) {
            picker.maxDate = maxDate;
            return this;
        }

        public Builder setIs24HourTime(boolean is24HourTime) {
            picker.is24HourTime = is24HourTime;
            return this;
        }

        public SlideDateTimePicker build() {
            return picker;
        }
    }
}
