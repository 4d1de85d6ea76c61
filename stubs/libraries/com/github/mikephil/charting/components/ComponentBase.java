// Stand-in for MPAndroidChart 2.2.x's ComponentBase (MPAndroidChart is not served by any registry
// here): the shared members this app calls on axes and the legend (setEnabled, setTextColor),
// plus the getters the stand-in's LineChart reads when drawing.
package com.github.mikephil.charting.components;

import android.content.res.Resources;
import android.graphics.Color;

/**
 * What every chart component has: on/off, text colour and text size.
 */
public abstract class ComponentBase {

    protected boolean mEnabled = true;
    protected int mTextColor = Color.BLACK;
    /** In pixels. */
    protected float mTextSize = dp(10f);

    static float dp(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }

    /** The text size, in pixels. */
    public float getTextSize() {
        return mTextSize;
    }
}
