/*
 * Maps Category objects to the CATEGORY table for greenDAO's AbstractDao, which drives the calls:
 * bindValues fills insert and update statements, readEntity and readKey turn cursor rows back into
 * objects, and updateKeyAfterInsert writes the new row id into the entity. DaoMaster runs the
 * static createTable and dropTable when the database is created or upgraded. Every method relies
 * on one column order, fixed in four places: the Properties ordinals, the CREATE TABLE statement,
 * the bind indexes and the cursor offsets. Changing a column means changing all four together.
 */
package ru.solvafen.time.tracker;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table CATEGORY.
*/
public class CategoryDao extends AbstractDao<Category, Long> {

    public static final String TABLENAME = "CATEGORY";

    /**
     * Properties of entity Category.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, primary-key flag and SQL column
         * name. The ordinal must match the column's place in createTable, so _ID is 0 and
         * IS_PERMANENT_DELETED is 9.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_ID");
        public final static Property CategoryIcon = new Property(1, String.class, "categoryIcon", false, "CATEGORY_ICON");
        public final static Property CategoryName = new Property(2, String.class, "categoryName", false, "CATEGORY_NAME");
        public final static Property CategoryIconColor = new Property(3, String.class, "categoryIconColor", false, "CATEGORY_ICON_COLOR");
        public final static Property CategoryOrderSequence = new Property(4, Integer.class, "categoryOrderSequence", false, "CATEGORY_ORDER_SEQUENCE");
        public final static Property CategoryCreatedAt = new Property(5, Long.class, "categoryCreatedAt", false, "CATEGORY_CREATED_AT");
        public final static Property CategoryUpdateAt = new Property(6, Long.class, "categoryUpdateAt", false, "CATEGORY_UPDATE_AT");
        public final static Property IsFastModeEnabled = new Property(7, boolean.class, "isFastModeEnabled", false, "IS_FAST_MODE_ENABLED");
        public final static Property IsHidden = new Property(8, boolean.class, "isHidden", false, "IS_HIDDEN");
        public final static Property IsPermanentDeleted = new Property(9, boolean.class, "isPermanentDeleted", false, "IS_PERMANENT_DELETED");
    };

    public CategoryDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * DaoSession uses this form, passing its own cloned config so that loaded categories go into
     * that session's identity scope.
     */
    public CategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // DaoMaster.OpenHelper passes false, since its onCreate runs only on a database that has
        // no tables yet.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from reusing the id of a deleted row; the three flag columns
        // are NOT NULL, matching the primitive booleans.
        db.execSQL("CREATE TABLE " + constraint + "'CATEGORY' (" + //
                "'_ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "'CATEGORY_ICON' TEXT," + // 1: categoryIcon
                "'CATEGORY_NAME' TEXT," + // 2: categoryName
                "'CATEGORY_ICON_COLOR' TEXT," + // 3: categoryIconColor
                "'CATEGORY_ORDER_SEQUENCE' INTEGER," + // 4: categoryOrderSequence
                "'CATEGORY_CREATED_AT' INTEGER," + // 5: categoryCreatedAt
                "'CATEGORY_UPDATE_AT' INTEGER," + // 6: categoryUpdateAt
                "'IS_FAST_MODE_ENABLED' INTEGER NOT NULL," + // 7: isFastModeEnabled
                "'IS_HIDDEN' INTEGER NOT NULL," + // 8: isHidden
                "'IS_PERMANENT_DELETED' INTEGER NOT NULL);"); // 9: isPermanentDeleted
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CATEGORY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Category entity) {
        // The statement is reused across entities, so old bindings are cleared first; otherwise a
        // null field skipped below would keep the previous entity's value instead of becoming
        // NULL.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        // Bind indexes are 1-based, so each is the property ordinal plus one: _id has ordinal 0
        // and binds at 1.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String categoryIcon = entity.getCategoryIcon();
        if (categoryIcon != null) {
            stmt.bindString(2, categoryIcon);
        }
 
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(3, categoryName);
        }
 
        String categoryIconColor = entity.getCategoryIconColor();
        if (categoryIconColor != null) {
            stmt.bindString(4, categoryIconColor);
        }
 
        Integer categoryOrderSequence = entity.getCategoryOrderSequence();
        if (categoryOrderSequence != null) {
            stmt.bindLong(5, categoryOrderSequence);
        }
 
        Long categoryCreatedAt = entity.getCategoryCreatedAt();
        if (categoryCreatedAt != null) {
            stmt.bindLong(6, categoryCreatedAt);
        }
 
        Long categoryUpdateAt = entity.getCategoryUpdateAt();
        if (categoryUpdateAt != null) {
            stmt.bindLong(7, categoryUpdateAt);
        }
        // Flags are always bound, as 1 or 0, since their columns reject NULL.
        stmt.bindLong(8, entity.getIsFastModeEnabled() ? 1l: 0l);
        stmt.bindLong(9, entity.getIsHidden() ? 1l: 0l);
        stmt.bindLong(10, entity.getIsPermanentDeleted() ? 1l: 0l);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, and the key is the first of
        // them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Category readEntity(Cursor cursor, int offset) {
        // Column offset + n feeds the nth constructor argument; with offset 0, column 2 becomes
        // categoryName.
        Category entity = new Category( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // categoryIcon
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // categoryName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // categoryIconColor
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // categoryOrderSequence
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // categoryCreatedAt
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // categoryUpdateAt
            cursor.getShort(offset + 7) != 0, // isFastModeEnabled
            cursor.getShort(offset + 8) != 0, // isHidden
            cursor.getShort(offset + 9) != 0 // isPermanentDeleted
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Category entity, int offset) {
        // Refreshes an existing object in place, using the same offsets as the constructor form
        // above.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCategoryIcon(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCategoryName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCategoryIconColor(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCategoryOrderSequence(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setCategoryCreatedAt(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setCategoryUpdateAt(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setIsFastModeEnabled(cursor.getShort(offset + 7) != 0);
        entity.setIsHidden(cursor.getShort(offset + 8) != 0);
        entity.setIsPermanentDeleted(cursor.getShort(offset + 9) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Category entity, long rowId) {
        // With an INTEGER PRIMARY KEY the SQLite row id is the _ID value, so it becomes the
        // entity's key and is returned to AbstractDao as the key.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Category entity) {
        // A null entity yields a null key rather than throwing.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true allows update calls on this table.
        return true;
    }

}
