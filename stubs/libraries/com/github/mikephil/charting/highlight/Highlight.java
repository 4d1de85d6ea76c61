// Stand-in for MPAndroidChart 2.2.x's Highlight (MPAndroidChart is not served by any registry
// here): only the members this app calls.
package com.github.mikephil.charting.highlight;

/**
 * Names a highlighted value by its x index and data set index (-1: every data set).
 */
public class Highlight {

    private final int mXIndex;
    private final int mDataSetIndex;

    public Highlight(int xIndex, int dataSetIndex) {
        this.mXIndex = xIndex;
        this.mDataSetIndex = dataSetIndex;
    }

    public int getXIndex() {
        return mXIndex;
    }

    public int getDataSetIndex() {
        return mDataSetIndex;
    }
}
