/*
 * Maps Item objects to rows of the ITEM table for the greenDAO base class, which calls these
 * overrides when it inserts, updates, loads and refreshes. Writing goes through bindValues, which
 * fills statement parameters 1 to 12 in the column order of createTable. Reading goes through
 * readEntity and readKey, which take cursor columns offset+0 to offset+11 in that same order.
 * Properties records each column's ordinal, so createTable, Properties, bindValues and both
 * readEntity methods must change together. After an insert the new row id is written back into the
 * entity, and each attached entity receives this DAO's session.
 */
package ru.solvafen.time.tracker;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table ITEM.
*/
public class ItemDao extends AbstractDao<Item, Long> {

    /**
     * Kept equal to the table name written literally in the createTable and dropTable SQL.
     */
    public static final String TABLENAME = "ITEM";

    /**
     * Properties of entity Item.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key (fourth argument true); each ordinal is the cursor column
         * index relative to the offset, and the ordinal plus one is the statement parameter index
         * in bindValues.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_ID");
        public final static Property Cat_id = new Property(1, Long.class, "cat_id", false, "CAT_ID");
        public final static Property ItemIcon = new Property(2, String.class, "itemIcon", false, "ITEM_ICON");
        public final static Property ItemName = new Property(3, String.class, "itemName", false, "ITEM_NAME");
        public final static Property ItemDetail = new Property(4, String.class, "itemDetail", false, "ITEM_DETAIL");
        public final static Property ItemIconColor = new Property(5, String.class, "itemIconColor", false, "ITEM_ICON_COLOR");
        public final static Property ItemOrderSequence = new Property(6, Integer.class, "itemOrderSequence", false, "ITEM_ORDER_SEQUENCE");
        public final static Property ItemCreatedAt = new Property(7, Long.class, "itemCreatedAt", false, "ITEM_CREATED_AT");
        public final static Property ItemUpdateAt = new Property(8, Long.class, "itemUpdateAt", false, "ITEM_UPDATE_AT");
        public final static Property IsFastModeEnabled = new Property(9, boolean.class, "isFastModeEnabled", false, "IS_FAST_MODE_ENABLED");
        public final static Property IsHidden = new Property(10, boolean.class, "isHidden", false, "IS_HIDDEN");
        public final static Property IsPermanentDeleted = new Property(11, boolean.class, "isPermanentDeleted", false, "IS_PERMANENT_DELETED");
    };

    /**
     * Set only by the two-argument constructor; with the config-only constructor it stays null,
     * and attachEntity then hands null to every entity.
     */
    private DaoSession daoSession;

    public ItemDao(DaoConfig config) {
        super(config);
    }
    
    public ItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes the cursor indexes in readEntity and the parameter order in
        // bindValues. With _ID as INTEGER PRIMARY KEY AUTOINCREMENT, an insert with no bound id
        // gets a new id from SQLite that is never one of an earlier row, deleted or not.
        db.execSQL("CREATE TABLE " + constraint + "'ITEM' (" + //
                "'_ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "'CAT_ID' INTEGER," + // 1: cat_id
                "'ITEM_ICON' TEXT," + // 2: itemIcon
                "'ITEM_NAME' TEXT," + // 3: itemName
                "'ITEM_DETAIL' TEXT," + // 4: itemDetail
                "'ITEM_ICON_COLOR' TEXT," + // 5: itemIconColor
                "'ITEM_ORDER_SEQUENCE' INTEGER," + // 6: itemOrderSequence
                "'ITEM_CREATED_AT' INTEGER," + // 7: itemCreatedAt
                "'ITEM_UPDATE_AT' INTEGER," + // 8: itemUpdateAt
                "'IS_FAST_MODE_ENABLED' INTEGER NOT NULL," + // 9: isFastModeEnabled
                "'IS_HIDDEN' INTEGER NOT NULL," + // 10: isHidden
                "'IS_PERMANENT_DELETED' INTEGER NOT NULL);"); // 11: isPermanentDeleted
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // IF EXISTS turns dropping a missing table into a no-op instead of an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ITEM'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Item entity) {
        // Clearing first makes every parameter skipped below NULL rather than a value bound for an
        // earlier entity.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        // A null id stays unbound, so an insert stores NULL into the primary key and SQLite
        // assigns the id.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        Long cat_id = entity.getCat_id();
        if (cat_id != null) {
            stmt.bindLong(2, cat_id);
        }
 
        String itemIcon = entity.getItemIcon();
        if (itemIcon != null) {
            stmt.bindString(3, itemIcon);
        }
 
        String itemName = entity.getItemName();
        if (itemName != null) {
            stmt.bindString(4, itemName);
        }
 
        String itemDetail = entity.getItemDetail();
        if (itemDetail != null) {
            stmt.bindString(5, itemDetail);
        }
 
        String itemIconColor = entity.getItemIconColor();
        if (itemIconColor != null) {
            stmt.bindString(6, itemIconColor);
        }
 
        Integer itemOrderSequence = entity.getItemOrderSequence();
        if (itemOrderSequence != null) {
            stmt.bindLong(7, itemOrderSequence);
        }
 
        Long itemCreatedAt = entity.getItemCreatedAt();
        if (itemCreatedAt != null) {
            stmt.bindLong(8, itemCreatedAt);
        }
 
        Long itemUpdateAt = entity.getItemUpdateAt();
        if (itemUpdateAt != null) {
            stmt.bindLong(9, itemUpdateAt);
        }
        // Booleans are stored as 1 or 0 and are always bound, since their columns are NOT NULL.
        stmt.bindLong(10, entity.getIsFastModeEnabled() ? 1l: 0l);
        stmt.bindLong(11, entity.getIsHidden() ? 1l: 0l);
        stmt.bindLong(12, entity.getIsPermanentDeleted() ? 1l: 0l);
    }

    @Override
    protected void attachEntity(Item entity) {
        super.attachEntity(entity);
        // Runs after the base class's own attach step; the session lets the Item reach other DAOs.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _ID column; offset is where the ITEM columns begin in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Item readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first, because a getter on a NULL column need
        // not return null; a NULL ITEM_ORDER_SEQUENCE gives a null itemOrderSequence, not 0. The
        // flags read true for any nonzero stored value.
        Item entity = new Item( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // cat_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // itemIcon
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // itemName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // itemDetail
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // itemIconColor
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // itemOrderSequence
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // itemCreatedAt
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // itemUpdateAt
            cursor.getShort(offset + 9) != 0, // isFastModeEnabled
            cursor.getShort(offset + 10) != 0, // isHidden
            cursor.getShort(offset + 11) != 0 // isPermanentDeleted
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Item entity, int offset) {
        // Fills an existing instance with the same mapping as the constructing overload, so an
        // Item already in memory can be refreshed without a new object.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCat_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setItemIcon(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setItemName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setItemDetail(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setItemIconColor(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setItemOrderSequence(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setItemCreatedAt(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setItemUpdateAt(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setIsFastModeEnabled(cursor.getShort(offset + 9) != 0);
        entity.setIsHidden(cursor.getShort(offset + 10) != 0);
        entity.setIsPermanentDeleted(cursor.getShort(offset + 11) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Item entity, long rowId) {
        // rowId is the id SQLite gave the new row; storing it lets a later update or delete of
        // this object address that row.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Item entity) {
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
        // true tells the base class that Item rows may be updated and refreshed in place.
        return true;
    }

}
