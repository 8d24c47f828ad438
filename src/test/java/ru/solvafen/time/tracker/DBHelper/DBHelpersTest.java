/*
 * Checks that categories, items and tags are filtered by their hidden and permanent-deleted flags,
 * that a time entry resolves its category, item and tags after the session cache is cleared, and
 * how search joins its filters. Each test counts on a fresh application, so ids start at 1 and
 * lists start empty. Clearing the session before a read forces it to come from the database rather
 * than from objects the test still holds.
 */
package ru.solvafen.time.tracker.DBHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import ru.solvafen.time.tracker.AppTimeTracker;
import ru.solvafen.time.tracker.Category;
import ru.solvafen.time.tracker.Colors;
import ru.solvafen.time.tracker.Icons;
import ru.solvafen.time.tracker.Item;
import ru.solvafen.time.tracker.Tag;
import ru.solvafen.time.tracker.TagsForTimeEntry;
import ru.solvafen.time.tracker.TimeEntries;

/** The DB helpers on the application's own session, as the screens use them. */
@RunWith(RobolectricTestRunner.class)
public class DBHelpersTest {

    /**
     * The Robolectric application, which the tests also cast to AppTimeTracker to reach its
     * session.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Sets only the flags asked for; item, below, sets both either way.
     */
    private static Category category(String name, boolean hidden, boolean deleted) {
        Category c = new Category();
        c.setCategoryName(name);
        if (hidden) c.setIsHidden(true);
        if (deleted) c.setIsPermanentDeleted(true);
        return c;
    }

    private static Item item(long catId, String name, boolean hidden, boolean deleted) {
        Item i = new Item();
        i.setCat_id(catId);
        i.setItemName(name);
        i.setIsHidden(hidden);
        i.setIsPermanentDeleted(deleted);
        return i;
    }

    /**
     * Keeps the list order, so the assertions also check the order the helpers return.
     */
    private static List<String> names(List<Category> list) {
        java.util.ArrayList<String> out = new java.util.ArrayList<>();
        for (Category c : list) out.add(c.getCategoryName());
        return out;
    }

    @Test
    public void categoriesAreFilteredByHiddenAndSoftDeletedFlags() {
        // Flags never set on a new category count as false.
        CategoryHelper.insertOrUpdate(context, category("Work", false, false));
        CategoryHelper.insertOrUpdate(context, category("Secret", true, false));
        CategoryHelper.insertOrUpdate(context, category("Gone", false, true));

        // Soft-deleted Gone is left out of both lists, hidden Secret only out of the visible one;
        // the three inserts took ids 1 to 3.
        assertEquals(java.util.Arrays.asList("Work", "Secret"), names(CategoryHelper.getAllCategories(context)));
        assertEquals(java.util.Arrays.asList("Work"), names(CategoryHelper.getAllVisibleCategories(context)));
        assertEquals(3, CategoryHelper.getLastRecordId(context));

        CategoryHelper.deleteCategoryWithId(context, 1);
        assertNull(CategoryHelper.getCategoryForId(context, 1));

        // Seed rows without an id are dropped.
        CategoryHelper.insertOrUpdateInitalDB(context, category("No id", false, false));
        // Still 3, though row 1 is gone and two rows remain, so the last record id is not a row
        // count.
        assertEquals(3, CategoryHelper.getLastRecordId(context));
        assertEquals("_ID", CategoryHelper.getAllCategoriesColumn(context)[0]);
    }

