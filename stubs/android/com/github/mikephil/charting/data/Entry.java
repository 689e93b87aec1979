/*
 * Stand-in for the Entry of MPAndroidChart 2.x (see PieChart): one value; its x index is not kept.
 */
package com.github.mikephil.charting.data;

public class Entry {
    private final float val;

    public Entry(float val, int xIndex) {
        this.val = val;
    }

    public float getVal() {
        return val;
    }
}
