/*
 * Shows a mixed list of Category, Item and Tag entries as grid cells in a RecyclerView. Categories
 * and items get an icon read from assets and tinted with their colour string; tags show only their
 * name, on green when they appear in the selected-tag list or as a value in the tag map and on
 * white otherwise. Every cell's container gets the same click listener, with the ViewHolder and
 * the adapter position attached as tags for it to read.
 */
package ru.solvafen.time.tracker.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ru.solvafen.time.tracker.Category;
import ru.solvafen.time.tracker.Item;
import ru.solvafen.time.tracker.R;
import ru.solvafen.time.tracker.Tag;
import ru.solvafen.time.tracker.helper.AssetDrawableHelper;

/**
 * This adapter shows categories, items or tags in a grid view.
 */

public class GridViewEventsAdapter extends RecyclerView.Adapter<GridViewEventsAdapter.ViewHolder> {
    /**
     * Set by the constructor and by setSelectedPos.
     */
    private int selectedItemPos;
    private Context context;
    /**
     * Never null: a null argument becomes an empty map, so the containsValue check during binding
     * needs no null test.
     */
    private HashMap<Integer, Tag> tags;
    /**
     * Never null for the same reason; a null argument becomes an empty list.
     */
    private List<Tag> tagSelected;
    private List<?> entries;
    private View.OnClickListener onClickListener;

    /**
     * entries may mix Category, Item and Tag entries. Entries of any other type get only the
     * click listener and tags.
     */
    public GridViewEventsAdapter(Context context, List<?> entries, int selectedPos, HashMap<Integer, Tag> tags, View.OnClickListener onClickListener, List tagSelected) {
        this.entries = entries;
        this.selectedItemPos = selectedPos;
        this.context = context;
        this.tags = tags == null ? new HashMap<Integer, Tag>() : tags;
        this.tagSelected = tagSelected == null ? new ArrayList<Tag>() : tagSelected;

        this.onClickListener = onClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.row_grid_view, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A recycled row may have shown a tag, which hides the icon and colours the row.
        holder.imageIcon.setVisibility(View.VISIBLE);
        holder.lnrContainer.setBackgroundResource(0);
        if (entries.get(position) instanceof Category) {
            Category category = (Category) entries.get(position);
            Drawable d = AssetDrawableHelper.readDrawable(context, category.getCategoryIcon());
            // SRC_IN keeps the icon's shape and fills it with the parsed colour; Color.parseColor
            // accepts strings such as #FF0000 and throws IllegalArgumentException for one it
            // cannot read, which this branch does not catch.
            d.setColorFilter(Color.parseColor(category.getCategoryIconColor()), PorterDuff.Mode.SRC_IN);
            holder.imageIcon.setImageDrawable(d);
            holder.name.setText(category.getCategoryName());
        } else if (entries.get(position) instanceof Item) {
            Item item = (Item) entries.get(position);
            Drawable d = AssetDrawableHelper.readDrawable(context, item.getItemIcon());
            // Same tinting as the category branch, using the item's icon and colour.
            d.setColorFilter(Color.parseColor(item.getItemIconColor()), PorterDuff.Mode.SRC_IN);
            holder.imageIcon.setImageDrawable(d);
            holder.name.setText(item.getItemName());
        } else if (entries.get(position) instanceof Tag) {
            Tag tag = (Tag) entries.get(position);
            holder.imageIcon.setVisibility(View.GONE);
            holder.name.setText(tag.getTagName());
            // Selection is checked in the list and in the map, which compare by Tag.equals. A
            // failure leaves whatever background the recycled row already had.
            try {
                if (tagSelected.contains(tag) || tags.containsValue(tag)) {
                    holder.lnrContainer.setBackgroundColor(context.getResources().getColor(R.color.green));
                } else {
                    holder.lnrContainer.setBackgroundColor(context.getResources().getColor(R.color.white));
                }
            }catch (Exception e){
                //ignore exception
            }

        }
        // Listener, holder and position are set on every bind, so a reused cell always reports the
        // entry it shows now.
        holder.lnrContainer.setOnClickListener(onClickListener);
        holder.lnrContainer.setTag(R.id.row_lnr_container, holder);
        holder.lnrContainer.setTag(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    /**
     * Stores the position and calls notifyDataSetChanged, which rebinds every visible cell.
     */
    public void setSelectedPos(int selectedPos) {
        selectedItemPos = selectedPos;
        notifyDataSetChanged();
    }

    /**
     * Inner non-static class, so each holder keeps a reference to its adapter; the views are
     * looked up once per cell and reused on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageIcon;
        TextView name;
        public LinearLayout lnrContainer;

        public ViewHolder(View gridView) {
            super(gridView);
            imageIcon = (ImageView) gridView.findViewById(R.id.img);
            name = (TextView) gridView.findViewById(R.id.txt);
            lnrContainer = (LinearLayout) gridView.findViewById(R.id.row_lnr_container);
        }
    }
}
