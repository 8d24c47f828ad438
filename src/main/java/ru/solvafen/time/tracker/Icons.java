/*
 * Holds one ICONS row, an id and an icon path as text, which IconsDao reads and binds by column
 * position.
 */
package ru.solvafen.time.tracker;

/**
 * Entity mapped to table ICONS.
 */
public class Icons {

    private Long _id;
    private String iconPath;

    public Icons() {
    }

    public Icons(Long _id, String iconPath) {
        this._id = _id;
        this.iconPath = iconPath;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }
}
