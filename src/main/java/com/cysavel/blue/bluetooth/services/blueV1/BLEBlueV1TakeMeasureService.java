/*
 * Takes single measurements through the shared base service, differing only in decoding each
 * notification into a BlueRawMeasure for the given serial.
 */
package com.cysavel.blue.bluetooth.services.blueV1;

import android.bluetooth.BluetoothGattCharacteristic;

import com.cysavel.blue.bluetooth.services.base.BLETakeMeasureServiceBase;
import com.cysavel.blue.models.BlueRawMeasure;
import com.cysavel.blue.models.RawMeasure;

public class BLEBlueV1TakeMeasureService extends BLETakeMeasureServiceBase {

    public BLEBlueV1TakeMeasureService() {
        super();
    }

    @Override
    protected RawMeasure decodeMeasure(BluetoothGattCharacteristic characteristic, String serial) {
        return new BlueRawMeasure(characteristic, serial);
    }
}
