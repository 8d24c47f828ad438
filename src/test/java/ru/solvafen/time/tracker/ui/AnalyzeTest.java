/*
 * Drives the analysis screen through its pie chart. openAnalysis seeds three categories, three
 * items and four time entries around a fixed past day, then opens the analysis from the second tab
 * and waits for chart data. Each test then changes the period, the spinner choice or the list
 * selection through the real dialogs. It checks the slice labels and the total text a tap on a
 * slice shows. The delayed work those dialogs post is run by later(), and the loaders are awaited
 * by polling with waitFor.
 */
package ru.solvafen.time.tracker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import ru.solvafen.time.tracker.Category;
import ru.solvafen.time.tracker.DBHelper.CategoryHelper;
import ru.solvafen.time.tracker.DBHelper.ItemHelper;
import ru.solvafen.time.tracker.DBHelper.TimeEntriesHelper;
import ru.solvafen.time.tracker.Item;
import ru.solvafen.time.tracker.R;
import ru.solvafen.time.tracker.TimeEntries;

public class AnalyzeTest extends AppTest {

    /**
     * Milliseconds in one hour (60 × 60 × 1000), used to place entries at hour offsets from day.
     */
    private static final long H = 3600000L;
    /** Midnight two days ago: the analysed day, always wholly in the past. */
    private long day;

    /** Work (Coding 1 h on the day, Mail 15 min at 00:30 the next day), Sleep 2 h, Not tracked 30 min. */
    private PieChart openAnalysis() throws Exception {
        startHome();
        // The time fields are cleared before stepping back two days, so day lands on a midnight
        // and hour offsets land on whole clock hours.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, -2);
        day = c.getTimeInMillis();
        category(1, "Work");
        category(2, "Sleep");
        // The third category takes the app's own untracked label, so the screens treat it as the
        // untracked category; it shows as "Not tracked".
        category(3, activity.getString(R.string.lbl_untracked_time));
        ItemHelper.insertOrUpdate(activity, new Item(1L, 1L, null, "Coding", null, null, 0, 0L, 0L, false, false, false));
        ItemHelper.insertOrUpdate(activity, new Item(2L, 1L, null, "Mail", null, null, 1, 0L, 0L, false, false, false));
        ItemHelper.insertOrUpdate(activity, new Item(3L, 2L, null, "Night", null, null, 0, 0L, 0L, false, false, false));
        // Coding is 09:00–10:00 (1 h), Night is 10:00–12:00 (2 h), the itemless entry is
        // 12:00–12:30 and Mail is 00:30–00:45 after midnight. That makes 3 h 45 min in all.
        entry(1, 1L, 1L, day + 9 * H, day + 10 * H);
        entry(2, 2L, 3L, day + 10 * H, day + 12 * H);
        entry(3, 3L, null, day + 12 * H, day + 12 * H + H / 2);
        entry(4, 1L, 2L, day + 24 * H + H / 2, day + 24 * H + 3 * H / 4);
        selectTab(1);
        menu(R.id.action_analyze);
        PieChart chart = (PieChart) activity.findViewById(R.id.analyze_pie_chart);
        // Chart data is filled in from a background load, so the chart is polled rather than read
        // at once.
        waitFor(() -> chart.getData() != null);
        return chart;
    }

    @Test
    public void pieShowsEachCategorysTimeInThePeriodAndATapGivesItsTotal() throws Exception {
        PieChart chart = openAnalysis();
        assertEquals(Arrays.asList("Work", "Sleep", "Not tracked"), labels(chart));
        // Work is Coding's 60 min plus Mail's 15 min, which gives 1 hour 15 min.
        assertEquals("Total Work in this period:\n0 days 1 hour 15 min ", tapSlice(chart, 1));

        // Day, then two days back: the day ends at midnight, so the 00:30 entry of the next day is not counted.
        activity.getSupportActionBar().getCustomView().findViewById(R.id.view_lnr_date_time).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.view_txt_day).performClick();
        // Day mode starts on today, which has no entries, so an empty chart shows the switch took
        // effect.
        waitFor(() -> labels(chart).isEmpty());
        popup.findViewById(R.id.view_img_previous).performClick();
        popup.findViewById(R.id.view_img_previous).performClick();
        popup.findViewById(R.id.view_img_previous).performClick();
        // Three steps back and one forward leave the view two days back, on the seeded day.
        popup.findViewById(R.id.view_img_next).performClick();
        waitFor(() -> labels(chart).size() == 3);
        assertEquals("Total Work in this period:\n0 days 1 hour 0 min ", tapSlice(chart, 1));

