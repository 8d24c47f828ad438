/*
 * Searches time entries by text together with an optional category, item, list of tag names and
 * meta tag, on the loader's background thread. Only the ALL mode runs a query, over the range from
 * epoch 0 to the current time. For any other mode the result is null.
 */
package ru.solvafen.time.tracker.asynctask;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import java.util.Calendar;
import java.util.List;

import ru.solvafen.time.tracker.Category;
import ru.solvafen.time.tracker.DBHelper.TimeEntriesHelper;
import ru.solvafen.time.tracker.Item;
import ru.solvafen.time.tracker.TimeEntries;
import ru.solvafen.time.tracker.baseclass.BaseFragment;

public class TimeEntriesSearchAsync extends AsyncTaskLoader<List<TimeEntries>> {

    private Calendar calendar = Calendar.getInstance();
    private BaseFragment.DATE_MODE mode;
    private String searchString;
    private Category mCategory;
    private Item mItem;
    private List<String> mTags;
    private String mMetaTag;


    Context context;

    public TimeEntriesSearchAsync(Context context, String searchString, long timeInMs, BaseFragment.DATE_MODE mode, String metatag) {
        super(context);

        calendar.setTimeInMillis(timeInMs);
        this.context = context;
        this.mode = mode;
        this.searchString = searchString;
        this.mMetaTag = metatag;
    }

    public TimeEntriesSearchAsync(Context context, String searchString, long timeInMs,
                                  BaseFragment.DATE_MODE mode, Category category, Item item, List<String> tagsFilter, String metatag) {
        // The short constructor already stores the meta tag, so setting it again here keeps the
        // same value.
        this(context, searchString, timeInMs, mode, metatag);
        this.mTags = tagsFilter;
        this.mCategory = category;
        this.mItem = item;
        this.mMetaTag = metatag;
    }

    @Override
    public List<TimeEntries> loadInBackground() {

        List<TimeEntries> timeEntriesList = null;

        switch (mode) {

            case ALL: {

                // no filter at all: search with an empty string
                if (mCategory == null && mItem == null && (mTags == null || mTags.size() == 0) && searchString == null) {
                    searchString = "";
                }
                timeEntriesList = TimeEntriesHelper.getSearchResultBetween(context, searchString,
                        0, System.currentTimeMillis(), mCategory, mItem, mTags, mMetaTag);

            }
            break;

        }

        // Null whenever the mode is not ALL.
        return timeEntriesList;
    }
}
