/*
 * Links one time entry to one tag through time_entry_id and tag_id, with its own timestamps and
 * deletion flag. getTag turns tag_id into a Tag by loading it through the DaoSession that
 * TagsForTimeEntryDao injects. It caches that Tag together with the key it was loaded for. setTag
 * and setTimeEntries set the ids from objects, and setTag also fills the cache so no load follows.
 */
package ru.solvafen.time.tracker;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table TAGS_FOR_TIME_ENTRY.
 */
public class TagsForTimeEntry {

    private Long _id;
    private Long time_entry_id;
    private Long tag_id;
    private Long createdAt;
    private Long updateAt;
    private boolean isPermanentDeleted;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Cached Tag, valid only while tag__resolvedKey equals tag_id.
     */
    private Tag tag;
    /**
     * The tag_id the cache was filled for; null means nothing is cached.
     */
    private Long tag__resolvedKey;

    public TagsForTimeEntry() {
    }

    public TagsForTimeEntry(Long _id, Long time_entry_id, Long tag_id, Long createdAt, Long updateAt, boolean isPermanentDeleted) {
        this._id = _id;
        this.time_entry_id = time_entry_id;
        this.tag_id = tag_id;
        this.createdAt = createdAt;
        this.updateAt = updateAt;
        this.isPermanentDeleted = isPermanentDeleted;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public Long getTime_entry_id() {
        return time_entry_id;
    }

    public void setTime_entry_id(Long time_entry_id) {
        this.time_entry_id = time_entry_id;
    }

    public Long getTag_id() {
        return tag_id;
    }

    public void setTag_id(Long tag_id) {
        this.tag_id = tag_id;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public Long getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(Long updateAt) {
        this.updateAt = updateAt;
    }

    public boolean getIsPermanentDeleted() {
        return isPermanentDeleted;
    }

    public void setIsPermanentDeleted(boolean isPermanentDeleted) {
        this.isPermanentDeleted = isPermanentDeleted;
    }

    /** To-one relationship, resolved on first access. */
    public Tag getTag() {
        Long __key = this.tag_id;
        // Loads when nothing is cached or tag_id changed: after tag 3 is loaded, setTag_id(7)
        // makes the next call load tag 7. A null tag_id leaves the key null, so every call takes
        // this branch.
        if (tag__resolvedKey == null || !tag__resolvedKey.equals(__key)) {
            // Only entities attached by a DAO built with a session have one; others fail here.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The load runs outside the lock; the lock only keeps tag and its key assigned as a
            // pair.
            Tag tagNew = daoSession.getTagDao().load(__key);
            synchronized (this) {
                tag = tagNew;
                tag__resolvedKey = __key;
            }
        }
        return tag;
    }

    public void setTag(Tag tag) {
        synchronized (this) {
            this.tag = tag;
            // A null tag clears tag_id, and the cache key then matches that null.
            tag_id = tag == null ? null : tag.get_id();
            tag__resolvedKey = tag_id;
        }
    }

    public void setTimeEntries(TimeEntries timeEntries) {
        // Copies getTime_id of the given TimeEntries; null clears the link.
        time_entry_id = timeEntries == null ? null : timeEntries.getTime_id();
    }
}
