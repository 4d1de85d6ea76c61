package com.cysavel.blue.bluetooth.services.blueconnect;

import android.bluetooth.BluetoothGattCharacteristic;

import com.cysavel.blue.bluetooth.services.base.BLETakeMeasureServiceBase;
import com.cysavel.blue.models.BlueConnectRawMeasure;
import com.cysavel.blue.models.RawMeasure;

/**
 * Decoding of the raw characteristic is handed to BlueConnectRawMeasure, tagged with the serial
 * of the device it came from.
 */
public class BLEBlueConnectV1TakeMeasureService extends BLETakeMeasureServiceBase {
    @Override
    protected RawMeasure decodeMeasure(BluetoothGattCharacteristic characteristic, String serial) {
        return new BlueConnectRawMeasure(characteristic, serial);
    }
}
