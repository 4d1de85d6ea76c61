/*
 * Holds the scoring of one measure. For each of six quantities (pH, ORP, conductivity,
 * temperature, salinity and TDS) it keeps a message key, a message text and a trend string, and it
 * adds a global message key, a global message and a numeric status. Every field maps through Gson
 * to the snake_case key in its annotation, following the pattern quantity_message_key,
 * quantity_message and quantity_trend, so a new quantity needs three fields and annotations in
 * that same pattern. Values are stored as given with no checking, and any key absent from the JSON
 * leaves its field null.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class BlueMeasureScore {

    /**
     * Kept apart from phMessage, which holds the text; the two are set independently, and either
     * can be null while the other is set.
     */
    @SerializedName("ph_message_key")
    private String phMessageKey = null;

    @SerializedName("ph_message")
    private String phMessage = null;

    /**
     * A free string with no enforced set of values; BlueMeasureTrends carries its own, separate pH
     * trend.
     */
    @SerializedName("ph_trend")
    private String phTrend = null;

    @SerializedName("orp_message_key")
    private String orpMessageKey = null;

    @SerializedName("orp_message")
    private String orpMessage = null;

    @SerializedName("orp_trend")
    private String orpTrend = null;

    @SerializedName("conductivity_message_key")
    private String conductivityMessageKey = null;

    @SerializedName("conductivity_message")
    private String conductivityMessage = null;

    @SerializedName("conductivity_trend")
    private String conductivityTrend = null;

    /**
     * Temperature has the same three parts as every other quantity; unlike the BigDecimal
     * temperature in BlueMeasureData, all three are strings.
     */
    @SerializedName("temperature_message_key")
    private String temperatureMessageKey = null;

    @SerializedName("temperature_message")
    private String temperatureMessage = null;

    @SerializedName("temperature_trend")
    private String temperatureTrend = null;

    @SerializedName("salinity_message_key")
    private String salinityMessageKey = null;

    @SerializedName("salinity_message")
    private String salinityMessage = null;

    /**
     * Salinity and TDS trends exist only in this class, because BlueMeasureTrends has no field for
     * either.
     */
    @SerializedName("salinity_trend")
    private String salinityTrend = null;

    @SerializedName("tds_message_key")
    private String tdsMessageKey = null;

    @SerializedName("tds_message")
    private String tdsMessage = null;

    @SerializedName("tds_trend")
    private String tdsTrend = null;

    /**
     * The global key and message sit beside the six per-quantity pairs and are filled
     * independently of them.
     */
    @SerializedName("global_message_key")
    private String globalMessageKey = null;

    @SerializedName("global_message")
    private String globalMessage = null;

    /**
     * The only field here that is not a string; Gson accepts a JSON number or a numeric string and
     * throws on anything else.
     */
    @SerializedName("global_status")
    private BigDecimal globalStatus = null;

    /**
     * Each getter returns the field as stored, or null when it is unset; nothing here derives a
     * message from its key.
     */
    public String getPhMessageKey() {
        return phMessageKey;
    }

    public void setPhMessageKey(String phMessageKey) {
        this.phMessageKey = phMessageKey;
    }

    public String getPhMessage() {
        return phMessage;
    }

    public void setPhMessage(String phMessage) {
        this.phMessage = phMessage;
    }

    public String getPhTrend() {
        return phTrend;
    }

    public void setPhTrend(String phTrend) {
        this.phTrend = phTrend;
    }

    public String getOrpMessageKey() {
        return orpMessageKey;
    }

    public void setOrpMessageKey(String orpMessageKey) {
        this.orpMessageKey = orpMessageKey;
    }

    public String getOrpMessage() {
        return orpMessage;
    }

    public void setOrpMessage(String orpMessage) {
        this.orpMessage = orpMessage;
    }

    public String getOrpTrend() {
        return orpTrend;
    }

    public void setOrpTrend(String orpTrend) {
        this.orpTrend = orpTrend;
    }

    public String getConductivityMessageKey() {
        return conductivityMessageKey;
    }

    public void setConductivityMessageKey(String conductivityMessageKey) {
        this.conductivityMessageKey = conductivityMessageKey;
    }

    public String getConductivityMessage() {
        return conductivityMessage;
    }

    public void setConductivityMessage(String conductivityMessage) {
        this.conductivityMessage = conductivityMessage;
    }

    public String getConductivityTrend() {
        return conductivityTrend;
    }

    public void setConductivityTrend(String conductivityTrend) {
        this.conductivityTrend = conductivityTrend;
    }

    public String getTemperatureMessageKey() {
        return temperatureMessageKey;
    }

    public void setTemperatureMessageKey(String temperatureMessageKey) {
        this.temperatureMessageKey = temperatureMessageKey;
    }

    public String getTemperatureMessage() {
        return temperatureMessage;
    }

    public void setTemperatureMessage(String temperatureMessage) {
        this.temperatureMessage = temperatureMessage;
    }

    public String getTemperatureTrend() {
        return temperatureTrend;
    }

    public void setTemperatureTrend(String temperatureTrend) {
        this.temperatureTrend = temperatureTrend;
    }

    public String getSalinityMessageKey() {
        return salinityMessageKey;
    }

    public void setSalinityMessageKey(String salinityMessageKey) {
        this.salinityMessageKey = salinityMessageKey;
    }

    public String getSalinityMessage() {
        return salinityMessage;
    }

    public void setSalinityMessage(String salinityMessage) {
        this.salinityMessage = salinityMessage;
    }

    public String getSalinityTrend() {
        return salinityTrend;
    }

    public void setSalinityTrend(String salinityTrend) {
        this.salinityTrend = salinityTrend;
    }

    public String getTdsMessageKey() {
        return tdsMessageKey;
    }

    public void setTdsMessageKey(String tdsMessageKey) {
        this.tdsMessageKey = tdsMessageKey;
    }

    public String getTdsMessage() {
        return tdsMessage;
    }

    public void setTdsMessage(String tdsMessage) {
        this.tdsMessage = tdsMessage;
    }

    public String getTdsTrend() {
        return tdsTrend;
    }

    public void setTdsTrend(String tdsTrend) {
        this.tdsTrend = tdsTrend;
    }

    public String getGlobalMessageKey() {
        return globalMessageKey;
    }

    public void setGlobalMessageKey(String globalMessageKey) {
        this.globalMessageKey = globalMessageKey;
    }

    public String getGlobalMessage() {
        return globalMessage;
    }

    public void setGlobalMessage(String globalMessage) {
        this.globalMessage = globalMessage;
    }

    public BigDecimal getGlobalStatus() {
        return globalStatus;
    }

    public void setGlobalStatus(BigDecimal globalStatus) {
        this.globalStatus = globalStatus;
    }
}
