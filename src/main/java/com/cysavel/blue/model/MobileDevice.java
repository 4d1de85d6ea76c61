/*
 * Describes the phone for the server: the nested push token object plus brand, model, OS details,
 * language, region and app version, each a plain string mapped by Gson to a snake_case key.
 * Nothing is derived or validated here; what the caller sets is what Gson writes, and unset fields
 * stay null.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

/**
 * Push token plus a description of the phone it belongs to.
 */
public class MobileDevice {

    /**
     * Nested object of its own type, written under "platform_application_token"; it carries the
     * token string itself.
     */
    @SerializedName("platform_application_token")
    private MobileDevicePlatformApplicationToken platformApplicationToken = null;

    @SerializedName("brand")
    private String brand = null;

    @SerializedName("model")
    private String model = null;

    @SerializedName("os_name")
    private String osName = null;

    @SerializedName("os_version")
    private String osVersion = null;

    /**
     * A String, not a number, so the format of the shift is whatever the caller puts in; nothing
     * here converts it.
     */
    @SerializedName("os_time_shift")
    private String osTimeShift = null;

    /**
     * Language and region are separate keys, "os_lang" and "os_region", rather than one combined
     * locale tag.
     */
    @SerializedName("os_lang")
    private String osLang = null;

    @SerializedName("os_region")
    private String osRegion = null;

    /**
     * Version of the app, kept apart from os_version above.
     */
    @SerializedName("app_version")
    private String appVersion = null;

    public MobileDevicePlatformApplicationToken getPlatformApplicationToken() {
        return platformApplicationToken;
    }

    public void setPlatformApplicationToken(MobileDevicePlatformApplicationToken platformApplicationToken) {
        this.platformApplicationToken = platformApplicationToken;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOsName() {
        return osName;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getOsTimeShift() {
        return osTimeShift;
    }

    public void setOsTimeShift(String osTimeShift) {
        this.osTimeShift = osTimeShift;
    }

    public String getOsLang() {
        return osLang;
    }

    public void setOsLang(String osLang) {
        this.osLang = osLang;
    }

    public String getOsRegion() {
        return osRegion;
    }

    public void setOsRegion(String osRegion) {
        this.osRegion = osRegion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
