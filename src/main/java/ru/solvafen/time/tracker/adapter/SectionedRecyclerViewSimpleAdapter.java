package ru.solvafen.time.tracker.adapter;

/**
 * Sections of a list with headers; the entries and search loaders hand lists of them on.
 */
public class SectionedRecyclerViewSimpleAdapter {

    public static class Section {
    }
}
