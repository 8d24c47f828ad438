/*
 * Robolectric tests of the home screen's time tab, driven through its views: the category, item
 * and tag list, the time wheel, the catch-up button, the breadcrumb, back, the menu and the swipe
 * bar. Most tests seed a small set of categories with data(), start at home, then read results
 * from the views, from the tab's state and from the database through the helpers. The shared
 * helpers lay out the list before looking for a row, let queued work run after each click, and
 * format times with the app's first date format so they can be compared with the screen's text.
 */
package ru.solvafen.time.tracker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import antistatic.spinnerwheel.AbstractWheel;
import ru.solvafen.time.tracker.Category;
import ru.solvafen.time.tracker.DBHelper.CategoryHelper;
import ru.solvafen.time.tracker.DBHelper.ItemHelper;
import ru.solvafen.time.tracker.DBHelper.TagHelper;
import ru.solvafen.time.tracker.DBHelper.TagTimeEntriesHelper;
import ru.solvafen.time.tracker.DBHelper.TimeEntriesHelper;
import ru.solvafen.time.tracker.Item;
import ru.solvafen.time.tracker.R;
import ru.solvafen.time.tracker.Tag;
import ru.solvafen.time.tracker.TimeEntries;
import ru.solvafen.time.tracker.model.SpinnerTime;
import ru.solvafen.time.tracker.utils.SharedPrefUtils;
import ru.solvafen.time.tracker.utils.TimeUtility;
import ru.solvafen.time.tracker.utils.Utility;

public class TimeTabTest extends AppTest {

    /**
     * Times here are in milliseconds, so 30 * MIN is 1,800,000.
     */
    private static final long MIN = 60 * 1000L;
    /**
     * One icon path shared by every seeded category and item; no test checks it.
     */
    private static final String ICON = "i_1cons_default/cat_1.png";
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Categories Work and Home (ids from 2, as in the default data), Home has item Cook with tag urgent. */
    private void data(boolean fastWork, boolean fastCook) {
        // The boolean fastWork fills is what fastModeLogsOnPickingAFastCategoryOrItem relies on:
        // with data(true, true), picking Work logs an entry at once.
        CategoryHelper.insertOrUpdate(ctx, new Category(2L, ICON, "Work", "#F44336", 1, 0L, 0L, fastWork, false, false));
        CategoryHelper.insertOrUpdate(ctx, new Category(3L, ICON, "Home", "#3F51B5", 2, 0L, 0L, false, false, false));
        ItemHelper.insertOrUpdate(ctx, new Item(4L, 3L, ICON, "Cook", null, "#3F51B5", 1, 0L, 0L, fastCook, false, false));
        // Tag 5 is tied to category 3 and item 4, so the tests reach it by picking Home and then
        // Cook.
        TagHelper.insertOrUpdate(ctx, new Tag(5L, 3L, 4L, "urgent", 1, 0L, 0L, false));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Calling idle() after the click means the next assertion sees the screen once the click
        // has been handled.
        idle();
    }

