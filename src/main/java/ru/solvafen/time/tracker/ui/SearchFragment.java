/*
 * Shows a searchable list of time entries that the user can narrow with a text query, a date mode
 * and filter chips for a category, an item, one meta tag and any number of tags. Every change to
 * the query, mode or filters calls loadData, which restarts loader 0 with a TimeEntriesSearchAsync
 * built from the fragment's current filter fields. When that load finishes, the results go into
 * the static timeEntries list and loader 0 is restarted with a section loader, whose completion
 * installs the adapter and sticky headers. One shared click listener handles rows, date controls
 * and chips, and getSpannableTags rebuilds the chip text after each filter change.
 */
package ru.solvafen.time.tracker.ui;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.List;

import ru.solvafen.time.tracker.Category;
import ru.solvafen.time.tracker.Item;
import ru.solvafen.time.tracker.R;
import ru.solvafen.time.tracker.TimeEntries;
import ru.solvafen.time.tracker.adapter.SectionedRecyclerViewSimpleAdapter;
import ru.solvafen.time.tracker.adapter.TimeEntriesAdapter;
import ru.solvafen.time.tracker.appInterface.ICallTimeSelectDia;
import ru.solvafen.time.tracker.asynctask.TimeEntriesSearchAsync;
import ru.solvafen.time.tracker.baseclass.BaseActivity;
import ru.solvafen.time.tracker.baseclass.BaseFragment;
import ru.solvafen.time.tracker.components.ClickableTag;
import ru.solvafen.time.tracker.components.DividerItemDecoration;
import ru.solvafen.time.tracker.components.RoundedBackgroundSpan;
import ru.solvafen.time.tracker.helper.GoogleAnalyticsHelper;

/**
 * Implements ICallTimeSelectDia so it can receive the custom date range; onCreate stores the
 * fragment itself as that callback.
 */
public class SearchFragment extends BaseFragment implements ICallTimeSelectDia {


