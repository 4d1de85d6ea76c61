/*
 * Runs a calibration sampling round on a Blue Connect device, which sends its readings on its own
 * once told to calibrate. calibrate obtains the command service, registers it with the BLE manager
 * and sends the start command; notifications are enabled only after that succeeds. Incoming
 * notifications are decoded into the shared list until the per-type count is reached. The stop
 * command is then sent, and whether it succeeds or fails, the command service is unregistered,
 * notifications are disabled and the promise resolves with the samples. cancel performs the same
 * teardown without settling the promise.
 */
package com.cysavel.blue.bluetooth.services.blueconnect;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.util.Log;

import com.cysavel.blue.aws.model.MeasureType;
import com.cysavel.blue.bluetooth.BlueBLEManager;
import com.cysavel.blue.bluetooth.BlueBLEProgress;
import com.cysavel.blue.bluetooth.services.base.BLECalibrationServiceBase;
import com.cysavel.blue.bluetooth.services.base.BLECommandServiceBase;
import com.cysavel.blue.models.BlueConnectRawMeasure;
import com.cysavel.blue.models.RawMeasure;

import java.util.ArrayList;
import java.util.List;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

public class BLEBlueConnectV1CalibrationService extends BLECalibrationServiceBase {

    private final static String TAG = "BLEBC1CalibrationS";
    /**
     * Set on each calibrate call and kept afterwards, so cancel and the final reading reach the
     * same instance.
     */
    private BLEBlueConnectV1CommandService bleBlueConnectV1CommandService;

    public BLEBlueConnectV1CalibrationService() {
        super();
    }

    @Override
    public Promise<List<RawMeasure>, Exception, BlueBLEProgress> calibrate(MeasureType type) {

        // One sample for temperature and salinity, two for any other type.
        switch (type) {
            case TEMPERATURE:
            case SALINITY:
                samplingMaxCount = 1;
                break;
            default:
                samplingMaxCount = 2;
                break;
        }

        deferred = new DeferredObject<>();
        promise = deferred.promise();
        mRawMeasureArrayList = new ArrayList<>();

        // The cast throws ClassCastException if the factory returns a different command service
        // type.
        bleBlueConnectV1CommandService = (BLEBlueConnectV1CommandService) BLECommandServiceBase.createInstance();
        // It is unregistered again after a failed start, after the stop command and on cancel.
        BlueBLEManager.getInstance().registeredServiceProvider(bleBlueConnectV1CommandService);

        bleBlueConnectV1CommandService.startCalibration().done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean result) {
                // Notifications turn on only after the device accepts the start command; no data
                // request follows, because readings arrive as notifications.
                isNotificationActivated = true;
                setNotification(isNotificationActivated);
                deferred.notify(BlueBLEProgress.CALIBRATION_START);

            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception result) {
                // A failed start leaves notifications off and rejects without sending a stop
                // command.
                BlueBLEManager.getInstance().unregisteredServiceProvider(bleBlueConnectV1CommandService);
                deferred.reject(result);
            }
        });

        return promise;
    }

    @Override
    protected RawMeasure decodeMeasure(BluetoothGattCharacteristic characteristic, String serial) {
        return new BlueConnectRawMeasure(characteristic, serial);
    }

    /**
     * Notifications are turned off before the stop command is sent; the calibration promise is not
     * settled here.
     */
    @Override
    public void cancel() {
        setNotification(false);
        if (bleBlueConnectV1CommandService != null) {
            bleBlueConnectV1CommandService.stopCalibration().done(new DoneCallback<Boolean>() {
                @Override
                public void onDone(Boolean result) {
                    if (bleBlueConnectV1CommandService != null) {
                        BlueBLEManager.getInstance().unregisteredServiceProvider(bleBlueConnectV1CommandService);
                    }
                }
            }).fail(new FailCallback<Exception>() {
                @Override
                public void onFail(Exception result) {
                    if (bleBlueConnectV1CommandService != null) {
                        BlueBLEManager.getInstance().unregisteredServiceProvider(bleBlueConnectV1CommandService);
                    }
                }
            });
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic,
                                        BlueBLEManager.BLEResult result) {
        super.onCharacteristicChanged(characteristic, result);
        Log.d(TAG, "Receive Measure Raw : " + mRawMeasureArrayList.size());

        // Readings that arrive after the count is reached, while the stop command is still
        // pending, are dropped. This keeps the list at samplingMaxCount entries and prevents a
        // second attempt to resolve.
        if (mRawMeasureArrayList.size() >= samplingMaxCount) {
            return;
        }
        mRawMeasureArrayList.add(decodeMeasure(characteristic, result.getSerial()));

        // With a count of 2, the first reading only reports progress and the second starts the
        // teardown.
        if (mRawMeasureArrayList.size() < samplingMaxCount) {
            deferred.notify(BlueBLEProgress.CALIBRATION_PROGRESS);
        } else {
            deferred.notify(BlueBLEProgress.CALIBRATION_PROGRESS);
            if (bleBlueConnectV1CommandService != null) {
                bleBlueConnectV1CommandService.stopCalibration().done(new DoneCallback<Boolean>() {
                    @Override
                    public void onDone(Boolean result) {
                        if (bleBlueConnectV1CommandService != null) {
                            BlueBLEManager.getInstance().unregisteredServiceProvider(bleBlueConnectV1CommandService);
                        }

                        isNotificationActivated = false;
                        setNotification(isNotificationActivated);
                        deferred.resolve(mRawMeasureArrayList);
                    }
                }).fail(new FailCallback<Exception>() {
                    @Override
                    public void onFail(Exception result) {
                        if (bleBlueConnectV1CommandService != null) {
                            BlueBLEManager.getInstance().unregisteredServiceProvider(bleBlueConnectV1CommandService);
                        }

                        isNotificationActivated = false;
                        setNotification(isNotificationActivated);
                        deferred.resolve(mRawMeasureArrayList);
                    }
                });
            }
        }
    }

    /**
     * Only failures matter here: a successful write just logs, since readings need no request.
     */
    @Override
    public void onDescriptorWrite(BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(descriptor, status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            Log.d("CurrentSensorData", "onDescriptorWrite success");
            if (isNotificationActivated) {
                Log.d(TAG, "Notification Activated");
            } else {
                Log.d(TAG, "Notification Unactivated");
            }
        } else if (deferred.isPending()) {
            deferred.reject(new Exception("Descriptor Write fail"));
        }
    }
}
