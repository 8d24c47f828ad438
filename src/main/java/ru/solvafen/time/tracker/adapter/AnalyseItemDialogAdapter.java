/*
 * Shows items in a RecyclerView, each row with a tinted icon, the item name, its category name and
 * a checkbox. Tapping the row or the checkbox toggles the item's analyse flag and adds it to, or
 * removes it from, a raw selection list owned by the caller. The checkbox is set from that flag on
 * each bind, so recycled rows show the right state. Both click handlers run the same toggle, which
 * keeps the flag, the checkbox and the list in step.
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

import ru.solvafen.time.tracker.Item;
import ru.solvafen.time.tracker.R;
import ru.solvafen.time.tracker.utils.TimeUtility;

public class AnalyseItemDialogAdapter extends RecyclerView.Adapter<AnalyseItemDialogAdapter.ViewHolder> {
    /**
     * Untyped, so every access casts to Item; any other element type fails at bind or click time.
     */
    private List<?> list;
    private Context context;
    /**
     * Raw list shared with the caller and changed in place; contains and remove match elements by
     * equals.
     */
    private List selectedItem;

    /**
     * itemList must hold only Item objects, each with a non-null category. selectedItem is a raw
     * List, kept and changed in place.
     */
    public AnalyseItemDialogAdapter(Context context, List<?> itemList, List selectedItem) {
        this.context = context;
        this.list = itemList;
        this.selectedItem = selectedItem;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_analyise_item, viewGroup, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        // A failed icon lookup is only printed, so the row still gets its text and checkbox.
        try {
            viewHolder.getImageView().setImageDrawable(TimeUtility.getTintedDrawable(context, ((Item) list.get(i)).getItemIcon(), ((Item) list.get(i)).getItemIconColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewHolder.getTextViewItem().setText(((Item) list.get(i)).getItemName());
        // Needs a non-null category on each item, or the bind throws.
        viewHolder.getTextViewCat().setText(((Item) list.get(i)).getCategory().getCategoryName());
        // Set from the flag, not left as is, because a recycled view may still carry the check
        // state of another item.
        if (!((Item) list.get(i)).getIsAnalyiseSelect()) {
            viewHolder.selected.setChecked(false);
        } else {
            viewHolder.selected.setChecked(true);
        }

        viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // If the flag is off, the item is selected and added. The contains check prevents
                // a duplicate entry. Otherwise the item is removed from the list and unflagged.
                if (!((Item) list.get(i)).getIsAnalyiseSelect()) {
                    viewHolder.selected.setChecked(true);
                    ((Item) list.get(i)).setIsAnalyiseSelect(true);

                    if (!selectedItem.contains((Item) list.get(i))) {
                        selectedItem.add((Item) list.get(i));
                    }
                } else {


                    if (selectedItem.contains((Item) list.get(i))) {
                        selectedItem.remove((Item) list.get(i));
                    }
                    viewHolder.selected.setChecked(false);
                    ((Item) list.get(i)).setIsAnalyiseSelect(false);

                }

            }
        });
        // By the time this runs, the CheckBox has already toggled itself. Setting it again from
        // the flag keeps the two consistent: a checked box with the flag true ends up unchecked
        // with the flag false.
        viewHolder.selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                if (!((Item) list.get(i)).getIsAnalyiseSelect()) {
                    viewHolder.selected.setChecked(true);
                    ((Item) list.get(i)).setIsAnalyiseSelect(true);
                    if (!selectedItem.contains((Item) list.get(i))) {
                        selectedItem.add((Item) list.get(i));
                    }
                } else {

                    if (selectedItem.contains((Item) list.get(i))) {
                        selectedItem.remove((Item) list.get(i));
                    }
                    viewHolder.selected.setChecked(false);
                    ((Item) list.get(i)).setIsAnalyiseSelect(false);

                }
            }

        });
        // Stores the checkbox as its own tag, keyed by the layout resource id.
        viewHolder.selected.setTag(R.layout.row_analyise_item, viewHolder.selected);
    }

    @Override
    public int getItemCount() {
        // The list must not be null.
        return list.size();
    }


    /**
     * Finds the row's views once per inflated row, including the separate category label.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textViewItem;
        TextView textViewCat;
        LinearLayout linearLayout;
        CheckBox selected;

        public ImageView getImageView() {
            return imageView;
        }

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.row_img_item_list);
            textViewItem = (TextView) itemView.findViewById(R.id.row_text_item_name_list);
            textViewCat = (TextView) itemView.findViewById(R.id.row_text_Cat_name_list);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.analyise_row_linear_item);
            selected = (CheckBox) itemView.findViewById(R.id.item_selected);


        }

        public LinearLayout getLinearLayout() {
            return linearLayout;
        }

        public TextView getTextViewItem() {
            return textViewItem;
        }

        public TextView getTextViewCat() {
            return textViewCat;
        }


    }

}
