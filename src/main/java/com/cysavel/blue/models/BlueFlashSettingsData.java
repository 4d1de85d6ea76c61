/*
 * Decodes an 8-byte Blue flash settings block into four unsigned 16-bit values and encodes them
 * back behind a two-byte prefix. The constructor and getBlueFlashSettingsData use the same field
 * order, so a decoded object can be edited through the setters and written out again.
 */
package com.cysavel.blue.models;

import com.cysavel.blue.utils.Utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class BlueFlashSettingsData {

	private int wakePeriod;
	private int sigfoxPeriodCounter;
	private int accelerometerTrigers;
	private int measureAndSendFlag;

	/**
	 * Needs at least 8 bytes, or wrap throws IndexOutOfBoundsException. The fields are
	 * little-endian pairs at bytes 0-1, 2-3, 4-5 and 6-7. The copyOfRange indices select them
	 * because array() returns the whole input, not the wrapped window.
	 */
	public BlueFlashSettingsData(byte[] data) {
		ByteBuffer dataBuffer = ByteBuffer.wrap(data, 0, 2);
		ByteBuffer wakePeriodBuffer = ByteBuffer.allocate(2);
		wakePeriodBuffer = wakePeriodBuffer.order(ByteOrder.LITTLE_ENDIAN);
		wakePeriodBuffer.put(Arrays.copyOfRange(dataBuffer.array(), 0, 2));
		// Example: bytes 3C 00 give 0x003C, a wake period of 60.
		wakePeriod = Utils.getUnsignedShort(wakePeriodBuffer, 0);

		dataBuffer = ByteBuffer.wrap(data, 2, 2);
		ByteBuffer sigfoxPeriodCounterBuffer = ByteBuffer.allocate(2);
		sigfoxPeriodCounterBuffer = sigfoxPeriodCounterBuffer.order(ByteOrder.LITTLE_ENDIAN);
		sigfoxPeriodCounterBuffer.put(Arrays.copyOfRange(dataBuffer.array(), 2, 4));
		sigfoxPeriodCounter = Utils.getUnsignedShort(sigfoxPeriodCounterBuffer, 0);

		dataBuffer = ByteBuffer.wrap(data, 4, 2);
		ByteBuffer accelerometerTrigersBuffer = ByteBuffer.allocate(2);
		accelerometerTrigersBuffer = accelerometerTrigersBuffer.order(ByteOrder.LITTLE_ENDIAN);
		accelerometerTrigersBuffer.put(Arrays.copyOfRange(dataBuffer.array(), 4, 6));
		accelerometerTrigers = Utils.getUnsignedShort(accelerometerTrigersBuffer, 0);

		dataBuffer = ByteBuffer.wrap(data, 6, 2);
		ByteBuffer measureAndSendFlagBuffer = ByteBuffer.allocate(2);
		measureAndSendFlagBuffer = measureAndSendFlagBuffer.order(ByteOrder.LITTLE_ENDIAN);
		measureAndSendFlagBuffer.put(Arrays.copyOfRange(dataBuffer.array(), 6, 8));
		measureAndSendFlag = Utils.getUnsignedShort(measureAndSendFlagBuffer, 0);
	}

	public byte[] getBlueFlashSettingsData() {
		// Ten bytes: 2 for the prefix and 2 for each of the four fields.
		ByteBuffer flashSettingsBuffer = ByteBuffer.allocate(10);
		flashSettingsBuffer.order(ByteOrder.LITTLE_ENDIAN);
		// Written little-endian, so the prefix goes out as B0 07, the same prefix the BlueConnect
		// settings encoder writes.
		flashSettingsBuffer.putShort((short) 0x07B0);
		// Fields follow the constructor's read order, each written in the little-endian order the
		// buffer was set to.
		Utils.putUnsignedShort(flashSettingsBuffer, wakePeriod);
		Utils.putUnsignedShort(flashSettingsBuffer, sigfoxPeriodCounter);
		Utils.putUnsignedShort(flashSettingsBuffer, accelerometerTrigers);
		Utils.putUnsignedShort(flashSettingsBuffer, measureAndSendFlag);

		return flashSettingsBuffer.array();
	}

	public int getWakePeriod() {
		return wakePeriod;
	}

	public void setWakePeriod(int wakePeriod) {
		this.wakePeriod = wakePeriod;
	}

	public int getSigfoxPeriodCounter() {
		return sigfoxPeriodCounter;
	}

	public void setSigfoxPeriodCounter(int sigfoxPeriodCounter) {
		this.sigfoxPeriodCounter = sigfoxPeriodCounter;
	}

	public int getAccelerometerTrigers() {
		return accelerometerTrigers;
	}

	public void setAccelerometerTrigers(int accelerometerTrigers) {
		this.accelerometerTrigers = accelerometerTrigers;
	}

	public int getMeasureAndSendFlag() {
		return measureAndSendFlag;
	}

	public void setMeasureAndSendFlag(int measureAndSendFlag) {
		this.measureAndSendFlag = measureAndSendFlag;
	}
}
