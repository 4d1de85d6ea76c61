// Stand-in for MPAndroidChart 2.2.x's Entry (MPAndroidChart is not served by any registry here):
// only the members this app calls.
package com.github.mikephil.charting.data;

/**
 * One value of a data set, placed at an x index (the position of its x label).
 */
public class Entry {

    private final float mVal;
    private final int mXIndex;

    public Entry(float val, int xIndex) {
        this.mVal = val;
        this.mXIndex = xIndex;
    }

    public float getVal() {
        return mVal;
    }

    public int getXIndex() {
        return mXIndex;
    }
}
