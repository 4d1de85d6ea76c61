package com.cysavel.blue.bluetooth.OTA.activity;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cysavel.blue.bluetooth.BlueBLEManager;
import com.cysavel.blue.bluetooth.BlueOTABLEManagerListener;
import com.cysavel.blue.bluetooth.OTA.BLEBootloaderService;
import com.cysavel.blue.bluetooth.OTA.CyacdFile;
import com.cysavel.blue.utils.BlueInteractionActivity;

import java.io.IOException;
import java.io.InputStream;

import org.jdeferred.AlwaysCallback;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;

/**
 * Sends a firmware image to a device in its OTA bootloader. updateOTADevice(file) reads the image
 * from the assets, looks for the "OTA Bootloader" device, connects to it, then enters the
 * bootloader, programs every row, verifies the application checksum and exits the bootloader,
 * which starts the new firmware. Subclasses get onOTAProgress (percent of rows programmed), then
 * onOTAFinishWithSuccess or onOTAFinishWithError; the link and observers are released before
 * either.
 */
public abstract class OTAUpdateActivity extends BlueInteractionActivity implements BlueOTABLEManagerListener {

    private static final String TAG = "OTAUpdateActivity";
    /**
     * Longest wait for the bootloader's answer to one command.
     */
    private static final long COMMAND_TIMEOUT = 5000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private CyacdFile mFirmware;
    private String mOTADeviceAddress;
    private BLEBootloaderService mBootloaderService;
    private boolean mOTAConnected;

    private final BlueBLEManager.BleConnectionStateListener mConnectionStateListener = new BlueBLEManager.BleConnectionStateListener() {
        @Override
        public void onServicesDiscovered() {
            onOTADeviceConnected();
        }

        @Override
        public void onConnectionStateDisconnected(BlueBLEManager.BLEResult bleResult) {
            // The manager also reports its connection timeout this way.
            if (mOTAConnected) {
                Log.d(TAG, "bootloader link lost");
                finishWithError();
            } else {
                onOTADeviceConnectTimedOut();
            }
        }

        @Override
        public void onConnectionStateConnected(BlueBLEManager.BLEResult bleResult) {
            mOTAConnected = true;
        }
    };

    /**
     * @param firmwareFileName a .cyacd image in the app's assets
     */
    protected void updateOTADevice(String firmwareFileName) {
        try {
            InputStream inputStream = getAssets().open(firmwareFileName);
            try {
                mFirmware = CyacdFile.parse(inputStream);
            } finally {
                inputStream.close();
            }
        } catch (IOException | IllegalArgumentException e) {
            Log.e(TAG, "firmware " + firmwareFileName + " unreadable: " + e.getMessage());
            onOTAFinishWithError();
            return;
        }
        discoverOTADevices();
    }

    @Override
    protected void onOTADeviceDiscoverSuccess(String address) {
        super.onOTADeviceDiscoverSuccess(address);
        mOTADeviceAddress = address;
        onOTADeviceDiscovered();
    }

    @Override
    protected void onOTADeviceDiscoverFailed() {
        super.onOTADeviceDiscoverFailed();
        onOTADeviceDiscoverTimedOut();
    }

    @Override
    public void onOTADeviceDiscovered() {
        mOTAConnected = false;
        mBootloaderService = new BLEBootloaderService();
        BlueBLEManager.getInstance().addConnectionStateListener(mConnectionStateListener);
        BlueBLEManager.getInstance().registeredServiceProvider(mBootloaderService);
        BlueBLEManager.getInstance().connect(mOTADeviceAddress, this);
    }

    @Override
    public void onOTADeviceDiscoverTimedOut() {
        finishWithError();
    }

    @Override
    public void onOTADeviceConnected() {
        if (mBootloaderService == null) {
            return;
        }
        command(mBootloaderService.setNotification(true)).done(new DoneCallback<byte[]>() {
            @Override
            public void onDone(byte[] result) {
                enterBootloader();
            }
        });
    }

    @Override
    public void onOTADeviceConnectTimedOut() {
        finishWithError();
    }

    @Override
    public void onOTAUpdateProgress(int progress) {
        onOTAProgress(progress);
    }

