package ru.solvafen.time.tracker.DBHelper;

import android.content.Context;
import android.util.Log;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.solvafen.time.tracker.AppTimeTracker;
import ru.solvafen.time.tracker.Category;
import ru.solvafen.time.tracker.CategoryDao;
import ru.solvafen.time.tracker.Item;
import ru.solvafen.time.tracker.ItemDao;
import ru.solvafen.time.tracker.Tag;
import ru.solvafen.time.tracker.TagDao;
import ru.solvafen.time.tracker.TagsForTimeEntryDao;
import ru.solvafen.time.tracker.TimeEntries;
import ru.solvafen.time.tracker.TimeEntriesDao;
import ru.solvafen.time.tracker.ui.AnalyzePieFragment;
import ru.solvafen.time.tracker.ui.MainActivity;

/**
 * Database access for the time entries table.
 */
public class TimeEntriesHelper {

    /**
     * Alias for the total duration
     */
    public static final String ALIAS_TOTAL_DURATION = "duration";

    /**
     * Method used to create or insert new time entry record into database
     *
     * @param context current context
     * @param item    Time entries object
     */
    public static void insertOrUpdate(Context context, TimeEntries item) {

        // The counter goes up on every call whose item id is null, including calls that replace an
        // existing row.
        if (item.getItem_id() == null) {
            MainActivity.NEW_EVENTS++;
        }
        // The stored elapsed time is always recomputed as end minus start, so it cannot disagree
        // with the two times. For example, start 1000 and end 4600 store 3600, in the same unit as
        // the times.
        item.setTimeElapsed((item.getTimeEndEvent() - item.getTimeStartEvent()));
        // Insert-or-replace means a row with an existing primary key is overwritten rather than
        // duplicated.
        getTimeEntriesDao(context).insertOrReplace(item);
    }

    /**
     * Delete all records in Time entries table
     *
     * @param context
     */
    public static void clearTimeEntries(Context context) {

        // This removes every time entry. Tag link rows are not touched here.
        getTimeEntriesDao(context).deleteAll();
    }

    /**
     * Delete specific Time id record in Time entries table
     *
     * @param context
     */
    public static void deleteTimeEntryWithId(Context context, long id) {
        //  delete all the tags related with this entry before delete this entry .
        TagTimeEntriesHelper.deleteTagEntryWithTimeId(context, id);
        // Tag links are removed first so that none are left pointing at the deleted entry.
        getTimeEntriesDao(context).delete(getTimeEntriesForId(context, id));

    }

    public static String[] getAllTimeColumn(Context context) {
        return getTimeEntriesDao(context).getAllColumns();
    }

    /**
     * Get list of entries whose end time is greater than the given time
     *
     * @param context
     * @param newEntryStartTime
     * @return
     */
    public static List<TimeEntries> overlapEntries(Context context, Long newEntryStartTime) {
        // The comparison is strict: an entry ending exactly at the given start is not counted as
        // overlapping. The result is not ordered.
        return getTimeEntriesDao(context).queryBuilder().where(TimeEntriesDao.Properties.TimeEndEvent.gt(newEntryStartTime)).build().list();
    }

    public static TimeEntries previousEntry(Context context, long currentId) {

        // This finds the entry with the nearest start strictly before the current one, so an entry
        // with the same start is skipped. currentId must exist, because load returns null for a
        // missing id and the start time is read from that result.
        List<TimeEntries> timeEntriesList = getTimeEntriesDao(context).queryBuilder().where(TimeEntriesDao.Properties.TimeStartEvent.lt(getTimeEntriesForId(context, currentId).getTimeStartEvent())).orderDesc(TimeEntriesDao.Properties.TimeStartEvent).limit(1).list();
        if (timeEntriesList.size() > 0) {  // If there is any entry before this entry return value or return null
            return timeEntriesList.get(0);
        }
        return null;
    }

