// Stand-in for MPAndroidChart 2.0.x (not served by any registry here): colour lists of our own choosing.
package com.github.mikephil.charting.utils;

public class ColorTemplate {
    public static final int[] JOYFUL_COLORS = {0xFFE8554E, 0xFFF2A93B, 0xFFF7D046, 0xFF6CC24A, 0xFF3BB3C3};
    public static final int[] COLORFUL_COLORS = {0xFF8E44AD, 0xFF2E86DE, 0xFF10AC84, 0xFFEE5253, 0xFFFF9F43};
    public static final int[] LIBERTY_COLORS = {0xFF5D8AA8, 0xFF87A96B, 0xFFB0A080, 0xFF9C7C9C, 0xFF6F8FAF};
    public static final int[] PASTEL_COLORS = {0xFFA8D8EA, 0xFFAA96DA, 0xFFFCBAD3, 0xFFC7E9B0, 0xFFFFD59E};

    public static int getHoloBlue() {
        return 0xFF33B5E5;
    }
}
