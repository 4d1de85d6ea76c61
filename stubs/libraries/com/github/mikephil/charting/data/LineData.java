// Stand-in for MPAndroidChart 2.2.x's LineData (MPAndroidChart is not served by any registry
// here): only the members this app calls, plus the x labels, y range and clearing that the
// stand-in's LineChart uses.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The data of a line chart: the x labels and the data sets.
 */
public class LineData {

    private final List<String> mXVals;
    private final List<ILineDataSet> mDataSets;

    public LineData(List<String> xVals, List<ILineDataSet> dataSets) {
        this.mXVals = xVals == null ? new ArrayList<String>() : new ArrayList<>(xVals);
        this.mDataSets = dataSets == null ? new ArrayList<ILineDataSet>() : new ArrayList<>(dataSets);
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    /**
     * The data set at the index, or null when there is none.
     */
    public ILineDataSet getDataSetByIndex(int index) {
        if (index < 0 || index >= mDataSets.size()) {
            return null;
        }
        return mDataSets.get(index);
    }

    /**
     * The number of entries over all data sets.
     */
    public int getYValCount() {
        int count = 0;
        for (ILineDataSet set : mDataSets) {
            count += set.getEntryCount();
        }
        return count;
    }

    public List<String> getXVals() {
        return Collections.unmodifiableList(mXVals);
    }

    public int getXValCount() {
        return mXVals.size();
    }

    /** The smallest value over the non-empty sets (0 when there is none). */
    public float getYMin() {
        float min = Float.MAX_VALUE;
        boolean any = false;
        for (ILineDataSet set : mDataSets) {
            if (set.getEntryCount() > 0) {
                min = Math.min(min, set.getYMin());
                any = true;
            }
        }
        return any ? min : 0f;
    }

    /** The largest value over the non-empty sets (0 when there is none). */
    public float getYMax() {
        float max = -Float.MAX_VALUE;
        boolean any = false;
        for (ILineDataSet set : mDataSets) {
            if (set.getEntryCount() > 0) {
                max = Math.max(max, set.getYMax());
                any = true;
            }
        }
        return any ? max : 0f;
    }

    /**
     * Removes every data set and x label.
     */
    public void clearValues() {
        mDataSets.clear();
        mXVals.clear();
    }
}
