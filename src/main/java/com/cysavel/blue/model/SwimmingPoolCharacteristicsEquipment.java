/*
 * Four lists of strings, one per equipment group, under "protections", "filtrations", "cleanings"
 * and "heatings"; an absent key leaves its list null rather than empty, so callers check for null
 * before iterating.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Equipment of a pool. The lists are ArrayList because callers assign them to ArrayList variables.
 */
public class SwimmingPoolCharacteristicsEquipment {

    @SerializedName("protections")
    private ArrayList<String> protections = null;

    @SerializedName("filtrations")
    private ArrayList<String> filtrations = null;

    @SerializedName("cleanings")
    private ArrayList<String> cleanings = null;

    @SerializedName("heatings")
    private ArrayList<String> heatings = null;

    /**
     * Returns the stored list itself, so changes made through it alter this object.
     */
    public ArrayList<String> getProtections() {
        return protections;
    }

    /**
     * Keeps the caller's list, not a copy, so later edits to that list show up here.
     */
    public void setProtections(ArrayList<String> protections) {
        this.protections = protections;
    }

    public ArrayList<String> getFiltrations() {
        return filtrations;
    }

    public void setFiltrations(ArrayList<String> filtrations) {
        this.filtrations = filtrations;
    }

    public ArrayList<String> getCleanings() {
        return cleanings;
    }

    public void setCleanings(ArrayList<String> cleanings) {
        this.cleanings = cleanings;
    }

    public ArrayList<String> getHeatings() {
        return heatings;
    }

    public void setHeatings(ArrayList<String> heatings) {
        this.heatings = heatings;
    }
}
