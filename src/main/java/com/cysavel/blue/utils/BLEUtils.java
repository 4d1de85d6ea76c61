package com.cysavel.blue.utils;

import java.util.Arrays;

/**
 * Reads the advertising data of a BLE scan record.
 */
public class BLEUtils {

    private static final int MANUFACTURER_SPECIFIC_DATA = 0xFF;

    /**
     * The manufacturer-specific data of a scan record, company id included, or null when the
     * record has none or is malformed.
     */
    public static byte[] parseFromBytes(byte[] scanRecord) {
        if (scanRecord == null) {
            return null;
        }
        int index = 0;
        // The record is a list of structures: a length byte, then that many bytes, the first of
        // them being the type.
        while (index < scanRecord.length) {
            int length = scanRecord[index] & 0xFF;
            if (length == 0) {
                break;
            }
            int type = index + 1 < scanRecord.length ? scanRecord[index + 1] & 0xFF : -1;
            if (type == MANUFACTURER_SPECIFIC_DATA && index + 1 + length <= scanRecord.length) {
                return Arrays.copyOfRange(scanRecord, index + 2, index + 1 + length);
            }
            index += length + 1;
        }
        return null;
    }
}
