/*
 * Shows header categories and, under each, the items mapped to that category, each row carrying a
 * check box that marks it for analysis. Selection lives on the models: a Category's
 * getAnalyiseSelected and an Item's getIsAnalyiseSelect set the boxes when a row is bound, and a
 * click on the box or anywhere on the row flips that flag. Each click first tells the
 * ICallAnalysisList callback whether a category or an item was touched, then flips the flag and
 * sets the box to match. Child lookups go from the header list through the map, so every header
 * must be a key of the map.
 */
package ru.solvafen.time.tracker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import ru.solvafen.time.tracker.Category;
import ru.solvafen.time.tracker.Item;
import ru.solvafen.time.tracker.R;
import ru.solvafen.time.tracker.appInterface.ICallAnalysisList;
import ru.solvafen.time.tracker.utils.TimeUtility;

/**
 * This adapter lists categories and items in an expandable list view with
 * checkboxes for selection.
 */

public class AnalyseListSelectAdapter extends BaseExpandableListAdapter {
    /**
     * Called on every click before the flag flips; every handler calls it without a null check, so
     * it must be non-null.
     */
    private ICallAnalysisList iCallAnalysisList;
    private Context context;
    List<Category> _listDataHeader;
    /**
     * Looked up with the Category objects from _listDataHeader, so the map needs an entry under a
     * key equal to each of them.
     */
    HashMap<Category, List<Item>> _listDataChild;
    /**
     * Holds the kind of the most recent click and is overwritten by every click handler.
     */
    private int typeSelected;

    public AnalyseListSelectAdapter(Context context,
                                    List<Category> listDataHeader,
                                    HashMap<Category, List<Item>> listChildData,
                                    ICallAnalysisList iCallAnalysisList) {
        this.context = context;
        this._listDataChild = listChildData;
        this._listDataHeader = listDataHeader;
        this.iCallAnalysisList = iCallAnalysisList;
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A header with no list in the map throws NullPointerException here; an empty list gives a
        // group with no children.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        return this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosititon);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, in line with hasStableIds returning false: an id means nothing
        // once the lists change.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        final Category headCat = (Category) getGroup(groupPosition);
        // Only a fresh row is inflated; a recycled one is rebound in full below, so every view
        // state has to be set on each call.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_selected_header, null);
        }
        LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.row_lnr_item_head);
        final ImageView imageView = (ImageView) convertView.findViewById(R.id.row_img_item_head);
        TextView textView = (TextView) convertView.findViewById(R.id.row_text_item_name_head);
        final CheckBox selectedCheckbox = (CheckBox) convertView.findViewById(R.id.row_check_select_head);
        // Set from the model on every bind, so a recycled row never keeps the previous category's
        // tick.
        if (headCat.getAnalyiseSelected()) {
            selectedCheckbox.setChecked(true);
        } else {
            selectedCheckbox.setChecked(false);
        }

        // On failure the stack trace is printed and the image view keeps what it had, which on a
        // recycled row is the last category's icon.
        try {
            imageView.setImageDrawable(TimeUtility.getTintedDrawable(context, headCat.getCategoryIcon(), headCat.getCategoryIconColor()));

        } catch (Exception e) {
            e.printStackTrace();
        }
        textView.setText(headCat.getCategoryName());
        // A CheckBox toggles itself before its click listener runs, so setting it from the inverse
        // of the old flag leaves box and flag agreeing. The callback runs before the flip, so any
        // state it reads from the model is still the old one.
        selectedCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type 1 for category
                typeSelected = 1;
                iCallAnalysisList.categorySelected();
                if (!headCat.getAnalyiseSelected()) {
                    selectedCheckbox.setChecked(true);
                    headCat.setAnalyiseSelected(true);
                } else {
                    selectedCheckbox.setChecked(false);
                    headCat.setAnalyiseSelected(false);
                }

            }
        });
        // Tapping the row acts like tapping the box; here the box has not toggled itself, so the
        // explicit setChecked is what updates it.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type 1 for category
                typeSelected = 1;
                iCallAnalysisList.categorySelected();
                if (!headCat.getAnalyiseSelected()) {
                    selectedCheckbox.setChecked(true);
                    headCat.setAnalyiseSelected(true);
                } else {
                    selectedCheckbox.setChecked(false);
                    headCat.setAnalyiseSelected(false);
                }

            }
        });
        // The box carries its group position as the plain tag and itself under the header layout
        // id.
        selectedCheckbox.setTag(groupPosition);
        selectedCheckbox.setTag(R.layout.row_selected_header, selectedCheckbox);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        // The handlers below capture these objects, so the new listeners on a recycled row act on
        // the item bound now, not the one it showed before.
        final Item childItem = (Item) getChild(groupPosition, childPosition);
        final Category childCategory = (Category) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_selected_list_child, null);
        }

        View upperDivider = convertView.findViewById(R.id.upper_divider);
        LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.row_lnr_item_child);
        final ImageView imageView = (ImageView) convertView.findViewById(R.id.row_img_item_child);
        TextView textView = (TextView) convertView.findViewById(R.id.row_text_item_name_child);
        final CheckBox selectedCheckbox = (CheckBox) convertView.findViewById(R.id.row_check_select_child);

        if (childItem.getIsAnalyiseSelect()) {
            selectedCheckbox.setChecked(true);
        } else {
            selectedCheckbox.setChecked(false);
        }

        // Only the first child of a group shows the upper divider: with three children, row 0
        // shows it and rows 1 and 2 hide it.
        if (childPosition == 0) {
            upperDivider.setVisibility(View.VISIBLE);
        } else {
            upperDivider.setVisibility(View.GONE);
        }
        try {
            imageView.setImageDrawable(TimeUtility.getTintedDrawable(context, childItem.getItemIcon(), childItem.getItemIconColor()));

        } catch (Exception e) {
            e.printStackTrace();
        }

        textView.setText(childItem.getItemName());

        // Same toggle as the header box, but reports itemSelected and flips the Item's flag.
        selectedCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type 2 for item
                typeSelected = 2;
                iCallAnalysisList.itemSelected();
                if (!childItem.getIsAnalyiseSelect()) {
                    selectedCheckbox.setChecked(true);
                    childItem.setIsAnalyiseSelect(true);
                } else {
                    selectedCheckbox.setChecked(false);
                    childItem.setIsAnalyiseSelect(false);
                }

            }
        });

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type 2 for item
                typeSelected = 2;
                iCallAnalysisList.itemSelected();
                if (!childItem.getIsAnalyiseSelect()) {
                    selectedCheckbox.setChecked(true);
                    childItem.setIsAnalyiseSelect(true);
                } else {
                    selectedCheckbox.setChecked(false);
                    childItem.setIsAnalyiseSelect(false);
                }

            }
        });

        // The box carries its child position and itself; the row layout carries the Category and
        // the Item under string resource ids used as keys.
        selectedCheckbox.setTag(childPosition);
        linearLayout.setTag(R.string.lbl_child_category_tag, childCategory);
        linearLayout.setTag(R.string.lbl_child_item_tag, childItem);

        selectedCheckbox.setTag(R.layout.row_selected_list_child, selectedCheckbox);

        return convertView;
    }

    /**
     * Returning false means the list's own child-click callback does not fire; children react only
     * through the listeners set in getChildView.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

}
