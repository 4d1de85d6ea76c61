/*
 * Scans for BLE extender devices, connects to one of them and sends it text commands, all through
 * one shared instance whose fields hold the scan flag, the found devices, the target address, a
 * single timer and the GATT characteristics. A scan runs until a CountDownTimer ends; it keeps
 * matching adverts in deviceList by address and reports them when the timer finishes. writeCommand
 * connects if needed. The connect path runs through onConnectionStateConnected, which starts
 * service discovery, and onServicesDiscovered, which finds the command and response
 * characteristics and turns on notifications. The command is then split into 20-byte packets: the
 * first is written directly and each write confirmation sends the next. Response notifications go
 * to the decoder until a blank-line marker tells it to save the text.
 */
package com.cysavel.blue.BluetoothBlueExtender;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cysavel.blue.BlueApplication;
import com.cysavel.blue.BluetoothBlueExtender.Decoder.BlueExtenderCommandResponseDecoderBase;
import com.cysavel.blue.BluetoothBlueExtender.Listener.OnBlueExtenderBluetoothResultListener;
import com.cysavel.blue.BluetoothBlueExtender.Model.BLEBlueExtenderResult;
import com.cysavel.blue.bluetooth.BLELolliPop;
import com.cysavel.blue.bluetooth.BlueBLEManager;
import com.cysavel.blue.bluetooth.BluetoothLeService;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class BlueExtenderBluetoothManager implements BluetoothLeService.BluetoothLeServiceCallBack {


    //region Variables Private
    private static BluetoothAdapter mBluetoothAdapter;
    /**
     * Replaced on every getInstance call; connectToBlueExtender passes it to the service when it
     * connects.
     */
    private static Context mContext;
    private BLELolliPop discoverBlueExtendersCallback, discoverBlueExtenderCallback;
    private BluetoothAdapter.LeScanCallback leScanCallback;
    private BluetoothLeService bluetoothLeService;
    /**
     * Keyed by device address, so repeated adverts from one device replace its entry instead of
     * adding duplicates.
     */
    private HashMap<String, BLEBlueExtenderResult> deviceList;
    /**
     * Set true in onConnectionStateConnected and cleared by disconnect, by the disconnected
     * callback and by failed service discovery; connectToCurrentBlueExtender reuses the link only
     * while it is true.
     */
    private boolean isConnected;
    /**
     * 10000 ms, or 10 s, is used for connects and for the multi-device scan; the named scan adds
     * 5000 ms, for 15 s.
     */
    private static final int TIMEOUT = 10000;
    /**
     * Holds the last address matched by the named scan, or the address given to
     * connectToBlueExtender; writeCommand reconnects to this address.
     */
    private String mBlueExtenderAddress, mBlueExtenderName;
    private HashMap<String, BluetoothGattCharacteristic> availableCharacteristic;
    private ConnexionCallback mConnexionCallBack;
    private boolean isScanning = false;
    /**
     * Kept in lowercase because characteristicFromUUID does an exact-string map lookup, so the
     * case must match the keys of the supported-characteristics map.
     */
    private static final String commandCharacteristicUUID = "F3380002-F0A2-9B06-0C59-1BC4763B5C00".toLowerCase();
    private static final String responseNotificationCharacteristicUUID = "F3380003-F0A2-9B06-0C59-1BC4763B5C00".toLowerCase();
    private BluetoothGattCharacteristic commandCharacteristic, responseNotificationCharacteristic;
    /**
     * One timer is shared by both scans and by connecting; when it is replaced, an older scan
     * timer's onFinish sees it is stale and returns early.
     */
    private CountDownTimer countDownTimer;
    private String command;
    private BlueExtenderCommandResponseDecoderBase commandDecoderBase;
    /**
     * Chunks of the command being sent: index 0 is written by writeCommand and the rest are
     * written in turn from onCharacteristicWrite.
     */
    ArrayList<byte[]> packets;
    /**
     * Index of the next packet to send; generatePackets resets it to 1 because writeCommand sends
     * packet 0 itself.
     */
    private int packetInteration;
    public static final int DISCOVER_ACTION = 0, WIFI_STATUS_ACTION = 1, ERASE_WIFI_SETTINGS_ACTION = 2;


    //endregion

    //region Constructor


    private static BlueExtenderBluetoothManager myInstance = new BlueExtenderBluetoothManager();

    /**
     * Swaps in the caller's context on every call, even though the instance and the adapter stay
     * the same.
     */
    public static BlueExtenderBluetoothManager getInstance(Context context) {

        mContext = context;



        if (mBluetoothAdapter == null)
            mBluetoothAdapter = BlueApplication.getBluetoothManager().getAdapter();

        return myInstance;
    }

    /**
     * Starts with no scan running, an empty device map, no packets and the packet index at 1.
     */
    public BlueExtenderBluetoothManager() {

        isScanning = false;
        deviceList = new HashMap<>();
        packets = new ArrayList<>();
        packetInteration = 1;

    }
    //endregion

    //region DiscoverBlueExtender
    public void discoverBlueExtender(String blueExtenderName, final OnBlueExtenderBluetoothResultListener callBack) {
        // Stores the name that the scan callbacks compare against, ignoring case.
        mBlueExtenderName = blueExtenderName;

        // Scans for 10000 + 5000 = 15000 ms.
        discoverBlueExtender(TIMEOUT + 5000, callBack);
    }

    public void discoverBlueExtender(int timeOut, final OnBlueExtenderBluetoothResultListener callBack) {

        // If a scan is already running, this call does nothing, and its callback is never invoked.
        if (!isScanning) {

            isScanning = true;
            // Clears the old results so that a device found by an earlier scan is not reported
            // again.
            deviceList.clear();

            // Ticks once a second only to log; the result is reported in onFinish.
            countDownTimer = new CountDownTimer(timeOut, 1000) {
                public void onTick(long millisUntilFinished) {
                    Log.d("BLE BLEX Discover", "seconds remaining: " + millisUntilFinished / 1000);
                }

                public void onFinish() {
                    // A timer replaced by a later scan or connection reports nothing.
                    if (countDownTimer != this)
                        return;

                    Log.d("BLE BLEX Discover", "End of scanning!");
                    Log.d("BLE BLEX Discover", "");
                    // Stops the scan before reporting, so the scan is over by the time the
                    // callback runs.
                    stopDiscover();

                    if (callBack != null) {
                        // Reports only the entry at the last matched address; if two devices with
                        // the same name are seen, first A and then B, B is reported.
                        if (deviceList.size() > 0)
                            callBack.onScanResult(deviceList.get(mBlueExtenderAddress));
                        else
                            callBack.onNoResult();
                    }
                }
            };

            countDownTimer.start();

            // From API 21 the low-latency scanner is used, and the legacy startLeScan is used when
            // the scanner is null. API 18 to 20 use startLeScan only. Below 18 no scan starts, but
            // the timer still runs and reports onNoResult because the map was cleared.
            if (Build.VERSION.SDK_INT >= 21) {
                final BluetoothLeScanner bluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
                ScanSettings scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();

                if (bluetoothLeScanner != null) {
                    // When the wrapper calls shouldStop, the scanning flag is cleared and the scan
                    // is stopped with the same scan callback it was started with.
                    discoverBlueExtenderCallback = BLELolliPop.getInstance(new BLELolliPop.IBLELolliPop() {
                        @Override
                        public void deviceDiscovered(ScanResult device, BlueBLEManager.BLEResult result) {

                            BLEBlueExtenderResult extenderResult =
                                    new BLEBlueExtenderResult(device);

                            if (extenderResult.getName() != null &&
                                    extenderResult.getName().equalsIgnoreCase(mBlueExtenderName)) {

                                Log.d("deviceDiscovered", device.toString());

                                // The matched device becomes the target address used later by
                                // writeCommand.
                                mBlueExtenderAddress = extenderResult.getAddress();
                                deviceList.put(extenderResult.getAddress(), extenderResult);
                            }

                        }

                        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                        @Override
                        public void shouldStop() {

                            isScanning = false;

                            BluetoothLeScanner bluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();

                            if (bluetoothLeScanner != null) {

                                bluetoothLeScanner.stopScan(discoverBlueExtenderCallback.getmScanCallback());
                            }
                        }
                    });

                    // An empty filter list lets every advert reach the callback, and the name
                    // check above does the filtering.
                    bluetoothLeScanner.startScan(new ArrayList<ScanFilter>(), scanSettings, discoverBlueExtenderCallback.getmScanCallback());
                } else {
                    // Assigning the callback to the field lets stopDiscover stop this legacy scan
                    // later.
                    mBluetoothAdapter.startLeScan(leScanCallback = new BluetoothAdapter.LeScanCallback() {
                        @Override
                        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

                            BLEBlueExtenderResult extenderResult =
                                    new BLEBlueExtenderResult(device, rssi, scanRecord);

                            if (extenderResult.getName() != null &&
                                    extenderResult.getName().equalsIgnoreCase(mBlueExtenderName)) {

                                Log.d("onLeScan", extenderResult.toString());

                                mBlueExtenderAddress = extenderResult.getAddress();
                                deviceList.put(extenderResult.getAddress(), extenderResult);
                            }

                        }
                    });
                }
            } else if (Build.VERSION.SDK_INT >= 18) {

                mBluetoothAdapter.startLeScan(leScanCallback = new BluetoothAdapter.LeScanCallback() {
                    @Override
                    public void onLeScan(BluetoothDevice device, int i, byte[] bytes) {

                        BLEBlueExtenderResult extenderResult =
                                new BLEBlueExtenderResult(device, i, bytes);

                        if (extenderResult.getName() != null &&
                                extenderResult.getName().equalsIgnoreCase(mBlueExtenderName)) {

                            Log.d("onLeScan", extenderResult.toString());

                            mBlueExtenderAddress = extenderResult.getAddress();
                            deviceList.put(extenderResult.getAddress(), extenderResult);
                        }

                    }
                });
            }

        }

    }
    //endregion

    //region DiscoverBlueExtenders
    public void discoverBlueExtenders(final OnBlueExtenderBluetoothResultListener callBack) {

        // The same guard as the named scan: a call made while a scan is running is dropped without
        // a callback.
        if (!isScanning) {

            isScanning = true;
            deviceList.clear();

            // Uses the plain 10 s timeout.
            countDownTimer = new CountDownTimer(TIMEOUT, 1000) {
                public void onTick(long millisUntilFinished) {
                    Log.d("BLE BLEX Discover", "seconds remaining: " + millisUntilFinished / 1000);
                }

                public void onFinish() {
                    // A timer replaced by a later scan or connection reports nothing.
                    if (countDownTimer != this)
                        return;

                    Log.d("BLE BLEX Discover", "End of scanning!");
                    Log.d("BLE BLEX Discover", "");
                    stopDiscover();

                    if (callBack != null) {
                        if (deviceList.size() > 0) {
                            // Passes a copy of the map's values, in HashMap order rather than the
                            // order the devices were found.
                            callBack.onScanResult(new ArrayList<>(deviceList.values()));
                        } else
                            callBack.onNoResult();
                    }
                }
            };

            countDownTimer.start();

            if (Build.VERSION.SDK_INT >= 21) {
                final BluetoothLeScanner bluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
                ScanSettings scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();

                if (bluetoothLeScanner != null) {
                    discoverBlueExtendersCallback = BLELolliPop.getInstance(new BLELolliPop.IBLELolliPop() {
                        @Override
                        public void deviceDiscovered(ScanResult device, BlueBLEManager.BLEResult result) {

                            BLEBlueExtenderResult extenderResult =
                                    new BLEBlueExtenderResult(device);

                            // Any name containing "BLEX-" anywhere matches, and the check is
                            // case-sensitive, unlike the named scan.
                            if (extenderResult.getName() != null &&
                                    extenderResult.getName().contains("BLEX-")) {

                                Log.d("deviceDiscovered", device.toString());
                                deviceList.put(extenderResult.getAddress(), extenderResult);
                            }

                        }

                        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                        @Override
                        public void shouldStop() {

                            isScanning = false;

                            BluetoothLeScanner bluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();

                            if (bluetoothLeScanner != null) {

                                bluetoothLeScanner.stopScan(discoverBlueExtendersCallback.getmScanCallback());
                            }
                        }
                    });

                    bluetoothLeScanner.startScan(new ArrayList<ScanFilter>(), scanSettings, discoverBlueExtendersCallback.getmScanCallback());
                } else {
                    mBluetoothAdapter.startLeScan(leScanCallback = new BluetoothAdapter.LeScanCallback() {
                        @Override
                        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

                            BLEBlueExtenderResult extenderResult =
                                    new BLEBlueExtenderResult(device, rssi, scanRecord);

                            if (extenderResult.getName() != null &&
                                    extenderResult.getName().contains("BLEX-")) {

                                Log.d("onLeScan", extenderResult.toString());
                                deviceList.put(extenderResult.getAddress(), extenderResult);
                            }

                        }
                    });
                }
            } else if (Build.VERSION.SDK_INT >= 18) {

                mBluetoothAdapter.startLeScan(leScanCallback = new BluetoothAdapter.LeScanCallback() {
                    @Override
                    public void onLeScan(BluetoothDevice device, int i, byte[] bytes) {

                        BLEBlueExtenderResult extenderResult =
                                new BLEBlueExtenderResult(device, i, bytes);

                        if (extenderResult.getName() != null &&
                                extenderResult.getName().contains("BLEX-")) {

                            Log.d("onLeScan", extenderResult.toString());
                            deviceList.put(extenderResult.getAddress(), extenderResult);
                        }

                    }
                });
            }

        }
    }
    //endregion

    //region StopDiscover
    public void stopDiscover() {

        // Clears the flag first, so a new scan can start even if one of the stop calls below
        // throws.
        isScanning = false;

        // Also cancels classic discovery on the adapter.
        mBluetoothAdapter.cancelDiscovery();

        // Any exception while stopping is swallowed, so this method never throws to the timer or
        // connect paths that call it.
        try {
            if (leScanCallback != null) {
                mBluetoothAdapter.stopLeScan(leScanCallback);
                // Cleared so a later stopDiscover does not stop the same callback again.
                leScanCallback = null;
            }

            if (Build.VERSION.SDK_INT >= 21) {

                BluetoothLeScanner bluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();

                if (bluetoothLeScanner != null) {

                    // Stops the multi-device scan if its callback was ever created; otherwise it
                    // stops the single-device scan. As in BlueBLEManager.stopScan, the stops that
                    // its results posted are cancelled, or they would stop the next scan.
                    if (discoverBlueExtendersCallback != null) {
                        bluetoothLeScanner.stopScan(discoverBlueExtendersCallback.getmScanCallback());
                        discoverBlueExtendersCallback.cancelTimeOutTask();
                    } else if (discoverBlueExtenderCallback != null) {
                        bluetoothLeScanner.stopScan(discoverBlueExtenderCallback.getmScanCallback());
                        discoverBlueExtenderCallback.cancelTimeOutTask();
                    }

                }
            }
        } catch (Exception ignored) {
        }
    }
    //endregion

    //region ConnectToBlueExtender
    public void connectToBlueExtender(String blueExtenderAddress, final ConnexionCallback callBack) {

        // Remembered so that a reconnect from writeCommand targets the same device.
        mBlueExtenderAddress = blueExtenderAddress;

        // Created lazily, with this manager as its callback receiver.
        if (bluetoothLeService == null)
            bluetoothLeService = new BluetoothLeService(this, mBluetoothAdapter);

        // Scanning is stopped before the connection attempt starts.
        stopDiscover();

        bluetoothLeService.connect(blueExtenderAddress, mContext);

        // Replacing the shared timer makes any pending scan timer stale, so its onFinish returns
        // early; onConnectionStateConnected cancels this 10 s connect timer.
        countDownTimer = new CountDownTimer(TIMEOUT, 1000) {
            public void onTick(long millisUntilFinished) {
                Log.d("BLE BLEX Connect", "seconds remaining: " + millisUntilFinished / 1000);
            }

            public void onFinish() {

                // The timer reports a failure only if the link never came up; a connected link
                // waits for service discovery to report.
                if (!isConnected) {
                    Log.d("BLE BLEX Connect", "Connexion failed!");

                    stopDiscover();

                    bluetoothLeService.disconnect();
                    bluetoothLeService.close();

                    // Reports to the callback passed in here, which is the same one
                    // connectToCurrentBlueExtender stored in mConnexionCallBack.
                    if (callBack != null)
                        callBack.deviceNoConnected();
                }
            }
        };

        countDownTimer.start();
    }
    //endregion

    //region Disconnect
    public void disconnect() {

        // Clears the flag first, so the next writeCommand goes through a fresh connection and
        // service discovery.
        isConnected = false;

        // Notifications are turned off before the references are dropped; onServicesDiscovered
        // looks the characteristics up again on the next connection.
        setCharacteristicNotification(responseNotificationCharacteristic, false);
        commandCharacteristic = null;
        responseNotificationCharacteristic = null;

        if (bluetoothLeService != null)
            bluetoothLeService.disconnect();
    }
    //endregion

    //region Close
    public void close() {

        if (bluetoothLeService != null)
            bluetoothLeService.close();
    }
    //endregion

    //region WriteCommand
    public void writeCommand(final int delay, final String command, BlueExtenderCommandResponseDecoderBase decoderClass,
                             final WriteCommandCallback callback) {

        // Stored on the shared instance, so a second writeCommand before the first finishes
        // redirects notifications to the new decoder.
        this.command = command;
        this.commandDecoderBase = decoderClass;

        connectToCurrentBlueExtender(new ConnexionCallback() {
            @Override
            public void deviceConnected() {

                // Waits 1000 ms after the connection is reported before writing.
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {


                        // commandWrited is scheduled delay ms after that first second, whether or
                        // not the packets or the response are done; with delay 3000 it fires about
                        // 4 s after connection.
                        Handler handler2 = new Handler(Looper.getMainLooper());
                        handler2.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null)
                                    callback.commandWrited(commandDecoderBase);
                            }
                        }, delay);


                        // If the write fails, for example when there is no command characteristic
                        // or an empty command gives no packet 0, nothing is sent, but
                        // commandWrited still fires.
                        try {

                            Log.d("a", " WRITE COMMAND");

                            // Splitting happens on UTF-8 bytes, so a multibyte character can be
                            // split across two packets.
                            byte[] commandBytes = command.getBytes("UTF-8");

                            packets = generatePackets(commandBytes);

                            // Only the first packet is written here; onCharacteristicWrite sends
                            // the rest.
                            commandCharacteristic.setValue(packets.get(0));
                            writeCharacteristic(commandCharacteristic);

                        } catch (Exception ignored) {
                        }

                    }
                }, 1000);
            }

            @Override
            public void deviceNoConnected() {
                if (callback != null)
                    callback.deviceNoConnected();
            }
        });
    }
    //endregion

    //region Generate Packets
    private ArrayList<byte[]> generatePackets(byte[] bytes) {

        ArrayList<byte[]> packets = new ArrayList<>();
        // Each packet holds at most 20 bytes.
        int chunckSize = 20;
        // Example: 45 bytes give ceil(2.25) = 3 packets, holding bytes 0–20, 20–40 and 40–45.
        int packetsNumber = (int) Math.ceil((double) bytes.length / chunckSize);

        int startByte = 0;
        int endByte = chunckSize;
        // Reset to 1 because writeCommand sends packet 0 itself.
        packetInteration = 1;

        for (int i = 0; i < packetsNumber; i++) {

            // Caps the last packet at the end of the array, so it can be shorter than 20 bytes.
            if (endByte > bytes.length)
                endByte = bytes.length;

            byte[] value = Arrays.copyOfRange(bytes, startByte, endByte);
            packets.add(value);

            startByte = endByte;
            endByte += chunckSize;
        }

        return packets;
    }
    //endregion

    //region ConnectToCurrentBlueExtender
    private void connectToCurrentBlueExtender(final ConnexionCallback callback) {

        // Stored so that onServicesDiscovered can report to it once the characteristics are ready.
        mConnexionCallBack = callback;

        // An existing link is reused without running service discovery again, and the caller is
        // told at once.
        if (isConnected) {
            if (mConnexionCallBack != null)
                mConnexionCallBack.deviceConnected();
        } else {
            connectToBlueExtender(mBlueExtenderAddress, callback);
        }
    }
    //endregion

    //region writeCharacteristic
    public void writeCharacteristic(BluetoothGattCharacteristic characteristic) {

        // Creates the service if needed, so writing works even before connectToBlueExtender has
        // run.
        if (bluetoothLeService == null)
            bluetoothLeService = new BluetoothLeService(this, mBluetoothAdapter);

        bluetoothLeService.writeCharacteristic(characteristic);

    }
    //endregion

    //region setCharacteristicNotification
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic,
                                              boolean enabled) {

        if (bluetoothLeService == null)
            bluetoothLeService = new BluetoothLeService(this, mBluetoothAdapter);

        // The service is created lazily here too; disconnect calls this with the response
        // characteristic before clearing it.
        bluetoothLeService.setCharacteristicNotification(characteristic, enabled);

    }
    //endregion

    //region CallBack
    @Override
    public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic, int status) {

        // The written value is decoded only for logging.
        try {
            Log.d("On Charact write", new String(characteristic.getValue(), "UTF-8") + "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Each write confirmation sends the next packet, whatever its status. With 3 packets:
        // after packet 0 it sends 1 and the index becomes 2; after packet 1 it sends 2 and the
        // index becomes 3; after packet 2, 3 < 3 is false and sending stops.
        if (packetInteration < packets.size()) {
            commandCharacteristic.setValue(packets.get(packetInteration));
            writeCharacteristic(commandCharacteristic);
            packetInteration++;
        }

    }

    @Override
    public void onCharacteristicRead(BluetoothGattCharacteristic characteristic, int status) {
    }

    @Override
    public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, String mac) {

        try {
            // Each notification is read as UTF-8 text.
            String receivedMessage = new String(characteristic.getValue(), "UTF-8");

            if (receivedMessage != null) {

                Log.d("On Charact changed", receivedMessage + "");

                // A notification that is exactly two CRLF or two LF pairs ends the response, and
                // the decoder saves what it has gathered; any other text is appended to the
                // decoder.
                if (receivedMessage.equals("\r\n\r\n") || receivedMessage.equals("\n\n"))
                    commandDecoderBase.saveCommandString();
                else
                    commandDecoderBase.insertValue(receivedMessage);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onServicesDiscovered(int status) {
        // The characteristics are looked up only when discovery succeeds and the service returns a
        // map.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            availableCharacteristic = bluetoothLeService.getSupportedCharacteristics();

            if (availableCharacteristic != null) {

                commandCharacteristic =
                        characteristicFromUUID(commandCharacteristicUUID);
                responseNotificationCharacteristic =
                        characteristicFromUUID(responseNotificationCharacteristicUUID);

                // Turns on notifications so that responses arrive in onCharacteristicChanged.
                setCharacteristicNotification(responseNotificationCharacteristic, true);

                if (mConnexionCallBack != null)
                    mConnexionCallBack.deviceConnected();
                return;

            }


        }

        // The failure path, taken when discovery fails or there is no map: the link is dropped and
        // the caller is told it is not connected.
        isConnected = false;
        bluetoothLeService.disconnect();
        bluetoothLeService.close();

        if (mConnexionCallBack != null)
            mConnexionCallBack.deviceNoConnected();
    }

    @Override
    public void onConnectionStateDisconnected(String mac) {

        // Only the flag changes; the characteristic references are kept until disconnect or the
        // next discovery.
        isConnected = false;
    }

    @Override
    public void onConnectionStateConnected(String mac) {

        // Cancels the connect timeout, then starts service discovery. The caller is told only when
        // discovery ends.
        isConnected = true;

        if (countDownTimer != null)
            countDownTimer.cancel();

        bluetoothLeService.discoverServices();
    }

    /**
     * Only logs; the descriptor write is not used to gate command writes.
     */
    @Override
    public void onDescriptorWrite(final BluetoothGattDescriptor descriptor, final int status) {

        if (status == BluetoothGatt.GATT_SUCCESS)
            Log.d("On descriptor write", descriptor.getValue() + "");
    }

    //endregion

    //region Characteristic
    public BluetoothGattCharacteristic characteristicFromUUID(String uuidString) {
        // Returns null when the UUID is not one of the supported characteristics.
        return availableCharacteristic.get(uuidString);
    }
    //endregion

    //region Setters
    public void setBlueExtenderName(String blueExtenderName) {
        // Lets a caller set the name used by the named scan without passing it to
        // discoverBlueExtender.
        mBlueExtenderName = blueExtenderName;
    }

    /**
     * Lets a caller set the writeCommand target without scanning.
     */
    public void setBlueExtenderAddress(String blueExtenderAddress) {
        mBlueExtenderAddress = blueExtenderAddress;
    }
    //endregion

    //region Callbacks interfaces
    interface ConnexionCallback {
        /**
         * Called once services are found and notifications are on, or at once when the link
         * already exists.
         */
        void deviceConnected();

        /**
         * Called when the connect timer expires unconnected or when service discovery fails.
         */
        void deviceNoConnected();
    }

    public interface WriteCommandCallback {
        /**
         * Receives the decoder delay ms after the first packet is sent, whether or not the
         * response is complete.
         */
        void commandWrited(BlueExtenderCommandResponseDecoderBase commandDecoderBase);

        void deviceNoConnected();
    }

    //endregion

}
