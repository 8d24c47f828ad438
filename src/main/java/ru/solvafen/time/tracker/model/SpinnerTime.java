package ru.solvafen.time.tracker.model;

/**
 * One value of the time wheel: a duration and the text shown for it.
 */
public class SpinnerTime {
    private long timeMS;
    private String timeString;

    public long getTimeMS() {
        return timeMS;
    }

    public void setTimeMS(long timeMS) {
        this.timeMS = timeMS;
    }

    public String getTimeString() {
        return timeString;
    }

    public void setTimeString(String timeString) {
        this.timeString = timeString;
    }
}
