/*
 * Shows the app's settings screen, where each row displays a stored choice from SharedPrefUtils
 * and opens a single-choice dialog that saves a new index. The saved indices select labels from
 * string arrays, so after a change the matching setter re-reads preferences to refresh its row. A
 * single click listener routes every row and button by view id. A date-time format change and a
 * slider step change also raise flags on MainActivity, and a new reminder interval reschedules
 * alarms through manageReminder. Other buttons open the about page, a feedback or ad-free request
 * mail, a share chooser or a purchase, and onStop sends the current values to analytics.
 */
package ru.solvafen.time.tracker.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import ru.solvafen.time.tracker.R;
import ru.solvafen.time.tracker.baseclass.BaseActivity;
import ru.solvafen.time.tracker.baseclass.BaseFragment;
import ru.solvafen.time.tracker.helper.GoogleAnalyticsHelper;
import ru.solvafen.time.tracker.service.PhoneRebootScheduleAlarmBroadcast;
import ru.solvafen.time.tracker.utils.SharedPrefUtils;

/**
 * Manage application settings.
 */
public class SettingsFragment extends BaseFragment {

    private LinearLayout mLnrDateTimeFormat, mLnrNotificationInterval;
    private TextView mTxtNotificationInterval, mTxtTimeFormat, mTxtSliderStepValue, mTxtSliderSensitivityValue;
    private Switch mSwitchAutoExit;

