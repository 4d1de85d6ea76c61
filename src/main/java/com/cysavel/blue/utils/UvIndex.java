/*
 * Five UV exposure bands, low to extreme, chosen by Utils.convertUvToUvIndex.
 */
package com.cysavel.blue.utils;

public enum UvIndex {
    low,
    moderate,
    high,
    veryHigh,
    extreme
}
