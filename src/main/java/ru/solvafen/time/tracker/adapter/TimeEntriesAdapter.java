/*
 * Renders time entries as rows grouped under sticky day headers. Each row shows tinted category
 * and item icons, a name line, clickable tags, details, a start–end range and a rounded duration.
 * Every clickable view is tagged with its adapter position and given the caller's listener, which
 * uses the tag to find the entry. Header ids come from the day of each entry's start time, so
 * neighbouring entries on the same day share one header. The static range formatter is also used
 * by TimeEntriesSubAdapter.
 */
package ru.solvafen.time.tracker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.List;

import ru.solvafen.time.tracker.R;
import ru.solvafen.time.tracker.TimeEntries;
import ru.solvafen.time.tracker.utils.SharedPrefUtils;
import ru.solvafen.time.tracker.utils.TimeUtility;
import ru.solvafen.time.tracker.utils.Utility;

public class TimeEntriesAdapter extends RecyclerView.Adapter<TimeEntriesAdapter.ViewHolder>
        implements View.OnClickListener, StickyRecyclerHeadersAdapter {

    private Context context;
    private List<TimeEntries> timeEntriesList;
    /**
     * This single external listener handles row, icon and tag-view clicks, and is also passed into
     * the tag spans.
     */
    private View.OnClickListener onClick;

    public TimeEntriesAdapter(Context context, List<TimeEntries> timeEntriesList, View.OnClickListener onClick){
        this.context = context;
        this.timeEntriesList = timeEntriesList;
        this.onClick = onClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_entries, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        TimeEntries time = timeEntriesList.get(i);

        // Set Cat icon
        try {
            // Any exception here, such as a null category, is swallowed, and a recycled holder
            // then keeps the icon from its previous binding.
            viewHolder.getIconCategory().setImageDrawable(TimeUtility.getTintedDrawable(context,
                    time.getCategory().getCategoryIcon(),
                    time.getCategory().getCategoryIconColor()));
        } catch (Exception e) {}

        // Set Item Icon
        if (time.getItem() != null) {
            // When there is no item the icon is made INVISIBLE rather than GONE, so it still takes
            // up its space in the row.
            viewHolder.getIconItem().setVisibility(View.VISIBLE);
            viewHolder.getIconItem().setImageDrawable(TimeUtility.getTintedDrawable(context,
                    time.getItem().getItemIcon(),
                    time.getItem().getItemIconColor()));
        } else
            viewHolder.getIconItem().setVisibility(View.INVISIBLE);

        // Produces "Category - Item", or only the category name when there is no item.
        viewHolder.getCategoryAndItem().setText(time.getCategory().getCategoryName() +
                (time.getItem() != null ? " - " + time.getItem().getItemName() : ""));
        // The spannable tags are built twice, once for the null test and once for display.
        // LinkMovementMethod lets the clickable spans receive taps, and GONE removes the tag line
        // when there is nothing to show.
        if (time.getSpannableTags(context, null, onClick, time.getMeta_Tag()) != null) {
            viewHolder.getTimeDetailTag().setVisibility(View.VISIBLE);
            viewHolder.getTimeDetailTag().setMovementMethod(LinkMovementMethod.getInstance());
            viewHolder.getTimeDetailTag().setText(time.getSpannableTags(context, null, onClick, time.getMeta_Tag()));
        } else viewHolder.getTimeDetailTag().setVisibility(View.GONE);

        // Details appear only when they are neither null nor empty.
        if (time.getTimeDetails() != null && !time.getTimeDetails().isEmpty()) {
            viewHolder.getTimeDetail().setVisibility(View.VISIBLE);
            viewHolder.getTimeDetail().setText(time.getTimeDetails());
        } else viewHolder.getTimeDetail().setVisibility(View.GONE);

        viewHolder.getTimeFromTo().setText(getTimeFromTo(context, time.getTimeStartEvent(), time.getTimeEndEvent()));
        // Duration is end minus start, passed through getRoundedSeconds and then formatted as
        // hours and minutes.
        viewHolder.getTimeDurationHM().setText(
                TimeUtility.setTimeHourMin(
                        TimeUtility.getRoundedSeconds(
                                time.getTimeEndEvent() - time.getTimeStartEvent())));

        // Set tags and click listeners
        viewHolder.getLnrContainer().setTag(i);
        // Each clickable view carries the bound position as its tag, set just above. This lets the
        // one listener index timeEntriesList, but the position is only as current as the last
        // bind.
        viewHolder.getLnrContainer().setOnClickListener(onClick);

        viewHolder.getIconCategory().setTag(i);
        viewHolder.getIconCategory().setOnClickListener(onClick);

        viewHolder.getIconItem().setTag(i);
        viewHolder.getIconItem().setOnClickListener(onClick);

        viewHolder.getTimeDetailTag().setTag(i);
        // The tag view handles a whole-view click as well as its own span clicks.
        viewHolder.getTimeDetailTag().setOnClickListener(onClick);
    }

    /**
     * Formats both times with the pattern at the saved preference index in array_dt_format_value
     * and joins them with the separator string between spaces. On any exception it prints the
     * trace and returns whatever was appended so far, which may be empty.
     */
    public static String getTimeFromTo(Context context, long startMS, long endMS) {
        StringBuilder time = new StringBuilder();
        try {
            time.append(Utility.getDTFromLong(startMS,
                    context.getResources().getStringArray(R.array.array_dt_format_value)[SharedPrefUtils.getDateTimeFormatSelItem(context)]))
                    .append(" ")
                    .append(context.getString(R.string.lbl_time_separator))
                    .append(" ")
                    .append(Utility.getDTFromLong(endMS,
                            context.getResources().getStringArray(R.array.array_dt_format_value)[SharedPrefUtils.getDateTimeFormatSelItem(context)]));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return time.toString();
    }

    @Override
    public long getHeaderId(int i) {
        long day = 0;
        try {
            // Entries whose start times fall on the same day get the same id, and the sticky
            // headers library puts adjacent rows with equal ids under one header.
            day = TimeUtility.getCurrentDayLong(TimeUtility.getCurrentDay(timeEntriesList.get(i).getTimeStartEvent()));
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the position becomes the id, so that row forms its own header group.
            day = i;
        }
        return day;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        // Inflated with the adapter's context rather than the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.header_entries, viewGroup, false);
        return new SectionViewHolder(view, R.id.row_txt_header_datetime);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The header text is the start day of the entry at the given position, the same value
        // getHeaderId groups by. On failure the text is left as it was.
        try {
            ((SectionViewHolder) viewHolder).title.setText(TimeUtility.getCurrentDay(timeEntriesList.get(i).getTimeStartEvent().longValue()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return timeEntriesList.size();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Header holder, where the caller chooses which view id holds the title.
     */
    public static class SectionViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public SectionViewHolder(View view, int mTextResourceid) {
            super(view);
            title = (TextView) view.findViewById(mTextResourceid);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout lnrContainer, lnrHeader;
        private ImageView iconCategory, iconItem;
        private TextView txtHeading, categoryAndItem, timeDetailTag, timeDetail, timeFromTo, timeDurationHM;

        public LinearLayout getLnrContainer() {
            return lnrContainer;
        }

        public TextView getTimeDetailTag() {
            return timeDetailTag;
        }

        public TextView getTimeDetail() {
            return timeDetail;
        }

        public TextView getCategoryAndItem() {
            return categoryAndItem;
        }

        public ImageView getIconItem() {
            return iconItem;
        }

        public LinearLayout getLnrHeader() {
            return lnrHeader;
        }

        public ImageView getIconCategory() {
            return iconCategory;
        }

        public TextView getTxtHeading() {
            return txtHeading;
        }

        public TextView getTimeFromTo() {
            return timeFromTo;
        }

        public TextView getTimeDurationHM() {
            return timeDurationHM;
        }

        public ViewHolder(View itemView) {
            super(itemView);

            // Get views
            lnrContainer = (LinearLayout) itemView.findViewById(R.id.row_lnr_time_entry);
            lnrHeader = (LinearLayout) itemView.findViewById(R.id.row_lnr_header_entry);
            iconCategory = (ImageView) itemView.findViewById(R.id.row_cat_icon);
            iconItem = (ImageView) itemView.findViewById(R.id.row_item_icon);
            txtHeading = (TextView) itemView.findViewById(R.id.row_txt_header_datetime);
            categoryAndItem = (TextView) itemView.findViewById(R.id.row_txt_cat_name);
            timeDetailTag = (TextView) itemView.findViewById(R.id.row_txt_item_tag);
            timeDetail = (TextView) itemView.findViewById(R.id.row_txt_item_detail);
            timeFromTo = (TextView) itemView.findViewById(R.id.row_txt_start_end_time);
            timeDurationHM = (TextView) itemView.findViewById(R.id.row_txt_total_hour_min);
        }
    }

    // Update list
    public void dataSetChange() {
        // The adapter keeps the caller's list reference, so after that list changes in place this
        // forces every row and header to rebind.
        notifyDataSetChanged();
    }
}
