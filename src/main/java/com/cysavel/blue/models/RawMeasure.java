/*
 * Base for device measurements. It keeps the raw characteristic bytes, their hex form and the
 * device id, decodes a version nibble, and leaves the four readings to subclasses or setters.
 * getBlueRaw packages these into a model object for storage.
 */
package com.cysavel.blue.models;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Build;

import com.cysavel.blue.utils.Utils;

import java.nio.ByteBuffer;
import java.util.Calendar;

/**
 * Raw measure read from a device's Bluetooth characteristic.
 */
public class RawMeasure {
	protected String dataString;
	protected byte[] data;
	protected String deviceID;

	protected byte version;
	protected int temperature;
	protected int ph;
	protected int orp;
	protected int conductivity;

	/**
	 * The high nibble of byte 0 becomes version, from 0 to 15: 0x21 masks to 0x20 and shifts to 2.
	 * An empty value array makes wrap throw IndexOutOfBoundsException.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public RawMeasure(BluetoothGattCharacteristic charac, String deviceID) {
		data = charac.getValue();
		dataString = Utils.bytesToHex(data);
		this.deviceID = deviceID;

		// Version = 4 bits
		version = (byte) ((ByteBuffer.wrap(data, 0, 1).get() & 0xF0) >> 4);
	}

	public com.cysavel.blue.model.BlueRawMeasure getBlueRaw() {
		// created is the moment getBlueRaw is called, not when the bytes were read.
		Calendar created = Calendar.getInstance();
		com.cysavel.blue.model.BlueRawMeasure rawMeasure = new com.cysavel.blue.model.BlueRawMeasure();
		rawMeasure.setVersion(String.valueOf(getVersion()));
		rawMeasure.setCreated(created.getTime());
		rawMeasure.setData(dataString);
		// The version is passed a second time, in dotted form, so 2 becomes "2.0.0".
		rawMeasure.setVersion((int) version + ".0.0");
		rawMeasure.setBlueDeviceSerial(deviceID);
		return rawMeasure;
	}

	public byte getVersion() {
		return version;
	}

	public int getTemperature() {
		return temperature;
	}

	public void setTemperature(int temperature) {
		this.temperature = temperature;
	}

	public int getPh() {
		return ph;
	}

	public void setPh(int ph) {
		this.ph = ph;
	}

	public int getOrp() {
		return orp;
	}

	public void setOrp(int orp) {
		this.orp = orp;
	}

	public int getConductivity() {
		return conductivity;
	}

	public void setConductivity(int conductivity) {
		this.conductivity = conductivity;
	}
}
