/*
 * Robolectric tests of the Settings tab and the import/export menu. They cover time format,
 * time-bar step, slider sensitivity, auto-exit, reminders, feedback and share intents, the ad-free
 * dialog, and database-file and Excel backups. Options are chosen by clicking rows of the latest
 * AlertDialog. Results are read from toasts, started intents, notifications, scheduled alarms and
 * the database helpers. phoneDataDirectory repoints Environment's data directory for a test, and
 * the @After method restores the value captured in phoneData, so the change does not carry into
 * later tests.
 */
package ru.solvafen.time.tracker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableWorkbook;
import ru.solvafen.time.tracker.Category;
import ru.solvafen.time.tracker.DBHelper.CategoryHelper;
import ru.solvafen.time.tracker.DBHelper.TimeEntriesHelper;
import ru.solvafen.time.tracker.R;
import ru.solvafen.time.tracker.TimeEntries;
import ru.solvafen.time.tracker.model.SpinnerTime;
import ru.solvafen.time.tracker.utils.SharedPrefUtils;

public class SettingsTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test instance is built, before any test can change it.
     */
    private final File phoneData = ReflectionHelpers.getStaticField(Environment.class, "DIR_ANDROID_DATA");

    @After
    public void restoreDataDirectory() {
        ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_DATA", phoneData);
    }

    @Test
    public void settingsChangeTheTimeAndEntriesTabs() throws Exception {
        // The Work entry runs from three hours ago to two hours ago.
        long end = System.currentTimeMillis() - 2 * 3600000L;
        addWorkEntry(end);
        startHome();
        selectTab(3);
        // Format row 1 gives the 24-hour clock checked below, step row 3 gives 30 minutes, and
        // sensitivity row 1 gives the range checked after restart.
        pick(R.id.option_lnr_date_time_format, 1);
        pick(R.id.option_lnr_time_bar_step, 3);
        pick(R.id.option_lnr_slider_sensitivity, 1);
        activity.findViewById(R.id.option_switch_auto_exit).performClick();
        assertEquals("30 minutes", text(R.id.option_txt_time_bar_step));

        SimpleDateFormat hours24 = new SimpleDateFormat("HH:mm");
        selectTab(1);
        RecyclerView entries = (RecyclerView) activity.findViewById(R.id.entries_recycler_view);
        // The entry row now shows both ends in 24-hour form.
        assertEquals(hours24.format(end - 3600000L) + " – " + hours24.format(end),
                ((TextView) entries.getChildAt(0).findViewById(R.id.row_txt_start_end_time)).getText().toString());
        // After these settings the Entries calendar starts its weeks on Monday.
        assertEquals(Calendar.MONDAY, home().getCurrentCalender().getFirstDayOfWeek());

        selectTab(0);
        // The main tab shows the last entry's end time in the chosen format.
        assertEquals(hours24.format(end), text(R.id.main_txt_your_time));
        List<SpinnerTime> wheel = home().timeInputTabState.timeListForSpinner;
        // Neighbouring wheel values differ by the 30-minute step.
        assertEquals(30 * 60000L, wheel.get(2).getTimeMS() - wheel.get(1).getTimeMS());
        // Auto-exit: skip logs the whole gap as "Not tracked" and closes the app.
        menu(R.id.action_skip);
        assertTrue(activity.isFinishing());
        // Two entries remain: the Work entry and the Not tracked entry covering the gap up to now.
        assertEquals(2, TimeEntriesHelper.getAllTimeEntries(context).size());

        // The next start builds the swipe bar with the 2-hour sensitivity.
        startHome();
        View bar = ((ViewGroup) activity.findViewById(R.id.main_lnr_swipe_container)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // Presses near the bottom edge of the bar and releases at its top, a full-height swipe.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() - 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 1, 0));
        assertEquals("2:0", text(R.id.main_txt_time));
    }

    @Test
    public void remindersScheduleNotifyComeBackAfterRebootAndTurnOff() throws Exception {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        startHome();
        selectTab(3);
        // Reminder row 2 is hourly, and the repeating alarm's interval is one hour in ms.
        pick(R.id.option_lnr_notification_reminder, 2);
        assertEquals("Every hour", text(R.id.option_txt_notification_reminder_interval));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(3600000L, alarm.getIntervalMs());

        // Sending the alarm's PendingIntent plays the part of the alarm going off.
        alarm.operation.send();
        idle();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification reminder = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(context.getString(R.string.msg_reminder), shadowOf(reminder).getContentText());
        // Tapping the notification opens MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());

        // A reboot drops the alarm; the boot broadcast sets it again.
        alarms.cancel(alarm.operation);
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(3600000L, shadowOf(alarms).peekNextScheduledAlarm().getIntervalMs());

        // Row 0 turns reminders off and cancels the alarm.
        pick(R.id.option_lnr_notification_reminder, 0);
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        assertEquals(context.getString(R.string.lbl_turn_off), text(R.id.option_txt_notification_reminder_interval));
    }

    @Test
    public void feedbackShareAndAboutUseTheAppsTexts() {
        startHome();
        selectTab(3);
        activity.findViewById(R.id.option_btn_send_feedback).performClick();
        // The feedback chooser wraps a mail intent addressed to the app's contact text.
        assertEquals(context.getString(R.string.email_contact), startedChoice().getData().getSchemeSpecificPart());

        activity.findViewById(R.id.option_btn_share_exp).performClick();
        assertEquals(context.getString(R.string.sharing_message), startedChoice().getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.option_btn_about).performClick();
        idle();
        // The About screen shows the app's version text.
        assertEquals("1.0", text(R.id.about_txt_app_verison));
    }

    @Test
    public void adFreeOptionStaysFreeOnPurchaseAndMailsTheRequest() {
        startHome();
        selectTab(3);
        // Option 0 tries a purchase; the billing error dialog appears and the full-version flag
        // stays off.
        adFree(0);
        assertEquals("Error purchasing: IabResult: Billing unavailable (stand-in).",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(SharedPrefUtils.getIsFullVersion(context));

        // Option 1 instead sends the ad-free request by mail with the app's body text.
        adFree(1);
        Intent mail = startedChoice();
        assertEquals(context.getString(R.string.email_contact), mail.getData().getSchemeSpecificPart());
        assertEquals(context.getString(R.string.Adsfreebody), mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void databaseFileExportThenRestoreShowsTheSavedEntries() throws Exception {
        // The database file path needs the phone-style data layout.
        phoneDataDirectory();
        addWorkEntry(System.currentTimeMillis());
        startHome();
        selectTab(1);
        // Row 0 exports the database file into the external backup folder.
        assertEquals(context.getString(R.string.msg_db_sync_sucess), importExport(0));
        assertTrue(backup(".sqlite").exists());

        TimeEntriesHelper.clearTimeEntries(context);
        HomeTabFragment before = home();
        // Row 2 restores that file after the entries are cleared.
        assertEquals(context.getString(R.string.msg_db_sync_sucess), importExport(2));
        // The home fragment is a new instance, so the screen was rebuilt.
        assertTrue(home() != before);
        selectTab(1);
        assertEquals("Work", firstEntryName());
    }

    @Test
    public void excelExportThenImportShowsTheSavedEntries() throws Exception {
        addWorkEntry(System.currentTimeMillis());
        startHome();
        selectTab(1);
        // Row 1 exports an Excel workbook with one sheet per table.
        assertEquals(context.getString(R.string.msg_db_sync_sucess), importExport(1));
        Workbook book = Workbook.getWorkbook(backup(".xls"));
        assertEquals("[CATEGORY, ITEM, TAG, TIME_ENTRIES, TAGS_FOR_TIME_ENTRY]", java.util.Arrays.toString(book.getSheetNames()));
        assertEquals("Work", book.getSheet(0).findCell("Work").getContents());

        TimeEntriesHelper.clearTimeEntries(context);
        CategoryHelper.clearCategories(context);
        HomeTabFragment before = home();
        // Row 3 imports the workbook after both entries and categories are cleared.
        assertEquals(context.getString(R.string.msg_db_sync_sucess), importExport(3));
        assertTrue(home() != before);
        selectTab(1);
        assertEquals("Work", firstEntryName());
    }

    @Test
    public void restoreOrImportWithoutABackupFileFails() throws Exception {
        startHome();
        selectTab(1);
        // With no backup file, the database restore reports failure and the Excel import reports
        // an I/O error.
        assertEquals(context.getString(R.string.msg_db_sync_failed), importExport(2));
        assertEquals(context.getString(R.string.msg_db_sync_io_exception), importExport(3));
    }

    @Test
    public void anExcelImportWithAnEmptyNumberFailsAndKeepsTheData() throws Exception {
        addWorkEntry(System.currentTimeMillis());
        startHome();
        selectTab(1);
        importExport(1);
        File file = backup(".xls");
        Workbook book = Workbook.getWorkbook(file);
        File edited = new File(file.getParent(), "edited.xls");
        // jxl workbooks read from a file cannot be edited, so a writable copy is made first.
        WritableWorkbook copy = Workbook.createWorkbook(edited, book);
        // The start time of the entry is left empty.
        copy.getSheet(3).addCell(new Label(5, 1, ""));
        copy.write();
        copy.close();
        // The edited copy replaces the backup the import reads.
        assertTrue(edited.renameTo(file));

        assertEquals(context.getString(R.string.msg_db_sync_failed), importExport(3));
        selectTab(1);
        // The failed import leaves the earlier Work entry in place.
        assertEquals("Work", firstEntryName());
    }

    @Test
    public void withoutAStorageCardBackupsSayTheFileCannotBeReadOrWritten() throws Exception {
        startHome();
        selectTab(1);
        // With storage removed, all three backup file operations report the I/O error.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        String message = context.getString(R.string.msg_db_sync_io_exception);
        assertEquals(message, importExport(1));
        assertEquals(message, importExport(2));
        assertEquals(message, importExport(3));
    }

    /** A phone keeps the app's files in <data directory>/data/<package>; the host lays them out elsewhere. */
    private void phoneDataDirectory() throws Exception {
        // Builds phone/data/<package> beside the app's data directory as a link to it, then points
        // DIR_ANDROID_DATA at phone.
        File data = new File(context.getDataDir().getParentFile(), "phone");
        new File(data, "data").mkdirs();
        Files.createSymbolicLink(new File(data, "data/" + context.getPackageName()).toPath(), context.getDataDir().toPath());
        ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_DATA", data);
    }

    private void addWorkEntry(long end) {
        // ALL mode lists the entry whatever its date.
        SharedPrefUtils.setUserEntriesPref(context, "ALL");
        CategoryHelper.insertOrUpdate(context, new Category(2L, "i_1cons_default/cat_1.png", "Work", "#000000", 0, 0L, 0L, false, false, false));
        // A one-hour Work entry ending at end, with no item.
        TimeEntriesHelper.insertOrUpdate(context, new TimeEntries(null, 2L, null, null, 0L, end - 3600000L, end, 0L, 0L, "UTC", null));
    }

    private File backup(String extension) {
        // The backup sits under external storage, in a folder named after the app.
        return new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name) + "/database_Backup" + extension);
    }

    private String firstEntryName() {
        RecyclerView entries = (RecyclerView) activity.findViewById(R.id.entries_recycler_view);
        return ((TextView) entries.getChildAt(0).findViewById(R.id.row_txt_cat_name)).getText().toString();
    }

    /** Picks a row of the import/export dialog, presses OK and returns the toast that ends it. */
    private String importExport(int row) throws Exception {
        // Clears old toasts so waitFor sees only this operation's toast.
        ShadowToast.reset();
        menu(R.id.action_import_export);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getListView().performItemClick(null, row, row);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // An import rebuilds the home screen 200 ms later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private void adFree(int option) {
        activity.findViewById(R.id.option_btn_ad_free_option).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Option 0 is the purchase and option 1 the mail request.
        dialog.getListView().performItemClick(null, option, option);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void pick(int option, int item) {
        activity.findViewById(option).performClick();
        // These option dialogs take a row click alone, with no OK button.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, item, item);
        idle();
    }

    private Intent startedChoice() {
        // Takes the next started intent from the queue and unwraps the intent the chooser carries.
        return shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
