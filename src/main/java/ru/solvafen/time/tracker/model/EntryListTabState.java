package ru.solvafen.time.tracker.model;

/**
 * Scroll position of the entries tab.
 */
public class EntryListTabState {
    public int lastFirstVisiblePosition;
}
