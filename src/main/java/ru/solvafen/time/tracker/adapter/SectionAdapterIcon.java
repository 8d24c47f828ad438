/*
 * Merges header rows into another adapter's items, in one combined position space where each
 * header takes one slot. setSections computes each header's combined position and stores the
 * header in a SparseArray keyed by it. Every other call maps a combined position back to a base
 * position by subtracting the number of headers before it. Base view types are shifted up by one
 * so that 0 stays reserved for headers, and the grid's span lookup stretches headers across the
 * full row.
 */
package ru.solvafen.time.tracker.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Puts titled header rows, each a whole grid row wide, in front of the given positions of another
 * grid adapter.
 */
public class SectionAdapterIcon extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Base view types are offset by one in getItemViewType and shifted back in onCreateViewHolder,
     * so they never equal this value.
     */
    private static final int SECTION_TYPE = 0;

    private final int sectionResourceId;
    private final int textResourceId;
    private final RecyclerView.Adapter baseAdapter;
    /**
     * Keyed by combined position; SparseArray keeps keys sorted, so valueAt(i) walks headers in
     * ascending position.
     */
    private final SparseArray<Section> sections = new SparseArray<>();

    public SectionAdapterIcon(Context context, int sectionResourceId, int textResourceId,
                              RecyclerView recyclerView, RecyclerView.Adapter baseAdapter) {
        this.sectionResourceId = sectionResourceId;
        this.textResourceId = textResourceId;
        this.baseAdapter = baseAdapter;
        // The RecyclerView must already use a GridLayoutManager; any other layout manager fails
        // this cast.
        final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A header takes every span of its row; each base item takes one.
                return isSectionHeaderPosition(position) ? layoutManager.getSpanCount() : 1;
            }
        });
    }

    public static class Section {
        /**
         * Position in the base adapter; sectionedPosition is filled in by setSections.
         */
        int firstPosition;
        int sectionedPosition;
        CharSequence title;

        /**
         * @param firstPosition position in the base adapter where the section starts
         */
        public Section(int firstPosition, CharSequence title) {
            this.firstPosition = firstPosition;
            this.title = title;
        }
    }

    /**
     * The sections must come in ascending order of their first positions.
     */
    public void setSections(Section[] newSections) {
        sections.clear();
        for (int i = 0; i < newSections.length; i++) {
            // Each earlier header pushes this one down by one slot: sections starting at base
            // positions 0 and 3 get combined positions 0 and 4.
            newSections[i].sectionedPosition = newSections[i].firstPosition + i;
            sections.append(newSections[i].sectionedPosition, newSections[i]);
        }
        notifyDataSetChanged();
    }

    private boolean isSectionHeaderPosition(int position) {
        return sections.get(position) != null;
    }

    private int sectionedPositionToPosition(int sectionedPosition) {
        int offset = 0;
        // Counts the headers above the position; with headers at 0 and 4, combined position 5 has
        // offset 2 and maps to base position 3.
        for (int i = 0; i < sections.size() && sections.valueAt(i).sectionedPosition < sectionedPosition; i++) {
            offset++;
        }
        return sectionedPosition - offset;
    }

    @Override
    public int getItemViewType(int position) {
        // A base type t is reported as t+1 so that it cannot clash with the header type.
        return isSectionHeaderPosition(position) ? SECTION_TYPE
                : baseAdapter.getItemViewType(sectionedPositionToPosition(position)) + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == SECTION_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(sectionResourceId, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }
        // Subtracting one restores the base adapter's own view type.
        return baseAdapter.onCreateViewHolder(parent, viewType - 1);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isSectionHeaderPosition(position)) {
            ((TextView) holder.itemView.findViewById(textResourceId)).setText(sections.get(position).title);
        } else {
            baseAdapter.onBindViewHolder(holder, sectionedPositionToPosition(position));
        }
    }

    @Override
    public int getItemCount() {
        // Each header adds exactly one row to the base adapter's count.
        return baseAdapter.getItemCount() + sections.size();
    }
}
