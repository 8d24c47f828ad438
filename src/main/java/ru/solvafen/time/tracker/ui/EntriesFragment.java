/*
 * Lists the time entries for the date chosen in the parent HomeTabFragment, grouped under sticky
 * headers. Each resume registers a receiver for the new-data action, scrolls to the saved position
 * and calls loadData, which runs TimeEntriesAsync for the parent's current calendar time. A
 * non-empty result is kept in the static timeEntries and starts a second load on the same loader
 * id; when that finishes, TimeEntriesAdapter is built and the sticky header decoration is
 * replaced. The scroll position lives in the parent's EntryListTabState, written when scrolling
 * settles and on pause, and read after each load.
 */
package ru.solvafen.time.tracker.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.List;

import ru.solvafen.time.tracker.R;
import ru.solvafen.time.tracker.TimeEntries;
import ru.solvafen.time.tracker.adapter.SectionedRecyclerViewSimpleAdapter;
import ru.solvafen.time.tracker.adapter.TimeEntriesAdapter;
import ru.solvafen.time.tracker.asynctask.TimeEntriesAsync;
import ru.solvafen.time.tracker.baseclass.BaseActivity;
import ru.solvafen.time.tracker.baseclass.BaseFragment;
import ru.solvafen.time.tracker.components.DividerItemDecoration;
import ru.solvafen.time.tracker.helper.GoogleAnalyticsHelper;
import ru.solvafen.time.tracker.model.EntryListTabState;

public class EntriesFragment extends BaseFragment {
    public static final String TAG = "EntriesFragment";
    /**
     * Used both as the action in the receiver's IntentFilter and as the action checked in
     * onReceive, so a broadcast with this action reloads the list while the fragment is resumed.
     */
    public static String FILTER_NEW_DATA = "new data";
    /**
     * Static, so all instances of this class share the latest loaded list; the section callback
     * hands it to the adapter, and the click handler indexes it by row tag.
     */
    private static List<TimeEntries> timeEntries;
    private TextView txtNoTimeFiles;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter adapter;
    /**
     * Kept only to be passed as args to restartLoader; neither loader created here reads its args.
     */
    private Bundle savedInstanceState;
    private ProgressBar progressBar;
    private int lastFirstVisiblePosition;
    /**
     * Taken from the parent, so the saved scroll position outlives this child view for as long as
     * the parent keeps the same object.
     */
    private EntryListTabState mEntryListTabState;
    private NewDataBroadCast mBroadcastNewData;
    /**
     * Remembered so the previous sticky decoration can be removed before a new one is added;
     * without that, each reload would stack another header decoration.
     */
    private StickyRecyclerHeadersDecoration mHeadersDecor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per instance; registered in onResume and unregistered in onPause.
        mBroadcastNewData = new NewDataBroadCast();
        // Precondition: the parent fragment must be a HomeTabFragment, otherwise this cast throws.
        mEntryListTabState = ((HomeTabFragment) getParentFragment()).mEntryListTabState;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GoogleAnalyticsHelper.getAnalyticsInstance(getActivity()).trackScreen(getString(R.string.screen_entries));
        return inflater.inflate(R.layout.fragment_entries, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.savedInstanceState = savedInstanceState;

        txtNoTimeFiles = (TextView) view.findViewById(R.id.select_txt_no_data);
        recyclerView = (RecyclerView) view.findViewById(R.id.entries_recycler_view);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        layoutManager = new LinearLayoutManager(getActivity());
        // The divider is added once per view, while the header decoration is swapped on every
        // load.
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        recyclerView.setLayoutManager(layoutManager);


        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Recording only on idle stores where the scroll settled, not each intermediate
                // position.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mEntryListTabState.lastFirstVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                }
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        if (mBroadcastNewData != null) {
            // Must stay paired with the register call in onResume, since unregistering a receiver
            // that is not registered throws IllegalArgumentException.
            getActivity().unregisterReceiver(mBroadcastNewData);
        }
        // Saved again here so leaving the screen records the position even if no idle scroll state
        // was reported.
        mEntryListTabState.lastFirstVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mBroadcastNewData != null) {
            getActivity().registerReceiver(mBroadcastNewData, new IntentFilter(FILTER_NEW_DATA));
        }

        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPosition(mEntryListTabState.lastFirstVisiblePosition);

