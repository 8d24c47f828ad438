/*
 * Robolectric tests of the Entries tab: browsing by period, adding, editing, deleting and
 * searching time entries. Each test calls seed() for fixed categories, items and tags, writes
 * entries straight to the database with entry(), then opens the home screen with the inherited
 * startHome and selectTab. It then drives rows, popups and dialogs and reads the results back with
 * saved(), which lists entries newest first. The tap helpers (choose, ok, period, chip) end with
 * idle() so queued main-thread work runs before the next step. Results of background loads are
 * awaited with waitFor.
 */
package ru.solvafen.time.tracker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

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
import ru.solvafen.time.tracker.asynctask.TEntriesCURDAsync;
import ru.solvafen.time.tracker.asynctask.TimeEntriesAsync;
import ru.solvafen.time.tracker.baseclass.BaseFragment;
import ru.solvafen.time.tracker.components.ClickableTag;
import ru.solvafen.time.tracker.utils.SharedPrefUtils;
import ru.solvafen.time.tracker.utils.Utility;

public class EntriesTest extends AppTest {

    /**
     * Every time offset below is built from whole minutes or hours in milliseconds.
     */
    private static final long MIN = 60000L;
    private static final long HOUR = 60 * MIN;

    @Test
    public void browseSwitchesPeriodsAndShowsRowsUnderDayHeaders() throws Exception {
        seed();
        Calendar today = midnight();
        Calendar lastMonth = midnight();
        lastMonth.add(Calendar.MONTH, -1);
        // Runs from today's midnight to 00:05 as Work/Email, with detail "report", meta tag "deep"
        // and tag 3 (urgent), so the row's tag line lists the tag name, then the meta tag.
        entry(2, 1L, today.getTimeInMillis(), today.getTimeInMillis() + 5 * MIN, "report", "deep", 3L);
        // A month-old entry with no item; only the All period reaches back far enough to show it.
        entry(2, null, lastMonth.getTimeInMillis(), lastMonth.getTimeInMillis() + HOUR, null, null);
        startHome();
        selectTab(1);
        waitFor(() -> rows().getAdapter() != null);

        RecyclerView rows = rows();
        View bar = activity.getSupportActionBar().getCustomView().findViewById(R.id.view_lnr_date_time);
        // With the period the tab opens on, only today's entry is listed.
        assertEquals(1, rows.getAdapter().getItemCount());
        View row = rows.getChildAt(0);
        assertEquals("Work - Email", text(row, R.id.row_txt_cat_name));
        assertEquals(" urgent deep", text(row, R.id.row_txt_item_tag));
        assertEquals("report", text(row, R.id.row_txt_item_detail));
        // Times use a 12-hour clock joined by an en dash, and the total is hours:minutes, so the
        // 5-minute entry reads "00:05".
        assertEquals("12:00 AM – 12:05 AM", text(row, R.id.row_txt_start_end_time));
        assertEquals("00:05", text(row, R.id.row_txt_total_hour_min));

        period(bar, R.id.view_txt_month);
        assertEquals(Arrays.asList("Work - Email"), shown(rows));
        period(bar, R.id.view_txt_week);
        assertEquals(Arrays.asList("Work - Email"), shown(rows));
        // The previous week holds no entries, so the list is hidden and the no-data text is shown;
        // waitFor is needed because the reload runs in the background.
        period(bar, R.id.view_img_previous);
        waitFor(() -> rows.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.select_txt_no_data).getVisibility());
        assertEquals(View.GONE, rows.getVisibility());
        // Next returns to the current week, which holds today's entry again.
        period(bar, R.id.view_img_next);
        waitFor(() -> rows.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("Work - Email"), shown(rows));
        period(bar, R.id.view_txt_all);
        waitFor(() -> shown(rows).size() == 2);
        // All lists both entries newest first; a row without an item shows the category name
        // alone.
        assertEquals(Arrays.asList("Work - Email", "Work"), shown(rows));
        StickyRecyclerHeadersAdapter all = (StickyRecyclerHeadersAdapter) rows.getAdapter();
        // The two entries fall on different days, so each gets its own sticky day header.
        assertNotEquals(all.getHeaderId(0), all.getHeaderId(1));
        TextView label = (TextView) activity.getSupportActionBar().getCustomView().findViewById(R.id.view_date_time);
        assertEquals(activity.getString(R.string.lbl_all_entries), label.getText().toString());

