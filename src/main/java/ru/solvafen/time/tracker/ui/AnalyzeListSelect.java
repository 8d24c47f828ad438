/*
 * Dialog that picks which categories and items the analysis pie chart covers. loadCategoryData
 * starts a loader whose background pass fills the static categoryEntries and itemEntries.
 * onLoadFinished then builds an expandable list of categories with their items. Choices are stored
 * as flags on those loaded Category and Item objects. The ICallAnalysisList callbacks and the
 * select-all control keep category choices and item choices apart: choosing one kind clears the
 * other. OK copies the flagged entries and the show-not-selected choice into the
 * AnalyzePieFragment registered under "TAG_ANALYZE_PIE" and asks it to refresh. Every access to
 * that fragment looks it up again through getFragmentManager().
 */
package ru.solvafen.time.tracker.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ru.solvafen.time.tracker.Category;
import ru.solvafen.time.tracker.DBHelper.CategoryHelper;
import ru.solvafen.time.tracker.DBHelper.ItemHelper;
import ru.solvafen.time.tracker.Item;
import ru.solvafen.time.tracker.R;
import ru.solvafen.time.tracker.adapter.AnalyseListSelectAdapter;
import ru.solvafen.time.tracker.appInterface.ICallAnalysisList;
import ru.solvafen.time.tracker.helper.GoogleAnalyticsHelper;

/**
 * Implements ICallAnalysisList itself, so the adapter's row clicks come back to itemSelected and
 * categorySelected.
 */
public class AnalyzeListSelect extends DialogFragment implements ICallAnalysisList {

    public static final String TAG = AnalyzeListSelect.class.getSimpleName();
    public static final String KEY_CATEGORY = "category";
    /**
     * Rebuilt by setListAdapter on each load. The headers are the loaded categories, in load
     * order.
     */
    private ArrayList<Category> listDataHeader;
    /**
     * Keyed by the Category object. Each value holds that category's items, queried by the
     * category id.
     */
    private HashMap<Category, List<Item>> listDataChild;
    private AnalyseListSelectAdapter adapter;
    private ExpandableListView mExpandableListView;
    /**
     * firstVisiblePosition is saved in onPause and restored as the list selection after each load,
     * so scrolling survives a reload. It starts at 0.
     */
    private int childPosition, firstVisiblePosition;
    private ImageView expand, shrink;
    private CheckBox showAllCategory;
    private CheckBox showNotSelected;
    private TextView txtNoTimeFiles;
    private View v;
    private ICallAnalysisList iCallAnalysisList;
    private ProgressBar progressBar;
    private LinearLayout linearSelectAllCat, linearShowNotSelected, mlinearLayout;
    /**
     * Kept so that loadCategoryData can pass it as the loader's arguments.
     */
    private Bundle savedInstanceState;
    private Button cancle, ok;
    private ArrayList<Item> mSelectedItem;
    private ArrayList<Category> mSelectedCategory;
    /**
     * Static so that the static CategoriesAsync loader can assign them from its worker thread.
     * Each load replaces both lists. The selection flags live on the objects in these lists.
     */
    private static List<Category> categoryEntries;
    private static List<Item> itemEntries;
    private boolean shownotSelected;

    public static enum selectedList {CATEGORY, ITEM}

