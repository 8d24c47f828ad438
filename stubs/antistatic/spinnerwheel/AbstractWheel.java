// Stand-in for the android-spinnerwheel library (not served by any registry here):
// holds the adapter, the current item and the listeners; subclasses draw and handle touch.
package antistatic.spinnerwheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import antistatic.spinnerwheel.adapters.WheelViewAdapter;

public abstract class AbstractWheel extends View {
    private WheelViewAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    /**
     * Only onInvalidated is handled in this stub, so an adapter's data-changed notice (onChanged)
     * leaves the wheel as it is; the library's wheel lays itself out again on both.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onInvalidated() {
            clampCurrentItem();
            requestLayout();
            invalidate();
        }
    };

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = viewAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        clampCurrentItem();
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Changes the item at once (no animation) and tells the changing listeners. */
    public void setCurrentItem(int index, boolean animated) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            index = ((index % count) + count) % count;
        } else if (index < 0 || index >= count) {
            return;
        }
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        invalidate();
        for (OnWheelChangedListener l : new ArrayList<>(changingListeners)) {
            l.onChanged(this, old, index);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    protected int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /** Text of an item, wrapped around when cyclic; null when there is no such item. */
    protected CharSequence itemText(int index) {
        int count = itemsCount();
        if (cyclic && count > 0) {
            index = ((index % count) + count) % count;
        }
        return index >= 0 && index < count ? adapter.getItemText(index) : null;
    }

    protected Typeface textTypeface() {
        return adapter == null ? null : adapter.getTextTypeface();
    }

    protected void notifyScrollingStarted() {
        for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) {
            l.onScrollingStarted(this);
        }
    }

    protected void notifyScrollingFinished() {
        for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) {
            l.onScrollingFinished(this);
        }
    }

    protected void notifyClicked() {
        for (OnWheelClickedListener l : new ArrayList<>(clickingListeners)) {
            l.onItemClicked(this, currentItem);
        }
    }

    // A new or shrunken item list keeps the position when it can; no listener is told.
    private void clampCurrentItem() {
        int count = itemsCount();
        if (count > 0 && currentItem >= count) {
            currentItem = count - 1;
        }
    }
}
