package com.cysavel.blue.utils.Events;

/**
 * Period shown by the history chart.
 */
public enum PeriodType {
    Day,
    Week,
    Month,
    Year
}
