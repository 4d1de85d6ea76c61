/*
 * Selects how HorizontalGaugeView colours its segments and draws its indicator.
 */
package com.cysavel.blue.views.HorizontaleGauge;

public enum HorizontalGaugeViewStyle {
    Default,
    Gray
}
