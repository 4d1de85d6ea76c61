/*
 * Gson-mapped record of one device: identity, firmware and hardware details, five calibration
 * dates with matching isFactory flags, last-measure times, state, contract values, measure
 * moments, location and sensor details. Every field maps a JSON key through @SerializedName and
 * starts as null, so a key missing from the JSON leaves its getter returning null. Boxed Boolean
 * and Integer types keep that absent case apart from false or zero. The class has no behaviour
 * beyond plain getters and setters.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class BlueDevice {

    /**
     * The JSON carries both sn and serial, and they are kept in separate fields.
     */
    @SerializedName("sn")
    private String sn = null;

    @SerializedName("serial")
    private String serial = null;

    /**
     * Date fields are filled by Gson, so the JSON text must match the date format of the Gson
     * instance that parses it; a mismatch makes parsing fail.
     */
    @SerializedName("created")
    private Date created = null;

    @SerializedName("owner_id")
    private String ownerId = null;

    @SerializedName("updated")
    private Date updated = null;

    @SerializedName("firmware")
    private String firmware = null;

    /**
     * fw_version_adu and fw_version_psoc are separate strings next to firmware; nothing here
     * compares or parses them.
     */
    @SerializedName("fw_version_adu")
    private String fwVersionAdu = null;

    @SerializedName("fw_version_psoc")
    private String fwVersionPsoc = null;

    /**
     * Callers comparing generations must null-check first, since unboxing a null Integer throws
     * NullPointerException.
     */
    @SerializedName("hw_generation")
    private Integer hwGeneration = null;

    /**
     * hw_sf_zone and hw_sf_country are plain strings; nothing here ties them to the regions or
     * countries in BlueCompatibilitySigfox.
     */
    @SerializedName("hw_sf_zone")
    private String hwSfZone = null;

    @SerializedName("hw_sf_country")
    private String hwSfCountry = null;

    /**
     * The five calibration dates and the five isFactory flags below pair up by their key suffix:
     * ph, orp, temperature, salinity and conductivity.
     */
    @SerializedName("calib_date_ph")
    private Date calibDatePh = null;

    @SerializedName("calib_date_orp")
    private Date calibDateOrp = null;

    @SerializedName("calib_date_temperature")
    private Date calibDateTemperature = null;

    @SerializedName("calib_date_salinity")
    private Date calibDateSalinity = null;

    @SerializedName("calib_date_conductivity")
    private Date calibDateConductivity = null;

    @SerializedName("calib_ph_isFactory")
    private Boolean calibPhIsFactory = null;

    @SerializedName("calib_orp_isFactory")
    private Boolean calibOrpIsFactory = null;

    @SerializedName("calib_temperature_isFactory")
    private Boolean calibTemperatureIsFactory = null;

    @SerializedName("calib_salinity_isFactory")
    private Boolean calibSalinityIsFactory = null;

    @SerializedName("calib_conductivity_isFactory")
    private Boolean calibConductivityIsFactory = null;

    /**
     * Two separate last-measure times are kept, one per key (ble and sigfox), and either can be
     * null on its own.
     */
    @SerializedName("last_measure_ble")
    private Date lastMeasureBle = null;

    @SerializedName("last_measure_sigfox")
    private Date lastMeasureSigfox = null;

    @SerializedName("state")
    private BlueState state = null;

    /**
     * Three Boolean contract flags and one plan string follow; nothing here keeps them consistent
     * with each other.
     */
    @SerializedName("contract_isBasic")
    private Boolean contractIsBasic = null;

    @SerializedName("contract_isVpcEligible")
    private Boolean contractIsVpcEligible = null;

    @SerializedName("contract_servicePlan")
    private String contractServicePlan = null;

    @SerializedName("contract_isMarketPlaceEligible")
    private Boolean contractIsMarketPlaceEligible = null;

    /**
     * The nested measure_moments and location objects are built by Gson as BlueMeasureMoments and
     * BlueLocation, or left null when absent.
     */
    @SerializedName("measure_moments")
    private BlueMeasureMoments measureMoments = null;

    @SerializedName("location")
    private BlueLocation location = null;

    /**
     * The three sensor_ values are independent fields; a replacement date may be present or null
     * whatever sensorIsOriginal holds.
     */
    @SerializedName("sensor_serial")
    private String sensorSerial = null;

    @SerializedName("sensor_isOriginal")
    private Boolean sensorIsOriginal = null;

    @SerializedName("sensor_replacement_date")
    private Date sensorReplacementDate = null;

    @SerializedName("swp_name")
    private String swpName = null;

    /**
     * Device identifier
     **/
    public String getSn() {
        return sn;
    }

    /**
     * Setters only assign; no validation or format check is applied.
     */
    public void setSn(String sn) {
        this.sn = sn;
    }

    /**
     * Device serial
     **/
    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    /**
     * Date of creation
     **/
    public Date getCreated() {
        // Returns the stored Date object itself, so a caller that mutates it also changes this
        // record.
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    /**
     * Owner id
     **/
    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * Date of last update
     **/
    public Date getUpdated() {
        return updated;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    /**
     * firmware version
     **/
    public String getFirmware() {
        return firmware;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    /**
     * Blue embedded firmware (ADU version)
     **/
    public String getFwVersionAdu() {
        return fwVersionAdu;
    }

    public void setFwVersionAdu(String fwVersionAdu) {
        this.fwVersionAdu = fwVersionAdu;
    }

    /**
     * Blue embedded firmware (PSOC version)
     **/
    public String getFwVersionPsoc() {
        return fwVersionPsoc;
    }

    public void setFwVersionPsoc(String fwVersionPsoc) {
        this.fwVersionPsoc = fwVersionPsoc;
    }

    /**
     * hardware generation
     **/
    public Integer getHwGeneration() {
        return hwGeneration;
    }

    public void setHwGeneration(Integer hwGeneration) {
        this.hwGeneration = hwGeneration;
    }

    /**
     * Sigfox frequency zone
     **/
    public String getHwSfZone() {
        return hwSfZone;
    }

    public void setHwSfZone(String hwSfZone) {
        this.hwSfZone = hwSfZone;
    }

    /**
     * Sigfox country
     **/
    public String getHwSfCountry() {
        return hwSfCountry;
    }

    public void setHwSfCountry(String hwSfCountry) {
        this.hwSfCountry = hwSfCountry;
    }

    /**
     * Each calibration getter returns the stored Date reference, just as getCreated does.
     */
    public Date getCalibDatePh() {
        return calibDatePh;
    }

    public void setCalibDatePh(Date calibDatePh) {
        this.calibDatePh = calibDatePh;
    }

    public Date getCalibDateOrp() {
        return calibDateOrp;
    }

    public void setCalibDateOrp(Date calibDateOrp) {
        this.calibDateOrp = calibDateOrp;
    }

    public Date getCalibDateTemperature() {
        return calibDateTemperature;
    }

    public void setCalibDateTemperature(Date calibDateTemperature) {
        this.calibDateTemperature = calibDateTemperature;
    }

    public Date getCalibDateSalinity() {
        return calibDateSalinity;
    }

    public void setCalibDateSalinity(Date calibDateSalinity) {
        this.calibDateSalinity = calibDateSalinity;
    }

    public Date getCalibDateConductivity() {
        return calibDateConductivity;
    }

    public void setCalibDateConductivity(Date calibDateConductivity) {
        this.calibDateConductivity = calibDateConductivity;
    }

    /**
     * Returns the raw Boolean; Boolean.TRUE.equals(...) reads it without risking a
     * NullPointerException on unboxing.
     */
    public Boolean getCalibPhIsFactory() {
        return calibPhIsFactory;
    }

    public void setCalibPhIsFactory(Boolean calibPhIsFactory) {
        this.calibPhIsFactory = calibPhIsFactory;
    }

    public Boolean getCalibOrpIsFactory() {
        return calibOrpIsFactory;
    }

    public void setCalibOrpIsFactory(Boolean calibOrpIsFactory) {
        this.calibOrpIsFactory = calibOrpIsFactory;
    }

    public Boolean getCalibTemperatureIsFactory() {
        return calibTemperatureIsFactory;
    }

    public void setCalibTemperatureIsFactory(Boolean calibTemperatureIsFactory) {
        this.calibTemperatureIsFactory = calibTemperatureIsFactory;
    }

    public Boolean getCalibSalinityIsFactory() {
        return calibSalinityIsFactory;
    }

    public void setCalibSalinityIsFactory(Boolean calibSalinityIsFactory) {
        this.calibSalinityIsFactory = calibSalinityIsFactory;
    }

    public Boolean getCalibConductivityIsFactory() {
        return calibConductivityIsFactory;
    }

    public void setCalibConductivityIsFactory(Boolean calibConductivityIsFactory) {
        this.calibConductivityIsFactory = calibConductivityIsFactory;
    }

    public Date getLastMeasureBle() {
        return lastMeasureBle;
    }

    public void setLastMeasureBle(Date lastMeasureBle) {
        this.lastMeasureBle = lastMeasureBle;
    }

    public Date getLastMeasureSigfox() {
        return lastMeasureSigfox;
    }

    public void setLastMeasureSigfox(Date lastMeasureSigfox) {
        this.lastMeasureSigfox = lastMeasureSigfox;
    }

    public BlueState getState() {
        return state;
    }

    public void setState(BlueState state) {
        this.state = state;
    }

    public Boolean getContractIsBasic() {
        return contractIsBasic;
    }

    public void setContractIsBasic(Boolean contractIsBasic) {
        this.contractIsBasic = contractIsBasic;
    }

    public Boolean getContractIsVpcEligible() {
        return contractIsVpcEligible;
    }

    public void setContractIsVpcEligible(Boolean contractIsVpcEligible) {
        this.contractIsVpcEligible = contractIsVpcEligible;
    }

    public String getContractServicePlan() {
        return contractServicePlan;
    }

    public void setContractServicePlan(String contractServicePlan) {
        this.contractServicePlan = contractServicePlan;
    }

    public Boolean getContractIsMarketPlaceEligible() {
        return contractIsMarketPlaceEligible;
    }

    public void setContractIsMarketPlaceEligible(Boolean contractIsMarketPlaceEligible) {
        this.contractIsMarketPlaceEligible = contractIsMarketPlaceEligible;
    }

    /**
     * Returns the nested object itself, so changes made through it show up in this record.
     */
    public BlueMeasureMoments getMeasureMoments() {
        return measureMoments;
    }

    public void setMeasureMoments(BlueMeasureMoments measureMoments) {
        this.measureMoments = measureMoments;
    }

    public BlueLocation getLocation() {
        return location;
    }

    public void setLocation(BlueLocation location) {
        this.location = location;
    }

    public String getSensorSerial() {
        return sensorSerial;
    }

    public void setSensorSerial(String sensorSerial) {
        this.sensorSerial = sensorSerial;
    }

    /**
     * A null result means the key was absent, not that the value is false.
     */
    public Boolean getSensorIsOriginal() {
        return sensorIsOriginal;
    }

    public void setSensorIsOriginal(Boolean sensorIsOriginal) {
        this.sensorIsOriginal = sensorIsOriginal;
    }

    public Date getSensorReplacementDate() {
        return sensorReplacementDate;
    }

    public void setSensorReplacementDate(Date sensorReplacementDate) {
        this.sensorReplacementDate = sensorReplacementDate;
    }

    /**
     * swp_name is stored as received; nothing here interprets it.
     */
    public String getSwpName() {
        return swpName;
    }

    public void setSwpName(String swpName) {
        this.swpName = swpName;
    }
}
