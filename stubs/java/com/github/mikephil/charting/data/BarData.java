// Stand-in for the MPAndroidChart (v2 API) chart library: x labels plus the bar data set drawn over them.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData {
    private final List<String> xVals;
    private final BarDataSet dataSet;
    private float valueTextSize = 10f;

    public BarData(List<String> xVals, BarDataSet dataSet) {
        this.xVals = xVals;
        this.dataSet = dataSet;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public BarDataSet getDataSetByIndex(int index) {
        return index == 0 ? dataSet : null;
    }
}
