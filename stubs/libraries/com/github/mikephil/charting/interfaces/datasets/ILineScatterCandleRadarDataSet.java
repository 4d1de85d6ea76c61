// Stand-in for MPAndroidChart 2.2.x's ILineScatterCandleRadarDataSet (MPAndroidChart is not served
// by any registry here): only the members this app calls.
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.DashPathEffect;

/**
 * How the highlight lines of a data set look.
 */
public interface ILineScatterCandleRadarDataSet {

    int getHighLightColor();

    /**
     * The width of the highlight lines, in pixels.
     */
    float getHighlightLineWidth();

    /**
     * The dash effect of the highlight lines, or null for solid lines.
     */
    DashPathEffect getDashPathEffectHighlight();

    boolean isVerticalHighlightIndicatorEnabled();

    boolean isHorizontalHighlightIndicatorEnabled();
}
