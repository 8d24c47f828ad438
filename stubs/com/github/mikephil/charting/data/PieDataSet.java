// Stand-in for MPAndroidChart 2.0.x (not served by any registry here): the slice values and their colours.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
    private final List<Entry> yVals;
    private List<Integer> colors = new ArrayList<>();

    public PieDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals;
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    /** Colours are reused in order when there are more slices than colours. */
    public int getColor(int index) {
        return colors.isEmpty() ? 0xFF33B5E5 : colors.get(index % colors.size());
    }

    // Slice spacing and the selection shift are not drawn by the stand-in chart.
    public void setSliceSpace(float space) {
    }

    public void setSelectionShift(float shift) {
    }
}
