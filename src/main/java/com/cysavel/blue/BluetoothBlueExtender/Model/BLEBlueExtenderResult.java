/*
 * Holds the name, address and signal strength of a Bluetooth device found by a scan. It is built
 * either from the legacy callback arguments or from a ScanResult, and it passes between Android
 * components as a Parcelable.
 */
package com.cysavel.blue.BluetoothBlueExtender.Model;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

public class BLEBlueExtenderResult implements Parcelable {

    /** Parcelable Creator */
    public static final Parcelable.Creator<BLEBlueExtenderResult> CREATOR = new Parcelable.Creator<BLEBlueExtenderResult>() {
        @Override
        public BLEBlueExtenderResult createFromParcel(Parcel parcel) {
            return new BLEBlueExtenderResult(parcel);
        }

        @Override
        public BLEBlueExtenderResult[] newArray(int size) {
            return new BLEBlueExtenderResult[size];
        }
    };

    private String name;
    private String address;
    private int rssi;

    /**
     * Takes the device name exactly as given, whereas the ScanResult constructor strips newlines
     * from it.
     */
    public BLEBlueExtenderResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.address = device.getAddress();
        this.rssi = rssi;
        this.name = device.getName();
    }

    /**
     * Requires API 21, where ScanResult exists; a device with no name leaves name null.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BLEBlueExtenderResult(ScanResult result) {
        this.address = result.getDevice().getAddress();
        this.rssi = result.getRssi();
        if (result.getDevice().getName() != null) {
            this.name = result.getDevice().getName().replace("\n", "");
        } else
            this.name = null;
    }

    @Override
    public String toString() {
        return "BLEResult{" +
                ", rssi=" + rssi +
                ", name='" + name + '\'' +
                ", address='" + address + '\'' +
                '}';
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    // ################################# Parcelable Methods Override #################################
    /** Constructor with one parameter  */
    protected BLEBlueExtenderResult(Parcel parcel) {
        // The read order address, name, rssi must match writeToParcel; changing one order without
        // the other swaps values between fields.
        this.setAddress(parcel.readString());
        this.setName(parcel.readString());
        this.setRssi(parcel.readInt());
    }

    /** {@inheritDoc} */
    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are needed.
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes in the same order the Parcel constructor reads.
        parcel.writeString(this.getAddress());
        parcel.writeString(this.getName());
        parcel.writeInt(this.getRssi());
    }
    // ################################# Parcelable Methods Override #################################
}
