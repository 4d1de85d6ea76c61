/*
 * Runs a calibration sampling round on a first-generation device by pulling raw readings one at a
 * time. calibrate picks how many samples are needed, resets the shared promise and sample list,
 * and turns notifications on. The successful descriptor write that follows triggers the first data
 * request. Each notification is decoded and stored, and then either asks for the next reading or,
 * once the count is reached, turns notifications off and resolves with the list. A failed data
 * request, or a failed descriptor write while still pending, rejects the same promise.
 */
package com.cysavel.blue.bluetooth.services.blueV1;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.util.Log;

import com.cysavel.blue.aws.model.MeasureType;
import com.cysavel.blue.bluetooth.BlueBLEManager;
import com.cysavel.blue.bluetooth.BlueBLEProgress;
import com.cysavel.blue.bluetooth.services.RequestSensorData;
import com.cysavel.blue.bluetooth.services.base.BLECalibrationServiceBase;
import com.cysavel.blue.models.BlueRawMeasure;
import com.cysavel.blue.models.RawMeasure;

import java.util.ArrayList;
import java.util.List;

import org.jdeferred.FailCallback;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

public class BLEBlueV1CalibrationService extends BLECalibrationServiceBase {

    private final static String TAG = "BLEBlueV1CalibrationS";

    public BLEBlueV1CalibrationService() {
        super();
    }

    @Override
    public Promise<List<RawMeasure>, Exception, BlueBLEProgress> calibrate(MeasureType type) {

        // Temperature and salinity need one sample; every other type needs two.
        switch (type) {
            case TEMPERATURE:
            case SALINITY:
                samplingMaxCount = 1;
                break;
            default:
                samplingMaxCount = 2;
                break;
        }


        // A fresh deferred and list on each call, so a new calibration never sees samples or
        // settlement from an earlier run.
        deferred = new DeferredObject<>();
        promise = deferred.promise();
        mRawMeasureArrayList = new ArrayList<>();

        requestSensorData = new RequestSensorData();

        // The flag must be set before the write, because onDescriptorWrite reads it to decide
        // whether to request the first measure.
        isNotificationActivated = true;
        setNotification(isNotificationActivated);

        deferred.notify(BlueBLEProgress.CALIBRATION_START);
        return promise;
    }

    @Override
    protected RawMeasure decodeMeasure(BluetoothGattCharacteristic characteristic, String serial) {
        return new BlueRawMeasure(characteristic, serial);
    }

    @Override
    public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, BlueBLEManager.BLEResult result) {
        super.onCharacteristicChanged(characteristic, result);
        Log.d(TAG, "Receive Measure Raw");
        mRawMeasureArrayList.add(decodeMeasure(characteristic, result.getSerial()));

        // Size is checked after the add: with a count of 2, the first reading gives size 1 and
        // requests another, and the second gives size 2 and finishes.
        if (mRawMeasureArrayList.size() < samplingMaxCount) {
            deferred.notify(BlueBLEProgress.CALIBRATION_PROGRESS);
            requestMeasure();
        } else {
            deferred.notify(BlueBLEProgress.CALIBRATION_PROGRESS);
            // Blue V1 need to have his notification deactivated
            isNotificationActivated = false;
            setNotification(isNotificationActivated);
            deferred.resolve(mRawMeasureArrayList);
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(descriptor, status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            Log.d("CurrentSensorData", "onDescriptorWrite success");
            if (isNotificationActivated) {
                Log.d(TAG, "Notification Activated");
                // The first request take a measur raw
                requestMeasure();
            } else {
                Log.d(TAG, "Notification Unactivated");
            }
        } else {
            // A failed descriptor write rejects the calibration while it is still pending, whether
            // it was enabling or disabling notifications.
            if (deferred.isPending()) {
                deferred.reject(new Exception("Descriptor Write fail"));
            }
        }
    }

    /**
     * Only failure is handled here; the reading itself arrives later through
     * onCharacteristicChanged.
     */
    private void requestMeasure() {
        requestSensorData.requestData().fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception result) {
                deferred.reject(result);
            }
        });
    }

    /**
     * Only turns notifications off; the pending promise is left unsettled.
     */
    @Override
    public void cancel() {
        setNotification(false);
    }
}
