/*
 * Exercises the Categories tab and its editors end to end. Each test first writes categories,
 * items, tags, entries and tag links straight through the database helpers, then starts the app
 * and works the list, the editors, the colour and icon pickers and the delete dialogs by clicks
 * and menu calls. After each action, fresh() clears the session cache and the result is read back
 * from the database. Deletes are checked both as the permanent-deleted flag on the row and its
 * dependants, and as a category removal that moves its entries to "Not tracked".
 */
package ru.solvafen.time.tracker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.solvafen.time.tracker.AppTimeTracker;
import ru.solvafen.time.tracker.Category;
import ru.solvafen.time.tracker.DBHelper.CategoryHelper;
import ru.solvafen.time.tracker.DBHelper.ItemHelper;
import ru.solvafen.time.tracker.DBHelper.TagHelper;
import ru.solvafen.time.tracker.DBHelper.TagTimeEntriesHelper;
import ru.solvafen.time.tracker.DBHelper.TimeEntriesHelper;
import ru.solvafen.time.tracker.Item;
import ru.solvafen.time.tracker.R;
import ru.solvafen.time.tracker.Tag;
import ru.solvafen.time.tracker.TagsForTimeEntry;
import ru.solvafen.time.tracker.TimeEntries;
import ru.solvafen.time.tracker.utils.Constants;

/** The Categories tab, the category, item and tag editors, the pickers and the deletes. */
public class CategoriesTest extends AppTest {