    public static TimeEntries nextEntry(Context context, long currentId) {

        // start time greater than the current entry will be condition for query .
        List<TimeEntries> timeEntriesList = getTimeEntriesDao(context).queryBuilder().where(TimeEntriesDao.Properties.TimeStartEvent.gt(getTimeEntriesForId(context, currentId).getTimeStartEvent())).orderAsc(TimeEntriesDao.Properties.TimeStartEvent).limit(1).list();
        if (timeEntriesList.size() > 0 && !timeEntriesList.get(0).getTimeStartEvent().equals(getTimeEntriesForId(context, currentId).getTimeStartEvent())) {  // If there is any entry after this entry return value or return null
            return timeEntriesList.get(0);
        }
        return null;
    }

    public static TimeEntries nextEntryByTime(Context context, long endTime) {
        // end time greater than the given time will be condition for query .
        List<TimeEntries> timeEntriesList = getTimeEntriesDao(context).queryBuilder().where(TimeEntriesDao.Properties.TimeEndEvent.gt(endTime)).orderAsc(TimeEntriesDao.Properties.TimeEndEvent).limit(1).list();
        // The query orders by end time but rejects by start time, so an entry that starts exactly
        // at endTime is not returned even though it ends later.
        if (timeEntriesList.size() > 0 && !timeEntriesList.get(0).getTimeStartEvent().equals(endTime)) {  // If there is any entry after this time return value or return null
            return timeEntriesList.get(0);
        }
        return null;

    }

    public static TimeEntries previousEntryByTime(Context context, long starttime) {
        // start time less than the given time will be condition for query .
        List<TimeEntries> timeEntriesList = getTimeEntriesDao(context).queryBuilder().where(TimeEntriesDao.Properties.TimeStartEvent.lt(starttime)).orderDesc(TimeEntriesDao.Properties.TimeStartEvent).limit(1).list();
        if (timeEntriesList.size() > 0 && !timeEntriesList.get(0).getTimeStartEvent().equals(starttime)) {  // If there is any entry before this time return value or return null
            return timeEntriesList.get(0);
        }
        return null;

    }

    /**
     * Delete the Time Entry list
     *
     * @param context
     * @param id
     */
    public static void deleteTimeEntryWithItemId(Context context, long id) {

        QueryBuilder<TimeEntries> queryBuilder = getTimeEntriesDao(context).queryBuilder();
        queryBuilder.where(TimeEntriesDao.Properties.Item_id.eq(id));
        List<TimeEntries> deleteEntries = queryBuilder.list();
        // Tag links are removed one entry at a time outside the transaction, and then all the
        // entries are removed in a single transaction. An empty match deletes nothing.
        for (int i = 0; i < deleteEntries.size(); i++) {
            //  delete all the tags related with this entry before delete this entry .
            TagTimeEntriesHelper.deleteTagEntryWithTimeId(context, deleteEntries.get(i).getTime_id());
        }

        getTimeEntriesDao(context).deleteInTx(deleteEntries);
    }

    /**
     * Delete the Time Entry list
     *
     * @param context
     * @param id
     */
    public static void deleteTimeEntryWithCateIdId(Context context, long id) {

        QueryBuilder<TimeEntries> queryBuilder = getTimeEntriesDao(context).queryBuilder();
        queryBuilder.where(TimeEntriesDao.Properties.Cat_id.eq(id));
        List<TimeEntries> deleteEntries = queryBuilder.list();
        // This follows the same order as the item-based delete: links first, then the entries in
        // one transaction.
        for (int i = 0; i < deleteEntries.size(); i++) {
            //  delete all the tags related with this entry before delete this entry .
            TagTimeEntriesHelper.deleteTagEntryWithTimeId(context, deleteEntries.get(i).getTime_id());
        }
        getTimeEntriesDao(context).deleteInTx(deleteEntries);
    }

    /**
     * Get List of the time records or the Entries list
     *
     * @param context
     * @return
     */
    public static List<TimeEntries> getAllTimeEntries(Context context) {
        return getTimeEntriesDao(context).loadAll();
    }

    /**
     * Get last record id from the last record
     *
     * @param context
     * @return
     */

