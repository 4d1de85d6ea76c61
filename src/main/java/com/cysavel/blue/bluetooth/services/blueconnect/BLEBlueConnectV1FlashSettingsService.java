/*
 * Drives read-modify-write changes to a Blue Connect device's flash settings over BLE. Each public
 * entry point records a FlashSettingsAction (for activation, also the two requested flags) and
 * returns the promise from readFlashSettings. runFlashSettingsAction later receives a
 * characteristic, checks that it is 9 bytes, and switches on the recorded action. Most actions
 * decode the bytes into BlueConnectFlashSettingsData, change one or more fields and write the
 * re-encoded bytes back through BlueBLEManager. The reporting paths post the decoded values and
 * the raw hex to the API. The action and flags are plain fields, so a second call before the first
 * finishes replaces what the pending dispatch will do.
 */
package com.cysavel.blue.bluetooth.services.blueconnect;

import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import com.cysavel.blue.APIUtil.BlueDeviceUtils;
import com.cysavel.blue.aws.ApiClientManager;
import com.cysavel.blue.bluetooth.BlueBLEManager;
import com.cysavel.blue.bluetooth.services.base.BLEFlashSettingsServiceBase;
import com.cysavel.blue.model.BlueFlashSettingsV2;
import com.cysavel.blue.models.BlueConnectFlashSettingsData;
import com.cysavel.blue.utils.Utils;

import java.math.BigDecimal;

import org.jdeferred.Promise;

public class BLEBlueConnectV1FlashSettingsService extends BLEFlashSettingsServiceBase {
    private String TAG = "BLEBlueConnectV2SleepModeService";

    /**
     * Wake period written by activation and by the Sigfox reset, and the value the reset check
     * compares against.
     */
    private static final int SIGFOX_DELAY = 4320;
    /**
     * Selects the branch of resetSigfoxDelayIfNeeded. It is set to false on the first call and
     * never set back in this class, so every later call on this instance takes the second-reading
     * branch.
     */
    private boolean isFirstReading = true;
    /**
     * Values passed to activateBlueConnect(boolean, boolean). They are kept here because they are
     * only applied once the current settings bytes reach the private activateBlueConnect.
     */
    private boolean isSigfoxActive;
    private boolean isBeaconActive;

    public Promise<Boolean, Exception, Double> activateBlueConnect(boolean mIsSigfoxActive, boolean mIsBeaconActive) {
        this.isSigfoxActive = mIsSigfoxActive;
        this.isBeaconActive = mIsBeaconActive;

        flashSettingsAction = FlashSettingsAction.ACTIVATE_BLUE;
        return readFlashSettings();
    }

    /**
     * The enable and disable entry points differ only in the recorded action; the matching private
     * method changes a single flag and leaves the other decoded settings as read.
     */
    public Promise<Boolean, Exception, Double> enableSigfox() {
        flashSettingsAction = FlashSettingsAction.ENABLE_SIGFOX;
        return readFlashSettings();
    }

    public Promise<Boolean, Exception, Double> disableSigfox() {
        flashSettingsAction = FlashSettingsAction.DISABLE_SIGFOX;
        return readFlashSettings();
    }

    public Promise<Boolean, Exception, Double> enableBeacon() {
        flashSettingsAction = FlashSettingsAction.ENABLE_BEACON;
        return readFlashSettings();
    }

    public Promise<Boolean, Exception, Double> disableBeacon() {
        flashSettingsAction = FlashSettingsAction.DISABLE_BEACON;
        return readFlashSettings();
    }


    @Override
    protected void runFlashSettingsAction(BluetoothGattCharacteristic characteristic) {
        // Every handler decodes exactly these 9 bytes; any other length rejects the deferred
        // instead of dispatching.
        if (characteristic.getValue().length == 9) {

            switch (flashSettingsAction) {
                case PUT_STAND_BY_MODE:
                    putBlueInSleepMode(characteristic);
                    break;
                case SEND_FLASH_SETTINGS_WRITTEN:
                    sendFlashSettings(characteristic);
                    // Resolved right after sendFlashSettings returns; the outcome of its API call
                    // is not checked here.
                    deferred.resolve(true);
                    break;
                case RESET_SIGFOX_DELAY:
                    resetSigfoxDelayIfNeeded(characteristic);
                    break;
                case ACTIVATE_BLUE:
                    activateBlueConnect(characteristic);
                    break;
                case ENABLE_SIGFOX:
                    enableSigfox(characteristic);
                    break;
                case DISABLE_SIGFOX:
                    disableSigfox(characteristic);
                    break;
                case ENABLE_BEACON:
                    enableBeacon(characteristic);
                    break;
                case DISABLE_BEACON:
                    disableBeacon(characteristic);
                    break;
                // Actions not listed leave the deferred unsettled by this method.
                default:
                    break;
            }
        } else {
            deferred.reject(new Exception("Characteristic not good"));
        }
    }

