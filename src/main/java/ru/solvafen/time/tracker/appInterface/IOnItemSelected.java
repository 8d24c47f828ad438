package ru.solvafen.time.tracker.appInterface;

import android.os.Parcelable;

/**
 * Callback which is called when item is selected by user
 * on given position
 *
 */
public interface IOnItemSelected extends Parcelable{
    /**
     * A selection can be reported by list index or by entry text.
     */
    void onItemSelected(int position);
    void onItemSelected(String entry);
}