    public static long getLastRecordId(Context context) {
        long id = -1;
        // The highest time id is taken, not the latest start. An empty table gives -1.
        List<TimeEntries> timeEntriesList = getTimeEntriesDao(context).queryBuilder().orderDesc(TimeEntriesDao.Properties.Time_id).limit(1).list();
        if (timeEntriesList.size() > 0) {
            TimeEntries lastItem = timeEntriesList.get(0);
            id = lastItem.getTime_id();
        }
        return id;
    }


    /**
     * Get all the time entries whose start time lies between the two times.
     *
     * @param context Application context
     * @param mStart  Start of the range
     * @param mEnd    End of the range
     * @return List of time entries objects
     */
    public static List<TimeEntries> getTimeEntriesBetween(Context context, long mStart, long mEnd) {

        // BETWEEN includes both bounds. The results are sorted newest start first.
        List<TimeEntries> timeEntriesList = getTimeEntriesDao(context).queryBuilder().where(TimeEntriesDao.Properties.TimeStartEvent.between(mStart, mEnd)).orderDesc(TimeEntriesDao.Properties.TimeStartEvent).build().list();
        return timeEntriesList;
    }

    /**
     * @param context             Application context
     * @param groupBy             Column by which the output data is ordered.
     * @param notTracked          Untracked category name
     * @param notIncludeUntracked Excludes entries of the untracked category
     * @param showNotSelected     Shows the data of the not selected items or categories instead of the selected ones
     * @param selectedCategory    Selected categories
     * @param selectedItem        Selected items
     * @param mStart
     * @param mEnd
     * @param type                Item or category query
     * @return List of matching time entries
     */
    public static List<TimeEntries> getEntriesGroupByItemOrCategory(Context context, String groupBy, String notTracked, boolean notIncludeUntracked, boolean showNotSelected, List<Category> selectedCategory, List<Item> selectedItem, long mStart, long mEnd, int type) {
        StringBuilder queryString = new StringBuilder();
        queryString.append("  LEFT JOIN CATEGORY C ON T." + TimeEntriesDao.Properties.Cat_id.columnName + " = C." + CategoryDao.Properties._id.columnName);
        if (type == AnalyzePieFragment.TYPE_ITEM) {
            queryString.append("  LEFT JOIN ITEM I ON T." + TimeEntriesDao.Properties.Item_id.columnName + " = I." + ItemDao.Properties._id.columnName);
        } // The item table is only joined for item queries

        if (type == AnalyzePieFragment.TYPE_ITEM) {
            queryString.append(getWhereItemQuery(selectedItem, notIncludeUntracked, showNotSelected, notTracked, mStart, mEnd));
        } else {
            queryString.append(getWhereCategoryQuery(selectedCategory, notIncludeUntracked, showNotSelected, notTracked, mStart, mEnd));
        }
        // The groupBy text goes into ORDER BY unchanged, so it must be a valid expression over the
        // joined tables. For category queries it must not refer to I, which is only joined for
        // item queries.
        queryString.append(" ORDER BY " + groupBy + " ");

        // The full query text is logged at error level on every call.
        Log.e("query", queryString.toString());
        return getTimeEntriesDao(context).queryRaw(queryString.toString());
    }

