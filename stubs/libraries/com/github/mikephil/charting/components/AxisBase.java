// Stand-in for MPAndroidChart 2.2.x's AxisBase (MPAndroidChart is not served by any registry
// here): the shared members this app uses on both axes (mAxisRange, grid lines, axis line
// colour), plus the getters and range fields the stand-in's LineChart reads when drawing.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * What both axes have.
 */
public abstract class AxisBase extends ComponentBase {

    /** The lowest value of the axis, as set by the chart's calcMinMax(). */
    public float mAxisMinimum = 0f;
    /** The highest value of the axis, as set by the chart's calcMinMax(). */
    public float mAxisMaximum = 0f;
    /** mAxisMaximum - mAxisMinimum; the chart maps this range onto the content area. */
    public float mAxisRange = 0f;

    protected boolean mDrawGridLines = true;
    protected int mGridColor = Color.GRAY;
    protected int mAxisLineColor = Color.GRAY;

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public int getGridColor() {
        return mGridColor;
    }

    public void setAxisLineColor(int color) {
        mAxisLineColor = color;
    }

    public int getAxisLineColor() {
        return mAxisLineColor;
    }
}
