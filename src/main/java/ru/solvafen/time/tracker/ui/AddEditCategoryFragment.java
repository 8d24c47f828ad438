/*
 * Lets the user create a category or edit a stored one, along with the items that belong to it.
 * onCreate takes the category from the arguments or builds a blank one. onViewCreated binds the
 * views and, for a stored category, loads its items into a list, and updateContent redraws the
 * name, color, icon and mode boxes from the category plus the latest picks. Color and icon picks
 * come back through parcelable callbacks handed to picker dialogs, and Done copies the picks and
 * the mode fields into the category before saving it. Delete opens a three-button dialog: Ok flags
 * the category tree as permanently deleted, and the neutral choice moves its time entries to the
 * untracked category and deletes the tree.
 */
package ru.solvafen.time.tracker.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.List;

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
import ru.solvafen.time.tracker.adapter.ItemCategoryListAdapter;
import ru.solvafen.time.tracker.appInterface.OnItemSelected;
import ru.solvafen.time.tracker.baseclass.BaseActivity;
import ru.solvafen.time.tracker.baseclass.BaseFragment;
import ru.solvafen.time.tracker.components.ActionOkCancel;
import ru.solvafen.time.tracker.components.CustomDialogFragment;
import ru.solvafen.time.tracker.components.DividerItemDecoration;
import ru.solvafen.time.tracker.helper.GoogleAnalyticsHelper;
import ru.solvafen.time.tracker.utils.Constants;
import ru.solvafen.time.tracker.utils.TimeUtility;
import ru.solvafen.time.tracker.utils.Utility;

/**
 * Fragment for adding a new category or editing an existing one together with its items.
 */
public class AddEditCategoryFragment extends BaseFragment {
    /**
     * Argument key under which the category to edit arrives; the same key hands the category on to
     * the item editor.
     */
    public static final String KEY_CATEGORY = "category";
    private Category mCategory;
    private Button mBtnAddItem;
    private EditText mEdtCategoryName;
    /**
     * Latest picks from the color and icon dialogs; they stay null until the user picks and reach
     * mCategory only when Done is pressed.
     */
    private String iconPath, colorValue;
    /**
     * Working values of the two mode check boxes, seeded from the category in onCreate and written
     * back to it on Done.
     */
    private boolean hideMode, fastMode;
    private CheckBox checkFastMode, checkHideMode;
    private LinearLayout mLinear, mLnrColor, mLnrIcon;
    private ImageView mColor;
    private ImageView mIcon;
    private RelativeLayout mRelItemContainer;
    private Context context;
    /**
     * Items of a stored category; it stays null for a new category, which hides the item list.
     */
    private List<Item> itemEntries;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private LinearLayoutManager layoutManager;
    private RecyclerView.Adapter adapter;
    private Handler mHandler;
    private Bundle savedInstanceState;
    private View view1;


