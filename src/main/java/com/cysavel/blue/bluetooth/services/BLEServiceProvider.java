/*
 * Base type for per-characteristic handlers. Each subclass returns the UUID string it handles and
 * implements callbacks for GATT change, write, read and descriptor-write events.
 */
package com.cysavel.blue.bluetooth.services;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.cysavel.blue.bluetooth.BlueBLEManager;

public abstract class BLEServiceProvider {

    /**
     * The subclasses shown return lower-case UUID strings.
     */
    public abstract String getUuid();

    public abstract void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, BlueBLEManager.BLEResult bleResult);
    public abstract void onCharacteristicWrite(BluetoothGattCharacteristic characteristic, int status);
    public abstract void onCharacteristicRead(BluetoothGattCharacteristic characteristic, int status);
    public abstract void onDescriptorWrite(BluetoothGattDescriptor descriptor, int status);
}