    @Override
    protected void putBlueInSleepMode(final BluetoothGattCharacteristic characteristic) {
        // Sleep is the decoded settings with only the blue-active flag cleared; the other fields
        // are written back as read.
        BlueConnectFlashSettingsData blueConnectFlashSettingsData = new BlueConnectFlashSettingsData(characteristic.getValue());
        blueConnectFlashSettingsData.setBlueActive(false);

        Log.d(TAG, "putBlueInSleepMode: Blue sleep mode command");
        writeFlashSettings(blueConnectFlashSettingsData);
    }


    @Override
    protected void resetSigfoxDelayIfNeeded(final BluetoothGattCharacteristic newCharacteristic) {

        // The first reading may write a corrected wake period, and a later reading verifies it.
        // The same method handles both, told apart by isFirstReading.
        if (isFirstReading) { // 1st reading
            isFirstReading = false;
            BlueConnectFlashSettingsData blueConnectFlashSettingsData = new BlueConnectFlashSettingsData(newCharacteristic.getValue());
            // The settings as first read are posted before any change, so the report reflects the
            // state before the reset.
            sendFlashSettings(newCharacteristic);

            boolean newSigfox = false;
            // Example: a read wake period of 60 fails the first test and is rewritten to
            // SIGFOX_DELAY. A read of SIGFOX_DELAY with Sigfox active skips the write and resolves
            // true. Only the wake period is set here; the Sigfox flag stays as read.
            if (blueConnectFlashSettingsData.getWakePeriod() != SIGFOX_DELAY || !blueConnectFlashSettingsData.isSigfoxActive()) {
                blueConnectFlashSettingsData.setWakePeriod(SIGFOX_DELAY);
                newSigfox = true;
            }

            if (newSigfox) {
                Log.d(TAG, "onCharacteristicRead: New Sigfox");
                BluetoothGattCharacteristic characteristic = BlueBLEManager.getInstance().characteristicFromUUID(getUuid());
                // This branch does not resolve; the deferred stays pending until a later call
                // reaches the second-reading branch.
                characteristic.setValue(blueConnectFlashSettingsData.getBlueConnectFlashSettingsData());

                BlueBLEManager.getInstance().writeCharacteristic(characteristic);
            } else {
                Log.d(TAG, "onCharacteristicRead: Sigfox not reseted : Already have the good delay ");
                deferred.resolve(true);
            }

        } else { // 2nd reading
            boolean isResetted;
            BlueConnectFlashSettingsData blueConnectFlashSettingsData = new BlueConnectFlashSettingsData(newCharacteristic.getValue());
            // Success needs both the expected wake period and Sigfox active, the same pair the
            // first reading tested.
            isResetted = (blueConnectFlashSettingsData.getWakePeriod() == SIGFOX_DELAY && blueConnectFlashSettingsData.isSigfoxActive());

            if (isResetted) {
                Log.d(TAG, "onCharacteristicRead: Second Read : Sigfox reseted");
            } else {
                Log.d(TAG, "onCharacteristicRead: Second Read : Sigfox not reseted");

            }
            // Resolves false rather than rejecting when the re-read settings still differ.
            deferred.resolve(isResetted);
        }
    }

