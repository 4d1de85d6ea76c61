// Stand-in for MPAndroidChart 2.2.x's YAxis (MPAndroidChart is not served by any registry here):
// only the members this app calls, plus the range calculation and the getters the stand-in's
// LineChart uses.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A vertical axis: its range (from the data or set by the caller), labels and limit lines.
 */
public class YAxis extends AxisBase {

    /**
     * Which vertical axis a data set is drawn against.
     */
    public enum AxisDependency {
        LEFT, RIGHT
    }

    /** Share of the data range added above and below when no fixed bound is set. */
    private static final float SPACE = 0.1f;

    private final AxisDependency mAxisDependency;
    private float mCustomAxisMin = Float.NaN;
    private float mCustomAxisMax = Float.NaN;
    private boolean mDrawTopYLabelEntry = true;
    private boolean mDrawZeroLine = false;
    private final List<LimitLine> mLimitLines = new ArrayList<>();
    private YAxisValueFormatter mValueFormatter;

    public YAxis(AxisDependency axisDependency) {
        this.mAxisDependency = axisDependency;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    public void setDrawTopYLabelEntry(boolean enabled) {
        mDrawTopYLabelEntry = enabled;
    }

    public boolean isDrawTopYLabelEntryEnabled() {
        return mDrawTopYLabelEntry;
    }

    public void setDrawZeroLine(boolean enabled) {
        mDrawZeroLine = enabled;
    }

    public boolean isDrawZeroLineEnabled() {
        return mDrawZeroLine;
    }

    /** Fixes the bottom of the axis; otherwise it follows the data. */
    public void setAxisMinValue(float min) {
        mCustomAxisMin = min;
    }

    /** Fixes the top of the axis; otherwise it follows the data. */
    public void setAxisMaxValue(float max) {
        mCustomAxisMax = max;
    }

    public void resetAxisMinValue() {
        mCustomAxisMin = Float.NaN;
    }

    public void resetAxisMaxValue() {
        mCustomAxisMax = Float.NaN;
    }

    public void addLimitLine(LimitLine limitLine) {
        if (limitLine != null) {
            mLimitLines.add(limitLine);
        }
    }

    public void removeAllLimitLines() {
        mLimitLines.clear();
    }

    /**
     * The limit lines, in the order they were added.
     */
    public List<LimitLine> getLimitLines() {
        return Collections.unmodifiableList(mLimitLines);
    }

    /**
     * A null formatter uses a plain decimal format.
     */
    public void setValueFormatter(YAxisValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    /**
     * The label drawn for a value, through the formatter when one is set.
     */
    public String getFormattedLabel(float value) {
        if (mValueFormatter != null) {
            String text = mValueFormatter.getFormattedValue(value, this);
            return text == null ? "" : text;
        }
        float range = Math.abs(mAxisRange);
        String pattern = range < 1f ? "0.00" : range < 10f ? "0.0" : "0";
        return new DecimalFormat(pattern).format(value);
    }

    /**
     * Sets mAxisMinimum, mAxisMaximum and mAxisRange from the data range and the fixed bounds.
     * A free bound gets 10% of the data range as space.
     */
    public void calculate(float dataMin, float dataMax) {
        float spread = Math.abs(dataMax - dataMin);
        if (spread == 0f) {
            spread = dataMax == 0f ? 1f : Math.abs(dataMax);
        }
        float min = Float.isNaN(mCustomAxisMin) ? dataMin - spread * SPACE : mCustomAxisMin;
        float max = Float.isNaN(mCustomAxisMax) ? dataMax + spread * SPACE : mCustomAxisMax;
        if (max <= min) {
            if (Float.isNaN(mCustomAxisMax)) {
                max = min + spread;
            } else {
                min = max - spread;
            }
        }
        mAxisMinimum = min;
        mAxisMaximum = max;
        mAxisRange = max - min;
    }
}
