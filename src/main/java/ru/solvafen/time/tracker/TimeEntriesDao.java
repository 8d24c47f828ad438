/*
 * Maps TimeEntries objects to the TIME_ENTRIES SQLite table for greenDAO's AbstractDao base. It
 * creates and drops the table, binds entity fields to statement parameters, reads rows back into
 * entities and writes generated keys back after inserts. Properties, createTable, bindValues
 * (index plus one) and readEntity (cursor offset) all share one column order, so all four must
 * change together. Besides cached per-parent queries for the category and item relations, it
 * offers deep loading that joins CATEGORY and ITEM in one SELECT and hands each block of columns
 * to the matching DAO. Deep loading and entity attachment rely on the DaoSession given to the
 * two-argument constructor.
 */
package ru.solvafen.time.tracker;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/** 
 * DAO for table TIME_ENTRIES.
*/
public class TimeEntriesDao extends AbstractDao<TimeEntries, Long> {

    public static final String TABLENAME = "TIME_ENTRIES";

    /**
     * Properties of entity TimeEntries.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column position used by readEntity and bindValues; true marks
         * time_id as the primary key.
         */
        public final static Property Time_id = new Property(0, Long.class, "time_id", true, "TIME_ID");
        public final static Property Cat_id = new Property(1, Long.class, "cat_id", false, "CAT_ID");
        public final static Property Item_id = new Property(2, Long.class, "item_id", false, "ITEM_ID");
        public final static Property TimeDetails = new Property(3, String.class, "timeDetails", false, "TIME_DETAILS");
        public final static Property TimeElapsed = new Property(4, Long.class, "timeElapsed", false, "TIME_ELAPSED");
        public final static Property TimeStartEvent = new Property(5, Long.class, "timeStartEvent", false, "TIME_START_EVENT");
        public final static Property TimeEndEvent = new Property(6, Long.class, "timeEndEvent", false, "TIME_END_EVENT");
        public final static Property CreatedAt = new Property(7, Long.class, "createdAt", false, "CREATED_AT");
        public final static Property UpdateAt = new Property(8, Long.class, "updateAt", false, "UPDATE_AT");
        public final static Property TimeZone = new Property(9, String.class, "timeZone", false, "TIME_ZONE");
        /**
         * The column name is META__TAG, with two underscores, matching createTable.
         */
        public final static Property Meta_Tag = new Property(10, String.class, "meta_Tag", false, "META__TAG");
    };

    /**
     * Null when the one-argument constructor is used. getSelectDeep, loadCurrentDeep and
     * attachEntity all read it.
     */
    private DaoSession daoSession;

    /**
     * Built on first use and reused for every later lookup by category; item_TimeEntriesListQuery
     * does the same for items.
     */
    private Query<TimeEntries> category_TimeEntriesListQuery;
    private Query<TimeEntries> item_TimeEntriesListQuery;

    public TimeEntriesDao(DaoConfig config) {
        super(config);
    }
    
    public TimeEntriesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so it does
        // nothing on an existing table instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'TIME_ENTRIES' (" + //
                "'TIME_ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: time_id
                "'CAT_ID' INTEGER," + // 1: cat_id
                "'ITEM_ID' INTEGER," + // 2: item_id
                "'TIME_DETAILS' TEXT," + // 3: timeDetails
                "'TIME_ELAPSED' INTEGER," + // 4: timeElapsed
                "'TIME_START_EVENT' INTEGER," + // 5: timeStartEvent
                "'TIME_END_EVENT' INTEGER," + // 6: timeEndEvent
                "'CREATED_AT' INTEGER," + // 7: createdAt
                "'UPDATE_AT' INTEGER," + // 8: updateAt
                "'TIME_ZONE' TEXT," + // 9: timeZone
                "'META__TAG' TEXT);"); // 10: meta_Tag
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TIME_ENTRIES'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TimeEntries entity) {
        // Clearing first matters because a null field skips its bind. Without it, that parameter
        // could keep the previous entity's value instead of being NULL.
        stmt.clearBindings();
 
        Long time_id = entity.getTime_id();
        // A null time_id leaves parameter 1 unbound, so the AUTOINCREMENT column assigns the key
        // on insert, and updateKeyAfterInsert copies it back.
        if (time_id != null) {
            stmt.bindLong(1, time_id);
        }
 
        Long cat_id = entity.getCat_id();
        if (cat_id != null) {
            stmt.bindLong(2, cat_id);
        }
 
        Long item_id = entity.getItem_id();
        if (item_id != null) {
            stmt.bindLong(3, item_id);
        }
 
        String timeDetails = entity.getTimeDetails();
        if (timeDetails != null) {
            stmt.bindString(4, timeDetails);
        }
 
        Long timeElapsed = entity.getTimeElapsed();
        if (timeElapsed != null) {
            stmt.bindLong(5, timeElapsed);
        }
 
        Long timeStartEvent = entity.getTimeStartEvent();
        if (timeStartEvent != null) {
            stmt.bindLong(6, timeStartEvent);
        }
 
        Long timeEndEvent = entity.getTimeEndEvent();
        if (timeEndEvent != null) {
            stmt.bindLong(7, timeEndEvent);
        }
 
        Long createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindLong(8, createdAt);
        }
 
        Long updateAt = entity.getUpdateAt();
        if (updateAt != null) {
            stmt.bindLong(9, updateAt);
        }
 
        String timeZone = entity.getTimeZone();
        if (timeZone != null) {
            stmt.bindString(10, timeZone);
        }
 
        String meta_Tag = entity.getMeta_Tag();
        if (meta_Tag != null) {
            stmt.bindString(11, meta_Tag);
        }
    }

    @Override
    protected void attachEntity(TimeEntries entity) {
        super.attachEntity(entity);
        // Gives the entity the session it needs for lazy relations and for delete, update and
        // refresh.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, so offset + 0 is TIME_ID.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TimeEntries readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its Properties position, and SQL NULL becomes Java
        // null rather than 0 or an empty string.
        TimeEntries entity = new TimeEntries( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // time_id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // cat_id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // item_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // timeDetails
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // timeElapsed
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // timeStartEvent
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // timeEndEvent
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // createdAt
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // updateAt
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // timeZone
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // meta_Tag
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TimeEntries entity, int offset) {
        // Overwrites every mapped field of an existing object in place. Cached relation objects
        // stay, but getCategory and getItem reload if the new key differs from the cached one.
        entity.setTime_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCat_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setItem_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setTimeDetails(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTimeElapsed(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setTimeStartEvent(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setTimeEndEvent(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setCreatedAt(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setUpdateAt(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setTimeZone(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMeta_Tag(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TimeEntries entity, long rowId) {
        // For an INTEGER PRIMARY KEY column, SQLite's row id is the key itself, so it is stored
        // straight into time_id.
        entity.setTime_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TimeEntries entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getTime_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "timeEntriesList" to-many relationship of Category. */
    public List<TimeEntries> _queryCategory_TimeEntriesList(Long cat_id) {
        synchronized (this) {
            // Built once under the DAO lock, with a null placeholder as its single WHERE
            // parameter; later calls only reuse it.
            if (category_TimeEntriesListQuery == null) {
                QueryBuilder<TimeEntries> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Cat_id.eq(null));
                category_TimeEntriesListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a copy bound to the calling thread, so setting parameter 0 does
        // not disturb other threads using the same query.
        Query<TimeEntries> query = category_TimeEntriesListQuery.forCurrentThread();
        query.setParameter(0, cat_id);
        return query.list();
    }

    /** Internal query to resolve the "timeEntriesList" to-many relationship of Item. */
    public List<TimeEntries> _queryItem_TimeEntriesList(Long item_id) {
        synchronized (this) {
            // Same caching pattern as the category query, filtering on ITEM_ID.
            if (item_TimeEntriesListQuery == null) {
                QueryBuilder<TimeEntries> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Item_id.eq(null));
                item_TimeEntriesListQuery = queryBuilder.build();
            }
        }
        Query<TimeEntries> query = item_TimeEntriesListQuery.forCurrentThread();
        query.setParameter(0, item_id);
        return query.list();
    }

    private String selectDeep;

    protected String getSelectDeep() {
        // Built once and cached. The trailing space lets callers append "WHERE ..." directly.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Columns come in the order T (this table), T0 (category), T1 (item), and
            // loadCurrentDeep relies on that order when splitting a row.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getCategoryDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getItemDao().getAllColumns());
            builder.append(" FROM TIME_ENTRIES T");
            // LEFT JOIN keeps time entries with no matching category or item; the joined columns
            // are NULL for those rows.
            builder.append(" LEFT JOIN CATEGORY T0 ON T.'CAT_ID'=T0.'_ID'");
            builder.append(" LEFT JOIN ITEM T1 ON T.'ITEM_ID'=T1.'_ID'");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected TimeEntries loadCurrentDeep(Cursor cursor, boolean lock) {
        TimeEntries entity = loadCurrent(cursor, 0, lock);
        // Category columns start right after the 11 TIME_ENTRIES columns, and item columns follow
        // the category's.
        int offset = getAllColumns().length;

        Category category = loadCurrentOther(daoSession.getCategoryDao(), cursor, offset);
        // setCategory stores the loaded object and its id and marks it resolved, so getCategory
        // will not query again.
        entity.setCategory(category);
        offset += daoSession.getCategoryDao().getAllColumns().length;

        Item item = loadCurrentOther(daoSession.getItemDao(), cursor, offset);
        entity.setItem(item);

        return entity;    
    }

    public TimeEntries loadDeep(Long key) {
        // Fails for entities whose key spans more than one column. A null key returns null without
        // running a query.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Adds an equality test on T's primary key column with a placeholder, bound below to the
        // key as text.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null. A second row is an error, because a primary key lookup must match
            // at most one row.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes true so the load takes the identity scope lock itself; loadAllDeepFromCursor
            // passes false because it already holds that lock.
            return loadCurrentDeep(cursor, true);
        } finally {
            // Closed in finally, so the cursor is released on every return and on the exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new TimeEntries objects. */
    public List<TimeEntries> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<TimeEntries> list = new ArrayList<TimeEntries>(count);
        
        // An empty cursor yields an empty list without touching the identity scope.
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch and sized for count entries,
            // rather than locked for each row.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    // Unlocked in finally, so an exception while reading a row does not leave the
                    // scope locked.
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<TimeEntries> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<TimeEntries> queryDeep(String where, String... selectionArg) {
        // where is appended unchanged after the deep SELECT, so it must begin with a clause such
        // as WHERE and name columns through the T, T0 and T1 aliases. The cursor is closed once
        // all rows are read.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
