package com.cysavel.blue.history;

/**
 * Told where the highlighted value is drawn, so views laid over the chart can follow it
 */
public interface OnHighlightListener {

    /**
     * The highlighted value moved
     *
     * @param x pixel position on the chart
     * @param y pixel position on the chart
     */
    void onHighlightPositionChanged(float x, float y);
}
