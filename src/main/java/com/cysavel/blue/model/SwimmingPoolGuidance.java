/*
 * Holds a pool's guidance state as Gson deserializes it: the status and global status are plain
 * strings, the issue to fix is a nested object, and the expiration time is a Date. Nothing
 * validates the strings against their documented value sets, so an unknown value from the server
 * is stored as is rather than failing deserialization.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Current guidance of a pool: its state and the issue to fix first.
 */
public class SwimmingPoolGuidance {

    @SerializedName("status")
    private String status = null;

    @SerializedName("swp_global_status")
    private String swpGlobalStatus = null;

    /**
     * Null when the key is absent, so callers must check it before reading its steps.
     */
    @SerializedName("issue_to_fix")
    private SwimmingPoolGuidanceIssueToFix issueToFix = null;

    @SerializedName("faulty_data")
    private String faultyData = null;

    /**
     * Gson parses this into a Date using its configured date format; a string it cannot parse
     * makes deserialization of the whole object fail.
     */
    @SerializedName("expiration_time")
    private Date expirationTime = null;

    @SerializedName("missing_config")
    private String missingConfig = null;

    /**
     * Status (GuidanceStatus), e.g. INCOMPLETE_CONFIG or OLD_DATA
     **/
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * SP_OK, SP_NOT_OK or SP_DEAD
     **/
    public String getSwpGlobalStatus() {
        return swpGlobalStatus;
    }

    public void setSwpGlobalStatus(String swpGlobalStatus) {
        this.swpGlobalStatus = swpGlobalStatus;
    }

    public SwimmingPoolGuidanceIssueToFix getIssueToFix() {
        return issueToFix;
    }

    public void setIssueToFix(SwimmingPoolGuidanceIssueToFix issueToFix) {
        this.issueToFix = issueToFix;
    }

    public String getFaultyData() {
        return faultyData;
    }

    public void setFaultyData(String faultyData) {
        this.faultyData = faultyData;
    }

    public Date getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(Date expirationTime) {
        this.expirationTime = expirationTime;
    }

    public String getMissingConfig() {
        return missingConfig;
    }

    public void setMissingConfig(String missingConfig) {
        this.missingConfig = missingConfig;
    }
}
