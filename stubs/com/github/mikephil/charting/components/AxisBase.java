// Stand-in for MPAndroidChart 3.0.x AxisBase: axis line, grid lines and the value range of an axis.
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {

    protected boolean mDrawGridLines = true;
    protected boolean mDrawAxisLine = true;
    protected int mLabelCount = 6;

    protected boolean mCustomAxisMin = false;
    protected boolean mCustomAxisMax = false;

    public float mAxisMinimum = 0f;
    public float mAxisMaximum = 0f;

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    /**
     * How many steps the axis range is split into; the chart draws a grid line at each step.
     */
    public void setLabelCount(int count) {
        // MPAndroidChart keeps the count within 2 to 25; here only negatives become zero.
        mLabelCount = Math.max(0, count);
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    /**
     * Fixes the lower end of the axis; without it the chart takes the smallest data value.
     */
    public void setAxisMinimum(float min) {
        mCustomAxisMin = true;
        mAxisMinimum = min;
    }

    /**
     * Fixes the upper end of the axis; without it the chart takes the largest data value.
     */
    public void setAxisMaximum(float max) {
        mCustomAxisMax = true;
        mAxisMaximum = max;
    }

    /**
     * Takes the data's range for each end that was not fixed by the caller.
     */
    public void calculate(float dataMin, float dataMax) {
        // A zero range is kept here; MPAndroidChart widens it by one on each side.
        if (!mCustomAxisMin) {
            mAxisMinimum = dataMin;
        }
        if (!mCustomAxisMax) {
            mAxisMaximum = dataMax;
        }
    }
}
