/*
 * Holds one DAO per entity for a single session. Each DAO is built on its own copy of the
 * DaoMaster config, so the session's identity scope, the cache of objects already loaded, is not
 * shared with other sessions. The constructor clones and scopes the configs, builds the DAOs on
 * them, then registers each DAO under its entity class; clear empties every scope at once.
 */
package ru.solvafen.time.tracker;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig categoryDaoConfig;
    private final DaoConfig itemDaoConfig;
    private final DaoConfig tagDaoConfig;
    private final DaoConfig tagsForTimeEntryDaoConfig;
    private final DaoConfig timeEntriesDaoConfig;
    private final DaoConfig colorsDaoConfig;
    private final DaoConfig iconsDaoConfig;

    private final CategoryDao categoryDao;
    private final ItemDao itemDao;
    private final TagDao tagDao;
    private final TagsForTimeEntryDao tagsForTimeEntryDao;
    private final TimeEntriesDao timeEntriesDao;
    private final ColorsDao colorsDao;
    private final IconsDao iconsDao;

    /**
     * daoConfigMap must contain a config for every DAO class read below, which DaoMaster's
     * constructor provides.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so this session's identity scope stays separate; initIdentityScope then creates
        // the kind of cache that type names.
        categoryDaoConfig = daoConfigMap.get(CategoryDao.class).clone();
        categoryDaoConfig.initIdentityScope(type);

        itemDaoConfig = daoConfigMap.get(ItemDao.class).clone();
        itemDaoConfig.initIdentityScope(type);

        tagDaoConfig = daoConfigMap.get(TagDao.class).clone();
        tagDaoConfig.initIdentityScope(type);

        tagsForTimeEntryDaoConfig = daoConfigMap.get(TagsForTimeEntryDao.class).clone();
        tagsForTimeEntryDaoConfig.initIdentityScope(type);

        timeEntriesDaoConfig = daoConfigMap.get(TimeEntriesDao.class).clone();
        timeEntriesDaoConfig.initIdentityScope(type);

        colorsDaoConfig = daoConfigMap.get(ColorsDao.class).clone();
        colorsDaoConfig.initIdentityScope(type);

        iconsDaoConfig = daoConfigMap.get(IconsDao.class).clone();
        iconsDaoConfig.initIdentityScope(type);

        // The DAOs come after the configs because each DAO takes its scoped config and this
        // session.
        categoryDao = new CategoryDao(categoryDaoConfig, this);
        itemDao = new ItemDao(itemDaoConfig, this);
        tagDao = new TagDao(tagDaoConfig, this);
        tagsForTimeEntryDao = new TagsForTimeEntryDao(tagsForTimeEntryDaoConfig, this);
        timeEntriesDao = new TimeEntriesDao(timeEntriesDaoConfig, this);
        colorsDao = new ColorsDao(colorsDaoConfig, this);
        iconsDao = new IconsDao(iconsDaoConfig, this);

        // Maps each entity class to its DAO, so session-level calls given only an entity can find
        // the right DAO.
        registerDao(Category.class, categoryDao);
        registerDao(Item.class, itemDao);
        registerDao(Tag.class, tagDao);
        registerDao(TagsForTimeEntry.class, tagsForTimeEntryDao);
        registerDao(TimeEntries.class, timeEntriesDao);
        registerDao(Colors.class, colorsDao);
        registerDao(Icons.class, iconsDao);
    }
    
    /** Empties the identity scopes, so that the next queries read fresh rows. */
    public void clear() {
        // Objects already handed out keep their values; only the caches are emptied, so later
        // loads build new objects.
        categoryDaoConfig.getIdentityScope().clear();
        itemDaoConfig.getIdentityScope().clear();
        tagDaoConfig.getIdentityScope().clear();
        tagsForTimeEntryDaoConfig.getIdentityScope().clear();
        timeEntriesDaoConfig.getIdentityScope().clear();
        colorsDaoConfig.getIdentityScope().clear();
        iconsDaoConfig.getIdentityScope().clear();
    }

    /**
     * The getters return the same DAO instances for the whole life of this session.
     */
    public CategoryDao getCategoryDao() {
        return categoryDao;
    }

    public ItemDao getItemDao() {
        return itemDao;
    }

    public TagDao getTagDao() {
        return tagDao;
    }

    public TagsForTimeEntryDao getTagsForTimeEntryDao() {
        return tagsForTimeEntryDao;
    }

    public TimeEntriesDao getTimeEntriesDao() {
        return timeEntriesDao;
    }

    public ColorsDao getColorsDao() {
        return colorsDao;
    }

    public IconsDao getIconsDao() {
        return iconsDao;
    }

}