    static String getWhereItemQuery(List<Item> selectedItems, boolean notIncludeUntracked, boolean showNotSel, String untracked, long mStart, long mEnd) {
        StringBuilder sb = new StringBuilder();
        // An empty selection ignores both flags and returns every entry whose start is in the
        // range, including the untracked category.
        if (selectedItems.size() > 0) {
            if (notIncludeUntracked) {
                // Query which should be queried  :  all item other than the selected items which are not "untracked" category
                sb.append(" where C." + CategoryDao.Properties.CategoryName.columnName + " <> '" + escapeSql(untracked) + "' ");
                if (showNotSel) {
                    for (int i = 0; i < selectedItems.size(); i++) {
                        // An entry whose item id is NULL fails every <> test, so entries without
                        // an item are left out of the not-selected result.
                        sb.append(" AND T." + TimeEntriesDao.Properties.Item_id.columnName + " <> '" + selectedItems.get(i).get_id() + "' ");
                    }
                    sb.append(" AND T." + TimeEntriesDao.Properties.TimeStartEvent.columnName + " BETWEEN '" + mStart + "' AND '" + mEnd + "' ");
                } else {
                    // Query which should be queried  :   selected items which are not "untracked" category
                    for (int i = 0; i < selectedItems.size(); i++) {
                        if (i == 0) {
                            // The OR list is opened with a bracket so that the range test after it
                            // applies to every selected id. It is closed by the ") AND" that
                            // appends the range.
                            sb.append(" AND ( T." + TimeEntriesDao.Properties.Item_id.columnName + " = '" + selectedItems.get(i).get_id() + "' ");
                        } else {
                            sb.append(" OR T." + TimeEntriesDao.Properties.Item_id.columnName + " = '" + selectedItems.get(i).get_id() + "' ");
                        }
                    }
                    sb.append(" ) AND T." + TimeEntriesDao.Properties.TimeStartEvent.columnName + " BETWEEN '" + mStart + "' AND '" + mEnd + "' ");
                }
            } else {
                if (showNotSel) {
                    // Query which should be queried :  all item other than selected items
                    sb.append(" where ");
                    for (int i = 0; i < selectedItems.size(); i++) {
                        if (i == 0) {
                            sb.append("  T." + TimeEntriesDao.Properties.Item_id.columnName + " <> '" + selectedItems.get(i).get_id() + "' ");
                        } else {
                            sb.append(" AND T." + TimeEntriesDao.Properties.Item_id.columnName + " <> '" + selectedItems.get(i).get_id() + "' ");
                        }
                    }
                    sb.append(" AND T." + TimeEntriesDao.Properties.TimeStartEvent.columnName + " BETWEEN '" + mStart + "' AND '" + mEnd + "' ");
                } else {
                    // Query which should be queried  :  selected items
                    sb.append(" where ");
                    for (int i = 0; i < selectedItems.size(); i++) {
                        if (i == 0) {
                            sb.append(" ( T." + TimeEntriesDao.Properties.Item_id.columnName + " = '" + selectedItems.get(i).get_id() + "' ");
                        } else {
                            sb.append(" OR T." + TimeEntriesDao.Properties.Item_id.columnName + " = '" + selectedItems.get(i).get_id() + "' ");
                        }
                    }
                    sb.append(" ) AND T." + TimeEntriesDao.Properties.TimeStartEvent.columnName + " BETWEEN '" + mStart + "' AND '" + mEnd + "' ");
                }
            }
        } else {
            //   Query which should be queried  : All entries in the range
            sb.append(" where  T." + TimeEntriesDao.Properties.TimeStartEvent.columnName + " BETWEEN '" + mStart + "' AND '" + mEnd + "' ");
        }
        return sb.toString();
    }

