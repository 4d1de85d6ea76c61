/*
 * Decodes a Blue measurement frame into a message id, a probe serial, four water readings and a
 * device timestamp, on top of the version and raw bytes captured by RawMeasure. getBlueRaw then
 * adds the probe serial to the model object the parent builds.
 */
package com.cysavel.blue.models;

import android.bluetooth.BluetoothGattCharacteristic;

import com.cysavel.blue.utils.Utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Raw measure sent by the Blue device. This class extends the raw measure
 * class.
 */
public class BlueRawMeasure extends RawMeasure {
	private byte messageId;
	private int probeSerial;
	private long timestamp;

	/**
	 * Needs at least 16 bytes, since the last wrap covers bytes 12-15 and throws
	 * IndexOutOfBoundsException otherwise.
	 */
	public BlueRawMeasure(BluetoothGattCharacteristic charac, String deviceID) {
		super(charac, deviceID);
		// The low nibble of byte 0 is the message id and the high nibble is the parent's version,
		// so byte 0x21 gives version 2 and message id 1. The serial is bytes 1-3 big-endian, with
		// each byte masked by 0xFF so that a byte like 0x80 does not sign-extend: 01 02 03 gives
		// 66051.
		ByteBuffer offsetBuffer;
		ByteBuffer byteBuffer;

		// MessageID = 4 bits
		messageId = (byte) (ByteBuffer.wrap(data, 0, 1).get() & (byte) 0xF);

		// Sensor Serial Number = 3 bytes
		probeSerial = ((data[1] & 0xFF) << 16) | ((data[2] & 0xFF) << 8) | (data[3] & 0xFF);

		// temperature = 2 bytes
		offsetBuffer = ByteBuffer.wrap(data, 4, 2);
		byteBuffer = ByteBuffer.allocate(2);
		byteBuffer = byteBuffer.order(ByteOrder.BIG_ENDIAN);
		// Readings are unsigned big-endian pairs at bytes 4-5, 6-7, 8-9 and 10-11.
		byteBuffer.put(Arrays.copyOfRange(offsetBuffer.array(), 4, 6));
		temperature = Utils.getUnsignedShort(byteBuffer, 0);

		// pH = 2 bytes
		offsetBuffer = ByteBuffer.wrap(data, 6, 2);
		byteBuffer = ByteBuffer.allocate(2);
		byteBuffer = byteBuffer.order(ByteOrder.BIG_ENDIAN);
		byteBuffer.put(Arrays.copyOfRange(offsetBuffer.array(), 6, 8));
		ph = Utils.getUnsignedShort(byteBuffer, 0);

		// ORP = 2 bytes
		offsetBuffer = ByteBuffer.wrap(data, 8, 2);
		byteBuffer = ByteBuffer.allocate(2);
		byteBuffer = byteBuffer.order(ByteOrder.BIG_ENDIAN);
		byteBuffer.put(Arrays.copyOfRange(offsetBuffer.array(), 8, 10));
		orp = Utils.getUnsignedShort(byteBuffer, 0);

		// Conductivite = 2 bytes
		offsetBuffer = ByteBuffer.wrap(data, 10, 2);
		byteBuffer = ByteBuffer.allocate(2);
		byteBuffer = byteBuffer.order(ByteOrder.BIG_ENDIAN);
		byteBuffer.put(Arrays.copyOfRange(offsetBuffer.array(), 10, 12));
		conductivity = Utils.getUnsignedShort(byteBuffer, 0);

		// Timestamp = 4 bytes
		offsetBuffer = ByteBuffer.wrap(data, 12, 4);
		byteBuffer = ByteBuffer.allocate(4);
		// No order is set here, so the allocate default, big-endian, applies to the 4-byte
		// timestamp.
		byteBuffer.put(Arrays.copyOfRange(offsetBuffer.array(), 12, 16));
		timestamp = Utils.getUnsignedInt(byteBuffer, 0);
	}

	/**
	 * Override getBlueRaw to get the probe serial number embedded into the
	 * sensor's data.
	 */
	@Override
	public com.cysavel.blue.model.BlueRawMeasure getBlueRaw() {
		com.cysavel.blue.model.BlueRawMeasure rawMeasure = super.getBlueRaw();
		// The serial goes out as a decimal string, so 66051 stays "66051".
		rawMeasure.setBlueSensorSerial(String.valueOf(probeSerial));
		return rawMeasure;
	}

	public byte getMessageId() {
		return messageId;
	}

	public long getProbeSerial() {
		return probeSerial;
	}

	public long getTimestamp() {
		return timestamp;
	}
}
