/*
 * Feeds a wheel spinner from a list of SpinnerTime entries, showing each entry's time string at
 * the matching wheel index. Min, max and format values are stored, and their setters fire a
 * data-invalidated event so the wheel redraws. Item count and item text depend only on the list's
 * size and contents.
 */
package ru.solvafen.time.tracker.adapter;

import android.content.Context;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;

import ru.solvafen.time.tracker.model.SpinnerTime;

public class StringAdapter extends AbstractWheelTextAdapter {

    public static final int DEFAULT_MAX_VALUE = 9;
    private static final int DEFAULT_MIN_VALUE = 0;
    private ArrayList<SpinnerTime> data;

    private int minValue;
    private int maxValue;
    private String format;

    /**
     * Passes a null format and uses the library's default item layout.
     */
    public StringAdapter(Context context, ArrayList<SpinnerTime> data) {
        this(context, data, null);
    }

    public StringAdapter(Context context, ArrayList<SpinnerTime> data, String format, int layoutId, int textViewId) {
        super(context, layoutId, textViewId);
        this.data = data;
        // The context field is inherited from AbstractWheelTextAdapter and is set here as well as
        // by the super call.
        this.context = context;
        this.minValue = DEFAULT_MIN_VALUE;
        // Starts as the list size rather than the last index, so 24 entries give a max of 24.
        this.maxValue = data.size();
        this.format = format;
    }

    public StringAdapter(Context context, ArrayList<SpinnerTime> data, String format) {
        super(context);
        this.data = data;
        this.minValue = DEFAULT_MIN_VALUE;
        this.maxValue = data.size();
        this.format = format;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        notifyDataInvalidatedEvent();
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        notifyDataInvalidatedEvent();
    }

    @Override
    public CharSequence getItemText(int index) {
        // Any index outside the list gives null, so with 24 entries index 24 or -1 shows no text.
        return index >= 0 && index < getItemsCount() ? data.get(index).getTimeString() : null;
    }

    @Override
    public int getItemsCount() {
        return data.size();
    }
}
