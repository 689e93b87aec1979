/*
 * Stand-in for the PieDataSet of MPAndroidChart 2.x (see PieChart): the slice values and their
 * colours; the text and spacing settings are accepted and ignored.
 */
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import java.util.List;

public class PieDataSet {
    private final List<Entry> yVals;
    private List<Integer> colors;

    public PieDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals;
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public List<Integer> getColors() {
        return colors;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public void setSliceSpace(float space) {
    }

    public void setValueTextSize(float size) {
    }

    public void setValueTextColor(int color) {
    }

    public void setValueTypeface(Typeface typeface) {
    }

    public void setSelectionShift(float shift) {
    }
}