    /**
     * The application context. fresh() casts it to AppTimeTracker to reach its session.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void listExpandsAndShrinksAndItsRowBoxesSaveAtOnce() throws Exception {
        Category work = category("Work");
        Item code = item(work, "Code");
        startHome();
        // Only Work is counted here, even though "Not tracked" also exists in the database.
        assertEquals(1, timeList().getAdapter().getItemCount());

        selectTab(2);
        // After expanding, group Work is row 0 and its only item, Code, is row 1.
        menu(R.id.action_exoand);
        assertTrue(list().isGroupExpanded(0));
        assertEquals("Work", text(0, R.id.row_text_item_name_head));
        assertEquals("Code", text(1, R.id.row_text_item_name_child));
        // The row boxes write through at once: no done action follows, and the values are read
        // back from the database below.
        list().getChildAt(0).findViewById(R.id.row_check_hide_head).performClick();
        list().getChildAt(1).findViewById(R.id.row_check_fast_mode_child).performClick();
        menu(R.id.action_shrink);
        assertFalse(list().isGroupExpanded(0));

        fresh();
        assertTrue(CategoryHelper.getCategoryForId(context, work.get_id()).getIsHidden());
        assertTrue(ItemHelper.getItemForId(context, code.get_id()).getIsFastModeEnabled());
        // The hidden category is no longer offered on the Time tab.
        selectTab(0);
        assertEquals(0, timeList().getAdapter().getItemCount());
    }

    @Test
    public void newCategoryNeedsANameAndSavesColourIconAndFlags() throws Exception {
        startHome();
        selectTab(2);
        menu(R.id.action_addCat);
        EditText name = (EditText) activity.findViewById(R.id.add_cat_edt_name);
        menu(R.id.action_done);
        // Done with an empty name leaves the editor open and sets the error on the field.
        assertEquals(activity.getString(R.string.msg_name_field_empty), name.getError());

        name.setText("Reading");
        // Ticked before the picks, which must keep it.
        activity.findViewById(R.id.check_fast_mode_common).performClick();
        activity.findViewById(R.id.add_cat_lnr_color_container).performClick();
        idle();
        String colour = pick(2);
        // The icon picker reads the loaded icon list, so it waits for that list to be set.
        waitFor(() -> AppTimeTracker.iconEntries != null);
        activity.findViewById(R.id.add_cat_lnr_selectIcon_container).performClick();
        idle();
        assertEquals("Default", ((TextView) picker().getChildAt(0)).getText().toString());
        String icon = pick(2);
        menu(R.id.action_done);

        waitFor(() -> list() != null && list().getChildCount() == 1);
        assertEquals("Reading", text(0, R.id.row_text_item_name_head));
        fresh();
        // The new category is expected second among all categories, after the one row already
        // present.
        Category saved = CategoryHelper.getAllCategories(context).get(1);
        assertEquals("Reading", saved.getCategoryName());
        assertEquals(colour, saved.getCategoryIconColor());
        assertEquals(icon, saved.getCategoryIcon());
        // Picking cell 2 must have replaced the default icon path.
        assertNotEquals(Constants.DEFAULT_ICON_PATH, icon);
        assertTrue(saved.getIsFastModeEnabled());
        assertFalse(saved.getIsHidden());
    }

    @Test
    public void deleteCategoryOkMarksItAndNeutralMovesItsEntriesToNotTracked() throws Exception {
        Category work = category("Work");
        Item code = item(work, "Code");
        Tag java = tag(code, "java");
        TagsForTimeEntry link = link(java, entry(work, code));
        Category home = category("Home");
        TimeEntries chores = entry(home, item(home, "Chores"));
        startHome();
        selectTab(2);

        // Tapping the group row opens the category editor, where the delete action applies to
        // Work.
        list().getChildAt(0).performClick();
        idle();
        menu(R.id.action_delete);
        // The positive button keeps the rows but flags Work, its item, the item's tag and that
        // tag's link to the entry.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        fresh();
        assertTrue(CategoryHelper.getCategoryForId(context, work.get_id()).getIsPermanentDeleted());
        assertTrue(ItemHelper.getItemForId(context, code.get_id()).getIsPermanentDeleted());
        assertTrue(TagHelper.getTagForId(context, java.get_id()).getIsPermanentDeleted());
        assertTrue(TagTimeEntriesHelper.getTagTimeForId(context, link.get_id()).getIsPermanentDeleted());

        waitFor(() -> list() != null && list().getChildCount() == 1);
        assertEquals("Home", text(0, R.id.row_text_item_name_head));
        list().getChildAt(0).performClick();
        idle();
        menu(R.id.action_delete);
        // The neutral button removes Home itself, and its entries are kept under the untracked
        // category.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        fresh();
        assertNull(CategoryHelper.getCategoryForId(context, home.get_id()));
        TimeEntries moved = TimeEntriesHelper.getTimeEntriesForId(context, chores.getTime_id());
        assertEquals("Not tracked", moved.getCategory().getCategoryName());
        // The moved entry loses its item, since Chores belonged to the removed category.
        assertNull(moved.getItem_id());
    }

    @Test
    public void itemIsEditedFromItsRowAndAddedFromTheCategoryEditor() throws Exception {
        Category work = category("Work");
        Item code = item(work, "Code");
        startHome();
        selectTab(2);
        menu(R.id.action_exoand);

        // Row 1 is Code, the child under Work, and tapping it opens the item editor.
        list().getChildAt(1).findViewById(R.id.row_lnr_item_child).performClick();
        idle();
        EditText name = (EditText) activity.findViewById(R.id.add_item_edt_name);
        assertEquals("Code", name.getText().toString());
        name.setText("Coding");
        activity.findViewById(R.id.add_item_lnr_color_container).performClick();
        idle();
        String colour = pick(3);
        menu(R.id.action_done);
        fresh();
        assertEquals("Coding", ItemHelper.getItemForId(context, code.get_id()).getItemName());
        assertEquals(colour, ItemHelper.getItemForId(context, code.get_id()).getItemIconColor());

        waitFor(() -> list() != null && list().getChildCount() == 2);
        list().getChildAt(0).performClick();
        idle();
        // Opens a new item editor from the category editor that row 0 brought up.
        activity.findViewById(R.id.add_cat_btn_add_item).performClick();
        idle();
        name = (EditText) activity.findViewById(R.id.add_item_edt_name);
        menu(R.id.action_done);
        assertEquals(activity.getString(R.string.msg_name_field_empty), name.getError());
        name.setText("Review");
        ((EditText) activity.findViewById(R.id.add_item_edt_detail)).setText("pull requests");
        menu(R.id.action_done);

        RecyclerView items = (RecyclerView) activity.findViewById(R.id.add_cat_recycler_view);
        assertEquals(2, items.getAdapter().getItemCount());
        fresh();
        // Review is expected after Code in Work's item list.
        Item review = ItemHelper.getItemsForCategoryId(context, work.get_id()).get(1);
        assertEquals("Review", review.getItemName());
        assertEquals("pull requests", review.getItemDetail());
    }

    @Test
    public void deletedItemMarksItsTagsAndTheirLinks() throws Exception {
        Category work = category("Work");
        Item code = item(work, "Code");
        Tag java = tag(code, "java");
        TagsForTimeEntry link = link(java, entry(work, code));
        startHome();
        selectTab(2);
        menu(R.id.action_exoand);

        list().getChildAt(1).findViewById(R.id.row_lnr_item_child).performClick();
        idle();
        menu(R.id.action_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        fresh();
        assertTrue(ItemHelper.getItemForId(context, code.get_id()).getIsPermanentDeleted());
        assertTrue(TagHelper.getTagForId(context, java.get_id()).getIsPermanentDeleted());
        assertTrue(TagTimeEntriesHelper.getTagTimeForId(context, link.get_id()).getIsPermanentDeleted());
        // Work's group must end with no children, because the flagged item is left out of the
        // list.
        waitFor(() -> list() != null && list().getExpandableListAdapter().getChildrenCount(0) == 0);
        assertEquals(0, list().getExpandableListAdapter().getChildrenCount(0));
    }

    @Test
    public void tagIsAddedFromTheTimeTabAndDeletedFromTheItemEditor() throws Exception {
        Category work = category("Work");
        Item code = item(work, "Code");
        Tag java = tag(code, "java");
        TagsForTimeEntry link = link(java, entry(work, code));
        startHome();
        // Two taps on the Time tab's first row, then the add button, lead to the tag editor.
        timeList().getChildAt(0).findViewById(R.id.row_lnr_container).performClick();
        idle();
        timeList().getChildAt(0).findViewById(R.id.row_lnr_container).performClick();
        idle();
        activity.findViewById(R.id.main_btn_add).performClick();
        idle();
        TextView name = (TextView) activity.findViewById(R.id.add_tag_edt_name);
        menu(R.id.action_done);
        assertEquals(activity.getString(R.string.msg_name_field_empty), name.getError());
        name.setText("kotlin");
        menu(R.id.action_done);
        fresh();
        // The new tag is second for Code, after java, and takes Work's category id.
        Tag kotlin = TagHelper.getTagsForItemId(context, code.get_id()).get(1);
        assertEquals("kotlin", kotlin.getTagName());
        assertEquals(work.get_id(), kotlin.getCat_id());

        selectTab(2);
        menu(R.id.action_exoand);
        list().getChildAt(1).findViewById(R.id.row_lnr_item_child).performClick();
        idle();
        RecyclerView tags = (RecyclerView) activity.findViewById(R.id.add_item_recycler_view);
        assertEquals(2, tags.getAdapter().getItemCount());
        // Row 0 of the item editor's tag list is java.
        tags.getChildAt(0).performClick();
        idle();
        assertEquals("java", ((TextView) activity.findViewById(R.id.add_tag_edt_name)).getText().toString());
        menu(R.id.action_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        tags = (RecyclerView) activity.findViewById(R.id.add_item_recycler_view);
        // Only kotlin is left in the item editor's tag list.
        assertEquals(1, tags.getAdapter().getItemCount());
        fresh();
        assertTrue(TagHelper.getTagForId(context, java.get_id()).getIsPermanentDeleted());
        assertTrue(TagTimeEntriesHelper.getTagTimeForId(context, link.get_id()).getIsPermanentDeleted());
        assertFalse(TagHelper.getTagForId(context, kotlin.get_id()).getIsPermanentDeleted());
    }

    /** Taps an options-menu item the way the platform delivers it, so the screens' fragments get it. */
    /** Taps a cell of the open colour or icon picker and returns the value it stands for. */
    private String pick(int position) {
        // The cell's view tag holds the colour or icon value that the saved row is later compared
        // with.
        String value = (String) picker().getChildAt(position).getTag();
        picker().getChildAt(position).performClick();
        idle();
        return value;
    }

