/*
 * Displays categories as an expandable list whose children are each category's items; the
 * untracked category is left out. Rows let the user open an editor or toggle a fast-mode or hidden
 * flag. onViewCreated starts a loader that reads categories in the background into static fields.
 * onLoadFinished then builds the group and child data in setListAdapter and expands or collapses
 * the groups according to MainActivity.categoryListExpanded. Scroll positions are recorded
 * separately for the expanded and collapsed modes in a CategoryListTabState object owned by the
 * parent HomeTabFragment. They are restored after loading and in onResume. A single click listener
 * serves every row, dispatching on view id and reading the category or item from view tags.
 */
package ru.solvafen.time.tracker.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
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
import ru.solvafen.time.tracker.adapter.CategoryListViewAdapter;
import ru.solvafen.time.tracker.baseclass.BaseActivity;
import ru.solvafen.time.tracker.baseclass.BaseFragment;
import ru.solvafen.time.tracker.helper.GoogleAnalyticsHelper;
import ru.solvafen.time.tracker.model.CategoryListTabState;

public class CategoryListFragment extends BaseFragment {

    /**
     * Bundle key under which a Category is passed to the add/edit category and add/edit item
     * fragments.
     */
    public static final String KEY_CATEGORY = "category";
    private CategoryListViewAdapter adapter;
    private LinearLayout mlinearLayout;
    private ProgressBar progressBar;
    private ExpandableListView mExpandableListView;
    private TextView txtNoTimeFiles;
    /**
     * Filled by CategoriesAsync on the loader thread, then read on the UI thread by setListAdapter
     * and by the click handler, which indexes it by group position.
     */
    private static List<Category> categoryEntries;
    private View v;
    /**
     * Maps each header Category object to its items. It is rebuilt from scratch on every
     * setListAdapter call.
     */
    HashMap<Category, List<Item>> listDataChild;
    /**
     * Group order for the adapter, which is the same order as categoryEntries. expandGroup and
     * collapsGroup iterate over its size.
     */
    ArrayList<Category> listDataHeader;
    private static List<Item> itemEntries;
    private Bundle savedInstanceState;
    /**
     * Belongs to the parent fragment, so saved scroll positions survive when this child fragment
     * is recreated.
     */
    private CategoryListTabState categoryListTabState;
    private int savedScrollPosition;
    private Handler handler;

