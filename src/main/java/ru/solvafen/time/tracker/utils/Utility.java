/*
 * Static helpers for formatting and rounding times, hiding the keyboard and reading device,
 * package and network facts; none keeps state between calls.
 */
package ru.solvafen.time.tracker.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utility {

    private static final long FIVE_MINUTES = 5 * 60 * 1000L;

    /**
     * Formats a time with a SimpleDateFormat pattern, in the default locale and time zone.
     */
    public static String getDTFromLong(long ms, String pattern) {
        // A new formatter on each call, so each call can pass its own pattern.
        return new SimpleDateFormat(pattern).format(new Date(ms));
    }

    /**
     * Rounds down to a multiple of five minutes, for example 10:37:12 gives 10:35:00.
     */
    public static long getMSRoundedByMultipleOf5(long ms) {
        // Works on epoch milliseconds: 700,000 minus 700,000 % 300,000 = 100,000 gives 600,000.
        return ms - ms % FIVE_MINUTES;
    }

    /**
     * Drops the seconds and milliseconds, for example 10:37:12 gives 10:37:00.
     */
    public static long getMSRoundedSeconds(long ms) {
        // With 125,500 ms the remainder modulo 60,000 is 5,500, leaving 120,000.
        return ms - ms % (60 * 1000L);
    }

    public static void hideKeayboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // The window token comes from the focused view, so with nothing focused the keyboard is
        // left as is.
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * True on large and extra large screens.
     */
    public static boolean isTablet(Context context) {
        // The mask keeps only the size bits of screenLayout before they are compared with the
        // large size.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty name when the package manager cannot find this app's own package.
            return "";
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return info != null && info.isConnected();
    }
}
