/*
 * Display settings of a user, mapped by Gson: the temperature unit, the unit system and a nested
 * UserPreferencesNotifications object read from the "notifications" key.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

public class UserPreferences {

    /**
     * Kept as a String, so a value other than the two listed ones is stored unchanged.
     */
    @SerializedName("display_temperature_unit")
    private String displayTemperatureUnit = null;

    @SerializedName("display_unit_system")
    private String displayUnitSystem = null;

    /**
     * Null when the JSON has no notifications object, so a caller of getNotifications must check
     * it before reading its fields.
     */
    @SerializedName("notifications")
    private UserPreferencesNotifications notifications = null;

    /**
     * celsius or fahrenheit
     **/
    public String getDisplayTemperatureUnit() {
        return displayTemperatureUnit;
    }

    public void setDisplayTemperatureUnit(String displayTemperatureUnit) {
        this.displayTemperatureUnit = displayTemperatureUnit;
    }

    /**
     * metric, imperial_us or australia
     **/
    public String getDisplayUnitSystem() {
        return displayUnitSystem;
    }

    public void setDisplayUnitSystem(String displayUnitSystem) {
        this.displayUnitSystem = displayUnitSystem;
    }

    public UserPreferencesNotifications getNotifications() {
        return notifications;
    }

    public void setNotifications(UserPreferencesNotifications notifications) {
        this.notifications = notifications;
    }
}
