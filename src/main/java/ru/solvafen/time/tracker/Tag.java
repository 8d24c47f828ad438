/*
 * Holds one TAG row: a name, an order value, creation and update times, a deletion flag and the
 * ids of the category and item it belongs to. TagDao fills it through the full constructor or the
 * setters. Relations are kept only as ids: setCategory and setItem copy the id of the given object
 * instead of keeping the object. describeContents and writeToParcel are the Parcel methods
 * declared through IModel.
 */
package ru.solvafen.time.tracker;

import android.os.Parcel;

import ru.solvafen.time.tracker.appInterface.IModel;

/**
 * Entity mapped to table TAG.
 */
public class Tag implements IModel {

    private Long _id;
    private Long cat_id;
    private Long item_id;
    private String tagName;
    private Integer tagOrderSequence;
    private Long tagCreatedAt;
    private Long tagUpdateAt;
    private boolean isPermanentDeleted;

    /**
     * Lets callers create an empty Tag and fill it with setters.
     */
    public Tag() {
    }

    /**
     * Argument order matches the TAG column order that TagDao.readEntity passes in.
     */
    public Tag(Long _id, Long cat_id, Long item_id, String tagName, Integer tagOrderSequence, Long tagCreatedAt, Long tagUpdateAt, boolean isPermanentDeleted) {
        this._id = _id;
        this.cat_id = cat_id;
        this.item_id = item_id;
        this.tagName = tagName;
        this.tagOrderSequence = tagOrderSequence;
        this.tagCreatedAt = tagCreatedAt;
        this.tagUpdateAt = tagUpdateAt;
        this.isPermanentDeleted = isPermanentDeleted;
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

    public Long getItem_id() {
        return item_id;
    }

    public void setItem_id(Long item_id) {
        this.item_id = item_id;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public Integer getTagOrderSequence() {
        return tagOrderSequence;
    }

    public void setTagOrderSequence(Integer tagOrderSequence) {
        this.tagOrderSequence = tagOrderSequence;
    }

    public Long getTagCreatedAt() {
        return tagCreatedAt;
    }

    public void setTagCreatedAt(Long tagCreatedAt) {
        this.tagCreatedAt = tagCreatedAt;
    }

    public Long getTagUpdateAt() {
        return tagUpdateAt;
    }

    public void setTagUpdateAt(Long tagUpdateAt) {
        this.tagUpdateAt = tagUpdateAt;
    }

    public boolean getIsPermanentDeleted() {
        return isPermanentDeleted;
    }

    public void setIsPermanentDeleted(boolean isPermanentDeleted) {
        this.isPermanentDeleted = isPermanentDeleted;
    }

    /** Not a mapped column: marks the chip built for a time entry's meta tag. */
    private Boolean isMetaTag;

    public void setIsMetaTag(Boolean isMetaTag) {
        this.isMetaTag = isMetaTag;
    }

    public void setCategory(Category category) {
        // A null category clears cat_id; otherwise only the category's id at this moment is kept.
        cat_id = category == null ? null : category.get_id();
    }

    public void setItem(Item item) {
        // A null item clears item_id; otherwise only the item's id at this moment is kept.
        item_id = item == null ? null : item.get_id();
    }

    @Override
    public int describeContents() {
        // 0 means the parcelled content holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
