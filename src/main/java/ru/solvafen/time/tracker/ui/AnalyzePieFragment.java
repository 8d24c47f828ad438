/*
 * Shows the user's tracked time for a chosen date range as a pie chart, grouped either by category
 * or by item. Action-bar date controls and dialog callbacks change mDateMode, mType or the
 * selection lists and then call loadData. loadData restarts loader 0 with callbacks from
 * getTimeEntriesAsyncLoader, which build an AnalyzeAsyncTask. onLoadFinished keeps the list in
 * activeGraphEntries and passes it to setData to build the slices. Tapping a slice looks up the
 * same list by slice index to show that entry's total duration.
 */
package ru.solvafen.time.tracker.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Highlight;
import com.github.mikephil.charting.utils.PercentFormatter;

import java.util.ArrayList;
import java.util.List;

import ru.solvafen.time.tracker.Category;
import ru.solvafen.time.tracker.Item;
import ru.solvafen.time.tracker.R;
import ru.solvafen.time.tracker.TimeEntries;
import ru.solvafen.time.tracker.TimeEntriesDao;
import ru.solvafen.time.tracker.appInterface.ICallAnalyisDia;
import ru.solvafen.time.tracker.appInterface.ICallTimeSelectDia;
import ru.solvafen.time.tracker.appInterface.IModel;
import ru.solvafen.time.tracker.asynctask.AnalyzeAsyncTask;
import ru.solvafen.time.tracker.baseclass.BaseActivity;
import ru.solvafen.time.tracker.baseclass.BaseFragment;
import ru.solvafen.time.tracker.helper.GoogleAnalyticsHelper;
import ru.solvafen.time.tracker.utils.SharedPrefUtils;
import ru.solvafen.time.tracker.utils.TimeUtility;

public class AnalyzePieFragment extends BaseFragment implements ICallAnalyisDia, ICallTimeSelectDia {

    private TextView mDurationTextView;
    private ProgressBar progressBar;
    private Handler mHandler;
    private Context mContext;
    /**
     * Starts in ALL mode. The mode is handed to the loader and also used as the action-bar label
     * text.
     */
    private BaseFragment.DATE_MODE mDateMode = BaseFragment.DATE_MODE.ALL;

    protected ICallAnalyisDia mICallAnalyisDia;
    protected ICallTimeSelectDia mICallTimeSelectDia;

    /**
     * loadData forwards showNotTracked and showNotSelected unchanged to AnalyzeAsyncTask.
     */
    public boolean showNotSelect, showNotTracked, showNotSelected;

    private PieChart mPieChart;

    private Spinner mSpinnerGraphFor;
    private Button selectListButton;
    /**
     * Stays false until the spinner's first onItemSelected call, so the selection callback that
     * fires on setup does not open a dialog.
     */
    private boolean isLoad;

    /**
     * Kept from onViewCreated only so it can be passed as the loader args bundle.
     */
    private Bundle savedInstanceState;

    /**
     * Values for mType. TYPE_ITEM makes loadData group by the item id column, and any other value
     * groups by the category id column.
     */
    public static int TYPE_CAT = 0, TYPE_ITEM = 1;

    private int mType = TYPE_CAT;

    public ArrayList<Item> mItemSelectedList = new ArrayList<Item>();
    public ArrayList<Category> mCatgorySelectedList = new ArrayList<Category>();
    /**
     * The list behind the current chart. Slice x-index i maps to element i. It is null until the
     * first load finishes, so slice taps do nothing before then.
     */
    private List<TimeEntries> activeGraphEntries;

    public boolean selectAllCat = true;

     /**
      * Created in onViewCreated and used for both the center text and the slice value labels.
      */
     private Typeface tf;

