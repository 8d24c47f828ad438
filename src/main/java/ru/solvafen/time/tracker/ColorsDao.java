/*
 * Maps Colors objects to the four-column COLORS table for greenDAO's AbstractDao, which calls
 * bindValues for writes, readEntity and readKey for reads, and updateKeyAfterInsert after an
 * insert. DaoMaster runs createTable and dropTable when the database is created or upgraded. All
 * methods share one column order, so the Properties ordinals, the CREATE TABLE text, the bind
 * indexes and the cursor offsets must change together.
 */
package ru.solvafen.time.tracker;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table COLORS.
*/
public class ColorsDao extends AbstractDao<Colors, Long> {

    public static final String TABLENAME = "COLORS";

    /**
     * Properties of entity Colors.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 3 give each column's place in createTable and in the cursor.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_ID");
        public final static Property ColorString = new Property(1, String.class, "colorString", false, "COLOR_STRING");
        public final static Property ColorCreatedAt = new Property(2, Long.class, "colorCreatedAt", false, "COLOR_CREATED_AT");
        public final static Property ColorUpdateAt = new Property(3, Long.class, "colorUpdateAt", false, "COLOR_UPDATE_AT");
    };

    public ColorsDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * DaoSession uses this form, with its cloned config.
     */
    public ColorsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column here is NOT NULL, so every value field may come back null.
        db.execSQL("CREATE TABLE " + constraint + "'COLORS' (" + //
                "'_ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "'COLOR_STRING' TEXT," + // 1: colorString
                "'COLOR_CREATED_AT' INTEGER," + // 2: colorCreatedAt
                "'COLOR_UPDATE_AT' INTEGER);"); // 3: colorUpdateAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'COLORS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Colors entity) {
        // Cleared first because the statement is reused; a null field below is then left unbound
        // and writes NULL.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        // The bind index is the ordinal plus one, since SQLite statement indexes start at 1.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String colorString = entity.getColorString();
        if (colorString != null) {
            stmt.bindString(2, colorString);
        }
 
        Long colorCreatedAt = entity.getColorCreatedAt();
        if (colorCreatedAt != null) {
            stmt.bindLong(3, colorCreatedAt);
        }
 
        Long colorUpdateAt = entity.getColorUpdateAt();
        if (colorUpdateAt != null) {
            stmt.bindLong(4, colorUpdateAt);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset marks the first column of this entity in the cursor, which is _ID.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Colors readEntity(Cursor cursor, int offset) {
        // Column offset + n becomes constructor argument n, so offset + 1 is colorString.
        Colors entity = new Colors( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // colorString
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // colorCreatedAt
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // colorUpdateAt
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Colors entity, int offset) {
        // Reloads an existing object in place, using the same offsets.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setColorString(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setColorCreatedAt(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setColorUpdateAt(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Colors entity, long rowId) {
        // The insert's row id equals _ID for an INTEGER PRIMARY KEY, so it is written back as the
        // key.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Colors entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Lets AbstractDao run updates on this table.
        return true;
    }

}
