/*
 * Guides the user through logging the unlogged time since the last recorded entry: a wheel offers
 * spans of that gap, and a grid steps from category to item to tags before a time entry is stored.
 * The view state (mode, selected positions, lists, wheel entries) lives in a TimeInputTabState
 * owned by the parent HomeTabFragment, so it outlives view recreation. The start of the gap is
 * kept in SharedPrefUtils as the last filled time. setTimeSpinner rebuilds the wheel from that
 * value, catchUp or skipAction store an entry through insertTimeEntry, and updateElapseTime then
 * re-reads the latest end time and refreshes the progress bar and wheel. A Timer posts a clock
 * refresh to the main thread once per second.
 */
package ru.solvafen.time.tracker.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.OnWheelClickedListener;
import antistatic.spinnerwheel.OnWheelScrollListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import ru.solvafen.time.tracker.Category;
import ru.solvafen.time.tracker.DBHelper.CategoryHelper;
import ru.solvafen.time.tracker.DBHelper.ItemHelper;
import ru.solvafen.time.tracker.DBHelper.TagHelper;
import ru.solvafen.time.tracker.DBHelper.TagTimeEntriesHelper;
import ru.solvafen.time.tracker.DBHelper.TimeEntriesHelper;
import ru.solvafen.time.tracker.Item;
import ru.solvafen.time.tracker.R;
import ru.solvafen.time.tracker.Tag;
import ru.solvafen.time.tracker.TagsForTimeEntry;
import ru.solvafen.time.tracker.TimeEntries;
import ru.solvafen.time.tracker.adapter.GridViewEventsAdapter;
import ru.solvafen.time.tracker.adapter.StringAdapter;
import ru.solvafen.time.tracker.baseclass.BaseActivity;
import ru.solvafen.time.tracker.baseclass.BaseFragment;
import ru.solvafen.time.tracker.components.CustomProgressViewVertical;
import ru.solvafen.time.tracker.components.DividerItemDecoration;
import ru.solvafen.time.tracker.helper.CategoryComparator;
import ru.solvafen.time.tracker.helper.GoogleAnalyticsHelper;
import ru.solvafen.time.tracker.model.SpinnerTime;
import ru.solvafen.time.tracker.model.TimeInputTabState;
import ru.solvafen.time.tracker.utils.AppUtilityMethods;
import ru.solvafen.time.tracker.utils.Constants;
import ru.solvafen.time.tracker.utils.SharedPrefUtils;
import ru.solvafen.time.tracker.utils.TimeUtility;
import ru.solvafen.time.tracker.utils.Utility;

/**
 * Implements IUpdateView through updateTime; the fragment passes itself to the
 * CustomProgressViewVertical it builds in onViewCreated.
 */
public class TimeInputFragment extends BaseFragment implements IUpdateView {
    /**
     * 4 minutes, or 240000 ms. catchUp and skipAction log nothing unless the gap exceeds this, and
     * updateElapseTime treats a smaller gap as fully caught up.
     */
    private final long MIN_LOG_DURATION = 4 * 60 * 1000;
    /**
     * Rounded gap that the current wheel list was built from. setTimeSpinner rebuilds only when
     * the gap differs, and updateCategoryItemList sets it to -1 to force a rebuild.
     */
    private long timeUserCanFill = -1;
    private Handler mHandler;
    private Timer mTimer;

    /**
     * One-shot flag set by the wheel change listener, so the following setTimeSpinner keeps the
     * user's wheel position instead of moving to index 0. setTimeSpinner clears it at the end of
     * every call.
     */
    private boolean setSpinnerToZero;

    private AbstractWheel spinnerHour;
    /**
     * Shared with the parent HomeTabFragment, assigned in onCreate, and not replaced afterwards by
     * this class.
     */
    private TimeInputTabState state;
    private AbstractWheel spinnerMin;
    private ImageView mBtnCatchup;
    private RecyclerView recyclerView;
    private TextView mTimeText;
    private TextView mTxtElapsedTime;
    private TextView mTxtCurrentTime;
    private TextView mTxtLastSeen;
    private TextView mTxtNoData;

    private ProgressBar mElapsedTimeProgressBar;
    private Typeface mTypeFace;
    private CustomProgressViewVertical mSwipeView;
    private LinearLayout mLnrGestureController;
    private EditText mEdtEntryDetails;

    /**
     * First fully visible row, saved in onPause and restored by the list setters through
     * scrollToPosition.
     */
    private int lastFirstVisiblePosition;

