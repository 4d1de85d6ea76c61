/*
 * Wraps a single BluetoothGatt. connect opens a client for an address or reuses the one already
 * open for it, and the discover, read, write and notification calls are forwarded only while a
 * client exists. Android delivers each GATT callback on a binder thread; gattCallback reposts it
 * to the main looper and passes it to the one BluetoothLeServiceCallBack given at construction.
 * The calls follow GATT order: connect, then wait for onConnectionStateConnected;
 * discoverServices, then wait for onServicesDiscovered; only then getSupportedCharacteristics and
 * reads, writes or notifications. close releases the client and forgets its address.
 */
package com.cysavel.blue.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.UUID;

/**
 * The GATT client of one device at a time. The Blue and Blue Extender managers each own one and
 * receive its events through BluetoothLeServiceCallBack, on the main thread, so that their timers
 * and handlers can be used from the callbacks.
 */
public class BluetoothLeService {

    private final static String TAG = BluetoothLeService.class.getSimpleName();

    /**
     * Client characteristic configuration descriptor, written to turn notifications on or off.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * gattCallback calls each method on the main thread. The connection methods carry the device
     * address read from the gatt when the event arrived.
     */
    public interface BluetoothLeServiceCallBack {

        void onCharacteristicRead(BluetoothGattCharacteristic characteristic, int status);

        void onCharacteristicWrite(BluetoothGattCharacteristic characteristic, int status);

        void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, String deviceaddress);

        void onDescriptorWrite(BluetoothGattDescriptor descriptor, int status);

        void onServicesDiscovered(int status);

        void onConnectionStateDisconnected(String deviceaddress);

        void onConnectionStateConnected(String deviceaddress);
    }

    /**
     * Set once at construction; every posted runnable calls it without a null check.
     */
    private final BluetoothLeServiceCallBack callBack;
    /**
     * May be null, in which case connect returns false and nothing else can run.
     */
    private final BluetoothAdapter bluetoothAdapter;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The current client: null before the first connect and after close. Every GATT method here
     * does nothing while it is null.
     */
    private BluetoothGatt bluetoothGatt;
    /**
     * The address bluetoothGatt was opened for; connect compares it to decide whether to reuse the
     * client.
     */
    private String bluetoothDeviceAddress;

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, final int newState) {
            // The address is read on the callback thread and captured for the posted runnable.
            final String address = gatt.getDevice().getAddress();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // States other than connected and disconnected are not passed on, and neither
                    // is the status.
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        callBack.onConnectionStateConnected(address);
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        callBack.onConnectionStateDisconnected(address);
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, final int status) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onServicesDiscovered(status);
                }
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onCharacteristicRead(characteristic, status);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onCharacteristicWrite(characteristic, status);
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            final String address = gatt.getDevice().getAddress();
            // The value is copied now: the next notification reuses the same characteristic.
            final BluetoothGattCharacteristic received = new BluetoothGattCharacteristic(characteristic.getUuid(),
                    characteristic.getProperties(), characteristic.getPermissions());
            received.setValue(characteristic.getValue());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onCharacteristicChanged(received, address);
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onDescriptorWrite(descriptor, status);
                }
            });
        }
    };

    public BluetoothLeService(BluetoothLeServiceCallBack callBack, BluetoothAdapter bluetoothAdapter) {
        this.callBack = callBack;
        this.bluetoothAdapter = bluetoothAdapter;
    }

    /**
     * Connects to the device at this address; the result comes through onConnectionStateConnected
     * or onConnectionStateDisconnected. Returns false when nothing could be started.
     */
    public boolean connect(String address, Context context) {
        // Either missing input makes the call a no-op that returns false and logs a warning.
        if (bluetoothAdapter == null || address == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        // The client of the previous device is reused when it is the same device.
        if (bluetoothGatt != null && address.equals(bluetoothDeviceAddress)) {
            // Reconnects the existing client and returns whether Android accepted the request.
            return bluetoothGatt.connect();
        }
        // A new address, or no client at all, closes any old client first, so at most one is ever
        // open.
        close();
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        // autoConnect false asks for a direct connection; TRANSPORT_LE makes Android use Bluetooth
        // Low Energy with dual-mode devices.
        bluetoothGatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        // The address is stored even if connectGatt returned null. The next connect to that
        // address still opens a new client, because bluetoothGatt is null and the reuse branch is
        // skipped.
        bluetoothDeviceAddress = address;
        return bluetoothGatt != null;
    }

    public void disconnect() {
        if (bluetoothGatt != null) {
            // The client is kept, so onConnectionStateDisconnected follows and a later connect to
            // the same address reuses it.
            bluetoothGatt.disconnect();
        }
    }

    /**
     * Releases the client; the next connect starts a new one.
     */
    public void close() {
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
        // Cleared even when no client existed, so connect never matches an address left from a
        // released client.
        bluetoothDeviceAddress = null;
    }

    public void discoverServices() {
        if (bluetoothGatt != null) {
            // The result arrives through onServicesDiscovered; getSupportedCharacteristics finds
            // the services only after that.
            bluetoothGatt.discoverServices();
        }
    }

    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (bluetoothGatt != null && characteristic != null) {
            // Android's boolean result is discarded, so a read the stack refuses produces no
            // onCharacteristicRead.
            bluetoothGatt.readCharacteristic(characteristic);
        }
    }

    public void writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (bluetoothGatt != null && characteristic != null) {
            // Sends the value already set on the characteristic; the outcome arrives through
            // onCharacteristicWrite.
            bluetoothGatt.writeCharacteristic(characteristic);
        }
    }

    /**
     * Turns notifications of the characteristic on or off, and writes its configuration
     * descriptor so the device starts or stops sending; onDescriptorWrite follows.
     */
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (bluetoothGatt == null || characteristic == null) {
            return;
        }
        // This only changes local delivery of notifications; the descriptor write below tells the
        // device.
        bluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        // Without the configuration descriptor, only the local setting changes and no
        // onDescriptorWrite follows.
        if (descriptor != null) {
            descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            bluetoothGatt.writeDescriptor(descriptor);
        }
    }

    /**
     * The characteristics of the app's services on the connected device, by lowercase UUID.
     */
    public HashMap<String, BluetoothGattCharacteristic> getSupportedCharacteristics() {
        HashMap<String, BluetoothGattCharacteristic> characteristics = new HashMap<>();
        // Before connect or after close, the result is an empty map, not null.
        if (bluetoothGatt == null) {
            return characteristics;
        }
        // Only the services listed in BlueBLEManager.servicesUUID are searched; any that the
        // device lacks are skipped.
        for (String serviceUuid : BlueBLEManager.servicesUUID) {
            BluetoothGattService service = bluetoothGatt.getService(UUID.fromString(serviceUuid));
            if (service != null) {
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    // UUID.toString yields lowercase hex, hence the lowercase keys. If the same
                    // characteristic UUID appears in two services, the one found last is kept.
                    characteristics.put(characteristic.getUuid().toString(), characteristic);
                }
            }
        }
        return characteristics;
    }
}
