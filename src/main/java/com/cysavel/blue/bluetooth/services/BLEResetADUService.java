/*
 * Writes one-byte values to the ADU reset characteristic and performs a reset by writing 0 and
 * then 1. setADU replaces the shared deferred, sets the value and starts the write.
 * onCharacteristicWrite settles that deferred with the written characteristic or an exception.
 * resetADU chains two setADU calls and starts the second only after the first write succeeds,
 * because both share the one deferred field.
 */
package com.cysavel.blue.bluetooth.services;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Build;
import android.util.Log;

import com.cysavel.blue.bluetooth.BlueBLEManager;

import org.jdeferred.Deferred;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

public class BLEResetADUService extends BLEServiceProvider {

    public static final String UUID = "F3300011-F0A2-9B06-0C59-1BC4763B5C00".toLowerCase();

    /**
     * Overwritten by each setADU call; onCharacteristicWrite always settles whichever deferred is
     * current.
     */
    Deferred deferred = new DeferredObject();
    Promise promise = deferred.promise();

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public Promise<BluetoothGattCharacteristic, Exception, Double> setADU(byte valeur) {
        this.deferred = new DeferredObject();
        this.promise = this.deferred.promise();
        BluetoothGattCharacteristic gattCharacteristic = BlueBLEManager.getInstance().characteristicFromUUID(UUID.toLowerCase());
        // If the lookup gives null, setValue throws, and the returned promise is already rejected.
        try {
            byte[] bytes = {valeur};
            gattCharacteristic.setValue(bytes);
            BlueBLEManager.getInstance().writeCharacteristic(gattCharacteristic);
        } catch (Exception e) {
            this.deferred.reject(e);
        }
        return this.promise;
    }

    public Promise resetADU() {
        // A separate deferred for the whole sequence, so callers see a single result.
        final Deferred defer = new DeferredObject();
        final Promise promise = defer.promise();
        Log.d("BLEResetADUService", "Reseting ADU ....");
        // Example: write 0 succeeds, then write 1 starts. If either step fails, the outer promise
        // is rejected with that exception and no further write is made.
        this.setADU((byte) 0).then(new DoneCallback<BluetoothGattCharacteristic>() {
            @Override
            public void onDone(BluetoothGattCharacteristic gattCharacteristic) {
                BLEResetADUService.this.setADU((byte) 1).then(new DoneCallback<BluetoothGattCharacteristic>() {
                    @Override
                    public void onDone(BluetoothGattCharacteristic gattCharacteristic) {
                        Log.d("BLEResetADUService", "Reseting ADU DONE !");
                        // The outer promise resolves with the characteristic from the second
                        // write.
                        defer.resolve(gattCharacteristic);
                    }
                }).fail(new FailCallback<Exception>() {
                    @Override
                    public void onFail(Exception result) {
                        defer.reject(result);
                    }
                });
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception result) {
                defer.reject(result);
            }
        });
        return promise;
    }

    @Override
    public String getUuid() {
        return UUID.toLowerCase();
    }

    @Override
    public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, BlueBLEManager.BLEResult bleResult) {

    }

    @Override
    public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic, int status) {
        // Only GATT_SUCCESS resolves; any other status rejects the current deferred.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            Log.d("BLEResetADUService", "Write success");
            this.deferred.resolve(characteristic);
        } else {
            this.deferred.reject(new Exception("BLEServiceProvider write fail"));
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGattCharacteristic characteristic, int status) {

    }

    @Override
    public void onDescriptorWrite(BluetoothGattDescriptor descriptor, int status) {

    }
}
