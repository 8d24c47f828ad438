/*
 * Holds one ITEM row, whose cat_id refers to a category, plus a lazily loaded link to that
 * Category. getCategory loads the category through the attached DaoSession when no key has been
 * resolved yet or cat_id has changed since the last load. setCategory sets the object, cat_id and
 * the resolved key together, so no load follows. An Item built with new has no session, so
 * getCategory throws whenever it has to load. One field only marks selection on the analysis
 * screens.
 */
package ru.solvafen.time.tracker;

import android.os.Parcel;

import de.greenrobot.dao.DaoException;

import ru.solvafen.time.tracker.appInterface.IModel;

/**
 * Entity mapped to table ITEM.
 */
public class Item implements IModel {

    private Long _id;
    /**
     * Key of the related category; getCategory compares it with category__resolvedKey to decide
     * whether to reload.
     */
    private Long cat_id;
    private String itemIcon;
    private String itemName;
    private String itemDetail;
    private String itemIconColor;
    private Integer itemOrderSequence;
    private Long itemCreatedAt;
    private Long itemUpdateAt;
    private boolean isFastModeEnabled;
    private boolean isHidden;
    private boolean isPermanentDeleted;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private Category category;
    /**
     * The cat_id value that category was loaded or set for; null means nothing has been resolved
     * yet.
     */
    private Long category__resolvedKey;

    public Item() {
    }

    /**
     * Takes only column values; the category link stays unresolved until getCategory is called.
     */
    public Item(Long _id, Long cat_id, String itemIcon, String itemName, String itemDetail, String itemIconColor, Integer itemOrderSequence, Long itemCreatedAt, Long itemUpdateAt, boolean isFastModeEnabled, boolean isHidden, boolean isPermanentDeleted) {
        this._id = _id;
        this.cat_id = cat_id;
        this.itemIcon = itemIcon;
        this.itemName = itemName;
        this.itemDetail = itemDetail;
        this.itemIconColor = itemIconColor;
        this.itemOrderSequence = itemOrderSequence;
        this.itemCreatedAt = itemCreatedAt;
        this.itemUpdateAt = itemUpdateAt;
        this.isFastModeEnabled = isFastModeEnabled;
        this.isHidden = isHidden;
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

    public Long getCat_id() {
        return cat_id;
    }

    public void setCat_id(Long cat_id) {
        this.cat_id = cat_id;
    }

    public String getItemIcon() {
        return itemIcon;
    }

    public void setItemIcon(String itemIcon) {
        this.itemIcon = itemIcon;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemDetail() {
        return itemDetail;
    }

    public void setItemDetail(String itemDetail) {
        this.itemDetail = itemDetail;
    }

    public String getItemIconColor() {
        return itemIconColor;
    }

    public void setItemIconColor(String itemIconColor) {
        this.itemIconColor = itemIconColor;
    }

    public Integer getItemOrderSequence() {
        return itemOrderSequence;
    }

    public void setItemOrderSequence(Integer itemOrderSequence) {
        this.itemOrderSequence = itemOrderSequence;
    }

    public Long getItemCreatedAt() {
        return itemCreatedAt;
    }

    public void setItemCreatedAt(Long itemCreatedAt) {
        this.itemCreatedAt = itemCreatedAt;
    }

    public Long getItemUpdateAt() {
        return itemUpdateAt;
    }

    public void setItemUpdateAt(Long itemUpdateAt) {
        this.itemUpdateAt = itemUpdateAt;
    }

    public boolean getIsFastModeEnabled() {
        return isFastModeEnabled;
    }

    public void setIsFastModeEnabled(boolean isFastModeEnabled) {
        this.isFastModeEnabled = isFastModeEnabled;
    }

    public boolean getIsHidden() {
        return isHidden;
    }

    public void setIsHidden(boolean isHidden) {
        this.isHidden = isHidden;
    }

    public boolean getIsPermanentDeleted() {
        return isPermanentDeleted;
    }

    public void setIsPermanentDeleted(boolean isPermanentDeleted) {
        this.isPermanentDeleted = isPermanentDeleted;
    }

    /** Not a mapped column: the analysis screens mark their selection with it. */
    private boolean isAnalyiseSelect;

    public boolean getIsAnalyiseSelect() {
        return isAnalyiseSelect;
    }

    public void setIsAnalyiseSelect(boolean isAnalyiseSelect) {
        this.isAnalyiseSelect = isAnalyiseSelect;
    }

    /** To-one relationship, resolved on first access. */
    public Category getCategory() {
        Long __key = this.cat_id;
        // Example: with resolved key 3 and cat_id changed to 5 through setCat_id, the next call
        // loads category 5; with both equal to 3, the cached object is returned.
        if (category__resolvedKey == null || !category__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The load runs outside the lock; only storing the object and its key is synchronized,
            // so the two are updated as a pair.
            Category categoryNew = daoSession.getCategoryDao().load(__key);
            synchronized (this) {
                category = categoryNew;
                category__resolvedKey = __key;
            }
        }
        return category;
    }

    public void setCategory(Category category) {
        synchronized (this) {
            this.category = category;
            // A null category, or one not yet inserted and so without an _id, leaves cat_id null.
            cat_id = category == null ? null : category.get_id();
            // Marking the new key as resolved stops getCategory from reloading what was just set.
            category__resolvedKey = cat_id;
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are involved.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
