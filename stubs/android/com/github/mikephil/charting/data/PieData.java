/*
 * Stand-in for the PieData of MPAndroidChart 2.x (see PieChart): the data set; the slice labels are
 * not drawn and not kept.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class PieData {
    private final PieDataSet dataSet;

    public PieData(List<String> xVals, PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }
}
