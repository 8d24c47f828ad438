/*
 * Loads the time entries for one analysis view off the UI thread and folds them into per-item or
 * per-category totals. The constructors only store the filter settings and a reference time.
 * loadInBackground turns the date mode into a millisecond window and queries TimeEntriesHelper
 * once or twice over that window. It then merges runs of consecutive entries that share the
 * grouping id. When not-selected entries are requested, their elapsed times are summed into one
 * synthetic entry, labelled as not selected, that goes last. The calendar field is shared state
 * that loadInBackground both reads and moves while it builds the window.
 */
package ru.solvafen.time.tracker.asynctask;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ru.solvafen.time.tracker.Category;
import ru.solvafen.time.tracker.DBHelper.TimeEntriesHelper;
import ru.solvafen.time.tracker.Item;
import ru.solvafen.time.tracker.R;
import ru.solvafen.time.tracker.TimeEntries;
import ru.solvafen.time.tracker.TimeEntriesDao;
import ru.solvafen.time.tracker.baseclass.BaseFragment;
import ru.solvafen.time.tracker.utils.SharedPrefUtils;

/**
 * 
 * AnalyzeAsyncTask uses AsyncTaskLoader as loader to load
 * TimeEntries depending on the given input from UI.
 *
 */
public class AnalyzeAsyncTask extends AsyncTaskLoader<List<TimeEntries>>{
	
	/**
	 * Used for the week-start preference, for every helper query and for the not-selected label
	 * strings.
	 */
	private Context context;
	/**
	 * Starts at the current time, but the constructor resets it to timeInMS; loadInBackground
	 * changes it in place to find the window bounds.
	 */
	private Calendar calendar = Calendar.getInstance();

	private BaseFragment.DATE_MODE mode;
	/**
	 * Column name; if it equals the Item_id column, merging compares item ids, otherwise it
	 * compares category ids.
	 */
	private String groupBy;
	private String notTrackedValue;
	private boolean showUntracked;
	/**
	 * When true, a second query fetches the entries outside the selection, and they are reported
	 * as one summed entry.
	 */
	private boolean showNotSelected;
	/**
	 * Must be non-null when showNotSelected is true, since the sizes of both selection lists are
	 * read.
	 */
	private List<Category> selectedCategory;
	private List<Item> selectedItem;
	/**
	 * Read only in CUSTOM mode; both stay 0 unless the second constructor ran.
	 */
	private long mStartTime;
	private long mEndTime;
	/**
	 * Passed unchanged to every TimeEntriesHelper call.
	 */
	private int type;
	
	/**
	 * Stores the settings and points calendar at timeInMS; no query runs until the loader calls
	 * loadInBackground.
	 */
	public AnalyzeAsyncTask(Context _context,String _groupby,String _notTrackedValue,
			boolean _showUntrackedValue,boolean _showNotSelected,List<Category> _selectedCategory,
			List<Item> _selectedItem,BaseFragment.DATE_MODE _mode,long timeInMS,int type){
		super(_context);
		calendar.setTimeInMillis(timeInMS);
		context = _context;
		mode = _mode;
		groupBy = _groupby;
		notTrackedValue = _notTrackedValue;
		showUntracked = _showUntrackedValue;
		showNotSelected = _showNotSelected;
		selectedCategory = _selectedCategory;
		selectedItem = _selectedItem;
		this.type = type;
	}
	
	public AnalyzeAsyncTask(Context _context,String _groupby,String _notTrackedValue,
			boolean _showUntrackedValue,boolean _showNotSelected,List<Category> _selectedCategory,
			List<Item> _selectedItem,BaseFragment.DATE_MODE _mode,long timeInMS,long start,long end,int type){
		// Delegates first so that calendar and the shared settings are set, then adds the explicit
		// range that CUSTOM mode uses.
		this(_context,_groupby,_notTrackedValue,_showUntrackedValue,_showNotSelected,
				_selectedCategory,_selectedItem,_mode,timeInMS,type);

		mStartTime = start;
		mEndTime = end;
	}
	
