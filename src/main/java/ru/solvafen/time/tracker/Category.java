/*
 * Holds one CATEGORY row in plain fields that CategoryDao fills and reads by column position.
 * Nullable columns use boxed types so a NULL stays null, while the three flags are primitive
 * booleans that match their NOT NULL columns. The key stays null until an insert, when CategoryDao
 * copies the new row id into it. One extra field marks selection on the analysis screens and is
 * never stored.
 */
package ru.solvafen.time.tracker;

import android.os.Parcel;

import ru.solvafen.time.tracker.appInterface.IModel;

/**
 * Entity mapped to table CATEGORY.
 */
public class Category implements IModel {

    /**
     * While null, the insert leaves this column unbound, so SQLite assigns the next id to the row.
     */
    private Long _id;
    private String categoryIcon;
    private String categoryName;
    private String categoryIconColor;
    /**
     * Boxed so a NULL column reads back as null rather than 0; unboxing it without a check throws.
     */
    private Integer categoryOrderSequence;
    private Long categoryCreatedAt;
    private Long categoryUpdateAt;
    /**
     * Defaults to false on a new category and is stored as 1 or 0, so it can never be null.
     */
    private boolean isFastModeEnabled;
    private boolean isHidden;
    private boolean isPermanentDeleted;

    public Category() {
    }

    /**
     * Parameter order is the column order 0 to 9, which CategoryDao.readEntity depends on when it
     * passes cursor values by position.
     */
    public Category(Long _id, String categoryIcon, String categoryName, String categoryIconColor, Integer categoryOrderSequence, Long categoryCreatedAt, Long categoryUpdateAt, boolean isFastModeEnabled, boolean isHidden, boolean isPermanentDeleted) {
        this._id = _id;
        this.categoryIcon = categoryIcon;
        this.categoryName = categoryName;
        this.categoryIconColor = categoryIconColor;
        this.categoryOrderSequence = categoryOrderSequence;
        this.categoryCreatedAt = categoryCreatedAt;
        this.categoryUpdateAt = categoryUpdateAt;
        this.isFastModeEnabled = isFastModeEnabled;
        this.isHidden = isHidden;
        this.isPermanentDeleted = isPermanentDeleted;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getCategoryIcon() {
        return categoryIcon;
    }

    public void setCategoryIcon(String categoryIcon) {
        this.categoryIcon = categoryIcon;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryIconColor() {
        return categoryIconColor;
    }

    public void setCategoryIconColor(String categoryIconColor) {
        this.categoryIconColor = categoryIconColor;
    }

    public Integer getCategoryOrderSequence() {
        return categoryOrderSequence;
    }

    public void setCategoryOrderSequence(Integer categoryOrderSequence) {
        this.categoryOrderSequence = categoryOrderSequence;
    }

    public Long getCategoryCreatedAt() {
        return categoryCreatedAt;
    }

    public void setCategoryCreatedAt(Long categoryCreatedAt) {
        this.categoryCreatedAt = categoryCreatedAt;
    }

    public Long getCategoryUpdateAt() {
        return categoryUpdateAt;
    }

    public void setCategoryUpdateAt(Long categoryUpdateAt) {
        this.categoryUpdateAt = categoryUpdateAt;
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
    private boolean analyiseSelected;

    /**
     * CategoryDao neither binds nor reads this flag, so its value lives only on this object.
     */
    public boolean getAnalyiseSelected() {
        return analyiseSelected;
    }

    public void setAnalyiseSelected(boolean analyiseSelected) {
        this.analyiseSelected = analyiseSelected;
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
