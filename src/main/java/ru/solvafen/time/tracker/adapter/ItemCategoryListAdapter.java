/*
 * Lists Category, Item and Tag entries in a RecyclerView, one row per entry, using one row layout
 * with an icon, a name, a fast-mode box and a hide box. Category and Item rows show their model's
 * flags in the two boxes; Tag rows hide the icon and both boxes and show only the name. One
 * View.OnClickListener from the constructor handles clicks on every box and on each row's layout,
 * telling them apart by the positions and views stored as tags during binding.
 */
package ru.solvafen.time.tracker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import ru.solvafen.time.tracker.Category;
import ru.solvafen.time.tracker.Item;
import ru.solvafen.time.tracker.R;
import ru.solvafen.time.tracker.Tag;
import ru.solvafen.time.tracker.utils.TimeUtility;

/**
 * This adapter is used to show a list of categories, items or tags.
 */

public class ItemCategoryListAdapter extends RecyclerView.Adapter<ItemCategoryListAdapter.ViewHolder> {
    /**
     * Read directly by every bind and by getItemCount, so any change to it has to be followed by a
     * notify call on the adapter before the RecyclerView shows it.
     */
    private List<?> list;

    private Context context;

    private View.OnClickListener onClickListener;

    /**
     * entries is stored as given, not copied.
     */
    public ItemCategoryListAdapter(Context context, List<?> entries, View.OnClickListener onClickListener) {
        this.context = context;
        list = entries;
        this.onClickListener = onClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false keeps the row's XML layout params without
        // adding it to the parent here; RecyclerView attaches the row itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_item_or_category, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {

        // Category and Item rows bind the same way. Model flags drive the boxes, and the shared
        // listener gets each box's position plus the box itself under the row layout id.
        // A recycled row may have shown a tag, which hides the icon and both boxes.
        viewHolder.getFastForwardCheckbox().setVisibility(View.VISIBLE);
        viewHolder.getHideCheckbox().setVisibility(View.VISIBLE);
        viewHolder.getImageView().setVisibility(View.VISIBLE);
        // An entry of any other type gets only the visibility reset above and the row tag and
        // listener below.
        if (list.get(i) instanceof Category) {

            // A failure prints the stack trace and leaves the icon a recycled row showed before.
            try {
                viewHolder.getImageView().setImageDrawable(TimeUtility.getTintedDrawable(
                        context, ((Category) list.get(i)).getCategoryIcon(),
                        ((Category) list.get(i)).getCategoryIconColor()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            viewHolder.getTextView().setText(((Category) list.get(i)).getCategoryName());
            // A click toggles the box on screen only; the adapter writes nothing back to the
            // model, so the next bind resets the box from the model unless the listener changes
            // it.
            viewHolder.getFastForwardCheckbox().setChecked(((Category) list.get(i)).getIsFastModeEnabled());
            viewHolder.getHideCheckbox().setChecked(((Category) list.get(i)).getIsHidden());
            viewHolder.getHideCheckbox().setOnClickListener(onClickListener);
            viewHolder.getFastForwardCheckbox().setOnClickListener(onClickListener);
            viewHolder.getFastForwardCheckbox().setTag(i);
            viewHolder.getHideCheckbox().setTag(i);
            viewHolder.getFastForwardCheckbox().setTag(R.layout.row_item_or_category, viewHolder.getFastForwardCheckbox());
            viewHolder.getHideCheckbox().setTag(R.layout.row_item_or_category, viewHolder.getHideCheckbox());
        } else if (list.get(i) instanceof Item) {
            try {
                viewHolder.getImageView().setImageDrawable(TimeUtility.getTintedDrawable(
                        context, ((Item) list.get(i)).getItemIcon(),
                        ((Item) list.get(i)).getItemIconColor()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            viewHolder.getTextView().setText(((Item) list.get(i)).getItemName());
            viewHolder.getFastForwardCheckbox().setChecked(((Item) list.get(i)).getIsFastModeEnabled());
            viewHolder.getHideCheckbox().setChecked(((Item) list.get(i)).getIsHidden());
            viewHolder.getHideCheckbox().setOnClickListener(onClickListener);
            viewHolder.getFastForwardCheckbox().setOnClickListener(onClickListener);
            viewHolder.getFastForwardCheckbox().setTag(i);
            viewHolder.getHideCheckbox().setTag(i);
            viewHolder.getFastForwardCheckbox().setTag(R.layout.row_item_or_category, viewHolder.getFastForwardCheckbox());
            viewHolder.getHideCheckbox().setTag(R.layout.row_item_or_category, viewHolder.getHideCheckbox());
        } else if (list.get(i) instanceof Tag) {
            // The hidden boxes keep whatever checked state, listener and tags their last Category
            // or Item binding set; while GONE they take no clicks.
            try {
                viewHolder.getFastForwardCheckbox().setVisibility(View.GONE);
                viewHolder.getHideCheckbox().setVisibility(View.GONE);
                viewHolder.getImageView().setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            viewHolder.getTextView().setText(((Tag) list.get(i)).getTagName());
        }
        // The row's plain tag is the adapter position from this bind and is set for every entry
        // type, tags included, so a click on a reused row reports the entry it shows now.
        viewHolder.getLinearLayout().setTag(i);
        viewHolder.getLinearLayout().setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * View holder class.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView, subListHide, subListShow;
        TextView textView;
        LinearLayout linearLayout;
        CheckBox fastForwardCheckbox, hideCheckbox;

        public ImageView getImageView() {
            return imageView;
        }

        public ViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.row_img_item);
            textView = (TextView) itemView.findViewById(R.id.row_text_item_name);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.row_lnr_item);
            fastForwardCheckbox = (CheckBox) itemView.findViewById(R.id.row_check_fast_mode);
            hideCheckbox = (CheckBox) itemView.findViewById(R.id.row_check_hide);

        }

        public LinearLayout getLinearLayout() {
            return linearLayout;
        }

        public TextView getTextView() {
            return textView;
        }

        public CheckBox getFastForwardCheckbox() {
            return fastForwardCheckbox;
        }

        public CheckBox getHideCheckbox() {
            return hideCheckbox;
        }

    }
}