    public CategoryListFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        // Requires the parent fragment to be a HomeTabFragment. The state is taken in onCreate so
        // it is available before any scroll or resume callback.
        categoryListTabState = ((HomeTabFragment) getParentFragment()).categoryListTabState;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GoogleAnalyticsHelper.getAnalyticsInstance(getActivity()).trackScreen(getString(R.string.screen_categories));
       return inflater.inflate(R.layout.fragment_entries_expand_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stored only so it can be passed as the loader's argument bundle. The loader itself
        // ignores the bundle.
        this.savedInstanceState = savedInstanceState;
        mlinearLayout = (LinearLayout) view.findViewById(R.id.show_only_in_cat_expand);
        txtNoTimeFiles = (TextView) view.findViewById(R.id.select_txt_no_data_expand);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar_expand);
        mExpandableListView = (ExpandableListView)view.findViewById(R.id.expandable_list_view);
        mExpandableListView.setVisibility(View.VISIBLE);
        loadCategoryData();

    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.row_lnr_item_head:
                    Bundle b = new Bundle();
                    // A header row's plain tag holds its group index as an Integer. Because
                    // listDataHeader copies categoryEntries in order, tag 2 selects the third
                    // category in both lists.
                    b.putParcelable(KEY_CATEGORY, categoryEntries.get((int)v.getTag()));
                    ((BaseActivity)getActivity()).replaceFragment(new AddEditCategoryFragment(), true
                            , "add_edit_category", "TAG_CATEGORY_LIST", b);
                    break;
                case R.id.row_check_fast_mode_head:
                    // The header checkbox is stored on the clicked view under the layout-id tag
                    // key. Its new state is copied to the category, which is persisted
                    // immediately.
                    categoryEntries.get((int)v.getTag()).setIsFastModeEnabled(((CheckBox)v.getTag(R.layout.row_item_or_category_header)).isChecked());
                    CategoryHelper.insertOrUpdate(getActivity(), categoryEntries.get((int)v.getTag()));
                    break;
                case R.id.row_check_hide_head:
                    // Besides persisting the hidden flag, this marks MainActivity's time-input
                    // data as changed, whereas the fast-mode toggle does not.
                    categoryEntries.get((int)v.getTag()).setIsHidden(((CheckBox)v.getTag(R.layout.row_item_or_category_header)).isChecked());
                    CategoryHelper.insertOrUpdate(getActivity(), categoryEntries.get((int)v.getTag()));
                    ((MainActivity)getActivity()).timeInputDataChange = true;
                    break;
                case R.id.row_lnr_item_child:
                    // Child rows carry both the Item and its parent Category under string-resource
                    // tag keys, so the editor receives both without any lookup.
                    Item item = (Item) v.getTag(R.string.lbl_child_item_tag);
                    Category mCategory = (Category) v.getTag(R.string.lbl_child_category_tag);
                    Bundle bitem = new Bundle();
                    bitem.putParcelable(KEY_CATEGORY, mCategory);
                    bitem.putParcelable("item", item);
                    ((BaseActivity) getActivity()).replaceFragment(new AddEditItemFragment()
                            , true, "TAG_ADD_EDIT_ITEM", "add_edit_category", bitem);
                    break;
                case R.id.row_check_fast_mode_child:
                    Item item1 = (Item) v.getTag(R.string.lbl_child_item_tag);
                    // For child checkboxes, the CheckBox is stored under its own view id as the
                    // tag key, unlike header rows, which use the layout id.
                    item1.setIsFastModeEnabled(((CheckBox) v.getTag(R.id.row_check_fast_mode_child)).isChecked());
                    ItemHelper.insertOrUpdate(getActivity(), item1);
                    break;
                case R.id.row_check_hide_child:
                    Item item2 = (Item) v.getTag(R.string.lbl_child_item_tag);
                    item2.setIsHidden(((CheckBox) v.getTag(R.id.row_check_hide_child)).isChecked());
                    ItemHelper.insertOrUpdate(getActivity(), item2);
                    ((MainActivity)getActivity()).timeInputDataChange = true;
                    break;
            }
        }
    };

    public void setListAdapter() {
        // With no categories the container view is hidden. The adapter is still built, but it has
        // no groups.
        if (categoryEntries.size() == 0) {
            mlinearLayout.setVisibility(View.GONE);
        } else {
            mlinearLayout.setVisibility(View.VISIBLE);
        }
        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<>();

        // Adding child data
        for (int i = 0; i < categoryEntries.size(); i++) {
            listDataHeader.add(categoryEntries.get(i));
            // Runs one item query per category on the UI thread, so ten categories cost ten
            // database reads each time the adapter is built.
            List<Item> subListItems = ItemHelper.getItemsForCategoryId(getActivity(), categoryEntries.get(i).get_id());
            // Keyed by the same Category instances that were added to listDataHeader, so the
            // adapter finds each child list by its header object.
            listDataChild.put(categoryEntries.get(i), subListItems);
        }
        adapter = new CategoryListViewAdapter(getActivity(), listDataHeader, listDataChild, onClick);
        mExpandableListView.setAdapter(adapter);

        mExpandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // Only the idle state is recorded. For example, if the list stops with row 12
                    // first and scrolled 30 px past the top, position 12 with offset -30 is saved
                    // under the current mode.
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // The offset is the top row's distance from the list's top edge.
                        View top = mExpandableListView.getChildAt(0);
                        if (((MainActivity)getActivity()).categoryListExpanded) {
                            categoryListTabState.mCurrentExpandTop = mExpandableListView.getFirstVisiblePosition();
                            // getChildAt(0) is null when the list has no visible rows, so an
                            // offset of 0 is stored instead.
                            categoryListTabState.childAtTopExpand = top == null ? 0 : top.getTop();
                        } else {
                            categoryListTabState.mCurrentColapsTop = mExpandableListView.getFirstVisiblePosition();
                            categoryListTabState.childAtTopColaps = top == null ? 0 : top.getTop();
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
        // Groups are expanded before the saved position is applied, because expanding changes the
        // flat row positions that setSelectionFromTop refers to.
        if (((MainActivity)getActivity()).categoryListExpanded) {
            expandGroup();
        }

        if (((MainActivity)getActivity()).categoryListExpanded) {
            mExpandableListView.setSelectionFromTop(categoryListTabState.mCurrentExpandTop, categoryListTabState.childAtTopExpand);
        } else {
            mExpandableListView.setSelectionFromTop(categoryListTabState.mCurrentColapsTop, categoryListTabState.childAtTopColaps);
        }
        // Listview Group click listener
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View itemView,
                                        int itemPosition, long itemId) {
                // Returning true consumes every group click, so tapping a header never expands or
                // collapses it; expansion is controlled only through expandGroup and collapsGroup.
                return true;
            }
        });
    }

    public void loadCategoryData() {
        progressBar.setVisibility(View.VISIBLE);
        // Without an activity no loader is started, and the progress bar stays visible.
        if (getActivity() != null) {
            getLoaderManager().restartLoader(0, savedInstanceState, getCategoriesAsyncLoader(getActivity())).forceLoad();
        }
    }

    public LoaderManager.LoaderCallbacks<List<?>> getCategoriesAsyncLoader(final Context context) {
        return new LoaderManager.LoaderCallbacks<List<?>>() {
            @Override
            public Loader<List<?>> onCreateLoader(int id, Bundle args) {
               return new CategoriesAsync(context);
            }

            @Override
            public void onLoadFinished(Loader<List<?>> loader, List<?> data) {
                progressBar.setVisibility(View.GONE);
                setListAdapter();
                // Releases loader 0 once its result has been used, so the next restartLoader
                // creates a fresh CategoriesAsync.
                getLoaderManager().destroyLoader(0);
                // The expanded state is reapplied after setListAdapter. Collapsing selects the
                // first group, so the saved position is restored after it.
                if (((MainActivity)getActivity()).categoryListExpanded) {
                    expandGroup();
                } else {
                    collapsGroup();
                    mExpandableListView.setSelectionFromTop(categoryListTabState.mCurrentColapsTop, categoryListTabState.childAtTopColaps);
                }
            }

            @Override
            public void onLoaderReset(Loader<List<?>> loader) {
                progressBar.setVisibility(View.GONE);
                // Also releases the loader when it is reset, matching the cleanup done after a
                // finished load.
                getLoaderManager().destroyLoader(0);
            }
        };
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the position saved for the current mode when the fragment returns to the
        // foreground.
        if (((MainActivity)getActivity()).categoryListExpanded) {
            mExpandableListView.setSelectionFromTop(categoryListTabState.mCurrentExpandTop, categoryListTabState.childAtTopExpand);
        } else {
            mExpandableListView.setSelectionFromTop(categoryListTabState.mCurrentColapsTop, categoryListTabState.childAtTopColaps);
        }
    }

    public void expandGroup() {
        try {
            // The first visible flat position is captured before expanding and then reused as a
            // group index for setSelectedGroup, so the list stays near the group that was showing.
            int position = mExpandableListView.getFirstVisiblePosition();
            int childAtTop = mExpandableListView.getPaddingTop();
            for (int i = 0; i < listDataHeader.size(); i++) {
                mExpandableListView.expandGroup(i);
            }
            mExpandableListView.setSelectedGroup(position);
        } catch(Exception e){}

    }

    public void collapsGroup() {
        try {
            // Collapses each group by index. The existing note in onLoadFinished explains why the
            // position is restored afterwards.
            for (int i = 0; i < listDataHeader.size(); i++) {
                mExpandableListView.collapseGroup(i);
            }
            mExpandableListView.setSelectedGroup(0);
        } catch(Exception e){}
    }

    /**
     * Static loader that keeps only the Context. Its results are published both as a return value
     * and through the outer class's static fields.
     */
    static class CategoriesAsync extends AsyncTaskLoader<List<?>> {
        private Context context;

        public CategoriesAsync(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public List<?> loadInBackground() {
            categoryEntries = CategoryHelper.getAllCategories(context);
            // Looks up the untracked category by the localized untracked-time label and removes it
            // by equality, so it is left out of the list. Only the first matching entry is
            // removed.
            categoryEntries.remove(CategoryHelper.getUntrackedCategory(context, context.getString(R.string.lbl_untracked_time)));
            // Loads every item into the static itemEntries as part of the same background pass.
            itemEntries = ItemHelper.getAllItems(context);
            return categoryEntries;
        }
    }
}
