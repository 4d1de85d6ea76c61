/*
 * Holds one network from a wifi scan, keeping every field as raw text, and passes between Android
 * components as a Parcelable. Two instances are equal when their SSIDs match, which the scan
 * decoder relies on to drop repeated networks.
 */
package com.cysavel.blue.BluetoothBlueExtender.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class WifiScanResponse implements Parcelable {

    /** Parcelable Creator */
    public static final Parcelable.Creator<WifiScanResponse> CREATOR = new Parcelable.Creator<WifiScanResponse>() {
        @Override
        public WifiScanResponse createFromParcel(Parcel parcel) {
            return new WifiScanResponse(parcel);
        }

        @Override
        public WifiScanResponse[] newArray(int size) {
            return new WifiScanResponse[size];
        }
    };

    /**
     * All fields start null; the scan decoder fills them one setter at a time.
     */
    public WifiScanResponse() {}

    private String ssid;
    private String security;
    private String channel;
    private String bssid;
    private String signalStrength;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getSecurity() {
        return security;
    }

    public void setSecurity(String security) {
        this.security = security;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public String getSignalStrength() {
        return signalStrength;
    }

    public void setSignalStrength(String signalStrength) {
        this.signalStrength = signalStrength;
    }

    /**
     * Reads ssid, security, channel, bssid and signalStrength in exactly the order writeToParcel
     * writes them, so both must change together.
     */
    protected WifiScanResponse(Parcel parcel) {
        this.setSsid(parcel.readString());
        this.setSecurity(parcel.readString());
        this.setChannel(parcel.readString());
        this.setBssid(parcel.readString());
        this.setSignalStrength(parcel.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order must match the Parcel constructor.
        parcel.writeString(this.getSsid());
        parcel.writeString(this.getSecurity());
        parcel.writeString(this.getChannel());
        parcel.writeString(this.getBssid());
        parcel.writeString(this.getSignalStrength());
    }

    @Override
    public boolean equals(Object obj) {
        // Compares only the SSID and ignores security, channel, BSSID and signal strength, so two
        // entries with the same network name count as one.
        if (obj != null && obj instanceof WifiScanResponse){
            return ssid.equals(((WifiScanResponse) obj).ssid);
        }else return false;
    }

    @Override
    public int hashCode() {
        // Standard 17/31 combination over the SSID, the only field equals compares, for example
        // 17*31 + ssid.hashCode().
        int hash = 17;

        hash = hash * 31 + (this.ssid == null ? 0 : this.ssid.hashCode());
        return hash;
    }

}
