/*
 * Shows a list of Colors as grid cells, painting each cell's ImageView background with that color
 * and tagging the view with the same color string. One shared click listener is attached to every
 * cell, so the listener must read the clicked view's tag to learn which color was chosen.
 */
package ru.solvafen.time.tracker.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import ru.solvafen.time.tracker.Colors;
import ru.solvafen.time.tracker.R;

public class SelectColorGridAdapter extends RecyclerView.Adapter<SelectColorGridAdapter.ViewHolder> {

    private Context context;
    private List<Colors> colorList;
    private View.OnClickListener onClickListener;

    public SelectColorGridAdapter(Context context, List<Colors> colorList, View.OnClickListener onClickListener){
        this.context = context;
        this.colorList = colorList;
        this.onClickListener = onClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_select_grid, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so every
        // getColorString value must be a valid color string or binding that row fails.
        viewHolder.getImageView().setBackgroundColor(Color.parseColor(colorList.get(i).getColorString()));
        // The raw string, not the parsed int, is the tag that the shared listener receives.
        viewHolder.getImageView().setTag(colorList.get(i).getColorString());
        viewHolder.getImageView().setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        return colorList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public ImageView getImageView() {
            return imageView;
        }

        public ViewHolder(View itemView) {
            super(itemView);
            // The same row layout and view id are used by SelectIconGridAdapter, so both pickers
            // share one cell design.
            imageView = (ImageView) itemView.findViewById(R.id.row_img_select_grid);
        }
    }
}
