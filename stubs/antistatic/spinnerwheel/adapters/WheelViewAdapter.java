// Stand-in for the android-spinnerwheel library (not served by any registry here):
// what a wheel needs from its adapter to draw text items.
package antistatic.spinnerwheel.adapters;

import android.database.DataSetObserver;
import android.graphics.Typeface;

public interface WheelViewAdapter {
    int getItemsCount();

    CharSequence getItemText(int index);

    Typeface getTextTypeface();

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
