/*
 * Lets the user create a new time entry or edit one passed in the arguments under KEY_TIME,
 * choosing category, item, tags, meta tag, detail text and start and end times. onCreate sets up
 * mTimeEntry and keeps a working entry at index 0 of entriesList. It also loads the neighbouring
 * records: lastEntry when adding, previousEntry and nextEntry when editing. The done action
 * compares the chosen times with those neighbours. It either saves at once or opens an OK/Cancel
 * dialog after setting dialogType. The dialog's OK handler in actionOkCancel then trims
 * neighbours, inserts untracked-category filler entries or calls removeMultipleOverlapEntries
 * before saving. Every save goes through updateWithUntrackedDBAsyncTask, which runs
 * TEntriesCURDAsync as loader 0 and leaves the screen when it finishes.
 */
package ru.solvafen.time.tracker.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import ru.solvafen.time.tracker.AppTimeTracker;
import ru.solvafen.time.tracker.Category;
import ru.solvafen.time.tracker.DBHelper.CategoryHelper;
import ru.solvafen.time.tracker.DBHelper.ItemHelper;
import ru.solvafen.time.tracker.DBHelper.TagHelper;
import ru.solvafen.time.tracker.DBHelper.TimeEntriesHelper;
import ru.solvafen.time.tracker.Item;
import ru.solvafen.time.tracker.R;
import ru.solvafen.time.tracker.Tag;
import ru.solvafen.time.tracker.TagsForTimeEntry;
import ru.solvafen.time.tracker.TimeEntries;
import ru.solvafen.time.tracker.adapter.TimeEntriesSubAdapter;
import ru.solvafen.time.tracker.appInterface.ICallItemPinDia;
import ru.solvafen.time.tracker.appInterface.OnAddEditDate;
import ru.solvafen.time.tracker.appInterface.OnItemSelected;
import ru.solvafen.time.tracker.appInterface.OnMultipleItemSelected;
import ru.solvafen.time.tracker.asynctask.TEntriesCURDAsync;
import ru.solvafen.time.tracker.baseclass.BaseActivity;
import ru.solvafen.time.tracker.baseclass.BaseFragment;
import ru.solvafen.time.tracker.components.ActionOkCancel;
import ru.solvafen.time.tracker.components.CustomDialogFragment;
import ru.solvafen.time.tracker.components.DividerItemDecoration;
import ru.solvafen.time.tracker.helper.GoogleAnalyticsHelper;
import ru.solvafen.time.tracker.utils.AppUtilityMethods;
import ru.solvafen.time.tracker.utils.SharedPrefUtils;
import ru.solvafen.time.tracker.utils.TimeUtility;
import ru.solvafen.time.tracker.utils.Utility;

/**
 * Fragment for creating or editing a time entry
 */
public class AddEditTimeEntryFragment extends BaseFragment implements  ICallItemPinDia {
    /**
     * Argument key under which this fragment itself is handed to MetaTagDialog as a Serializable
     * ICallItemPinDia, so the dialog can call confirmMetaTagwithString.
     */
    public static final String KEY_PIN_CONFIRM_CALLBACK = "pin_call_back";
    /**
     * Argument key of the entry to edit; if it is present, onCreate takes the edit path, and if it
     * is absent, the add path.
     */
    public static String KEY_TIME = "time_entry";
    /**
     * Holds the times picked in the date pickers; on an invalid range, updateDateTime and the
     * cancel handlers reset them from entriesList index 0 or from the neighbours.
     */
    private TimeEntries mTimeEntry;
    private TextView mTxtItem, addTagBtn, addMetaTagBtn, delMetaTagBtn;
    private TextView mTxtTag;
    private EditText mEdtDetail;
    /**
     * Categories offered in the picker dialog; positions reported by onCategorySelected index into
     * this list.
     */
    private List<Category> mCategoryList;
    /**
     * Items of mCategory; stays null until a category is set, and while it is null the item row
     * click does nothing.
     */
    private List<Item> mItemList;
    /**
     * Tags available for mItem; the add-tag button is visible only while this is non-null.
     */
    private List<Tag> mTagsList;
    /**
     * Tag links of the edited entry; they seed mTags in onViewCreated and are cleared when the
     * category or item changes.
     */
    private List<TagsForTimeEntry> mTagsSelected;
    private Category mCategory;
    private Item mItem;
    /**
     * Tags currently chosen for the entry; getTagHash turns them into the map given to the saver.
     */
    private List<Tag> mTags;
    private TextView mTxtTo, mTxtFrom, mTxtInterval, mTxtCategory, mTxtMetaTag;
    private ProgressBar progressBar;
    private Handler mHandler;
    private ImageView mImgAddTime, mImgCategory, mImgItem;
    private TimeEntriesSubAdapter timeEntriesSubAdapter;
    /**
     * Backs the recycler list and is the list handed to TEntriesCURDAsync. Index 0 is the entry
     * under edit: a field-by-field copy in edit mode, or mTimeEntry itself in add mode. Further
     * items are appended by the add-time button.
     */
    private List<TimeEntries> entriesList = new ArrayList<>();

