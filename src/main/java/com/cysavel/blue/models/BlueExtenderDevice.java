/*
 * Holds a BlueExtender's name, MAC address and network name, and converts them to and from a
 * JSONObject using the same three keys. The output of convertToJsonObject can therefore be fed
 * back into the JSON constructor.
 */
package com.cysavel.blue.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description of a BlueExtender device.
 */
public class BlueExtenderDevice {

    private static final String KEY_MAC_ADDRESS = "MAC ADDRESS";
    private static final String KEY_NAME = "NAME";
    private static final String KEY_NETWORK_NAME = "NETWORK NAME";

    private String name;
    private String macAddress;
    private String networkName;

    public BlueExtenderDevice(String name, String macAddress, String networkName) {
        this.name = name;
        this.macAddress = macAddress;
        this.networkName = networkName;
    }

    /**
     * Keys are read in the order name, MAC address, network name. A missing key throws
     * JSONException, which is only printed, so fields read before the failure keep their values
     * and the later ones stay null.
     */
    public BlueExtenderDevice(JSONObject object) {
        try {
            this.name = object.getString(KEY_NAME);
            this.macAddress = object.getString(KEY_MAC_ADDRESS);
            this.networkName = object.getString(KEY_NETWORK_NAME);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getNetworkName() {
        return networkName;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    /**
     * In org.json, passing a null value to put removes the key, so unset fields are left out
     * rather than written.
     */
    public JSONObject convertToJsonObject() {
        JSONObject result = new JSONObject();
        try {
            result.put(KEY_NAME, getName());
            result.put(KEY_MAC_ADDRESS, getMacAddress());
            result.put(KEY_NETWORK_NAME, getNetworkName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

}
