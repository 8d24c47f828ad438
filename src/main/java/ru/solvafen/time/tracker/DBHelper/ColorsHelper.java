/*
 * Thin static wrappers around the ColorsDao of the application's DAO session for storing, listing,
 * loading and deleting Colors rows. getColorsDao is public, so a caller can fetch the DAO once and
 * pass it to the first insertOrUpdate overload instead of resolving it on every call.
 */
package ru.solvafen.time.tracker.DBHelper;

import android.content.Context;

import java.util.List;

import ru.solvafen.time.tracker.AppTimeTracker;
import ru.solvafen.time.tracker.Colors;
import ru.solvafen.time.tracker.ColorsDao;

public class ColorsHelper {

    public static void insertOrUpdate(ColorsDao dao, Colors tc) {
        dao.insertOrReplace(tc);
    }

    public static void insertOrUpdate(Context ctx, Colors tc) {
        getColorsDao(ctx).insertOrReplace(tc);
    }

    public static void clearColors(Context ctx) {
        getColorsDao(ctx).deleteAll();
    }

    public static void deleteColorWithId(Context ctx, long colId) {
        getColorsDao(ctx).delete(getColorForId(ctx, colId));
    }

    public static List<Colors> getAllColors(Context ctx) {
        // Returns every row, with no hidden or deleted filter.
        return getColorsDao(ctx).loadAll();
    }
    public static long getLastRecordId(Context context) {
        long lastRecordId;
        // Highest _id through a descending sort and limit 1, or -1 for an empty table.
        List<Colors> lastRecords = getColorsDao(context).queryBuilder().orderDesc(ColorsDao.Properties._id).limit(1).list();
        if (lastRecords.size() > 0) {
            Colors lastRecord = lastRecords.get(0);
            lastRecordId = lastRecord.get_id();
        } else {
            lastRecordId = -1;
        }
        return lastRecordId;
    }

    public static Colors getColorForId(Context context, long id) {
        Colors tr = getColorsDao(context).load(id);
        return tr;
    }
    public static ColorsDao getColorsDao(Context c) {
        // Throws ClassCastException if the application object is not an AppTimeTracker.
        return ((AppTimeTracker) c.getApplicationContext()).
                getDaoSession().getColorsDao();
    }
}
