/*
 * Gson-mapped Sigfox part of a compatibility response, holding a region list and a country list;
 * either list is null when it is absent from the JSON.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BlueCompatibilitySigfox {

    /**
     * Gson builds a SigfoxRc for each regions entry and a BlueCompatibilitySigfoxCountry for each
     * countries entry.
     */
    @SerializedName("regions")
    private List<SigfoxRc> regions = null;

    @SerializedName("countries")
    private List<BlueCompatibilitySigfoxCountry> countries = null;

    /**
     * List of region codes
     **/
    public List<SigfoxRc> getRegions() {
        return regions;
    }

    public void setRegions(List<SigfoxRc> regions) {
        this.regions = regions;
    }

    /**
     * List of countries
     **/
    public List<BlueCompatibilitySigfoxCountry> getCountries() {
        return countries;
    }

    public void setCountries(List<BlueCompatibilitySigfoxCountry> countries) {
        this.countries = countries;
    }
}
