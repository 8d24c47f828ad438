/*
 * Maps Icons objects to the two-column ICONS table for greenDAO's AbstractDao, which calls
 * bindValues on writes, readEntity and readKey on reads, and updateKeyAfterInsert after an insert.
 * DaoMaster creates and drops the table. The ordinals, the CREATE TABLE order, the bind indexes
 * and the cursor offsets must stay aligned.
 */
package ru.solvafen.time.tracker;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table ICONS.
*/
public class IconsDao extends AbstractDao<Icons, Long> {

    public static final String TABLENAME = "ICONS";

    /**
     * Properties of entity Icons.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * _id is ordinal 0 and the primary key; ICON_PATH is ordinal 1.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_ID");
        public final static Property IconPath = new Property(1, String.class, "iconPath", false, "ICON_PATH");
    };

    public IconsDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * DaoSession uses this form, with its scoped config.
     */
    public IconsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ICON_PATH allows NULL, so getIconPath can return null for a stored row.
        db.execSQL("CREATE TABLE " + constraint + "'ICONS' (" + //
                "'_ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "'ICON_PATH' TEXT);"); // 1: iconPath
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ICONS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Icons entity) {
        // Old bindings are cleared because the statement is reused; a null path then stays unbound
        // and writes NULL.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String iconPath = entity.getIconPath();
        if (iconPath != null) {
            stmt.bindString(2, iconPath);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first of this entity's columns, which start at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Icons readEntity(Cursor cursor, int offset) {
        // offset + 0 gives the id and offset + 1 the path, in constructor order.
        Icons entity = new Icons( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // iconPath
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Icons entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIconPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Icons entity, long rowId) {
        // The row id returned by the insert is the _ID value and becomes the key.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Icons entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }

}
