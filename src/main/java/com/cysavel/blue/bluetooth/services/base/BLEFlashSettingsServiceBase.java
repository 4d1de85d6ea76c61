/*
 * Reads the flash-settings characteristic and lets a subclass act on the value read, according to
 * which entry point was called. Each entry point records a FlashSettingsAction and calls
 * readFlashSettings, which makes a new deferred and issues a read; a successful
 * onCharacteristicRead hands the value to runFlashSettingsAction. When a write to this
 * characteristic succeeds, onCharacteristicWrite continues per action. Stand-by waits 2 s, writes
 * 0x31 to the command characteristic and resolves 1 s later if still pending. Resetting the delay
 * reads again, and any other action resolves. flashSettingsAction and mExpectedFlashSetting are
 * shared, so starting a new request before the last one finishes overwrites both.
 */
package com.cysavel.blue.bluetooth.services.base;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cysavel.blue.APIUtil.BlueDeviceUtils;
import com.cysavel.blue.bluetooth.BlueBLEManager;
import com.cysavel.blue.bluetooth.services.BLEServiceProvider;
import com.cysavel.blue.bluetooth.services.blueV1.BLEBlueV1FlashSettingsService;
import com.cysavel.blue.bluetooth.services.blueconnect.BLEBlueConnectV1FlashSettingsService;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

public abstract class BLEFlashSettingsServiceBase extends BLEServiceProvider {
    private static final String TAG = "BLESleepModeServiceBase";
    private static final String FLASH_SETTINGS_UUID = "F3300008-F0A2-9B06-0C59-1BC4763B5C00".toLowerCase();
    protected Deferred deferred = new DeferredObject();
    /**
     * Set only by readActivationWritten; the other entry points leave whatever value was there
     * before.
     */
    protected ExpectedFlashSetting mExpectedFlashSetting;
    Promise promise = deferred.promise();
    /**
     * Must be set by an entry point before a write callback arrives, since onCharacteristicWrite
     * switches on it and a switch on a null enum throws.
     */
    protected FlashSettingsAction flashSettingsAction;

    public static final BLEFlashSettingsServiceBase createInstance() {
        switch (BlueDeviceUtils.getBlueVersion()) {
            case BlueDeviceUtils.BLUE_V1:
                return new BLEBlueV1FlashSettingsService();
            case BlueDeviceUtils.BLUE_CONNECT_V1:
                return new BLEBlueConnectV1FlashSettingsService();
            default:
                return null;
        }
    }

    public Promise<Boolean, Exception, Double> putBlueInSleepMode() {
        flashSettingsAction = FlashSettingsAction.PUT_STAND_BY_MODE;
        return readFlashSettings();
    }

    public Promise<Boolean, Exception, Double> resetSigfoxDelayIfNeeded() {
        flashSettingsAction = FlashSettingsAction.RESET_SIGFOX_DELAY;
        return readFlashSettings();
    }

    /**
     * Stores the expected Sigfox and beacon states for the subclass to compare against the flash
     * value it reads.
     */
    public Promise<Boolean, Exception, Double> readActivationWritten(boolean isExpectedSigfoxActive, boolean isExpectedBeaconActive) {
        flashSettingsAction = FlashSettingsAction.SEND_FLASH_SETTINGS_WRITTEN;
        mExpectedFlashSetting = new ExpectedFlashSetting(isExpectedSigfoxActive, isExpectedBeaconActive);
        return readFlashSettings();
    }


    /**
     * Replacing the deferred means callbacks settle only the newest request; a promise returned
     * earlier stays pending.
     */
    protected Promise<Boolean, Exception, Double> readFlashSettings() {
        deferred = new DeferredObject();
        promise = deferred.promise();
        BluetoothGattCharacteristic characteristic = BlueBLEManager.getInstance().characteristicFromUUID(getUuid());
        try {
            BlueBLEManager.getInstance().readCharacteristic(characteristic);
        } catch (Exception ex) {
            deferred.reject(ex);
        }

        return promise;
    }

