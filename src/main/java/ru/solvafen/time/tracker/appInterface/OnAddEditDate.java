/*
 * Parcelable abstract callback that is handed a TimeEntries value and an int position through
 * onComplete.
 */
package ru.solvafen.time.tracker.appInterface;

import android.os.Parcelable;

import ru.solvafen.time.tracker.TimeEntries;

public abstract class OnAddEditDate implements Parcelable {

    public abstract void onComplete(TimeEntries entry, int position);

}
