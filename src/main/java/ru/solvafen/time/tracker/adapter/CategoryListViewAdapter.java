/*
 * Binds header categories and their child items into an expandable list in which each row shows an
 * icon, a name and two check boxes set from the model's fast-mode and hidden flags. Every box and
 * row layout, on headers and children alike, gets the one View.OnClickListener passed to the
 * constructor, so that listener can tell clicks apart only through the tags set here. Headers tag
 * their views with the group position; children tag theirs with the child position and attach the
 * Category and Item objects under resource-id keys. The adapter itself writes no model state.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ru.solvafen.time.tracker.Category;
import ru.solvafen.time.tracker.Item;
import ru.solvafen.time.tracker.R;
import ru.solvafen.time.tracker.utils.TimeUtility;

public class CategoryListViewAdapter extends BaseExpandableListAdapter {

	private ArrayList<Item> childList;
	private Context context;

	private List<Item> itemList;
	List<Category> _listDataHeader; // header categories
	// child items keyed by their header category
	HashMap<Category, List<Item>> _listDataChild;

	private List<Category> catList;
	/**
	 * The single handler for every clickable view in both header and child rows.
	 */
	private View.OnClickListener onClickListener;

	/**
	 * With false, the list's child-click callback never fires; child clicks arrive only through
	 * onClickListener on the row and its boxes.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	public CategoryListViewAdapter(Context context,
								   List<Category> listDataHeader,
								   HashMap<Category, List<Item>> listChildData,
								   View.OnClickListener onClickListener) {
		this.context = context;
		this._listDataChild = listChildData;
		this._listDataHeader = listDataHeader;
		this.onClickListener = onClickListener;
	}

	@Override
	public int getGroupCount() {
		return this._listDataHeader.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A header with no list in the map throws NullPointerException; an empty list gives a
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
		// Only a fresh row is inflated; a recycled one has every view reset below.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.row_item_or_category_header, null);
		}
		LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.row_lnr_item_head);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.row_img_item_head);
		TextView textView = (TextView) convertView.findViewById(R.id.row_text_item_name_head);
		CheckBox fastForwardCheckbox = (CheckBox) convertView.findViewById(R.id.row_check_fast_mode_head);
		final CheckBox hideCheckbox = (CheckBox) convertView.findViewById(R.id.row_check_hide_head);

		// A failure prints the stack trace and leaves the previous icon, which on a recycled row
		// belongs to another category.
		try {
			imageView.setImageDrawable(TimeUtility.getTintedDrawable(
					context, headCat.getCategoryIcon(),
					headCat.getCategoryIconColor()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		textView.setText(headCat.getCategoryName());
		// A click toggles a box on screen only; nothing here writes the new state back, so the
		// model flag stays as it was unless the listener changes it, and the next rebind resets
		// the box from the model.
		fastForwardCheckbox.setChecked(headCat.getIsFastModeEnabled());
		hideCheckbox.setChecked(headCat.getIsHidden());
		hideCheckbox.setOnClickListener(onClickListener);
		fastForwardCheckbox.setOnClickListener(onClickListener);
		linearLayout.setOnClickListener(onClickListener);
		// The row and both boxes carry the group position as their plain tag; each box also holds
		// itself under the header layout id.
		linearLayout.setTag(groupPosition);
		fastForwardCheckbox.setTag(groupPosition);
		hideCheckbox.setTag(groupPosition);
		fastForwardCheckbox.setTag(R.layout.row_item_or_category_header, fastForwardCheckbox);
		hideCheckbox.setTag(R.layout.row_item_or_category_header, hideCheckbox);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
							 View convertView, ViewGroup parent) {
		final Item childItem = (Item) getChild(groupPosition, childPosition);
		final Category childCategory = (Category) getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.row_item_or_category_list_child, null);
		}

		View upperDivider = convertView.findViewById(R.id.upper_divider);
		LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.row_lnr_item_child);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.row_img_item_child);
		TextView textView = (TextView) convertView.findViewById(R.id.row_text_item_name_child);
		CheckBox fastForwardCheckbox = (CheckBox) convertView.findViewById(R.id.row_check_fast_mode_child);
		final CheckBox hideCheckbox = (CheckBox) convertView.findViewById(R.id.row_check_hide_child);

		// Only the first child of each group shows the upper divider: children 0, 1, 2 give
		// visible, gone, gone.
		if (childPosition == 0) {
			upperDivider.setVisibility(View.VISIBLE);
		} else {
			upperDivider.setVisibility(View.GONE);
		}
		// A failure leaves the icon a recycled row showed before.
		try {
			imageView.setImageDrawable(TimeUtility.getTintedDrawable(
					context, childItem.getItemIcon(),
					childItem.getItemIconColor()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		textView.setText(childItem.getItemName());
		fastForwardCheckbox.setChecked(childItem.getIsFastModeEnabled());
		hideCheckbox.setChecked(childItem.getIsHidden());
		hideCheckbox.setOnClickListener(onClickListener);
		fastForwardCheckbox.setOnClickListener(onClickListener);
		linearLayout.setOnClickListener(onClickListener);
		// A child box's plain tag is only the child position, which alone does not name the group;
		// the Item rides under lbl_child_item_tag on both boxes and the row, the row also carries
		// the Category, and each box holds itself under its own view id.
		fastForwardCheckbox.setTag(childPosition);
		hideCheckbox.setTag(childPosition);
		linearLayout.setTag(R.string.lbl_child_category_tag, childCategory);
		linearLayout.setTag(R.string.lbl_child_item_tag, childItem);
		fastForwardCheckbox.setTag(R.string.lbl_child_item_tag, childItem);
		fastForwardCheckbox.setTag(R.id.row_check_fast_mode_child, fastForwardCheckbox);
		hideCheckbox.setTag(R.string.lbl_child_item_tag, childItem);
		hideCheckbox.setTag(R.id.row_check_hide_child, hideCheckbox);
		return convertView;
	}

}
