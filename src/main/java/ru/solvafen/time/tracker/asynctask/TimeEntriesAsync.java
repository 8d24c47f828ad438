/*
 * Loads the time entries for the period that contains a given timestamp. The period size (DAY,
 * WEEK, MONTH or ALL) comes from the DATE_MODE name stored in preferences when the loader is
 * built. loadInBackground moves the stored calendar to the period's start, works out the end, and
 * queries TimeEntriesHelper.getTimeEntriesBetween with both.
 */
package ru.solvafen.time.tracker.asynctask;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import java.util.Calendar;
import java.util.List;

import ru.solvafen.time.tracker.DBHelper.TimeEntriesHelper;
import ru.solvafen.time.tracker.TimeEntries;
import ru.solvafen.time.tracker.baseclass.BaseFragment;
import ru.solvafen.time.tracker.utils.SharedPrefUtils;

public class TimeEntriesAsync extends AsyncTaskLoader<List<TimeEntries>> {

    /**
     * Kept across loads and changed by each one. WEEK and MONTH step back to the period start
     * after computing the end. DAY leaves it at 23:59:59.999 of the same day.
     */
    private Calendar calendar = Calendar.getInstance();
    private BaseFragment.DATE_MODE mode;
    Context context;

    public TimeEntriesAsync(Context context, long timeInMs) {
        super(context);

        calendar.setTimeInMillis(timeInMs);
        this.context = context;
        // Enum valueOf throws IllegalArgumentException if the stored string is not a DATE_MODE
        // constant name.
        mode = BaseFragment.DATE_MODE.valueOf(SharedPrefUtils.getUserEntriesPref(context));
    }

    @Override
    public List<TimeEntries> loadInBackground() {

        long msStart;
        long msEnd;

        List<TimeEntries> timeEntriesList = null;

        // time first day of week
        if (SharedPrefUtils.getDateTimeFormatSelItem(context) == 0) {
            // A preference value of 0 starts weeks on Sunday; any other value starts them on
            // Monday.
            calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        } else {
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
        }

        switch (mode) {
            case DAY: {

                // start of this day
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.clear(Calendar.MINUTE);
                calendar.clear(Calendar.SECOND);
                calendar.clear(Calendar.MILLISECOND);

                msStart = calendar.getTimeInMillis();

                // end of this day
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 59);
                calendar.set(Calendar.SECOND, 59);
                calendar.set(Calendar.MILLISECOND, 999);

                msEnd = calendar.getTimeInMillis();

                timeEntriesList = TimeEntriesHelper.getTimeEntriesBetween(context, msStart, msEnd);

            }


            break;
            case WEEK: {

                // sets to first day of week
                calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.clear(Calendar.MINUTE);
                calendar.clear(Calendar.SECOND);
                calendar.clear(Calendar.MILLISECOND);

                msStart = calendar.getTimeInMillis();
                // The WEEK end is midnight at the start of the next week. With Monday first, a
                // Wednesday anchor gives Monday 00:00 to the following Monday 00:00.
                calendar.add(Calendar.DAY_OF_WEEK, 7);

                msEnd = calendar.getTimeInMillis();
                // Back to the week's start, so a reload queries the same week.
                calendar.add(Calendar.DAY_OF_WEEK, -7);

                timeEntriesList = TimeEntriesHelper.getTimeEntriesBetween(context, msStart, msEnd);
            }

            break;

            case MONTH: {
                // sets to first day of month
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.clear(Calendar.MINUTE);
                calendar.clear(Calendar.SECOND);
                calendar.clear(Calendar.MILLISECOND);

                msStart = calendar.getTimeInMillis();
                // Adding one month from day 1 gives the first of the next month; December rolls
                // over to January of the next year.
                calendar.add(Calendar.MONTH, 1);

                msEnd = calendar.getTimeInMillis();
                calendar.add(Calendar.MONTH, -1);

                timeEntriesList = TimeEntriesHelper.getTimeEntriesBetween(context, msStart, msEnd);
            }

            break;
            case ALL: {

                // Spans from epoch 0 to the current time, so entries dated in the future are left
                // out.
                timeEntriesList = TimeEntriesHelper.getTimeEntriesBetween(context, 0, System.currentTimeMillis());
            }
            break;

        }

        return timeEntriesList;
    }

}
