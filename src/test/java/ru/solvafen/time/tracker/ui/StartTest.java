/*
 * Robolectric tests of what the app shows when it starts. The first test builds MainActivity
 * itself, finds the action bar hidden behind the welcome screen, taps yes, waits for the home
 * screen, then checks its four tabs and the categories listed in the time list. The second test
 * starts at home and checks, tab by tab, which items the home menu makes visible.
 */
package ru.solvafen.time.tracker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;

import ru.solvafen.time.tracker.R;

public class StartTest extends AppTest {

    @Test
    public void firstStartShowsTheWelcomeAndYesImportsTheDefaultCategories() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertFalse(activity.getSupportActionBar().isShowing());
        activity.findViewById(R.id.welcome_btn_yes).performClick();
        // Pressing yes does not bring up the home screen at once, so the test polls for it instead
        // of asserting straight away.
        waitFor(() -> home() != null);

        assertNotNull(home());
        assertEquals(4, activity.getSupportActionBar().getTabCount());
        // The time tab offers the imported categories, without the hidden "Not tracked".
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.main_recycler_view);
        assertEquals(14, list.getAdapter().getItemCount());
        assertEquals("Sleep", ((TextView) list.getChildAt(0).findViewById(R.id.txt)).getText().toString());
    }

    @Test
    public void laterStartsShowTheHomeTabsWithTheMenuOfEachTab() {
        startHome();
        assertTrue(activity.getSupportActionBar().isShowing());
        // The menu is inflated by hand and passed to the home screen's onPrepareOptionsMenu after
        // each tab change, so only that method decides the visibility checked here.
        RoboMenu menu = new RoboMenu(activity);
        activity.getMenuInflater().inflate(R.menu.home_tab_menu, menu);
        home().onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_skip).isVisible());
        assertFalse(menu.findItem(R.id.action_add).isVisible());

        selectTab(1);
        home().onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_add).isVisible());
        assertTrue(menu.findItem(R.id.action_search).isVisible());
        selectTab(2);
        home().onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_addCat).isVisible());
        assertFalse(menu.findItem(R.id.action_skip).isVisible());
    }
}
