/*
 * Reads the ADU firmware characteristic and hands its bytes to callers as a Firmware through a
 * promise. fetchADUFirmwareData starts the read and returns a fresh promise. onCharacteristicRead
 * later settles that same deferred: it resolves with Firmware.ADU_FIRMWARE and the value on
 * success, and rejects otherwise.
 */
package com.cysavel.blue.bluetooth.services;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.util.Log;

import com.cysavel.blue.bluetooth.BlueBLEManager;
import com.cysavel.blue.models.Firmware;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

public class BLEAduFirmwareService extends BLEServiceProvider {

    /**
     * Stored in lower case; getUuid returns this form.
     */
    public static final String UUID = "F3320012-F0A2-9B06-0C59-1BC4763B5C00".toLowerCase();

    /**
     * Replaced on every fetch, so the read callback settles only the most recent request.
     */
    Deferred deferred = new DeferredObject();
    Promise promise = deferred.promise();


    public Promise<Firmware, Exception, Double> fetchADUFirmwareData() {
        this.deferred = new DeferredObject();
        this.promise = deferred.promise();
        BluetoothGattCharacteristic gattCharacteristic = BlueBLEManager.getInstance().characteristicFromUUID(UUID);
        // An exception thrown while starting the read rejects the promise at once, so the caller
        // receives it already failed.
        try {
            BlueBLEManager.getInstance().readCharacteristic(gattCharacteristic);
        } catch (Exception e) {
            this.deferred.reject(e);
        }
        return this.promise;
    }


    @Override
    public String getUuid() {
        return UUID;
    }

    @Override
    public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, BlueBLEManager.BLEResult bleResult) {

    }

    @Override
    public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic, int status) {

    }

    @Override
    public void onCharacteristicRead(BluetoothGattCharacteristic characteristic, int status) {
        // Any status other than GATT_SUCCESS rejects, so callers never receive a partial Firmware.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            Log.d("BLEAduFirmwareService", "Read success");
            this.deferred.resolve(new Firmware(Firmware.ADU_FIRMWARE, characteristic.getValue()));
        } else {
            this.deferred.reject(new Exception("BLEServiceProvider write fail"));
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGattDescriptor descriptor, int status) {

    }
}
