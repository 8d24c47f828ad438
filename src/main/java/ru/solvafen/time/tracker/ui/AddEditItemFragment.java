/*
 * Creates or edits an Item inside a Category. onCreate takes the category and an optional item
 * from the arguments, and builds a fresh item when none is given. onViewCreated binds the views
 * and loads the item's tags into a list, then updateContent copies the item and any picked color
 * or icon into the widgets. The color and icon pickers report back through Parcelable callbacks
 * that store the choice in fields and redraw the form. The done action writes the form into the
 * item and saves it through ItemHelper. The delete action asks for confirmation first and then
 * flags the item and its dependants as permanently deleted.
 */
package ru.solvafen.time.tracker.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import ru.solvafen.time.tracker.DBHelper.ItemHelper;
import ru.solvafen.time.tracker.DBHelper.TagHelper;
import ru.solvafen.time.tracker.DBHelper.TagTimeEntriesHelper;
import ru.solvafen.time.tracker.DBHelper.TimeEntriesHelper;
import ru.solvafen.time.tracker.Item;
import ru.solvafen.time.tracker.R;
import ru.solvafen.time.tracker.Tag;
import ru.solvafen.time.tracker.TagsForTimeEntry;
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

public class AddEditItemFragment extends BaseFragment {
    public static final String KEY_DELETE_CONFIRM_CALLBACK = "ItemDelCallback";
    /**
     * Argument key for an existing item; when it is absent onCreate builds a new item instead.
     */
    public static final String KEY_ITEM = "item";
    public static final String KEY_ITEM_Name = "ItemName";
    /**
     * Stays null unless onViewCreated finds both the category and the item saved; tag-row clicks
     * index into it by position.
     */
    private List<Tag> tagEntries;
    private Category mCategory;
    private Item mItem;
    private EditText mEdtItemName, mEdtItemDetail;
    private ImageView mColor, mIcon;
    private LinearLayout mLnrColor, mLnrIcon;
    private Button mBtnAddTag;
    private RelativeLayout mRelTagContainer;
    private ProgressBar progressBar;
    private CheckBox checkFastMode, checkHideMode;
    /**
     * Mirror the two checkboxes and are written into the item on done; each updateContent call
     * resets them from the item's stored flags.
     */
    private boolean fastMode, hideMode;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    /**
     * Choices from the pickers, null until one is picked; when set they override the item's stored
     * color or icon, both on screen and on save.
     */
    private String colorValue, iconPath;
    private Bundle savedInstanceState;
    private RecyclerView.Adapter adapter;
    private Context context;