        // Reloading on every resume refreshes the list after returning from the edit screen.
        loadData();
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayUseLogoEnabled(true);
        ((BaseActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((BaseActivity) getActivity()).getSupportActionBar().setLogo(R.drawable.ic_logo11);
        ((BaseActivity) getActivity()).getSupportActionBar().setIcon(R.drawable.ic_logo11);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Both loaders use id 0, so each restart replaces whatever load is running; forceLoad starts
     * the background work at once.
     */
    void loadData() {
        try {
            progressBar.setVisibility(View.VISIBLE);
            // The query time is the parent's current calendar in milliseconds, read at call time,
            // so a date change in the parent takes effect on the next load.
            getLoaderManager().restartLoader(0, savedInstanceState, getTimeEntriesAsyncLoader(getActivity(),
                    ((HomeTabFragment) getParentFragment()).getCurrentCalender().getTimeInMillis())).forceLoad();
        } catch (Exception ex) {

        }
    }

    /**
     * The callbacks capture context and time; restartLoader calls onCreateLoader again, so each
     * call gets a fresh loader with these values.
     */
    public LoaderManager.LoaderCallbacks<List<TimeEntries>> getTimeEntriesAsyncLoader(final Context context, final long timeInMs) {
        return new LoaderManager.LoaderCallbacks<List<TimeEntries>>() {

            @Override
            public Loader<List<TimeEntries>> onCreateLoader(int id, Bundle args) {
                return new TimeEntriesAsync(context, timeInMs);
            }

            @Override
            public void onLoadFinished(Loader<List<TimeEntries>> loader, List<TimeEntries> data) {
                progressBar.setVisibility(View.GONE);
                // Stored before the section load because the adapter is built later from this
                // field, not from the section result.
                timeEntries = data;
                // Null and empty both show the no-data text and skip the section load, leaving any
                // previous adapter hidden.
                if (timeEntries != null && timeEntries.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    txtNoTimeFiles.setVisibility(View.GONE);
                    // Chains the second load; the adapter is only built when that one finishes.
                    loadSectionsData();
                } else {
                    recyclerView.setVisibility(View.GONE);
                    txtNoTimeFiles.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoaderReset(Loader<List<TimeEntries>> loader) {
                progressBar.setVisibility(View.GONE);
            }
        };
    }

    void loadSectionsData() {
        progressBar.setVisibility(View.VISIBLE);
        getLoaderManager().restartLoader(0, savedInstanceState, getTimeEntriesSectionAsyncLoader(getActivity())).forceLoad();
    }

    /**
     * The section list delivered to onLoadFinished is not used; the adapter is built from
     * timeEntries.
     */
    public LoaderManager.LoaderCallbacks<ArrayList<SectionedRecyclerViewSimpleAdapter.Section>> getTimeEntriesSectionAsyncLoader(final Context context) {
        return new LoaderManager.LoaderCallbacks<ArrayList<SectionedRecyclerViewSimpleAdapter.Section>>() {

            @Override
            public Loader<ArrayList<SectionedRecyclerViewSimpleAdapter.Section>> onCreateLoader(int id, Bundle args) {
                return new TimeEntriesSectionsAsync(context);
            }

            @Override
            public void onLoadFinished(Loader<ArrayList<SectionedRecyclerViewSimpleAdapter.Section>> loader, ArrayList<SectionedRecyclerViewSimpleAdapter.Section> data) {
                progressBar.setVisibility(View.GONE);
                // A new adapter on each load resets the scroll, which is why the saved position is
                // applied again below.
                adapter = new TimeEntriesAdapter(getActivity(), timeEntries, onClickListener);

                recyclerView.setAdapter(adapter);

                if (mHeadersDecor != null) {
                    recyclerView.removeItemDecoration(mHeadersDecor);
                }

                // Requires TimeEntriesAdapter to implement StickyRecyclerHeadersAdapter, otherwise
                // this cast throws.
                StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration((StickyRecyclerHeadersAdapter) adapter);
                recyclerView.addItemDecoration(headersDecor);
                mHeadersDecor = headersDecor;

                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPosition(mEntryListTabState.lastFirstVisiblePosition);

            }

            @Override
            public void onLoaderReset(Loader<ArrayList<SectionedRecyclerViewSimpleAdapter.Section>> loader) {
                // Hides the progress bar and reapplies the saved position when the loader is
                // reset.
                progressBar.setVisibility(View.GONE);
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPosition(mEntryListTabState.lastFirstVisiblePosition);
            }
        };
    }

    /**
     * Public route for others to trigger the same reload as onResume.
     */
    public void updateData() {
        loadData();
    }


    /**
     * Returns a new empty list each time; the callbacks ignore it, so finishing this load only
     * marks when to build the adapter.
     */
    static class TimeEntriesSectionsAsync extends
            AsyncTaskLoader<ArrayList<SectionedRecyclerViewSimpleAdapter.Section>> {
        public TimeEntriesSectionsAsync(Context context) {
            super(context);
        }

        public ArrayList<SectionedRecyclerViewSimpleAdapter.Section> loadInBackground() {
            return new ArrayList<SectionedRecyclerViewSimpleAdapter.Section>();
        }
    }

    /**
     * Row and tag views share one path: the view's tag must be an Integer index into timeEntries,
     * and the matching entry is parcelled into the arguments of AddEditTimeEntryFragment, which
     * replaces this screen and is added to the back stack.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.row_lnr_time_entry:
                case R.id.row_txt_item_tag: {
                    Bundle extras = new Bundle();
                    // A tag that is not an Integer, or is out of range for timeEntries, makes this
                    // line throw.
                    extras.putParcelable(AddEditTimeEntryFragment.KEY_TIME, timeEntries.get((Integer) v.getTag()));
                    ((BaseActivity) getActivity()).replaceFragment(new AddEditTimeEntryFragment(), true,
                            "TAG_ADD_TIME", "home_tab", extras);
                    // Written to this fragment's own field; the shared position in
                    // EntryListTabState is updated by onPause instead.
                    lastFirstVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).
                            findFirstCompletelyVisibleItemPosition();
                    break;
                }
            }
        }
    };

    private class NewDataBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The getActivity check skips reloading once the fragment is detached.
            if (intent.getAction().equals(FILTER_NEW_DATA) && getActivity() != null) {
                loadData();
            }
        }
    }
}
