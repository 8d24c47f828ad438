package ru.solvafen.time.tracker.helper;

import java.util.Comparator;

import ru.solvafen.time.tracker.Category;

/**
 * Orders categories by their order sequence; a missing sequence counts as 0.
 */
public class CategoryComparator implements Comparator<Category> {

    @Override
    public int compare(Category lhs, Category rhs) {
        return order(lhs) - order(rhs);
    }

    private static int order(Category category) {
        return category.getCategoryOrderSequence() == null ? 0 : category.getCategoryOrderSequence();
    }
}