        // From the 31st, next month is the following month, whatever its length.
        period(bar, R.id.view_txt_month);
        // Moves the fragment's calendar to the last day of a 31-day month in Month mode, before
        // stepping forward.
        home().getCurrentCalender().set(2027, Calendar.JANUARY, 31);
        period(bar, R.id.view_img_next);
        // The Month label reads as short month name plus year.
        assertEquals("Feb 2027", label.getText().toString());
    }

    @Test
    public void aReloadedWeekOrMonthLoaderKeepsItsPeriod() {
        seed();
        Calendar today = midnight();
        entry(2, null, today.getTimeInMillis(), today.getTimeInMillis() + 5 * MIN, null, null);
        for (BaseFragment.DATE_MODE mode : new BaseFragment.DATE_MODE[]{BaseFragment.DATE_MODE.WEEK, BaseFragment.DATE_MODE.MONTH}) {
            SharedPrefUtils.setUserEntriesPref(RuntimeEnvironment.getApplication(), mode.name());
            // The loader is anchored at the current time, so today's entry falls inside both the
            // week and the month.
            TimeEntriesAsync loader = new TimeEntriesAsync(RuntimeEnvironment.getApplication(), System.currentTimeMillis());
            assertEquals(1, loader.loadInBackground().size());
            assertEquals(mode.name(), 1, loader.loadInBackground().size());
        }
    }

    @Test
    public void savingAnEditWithoutACategoryKeepsTheEntrysCategory() {
        seed();
        // base is the current time rounded by the app's utility; every entry below is placed at
        // whole-minute offsets before it.
        long base = Utility.getMSRoundedByMultipleOf5(System.currentTimeMillis());
        entry(2, 1L, base - 2 * HOUR, base - HOUR, "draft", null);
        entry(3, null, base - HOUR, base - 30 * MIN, "cook", null);
        // Both saved entries go through INSERT_UPDATE, with "final" as the only other non-null
        // value. The asserts check that each entry keeps its own category and that the Work entry
        // takes the new detail.
        new TEntriesCURDAsync(RuntimeEnvironment.getApplication(), new ArrayList<>(saved()),
                TEntriesCURDAsync.INSERT_UPDATE, null, null, null, "final", null).loadInBackground();
        // saved() is newest first: index 0 is Home (base-1h to base-30m) and index 1 is Work
        // (base-2h to base-1h).
        assertEquals("Home", saved().get(0).getCategory().getCategoryName());
        assertEquals("Work", saved().get(1).getCategory().getCategoryName());
        assertEquals("final", saved().get(1).getTimeDetails());
    }

    @Test
    public void addingByHandNeedsACategoryAndFillsTheGapWithNotTracked() throws Exception {
        seed();
        long base = Utility.getMSRoundedByMultipleOf5(System.currentTimeMillis());
        // The only entry ends at base-2h, and the new one will start at base-1h, leaving a
        // one-hour gap.
        entry(2, null, base - 3 * HOUR, base - 2 * HOUR, null, null);
        startHome();
        selectTab(1);
        menu(R.id.action_add);
        // Pressing Done before any category is chosen is refused with a toast.
        menu(R.id.action_done);
        assertEquals(activity.getString(R.string.msg_no_category_selected), ShadowToast.getTextOfLatestToast());

        // Row 0 of each list gives Work, then Email; tag row 1 is "later".
        choose(R.id.time_lnr_select_category, 0);
        choose(R.id.time_lnr_select_item, 0);
        choose(R.id.add_tag, 1);
        ((DialogFragment) find("options")).getDialog().findViewById(R.id.select_btn_done).performClick();
        idle();
        activity.findViewById(R.id.add_metatag).performClick();
        idle();
        Dialog meta = ((DialogFragment) find("MetaTagDialog")).getDialog();
        // Selects the string kind of meta tag before typing its value.
        meta.findViewById(R.id.string_meta_tag).performClick();
        ((EditText) meta.findViewById(R.id.meta_string)).setText("deep");
        meta.findViewById(R.id.tag_ok).performClick();
        idle();
        ((EditText) activity.findViewById(R.id.time_edt_detail)).setText("notes");
        // Sets the end first, so setting the start to base-1h stays before it.
        pick(R.id.date_lnr_to, base - 30 * MIN);
        pick(R.id.date_lnr_from, base - HOUR);
        // An end of base-75m falls before the base-1h start, so it is rejected with a toast and
        // the end stays at base-30m.
        pick(R.id.date_lnr_to, base - 75 * MIN);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Starting time must be less"));
        menu(R.id.action_done);
        // Confirms the question shown after Done.
        ok();
        waitFor(() -> find("TAG_ADD_TIME") == null);

        List<TimeEntries> all = saved();
        // Three entries result: the new one, a Not tracked entry filling the gap, and the
        // original.
        assertEquals(3, all.size());
        TimeEntries added = all.get(0);
        assertEquals(base - HOUR, (long) added.getTimeStartEvent());
        assertEquals(base - 30 * MIN, (long) added.getTimeEndEvent());
        assertEquals("Email", added.getItem().getItemName());
        assertEquals("later", added.getTagsForTimeEntryList().get(0).getTag().getTagName());
        assertEquals("deep", added.getMeta_Tag());
        assertEquals("notes", added.getTimeDetails());
        assertEquals("Not tracked", all.get(1).getCategory().getCategoryName());
        // The filler runs from the older entry's end (base-2h) up to the new entry's start.
        assertEquals(base - 2 * HOUR, (long) all.get(1).getTimeStartEvent());
    }

    @Test
    public void editingSavesTheChangesAndTrimsTheOverlappedNeighbour() throws Exception {
        seed();
        long base = Utility.getMSRoundedByMultipleOf5(System.currentTimeMillis());
        // Three back-to-back entries: A (base-3h to base-2h), B (base-2h to base-1h, detail
        // "draft", tag urgent) and C (base-1h to base-30m).
        entry(2, null, base - 3 * HOUR, base - 2 * HOUR, null, null);
        entry(2, 1L, base - 2 * HOUR, base - HOUR, "draft", null, 3L);
        entry(2, null, base - HOUR, base - 30 * MIN, null, null);
        startOnAllEntries();
        // Row 1 of the newest-first list is B.
        rows().getChildAt(1).performClick();
        idle();
        EditText detail = (EditText) activity.findViewById(R.id.time_edt_detail);
        assertEquals("draft", detail.getText().toString());

        // Category row 1 is Home, item row 0 is Cook, and tag row 0 is quick (id 5).
        choose(R.id.time_lnr_select_category, 1);
        choose(R.id.time_lnr_select_item, 0);
        choose(R.id.add_tag, 0);
        ((DialogFragment) find("options")).getDialog().findViewById(R.id.select_btn_done).performClick();
        idle();
        detail.setText("final");
        // A start of base-150m reaches 30 minutes into A, which ends at base-120m.
        pick(R.id.date_lnr_from, base - 150 * MIN);
        menu(R.id.action_done);
        ok();
        waitFor(() -> "final".equals(saved().get(1).getTimeDetails()));

        List<TimeEntries> all = saved();
        TimeEntries edited = all.get(1);
        assertEquals("Home", edited.getCategory().getCategoryName());
        assertEquals("Cook", edited.getItem().getItemName());
        // The old link to tag 3 is gone; only the link to tag 5 remains.
        assertEquals(1, TagTimeEntriesHelper.getTagsTimeEntriesForTimeId(activity, edited.getTime_id()).size());
        assertEquals(5L, (long) TagTimeEntriesHelper.getTagsTimeEntriesForTimeId(activity, edited.getTime_id()).get(0).getTag_id());
        assertEquals(base - 150 * MIN, (long) edited.getTimeStartEvent());
        assertEquals(base - HOUR, (long) edited.getTimeEndEvent());
        // The zone written by entry() survives the edit.
        assertEquals("UTC", edited.getTimeZone());
        // A is trimmed to end where the edited entry now starts.
        assertEquals(base - 150 * MIN, (long) all.get(2).getTimeEndEvent());
    }

    @Test
    public void editedTimesAreSavedWithoutNeighboursAndWhenTheEntryFitsExactly() throws Exception {
        seed();
        long base = Utility.getMSRoundedByMultipleOf5(System.currentTimeMillis());
        // A lone entry from base-110m to base-1h, with no neighbours to overlap.
        entry(2, null, base - 110 * MIN, base - HOUR, null, null);
        startOnAllEntries();
        rows().getChildAt(0).performClick();
        idle();
        pick(R.id.date_lnr_to, base - 50 * MIN);
        // No question is confirmed here, since nothing overlaps.
        menu(R.id.action_done);
        waitFor(() -> find("TAG_ADD_TIME") == null);
        assertEquals(base - 50 * MIN, (long) saved().get(0).getTimeEndEvent());

        // Adds A ending at base-2h and C starting at base-50m, around the edited entry.
        entry(2, null, base - 3 * HOUR, base - 2 * HOUR, null, null);
        entry(3, null, base - 50 * MIN, base - 30 * MIN, null, null);
        rows().getChildAt(0).performClick();
        idle();
        // The new start meets A's end, and the existing end meets C's start, so the entry fits
        // exactly and Done saves without a question.
        pick(R.id.date_lnr_from, base - 2 * HOUR);
        menu(R.id.action_done);
        waitFor(() -> find("TAG_ADD_TIME") == null);
        assertEquals(base - 2 * HOUR, (long) saved().get(1).getTimeStartEvent());
        assertEquals(base - 50 * MIN, (long) saved().get(1).getTimeEndEvent());
    }

    @Test
    public void stretchingTheLatestEntryOverItsOnlyNeighbourKeepsTheEntry() throws Exception {
        seed();
        long base = Utility.getMSRoundedByMultipleOf5(System.currentTimeMillis());
        // Home A (base-3h to base-2h) sits just before Work B (base-2h to base-1h); row 0 is B,
        // the latest.
        entry(3, null, base - 3 * HOUR, base - 2 * HOUR, null, null);
        entry(2, 1L, base - 2 * HOUR, base - HOUR, "draft", null);
        startOnAllEntries();
        rows().getChildAt(0).performClick();
        idle();
        // A start of base-4h covers A entirely; after the confirmation A is gone and only B
        // remains, stretched.
        pick(R.id.date_lnr_from, base - 4 * HOUR);
        menu(R.id.action_done);
        ok();
        waitFor(() -> find("TAG_ADD_TIME") == null);

        List<TimeEntries> all = saved();
        assertEquals(1, all.size());
        assertEquals("Work", all.get(0).getCategory().getCategoryName());
        assertEquals(base - 4 * HOUR, (long) all.get(0).getTimeStartEvent());
        assertEquals(base - HOUR, (long) all.get(0).getTimeEndEvent());
    }

    @Test
    public void anExtraIntervalIsSavedWithTheEntrysFieldsAndDeleteRemovesIt() throws Exception {
        seed();
        long base = Utility.getMSRoundedByMultipleOf5(System.currentTimeMillis());
        // Work/Email (base-3h to base-2h, tag urgent) is older than Home (base-2h to base-1h), so
        // it is row 1.
        entry(2, 1L, base - 3 * HOUR, base - 2 * HOUR, null, null, 3L);
        entry(3, null, base - 2 * HOUR, base - HOUR, null, null);
        startOnAllEntries();
        rows().getChildAt(1).performClick();
        idle();
        // Adds a further interval to the open entry, placed at base-5h to base-4h.
        activity.findViewById(R.id.time_img_add).performClick();
        idle();
        pick(R.id.date_lnr_from, base - 5 * HOUR);
        pick(R.id.date_lnr_to, base - 4 * HOUR);
        menu(R.id.action_done);
        menu(R.id.action_done);
        waitFor(() -> saved().size() == 3);

        // Being the oldest, the interval is last in saved(), and it carries the category, item and
        // tag of the entry it was added to.
        TimeEntries interval = saved().get(2);
        assertEquals(base - 5 * HOUR, (long) interval.getTimeStartEvent());
        assertEquals(base - 4 * HOUR, (long) interval.getTimeEndEvent());
        assertEquals("Work", interval.getCategory().getCategoryName());
        assertEquals("Email", interval.getItem().getItemName());
        assertEquals(3L, (long) TagTimeEntriesHelper.getTagsTimeEntriesForTimeId(activity, interval.getTime_id()).get(0).getTag_id());

        waitFor(() -> rows() != null && rows().getChildCount() == 3);
        // Opens the interval's row, taps the first row of the editor's time_item_recycler_view,
        // then deletes.
        rows().getChildAt(2).performClick();
        idle();
        ((RecyclerView) activity.findViewById(R.id.time_item_recycler_view)).getChildAt(0).performClick();
        idle();
        menu(R.id.action_delete);
        assertEquals(2, saved().size());
        // The remaining older entry is the original Work entry at base-3h.
        assertEquals(base - 3 * HOUR, (long) saved().get(1).getTimeStartEvent());
    }

    @Test
    public void deletingRemovesTheLatestEntryAndMakesAnOlderOneNotTracked() throws Exception {
        seed();
        long base = Utility.getMSRoundedByMultipleOf5(System.currentTimeMillis());
        // B (base-2h to base-1h) carries an item, detail, meta tag and tag; C (base-1h to
        // base-30m) is the latest.
        entry(2, 1L, base - 2 * HOUR, base - HOUR, "draft", "deep", 3L);
        entry(2, null, base - HOUR, base - 30 * MIN, null, null);
        startOnAllEntries();
        // Deletes the older entry B first.
        rows().getChildAt(1).performClick();
        idle();
        menu(R.id.action_delete);
        ok();
        // After B is deleted the list still holds two rows, since B stays in place as Not tracked.
        waitFor(() -> find("TAG_ADD_TIME") == null && rows() != null && rows().getChildCount() == 2);
        // Then deletes the latest entry, C, which is removed outright.
        rows().getChildAt(0).performClick();
        idle();
        menu(R.id.action_delete);
        ok();
        waitFor(() -> saved().size() == 1);

        TimeEntries left = saved().get(0);
        // B keeps its start but loses its item, meta tag, detail and tag links.
        assertEquals("Not tracked", left.getCategory().getCategoryName());
        assertEquals(base - 2 * HOUR, (long) left.getTimeStartEvent());
        assertNull(left.getItem_id());
        assertNull(left.getMeta_Tag());
        assertEquals("", left.getTimeDetails());
        assertEquals(0, TagTimeEntriesHelper.getTagsTimeEntriesForTimeId(activity, left.getTime_id()).size());
    }

    @Test
    public void searchFindsByTextFiltersByChipsAndOpensTheEditor() throws Exception {
        seed();
        long base = Utility.getMSRoundedByMultipleOf5(System.currentTimeMillis());
        // Work/Email with detail "report", meta "deep" and tag urgent, and Home/Cook with tag
        // quick; Home is newer, so it comes first.
        entry(2, 1L, base - 3 * HOUR, base - 2 * HOUR, "report", "deep", 3L);
        entry(3, 2L, base - 2 * HOUR, base - HOUR, null, null, 5L);
        startHome();
        selectTab(1);
        menu(R.id.action_search);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.search_recycler_view);
        EditText query = (EditText) activity.findViewById(R.id.search_src_text);
        String work = "Work - Email", home = "Home - Cook";
        // Each pair is the typed text and the only row expected. Together they match a detail, a
        // category, an item, a tag and a meta tag.
        for (String[] typed : new String[][]{{"report", work}, {"Home", home}, {"Cook", home}, {"quick", home}, {"deep", work}}) {
            query.setText(typed[0]);
            waitFor(() -> shown(list).equals(Arrays.asList(typed[1])));
            assertEquals(typed[0], Arrays.asList(typed[1]), shown(list));
        }
        query.setText("");
        waitFor(() -> shown(list).size() == 2);
        // Tapping the category icon of the Home row adds a "Home" chip to the filter line.
        list.getChildAt(0).findViewById(R.id.row_cat_icon).performClick();
        TextView filters = (TextView) activity.findViewById(R.id.search_txt_content_filter);
        assertEquals(" Home X ", filters.getText().toString());
        TextView tags = (TextView) list.getChildAt(0).findViewById(R.id.row_txt_item_tag);
        // Chip 0 of the Home row's tag line is "quick", which joins the filter line.
        chip(tags, 0);
        assertEquals(" Home X   quick X ", filters.getText().toString());
        // Filter chip 1 is "quick", so tapping it removes it again.
        chip(filters, 1);
        assertEquals(" Home X ", filters.getText().toString());
        waitFor(() -> shown(list).equals(Arrays.asList(home)));
        assertEquals(Arrays.asList(home), shown(list));

        // Custom opens the date-range dialog; the chosen range is stored on the activity.
        period(activity.findViewById(R.id.search_lnr_date_filter), R.id.view_txt_custom);
        Dialog range = ((DialogFragment) find("TAG_EDIT_DATE_DIALOG")).getDialog();
        pick(range.findViewById(R.id.date_lnr_from_dialog), base - 5 * HOUR);
        pick(range.findViewById(R.id.date_lnr_to_dialog), base - HOUR);
        range.findViewById(R.id.edit_date_dia_ok).performClick();
        assertEquals(base - 5 * HOUR, activity.customStartTime);
        assertEquals(base - HOUR, activity.customEndTime);

        // Tapping a search result opens the editor for that entry.
        list.getChildAt(0).performClick();
        idle();
        assertEquals("Home", ((TextView) activity.findViewById(R.id.time_txt_category_name)).getText().toString());
    }

    /** Taps the chip at the position in a line of chips. */
    private static void chip(TextView line, int position) {
        // The line's text must be a Spanned that carries ClickableTag spans, or the cast fails.
        Spanned text = (Spanned) line.getText();
        // The span's onClick is called directly rather than through a touch on the text.
        text.getSpans(0, text.length(), ClickableTag.class)[position].onClick(line);
        idle();
    }

    private Fragment find(String tag) {
        // Returns null when no fragment has the tag; the waitFor conditions use this to tell that
        // a dialog has closed.
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Opens a SelectItemDialog with the view and taps its row. */
    private void choose(int opener, int row) {
        activity.findViewById(opener).performClick();
        idle();
        // Every list dialog used here is added under the tag "options".
        RecyclerView list = (RecyclerView) ((DialogFragment) find("options")).getDialog().findViewById(R.id.select_recycler_view);
        list.getChildAt(row).performClick();
        idle();
    }

    private void pick(int opener, long time) {
        // Looks up the view by id in the activity and hands it to the inherited View overload.
        pick(activity.findViewById(opener), time);
    }

    /** Confirms the latest OK/Cancel question. */
    private void ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Taps the choice of the period popup that the date bar opens. */
    private static void period(View bar, int choice) {
        bar.performClick();
        // The popup is taken as the application's latest popup window, so the bar's click must
        // have just opened it.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(choice).performClick();
        idle();
    }

    private RecyclerView rows() {
        return (RecyclerView) activity.findViewById(R.id.entries_recycler_view);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Calendar midnight() {
        // Today's 00:00:00.000 in the default time zone.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /**
     * Not tracked (1); Work (2) with the item Email (1) and its tags urgent (3) and later (4);
     * Home (3) with the item Cook (2) and its tag quick (5).
     */
    private static void seed() {
        Context app = RuntimeEnvironment.getApplication();
        // Creates or fetches the untracked category under the app's label text.
        CategoryHelper.getUntrackedCategory(app, app.getString(R.string.lbl_untracked_time));
        CategoryHelper.insertOrUpdate(app, new Category(2L, "i_1cons_default/cat_1.png", "Work", "#1565C0", 1, 0L, 0L, false, false, false));
        CategoryHelper.insertOrUpdate(app, new Category(3L, "i_1cons_default/cat_3.png", "Home", "#6A1B9A", 2, 0L, 0L, false, false, false));
        ItemHelper.insertOrUpdate(app, new Item(1L, 2L, "i_1cons_default/cat_2.png", "Email", null, "#2E7D32", 1, 0L, 0L, false, false, false));
        ItemHelper.insertOrUpdate(app, new Item(2L, 3L, "i_1cons_default/cat_4.png", "Cook", null, "#EF6C00", 1, 0L, 0L, false, false, false));
        TagHelper.insertOrUpdate(app, new Tag(3L, 2L, 1L, "urgent", 1, 0L, 0L, false));
        TagHelper.insertOrUpdate(app, new Tag(4L, 2L, 1L, "later", 2, 0L, 0L, false));
        TagHelper.insertOrUpdate(app, new Tag(5L, 3L, 2L, "quick", 1, 0L, 0L, false));
    }

    /** Saves an entry of the category with the item, detail, meta tag and linked tags given. */
    private static void entry(long cat, Long item, long start, long end, String detail, String meta, Long... tags) {
        Context app = RuntimeEnvironment.getApplication();
        // The null id lets insertOrUpdate store a new row. The time zone is always "UTC".
        TimeEntries e = new TimeEntries(null, cat, item, detail, null, start, end, start, start, "UTC", meta);
        TimeEntriesHelper.insertOrUpdate(app, e);
        for (Long tag : tags) {
            // Links each given tag id to the id read back from e after the insert.
            TagTimeEntriesHelper.insertOrUpdate(app, new TagsForTimeEntry(null, e.getTime_id(), tag, 0L, 0L, false));
        }
    }

    /** All entries, newest first. */
    private List<TimeEntries> saved() {
        // The range from 0 to Long.MAX_VALUE takes in every stored entry.
        return TimeEntriesHelper.getTimeEntriesBetween(RuntimeEnvironment.getApplication(), 0, Long.MAX_VALUE);
    }

    /** Starts on the Entries tab showing all entries. */
    private void startOnAllEntries() throws Exception {
        // The preference is written before startHome, so the tab opens on All.
        SharedPrefUtils.setUserEntriesPref(RuntimeEnvironment.getApplication(), BaseFragment.DATE_MODE.ALL.name());
        startHome();
        selectTab(1);
        waitFor(() -> rows().getAdapter() != null);
    }

    /** The category and item line of each row shown. */
    private static List<String> shown(RecyclerView list) {
        // Reads only the child views currently laid out, not every adapter position; each row's
        // category line is "Category - Item", or just the category.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.row_txt_cat_name));
        }
        return names;
    }
}
