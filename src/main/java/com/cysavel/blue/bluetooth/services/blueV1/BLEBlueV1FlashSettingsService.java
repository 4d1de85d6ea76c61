/*
 * Handles flash settings read back from a first-generation device, whose value must be exactly 8
 * bytes. Depending on the inherited flashSettingsAction, it uploads the settings to the backend,
 * forces the wake period and period counter to fixed values, or clears the measure-and-send flag.
 * Each path decodes the bytes with BlueFlashSettingsData. Paths that change a setting write the
 * re-encoded bytes back to the characteristic named by getUuid. Results go out through the
 * deferred inherited from the base service.
 */
package com.cysavel.blue.bluetooth.services.blueV1;

import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import com.cysavel.blue.APIUtil.BlueDeviceUtils;
import com.cysavel.blue.aws.ApiClientManager;
import com.cysavel.blue.bluetooth.BlueBLEManager;
import com.cysavel.blue.bluetooth.services.base.BLEFlashSettingsServiceBase;
import com.cysavel.blue.model.BlueFlashSettingsV1;
import com.cysavel.blue.models.BlueFlashSettingsData;
import com.cysavel.blue.utils.Utils;

import java.math.BigDecimal;

public class BLEBlueV1FlashSettingsService extends BLEFlashSettingsServiceBase {

    /**
     * Divided by the fixed wake period of 45, this gives the expected period counter: 4815 / 45 =
     * 107.
     */
    private final static int SIGFOX_DELAY = 4815;
    private String TAG = "BLEBlueV1FlashSettingsService";
    /**
     * Never set back to true, so only the first reset call on an instance can write; every later
     * call only verifies.
     */
    private boolean isFirstReading = true;

    @Override
    protected void runFlashSettingsAction(BluetoothGattCharacteristic characteristic) {

        // Any other length rejects without touching the device or the backend.
        if (characteristic.getValue().length == 8) {

            switch (flashSettingsAction) {
                case SEND_FLASH_SETTINGS_WRITTEN:
                    sendFlashSettings(characteristic);
                    this.deferred.resolve(true);
                    break;
                case RESET_SIGFOX_DELAY:
                    resetSigfoxDelayIfNeeded(characteristic);
                    break;
                // Unlike the other cases, nothing here settles the deferred; only the write is
                // issued.
                case PUT_STAND_BY_MODE:
                    putBlueInSleepMode(characteristic);
                    break;

                default:
                    this.deferred.resolve(true);
                    break;
            }
        } else {
            this.deferred.reject(new Exception("Characteristic not good"));
        }
    }

    @Override
    protected void putBlueInSleepMode(BluetoothGattCharacteristic characteristic) {

        BlueFlashSettingsData blueFlashSettingsData = new BlueFlashSettingsData(characteristic.getValue());
        // Clearing this flag to zero is the only change made before the bytes are written back.
        blueFlashSettingsData.setMeasureAndSendFlag(0x00);

        Log.d(TAG, "onCharacteristicRead: Blue sleep mode command");
        BluetoothGattCharacteristic fsCharacteristic = BlueBLEManager.getInstance().characteristicFromUUID(getUuid());
        fsCharacteristic.setValue(blueFlashSettingsData.getBlueFlashSettingsData());
        BlueBLEManager.getInstance().writeCharacteristic(fsCharacteristic);
    }

    @Override
    protected void resetSigfoxDelayIfNeeded(BluetoothGattCharacteristic characteristic) {

        if (isFirstReading) {
            isFirstReading = false;

            BlueFlashSettingsData blueFlashSettingsData = new BlueFlashSettingsData(characteristic.getValue());
            // The settings are uploaded as read, before any change, so the backend receives the
            // values from before the reset.
            sendFlashSettings(characteristic);
            boolean isNeedToResetSigfox = false;

            if (blueFlashSettingsData.getWakePeriod() != 45) {
                blueFlashSettingsData.setWakePeriod(45);
                isNeedToResetSigfox = true;
            }
            // This is checked after the wake period may have been set, so the expected counter is
            // always 4815 / 45 = 107 by integer division. For example, a read of wake 60 and
            // counter 80 rewrites both fields.
            if (blueFlashSettingsData.getSigfoxPeriodCounter() != (SIGFOX_DELAY / blueFlashSettingsData.getWakePeriod())) {
                blueFlashSettingsData.setSigfoxPeriodCounter(SIGFOX_DELAY / blueFlashSettingsData.getWakePeriod());
                isNeedToResetSigfox = true;
            }

            // When a write is issued, the deferred stays pending here; the verdict comes from the
            // else branch on a later call.
            if (isNeedToResetSigfox) {
                Log.d(TAG, "onCharacteristicRead: New Sigfox");
                BluetoothGattCharacteristic fsCharacteristic = BlueBLEManager.getInstance().characteristicFromUUID(getUuid());
                fsCharacteristic.setValue(blueFlashSettingsData.getBlueFlashSettingsData());
                BlueBLEManager.getInstance().writeCharacteristic(fsCharacteristic);

            } else {
                Log.d(TAG, "onCharacteristicRead: Sigfox not reseted : Already have the good delay");
                this.deferred.resolve(true);
            }


        } else {
            BlueFlashSettingsData blueFlashSettingsData = new BlueFlashSettingsData(characteristic.getValue());
            boolean sigfoxIsReseted = false;
            // Resolves true only when both fields now hold 45 and 107, and false otherwise; it
            // does not reject.
            if (blueFlashSettingsData.getWakePeriod() == 45 && blueFlashSettingsData.getSigfoxPeriodCounter() == SIGFOX_DELAY / 45) {
                sigfoxIsReseted = true;
                Log.d(TAG, "onCharacteristicRead: Second Read : Sigfox reseted");
            } else {
                Log.d(TAG, "onCharacteristicRead: Second Read : Sigfox not reseted");
            }
            this.deferred.resolve(sigfoxIsReseted);
        }
    }

    /**
     * Copies four decoded fields into the API model and posts it with the current serial and the
     * lowercase hex of the raw bytes. The outcome of the post is neither awaited nor checked here.
     */
    private void sendFlashSettings(BluetoothGattCharacteristic characteristic) {

        BlueFlashSettingsData blueFlashSettingsData = new BlueFlashSettingsData(characteristic.getValue());
        BlueFlashSettingsV1 blueFlashSettingsV1 = new BlueFlashSettingsV1();
        blueFlashSettingsV1.setWakePeriod(new BigDecimal(blueFlashSettingsData.getWakePeriod()));
        blueFlashSettingsV1.setSigfoxPeriodCounter(new BigDecimal(blueFlashSettingsData.getSigfoxPeriodCounter()));
        blueFlashSettingsV1.setAccelerometerTriggers(new BigDecimal(blueFlashSettingsData.getAccelerometerTrigers()));
        blueFlashSettingsV1.setMeasureAndSendFlag(new BigDecimal(blueFlashSettingsData.getMeasureAndSendFlag()));

        String hexValue = Utils.bytesToHex(characteristic.getValue());
        ApiClientManager.getInstance().postBlueFlashSettingsBlueV1(BlueDeviceUtils.getCurrentSerial(), hexValue.toLowerCase(), blueFlashSettingsV1);
    }
}
