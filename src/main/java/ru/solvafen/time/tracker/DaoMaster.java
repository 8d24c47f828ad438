/*
 * Knows the seven DAOs of schema version 1. It creates or drops all their tables, opens the
 * database through OpenHelper, and hands out DaoSessions built from the per-DAO configs it
 * registers. OpenHelper's onUpgrade drops every table and recreates it, so a version change wipes
 * all stored data.
 */
package ru.solvafen.time.tracker;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import ru.solvafen.time.tracker.utils.Constants;

/** 
 * Master of DAO (schema version 1): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this sends existing databases through onUpgrade, which erases their rows.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        CategoryDao.createTable(db, ifNotExists);
        ItemDao.createTable(db, ifNotExists);
        TagDao.createTable(db, ifNotExists);
        TagsForTimeEntryDao.createTable(db, ifNotExists);
        TimeEntriesDao.createTable(db, ifNotExists);
        ColorsDao.createTable(db, ifNotExists);
        IconsDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        CategoryDao.dropTable(db, ifExists);
        ItemDao.dropTable(db, ifExists);
        TagDao.dropTable(db, ifExists);
        TagsForTimeEntryDao.dropTable(db, ifExists);
        TimeEntriesDao.dropTable(db, ifExists);
        ColorsDao.dropTable(db, ifExists);
        IconsDao.dropTable(db, ifExists);
    }
    
    /** Opens the database named {@link Constants#DB_NAME} and creates its tables on first use. */
    public static class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context) {
            super(context, Constants.DB_NAME, null, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // false is safe here because onCreate runs only when the database is first created and
            // has no tables.
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Every table is dropped and recreated empty, whatever oldVersion and newVersion are.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Each registered class gets a config in daoConfigMap. DaoSession reads one for each of these
     * seven, so a DAO must be registered here before a session can use it.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(CategoryDao.class);
        registerDaoClass(ItemDao.class);
        registerDaoClass(TagDao.class);
        registerDaoClass(TagsForTimeEntryDao.class);
        registerDaoClass(TimeEntriesDao.class);
        registerDaoClass(ColorsDao.class);
        registerDaoClass(IconsDao.class);
    }
    
    public DaoSession newSession() {
        // Session scope: within one session, loading the same key again returns the same cached
        // object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
