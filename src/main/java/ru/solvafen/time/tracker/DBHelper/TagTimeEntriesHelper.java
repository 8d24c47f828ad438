/*
 * Manages TagsForTimeEntry rows, which link a tag (Tag_id) to a time entry (Time_entry_id),
 * through the DAO of the application's DAO session. Links can be read or bulk-deleted from either
 * side, by tag id or by time entry id. The bulk deletes fetch the matching links first and then
 * remove them in one transaction. None of these queries filter on hidden or deleted flags.
 */
package ru.solvafen.time.tracker.DBHelper;

import android.content.Context;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

import ru.solvafen.time.tracker.AppTimeTracker;
import ru.solvafen.time.tracker.TagsForTimeEntry;
import ru.solvafen.time.tracker.TagsForTimeEntryDao;

public class TagTimeEntriesHelper {

    /**
     * insertOrReplace overwrites an existing link with the same key instead of adding a second
     * row.
     */
    public static void insertOrUpdate(Context ctx, TagsForTimeEntry tc) {
        getTimeEntriesTagDao(ctx).insertOrReplace(tc);
    }

    public static String[] getAllTagForTimeColumn(Context context) {
        return getTimeEntriesTagDao(context).getAllColumns();
    }
    public static void clearItems(Context ctx) {
        getTimeEntriesTagDao(ctx).deleteAll();
    }


    public static void deleteTagWithId(Context ctx, long i) {
        // Looks the link up by its own id, not by tag or time entry id, then deletes that entity.
        getTimeEntriesTagDao(ctx).delete(getTagTimeForId(ctx, i));
    }

    public static List<TagsForTimeEntry> getAllTagsForTime(Context ctx) {
        return getTimeEntriesTagDao(ctx).loadAll();
    }

    public static long getLastRecordId(Context context) {

        long lastRecordId;
        // Highest link id through descending order and limit 1; -1 for an empty table.
        List<TagsForTimeEntry> lastRecords = getTimeEntriesTagDao(context).queryBuilder().orderDesc(TagsForTimeEntryDao.Properties._id).limit(1).list();
        if (lastRecords.size() > 0) {
            TagsForTimeEntry lastRecord = lastRecords.get(0);
            lastRecordId = lastRecord.get_id();
        } else {
            lastRecordId = -1;
        }
        return lastRecordId;
    }
    /**
     * Removes every link that references the given tag, across all time entries; the time entries
     * themselves are untouched.
     */
    public static void deleteTagEntryWithTagId(Context context, long tagid) {
        QueryBuilder<TagsForTimeEntry> qb = getTimeEntriesTagDao(context).queryBuilder();
        qb.where(TagsForTimeEntryDao.Properties.Tag_id.eq(tagid));
        List<TagsForTimeEntry> entries = qb.list();
        getTimeEntriesTagDao(context).deleteInTx(entries);
    }
    /**
     * Same for one time entry, matched against Time_entry_id.
     */
    public static void deleteTagEntryWithTimeId(Context context, long timeEntryId) {
        QueryBuilder<TagsForTimeEntry> qb = getTimeEntriesTagDao(context).queryBuilder();
        qb.where(TagsForTimeEntryDao.Properties.Time_entry_id.eq(timeEntryId));
        List<TagsForTimeEntry> entries = qb.list();
        getTimeEntriesTagDao(context).deleteInTx(entries);
    }

    public static TagsForTimeEntry getTagTimeForId(Context context, long id) {
        TagsForTimeEntry tr = getTimeEntriesTagDao(context).load(id);
        return tr;
    }

    public static List<TagsForTimeEntry> getTagforTimeEntriesForTagId(Context context, long id) {
        // Every link for one tag, that is, the time entries carrying it.
        return getTimeEntriesTagDao(context).queryBuilder().where(TagsForTimeEntryDao.Properties.Tag_id.eq(id)).build().list();
    }

    public static List<TagsForTimeEntry> getTagsTimeEntriesForTimeId(Context context, long id) {
        // Every link for one time entry, that is, the tags attached to it.
        return getTimeEntriesTagDao(context).queryBuilder().where(TagsForTimeEntryDao.Properties.Time_entry_id.eq(id)).build().list();
    }

    private static TagsForTimeEntryDao getTimeEntriesTagDao(Context c) {
        return ((AppTimeTracker) c.getApplicationContext()).
                getDaoSession().getTagsForTimeEntryDao();
    }

}