    /**
     * Handed to the color picker as a Parcelable inside a Bundle, so it implements the Parcelable
     * methods, but writeToParcel stores no state. A string pick is kept in colorValue and the
     * screen is redrawn; position picks are ignored.
     */
    private OnItemSelected onColorItemSelected = new OnItemSelected() {

        @Override
        public void onItemSelected(String value) {
            colorValue = value;
            updateContent();
        }

        @Override
        public void onItemSelected(int position) {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {

        }
    };

    /**
     * Same pattern as the color callback, but a string pick becomes iconPath.
     */
    private OnItemSelected onIconItemSelected = new OnItemSelected() {

        @Override
        public void onItemSelected(String value) {
            iconPath = value;
            updateContent();
        }

        @Override
        public void onItemSelected(int position) {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {

        }
    };

    /**
     * Handles the delete dialog's buttons; both Ok and neutral do nothing for a category without
     * an id, and for such a category the menu hides delete anyway.
     */
    private ActionOkCancel actionOkCancel = new ActionOkCancel() {
        @Override
        public void onActionOk(int actionTag) {
            // Ok keeps the rows and only flags them: each item, each of its tags, and each link
            // between those tags and time entries is marked permanently deleted and saved, and the
            // category is saved last.
            if (mCategory.get_id() != null) {
                mCategory.setIsPermanentDeleted(true);
                List<TimeEntries> mList = TimeEntriesHelper.getTimeEntriesForCategoryId(getActivity(),
                        mCategory.get_id());
                for (int i = 0; i < mList.size(); i++) {
                }

                List<Item> itemList = ItemHelper.getItemsForCategoryId(getActivity(),
                        mCategory.get_id());
                for (int i = 0; i < itemList.size(); i++) {
                    Item delItem = itemList.get(i);
                    delItem.setIsPermanentDeleted(true);
                    List<Tag> tagList = TagHelper.getTagsForItemId(getActivity(),
                            delItem.get_id());
                    for (int k = 0; k < tagList.size(); k++) {
                        Tag tag = tagList.get(k);
                        tag.setIsPermanentDeleted(true);
                        // A tag's links to time entries are flagged and saved before the tag
                        // itself is saved.
                        List<TagsForTimeEntry> tagTimeEntriesHelperDel = TagTimeEntriesHelper.
                                getTagforTimeEntriesForTagId(getActivity(), tag.get_id());
                        for (int y = 0; y < tagTimeEntriesHelperDel.size(); y++) {
                            TagsForTimeEntry tagEntry = tagTimeEntriesHelperDel.get(y);
                            tagEntry.setIsPermanentDeleted(true);
                            TagTimeEntriesHelper.insertOrUpdate(getActivity(), tagEntry);
                        }
                        TagHelper.insertOrUpdate(context, tag);
                    }
                    ItemHelper.insertOrUpdate(context, delItem);
                }

                // After the category is saved, the broadcast and the entryReload flag make the
                // entry screens reload, and popping the back stack closes this editor.
                CategoryHelper.insertOrUpdate(context, mCategory);
                context.sendBroadcast(new Intent(EntriesFragment.FILTER_NEW_DATA));
                ((BaseActivity) context).getSupportFragmentManager().popBackStack();
                ((MainActivity) getActivity()).entryReload = true;
            }
        }

        @Override
        public void onActionCancel(int tag) {

        }

        @Override
        public void onActionNeutral(int actionTag) {
            // Neutral removes rows instead of flagging them. First, every time entry in this
            // category is moved to the untracked category, with its item, meta tag, details and
            // tag links cleared, so the entries survive the category's deletion.
            if (mCategory.get_id() != null) {
                List<TimeEntries> mList = TimeEntriesHelper.getTimeEntriesForCategoryId(getActivity(),
                        mCategory.get_id());
                for (int i = 0; i < mList.size(); i++) {

                    TimeEntries entry = mList.get(i);
                    // The untracked category is looked up again on each pass of the loop, with the
                    // localized untracked label passed to the helper.
                    Category category = CategoryHelper.getUntrackedCategory(getActivity(),
                            getString(R.string.lbl_untracked_time));
                    entry.setCategory(category);
                    entry.setCat_id(category.get_id());
                    entry.setItem(null);
                    entry.setMeta_Tag(null);
                    entry.setTimeDetails(null);
                    entry.resetTagsForTimeEntryList();
                    TimeEntriesHelper.insertOrUpdate(context, entry);
                }

                // Deletion then runs from children to parents: for each item, its tags' time-entry
                // links go first, then the tags, then the item.
                List<Item> itemList = ItemHelper.getItemsForCategoryId(getActivity(),
                        mCategory.get_id());
                for (int i = 0; i < itemList.size(); i++) {
                    Item delItem = itemList.get(i);
                    List<Tag> tagList = TagHelper.getTagsForItemId(getActivity(),
                            delItem.get_id());
                    for (int k = 0; k < tagList.size(); k++) {
                        Tag tag = tagList.get(k);
                        TagTimeEntriesHelper.deleteTagEntryWithTagId(getActivity(), tag.get_id());
                        TagHelper.deleteTagWithId(context, tag.get_id());
                    }
                    ItemHelper.deleteItemWithId(context, delItem.get_id());
                }

                // The category row is deleted last, and the activity is told to reload both the
                // entries and the category list.
                CategoryHelper.deleteCategoryWithId(context, mCategory.get_id());
                context.sendBroadcast(new Intent(EntriesFragment.FILTER_NEW_DATA));
                ((BaseActivity) context).getSupportFragmentManager().popBackStack();
                ((MainActivity) getActivity()).entryReload = true;
                ((MainActivity) getActivity()).updateCategoryList = true;
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {

        }
    };

    /**
     * One listener serves the form's own views and the item rows that the adapter builds; row
     * views carry their item's list position as their tag.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Both mode boxes only mirror their checked state into the fields; nothing is
                // saved until Done.
                case R.id.check_hide_mode_common:
                    if (checkHideMode.isChecked()) {
                        hideMode = true;
                    } else {
                        hideMode = false;
                    }
                    break;
                case R.id.check_fast_mode_common:
                    if (checkFastMode.isChecked()) {
                        fastMode = true;
                    } else {
                        fastMode = false;
                    }
                    break;
                // The picker receives its title and the callback under the keys "Title" and
                // "callback".
                case R.id.add_cat_lnr_color_container:
                    Bundle b = new Bundle();
                    b.putString("Title", getString(R.string.title_colors));
                    b.putParcelable("callback", onColorItemSelected);
                    ((BaseActivity) getActivity()).showDialog(new ColorsPickerDialog(), true,
                            "TAG_SELECT_COLOR_DIALOG", "home_tab", b);
                    break;
                // The icon dialog is shown under the same tag string as the color dialog.
                case R.id.add_cat_lnr_selectIcon_container:
                    Bundle b1 = new Bundle();
                    b1.putString("Title", getString(R.string.title_icons));
                    b1.putParcelable("callback", onIconItemSelected);
                    ((BaseActivity) getActivity()).showDialog(new IconPickerDialog(), true,
                            "TAG_SELECT_COLOR_DIALOG", "home_tab", b1);
                    break;
                // The item editor gets only the category; this button is visible only for a
                // category that has an id.
                case R.id.add_cat_btn_add_item:
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(KEY_CATEGORY, mCategory);
                    ((BaseActivity) getActivity()).replaceFragment(new AddEditItemFragment(),
                            true, "TAG_ADD_EDIT_ITEM", "add_edit_category", bundle);
                    break;
                // A row click opens the item editor with the category and the item at the row's
                // position.
                case R.id.row_lnr_item:
                    Bundle bundle1 = new Bundle();
                    bundle1.putParcelable(KEY_CATEGORY, mCategory);
                    bundle1.putParcelable("item", itemEntries.get((int) v.getTag()));
                    ((BaseActivity) getActivity()).replaceFragment(new AddEditItemFragment(),
                            true, "TAG_ADD_EDIT_ITEM", "add_edit_category", bundle1);
                    break;
                // The row's check box is stored as a second tag, keyed by the row layout id. Its
                // state is copied into the item, and the item is saved at once rather than waiting
                // for Done.
                case R.id.row_check_fast_mode:
                    itemEntries.get((int) v.getTag())
                            .setIsFastModeEnabled(((CheckBox)
                                    v.getTag(R.layout.row_item_or_category)).isChecked());
                    ItemHelper.insertOrUpdate(getActivity(), itemEntries.get((int) v.getTag()));
                    break;
                // Same as the fast-mode row box, but for the item's hidden flag.
                case R.id.row_check_hide:
                    itemEntries.get((int) v.getTag())
                            .setIsHidden(((CheckBox) v.getTag(R.layout.row_item_or_category)).isChecked());
                    ItemHelper.insertOrUpdate(getActivity(), itemEntries.get((int) v.getTag()));
                    break;

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainActivity) getActivity()).updateCategoryList = true;
        // A category in the arguments means edit mode. Otherwise a blank category with order
        // sequence 0 is edited, and it has no id until it is first saved.
        if (getArguments() != null &&
                getArguments().containsKey(KEY_CATEGORY)) {

            mCategory = getArguments().getParcelable(KEY_CATEGORY);
        } else {
            mCategory = new Category();
            mCategory.setCategoryOrderSequence(0);
        }
        // The mode boxes start from the stored category and then keep the user's choice.
        fastMode = mCategory.getIsFastModeEnabled();
        hideMode = mCategory.getIsHidden();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        ((MainActivity) getActivity()).showAdvertisment();
        GoogleAnalyticsHelper.getAnalyticsInstance(getActivity()).trackScreen(getString(R.string.screen_add_edit_category));
        // Needed so that onCreateOptionsMenu and onPrepareOptionsMenu are called for this
        // fragment.
        setHasOptionsMenu(true);
        ((MainActivity) getActivity()).updateCategoryList = true;
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(false);
        // Kept for the dialog callbacks, which use it to save rows, send the reload broadcast and
        // pop the back stack.
        context = getActivity();
        mHandler = new Handler();

        return inflater.inflate(R.layout.fragment_add_edit_category, null);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.edit_menu, menu);

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        if (menu != null && mCategory != null) {
            // A category with no id has never been saved, so there is nothing to delete and the
            // delete action is hidden.
            if (mCategory.get_id() == null) {
                MenuItem item = menu.findItem(R.id.action_delete);
                if (item != null) {
                    item.setVisible(false);
                }
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_cancel:
                getActivity().getSupportFragmentManager().popBackStack();
                break;

            case R.id.action_done:
                // The event label is the category's name from before this edit, since the new name
                // is copied in only below.
                GoogleAnalyticsHelper.getAnalyticsInstance(getActivity()).trackEvent("action",
                        "Category added or edited", mCategory.getCategoryName());
                // Saving requires a name that is not blank; a name of only spaces shows an error
                // on the field and leaves the screen open.
                if (!TextUtils.isEmpty(mEdtCategoryName.getText().toString().trim())) {
                    // The creation time is set only on the first save, so later edits keep the
                    // original value.
                    if (mCategory.getCategoryCreatedAt() == null) {
                        mCategory.setCategoryCreatedAt(System.currentTimeMillis());
                    }
                    // Defaults fill a missing icon or color, then any dialog pick overrides them.
                    // For example, a new category with only a color picked is saved with the
                    // default icon and the picked color.
                    if (mCategory.getCategoryIcon() == null) {
                        mCategory.setCategoryIcon(Constants.DEFAULT_ICON_PATH);
                    }

                    if (mCategory.getCategoryIconColor() == null) {
                        mCategory.setCategoryIconColor(Constants.DEFAULT_COLOR);
                    }

                    if (colorValue != null) {
                        mCategory.setCategoryIconColor(colorValue);
                    }
                    if (iconPath != null) {
                        mCategory.setCategoryIcon(iconPath);
                    }

                    mCategory.setIsFastModeEnabled(fastMode);
                    mCategory.setIsHidden(hideMode);
                    mCategory.setCategoryUpdateAt(System.currentTimeMillis());
                    // The name is stored trimmed, as the empty check above reads it.
                    mCategory.setCategoryName(mEdtCategoryName.getText().toString().trim());
                    CategoryHelper.insertOrUpdate(getActivity(), mCategory);

                    // The editor closes and the keyboard is hidden only after a successful save.
                    getActivity().getSupportFragmentManager().popBackStack();
                    Utility.hideKeayboard(getActivity());
                } else {
                    mEdtCategoryName.setError(getString(R.string.msg_name_field_empty));
                }
                ((MainActivity) getActivity()).updateCategoryList = true;
                break;

            case R.id.action_delete:
                String mesg = "If you like to replace \"" + mCategory.getCategoryName() + "\" " +
                        "with \"NOT TRACKED\" for all the entries then press \"Dismiss\" or " +
                        "delete \"" + mCategory.getCategoryName() +
                        "\" from the list then press \"Ok\"?";
                // The three-button dialog reports its choice to actionOkCancel, whose Ok and
                // neutral handlers match the two choices the message describes.
                CustomDialogFragment.showDialog(getActivity(), actionOkCancel, mesg,
                        getActivity().getSupportFragmentManager(), CustomDialogFragment.DIALOG_TYPE.THREE_BUTTON, 0);
                break;
        }

        // The superclass result is returned even for the items handled above.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view1 = view;
        mLinear = (LinearLayout) view.findViewById(R.id.linear_fast_hide_cat);

        mEdtCategoryName = (EditText) view.findViewById(R.id.add_cat_edt_name);
        mLnrColor = (LinearLayout) view.findViewById(R.id.add_cat_lnr_color_container);
        mLnrIcon = (LinearLayout) view.findViewById(R.id.add_cat_lnr_selectIcon_container);
        mColor = (ImageView) view.findViewById(R.id.add_cat_image_color);
        mIcon = (ImageView) view.findViewById(R.id.add_cat_image_icon);
        mRelItemContainer = (RelativeLayout) view.findViewById(R.id.add_cat_rel_item_container);
        mBtnAddItem = (Button) view.findViewById(R.id.add_cat_btn_add_item);
        checkHideMode = (CheckBox) view.findViewById(R.id.check_hide_mode_common);
        checkFastMode = (CheckBox) view.findViewById(R.id.check_fast_mode_common);

        // The check boxes, the add button and the color and icon containers all share one
        // listener, which tells them apart by view id.
        checkHideMode.setOnClickListener(onClickListener);
        checkFastMode.setOnClickListener(onClickListener);
        mBtnAddItem.setOnClickListener(onClickListener);
        mLnrColor.setOnClickListener(onClickListener);
        mLnrIcon.setOnClickListener(onClickListener);


        this.savedInstanceState = savedInstanceState;

        recyclerView = (RecyclerView) view.findViewById(R.id.add_cat_recycler_view);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        layoutManager = new LinearLayoutManager(getActivity());

        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(layoutManager);


        // The progress bar is shown and hidden within this same call, around a load that runs
        // synchronously.
        progressBar.setVisibility(View.VISIBLE);
        // Only a saved category can own items, so both the add-item button and the item query
        // depend on the id.
        if (mCategory.get_id() != null) {
            mBtnAddItem.setVisibility(View.VISIBLE);
            itemEntries = ItemHelper.getItemsForCategoryId(getActivity(), mCategory.get_id());
        } else {
            mBtnAddItem.setVisibility(View.GONE);
        }

        // A stored category shows the list container even when it has no items, while
        // linear_fast_hide_cat needs at least one item.
        if (itemEntries != null) {
            mRelItemContainer.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(new ItemCategoryListAdapter(getActivity(), itemEntries, onClickListener));
        } else {
            mRelItemContainer.setVisibility(View.GONE);
        }
        if (itemEntries != null && itemEntries.size() != 0) {
            mLinear.setVisibility(View.VISIBLE);
        } else {
            mLinear.setVisibility(View.GONE);
        }
        progressBar.setVisibility(View.GONE);
        // Runs after the views are bound, because updateContent writes to them.
        updateContent();
    }

    /**
     * Refreshes the name, color, icon and mode check boxes from the category and the current picks.
     */
    void updateContent() {

        // The stored name is copied in only while the field is empty, so redrawing after a pick
        // does not overwrite what the user typed.
        if (mEdtCategoryName.getText().toString().equals("")
                && mCategory != null && mCategory.getCategoryName() != null) {
            mEdtCategoryName.setText(mCategory.getCategoryName());
        }
        // The stored color and icon are drawn first, and the later blocks draw any pending picks
        // over them; Color.parseColor throws IllegalArgumentException for a string it cannot
        // parse.
        if (mCategory != null && mCategory.getCategoryIconColor() != null) {
            mColor.setBackgroundColor(Color.parseColor(mCategory.getCategoryIconColor()));
        }

        if (mCategory != null && mCategory.getCategoryIcon() != null) {
            mIcon.setImageDrawable(TimeUtility.getTintedDrawable(getActivity(), mCategory.getCategoryIcon(),
                    mCategory.getCategoryIconColor()));
        }

        // Check boxes follow the mode fields, so a pick keeps what the user ticked.
        if (fastMode) {
            checkFastMode.setChecked(true);
            fastMode = true;
        } else {
            checkFastMode.setChecked(false);
            fastMode = false;
        }

        if (hideMode) {
            checkHideMode.setChecked(true);
            hideMode = true;
        } else {
            checkHideMode.setChecked(false);
            hideMode = false;
        }

        // A picked color replaces only the swatch here; the stored icon drawn above keeps its
        // stored tint unless an icon is also picked.
        if (colorValue != null) {
            mColor.setBackgroundColor(Color.parseColor(colorValue));
        }

        if (iconPath != null) {
            // The icon is tinted with the color that will be saved.
            mIcon.setImageDrawable(TimeUtility.getTintedDrawable(getActivity(), iconPath,
                    colorValue != null ? colorValue : mCategory.getCategoryIconColor()));
        }
        // A category with no name yet gets focus on the name field, and the soft keyboard is
        // requested only if the focus was actually taken.
        if (mCategory.getCategoryName() == null) {
            mEdtCategoryName.requestFocus();
            if (mEdtCategoryName.isFocused()) {

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEdtCategoryName, InputMethodManager.SHOW_IMPLICIT);

            }
        }
    }
}
