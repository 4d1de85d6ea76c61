/*
 * Abstract base for the calibration service bound to one GATT characteristic, whose subclasses
 * implement calibrate, decodeMeasure and cancel for a given device version. createInstance picks
 * the subclass from BlueDeviceUtils.getBlueVersion(). setNotification asks BlueBLEManager to
 * switch notifications on that characteristic, and any failure is reported only by rejecting the
 * shared deferred. The deferred and its promise are created once per instance and are not replaced
 * in this class. The GATT callbacks here only log a successful write, leaving the rest to
 * subclasses.
 */
package com.cysavel.blue.bluetooth.services.base;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.util.Log;

import com.cysavel.blue.APIUtil.BlueDeviceUtils;
import com.cysavel.blue.aws.model.MeasureType;
import com.cysavel.blue.bluetooth.BlueBLEManager;
import com.cysavel.blue.bluetooth.BlueBLEProgress;
import com.cysavel.blue.bluetooth.services.BLEServiceProvider;
import com.cysavel.blue.bluetooth.services.RequestSensorData;
import com.cysavel.blue.bluetooth.services.blueV1.BLEBlueV1CalibrationService;
import com.cysavel.blue.bluetooth.services.blueconnect.BLEBlueConnectV1CalibrationService;
import com.cysavel.blue.models.RawMeasure;

import java.util.ArrayList;
import java.util.List;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

@TargetApi(18)
public abstract class BLECalibrationServiceBase extends BLEServiceProvider {

    private static final String TAG = "BLECalibrationService";
    /**
     * Lowercased so it matches characteristic.getUuid().toString(), which java.util.UUID renders
     * in lowercase hex; the same string is BLETakeMeasureServiceBase.UUID, so both services use
     * one characteristic.
     */
    public static final String UUID = "F3300003-F0A2-9B06-0C59-1BC4763B5C00".toLowerCase();
    /**
     * Defaults to 2 and is read through getSamplingMaxCount; subclasses may assign a different
     * count.
     */
    protected int samplingMaxCount = 2;
    protected boolean isNotificationActivated;
    protected Deferred deferred = new DeferredObject();
    protected Promise promise = deferred.promise();
    protected RequestSensorData requestSensorData;
    protected ArrayList<RawMeasure> mRawMeasureArrayList;

    /**
     * Returns null for any version other than the two handled, so callers must check the result
     * before use.
     */
    public static final BLECalibrationServiceBase createInstance() {
        switch (BlueDeviceUtils.getBlueVersion()) {
            case BlueDeviceUtils.BLUE_V1:
                return new BLEBlueV1CalibrationService();
            case BlueDeviceUtils.BLUE_CONNECT_V1:
                return new BLEBlueConnectV1CalibrationService();
            default:
                return null;
        }
    }

    /**
     * Success is not resolved here; only a thrown exception from the lookup or the notification
     * call settles the deferred, as a rejection.
     */
    public void setNotification(boolean enable) {
        try {
            BluetoothGattCharacteristic characteristic = BlueBLEManager.getInstance().characteristicFromUUID(UUID.toLowerCase());
            BlueBLEManager.getInstance().setCharacteristicNotification(characteristic, enable);
        } catch (Exception ex) {
            // The new exception replaces the caught one, so its cause and message are not passed
            // on.
            deferred.reject(new Exception("Fail to register Notification"));
        }
    }

    @Override
    public String getUuid() {
        return UUID;
    }

    @Override
    public void onCharacteristicRead(BluetoothGattCharacteristic characteristic, int status) {

    }

    @Override
    public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS)
            Log.d(TAG, "Write success");
    }

    @Override
    public void onDescriptorWrite(BluetoothGattDescriptor descriptor, int status) {


    }

    @Override
    public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, BlueBLEManager.BLEResult result) {

    }

    public int getSamplingMaxCount() {
        return samplingMaxCount;
    }

    public abstract Promise<List<RawMeasure>, Exception, BlueBLEProgress> calibrate(MeasureType measureType);

    /**
     * Subclasses turn the characteristic's current value into a RawMeasure tagged with the given
     * serial.
     */
    protected abstract RawMeasure decodeMeasure(BluetoothGattCharacteristic characteristic, String serial);

    public abstract void cancel();
}