	/**
	 * Runs on the loader's worker thread and returns the merged list, with the not-selected entry
	 * appended when one was requested.
	 */
	@Override
	public List<TimeEntries> loadInBackground() {
		// Both stay null unless a branch assigns them, and the later steps test for null.
		List<TimeEntries> entries = null;
		List<TimeEntries> entriesNotSelected = null;
		
		// A stored choice of 0 makes weeks start on Sunday, anything else on Monday; this only
		// changes the WEEK window.
		if (SharedPrefUtils.getDateTimeFormatSelItem(context)==0){
			calendar.setFirstDayOfWeek(Calendar.SUNDAY);
		} else calendar.setFirstDayOfWeek(Calendar.MONDAY);
		
		switch (mode){
		case DAY:
			//get todays elements
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.clear(Calendar.MINUTE);
			calendar.clear(Calendar.SECOND);
			calendar.clear(Calendar.MILLISECOND);			
			// Example: for a reference time of 14:30, start is 00:00:00.000 and the end set below
			// is 23:59:59.999 of that same day.
			long msStart = calendar.getTimeInMillis();
			calendar.set(Calendar.HOUR_OF_DAY, 23);
			calendar.set(Calendar.MINUTE,59);
			calendar.set(Calendar.SECOND,59);
			calendar.set(Calendar.MILLISECOND,999);
			long msEnd = calendar.getTimeInMillis();
			
			// With showNotSelected, the selected-only query runs only if something is selected,
			// while the not-selected query (flag true) always runs; without it, a single query
			// runs with the flag false.
			if (showNotSelected){
				if (selectedCategory.size()>0||selectedItem.size()>0)entries = TimeEntriesHelper.getEntriesGroupByItemOrCategory(context, groupBy, notTrackedValue, showUntracked, false, selectedCategory, selectedItem, msStart, msEnd,type);

				entriesNotSelected = TimeEntriesHelper.getEntriesGroupByItemOrCategory(context, groupBy, notTrackedValue, showUntracked, true, selectedCategory, selectedItem, msStart, msEnd,type);
			} else 
				entries = TimeEntriesHelper.getEntriesGroupByItemOrCategory(context, groupBy, notTrackedValue, showUntracked, showNotSelected, selectedCategory, selectedItem, msStart, msEnd,type);
			break;
		case WEEK:
			//get this week elements
            calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
			// Moves calendar to the first day of its own week at midnight, so the window depends
			// on the week-start choice made above.
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.clear(Calendar.MINUTE);
			calendar.clear(Calendar.SECOND);
			calendar.clear(Calendar.MILLISECOND);
			msStart = calendar.getTimeInMillis();
			// Adding seven days gives the next week's first midnight, e.g. Monday 00:00 to the
			// following Monday 00:00.
			calendar.add(Calendar.DAY_OF_WEEK, 7);
			msEnd = calendar.getTimeInMillis();
			
			if (showNotSelected){
				if (selectedCategory.size()>0||selectedItem.size()>0)entries = TimeEntriesHelper.getEntriesGroupByItemOrCategory(context, groupBy, notTrackedValue, showUntracked, false, selectedCategory, selectedItem, msStart, msEnd,type);

				entriesNotSelected = TimeEntriesHelper.getEntriesGroupByItemOrCategory(context, groupBy, notTrackedValue, showUntracked, true, selectedCategory, selectedItem, msStart, msEnd,type);
			} else 
				entries = TimeEntriesHelper.getEntriesGroupByItemOrCategory(context, groupBy, notTrackedValue, showUntracked, showNotSelected, selectedCategory, selectedItem, msStart, msEnd,type);
			
			break;
		case MONTH:
			//get this month elements
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.clear(Calendar.MINUTE);
			calendar.clear(Calendar.SECOND);
			calendar.clear(Calendar.MILLISECOND);
			msStart = calendar.getTimeInMillis();
			// The end is midnight on the first of the next month, so months of any length are
			// covered.
			calendar.add(Calendar.MONTH, 1);
			msEnd = calendar.getTimeInMillis();
			
			if (showNotSelected){
				if (selectedCategory.size()>0||selectedItem.size()>0)entries = TimeEntriesHelper.getEntriesGroupByItemOrCategory(context, groupBy, notTrackedValue, showUntracked, false, selectedCategory, selectedItem, msStart, msEnd,type);

				entriesNotSelected = TimeEntriesHelper.getEntriesGroupByItemOrCategory(context, groupBy, notTrackedValue, showUntracked, true, selectedCategory, selectedItem, msStart, msEnd,type);
			} else 
				entries = TimeEntriesHelper.getEntriesGroupByItemOrCategory(context, groupBy, notTrackedValue, showUntracked, showNotSelected, selectedCategory, selectedItem, msStart, msEnd,type);
			
			break;
		case CUSTOM:
			//get this custom elements
			if (showNotSelected){
				// Uses the stored range as given, with no calendar adjustment.
				if (selectedCategory.size()>0||selectedItem.size()>0)entries = TimeEntriesHelper.getEntriesGroupByItemOrCategory(context, groupBy, notTrackedValue, showUntracked,false, selectedCategory, selectedItem, mStartTime, mEndTime,type);

				entriesNotSelected = TimeEntriesHelper.getEntriesGroupByItemOrCategory(context, groupBy, notTrackedValue, showUntracked, true, selectedCategory, selectedItem, mStartTime, mEndTime,type);
			} else 
				entries = TimeEntriesHelper.getEntriesGroupByItemOrCategory(context, groupBy, notTrackedValue, showUntracked, showNotSelected, selectedCategory, selectedItem, mStartTime, mEndTime,type);
			
			break;
		case ALL:
			//get all elements
			if (showNotSelected){
				// The window runs from epoch 0 to the moment of loading.
				if (selectedCategory.size()>0||selectedItem.size()>0)entries = TimeEntriesHelper.getEntriesGroupByItemOrCategory(context, groupBy, notTrackedValue, showUntracked, false, selectedCategory, selectedItem, 0, System.currentTimeMillis(),type);

				entriesNotSelected = TimeEntriesHelper.getEntriesGroupByItemOrCategory(context, groupBy, notTrackedValue, showUntracked, true, selectedCategory, selectedItem, 0, System.currentTimeMillis(),type);
			} else 
				entries = TimeEntriesHelper.getEntriesGroupByItemOrCategory(context, groupBy, notTrackedValue, showUntracked, showNotSelected, selectedCategory, selectedItem, 0, System.currentTimeMillis(),type);
			
			break;
		}

        // Accumulate consecutive entries of the same item or category into one entry
        long totalTime = 0;
        // Merging only joins consecutive entries, so it relies on the helper's order; equal ids
        // separated by another id stay separate entries.
        if (entries!=null){
            List<TimeEntries> tempentries = new ArrayList<TimeEntries>();
            TimeEntries temp = null;
            for (int e=0;e<entries.size();e++){
                if (groupBy.equals(TimeEntriesDao.Properties.Item_id.columnName)){
                    // Same id as the pending entry: its total becomes its own end minus start plus
                    // the pending running total, and it becomes the pending entry, so only the
                    // last entry of a run is kept. Example: durations 10 and 5 for one item, then
                    // 3 for another, give totals 15 and 3.
                    if (temp!=null&&entries.get(e).getItem_id().equals(temp.getItem_id())){
                        entries.get(e).setTimeElapsedTotal((entries.get(e).getTimeEndEvent()-entries.get(e).getTimeStartEvent())+temp.getTimeElapsedTotal());
                        temp = entries.get(e);
                    } else if (temp==null){
                        // First entry: its total starts as its own duration.
                        temp = entries.get(e);
                        temp.setTimeElapsedTotal(entries.get(e).getTimeEndEvent()-entries.get(e).getTimeStartEvent());
                    } else {
                        // A different id closes the current run: the pending entry, which holds
                        // the run total, is stored and a new run starts with this entry.
                        tempentries.add(temp);
                        temp = entries.get(e);
                        temp.setTimeElapsedTotal(entries.get(e).getTimeEndEvent()-entries.get(e).getTimeStartEvent());
                    }
                } else {
                    // Same accumulation as the item branch, keyed on category id instead.
                    if (temp!=null&&entries.get(e).getCat_id().equals(temp.getCat_id())){
                        Log.e(entries.get(e).getCat_id()+" "+temp.getCat_id(),entries.get(e).getTimeElapsed()+" "+temp.getTimeElapsedTotal());
                        entries.get(e).setTimeElapsedTotal((entries.get(e).getTimeEndEvent()-entries.get(e).getTimeStartEvent())+temp.getTimeElapsedTotal());
                        temp = entries.get(e);

                    } else if (temp==null){
                        temp = entries.get(e);
                        temp.setTimeElapsedTotal(entries.get(e).getTimeEndEvent()-entries.get(e).getTimeStartEvent());
                    } else {
                        tempentries.add(temp);
                        temp = entries.get(e);
                        temp.setTimeElapsedTotal(entries.get(e).getTimeEndEvent()-entries.get(e).getTimeStartEvent());
                    }
                }
            }

            // Due to never reaching tempentries add the temp which is not accumulated yet
            if (temp!=null){
                // The last run is never closed inside the loop, so it is added here; temp is null
                // only when the list was empty.
                Log.e(" "+temp.getCat_id()," "+temp.getTimeElapsedTotal());
                tempentries.add(temp);}
            // entries now holds one object per run, each carrying its run total in
            // timeElapsedTotal; the objects are the helper's own, changed in place.
            entries = tempentries;

        }
        
        // Created every time, but added only when the not-selected query ran.
        TimeEntries entryNotSel = new TimeEntries();
        if (entriesNotSelected!=null){
        	// Sums getTimeElapsed of each entry, not end minus start as the merge does; an empty
        	// result still yields an entry with a total of 0.
        	for (int i=0;i<entriesNotSelected.size();i++){
        		totalTime += entriesNotSelected.get(i).getTimeElapsed();
        	}
        	// Category and item both get the same localized label, so the entry shows under either
        	// grouping.
        	Category c = new Category();
        	c.setCategoryName(context.getString(R.string.lbl_not_selected));
        	entryNotSel.setCategory(c);
        	Item i = new Item();
        	i.setItemName(context.getString(R.string.lbl_not_selected));
        	entryNotSel.setItem(i);
        	entryNotSel.setTimeElapsedTotal(totalTime);
        	// entries is still null when nothing was selected, because the selected-only query was
        	// skipped.
        	if (entries==null){ 
                entries = new ArrayList<TimeEntries>();
            }
        	// Appended last, after all merged runs.
        	entries.add(entryNotSel);
        }
    return entries;
	}
}
