/*
 * Groups the pool's description into seven nested objects, each under its own JSON key: volume,
 * configuration, ph_regulation, sanitizer, uv_sanitizing, equipment and geoloc. It adds no logic;
 * Gson builds each nested object from the matching JSON sub-object and leaves it null when absent,
 * so a reader must null-check each group separately before reaching into it.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

public class SwimmingPoolCharacteristics {

    @SerializedName("volume")
    private SwimmingPoolCharacteristicsVolume volume = null;

    @SerializedName("configuration")
    private SwimmingPoolCharacteristicsConfiguration configuration = null;

    /**
     * pH handling and sanitizing are separate groups, each with its own process string, so the two
     * can differ.
     */
    @SerializedName("ph_regulation")
    private SwimmingPoolCharacteristicsPhRegulation phRegulation = null;

    @SerializedName("sanitizer")
    private SwimmingPoolCharacteristicsSanitizer sanitizer = null;

    /**
     * The key is "uv_sanitizing" while the Java type spells UV in capitals; only the annotation
     * ties them together.
     */
    @SerializedName("uv_sanitizing")
    private SwimmingPoolCharacteristicsUVSanitizing uvSanitizing = null;

    /**
     * Lists of equipment strings; see SwimmingPoolCharacteristicsEquipment.
     */
    @SerializedName("equipment")
    private SwimmingPoolCharacteristicsEquipment equipment = null;

    /**
     * Holds latitude and longitude as BigDecimal values.
     */
    @SerializedName("geoloc")
    private SwimmingPoolCharacteristicsGeoloc geoloc = null;

    public SwimmingPoolCharacteristicsVolume getVolume() {
        return volume;
    }

    public void setVolume(SwimmingPoolCharacteristicsVolume volume) {
        this.volume = volume;
    }

    public SwimmingPoolCharacteristicsConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(SwimmingPoolCharacteristicsConfiguration configuration) {
        this.configuration = configuration;
    }

    public SwimmingPoolCharacteristicsPhRegulation getPhRegulation() {
        return phRegulation;
    }

    public void setPhRegulation(SwimmingPoolCharacteristicsPhRegulation phRegulation) {
        this.phRegulation = phRegulation;
    }

    public SwimmingPoolCharacteristicsSanitizer getSanitizer() {
        return sanitizer;
    }

    public void setSanitizer(SwimmingPoolCharacteristicsSanitizer sanitizer) {
        this.sanitizer = sanitizer;
    }

    public SwimmingPoolCharacteristicsUVSanitizing getUvSanitizing() {
        return uvSanitizing;
    }

    public void setUvSanitizing(SwimmingPoolCharacteristicsUVSanitizing uvSanitizing) {
        this.uvSanitizing = uvSanitizing;
    }

    public SwimmingPoolCharacteristicsEquipment getEquipment() {
        return equipment;
    }

    public void setEquipment(SwimmingPoolCharacteristicsEquipment equipment) {
        this.equipment = equipment;
    }

    public SwimmingPoolCharacteristicsGeoloc getGeoloc() {
        return geoloc;
    }

    public void setGeoloc(SwimmingPoolCharacteristicsGeoloc geoloc) {
        this.geoloc = geoloc;
    }
}
