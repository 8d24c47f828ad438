package ru.solvafen.time.tracker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.widget.ProgressBar;

import java.util.List;

import ru.solvafen.time.tracker.AppTimeTracker;
import ru.solvafen.time.tracker.Icons;
import ru.solvafen.time.tracker.InAppPurchase.IInAppPurchseListener;
import ru.solvafen.time.tracker.InAppPurchase.InAppPurchaseController;
import ru.solvafen.time.tracker.R;
import ru.solvafen.time.tracker.asynctask.IconEntriesAsync;
import ru.solvafen.time.tracker.baseclass.BaseActivity;
import ru.solvafen.time.tracker.baseclass.BaseFragment;
import ru.solvafen.time.tracker.inapp.util.Inventory;
import ru.solvafen.time.tracker.model.TimeInputTabState;
import ru.solvafen.time.tracker.utils.SharedPrefUtils;

/**
 * The app's only activity: the welcome pages on the first start, the home tabs afterwards. The
 * screens share their state through its fields.
 */
public class MainActivity extends BaseActivity implements IInAppPurchseListener {

    /** Counts the time entries saved without an item. */
    public static int NEW_EVENTS;
    public static TimeInputTabState timeInputTabState;

    /** The custom date range of the entries and analysis screens. */
    public long customStartTime;
    public long customEndTime;
    // Set when a screen changed data that another tab shows; that tab reloads when selected.
    public boolean entryReload;
    public boolean updateCategoryList;
    public boolean categoryListExpanded;
    public boolean timeInputDataChange;
    public boolean spinnerIntervalChange;
    public boolean timeFormatChanged;
    public boolean resetCalenderData;
    public ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // The date bar reads the date mode before the user has chosen one.
        if (SharedPrefUtils.getUserEntriesPref(this).isEmpty()) {
            SharedPrefUtils.setUserEntriesPref(this, BaseFragment.DATE_MODE.DAY.name());
        }
        getSupportLoaderManager().initLoader(0, null, iconsLoader).forceLoad();
        InAppPurchaseController.getInstance().setUpIAb(this);
        if (savedInstanceState == null) {
            if (SharedPrefUtils.getWelcomeVisited(this)) {
                replaceFragment(new HomeTabFragment(), true, "home_tab", null, null);
            } else {
                replaceFragment(new WelcomeFragment(), true, "welcome", null, null);
            }
        }
    }

    /**
     * Fills the icon list of the icon picker.
     */
    private final LoaderManager.LoaderCallbacks<List<Icons>> iconsLoader = new LoaderManager.LoaderCallbacks<List<Icons>>() {
        @Override
        public Loader<List<Icons>> onCreateLoader(int id, Bundle args) {
            return new IconEntriesAsync(MainActivity.this);
        }

        @Override
        public void onLoadFinished(Loader<List<Icons>> loader, List<Icons> data) {
            AppTimeTracker.iconEntries = data;
        }

        @Override
        public void onLoaderReset(Loader<List<Icons>> loader) {
        }
    };

    /**
     * Back first steps back through the time input tab's levels.
     */
    @Override
    public void onBackPressed() {
        Fragment home = getSupportFragmentManager().findFragmentByTag("home_tab");
        if (home != null && home.isResumed() && ((HomeTabFragment) home).onBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * No ad network is linked to this build: a stand-in that shows no advertisement.
     */
    public void showAdvertisment() {
    }

    public void purchaseFullVersion() {
        purchaseFromDialog(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        InAppPurchaseController.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        InAppPurchaseController.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public void inventoryFinished(Inventory inventory) {
    }

    @Override
    public void purchaseSuccessfull(String productID) {
        SharedPrefUtils.setIsFullVersion(this, true);
    }

    @Override
    public void purchaseFromDialog(int pos) {
        InAppPurchaseController.getInstance().purchaseItem(this, pos, this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