    private RecyclerView picker() {
        // The colour and icon pickers use the same fragment tag, so one lookup serves both.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("TAG_SELECT_COLOR_DIALOG");
        return (RecyclerView) dialog.getDialog().findViewById(R.id.select_recycler_view);
    }

    private ExpandableListView list() {
        // Returns null while the Categories screen is not shown, which is why the waits check it
        // first.
        return (ExpandableListView) activity.findViewById(R.id.expandable_list_view);
    }

    private RecyclerView timeList() {
        return (RecyclerView) activity.findViewById(R.id.main_recycler_view);
    }

    private String text(int row, int id) {
        return ((TextView) list().getChildAt(row).findViewById(id)).getText().toString();
    }

    /** Drops the session's cached rows so that reads come from the database. */
    private void fresh() {
        ((AppTimeTracker) context).daoSession.clear();
    }

    private Category category(String name) {
        // "Not tracked" takes id 1 first, as the default import gives it.
        CategoryHelper.getUntrackedCategory(context, context.getString(R.string.lbl_untracked_time));
        Category category = new Category();
        category.setCategoryName(name);
        category.setCategoryIcon(Constants.DEFAULT_ICON_PATH);
        category.setCategoryIconColor(Constants.DEFAULT_COLOR);
        // Later calls read get_id() from the same object, so insertOrUpdate is relied on to fill
        // in the new id. The same holds for item, tag, entry and link.
        CategoryHelper.insertOrUpdate(context, category);
        return category;
    }

    private Item item(Category category, String name) {
        Item item = new Item();
        item.setCat_id(category.get_id());
        item.setItemName(name);
        item.setItemIcon(Constants.DEFAULT_ICON_PATH);
        item.setItemIconColor(Constants.DEFAULT_COLOR);
        ItemHelper.insertOrUpdate(context, item);
        return item;
    }

    private Tag tag(Item item, String name) {
        Tag tag = new Tag();
        tag.setCat_id(item.getCat_id());
        tag.setItem_id(item.get_id());
        tag.setTagName(name);
        TagHelper.insertOrUpdate(context, tag);
        return tag;
    }

    private TimeEntries entry(Category category, Item item) {
        TimeEntries entry = new TimeEntries();
        entry.setCat_id(category.get_id());
        entry.setItem_id(item.get_id());
        entry.setTimeDetails("detail");
        // Fixed epoch offsets that only make a finished entry; no test here reads its length.
        entry.setTimeStartEvent(1000L);
        entry.setTimeEndEvent(2000L);
        TimeEntriesHelper.insertOrUpdate(context, entry);
        return entry;
    }

    private TagsForTimeEntry link(Tag tag, TimeEntries entry) {
        TagsForTimeEntry link = new TagsForTimeEntry();
        link.setTag_id(tag.get_id());
        // Both ids must already be set, so the tag and the entry have to be inserted before they
        // are linked.
        link.setTime_entry_id(entry.getTime_id());
        TagTimeEntriesHelper.insertOrUpdate(context, link);
        return link;
    }
}
