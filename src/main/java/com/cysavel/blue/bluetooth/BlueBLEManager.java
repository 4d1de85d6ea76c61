package com.cysavel.blue.bluetooth;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;

import com.cysavel.blue.BlueApplication;
import com.cysavel.blue.bluetooth.services.BLEServiceProvider;
import com.cysavel.blue.utils.BLEUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Communication channel with a connected object through Bluetooth LE.
 * Thanks to this manager, it's possible to scan elements in near area, and communicates
 * with a chosen device.
 */
public class BlueBLEManager implements BluetoothLeService.BluetoothLeServiceCallBack, BLELolliPop.IBLELolliPop {

    public static final String serviceUUID = "F3300001-F0A2-9B06-0C59-1BC4763B5C00";
    /**
     * Lowercased so entries can be compared with UUID.toString(), which always prints lowercase
     * hex digits.
     */
    public static final String[] servicesUUID = {
            "F3300001-F0A2-9B06-0C59-1BC4763B5C00".toLowerCase(),
            "F3310001-F0A2-9B06-0C59-1BC4763B5C00".toLowerCase(),
            "F3320001-F0A2-9B06-0C59-1BC4763B5C00".toLowerCase(),
            "DC369114-1357-46DF-9695-DB97D195AD15".toLowerCase(),
            "F3380001-F0A2-9B06-0C59-1BC4763B5C00".toLowerCase()
    };

    /**
     * Log lines from this manager appear under the BluetoothLeService tag, not under this class's
     * own name.
     */
    private final static String TAG = BluetoothLeService.class.getSimpleName();

    public static final int DISCOVER_ACTION = 0;
    public static final int DISCOVER_OTA_ACTION = 1;
    public static final int TAKE_MEASURE_ACTION = 2;
    public static final int FETCH_FIRMWARE_INFORMATION = 3;
    public static final int CALIBRATE = 4;
    public static final int OTA_UPDATE = 5;
    /**
     * 120s scan period
     */
    public static final long SCAN_PERIOD = 120000;

    /**
     * Created eagerly with empty collections, but the static adapter and handler are only set by
     * getInstance, so reach the manager through getInstance.
     */
    private static BlueBLEManager ourInstance = new BlueBLEManager();

    private HashMap<String, BluetoothGattCharacteristic> availableCharacteristic;
    private HashMap<String, HashSet<BLEServiceProvider>> registeredServiceProvider;
    private ConcurrentHashMap<String, BLEResult> deviceList;

    private HashSet<BleConnectionStateListener> mstateListeners;
    private HashSet<onResultCallBack> mCallBacks;

    //the default bluetooth low energy adapter
    private static BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;
    private BluetoothLeService bluetoothLeService;

    private List<ScanFilter> filters;
    private ScanSettings settings;

    private final byte[] fixDeviceId = new byte[]{'1', 1, 8, 7, 6, 5, 4, 3, 2, 1};

    private boolean isScanning;
    private Boolean isCalibrating;
    private static Handler mHandler;

    private static final int REQUEST_ENABLE_BT = 1;

    CountDownTimer countDownTimer;

    public Boolean getIsCalibrating() {
        return isCalibrating;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so the first call must come from a
     * thread that has one, usually the main thread.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2) public static BlueBLEManager getInstance() {
        if (mBluetoothAdapter == null) {
            BluetoothManager bluetoothManager = BlueApplication.getBluetoothManager();
            mBluetoothAdapter = bluetoothManager.getAdapter();
        }

        if (mHandler == null) {
            mHandler = new Handler();
        }

        return ourInstance;
    }

    private BlueBLEManager() {
        isScanning = false;
        isCalibrating = false;

        availableCharacteristic = new HashMap<>();
        registeredServiceProvider = new HashMap<>();
        deviceList = new ConcurrentHashMap<>();
        mstateListeners = new HashSet<>();
        mCallBacks = new HashSet<>();
    }

    /**
     * Interface describing a BLE connection state listener.
     */
    public interface BleConnectionStateListener {
        void onServicesDiscovered();

        void onConnectionStateDisconnected(@Nullable BLEResult bleResult);

        void onConnectionStateConnected(@Nullable BLEResult bleResult);
    }

    /**
     * Interface describing a BLE scan result callback.
     */
    public interface onResultCallBack {
        void onScanResult(BLEResult result);
    }

