/*
 * Stand-in for the Legend of MPAndroidChart 2.x (see PieChart): the stand-in chart draws no
 * legend, so its settings are accepted and ignored.
 */
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

public class Legend {

    public enum LegendPosition {
        RIGHT_OF_CHART
    }

    public void setPosition(LegendPosition position) {
    }

    public void setXEntrySpace(float space) {
    }

    public void setYEntrySpace(float space) {
    }

    public void setTypeface(Typeface typeface) {
    }

    public void setTextColor(int color) {
    }
}