    @Test
    public void untrackedCategoryIsCreatedOnceAndFoundByItsLabel() {
        String label = context.getString(ru.solvafen.time.tracker.R.string.lbl_untracked_time);
        Category first = CategoryHelper.getUntrackedCategory(context, label);
        assertEquals(Long.valueOf(1), first.get_id());
        // The first call creates it as id 1, hidden, so it is the only row and stays out of the
        // visible list checked below.
        assertTrue(first.getIsHidden());
        assertEquals(1, CategoryHelper.getLastRecordId(context));
        // A second call returns the same row instead of making another; the last id stays 1.
        assertEquals(first.get_id(), CategoryHelper.getUntrackedCategory(context, label).get_id());
        assertTrue(CategoryHelper.getAllVisibleCategories(context).isEmpty());

        // A saved category under that label is not overwritten by insertOrUpdate.
        first.setCategoryIconColor("#000000");
        CategoryHelper.insertOrUpdate(context, first);
        ((AppTimeTracker) context).daoSession.clear();
        // The session was cleared just before, so this reads the row from the database, while the
        // held object still has "#000000" in memory.
        assertEquals("#B71C1C", CategoryHelper.getCategoryForId(context, 1).getCategoryIconColor());
    }

    @Test
    public void itemsAreFilteredPerCategoryAndResolveTheirCategory() {
        Category work = category("Work", false, false);
        CategoryHelper.insertOrUpdate(context, work);
        ItemHelper.insertOrUpdate(context, item(work.get_id(), "Mail", false, false));
        ItemHelper.insertOrUpdate(context, item(work.get_id(), "Hidden", true, false));
        ItemHelper.insertOrUpdate(context, item(work.get_id(), "Deleted", false, true));
        // Category 99 was never inserted; this item counts in getAllItems but not under Work.
        ItemHelper.insertOrUpdate(context, item(99, "Other", false, false));

        // Three of the four rows count; the visible query below narrows Work's two to Mail alone.
        assertEquals(3, ItemHelper.getAllItems(context).size());
        assertEquals(2, ItemHelper.getItemsForCategoryId(context, work.get_id()).size());
        List<Item> visible = ItemHelper.getAllVisibleItemsForCategoryId(context, work.get_id());
        assertEquals(1, visible.size());
        assertEquals("Mail", visible.get(0).getItemName());

        ((AppTimeTracker) context).daoSession.clear();
        // Read after clearing, so the item fetches its category afresh through its cat_id.
        assertEquals("Work", ItemHelper.getItemForId(context, 1).getCategory().getCategoryName());

        ItemHelper.deleteItemEntryWithCateIdId(context, work.get_id());
        // With Work's items gone, Other is the one left.
        assertEquals(1, ItemHelper.getItemsOrderly(context).size());
    }

    @Test
    public void tagsAreFilteredPerItemAndDeletedPerItemOrCategory() {
        Tag kept = new Tag();
        kept.setCat_id(1L);
        kept.setItem_id(5L);
        kept.setTagName("urgent");
        TagHelper.insertOrUpdate(context, kept);
        Tag deleted = new Tag();
        deleted.setCat_id(1L);
        deleted.setItem_id(5L);
        deleted.setIsPermanentDeleted(true);
        TagHelper.insertOrUpdate(context, deleted);
        Tag other = new Tag();
        other.setCat_id(2L);
        other.setItem_id(6L);
        TagHelper.insertOrUpdate(context, other);

        // For item 5 the soft-deleted tag is left out, giving 1, while category 1 counts both of
        // its tags, giving 2.
        assertEquals(1, TagHelper.getTagsForItemId(context, 5).size());
        assertEquals(2, TagHelper.getTagsForCategoryId(context, 1).size());
        TagHelper.deleteTagEntryWithItemId(context, 5);
        // Removing item 5's tags leaves only the category 2 tag, which the category delete then
        // removes.
        assertEquals(1, TagHelper.getAllTags(context).size());
        TagHelper.deleteTagEntryWithCateId(context, 2);
        assertTrue(TagHelper.getAllTags(context).isEmpty());
    }