    @Override
    public String getUuid() {
        return FLASH_SETTINGS_UUID;
    }

    @Override
    public void onCharacteristicWrite(final BluetoothGattCharacteristic characteristic, int status) {
        // Writes to other characteristics are ignored, except the command characteristic handled
        // in the last branch.
        if (characteristic.getUuid().toString().equals(getUuid())) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                switch (flashSettingsAction) {
                    case PUT_STAND_BY_MODE:
                        Log.d(TAG, "onCharacteristicWrite: Blue sleep mode");
                        // Runs on the main looper: the command is written 2000 ms after this
                        // callback, and the promise is resolved about 1000 ms after that write, so
                        // at least 3 s pass in total.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                BluetoothGattCharacteristic characteristic = BlueBLEManager.getInstance().characteristicFromUUID(BLECommandServiceBase.COMMAND_UUID);
                                byte[] commandBuffer = new byte[]{0x31};
                                characteristic.setValue(commandBuffer);

                                try {
                                    Log.d(TAG, "Before write");
                                    BlueBLEManager.getInstance().writeCharacteristic(characteristic);
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.d(TAG, "After write");
                                            // The isPending check skips the resolve when the
                                            // command-write callback below has already resolved
                                            // this deferred.
                                            if (deferred.isPending())
                                                deferred.resolve(true);
                                        }
                                    }, 1000);
                                } catch (Exception e) {
                                    Log.d(TAG, "Catch write");
                                    Log.d(TAG, e.toString());
                                    deferred.reject(e);
                                }

                            }
                        }, 2000);
                        break;

                    // Re-reads so that runFlashSettingsAction sees the value just written; each
                    // successful write under this action starts another read.
                    case RESET_SIGFOX_DELAY:
                        BluetoothGattCharacteristic readCharacteristic = BlueBLEManager.getInstance().characteristicFromUUID(getUuid());
                        BlueBLEManager.getInstance().readCharacteristic(readCharacteristic);
                        break;
                    default:
                        // Any action other than the two above resolves as soon as the flash write
                        // succeeds.
                        deferred.resolve(true);
                        break;
                }
            } else {
                deferred.reject(new Exception("Gatt failed"));

            }
        } else if (characteristic.getUuid().toString().equals(BLECommandServiceBase.COMMAND_UUID)) {
            if (deferred.isPending())
                deferred.resolve(true);
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGattCharacteristic characteristic, int status) {
        // A read with a non-success status rejects the promise.
        if (characteristic.getUuid().toString().equals(getUuid())) {
            if (status == BluetoothGatt.GATT_SUCCESS)
                runFlashSettingsAction(characteristic);
            else
                deferred.reject(new Exception("Gatt failed"));
        }

    }

    /**
     * Receives the characteristic after a successful read, with its value set, and decides from
     * flashSettingsAction what to write.
     */
    protected abstract void runFlashSettingsAction(final BluetoothGattCharacteristic characteristic);

    protected abstract void putBlueInSleepMode(final BluetoothGattCharacteristic characteristic);

    protected abstract void resetSigfoxDelayIfNeeded(final BluetoothGattCharacteristic characteristic);

    @Override
    public void onDescriptorWrite(BluetoothGattDescriptor descriptor, int status) {

    }


    @Override
    public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, BlueBLEManager.BLEResult result) {

    }

    /**
     * Only PUT_STAND_BY_MODE, RESET_SIGFOX_DELAY and SEND_FLASH_SETTINGS_WRITTEN are assigned in
     * this class; every value not named in onCharacteristicWrite takes its default branch and
     * resolves on a successful write.
     */
    public enum FlashSettingsAction {
        UNDEFINE,
        PUT_STAND_BY_MODE,
        RESET_SIGFOX_DELAY,
        ACTIVATE_BLUE,
        ENABLE_SIGFOX,
        DISABLE_SIGFOX,
        ENABLE_BEACON,
        DISABLE_BEACON,
        SEND_FLASH_SETTINGS_WRITTEN
    }
}
