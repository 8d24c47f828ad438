/*
 * Maps TagsForTimeEntry link rows to the TAGS_FOR_TIME_ENTRY table for the greenDAO base class. It
 * gives each attached entity its DaoSession so that getTag can load tags. bindValues writes
 * parameters 1 to 6, and readEntity and readKey read cursor columns offset+0 to offset+5, all in
 * the createTable order. It also returns the links of one time entry through a query that is
 * compiled once and rerun with a new parameter on each call.
 */
package ru.solvafen.time.tracker;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table TAGS_FOR_TIME_ENTRY.
*/
public class TagsForTimeEntryDao extends AbstractDao<TagsForTimeEntry, Long> {

    public static final String TABLENAME = "TAGS_FOR_TIME_ENTRY";

    /**
     * Properties of entity TagsForTimeEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the cursor column index relative to the offset, and the ordinal plus one
         * is the parameter index in bindValues; ordinal 0 is the primary key.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_ID");
        public final static Property Time_entry_id = new Property(1, Long.class, "time_entry_id", false, "TIME_ENTRY_ID");
        public final static Property Tag_id = new Property(2, Long.class, "tag_id", false, "TAG_ID");
        public final static Property CreatedAt = new Property(3, Long.class, "createdAt", false, "CREATED_AT");
        public final static Property UpdateAt = new Property(4, Long.class, "updateAt", false, "UPDATE_AT");
        public final static Property IsPermanentDeleted = new Property(5, boolean.class, "isPermanentDeleted", false, "IS_PERMANENT_DELETED");
    };

    /**
     * Stays null with the config-only constructor; entities attached then get no session, and
     * their getTag throws DaoException.
     */
    private DaoSession daoSession;

    /**
     * Built on the first list request and then shared by all later calls; creation is guarded by
     * this DAO's monitor.
     */
    private Query<TagsForTimeEntry> timeEntries_TagsForTimeEntryListQuery;

    public TagsForTimeEntryDao(DaoConfig config) {
        super(config);
    }
    
    public TagsForTimeEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order fixes the indexes in bindValues and readEntity; AUTOINCREMENT keeps new ids
        // from repeating those of earlier rows.
        db.execSQL("CREATE TABLE " + constraint + "'TAGS_FOR_TIME_ENTRY' (" + //
                "'_ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "'TIME_ENTRY_ID' INTEGER," + // 1: time_entry_id
                "'TAG_ID' INTEGER," + // 2: tag_id
                "'CREATED_AT' INTEGER," + // 3: createdAt
                "'UPDATE_AT' INTEGER," + // 4: updateAt
                "'IS_PERMANENT_DELETED' INTEGER NOT NULL);"); // 5: isPermanentDeleted
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // IF EXISTS makes dropping a missing table a no-op instead of an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TAGS_FOR_TIME_ENTRY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TagsForTimeEntry entity) {
        // Clearing first makes each skipped parameter NULL rather than a value bound for an
        // earlier entity.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        // A null id stays unbound, so SQLite assigns the id on insert.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        Long time_entry_id = entity.getTime_entry_id();
        if (time_entry_id != null) {
            stmt.bindLong(2, time_entry_id);
        }
 
        Long tag_id = entity.getTag_id();
        if (tag_id != null) {
            stmt.bindLong(3, tag_id);
        }
 
        Long createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindLong(4, createdAt);
        }
 
        Long updateAt = entity.getUpdateAt();
        if (updateAt != null) {
            stmt.bindLong(5, updateAt);
        }
        // Always bound as 1 or 0, because the column is NOT NULL.
        stmt.bindLong(6, entity.getIsPermanentDeleted() ? 1l: 0l);
    }

    @Override
    protected void attachEntity(TagsForTimeEntry entity) {
        super.attachEntity(entity);
        // Runs after the base class's attach step; without this session, getTag on the entity
        // throws.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TagsForTimeEntry readEntity(Cursor cursor, int offset) {
        // isNull guards each nullable column so NULL becomes a null field; the flag reads true for
        // any nonzero value.
        TagsForTimeEntry entity = new TagsForTimeEntry( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // time_entry_id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // tag_id
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // createdAt
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // updateAt
            cursor.getShort(offset + 5) != 0 // isPermanentDeleted
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TagsForTimeEntry entity, int offset) {
        // Same mapping as the constructing overload, applied to an existing entity to refresh it
        // in place.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTime_entry_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTag_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setCreatedAt(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setUpdateAt(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setIsPermanentDeleted(cursor.getShort(offset + 5) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TagsForTimeEntry entity, long rowId) {
        // Stores SQLite's new row id in the entity so later updates and deletes reach that row.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TagsForTimeEntry entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true tells the base class these rows may be updated and refreshed in place.
        return true;
    }
    
    /** Internal query to resolve the "tagsForTimeEntryList" to-many relationship of TimeEntries. */
    public List<TagsForTimeEntry> _queryTimeEntries_TagsForTimeEntryList(Long time_entry_id) {
        // The lock keeps two threads from building the query at once; only the build is under it.
        synchronized (this) {
            if (timeEntries_TagsForTimeEntryListQuery == null) {
                QueryBuilder<TagsForTimeEntry> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0, which each call overwrites with its own id.
                queryBuilder.where(Properties.Time_entry_id.eq(null));
                timeEntries_TagsForTimeEntryListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own query instance, so setting the
        // parameter cannot change another thread's query; for id 5 the list holds the rows whose
        // TIME_ENTRY_ID is 5.
        Query<TagsForTimeEntry> query = timeEntries_TagsForTimeEntryListQuery.forCurrentThread();
        query.setParameter(0, time_entry_id);
        return query.list();
    }

}