    @Test
    public void timeEntryResolvesCategoryItemAndTagsThroughTheSession() {
        Category work = category("Work", false, false);
        CategoryHelper.insertOrUpdate(context, work);
        Item mail = item(work.get_id(), "Mail", false, false);
        ItemHelper.insertOrUpdate(context, mail);
        Tag tag = new Tag();
        tag.setTagName("urgent");
        TagHelper.insertOrUpdate(context, tag);

        TimeEntries entry = new TimeEntries();
        entry.setCat_id(work.get_id());
        entry.setItem_id(mail.get_id());
        ((AppTimeTracker) context).getDaoSession().getTimeEntriesDao().insert(entry);
        TagsForTimeEntry link = new TagsForTimeEntry();
        // The link takes the entry and tag objects, whose ids were set when they were inserted.
        link.setTimeEntries(entry);
        link.setTag(tag);
        TagTimeEntriesHelper.insertOrUpdate(context, link);

        ((AppTimeTracker) context).daoSession.clear();
        // Loaded by id after the cache was cleared, so the category, item and tag links are
        // resolved afresh from the stored ids.
        TimeEntries loaded = ((AppTimeTracker) context).getDaoSession().getTimeEntriesDao().load(entry.getTime_id());
        assertEquals("Work", loaded.getCategory().getCategoryName());
        assertEquals("Mail", loaded.getItem().getItemName());
        assertEquals("urgent", loaded.getTagsForTimeEntryList().get(0).getTag().getTagName());
        assertEquals(1, TagTimeEntriesHelper.getTagforTimeEntriesForTagId(context, tag.get_id()).size());

        TagTimeEntriesHelper.deleteTagEntryWithTimeId(context, entry.getTime_id());
        // Deleting by the entry's id removes its only tag link, emptying the table.
        assertTrue(TagTimeEntriesHelper.getAllTagsForTime(context).isEmpty());
    }

    @Test
    public void searchJoinsADateRangeToTheOtherFiltersWithOr() {
        Category work = category("Work", false, false);
        CategoryHelper.insertOrUpdate(context, work);
        Tag urgent = new Tag();
        urgent.setTagName("urgent");
        TagHelper.insertOrUpdate(context, urgent);
        // This entry carries 1000 and 2000, inside the 500 to 2500 range; the later one carries
        // 5000 and 6000, outside it.
        TimeEntriesHelper.insertOrUpdate(context, new TimeEntries(null, work.get_id(), null, "report", null, 1000L, 2000L, 0L, 0L, "UTC", null));
        TimeEntries later = new TimeEntries(null, work.get_id(), null, "notes", null, 5000L, 6000L, 0L, 0L, "UTC", null);
        TimeEntriesHelper.insertOrUpdate(context, later);
        TagTimeEntriesHelper.insertOrUpdate(context, new TagsForTimeEntry(null, later.getTime_id(), urgent.get_id(), 0L, 0L, false));

        // The range alone matches just the first entry.
        assertEquals(1, TimeEntriesHelper.getSearchResultBetween(context, null, 500, 2500, null, null, null, null).size());
        // Adding text that only the later entry holds raises the count to 2, so the text widens
        // the result rather than narrowing it.
        assertEquals(2, TimeEntriesHelper.getSearchResultBetween(context, "notes", 500, 2500, null, null, null, null).size());
        // The tag filter does the same through the later entry's urgent link.
        assertEquals(2, TimeEntriesHelper.getSearchResultBetween(context, null, 500, 2500, null, null, java.util.Arrays.asList("urgent"), null).size());
    }

    @Test
    public void colorsAndIconsAreStoredAndDeleted() {
        Colors red = new Colors();
        red.setColorString("#FF0000");
        ColorsHelper.insertOrUpdate(context, red);
        Icons icon = new Icons();
        icon.setIconPath("i_1cons_default/cat_1.png");
        IconsHelper.insertOrUpdate(context, icon);

        assertEquals("#FF0000", ColorsHelper.getAllColors(context).get(0).getColorString());
        assertEquals("i_1cons_default/cat_1.png", IconsHelper.getIconForId(context, icon.get_id()).getIconPath());
        ColorsHelper.deleteColorWithId(context, red.get_id());
        IconsHelper.deleteIconWithId(context, icon.get_id());
        // With the only colour deleted, the last record id is no longer positive.
        assertFalse(ColorsHelper.getLastRecordId(context) > 0);
        assertTrue(IconsHelper.getAllIcons(context).isEmpty());
    }
}