    private GridViewEventsAdapter categoryAdapter;
    private GridViewEventsAdapter itemAdapter;
    private GridViewEventsAdapter tagAdapter;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private TextView mTxtCategorySel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded once per fragment instance and applied to every wheel adapter built in
        // setTimeSpinner.
        mTypeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/FiraSans-Light.otf");
        // onViewCreated creates a new Timer if onDestroyView dropped this one, because a cancelled
        // Timer cannot accept new tasks.
        mTimer = new Timer();
        // Created in onCreate, which runs on the main thread, so runnables posted from the Timer
        // thread may touch views.
        mHandler = new Handler();
        // The cast requires the parent fragment to be a HomeTabFragment, otherwise a
        // ClassCastException is thrown here.
        state = ((HomeTabFragment)getParentFragment()).timeInputTabState;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GoogleAnalyticsHelper.getAnalyticsInstance(getActivity()).trackScreen(getString(R.string.screen_time_input));
        // Sets the last filled time from the stored entries before the wheel is built in onResume.
        setLastTimeLogged(getActivity());
        // A last visit value of 0 marks a first visit and is replaced by the rounded current time,
        // so it is written only once.
        if (SharedPrefUtils.getLastVisitMS(getActivity()) == 0){
            SharedPrefUtils.setLastVisitMS(getActivity(), TimeUtility.getCurrentTimeRounded(System.currentTimeMillis()));
        }
       return inflater.inflate(R.layout.fragment_time_input, null);
    }

    // Set the last time the user logged some event to correctly calculate time difference after the selected user time
    // it also determines for first time user
    static void setLastTimeLogged(Context context){
        // With no entries, the gap starts Constants.DEFAULT_LAST_SEEN before the rounded current
        // time, so a first-time user has something to fill. Otherwise it starts at the end of the
        // last record, and the preference is left unchanged if that record is null.
        if (TimeEntriesHelper.getAllTimeEntries(context).size() == 0){
            SharedPrefUtils.setLastTimeFilled(context, TimeUtility.getCurrentTimeRounded(System.currentTimeMillis()) - Constants.DEFAULT_LAST_SEEN);
        }else{
            TimeEntries entry = TimeEntriesHelper.getLastRecord(context);
            if(entry != null){
                SharedPrefUtils.setLastTimeFilled(context, entry.getTimeEndEvent());
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the per-second clock task. The field is nulled so the next onViewCreated schedules
        // on a fresh Timer.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Failures while binding views are only printed. The code below would then fail on the
        // views that were left null.
        try {
            getAllIds(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mTimer == null) {
            mTimer = new Timer();
        }
        // The first run comes after 1 s and then every 1 s on the Timer's own thread. Only the
        // post to mHandler happens there, and the view update runs on the main thread.
        mTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(updateCurrentTime);
            }
        }, 1000, 1000);
        // A new swipe view is created and added to the container each time the view is built.
        mSwipeView = new CustomProgressViewVertical(getActivity(), this);
        mSwipeView.setActivity(getActivity());
        mLnrGestureController.addView(mSwipeView);
        setInitialAdapter();
        // The catch-up button looks enabled only while a category is selected.
        disableEnableCatchUp((state.selectedItemCategoryPos == -1)? false: true);

        // The wheel list is null until the first setTimeSpinner, which onResume triggers later.
        // Index 0 holds the 0 ms entry, and with that selected there is nothing to log.
        if( state.timeListForSpinner != null ){
            if (state.timeListForSpinner.get(spinnerHour.getCurrentItem()).getTimeMS() == 0) {
                disableEnableCatchUp(false);
            }
        }

    }

    // depending upon the current state set list adapters
    void setInitialAdapter(){
        // Reloaded on every call, so categories added or hidden on other screens show up.
        state.categoriesList = CategoryHelper.getAllVisibleCategories(getActivity());

        // Restores the item grid only if a category is chosen, and the tag list only if an item is
        // chosen. Every other case falls back to the category grid and drops any item and tag
        // selection.
        if((state.mCurrentMode == BUTTON_MODE.ITEMS) && (state.selectedItemCategoryPos != -1)){
            setItemList();
        }else if((state.mCurrentMode == BUTTON_MODE.TAG) && (state.selectedItemPos != -1)) {
            setTagList();
        }else {
            state.selectedItemPos = -1;
            state.selectedTags = null;
            // Hide the breadcrumb view
            mTxtCategorySel.setVisibility(View.GONE);
            // sort the category list and set the adapter
            Collections.sort(state.categoriesList, new CategoryComparator());
            updateEditField(true, false);

            // 4 columns on tablets, 2 on phones.
            layoutManager = new GridLayoutManager(getActivity(), (Utility.isTablet(getActivity()) ? 4 : 2));
            // The casts to LinearLayoutManager below hold because GridLayoutManager extends
            // LinearLayoutManager. The three lists share one divider.
            if (recyclerView.getItemDecorationCount() == 0)
                recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
            recyclerView.setLayoutManager(layoutManager);
            // Receives the stored category position so a restored selection shows as highlighted.
            // Clicks go to the shared onClick listener.
            categoryAdapter = new GridViewEventsAdapter(getActivity(), state.categoriesList, state.selectedItemCategoryPos, null, onClick, null);
            recyclerView.setAdapter(categoryAdapter);
        }
        // scroll the list
        ((LinearLayoutManager) recyclerView.getLayoutManager())
                .scrollToPosition(lastFirstVisiblePosition);
  }

    // this is a dummy category that user can fill when he is busy and doesnt want to be disturbed again
    void setNotTrackedCategorySelected(){
        // isSkip lets catchUp proceed without a category and store the entry under the untracked
        // category. The grid returns to categories with every selection cleared.
        state.isSkip = true;
        state.mCurrentMode = BUTTON_MODE.CATEGORY;
        state.selectedItemPos = -1;
        state.selectedTags = null;
        mTxtCategorySel.setVisibility(View.GONE);
        state.selectedItemCategoryPos = -1;
        Collections.sort(state.categoriesList, new CategoryComparator());
        updateEditField(true, false);
        layoutManager = new GridLayoutManager(getActivity(), (Utility.isTablet(getActivity())? 4: 2));
        recyclerView.setLayoutManager(layoutManager);

        categoryAdapter = new GridViewEventsAdapter(getActivity(), state.categoriesList, state.selectedItemCategoryPos, null, onClick, null);
        recyclerView.setAdapter(categoryAdapter);

        // Shown as enabled even though no category is selected, because isSkip alone satisfies
        // catchUp.
        disableEnableCatchUp(true);

    }

    /**
     * reset clears the detail text, otherwise the text saved in onPause comes back. visibility is
     * true only from setTagList, so the field shows only at the tag level.
     */
    void updateEditField(boolean reset, boolean visibility){
        if(reset)
            mEdtEntryDetails.setText("");
        else
            mEdtEntryDetails.setText(state.detailText);
        mEdtEntryDetails.setVisibility((visibility)? View.VISIBLE: View.GONE);
    }

    void setItemList(){
        // repopulate the item list with the selected item list
        state.itemList = ItemHelper.getAllVisibleItemsForCategoryId(getActivity(),state.categoriesList.get(state.selectedItemCategoryPos).get_id() );
        // When the item list is null, only the breadcrumb and the mode change, and the grid keeps
        // its previous adapter.
        if(state.itemList != null){
            state.selectedTags = null;
            updateEditField(true, false);

            mTxtCategorySel.setVisibility(View.VISIBLE);
            mTxtCategorySel.setText(state.categoriesList.get(state.selectedItemCategoryPos).getCategoryName());
            state.mCurrentMode= BUTTON_MODE.ITEMS;
            // Item grid uses the same 4/2 column split as categories.
            layoutManager = new GridLayoutManager(getActivity(), (Utility.isTablet(getActivity())? 4: 2));
            if (recyclerView.getItemDecorationCount() == 0)
                recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
            recyclerView.setLayoutManager(layoutManager);

            // The stored item position is passed so a restored item selection is highlighted.
            itemAdapter = new GridViewEventsAdapter(getActivity(), state.itemList, state.selectedItemPos, null, onClick, null);
            recyclerView.setAdapter(itemAdapter);
        }else{
            mTxtCategorySel.setVisibility(View.VISIBLE);
            mTxtCategorySel.setText(state.categoriesList.get(state.selectedItemCategoryPos).getCategoryName());
            state.mCurrentMode= BUTTON_MODE.ITEMS;
        }
        ((LinearLayoutManager) recyclerView.getLayoutManager())
                .scrollToPosition(lastFirstVisiblePosition);
    }

    void setTagList(){
        // Requires timeListForSpinner to exist. The button looks enabled whenever the wheel span
        // is above 0, because reaching tags implies a category.
        disableEnableCatchUp((state.timeListForSpinner.get(spinnerHour.getCurrentItem()).getTimeMS() > 0) ? true: false);

        // get tags for the selected item
        state.tagList = TagHelper.getTagsForItemId(getActivity(), state.itemList.get(state.selectedItemPos).get_id());
        if(state.tagList != null){
             // At the tag level the detail field is shown, and its saved text is restored rather
             // than cleared.
             updateEditField(false, true);

            Long id_item = state.itemList.get(state.selectedItemPos).get_id();
            if(id_item != null)
            {
                List<TimeEntries> te = TimeEntriesHelper.getTimeEntriesForItemId(getActivity(), id_item );
                List<String> datas = new ArrayList<String>();
                for (int i = 0; i < te.size(); i++) {
                    if(!datas.contains(te.get(i).getTimeDetails()))
                        datas.add(te.get(i).getTimeDetails());
                }
            }

            // A new empty map each time the tag list opens, so earlier tag picks are dropped. Keys
            // are adapter positions and values are the tags, toggled in onClick.
            state.selectedTags = new HashMap<>();
            // show the selected item name as the title
            mTxtCategorySel.setVisibility(View.VISIBLE);
            mTxtCategorySel.setText(state.itemList.get(state.selectedItemPos).getItemName());
            state.mCurrentMode= BUTTON_MODE.TAG;
            // Tag rows are wider: 2 columns on tablets, 1 on phones.
            layoutManager = new GridLayoutManager(getActivity(), (Utility.isTablet(getActivity())? 2: 1));
            if (recyclerView.getItemDecorationCount() == 0)
                recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
            recyclerView.setLayoutManager(layoutManager);
            // No single highlighted position. The shared selectedTags map is passed so the adapter
            // and onClick work on the same selection.
            tagAdapter = new GridViewEventsAdapter(getActivity(), state.tagList, -1, state.selectedTags, onClick, null);
            recyclerView.setAdapter(tagAdapter);
        }else {
            updateEditField(false, true);
            mTxtCategorySel.setVisibility(View.VISIBLE);
            mTxtCategorySel.setText(state.itemList.get(state.selectedItemPos).getItemName());
            state.mCurrentMode= BUTTON_MODE.TAG;
        }
        ((LinearLayoutManager) recyclerView.getLayoutManager())
                .scrollToPosition(lastFirstVisiblePosition);


    }


    /**
     * Proceeds when a category is chosen and the wheel span is above 0, or when skip was flagged.
     * It then requires the gap since the last filled time to exceed MIN_LOG_DURATION, otherwise it
     * shows a toast. The entry runs from the last filled time to getCatchUpEndTime, and an empty
     * detail text is stored as null.
     */
    void catchUp(){

        // check if the selected category is not null or it's time slider value changed or untracked time is selected
        if (((state.selectedItemCategoryPos != -1) && (state.timeListForSpinner.get(spinnerHour.getCurrentItem()).getTimeMS() > 0))
                || state.isSkip){
            // check that difference betwee now and last filed time is more than 4 mins if yes then make an entry for the user
            if (TimeUtility.getCurrentTimeRounded(System.currentTimeMillis()) - SharedPrefUtils.getLastTimeFilled(getActivity()) > MIN_LOG_DURATION) {
                // when skipping without a selected category the entry goes to the untracked category
                Category category = (state.isSkip && (state.selectedItemCategoryPos == -1)) ?
                        CategoryHelper.getUntrackedCategory(getActivity(), getString(R.string.lbl_untracked_time)) :
                        state.categoriesList.get(state.selectedItemCategoryPos);

                // No item when none was picked. A set selectedItemPos requires itemList to be
                // loaded.
                Item item = (state.selectedItemPos != -1) ? state.itemList.get(state.selectedItemPos) : null;
            // insert the time entry and rest done in the method
                if(insertTimeEntry(getActivity(), null,
                        category,
                       item,
                       state.selectedTags,
                       TextUtils.isEmpty(mEdtEntryDetails.getText()) ? null : mEdtEntryDetails.getText().toString().trim(),
                        SharedPrefUtils.getLastTimeFilled(getActivity()),
                        getCatchUpEndTime(),
                        TimeUtility.getCurrentTimeRounded(System.currentTimeMillis()),
                        TimeUtility.getCurrentTimeRounded(System.currentTimeMillis()))){
                    // Builds the analytics label only after the insert. insertTimeEntry returns
                    // true on every path it has.
                    StringBuilder label = new StringBuilder();
                    // Resolves the category the same way as the insert: position -1 here can only
                    // come from the skip path.
                    Category cat = (state.selectedItemCategoryPos == -1)?
                            CategoryHelper.getUntrackedCategory(getActivity(), getString(R.string.lbl_untracked_time)):
                            state.categoriesList.get(state.selectedItemCategoryPos);

                    Item selectedItem = (state.selectedItemPos !=-1)?
                            state.itemList.get(state.selectedItemPos) : null;
                    // Gives "Category - Item", or the category name followed by two spaces.
                    label.append(cat.getCategoryName()+ ((selectedItem != null) ? " - "+selectedItem.getItemName(): "  "));
                    // Must run before updateElapseTime, which moves the last filled time to the
                    // new end. For example, last filled 10:00 and end 10:30 give 1800000.
                    long value = getCatchUpEndTime() - SharedPrefUtils.getLastTimeFilled(getActivity());
                    label.append(value + "  ");

                    GoogleAnalyticsHelper.getAnalyticsInstance(getActivity()).trackEvent("action", "Done button pressed at the main_screen", label.toString());
                    // Skip is single use, so the next catch-up needs a real category again.
                    state.isSkip = false;
                    // Returns to the category grid with every selection cleared.
                    resetView();
                    // isCatchup true lets updateElapseTime finish the activity when auto-exit is
                    // on and less than MIN_LOG_DURATION remains.
                    updateElapseTime(true);
                    // Returns the swipe control to zero.
                    mSwipeView.updateProgress(0);

                }
            } else {
                // Shown when the gap is MIN_LOG_DURATION or less.
                AppUtilityMethods.showMsgToast(getActivity(), getString(R.string.msg_already_update));
            }
        }
    }


