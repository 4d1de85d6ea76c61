// Stand-in for MPAndroidChart 2.2.x's OnChartGestureListener (MPAndroidChart is not served by any
// registry here): the 8 callbacks this app implements.
package com.github.mikephil.charting.listener;

import android.view.MotionEvent;

/**
 * Told about the touch gestures on a chart.
 */
public interface OnChartGestureListener {

    void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture);

    void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture);

    void onChartLongPressed(MotionEvent me);

    void onChartDoubleTapped(MotionEvent me);

    void onChartSingleTapped(MotionEvent me);

    void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY);

    /**
     * @param scaleX the x zoom factor of this step (1: none)
     * @param scaleY the y zoom factor of this step (1: none)
     */
    void onChartScale(MotionEvent me, float scaleX, float scaleY);

    /**
     * @param dX the x distance of this step, in pixels
     * @param dY the y distance of this step, in pixels
     */
    void onChartTranslate(MotionEvent me, float dX, float dY);
}
