/*
 * Maps Tag objects to TAG table rows for the greenDAO base class. bindValues fills parameters 1 to
 * 8 for inserts and updates, while readEntity and readKey take cursor columns offset+0 to
 * offset+7. createTable, Properties, bindValues and both readEntity methods share one column order
 * and must be edited together. No attachEntity override is present, so loaded tags get no session,
 * and Tag has no relation that would use one.
 */
package ru.solvafen.time.tracker;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table TAG.
*/
public class TagDao extends AbstractDao<Tag, Long> {

    public static final String TABLENAME = "TAG";

    /**
     * Properties of entity Tag.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the cursor column index relative to the offset, and the ordinal plus one
         * is the parameter index in bindValues; only ordinal 0 is the primary key.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_ID");
        public final static Property Cat_id = new Property(1, Long.class, "cat_id", false, "CAT_ID");
        public final static Property Item_id = new Property(2, Long.class, "item_id", false, "ITEM_ID");
        public final static Property TagName = new Property(3, String.class, "tagName", false, "TAG_NAME");
        public final static Property TagOrderSequence = new Property(4, Integer.class, "tagOrderSequence", false, "TAG_ORDER_SEQUENCE");
        public final static Property TagCreatedAt = new Property(5, Long.class, "tagCreatedAt", false, "TAG_CREATED_AT");
        public final static Property TagUpdateAt = new Property(6, Long.class, "tagUpdateAt", false, "TAG_UPDATE_AT");
        /**
         * A primitive boolean, so the column is NOT NULL and holds 1 or 0.
         */
        public final static Property IsPermanentDeleted = new Property(7, boolean.class, "isPermanentDeleted", false, "IS_PERMANENT_DELETED");
    };

    public TagDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session goes only to the base class; this DAO keeps no field for it.
     */
    public TagDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order fixes the indexes used by bindValues and readEntity; AUTOINCREMENT means a
        // new id never repeats one of an earlier row.
        db.execSQL("CREATE TABLE " + constraint + "'TAG' (" + //
                "'_ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "'CAT_ID' INTEGER," + // 1: cat_id
                "'ITEM_ID' INTEGER," + // 2: item_id
                "'TAG_NAME' TEXT," + // 3: tagName
                "'TAG_ORDER_SEQUENCE' INTEGER," + // 4: tagOrderSequence
                "'TAG_CREATED_AT' INTEGER," + // 5: tagCreatedAt
                "'TAG_UPDATE_AT' INTEGER," + // 6: tagUpdateAt
                "'IS_PERMANENT_DELETED' INTEGER NOT NULL);"); // 7: isPermanentDeleted
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // IF EXISTS makes dropping a missing table a no-op instead of an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TAG'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Tag entity) {
        // Clearing first turns every parameter skipped below into NULL instead of leaving a value
        // bound for an earlier entity.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        // A null id stays unbound, so SQLite assigns the id on insert.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        Long cat_id = entity.getCat_id();
        if (cat_id != null) {
            stmt.bindLong(2, cat_id);
        }
 
        Long item_id = entity.getItem_id();
        if (item_id != null) {
            stmt.bindLong(3, item_id);
        }
 
        String tagName = entity.getTagName();
        if (tagName != null) {
            stmt.bindString(4, tagName);
        }
 
        Integer tagOrderSequence = entity.getTagOrderSequence();
        if (tagOrderSequence != null) {
            stmt.bindLong(5, tagOrderSequence);
        }
 
        Long tagCreatedAt = entity.getTagCreatedAt();
        if (tagCreatedAt != null) {
            stmt.bindLong(6, tagCreatedAt);
        }
 
        Long tagUpdateAt = entity.getTagUpdateAt();
        if (tagUpdateAt != null) {
            stmt.bindLong(7, tagUpdateAt);
        }
        // Always bound as 1 or 0, because the column is NOT NULL.
        stmt.bindLong(8, entity.getIsPermanentDeleted() ? 1l: 0l);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _ID column; offset is where the TAG columns begin in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Tag readEntity(Cursor cursor, int offset) {
        // isNull is checked before each nullable getter so NULL columns become null fields rather
        // than a getter's default; the flag reads true for any nonzero value.
        Tag entity = new Tag( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // cat_id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // item_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // tagName
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // tagOrderSequence
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // tagCreatedAt
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // tagUpdateAt
            cursor.getShort(offset + 7) != 0 // isPermanentDeleted
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Tag entity, int offset) {
        // Same mapping as the constructing overload, applied to an existing Tag so it can be
        // refreshed in place.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCat_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setItem_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setTagName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTagOrderSequence(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setTagCreatedAt(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setTagUpdateAt(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setIsPermanentDeleted(cursor.getShort(offset + 7) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Tag entity, long rowId) {
        // Writes SQLite's new row id into the Tag so later updates or deletes of this object hit
        // that row.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Tag entity) {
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
        // true tells the base class that Tag rows may be updated and refreshed in place.
        return true;
    }

}
