/*
 * Manages Tag rows, each linked to a category through Cat_id and to an item through Item_id, using
 * the TagDao of the application's DAO session. Besides single-row operations, it offers bulk
 * deletes by category or by item, and each one fetches the matching tags and then removes them in
 * one transaction.
 */
package ru.solvafen.time.tracker.DBHelper;

import android.content.Context;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

import ru.solvafen.time.tracker.AppTimeTracker;
import ru.solvafen.time.tracker.Tag;
import ru.solvafen.time.tracker.TagDao;

public class TagHelper {

    public static void insertOrUpdate(Context ctx, Tag tc) {
        getTagDao(ctx).insertOrReplace(tc);
    }

    public static void clearItems(Context ctx) {
        getTagDao(ctx).deleteAll();
    }


    public static void deleteTagWithId(Context ctx, long i) {
        getTagDao(ctx).delete(getTagForId(ctx, i));
    }

    public static List<Tag> getAllTags(Context ctx) {
        // Returns all tags, including those flagged as permanently deleted.
        return getTagDao(ctx).loadAll();
    }

    public static long getLastRecordId(Context context) {
        long lastRecordId;
        // Highest _id, or -1 when there are no tags.
        List<Tag> lastRecords = getTagDao(context).queryBuilder().orderDesc(TagDao.Properties._id).limit(1).list();
        if (lastRecords.size() > 0) {
            Tag lastRecord = lastRecords.get(0);
            lastRecordId = lastRecord.get_id();
        } else {
            lastRecordId = -1;
        }
        return lastRecordId;
    }
    public static String[] getAllTagColumn(Context context) {
        return getTagDao(context).getAllColumns();
    }
    /**
     * Matching ignores the deleted flag, so every tag of the category is removed.
     */
    public static void deleteTagEntryWithCateId(Context context, long categoryId) {
        QueryBuilder<Tag> qb = getTagDao(context).queryBuilder();
        qb.where(TagDao.Properties.Cat_id.eq(categoryId));
        List<Tag> entries = qb.list();
        getTagDao(context).deleteInTx(entries);
    }
    public static void deleteTagEntryWithItemId(Context context, long itemId) {
        QueryBuilder<Tag> qb = getTagDao(context).queryBuilder();
        qb.where(TagDao.Properties.Item_id.eq(itemId));
        List<Tag> entries = qb.list();
        getTagDao(context).deleteInTx(entries);
    }
    public static Tag getTagForId(Context context, long id) {
        // load returns null when no tag has that id.
        Tag tr = getTagDao(context).load(id);
        return tr;
    }
    public static List<Tag> getTagsForCategoryId(Context context, long id) {
        // Unlike getTagsForItemId, this query does not exclude permanently deleted tags.
        return getTagDao(context).queryBuilder().where(TagDao.Properties.Cat_id.eq(id)).build().list();
    }


    public static List<Tag> getTagsForItemId(Context context, long id) {
        return getTagDao(context).queryBuilder().where(TagDao.Properties.Item_id.eq(id),TagDao.Properties.IsPermanentDeleted.eq(false)).build().list();
    }

    /**
     * Each call resolves the DAO again from the application context, which must be an
     * AppTimeTracker.
     */
    private static TagDao getTagDao(Context c) {
        return ((AppTimeTracker) c.getApplicationContext()).
                getDaoSession().getTagDao();
    }
}