    private RecyclerView.Adapter adapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private Bundle savedInstanceState;
    /**
     * timeBeyond is set once the user confirms an end time later than the current time.
     */
    private boolean timeOverlap, timeBeyond;
    /**
     * lastEntry is looked up only when adding; previousEntry and nextEntry are looked up only when
     * editing. Each is null when no such record exists, and the done branches test for that.
     */
    private TimeEntries lastEntry, previousEntry, nextEntry;
    /**
     * 1 in add mode, which hides the delete action; 0 in edit mode, which shows it.
     */
    private int delFlag;
    /**
     * Starts true and turns false once any confirmation dialog is accepted; onDestroy runs
     * setupAPPDatabase only while it is true.
     */
    private boolean backPressChange = true;
    /**
     * Meta tag text for the save; null means none, and updateContent swaps the add and delete
     * buttons on that.
     */
    private String metaTag;
    private ICallItemPinDia mIcallItemPinDia;
    /**
     * 0 until the first updateDateTime completes, so the end-beyond-now dialog is not raised while
     * the screen first fills in.
     */
    private int fragJustOpen;
    /**
     * Names the open confirmation, one of "BeyondTime", "overlap" or "midEntryTimeoverlap". It
     * must be set before CustomDialogFragment.showDialog, because both actionOkCancel handlers
     * pick their action from it.
     */
    private String dialogType;
    private String mDetail;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainActivity) getActivity()).showAdvertisment();
        mHandler = new Handler();
        mIcallItemPinDia =this;
        ((MainActivity) getActivity()).updateCategoryList = true;
        // Edit path: the entry comes from the arguments.
        if (getArguments() != null && getArguments().containsKey(KEY_TIME)) {
            mTimeEntry = getArguments()
                    .getParcelable(KEY_TIME);

            // A separate copy is made so that entriesList index 0 keeps the stored times while the
            // pickers change mTimeEntry. updateDateTime and the done branches copy times between
            // the two. Tag links are not copied; the save takes the tags from getTagHash instead.
            TimeEntries entry = new TimeEntries();
            entry.setItem(mTimeEntry.getItem());
            entry.setUpdateAt(mTimeEntry.getUpdateAt());
            entry.setCreatedAt(mTimeEntry.getCreatedAt());
            entry.setTime_id(mTimeEntry.getTime_id());
            entry.setCat_id(mTimeEntry.getCat_id());
            entry.setCategory(mTimeEntry.getCategory());
            entry.setItem_id(mTimeEntry.getItem_id());
            entry.setTimeDetails(mTimeEntry.getTimeDetails());
            entry.setTimeEndEvent(mTimeEntry.getTimeEndEvent());
            entry.setTimeStartEvent(mTimeEntry.getTimeStartEvent());
            entry.setMeta_Tag(mTimeEntry.getMeta_Tag());
            entry.setTimeZone(mTimeEntry.getTimeZone());
            metaTag = mTimeEntry.getMeta_Tag();
            entriesList.add(entry);

            mItem = mTimeEntry.getItem();
            mCategory = mTimeEntry.getCategory();
            mTagsSelected = mTimeEntry.getTagsForTimeEntryList();

            // Neighbours are found by the entry's id; either one is null at the start or end of
            // the records.
            previousEntry = TimeEntriesHelper.
                    previousEntry(getActivity(), mTimeEntry.getTime_id());
            nextEntry = TimeEntriesHelper.nextEntry(getActivity(), mTimeEntry.getTime_id());

            delFlag = 0;
        } else {
            // Add path: the new entry starts where the latest record ends, or at the last-filled
            // time from preferences when no record exists.
            mTimeEntry = new TimeEntries();
            lastEntry = TimeEntriesHelper.getLastRecord(getActivity());
            if (lastEntry != null)
                mTimeEntry.setTimeStartEvent(lastEntry.getTimeEndEvent());
            else
                mTimeEntry.setTimeStartEvent(SharedPrefUtils.getLastTimeFilled(getActivity()));

            // End, created and updated times are the current time passed through
            // TimeUtility.getCurrentTimeRounded; each call reads the clock on its own.
            mTimeEntry.setTimeEndEvent
                    (TimeUtility.getCurrentTimeRounded(System.currentTimeMillis()));
            mTimeEntry.setCreatedAt
                    (TimeUtility.getCurrentTimeRounded(System.currentTimeMillis()));
            mTimeEntry.setUpdateAt
                    (TimeUtility.getCurrentTimeRounded(System.currentTimeMillis()));
            // The same object is added, so in add mode every picker change to mTimeEntry also
            // changes entriesList index 0.
            entriesList.add(mTimeEntry);
            delFlag = 1;
        }
        // Reset here so that the updateDateTime call at the end of onViewCreated shows no
        // beyond-time dialog.
        fragJustOpen = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
    Bundle savedInstanceState) {
        // Records a view of this screen with the analytics helper before the layout is inflated.
        GoogleAnalyticsHelper.getAnalyticsInstance(getActivity())
                .trackScreen(getString(R.string.screen_add_edit_event));
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true);
        ((BaseActivity) getActivity()).getSupportActionBar().
                setDisplayShowCustomEnabled(false);
        return inflater.inflate(R.layout.fragment_add_edit_time_entry, null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.edit_menu, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // An entry not yet stored has nothing to delete, so the delete action is shown only in
        // edit mode.
        if (delFlag == 1) {
            menu.findItem(R.id.action_delete).setVisible(false);
        } else {
            menu.findItem(R.id.action_delete).setVisible(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_done:
                // No branch saves without a category; the user gets a toast instead and the screen
                // stays open.
                if (mCategory != null) {
                    // A null category id takes the add-mode path, which checks only against
                    // lastEntry, the latest record.
                    if (mTimeEntry.getCat_id() == null) {
                        // A start before the last end is an overlap, and a start more than 500 ms
                        // after it is a gap; anything else saves directly. Example: the last entry
                        // ends at 10:00:00.000 and the new one starts at 10:00:00.400, a
                        // difference of 400 ms, so the entry saves without a dialog.
                        if (lastEntry != null && ((mTimeEntry.getTimeStartEvent() < lastEntry.getTimeEndEvent())||(mTimeEntry.getTimeStartEvent()-lastEntry.getTimeEndEvent()>500))) {
                            if(mTimeEntry.getTimeStartEvent() < lastEntry.getTimeEndEvent()) {
                                // Both the overlap and the gap case use dialogType "overlap";
                                // onActionOk tells them apart by comparing the same times again.
                                dialogType = "overlap";
                                CustomDialogFragment.showDialog(
                                        getActivity(), actionOkCancel,
                                        "Time change causes entries overlap. Please, confirm",
                                        getActivity().getSupportFragmentManager(),
                                        CustomDialogFragment.DIALOG_TYPE.OK_CANCEL, 0);
                            }
                            else if ((mTimeEntry.getTimeStartEvent()-lastEntry.getTimeEndEvent()>500)) {
                                dialogType = "overlap";
                                CustomDialogFragment.showDialog(
                                        getActivity(), actionOkCancel,
                                        "Time change causes gap between entries. Please, confirm",
                                        getActivity().getSupportFragmentManager(),
                                        CustomDialogFragment.DIALOG_TYPE.OK_CANCEL, 0);
                            }
                        } else {
                            updateWithUntrackedDBAsyncTask(1);
                        }
                    } else if((previousEntry!=null)&&(nextEntry!=null)){
                        // All four comparisons hold only when the start equals the previous end
                        // and the end equals the next start. Example: previous ends 9:00, next
                        // starts 10:00, entry 9:00–10:00, which touches both exactly, so the times
                        // are copied into index 0 and saved.
                        if((mTimeEntry.getTimeEndEvent()>=nextEntry.getTimeStartEvent())&&(mTimeEntry.getTimeStartEvent()>=previousEntry.getTimeEndEvent())
                                &&(mTimeEntry.getTimeEndEvent()<=nextEntry.getTimeStartEvent())&&(mTimeEntry.getTimeStartEvent()<=previousEntry.getTimeEndEvent()))
                        {
                            entriesList.get(0).setTimeEndEvent(mTimeEntry.getTimeEndEvent());
                            entriesList.get(0).setTimeStartEvent(mTimeEntry.getTimeStartEvent());
                            updateWithUntrackedDBAsyncTask(1);
                        }
                        else if (((mTimeEntry.getTimeEndEvent()>=nextEntry.getTimeStartEvent())&&(mTimeEntry.getTimeStartEvent()<=previousEntry.getTimeEndEvent()))||((mTimeEntry.getTimeEndEvent()<=nextEntry.getTimeStartEvent())&&(mTimeEntry.getTimeStartEvent()>=previousEntry.getTimeEndEvent()))) {
                            if ((mTimeEntry.getTimeEndEvent()>=nextEntry.getTimeStartEvent())&&(mTimeEntry.getTimeStartEvent()<=previousEntry.getTimeEndEvent()))
                            {
                                if ((mTimeEntry.getTimeEndEvent()<=nextEntry.getTimeStartEvent())&&(mTimeEntry.getTimeStartEvent()>=previousEntry.getTimeEndEvent()))
                                {
                                    updateWithUntrackedDBAsyncTask(1);
                                }
                                else {
                                    // The entry spans past at least one neighbour's edge on both
                                    // sides; onActionOk trims or removes them.
                                    dialogType = "midEntryTimeoverlap";
                                    CustomDialogFragment.showDialog(
                                            getActivity(), actionOkCancel,
                                            "Time change causes entries overlap. Please, confirm",
                                            getActivity().getSupportFragmentManager(),
                                            CustomDialogFragment.DIALOG_TYPE.OK_CANCEL, 0);
                                }
                            }
                            else {
                                // The entry lies between the neighbours, leaving a gap on at least
                                // one side; onActionOk fills gaps with untracked entries.
                                dialogType = "midEntryTimeoverlap";
                                CustomDialogFragment.showDialog(
                                        getActivity(), actionOkCancel,
                                        "Time change causes gap between entries. Please, confirm replacement with \u00e2\u20ac\u0153Not tracked\u00e2\u20ac\u009d activity.",
                                        getActivity().getSupportFragmentManager(),
                                        CustomDialogFragment.DIALOG_TYPE.OK_CANCEL, 0);
                            }
                        }
                        else {
                            // Overlap on one side and gap on the other, for example a start before
                            // the previous end and an end before the next start; onActionOk
                            // handles each side separately.
                            dialogType = "midEntryTimeoverlap";
                            CustomDialogFragment.showDialog(
                                    getActivity(), actionOkCancel,
                                    "Time change causes entries overlap and gap between entries. Please, confirm replacement with \u00e2\u20ac\u0153Not tracked\u00e2\u20ac\u009d activity.. Please, confirm",
                                    getActivity().getSupportFragmentManager(),
                                    CustomDialogFragment.DIALOG_TYPE.OK_CANCEL, 0);
                        }
                    }
                    else if((previousEntry!=null)&&(nextEntry!=null)){
                        updateWithUntrackedDBAsyncTask(1);
                    }
                    else if((previousEntry==null)&&(nextEntry==null))
                    {
                        entriesList.get(0).setTimeEndEvent(mTimeEntry.getTimeEndEvent());
                        entriesList.get(0).setTimeStartEvent(mTimeEntry.getTimeStartEvent());
                        updateWithUntrackedDBAsyncTask(1);
                    }
                    else if (previousEntry==null)
                    {
                        // Only a later record exists, so only the end is checked. Example: next
                        // starts 10:00; an end of 10:10 overlaps; an end of 9:50 leaves 600000 ms,
                        // which is above 500, a gap; an end of 9:59:59.800 leaves 200 ms and saves
                        // directly.
                        if(nextEntry.getTimeStartEvent()<mTimeEntry.getTimeEndEvent()){
                            dialogType = "midEntryTimeoverlap";
                            CustomDialogFragment.showDialog(
                                    getActivity(), actionOkCancel,
                                    "Time change causes entries overlap. Please, confirm",
                                    getActivity().getSupportFragmentManager(),
                                    CustomDialogFragment.DIALOG_TYPE.OK_CANCEL, 0);
                        }
                        else if (nextEntry.getTimeStartEvent()-mTimeEntry.getTimeEndEvent()>500){
                            dialogType = "midEntryTimeoverlap";
                            CustomDialogFragment.showDialog(
                                    getActivity(), actionOkCancel,
                                    "Time change causes gap between entries. Please, confirm replacement with \u00e2\u20ac\u0153Not tracked\u00e2\u20ac\u009d activity.",
                                    getActivity().getSupportFragmentManager(),
                                    CustomDialogFragment.DIALOG_TYPE.OK_CANCEL, 0);
                        }
                        else
                        {
                            // The new times are written into index 0, and both it and mTimeEntry
                            // go through TimeEntriesHelper.insertOrUpdate before the loader save
                            // starts.
                            entriesList.get(0).setTimeEndEvent(mTimeEntry.getTimeEndEvent());
                            entriesList.get(0).setTimeStartEvent(mTimeEntry.getTimeStartEvent());
                            TimeEntriesHelper.insertOrUpdate(getActivity(),entriesList.get(0));
                            TimeEntriesHelper.insertOrUpdate(getActivity(), mTimeEntry);
                            updateWithUntrackedDBAsyncTask(1);
                        }
                    }
                    else if(nextEntry==null)
                    {
                        if(previousEntry.getTimeEndEvent()>mTimeEntry.getTimeStartEvent()){
                            dialogType = "midEntryTimeoverlap";
                            CustomDialogFragment.showDialog(
                                    getActivity(), actionOkCancel,
                                    "Time change causes entries overlap. Please, confirm",
                                    getActivity().getSupportFragmentManager(),
                                    CustomDialogFragment.DIALOG_TYPE.OK_CANCEL, 0);
                        }
                        else if (mTimeEntry.getTimeStartEvent()-previousEntry.getTimeEndEvent()>500){
                            dialogType = "midEntryTimeoverlap";
                            CustomDialogFragment.showDialog(
                                    getActivity(), actionOkCancel,
                                    "Time change causes gap between entries. Please, confirm replacement with \u00e2\u20ac\u0153Not tracked\u00e2\u20ac\u009d activity.",
                                    getActivity().getSupportFragmentManager(),
                                    CustomDialogFragment.DIALOG_TYPE.OK_CANCEL, 0);
                        }
                        else
                        {
                            entriesList.get(0).setTimeEndEvent(mTimeEntry.getTimeEndEvent());
                            entriesList.get(0).setTimeStartEvent(mTimeEntry.getTimeStartEvent());
                            TimeEntriesHelper.insertOrUpdate(getActivity(), entriesList.get(0));
                            TimeEntriesHelper.insertOrUpdate(getActivity(), mTimeEntry);
                            updateWithUntrackedDBAsyncTask(1);
                        }
                    }
                } else {
                    AppUtilityMethods.showMsgToast(getActivity(),
                            getString(R.string.msg_no_category_selected));
                }
                // Runs after every done outcome, including the no-category toast.
                Utility.hideKeayboard(getActivity());
                break;
            case R.id.action_delete:
                // The record with the highest end time is looked up to choose the confirmation
                // wording; the actual check is repeated when the user confirms.
                TimeEntries lastTimeEntryforDelete =
                        TimeEntriesHelper.
                                getRecordHasHighestEndTime(getActivity());
                // The message depends on whether the shown entry is the record with the highest
                // end time, compared by id.
                if (lastTimeEntryforDelete != null && lastTimeEntryforDelete.getTime_id().equals(mTimeEntry.getTime_id()))
                {
                    showDeleteConfirmDialog(getActivity(), 1,
                            getString(R.string.msg_confirm_delete));
                }
                else {
                    showDeleteConfirmDialog(getActivity(), 1,
                            getString(R.string.msg_confirm_delete_entry));
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a two-button delete confirmation. The record with the highest end time is re-read at
     * confirm time. If it is the shown entry, that entry is deleted by id, the adapter is told and
     * the screen closes. Otherwise entriesList is handed to TEntriesCURDAsync with option 0, which
     * closes the screen when the loader finishes.
     */
    private void showDeleteConfirmDialog(final Context context, final int reqCode, String msg) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage(msg);
        dialog.setPositiveButton(getString(R.string.lbl_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TimeEntries lastTimeEntryforDelete =
                                TimeEntriesHelper.
                                        getRecordHasHighestEndTime(getActivity());

                        if (lastTimeEntryforDelete != null && lastTimeEntryforDelete.getTime_id().equals(mTimeEntry.getTime_id())) {
                            TimeEntriesHelper.deleteTimeEntryWithId(getActivity(), mTimeEntry.getTime_id());
                            // timeEntriesSubAdapter is created in updateContent, which
                            // onViewCreated calls, so it exists once the view has been built.
                            timeEntriesSubAdapter.dataSetChange();
                            getActivity()
                                    .getSupportFragmentManager().popBackStack();}
                        else {
                                updateWithUntrackedDBAsyncTask(0);
                        }
                      }
                });
        dialog.setNegativeButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Maps each chosen tag to its position in mTags, for example [A, B] to {0: A, 1: B}; it
     * returns null when no tags are chosen, and TEntriesCURDAsync receives that null as is.
     */
    HashMap<Integer, Tag> getTagHash() {
        HashMap<Integer, Tag> mTagHash = null;
        if (mTags != null) {
            mTagHash = new HashMap<>();
            for (int i = 0; i < mTags.size(); i++) {
                mTagHash.put(i, mTags.get(i));
            }
        }
        return mTagHash;
    }

    /**
     * Shows the progress bar and runs TEntriesCURDAsync through loader id 0. With opt 1 the loader
     * also gets the category, item, tag map, trimmed detail text and metaTag; any other opt passes
     * only the entries. onActionOk checks for loader 0 to see whether a save has already begun.
     */
    private void updateWithUntrackedDBAsyncTask(final int opt) {
        progressBar.setVisibility(View.VISIBLE);
        // initLoader reuses an existing loader with the same id instead of calling onCreateLoader
        // again, and forceLoad then starts the loading.
        getLoaderManager().initLoader(0, null, new LoaderManager.LoaderCallbacks<Object>() {
            @Override
            public Loader<Object> onCreateLoader(int id, Bundle args) {
                return opt == 1 ? new TEntriesCURDAsync(
                        getActivity(), entriesList, opt, mCategory, mItem,
                        getTagHash(), mEdtDetail.getText().toString().trim(), metaTag) :
                        new TEntriesCURDAsync(
                                getActivity(), entriesList, opt);
            }

            @Override
            public void onLoadFinished(Loader<Object> loader, Object data) {
                progressBar.setVisibility(View.GONE);
                // Closing is posted through the handler so the back-stack pop runs after the
                // loader callback has returned.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                });
            }

            @Override
            public void onLoaderReset(Loader<Object> loader) {
            }
        }).forceLoad();
    }

    /**
     * Binds the views and listeners. mTags must be seeded from mTagsSelected before updateContent
     * draws the tags, and mTxtFrom and mTxtTo must be looked up before updateDateTime writes to
     * them.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEdtDetail = (EditText) view.findViewById(R.id.time_edt_detail);
        addTagBtn = (TextView) view.findViewById(R.id.add_tag);
        addTagBtn.setOnClickListener(onClick);
        addMetaTagBtn=(TextView) view.findViewById(R.id.add_metatag);
        addMetaTagBtn.setOnClickListener(onClick);
        delMetaTagBtn=(TextView) view.findViewById(R.id.del_metatag);
        delMetaTagBtn.setOnClickListener(onClick);
        mImgAddTime = (ImageView) view.findViewById(R.id.time_img_add);
        mTxtItem = (TextView) view.findViewById(R.id.time_txt_item_name);
        mTxtCategory = (TextView) view.findViewById(R.id.time_txt_category_name);
        mImgCategory = (ImageView) view.findViewById(R.id.time_txt_category_image);
        mImgItem = (ImageView) view.findViewById(R.id.time_txt_item_image);
        mTxtTag = (TextView) view.findViewById(R.id.time_text_tags);
        mTxtMetaTag = (TextView) view.findViewById(R.id.time_text_metatags);
        mTxtInterval = (TextView) view.findViewById(R.id.time_interval);
        this.savedInstanceState = savedInstanceState;

        recyclerView = (RecyclerView) view.findViewById(R.id.time_item_recycler_view);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        layoutManager = new LinearLayoutManager(getActivity());
        mImgAddTime.setOnClickListener(onClick);

        view.findViewById(R.id.time_lnr_select_category).setOnClickListener(onClick);
        view.findViewById(R.id.time_lnr_select_item).setOnClickListener(onClick);
        view.findViewById(R.id.time_lnr_select_tag).setOnClickListener(onClick);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        mCategoryList = CategoryHelper.getAllCategories(getActivity());
        // The first category returned by CategoryHelper is left out of the choices, so the list
        // must have at least one element here.
        mCategoryList.remove(0);
        if (mTagsSelected != null) {
            mTags = new ArrayList<>();
            for (int i = 0; i < mTagsSelected.size(); i++) {
                mTags.add(mTagsSelected.get(i).getTag());
            }
        }
        setItemList();
        setTagList();
        updateContent();
        mTxtTo = (TextView) view.findViewById(R.id.date_txt_to);
        mTxtFrom = (TextView) view.findViewById(R.id.date_txt_from);
        view.findViewById(R.id.date_lnr_from).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each picker opens at the entry's current value; the from and to listeners
                // validate the result.
                datePicker(listenerFrom, mTimeEntry.getTimeStartEvent());
            }
        });
        view.findViewById(R.id.date_lnr_to).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker(listenerTo, mTimeEntry.getTimeEndEvent());
            }
        });
        updateDateTime();
    }

    /**
     * With no category the previous item list is kept, not cleared.
     */
    void setItemList() {
        if (mCategory != null)
            mItemList = ItemHelper.getItemsForCategoryId(getActivity(), mCategory.get_id());
    }

    /**
     * When mItem is null, mTagsList keeps whatever it held before; the visibility of the tag
     * button follows that list, not the item.
     */
    void setTagList() {
        if (mItem != null)
            mTagsList = TagHelper.getTagsForItemId(getActivity(), mItem.get_id());
        if (mTagsList != null) {
            addTagBtn.setVisibility(View.VISIBLE);
        } else
            addTagBtn.setVisibility(View.GONE);
    }

    /**
     * One listener is shared by the screen's rows, the add-time image, the tag spans built in
     * updateContent and the rows of TimeEntriesSubAdapter. Each picker dialog gets a callback, a
     * title and a copy of its list in a Bundle.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.time_lnr_select_category:
                    Bundle b = new Bundle();
                    b.putParcelable("callback", onCategorySelected);
                    b.putString("Title", "Categories");
                    b.putParcelableArrayList("list",
                            new ArrayList<>(
                                    mCategoryList));
                    ((BaseActivity) getActivity()).showDialog(
                            new SelectItemDialog(),
                            true, "options", "TAG_ADD_TIME", b);

                    break;
                case R.id.time_lnr_select_item:
                    // The item picker opens only after a category has loaded an item list.
                    if (mItemList != null) {
                        Bundle b1 = new Bundle();
                        b1.putParcelable("callback", onItemSelected);
                        b1.putString("Title", "Items");
                        b1.putParcelableArrayList("list",
                                new ArrayList<>(
                                        mItemList));
                        ((BaseActivity) getActivity()).showDialog(
                                new SelectItemDialog(),
                                true, "options", "TAG_ADD_TIME", b1);

                    }
                    break;
                case R.id.add_tag:
                    if (mTagsList != null) {
                        Bundle b2 = new Bundle();
                        b2.putParcelable("callback", onTagSelected);
                        b2.putString("Title", "Tags");
                        b2.putParcelableArrayList("list",
                                new ArrayList<>(
                                        mTagsList));
                        // Tags already chosen go along under "mTags" so the dialog can show them
                        // as selected.
                        if (mTags != null)
                            b2.putParcelableArrayList("mTags",
                                    new ArrayList<>(
                                            mTags));

                        ((BaseActivity) getActivity()).showDialog(
                                new SelectItemDialog(),
                                true, "options", "TAG_ADD_TIME", b2);
                    }
                    break;
                case R.id.add_metatag:
                    // The result comes back through confirmMetaTagwithString on this fragment.
                    MetaTagDialog mMetaTagDialog = new MetaTagDialog();
                    Bundle bundle1 = new Bundle();
                    bundle1.putSerializable(KEY_PIN_CONFIRM_CALLBACK,mIcallItemPinDia);
                    mMetaTagDialog.setArguments(bundle1);
                    mMetaTagDialog.show(getFragmentManager(), "MetaTagDialog");
                    break;
                case R.id.del_metatag:
                    // Clearing sets metaTag to null, so the next save sends no meta tag, and the
                    // text is redrawn from that null value.
                    metaTag=null;
                    mTxtMetaTag.setMovementMethod(LinkMovementMethod.getInstance());
                    mTxtMetaTag.setText(mTimeEntry.getSpannableMetaTag(getActivity(), metaTag));
                    break;
                case R.id.time_img_add:
                    // A new sub-entry starts and ends at the rounded current time; position -1
                    // tells onItemEdited to append it.
                    TimeEntries entries = new TimeEntries();
                    entries.setTimeStartEvent(
                            TimeUtility.getCurrentTimeRounded(System.currentTimeMillis()));
                    entries.setTimeEndEvent(
                            TimeUtility.getCurrentTimeRounded(System.currentTimeMillis()));
                    entries.setCreatedAt(
                            TimeUtility.getCurrentTimeRounded(System.currentTimeMillis()));
                    entries.setUpdateAt(
                            TimeUtility.getCurrentTimeRounded(System.currentTimeMillis()));
                    editTime(entries, -1);
                    break;
                case R.id.row_txt_lnr_entry:
                    // Rows of the sub-list carry their index in entriesList as the view tag, which
                    // is used both to fetch the entry and as the position to replace.
                    editTime(entriesList.get((Integer) v.getTag()), (Integer) v.getTag());
                    break;
            }
        }
    };

    /**
     * Replaces the chosen tags with the dialog's selection and redraws the screen. The Parcelable
     * methods exist only so the callback can travel in the dialog's Bundle.
     */
    private OnMultipleItemSelected onTagSelected = new OnMultipleItemSelected() {
        @Override
        public void onItemsSelected(List<Tag> tagsList) {
            mTags = tagsList;
            updateContent();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

        }
    };

    private OnItemSelected onCategorySelected = new OnItemSelected() {
        @Override
        public void onItemSelected(String value) {
        }

        @Override
        public void onItemSelected(int position) {
            // Acts only when the category really changes, compared by id. A new category reloads
            // the items and clears the item, the chosen tags and the tag list, because they
            // belonged to the old category.
            if (mCategory == null || mCategory.get_id() != mCategoryList.get(position).get_id()) {
                mCategory = mCategoryList.get(position);
                setItemList();
                mItem = null;
                mTags = null;
                mTagsList = null;
                mTagsSelected = null;
                updateContent();
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }
    };

    private OnItemSelected onItemSelected = new OnItemSelected() {
        @Override
        public void onItemSelected(String value) {
        }

        @Override
        public void onItemSelected(int position) {
            // A new item reloads its tag list and drops the chosen tags; choosing the same item
            // again leaves everything as it was.
            if (mItem == null || mItem.get_id() != mItemList.get(position).get_id()) {
                mItem = mItemList.get(position);
                setTagList();
                mTagsSelected = null;
                mTags = null;
                updateContent();
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }
    };

    /**
     * Opens EditDateFragment for one entry, passing the edit callback and the position to write
     * back to; -1 means a new entry.
     */
    void editTime(TimeEntries entries, int pos) {
        Bundle b = new Bundle();
        b.putParcelable("callback", onItemEdited);
        b.putInt("pos", pos);
        b.putParcelable(EditDateFragment.KEY_TIME_ENTRY, entries);
        ((BaseActivity) getActivity()).replaceFragment(new EditDateFragment(),
                true, "TAG_EDIT_DATE", "TAG_ADD_TIME", b);
    }

    private OnAddEditDate onItemEdited = new OnAddEditDate() {
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        @Override
        public void onComplete(TimeEntries entry, int pos) {
            // A negative position appends the returned entry to entriesList, and any other value
            // replaces the entry at that index.
            if (pos < 0)
            { entriesList.add(entry);}

            else
            { entriesList.set(pos, entry);
            }

        }
    };

    /**
     * Redraws the screen from the current fields. Detail text is filled from the entry only while
     * the field is empty, so typed text survives redraws. The adapter is rebuilt on each call, so
     * timeEntriesSubAdapter always wraps the current entriesList.
     */
    void updateContent() {
        if (mTimeEntry != null) {
            if (TextUtils.isEmpty(mEdtDetail.getText()))
                mEdtDetail.setText(mTimeEntry.getTimeDetails());
            try {
                // Tag spans carry the shared onClick listener, and LinkMovementMethod is needed
                // for those spans to receive taps.
                mTxtTag.setMovementMethod(LinkMovementMethod.getInstance());
                mTxtTag.setText(
                        mTimeEntry.getSpannableTags(getActivity(), mTags, onClick, null));
            } catch (Exception e) {
                e.printStackTrace();
            }

            recyclerView.setLayoutManager(layoutManager);

            timeEntriesSubAdapter =  new TimeEntriesSubAdapter
                    (getActivity(), entriesList, onClick);

            recyclerView.setAdapter(timeEntriesSubAdapter);
        }
        if (mCategory != null) {
            mTxtCategory.setText(mCategory.getCategoryName());
            mImgCategory.setImageDrawable(TimeUtility.getTintedDrawable(getActivity(),
                    mCategory.getCategoryIcon(), mCategory.getCategoryIconColor()));
        } else {
            mTxtCategory.setText("");
            mImgCategory.setImageDrawable(null);
        }
        if (mItem != null) {
            mTxtItem.setText(mItem.getItemName());
            mImgItem.setImageDrawable(TimeUtility.getTintedDrawable(getActivity(),
                    mItem.getItemIcon(), mItem.getItemIconColor()));
        } else {
            mTxtItem.setText("");
            mImgItem.setImageDrawable(null);
        }
        // When mTags is null the tag text is cleared only if no stored tag links remain; otherwise
        // the text set above stays.
        if (mTags != null) {
            mTxtTag.setMovementMethod(LinkMovementMethod.getInstance());
            mTxtTag.setText(mTimeEntry.getSpannableTags(getActivity(), mTags, onClick, null));
        } else
        if (mTagsSelected == null)
            mTxtTag.setText("");

        // A meta tag shows the delete button and hides the add button, and no meta tag does the
        // opposite, so only one of the two is visible.
        if (metaTag != null) {
            mTxtMetaTag.setMovementMethod(LinkMovementMethod.getInstance());
            mTxtMetaTag.setText(mTimeEntry.getSpannableMetaTag(getActivity(), metaTag));
            delMetaTagBtn.setVisibility(View.VISIBLE);
            addMetaTagBtn.setVisibility(View.GONE);
        } else
          {    mTxtMetaTag.setText("");
              delMetaTagBtn.setVisibility(View.GONE);
              addMetaTagBtn.setVisibility(View.VISIBLE);
          }


    }

    public void datePicker(SlideDateTimeListener listener, long setTime) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(setTime);
        // The picker does not allow dates after the current moment and uses the 12- or 24-hour
        // clock chosen in preferences.
        new SlideDateTimePicker.Builder(getActivity().getSupportFragmentManager())
                .setListener(listener)
                .setMaxDate(new Date(System.currentTimeMillis()))
                .setInitialDate(c.getTime())
                .setIs24HourTime(is24HourFormat())
                .build()
                .show();
    }

    private boolean is24HourFormat() {
        // A stored format index of 0 means the 12-hour clock; any other value means the 24-hour
        // clock.
        return (SharedPrefUtils.getDateTimeFormatSelItem(getActivity()) != 0);
    }

    private SlideDateTimeListener listenerTo = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            // The old end is kept so it can be put back if the new range is not increasing.
            long end = mTimeEntry.getTimeEndEvent();
            mTimeEntry.setTimeEndEvent(TimeUtility.getCurrentTimeRounded(date.getTime()));
            // updateDateTime runs first. On a non-increasing range it shows an error and already
            // resets both times from entriesList index 0, so the revert below acts only if the
            // range is still not increasing after that.
            updateDateTime();
            if (mTimeEntry.getTimeStartEvent() >= mTimeEntry.getTimeEndEvent()) mTimeEntry.setTimeEndEvent(end);
        }

        @Override
        public void onDateTimeCancel() {
        }
    };

    private SlideDateTimeListener listenerFrom = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            // The same pattern as listenerTo, for the start: keep the old start, apply the rounded
            // pick, redraw, then restore the old start if it is not before the end.
            long start = mTimeEntry.getTimeStartEvent();
            mTimeEntry.setTimeStartEvent(TimeUtility.getCurrentTimeRounded(date.getTime()));
            updateDateTime();
            if (mTimeEntry.getTimeStartEvent() >= mTimeEntry.getTimeEndEvent()) mTimeEntry.setTimeStartEvent(start);
        }

        @Override
        public void onDateTimeCancel() {
        }
    };

    void updateDateTime() {
        // Asks for confirmation when the end lies after now, but not on the first call made while
        // the screen opens.
        if(mTimeEntry.getTimeEndEvent() > System.currentTimeMillis()&&fragJustOpen ==1)
        {
            dialogType = "BeyondTime";
            CustomDialogFragment.showDialog(
                    getActivity(), actionOkCancel,
                    "Please, confirm entry beyond current time.",
                    getActivity().getSupportFragmentManager(),
                    CustomDialogFragment.DIALOG_TYPE.OK_CANCEL, 0);
        }

        // Labels are redrawn only for a strictly increasing range. Example: 9:00 to 10:30 gives a
        // diff of 5400000 ms, which goes to TimeUtility for rounding and hour-and-minute
        // formatting.
        if (mTimeEntry.getTimeStartEvent() < mTimeEntry.getTimeEndEvent()) {

            try {
                mTxtFrom.setText(TimeUtility.getCurrentDayTime(
                        mTimeEntry.getTimeStartEvent(), is24HourFormat()));
                mTxtTo.setText(TimeUtility.getCurrentDayTime(
                        mTimeEntry.getTimeEndEvent(), is24HourFormat()));
                long diff = mTimeEntry.getTimeEndEvent() - mTimeEntry.getTimeStartEvent();
                mTxtInterval.setText(TimeUtility.setTimeHourMin(TimeUtility.getRoundedSeconds(diff)));

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // On a bad range the times go back to those in entriesList index 0; the From and To
            // labels keep their previous text.
            Toast.makeText(getActivity(), "Error: \n Starting time must be less then ending time",
                    Toast.LENGTH_LONG).show();
            mTimeEntry.setTimeEndEvent(entriesList.get(0).getTimeEndEvent());
            mTimeEntry.setTimeStartEvent(entriesList.get(0).getTimeStartEvent());
        }
        // From here on, later calls may raise the beyond-time dialog.
        fragJustOpen=1;
    }

    private ActionOkCancel actionOkCancel = new ActionOkCancel() {
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

        }

        @Override
        public void onActionOk(int requestCode) {
            // Accepting any confirmation stops onDestroy from calling setupAPPDatabase.
            backPressChange = false;
            // The end stays beyond now, and only the To label is redrawn.
            if(dialogType.equals("BeyondTime")) {
                timeBeyond = true;
                try {
                    mTxtTo.setText(TimeUtility.getCurrentDayTime(
                            mTimeEntry.getTimeEndEvent(), is24HourFormat()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (dialogType.equals("overlap")){
                if (mTimeEntry.getCat_id()==null)
                {
                    if (lastEntry != null){
                        if (mTimeEntry.getTimeStartEvent() < lastEntry.getTimeEndEvent())
                        {   List<TimeEntries> overLapedEntries= TimeEntriesHelper.overlapEntries(getActivity(),mTimeEntry.getTimeStartEvent());
                            if(overLapedEntries.size()==1)
                                {Long diff= overLapedEntries.get(0).getTimeEndEvent()-mTimeEntry.getTimeStartEvent();
                                Long newEndTimeLastEntry=overLapedEntries.get(0).getTimeEndEvent()-diff;
                                overLapedEntries.get(0).setTimeEndEvent(newEndTimeLastEntry);
                                TimeEntriesHelper.insertOrUpdate(getActivity(),overLapedEntries.get(0));
                                if (overLapedEntries.get(0).getTimeEndEvent()<overLapedEntries.get(0).getTimeEndEvent())
                                { long temp=overLapedEntries.get(0).getTimeEndEvent();
                                    overLapedEntries.get(0).setTimeEndEvent(overLapedEntries.get(0).getTimeEndEvent());
                                    overLapedEntries.get(0).setTimeEndEvent(temp);
                                }
                                updateWithUntrackedDBAsyncTask(1);}
                            else {removeMultipleOverlapEntries(mTimeEntry);}
                            }
                        // A gap over 500 ms is filled with an entry of the untracked category
                        // running from the last end to the new start. Example: last ends 9:00 and
                        // new start 9:20, so the filler covers 9:00–9:20.
                        if (mTimeEntry.getTimeStartEvent()-lastEntry.getTimeEndEvent()>500){
                            TimeEntries notTrackedEntry = new TimeEntries();
                            notTrackedEntry.setCategory(CategoryHelper.getUntrackedCategory(getActivity(),
                                    getActivity().getString(R.string.lbl_untracked_time)));
                            notTrackedEntry.setTimeEndEvent(mTimeEntry.getTimeStartEvent());
                            notTrackedEntry.setTimeStartEvent(lastEntry.getTimeEndEvent());
                            notTrackedEntry.setCreatedAt
                                    (TimeUtility.getCurrentTimeRounded(System.currentTimeMillis()));
                            notTrackedEntry.setUpdateAt
                                    (TimeUtility.getCurrentTimeRounded(System.currentTimeMillis()));
                            TimeEntriesHelper.insertOrUpdate(getActivity(), notTrackedEntry);
                            updateWithUntrackedDBAsyncTask(1);
                            }}
                    else{updateWithUntrackedDBAsyncTask(1);}}
            }
            else if (dialogType.equals("midEntryTimeoverlap")){
                if (previousEntry != null){
                    if (previousEntry.getTimeEndEvent() > mTimeEntry.getTimeStartEvent())
                    { long timediff=previousEntry.getTimeEndEvent() - mTimeEntry.getTimeStartEvent();
                        if (timediff<(previousEntry.getTimeEndEvent() - previousEntry.getTimeStartEvent()))
                        { previousEntry.setTimeEndEvent(mTimeEntry.getTimeStartEvent());
                            TimeEntriesHelper.insertOrUpdate(getActivity(), previousEntry);
                            TimeEntriesHelper.insertOrUpdate(getActivity(), mTimeEntry);

                            entriesList.get(0).setTimeEndEvent(mTimeEntry.getTimeEndEvent());
                            entriesList.get(0).setTimeStartEvent(mTimeEntry.getTimeStartEvent());
                            TimeEntriesHelper.insertOrUpdate(getActivity(), entriesList.get(0));
                            updateWithUntrackedDBAsyncTask(1);
                        }
                        else {removeMultipleOverlapEntries(mTimeEntry);}
                    }
                    else if(!mTimeEntry.getTimeStartEvent().equals(previousEntry.getTimeEndEvent()))
                    {
                        TimeEntries notTrackedEntry = new TimeEntries();
                        notTrackedEntry.setCategory(CategoryHelper.getUntrackedCategory(getActivity(),
                                getActivity().getString(R.string.lbl_untracked_time)));
                        notTrackedEntry.setTimeEndEvent(mTimeEntry.getTimeStartEvent());
                        notTrackedEntry.setTimeStartEvent(previousEntry.getTimeEndEvent());
                        notTrackedEntry.setCreatedAt
                                (TimeUtility.getCurrentTimeRounded(System.currentTimeMillis()));
                        notTrackedEntry.setUpdateAt
                                (TimeUtility.getCurrentTimeRounded(System.currentTimeMillis()));
                        TimeEntriesHelper.insertOrUpdate(getActivity(), notTrackedEntry);
                        TimeEntriesHelper.insertOrUpdate(getActivity(), mTimeEntry);

                        entriesList.get(0).setTimeEndEvent(mTimeEntry.getTimeEndEvent());
                        entriesList.get(0).setTimeStartEvent(mTimeEntry.getTimeStartEvent());
                        TimeEntriesHelper.insertOrUpdate(getActivity(), entriesList.get(0));
                        updateWithUntrackedDBAsyncTask(1);
                    }}
                if (nextEntry!= null){
                    if(nextEntry.getTimeStartEvent()<mTimeEntry.getTimeEndEvent())
                    {   long timediff=mTimeEntry.getTimeEndEvent() - nextEntry.getTimeStartEvent();
                        if (timediff<(nextEntry.getTimeEndEvent() - nextEntry.getTimeStartEvent()))
                            { nextEntry.setTimeStartEvent(mTimeEntry.getTimeEndEvent());
                                TimeEntriesHelper.insertOrUpdate(getActivity(), nextEntry);
                                TimeEntriesHelper.insertOrUpdate(getActivity(), mTimeEntry);

                                entriesList.get(0).setTimeEndEvent(mTimeEntry.getTimeEndEvent());
                                entriesList.get(0).setTimeStartEvent(mTimeEntry.getTimeStartEvent());
                                TimeEntriesHelper.insertOrUpdate(getActivity(), entriesList.get(0));
                                updateWithUntrackedDBAsyncTask(1);
                            }
                        else {removeMultipleOverlapEntries(mTimeEntry);}
                        }
                    else if(!nextEntry.getTimeStartEvent().equals(mTimeEntry.getTimeEndEvent())){
                        // The gap after the entry is filled with an untracked entry from the new
                        // end to the next start.
                        TimeEntries notTrackedEntry = new TimeEntries();
                        notTrackedEntry.setCategory(CategoryHelper.getUntrackedCategory(getActivity(),
                                getActivity().getString(R.string.lbl_untracked_time)));
                        notTrackedEntry.setTimeEndEvent(nextEntry.getTimeStartEvent());
                        notTrackedEntry.setTimeStartEvent(mTimeEntry.getTimeEndEvent());
                        notTrackedEntry.setCreatedAt
                                (TimeUtility.getCurrentTimeRounded(System.currentTimeMillis()));
                        notTrackedEntry.setUpdateAt
                                (TimeUtility.getCurrentTimeRounded(System.currentTimeMillis()));
                        TimeEntriesHelper.insertOrUpdate(getActivity(), notTrackedEntry);
                        TimeEntriesHelper.insertOrUpdate(getActivity(), mTimeEntry);

                        entriesList.get(0).setTimeEndEvent(mTimeEntry.getTimeEndEvent());
                        entriesList.get(0).setTimeStartEvent(mTimeEntry.getTimeStartEvent());
                        TimeEntriesHelper.insertOrUpdate(getActivity(), entriesList.get(0));
                        updateWithUntrackedDBAsyncTask(1);
                    }
                }
                // A started save pops the back stack when the loader finishes; without one the
                // screen is closed here.
                if (getLoaderManager().getLoader(0) == null)
                    getActivity().getSupportFragmentManager().popBackStack();
            }
           }

        @Override
        public void onActionNeutral(int requestCode) {

        }

        @Override
        public void onActionCancel(int requestCode) {
            // Declining keeps the end at the rounded current time and shows it in the To label.
            if (dialogType.equals("BeyondTime")) {

                try {
                    mTxtTo.setText(TimeUtility.getCurrentDayTime(
                            TimeUtility.getCurrentTimeRounded(System.currentTimeMillis()),
                            is24HourFormat()));
                    mTimeEntry.setTimeEndEvent
                            (TimeUtility.getCurrentTimeRounded(System.currentTimeMillis()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (dialogType.equals("overlap"))
            {
                // Declining an add-mode conflict moves the start back onto the latest record's
                // end, then redraws.
                if (lastEntry != null){
                    mTimeEntry.setTimeStartEvent(lastEntry.getTimeEndEvent());}
                updateDateTime();
            }
            else  if (dialogType.equals("midEntryTimeoverlap"))
            {
                // Declining an edit-mode conflict snaps the start to the previous end and the end
                // to the next start where those exist. The redraw can itself raise the beyond-time
                // dialog if the end lies after now.
                if (previousEntry !=null)
                    {mTimeEntry.setTimeStartEvent(previousEntry.getTimeEndEvent());
                }
                if (nextEntry !=null)
                    { mTimeEntry.setTimeEndEvent(nextEntry.getTimeStartEvent());
                } updateDateTime();
            }

        }
    };

    @Override
    public void confirmMetaTagwithString(String tagName) {

        metaTag=tagName;
        mTxtMetaTag.setMovementMethod(LinkMovementMethod.getInstance());
        mTxtMetaTag.setText(mTimeEntry.getSpannableMetaTag(getActivity(), metaTag));
    }

    @Override
    public void confirmMetaTag() {

    }

    @Override
    public void confirmMetaOffTag() {

    }

    /**
     * Unless a confirmation was accepted, leaving the screen calls setupAPPDatabase on the
     * application object.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(backPressChange) {
            ((AppTimeTracker) getActivity().getApplicationContext()).setupAPPDatabase(getActivity());
        }
    }

    /**
     * Handles a new range that covers more than one record. First, every record returned by
     * overLapConditionBetween for the range is deleted. Then the records now closest before and
     * after are found by time and handled as in onActionOk: a short overlap is trimmed and a gap
     * is filled with an untracked entry. An overlap at least as long as the neighbour is not
     * saved; the range snaps to the neighbours instead.
     */
    private void removeMultipleOverlapEntries(TimeEntries newEntry) {
        TimeEntries previous;
        TimeEntries next;
        boolean overlapWithPrevious = false;
        boolean overlapWithNext = false;
        List<TimeEntries> list=TimeEntriesHelper.overLapConditionBetween(getActivity(), newEntry);
        for (int i = 0; i <list.size() ; i++) {
            TimeEntriesHelper.deleteTimeEntryWithId(getActivity(), list.get(i).getTime_id());}

            // The neighbours are looked up after the deletions, so they are the records that
            // remain closest to the range's start and end.
            previous=TimeEntriesHelper.previousEntryByTime
                (getActivity(), mTimeEntry.getTimeStartEvent());

            next=TimeEntriesHelper.nextEntryByTime
                (getActivity(), mTimeEntry.getTimeEndEvent());

        if (previous!= null)
        {if(previous.getTimeEndEvent() > newEntry.getTimeStartEvent())
        {overlapWithPrevious=true;} }
        if(next!= null) {
            if(next.getTimeStartEvent()<newEntry.getTimeEndEvent())
                {overlapWithNext=true;} }
        if (previous != null){
            if (previous.getTimeEndEvent() > newEntry.getTimeStartEvent()) {
                long timediff=previous.getTimeEndEvent() - newEntry.getTimeStartEvent();
                // The previous entry is cut back only when the overlap is shorter than the whole
                // entry; otherwise the user is told, and the range is pulled back to the
                // neighbours without saving.
                if (timediff<(previous.getTimeEndEvent() - previous.getTimeStartEvent())){
                    previous.setTimeEndEvent(newEntry.getTimeStartEvent());
                    TimeEntriesHelper.insertOrUpdate(getActivity(), previous);
                    TimeEntriesHelper.insertOrUpdate(getActivity(), newEntry);

                    entriesList.get(0).setTimeEndEvent(newEntry.getTimeEndEvent());
                    entriesList.get(0).setTimeStartEvent(newEntry.getTimeStartEvent());
                    TimeEntriesHelper.insertOrUpdate(getActivity(), entriesList.get(0));
                    updateWithUntrackedDBAsyncTask(1);
                }
                else{ Toast.makeText(getActivity(),"Can't able to overlap multiple entries", Toast.LENGTH_SHORT).show();
                    newEntry.setTimeStartEvent(previous.getTimeEndEvent());
                    if (next != null)
                        newEntry.setTimeEndEvent(next.getTimeStartEvent());
                }
            }

            else if (!newEntry.getTimeStartEvent().equals(previous.getTimeEndEvent())){

                TimeEntries notTrackedEntry = new TimeEntries();
                notTrackedEntry.setCategory(CategoryHelper.getUntrackedCategory(getActivity(),
                        getActivity().getString(R.string.lbl_untracked_time)));
                notTrackedEntry.setTimeEndEvent(newEntry.getTimeStartEvent());
                notTrackedEntry.setTimeStartEvent(previous.getTimeEndEvent());
                notTrackedEntry.setCreatedAt
                        (TimeUtility.getCurrentTimeRounded(System.currentTimeMillis()));
                notTrackedEntry.setUpdateAt
                        (TimeUtility.getCurrentTimeRounded(System.currentTimeMillis()));
                TimeEntriesHelper.insertOrUpdate(getActivity(), notTrackedEntry);
                TimeEntriesHelper.insertOrUpdate(getActivity(), newEntry);

                entriesList.get(0).setTimeEndEvent(newEntry.getTimeEndEvent());
                entriesList.get(0).setTimeStartEvent(newEntry.getTimeStartEvent());
                TimeEntriesHelper.insertOrUpdate(getActivity(), entriesList.get(0));
                updateWithUntrackedDBAsyncTask(1);
            }}
        if (next!= null){
            if(next.getTimeStartEvent()<newEntry.getTimeEndEvent())
            {long timediff=newEntry.getTimeEndEvent() - next.getTimeStartEvent();
                // Same rule on the next side: the next entry's start moves to the new end only
                // when the overlap is shorter than the next entry.
                if (timediff<(next.getTimeEndEvent() - next.getTimeStartEvent())){
                    next.setTimeStartEvent(newEntry.getTimeEndEvent());
                    TimeEntriesHelper.insertOrUpdate(getActivity(), next);
                    TimeEntriesHelper.insertOrUpdate(getActivity(), newEntry);

                    entriesList.get(0).setTimeEndEvent(newEntry.getTimeEndEvent());
                    entriesList.get(0).setTimeStartEvent(newEntry.getTimeStartEvent());
                    TimeEntriesHelper.insertOrUpdate(getActivity(), entriesList.get(0));
                    updateWithUntrackedDBAsyncTask(1);
                }
                else{ Toast.makeText(getActivity(),"Can't able to overlap multiple entries", Toast.LENGTH_SHORT).show();
                    if (previous != null)
                        newEntry.setTimeStartEvent(previous.getTimeEndEvent());
                    newEntry.setTimeEndEvent(next.getTimeStartEvent());
                }
            }
            else if(!next.getTimeStartEvent().equals(newEntry.getTimeEndEvent())){
                TimeEntries notTrackedEntry = new TimeEntries();
                notTrackedEntry.setCategory(CategoryHelper.getUntrackedCategory(getActivity(),
                        getActivity().getString(R.string.lbl_untracked_time)));
                notTrackedEntry.setTimeEndEvent(next.getTimeStartEvent());
                notTrackedEntry.setTimeStartEvent(newEntry.getTimeEndEvent());
                notTrackedEntry.setCreatedAt
                        (TimeUtility.getCurrentTimeRounded(System.currentTimeMillis()));
                notTrackedEntry.setUpdateAt
                        (TimeUtility.getCurrentTimeRounded(System.currentTimeMillis()));
                TimeEntriesHelper.insertOrUpdate(getActivity(), notTrackedEntry);
                TimeEntriesHelper.insertOrUpdate(getActivity(), newEntry);

                entriesList.get(0).setTimeEndEvent(newEntry.getTimeEndEvent());
                entriesList.get(0).setTimeStartEvent(newEntry.getTimeStartEvent());
                TimeEntriesHelper.insertOrUpdate(getActivity(), entriesList.get(0));
                updateWithUntrackedDBAsyncTask(1);

            }
        }
        // A stored entry lies inside its own range, so it was deleted above with the others. It
        // is saved again even when no neighbour was left to trim or fill.
        if (newEntry.getTime_id() != null) {
            entriesList.get(0).setTimeEndEvent(newEntry.getTimeEndEvent());
            entriesList.get(0).setTimeStartEvent(newEntry.getTimeStartEvent());
            updateWithUntrackedDBAsyncTask(1);
        }
    }



}
