// Stand-in for MPAndroidChart 2.2.x's ILineDataSet (MPAndroidChart is not served by any registry
// here): the members this app calls, plus the read-only getters that the stand-in's own renderer
// needs to draw a set (entries, colours, sizes, y range).
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

/**
 * A line of a line chart.
 */
public interface ILineDataSet extends ILineScatterCandleRadarDataSet {

    boolean isHighlightEnabled();

    /**
     * The value at the given x index, or NaN when the set has none there.
     */
    float getYValForXIndex(int xIndex);

    YAxis.AxisDependency getAxisDependency();

    int getEntryCount();

    Entry getEntryForIndex(int index);

    int getColor();

    /** The line width, in pixels. */
    float getLineWidth();

    boolean isDrawCirclesEnabled();

    int getCircleColor();

    /** The circle radius, in pixels. */
    float getCircleRadius();

    /** The smallest value (0 for an empty set). */
    float getYMin();

    /** The largest value (0 for an empty set). */
    float getYMax();
}
