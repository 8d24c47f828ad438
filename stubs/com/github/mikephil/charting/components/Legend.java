// Stand-in for MPAndroidChart 2.0.x (not served by any registry here): the stand-in chart draws no legend, so these settings are accepted and ignored.
package com.github.mikephil.charting.components;

public class Legend {
    public enum LegendPosition { BELOW_CHART_CENTER }

    public void setPosition(LegendPosition position) {
    }

    public void setEnabled(boolean enabled) {
    }

    public void setXEntrySpace(float space) {
    }

    public void setYEntrySpace(float space) {
    }
}
