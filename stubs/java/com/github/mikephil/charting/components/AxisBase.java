// Stand-in for the MPAndroidChart (v2 API) chart library: settings shared by the chart's axes.
package com.github.mikephil.charting.components;

public abstract class AxisBase {
    private boolean drawGridLines = true, drawAxisLine = true, drawLabels = true;

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }
}
