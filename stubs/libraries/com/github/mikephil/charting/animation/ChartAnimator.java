// Stand-in for MPAndroidChart 2.2.x's ChartAnimator (MPAndroidChart is not served by any registry
// here): only the members this app calls. The stand-in does not animate: both phases stay at 1,
// so everything is drawn in full at once.
package com.github.mikephil.charting.animation;

/**
 * The phases of the appear animation: 0 shows nothing, 1 shows everything.
 */
public class ChartAnimator {

    private float mPhaseX = 1f;
    private float mPhaseY = 1f;

    public ChartAnimator() {
    }

    /** The share of the x range that is shown. */
    public float getPhaseX() {
        return mPhaseX;
    }

    /** The factor the values are drawn with. */
    public float getPhaseY() {
        return mPhaseY;
    }
}
