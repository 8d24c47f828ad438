/*
 * Static wrappers that store, list, load and delete Icons rows through the IconsDao of the
 * application's DAO session. The overload taking an IconsDao lets a caller reuse one DAO, which
 * the public getIconsDao supplies, across many inserts.
 */
package ru.solvafen.time.tracker.DBHelper;

import android.content.Context;

import java.util.List;

import ru.solvafen.time.tracker.AppTimeTracker;
import ru.solvafen.time.tracker.Icons;
import ru.solvafen.time.tracker.IconsDao;

public class IconsHelper {

    public static void insertOrUpdate(Context ctx, Icons tc) {
        getIconsDao(ctx).insertOrReplace(tc);
    }

    public static void insertOrUpdate(IconsDao dao, Icons tc) {
        dao.insertOrReplace(tc);
    }

    public static void clearIcons(Context ctx) {
        getIconsDao(ctx).deleteAll();
    }

    public static void deleteIconWithId(Context ctx, long colId) {
        // The row is loaded by id first, and the loaded entity is what gets deleted.
        getIconsDao(ctx).delete(getIconForId(ctx, colId));
    }

    public static List<Icons> getAllIcons(Context ctx) {
        // No filtering; every stored icon is returned.
        return getIconsDao(ctx).loadAll();
    }
    public static long getLastRecordId(Context context) {
        long lastRecordId;
        // Yields the highest _id, or -1 when no icon is stored.
        List<Icons> lastRecords = getIconsDao(context).queryBuilder().orderDesc(IconsDao.Properties._id).limit(1).list();
        if (lastRecords.size() > 0) {
            Icons lastRecord = lastRecords.get(0);
            lastRecordId = lastRecord.get_id();
        } else {
            lastRecordId = -1;
        }
        return lastRecordId;
    }

    public static Icons getIconForId(Context context, long id) {
        Icons tr = getIconsDao(context).load(id);
        return tr;
    }
    public static IconsDao getIconsDao(Context c) {
        return ((AppTimeTracker) c.getApplicationContext()).
                getDaoSession().getIconsDao();
    }
}
