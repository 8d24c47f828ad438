/*
 * Holds one COLORS row: a color stored as text plus two nullable time values. ColorsDao reads and
 * binds the fields by column position and sets the key after an insert.
 */
package ru.solvafen.time.tracker;

/**
 * Entity mapped to table COLORS.
 */
public class Colors {

    /**
     * Null until the row is inserted.
     */
    private Long _id;
    private String colorString;
    private Long colorCreatedAt;
    private Long colorUpdateAt;

    public Colors() {
    }

    /**
     * Argument order follows columns 0 to 3, because ColorsDao.readEntity passes the values by
     * position.
     */
    public Colors(Long _id, String colorString, Long colorCreatedAt, Long colorUpdateAt) {
        this._id = _id;
        this.colorString = colorString;
        this.colorCreatedAt = colorCreatedAt;
        this.colorUpdateAt = colorUpdateAt;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getColorString() {
        return colorString;
    }

    public void setColorString(String colorString) {
        this.colorString = colorString;
    }

    public Long getColorCreatedAt() {
        return colorCreatedAt;
    }

    public void setColorCreatedAt(Long colorCreatedAt) {
        this.colorCreatedAt = colorCreatedAt;
    }

    public Long getColorUpdateAt() {
        return colorUpdateAt;
    }

    public void setColorUpdateAt(Long colorUpdateAt) {
        this.colorUpdateAt = colorUpdateAt;
    }
}