    public SettingsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        GoogleAnalyticsHelper.getAnalyticsInstance(getActivity()).trackScreen(getString(R.string.screen_settings));
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.option_btn_about).setOnClickListener(onClick);
        view.findViewById(R.id.option_btn_ad_free_option).setOnClickListener(onClick);
        view.findViewById(R.id.option_btn_send_feedback).setOnClickListener(onClick);
        view.findViewById(R.id.option_btn_share_exp).setOnClickListener(onClick);

        mLnrDateTimeFormat = (LinearLayout) view.findViewById(R.id.option_lnr_date_time_format);
        mLnrNotificationInterval = (LinearLayout) view.findViewById(R.id.option_lnr_notification_reminder);
        mTxtNotificationInterval = (TextView) view.findViewById(R.id.option_txt_notification_reminder_interval);
        mTxtTimeFormat = (TextView) view.findViewById(R.id.option_txt_date_time_format);
        mTxtSliderStepValue = (TextView) view.findViewById(R.id.option_txt_time_bar_step);
        mTxtSliderSensitivityValue = (TextView) view.findViewById(R.id.option_txt_slider_sensitivity);
        mSwitchAutoExit = (Switch) view.findViewById(R.id.option_switch_auto_exit);
        mSwitchAutoExit.setOnClickListener(onClick);
        mLnrNotificationInterval.setOnClickListener(onClick);
        mLnrDateTimeFormat.setOnClickListener(onClick);
        view.findViewById(R.id.option_lnr_slider_sensitivity).setOnClickListener(onClick);
        view.findViewById(R.id.option_lnr_time_bar_step).setOnClickListener(onClick);

        // These setters write into the view fields found above, so they must run after the
        // lookups; each reads its value from preferences, so the screen reflects what is saved
        // now.
        setTextTimeInterval();
        setDTFormat();
        setSliderStep();
        setSliderSensitivity();
        setAutoExit(SharedPrefUtils.getAppAutoExitAfterCatchUp(getActivity()));
    }


    /**
     * Show the selected reminder interval, or the "off" label when reminders are disabled.
     */
    void setTextTimeInterval() {
        // A stored time of zero or less counts as off; otherwise the saved index picks the label,
        // so index 2 shows the third entry of array_notification_interval. The index must lie
        // inside that array, or the lookup throws ArrayIndexOutOfBoundsException.
        if (SharedPrefUtils.getNotificationReminderTime(getActivity()) > 0)
            mTxtNotificationInterval.setText(getResources().getStringArray(R.array.array_notification_interval)[SharedPrefUtils.getNotificationReminderSelItem(getActivity())]);
        else
            mTxtNotificationInterval.setText(getString(R.string.lbl_turn_off));

    }

    /**
     * The saved format index is used directly as a position in array_dt_format, so the two must
     * stay in range of each other.
     */
    void setDTFormat() {

        mTxtTimeFormat.setText(getResources().getStringArray(R.array.array_dt_format)[SharedPrefUtils.getDateTimeFormatSelItem(getActivity())]);
    }

    /**
     * Same lookup as the format row, using the step index against array_slider_progress_step.
     */
    void setSliderStep() {

        mTxtSliderStepValue.setText(getResources().getStringArray(R.array.array_slider_progress_step)[SharedPrefUtils.getSliderStepSelItem(getActivity())]);
    }

    /**
     * Same lookup again, using the range index against array_slider_range.
     */
    void setSliderSensitivity() {

        mTxtSliderSensitivityValue.setText(getResources().getStringArray(R.array.array_slider_range)[SharedPrefUtils.getSliderRangeSelItem(getActivity())]);
    }

    /**
     * Only updates the switch; the preference itself is written by the click listener when the
     * user toggles it.
     */
    void setAutoExit(boolean value) {
        mSwitchAutoExit.setChecked(value);
    }


    /**
     * Cancel the reminder alarms and schedule them again if a reminder interval is set
     *
     * @param context
     */
    public static void manageReminder(Context context) {

        // Cancelling first means a changed interval does not leave the old schedule running, and
        // with an interval of zero or less the call only turns reminders off.
        PhoneRebootScheduleAlarmBroadcast.cancelAlarms(context);
        if (SharedPrefUtils.getNotificationReminderTime(context) > 0) {
            PhoneRebootScheduleAlarmBroadcast.scheduleAlarms(context);

        }
    }

    /**
     * Every clickable row, switch and button in this screen shares this listener, which routes by
     * view id.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.option_lnr_date_time_format:
                    showTimeFormatAlertDialog(getActivity(), 1);
                    break;
                case R.id.option_lnr_notification_reminder:
                    showReminderAlertDialog(getActivity(), 2);
                    break;
                case R.id.option_lnr_slider_sensitivity:
                    showSliderRangeAlertDialog(getActivity(), 3);
                    break;
                case R.id.option_lnr_time_bar_step:
                    showSliderStepAlertDialog(getActivity(), 4);
                    break;
                case R.id.option_switch_auto_exit:
                    // By the time the click arrives the switch has already toggled, so isChecked
                    // is the new value to store.
                    SharedPrefUtils.setAppAutoExitAfterCatchUp(getActivity(), mSwitchAutoExit.isChecked());
                    break;
                case R.id.option_btn_send_feedback:
                    shareFeedback(getActivity());
                    break;

                case R.id.option_btn_share_exp:
                    share();
                    break;

                case R.id.option_btn_ad_free_option:
                    adsFreeOption();

                    break;
                case R.id.option_btn_about:

                    // Logs the About tap to analytics before BaseActivity replaces the current
                    // fragment with AboutusFragment.
                    GoogleAnalyticsHelper.getAnalyticsInstance(getActivity()).trackEvent("action", "ACTION_ABOUT_USED", "About clicked");

                    ((BaseActivity) getActivity()).replaceFragment(new AboutusFragment(), true, "about_us", "home_tab", null);
                    break;
                default:
                    break;
            }

        }
    };

    private void showReminderAlertDialog(final Context context, int reqCode) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        alertDialog.setTitle(getString(R.string.lbl_reminder_interval));
        // The saved index is pre-checked, and with no OK button a single tap both picks and closes
        // the dialog.
        alertDialog.setSingleChoiceItems(context.getResources().getStringArray(R.array.array_notification_interval), SharedPrefUtils.getNotificationReminderSelItem(context), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Tapping the entry already chosen changes nothing. Otherwise the index and the
                // value at the same position in array_notification_interval_long are stored
                // together, so the two arrays must stay aligned. The alarms are rebuilt and the
                // row is refreshed afterwards.
                if (SharedPrefUtils.getNotificationReminderSelItem(context) != which) {

                    SharedPrefUtils.setNotificationReminderSelItem(context, which);
                    SharedPrefUtils.setNotificationReminderTime(context, context.getResources().getIntArray(R.array.array_notification_interval_long)[which]);
                    manageReminder(context);
                    setTextTimeInterval();
                }

            }
        });
        alertDialog.show();
    }

    /**
     * Show alert dialog to set date-time format
     *
     * @param context
     * @param reqCode
     */
    private void showTimeFormatAlertDialog(final Context context, int reqCode) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(getString(R.string.lbl_date_time_format));
        dialog.setSingleChoiceItems(context.getResources().getStringArray(R.array.array_dt_format), SharedPrefUtils.getDateTimeFormatSelItem(context), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Unlike the reminder dialog, this stores, refreshes and broadcasts even when the
                // same entry is tapped again.
                SharedPrefUtils.setDateTimeFormatSelItem(context, which);
                setDTFormat();
                // Sends the EntriesFragment.FILTER_NEW_DATA action so any receiver registered for
                // it learns that the format changed.
                context.sendBroadcast(new Intent(EntriesFragment.FILTER_NEW_DATA));

                // A tap after the fragment is detached finds getActivity() null, so the flags are
                // set only while attached; the cast requires the host to be MainActivity.
                if (getActivity() != null) {

                    ((MainActivity) getActivity()).timeFormatChanged = true;
                    ((MainActivity) getActivity()).resetCalenderData=true;
                }
            }
        });
        dialog.show();
    }

    private void showSliderStepAlertDialog(final Context context, int reqCode) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(getString(R.string.lbl_progress_step));
        dialog.setSingleChoiceItems(context.getResources().getStringArray(R.array.array_slider_progress_step), SharedPrefUtils.getSliderStepSelItem(context), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The step index is saved and the row refreshed before the flag is raised on the
                // activity.
                SharedPrefUtils.setSliderStepSelItem(context, which);
                setSliderStep();
                if (getActivity() != null) {

                    ((MainActivity) getActivity()).spinnerIntervalChange = true;
                }
            }
        });
        dialog.show();
    }

    private void showSliderRangeAlertDialog(final Context context, int reqCode) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(getString(R.string.lbl_slider_sensitivity));
        dialog.setSingleChoiceItems(context.getResources().getStringArray(R.array.array_slider_range), SharedPrefUtils.getSliderRangeSelItem(context), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // Sensitivity is stored and shown but raises no flag on the activity.
                SharedPrefUtils.setSliderRangeSelItem(context, which);
                setSliderSensitivity();

            }
        });
        dialog.show();
    }


    /**
     * Perform call to open mail client with email address for feedback
     *
     * @param context
     */
    static void shareFeedback(Context context) {

        // ACTION_SENDTO with a mailto URI offers only apps that handle mailto, and the contact
        // address comes from a string resource. If startActivity throws ActivityNotFoundException,
        // only the stack trace is printed.
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", context.getString(R.string.email_contact), null));
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.lbl_feedback));
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.lbl_feedback)));
        } catch (ActivityNotFoundException an) {
            an.printStackTrace();
        }
    }

    /**
     * Open a chooser to share a message about the application
     */
    private void share() {
        GoogleAnalyticsHelper.getAnalyticsInstance(getActivity()).trackEvent("action", "ACTION_SHARE_YOUR_EXP_USED", "Share your experience clicked");
        try {
            // A plain-text ACTION_SEND lets any sharing app receive the subject and message, and
            // the chooser is titled with lbl_share_via.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.lbl_subject_value));
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.sharing_message));
            startActivity(Intent.createChooser(intent, getString(R.string.lbl_share_via)));
        } catch (ActivityNotFoundException an) {
            an.printStackTrace();
        }

    }

    @Override
    public void onStop() {
        super.onStop();

        // Each time the screen stops, the auto-exit flag and the labels for the saved reminder,
        // step and format indices are sent as analytics events. This records the values in force
        // when the user leaves, and needs the fragment still attached for getActivity() and
        // getResources().
        GoogleAnalyticsHelper.getAnalyticsInstance(getActivity()).trackEvent("value", "fast mode",
                String.valueOf(SharedPrefUtils.getAppAutoExitAfterCatchUp(getActivity())));
        GoogleAnalyticsHelper.getAnalyticsInstance(getActivity()).trackEvent("value", "reminder interval",
                getResources().getStringArray(R.array.array_notification_interval)[SharedPrefUtils.getNotificationReminderSelItem(getActivity())]);
        GoogleAnalyticsHelper.getAnalyticsInstance(getActivity()).trackEvent("value", "tounding time",
                getResources().getStringArray(R.array.array_slider_progress_step)[SharedPrefUtils.getSliderStepSelItem(getActivity())]);
        GoogleAnalyticsHelper.getAnalyticsInstance(getActivity()).trackEvent("value", "time fromat",
                getResources().getStringArray(R.array.array_dt_format)[SharedPrefUtils.getDateTimeFormatSelItem(getActivity())]);

    }

    /**
     * Offers the ad-free choices as a single-choice list confirmed with OK. Tapping a row only
     * records its index, and the action runs when OK is pressed.
     */
    public void adsFreeOption() {
        GoogleAnalyticsHelper.getAnalyticsInstance(getActivity()).trackEvent("action", "ACTION_ADS_FREE_OPTION_USED", "Add Free Option");

        final AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());

        // A one-element array lets the anonymous listeners share and change the choice. It starts
        // at 3, which no case handles, so OK without a pick only closes the dialog.
        final int[] position = {3};
        dialog.setTitle(getString(R.string.lbl_finish_trial));
        dialog.setSingleChoiceItems(getActivity().getResources().getStringArray(R.array.array_adsfree), 5, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        position[0] = 0;
                        break;

                    case 1:
                        position[0] = 1;
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.setPositiveButton(R.string.lbl_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 starts the purchase in MainActivity and index 1 opens the ad-free
                // request mail; any other value does nothing.
                switch (position[0]) {
                    case 0:

                        ((MainActivity) getActivity()).purchaseFullVersion();

                        break;
                    case 1:
                        requestAdsFree();
                        break;
                    default:
                        break;
                }

                // OK and Cancel both dismiss explicitly, so the dialog closes on either button.
                dialog.dismiss();
            }
        });

        dialog.setNegativeButton(R.string.lbl_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    private void requestAdsFree() {
        // The activity serves as the context here, so this must run while the fragment is
        // attached.
        Context context = getActivity();

        try {
            // Builds the same mailto intent as shareFeedback, but with the ad-free subject and a
            // body text.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", context.getString(R.string.email_contact), null));
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.lbl_adsfreeRequestheader));
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.Adsfreebody));
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.lbl_adsfreeRequestheader)));
        } catch (ActivityNotFoundException an) {
            an.printStackTrace();
        }
    }
}
