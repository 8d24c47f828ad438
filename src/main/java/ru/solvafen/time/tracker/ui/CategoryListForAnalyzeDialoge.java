/*
 * Shows every category in a list so the user can pick which ones the analysis pie chart should
 * display, plus two checkboxes for its "not tracked" and "not selected" options. When the view is
 * created, fetchid binds the views and copies the showNotTracked and showNotSelected flags of the
 * fragment tagged "TAG_ANALYZE_PIE" into the checkboxes. loadCategoryData then starts a loader
 * that reads all categories on a background thread into a static list, and the list adapter is
 * built from that list when loading finishes. OK writes the checkbox states and the selection list
 * back to the pie fragment and reloads its chart. That fragment must be registered under the tag
 * before this view is created, because each lookup is cast and used directly.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.solvafen.time.tracker.Category;
import ru.solvafen.time.tracker.DBHelper.CategoryHelper;
import ru.solvafen.time.tracker.R;
import ru.solvafen.time.tracker.adapter.AnalyseCategoryDialogAdapter;

public class CategoryListForAnalyzeDialoge extends DialogFragment {
    public static final String TAG = CategoryListForAnalyzeDialoge.class.getSimpleName();
    /**
     * Written by CategoriesAsync.loadInBackground on the loader thread and read by setListAdapter
     * on the UI thread, so the adapter only sees data after a load has completed.
     */
    private static List<?> categoryEntries;
    private ProgressBar progressBar;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private AnalyseCategoryDialogAdapter mAnalyseCategoryDialogAdapter;
    private CheckBox mCheckNotSelected;
    private CheckBox mCheckTrack;
    private Button mButtonOk;
    private Button mButtonCancle;
    /**
     * Handed to the adapter together with the categories. On OK, this same list object is assigned
     * to the pie fragment's mCatgorySelectedList, so the fragment keeps a reference to it rather
     * than a copy.
     */
    private ArrayList<Category> mSelectedCategoryEntries;
    private LinearLayout mLinearNotSelected;
    private LinearLayout mLinearTrack;
    /**
     * Kept only so loadCategoryData can pass it as the loader's argument bundle. CategoriesAsync
     * does not read the bundle.
     */
    private Bundle savedInstanceState;

    public CategoryListForAnalyzeDialoge() {
        mSelectedCategoryEntries = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
        //Customize Dialog style here
        getDialog().setTitle("Category List");
        TextView title = (TextView) getDialog().findViewById(android.R.id.title);
        title.setGravity(4);
        title.setPadding(5, 5, 5, 5);
        title.setBackgroundColor(getResources().getColor(R.color.tab_color));
        View view = inflater.inflate(R.layout.fragment_category_list_for_analyze_dialoge, container, false);
        // fetchid must run first because loadCategoryData shows progressBar, which fetchid looks
        // up.
        fetchid(view);
        loadCategoryData();
        return view;
    }

    private void fetchid(View view) {
        // Replaces the list set in the constructor, so each newly created view starts with an
        // empty selection.
        mSelectedCategoryEntries = new ArrayList<>();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.analyze_cat_list);
        mCheckNotSelected = (CheckBox) view.findViewById(R.id.check_not_selected);
        mCheckTrack = (CheckBox) view.findViewById(R.id.check_tracked);
        // The checkbox reflects the pie fragment's current flag, so reopening the dialog shows the
        // choice that was last confirmed.
        if (((AnalyzePieFragment)getFragmentManager().findFragmentByTag("TAG_ANALYZE_PIE")).showNotTracked) {
            mCheckTrack.setChecked(true);
        } else {
            mCheckTrack.setChecked(false);
        }
        mLinearNotSelected = (LinearLayout) view.findViewById(R.id.show_not_selected_linear);
        // Clicking anywhere on the row toggles the checkbox, so the whole row behaves like a
        // single toggle.
        mLinearNotSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mCheckNotSelected.isChecked()) {
                    mCheckNotSelected.setChecked(true);
                } else {
                    mCheckNotSelected.setChecked(false);
                }
            }
        });
        if (((AnalyzePieFragment)getFragmentManager().findFragmentByTag("TAG_ANALYZE_PIE")).showNotSelected) {
            mCheckNotSelected.setChecked(true);
        } else {
            mCheckNotSelected.setChecked(false);
        }
        mLinearTrack = (LinearLayout) view.findViewById(R.id.show_to_tracked_linear);
        mLinearTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mCheckTrack.isChecked()) {
                    mCheckTrack.setChecked(true);
                } else {
                    mCheckTrack.setChecked(false);
                }
            }
        });
        mButtonOk = (Button) view.findViewById(R.id.ok_btn);
        mButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are written only on OK. Toggling the checkboxes alone changes nothing
                // until OK is pressed.
                if (!mCheckTrack.isChecked()) {
                    ((AnalyzePieFragment)getFragmentManager().findFragmentByTag("TAG_ANALYZE_PIE")).showNotTracked = false;
                } else {
                    ((AnalyzePieFragment)getFragmentManager().findFragmentByTag("TAG_ANALYZE_PIE")).showNotTracked = true;
                }
                if (!mCheckNotSelected.isChecked()) {
                    ((AnalyzePieFragment)getFragmentManager().findFragmentByTag("TAG_ANALYZE_PIE")).showNotSelected = false;
                } else {
                    mCheckNotSelected.setChecked(false);
                    ((AnalyzePieFragment)getFragmentManager().findFragmentByTag("TAG_ANALYZE_PIE")).showNotSelected = true;
                }
                ((AnalyzePieFragment)getFragmentManager().findFragmentByTag("TAG_ANALYZE_PIE")).mCatgorySelectedList = mSelectedCategoryEntries;
                // reload pie chart
                ((AnalyzePieFragment)getFragmentManager().findFragmentByTag("TAG_ANALYZE_PIE")).updateSelectedList(null, 0);
                // The pie fragment is updated before the dialog closes, so its chart is redrawn
                // with the new selection.
                onDismiss(null);
            }
        });
        mButtonCancle = (Button) view.findViewById(R.id.cancle_btn);
        mButtonCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without touching the pie fragment, so checkbox changes
                // made in the dialog are discarded.
                onDismiss(null);
            }
        });
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar1);
        // The layout manager is set here, before any data exists; the adapter is attached later
        // when the loader finishes.
        layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
    }

    private void setListAdapter() {
        // Reads the static categoryEntries that the loader filled, not the data argument of
        // onLoadFinished.
        mAnalyseCategoryDialogAdapter = new AnalyseCategoryDialogAdapter(getActivity(), categoryEntries, mSelectedCategoryEntries);
        mRecyclerView.setAdapter(mAnalyseCategoryDialogAdapter);
    }

    void loadCategoryData() {
        progressBar.setVisibility(View.VISIBLE);
        // restartLoader with id 0 replaces any earlier loader that used the same id. forceLoad is
        // needed because AsyncTaskLoader does not start loading on its own unless onStartLoading
        // triggers it.
        getLoaderManager().restartLoader(0, savedInstanceState, getCategoriesAsyncLoader(getActivity())).forceLoad();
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
                // Once the list is built, the progress bar is hidden and the adapter is created
                // from the freshly loaded static list.
                setListAdapter();
            }

            @Override
            public void onLoaderReset(Loader<List<?>> loader) {
                progressBar.setVisibility(View.GONE);
            }
        };
    }

    /**
     * Declared static so it holds no reference to the dialog. It keeps only the Context it was
     * given, and publishes its result both as a return value and through the outer static field.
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
            return categoryEntries;
        }
    }

}
