package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

/**
 * Sigfox radio configuration chosen for a Blue, with the country it was chosen for.
 */
public class BlueSigfoxRc {

    @SerializedName("rc")
    private SigfoxRc rc = null;

    @SerializedName("rc_country")
    private String rcCountry = null;

    public SigfoxRc getRc() {
        return rc;
    }

    public void setRc(SigfoxRc rc) {
        this.rc = rc;
    }

    /**
     * Country code
     **/
    public String getRcCountry() {
        return rcCountry;
    }

    public void setRcCountry(String rcCountry) {
        this.rcCountry = rcCountry;
    }
}
