/*
 * Stores the app's persistent settings and counters as typed key/value pairs in one private
 * SharedPreferences file. Each public getter/setter pair binds one key constant to one of four
 * private typed helpers for long, boolean, int and String. The helpers open the file and either
 * read with a fixed default or write and commit. The class keeps no state of its own, so a value
 * written through a setter is what the next getter call on the same app's storage returns.
 */
package ru.solvafen.time.tracker.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefUtils {

    /**
     * Name of the single preferences file every helper opens; changing it leaves all values saved
     * under the old name unreachable.
     */
    private static final String APP_PREF = "app_pref";
    private static final String SHARED_PREF_LAST_VISIT = "last_visited";
    private static final String SHARED_PREF_CUSTOM_SEARCH_FROM = "SHARED_PREF_CUSTOM_SEARCH_FROM";
    private static final String SHARED_PREF_CUSTOM_SEARCH_TO = "SHARED_PREF_CUSTOM_SEARCH_TO";
    private static final String SHARED_PREF_LAST_TIME_FILLED = "last_time_filled";
    private static final String SHARED_PREF_IS_WELCOME_VISITED = "is_visited";
    private static final String SHARED_FULL_VERSION = "SHARED_FULL_VERSION";
    private static final String SHARED_APP_RESTARTED = "SHARED_APP_RESTARTED";
    private static final String SHARED_PREF_SEARCH_STATE = "SHARED_PREF_SEARCH_STATE";
    private static final String SHARED_PREF_ADS_COUNT = "FULL_SCREEN_ADD_COUNTS";
    /**
     * The key strings are what is stored on disk: renaming a constant keeps saved data, but
     * changing its string value makes the old value unreachable.
     */
    private static final String SHARED_PREF_FILTER_ENTRIES_FOR = "SHARED_PREF_FILTER_ENTRIES_FOR";


    //reminder
    private static final String SHARED_PREF_REMINDER_INTERVAL_HOUR_MS = "notification_interval";
    //time skip
    private static final String SHARED_PREF_SKIP_TIME = "skip_time";

    private static final String SHARED_PREF_IS_TIME_SKIPPED = "is_skip_time";


    /**
     * Holds a list position as an int, separate from the interval itself, which is kept as a long
     * under its own key.
     */
    private static final String SHARED_PREF_REMINDER_INTERVAL_SEL_POS = "notification_interval_sel pos";

    private static final String SHARED_PREF_HARDWARE_ID = "hwid";


    private static final String SHARED_PREF_TIME_FORMAT_SEL_POS = "time_format_sel_pos";
    private static final String SHARED_PREF_SLIDER_RANGE_SEL_POS = "time_slider_range_sel_pos";
    private static final String SHARED_PREF_SLIDER_STEP_SEL_POS = "time_slider_step_sel_pos";


    private static final String SHARED_PREF_IS_AUTO_EXIT = "is_auto_exit";

    private static final String SHARED_PREF_META_TAG_ON = "SHARED_PREF_META_TAG_ON";
    private static final String SHARED_PREF_META_TAG_STRING = "SHARED_PREF_META_TAG_STRING";


    /**
     * Returns 0 when the key has never been written, so callers cannot tell an unset time from an
     * explicit 0. Each key must be read with the type it was written with, because
     * SharedPreferences throws ClassCastException on a type mismatch.
     */
    private static long getSharedPrefLongData(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE);
        return prefs.getLong(key, 0);
    }

    private static void setSharedPrefLongData(Context context, String key, long value) {
        SharedPreferences prefs = context.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        // commit writes to disk synchronously on the calling thread and returns a success flag,
        // which is dropped here; apply would return at once and write in the background.
        editor.commit();
    }

    //boolean
    private static boolean getSharedPrefBooleanData(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE);
        // Unset flags read as false, so on a fresh install the welcome screens read as not visited
        // and the full-version flag as off.
        return prefs.getBoolean(key, false);
    }

    private static void setSharedPrefBooleanData(Context context, String key, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    //int
    private static int getSharedPrefIntData(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE);
        // Unset ints read as 0, which is also the first position for the selection keys ending in
        // sel_pos.
        return prefs.getInt(key, 0);
    }

    private static void setSharedPrefIntData(Context context, String key, int value) {
        SharedPreferences prefs = context.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    //string
    private static String getSharedPrefStringData(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE);
        // Unset strings read as an empty string; storing null through the setter removes the key,
        // so this never returns null.
        return prefs.getString(key, "");
    }

    private static void setSharedPreStringData(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    private static void clearSharedPreStringData(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
    }

    public static long getLastVisitMS(Context context) {
        return getSharedPrefLongData(context, SHARED_PREF_LAST_VISIT);
    }

    public static void setLastVisitMS(Context context, long time) {
        setSharedPrefLongData(context, SHARED_PREF_LAST_VISIT, time);
    }

    /**
     * The from and to bounds are stored under separate keys and set independently; nothing here
     * checks that from is not after to.
     */
    public static long getCustomSearchFrom(Context context) {
        return getSharedPrefLongData(context, SHARED_PREF_CUSTOM_SEARCH_FROM);
    }

    public static void setCustomSearchFrom(Context context, long time) {
        setSharedPrefLongData(context, SHARED_PREF_CUSTOM_SEARCH_FROM, time);
    }

    public static long getCustomSearchTo(Context context) {
        return getSharedPrefLongData(context, SHARED_PREF_CUSTOM_SEARCH_TO);
    }

    public static void setCustomSearchTo(Context context, long time) {
        setSharedPrefLongData(context, SHARED_PREF_CUSTOM_SEARCH_TO, time);
    }


    public static long getLastTimeFilled(Context context) {
        return getSharedPrefLongData(context, SHARED_PREF_LAST_TIME_FILLED);
    }

    public static void setLastTimeFilled(Context context, long time) {
        setSharedPrefLongData(context, SHARED_PREF_LAST_TIME_FILLED, time);
    }

    public static void setWelcomeVisited(Context context, boolean done) {
        setSharedPrefBooleanData(context, SHARED_PREF_IS_WELCOME_VISITED, done);
    }

    public static boolean getWelcomeVisited(Context context) {
        return getSharedPrefBooleanData(context, SHARED_PREF_IS_WELCOME_VISITED);
    }

    public static void setSharedAppRestarted(Context context, boolean done) {
        setSharedPrefBooleanData(context, SHARED_APP_RESTARTED, done);
    }

    public static boolean getSharedAppRestarted(Context context) {

        return getSharedPrefBooleanData(context, SHARED_APP_RESTARTED);

    }

    public static void setIsFullVersion(Context context, boolean done) {
        setSharedPrefBooleanData(context, SHARED_FULL_VERSION, done);
    }

    public static boolean getIsFullVersion(Context context) {

        return getSharedPrefBooleanData(context, SHARED_FULL_VERSION);

    }

    //time skip
    public static long getSkipTime(Context context) {
        return getSharedPrefLongData(context, SHARED_PREF_SKIP_TIME);
    }

    public static void setSkipTime(Context context, long time) {
        setSharedPrefLongData(context, SHARED_PREF_SKIP_TIME, time);
    }

    //reminder
    public static long getNotificationReminderTime(Context context) {
        // No fallback to Constants.DEFAULT_NOTIF_INTERVAL happens here; an unset interval reads as
        // 0, and callers must supply the default.
        return getSharedPrefLongData(context, SHARED_PREF_REMINDER_INTERVAL_HOUR_MS);
    }

    public static void setNotificationReminderTime(Context context, long time) {
        setSharedPrefLongData(context, SHARED_PREF_REMINDER_INTERVAL_HOUR_MS, time);
    }

    public static int getNotificationReminderSelItem(Context context) {
        return getSharedPrefIntData(context, SHARED_PREF_REMINDER_INTERVAL_SEL_POS);
    }

    public static void setNotificationReminderSelItem(Context context, int position) {
        setSharedPrefIntData(context, SHARED_PREF_REMINDER_INTERVAL_SEL_POS, position);
    }

    public static int getSearchState(Context context) {
        return getSharedPrefIntData(context, SHARED_PREF_SEARCH_STATE);
    }

    public static void setSearchState(Context context, int state) {
        setSharedPrefIntData(context, SHARED_PREF_SEARCH_STATE, state);
    }

    /**
     * Stored as an int; incrementing is left to callers as a read and then a write, which are two
     * separate file accesses.
     */
    public static int getFullScreenCount(Context context) {
        return getSharedPrefIntData(context, SHARED_PREF_ADS_COUNT);
    }

    public static void setFullScreenCount(Context context, int count) {
        setSharedPrefIntData(context, SHARED_PREF_ADS_COUNT, count);
    }


    public static int getDateTimeFormatSelItem(Context context) {
        return getSharedPrefIntData(context, SHARED_PREF_TIME_FORMAT_SEL_POS);
    }

    public static void setDateTimeFormatSelItem(Context context, int position) {
        setSharedPrefIntData(context, SHARED_PREF_TIME_FORMAT_SEL_POS, position);
    }

    public static int getSliderRangeSelItem(Context context) {
        return getSharedPrefIntData(context, SHARED_PREF_SLIDER_RANGE_SEL_POS);
    }

    public static void setSliderRangeSelItem(Context context, int position) {
        setSharedPrefIntData(context, SHARED_PREF_SLIDER_RANGE_SEL_POS, position);
    }

    public static int getSliderStepSelItem(Context context) {
        return getSharedPrefIntData(context, SHARED_PREF_SLIDER_STEP_SEL_POS);
    }

    public static void setSliderStepSelItem(Context context, int position) {
        setSharedPrefIntData(context, SHARED_PREF_SLIDER_STEP_SEL_POS, position);
    }


    public static void setAppAutoExitAfterCatchUp(Context context, boolean done) {
        setSharedPrefBooleanData(context, SHARED_PREF_IS_AUTO_EXIT, done);
    }

    public static boolean getAppAutoExitAfterCatchUp(Context context) {
        return getSharedPrefBooleanData(context, SHARED_PREF_IS_AUTO_EXIT);
    }

    /**
     * The mode string is stored as given, without any check on its value.
     */
    public static void setUserEntriesPref(Context context, String mode) {
        setSharedPreStringData(context, SHARED_PREF_FILTER_ENTRIES_FOR, mode);
    }

    public static String getUserEntriesPref(Context context) {
        return getSharedPrefStringData(context, SHARED_PREF_FILTER_ENTRIES_FOR);
    }

    public static void setMetaTagOn(Context context, boolean done) {
        setSharedPrefBooleanData(context, SHARED_PREF_META_TAG_ON, done);
    }

    public static boolean getMetaTagOn(Context context) {
        return getSharedPrefBooleanData(context, SHARED_PREF_META_TAG_ON);
    }

    /**
     * Paired with the flag from setMetaTagOn; the two live under separate keys and can change
     * independently.
     */
    public static void setMetaTagString(Context context, String metaTag) {
        setSharedPreStringData(context, SHARED_PREF_META_TAG_STRING, metaTag);
    }

    public static String getMetaTagString(Context context) {
        return getSharedPrefStringData(context, SHARED_PREF_META_TAG_STRING);
    }


}
