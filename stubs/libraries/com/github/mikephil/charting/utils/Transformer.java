// Stand-in for MPAndroidChart 2.2.x's Transformer (MPAndroidChart is not served by any registry
// here): the member this app calls (pointValuesToPixel), plus the value range the stand-in's
// LineChart sets and the reverse mapping it uses for touches.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/**
 * Maps (x index, value) pairs to pixels: the chart's x and y ranges fill the content rectangle,
 * then the view port's zoom and pan apply.
 */
public class Transformer {

    private final ViewPortHandler mViewPortHandler;
    private float mXMin;
    private float mXRange = 1f;
    private float mYMin;
    private float mYRange = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        this.mViewPortHandler = viewPortHandler;
    }

    /**
     * Sets the value ranges that fill the content rectangle. An empty range counts as 1.
     */
    public void setValueRange(float xMin, float xRange, float yMin, float yRange) {
        mXMin = xMin;
        mXRange = xRange == 0f || Float.isNaN(xRange) ? 1f : xRange;
        mYMin = yMin;
        mYRange = yRange == 0f || Float.isNaN(yRange) ? 1f : yRange;
    }

    /**
     * Turns the (x index, value) pairs of pts into pixel positions, in place.
     */
    public void pointValuesToPixel(float[] pts) {
        RectF content = mViewPortHandler.getContentRect();
        float width = content.width() * mViewPortHandler.getScaleX();
        float height = content.height() * mViewPortHandler.getScaleY();
        float left = content.left + mViewPortHandler.getTransX();
        float bottom = content.bottom + mViewPortHandler.getTransY();
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = left + (pts[i] - mXMin) / mXRange * width;
            pts[i + 1] = bottom - (pts[i + 1] - mYMin) / mYRange * height;
        }
    }

    /**
     * Turns pixel positions into (x index, value) pairs, in place (the reverse of
     * {@link #pointValuesToPixel(float[])}).
     */
    public void pixelsToValue(float[] pixels) {
        RectF content = mViewPortHandler.getContentRect();
        float width = content.width() * mViewPortHandler.getScaleX();
        float height = content.height() * mViewPortHandler.getScaleY();
        float left = content.left + mViewPortHandler.getTransX();
        float bottom = content.bottom + mViewPortHandler.getTransY();
        for (int i = 0; i + 1 < pixels.length; i += 2) {
            pixels[i] = width == 0f ? mXMin : mXMin + (pixels[i] - left) / width * mXRange;
            pixels[i + 1] = height == 0f ? mYMin : mYMin + (bottom - pixels[i + 1]) / height * mYRange;
        }
    }
}
