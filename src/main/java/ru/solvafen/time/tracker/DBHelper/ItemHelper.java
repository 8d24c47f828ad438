/*
 * Manages Item rows through the ItemDao of the application's DAO session: single inserts, loads
 * and deletes by id, list queries, and a bulk delete of all items of one category. The list
 * queries filter differently: getAllItems and getItemsForCategoryId drop permanently deleted
 * items, getAllVisibleItemsForCategoryId also drops hidden ones, and getItemsOrderly applies no
 * filter.
 */
package ru.solvafen.time.tracker.DBHelper;

import android.content.Context;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

import ru.solvafen.time.tracker.AppTimeTracker;
import ru.solvafen.time.tracker.Item;
import ru.solvafen.time.tracker.ItemDao;

public class ItemHelper {

    /**
     * insertOrReplace writes a new row or overwrites the row with the same key.
     */
    public static void insertOrUpdate(Context ctx, Item tc) {
        getItemDao(ctx).insertOrReplace(tc);
    }

    public static void clearItems(Context ctx) {
        getItemDao(ctx).deleteAll();
    }

    public static void deleteItemWithId(Context ctx, long i) {
        getItemDao(ctx).delete(getItemForId(ctx, i));
    }

    public static List<Item> getAllItems(Context ctx) {
        return getItemDao(ctx).queryBuilder().where(ItemDao.Properties.IsPermanentDeleted.eq(false)).build().list();
    }
    public static List<Item> getItemsOrderly(Context ctx) {
        // Sorted by Cat_id descending only; the order within one category is left to the database.
        List<Item> list = getItemDao(ctx).queryBuilder().orderDesc(ItemDao.Properties.Cat_id).list();
        return list;
    }

    public static long getLastRecordId(Context context) {
        long lastRecordId;
        // Highest _id through descending order and limit 1; -1 if the table is empty.
        List<Item> lastRecords = getItemDao(context).queryBuilder().orderDesc(ItemDao.Properties._id).limit(1).list();
        if (lastRecords.size() > 0) {
            Item lastRecord = lastRecords.get(0);
            lastRecordId = lastRecord.get_id();
        } else {
            lastRecordId = -1;
        }
        return lastRecordId;
    }
    public static String[] getAllItemColumn(Context context) {
        return getItemDao(context).getAllColumns();
    }
    /**
     * Collects every item whose Cat_id matches, including hidden and permanently deleted ones,
     * then removes them in one transaction; when nothing matches, an empty list is passed.
     */
    public static void deleteItemEntryWithCateIdId(Context context, long categoryId) {
        QueryBuilder<Item> qb = getItemDao(context).queryBuilder();
        qb.where(ItemDao.Properties.Cat_id.eq(categoryId));
        List<Item> entries = qb.list();
        getItemDao(context).deleteInTx(entries);
    }
    public static Item getItemForId(Context context, long id) {
        Item tr = getItemDao(context).load(id);
        return tr;
    }
    public static List<Item> getItemsForCategoryId(Context context, long id) {
        return getItemDao(context).queryBuilder().where(ItemDao.Properties.Cat_id.eq(id),ItemDao.Properties.IsPermanentDeleted.eq(false)).build().list();
    }
    public static List<Item> getAllVisibleItemsForCategoryId(Context context, long id) {
        return getItemDao(context).queryBuilder().where(
            ItemDao.Properties.Cat_id.eq(id),
            ItemDao.Properties.IsHidden.eq(false),
            ItemDao.Properties.IsPermanentDeleted.eq(false)).
            build().list();
    }
    private static ItemDao getItemDao(Context c) {
        return ((AppTimeTracker) c.getApplicationContext()).
                getDaoSession().getItemDao();
    }

}
