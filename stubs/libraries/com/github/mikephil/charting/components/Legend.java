// Stand-in for MPAndroidChart 2.2.x's Legend (MPAndroidChart is not served by any registry here):
// the app only turns it off (setEnabled, inherited). The stand-in's LineChart never draws a
// legend.
package com.github.mikephil.charting.components;

/**
 * The chart's legend (never drawn by this stand-in).
 */
public class Legend extends ComponentBase {

    public Legend() {
    }
}
