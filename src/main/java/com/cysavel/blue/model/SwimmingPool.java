/*
 * Gson maps the pool's id, name and five nested objects to snake_case keys. Two fields,
 * custom_settings and data_default, share the type SwimmingPoolCustomSettings, so the user's
 * ranges and the server defaults can be compared field by field or assigned to each other without
 * conversion. All nested objects start null and stay null if the JSON omits them, so each needs a
 * null check before use.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

/**
 * A swimming pool, as created, read and updated through the API.
 */
public class SwimmingPool {

    @SerializedName("swimming_pool_id")
    private String swimmingPoolId = null;

    @SerializedName("name")
    private String name = null;

    /**
     * Physical description of the pool: volume, configuration, pH and sanitizer treatment, UV,
     * equipment and location.
     */
    @SerializedName("characteristics")
    private SwimmingPoolCharacteristics characteristics = null;

    @SerializedName("custom_settings")
    private SwimmingPoolCustomSettings customSettings = null;

    /**
     * Same type as customSettings, so this object can be assigned to that field without any
     * mapping.
     */
    @SerializedName("data_default")
    private SwimmingPoolCustomSettings dataDefault = null;

    @SerializedName("data_validation")
    private SwimmingPoolDataValidation dataValidation = null;

    @SerializedName("user_access")
    private SwimmingPoolUserAccess userAccess = null;

    public String getSwimmingPoolId() {
        return swimmingPoolId;
    }

    public void setSwimmingPoolId(String swimmingPoolId) {
        this.swimmingPoolId = swimmingPoolId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SwimmingPoolCharacteristics getCharacteristics() {
        return characteristics;
    }

    public void setCharacteristics(SwimmingPoolCharacteristics characteristics) {
        this.characteristics = characteristics;
    }

    /**
     * Ranges chosen by the user
     **/
    public SwimmingPoolCustomSettings getCustomSettings() {
        return customSettings;
    }

    public void setCustomSettings(SwimmingPoolCustomSettings customSettings) {
        this.customSettings = customSettings;
    }

    /**
     * Default ranges computed by the server
     **/
    public SwimmingPoolCustomSettings getDataDefault() {
        return dataDefault;
    }

    public void setDataDefault(SwimmingPoolCustomSettings dataDefault) {
        this.dataDefault = dataDefault;
    }

    /**
     * Bounds a custom range must respect
     **/
    public SwimmingPoolDataValidation getDataValidation() {
        return dataValidation;
    }

    public void setDataValidation(SwimmingPoolDataValidation dataValidation) {
        this.dataValidation = dataValidation;
    }

    /**
     * What the current user may do on this pool
     **/
    public SwimmingPoolUserAccess getUserAccess() {
        return userAccess;
    }

    public void setUserAccess(SwimmingPoolUserAccess userAccess) {
        this.userAccess = userAccess;
    }
}
