/*
 * Edits the start and end times of one TimeEntries record on a full screen, with action-bar items
 * to save or delete it. The record, a parcelable OnAddEditDate callback and an optional list
 * position come from the arguments. The time rows open the same kind of slide picker as the edit
 * dialog, and each result is written straight into the record. The menu shows Done, plus Delete
 * once the record has an id. Done hands the edited record and position to the callback, Delete
 * removes the row by id through TimeEntriesHelper, and both then pop this fragment off the back
 * stack.
 */
package ru.solvafen.time.tracker.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;

import java.util.Calendar;
import java.util.Date;

import ru.solvafen.time.tracker.DBHelper.TimeEntriesHelper;
import ru.solvafen.time.tracker.R;
import ru.solvafen.time.tracker.TimeEntries;
import ru.solvafen.time.tracker.appInterface.OnAddEditDate;
import ru.solvafen.time.tracker.baseclass.BaseActivity;
import ru.solvafen.time.tracker.baseclass.BaseFragment;
import ru.solvafen.time.tracker.helper.GoogleAnalyticsHelper;
import ru.solvafen.time.tracker.utils.SharedPrefUtils;
import ru.solvafen.time.tracker.utils.TimeUtility;

public class EditDateFragment extends BaseFragment {
    private TextView mTxtTo, mTxtFrom;
    private TimeEntries mTimeEntry;
    private OnAddEditDate onItemEdited;
    /**
     * -1 means no position was passed, and that value reaches onComplete unchanged.
     */
    private int mPos = -1;
    public static String KEY_TIME_ENTRY = "time_entry";
    private Menu mMenu;
    /**
     * Set while the menu is prepared, when invalidating it would only prepare it again.
     */
    private boolean preparingMenu;

    /**
     * The record and callback are read only when the time-entry key is present; otherwise
     * mTimeEntry stays null and later accesses to it fail.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments().containsKey(KEY_TIME_ENTRY)) {
            mTimeEntry = getArguments().getParcelable(KEY_TIME_ENTRY);
            onItemEdited = (OnAddEditDate) getArguments().getParcelable("callback");
            if (getArguments().containsKey("pos")) {
                mPos = getArguments().getInt("pos");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        GoogleAnalyticsHelper.getAnalyticsInstance(getActivity()).trackScreen(getString(R.string.screen_edit_date));
        setHasOptionsMenu(true);
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(false);
        return inflater.inflate(R.layout.fragment_edit_date, null);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.edit_menu, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The menu is kept so that showHideMenuItems can change its items later, and the flag
        // stops that call from asking for another invalidation while this pass is running.
        mMenu = menu;
        preparingMenu = true;
        showHideMenuItems();
        preparingMenu = false;
    }

    void showHideMenuItems() {
        // A record whose time id is null has never been saved, so only Done is shown and Delete is
        // hidden.
        if (mMenu != null && mMenu.findItem(R.id.action_done) != null && mTimeEntry.getTime_id() == null) {
            mMenu.findItem(R.id.action_done).setVisible(true);
            mMenu.findItem(R.id.action_delete).setVisible(false);
        } else if (mMenu != null && mMenu.findItem(R.id.action_add) != null) {
            mMenu.findItem(R.id.action_done).setVisible(true);
            mMenu.findItem(R.id.action_delete).setVisible(true);
        }
        // Invalidating from inside onPrepareOptionsMenu would schedule another prepare pass, which
        // would invalidate again without end.
        if (preparingMenu)
            return;
        // Newer platforms invalidate through the framework call and older ones through the
        // support-library variant.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            getActivity().invalidateOptionsMenu();

        } else {
            getActivity().supportInvalidateOptionsMenu();

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_done:
                // The callback gets the same record object that the pickers changed, together with
                // the list position, so the caller decides how to store it.
                onItemEdited.onComplete(mTimeEntry, mPos);
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.action_delete:
                // The row is removed right away by its id, with no confirmation step and no
                // callback to the caller.
                TimeEntriesHelper.deleteTimeEntryWithId(getActivity(), mTimeEntry.getTime_id());
                getActivity().getSupportFragmentManager().popBackStack();
                break;
        }
        // The superclass result is returned even for handled items, so the event is still reported
        // as not consumed.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTxtTo = (TextView) view.findViewById(R.id.date_txt_to);
        mTxtFrom = (TextView) view.findViewById(R.id.date_txt_from);
        view.findViewById(R.id.date_lnr_from).setOnClickListener(onClickListener);
        view.findViewById(R.id.date_lnr_to).setOnClickListener(onClickListener);
        updateDateTime();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.date_lnr_from:
                    // The record's start and end are boxed values, and unboxing one that is null
                    // into the long parameter throws before the picker opens.
                    datePicker(listenerFrom, mTimeEntry.getTimeStartEvent());
                    break;
                case R.id.date_lnr_to:
                    datePicker(listenerTo, mTimeEntry.getTimeEndEvent());
                    break;
            }
        }
    };

    private SlideDateTimeListener listenerTo = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            // The picked time is rounded and written into the shared record at once, so it
            // persists even if the user leaves without pressing Done.
            mTimeEntry.setTimeEndEvent(TimeUtility.getCurrentTimeRounded(date.getTime()));
            updateDateTime();
        }

        @Override
        public void onDateTimeCancel() {

        }
    };
    private SlideDateTimeListener listenerFrom = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            mTimeEntry.setTimeStartEvent(TimeUtility.getCurrentTimeRounded(date.getTime()));
            updateDateTime();
        }

        @Override
        public void onDateTimeCancel() {

        }
    };

    /**
     * The picker opens at setTime and caps its range at the current moment, so neither bound can
     * move into the future.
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
     * Any stored preference value other than 0 selects 24-hour display, for both the picker and
     * the labels.
     */
    private boolean is24HourFormat() {
        return SharedPrefUtils.getDateTimeFormatSelItem(getActivity()) == 0 ? false : true;
    }

    /**
     * longValue throws when either time is null; the catch logs that and leaves both labels
     * unchanged.
     */
    void updateDateTime() {
        try {
            mTxtFrom.setText(TimeUtility.getCurrentDayTime(mTimeEntry.getTimeStartEvent().longValue(), is24HourFormat()));
            mTxtTo.setText(TimeUtility.getCurrentDayTime(mTimeEntry.getTimeEndEvent().longValue(), is24HourFormat()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}//EndClass
