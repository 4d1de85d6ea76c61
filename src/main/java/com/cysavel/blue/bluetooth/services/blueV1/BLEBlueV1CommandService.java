/*
 * Sends the bootloader command byte to a first-generation device and reports the outcome through a
 * promise.
 */
package com.cysavel.blue.bluetooth.services.blueV1;

import android.bluetooth.BluetoothGattCharacteristic;

import com.cysavel.blue.bluetooth.BlueBLEManager;
import com.cysavel.blue.bluetooth.services.base.BLECommandServiceBase;

import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

public class BLEBlueV1CommandService extends BLECommandServiceBase {

    /** UUID for Bootloader Command characteristic. */
    private static final String BOOTLOADER_CMD_UUID = "F3310004-F0A2-9B06-0C59-1BC4763B5C00".toLowerCase();

    public BLEBlueV1CommandService() {
        super();
    }

    public Promise<Boolean, Exception, Double> updateBlue() {

        // Replaces the shared deferred, so each call returns its own promise, which is already
        // settled when returned.
        this.deferred = new DeferredObject<>();
        this.promise = deferred.promise();

        BluetoothGattCharacteristic characteristic = BlueBLEManager.getInstance().characteristicFromUUID(BOOTLOADER_CMD_UUID);

        // The promise resolves as soon as writeCharacteristic returns, without waiting for a write
        // callback. Any exception rejects it instead, including a NullPointerException from
        // setValue if no characteristic matches the UUID.
        try {
            //el valor del array es el valor del comando
            characteristic.setValue(new byte[]{(byte) 0x50});
            BlueBLEManager.getInstance().writeCharacteristic(characteristic);
            this.deferred.resolve(true);
        } catch (Exception e) {
            this.deferred.reject(e);
        }
        return promise;
    }
}