    static String getWhereCategoryQuery(List<Category> selectedCategories, boolean notIncludeUntracked, boolean showNotSel, String untracked, long mStart, long mEnd) {
        StringBuilder sb = new StringBuilder();
        if (selectedCategories.size() > 0) {
            if (notIncludeUntracked) {
                // Query which should be queried  :  All category other than the selected category which are not "untracked" category
                sb.append(" where C." + CategoryDao.Properties.CategoryName.columnName + " <> '" + escapeSql(untracked) + "' ");
                if (showNotSel) {
                    for (int i = 0; i < selectedCategories.size(); i++) {
                        sb.append(" AND T." + TimeEntriesDao.Properties.Cat_id.columnName + " <> '" + selectedCategories.get(i).get_id() + "' ");
                    }
                    sb.append(" AND T." + TimeEntriesDao.Properties.TimeStartEvent.columnName + " BETWEEN '" + mStart + "' AND '" + mEnd + "' ");
                } else {
                    // Query which should be queried  :   selected category which are not "untracked" category
                    for (int i = 0; i < selectedCategories.size(); i++) {
                        if (i == 0) {
                            // The bracket keeps the ORs together so that the time range binds to
                            // the whole group. It is closed before the range.
                            sb.append(" AND ( T." + TimeEntriesDao.Properties.Cat_id.columnName + " = '" + selectedCategories.get(i).get_id() + "' ");
                        } else {
                            sb.append(" OR T." + TimeEntriesDao.Properties.Cat_id.columnName + " = '" + selectedCategories.get(i).get_id() + "' ");
                        }
                    }
                    sb.append(" ) AND T." + TimeEntriesDao.Properties.TimeStartEvent.columnName + " BETWEEN '" + mStart + "' AND '" + mEnd + "' ");
                }
            } else {
                if (showNotSel) {
                    // Query which should be queried :  all category other than selected category
                    sb.append(" where ");
                    for (int i = 0; i < selectedCategories.size(); i++) {
                        if (i == 0) {
                            sb.append("  T." + TimeEntriesDao.Properties.Cat_id.columnName + " <> '" + selectedCategories.get(i).get_id() + "' ");
                        } else {
                            sb.append(" AND T." + TimeEntriesDao.Properties.Cat_id.columnName + " <> '" + selectedCategories.get(i).get_id() + "' ");
                        }
                    }
                    sb.append(" AND T." + TimeEntriesDao.Properties.TimeStartEvent.columnName + " BETWEEN '" + mStart + "' AND '" + mEnd + "' ");
                } else {
                    // Query which should be queried  :  selected category
                    sb.append(" where ");
                    for (int i = 0; i < selectedCategories.size(); i++) {
                        if (i == 0) {
                            sb.append(" ( T." + TimeEntriesDao.Properties.Cat_id.columnName + " = '" + selectedCategories.get(i).get_id() + "' ");
                        } else {
                            sb.append(" OR T." + TimeEntriesDao.Properties.Cat_id.columnName + " = '" + selectedCategories.get(i).get_id() + "' ");
                        }
                    }
                    sb.append(" ) AND T." + TimeEntriesDao.Properties.TimeStartEvent.columnName + " BETWEEN '" + mStart + "' AND '" + mEnd + "' ");
                }
            }
        } else {
            //   Query which should be queried  : All entries in the range
            sb.append(" where  T." + TimeEntriesDao.Properties.TimeStartEvent.columnName + " BETWEEN '" + mStart + "' AND '" + mEnd + "' ");
        }
        return sb.toString();
    }