    /**
     * An item was chosen, so the select-all box, its flag on the pie fragment and every category
     * flag are cleared. The adapter is notified once per entry.
     */
    @Override/* An item was selected: clear the category selection */
    public void itemSelected() {
        showAllCategory.setChecked(false);
        ((AnalyzePieFragment) getFragmentManager().findFragmentByTag(
                "TAG_ANALYZE_PIE")).selectAllCat = false;
        for (int i = 0; i < categoryEntries.size(); i++) {
            categoryEntries.get(i).setAnalyiseSelected(false);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    /* A category was selected: clear the item selection */
    public void categorySelected() {
        // Both the checkbox and the pie fragment's selectAllCat are cleared, so the two stay in
        // step.
        showAllCategory.setChecked(false);
        ((AnalyzePieFragment) getFragmentManager().findFragmentByTag(
                "TAG_ANALYZE_PIE")).selectAllCat = false;
        for (int i = 0; i < itemEntries.size(); i++) {
            itemEntries.get(i).setIsAnalyiseSelect(false);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        GoogleAnalyticsHelper.getAnalyticsInstance(getActivity()).trackScreen(
                getString(R.string.screen_categories));
        return inflater.inflate(R.layout.fragment_analyze_list_select, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        iCallAnalysisList = this;
        this.savedInstanceState = savedInstanceState;
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar_expand);
        // Only progressBar has been bound at this point. The loader callbacks that touch the other
        // views run later, on the main thread.
        loadCategoryData();
        expand = (ImageView) view.findViewById(R.id.enlarge_list);
        shrink = (ImageView) view.findViewById(R.id.shrink_list);
        showAllCategory = (CheckBox) view.findViewById(R.id.select_all_cat);
        showNotSelected = (CheckBox) view.findViewById(R.id.show_not_selected);

        mExpandableListView = (ExpandableListView) view.findViewById(R.id.expandable_list_view);
        linearSelectAllCat = (LinearLayout) view.findViewById(R.id.select_all_cat_linear);
        linearShowNotSelected = (LinearLayout) view.findViewById(R.id.show_not_selected_linear);
        mExpandableListView.setVisibility(View.VISIBLE);
        // restartLoader with the same id 0 replaces the loader started just above.
        loadCategoryData();
        // The checkbox starts from the pie fragment's current showNotSelected value. It is written
        // back only when OK is pressed.
        if (((AnalyzePieFragment) getFragmentManager().findFragmentByTag(
                "TAG_ANALYZE_PIE")).showNotSelected) {
            showNotSelected.setChecked(true);
        } else {
            showNotSelected.setChecked(false);
        }

        expand.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view1) {
                // Nothing to expand before the first load has built the list.
                if (listDataHeader == null) return;
                expandGroup();
                expand.setVisibility(View.GONE);
                shrink.setVisibility(View.VISIBLE);
            }
        });

        shrink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view1) {
                if (listDataHeader == null) return;
                collapsGroup();
                expand.setVisibility(View.VISIBLE);
                shrink.setVisibility(View.GONE);
            }
        });
        // Toggles select-all. Item flags are cleared first, since select-all and item choices are
        // exclusive. Then selectAllCat on the pie fragment is flipped and every category flag is
        // set to match it. Example: if selectAllCat is false, one click flags all categories and
        // checks the box; the next click unflags them all and unchecks it.
        showAllCategory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A click has already toggled the box itself. It is reset here and then set from
                // selectAllCat, so the box always follows the pie fragment's flag, not its own
                // click state.
                showAllCategory.setChecked(false);
                for (int i = 0; i < itemEntries.size(); i++) {
                    itemEntries.get(i).setIsAnalyiseSelect(false);
                    adapter.notifyDataSetChanged();
                }
                if (!((AnalyzePieFragment) getFragmentManager().findFragmentByTag(
                        "TAG_ANALYZE_PIE")).selectAllCat) {
                    showAllCategory.setChecked(true);
                    ((AnalyzePieFragment) getFragmentManager().findFragmentByTag(
                            "TAG_ANALYZE_PIE")).selectAllCat = true;
                    for (int i = 0; i < categoryEntries.size(); i++) {
                        categoryEntries.get(i).setAnalyiseSelected(true);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    showAllCategory.setChecked(false);
                    ((AnalyzePieFragment) getFragmentManager().findFragmentByTag(
                            "TAG_ANALYZE_PIE")).selectAllCat = false;
                    for (int i = 0; i < categoryEntries.size(); i++) {
                        categoryEntries.get(i).setAnalyiseSelected(false);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        /*********************** The Linear Layout Content *********************/

        linearSelectAllCat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping anywhere on the row performs the same toggle as the checkbox listener
                // above.
                showAllCategory.setChecked(false);
                for (int i = 0; i < itemEntries.size(); i++) {
                    itemEntries.get(i).setIsAnalyiseSelect(false);
                    adapter.notifyDataSetChanged();
                }
                if (!((AnalyzePieFragment) getFragmentManager().findFragmentByTag(
                        "TAG_ANALYZE_PIE")).selectAllCat) {
                    showAllCategory.setChecked(true);
                    ((AnalyzePieFragment) getFragmentManager().findFragmentByTag(
                            "TAG_ANALYZE_PIE")).selectAllCat = true;
                    for (int i = 0; i < categoryEntries.size(); i++) {
                        categoryEntries.get(i).setAnalyiseSelected(true);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    showAllCategory.setChecked(false);
                    ((AnalyzePieFragment) getFragmentManager().findFragmentByTag(
                            "TAG_ANALYZE_PIE")).selectAllCat = false;
                    for (int i = 0; i < categoryEntries.size(); i++) {
                        categoryEntries.get(i).setAnalyiseSelected(false);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        // The row flips the checkbox by hand. The value reaches the pie fragment only when OK is
        // pressed.
        linearShowNotSelected.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!showNotSelected.isChecked()) {
                    showNotSelected.setChecked(true);
                } else {
                    showNotSelected.setChecked(false);
                }
            }
        });
        ok = (Button) view.findViewById(R.id.ok_btn);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Fresh lists are built on each OK, holding only the entries flagged at this
                // moment. The pie fragment receives these lists, the show-not-selected choice, and
                // a refresh request, and then the dialog closes. Before the first load there is
                // nothing to choose from, so OK waits for it.
                if (categoryEntries == null || itemEntries == null) return;
                mSelectedItem = new ArrayList<Item>();
                mSelectedCategory = new ArrayList<Category>();
                for (int i = 0; i < itemEntries.size(); i++) {
                    if (itemEntries.get(i).getIsAnalyiseSelect())
                        mSelectedItem.add(itemEntries.get(i));
                }
                for (int i = 0; i < categoryEntries.size(); i++) {
                    if (categoryEntries.get(i).getAnalyiseSelected()) {
                        mSelectedCategory.add(categoryEntries.get(i));
                    }
                }
                if (showNotSelected.isChecked()) {
                    shownotSelected = true;
                } else {
                    shownotSelected = false;
                }
                ((AnalyzePieFragment) getFragmentManager().findFragmentByTag(
                        "TAG_ANALYZE_PIE")).mItemSelectedList = mSelectedItem;
                ((AnalyzePieFragment) getFragmentManager().findFragmentByTag(
                        "TAG_ANALYZE_PIE")).mCatgorySelectedList = mSelectedCategory;
                ((AnalyzePieFragment) getFragmentManager().findFragmentByTag(
                        "TAG_ANALYZE_PIE")).showNotSelected = shownotSelected;
                ((AnalyzePieFragment) getFragmentManager().findFragmentByTag(
                        "TAG_ANALYZE_PIE")).updateSelectedList(null, 0);
                AnalyzeListSelect.this.onDismiss(null);
            }
        });
        cancle = (Button) view.findViewById(R.id.cancle_btn);
        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes without copying anything to the pie fragment. Flags already changed on
                // the loaded objects are not reverted here.
                AnalyzeListSelect.this.onDismiss(null);
            }
        });
    }

    /**
     * Runs on the main thread from onLoadFinished. It makes one ItemHelper query per category, so
     * the child lists come from these queries rather than from itemEntries.
     */
    public void setListAdapter() {
        listDataHeader = new ArrayList<Category>();
        listDataChild = new HashMap<Category, List<Item>>();
        for (int i = 0; i < categoryEntries.size(); i++) {
            listDataHeader.add(categoryEntries.get(i));
            // The list is bound to the ExpandableListView every time this runs. Its selection is
            // then restored by the caller.
            List<Item> subListItems = ItemHelper.getItemsForCategoryId(getActivity(),
                    categoryEntries.get(i).get_id());
            listDataChild.put(categoryEntries.get(i), subListItems);
        }
        adapter = new AnalyseListSelectAdapter(getActivity(), listDataHeader, listDataChild,
                iCallAnalysisList);
        mExpandableListView.setAdapter(adapter);
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View itemView, int groupItemPosition,
                                        long id) {
                // Returning true consumes the header tap, so groups open and close only through
                // the expand and shrink buttons.
                return true;
            }
        });
    }

    /**
     * @Notes loads all categories and items in the background
     */
    public void loadCategoryData() {
        // The null check covers a call made before the progress bar has been bound.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (getActivity() != null) {
            // restartLoader discards any existing loader with id 0. forceLoad is needed because an
            // AsyncTaskLoader does not start loading by itself when created this way.
            getLoaderManager().restartLoader(0, savedInstanceState,
                    getCategoriesAsyncLoader(getActivity())).forceLoad();
        }
    }

    /**
     * @param context context for the loader
     * @return Background process
     * @Notes loads all categories and items from the database and fills the list
     */
    public LoaderManager.LoaderCallbacks<List<?>> getCategoriesAsyncLoader(final Context context) {
        LoaderManager.LoaderCallbacks<List<?>> loaderCallbacks = new LoaderManager.LoaderCallbacks<List<?>>() {

            @Override
            public Loader<List<?>> onCreateLoader(int id, Bundle args) {
                return new CategoriesAsync(context);
            }

            @Override
            public void onLoadFinished(Loader<List<?>> loader, List<?> data) {
                // The delivered data is not read; the static lists filled in the background are
                // used instead. If the pie fragment has selectAllCat set, every category is
                // flagged and every item unflagged before the adapter is built.
                progressBar.setVisibility(View.GONE);
                if (((AnalyzePieFragment) getFragmentManager().findFragmentByTag(
                        "TAG_ANALYZE_PIE")).selectAllCat) {
                    showAllCategory.setChecked(true);
                    for (int i = 0; i < categoryEntries.size(); i++) {
                        categoryEntries.get(i).setAnalyiseSelected(true);
                    }
                    for (int j = 0; j < itemEntries.size(); j++) {
                        itemEntries.get(j).setIsAnalyiseSelect(false);
                    }
                } else {
                    showAllCategory.setChecked(false);
                }
                setListAdapter();
                // Destroying loader 0 once its result is handled stops the LoaderManager from
                // delivering the same result again to these callbacks.
                getLoaderManager().destroyLoader(0);
                mExpandableListView.setSelection(firstVisiblePosition);
            }

            @Override
            public void onLoaderReset(Loader<List<?>> loader) {
                // On reset the progress bar is hidden and the loader dropped. The list adapter is
                // left as it is.
                progressBar.setVisibility(View.GONE);
                getLoaderManager().destroyLoader(0);
                mExpandableListView.setSelection(firstVisiblePosition);
            }
        };
        return loaderCallbacks;
    }

    /**
     * @Notes Background Process to load category data
     */
    static class CategoriesAsync extends AsyncTaskLoader<List<?>> {
        private Context context;

        public CategoriesAsync(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public List<?> loadInBackground() {
            // Runs on a worker thread and writes the shared static lists directly. Only the
            // category list is returned as the loader result.
            categoryEntries = CategoryHelper.getAllCategories(context);
            itemEntries = ItemHelper.getAllItems(context);
            return categoryEntries;
        }
    }
	
	 /*------------------------------------
    - All click listeners
	 ------------------------------------*/

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {

            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Remembers the scroll position so the next onLoadFinished can restore it.
        firstVisiblePosition = mExpandableListView.getFirstVisiblePosition();
    }

    /**
     * Expands every group by index. listDataHeader must already be built, which the expand
     * button's listener checks before calling.
     */
    public void expandGroup() {
        for (int i = 0; i < listDataHeader.size(); i++) {
            mExpandableListView.expandGroup(i);
        }
    }

    /**
     * Collapses every group, with the same requirement on listDataHeader as expandGroup.
     */
    public void collapsGroup() {
        for (int i = 0; i < listDataHeader.size(); i++) {
            mExpandableListView.collapseGroup(i);
        }
    }
}
