/*
 * Lets the user create a tag under a category and item, or rename or delete an existing one.
 * onCreate takes the tag from the KEY_TAG argument, or builds a new one from the "category" and
 * "item" arguments. onViewCreated binds the name field and fills it through updateContent. The
 * done action saves the trimmed name with TagHelper.insertOrUpdate and pops the back stack. The
 * delete action opens an OK/Cancel dialog whose OK callback marks the tag and its time-entry links
 * as permanently deleted. Both paths set MainActivity flags so the host reloads its lists.
 */
package ru.solvafen.time.tracker.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;

import java.util.List;

import ru.solvafen.time.tracker.AppTimeTracker;
import ru.solvafen.time.tracker.Category;
import ru.solvafen.time.tracker.DBHelper.TagHelper;
import ru.solvafen.time.tracker.DBHelper.TagTimeEntriesHelper;
import ru.solvafen.time.tracker.Item;
import ru.solvafen.time.tracker.R;
import ru.solvafen.time.tracker.Tag;
import ru.solvafen.time.tracker.TagsForTimeEntry;
import ru.solvafen.time.tracker.baseclass.BaseActivity;
import ru.solvafen.time.tracker.baseclass.BaseFragment;
import ru.solvafen.time.tracker.components.ActionOkCancel;
import ru.solvafen.time.tracker.components.CustomDialogFragment;
import ru.solvafen.time.tracker.helper.GoogleAnalyticsHelper;
import ru.solvafen.time.tracker.utils.Utility;

public class AddEditTagFragment extends BaseFragment {
    /**
     * Argument key for an existing tag. If it is present the fragment edits that tag; if it is
     * absent a new tag is built.
     */
    public static final String KEY_TAG = "tag";

    private Category mCategory;
    private Item mItem;
    private Tag mTag;
    /**
     * Set in onCreateView. The delete callback uses it for database writes, the broadcast and the
     * back-stack pop, so it needs the view to have been created first.
     */
    private Context context;
    private AutoCompleteTextView mEdtTagName;

