/*
 * Decodes the four water readings of a BlueConnect measurement frame into the fields inherited
 * from RawMeasure, after the parent constructor has captured the raw bytes.
 */
package com.cysavel.blue.models;

import android.bluetooth.BluetoothGattCharacteristic;

import com.cysavel.blue.utils.Utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Raw measure sent by the BlueConnect module.
 */
public class BlueConnectRawMeasure extends RawMeasure {

	/**
	 * Each reading is an unsigned big-endian 16-bit value. Because array() returns the whole data
	 * array, the copyOfRange indices decide what is read: bytes 4-5 temperature, 6-7 pH, 8-9 ORP
	 * and 10-11 conductivity. Example: 01 2C gives 300.
	 */
	public BlueConnectRawMeasure(BluetoothGattCharacteristic charac, String deviceID) {
		super(charac, deviceID);
		ByteBuffer offsetBuffer;
		ByteBuffer byteBuffer;

		// temperature = 2 bytes
		offsetBuffer = ByteBuffer.wrap(data, 2, 2);
		byteBuffer = ByteBuffer.allocate(2);
		// This order matches the default for a newly allocated buffer.
		byteBuffer = byteBuffer.order(ByteOrder.BIG_ENDIAN);
		byteBuffer.put(Arrays.copyOfRange(offsetBuffer.array(), 4, 6));
		temperature = Utils.getUnsignedShort(byteBuffer, 0);

		// pH = 2 bytes
		offsetBuffer = ByteBuffer.wrap(data, 4, 2);
		byteBuffer = ByteBuffer.allocate(2);
		byteBuffer = byteBuffer.order(ByteOrder.BIG_ENDIAN);
		byteBuffer.put(Arrays.copyOfRange(offsetBuffer.array(), 6, 8));
		ph = Utils.getUnsignedShort(byteBuffer, 0);

		// ORP = 2 bytes
		offsetBuffer = ByteBuffer.wrap(data, 6, 2);
		byteBuffer = ByteBuffer.allocate(2);
		byteBuffer = byteBuffer.order(ByteOrder.BIG_ENDIAN);
		byteBuffer.put(Arrays.copyOfRange(offsetBuffer.array(), 8, 10));
		orp = Utils.getUnsignedShort(byteBuffer, 0);

		// Conductivite = 2 bytes
		offsetBuffer = ByteBuffer.wrap(data, 8, 2);
		byteBuffer = ByteBuffer.allocate(2);
		byteBuffer = byteBuffer.order(ByteOrder.BIG_ENDIAN);
		byteBuffer.put(Arrays.copyOfRange(offsetBuffer.array(), 10, 12));
		conductivity = Utils.getUnsignedShort(byteBuffer, 0);

	}
}