    /**
     * Reports one settings read to the API both as a typed object and as the raw bytes. Booleans
     * pass through Utils.convertBooleanToInt and then BigDecimal; debug is sent as 0 regardless of
     * the bytes.
     */
    private void sendFlashSettings(BluetoothGattCharacteristic newCharacteristic) {
        BlueConnectFlashSettingsData blueConnectFlashSettingsData = new BlueConnectFlashSettingsData(newCharacteristic.getValue());

        BlueFlashSettingsV2 flashSettings = new BlueFlashSettingsV2();
        flashSettings.setWakePeriod(new BigDecimal(blueConnectFlashSettingsData.getWakePeriod()));
        flashSettings.setSigfoxEnabled(new BigDecimal(Utils.convertBooleanToInt(blueConnectFlashSettingsData.isSigfoxActive())));
        flashSettings.setBeaconEnabled(new BigDecimal(Utils.convertBooleanToInt(blueConnectFlashSettingsData.isBeaconActive())));
        flashSettings.setBlueActive(new BigDecimal(Utils.convertBooleanToInt(blueConnectFlashSettingsData.isBlueActive())));
        flashSettings.setDebugActive(new BigDecimal(0));
        flashSettings.setMeasureSequenceNumber(new BigDecimal(blueConnectFlashSettingsData.getMeasureSequenceNumber()));

        // Expected Sigfox and beacon values are sent only when an mExpectedFlashSetting is held;
        // otherwise those fields stay unset.
        if (mExpectedFlashSetting != null) {
            flashSettings.setExpectedSigfoxEnabled(new BigDecimal(Utils.convertBooleanToInt(mExpectedFlashSetting.isExpectedSigfoxActive())));
            flashSettings.setExpectedBeaconEnabled(new BigDecimal(Utils.convertBooleanToInt(mExpectedFlashSetting.isExpectedBeaconActive())));
        }

        // Lowercase hex of the unmodified characteristic bytes, sent alongside the decoded fields.
        String flashSetting = Utils.bytesToHex(newCharacteristic.getValue()).toLowerCase();

        ApiClientManager.getInstance().postBlueFlashSettingsBlueConnectV1(BlueDeviceUtils.getCurrentSerial(), flashSetting, flashSettings);
    }


    /**
     * Sets the wake period to SIGFOX_DELAY and both flags from the stored request in one write;
     * fields not set here are written back as decoded.
     */
    private void activateBlueConnect(final BluetoothGattCharacteristic characteristic) {

        BlueConnectFlashSettingsData blueConnectFlashSettingsData = new BlueConnectFlashSettingsData(characteristic.getValue());
        blueConnectFlashSettingsData.setWakePeriod(SIGFOX_DELAY);
        blueConnectFlashSettingsData.setSigfoxActive(this.isSigfoxActive);
        blueConnectFlashSettingsData.setBeaconActive(this.isBeaconActive);

        Log.d(TAG, "activateBlueConnect: isSigfoxActive =" + isSigfoxActive + " isBeaconActive =" + isBeaconActive);
        writeFlashSettings(blueConnectFlashSettingsData);
    }

    private void enableSigfox(final BluetoothGattCharacteristic characteristic) {
        changeSigfox(characteristic, true);
    }

    private void disableSigfox(final BluetoothGattCharacteristic characteristic) {
        changeSigfox(characteristic, false);
    }

    /**
     * Only the Sigfox flag changes, so the written bytes keep the wake period and beacon flag that
     * were read.
     */
    private void changeSigfox(final BluetoothGattCharacteristic characteristic, boolean isEnable) {
        BlueConnectFlashSettingsData blueConnectFlashSettingsData = new BlueConnectFlashSettingsData(characteristic.getValue());
        blueConnectFlashSettingsData.setSigfoxActive(isEnable);

        Log.d(TAG, "changeSigfox: isEnable =" + isEnable);
        writeFlashSettings(blueConnectFlashSettingsData);
    }

    private void enableBeacon(final BluetoothGattCharacteristic characteristic) {
        changeBeacon(characteristic, true);
    }

    private void disableBeacon(final BluetoothGattCharacteristic characteristic) {
        changeBeacon(characteristic, false);
    }

    /**
     * Same read-modify-write as changeSigfox, touching only the beacon flag.
     */
    private void changeBeacon(final BluetoothGattCharacteristic characteristic, boolean isEnable) {
        BlueConnectFlashSettingsData blueConnectFlashSettingsData = new BlueConnectFlashSettingsData(characteristic.getValue());
        blueConnectFlashSettingsData.setBeaconActive(isEnable);

        Log.d(TAG, "changeBeacon: isEnable =" + isEnable);
        writeFlashSettings(blueConnectFlashSettingsData);
    }

    /**
     * Shared write step. It fetches this service's characteristic from BlueBLEManager by getUuid
     * instead of reusing the handler's argument, sets the encoded bytes on it and asks
     * BlueBLEManager to write it. It does not settle the deferred.
     */
    private void writeFlashSettings(BlueConnectFlashSettingsData blueConnectFlashSettingsData) {
        BluetoothGattCharacteristic characteristic = BlueBLEManager.getInstance().characteristicFromUUID(getUuid());
        characteristic.setValue(blueConnectFlashSettingsData.getBlueConnectFlashSettingsData());

        BlueBLEManager.getInstance().writeCharacteristic(characteristic);
    }
}