    public static List<TimeEntries> getSearchResultBetween(Context context, String searchText, long mStart, long mEnd, Category category, Item item, List<String> tagStrings, String metaTag) {
        StringBuilder queryString = new StringBuilder();
        queryString.append(" LEFT JOIN CATEGORY C ON T." + TimeEntriesDao.Properties.Cat_id.columnName + " = C." + CategoryDao.Properties._id.columnName +
                " LEFT JOIN TAGS_FOR_TIME_ENTRY TT ON T." + TimeEntriesDao.Properties.Time_id.columnName + " = TT." + TagsForTimeEntryDao.Properties.Time_entry_id.columnName +
                " LEFT JOIN ITEM I ON T." + TimeEntriesDao.Properties.Item_id.columnName + " = I." + ItemDao.Properties._id.columnName);

        // WHERE is only written when at least one filter will follow. Each filter below is joined
        // to the ones before it with OR, so an entry matching any single filter is returned.
        if ((category != null || item != null || metaTag != null || mStart != 0 || (searchText != null && !searchText.isEmpty()) || (tagStrings != null && tagStrings.size() > 0))) { // If atleast one filter needed where statement should be added in query
            queryString.append(" WHERE ");
        }
        if (category != null) {
            queryString.append("T." + TimeEntriesDao.Properties.Cat_id.columnName + " = '" + category.get_id() + "' ");
        }
        if (metaTag != null) {  // Meta tag is joined with OR
            if (category != null) {
                queryString.append(" OR ");
            }
            queryString.append("T." + TimeEntriesDao.Properties.Meta_Tag.columnName + " = '" + escapeSql(metaTag) + "' ");
        }
        if (item != null) {
            if (category != null || metaTag != null) {
                queryString.append(" OR ");
            }
            queryString.append("T." + TimeEntriesDao.Properties.Item_id.columnName + " = '" + item.get_id() + "' ");
        }
        // A start of 0 turns the range filter off. When it is used, the range is inclusive at both
        // ends.
        if (mStart != 0) {
            if (category != null || item != null || metaTag != null) {
                queryString.append(" OR ");
            }
            queryString.append("T." + TimeEntriesDao.Properties.TimeStartEvent.columnName + " BETWEEN '" + mStart + "' AND '" + mEnd + "' ");
        }
        if (searchText != null && !searchText.isEmpty()) {
            if (category != null || item != null || metaTag != null || mStart != 0) {
                queryString.append(" OR ");
            }
            // Only quotes are doubled, so a % or _ in the search text still acts as a LIKE
            // wildcard.
            queryString.append("  T." + TimeEntriesDao.Properties.TimeDetails.columnName + "  LIKE '%" + escapeSql(searchText) + "%' OR " +
                    "  C." + CategoryDao.Properties.CategoryName.columnName + "  LIKE '%" + escapeSql(searchText) + "%' OR " +
                    "  I." + ItemDao.Properties.ItemName.columnName + " LIKE '%" + escapeSql(searchText) + "%'OR " +
                    "  T." + TimeEntriesDao.Properties.Meta_Tag.columnName + " LIKE '%" + escapeSql(searchText) + "%'");
        }
        if ((tagStrings != null && tagStrings.size() > 0) || (searchText != null && !searchText.isEmpty())) {
            // A non-empty search text has already written its own conditions above, so an OR is
            // needed even without other filters.
            if (category != null || metaTag != null || item != null || mStart != 0 || (searchText != null && !searchText.isEmpty())) {    // Tag conditions are joined with OR to the previous conditions
                queryString.append(" OR ");
            }

            // One row comes out per joined tag link, so the EXISTS test is made per link and
            // matches when any single tag of the entry matches.
            queryString.append(" EXISTS  ( SELECT TAG." + TagDao.Properties._id.columnName +
                    " , TAG." + TagDao.Properties.TagName.columnName +
                    " FROM TAG WHERE TT." + TagsForTimeEntryDao.Properties.Tag_id.columnName + " = TAG." + TagDao.Properties._id.columnName + tagLikeString(tagStrings, searchText) + " COLLATE NOCASE ) ");
        }

        // Grouping by time id collapses the duplicate rows produced by the tag and item joins into
        // one row per entry.
        queryString.append(" GROUP BY T." + TimeEntriesDao.Properties.Time_id.columnName + " ORDER BY T." + TimeEntriesDao.Properties.TimeStartEvent.columnName + " DESC ");

        return getTimeEntriesDao(context).queryRaw(queryString.toString());
    }

    static String tagLikeString(List<String> tagStrings, String searchText) {
        StringBuilder stringBuilder = new StringBuilder();
        if (tagStrings != null && tagStrings.size() > 0) {
            stringBuilder.append(" AND ( ");
            for (int i = 0; i < tagStrings.size(); i++) {
                if (i > 0)
                    stringBuilder.append(" OR ");
                stringBuilder.append("TAG." + TagDao.Properties.TagName.columnName + " LIKE '%" + escapeSql(tagStrings.get(i)) + "%' ");
            }
        } else {
            // Without tag strings, a fixed pattern still opens the bracket group, so the
            // search-text condition below can follow with OR.
            stringBuilder.append(" AND ( TAG." + TagDao.Properties.TagName.columnName + " LIKE '%null%' ");
        }
        if (searchText != null && searchText.length() > 0) {
            stringBuilder.append(" OR ");
            if (stringBuilder.length() == 0) { // this condition added for check is it need to add AND with query or not.
                stringBuilder.append(" AND ( ");
            }
            stringBuilder.append("TAG." + TagDao.Properties.TagName.columnName + " LIKE '%" + escapeSql(searchText) + "%' ");

        }

        // Both branches above open a bracket, so the closing bracket is always needed here.
        if (stringBuilder.length() > 0) {  // Close the bracket opened above
            stringBuilder.append(" ) ");
        }

        return stringBuilder.toString();
    }

