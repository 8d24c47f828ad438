/*
 * Runs a date-range selector in the support action bar for subclasses. createMenu installs a
 * custom view whose text shows the current day, week, month, custom or all-entries selection, and
 * showPopup opens a dropdown of those modes with next and previous controls. The Calendar field
 * mCalenderFrom holds the position being browsed. initCalender creates it with a first day of week
 * taken from preferences, updateCalender steps it, and setActionBarText formats it for the saved
 * or given mode. The popup and the custom view are static, so the static hide and show methods act
 * on whichever instance called last.
 */
package ru.solvafen.time.tracker.baseclass;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toolbar;

import java.util.Calendar;

import ru.solvafen.time.tracker.R;
import ru.solvafen.time.tracker.appInterface.ICallTimeSelectDia;
import ru.solvafen.time.tracker.helper.GoogleAnalyticsHelper;
import ru.solvafen.time.tracker.ui.EditDateDailoge;
import ru.solvafen.time.tracker.ui.MainActivity;
import ru.solvafen.time.tracker.utils.SharedPrefUtils;
import ru.solvafen.time.tracker.utils.TimeUtility;

/**
 * The host activity must be a BaseActivity, and onCustomClick and resetCalender cast it further to
 * MainActivity; subclasses override handleBackPress to react to the toolbar home button.
 */
public class BaseFragment extends Fragment {
    /**
     * Bundle keys under which onCustomClick passes the custom range bounds and the callback to
     * EditDateDailoge.
     */
    public static final String STARTTIME = "STARTTIME";
    public static final String ENDTIME = "ENDTIME";
    public static final String TIMECALLBACK = "TIMECALLBACK";
    /**
     * Static, so every instance shares one popup reference; each showPopup call overwrites it and
     * hideDateDropDown dismisses only the latest one.
     */
    protected static PopupWindow mDayMonthNavigation;
    /**
     * Static and assigned only in createMenu, so hideCustomMenu and showCustomMenu require
     * createMenu to have run first.
     */
    protected static View mActionBarCustomMenu;
    /**
     * Assigned in createMenu; setActionBarText writes the formatted range into it.
     */
    protected TextView mTxtCurrentDateView;
    protected Spinner spinnerCategory;
    protected Button selectList;
    public Toolbar toolbar;

