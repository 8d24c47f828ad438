/*
 * Shared app-wide defaults: asset icon paths, a black default color, a half-hour reminder interval
 * and a two-hour last-seen span in milliseconds, the database name and a debug switch.
 */
package ru.solvafen.time.tracker.utils;

import android.app.AlarmManager;

public class Constants {


    public static String DEFAULT_ICON_PATH = "i_1cons_default/cat_1.png";
    public static String UNTRACK_ICON_PATH = "i_1cons_default/cat_90.png";
    public static String DEFAULT_COLOR = "#000000";
    public static long DEFAULT_NOTIF_INTERVAL = AlarmManager.INTERVAL_HOUR / 2;
    public static long DEFAULT_LAST_SEEN = AlarmManager.INTERVAL_HOUR * 2;

    public static final String DB_NAME = "tdoubleDB";

    public static final boolean IS_DEBUG = false;


}
