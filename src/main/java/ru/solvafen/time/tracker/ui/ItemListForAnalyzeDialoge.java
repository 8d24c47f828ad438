/*
 * Lets the user choose items and two display flags for the pie analysis. The view starts its check
 * boxes from the pie fragment's flags and starts a loader that reads all items off the main
 * thread. When the load finishes, the list is shown with an adapter that receives
 * mSelectedItemEntries. Nothing reaches the pie fragment until OK, which copies the flags and that
 * list onto it and asks it to redraw; cancel only closes.
 */
package ru.solvafen.time.tracker.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.solvafen.time.tracker.DBHelper.ItemHelper;
import ru.solvafen.time.tracker.Item;
import ru.solvafen.time.tracker.R;
import ru.solvafen.time.tracker.adapter.AnalyseItemDialogAdapter;

/**
 * Dialog for picking which items the pie analysis shows; the item twin of
 * CategoryListForAnalyzeDialoge, with the same precondition on "TAG_ANALYZE_PIE".
 */
public class ItemListForAnalyzeDialoge extends DialogFragment {
    private ProgressBar progressBar;
    private RecyclerView mRecyclerView;
    private CheckBox mCheckNotSelected;
    private CheckBox mCheckTrack;
    /**
     * The adapter and, on OK, the pie fragment get this same list object, so any selection the
     * adapter makes in it is what the pie receives. It starts empty with each new dialog.
     */
    private ArrayList<Item> mSelectedItemEntries = new ArrayList<>();

    /**
     * Looked up again on each call rather than kept in a field.
     */
    private AnalyzePieFragment getPieFragment() {
        return (AnalyzePieFragment) getFragmentManager().findFragmentByTag("TAG_ANALYZE_PIE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle("Item List");
        TextView title = (TextView) getDialog().findViewById(android.R.id.title);
        title.setPadding(5, 5, 5, 5);
        title.setBackgroundColor(getResources().getColor(R.color.tab_color));
        View view = inflater.inflate(R.layout.fragment_category_list_for_analyze_dialoge, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.analyze_cat_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mCheckNotSelected = (CheckBox) view.findViewById(R.id.check_not_selected);
        mCheckTrack = (CheckBox) view.findViewById(R.id.check_tracked);
        mCheckTrack.setChecked(getPieFragment().showNotTracked);
        mCheckNotSelected.setChecked(getPieFragment().showNotSelected);
        // Tapping anywhere on the row toggles its check box.
        view.findViewById(R.id.show_not_selected_linear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCheckNotSelected.toggle();
            }
        });
        view.findViewById(R.id.show_to_tracked_linear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCheckTrack.toggle();
            }
        });
        view.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only OK writes back, so a cancelled dialog leaves the pie fragment's flags and
                // selection as they were.
                getPieFragment().showNotTracked = mCheckTrack.isChecked();
                getPieFragment().showNotSelected = mCheckNotSelected.isChecked();
                getPieFragment().mItemSelectedList = mSelectedItemEntries;
                // reload pie chart
                getPieFragment().updateSelectedList(null, 0);
                onDismiss(null);
            }
        });
        view.findViewById(R.id.cancle_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDismiss(null);
            }
        });
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar1);
        progressBar.setVisibility(View.VISIBLE);
        // restartLoader drops any earlier loader with id 0 for this fragment, and forceLoad is
        // what starts the work, since an AsyncTaskLoader does not load on its own when started.
        getLoaderManager().restartLoader(0, null, getItemsAsyncLoader(getActivity())).forceLoad();
        return view;
    }

    private LoaderManager.LoaderCallbacks<List<Item>> getItemsAsyncLoader(final Context context) {
        return new LoaderManager.LoaderCallbacks<List<Item>>() {
            @Override
            public Loader<List<Item>> onCreateLoader(int id, Bundle args) {
                return new ItemsAsync(context);
            }

            @Override
            public void onLoadFinished(Loader<List<Item>> loader, List<Item> data) {
                progressBar.setVisibility(View.GONE);
                // A fresh adapter for each finished load, handed the items read and the selection
                // list.
                mRecyclerView.setAdapter(new AnalyseItemDialogAdapter(getActivity(), data, mSelectedItemEntries));
            }

            @Override
            public void onLoaderReset(Loader<List<Item>> loader) {
                // Hides the spinner when the loader is reset, so it does not stay visible.
                progressBar.setVisibility(View.GONE);
            }
        };
    }

    static class ItemsAsync extends AsyncTaskLoader<List<Item>> {

        ItemsAsync(Context context) {
            super(context);
        }

        @Override
        public List<Item> loadInBackground() {
            // Runs on the loader's background thread.
            return ItemHelper.getAllItems(getContext());
        }
    }
}