	/**
     * calendar object to keep start point while browsing through calendar
     */
    protected Calendar mCalenderFrom;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The cast requires the host activity to be a BaseActivity.
        super.onViewCreated(view, savedInstanceState);
        ((BaseActivity) getActivity()).getSupportActionBar()
                .setDisplayUseLogoEnabled(true);
    }

    /**
     * This method is called to initialize menu layout adds textview to show
     * selected date type and its date
     *
     * @param activity instance to set custom view
     */
    public void createMenu(Context activity, View.OnClickListener onClick) {
        LayoutInflater linflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ActionBar.LayoutParams layout_params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT);
        // Inflated without a parent because setCustomView attaches it using the WRAP_CONTENT
        // params built above.
        mActionBarCustomMenu = linflater.inflate(R.layout.view_select_date_month, null);
        // Only the date container gets the click listener; the spinner and button are just cached
        // in fields.
        mActionBarCustomMenu.findViewById(R.id.view_lnr_date_time).setOnClickListener(onClick);
        spinnerCategory = (Spinner) mActionBarCustomMenu.findViewById(R.id.analyze_spinner_graph_for);
        selectList = (Button) mActionBarCustomMenu.findViewById(R.id.list_analyse);
        mTxtCurrentDateView = (TextView) mActionBarCustomMenu.findViewById(R.id.view_date_time);
        ((BaseActivity) getActivity()).getSupportActionBar().setCustomView(
                mActionBarCustomMenu, layout_params);
        // Passing null makes setActionBarText read the saved mode, so the label matches the stored
        // preference as soon as the menu exists.
        setActionBarText(null);
    }

    public static void hideCustomMenu() {
        mActionBarCustomMenu.setVisibility(View.GONE);
    }

    public static void showCustomMenu() {
        mActionBarCustomMenu.setVisibility(View.VISIBLE);
    }

    /**
     * This method is used to show drop down with options like day
     * month, week, all and custom choose listener
     */
    public void showPopup(View viewToBeAnchored, final Context activity, final View.OnClickListener onClick) {
        // Each call inflates a fresh view and popup, so the listeners are bound again every time
        // it opens.
        LayoutInflater layoutInflate = LayoutInflater.from(activity);
        // inflate the layout
        View navView = layoutInflate.inflate(R.layout.view_navigate_day_week_month, null);
        // add listener
        navView.findViewById(R.id.view_txt_day).setOnClickListener(onClick);
        navView.findViewById(R.id.view_txt_month).setOnClickListener(onClick);
        navView.findViewById(R.id.view_txt_custom).setOnClickListener(onClick);
        navView.findViewById(R.id.view_txt_week).setOnClickListener(onClick);
        navView.findViewById(R.id.view_img_next).setOnClickListener(onClick);
        navView.findViewById(R.id.view_img_previous).setOnClickListener(onClick);
        navView.findViewById(R.id.view_txt_all).setOnClickListener(onClick);
        mDayMonthNavigation = new PopupWindow(navView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that, together with setOutsideTouchable, a touch outside
        // the popup dismisses it.
        mDayMonthNavigation.setBackgroundDrawable(new BitmapDrawable());
        mDayMonthNavigation.setOutsideTouchable(true);
        // Offsets are in pixels: 30 to the left of and 15 below the anchor's bottom-left corner.
        mDayMonthNavigation.showAsDropDown(viewToBeAnchored, -30, 15);
    }

    /**
     * This method is used to hide drop down
     */
    public static void hideDateDropDown() {
        try {
            mDayMonthNavigation.dismiss();
        } catch (Exception e) {
            // popup may not have been shown yet
        }
    }

    /**
     * @return calender instance which is browsed lately
     */
    public Calendar getCurrentCalender() {
        // Null until initCalender has run, directly or through setActionBarText, updateCalender or
        // resetCalender.
        return mCalenderFrom;
    }

    /**
     * This method will initialize the calender object
     */
    public void initCalender() {
        // Creates the calendar only once, so later calls keep the browsed position and its first
        // day of week.
        if (mCalenderFrom == null) {
            mCalenderFrom = Calendar.getInstance();
            // A saved format item of 0 starts weeks on Sunday; any other value starts them on
            // Monday, which decides where WEEK snapping lands.
            if (SharedPrefUtils.getDateTimeFormatSelItem(getActivity()) == 0)
                mCalenderFrom.setFirstDayOfWeek(Calendar.SUNDAY);
            else
                mCalenderFrom.setFirstDayOfWeek(Calendar.MONDAY);
        }
    }

    /**
     * This method is used to set text in action bar when we change option from spinner
     *
     * @param mode date mode name
     */
    protected void setActionBarText(String mode) {

        String pref = null;

        // A null mode falls back to the saved entries preference; the value must match a DATE_MODE
        // name exactly, or valueOf below throws outside the per-case try blocks.
        if (mode == null) {
            pref = SharedPrefUtils.getUserEntriesPref(getActivity());
        } else {
            pref = mode;
        }

        initCalender();

        switch (DATE_MODE.valueOf(pref)) {
            case DAY:

                try {
                    // Formats the calendar's current time as a single date without moving the
                    // calendar.
                    mTxtCurrentDateView.setText(TimeUtility.getCurrentDate(mCalenderFrom.getTimeInMillis()));
                    // Analytics shares the try block, so a tracking failure after the label is set
                    // is only printed.
                    GoogleAnalyticsHelper.getAnalyticsInstance(getActivity())
                            .trackEvent("action",
                                    "ACTION_SELECT_DAY",
                                    getString(R.string.lbl_select_day));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case WEEK:
                try {
                    GoogleAnalyticsHelper.getAnalyticsInstance(getActivity())
                            .trackEvent("action",
                                    "ACTION_SELECT_WEEK",
                                    getString(R.string.lbl_select_week));
                    // Unlike the other cases, WEEK moves the calendar itself: with Monday first, a
                    // Thursday at 14:30 becomes Monday 00:00:00.000 of the same week.
                    mCalenderFrom.set(Calendar.DAY_OF_WEEK, mCalenderFrom.getFirstDayOfWeek());
                    mCalenderFrom.set(Calendar.HOUR_OF_DAY, 0);
                    mCalenderFrom.clear(Calendar.MINUTE);
                    mCalenderFrom.clear(Calendar.SECOND);
                    mCalenderFrom.clear(Calendar.MILLISECOND);
                    // The end bound is the week start plus MS_WEEK, seven days minus one second,
                    // so the range ends at 23:59:59 on the last day of the week.
                    mTxtCurrentDateView.setText(TimeUtility.getWeekString(mCalenderFrom.getTimeInMillis(), mCalenderFrom.getTimeInMillis()
                            + TimeUtility.MS_WEEK));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case MONTH:
                try {
                    GoogleAnalyticsHelper.getAnalyticsInstance(getActivity())
                            .trackEvent("action",
                                    "ACTION_SELECT_MONTH",
                                    getString(R.string.lbl_select_month));
                    // Only formats the month; the calendar keeps its day and time.
                    mTxtCurrentDateView.setText(TimeUtility.getMonthString(mCalenderFrom.getTimeInMillis()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case CUSTOM:
                try {
                    GoogleAnalyticsHelper.getAnalyticsInstance(getActivity())
                            .trackEvent("action",
                                    "ACTION_SELECT_CUSTOM",
                                    getString(R.string.lbl_custom));
                    // Shows a fixed label; the custom bounds themselves are held in MainActivity's
                    // customStartTime and customEndTime.
                    mTxtCurrentDateView.setText(getString(R.string.lbl_custom));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case ALL:
                try {
                    // ALL is the only mode that records no analytics event.
                    mTxtCurrentDateView.setText(getString(R.string.lbl_all_entries));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

        }
    }

    /**
     * Steps the calendar one unit of the saved mode back or forward. CUSTOM and ALL have no case
     * and leave it unchanged, and the label is not refreshed here.
     */
    public void updateCalender(boolean previous) {

        String pref = SharedPrefUtils.getUserEntriesPref(getActivity());
        initCalender();
        switch (DATE_MODE.valueOf(pref)) {
            case DAY:
                if (previous) {
                    // Steps by one calendar day, so a daylight saving change keeps the time of day.
                    mCalenderFrom.add(Calendar.DAY_OF_MONTH, -1);
                } else {
                    mCalenderFrom.add(Calendar.DAY_OF_MONTH, 1);
                }
                break;
            case WEEK:

                // Snaps to the week start at midnight before stepping, so a step always lands on a
                // first day: with Sunday first, Wednesday the 10th becomes Sunday the 7th, then
                // Sunday the 14th going forward.
                mCalenderFrom.set(Calendar.DAY_OF_WEEK, mCalenderFrom.getFirstDayOfWeek());
                mCalenderFrom.set(Calendar.HOUR_OF_DAY, 0);
                mCalenderFrom.clear(Calendar.MINUTE);
                mCalenderFrom.clear(Calendar.SECOND);
                mCalenderFrom.clear(Calendar.MILLISECOND);

                if (previous)
                    mCalenderFrom.add(Calendar.DAY_OF_WEEK, -7);
                else
                    mCalenderFrom.add(Calendar.DAY_OF_WEEK, 7);

                break;

            case MONTH:

                // add keeps the day within the new month, e.g. Jan 31 becomes Feb 28.
                if (previous)
                    mCalenderFrom.add(Calendar.MONTH, -1);
                else
                    mCalenderFrom.add(Calendar.MONTH, 1);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button is routed to handleBackPress, whose result tells the framework
                // whether the item was consumed.
                result = handleBackPress();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * By default declines the event; being package-private, it can be overridden only by
     * subclasses in this package.
     */
    boolean handleBackPress() {
        return false;
    }

    /**
     * Date mode we are using in app to show data
     *
     */
    public enum DATE_MODE {
        /**
         * The saved preference is parsed with valueOf and compared with name(), so a stored string
         * must match one of these constants exactly.
         */
        DAY, WEEK, MONTH, CUSTOM, ALL
    }

    /**
     * This method is used to set progress status.
     */
    public void actionBarProgressStatus(boolean status) {
        // Checks the framework action bar from getActionBar, not the support one used elsewhere,
        // before toggling the indeterminate progress indicator.
        if ((getActivity() != null) && (((BaseActivity) getActivity()).getActionBar() != null))
            getActivity().setProgressBarIndeterminateVisibility(status);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * Requires a MainActivity host; the dialog receives its current custom start and end times and
     * the callback under the keys declared above.
     */
    public void onCustomClick(ICallTimeSelectDia mICallTimeSelectDia) {
        Bundle bundle = new Bundle();
        bundle.putLong(STARTTIME,((MainActivity) getActivity()).customStartTime);
        bundle.putLong(ENDTIME,((MainActivity) getActivity()).customEndTime);
        // putSerializable accepts the callback only because its type is Serializable.
        bundle.putSerializable(TIMECALLBACK, mICallTimeSelectDia);
        EditDateDailoge dialogeDate = new EditDateDailoge();
        dialogeDate.setArguments(bundle);
        dialogeDate.show(getFragmentManager(), "TAG_EDIT_DATE_DIALOG");
    }

    /**
     * Unlike initCalender, reapplies the first-day preference even when the calendar exists, but
     * keeps its date rather than returning to today.
     */
    public void resetCalender() {
        if (mCalenderFrom == null)
            mCalenderFrom = Calendar.getInstance();
        if (SharedPrefUtils.getDateTimeFormatSelItem(getActivity()) == 0)
            mCalenderFrom.setFirstDayOfWeek(Calendar.SUNDAY);
        else
            mCalenderFrom.setFirstDayOfWeek(Calendar.MONDAY);
        // Only in WEEK mode does it snap to the week start, refresh the label and flag
        // MainActivity to reload entries.
        if (SharedPrefUtils.getUserEntriesPref(getActivity()).equals(DATE_MODE.WEEK.name())) {
            mCalenderFrom.set(Calendar.DAY_OF_WEEK, mCalenderFrom.getFirstDayOfWeek());
            mCalenderFrom.set(Calendar.HOUR_OF_DAY, 0);
            mCalenderFrom.clear(Calendar.MINUTE);
            mCalenderFrom.clear(Calendar.SECOND);
            mCalenderFrom.clear(Calendar.MILLISECOND);
            setActionBarText(SharedPrefUtils.getUserEntriesPref(getActivity()));
            ((MainActivity) getActivity()).entryReload = true;
        }
    }
}