    /** The row of the Time tab's list that shows name, after a layout pass. */
    private View row(String name) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.main_recycler_view);
        // Measuring at an exact 480 x 800 and laying out forces the list to create its rows now;
        // only rows that fit in those 800 pixels become children, so a row further down would not
        // be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.txt)).getText().toString())) {
                // The row's container is returned rather than the row itself: tests click it to
                // pick an entry and read its background to see whether a tag is marked.
                return row.findViewById(R.id.row_lnr_container);
            }
        }
        // A name that is not on screen fails the test at once;
        // backAndTheBreadcrumbStepBackThroughTheLevels calls row("Work") just for this check.
        throw new AssertionError("no row " + name);
    }

    private void pick(String name) {
        row(name).performClick();
        idle();
    }

    private AbstractWheel wheel() {
        return (AbstractWheel) activity.findViewById(R.id.main_spinner_hour);
    }

    private List<SpinnerTime> wheelTimes() {
        // Reads the tab's own list of wheel entries rather than the wheel's adapter, so tests can
        // check each entry's count and text.
        return home().timeInputTabState.timeListForSpinner;
    }

    private void detail(String s) {
        ((EditText) activity.findViewById(R.id.main_edt_detail_input)).setText(s);
    }

    private String clock(long ms) {
        // Formats with the first format of array_dt_format_value; the assertions compare the
        // result with the screen's text, so both must use that format.
        return Utility.getDTFromLong(ms, activity.getResources().getStringArray(R.array.array_dt_format_value)[0]);
    }

    /** Taps a menu item as the window hands it on (AppTest.menu stops at the activity). */
    private List<TimeEntries> entries() {
        // Reads the stored time entries from the database on each call, so repeated calls see rows
        // saved in between.
        return TimeEntriesHelper.getAllTimeEntries(ctx);
    }

    @Test
    public void timeTabShowsTheGapTicksAndListsItInTimeBarSteps() throws Exception {
        SharedPrefUtils.setSliderStepSelItem(ctx, 2); // 15 min
        startHome();
        // On a first start at home, the last filled time is set two hours before the rounded
        // current time, so the open gap is 120 min and the elapsed text reads 02:00.
        long filled = SharedPrefUtils.getLastTimeFilled(ctx);
        assertEquals(TimeUtility.getCurrentTimeRounded(System.currentTimeMillis()) - 120 * MIN, filled);
        assertEquals(clock(filled), text(R.id.main_txt_your_time));
        assertEquals("02:00", text(R.id.main_txt_elapsed_time));
        // The clock is written by the one-second tick.
        ((TextView) activity.findViewById(R.id.main_txt_current_time)).setText("");
        // Because the text is blanked first, only a later write by the tick can end the wait.
        waitFor(() -> !text(R.id.main_txt_current_time).isEmpty());
        assertEquals(clock(TimeUtility.getCurrentTimeRounded(System.currentTimeMillis())), text(R.id.main_txt_current_time));

        // With 15-minute steps the wheel offers 0 to 120 min: 120 / 15 + 1 = 9 entries, the last
        // being 02 : 00.
        assertEquals(9, wheelTimes().size());
        assertEquals("00 : 00", wheelTimes().get(0).getTimeString());
        assertEquals("00 : 15", wheelTimes().get(1).getTimeString());
        assertEquals("02 : 00", wheelTimes().get(8).getTimeString());
        // Item 2 is 30 min: the chosen span ends at filled + 30 min, and the elapsed text shows
        // what is left, now minus filled minus 30 min, which is 90 min if the rounded time has not
        // moved on.
        wheel().setCurrentItem(2, true);
        assertEquals(clock(filled + 30 * MIN), text(R.id.main_txt_your_time));
        assertEquals(TimeUtility.setTimeHourMin(TimeUtility.getCurrentTimeRounded(System.currentTimeMillis()) - filled - 30 * MIN),
                text(R.id.main_txt_elapsed_time));
    }

    @Test
    public void catchUpLogsTheChoicesReloadsTheEntriesAndARepeatExtendsTheLastEntry() throws Exception {
        data(false, false);
        SharedPrefUtils.setUserEntriesPref(ctx, "ALL");
        startHome();
        long filled = SharedPrefUtils.getLastTimeFilled(ctx);
        RecyclerView entryList = (RecyclerView) activity.findViewById(R.id.entries_recycler_view);
        // Two identical rounds. The first saves one 30-minute entry. The second uses the same
        // category, item, tag and detail, so it extends that entry instead of adding one: the
        // count stays 1 and the end is filled + round * 30 min, first 30 and then 60 min.
        for (int round = 1; round <= 2; round++) {
            pick("Home");
            pick("Cook");
            pick("urgent");
            // The picked tag stays marked.
            assertEquals(activity.getResources().getColor(R.color.green), ((ColorDrawable) row("urgent").getBackground()).getColor());
            detail("soup");
            // Index 6 gives 30 min, so the wheel step here is 5 min.
            wheel().setCurrentItem(6, true); // 30 min
            click(R.id.main_btn_catchup);

            assertEquals(1, entries().size());
            TimeEntries e = entries().get(0);
            assertEquals(Long.valueOf(3), e.getCat_id());
            assertEquals(Long.valueOf(4), e.getItem_id());
            assertEquals("soup", e.getTimeDetails());
            assertEquals(filled, (long) e.getTimeStartEvent());
            assertEquals(filled + round * 30 * MIN, (long) e.getTimeEndEvent());
            // The tag link is read back through the entry's time id.
            assertEquals(Long.valueOf(5), TagTimeEntriesHelper.getTagsTimeEntriesForTimeId(ctx, e.getTime_id()).get(0).getTag_id());
            // The gap shrinks: the list is back at the categories, the wheel ends at what is left.
            assertEquals(clock(filled + round * 30 * MIN), text(R.id.main_txt_your_time));
            // The wheel's last entry equals the rounded current time minus the entry's end, which
            // is the gap left after this catch-up.
            assertEquals(TimeUtility.setTimeHourMinExtraSpace(TimeUtility.getCurrentTimeRounded(System.currentTimeMillis()) - e.getTimeEndEvent()),
                    wheelTimes().get(wheelTimes().size() - 1).getTimeString());
            assertEquals(View.GONE, activity.findViewById(R.id.main_txt_sel_category).getVisibility());
            assertEquals("", text(R.id.main_edt_detail_input));
        }
        // The "new data" broadcast reloaded the Entries tab.
        waitFor(() -> entryList.getAdapter() != null && entryList.getAdapter().getItemCount() == 1);
        assertEquals(1, entryList.getAdapter().getItemCount());
    }

    @Test
    public void catchUpWithLessThanFourMinutesLeftShowsAlreadyUpToDate() throws Exception {
        // Marking the welcome as visited makes this start go straight to the home screen.
        SharedPrefUtils.setWelcomeVisited(ctx, true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        menu(R.id.action_skip);
        // Meanwhile the gap is logged elsewhere; the user comes back to the app.
        TimeEntries e = new TimeEntries();
        e.setCat_id(1L);
        e.setTimeStartEvent(SharedPrefUtils.getLastTimeFilled(ctx));
        // The inserted entry runs from the last filled time to the rounded current time, closing
        // the whole gap.
        e.setTimeEndEvent(TimeUtility.getCurrentTimeRounded(System.currentTimeMillis()));
        TimeEntriesHelper.insertOrUpdate(ctx, e);
        // Cycling the activity through pause, stop, start and resume is what lets the tab pick up
        // the entry saved outside it.
        controller.pause().stop().start().resume();
        idle();
        click(R.id.main_btn_catchup);
        assertEquals(activity.getString(R.string.msg_already_update), ShadowToast.getTextOfLatestToast());
        // Only the inserted entry exists, so this catch-up stored nothing.
        assertEquals(1, entries().size());
    }

    @Test
    public void fastModeLogsOnPickingAFastCategoryOrItem() throws Exception {
        // Auto-exit after catch-up is turned on, yet the final assertion requires that the
        // activity does not finish after fast-mode entries.
        SharedPrefUtils.setAppAutoExitAfterCatchUp(ctx, true);
        data(true, true);
        startHome();
        wheel().setCurrentItem(6, true);
        pick("Work");
        // Picking Work, which is marked fast, stores the 30-minute entry at once, with no catch-up
        // click.
        assertEquals(1, entries().size());
        assertEquals(Long.valueOf(2), entries().get(0).getCat_id());

        wheel().setCurrentItem(6, true);
        pick("Home"); // not fast
        assertEquals(1, entries().size());
        pick("Cook");
        assertEquals(2, entries().size());
        assertEquals(Long.valueOf(4), entries().get(1).getItem_id());
        // The second entry follows the first: two 30-minute spans give 60 min from the first start
        // to the second end.
        assertEquals(60 * MIN, entries().get(1).getTimeEndEvent() - entries().get(0).getTimeStartEvent());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void skipFillsTheGapWithNotTracked() throws Exception {
        data(false, false);
        startHome();
        long filled = SharedPrefUtils.getLastTimeFilled(ctx);
        pick("Home");
        pick("Cook");
        detail("soup");
        // Skip moves the wheel to its last entry, which covers the whole gap, and hides the detail
        // field.
        menu(R.id.action_skip);
        assertEquals(wheelTimes().size() - 1, wheel().getCurrentItem());
        assertEquals(View.GONE, activity.findViewById(R.id.main_edt_detail_input).getVisibility());
        click(R.id.main_btn_catchup);

        assertEquals(1, entries().size());
        TimeEntries e = entries().get(0);
        // The entry goes to the hidden Not tracked category and has no item.
        assertEquals("Not tracked", CategoryHelper.getCategoryForId(ctx, e.getCat_id()).getCategoryName());
        assertNull(e.getItem_id());
        // The detail typed before the skip is not carried into it.
        assertNull(e.getTimeDetails());
        // The whole two-hour gap left by the first start is filled: 120 min.
        assertEquals(120 * MIN, e.getTimeEndEvent() - filled);
    }

    @Test
    public void backAndTheBreadcrumbStepBackThroughTheLevels() throws Exception {
        data(false, false);
        startHome();
        View crumb = activity.findViewById(R.id.main_txt_sel_category);
        pick("Home");
        pick("Cook");
        assertEquals("Cook", text(R.id.main_txt_sel_category));
        // Each breadcrumb click climbs one level, from item to category to the top, where the
        // breadcrumb is hidden.
        click(R.id.main_txt_sel_category);
        assertEquals("Home", text(R.id.main_txt_sel_category));
        click(R.id.main_txt_sel_category);
        assertEquals(View.GONE, crumb.getVisibility());

        pick("Home");
        pick("Cook");
        detail("soup");
        // Back climbs one level as the breadcrumb does, and it also clears the typed detail.
        activity.onBackPressed();
        assertEquals("Home", text(R.id.main_txt_sel_category));
        assertEquals("", text(R.id.main_edt_detail_input));
        activity.onBackPressed();
        assertEquals(View.GONE, crumb.getVisibility());
        row("Work"); // the categories are listed again
        // The levels share one divider.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.main_recycler_view)).getItemDecorationCount());
        wheel().setCurrentItem(6, true);
        // At the top level, back with the wheel moved only resets the wheel to 0; the next back
        // finishes the activity.
        activity.onBackPressed();
        assertEquals(0, wheel().getCurrentItem());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addOpensTheEditorOfTheLevelShown() throws Exception {
        data(false, false);
        startHome();
        // At the top level, add opens the category editor.
        click(R.id.main_btn_add);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("add_edit_category") instanceof AddEditCategoryFragment);
        activity.onBackPressed();
        idle();

        pick("Home");
        click(R.id.main_btn_add);
        AddEditItemFragment items = (AddEditItemFragment) activity.getSupportFragmentManager().findFragmentByTag("TAG_ADD_EDIT_ITEM");
        // At the category level, the item editor gets the category shown as its argument; closing
        // it leaves the breadcrumb at Home.
        assertEquals("Home", ((Category) items.getArguments().getParcelable("category")).getCategoryName());
        activity.onBackPressed();
        idle();

        assertEquals("Home", text(R.id.main_txt_sel_category));
        pick("Cook");
        click(R.id.main_btn_add);
        AddEditTagFragment tags = (AddEditTagFragment) activity.getSupportFragmentManager().findFragmentByTag("TAG_ADD_EDIT_TAG");
        // At the item level, the tag editor gets the item shown as its argument.
        assertEquals("Cook", ((Item) tags.getArguments().getParcelable("item")).getItemName());
    }

    @Test
    public void metaTagPinStampsItsTextUntilTurnedOff() throws Exception {
        data(false, false);
        startHome();
        // The pin-off menu item opens the meta tag dialog.
        menu(R.id.action_push_pin_of);
        View dialog = activity.getSupportFragmentManager().findFragmentByTag("MetaTagDialog").getView();
        dialog.findViewById(R.id.string_meta_tag).performClick();
        dialog.findViewById(R.id.tag_ok).performClick();
        // Pressing OK with the string option chosen but no text shows a request toast and leaves
        // the dialog open.
        assertEquals(activity.getString(R.string.meta_tag_request), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.meta_string)).setText("trip");
        dialog.findViewById(R.id.tag_ok).performClick();
        idle();
        // With text entered, OK closes the dialog and pins trip to the entries saved afterwards.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("MetaTagDialog"));

        pick("Work");
        wheel().setCurrentItem(6, true);
        click(R.id.main_btn_catchup);
        assertEquals("trip", entries().get(0).getMeta_Tag());

        menu(R.id.action_push_pin_on);
        // The pin-on item asks to turn the pin off; confirming clears it, so the next entry has no
        // meta tag.
        activity.getSupportFragmentManager().findFragmentByTag("MetaTagOffDialog").getView().findViewById(R.id.ok).performClick();
        idle();
        pick("Work");
        wheel().setCurrentItem(6, true);
        click(R.id.main_btn_catchup);
        assertEquals(2, entries().size());
        assertNull(entries().get(1).getMeta_Tag());
    }

    @Test
    public void swipeBarShowsTheTimeItIsSwipedTo() {
        startHome();
        View bar = ((ViewGroup) activity.findViewById(R.id.main_lnr_swipe_container)).getChildAt(0);
        int h = bar.getHeight();
        // The drag starts one pixel above the bar's bottom edge and moves upward.
        float y = h - 1;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        for (int i = 0; i < 6; i++) {
            y -= h / 30f;
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, y, 0));
        }
        // Six moves, each a thirtieth of the bar's height, give 0:30, so one thirtieth of the
        // height is one 5-minute step.
        assertEquals("0:30", text(R.id.main_txt_time));
        y += h / 30f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
        // One thirtieth back down gives 0:25, and the value holds after the finger lifts.
        assertEquals("0:25", text(R.id.main_txt_time));

        // A slow drag, each move shorter than a step, still steps once per step length.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        for (int i = 0; i < 6; i++) {
            y -= h / 100f;
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, y, 0));
        }
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
        assertEquals("0:40", text(R.id.main_txt_time));
    }
}