    private String TAG = "search";
    private TextView txtNoTimeFiles, txtFilters;
    /**
     * Last query text from the SearchView. Every filter or date reload reuses it, and
     * onPrepareOptionsMenu writes it back into the SearchView, so the query survives menu
     * rebuilds.
     */
    String mSearchString;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter adapter;
    /**
     * Kept so the previous sticky header decoration can be removed before a new one is added for a
     * fresh adapter.
     */
    private StickyRecyclerHeadersDecoration mHeadersDecor;
    /**
     * Date range mode passed to the search loader; it starts as ALL, so the first load is not
     * limited by date.
     */
    private DATE_MODE mode = DATE_MODE.ALL;
    private Bundle savedInstanceState;
    private ProgressBar progressBar;
    /**
     * Active filters: category, item and meta tag hold at most one value each, while mTags may
     * hold several. The chip order in getSpannableTags and the removal branches in the click
     * listener both rely on the order category, item, meta tag, tags.
     */
    private Category mCategory;
    private Item mItem;
    private String mMetaTag;
    private List<String> mTags;
    /**
     * Set to this fragment in onCreate and handed to onCustomClick, so the custom range comes back
     * through updateSelectedTime.
     */
    private ICallTimeSelectDia mICallTimeSelectDia;
    private SectionedRecyclerViewSimpleAdapter mSimpleSectionAdapter;
    /**
     * Returning false leaves SearchView's default close handling in place.
     */
    private SearchView.OnCloseListener onSearchClose = new SearchView.OnCloseListener() {
        @Override
        public boolean onClose() {
            return false;
        }
    };
    /**
     * Both submit and each keystroke reload the list, so results follow the text as it is typed.
     * Returning true marks the event as handled, so SearchView does not run its own search action.
     */
    private SearchView.OnQueryTextListener onSearchQueryText = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            mSearchString = query;
            loadData(query);
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            mSearchString = newText;
            loadData(newText);
            return true;
        }
    };
    /**
     * Returning false from both callbacks leaves suggestion selection and clicks to SearchView's
     * default handling.
     */
    private SearchView.OnSuggestionListener onSearchSuggestion = new SearchView.OnSuggestionListener() {
        @Override
        public boolean onSuggestionSelect(int position) {
            return false;
        }

        @Override
        public boolean onSuggestionClick(int position) {
            return false;
        }
    };
    /**
     * One listener serves rows (through TimeEntriesAdapter), date controls and filter chips, and
     * it tells them apart by view id. Any view without a listed id, such as tag text inside a row
     * or a chip in txtFilters, goes to the default branch.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {


                // showPopup receives this same listener, so any view it wires with it is handled
                // by the cases below.
                case R.id.search_lnr_date_filter: {
                    showPopup(v, getActivity(), onClickListener);
                    break;
                }


                // The row's view tag holds its position in the static timeEntries list, and the
                // entry at that position is passed as a parcelable to the edit screen.
                case R.id.row_lnr_time_entry: {

                    Bundle b = new Bundle();
                    b.putParcelable(AddEditTimeEntryFragment.KEY_TIME, timeEntries.get((int) v.getTag()));
                    ((BaseActivity) getActivity()).replaceFragment(new AddEditTimeEntryFragment(), true, "TAG_ADD_TIME", "home_tab", b);
                    break;
                }

                // Makes the tapped entry's category the single category filter, replacing any
                // earlier one, then rebuilds the chips and reloads with the current query.
                case R.id.row_cat_icon: {
                    mCategory = timeEntries.get((int) v.getTag()).getCategory();
                    txtFilters.setText(getSpannableTags(getActivity(), onClickListener));
                    loadData(mSearchString);
                    break;
                }

                // Same as the category icon, but for the entry's item.
                case R.id.row_item_icon: {
                    mItem = timeEntries.get((int) v.getTag()).getItem();
                    txtFilters.setText(getSpannableTags(getActivity(), onClickListener));
                    loadData(mSearchString);
                    break;
                }


                /**
                 * Handling for navigation user interface.
                 * So , we can change date , according to the modes.
                 */
                case R.id.view_img_previous: {
                    // Previous passes true to updateCalender and next passes false. loadData runs
                    // afterwards, so the loader is built from whatever time getCurrentCalender
                    // holds at that point.
                    updateCalender(true);
                    setActionBarText(mode.name());
                    loadData(mSearchString);
                    break;
                }

                // Day and month only switch the mode and reload; week also calls
                // updateCalender(true) before reloading.
                case R.id.view_txt_day: {
                    mode = DATE_MODE.DAY;
                    setActionBarText(mode.name());
                    loadData(mSearchString);
                    break;
                }


                case R.id.view_txt_week: {
                    mode = DATE_MODE.WEEK;
                    updateCalender(true);
                    setActionBarText(mode.name());
                    loadData(mSearchString);
                    break;
                }

                case R.id.view_txt_month: {
                    mode = DATE_MODE.MONTH;
                    setActionBarText(mode.name());
                    loadData(mSearchString);
                    break;
                }
                case R.id.view_txt_custom: {
                    mode = DATE_MODE.CUSTOM;
                    setActionBarText(mode.name());
                    onCustomClick(mICallTimeSelectDia);
                }
                case R.id.view_txt_all: {
                    mode = DATE_MODE.ALL;
                    setActionBarText(mode.name());
                    loadData(mSearchString);

                    if (mDayMonthNavigation != null && mDayMonthNavigation.isShowing()) {
                        mDayMonthNavigation.dismiss();
                    }
                    break;
                }
                case R.id.view_img_next: {

                    updateCalender(false);
                    setActionBarText(mode.name());
                    loadData(mSearchString);

                    break;
                }


                // A non-negative position stored on the view under the search_txt_content_filter
                // key selects a chip whose filter is removed. Without that position, the view is
                // read as tag text inside a row, and that text becomes a filter.
                default:
                    try {

                        // mTags is created in onCreate, so this only guards against a listener
                        // call before that.
                        if (mTags == null)
                            mTags = new ArrayList<String>();

                        int pos = -1;

                        if (v.getTag(R.id.search_txt_content_filter) != null)
                            pos = (Integer) v.getTag(R.id.search_txt_content_filter);


                        if (pos == -1) {
                            // The tapped tag's bounds in the text are stored as view tags under
                            // row_txt_item_tag (start) and row_txt_item_detail (end). A Boolean
                            // under tag_or_metatag_settag says whether the tag is a meta tag.
                            Spanned text = (Spanned) ((TextView) v).getText();
                            if ((Boolean) v.getTag(R.string.tag_or_metatag_settag)) {
                                // A meta tag replaces any previous one because only one is kept;
                                // trim drops surrounding whitespace from the extracted text.
                                mMetaTag = text.subSequence((Integer) v.getTag(R.id.row_txt_item_tag), (Integer) v.getTag(R.id.row_txt_item_detail)).toString().trim();

                                if (mMetaTag != null) {
                                    loadData(mSearchString);
                                    txtFilters.setText(getSpannableTags(getActivity(), onClickListener));
                                }
                                return;
                            }


                            // Plain tags accumulate, and a tag already in the list is ignored, so
                            // tapping the same tag twice neither duplicates the chip nor reloads.
                            String data = text.subSequence((Integer) v.getTag(R.id.row_txt_item_tag), (Integer) v.getTag(R.id.row_txt_item_detail)).toString().trim();
                            if (!mTags.contains(data)) {
                                mTags.add(data);
                                loadData(mSearchString);
                                txtFilters.setText(getSpannableTags(getActivity(), onClickListener));
                            }

                        } else {

                            // start counts the single-valued chips shown before the tags, so pos -
                            // start maps a chip index to its index in mTags. Example: with a
                            // category and an item set, start is 2, so pos 0 clears the category,
                            // pos 1 clears the item and pos 3 removes mTags[1].
                            int start = (mCategory != null ? 1 : 0) + (mItem != null ? 1 : 0) + (mMetaTag != null ? 1 : 0);
                            // The branches follow the chip order built by getSpannableTags
                            // (category, item, meta tag), so the same pos means a different filter
                            // depending on which of them are set. Example: with only an item and a
                            // meta tag, pos 0 clears the item and pos 1 clears the meta tag.
                            if (pos == 0 && mCategory != null) {//category removed
                                mCategory = null;
                            } else if (pos == 0 && mItem != null) {
                                mItem = null;
                            } else if (mCategory != null && pos == 1 && mItem != null) {
                                mItem = null;
                            } else if (pos == 0 && mMetaTag != null) {
                                mMetaTag = null;
                            } else if (pos == 1 && (mCategory != null || mItem != null) && mMetaTag != null) {
                                mMetaTag = null;
                            } else if (pos == 2 && mCategory != null && mItem != null && mMetaTag != null) {
                                mMetaTag = null;
                            } else if (pos > -1 && mTags.size() > pos - start) {
                                mTags.remove(pos - start);
                            }

                            txtFilters.setText(getSpannableTags(getActivity(), onClickListener));
                            loadData(mSearchString);
                        }


                    } catch (ClassCastException e) {
                        // A tapped view whose text or tags have unexpected types, or whose stored
                        // bounds fall outside its text, has its stack trace printed and changes no
                        // filter.
                        e.printStackTrace();
                    } catch (StringIndexOutOfBoundsException es) {
                        es.printStackTrace();
                    }
                    break;
            }
        }
    };


    /**
     * mTags is created here rather than in onViewCreated, so tag filters survive a recreated view
     * while the fragment instance lives.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTags = new ArrayList<String>();
        mICallTimeSelectDia = this;
    }

    /**
     * Enabling the options menu makes the framework call onCreateOptionsMenu and
     * onPrepareOptionsMenu, where the SearchView is set up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        GoogleAnalyticsHelper.getAnalyticsInstance(getActivity()).trackScreen(getString(R.string.screen_search));
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayUseLogoEnabled(false);
        ((BaseActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(false);
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((BaseActivity) getActivity()).getSupportActionBar().setLogo(null);
        ((BaseActivity) getActivity()).getSupportActionBar().setIcon(null);
        txtFilters = (TextView) view.findViewById(R.id.search_txt_content_filter);
        // Lets clickable spans in the chip text, such as the ones set by getSpannableTags, receive
        // taps.
        txtFilters.setMovementMethod(LinkMovementMethod.getInstance());
        mTxtCurrentDateView = (TextView) view.findViewById(R.id.search_txt_date_filter);
        view.findViewById(R.id.search_lnr_date_filter).setOnClickListener(onClickListener);
        setActionBarText(mode.name());

        // Rebuilds chips for filters that outlived the old view; with no filters it only hides
        // txtFilters.
        txtFilters.setText(getSpannableTags(getActivity(), onClickListener));
        txtNoTimeFiles = (TextView) view.findViewById(R.id.select_txt_no_data);
        recyclerView = (RecyclerView) view.findViewById(R.id.search_recycler_view);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(layoutManager);
        // The first load uses an empty query even if mSearchString holds earlier text;
        // onPrepareOptionsMenu puts that text back into the SearchView.
        loadData("");

        ((MainActivity) getActivity()).updateCategoryList = true;

    }


    /**
     * Runs each time the menu is prepared, so the SearchView listeners and the restored query are
     * reapplied after every menu rebuild.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        hideCustomMenu();

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        if (searchItem != null) {
            SearchView searchView = (SearchView) searchItem.getActionView();
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            // Keeps the search field expanded instead of collapsing it to an icon.
            searchView.setIconifiedByDefault(false);
            searchView.setOnCloseListener(onSearchClose);
            searchView.setOnQueryTextListener(onSearchQueryText);
            searchView.setOnSuggestionListener(onSearchSuggestion);
            // Passing false restores the text without submitting it.
            if (mSearchString != null)
                searchView.setQuery(mSearchString, false);

            setActionCompatListner(searchItem);
        }


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_search, menu);
    }


    /**
     * Keeps the search action view expandable and collapsible.
     */
    void setActionCompatListner(MenuItem menuItem) {
        MenuItemCompat.setOnActionExpandListener(menuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }
        });
    }


    /**
     * Starts the asynchronous loader that reads time entries from the local db for the query and active filters.
     */
    void loadData(String search) {
        // Starts a load when loader 0 does not exist, or exists and has not been reset; when
        // loader 0 exists and has been reset, the request is skipped. restartLoader replaces
        // whatever loader 0 holds, including a running section load, and forceLoad starts the
        // load.
        if (getLoaderManager().getLoader(0) == null || (getLoaderManager().getLoader(0) != null && !getLoaderManager().getLoader(0).isReset())) {
            progressBar.setVisibility(View.VISIBLE);
            // Mode and meta tag are fixed as parameters when these callbacks are built. Category,
            // item and tags are read from the fields later, when onCreateLoader runs.
            getLoaderManager().restartLoader(0, savedInstanceState, getTimeEntriesAsyncLoader(getActivity(), search, getCurrentCalender().getTimeInMillis(), mode, mMetaTag)).forceLoad();
        }
    }


    /**
     * Result of the last search, shared by every instance of this fragment because it is static.
     * Row clicks and the adapter built after the section load both read it.
     */
    private static List<TimeEntries> timeEntries;


    /**
     * Run time entries async loader in background for getting data for time entries.
     */
    public LoaderManager.LoaderCallbacks<List<TimeEntries>> getTimeEntriesAsyncLoader(final Context context, final String search, final long timeInMs,
                                                                                      final DATE_MODE mode, final String mMetaTag) {
        return new LoaderManager.LoaderCallbacks<List<TimeEntries>>() {

            @Override
            public Loader<List<TimeEntries>> onCreateLoader(int id, Bundle args) {
                return new TimeEntriesSearchAsync(context, search, timeInMs, mode, mCategory, mItem, mTags, mMetaTag);
            }

            // Destroying loader 0 first frees the id, so the section load that follows and later
            // searches get fresh loaders. A null or empty result only hides the list and shows the
            // no-data text, so the previous adapter stays set but hidden.
            @Override
            public void onLoadFinished(Loader<List<TimeEntries>> loader, List<TimeEntries> data) {
                getLoaderManager().destroyLoader(0);
                progressBar.setVisibility(View.GONE);
                timeEntries = data;

                if (timeEntries != null && timeEntries.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    txtNoTimeFiles.setVisibility(View.GONE);
                    loadSectionsData();
                } else {
                    recyclerView.setVisibility(View.GONE);
                    txtNoTimeFiles.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoaderReset(Loader<List<TimeEntries>> loader) {
                progressBar.setVisibility(View.GONE);
                getLoaderManager().destroyLoader(0);
            }
        };
    }


    /**
     * Runs the section loader in background before showing the loaded entries.
     */
    void loadSectionsData() {
        // Uses the same loader id 0 as the search, so a search started meanwhile through loadData
        // replaces this load.
        progressBar.setVisibility(View.VISIBLE);
        getLoaderManager().restartLoader(0, savedInstanceState, getTimeEntriesSectionAsyncLoader(getActivity())).forceLoad();
    }


    /**
     * Sets the time entries adapter with sticky headers once the section loader finishes.
     */
    public LoaderManager.LoaderCallbacks<ArrayList<SectionedRecyclerViewSimpleAdapter.Section>> getTimeEntriesSectionAsyncLoader(final Context context) {
        return new LoaderManager.LoaderCallbacks<ArrayList<SectionedRecyclerViewSimpleAdapter.Section>>() {

            @Override
            public Loader<ArrayList<SectionedRecyclerViewSimpleAdapter.Section>> onCreateLoader(int id, Bundle args) {
                return new TimeEntriesSectionsAsync(context);
            }

            // The section list from the loader is not read; the adapter is built from the static
            // timeEntries list. The old header decoration is removed first so headers are not
            // drawn twice, and the cast requires TimeEntriesAdapter to implement
            // StickyRecyclerHeadersAdapter.
            @Override
            public void onLoadFinished(Loader<ArrayList<SectionedRecyclerViewSimpleAdapter.Section>> loader, ArrayList<SectionedRecyclerViewSimpleAdapter.Section> data) {
                progressBar.setVisibility(View.GONE);
                adapter = new TimeEntriesAdapter(getActivity(), timeEntries, onClickListener);
                recyclerView.setAdapter(adapter);

                if (mHeadersDecor != null) {
                    recyclerView.removeItemDecoration(mHeadersDecor);
                }

                StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration((StickyRecyclerHeadersAdapter) adapter);
                recyclerView.addItemDecoration(headersDecor);
                mHeadersDecor = headersDecor;
            }

            @Override
            public void onLoaderReset(Loader<ArrayList<SectionedRecyclerViewSimpleAdapter.Section>> loader) {
                progressBar.setVisibility(View.GONE);
            }
        };
    }


    /**
     * Its loadInBackground returns an empty list, so the loader only routes the adapter setup
     * through the loader callbacks after the search result arrives. As a static nested class, it
     * holds no reference to the fragment.
     */
    static class TimeEntriesSectionsAsync extends AsyncTaskLoader<ArrayList<SectionedRecyclerViewSimpleAdapter.Section>> {

        public TimeEntriesSectionsAsync(Context context) {
            super(context);
        }

        @Override
        public ArrayList<SectionedRecyclerViewSimpleAdapter.Section> loadInBackground() {
            return new ArrayList<SectionedRecyclerViewSimpleAdapter.Section>();
        }
    }

    /**
     * Called through ICallTimeSelectDia with the chosen bounds. The values are stored on
     * MainActivity as the custom range, and this method does not reload the list itself.
     */
    @Override
    public void updateSelectedTime(long min_date, long max_date) {

        ((MainActivity) getActivity()).customStartTime = min_date;
        ((MainActivity) getActivity()).customEndTime = max_date;

    }


    /**
     * Builds the clickable filter chips text for category, item, meta tag and tags.
     */
    private Spannable getSpannableTags(Context context, View.OnClickListener onClick) {
        // When no filter is set, txtFilters is hidden and null is returned, and setText(null) then
        // shows empty text.
        Spannable mSpan = null;
        if ((mTags != null && mTags.size() > 0) || mCategory != null || mItem != null || mMetaTag != null) {
            txtFilters.setVisibility(View.VISIBLE);
            StringBuilder stringBuilder = new StringBuilder();
            int start = 0;
            // indices holds the start offset of each chip and, in its last slot, the end of the
            // text, so it needs one slot per chip plus one. start ends as the number of
            // single-valued chips, which is where the tags begin in indices.
            int size = mTags.size() + 1;

            if (mCategory != null) {
                ++size;
                ++start;
            }
            if (mItem != null) {
                ++size;
                ++start;
            }
            if (mMetaTag != null) {
                ++size;
                ++start;
            }

            int[] indices = new int[size];


            // Chips are written in the order category, item, meta tag, tags. The first chip gets
            // one leading space and later ones get two, except the meta tag, which always gets
            // one. Values written to the last slot along the way are overwritten after the tag
            // loop.
            if (mCategory != null) {
                indices[0] = stringBuilder.length();

                if (stringBuilder.length() > 0)
                    stringBuilder.append("  ");
                else stringBuilder.append(" ");

                stringBuilder.append(mCategory.getCategoryName());
                stringBuilder.append(" X ");
                indices[(indices.length - 1)] = stringBuilder.length();
            }


            if (mItem != null) {
                if (stringBuilder.length() > 0) {
                    indices[1] = stringBuilder.length();
                    stringBuilder.append("  ");
                } else {
                    indices[0] = stringBuilder.length();
                    stringBuilder.append(" ");
                }
                stringBuilder.append(mItem.getItemName());
                stringBuilder.append(" X ");
                indices[(indices.length - 1)] = stringBuilder.length();
            }

            if (mMetaTag != null) {
                if (stringBuilder.length() > 0) {
                    if (mCategory != null && mItem != null) {
                        indices[2] = stringBuilder.length();
                        stringBuilder.append(" ");
                    } else if (mCategory != null) {
                        indices[1] = stringBuilder.length();
                        stringBuilder.append(" ");
                    } else if (mItem != null) {
                        indices[1] = stringBuilder.length();
                        stringBuilder.append(" ");
                    }

                } else {
                    indices[0] = stringBuilder.length();
                    stringBuilder.append(" ");
                }

                stringBuilder.append(mMetaTag);
                stringBuilder.append(" X ");
                indices[(indices.length - 1)] = stringBuilder.length();
            }

            for (int n = 0; n < mTags.size(); n++) {
                indices[n + start] = stringBuilder.length();
                if (stringBuilder.length() > 0) stringBuilder.append("  ");
                else stringBuilder.append(" ");
                stringBuilder.append(mTags.get(n));
                stringBuilder.append(" X ");
            }


            indices[(indices.length - 1)] = stringBuilder.length();


            mSpan = new SpannableString(stringBuilder.toString());

            // Chip m - 1 runs from indices[m - 1] to indices[m], with later chips starting one
            // character further in, and m - 1 is passed to ClickableTag. Example: category Work
            // and tag a give " Work X   a X " with indices {0, 8, 14}, so chip 0 covers [0, 8) and
            // chip 1 covers [9, 14).
            for (int m = 1; m < indices.length; m++) {
                if (m > 1) {
                    if (onClick != null)
                        mSpan.setSpan(new ClickableTag(onClick, indices[m - 1] + 1, indices[m], m - 1, false), indices[m - 1] + 1, indices[m], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mSpan.setSpan(new RoundedBackgroundSpan(context, false), indices[m - 1] + 1, indices[m], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    if (onClick != null)
                        mSpan.setSpan(new ClickableTag(onClick, indices[m - 1], indices[m], m - 1, false), indices[m - 1], indices[m], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mSpan.setSpan(new RoundedBackgroundSpan(context, false), indices[m - 1], indices[m], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }


        } else
            txtFilters.setVisibility(View.GONE);

        return mSpan;

    }


}