        // Custom range from the day's 09:00 to 01:00 the next day.
        popup.findViewById(R.id.view_txt_custom).performClick();
        idle();
        EditDateDailoge dates = (EditDateDailoge) activity.getSupportFragmentManager().findFragmentByTag("TAG_EDIT_DATE_DIALOG");
        pick(dates.getView().findViewById(R.id.date_lnr_from_dialog), day + 9 * H);
        pick(dates.getView().findViewById(R.id.date_lnr_to_dialog), day + 25 * H);
        dates.getView().findViewById(R.id.edit_date_dia_ok).performClick();
        // The dialog's OK posts its reload ahead, so later() is needed before waiting on the
        // labels.
        later();
        waitFor(() -> labels(chart).size() == 3);
        assertEquals("Total Work in this period:\n0 days 1 hour 15 min ", tapSlice(chart, 1));
    }

    @Test
    public void theSpinnerPicksTheItemsOrCategoriesThePieShows() throws Exception {
        PieChart chart = openAnalysis();
        Spinner graphFor = (Spinner) activity.getSupportActionBar().getCustomView().findViewById(R.id.analyze_spinner_graph_for);
        assertEquals(View.VISIBLE, graphFor.getVisibility());

        // Items: Coding, the rest as "not selected" (entries without an item are not in it).
        graphFor.setSelection(1);
        // Position 1 of the spinner opens the item picker; its rows are Coding, Mail and Night.
        View items = dialogView("ItemListForAnalyzeDialoge");
        RecyclerView list = (RecyclerView) items.findViewById(R.id.analyze_cat_list);
        assertEquals(3, list.getAdapter().getItemCount());
        // Row 0 is Coding. Ticking "not selected" adds one slice for the unchosen items.
        list.getChildAt(0).findViewById(R.id.analyise_row_linear_item).performClick();
        items.findViewById(R.id.show_not_selected_linear).performClick();
        items.findViewById(R.id.ok_btn).performClick();
        later();
        waitFor(() -> labels(chart).contains("Coding"));
        assertEquals(Arrays.asList("Coding", "Not selected"), labels(chart));
        // Coding alone is 1 hour, so the first slice is Coding.
        assertEquals("Total Coding in this period:\n0 days 1 hour 0 min ", tapSlice(chart, 1));

        // Categories: Work and Not tracked, leaving out the untracked time; the rest (Sleep) is "not selected".
        graphFor.setSelection(0);
        View categories = dialogView("CategoryListForAnalyzeDialoge");
        list = (RecyclerView) categories.findViewById(R.id.analyze_cat_list);
        // Rows 0 and 2 are Work and the untracked category.
        list.getChildAt(0).findViewById(R.id.analyise_row_linear).performClick();
        list.getChildAt(2).findViewById(R.id.analyise_row_linear).performClick();
        categories.findViewById(R.id.show_to_tracked_linear).performClick();
        categories.findViewById(R.id.ok_btn).performClick();
        later();
        waitFor(() -> labels(chart).contains("Work"));
        // Only Work and Not selected remain after untracked time is turned off, even though its
        // category was ticked.
        assertEquals(Arrays.asList("Work", "Not selected"), labels(chart));
        assertEquals("Total Work in this period:\n0 days 1 hour 15 min ", tapSlice(chart, 1));
    }

    @Test
    public void theListChoiceRedrawsThePie() throws Exception {
        PieChart chart = openAnalysis();
        menu(R.id.action_list);
        View select = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AnalyzeListSelect")).getView();
        ExpandableListView groups = (ExpandableListView) select.findViewById(R.id.expandable_list_view);
        waitFor(() -> groups.getExpandableListAdapter() != null);
        idle();
        // All categories start selected; the tap clears them, then Sleep is chosen.
        assertTrue(((CheckBox) select.findViewById(R.id.select_all_cat)).isChecked());
        select.findViewById(R.id.select_all_cat_linear).performClick();
        select.findViewById(R.id.enlarge_list).performClick();
        idle();
        // Once expanded, each of the three groups is followed by its children: Coding and Mail
        // under Work and Night under Sleep, so there are 6 rows.
        assertEquals(3 + 3, groups.getChildCount());
        select.findViewById(R.id.shrink_list).performClick();
        idle();
        assertEquals(3, groups.getChildCount());
        // Row 1 of the shrunk list is the Sleep group.
        groups.getChildAt(1).findViewById(R.id.row_lnr_item_head).performClick();
        select.findViewById(R.id.show_not_selected_linear).performClick();
        select.findViewById(R.id.ok_btn).performClick();
        later();
        waitFor(() -> labels(chart).contains("Not selected"));
        assertEquals(Arrays.asList("Sleep", "Not selected"), labels(chart));
        assertEquals("Total Sleep in this period:\n0 days 2 hours 0 min ", tapSlice(chart, 1));
        // The rest is Work's 1 h 15 min plus the untracked 30 min, which gives 1 h 45 min. A tap
        // just above the axis hits the last slice.
        assertEquals("Total Not selected in this period:\n0 days 1 hour 45 min ", tapSlice(chart, -1));
    }

    @Test
    public void anItemTickedInTheListIsAnalysed() throws Exception {
        PieChart chart = openAnalysis();
        menu(R.id.action_list);
        View select = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AnalyzeListSelect")).getView();
        ExpandableListView groups = (ExpandableListView) select.findViewById(R.id.expandable_list_view);
        waitFor(() -> groups.getExpandableListAdapter() != null);
        select.findViewById(R.id.enlarge_list).performClick();
        idle();
        // Work, then its items Coding and Mail.
        groups.getChildAt(1).findViewById(R.id.row_lnr_item_child).performClick();
        select.findViewById(R.id.ok_btn).performClick();
        later();
        waitFor(() -> labels(chart).contains("Coding"));
        assertEquals(Arrays.asList("Coding"), labels(chart));

        // The item choice ended select-all, so the list opens with the item still chosen.
        menu(R.id.action_list);
        View again = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AnalyzeListSelect")).getView();
        waitFor(() -> ((ExpandableListView) again.findViewById(R.id.expandable_list_view)).getExpandableListAdapter() != null);
        assertFalse(((CheckBox) again.findViewById(R.id.select_all_cat)).isChecked());
    }

    /**
     * Waits until every adapter row has a child view, so callers can use getChildAt on the list by
     * position.
     */
    private View dialogView(String tag) throws Exception {
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        RecyclerView list = (RecyclerView) dialog.getView().findViewById(R.id.analyze_cat_list);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
        return dialog.getView();
    }

    private void category(long id, String name) {
        // Ids are given explicitly, so Work, Sleep and untracked are 1, 2 and 3 to match the
        // entries' category ids.
        CategoryHelper.insertOrUpdateInitalDB(activity, new Category(id, null, name, null, (int) id, 0L, 0L, false, false, false));
    }

    private void entry(long id, Long cat, Long item, long start, long end) {
        TimeEntriesHelper.insertOrUpdate(activity, new TimeEntries(id, cat, item, null, 0L, start, end, start, start, null, null));
    }

    /**
     * The x values of the pie data are the slice labels, in slice order.
     */
    private static List<String> labels(PieChart chart) {
        return chart.getData().getXVals();
    }

    /** Taps the ring just below (dy 1) or above (dy -1) the x axis: the first slice starts there, the last ends there. */
    private String tapSlice(PieChart chart, int dy) {
        // The point sits right of centre at 0.35 of the shorter side; a 400×400 chart gives x =
        // 200 + 140 = 340.
        float x = chart.getWidth() / 2f + Math.min(chart.getWidth(), chart.getHeight()) * 0.35f;
        float y = chart.getHeight() / 2f + dy;
        long t = SystemClock.uptimeMillis();
        // Down and up share one time and position, so the chart takes them as a tap rather than a
        // drag.
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        // The tap selects the slice, and this view then shows that slice's total for the period.
        return ((TextView) activity.findViewById(R.id.analyze_show_selected_task_duration)).getText().toString();
    }

    /** Runs the work the screens post 200 ms ahead. */
    private static void later() {
        // 300 ms passes the screens' 200 ms delay with room to spare, and idle() then lets any
        // load it starts finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        idle();
    }
}
