/*
 * Sanitizer description: the chemical and process as strings, plus three advised salt values in
 * ppm as BigDecimal, each under a snake_case key. Nothing here checks that the minimum is at most
 * the advised value or that the advised value is at most the maximum.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class SwimmingPoolCharacteristicsSanitizer {

    @SerializedName("chemical")
    private String chemical = null;

    /**
     * Same key as in SwimmingPoolCharacteristicsPhRegulation, but a separate field on a separate
     * object.
     */
    @SerializedName("process")
    private String process = null;

    @SerializedName("advised_salt_ppm")
    private BigDecimal advisedSaltPpm = null;

    /**
     * Lower end of the advised salt range; Gson reads it on its own, apart from the other two
     * values.
     */
    @SerializedName("advised_min_salt_ppm")
    private BigDecimal advisedMinSaltPpm = null;

    @SerializedName("advised_max_salt_ppm")
    private BigDecimal advisedMaxSaltPpm = null;

    public String getChemical() {
        return chemical;
    }

    public void setChemical(String chemical) {
        this.chemical = chemical;
    }

    public String getProcess() {
        return process;
    }

    public void setProcess(String process) {
        this.process = process;
    }

    public BigDecimal getAdvisedSaltPpm() {
        return advisedSaltPpm;
    }

    public void setAdvisedSaltPpm(BigDecimal advisedSaltPpm) {
        this.advisedSaltPpm = advisedSaltPpm;
    }

    public BigDecimal getAdvisedMinSaltPpm() {
        return advisedMinSaltPpm;
    }

    public void setAdvisedMinSaltPpm(BigDecimal advisedMinSaltPpm) {
        this.advisedMinSaltPpm = advisedMinSaltPpm;
    }

    public BigDecimal getAdvisedMaxSaltPpm() {
        return advisedMaxSaltPpm;
    }

    public void setAdvisedMaxSaltPpm(BigDecimal advisedMaxSaltPpm) {
        this.advisedMaxSaltPpm = advisedMaxSaltPpm;
    }
}
