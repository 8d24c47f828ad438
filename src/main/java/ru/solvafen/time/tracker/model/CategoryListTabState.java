package ru.solvafen.time.tracker.model;

/**
 * Scroll positions of the category list, one pair for the expanded and one for the collapsed mode.
 */
public class CategoryListTabState {
    public int mCurrentExpandTop;
    public int childAtTopExpand;
    public int mCurrentColapsTop;
    public int childAtTopColaps;
}
