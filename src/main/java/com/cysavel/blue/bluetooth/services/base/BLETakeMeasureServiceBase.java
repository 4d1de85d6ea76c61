/*
 * Streams live sensor readings from the measurement characteristic, which has the same UUID as the
 * calibration service. setNotification enables or disables notifications and returns a promise
 * settled by the next descriptor-write callback. After that, each change notification is decoded
 * by the subclass's decodeMeasure and handed to the listener. createInstance picks the subclass
 * from the device version and injects the listener into it.
 */
package com.cysavel.blue.bluetooth.services.base;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.util.Log;

import com.cysavel.blue.APIUtil.BlueDeviceUtils;
import com.cysavel.blue.bluetooth.BlueBLEManager;
import com.cysavel.blue.bluetooth.services.BLEServiceProvider;
import com.cysavel.blue.bluetooth.services.blueV1.BLEBlueV1TakeMeasureService;
import com.cysavel.blue.bluetooth.services.blueconnect.BLEBlueConnectV1TakeMeasureService;
import com.cysavel.blue.models.RawMeasure;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

@TargetApi(18)
public abstract class BLETakeMeasureServiceBase extends BLEServiceProvider {


    public static final String UUID = "F3300003-F0A2-9B06-0C59-1BC4763B5C00".toLowerCase();

    /**
     * Assigned only by createInstance; when it is null, incoming notifications are dropped without
     * decoding.
     */
    protected SensorDataListener mListener;
    /**
     * Package-private and replaced on each setNotification call, so only the latest call's promise
     * is settled.
     */
    Deferred deferred = new DeferredObject();
    Promise promise = deferred.promise();


    /**
     * Returns null for any unhandled version, and the listener is then not attached anywhere.
     */
    public static final BLETakeMeasureServiceBase createInstance(SensorDataListener listener) {
        switch (BlueDeviceUtils.getBlueVersion()) {
            case BlueDeviceUtils.BLUE_V1:
                BLEBlueV1TakeMeasureService bleBlueV1TakeMeasureService =  new BLEBlueV1TakeMeasureService();
                bleBlueV1TakeMeasureService.mListener = listener;
                return bleBlueV1TakeMeasureService;
            case BlueDeviceUtils.BLUE_CONNECT_V1:
                BLEBlueConnectV1TakeMeasureService bleBlueConnectV1TakeMeasureService = new BLEBlueConnectV1TakeMeasureService();
                bleBlueConnectV1TakeMeasureService.mListener = listener;
                return bleBlueConnectV1TakeMeasureService;
            default:
                return null;
        }
    }

    /**
     * Exceptions from the lookup or the manager reject at once; otherwise the result comes from
     * onDescriptorWrite, which resolves with the descriptor written.
     */
    public Promise<BluetoothGattDescriptor, Exception, Double> setNotification(boolean enable) {
        deferred = new DeferredObject();
        promise = deferred.promise();

        try {
            BluetoothGattCharacteristic characteristic = BlueBLEManager.getInstance().characteristicFromUUID(UUID.toLowerCase());
            BlueBLEManager.getInstance().setCharacteristicNotification(characteristic, enable);
        } catch (Exception ex) {
            deferred.reject(ex);
        }

        return promise;
    }

    @Override
    public String getUuid() {
        return UUID;
    }

    @Override
    public void onCharacteristicRead(BluetoothGattCharacteristic characteristic, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            Log.d("CurrentSensorData", "Read success");
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS)
            Log.d("CurrentSensorData", "Write success");
    }

    @Override
    public void onDescriptorWrite(BluetoothGattDescriptor descriptor, int status) {
        // Any descriptor write reported to this service settles the deferred, with no check on
        // which descriptor it was.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            Log.d("CurrentSensorData", "onDescriptorWrite success");
            deferred.resolve(descriptor);
        } else {
            deferred.reject(new Exception("Descriptor Write fail"));
        }

    }

    @Override
    public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, BlueBLEManager.BLEResult result) {
        // The serial passed to decodeMeasure comes from the manager's BLEResult for this
        // notification.
        if (mListener != null)
            mListener.onMeasureReceived(decodeMeasure(characteristic, result.getSerial()));
    }

    protected abstract RawMeasure decodeMeasure(BluetoothGattCharacteristic characteristic, String serial);


    /**
     * Callback through which decoded readings leave the service, one call per notification.
     */
    public interface SensorDataListener {
        void onMeasureReceived(RawMeasure rawMeasure);
    }
}
