/*
 * Checks the bands of the UV conversion. A value stays in a band until the next band's
 * whole-number start, so 2.95 is low while 3 is moderate, and a null value gives null.
 */
package com.cysavel.blue.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cysavel.blue.utils.UvIndex;
import com.cysavel.blue.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

/**
 * The UV levels the weather screens describe: each band runs up to the next one's start.
 */
@RunWith(RobolectricTestRunner.class)
public class UvIndexLevelsTest {

    @Test
    public void decimalsBetweenTwoBandsBelongToTheLowerOne() {
        assertEquals(UvIndex.low, Utils.convertUvToUvIndex(new BigDecimal("2.95")));
        assertEquals(UvIndex.moderate, Utils.convertUvToUvIndex(new BigDecimal("3")));
        assertEquals(UvIndex.moderate, Utils.convertUvToUvIndex(new BigDecimal("5.95")));
        assertEquals(UvIndex.high, Utils.convertUvToUvIndex(new BigDecimal("7.95")));
        // 10.95 is still very high; 11 is the first value checked as extreme.
        assertEquals(UvIndex.veryHigh, Utils.convertUvToUvIndex(new BigDecimal("10.95")));
        assertEquals(UvIndex.extreme, Utils.convertUvToUvIndex(new BigDecimal("11")));
        assertNull(Utils.convertUvToUvIndex(null));
    }
}
