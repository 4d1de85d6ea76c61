// Stand-in for MPAndroidChart 2.2.x's XAxisValueFormatter (MPAndroidChart is not served by any
// registry here): only the member this app implements.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Turns an x label into the text drawn under the chart.
 */
public interface XAxisValueFormatter {

    /**
     * @param original        the x label given to the chart data
     * @param index           its x index
     * @param viewPortHandler the chart's view port (zoom and content area)
     */
    String getXValue(String original, int index, ViewPortHandler viewPortHandler);
}
