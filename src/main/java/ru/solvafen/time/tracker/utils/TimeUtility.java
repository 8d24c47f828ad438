/*
 * Converts millisecond durations and timestamps into display strings, and answers whether a new
 * timestamp falls in a later day, week or month than an old one. Three duration formatters split a
 * count with TimeUnit and zero-pad each part; setTimeHourMinDays1 uses plural resources instead.
 * Date formatters build a new SimpleDateFormat per call in the default time zone and locale. The
 * period checks move a Calendar to a period boundary and compare.
 */
package ru.solvafen.time.tracker.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import ru.solvafen.time.tracker.R;
import ru.solvafen.time.tracker.helper.AssetDrawableHelper;

public class TimeUtility {

    /**
     * One day is 86,400,000 ms; MS_WEEK is seven such days minus 1000 ms.
     */
    public static final long MS_DAY = TimeUnit.DAYS.toMillis(1);
    public static final long MS_WEEK = TimeUnit.DAYS.toMillis(7) - 1000;
    public static final int PREVIOUS = 1;
    public static final int NEXT = 2;


    /**
     * Each part gets a leading 0 when it is 9 or less, so the pattern is built before formatting.
     * Example: 5,400,000 ms gives 0 days, 1 hour and 90 - 60 = 30 minutes, formatted as 00 days 01
     * hours 30 min.
     */
    public static String setTimeHourMinDays(long received) {

        String timeS = "";
        if (TimeUnit.MILLISECONDS.toDays(received) > 9) {
            timeS = timeS + "%d days";
        } else {
            timeS = timeS + "0%d days";
        }

        if (TimeUnit.MILLISECONDS.toHours(received) > 9) {
            timeS = timeS + " %d hours";
        } else {
            timeS = timeS + " 0%d hours";
        }

        // Minutes within the hour: total minutes less the whole hours converted back to minutes.
        if ((TimeUnit.MILLISECONDS.toMinutes(received) -
                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(received))) > 9) {
            timeS = timeS + " %d min";
        } else {
            timeS = timeS + " 0%d min";
        }

