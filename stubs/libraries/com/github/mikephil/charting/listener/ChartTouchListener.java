// Stand-in for MPAndroidChart 2.2.x's ChartTouchListener (MPAndroidChart is not served by any
// registry here): the app only uses its nested ChartGesture type. The stand-in's LineChart
// handles touches itself and reports these gestures.
package com.github.mikephil.charting.listener;

/**
 * Holds the kinds of gesture a chart reports.
 */
public final class ChartTouchListener {

    private ChartTouchListener() {
    }

    public enum ChartGesture {
        NONE, DRAG, X_ZOOM, Y_ZOOM, PINCH_ZOOM, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING
    }
}
