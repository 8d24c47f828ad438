/*
 * Applies one batch change to time entries in the background, chosen by the operation code given
 * to the constructor. DELETE keeps the rows: each saved entry is moved into the untracked
 * category, loses its item, meta tag, details and tag links, and is saved again. INSERT_UPDATE
 * treats an entry with a category id as existing and overwrites its fields and tag links from the
 * values passed to the longer constructor. It then saves the entry and sends an analytics event.
 * Entries without a category id are logged and handed to TimeInputFragment.insertTimeEntry as
 * manual additions.
 */
package ru.solvafen.time.tracker.asynctask;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.solvafen.time.tracker.Category;
import ru.solvafen.time.tracker.DBHelper.CategoryHelper;
import ru.solvafen.time.tracker.DBHelper.TagTimeEntriesHelper;
import ru.solvafen.time.tracker.DBHelper.TimeEntriesHelper;
import ru.solvafen.time.tracker.Item;
import ru.solvafen.time.tracker.R;
import ru.solvafen.time.tracker.Tag;
import ru.solvafen.time.tracker.TagsForTimeEntry;
import ru.solvafen.time.tracker.TimeEntries;
import ru.solvafen.time.tracker.helper.GoogleAnalyticsHelper;
import ru.solvafen.time.tracker.ui.TimeInputFragment;

public class TEntriesCURDAsync extends AsyncTaskLoader {


    /**
     * An operation value other than these two matches no case, so nothing is changed, yet
     * loadInBackground still returns true.
     */
    public static final int DELETE = 0;
    public static final int INSERT_UPDATE = 1;

    private int operation;

    Context context;
    List<TimeEntries> entriesList;
    private Category mCategory;
    private Item mItem;
    private HashMap<Integer, Tag> tag;
    private String details;
    private String metaTag;

    /**
     * Leaves category, item, tags, details and meta tag null. With INSERT_UPDATE that clears item,
     * meta tag and details and removes all tag links on existing entries.
     */
    public TEntriesCURDAsync(Context context, List<TimeEntries> list, int operation) {
        super(context);

        this.entriesList = list;
        this.context = context;
        this.operation = operation;
    }

    public TEntriesCURDAsync(Context context, List<TimeEntries> list, int operation, Category category,
                             Item item, HashMap<Integer, Tag> tag, String details, String metaTag) {
        this(context, list, operation);
        mCategory = category;
        mItem = item;
        this.tag = tag;
        this.details = details;
        this.metaTag = metaTag;
    }

