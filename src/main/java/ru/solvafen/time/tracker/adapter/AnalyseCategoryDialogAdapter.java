/*
 * Shows categories in a RecyclerView, each row with a tinted icon, a name and a checkbox. Tapping
 * the row or the checkbox toggles the category's analyse flag and adds it to, or removes it from,
 * a selection list owned by the caller. The checkbox is set from that flag on each bind, so
 * recycled rows show the right state. Both click handlers run the same toggle, which keeps the
 * flag, the checkbox and the list in step.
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
import ru.solvafen.time.tracker.R;
import ru.solvafen.time.tracker.utils.TimeUtility;

public class AnalyseCategoryDialogAdapter extends RecyclerView.Adapter<AnalyseCategoryDialogAdapter.ViewHolder> {
    /**
     * Untyped, so every access casts to Category; any other element type fails at bind or click
     * time.
     */
    private List<?> list;
    private Context context;
    /**
     * The caller's own list, changed in place; the caller reads the final selection from it.
     */
    List<Category> mSelectedCategoryEntries;

    /**
     * categoryList must hold only Category objects, since each is cast on bind.
     * selectedCategoryEntries is kept and changed in place.
     */
    public AnalyseCategoryDialogAdapter(Context context, List<?> categoryList, List<Category> selectedCategoryEntries) {
        this.context = context;
        this.list = categoryList;
        this.mSelectedCategoryEntries = selectedCategoryEntries;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_analyise_category, viewGroup, false);
        return new ViewHolder(v);
    }

    /**
     * The handlers capture the bind-time position i, so a click acts on whichever element sits at
     * that index when it fires.
     */
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        // A failed icon lookup is only printed, so the row still gets its name and checkbox.
        try {
            viewHolder.getImageView().setImageDrawable(TimeUtility.getTintedDrawable(context, ((Category) list.get(i)).getCategoryIcon(), ((Category) list.get(i)).getCategoryIconColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewHolder.getTextView().setText(((Category) list.get(i)).getCategoryName());
        // Set from the flag, not left as is, because a recycled view may still carry the check
        // state of another category.
        if (!((Category) list.get(i)).getAnalyiseSelected()) {
            viewHolder.selected.setChecked(false);
        } else {
            viewHolder.selected.setChecked(true);
        }

        viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If the flag is off, the category is selected and added. The contains check stops
                // a second copy when the flag and the list have drifted apart. Otherwise the
                // category is removed, matched by equals.
                if (!((Category) list.get(i)).getAnalyiseSelected()) {
                    viewHolder.selected.setChecked(true);
                    ((Category) list.get(i)).setAnalyiseSelected(true);
                    if (!mSelectedCategoryEntries.contains((Category) list.get(i))) {
                        mSelectedCategoryEntries.add((Category) list.get(i));
                    }

                } else {
                    if (mSelectedCategoryEntries.contains((Category) list.get(i))) {
                        mSelectedCategoryEntries.remove((Category) list.get(i));
                    }
                    viewHolder.selected.setChecked(false);
                    ((Category) list.get(i)).setAnalyiseSelected(false);
                }
            }
        });

        // A CheckBox toggles itself before onClick runs; setting it explicitly from the flag keeps
        // box and flag consistent. For example, an unchecked box becomes checked and the flag goes
        // from false to true.
        viewHolder.selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!((Category) list.get(i)).getAnalyiseSelected()) {
                    viewHolder.selected.setChecked(true);
                    ((Category) list.get(i)).setAnalyiseSelected(true);
                    if (!mSelectedCategoryEntries.contains((Category) list.get(i))) {
                        mSelectedCategoryEntries.add((Category) list.get(i));
                    }
                }else{
                    if (mSelectedCategoryEntries.contains((Category) list.get(i))) {
                        mSelectedCategoryEntries.remove((Category) list.get(i));
                    }
                    viewHolder.selected.setChecked(false);
                    ((Category) list.get(i)).setAnalyiseSelected(false);
                }

            }

        });
        // Stores the checkbox as its own tag, keyed by the layout resource id.
        viewHolder.selected.setTag(R.layout.row_analyise_category, viewHolder.selected);
    }

    @Override
    public int getItemCount() {
        // The list must not be null.
        return list.size();
    }


    /**
     * Finds the row's views once per inflated row, so binds do not search again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textView;
        LinearLayout linearLayout;
        CheckBox selected;

        public ImageView getImageView() {
            return imageView;
        }

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.row_img_item);
            textView = (TextView) itemView.findViewById(R.id.row_text_item_name);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.analyise_row_linear);
            selected = (CheckBox) itemView.findViewById(R.id.category_selected);

        }

        public LinearLayout getLinearLayout() {
            return linearLayout;
        }

        public TextView getTextView() {
            return textView;
        }


    }

}