    /**
     * Scan callback used before Lollipop, or when no BluetoothLeScanner is available. Results are
     * keyed by device address, so a later advertisement replaces the earlier entry for that
     * device.
     */
    private BluetoothAdapter.LeScanCallback mleScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            BLEResult mBleResult = new BLEResult(device, rssi, scanRecord);
            deviceList.put(mBleResult.getDevice().getAddress(), mBleResult);

            // Iterates over a copy so a callback can call stopScan(itself) without breaking the
            // loop.
            HashSet<onResultCallBack> copyCallback = new HashSet<>(mCallBacks);
            for (onResultCallBack callBack : copyCallback) {
                // Each callback receives its own new BLEResult, not the instance stored in
                // deviceList.
                callBack.onScanResult(new BLEResult(device, rssi, scanRecord));
            }
        }
    };

    /**
     * Stops BLE scanning.
     *
     * @param callback Callback to remove
     */
    public void stopScan(@Nullable onResultCallBack callback) {
        // A null callback only stops the scan; every registered callback stays subscribed for the
        // next scan.
        if (callback != null) {
            mCallBacks.remove(callback);
        }

        Log.d(TAG, "Stoped Scanning...");
        isScanning = false;
        // Mirrors the branches of discoverDevices: a null scanner means the scan was started with
        // the legacy callback, so it is stopped the same way.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            BluetoothLeScanner bluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
            if (bluetoothLeScanner != null) {
                bluetoothLeScanner.stopScan(BLELolliPop.getInstance(this).getmScanCallback());
                BLELolliPop.getInstance(this).cancelTimeOutTask();
            } else {
                mBluetoothAdapter.stopLeScan(mleScanCallback);
            }
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mBluetoothAdapter.stopLeScan(mleScanCallback);
        }
    }

    /**
     * Returns a BLE characteristic depending on its UUID.
     *
     * @param characteristicUUID UUID of the desired characteristic
     * @return The BluetoothGattCharacteristic The desired characteristic or null if not found
     */
    @Nullable
    public BluetoothGattCharacteristic characteristicFromUUID(String characteristicUUID) {
        // Empty until a successful service discovery has filled the map, so this returns null
        // before then.
        return availableCharacteristic.get(characteristicUUID);
    }

    /**
     * Service provider registrator.-
     *
     * @param bleServiceProvider The BLE service provider to add
     */
    public void registeredServiceProvider(BLEServiceProvider bleServiceProvider) {
        // Providers are grouped by getUuid(). Callbacks look them up by the characteristic UUID
        // string, so both must use the same case and format.
        if (registeredServiceProvider.get(bleServiceProvider.getUuid()) == null)
            registeredServiceProvider.put(bleServiceProvider.getUuid(), new HashSet<BLEServiceProvider>());

        registeredServiceProvider.get(bleServiceProvider.getUuid()).add(bleServiceProvider);
    }

    /**
     * Service provider unregistrator.-
     *
     * @param bleServiceProvider The BLE service provider to remove
     */
    public void unregisteredServiceProvider(BLEServiceProvider bleServiceProvider) {
        // The provider's UUID must have been registered before; otherwise get() returns null.
        if (bleServiceProvider != null)
            registeredServiceProvider.get(bleServiceProvider.getUuid()).remove(bleServiceProvider);
    }

    /**
     * Connection state listener registrator.-
     *
     * @param StateListener The BLE connection state listener to add
     */
    public void addConnectionStateListener(BleConnectionStateListener StateListener) {
        mstateListeners.add(StateListener);
    }

    /**
     * Connection state listener unregistrator.-
     *
     * @param StateListener The BLE connection state listener to remove
     */
    public void removeConnectionStateListener(BleConnectionStateListener StateListener) {
        mstateListeners.remove(StateListener);
    }

    /**
     * Connects to a device using its BluetoothDevice.-
     *
     * @param device  The device to connect
     * @param context The application context
     */
    public void connect(BluetoothDevice device, Context context) {
        // The service is created once and reused for every later connection.
        if (bluetoothLeService == null) {
            bluetoothLeService = new BluetoothLeService(this, mBluetoothAdapter);
        }
        // Unlike connect(String, Context), this overload leaves a running scan going.
        startConnexionCountDown(device.getAddress());
        bluetoothLeService.connect(device.getAddress(), context);
    }

    /**
     * Connects to a device using it's address.-
     *
     * @param address The address of the device to connect
     * @param context The context of the application
     */
    public void connect(String address, Context context) {
        if (bluetoothLeService == null) {
            bluetoothLeService = new BluetoothLeService(this, mBluetoothAdapter);
        }
        //stop scan as we will be connected to the device
        stopScan(null);
        startConnexionCountDown(address);
        bluetoothLeService.connect(address, context);
    }

    private void startConnexionCountDown(final String address) {
        // Gives the connection 30 s with a log line every second. It is cancelled by
        // onConnectionStateConnected or disconnect().
        if (countDownTimer != null)
            countDownTimer.cancel();
        countDownTimer = new CountDownTimer(30000, 1000) {

            public void onTick(long millisUntilFinished) {
                Log.d(TAG, "Connexion seconds remaining: " + millisUntilFinished / 1000);
            }

            public void onFinish() {
                Log.d(TAG, "End of Connexion!");
                // A timeout is reported to listeners exactly like a real disconnection of that
                // address.
                onConnectionStateDisconnected(address);
            }
        };
        countDownTimer.start();
    }


    /**
     * Start disconnection process from a device.
     */
    public void disconnect() {
        if (bluetoothLeService != null) {
            bluetoothLeService.disconnect();
        }

        // Cancelled so a pending timeout does not report a disconnection after a deliberate
        // disconnect.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    /**
     * Notifies a characteristic.-
     *
     * @param characteristic The characteristic to notify
     * @param enabled        True for enable the notification
     */
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (bluetoothLeService == null) {
            bluetoothLeService = new BluetoothLeService(this, mBluetoothAdapter);
        }
        bluetoothLeService.setCharacteristicNotification(characteristic, enabled);
    }

    /**
     * Read a BLE characteristic from the device.
     *
     * @param characteristic The characteristic to read
     */
    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (bluetoothLeService == null) {
            bluetoothLeService = new BluetoothLeService(this, mBluetoothAdapter);
        }
        bluetoothLeService.readCharacteristic(characteristic);
    }

    /**
     * Write a BLE characteristic to the device.
     *
     * @param characteristic The characteristic to write
     */
    public void writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (bluetoothLeService == null) {
            bluetoothLeService = new BluetoothLeService(this, mBluetoothAdapter);
        }

        bluetoothLeService.writeCharacteristic(characteristic);
    }

    /**
     * Close a BLE connection.
     */
    public void close() {
        if (bluetoothLeService != null) {
            bluetoothLeService.close();
        }
    }

    /**
     * Start a scan for discovering nearby devices.
     *
     * @param activity   The activity which calls this method
     * @param deviceType Unused
     * @param callBack   Callback for the discovered device
     */
    public void discoverDevices(Activity activity, String deviceType, onResultCallBack callBack) {
        // The callback is added even when a scan is already running, so a late caller joins the
        // ongoing scan.
        if (mCallBacks != null)
            mCallBacks.add(callBack);

        Log.d(TAG, "IsScanning : " + isScanning);

        // Only one scan runs at a time. isScanning is cleared only by stopScan or shouldStop.
        if (isScanning)
            return;

        isScanning = true;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {

            BluetoothLeScanner bluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();

            // Low-latency mode finds devices fastest at the cost of more battery.
            settings = new ScanSettings
                    .Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                    .build();

            // An empty filter list applies no filtering, so every advertising device is reported.
            filters = new ArrayList<>();
            if (bluetoothLeScanner != null) {
                Log.d(TAG, "startScan");
                // stopScan fetches the callback from the same getter. The platform stops only a
                // scan started with that same callback object.
                bluetoothLeScanner.startScan(filters, settings, BLELolliPop.getInstance(this).getmScanCallback());
            } else {
                Log.d(TAG, "startLeScan");
                mBluetoothAdapter.startLeScan(mleScanCallback);
            }

        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Log.d(TAG, "startLeScan");
            mBluetoothAdapter.startLeScan(mleScanCallback);
        }
    }

    /**
     * Returns when a BLE characteristic is read.
     *
     * @param characteristic the read characteristic
     * @param status         read status
     */
    @Override
    public void onCharacteristicRead(BluetoothGattCharacteristic characteristic, int status) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Only providers registered under exactly this UUID string are notified. With none
            // registered, the read result is dropped.
            if (registeredServiceProvider.get(characteristic.getUuid().toString()) != null) {
                for (BLEServiceProvider serviceProvider : registeredServiceProvider.get(characteristic.getUuid().toString())) {
                    serviceProvider.onCharacteristicRead(characteristic, status);
                }
            }
        }
    }

    /**
     * Returns when a BLE characteristic is written.
     *
     * @param characteristic the written characteristic
     * @param status         write status
     */
    @Override
    public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic, int status) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (registeredServiceProvider.get(characteristic.getUuid().toString()) != null) {
                for (BLEServiceProvider serviceProvider : registeredServiceProvider.get(characteristic.getUuid().toString())) {
                    serviceProvider.onCharacteristicWrite(characteristic, status);
                }
            }
        }
    }

    /**
     * Returns when the value of a BLE characteristic change.
     *
     * @param characteristic the characteristic describing the data
     * @param deviceaddress  the device address
     */
    @Override
    public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, String deviceaddress) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (registeredServiceProvider.get(characteristic.getUuid().toString()) != null) {
                for (BLEServiceProvider serviceProvider : registeredServiceProvider.get(characteristic.getUuid().toString())) {
                    // Passes the BLEResult from the last scan of this address, or null if the
                    // device was never seen while scanning.
                    serviceProvider.onCharacteristicChanged(characteristic, deviceList.get(deviceaddress));
                }
            }
        }
    }

    /**
     * Returns when a Bluetooth LE descriptor is written.
     *
     * @param descriptor The descriptor written
     * @param status     Status of the write operation
     */
    @Override
    public void onDescriptorWrite(BluetoothGattDescriptor descriptor, int status) {

        // Every registered provider receives every descriptor write, whatever its UUID, so
        // providers must check the descriptor themselves.
        for (String uuid : registeredServiceProvider.keySet()) {
            for (BLEServiceProvider serviceProvider : registeredServiceProvider.get(uuid)) {
                serviceProvider.onDescriptorWrite(descriptor, status);
            }
        }
    }

    /**
     * Returns when BLe services were discovered on the connected device.
     *
     * @param status The status of the services discovering
     */
    @Override
    public void onServicesDiscovered(int status) {
        // On failure no listener is called, and the characteristic map keeps its previous
        // contents.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // Replaces the whole map, so characteristics from an earlier device are dropped.
            availableCharacteristic = bluetoothLeService.getSupportedCharacteristics();

            // Each loop walks a copy: a task that ends inside its callback removes its listener.
            for (BleConnectionStateListener stateListener : new ArrayList<>(mstateListeners)) {
                stateListener.onServicesDiscovered();
            }
        }
    }

    /**
     * Returns when the device is disconnected.
     *
     * @param deviceaddress the address of the disconnected device.
     */
    @Override
    public void onConnectionStateDisconnected(String deviceaddress) {
        for (BleConnectionStateListener stateListener : new ArrayList<>(mstateListeners)) {
            // The BLEResult is null when the address never appeared in a scan, for example after
            // connect(String, Context) without a scan.
            stateListener.onConnectionStateDisconnected(deviceList.get(deviceaddress));
        }
    }

    /**
     * Returns when the device is connected.
     *
     * @param deviceaddress the address of the connected device.
     */
    @Override
    public void onConnectionStateConnected(String deviceaddress) {

        // Stops the connection timeout so it cannot later report this device as disconnected.
        if (countDownTimer != null)
            countDownTimer.cancel();

        // Discovery starts before listeners hear of the connection. onServicesDiscovered arrives
        // later, asynchronously.
        bluetoothLeService.discoverServices();
        for (BleConnectionStateListener stateListener : new ArrayList<>(mstateListeners)) {
            stateListener.onConnectionStateConnected(deviceList.get(deviceaddress));
        }
    }

    /**
     * Returns when a new peripheral is discovered.
     *
     * @param result     the discovered result.
     * @param bleResult  typed discovered result.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void deviceDiscovered(ScanResult result, BlueBLEManager.BLEResult bleResult) {
        deviceList.put(result.getDevice().getAddress(), bleResult);
        try {
            // Iterates over a copy so a callback can call stopScan(itself). Any exception from a
            // callback ends the loop silently, so the remaining callbacks miss this result.
            for (BlueBLEManager.onResultCallBack callback : new ArrayList<>(mCallBacks)) {
                callback.onScanResult(bleResult);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Triggers device scanning stop.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void shouldStop() {
        if (isScanning) {
            BluetoothLeScanner bluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
            if (bluetoothLeScanner != null) {
                Log.d(TAG, "shouldStop - stopScan");
                bluetoothLeScanner.stopScan(BLELolliPop.getInstance(this).getmScanCallback());
            }
        }

        // Cleared even when no scanner is available, so the next discoverDevices call can start a
        // new scan.
        isScanning = false;
    }

    /**
     * Class representing a BLE Result, containing RSSI and raw data packet.
     */
    public static class BLEResult {
        private BluetoothDevice device;
        private int rssi;
        private byte[] scanRecord;

        private String name;
        private String serial;
        private byte[] manufacturerSpecificData;

        /**
         * Parses a serial from the advertisement. With a null name, serial stays "" and the
         * manufacturer data stays null. For "OTA Bootloader", serial becomes null and the name is
         * kept. Otherwise the name is replaced by the serial. Any exception leaves the fields as
         * set so far.
         */
        public BLEResult(BluetoothDevice device, int rssi, byte[] record) {
            this.serial = "";
            this.device = device;
            this.rssi = rssi;
            this.scanRecord = record;

            try {
                this.name = device.getName();
                if (this.name != null) {
                    if (!this.name.equalsIgnoreCase("OTA Bootloader")) {
                        this.manufacturerSpecificData = BLEUtils.parseFromBytes(record);
                        if (name != null && name.equalsIgnoreCase("blue")) {

                            // If the manufacturer data is null, this length check throws and the
                            // catch leaves serial as "".
                            if (manufacturerSpecificData.length == 10) {
                                // A 10-byte payload gives an 8-byte serial from bytes 2 to 9.
                                byte[] manuData = Arrays.copyOfRange(manufacturerSpecificData, 2, manufacturerSpecificData.length);

                                this.serial = new String(manuData);
                            } else if (manufacturerSpecificData.length == 20) {
                                // A 20-byte payload yields a serial only when its first byte is
                                // 48, taken from bytes 0 to 7.
                                if (manufacturerSpecificData[0] == (byte) 48) {
                                    byte[] manuData = Arrays.copyOfRange(manufacturerSpecificData, 0, 8);
                                    this.serial = new String(manuData);
                                }
                            }
                        } else if (name != null && name.equalsIgnoreCase("blv2")) {
                            // Only a 20-byte payload is used, and the serial comes from bytes 1 to
                            // 9, nine bytes in all.
                            if (manufacturerSpecificData.length == 20) {
                                byte[] manuData = Arrays.copyOfRange(manufacturerSpecificData, 1, 10);
                                this.serial = new String(manuData);
                            }
                        } else {
                            //Trying to match the name of the product.
                            String regex = "B[1-2]{1}[0-9A-Fa-f]{8}";
                            Pattern p = Pattern.compile(regex);
                            Matcher m = p.matcher(name);
                            if (m.find()) {
                                this.serial = m.group(0).substring(2);
                            }
                        }


                        // Removes every character that is neither a word character nor whitespace.
                        if (this.serial != null)
                            this.serial = this.serial.replaceAll("[^\\w\\s]", "");
                        // getName() returns the serial from here on, which is "" when no rule
                        // matched.
                        this.name = this.serial;
                    } else {
                        this.serial = null;
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public String toString() {
            return "BLEResult{" +
                    "device=" + device +
                    ", rssi=" + rssi +
                    ", name='" + name + '\'' +
                    ", serial='" + serial + '\'' +
                    ", manufacturerSpecificData=" + Arrays.toString(manufacturerSpecificData) +
                    '}';
        }

        public int getRssi() {
            return rssi;
        }

        public String getName() {
            return name;
        }

        public String getSerial() {
            return serial;
        }

        public byte[] getScanRecord() {
            return scanRecord;
        }

        public BluetoothDevice getDevice() {
            return device;
        }

        public byte[] getManufacturerSpecificData() {
            return manufacturerSpecificData;
        }
    }
}
