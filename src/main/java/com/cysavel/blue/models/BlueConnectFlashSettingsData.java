/*
 * Decodes a device's flash settings block into a wake period, three on/off flags and a sequence
 * number, and encodes them again for writing back. The constructor reads fixed offsets of the
 * given array. getBlueConnectFlashSettingsData writes the same fields after a two-byte prefix, so
 * a decoded object can be edited through the setters and serialized again.
 */
package com.cysavel.blue.models;

import com.cysavel.blue.utils.Utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class BlueConnectFlashSettingsData {

	/**
	 * Unsigned 32-bit value, held in a long so that values above Integer.MAX_VALUE stay positive.
	 */
	private long wakePeriod;
	private boolean isSigfoxActive;
	private boolean isBeaconActive;
	private boolean isBlueActive;
	private int measureSequenceNumber;

	/**
	 * Expects at least 9 bytes, because wrap throws IndexOutOfBoundsException when offset plus
	 * length passes the end of the array. The layout is bytes 0-3 wake period, bytes 4, 5 and 6
	 * the flags, byte 7 unread and byte 8 the sequence number.
	 */
	public BlueConnectFlashSettingsData(byte[] data) {
		ByteBuffer dataBuffer = ByteBuffer.wrap(data, 0, 4);
		ByteBuffer wakePeriodBuffer = ByteBuffer.allocate(4);
		wakePeriodBuffer = wakePeriodBuffer.order(ByteOrder.LITTLE_ENDIAN);
		// array() returns the whole backing array, not the wrapped window, so the copyOfRange
		// indices choose the bytes. Example: 10 0E 00 00 read little-endian gives 0x00000E10, a
		// wake period of 3600.
		wakePeriodBuffer.put(Arrays.copyOfRange(dataBuffer.array(), 0, 4));
		wakePeriod = Utils.getUnsignedInt(wakePeriodBuffer, 0);

		dataBuffer = ByteBuffer.wrap(data, 4, 1);
		ByteBuffer isSigfoxActiveBuffer = ByteBuffer.allocate(1);
		isSigfoxActiveBuffer = isSigfoxActiveBuffer.order(ByteOrder.LITTLE_ENDIAN);
		isSigfoxActiveBuffer.put(Arrays.copyOfRange(dataBuffer.array(), 4, 5));
		isSigfoxActive = Utils.convertIntToBoolean(Utils.getUnsignedByte(isSigfoxActiveBuffer, 0));

		dataBuffer = ByteBuffer.wrap(data, 5, 1);
		ByteBuffer isBeaconActiveBuffer = ByteBuffer.allocate(1);
		isBeaconActiveBuffer = isBeaconActiveBuffer.order(ByteOrder.LITTLE_ENDIAN);
		isBeaconActiveBuffer.put(Arrays.copyOfRange(dataBuffer.array(), 5, 6));
		isBeaconActive = Utils.convertIntToBoolean(Utils.getUnsignedByte(isBeaconActiveBuffer, 0));

		dataBuffer = ByteBuffer.wrap(data, 6, 1);
		ByteBuffer isBlueActiveBuffer = ByteBuffer.allocate(1);
		isBlueActiveBuffer = isBlueActiveBuffer.order(ByteOrder.LITTLE_ENDIAN);
		isBlueActiveBuffer.put(Arrays.copyOfRange(dataBuffer.array(), 6, 7));
		isBlueActive = Utils.convertIntToBoolean(Utils.getUnsignedByte(isBlueActiveBuffer, 0));

		// Byte 7 is skipped, and the encoder fills that slot with the converted false flag.
		dataBuffer = ByteBuffer.wrap(data, 8, 1);
		ByteBuffer measureSequenceNumberBuffer = ByteBuffer.allocate(1);
		measureSequenceNumberBuffer = measureSequenceNumberBuffer.order(ByteOrder.LITTLE_ENDIAN);
		measureSequenceNumberBuffer.put(Arrays.copyOfRange(dataBuffer.array(), 8, 9));
		measureSequenceNumber = Utils.getUnsignedByte(measureSequenceNumberBuffer, 0);
	}

	public byte[] getBlueConnectFlashSettingsData() {
		// Eleven bytes: a 2-byte prefix, a 4-byte wake period and five single bytes.
		ByteBuffer flashSettingsBuffer = ByteBuffer.allocate(11);
		flashSettingsBuffer.order(ByteOrder.LITTLE_ENDIAN);
		// Little-endian order puts this prefix on the wire as B0 07.
		flashSettingsBuffer.putShort((short) 0x07B0);
		Utils.putUnsignedInt(flashSettingsBuffer, wakePeriod);
		Utils.putUnsignedByte(flashSettingsBuffer, Utils.convertBooleanToInt(isSigfoxActive));
		Utils.putUnsignedByte(flashSettingsBuffer, Utils.convertBooleanToInt(isBeaconActive));
		Utils.putUnsignedByte(flashSettingsBuffer, Utils.convertBooleanToInt(isBlueActive));
		// Fills the byte the constructor skips, so the sequence number keeps its position relative
		// to the decoded layout.
		Utils.putUnsignedByte(flashSettingsBuffer, Utils.convertBooleanToInt(false));
		Utils.putUnsignedByte(flashSettingsBuffer, measureSequenceNumber);

		return flashSettingsBuffer.array();
	}

	public long getWakePeriod() {
		return wakePeriod;
	}

	public void setWakePeriod(int wakePeriod) {
		this.wakePeriod = wakePeriod;
	}

	public boolean isSigfoxActive() {
		return isSigfoxActive;
	}

	public void setSigfoxActive(boolean isSigfoxActive) {
		this.isSigfoxActive = isSigfoxActive;
	}

	public boolean isBeaconActive() {
		return isBeaconActive;
	}

	public void setBeaconActive(boolean isBeaconActive) {
		this.isBeaconActive = isBeaconActive;
	}

	public boolean isBlueActive() {
		return isBlueActive;
	}

	public void setBlueActive(boolean isBlueActive) {
		this.isBlueActive = isBlueActive;
	}

	public int getMeasureSequenceNumber() {
		return measureSequenceNumber;
	}

	public void setMeasureSequenceNumber(int measureSequenceNumber) {
		this.measureSequenceNumber = measureSequenceNumber;
	}

}