    @Override
    public Boolean loadInBackground() {


        switch (operation) {

            case DELETE: {

                // Looked up once before the loop, so every deleted entry in the batch moves to the
                // same untracked category.
                Category c = CategoryHelper.getUntrackedCategory(context, context.getString(R.string.lbl_untracked_time));
                for (int i = 0; i < entriesList.size(); i++) {

                    // An entry without a time id has never been stored, so there is nothing to
                    // move and it is skipped.
                    if (entriesList.get(i).getTime_id() != null) {

                        // move entry to untracked category
                        entriesList.get(i).setCat_id(c.get_id());
                        entriesList.get(i).setCategory(c);
                        entriesList.get(i).setItem(null);
                        entriesList.get(i).setMeta_Tag(null);
                        entriesList.get(i).setTimeDetails("");

                        // delete entry tags
                        TagTimeEntriesHelper.deleteTagEntryWithTimeId(context, entriesList.get(i).getTime_id());
                        // entry not deleted | moved to untracked category
                        TimeEntriesHelper.insertOrUpdate(context, entriesList.get(i));
                    }
                }

            }

            break;


            case INSERT_UPDATE:

                // A null category is tolerated when editing; new entries need one.
                for (int i = 0; i < entriesList.size(); i++) {

                    // entry with a category: update it, otherwise insert it as a new entry
                    if (entriesList.get(i).getCat_id() != null) {

                        // Only the category is kept when no new one is given. Item, meta tag and
                        // details are set to null whenever their field is null, so callers must
                        // pass current values to keep them. Details become null here but "" on
                        // delete.
                        if (mCategory != null)
                            entriesList.get(i).setCat_id(mCategory.get_id());
                        if (mItem != null)
                            entriesList.get(i).setItem(mItem);
                        else entriesList.get(i).setItem(null);
                        if (metaTag != null)
                            entriesList.get(i).setMeta_Tag(metaTag);
                        else entriesList.get(i).setMeta_Tag(null);
                        if (details != null)
                            entriesList.get(i).setTimeDetails(details);
                        else entriesList.get(i).setTimeDetails(null);

                        // Both branches first delete the entry's existing links, so the given map
                        // replaces the tag set rather than merging into it. A null or empty map
                        // leaves the entry untagged.
                        if (tag == null) {
                            // delete entry tags
                            TagTimeEntriesHelper.deleteTagEntryWithTimeId(context, entriesList.get(i).getTime_id());
                        } else {
                            // delete entry tags
                            TagTimeEntriesHelper.deleteTagEntryWithTimeId(context, entriesList.get(i).getTime_id());
                            if (tag != null)
                                for (Map.Entry<Integer, Tag> t : tag.entrySet()) {
                                    Tag at = t.getValue();

                                    TagsForTimeEntry entry = new TagsForTimeEntry();
                                    entry.setTag_id(at.get_id());
                                    entry.setTimeEntries(entriesList.get(i));
                                    entry.setTag(at);
                                    // Each link carries both the tag and entry objects and their
                                    // ids.
                                    entry.setTime_entry_id(entriesList.get(i).getTime_id());

                                    TagTimeEntriesHelper.insertOrUpdate(context, entry);
                                }
                        }
                        // Saved only after its tag links have been rewritten.
                        TimeEntriesHelper.insertOrUpdate(context, entriesList.get(i));

                        // send google analytics params
                        StringBuilder analyticsValue = new StringBuilder();
                        // The value is category name, then " - item" or two spaces, then the
                        // duration in milliseconds plus two spaces. For example, category "Work",
                        // item "Mail", start 1000 and end 61000 give "Work - Mail60000  ".
                        analyticsValue.append((mCategory != null ? mCategory : entriesList.get(i).getCategory()).getCategoryName());
                        analyticsValue.append(mItem != null ? " - " + mItem.getItemName() : "  ");
                        analyticsValue.append((entriesList.get(i).getTimeEndEvent() -
                                entriesList.get(i).getTimeStartEvent()) + "  ");

                        GoogleAnalyticsHelper.getAnalyticsInstance(context).trackEvent("action",
                                "Entry Edited", analyticsValue.toString());

                    } else {
                        // send google analytics params
                        StringBuilder analyticsValue = new StringBuilder();
                        // Unlike the edit path, there is no fallback to the entry's own category
                        // here.
                        analyticsValue.append(mCategory.getCategoryName());
                        analyticsValue.append(mItem != null ? " - " + mItem.getItemName() : "  ");
                        analyticsValue.append((entriesList.get(i).getTimeEndEvent() -
                                entriesList.get(i).getTimeStartEvent()) + "  ");

                        GoogleAnalyticsHelper.getAnalyticsInstance(context).trackEvent("action",
                                "Mannualy Entry Added", analyticsValue.toString());

                        // manually added entry.
                        entriesList.get(i).setMeta_Tag(metaTag);
                        // The entry's own start, end, created and updated times are passed along
                        // with the loader's category, item, tags and details. Its meta tag was set
                        // on it just before.
                        TimeInputFragment.insertTimeEntry(context, entriesList.get(i),
                                mCategory, mItem, tag, details,
                                entriesList.get(i).getTimeStartEvent(),
                                entriesList.get(i).getTimeEndEvent(),
                                entriesList.get(i).getCreatedAt(),
                                entriesList.get(i).getUpdateAt()
                        );
                    }

                }


                break;

        }

        // True for every operation, so a caller cannot tell from the result whether any entry was
        // changed.
        return true;
    }
}