    private void enterBootloader() {
        command(mBootloaderService.sendCommand(BLEBootloaderService.COMMAND_ENTER_BOOTLOADER, new byte[0])).done(new DoneCallback<byte[]>() {
            @Override
            public void onDone(byte[] answer) {
                // The image must be built for the chip the bootloader runs on.
                long siliconId = answer.length < 5 ? -1 : (answer[0] & 0xFFL) | ((answer[1] & 0xFF) << 8)
                        | ((answer[2] & 0xFF) << 16) | ((answer[3] & 0xFFL) << 24);
                if (siliconId != mFirmware.getSiliconId() || (answer[4] & 0xFF) != mFirmware.getSiliconRevision()) {
                    Log.d(TAG, "firmware built for another chip");
                    finishWithError();
                } else {
                    onOTAUpdateProgress(0);
                    programRow(0);
                }
            }
        });
    }

    private void programRow(final int index) {
        if (index == mFirmware.getRows().size()) {
            verifyChecksum();
            return;
        }
        CyacdFile.Row row = mFirmware.getRows().get(index);
        byte[] rowData = row.getData();
        byte[] data = new byte[rowData.length + 3];
        data[0] = (byte) row.getArrayId();
        data[1] = (byte) row.getRowNumber();
        data[2] = (byte) (row.getRowNumber() >> 8);
        System.arraycopy(rowData, 0, data, 3, rowData.length);
        command(mBootloaderService.sendCommand(BLEBootloaderService.COMMAND_PROGRAM_ROW, data)).done(new DoneCallback<byte[]>() {
            @Override
            public void onDone(byte[] answer) {
                onOTAUpdateProgress((index + 1) * 100 / mFirmware.getRows().size());
                programRow(index + 1);
            }
        });
    }

    private void verifyChecksum() {
        command(mBootloaderService.sendCommand(BLEBootloaderService.COMMAND_VERIFY_CHECKSUM, new byte[0])).done(new DoneCallback<byte[]>() {
            @Override
            public void onDone(byte[] answer) {
                if (answer.length != 1 || (answer[0] & 0xFF) != mFirmware.getApplicationChecksum()) {
                    Log.d(TAG, "the programmed application does not match the image");
                    finishWithError();
                } else {
                    exitBootloader();
                }
            }
        });
    }

    private void exitBootloader() {
        command(mBootloaderService.sendCommand(BLEBootloaderService.COMMAND_EXIT_BOOTLOADER, new byte[0])).done(new DoneCallback<byte[]>() {
            @Override
            public void onDone(byte[] answer) {
                mFirmware = null;
                stopOTAObservers();
                onOTAFinishWithSuccess();
            }
        });
    }

    /**
     * Bounds the wait for the answer of one bootloader step; a failed step ends the update.
     */
    private Promise<byte[], Exception, Void> command(Promise<byte[], Exception, Void> promise) {
        // One timer per step: the next step starts inside this one's done callbacks.
        final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "no answer from the bootloader");
                finishWithError();
            }
        };
        mHandler.postDelayed(timeout, COMMAND_TIMEOUT);
        return promise.always(new AlwaysCallback<byte[], Exception>() {
            @Override
            public void onAlways(Promise.State state, byte[] resolved, Exception rejected) {
                mHandler.removeCallbacks(timeout);
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                Log.d(TAG, "bootloader step failed: " + e.getMessage());
                finishWithError();
            }
        });
    }

    private void finishWithError() {
        // Only the first failure of an update counts.
        if (mFirmware == null) {
            return;
        }
        stopOTAObservers();
        mFirmware = null;
        onOTAFinishWithError();
    }

    /**
     * Releases the bootloader link and stops listening to it. Safe to call more than once.
     */
    protected void stopOTAObservers() {
        mHandler.removeCallbacksAndMessages(null);
        if (mBootloaderService != null) {
            BlueBLEManager.getInstance().removeConnectionStateListener(mConnectionStateListener);
            BlueBLEManager.getInstance().unregisteredServiceProvider(mBootloaderService);
            BlueBLEManager.getInstance().disconnect();
            BlueBLEManager.getInstance().close();
            mBootloaderService = null;
        }
        mOTAConnected = false;
    }

    @Override
    protected void onDestroy() {
        stopOTAObservers();
        super.onDestroy();
    }

    protected abstract void onOTAProgress(int percentageUpdate);

    protected abstract void onOTAFinishWithSuccess();

    protected abstract void onOTAFinishWithError();
}
