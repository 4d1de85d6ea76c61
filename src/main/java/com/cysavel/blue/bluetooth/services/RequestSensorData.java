/*
 * Asks the device for sensor data by writing a single byte, 1, to one characteristic, and reports
 * the outcome of the write through a promise. requestData replaces the shared deferred and starts
 * the write. onCharacteristicWrite resolves that deferred with the characteristic on GATT success,
 * or rejects it. The read callback only logs and never settles the promise.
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
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class RequestSensorData extends BLEServiceProvider {

    public static final String UUID = "F3300002-F0A2-9B06-0C59-1BC4763B5C00".toLowerCase();

    /**
     * Replaced on every requestData call, so only the latest request is settled.
     */
    Deferred deferred = new DeferredObject();
    Promise promise = deferred.promise();

    public Promise<BluetoothGattCharacteristic, Exception, Double> requestData() {
        this.deferred = new DeferredObject();
        this.promise = this.deferred.promise();
        BluetoothGattCharacteristic gattCharacteristic = BlueBLEManager.getInstance().characteristicFromUUID(UUID.toLowerCase());
        // A null characteristic or a throwing write rejects the returned promise before it is
        // handed back.
        try {
            byte[] bytes = {1};
            gattCharacteristic.setValue(bytes);
            BlueBLEManager.getInstance().writeCharacteristic(gattCharacteristic);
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
    public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic, int status) {
        // Any status other than GATT_SUCCESS rejects with an exception.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            Log.d("BLEServiceProvider", "Write success");
            this.deferred.resolve(characteristic);
        } else {
            this.deferred.reject(new Exception("BLEServiceProvider write fail"));
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, BlueBLEManager.BLEResult bleResult) {

    }

    @Override
    public void onCharacteristicRead(BluetoothGattCharacteristic characteristic, int status) {
        Log.d("BLEServiceProvider", "Write success");
    }

    @Override
    public void onDescriptorWrite(BluetoothGattDescriptor descriptor, int status) {

    }
}
