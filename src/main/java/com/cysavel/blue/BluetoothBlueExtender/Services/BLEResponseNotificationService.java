/*
 * Turns notifications on or off for one GATT characteristic, found by a fixed UUID, through the
 * shared BlueBLEManager, and reports the outcome through a jdeferred promise. setNotification
 * replaces the shared deferred and returns its promise. That promise is settled later by
 * onDescriptorWrite from the status of the descriptor write, or at once if the lookup or the call
 * throws. Because only the field's current deferred is ever settled, a second call made before the
 * first descriptor write arrives leaves the first promise pending for good.
 */
package com.cysavel.blue.BluetoothBlueExtender.Services;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.util.Log;

import com.cysavel.blue.bluetooth.BlueBLEManager;
import com.cysavel.blue.bluetooth.services.BLEServiceProvider;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

public class BLEResponseNotificationService extends BLEServiceProvider {

    /**
     * Stored in lower case so that getUuid and the lookup in setNotification use the same form of
     * the UUID.
     */
    private static String UUID = "f3380003-f0a2-9b06-0c59-1bc4763b5c00".toLowerCase();

    Deferred deferred = new DeferredObject();
    Promise promise = deferred.promise();

    public Promise<BluetoothGattDescriptor, Exception, Double>  setNotification(boolean notificationState){
        // Each call gets a fresh deferred, so a promise already settled by an earlier call is not
        // reused; onDescriptorWrite settles whichever deferred this field holds when its callback
        // arrives.
        deferred = new DeferredObject();
        promise = deferred.promise();

        try {
            BluetoothGattCharacteristic characteristic = BlueBLEManager.getInstance().characteristicFromUUID(UUID.toLowerCase());
            BlueBLEManager.getInstance().setCharacteristicNotification(characteristic, notificationState);
            // Returning here only means the request was issued; the promise stays pending until
            // onDescriptorWrite reports the write status.
            return promise;
        } catch (Exception e) {
            // Any exception from the lookup or the notification call rejects the promise before it
            // is returned, so callers see the failure in their fail callback rather than as a
            // throw.
            deferred.reject(e);

            return promise;
        }
    }

    @Override
    public String getUuid() {
        return UUID;
    }

    @Override
    public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic, int status) {

    }

    @Override
    public void onCharacteristicRead(BluetoothGattCharacteristic characteristic, int status) {

    }

    @Override
    public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, BlueBLEManager.BLEResult result) {

    }

    @Override
    public void onDescriptorWrite(BluetoothGattDescriptor descriptor, int status) {
        // Only GATT_SUCCESS resolves, with the written descriptor; any other status rejects with a
        // generic exception that does not carry the status value.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            Log.d("BLERNotificationService", "Notification setted with success");

            deferred.resolve(descriptor);
        }
        else {
            deferred.reject(new Exception("Notification setted fail"));
        }
    }
}
