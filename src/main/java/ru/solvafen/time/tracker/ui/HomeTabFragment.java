/*
 * Hosts the app's four home pages (time input, entries, categories and settings) in a ViewPager
 * and mirrors them as ActionBar navigation tabs, keeping both on the same position through
 * onPageSelected and onTabSelected. onCreate builds per-instance state and reads the saved tab
 * index. onCreateView wires the pager and adapter. onResume adds the tabs with the remembered one
 * selected, and onPause records the position and removes them. Each tab change runs showHideMenu
 * to set which options-menu items are visible. The menu also opens an import/export dialog, run
 * through a loader that can rebuild this fragment, and meta-tag dialogs that report back through
 * the ICallItemPinDia methods.
 */
package ru.solvafen.time.tracker.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import java.util.ArrayList;

import ru.solvafen.time.tracker.AppTimeTracker;
import ru.solvafen.time.tracker.R;
import ru.solvafen.time.tracker.adapter.TabsHomePagerAdapter;
import ru.solvafen.time.tracker.appInterface.ICallItemPinDia;
import ru.solvafen.time.tracker.appInterface.ICallTimeSelectDia;
import ru.solvafen.time.tracker.asynctask.DBImportExportAsync;
import ru.solvafen.time.tracker.baseclass.BaseActivity;
import ru.solvafen.time.tracker.baseclass.BaseFragment;
import ru.solvafen.time.tracker.helper.GoogleAnalyticsHelper;
import ru.solvafen.time.tracker.model.CategoryListTabState;
import ru.solvafen.time.tracker.model.EntryListTabState;
import ru.solvafen.time.tracker.model.TimeInputTabState;
import ru.solvafen.time.tracker.utils.AppUtilityMethods;
import ru.solvafen.time.tracker.utils.SharedPrefUtils;
import ru.solvafen.time.tracker.utils.Utility;

/**
 * Main home UI to load all main fragments
 *
 */

