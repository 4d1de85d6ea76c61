package com.cysavel.blue.views.HorizontaleGauge;

import android.support.annotation.ColorRes;

/**
 * One band of a HorizontalGaugeView: its share of the gauge's width (0 to 100), its colour
 * resource, and the value at its upper end.
 */
public class ProgressItem {

    private final float purcent;
    private final int color;
    private final float value;

    public ProgressItem(float purcent, @ColorRes int color, float value) {
        this.purcent = purcent;
        this.color = color;
        this.value = value;
    }

    public float getPurcent() {
        return purcent;
    }

    public int getColor() {
        return color;
    }

    public float getValue() {
        return value;
    }
}
