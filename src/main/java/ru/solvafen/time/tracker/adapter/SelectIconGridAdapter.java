/*
 * Shows a list of Icons as grid cells, drawing each icon tinted with one fixed color and tagging
 * the cell with that icon's path. It uses the same row layout as the color grid, and every cell
 * gets the same click listener. That listener tells the cells apart by reading the tag of the
 * clicked view.
 */
package ru.solvafen.time.tracker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import ru.solvafen.time.tracker.Icons;
import ru.solvafen.time.tracker.R;
import ru.solvafen.time.tracker.utils.TimeUtility;

public class SelectIconGridAdapter extends RecyclerView.Adapter<SelectIconGridAdapter.ViewHolder> {

    private Context context;
    private List<Icons> iconList;
    private View.OnClickListener onClickListener;
    /**
     * The class has no setter for this, so every icon in the grid is tinted with this same value.
     */
    private String color = "#607D8B";

    public SelectIconGridAdapter(Context context, List<Icons> iconList, View.OnClickListener onClickListener){
        this.context = context;
        this.iconList = iconList;
        this.onClickListener = onClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_select_grid, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // The drawable is rebuilt on each bind, so a recycled holder always shows the icon for its
        // current position.
        viewHolder.getImageView().setImageDrawable(TimeUtility.getTintedDrawable(context, iconList.get(i).getIconPath(), color));
        // The path is the identifier that the click listener gets back, so it must match what
        // getTintedDrawable accepts.
        viewHolder.getImageView().setTag(iconList.get(i).getIconPath());
        viewHolder.getImageView().setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        return iconList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public ImageView getImageView() {
            return imageView;
        }

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.row_img_select_grid);
        }
    }
}
