// Stand-in for MPAndroidChart 2.0.x (not served by any registry here): which entry of which data set was tapped.
package com.github.mikephil.charting.utils;

public class Highlight {
    public final int xIndex;
    public final int dataSetIndex;

    public Highlight(int xIndex, int dataSetIndex) {
        this.xIndex = xIndex;
        this.dataSetIndex = dataSetIndex;
    }
}
