/*
 * Lists time entries in compact rows, each with its own date heading, start–end range and rounded
 * duration. The range text comes from TimeEntriesAdapter.getTimeFromTo, so both lists format dates
 * by the same saved preference. Each row container carries its position as a tag and the caller's
 * listener, which uses the tag to look up the entry. dataSetChange refreshes the rows after the
 * caller changes the shared list.
 */
package ru.solvafen.time.tracker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import ru.solvafen.time.tracker.R;
import ru.solvafen.time.tracker.TimeEntries;
import ru.solvafen.time.tracker.utils.TimeUtility;

public class TimeEntriesSubAdapter extends RecyclerView.Adapter<TimeEntriesSubAdapter.ViewHolder> {

    private Context context;
    private List<TimeEntries> timeEntriesList;
    private View.OnClickListener onClickListener;

    public TimeEntriesSubAdapter(Context context, List<TimeEntries> timeEntriesList,
                                 View.OnClickListener onClickListener) {
        this.timeEntriesList = timeEntriesList;
        this.context = context;
        this.onClickListener = onClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_time_entry_for_new_time, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        TimeEntries time = timeEntriesList.get(i);

        // By heading(Date)
        try {
            // Every row repeats its own day heading instead of grouping under sticky headers. If
            // this fails, the trace is printed and the heading keeps its previous text.
            viewHolder.getTxtHeading().setText(TimeUtility.getCurrentDay(time.getTimeStartEvent().longValue()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // By Time from to
        viewHolder.getTimeFromTo().setText(TimeEntriesAdapter.getTimeFromTo(context, time.getTimeStartEvent(), time.getTimeEndEvent()));

        // By total time
        viewHolder.getTimeDurationHM().setText(
                TimeUtility.setTimeHourMin(
                        TimeUtility.getRoundedSeconds(
                                time.getTimeEndEvent() - time.getTimeStartEvent())));

        // The tag is the bound position, and the listener uses it to index the caller's list. The
        // duration above is computed as in TimeEntriesAdapter, from end minus start, rounded and
        // then formatted.
        viewHolder.getmLnrContainer().setTag(i);
        viewHolder.getmLnrContainer().setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        return timeEntriesList.size();
    }

    // Update list
    public void dataSetChange() {
        // Needed whenever the caller changes timeEntriesList, because the adapter holds that same
        // list and keeps no copy.
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout mLnrContainer;
        private TextView txtHeading, timeFromTo, timeDurationHM;

        public LinearLayout getmLnrContainer() {
            return mLnrContainer;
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

            // Find views
            mLnrContainer = (LinearLayout) itemView.findViewById(R.id.row_txt_lnr_entry);
            // The heading, range and duration ids are the same ones TimeEntriesAdapter uses, but
            // the container id here is row_txt_lnr_entry.
            txtHeading = (TextView) itemView.findViewById(R.id.row_txt_header_datetime);
            timeFromTo = (TextView) itemView.findViewById(R.id.row_txt_start_end_time);
            timeDurationHM = (TextView) itemView.findViewById(R.id.row_txt_total_hour_min);
        }
    }
}
