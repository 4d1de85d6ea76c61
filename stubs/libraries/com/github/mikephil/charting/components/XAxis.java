// Stand-in for MPAndroidChart 2.2.x's XAxis (MPAndroidChart is not served by any registry here):
// only the members this app calls, plus the label lookup the stand-in's LineChart uses.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * The horizontal axis: one label per x index.
 */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.BOTTOM;
    private XAxisValueFormatter mValueFormatter;

    public XAxis() {
    }

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }

    /**
     * A null formatter draws the x labels as given.
     */
    public void setValueFormatter(XAxisValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    /**
     * The text drawn for an x label, through the formatter when one is set.
     */
    public String getFormattedLabel(String xValue, int index, ViewPortHandler viewPortHandler) {
        if (mValueFormatter == null) {
            return xValue == null ? "" : xValue;
        }
        String text = mValueFormatter.getXValue(xValue, index, viewPortHandler);
        return text == null ? "" : text;
    }
}