    // Handles the date navigation and date mode selection in the action bar
    private View.OnClickListener onClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every branch that changes the period or the mode updates the action-bar label and
            // then reloads. Only DAY, WEEK and MONTH are saved through SharedPrefUtils. CUSTOM
            // opens the range picker and reloads at once with the previous custom bounds; the
            // picker reloads again later through updateSelectedTime.
            switch (v.getId()) {
                case R.id.view_img_previous:
                    // true steps the calendar toward the previous period and false (in the
                    // next-arrow branch) toward the next one, before the reload reads
                    // getCurrentCalender.
                    updateCalender(true);
                    setActionBarText(mDateMode.name());
                    loadData();
                    break;
                case R.id.view_txt_day:
                    SharedPrefUtils.setUserEntriesPref(getActivity(), BaseFragment.DATE_MODE.DAY.name());
                    mDateMode = BaseFragment.DATE_MODE.DAY;
                    setActionBarText(mDateMode.name());
                    GoogleAnalyticsHelper.getAnalyticsInstance(getActivity()).trackEvent("action",
                            "ACTION_SELECT_DAY", getString(R.string.lbl_select_day));
                    loadData();
                    break;
                case R.id.view_txt_week:
                    SharedPrefUtils.setUserEntriesPref(getActivity(), BaseFragment.DATE_MODE.WEEK.name());
                    mDateMode = BaseFragment.DATE_MODE.WEEK;
                    GoogleAnalyticsHelper.getAnalyticsInstance(getActivity()).trackEvent("action",
                            "ACTION_SELECT_WEEK", getString(R.string.lbl_select_week));
                    setActionBarText(mDateMode.name());
                    loadData();
                    break;
                case R.id.view_txt_month:
                    SharedPrefUtils.setUserEntriesPref(getActivity(), BaseFragment.DATE_MODE.MONTH.name());
                    mDateMode = BaseFragment.DATE_MODE.MONTH;
                    setActionBarText(mDateMode.name());
                    GoogleAnalyticsHelper.getAnalyticsInstance(getActivity()).trackEvent("action",
                            "ACTION_SELECT_MONTH", getString(R.string.lbl_select_month));
                    loadData();
                    break;
                case R.id.view_txt_custom:
                    mDateMode = BaseFragment.DATE_MODE.CUSTOM;
                    setActionBarText(mDateMode.name());
                    onCustomClick(mICallTimeSelectDia);
                    GoogleAnalyticsHelper.getAnalyticsInstance(getActivity()).trackEvent("action",
                            "ACTION_SELECT_ALL", getString(R.string.lbl_select_all1));
                    loadData();
                    break;
                case R.id.view_txt_all:
                    mDateMode = BaseFragment.DATE_MODE.ALL;
                    setActionBarText(mDateMode.name());
                    loadData();
                    // Only the ALL branch closes the date navigation popup if it is open.
                    if (mDayMonthNavigation != null && mDayMonthNavigation.isShowing()) {
                        mDayMonthNavigation.dismiss();
                    }
                    break;
                case R.id.view_img_next:
                    updateCalender(false);
                    setActionBarText(mDateMode.name());
                    loadData();
                    break;
                case R.id.view_lnr_date_time:
                    // Passes this same listener to the popup, so taps on the popup's views land in
                    // this switch.
                    showPopup(v, getActivity(), onClickListner);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used to post the delayed reloads requested by the dialog callbacks.
        mHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // Drops any list from an earlier view so slice taps are ignored until a fresh load
        // arrives.
        activeGraphEntries = null;
        return inflater.inflate(R.layout.fragment_anylize, null);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.analyze_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_list:
                // Opens the same list dialog as selectListButton, which is hidden in
                // onViewCreated, so this menu item is the visible way to reach it.
                AnalyzeListSelect listSelectDialog = new AnalyzeListSelect();
                listSelectDialog.show(getFragmentManager(), "AnalyzeListSelect");
                break;
        }
        // Always falls through to super and returns its result, even after handling action_list.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    void setDuration(long duration, String label) {
        // Builds "<total> <label> <period>" on the first line and the formatted duration on the
        // second, then makes the text visible.
        mDurationTextView
                .setText(getString(R.string.lbl_total) + " " + label + " "
                        + getString(R.string.lbl_time_period) + "\n"
                        + TimeUtility.setTimeHourMinDays1(getActivity().getApplicationContext(), duration));
        showHide(true);
    }

    void showHide(boolean visible) {
        // INVISIBLE rather than GONE keeps the text's layout space, so the chart does not shift
        // when a slice is tapped.
        mDurationTextView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) getActivity()).showAdvertisment();
        // Reset on each view creation so the spinner's initial selection on this view is again
        // skipped.
        isLoad = false;
        this.savedInstanceState = savedInstanceState;
        // The fragment is its own callback for the analysis dialogs and the time-range dialog.
        mICallAnalyisDia = this;
        mICallTimeSelectDia = this;
        mContext = getActivity();
        mDurationTextView = (TextView) view
                .findViewById(R.id.analyze_show_selected_task_duration);
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        createMenu(getActivity(), onClickListner);
        ((BaseActivity) getActivity()).getSupportActionBar().show();
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        // spinnerCategory and selectList are not declared in this class; they come from
        // BaseFragment.
        mSpinnerGraphFor = spinnerCategory;
        selectListButton = selectList;
        selectListButton.setVisibility(View.GONE);
        mSpinnerGraphFor.setVisibility(View.VISIBLE);
        selectListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyzeListSelect listSelectDialog = new AnalyzeListSelect();
                listSelectDialog.show(getFragmentManager(), "AnalyzeListSelect");
            }
        });

        mPieChart = (PieChart) view.findViewById(R.id.analyze_pie_chart);
        // Slices are drawn as shares of the sum of their values, which is why setData can add an
        // offset to every value.
        mPieChart.setUsePercentValues(true);
        mPieChart.setDescription("");

         tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/FiraSans-Light.otf");

        mPieChart.setCenterTextTypeface(tf);
        mPieChart.setDrawHoleEnabled(true);
        mPieChart.setHoleColorTransparent(true);
        // A 50% hole inside a 61% transparent ring turns the pie into a donut, leaving room for
        // the center text.
        mPieChart.setHoleRadius(50f);
        mPieChart.setTransparentCircleRadius(61f);
        mPieChart.setDrawCenterText(true);
        mPieChart.setRotationAngle(0);
        mPieChart.setRotationEnabled(true);
        mPieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, int dataSetIndex, Highlight highlight) {
                // Looks the tapped entry up by its x-index, which setData sets to the list
                // position.
                if (activeGraphEntries != null && activeGraphEntries.size() > dataSetIndex) {
                    String name = "";
                    // A null time id marks the bucket for time with no category or item, and that
                    // bucket is labelled as not selected.
                    if (activeGraphEntries.get(entry.getXIndex()).getTime_id() != null) {
                        // Without a category or item the slice keeps its blank label.
                        if (mType == TYPE_CAT && activeGraphEntries.get(entry.getXIndex()).getCategory() != null) {
                            name = activeGraphEntries.get(entry.getXIndex()).getCategory().getCategoryName();
                        } else if (mType == TYPE_ITEM && activeGraphEntries.get(entry.getXIndex()).getItem() != null) {
                            name = activeGraphEntries.get(entry.getXIndex()).getItem().getItemName();
                        }
                    } else {
                        name = getString(R.string.lbl_not_selected);
                    }
                    // Shows the entry's raw elapsed total, not the scaled slice value from
                    // setData.
                    setDuration(activeGraphEntries.get(entry.getXIndex()).getTimeElapsedTotal(), name);
                }
            }

            @Override
            public void onNothingSelected() {
                showHide(false);
            }
        });

        mSpinnerGraphFor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
                                       int position, long id) {
                // Position 0 picks categories and any other position picks items. mType changes at
                // once, but the chart reloads only when the dialog reports back through
                // updateSelectedList.
                if (isLoad) {
                    if (position == 0) {// Category
                        CategoryListForAnalyzeDialoge categoryDialog = new CategoryListForAnalyzeDialoge();
                        categoryDialog.show(getFragmentManager(), "CategoryListForAnalyzeDialoge");
                        mType = TYPE_CAT;
                    } else {// Item
                        ItemListForAnalyzeDialoge itemDialog = new ItemListForAnalyzeDialoge();
                        itemDialog.show(getFragmentManager(), "ItemListForAnalyzeDialoge");
                        mType = TYPE_ITEM;
                    }
                }
                isLoad = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                // Falls back to item grouping when the spinner reports no selection.
                mType = TYPE_ITEM;
            }
        });
        mPieChart.setCenterText(getString(R.string.app_name));
        // The first load starts here with the default ALL mode and category grouping.
        loadData();
        Legend l = mPieChart.getLegend();
        l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        l.setEnabled(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(5f);
        ((MainActivity) getActivity()).updateCategoryList = true;
    }

    /**
     * Each call snapshots the current mode, type, filters and calendar time into new callbacks. A
     * later change to any of these needs another loadData call to take effect.
     */
    void loadData() {
        // Load Data
        if ((getLoaderManager().getLoader(0) == null || (getLoaderManager().getLoader(0) != null && !getLoaderManager().getLoader(0).isReset()))) {
            progressBar.setVisibility(View.VISIBLE);
            // restartLoader replaces any running load of id 0, and forceLoad starts the task even
            // when the loader has no content observers.
            getLoaderManager().restartLoader( 0,
                    savedInstanceState,
                    (getTimeEntriesAsyncLoader(getActivity(),
                            (mType == AnalyzePieFragment.TYPE_ITEM) ? TimeEntriesDao.Properties.Item_id.columnName : TimeEntriesDao.Properties.Cat_id.columnName,
                            getString(R.string.lbl_untracked_time),showNotTracked, showNotSelected, mCatgorySelectedList, mItemSelectedList,
                            getCurrentCalender().getTimeInMillis(),mDateMode, mType)))
                    .forceLoad();
        }
    }


    /**
     * Returns callbacks that close over the given arguments. The loader they create therefore sees
     * only the values from the moment loadData ran.
     */
    public LoaderManager.LoaderCallbacks<List<TimeEntries>> getTimeEntriesAsyncLoader(
            final Context context, final String groupBy,
            final String notTracked, final boolean showNotTracked,
            final boolean showNotSelected,
            final List<Category> selectedCategory,
            final List<Item> selectedItem, final long milisec,final BaseFragment.DATE_MODE mode,
            final int type) {

        return new LoaderManager.LoaderCallbacks<List<TimeEntries>>() {

            @Override
            public Loader<List<TimeEntries>> onCreateLoader(int id, Bundle args) {
                AnalyzeAsyncTask loader = null;
                // In CUSTOM mode the range bounds are read from MainActivity when the loader is
                // created. updateSelectedTime writes them there.
                if (mode == DATE_MODE.CUSTOM) {
                    loader = new AnalyzeAsyncTask(context, groupBy, notTracked,
                            showNotTracked, showNotSelected, selectedCategory,
                            selectedItem, mode, milisec,
                            ((MainActivity) getActivity()).customStartTime,
                            ((MainActivity) getActivity()).customEndTime, type);

                } else {
                    loader = new AnalyzeAsyncTask(context, groupBy, notTracked,
                            showNotTracked, showNotSelected, selectedCategory,
                            selectedItem, mode, milisec, type);

                }
                return loader;
            }

            @Override
            public void onLoadFinished(Loader<List<TimeEntries>> loader,
                                       List<TimeEntries> data) {
                // Destroying loader 0 after each result means the next loadData finds no loader
                // and starts a fresh one.
                getLoaderManager().destroyLoader(0);
                progressBar.setVisibility(View.GONE);
                // A null result leaves both the current chart and activeGraphEntries unchanged.
                if (data != null) {
                    activeGraphEntries = data;
                     setData(data);
                }
            }

            @Override
            public void onLoaderReset(Loader<List<TimeEntries>> loader) {
                // A reset also hides the spinner and removes loader 0, so a later loadData can
                // start a new one.
                progressBar.setVisibility(View.GONE);
                getLoaderManager().destroyLoader(0);
            }
        };
    }



    /**
     * Rebuilds the chart from the list, with slice i, label i and activeGraphEntries index i all
     * referring to the same entry.
     */
    private void setData(List<TimeEntries> entriesList) {



        // Hides the duration text because any earlier slice selection referred to the old data.
        showHide(false);
        long totalTime = 0;
        for (int i = 0; i < entriesList.size(); i++) {
            totalTime += entriesList.get(i).getTimeElapsedTotal();
        }


        // Each slice value is elapsed × total + total / 5, so an entry with zero time still gets a
        // slice. Example: entries 300 and 100 give total 400 and offset 80, so the values are
        // 120080 and 40080, about 75% and 25%. If the total is 0, every value is 0.
        float mult = totalTime;
        float min = mult / 5;

        ArrayList<Entry> yVals1 = new ArrayList<Entry>();

        for (int i = 0; i < entriesList.size(); i++) {
            // The second Entry argument is the x-index that onValueSelected uses to find the list
            // element again.
            yVals1.add(new Entry(entriesList.get(i).getTimeElapsedTotal() * mult + min, i));
        }

        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < entriesList.size(); i++) {
            // A name is used only when the time id is set and the related category or item is
            // present. A null time id gets the not-selected label. Any other case gets a single
            // space.
            if (mType == TYPE_CAT && entriesList.get(i).getTime_id() != null && entriesList.get(i).getCategory() != null) {
                xVals.add(entriesList.get(i).getCategory().getCategoryName());
            } else if (mType == TYPE_ITEM && entriesList.get(i).getTime_id() != null && entriesList.get(i).getItem() != null) {
                xVals.add(entriesList.get(i).getItem().getItemName() );
            } else {
                if ((mType == TYPE_ITEM||mType == TYPE_CAT ) && entriesList.get(i).getTime_id() == null )
                    xVals.add(getString(R.string.lbl_not_selected));
                else
                    xVals.add(" ");
            }

        }

        PieDataSet dataSet = new PieDataSet(yVals1, getString(R.string.lbl_entries));
        // Sets the gaps between slices and how far a tapped slice moves outward.
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);

        // The four palettes are joined in order and followed by holo blue, so the first slice
        // takes the first JOYFUL color.
        ArrayList<Integer> colors = new ArrayList<Integer>();

        for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.LIBERTY_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);

        colors.add(ColorTemplate.getHoloBlue());
        dataSet.setColors(colors);


        PieData data = new PieData(xVals, dataSet);
        // The formatter adds a percent sign to the percent values enabled on the chart.
        PercentFormatter percentFormatter = new PercentFormatter();

        data.setValueFormatter(percentFormatter);
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        data.setValueTypeface(tf);
        mPieChart.setData(data);


        // undo all highlights
        mPieChart.highlightValues(null);
        // Redraws so the new data and the cleared highlight show at once.
        mPieChart.invalidate();

    }

    @Override
    public void updateSelectedTime(long cutsomStartTime, long cutsomEndTime) {
        ((MainActivity) getActivity()).customStartTime = cutsomStartTime;
        ((MainActivity) getActivity()).customEndTime = cutsomEndTime;
        // The reload runs 200 ms later on the fragment's handler rather than inside the dialog
        // callback.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        }, 200);
    }

    @Override
    public void updateSelectedList(List<IModel> data, int reqCode) {

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Chooses the grouping from the fragment's own selection lists rather than from
                // the data argument. Categories win when both lists are non-empty, and mType stays
                // as it was when both are empty.
                if (mCatgorySelectedList.size() > 0) {
                    mType = TYPE_CAT;
                } else if (mItemSelectedList.size() > 0) {
                    mType = TYPE_ITEM;
                }
                loadData();
            }

        }, 200);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the date drop-down whenever the fragment pauses.
        BaseFragment.hideDateDropDown();
    }


}