        timeS = String.format(timeS,
                TimeUnit.MILLISECONDS.toDays(received),
                TimeUnit.MILLISECONDS.toHours(received),
                TimeUnit.MILLISECONDS.toMinutes(received) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(received)));

        return timeS;
    }

    /**
     * Minutes are taken within the hour and truncated to a multiple of 5, hours within the day,
     * and days unbounded. Example: 98,820,000 ms is 1647 minutes, giving day 1, hour 27 % 24 = 3
     * and minute 27 - 2 = 25. Plurals pick the word form for days and hours, minutes use one fixed
     * string, and the result ends with a space.
     */
    public static String setTimeHourMinDays1(Context context, long millis) {
        long minute = ((millis / (1000 * 60)) % 60);
        minute = minute - minute % 5;

        long hour = ((millis / (1000 * 60 * 60)) % 24);

        long day = millis / MS_DAY;

//** Prepare the resource plural by using the Quantity String

        String parsedDays = day + " " + context.getResources().getQuantityString(R.plurals.p_days, (int) day);
        String parsedHours = hour + " " + context.getResources().getQuantityString(R.plurals.p_hours, (int) hour);
        String parsedMinutes = minute + " " + context.getString(R.string.p_min);

        return parsedDays + " " + parsedHours + " " + parsedMinutes + " ";

    }

    /**
     * Hours are not wrapped at 24. Example: 3,900,000 ms is 65 minutes, so hour 1 becomes 01 and
     * minute 65 - 60 = 5 becomes :05, giving 01:05.
     */
    public static String setTimeHourMin(long received) {

        String timeS = "";
        if (TimeUnit.MILLISECONDS.toHours(received) > 9) {
            timeS = timeS + "%d";
        } else {
            timeS = timeS + "0%d";
        }


        if ((TimeUnit.MILLISECONDS.toMinutes(received) -
                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(received))) > 9) {
            timeS = timeS + ":%d";
        } else {
            timeS = timeS + ":0%d";
        }

        timeS = String.format(timeS,
                TimeUnit.MILLISECONDS.toHours(received),
                TimeUnit.MILLISECONDS.toMinutes(received) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(received)));

        return timeS;
    }

    /**
     * Same split as setTimeHourMin with spaces around the colon, for example 01 : 05.
     */
    public static String setTimeHourMinExtraSpace(long received) {

        String timeS = "";
        if (TimeUnit.MILLISECONDS.toHours(received) > 9) {
            timeS = timeS + "%d ";
        } else {
            timeS = timeS + "0%d ";
        }


        if ((TimeUnit.MILLISECONDS.toMinutes(received) -
                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(received))) > 9) {
            timeS = timeS + ": %d";
        } else {
            timeS = timeS + ": 0%d";
        }

        timeS = String.format(timeS,
                TimeUnit.MILLISECONDS.toHours(received),
                TimeUnit.MILLISECONDS.toMinutes(received) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(received)));

        return timeS;
    }


    /**
     * A null color returns the asset icon untinted. SRC_IN paints the parsed color over the icon's
     * opaque pixels and keeps its alpha. Color.parseColor throws IllegalArgumentException for a
     * string it cannot parse.
     */
    public static Drawable getTintedDrawable(Context context, String path, String color) {
        Drawable icon = AssetDrawableHelper.readDrawable(context, path);
        if (color != null) {
            icon.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
        }
        return icon;
    }

    /**
     * Any exception from Utility.getMSRoundedByMultipleOf5 is printed, and the method returns 0
     * instead of throwing.
     */
    public static long getCurrentTimeRounded(long ms) {
        long rounded_time = 0;
        try {
            rounded_time = Utility.getMSRoundedByMultipleOf5(ms);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rounded_time;
    }

    /**
     * Same pattern: a failure is printed and yields 0.
     */
    public static long getRoundedSeconds(long ms) {
        long rounded_seconds = 0;
        try {
            rounded_seconds = Utility.getMSRoundedSeconds(ms);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rounded_seconds;
    }

    public static String getCurrentDay(long s) throws Exception {

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(s);
        Date date = c.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy - EEEE");

        return dateFormat.format(date);
    }

    public static String getCurrentDate(long s) throws Exception {

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(s);
        Date date = c.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy");

        return dateFormat.format(date);
    }

    /**
     * Parses the getCurrentDate pattern back to local midnight of that day; the month name must
     * match the default locale, or parse throws ParseException.
     */
    public static long getCurrentDayLong(String date) throws Exception {
        SimpleDateFormat df = new SimpleDateFormat("MMM d, yyyy");
        Date dateObj = df.parse(date);

        return dateObj.getTime();
    }

    public static String getCurrentDayTime(long s, boolean is24) throws Exception {

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(s);
        Date date = c.getTime();
        // Twelve-hour clock with an AM/PM marker, unless is24 switches to HH.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, hh:mm aaa");
        if (is24) {
            dateFormat = new SimpleDateFormat("MMM d, HH:mm");
        }

        return dateFormat.format(date);
    }


    public static String getWeekString(long starTime, long endTime) throws Exception {

        Calendar c = Calendar.getInstance();

        c.setTimeInMillis(starTime);
        Date date = c.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d");

        String formattedStar = dateFormat.format(date);
        c.setTimeInMillis(endTime);
        date = c.getTime();
        String formattedEnd = dateFormat.format(date);

        return formattedStar + " - " + formattedEnd;
    }

    public static String getMonthString(long starTime) throws Exception {

        Calendar c = Calendar.getInstance();

        c.setTimeInMillis(starTime);
        Date date = c.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM yyyy");

        return dateFormat.format(date);
    }


    /**
     * The threshold is the last millisecond of old's day, so any time from the next midnight on
     * counts.
     */
    public static boolean isNextDay(long oldMS, long newMs) {
        Calendar c = Calendar.getInstance();

        c.setTimeInMillis(oldMS);
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 999);

        return c.getTimeInMillis() < newMs;
    }

    /**
     * Moves to the first weekday of the old timestamp's week at midnight, then adds 7 days to
     * reach the start of the following week, using the default locale's first day. The comparison
     * is strict, so a newMs exactly at that midnight returns false, whereas isNextDay counts
     * midnight.
     */
    public static boolean isNextWeek(long oldMS, long newMs) {
        Calendar c = Calendar.getInstance();

        c.setTimeInMillis(oldMS);
        c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.clear(Calendar.MINUTE);
        c.clear(Calendar.SECOND);
        c.clear(Calendar.MILLISECOND);
        c.add(Calendar.DAY_OF_WEEK, 7);

        return c.getTimeInMillis() < newMs;
    }

    /**
     * Same scheme per month: the 1st of the old month at 00:00 plus one month, true only for times
     * strictly after that instant.
     */
    public static boolean isNextMonth(long oldMS, long newMs) {

        Calendar c = Calendar.getInstance();

        c.setTimeInMillis(oldMS);
        c.set(Calendar.DAY_OF_MONTH,1);
        c.set(Calendar.HOUR_OF_DAY,0);
        c.clear(Calendar.MINUTE);
        c.clear(Calendar.SECOND);
        c.clear(Calendar.MILLISECOND);
        c.add(Calendar.MONTH,1);

        return  c.getTimeInMillis() < newMs;
    }
}
