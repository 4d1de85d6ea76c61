// Stand-in for MPAndroidChart 2.2.x's ViewPortHandler (MPAndroidChart is not served by any
// registry here): the members this app calls (content rect and edges, scale, maximum scale),
// plus the sizing, zoom and pan calls the stand-in's LineChart and Transformer use.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/**
 * The chart's drawing area: the content rectangle inside the view, and the current zoom (scale)
 * and pan (translation) of the values drawn in it.
 */
public class ViewPortHandler {

    private final RectF mContentRect = new RectF();
    private float mChartWidth;
    private float mChartHeight;
    private float mScaleX = 1f;
    private float mScaleY = 1f;
    private float mMaxScaleX = Float.MAX_VALUE;
    private float mMaxScaleY = Float.MAX_VALUE;
    private float mTransX;
    private float mTransY;

    public ViewPortHandler() {
    }

    /** Sets the view size, in pixels. */
    public void setChartDimens(float width, float height) {
        mChartWidth = width;
        mChartHeight = height;
    }

    /** Places the content rectangle inside the view, given the space kept on each side. */
    public void setContentOffsets(float left, float top, float right, float bottom) {
        mContentRect.set(left, top, Math.max(left, mChartWidth - right),
                Math.max(top, mChartHeight - bottom));
        limitTranslation();
    }

    /** The content rectangle (live object; do not modify). */
    public RectF getContentRect() {
        return mContentRect;
    }

    public float contentLeft() {
        return mContentRect.left;
    }

    public float contentTop() {
        return mContentRect.top;
    }

    public float contentRight() {
        return mContentRect.right;
    }

    public float contentBottom() {
        return mContentRect.bottom;
    }

    public float getChartWidth() {
        return mChartWidth;
    }

    public float getChartHeight() {
        return mChartHeight;
    }

    public void setMaximumScaleX(float maxScale) {
        mMaxScaleX = Math.max(1f, maxScale);
        mScaleX = Math.min(mScaleX, mMaxScaleX);
        limitTranslation();
    }

    public void setMaximumScaleY(float maxScale) {
        mMaxScaleY = Math.max(1f, maxScale);
        mScaleY = Math.min(mScaleY, mMaxScaleY);
        limitTranslation();
    }

    /** The x zoom factor (1: not zoomed). */
    public float getScaleX() {
        return mScaleX;
    }

    /** The y zoom factor (1: not zoomed). */
    public float getScaleY() {
        return mScaleY;
    }

    /** The x pan, in pixels (0 or negative). */
    public float getTransX() {
        return mTransX;
    }

    /** The y pan, in pixels (0 or positive). */
    public float getTransY() {
        return mTransY;
    }

    /**
     * Multiplies the zoom by the given factors, keeping the point under (focusX, focusY) in
     * place. The zoom stays between 1 and the maximum scale.
     */
    public void zoom(float scaleX, float scaleY, float focusX, float focusY) {
        float newScaleX = Math.max(1f, Math.min(mMaxScaleX, mScaleX * scaleX));
        float newScaleY = Math.max(1f, Math.min(mMaxScaleY, mScaleY * scaleY));
        float relX = focusX - mContentRect.left;
        float relY = focusY - mContentRect.bottom;
        mTransX = relX - (relX - mTransX) * (newScaleX / mScaleX);
        mTransY = relY + (mTransY - relY) * (newScaleY / mScaleY);
        mScaleX = newScaleX;
        mScaleY = newScaleY;
        limitTranslation();
    }

    /** Pans by the given distances, in pixels, without leaving the data. */
    public void translate(float dx, float dy) {
        mTransX += dx;
        mTransY += dy;
        limitTranslation();
    }

    /** Resets zoom and pan. */
    public void fitScreen() {
        mScaleX = 1f;
        mScaleY = 1f;
        mTransX = 0f;
        mTransY = 0f;
    }

    private void limitTranslation() {
        float maxPanX = mContentRect.width() * (mScaleX - 1f);
        float maxPanY = mContentRect.height() * (mScaleY - 1f);
        mTransX = Math.max(-maxPanX, Math.min(0f, mTransX));
        mTransY = Math.max(0f, Math.min(maxPanY, mTransY));
    }
}
