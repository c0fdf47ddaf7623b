// Stand-in for the MPAndroidChart (v2 API) chart library: a bar chart View that keeps its data and settings and draws plain bars.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    /**
     * These settings and the axes are only stored; the real chart draws axes, grid, labels, values
     * and description, and handles touch, drag and zoom.
     */
    private String description = "Description";
    private boolean drawBarShadow, drawValueAboveBar = true, pinchZoom, drawGridBackground = true;
    private boolean scaleEnabled = true, touchEnabled = true, dragEnabled = true;
    private int maxVisibleValueCount = 100;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(BarData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public BarData getData() {
        return data;
    }

    /** Drops the data; the chart is empty until new data is set. */
    public void clear() {
        data = null;
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDescription(String desc) {
        description = desc;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /** Plain bars from the lowest value (or 0) up to the highest, one slot per x label. */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        BarDataSet set = data == null ? null : data.getDataSetByIndex(0);
        // With no data nothing is drawn, where the real chart shows its no-data text.
        if (set == null || set.getYVals().isEmpty()) {
            return;
        }
        float max = 0, min = 0;
        for (BarEntry e : set.getYVals()) {
            max = Math.max(max, e.getVal());
            min = Math.min(min, e.getVal());
        }
        int slots = Math.max(data.getXVals().size(), set.getYVals().size());
        float slot = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / slots;
        float bottom = getHeight() - getPaddingBottom(), height = bottom - getPaddingTop();
        float range = max - min == 0 ? 1 : max - min;
        paint.setColor(Color.rgb(140, 234, 255));
        for (BarEntry e : set.getYVals()) {
            float left = getPaddingLeft() + slot * e.getXIndex() + slot * set.getBarSpace() / 2;
            // Bars rise from the bottom edge, which stands for min, so positive bars also start
            // below zero when a value is negative, unlike the real chart.
            canvas.drawRect(left, bottom - height * (e.getVal() - min) / range, left + slot * (1 - set.getBarSpace()), bottom, paint);
        }
    }
}
