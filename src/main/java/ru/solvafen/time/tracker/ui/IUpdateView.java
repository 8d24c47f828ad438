/*
 * Declares one callback that passes a time amount, as a float number of hours, to its implementer.
 */
package ru.solvafen.time.tracker.ui;

public interface IUpdateView {
    void updateTime(float hours);
}
