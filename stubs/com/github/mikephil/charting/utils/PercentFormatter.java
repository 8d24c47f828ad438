// Stand-in for MPAndroidChart 2.0.x (not served by any registry here): value labels are not drawn by the stand-in chart.
package com.github.mikephil.charting.utils;

public class PercentFormatter implements ValueFormatter {
}
