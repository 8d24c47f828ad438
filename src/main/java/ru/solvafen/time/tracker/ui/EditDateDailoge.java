/*
 * Lets the user pick a start and an end date-time in a dialog and hands both back through a
 * callback when OK is pressed. onCreate reads the callback and the initial times from the
 * arguments. Tapping either row opens a slide date-time picker seeded with that time. Its listener
 * stores the rounded result in timeFrom or timeTo and refreshes both labels. Cancel closes the
 * dialog without calling back, and the 12- or 24-hour display follows a shared preference.
 */
package ru.solvafen.time.tracker.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;

import java.util.Calendar;
import java.util.Date;

import ru.solvafen.time.tracker.R;
import ru.solvafen.time.tracker.appInterface.ICallTimeSelectDia;
import ru.solvafen.time.tracker.baseclass.BaseActivity;
import ru.solvafen.time.tracker.helper.GoogleAnalyticsHelper;
import ru.solvafen.time.tracker.utils.SharedPrefUtils;
import ru.solvafen.time.tracker.utils.TimeUtility;

public class EditDateDailoge extends DialogFragment {

    /**
     * Set only when the arguments hold "TIMECALLBACK"; the OK button calls it without a null
     * check.
     */
    private ICallTimeSelectDia mICallTimeSelectDia;
    /**
     * Both times are epoch milliseconds and stay 0 when not supplied, so a label would then show
     * the epoch start.
     */
    private long timeFrom;
    private long timeTo;
    private TextView mTxtTo, mTxtFrom;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The times are read only when a callback is present, because without one OK has nowhere
        // to send them.
        if (getArguments().containsKey("TIMECALLBACK")) {
            mICallTimeSelectDia = (ICallTimeSelectDia) getArguments().getSerializable("TIMECALLBACK");
            if (getArguments().containsKey("STARTTIME")) {
                timeFrom = getArguments().getLong("STARTTIME");
            }
            if (getArguments().containsKey("ENDTIME")) {
            }
            timeTo = getArguments().getLong("ENDTIME");
        }

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The screen is reported to analytics under the same name as the full-screen edit
        // fragment.
        GoogleAnalyticsHelper.getAnalyticsInstance(getActivity()).trackScreen(getString(R.string.screen_edit_date));
        // The custom action-bar view is turned off so it does not sit over this dialog.
        setHasOptionsMenu(true);
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(false);
        /*show title on the top, set its gravity, padding and color*/
        getDialog().setTitle("Select Date Time");
        // The title view is looked up by the platform id after setTitle, so the styling below
        // applies to the text just set.
        TextView title = (TextView) getDialog().findViewById(android.R.id.title);
        title.setGravity(4);
        title.setPadding(5, 5, 5, 5);
        title.setBackgroundColor(getResources().getColor(R.color.tab_color));
        /*set the title end*/
        return inflater.inflate(R.layout.fragment_edit_date_dailoge, null);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTxtTo = (TextView) view.findViewById(R.id.date_txt_to_dialog);
        mTxtFrom = (TextView) view.findViewById(R.id.date_txt_from_dialog);
        view.findViewById(R.id.date_lnr_from_dialog).setOnClickListener(onClickListener);
        view.findViewById(R.id.date_lnr_to_dialog).setOnClickListener(onClickListener);
        view.findViewById(R.id.edit_date_dia_ok).setOnClickListener(onClickListener);
        view.findViewById(R.id.edit_date_dia_cancle).setOnClickListener(onClickListener);
        updateDateTime();
    }

    /**
     * One listener serves all four controls and dispatches on the view id, so a new control needs
     * both its own case here and a setOnClickListener call in onViewCreated.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.date_lnr_from_dialog:
                    datePicker(listenerFrom, timeFrom);
                    break;
                case R.id.date_lnr_to_dialog:
                    datePicker(listenerTo, timeTo);
                    break;
                case R.id.edit_date_dia_ok:
                    // OK passes the current pair as it stands; nothing here checks that the start
                    // comes before the end.
                    mICallTimeSelectDia.updateSelectedTime(timeFrom, timeTo);
                    onDismiss(null);
                    break;
                case R.id.edit_date_dia_cancle:
                    onDismiss(null);
                    break;
            }
        }
    };

    /**
     * Each picker has its own listener so that a result updates only the bound field, end here and
     * start in listenerFrom; cancelling a picker leaves the stored time unchanged.
     */
    private SlideDateTimeListener listenerTo = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            // The chosen time is rounded by TimeUtility before it is stored, so the label and the
            // callback both get the rounded value.
            timeTo = TimeUtility.getCurrentTimeRounded(date.getTime());
            updateDateTime();
        }

        @Override
        public void onDateTimeCancel() {

        }
    };

    private SlideDateTimeListener listenerFrom = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            timeFrom = TimeUtility.getCurrentTimeRounded(date.getTime());
            updateDateTime();
        }

        @Override
        public void onDateTimeCancel() {

        }
    };

    /**
     * The picker opens at setTime and caps its selectable range at the current moment, so no
     * future date can be chosen.
     */
    public void datePicker(SlideDateTimeListener listener, long setTime) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(setTime);
        new SlideDateTimePicker.Builder(getActivity().getSupportFragmentManager())
                .setListener(listener)
                .setMaxDate(new Date(System.currentTimeMillis()))
                .setInitialDate(c.getTime())
                .setIs24HourTime(is24HourFormat())
                .build()
                .show();
    }

    /**
     * Any preference value other than 0 selects 24-hour display; for example, 1 gives true and 0
     * gives false.
     */
    private boolean is24HourFormat() {
        return SharedPrefUtils.getDateTimeFormatSelItem(getActivity()) == 0 ? false : true;
    }

    /**
     * Both labels are rewritten from the stored times on every change. A formatting exception is
     * logged and leaves the labels as they were.
     */
    void updateDateTime() {
        try {
            mTxtFrom.setText(TimeUtility.getCurrentDayTime(timeFrom, is24HourFormat()));
            mTxtTo.setText(TimeUtility.getCurrentDayTime(timeTo, is24HourFormat()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}//EndClass
