/*
 * Sends one-shot byte commands to the command characteristic and reports each result through a
 * promise settled by the write callback. createInstance picks the subclass from
 * BlueDeviceUtils.getBlueVersion(), though this base is concrete and usable on its own.
 * commandBlue creates a fresh deferred on every call, so onCharacteristicWrite settles only the
 * most recent command's promise. A command issued before the previous write callback arrives
 * leaves the earlier promise pending.
 */
package com.cysavel.blue.bluetooth.services.base;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.cysavel.blue.APIUtil.BlueDeviceUtils;
import com.cysavel.blue.bluetooth.BlueBLEManager;
import com.cysavel.blue.bluetooth.services.BLEServiceProvider;
import com.cysavel.blue.bluetooth.services.blueV1.BLEBlueV1CommandService;
import com.cysavel.blue.bluetooth.services.blueconnect.BLEBlueConnectV1CommandService;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

public class BLECommandServiceBase extends BLEServiceProvider {
    private static final String TAG = "BLECommandServiceBase";
    /**
     * Lowercased to match characteristic.getUuid().toString(); BLEFlashSettingsServiceBase also
     * uses it to send its command after stand-by.
     */
    public static final String COMMAND_UUID = "F3300020-F0A2-9B06-0C59-1BC4763B5C00".toLowerCase();
    protected Deferred deferred = new DeferredObject();
    protected Promise promise = deferred.promise();

    /**
     * Returns null for any unhandled version.
     */
    public static final BLECommandServiceBase createInstance() {
        switch (BlueDeviceUtils.getBlueVersion()) {
            case BlueDeviceUtils.BLUE_V1:
                return new BLEBlueV1CommandService();
            case BlueDeviceUtils.BLUE_CONNECT_V1:
                return new BLEBlueConnectV1CommandService();
            default:
                return null;
        }
    }

    /**
     * Sends the single byte 49 (0x31), the same byte the flash settings service writes to this
     * characteristic.
     */
    public Promise<Boolean, Exception, Double> restartBlue() {
        return commandBlue(new byte[]{49});
    }

    public Promise<Boolean, Exception, Double> commandBlue(byte[] command) {
        // A new deferred per command keeps a later write callback from settling a promise that was
        // already returned.
        deferred = new DeferredObject();
        promise = deferred.promise();
        BluetoothGattCharacteristic commandCharacteristic = BlueBLEManager.getInstance().characteristicFromUUID(getUuid());
        // If the lookup yields null, setValue throws inside this try, so the caller gets a
        // rejected promise instead of an exception.
        try {
            commandCharacteristic.setValue(command);
            // The write completes asynchronously; the promise is settled later in
            // onCharacteristicWrite.
            BlueBLEManager.getInstance().writeCharacteristic(commandCharacteristic);
        } catch (Exception ex) {
            deferred.reject(ex);
        }

        return promise;
    }

    @Override
    public String getUuid() {
        return COMMAND_UUID;
    }

    @Override
    @TargetApi(18)
    public void onCharacteristicRead(BluetoothGattCharacteristic characteristic, int status) {
    }

    @Override
    @TargetApi(18)
    public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic, int status) {
        // A successful write callback for this UUID resolves true. A failed write status, or a
        // callback for any other UUID, rejects.
        if (characteristic.getUuid().toString().equals(getUuid()) && status == BluetoothGatt.GATT_SUCCESS)
            deferred.resolve(true);
        else if (characteristic.getUuid().toString().equals(getUuid()))
            deferred.reject(new Exception("Write failed with status " + status));
        else
            deferred.reject(new Exception("UUID not good"));
    }

    @Override
    public void onDescriptorWrite(BluetoothGattDescriptor descriptor, int status) {

    }

    @Override
    public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, BlueBLEManager.BLEResult result) {
    }
}