    // Doubles single quotes so the value stays inside its SQL string literal
    private static String escapeSql(String value) {
        // A null value becomes the four-letter text "null" rather than an SQL NULL.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Return last record
     * or else null
     *
     * @param context
     * @return
     */
    public static TimeEntries getLastRecord(Context context) {
        // "Last" means the latest start time, which can differ from the highest id.
        List<TimeEntries> timeEntriesList = getTimeEntriesDao(context).queryBuilder().orderDesc(TimeEntriesDao.Properties.TimeStartEvent).limit(1).list();
        TimeEntries lastTime = null;
        if (timeEntriesList.size() > 0) {
            lastTime = timeEntriesList.get(0); // Get the last record
        }
        return lastTime;
    }

    /**
     * Return record has highest end time
     * or else null
     *
     * @param context
     * @return
     */
    public static TimeEntries getRecordHasHighestEndTime(Context context) {
        // When start order and end order differ, this can return a different entry from
        // getLastRecord.
        List<TimeEntries> timeEntriesList = getTimeEntriesDao(context).queryBuilder().orderDesc(TimeEntriesDao.Properties.TimeEndEvent).limit(1).list();
        TimeEntries lastTime = null;
        if (timeEntriesList.size() > 0) {
            lastTime = timeEntriesList.get(0); // Get the last record
        }
        return lastTime;
    }

    /**
     * Get list of time entries whose start and end times both lie within the given entry's range.
     *
     * @param context
     * @param timeEntries Time entry giving the range.
     * @return
     */
    public static List<TimeEntries> overLapConditionBetween(Context context, TimeEntries timeEntries) {

        // Both start and end must lie inside the entry's range, with inclusive bounds, so entries
        // that only partly overlap it are not returned. The given entry itself is included when it
        // is stored.
        return getTimeEntriesDao(context).queryBuilder().where(TimeEntriesDao.Properties.TimeStartEvent.between(timeEntries.getTimeStartEvent(), timeEntries.getTimeEndEvent()),
                TimeEntriesDao.Properties.TimeEndEvent.between(timeEntries.getTimeStartEvent(), timeEntries.getTimeEndEvent())).orderDesc(TimeEntriesDao.Properties.TimeStartEvent).build().list();
    }

    /**
     * Get time entries for the particular id
     *
     * @param context
     * @param id
     * @return
     */
    public static TimeEntries getTimeEntriesForId(Context context, long id) {
        // Returns null when no row has this id.
        return getTimeEntriesDao(context).load(id);
    }

    /**
     * Get time entries for the particular category id
     *
     * @param context
     * @param id
     * @return
     */
    public static List<TimeEntries> getTimeEntriesForCategoryId(Context context, long id) {
        return getTimeEntriesDao(context).queryBuilder().where(TimeEntriesDao.Properties.Cat_id.eq(id)).build().list();
    }

    /**
     * Get time entries for the particular item id
     *
     * @param context
     * @param id
     * @return
     */
    public static List<TimeEntries> getTimeEntriesForItemId(Context context, long id) {
        return getTimeEntriesDao(context).queryBuilder().where(TimeEntriesDao.Properties.Item_id.eq(id)).build().list();
    }

    public static List<TimeEntries> getTimeEntriesForItemIdUniqueDetails(Context context, long id) {
        // This runs the same query as getTimeEntriesForItemId, with no filtering of the details.
        return getTimeEntriesDao(context).queryBuilder().where(TimeEntriesDao.Properties.Item_id.eq(id)).build().list();
    }

    /**
     * Get time entries object to work with the database
     *
     * @param context
     * @return
     */
    public static TimeEntriesDao getTimeEntriesDao(Context context) {
        // Get Greendao session object to call the Dao object
        return ((AppTimeTracker) context.getApplicationContext()).getDaoSession().getTimeEntriesDao();
    }

    /**
     * Check for entry wants to create has the values same as last values or not
     * if same values already exist return true else return false or new values doesnt exist return false
     *
     * @param context
     * @param newEntries new entries want to insert
     * @param lastEntry  last entries greatest id or start time
     * @param tags       To verify tag of the new entries
     * @return returns the entry wants to add is exist previously or not
     */
    public static boolean entriesCompare(Context context, TimeEntries newEntries, TimeEntries lastEntry, HashMap<Integer, Tag> tags) {
        boolean match = true;
        // With no previous entry there is nothing to repeat, so the result is false.
        if (lastEntry == null) {
            return false;
        }
        ArrayList<Tag> arList;
        // An entry without a category id never matches, even if the previous entry also has none.
        if (newEntries.getCat_id() == null || !newEntries.getCat_id().equals(lastEntry.getCat_id())) { // if cat id doesnt exist or not same already
            return false;
        }

        if (newEntries.getItem_id() != null && lastEntry.getItem_id() == null || newEntries.getItem_id() == null && lastEntry.getItem_id() != null)
            return false;

        // When both item ids are null the entries match on category alone, and tags are not
        // compared.
        if (newEntries.getItem_id() == null) {
            return match;
        }
        // item id is not null now
        if (!newEntries.getItem_id().equals(lastEntry.getItem_id())) { // if item ids are not same
            return false;
        }
        // Here item ids will be equal
        List<?> lastTags = TagTimeEntriesHelper.getTagsTimeEntriesForTimeId(context,
                lastEntry.getTime_id());
        if (tags == null && lastTags != null || tags != null && lastTags == null) { // If any one have tag value and other one dont have return false
            return false;
        }
        if (tags == null) {
            return match;
        }
        // When the counts differ there is no match. An empty map with no stored tags passes this
        // check and then matches.
        if (tags.keySet().size() != lastTags.size()) { //  tag size is not equal return false;
            return false;
        }
        //  Both has tag value so get tag list
        match = true;
        arList = new ArrayList<>();
        for (Map.Entry<Integer, Tag> map : tags.entrySet()) {
            arList.add(map.getValue());
        }

        // check two array tag match correctly.
        ArrayList<Long> tagIds = new ArrayList<>(), lasttagIds = new ArrayList<>();
        for (int i = 0; i < tags.size(); i++) {
            // This reads the entry's cached tag link list, not the list counted above. That list
            // must hold at least as many elements as the map, or get throws.
            lasttagIds.add(lastEntry.getTagsForTimeEntryList().get(i).getTag_id());
            tagIds.add(arList.get(i).get_id());
        }
        // The tags come from a HashMap with arbitrary iteration order, so both id lists are sorted
        // before they are compared; the order of the tags does not matter.
        Collections.sort(tagIds);
        Collections.sort(lasttagIds);
        if (!tagIds.equals(lasttagIds)) {
            match = false;
        }
        return match;
    }

    /**
     * Compare the meta tags of two entries
     *
     * @param entries
     * @param lastEntry
     * @return returns the meta tag of the entries wants to add is same as previous existing or not
     */
    public static boolean compareMeta(TimeEntries entries, TimeEntries lastEntry) {
        boolean match = true;

        // This is null-safe equality: two null meta tags match, and one null against a non-null
        // value does not. lastEntry must not be null.
        if (entries.getMeta_Tag() != null && lastEntry.getMeta_Tag() == null || entries.getMeta_Tag() == null && lastEntry.getMeta_Tag() != null) {
            match = false;
        } else if (entries.getMeta_Tag() != null && !entries.getMeta_Tag().equals(lastEntry.getMeta_Tag())) {
            match = false;
        }
        return match;
    }

    /**
     * Compare the details of two entries
     *
     * @param entries
     * @param lastEntry
     * @return returns the details of the entries wants to add is same as previous existing or not
     */
    public static boolean compareDetail(TimeEntries entries, TimeEntries lastEntry) {
        boolean match = true;
        // The same null-safe rule as for meta tags applies here: both null counts as equal.
        if (entries.getTimeDetails() != null && lastEntry.getTimeDetails() == null || entries.getTimeDetails() == null && lastEntry.getTimeDetails() != null) {
            match = false;
        } else if (entries.getTimeDetails() != null && !entries.getTimeDetails().equals(lastEntry.getTimeDetails())) {
            match = false;
        }
        return match;
    }
}
