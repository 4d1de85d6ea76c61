// Stand-in for MPAndroidChart 2.2.x's LineDataProvider (MPAndroidChart is not served by any
// registry here): the members this app's renderer calls on its chart.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.utils.Transformer;

/**
 * What a line renderer reads from its chart.
 */
public interface LineDataProvider {

    LineData getLineData();

    /** The highest x index of the chart. */
    float getXChartMax();

    /** The value-to-pixel mapping of the given y axis. */
    Transformer getTransformer(YAxis.AxisDependency axis);
}
