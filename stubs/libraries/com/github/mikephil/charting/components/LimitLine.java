// Stand-in for MPAndroidChart 2.2.x's LimitLine (MPAndroidChart is not served by any registry
// here): only the members this app calls, plus the getters the stand-in's LineChart reads when
// drawing the line and its label.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

/**
 * A horizontal line at a fixed value of a y axis, with a label.
 */
public class LimitLine extends ComponentBase {

    /**
     * Where the label sits: at the right end, above or below the line.
     */
    public enum LimitLabelPosition {
        RIGHT_TOP, RIGHT_BOTTOM
    }

    private final float mLimit;
    private final String mLabel;
    private int mLineColor = Color.rgb(237, 91, 91);
    private final float mLineWidth = dp(1f);
    private DashPathEffect mDashPathEffect;
    private LimitLabelPosition mLabelPosition = LimitLabelPosition.RIGHT_TOP;

    public LimitLine(float limit, String label) {
        this.mLimit = limit;
        this.mLabel = label;
    }

    public float getLimit() {
        return mLimit;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLineColor(int color) {
        mLineColor = color;
    }

    public int getLineColor() {
        return mLineColor;
    }

    /** The line width, in pixels. */
    public float getLineWidth() {
        return mLineWidth;
    }

    /** @param size the label's text size, in dp */
    public void setTextSize(float size) {
        mTextSize = dp(size);
    }

    /**
     * Draws the line dashed: dashes of lineLength, gaps of spaceLength (pixels), from phase.
     */
    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        mDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    /** The dash effect, or null for a solid line. */
    public DashPathEffect getDashPathEffect() {
        return mDashPathEffect;
    }

    public void setLabelPosition(LimitLabelPosition position) {
        mLabelPosition = position;
    }

    public LimitLabelPosition getLabelPosition() {
        return mLabelPosition;
    }
}
