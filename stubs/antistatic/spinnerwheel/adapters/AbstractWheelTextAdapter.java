// Stand-in for the android-spinnerwheel library (not served by any registry here):
// a text adapter; the wheel draws the item text itself, so the layout ids are not inflated.
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    protected Context context;
    private Typeface typeface;
    private final List<DataSetObserver> observers = new ArrayList<>();

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this(context);
    }

    public void setTextTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public Typeface getTextTypeface() {
        return typeface;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    protected void notifyDataInvalidatedEvent() {
        for (DataSetObserver o : new ArrayList<>(observers)) {
            o.onInvalidated();
        }
    }
}