    /**
     * Implements Parcelable only so it can ride in the picker dialog's Bundle under "callback"; a
     * picked color string is kept and the swatch redrawn.
     */
    private OnItemSelected onColorItemSelected = new OnItemSelected() {
        @Override
        public void onItemSelected(String value) {
            colorValue = value;
            updateContent();
        }

        // Selection by position is ignored; this picker reports a string value.
        @Override
        public void onItemSelected(int position) {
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
     * Same pattern as the color callback, but stores the chosen icon path.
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
        public void writeToParcel(Parcel dest, int flags) {
        }
    };

    /**
     * Confirmation handler that the delete menu action hands to CustomDialogFragment; only OK does
     * anything.
     */
    private ActionOkCancel actionOkCancel = new ActionOkCancel() {
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        // Marks the item, its tags and their tag-time links as permanently deleted
        @Override
        public void onActionOk(int requestCode) {
            // An unsaved item has a null id and nothing in storage to delete; onPrepareOptionsMenu
            // also hides delete for it.
            if (mItem.get_id() != null) {
                mItem.setIsPermanentDeleted(true);

                TimeEntriesHelper.getTimeEntriesForItemId(getActivity(), mItem.get_id());
                List<Tag> tagList = TagHelper.getTagsForItemId(getActivity(), mItem.get_id());
                for (int k = 0; k < tagList.size(); k++) {
                    Tag tag = tagList.get(k);
                    tag.setIsPermanentDeleted(true);

                    // Each tag's tag-time links are flagged and saved one by one before the tag
                    // itself is saved.
                    List<TagsForTimeEntry> tagTimeEntriesHelperDel = TagTimeEntriesHelper.getTagforTimeEntriesForTagId(getActivity(), tag.get_id());
                    for (int y = 0; y < tagTimeEntriesHelperDel.size(); y++) {
                        TagsForTimeEntry tagEntry = tagTimeEntriesHelperDel.get(y);
                        tagEntry.setIsPermanentDeleted(true);
                        TagTimeEntriesHelper.insertOrUpdate(getActivity(), tagEntry);
                    }
                    TagHelper.insertOrUpdate(context, tag);
                }
                // The item is saved last, after all of its tags; the broadcast then lets receivers
                // of FILTER_NEW_DATA refresh before this screen leaves the back stack.
                ItemHelper.insertOrUpdate(context, mItem);
                context.sendBroadcast(new Intent(EntriesFragment.FILTER_NEW_DATA));
                ((BaseActivity) context).getSupportFragmentManager().popBackStack();
                ((MainActivity)getActivity()).entryReload = true;
                ((MainActivity)getActivity()).updateCategoryList = true;
            }
        }

        @Override
        public void onActionCancel(int requestCode) {
        }

        @Override
        public void onActionNeutral(int requestCode) {
        }
    };
    /**
     * One listener shared by the two checkboxes, both picker rows, the add-tag button and the tag
     * list rows, told apart by view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Copies the checkbox state into the field that done later writes into the item.
                case R.id.check_hide_mode_common: {
                    if (checkHideMode.isChecked()) {
                        hideMode = true;
                    } else {
                        hideMode = false;
                    }
                    break;
                }
                case R.id.check_fast_mode_common: {
                    if (checkFastMode.isChecked()) {
                        fastMode = true;
                    } else {
                        fastMode = false;
                    }
                    break;
                }
                // Opens the color picker with a title and the color callback; the choice comes
                // back through onColorItemSelected.
                case R.id.add_item_lnr_color_container: {
                    Bundle b = new Bundle();
                    b.putString("Title", getString(R.string.title_colors));
                    b.putParcelable("callback", onColorItemSelected);
                    ((BaseActivity) getActivity()).showDialog(new ColorsPickerDialog(), true, "TAG_SELECT_COLOR_DIALOG", "home_tab", b);
                    break;
                }
                // The icon picker is shown under the same dialog tag string as the color picker.
                case R.id.add_item_lnr_selectIcon_container: {
                    Bundle b = new Bundle();
                    b.putString("Title", getString(R.string.title_icons));
                    b.putParcelable("callback", onIconItemSelected);
                    ((BaseActivity) getActivity()).showDialog(new IconPickerDialog(), true, "TAG_SELECT_COLOR_DIALOG", "home_tab", b);
                    break;
                }
                // Opens the tag editor for a new tag, passing the category and the item; the
                // fragment goes on the back stack so Back returns here.
                case R.id.add_item_btn_add_tag: {
                    Bundle b = new Bundle();
                    b.putParcelable("category", mCategory);
                    b.putParcelable("item", mItem);
                    ((BaseActivity) getActivity()).replaceFragment(new AddEditTagFragment(), true, "TAG_ADD_EDIT_TAG", "TAG_ADD_EDIT_ITEM", b);
                    break;
                }
                // Rows of ItemCategoryListAdapter carry their position as an Integer view tag, for
                // example the third row holds 2, so tagEntries.get(2) is passed on as the tag to
                // edit.
                case R.id.row_lnr_item: {
                    Bundle b = new Bundle();
                    b.putParcelable("category", mCategory);
                    b.putParcelable("item", mItem);
                    b.putParcelable("tag", tagEntries.get((Integer) v.getTag()));
                    ((BaseActivity) getActivity()).replaceFragment(new AddEditTagFragment(), true, "TAG_ADD_EDIT_TAG", "TAG_ADD_EDIT_ITEM", b);
                    break;
                }
            }
        }
    };

    /**
     * Reads the arguments before any view exists; onViewCreated and the menu code depend on
     * mCategory and mItem being set here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((MainActivity)getActivity()).showAdvertisment();
        ((MainActivity)getActivity()).updateCategoryList = true;

        if (getArguments() != null && getArguments().containsKey("category")) {
            mCategory = getArguments().getParcelable("category");
        }

        // Without an item argument the "category" argument must be present, because the new item
        // takes its category id from it.
        if (getArguments() != null && getArguments().containsKey(KEY_ITEM)) {
            mItem = getArguments().getParcelable(KEY_ITEM);
        } else {
            // The new item keeps a null id, which the menu, view setup and delete code treat as
            // not yet saved; its order sequence starts at 0.
            mItem = new Item();
            mItem.setCat_id(mCategory.get_id());
            mItem.setCategory(mCategory);
            mItem.setItemOrderSequence(0);
        }
    }

    /**
     * Also turns on the options menu and stores the activity as context, which the delete handler
     * uses later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        GoogleAnalyticsHelper.getAnalyticsInstance(getActivity()).trackScreen(getString(R.string.screen_add_edit_item));
        setHasOptionsMenu(true);
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(false);
        context = getActivity();
        return inflater.inflate(R.layout.fragment_add_edit_item, null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.edit_menu, menu);
    }

    /**
     * Delete is hidden only for an item without an id; saved items keep the menu's default
     * visibility.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (menu != null && mItem != null) {
            if (mItem.get_id() == null) {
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
            case R.id.action_cancel: {
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            }
            case R.id.action_done: {
                // The event is logged with the item's stored name, read before the form text is
                // copied in, so a new item reports its name as null.
                GoogleAnalyticsHelper.getAnalyticsInstance(getActivity()).trackEvent("action", "Item added or edited", mItem.getItemName());
                // A name that is blank after trimming leaves the screen open and shows an error on
                // the field instead of saving.
                if (!TextUtils.isEmpty(mEdtItemName.getText().toString().trim())) {
                    Utility.hideKeayboard(getActivity());
                    // The creation time is set only on the first save; the update time is
                    // refreshed on every save.
                    if (mItem.getItemCreatedAt() == null) {
                        mItem.setItemCreatedAt(System.currentTimeMillis());
                    }
                    mItem.setItemUpdateAt(System.currentTimeMillis());
                    // Defaults are filled in first and picker choices applied after, so a picked
                    // value always wins and a default is kept only when the item had none and
                    // nothing was picked.
                    if (mItem.getItemIcon() == null) {
                        mItem.setItemIcon(Constants.DEFAULT_ICON_PATH);
                    }
                    if (mItem.getItemIconColor() == null) {
                        mItem.setItemIconColor(Constants.DEFAULT_COLOR);
                    }
                    if (iconPath != null) {
                        mItem.setItemIcon(iconPath);
                    }
                    if (colorValue != null) {
                        mItem.setItemIconColor(colorValue);
                    }
                    mItem.setIsFastModeEnabled(fastMode);
                    mItem.setIsHidden(hideMode);
                    mItem.setItemName(mEdtItemName.getText().toString().trim());
                    mItem.setItemDetail(mEdtItemDetail.getText().toString().trim());
                    ItemHelper.insertOrUpdate(getActivity(), mItem);
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    mEdtItemName.setError(getString(R.string.msg_name_field_empty));
                }
                ((MainActivity)getActivity()).updateCategoryList = true;
                break;
            }
            case R.id.action_delete: {
                // The prompt uses the name stored on the item, not unsaved text in the field.
                String msg = "Would you like to delete \"" + mItem.getItemName() + "\"  from the list? ";
                CustomDialogFragment.showDialog(getActivity(), actionOkCancel, msg, getActivity().getSupportFragmentManager(), CustomDialogFragment.DIALOG_TYPE.OK_CANCEL, 0);
                break;
            }
        }
        // Every branch falls through to the superclass result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fast and hide row is hidden, although its checkboxes are still bound and wired
        // below.
        LinearLayout mLinearlblFastHideItem = (LinearLayout) view.findViewById(R.id.linear_fast_hide_item);
        mLinearlblFastHideItem.setVisibility(View.GONE);
        mEdtItemName = (EditText) view.findViewById(R.id.add_item_edt_name);
        mEdtItemDetail = (EditText) view.findViewById(R.id.add_item_edt_detail);
        mLnrColor = (LinearLayout) view.findViewById(R.id.add_item_lnr_color_container);
        mLnrIcon = (LinearLayout) view.findViewById(R.id.add_item_lnr_selectIcon_container);
        mColor = (ImageView) view.findViewById(R.id.add_item_image_color);
        mIcon = (ImageView) view.findViewById(R.id.add_item_image_icon);
        mRelTagContainer = (RelativeLayout) view.findViewById(R.id.add_item_rel_tag_container);
        mBtnAddTag = (Button) view.findViewById(R.id.add_item_btn_add_tag);
        mBtnAddTag.setOnClickListener(onClickListener);
        mLnrColor.setOnClickListener(onClickListener);
        mLnrIcon.setOnClickListener(onClickListener);
        checkHideMode = (CheckBox) view.findViewById(R.id.check_hide_mode_common);
        checkFastMode = (CheckBox) view.findViewById(R.id.check_fast_mode_common);
        checkHideMode.setOnClickListener(onClickListener);
        checkFastMode.setOnClickListener(onClickListener);
        this.savedInstanceState = savedInstanceState;
        recyclerView = (RecyclerView) view.findViewById(R.id.add_item_recycler_view);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        recyclerView.setLayoutManager(layoutManager);
        // The spinner is shown and hidden in the same call, around a tag query that runs on the
        // calling thread.
        progressBar.setVisibility(View.VISIBLE);
        // Tags are loaded only for a saved item in a saved category; a new item gets no add-tag
        // button and, with tagEntries left null, no tag container.
        if (mCategory.get_id() != null && mItem.get_id() != null) {
            mBtnAddTag.setVisibility(View.VISIBLE);
            tagEntries = TagHelper.getTagsForItemId(getActivity(), mItem.get_id());
        } else {
            mBtnAddTag.setVisibility(View.GONE);
        }
        // A non-null list shows the container even when it is empty; the adapter gets the shared
        // listener for row clicks.
        if (tagEntries != null) {
            mRelTagContainer.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(new ItemCategoryListAdapter(getActivity(), tagEntries, onClickListener));
        } else {
            mRelTagContainer.setVisibility(View.GONE);
        }
        progressBar.setVisibility(View.GONE);
        updateContent();
    }

    /**
     * Runs from onViewCreated and from both picker callbacks, so it must redraw the form without
     * losing what the user has typed.
     */
    void updateContent() {
        // Text fields are filled only while they are empty; a redraw after picking a color
        // therefore keeps edited text.
        if (mItem != null && mItem.getItemName() != null && mEdtItemName.getText().toString().equals("")) {
            if (mItem != null && mItem.getItemName() != null) {
                mEdtItemName.setText(mItem.getItemName());
            }
        }
        if (mItem != null && mItem.getItemDetail() != null && mEdtItemDetail.getText().toString().equals("")) {
            mEdtItemDetail.setText(mItem.getItemDetail());
        }
        if (mItem != null && mItem.getItemIconColor() != null) {
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse; the
            // picked colorValue is applied afterwards, so it wins over the stored color.
            mColor.setBackgroundColor(Color.parseColor(mItem.getItemIconColor()));
        }
        if (colorValue != null) {
            mColor.setBackgroundColor(Color.parseColor(colorValue));
        }
        // The checkboxes are reset from the item's stored flags on every call, which also discards
        // unsaved checkbox changes when a picker triggers a redraw.
        if (mItem != null && mItem.getIsFastModeEnabled()) {
            checkFastMode.setChecked(true);
            fastMode = true;
        } else {
            checkFastMode.setChecked(false);
            fastMode = false;
        }
        if (mItem != null && mItem.getIsHidden()) {
            checkHideMode.setChecked(true);
            hideMode = true;
        } else {
            checkHideMode.setChecked(false);
            hideMode = false;
        }
        if (mItem != null && mItem.getItemIcon() != null) {
            // The icon is tinted with the item's stored color, and the picked icon below uses that
            // same stored color rather than colorValue.
            mIcon.setImageDrawable(TimeUtility.getTintedDrawable(getActivity(), mItem.getItemIcon(), mItem.getItemIconColor()));
        }
        if (iconPath != null) {
            mIcon.setImageDrawable(TimeUtility.getTintedDrawable(getActivity(), iconPath, mItem.getItemIconColor()));
        }
        // An item with no name yet, such as a new one, gets focus on the name field and an
        // implicit request to show the soft keyboard.
        if (mItem.getItemName() == null) {
            mEdtItemName.requestFocus();
            if (mEdtItemName.isFocused()) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEdtItemName, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }
}
