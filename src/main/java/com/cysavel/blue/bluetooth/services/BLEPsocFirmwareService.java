/*
 * Reads the PSoC firmware characteristic and delivers its bytes as a Firmware through a promise.
 * fetchPsocFirmwareData replaces the shared deferred, looks up the characteristic and starts the
 * read. onCharacteristicRead then resolves that deferred with Firmware.PSOC_FIRMWARE and the read
 * value on GATT_SUCCESS, or rejects it otherwise.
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

public class BLEPsocFirmwareService extends BLEServiceProvider {

    private static final String TAG = "BLEPsocFirmwareService";
    /**
     * Kept in lower case; getUuid returns it unchanged.
     */
    public static final String UUID = "F3320011-F0A2-9B06-0C59-1BC4763B5C00".toLowerCase();

    /**
     * Overwritten by each fetch; only the latest request is ever settled by the read callback.
     */
    Deferred deferred = new DeferredObject();
    Promise promise = deferred.promise();

    public Promise<Firmware, Exception, Double> fetchPsocFirmwareData() {
        this.deferred = new DeferredObject();
        this.promise = deferred.promise();
        BluetoothGattCharacteristic gattCharacteristic = BlueBLEManager.getInstance().characteristicFromUUID(UUID);
        // If the lookup or the read call throws, the returned promise is already rejected.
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
        // Only GATT_SUCCESS yields a Firmware; every other status rejects.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            Log.d(TAG, "Read success");
            this.deferred.resolve(new Firmware(Firmware.PSOC_FIRMWARE, characteristic.getValue()));
        } else {
            this.deferred.reject(new Exception("BLEServiceProvider read fail"));
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGattDescriptor descriptor, int status) {

    }
}
