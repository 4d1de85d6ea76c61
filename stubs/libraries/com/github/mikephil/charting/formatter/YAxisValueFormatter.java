// Stand-in for MPAndroidChart 2.2.x's YAxisValueFormatter (MPAndroidChart is not served by any
// registry here): only the member this app implements.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.YAxis;

/**
 * Turns a y axis value into its label.
 */
public interface YAxisValueFormatter {

    String getFormattedValue(float value, YAxis yAxis);
}