    /**
     * Callback for the delete confirmation dialog. Only OK does anything; neutral and cancel leave
     * the tag untouched.
     */
    private ActionOkCancel actionOkCancel = new ActionOkCancel() {

        @Override
        public void onActionOk(int requestCode) {
            // A null id means the tag was never stored, so there is nothing to delete. In that
            // case only the reload flags and the database setup below run, and the fragment stays
            // open.
            if (mTag.get_id() != null) {
                /* Mark the tag and its time-entry links as permanently deleted */
                List<?> mList = TagTimeEntriesHelper.getTagforTimeEntriesForTagId(
                        getActivity(), mTag.get_id());
                // Each link row is kept and written back with its permanent-deleted flag set to
                // true, rather than being removed. The tag itself is handled the same way just
                // after.
                for (int i = 0; i < mList.size(); i++) {
                    TagsForTimeEntry tagsForTimeEntry = (TagsForTimeEntry) mList.get(i);
                    tagsForTimeEntry.setIsPermanentDeleted(true);
                    TagTimeEntriesHelper.insertOrUpdate(context, tagsForTimeEntry);
                }
                mTag.setIsPermanentDeleted(true);
                TagHelper.insertOrUpdate(context, mTag);
                // Receivers of EntriesFragment.FILTER_NEW_DATA are told to refresh, because
                // entries may have lost this tag.
                context.sendBroadcast(new Intent(EntriesFragment.FILTER_NEW_DATA));
                ((BaseActivity) context).getSupportFragmentManager().popBackStack();
            }
            ((MainActivity) getActivity()).entryReload = true;
            ((MainActivity) getActivity()).updateCategoryList = true;
            ((AppTimeTracker) getActivity().getApplicationContext())
                    .setupAPPDatabase(getActivity());
        }

        @Override
        public void onActionNeutral(int requestCode) {

        }

        @Override
        public void onActionCancel(int requestCode) {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainActivity) getActivity()).showAdvertisment();
        ((MainActivity) getActivity()).updateCategoryList = true;
        // In add mode (no KEY_TAG) both "category" and "item" must be supplied, because the else
        // branch below dereferences mCategory and mItem.
        if (getArguments() != null && getArguments().containsKey("category")) {
            mCategory = getArguments().getParcelable("category");
        }
        if (getArguments() != null && getArguments().containsKey("item")) {
            mItem = getArguments().getParcelable("item");
        }
        /*
         get the tag object from the arguments
        */
        if (getArguments() != null && getArguments().containsKey(KEY_TAG)) {
            mTag = getArguments().getParcelable(KEY_TAG);
        } else {
            // create a new tag object in add tag mode
            mTag = new Tag();
            // The new tag has no id. That null id is what onPrepareOptionsMenu and the delete
            // callback treat as "not saved yet".
            mTag.setCat_id(mCategory.get_id());
            mTag.setCategory(mCategory);
            mTag.setItem_id(mItem.get_id());
            mTag.setItem(mItem);
            mTag.setTagOrderSequence(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        GoogleAnalyticsHelper.getAnalyticsInstance(getActivity()).trackScreen(
                getString(R.string.screen_add_edit_tag));
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true);
        ((BaseActivity) getActivity()).getSupportActionBar()
                .setDisplayShowCustomEnabled(false);
        context = getActivity();
        return inflater.inflate(R.layout.fragment_add_edit_tag, null);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.edit_menu, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Delete is hidden for a tag that has not been stored yet, such as a brand-new tag in add
        // mode.
        if (menu != null && mTag != null && mTag.get_id() == null) {
            MenuItem item = menu.findItem(R.id.action_delete);
            if (item != null) {
                item.setVisible(false);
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
                // The event label is the name before this edit is applied, which is null for a new
                // tag.
                GoogleAnalyticsHelper.getAnalyticsInstance(getActivity()).trackEvent("action",
                        "Tag added or edited", mTag.getTagName());
                // A field of only spaces is rejected like an empty one.
                if (!TextUtils.isEmpty(mEdtTagName.getText().toString().trim())) {
                    // The creation time is set only on the first save, while the update time is
                    // refreshed on every save. So an existing tag keeps its original creation
                    // stamp.
                    if (mTag.getTagCreatedAt() == null) {
                        mTag.setTagCreatedAt(System.currentTimeMillis());
                    }
                    mTag.setTagUpdateAt(System.currentTimeMillis());
                    mTag.setTagName(mEdtTagName.getText().toString().trim());
                    TagHelper.insertOrUpdate(getActivity(), mTag);
                    Fragment frag = getActivity().getSupportFragmentManager().findFragmentByTag(
                            "home_tab");
                    frag.getChildFragmentManager();
                    getActivity().getSupportFragmentManager().popBackStack();
                    Utility.hideKeayboard(getActivity());
                } else {
                    // With an empty name, nothing is saved and the fragment stays open with an
                    // error on the field.
                    mEdtTagName.setError(getString(R.string.msg_name_field_empty));
                }
                ((MainActivity) getActivity()).updateCategoryList = true;

                break;

            case R.id.action_delete:
                // The prompt quotes the stored name, not any unsaved text in the field. Request
                // code 0 is handed back to actionOkCancel.
                String msg = "Would you like to delete \"" + mTag.getTagName()
                        + "\" from the list?";
                CustomDialogFragment.showDialog(getActivity(), actionOkCancel,
                        msg, getActivity().getSupportFragmentManager(),
                        CustomDialogFragment.DIALOG_TYPE.OK_CANCEL, 0);
                break;
        }
        // Every branch falls through to the superclass, so the return value does not report
        // whether the item was handled here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEdtTagName = (AutoCompleteTextView) view.findViewById(R.id.add_tag_edt_name);
        mEdtTagName.setInputType(InputType.TYPE_CLASS_TEXT);
        updateContent();
    }

    /**
     * Fills the field from the tag. When the tag has no name (add mode), it focuses the field and
     * asks for the soft keyboard instead.
     */
    void updateContent() {
        if (mTag != null) {
            if (mTag.getTagName() != null) {
                mEdtTagName.setText(mTag.getTagName());
            }
        }
        if (mTag.getTagName() == null) {
            mEdtTagName.requestFocus();
            // showSoftInput is only attempted once focus has actually landed on the field.
            // SHOW_IMPLICIT lets the system decline to show the keyboard.
            if (mEdtTagName.isFocused()) {
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEdtTagName, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

}