// set the action when skip is pressed
    void skipAction(){
        // Skips everything when the fragment is detached.
        if (getActivity() != null) {
            if (TimeUtility.getCurrentTimeRounded(System.currentTimeMillis()) - SharedPrefUtils.getLastTimeFilled(getActivity()) > MIN_LOG_DURATION) {
                // if exit is true then make an entry and exit
                if (SharedPrefUtils.getAppAutoExitAfterCatchUp(getActivity())) {
                    if(insertTimeEntry(getActivity(), null,
                            CategoryHelper.getUntrackedCategory(getActivity(), getString(R.string.lbl_untracked_time)),
                            null,
                            null,
                            null,
                            SharedPrefUtils.getLastTimeFilled(getActivity()),
                            TimeUtility.getCurrentTimeRounded(System.currentTimeMillis()),
                            TimeUtility.getCurrentTimeRounded(System.currentTimeMillis()),
                            TimeUtility.getCurrentTimeRounded(System.currentTimeMillis()))) {
                        // The new entry ends at the rounded current time, so
                        // updateElapseTime(true) finds less than MIN_LOG_DURATION left and
                        // finishes the activity.
                        resetView();
                        updateElapseTime(true);
                        mSwipeView.updateProgress(0);
                    }
                } else {
                    // if exit is not set to true then set the selection to last time duration and category as not tracked.
                    spinnerHour.setCurrentItem(state.timeListForSpinner.size() - 1, true);
                    // The wheel was first moved to the last index, which holds the full gap after
                    // setTimeSpinner's reversal. This only prepares an untracked selection, and
                    // the user still presses catch-up to store it.
                    setNotTrackedCategorySelected();
                }
            }
        }
    }


    /**
     * Steps back one level. CATEGORY clears a chosen category, and returns false when there is
     * none. ITEMS resets to categories and returns true even with nothing chosen. TAG switches to
     * ITEMS so setInitialAdapter reshows the chosen category's items. NONE returns false.
     */
    boolean selectTimeCategory(){
        boolean status = true;
        switch (state.mCurrentMode){
            case CATEGORY:
                // if any category is selected the reset the view and set the adapter else do nothing
                if (state.selectedItemCategoryPos != -1) {
                    resetView();
                } else {
                    status = false;
                }
                break;
            case ITEMS:
                if (state.selectedItemCategoryPos != -1) {
                    resetView();
                }
                break;
            case TAG:
                state.mCurrentMode = BUTTON_MODE.ITEMS;
                setInitialAdapter();
                break;
            default:
                status = false;
                break;
        }
        return status;
    }

    // get the time till which user wants to log
    long getCatchUpEndTime(){
        // End is the last filled time plus the wheel span, passed through
        // Utility.getMSRoundedByMultipleOf5. If that throws, the unrounded sum is kept. The result
        // is capped at the rounded current time, so the end never lies in the future. For example,
        // last filled 9:00 plus 1:20 gives 10:20, which becomes 10:15 if that is now.
        long calcTime = SharedPrefUtils.getLastTimeFilled(getActivity()) + state.timeListForSpinner.get(spinnerHour.getCurrentItem()).getTimeMS();
        try {
            calcTime = Utility.getMSRoundedByMultipleOf5(calcTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (calcTime > TimeUtility.getCurrentTimeRounded(System.currentTimeMillis())) {
            calcTime = TimeUtility.getCurrentTimeRounded(System.currentTimeMillis());
        }
        return calcTime;
    }

    /**
     * Only swaps the background drawable. The click listener stays attached, so catchUp checks its
     * own conditions.
     */
    void disableEnableCatchUp(boolean enabled) {
        if (enabled)
            mBtnCatchup.setBackgroundResource(R.drawable.button_selector);
        else
            mBtnCatchup.setBackgroundResource(R.drawable.button_disabled);
    }

    /**
     * Must run before any method that touches the view fields. It also attaches the wheel
     * listeners and the shared click listener.
     */
    private void getAllIds(View rootView) throws Exception {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.main_recycler_view);
        mEdtEntryDetails = (EditText)rootView.findViewById(R.id.main_edt_detail_input);
        mLnrGestureController = (LinearLayout) rootView
                .findViewById(R.id.main_lnr_swipe_container);
        mTimeText = (TextView) rootView.findViewById(R.id.main_txt_time);
        mTxtElapsedTime = (TextView) rootView.findViewById(R.id.main_txt_elapsed_time);
        mTxtCurrentTime = (TextView) rootView.findViewById(R.id.main_txt_current_time);
        mTxtLastSeen = (TextView) rootView.findViewById(R.id.main_txt_your_time);
        mElapsedTimeProgressBar = (ProgressBar) rootView.findViewById(R.id.time_elapsed_progressBar);
        mTxtCategorySel = (TextView) rootView.findViewById(R.id.main_txt_sel_category);
        spinnerHour = (AbstractWheel) rootView.findViewById(R.id.main_spinner_hour);
        spinnerMin = (AbstractWheel) rootView.findViewById(R.id.main_spinner_min);
        // OnWheelChangedListener, OnWheelScrollListener, OnWheelClickedListener helps in implementing the what happens on scroll/user change time
        OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
            // Shared by both wheels, but the span is always read from spinnerHour's current item.
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                // The button look follows the wheel only while a category is chosen. newValue 0 is
                // the 0 ms entry.
                if (state.selectedItemCategoryPos != -1)
                    disableEnableCatchUp(newValue != 0);
                // Set once the wheel leaves 0. fastMode requires it, and resetView clears it.
                if (newValue != 0)
                    state.timeChanged = true;

                // Previews the selected span in the last-seen text and progress bar without
                // storing anything.
                updateTempElapseTime(state.timeListForSpinner.get(spinnerHour.getCurrentItem()).getTimeMS());
                // Keeps the user's wheel position through the setTimeSpinner call that follows.
                setSpinnerToZero = true;
                setTimeSpinner();
            }
        };

        spinnerMin.addChangingListener(wheelListener);
        spinnerHour.addChangingListener(wheelListener);

        OnWheelClickedListener click = new OnWheelClickedListener() {
            public void onItemClicked(AbstractWheel wheel, int itemIndex) {
                // Tapping a row scrolls the wheel to it, animated, which then fires onChanged.
                wheel.setCurrentItem(itemIndex, true);
            }
        };
        spinnerMin.addClickingListener(click);
        spinnerHour.addClickingListener(click);

        OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
            public void onScrollingStarted(AbstractWheel wheel) {
                // Marks an active drag on either wheel until the scroll finishes.
                state.timeScrolled = true;
            }

            public void onScrollingFinished(AbstractWheel wheel) {
                state.timeScrolled = false;
            }
        };
        spinnerMin.addScrollingListener(scrolledListener);
        spinnerHour.addScrollingListener(scrolledListener);
        mTxtCategorySel.setOnClickListener(onClick);
        mBtnCatchup = (ImageView) rootView.findViewById(R.id.main_btn_catchup);
        rootView.findViewById(R.id.main_btn_catchup).setOnClickListener(onClick);
        rootView.findViewById(R.id.main_btn_add).setOnClickListener(onClick);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the detail text into the shared state, so setTagList can restore it when the view
        // returns.
        state.detailText = mEdtEntryDetails.getText().toString();
        // Replaces MainActivity's static state object. The state field here still refers to the
        // parent fragment's object.
        MainActivity.timeInputTabState = new TimeInputTabState();
        // GridLayoutManager is a LinearLayoutManager, so this cast holds for all three grids.
        lastFirstVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager())
                .findFirstCompletelyVisibleItemPosition();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the elapsed-time views and rebuilds the wheel. With isCatchup false this never
        // exits the app.
        updateElapseTime(false);

    }

    /**
     * Rebuilds the wheel entries only when the rounded gap changed since the last build. Each
     * entry is the gap minus a multiple of the step length chosen in the settings.
     */
    void setTimeSpinner() {
        // check what is the interval user selected at the settings
        // each spinner  will contain minute less than the interval
        long timeNeedToFill = TimeUtility.getCurrentTimeRounded(System.currentTimeMillis()) - SharedPrefUtils.getLastTimeFilled(getActivity());
        timeNeedToFill = TimeUtility.getRoundedSeconds(timeNeedToFill);
        if(timeNeedToFill != timeUserCanFill){
            timeUserCanFill = timeNeedToFill;
            if(state.timeListForSpinner == null )
               state.timeListForSpinner = new ArrayList<>();
            else
                state.timeListForSpinner.clear();

            spinnerHour.setViewAdapter(null);

            int stepMinutes = getResources().getIntArray(R.array.array_slider_progress_step_int)[SharedPrefUtils.getSliderStepSelItem(getActivity())];
            // Minutes past the hour plus hours times 60, which gives the total minutes of the gap.
            int minutes = (int) (TimeUnit.MILLISECONDS.toMinutes(timeNeedToFill) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeNeedToFill)));

            minutes += ((int) TimeUnit.MILLISECONDS.toHours(timeNeedToFill) * 60);
            int intervalInMillis = stepMinutes * 60 * 1000;
            // For example, a 107 minute gap with a 15 minute step gives 7 steps and entries of
            // 107, 92, 77, 62, 47, 32 and 17 minutes, so the remainder stays in the smallest
            // entry. A gap shorter than one step, or negative, gives no steps.
            int stepCount = minutes / stepMinutes;
            for (int i = 0; i < stepCount; i++) {
                SpinnerTime t = new SpinnerTime();
                t.setTimeMS(timeNeedToFill);
                t.setTimeString(TimeUtility.setTimeHourMinExtraSpace(timeNeedToFill));
                timeNeedToFill = timeNeedToFill - intervalInMillis;
                state.timeListForSpinner.add(t);
            }

            // always add the not tracked time the 1st entry the list
            SpinnerTime t = new SpinnerTime();
            t.setTimeMS(0);
            t.setTimeString(TimeUtility.setTimeHourMinExtraSpace(0));
            state.timeListForSpinner.add(t);

            // After reversal the list ascends: the 0 ms entry sits at index 0 and the full gap at
            // the last index. The earlier example gives 0, 17, 32 … 107 minutes.
            Collections.reverse(state.timeListForSpinner);
        }

        // More than 10 entries make the wheel wrap around, so the example's 8 entries do not.
        if (state.timeListForSpinner.size() > 10) {
            spinnerHour.setCyclic(true);
        } else {
            spinnerHour.setCyclic(false);

        }

        // A new adapter is set on every call, even when the list was not rebuilt.
        StringAdapter adapter = new StringAdapter(getActivity(),
                state.timeListForSpinner, null, R.layout.row_spinner_textview, R.id.row_spinner_text);
        adapter.setTextTypeface(mTypeFace);

        spinnerHour.setViewAdapter(adapter);
        // reset the time spinner to zero (used this after the user just logs some events and not logs any minutes and we just update backend
        if (!setSpinnerToZero) {
            // Programmatic refreshes such as updateElapseTime and updateCategoryItemList return
            // the wheel to the 0 ms entry.
            spinnerHour.setCurrentItem(0, true);
        }
        // Cleared here, so only the change that set it is affected.
        setSpinnerToZero = false;

    }

    /**
     * Back to the top of the hierarchy. The category position is set to -1 before
     * setInitialAdapter, so its fallback branch rebuilds the category grid and the button ends up
     * looking disabled.
     */
    void resetView() {
        state.mCurrentMode = BUTTON_MODE.CATEGORY;
        state.selectedItemCategoryPos = -1;
        state.selectedItemPos = -1;
        state.itemList = null;
        state.tagList = null;

        mEdtEntryDetails.setText("");
        itemAdapter = null;
        state.timeChanged = false;

        setInitialAdapter();
        disableEnableCatchUp((state.selectedItemCategoryPos == -1) ? false : true);

    }


    /**
     * Runs on the main thread through mHandler. It formats the rounded current time with the date
     * format picked in settings. Exceptions, such as resource access after the fragment detaches,
     * are only printed.
     */
    private Runnable updateCurrentTime = new Runnable() {
        @Override
        public void run() {
            try {
                mTxtCurrentTime.setText(Utility.getDTFromLong(TimeUtility.getCurrentTimeRounded(System.currentTimeMillis()),
                        getResources().getStringArray(R.array.array_dt_format_value)[SharedPrefUtils.getDateTimeFormatSelItem(getActivity())]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Logs without pressing catch-up when auto-exit is on and the wheel was moved. It runs after a
     * click has already advanced the mode. ITEMS mode checks the category that was just picked,
     * and TAG mode checks the item that was just picked.
     */
    private void fastMode(){
        if(SharedPrefUtils.getAppAutoExitAfterCatchUp(getActivity()) && state.timeChanged){
            switch (state.mCurrentMode){
                case ITEMS:
                    if(state.selectedItemCategoryPos != -1 && state.categoriesList.get(state.selectedItemCategoryPos).getIsFastModeEnabled())
                        catchUp();
                    break;
                case TAG:
                    if(state.selectedItemPos != -1 && state.itemList.get(state.selectedItemPos).getIsFastModeEnabled())
                        catchUp();
                    break;
                default:

                    break;
            }
        }
    }

    /**
     * isTemp shows the last filled time moved forward by value, as a preview. Otherwise the stored
     * last filled time is shown.
     */
    void setLastTimeSeen(boolean isTemp, long value){
        try {
            if(isTemp)
                mTxtLastSeen.setText(Utility.getDTFromLong(SharedPrefUtils.getLastTimeFilled(getActivity()) + value,
                        getResources().getStringArray(R.array.array_dt_format_value)[SharedPrefUtils.getDateTimeFormatSelItem(getActivity())]));
            else
                mTxtLastSeen.setText(Utility.getDTFromLong(SharedPrefUtils.getLastTimeFilled(getActivity()),
                        getResources().getStringArray(R.array.array_dt_format_value)[SharedPrefUtils.getDateTimeFormatSelItem(getActivity())]));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Takes the last filled time from the entry with the highest end time. The session baseline is
     * captured once and cleared in onStop. The bar's maximum is the time from the baseline to now,
     * and its progress is the part logged since the baseline. For example, baseline 9:00, logged
     * up to 9:45 and now 10:00 give 60 and 45 minutes.
     */
    void updateElapseTime(boolean isCatchup){
        // use the end time of the entry that ends last as the last filled time
        TimeEntries entry = TimeEntriesHelper.getRecordHasHighestEndTime(getActivity());
        if(entry != null)
            SharedPrefUtils.setLastTimeFilled(getActivity(), entry.getTimeEndEvent());

        if(state.lastTimeLoggedInCurrentSession == 0) {
            state.lastTimeLoggedInCurrentSession = SharedPrefUtils.getLastTimeFilled(getActivity());
        }
        state.timeDifference = TimeUtility.getCurrentTimeRounded(System.currentTimeMillis()) - state.lastTimeLoggedInCurrentSession;
        setLastTimeSeen(false, 0);
        long newDiff = state.timeDifference - (TimeUtility.getCurrentTimeRounded(System.currentTimeMillis()) - SharedPrefUtils.getLastTimeFilled(getActivity()));

        mElapsedTimeProgressBar.setMax((int) state.timeDifference);

        mElapsedTimeProgressBar.setProgress((int) newDiff);

        if(state.timeDifference < 0){
            mTxtElapsedTime.setText(TimeUtility.setTimeHourMin(0));
        }else {
            // Rounds to the nearest 5 minutes: 62 minutes is 12.4 units, so it shows 60, and 62.5
            // minutes shows 65.
            mTxtElapsedTime.setText(TimeUtility.setTimeHourMin(Math.round(state.timeDifference / (5*60*1000.0)) * 5 * 60 * 1000 ));
        }
        // Rebuilt after the last filled time was updated above, so the wheel reflects the new gap.
        setTimeSpinner();

        // After a catch-up with auto-exit on, a remaining gap under MIN_LOG_DURATION ends the
        // activity.
        if((TimeUtility.getCurrentTimeRounded(System.currentTimeMillis()) - SharedPrefUtils.getLastTimeFilled(getActivity()) < MIN_LOG_DURATION)){
            if(SharedPrefUtils.getAppAutoExitAfterCatchUp(getActivity()) && isCatchup)
                exitApp();
        }

    }


    /**
     * Preview while the wheel moves. The text shows the gap that would remain after logging
     * catchUpMill. For example, baseline and last filled at 9:00, now 10:00 and a 20 minute span
     * give progress 20 of 60 and a text of 40 minutes.
     */
    void updateTempElapseTime(long catchUpMill) {
        long timeDiff = TimeUtility.getCurrentTimeRounded(System.currentTimeMillis()) - state.lastTimeLoggedInCurrentSession;

        timeDiff = TimeUtility.getRoundedSeconds(timeDiff);

        setLastTimeSeen(true,  catchUpMill);
        long newDiff = timeDiff - (TimeUtility.getCurrentTimeRounded(System.currentTimeMillis()) - (SharedPrefUtils.getLastTimeFilled(getActivity()) + catchUpMill));

        mElapsedTimeProgressBar.setMax((int) timeDiff);
        mElapsedTimeProgressBar.setProgress((int) newDiff);

        if((timeDiff - newDiff) < 0){
            mTxtElapsedTime.setText(TimeUtility.setTimeHourMin(0));
        }else {
            mTxtElapsedTime.setText(TimeUtility.setTimeHourMin(Math.round((timeDiff - newDiff) / (5*60*1000.0)) * 5 * 60 * 1000 ));
        }
    }

    void exitApp() {
        // Finishes the host activity, so it must be called while the fragment is attached.
        getActivity().finish();
    }

    @Override
    public void updateTime(float progress) {
        // progress is rounded to a whole number and scaled by 1000.
        long minMilli = Math.round(progress) * 1000L;

        minMilli += (minMilli % 5);

        // Scaled by 60 again. For example, progress 75 gives 75000 ms, a stored 4500000 ms and the
        // text "1:15". There is no zero padding, so 65 shows "1:5".
        state.catchUpMilliSecond = 60L * minMilli;
        String time = String.format("%d:%d", TimeUnit.MILLISECONDS.toMinutes(minMilli), TimeUnit.MILLISECONDS.toSeconds(minMilli) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(minMilli)));
        mTimeText.setText(time);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the session baseline, so the next updateElapseTime starts a new session from the
        // current last filled time.
        state.lastTimeLoggedInCurrentSession = 0;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Reports the settings item as handled without passing it to super.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.row_lnr_container:
                    // The casts require the adapter to store the row position as the view's plain
                    // tag and its ViewHolder under R.id.row_lnr_container.
                    int pos = (int) v.getTag();
                    View lnr = ((GridViewEventsAdapter.ViewHolder)v.getTag(R.id.row_lnr_container)).lnrContainer;
                    switch (state.mCurrentMode){
                        case CATEGORY:
                            // setItemList moves the mode to ITEMS before fastMode runs, so
                            // fastMode checks this category.
                            state.selectedItemCategoryPos = pos;
                            categoryAdapter.setSelectedPos(state.selectedItemCategoryPos);
                            setItemList();
                            if (state.selectedItemCategoryPos != -1 && state.timeListForSpinner.get(spinnerHour.getCurrentItem()).getTimeMS() > 0)
                                disableEnableCatchUp(true);
                            else
                                disableEnableCatchUp(false);
                            fastMode();
                            break;
                        case ITEMS:

                            // Requires itemAdapter to exist, because the item grid produced this
                            // click.
                            state.selectedItemPos = pos;
                            itemAdapter.setSelectedPos(state.selectedItemPos);
                            setTagList();
                            fastMode();
                            break;
                        case TAG:
                            // Toggles a tag, keyed by row position. Both the row colour and the
                            // shared map change here, so the highlight and the tags stored by
                            // catchUp stay in step.
                            if(state.selectedTags.containsKey(new Integer(pos))) {
                                lnr.setBackgroundColor(getResources().getColor(R.color.white));
                                state.selectedTags.remove(new Integer(pos));
                                tagAdapter.setSelectedPos(-1);
                            }else{
                                lnr.setBackgroundColor(getResources().getColor(R.color.green));
                                state.selectedTags.put(pos, state.tagList.get(pos));
                                tagAdapter.setSelectedPos(pos);
                            }
                            break;
                    }
                    break;

                case R.id.main_txt_sel_category:
                    // The breadcrumb steps back one level, and the result is ignored.
                    selectTimeCategory();
                    break;

                case R.id.main_btn_catchup:
                    // Hides the keyboard first, so the detail field loses focus before catchUp
                    // reads it.
                    Utility.hideKeayboard(getActivity());
                    catchUp();
                    break;

                // Opens the add screen for the current level. ITEMS passes the chosen category,
                // and TAG passes both category and item. Both require valid positions. NONE does
                // nothing.
                case R.id.main_btn_add:
                    switch (state.mCurrentMode){
                        case CATEGORY:
                            ((BaseActivity) getActivity()).replaceFragment(
                                    new AddEditCategoryFragment(), true, "add_edit_category", "home_tab", null);
                            break;
                        case ITEMS:
                            Bundle b = new Bundle();
                            b.putParcelable("category", state.categoriesList.get(state.selectedItemCategoryPos));
                            ((BaseActivity) getActivity()).replaceFragment(
                                    new AddEditItemFragment(), true, "TAG_ADD_EDIT_ITEM", "home_tab", b);
                            break;
                        case TAG:
                            Bundle b1 = new Bundle();
                            b1.putParcelable("category", state.categoriesList.get(state.selectedItemCategoryPos));
                            b1.putParcelable("item", state.itemList.get(state.selectedItemPos));
                            ((BaseActivity) getActivity()).replaceFragment(
                                    new AddEditTagFragment(), true, "TAG_ADD_EDIT_TAG", "home_tab", b1);
                            break;
                    }
                break;
            }
        }
    };


    // insert time entry
    public static boolean insertTimeEntry(Context context, TimeEntries te, Category category, Item item, HashMap<Integer, Tag> selectedTag, String entryDetail, long start, long end, long createdAt, long updateAt ){
        // A passed entry is updated in place. Null arguments leave the matching fields as they
        // are, while the times are overwritten on every call.
        if(te == null) {
            te = new TimeEntries();
        }
        if (category != null )
            te.setCat_id(category.get_id());

        if (item != null)
            te.setItem_id(item.get_id());

        if (entryDetail != null)
            te.setTimeDetails(entryDetail);

        te.setCreatedAt(createdAt);
        te.setUpdateAt(updateAt);
        te.setTimeStartEvent(start);
        te.setTimeEndEvent(end);
        // Stores the default zone's display name, not its ID.
        te.setTimeZone(TimeZone.getDefault().getDisplayName());


        // The meta tag text from settings is attached only while that setting is on.
        if(SharedPrefUtils.getMetaTagOn(context)){
            te.setMeta_Tag(SharedPrefUtils.getMetaTagString(context));
        }

        boolean isSameAsLastEntry = false, issameMetaTag = false, isSameDetail = false;
        // get last entry to decide whether it has to be merged
        TimeEntries lastTe = TimeEntriesHelper.getLastRecord(context);
        if(lastTe == null){
            TimeEntriesHelper.insertOrUpdate(context, te) ;
        }else{
            isSameAsLastEntry = TimeEntriesHelper.entriesCompare(context, te,lastTe, selectedTag);
            issameMetaTag = TimeEntriesHelper.compareMeta(te, lastTe);
            isSameDetail = TimeEntriesHelper.compareDetail(te, lastTe);

            if(isSameAsLastEntry && issameMetaTag && isSameDetail){
                lastTe.setTimeEndEvent(end);
                TimeEntriesHelper.insertOrUpdate(context, lastTe);
            }else{
                TimeEntriesHelper.insertOrUpdate(context, te);
            }
        }

        // link the selected tags to the new entry when it wasn't merged into the last one
        if(!(isSameAsLastEntry && issameMetaTag && isSameDetail) ){
            // Tags are linked only to a new entry that carries an id.
            if((selectedTag != null) && (te.getTime_id() != null)) {
                for(Map.Entry<Integer, Tag> entry : selectedTag.entrySet())    {
                    Tag tagVal = entry.getValue();
                    TagsForTimeEntry tagForEntry = new TagsForTimeEntry();
                    tagForEntry.setTag_id(tagVal.get_id());
                    tagForEntry.setTimeEntries(te);
                    tagForEntry.setTag(tagVal);
                    tagForEntry.setTime_entry_id(te.getTime_id());
                    TagTimeEntriesHelper.insertOrUpdate(context, tagForEntry);
                }
            }
        }

        // Registered receivers for EntriesFragment.FILTER_NEW_DATA are told on every call, merged
        // or not.
        context.sendBroadcast(new Intent(EntriesFragment.FILTER_NEW_DATA));

        return true;
    }

    /**
     * Returns true when the back press was handled here. It returns false when detached, and
     * whenever auto-exit is on.
     */
    boolean onBackPress(){
        if(getActivity() == null){
            return false;
        }
        boolean status = true;
        if(state.mCurrentMode == BUTTON_MODE.TAG) {
            // In tag mode the item and detail text are cleared first, so stepping back shows the
            // item grid with no item highlighted.
            state.selectedItemPos = -1;
            mEdtEntryDetails.setText("");
        }
        if(SharedPrefUtils.getAppAutoExitAfterCatchUp(getActivity())){
            status = false;
        }else {
            if (state.mCurrentMode != BUTTON_MODE.CATEGORY) {
                status = selectTimeCategory();
            } else if ((state.timeListForSpinner.get(spinnerHour.getCurrentItem()).getTimeMS() > 0)) {
                spinnerHour.setCurrentItem(0, true);
                status = true;

            } else {
                status = selectTimeCategory();

            }
        }

        return status;
    }

    /**
     * Refreshes parts of the screen after changes made elsewhere, then clears MainActivity's three
     * change flags. The cast requires the host to be MainActivity.
     */
    public void updateCategoryItemList(boolean isUpdateList, boolean isUpdateSpinner, boolean isUpdateTime){
        if(isUpdateList) {
            // In ITEMS mode this reselects the category in categoryAdapter, reloads its items,
            // updates the button and may trigger fastMode, as a category click does.
            if (state.mCurrentMode == BUTTON_MODE.CATEGORY)
                setInitialAdapter();
            if (state.mCurrentMode == BUTTON_MODE.ITEMS) {
                categoryAdapter.setSelectedPos(state.selectedItemCategoryPos);
                setItemList();
                if (state.selectedItemCategoryPos != -1 && state.timeListForSpinner.get(spinnerHour.getCurrentItem()).getTimeMS() > 0)
                    disableEnableCatchUp(true);
                else
                    disableEnableCatchUp(false);
                fastMode();
            }

        }
        if (isUpdateSpinner) {
            // -1 forces a rebuild even when the gap is unchanged, for example after the step
            // setting changes. The wheel then returns to the 0 ms entry.
            timeUserCanFill = -1;
            setTimeSpinner();
        }

        if (isUpdateTime){
            // Shows the previewed end time when a span is selected, otherwise the stored last
            // filled time.
            if (state.timeListForSpinner.get(spinnerHour.getCurrentItem()).getTimeMS() > 0)
                setLastTimeSeen(true, state.timeListForSpinner.get(spinnerHour.getCurrentItem()).getTimeMS());
            else
                setLastTimeSeen(false, 0);
        }
        ((MainActivity) getActivity()).spinnerIntervalChange = false;
        ((MainActivity) getActivity()).timeInputDataChange = false;
        ((MainActivity) getActivity()).timeFormatChanged = false;

    }
    /**
     * The current state of button
     */
    public enum BUTTON_MODE {
        /**
         * CATEGORY shows the category grid, ITEMS shows the chosen category's items, and TAG shows
         * the chosen item's tags with the detail field.
         */
        CATEGORY, ITEMS, TAG, NONE
    }
}