public class HomeTabFragment extends BaseFragment implements ICallItemPinDia, ActionBar.TabListener, ViewPager.OnPageChangeListener,
        ICallTimeSelectDia {


    // pin set call back
    protected static final String KEY_PIN_CONFIRM_CALLBACK = "pin_call_back";
    /**
     * Pager adapter built in getAllReferences over the list from getFragments, so its page order
     * matches tab indexes 0 to 3.
     */
    private TabsHomePagerAdapter mAdapter;
    /**
     * Pager whose page changes drive onPageSelected and whose current item onTabSelected sets, so
     * it and the ActionBar tabs follow each other.
     */
    private ViewPager viewPager;
    /**
     * The activity's support ActionBar; tabs and navigation mode on it are added in onResume and
     * removed in onPause because the bar outlives this fragment's visible state.
     */
    private ActionBar actionBar;
    /**
     * Only its length is read here, in addTabs, so it decides how many ActionBar tabs are created
     * (four).
     */
    private String[] tabs;
    private PopupWindow importExportPopUp;
    private View view;
    /**
     * Same fragment instances the adapter shows; code elsewhere casts by index (0
     * TimeInputFragment, 1 EntriesFragment, 2 CategoryListFragment), so the order in getFragments
     * must not change.
     */
    private ArrayList<Fragment> mTabFragments;
    /**
     * Both point at this fragment and are handed to the custom date picker and to the meta-tag
     * dialogs as their callback.
     */
    private ICallTimeSelectDia mICallTimeSelectDia;
    private ICallItemPinDia mICallItemPinDia;
    // last selected fragment,getting user data from active fragment
    private int currentSelectTabPos;
    // if value true,empty all the fragment to re-launch the application
    private boolean restart;
    /**
     * Created in onCreate on the main thread, so the delayed reload and category refresh runnables
     * run on the UI thread.
     */
    private Handler handler;
    // last selected fragment position
    private int lastSelectTabPos;
    /**
     * Kept from onCreateView and passed as the loader args in performImportExport; the loader
     * factory ignores it.
     */
    private Bundle savedInstanceState;
    /**
     * Shown when an import/export starts and hidden again in onLoadFinished or onLoaderReset.
     */
    private ProgressBar mProgressBar;
    // to check tab has been changed already or not
    private boolean tabSetAlready;
    /**
     * Seeded from shared preferences in onCreate and replaced when a dialog confirms a tag name.
     */
    private String metaTagString;
    /**
     * Set by both onCreateOptionsMenu and onPrepareOptionsMenu; stays null until the menu exists,
     * and showHideMenu checks for that.
     */
    private Menu mMenu;
    /**
     * Set while the menu is prepared, when invalidating it would only prepare it again.
     */
    private boolean preparingMenu;

    /**
     * These three state objects are created in onCreate, so a new HomeTabFragment (such as the one
     * put in after an import) starts with fresh ones.
     */
    public EntryListTabState mEntryListTabState;

    public TimeInputTabState timeInputTabState;

    public CategoryListTabState categoryListTabState;


    /**
     * Saves the visible tab so onCreate can restore it as lastSelectTabPos; for example, a
     * rotation while on tab 2 brings the new instance back with tab 2 selected.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // saving current tab position
        outState.putInt("current_selected_tab", currentSelectTabPos);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Besides the base setup, this shows an ad, builds the tab state objects, points both
        // callback fields at this fragment and loads the stored meta-tag string.
        super.onCreate(savedInstanceState);
        ((MainActivity) getActivity()).showAdvertisment();

        mEntryListTabState = new EntryListTabState();
        timeInputTabState = new TimeInputTabState();
        categoryListTabState = new CategoryListTabState();

        mICallTimeSelectDia = this;
        mICallItemPinDia = this;
        // Reading the preference twice means a null stored value leaves metaTagString unchanged
        // instead of overwriting it.
        if (SharedPrefUtils.getMetaTagString(getActivity()) != null) {
            metaTagString = SharedPrefUtils.getMetaTagString(getActivity());
        }
        // home tabTitles name
        tabs = new String[]{getString(R.string.lbl_time), getString(R.string.lbl_entries),
                getString(R.string.lbl_time_categories), getString(R.string.lbl_settings)};
        // handler to post delayed work on the main thread
        handler = new Handler();

        // getting last selected tab postion,in case of rotation
        if (savedInstanceState != null) {
            // Only read when the fragment is recreated; on a fresh start lastSelectTabPos stays 0,
            // so addTabs selects the time tab.
            lastSelectTabPos = savedInstanceState.getInt("current_selected_tab");
        }
    }


    /**
     * To display import export option dialog
     *
     * @param context
     * @param reqCode
     */
    private void showImportExportDialog(final Context context, int reqCode) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        // One-slot array so the anonymous listeners can change it; 5 falls outside the cases 0 to
        // 3, so pressing OK with nothing picked does nothing.
        final int[] position = {5};
        dialog.setTitle(getString(R.string.action_import_export));
        // Passing 5 as the checked item keeps the list starting with no matching choice; the list
        // listener only records which row was tapped, and nothing runs until OK.
        dialog.setSingleChoiceItems(context.getResources().getStringArray(R.array.array_import_export), 5,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each tapped row index is copied into position[0]; rows beyond 3 leave
                        // the previous value.
                        switch (which) {
                            // export .db database
                            case 0:
                                position[0] = 0;
                                break;
                            // export xls file data
                            case 1:
                                position[0] = 1;
                                break;

                            // import db file data
                            case 2:
                                position[0] = 2;
                                break;
                            // import xls file data
                            case 3:
                                position[0] = 3;
                                break;
                        }
                    }
                }

        );

        // Runs the recorded choice: the row index maps to a different status code for
        // DBImportExportAsync, then logs an analytics event.
        dialog.setPositiveButton(R.string.lbl_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (position[0]) {

                    // Rows map in reverse: row 0 gives status 3, row 1 status 2, row 2 status 1
                    // and row 3 status 0; both imports also set restart so onLoadFinished rebuilds
                    // the home screen with the new data.
                    case 0:
                        // db export sqlite
                        performImportExport(3);
                        GoogleAnalyticsHelper.getAnalyticsInstance(getActivity()).trackEvent("action", "export sqlite db", getString(R.string.lbl_export_database));
                        break;
                    case 1:
                        // db export excel
                        performImportExport(2);
                        GoogleAnalyticsHelper.getAnalyticsInstance(getActivity()).trackEvent("action", "export excel", getString(R.string.lbl_export_excel));
                        break;
                    case 2:
                        //import from sqlite db file
                        performImportExport(1);
                        GoogleAnalyticsHelper.getAnalyticsInstance(getActivity()).trackEvent("action", "import sqlite db", getString(R.string.lbl_import_database));
                        // need to re-launch the application to update all the fragments with new values
                        restart = true;

                        break;
                    case 3:
                        //import from excel
                        performImportExport(0);
                        GoogleAnalyticsHelper.getAnalyticsInstance(getActivity()).trackEvent("action", "import excel", getString(R.string.lbl_import_excel));
                        // need to re-launch the application to update all the fragments with new values
                        restart = true;
                        break;
                }

                // Clears the choice back to the no-op value so a later OK without a selection does
                // nothing.
                position[0] = 5;
                dialog.dismiss();

            }
        });

        // Cancel only dismisses; position[0] is left as is, but each dialog call creates a new
        // array.
        dialog.setNegativeButton(R.string.lbl_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Perform Db import export operation in background
     *
     * @param status
     */
    void performImportExport(int status) {
        // Shows the progress bar, then restarts loader 123 with a fresh callback set for this
        // status; restartLoader replaces any earlier loader with that id, and forceLoad starts the
        // work.
        mProgressBar.setVisibility(View.VISIBLE);
        getLoaderManager().restartLoader(123, savedInstanceState,
                getDBSynchAsyncLoader(getActivity(), status)).forceLoad();

    }

    /**
     * call back for loader manager
     *
     * @return
     */
    public LoaderManager.LoaderCallbacks<Integer> getDBSynchAsyncLoader(final Context context, final int status) {

        // Builds callbacks bound to one status: onCreateLoader makes the DBImportExportAsync task,
        // and onLoadFinished hides the progress bar, shows a toast for the result, optionally
        // rebuilds the screen, and drops the loader.
        return new LoaderManager.LoaderCallbacks<Integer>() {


            @Override
            public Loader<Integer> onCreateLoader(int id, Bundle args) {

                // The third argument is passed as false here; the args bundle is not used.
                return new DBImportExportAsync(context, status, false);
            }

            @Override
            public void onLoadFinished(Loader<Integer> loader, Integer result) {
                mProgressBar.setVisibility(View.GONE);
                // Results are compared by int value with the task's constants; a value matching
                // none of the three shows no toast.
                if (result.intValue() == DBImportExportAsync.SUCCESS.intValue()) {
                    AppUtilityMethods.showMsgToast(getActivity(), getString(R.string.msg_db_sync_sucess));
                } else if (result.intValue() == DBImportExportAsync.FAILED.intValue()) {
                    AppUtilityMethods.showMsgToast(getActivity(), getString(R.string.msg_db_sync_failed));
                } else if (result.intValue() == DBImportExportAsync.IO_EXCEPTION.intValue()) {
                    AppUtilityMethods.showMsgToast(getActivity(), getString(R.string.msg_db_sync_io_exception));
                }


                /**
                 * need to reload the application with new import  data
                 */
                if (restart) {
                    restart = false;
                    // After an import, waits 200 ms, clears the DAO session held by the
                    // application, pops the back stack and puts a new HomeTabFragment in, so every
                    // tab reloads its data; restart is cleared first so later loads do not do this
                    // again.
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            ((AppTimeTracker) getActivity().getApplicationContext()).daoSession.clear();
                            // first remove all the fragments then load the all fragments once again
                            getFragmentManager().popBackStack();
                            ((BaseActivity) getActivity()).replaceFragment(new HomeTabFragment(), false, "home_tab", null, null);
                        }
                    }, 200);

                }
                // Destroying loader 123 after delivery keeps a finished result from being
                // delivered again later, for example after a configuration change.
                getLoaderManager().destroyLoader(123);
            }

            @Override
            public void onLoaderReset(Loader<Integer> loader) {

                // Undoes what performImportExport set up if the loader is reset before finishing.
                mProgressBar.setVisibility(View.GONE);
                getLoaderManager().destroyLoader(123);
            }
        };
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).getSupportActionBar().show();
        // setHasOptionsMenu below is what makes onCreateOptionsMenu and onPrepareOptionsMenu run
        // for this fragment.
        this.savedInstanceState = savedInstanceState;
        //We want to show option in ActionBar.
        setHasOptionsMenu(true);

        // The view is inflated without attaching it to the container; getAllReferences then looks
        // up the progress bar and pager inside it.
        view = inflater.inflate(R.layout.fragment_home_tab, container, false);
        getAllReferences(view);
        return view;
    }


    /**
     * to get all the initial references
     *
     * @param view
     */
    private void getAllReferences(View view) {
        //reference to all UI
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        // The offscreen limit of 2 keeps up to two pages on each side alive: on tab 1 all pages 0
        // to 3 stay, and on tab 0 pages 0 to 2 stay.
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        // need to set OFF screen limit across the all the tab fragments in order to stop reloading the fragments
        viewPager.setOffscreenPageLimit(2);

        viewPager.setOnPageChangeListener(this);

        actionBar = ((BaseActivity) getActivity()).getSupportActionBar();

        // Uses the child fragment manager so the tab fragments belong to this fragment, not the
        // activity; getFragments makes new instances each time this runs.
        mAdapter = new TabsHomePagerAdapter(getChildFragmentManager(), getFragments());
        viewPager.setAdapter(mAdapter);

    }

    /**
     * get all tab fragments
     *
     * @return
     */
    ArrayList<Fragment> getFragments() {
        // Reuses the list object but clears it, so after each call it holds exactly four new
        // fragments in tab order.
        if (mTabFragments == null) {
            mTabFragments = new ArrayList<Fragment>();
        } else {
            mTabFragments.clear();
        }
        // The adds must stay in this order; it matches the icons in getTabView and the index
        // checks in showHideMenu, onOptionsItemSelected and onTabSelected.
        mTabFragments.add(new TimeInputFragment());
        mTabFragments.add(new EntriesFragment());
        mTabFragments.add(new CategoryListFragment());
        mTabFragments.add(new SettingsFragment());

        return mTabFragments;

    }


    /**
     * Lets the time input tab handle back press when it is selected
     *
     * @return
     */
    boolean onBackPress() {

        // Only when the ActionBar shows tab 0 and the list is filled does the time input fragment
        // decide; in every other case this returns false.
        if (actionBar != null && actionBar.getSelectedNavigationIndex() == 0
                && mTabFragments != null && mTabFragments.size() > 0) {

            return ((TimeInputFragment) mTabFragments.get(0)).onBackPress();
        } else
            return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // need to show custom view with Date Selection
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);

        // Builds the ActionBar custom view with the shared onClick listener, whose date controls
        // feed the entries tab.
        createMenu(getActivity(), onClick);
        ((BaseActivity) getActivity()).getSupportActionBar().show();
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Take appropriate action for each action item click
        switch (item.getItemId()) {

            // Same target rule as action_addCat: on the categories tab (index 2) it opens the
            // add-category screen, otherwise the add-time-entry screen; both are added with
            // back-stack true.
            case R.id.action_add:
                if (actionBar != null && actionBar.getSelectedNavigationIndex() == 2) {
                    ((BaseActivity) getActivity()).replaceFragment(new AddEditCategoryFragment(), true,
                            "add_edit_category", "TAG_CATEGORY_LIST", null);
                } else {
                    ((BaseActivity) getActivity()).replaceFragment(new AddEditTimeEntryFragment(), true,
                            "TAG_ADD_TIME", "home_tab", null);
                }
                break;
            // The expanded flag is stored on MainActivity so showHideMenu shows the correct toggle
            // when the categories tab is shown again; the list itself changes only if that tab is
            // the current one.
            case R.id.action_exoand:
                ((MainActivity) getActivity()).categoryListExpanded = true;
                mMenu.findItem(R.id.action_exoand).setVisible(false);
                mMenu.findItem(R.id.action_shrink).setVisible(true);
                // check menu item list and invoking the method
                if (currentSelectTabPos == 2) {
                    ((CategoryListFragment) mTabFragments.get(2)).expandGroup();
                }

                break;
            case R.id.action_shrink:
                ((MainActivity) getActivity()).categoryListExpanded = false;
                mMenu.findItem(R.id.action_exoand).setVisible(true);
                mMenu.findItem(R.id.action_shrink).setVisible(false);
                // check menu item list and invoking the method
                if (currentSelectTabPos == 2) {
                    ((CategoryListFragment) mTabFragments.get(2)).collapsGroup();
                }
                break;
            // Analyze and search both turn off the home/up buttons before replacing this screen,
            // with "home_tab" passed as the previous tag.
            case R.id.action_analyze:
                // sending analytics
                GoogleAnalyticsHelper.getAnalyticsInstance(getActivity()).trackEvent("action", "Analyze used", "Analyze clicked");
                ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                ((MainActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(false);
                ((MainActivity) getActivity()).replaceFragment(new AnalyzePieFragment(), true,
                        "TAG_ANALYZE_PIE", "home_tab", null);
                break;
            case R.id.action_search:
                GoogleAnalyticsHelper.getAnalyticsInstance(getActivity()).trackEvent("action", "ACTION_SEARCH_USED", "Search clicked");
                ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                ((MainActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(false);
                ((MainActivity) getActivity()).replaceFragment(new SearchFragment(), true,
                        "TAG_SEARCH", "home_tab", null);
                break;
            case R.id.action_addCat:
                if (actionBar != null && actionBar.getSelectedNavigationIndex() == 2) {
                    ((BaseActivity) getActivity()).replaceFragment(new AddEditCategoryFragment(), true,
                            "add_edit_category", "TAG_CATEGORY_LIST", null);
                } else {
                    ((BaseActivity) getActivity()).replaceFragment(new AddEditTimeEntryFragment(), true,
                            "TAG_ADD_TIME", "home_tab", null);
                }
                break;
            // The 0 request code is passed but not read by showImportExportDialog.
            case R.id.action_import_export:
                showImportExportDialog(getActivity(), 0);
                break;

            // Skip is handed to the time input fragment at index 0, if the tab list exists.
            case R.id.action_skip:
                if (mTabFragments != null && mTabFragments.size() > 0) {
                    ((TimeInputFragment) mTabFragments.get(0)).skipAction();
                }
                break;
            // The dialog gets this fragment as a Serializable callback under
            // KEY_PIN_CONFIRM_CALLBACK; turning the tag on goes through the confirmMetaTag methods
            // below, which save it and swap the pin icons.
            case R.id.action_push_pin_of:

                MetaTagDialog mMetaTagDialog = new MetaTagDialog();
                Bundle bundle = new Bundle();
                bundle.putSerializable(KEY_PIN_CONFIRM_CALLBACK, mICallItemPinDia);
                mMetaTagDialog.setArguments(bundle);
                mMetaTagDialog.show(getFragmentManager(), "MetaTagDialog");
                GoogleAnalyticsHelper.getAnalyticsInstance(getActivity()).trackEvent("action", "USE META TAG", "on Button");
                break;

            case R.id.action_push_pin_on:

                // The off dialog gets its message and this fragment under "MSG" and "CALLBACK";
                // confirmMetaOffTag handles a confirmed removal.
                String msg = "Would you like to remove meta-tag? ";
                MetatagOffDialog metatagOffDialog = new MetatagOffDialog();
                Bundle bundle1 = new Bundle();
                bundle1.putString("MSG", msg);
                bundle1.putSerializable("CALLBACK", mICallItemPinDia);
                metatagOffDialog.setArguments(bundle1);
                metatagOffDialog.show(getFragmentManager(), "MetaTagOffDialog");
                GoogleAnalyticsHelper.getAnalyticsInstance(getActivity()).trackEvent("action", "USE META TAG", "off Button");

                break;


            default:
                break;
        }
        // Every branch falls through to the base class result; none returns true itself.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.home_tab_menu, menu);
        // Kept so showHideMenu and the dialog callbacks can toggle items after creation.
        mMenu = menu;

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        mMenu = menu;
        // The flag tells showHideMenu to skip invalidating the menu, since that would schedule yet
        // another prepare pass from inside this one.
        preparingMenu = true;
        showHideMenu(((BaseActivity) getActivity()).getSupportActionBar().getSelectedNavigationIndex());
        preparingMenu = false;


    }

    /**
     * To initialize all the tabs
     */
    private void initTabHost() {
        // Switches the bar to tab navigation, then adds the tabs; onResume calls this after
        // onPause has removed them.
        if (actionBar != null)
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        addTabs();


    }

    /**
     * to add all tabs in Action Bar
     */
    private void addTabs() {

        // Adds one tab per title (four), each with an icon view from getTabView and this fragment
        // as listener, at its own index.
        for (int i = 0; i < tabs.length; i++) {
            // the last selected tab is added in selected state
            if (actionBar != null) {

                // Adding the remembered tab as selected calls onTabSelected, which moves the pager
                // to that page.
                if (i == lastSelectTabPos) {
                    actionBar.addTab(actionBar.newTab().setCustomView(getTabView(i)).setTabListener(this), i, true);
                } else {
                    actionBar.addTab(actionBar.newTab().setCustomView(getTabView(i)).setTabListener(this), i, false);
                }
            }
        }
    }

    View getTabView(int pos) {
        // Inflated with no parent; the ActionBar tab takes it as its custom view.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.tab_view, null);
        ImageView image = (ImageView) view.findViewById(R.id.tab_img_icon);

        // Indexes 0 to 3 follow the page order; any other index leaves the image without a
        // background.
        switch (pos) {
            case 0:
                image.setBackgroundResource(R.mipmap.ic_tab_time);
                break;
            case 1:
                image.setBackgroundResource(R.mipmap.ic_tab_entries);
                break;
            case 2:
                image.setBackgroundResource(R.mipmap.ic_tab_categories);
                break;
            case 3:
                image.setBackgroundResource(R.mipmap.ic_tab_setting);
                break;

        }
        return view;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // to save the current selected Fragment
        currentSelectTabPos = position;
        // Keeps the ActionBar tab on the page the user swiped to; that calls onTabSelected, which
        // asks the pager for the same position.
        if (actionBar != null && actionBar.getTabCount() >= position) {
            actionBar.setSelectedNavigationItem(position);
        }
        // to check what menu item to be shown
        showHideMenu(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Show and hide menu items w.r.t selected sliding tab
     *
     * @param position
     */
    void showHideMenu(int position) {

        // need to set home menu show
        if (position == 0 && mMenu != null && mMenu.findItem(R.id.action_add) != null) {


            // On the time tab only skip and one of the two pin items show; the pin shown depends
            // on the stored meta-tag flag.
            mMenu.findItem(R.id.action_addCat).setVisible(false);
            mMenu.findItem(R.id.action_skip).setVisible(true);
            mMenu.findItem(R.id.action_exoand).setVisible(false);
            mMenu.findItem(R.id.action_shrink).setVisible(false);
            mMenu.findItem(R.id.action_add).setVisible(false);
            mMenu.findItem(R.id.action_analyze).setVisible(false);
            mMenu.findItem(R.id.action_search).setVisible(false);
            mMenu.findItem(R.id.action_import_export).setVisible(false);


            // With the meta tag off, the off-state pin (opens the tag dialog) shows; with it on,
            // the on-state pin (offers removal) shows.
            if (!SharedPrefUtils.getMetaTagOn(getActivity())) {
                mMenu.findItem(R.id.action_push_pin_on).setVisible(false);
                mMenu.findItem(R.id.action_push_pin_of).setVisible(true);
            } else {
                mMenu.findItem(R.id.action_push_pin_on).setVisible(true);
                mMenu.findItem(R.id.action_push_pin_of).setVisible(false);
            }


            if (mActionBarCustomMenu != null)
                mActionBarCustomMenu.setVisibility(View.GONE);


        } else if (position == 1 && mMenu != null && mMenu.findItem(R.id.action_add) != null) {

            // remove skip action if coming from  valid TimeInput screen
            mMenu.findItem(R.id.action_addCat).setVisible(false);
            mMenu.findItem(R.id.action_skip).setVisible(false);
            mMenu.findItem(R.id.action_exoand).setVisible(false);
            mMenu.findItem(R.id.action_shrink).setVisible(false);
            // The entries tab shows add, analyze, search and import/export, and it is the only tab
            // that makes the custom date menu visible.
            mMenu.findItem(R.id.action_add).setVisible(true);
            mMenu.findItem(R.id.action_analyze).setVisible(true);
            mMenu.findItem(R.id.action_search).setVisible(true);
            mMenu.findItem(R.id.action_import_export).setVisible(true);
            // removing push pin from tab1
            mMenu.findItem(R.id.action_push_pin_on).setVisible(false);
            mMenu.findItem(R.id.action_push_pin_of).setVisible(false);


            if (mActionBarCustomMenu != null)
                mActionBarCustomMenu.setVisibility(View.VISIBLE);
        } else if (position == 2 && mMenu != null && mMenu.findItem(R.id.action_add) != null) {

            mMenu.findItem(R.id.action_skip).setVisible(false);
            // Shows whichever toggle leads to the other state: when the list is expanded only
            // shrink shows, otherwise only expand.
            if (((MainActivity) getActivity()).categoryListExpanded) {
                mMenu.findItem(R.id.action_exoand).setVisible(false);
                mMenu.findItem(R.id.action_shrink).setVisible(true);
            } else {
                mMenu.findItem(R.id.action_exoand).setVisible(true);
                mMenu.findItem(R.id.action_shrink).setVisible(false);
            }

            mMenu.findItem(R.id.action_add).setVisible(false);
            mMenu.findItem(R.id.action_addCat).setVisible(true);
            mMenu.findItem(R.id.action_analyze).setVisible(false);
            mMenu.findItem(R.id.action_search).setVisible(false);
            mMenu.findItem(R.id.action_import_export).setVisible(false);
            mMenu.findItem(R.id.action_push_pin_on).setVisible(false);
            mMenu.findItem(R.id.action_push_pin_of).setVisible(false);
            if (mActionBarCustomMenu != null)
                mActionBarCustomMenu.setVisibility(View.GONE);
        } else {

            // Settings and any other index hide every item and the custom menu; this branch still
            // needs the menu to exist.
            if (mMenu != null && mMenu.findItem(R.id.action_add) != null) {
                mMenu.findItem(R.id.action_addCat).setVisible(false);

                mMenu.findItem(R.id.action_skip).setVisible(false);
                mMenu.findItem(R.id.action_exoand).setVisible(false);
                mMenu.findItem(R.id.action_shrink).setVisible(false);
                mMenu.findItem(R.id.action_add).setVisible(false);
                mMenu.findItem(R.id.action_analyze).setVisible(false);
                mMenu.findItem(R.id.action_search).setVisible(false);
                mMenu.findItem(R.id.action_import_export).setVisible(false);
                mMenu.findItem(R.id.action_push_pin_on).setVisible(false);
                mMenu.findItem(R.id.action_push_pin_of).setVisible(false);
                if (mActionBarCustomMenu != null)
                    mActionBarCustomMenu.setVisibility(View.GONE);
            }
        }
        // Returns during onPrepareOptionsMenu; at any other time the visibility changes need a
        // redraw of the menu.
        if (preparingMenu)
            return;
        // API levels above 11 invalidate the platform menu directly; older ones use the support
        // method.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            getActivity().invalidateOptionsMenu();
        } else {
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    // click event for day,week ,month view.

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Handles both the ActionBar custom view and the popup opened from it; each date-mode
            // or step change updates the shared setting, then reloads the entries fragment at
            // index 1.
            switch (v.getId()) {

                // Previous and next pass true and false to updateCalender to step the current
                // range before refreshing the label and entries.
                case R.id.view_img_previous:
                    updateCalender(true);
                    setActionBarText(null);
                    ((EntriesFragment) mTabFragments.get(1)).loadData();

                    break;
                // Day, week and month store the mode name in shared preferences and pass null to
                // setActionBarText before reloading.
                case R.id.view_txt_day:
                    SharedPrefUtils.setUserEntriesPref(getActivity(),
                            DATE_MODE.DAY.name());
                    setActionBarText(null);
                    ((EntriesFragment) mTabFragments.get(1)).loadData();
                    break;
                case R.id.view_txt_week:
                    SharedPrefUtils.setUserEntriesPref(getActivity(),
                            DATE_MODE.WEEK.name());
                    setActionBarText(null);
                    ((EntriesFragment) mTabFragments.get(1)).loadData();
                    break;
                case R.id.view_txt_month:
                    SharedPrefUtils.setUserEntriesPref(getActivity(),
                            DATE_MODE.MONTH.name());
                    setActionBarText(null);
                    ((EntriesFragment) mTabFragments.get(1)).loadData();
                    break;


                // Custom opens the date selection with this fragment as callback; the entries are
                // not reloaded here, and the picked range only reaches MainActivity through
                // updateSelectedTime.
                case R.id.view_txt_custom:
                    setActionBarText(DATE_MODE.CUSTOM.name());
                    // perform custom date selection action
                    onCustomClick(mICallTimeSelectDia);
                    break;

                // All stores its mode, labels the bar with it, reloads, and also closes the
                // day/month popup if it is open.
                case R.id.view_txt_all:

                    SharedPrefUtils.setUserEntriesPref(getActivity(),
                            DATE_MODE.ALL.name());
                    setActionBarText(DATE_MODE.ALL.name());
                    ((EntriesFragment) mTabFragments.get(1)).loadData();
                    if (mDayMonthNavigation != null
                            && mDayMonthNavigation.isShowing())
                        mDayMonthNavigation.dismiss();
                    break;
                case R.id.view_img_next:
                    updateCalender(false);
                    setActionBarText(null);
                    ((EntriesFragment) mTabFragments.get(1)).loadData();
                    break;

                // Opens the popup with this same listener, so its buttons come back through this
                // switch.
                case R.id.view_lnr_date_time:

                    showPopup(v, getActivity(), onClick);
                    break;

            }

        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // saving last selected tab position
        lastSelectTabPos = currentSelectTabPos;
        // The position is recorded first so onResume can select the same tab after the tabs are
        // rebuilt.
        if (actionBar != null)
            onRemoveAllTabs();

    }

    /**
     * to hide all tab view
     */
    public void onRemoveAllTabs() {
        // Also returns the bar to standard navigation so screens shown in place of this one have
        // no tab strip.
        actionBar.removeAllTabs();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    }

    @Override
    public void onResume() {
        // Tabs are rebuilt on every resume, pairing with their removal in onPause.
        super.onResume();
        // to initialize tabs
        initTabHost();
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayUseLogoEnabled(true);

    }

    /**
     * Only stores the custom range on MainActivity; nothing is reloaded here.
     */
    @Override
    public void updateSelectedTime(long startTime, long endTime) {
        ((MainActivity) getActivity()).customStartTime = startTime;
        ((MainActivity) getActivity()).customEndTime = endTime;
    }


    /**
     * Stores the tag name, saves the on flag, and shows the on-state pin in place of the off-state
     * one; mMenu must already exist.
     */
    @Override
    public void confirmMetaTagwithString(String tagName) {
        metaTagString = tagName;
        SharedPrefUtils.setMetaTagOn(getActivity(), true);
        mMenu.findItem(R.id.action_push_pin_on).setVisible(true);
        mMenu.findItem(R.id.action_push_pin_of).setVisible(false);

    }



    /*
    Call back came from Dialog
     */

    @Override
    public void confirmMetaTag() {
        SharedPrefUtils.setMetaTagOn(getActivity(), true);
        mMenu.findItem(R.id.action_push_pin_on).setVisible(true);
        mMenu.findItem(R.id.action_push_pin_of).setVisible(false);

    }

    /**
     * Saves the off flag and swaps the pins back.
     */
    @Override
    public void confirmMetaOffTag() {
        SharedPrefUtils.setMetaTagOn(getActivity(), false);
        mMenu.findItem(R.id.action_push_pin_on).setVisible(false);
        mMenu.findItem(R.id.action_push_pin_of).setVisible(true);
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

        // saving current tab position
        currentSelectTabPos = tab.getPosition();
        // Moving the pager here is the other half of the sync with onPageSelected; the keyboard is
        // hidden on every tab change.
        viewPager.setCurrentItem(tab.getPosition(), true);
        Utility.hideKeayboard(getActivity());
        // first time launch this times get executed automatically,but we don't want to call anything here
        // so just set the flag true if tabSetAlready set already
        if (tabSetAlready && getActivity() != null) {

            // The per-tab work runs only after the first selection, since tabSetAlready is set
            // below and never cleared; tabs re-added in onResume therefore do run it.
            switch (tab.getPosition()) {
                case 0:
                    // need to load advertisment
                    ((MainActivity) getActivity()).showAdvertisment();
                    GoogleAnalyticsHelper.getAnalyticsInstance(getActivity()).trackScreen(getString(R.string.screen_time_input));
                    // Tab 0 refreshes the time input fragment only when one of the three
                    // MainActivity change flags is set, passing all three so it knows what
                    // changed.
                    if (((MainActivity) getActivity()).timeInputDataChange || ((MainActivity) getActivity()).spinnerIntervalChange || ((MainActivity) getActivity()).timeFormatChanged) {

                        ((TimeInputFragment) mTabFragments.get(0)).updateCategoryItemList
                                (((MainActivity) getActivity()).timeInputDataChange, ((MainActivity) getActivity()).spinnerIntervalChange,
                                        ((MainActivity) getActivity()).timeFormatChanged);
                    }
                    break;
                case 1:
                    // need to load advertisment
                    ((MainActivity) getActivity()).showAdvertisment();
                    GoogleAnalyticsHelper.getAnalyticsInstance(getActivity()).trackScreen(getString(R.string.screen_entries));
                    // The reload flag is cleared before loading, so one change causes one reload;
                    // the calendar reset flag is not cleared here.
                    if (((MainActivity) getActivity()).entryReload) {
                        ((MainActivity) getActivity()).entryReload = false;
                        ((EntriesFragment) mTabFragments.get(1)).loadData();
                    }
                    if (((MainActivity) getActivity()).resetCalenderData)
                        resetCalender();
                    break;
                case 2:
                    // need to load advertisment
                    ((MainActivity) getActivity()).showAdvertisment();
                    GoogleAnalyticsHelper.getAnalyticsInstance(getActivity()).trackScreen(getString(R.string.screen_categories));
                    // adding delay for list item re-load
                    if (((MainActivity) getActivity()).updateCategoryList) {
                        // The category reload waits one second and clears its flag inside the
                        // runnable, so the flag stays set if the user leaves before it runs.
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {

                                try {
                                    ((MainActivity) getActivity()).updateCategoryList = false;
                                    ((CategoryListFragment) mTabFragments.get(2))
                                            .loadCategoryData();
                                } catch (Exception e) {
                                    // ignored, the fragment may already be gone
                                }

                            }
                        }, 1000);
                    }
                    break;
                case 3:
                    // need to load advertisment
                    ((MainActivity) getActivity()).showAdvertisment();
                    GoogleAnalyticsHelper.getAnalyticsInstance(getActivity()).trackScreen(getString(R.string.screen_settings));
                    break;
            }
        }
        // Set after the switch, so the selection made while the tabs are first added skips the
        // per-tab work.
        tabSetAlready = true;
    }


    /**
     * Only selection needs handling; the pager follows onTabSelected alone.
     */
    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }


}
