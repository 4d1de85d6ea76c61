/*
 * Five free-form strings describing the pool, mapped by Gson to "kind", "type", "location",
 * "construction_year" and "waterproofing"; nothing here restricts them to a set of values.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

public class SwimmingPoolCharacteristicsConfiguration {

    @SerializedName("kind")
    private String kind = null;

    @SerializedName("type")
    private String type = null;

    /**
     * A label string, not coordinates; those live in SwimmingPoolCharacteristicsGeoloc.
     */
    @SerializedName("location")
    private String location = null;

    /**
     * A String rather than an int, so the year is sent as text and nothing here checks that it has
     * four digits or lies in the past.
     */
    @SerializedName("construction_year")
    private String constructionYear = null;

    @SerializedName("waterproofing")
    private String waterproofing = null;

    /**
     * Kind: SwimmingPool or Spa
     **/
    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getConstructionYear() {
        return constructionYear;
    }

    public void setConstructionYear(String constructionYear) {
        this.constructionYear = constructionYear;
    }

    public String getWaterproofing() {
        return waterproofing;
    }

    public void setWaterproofing(String waterproofing) {
        this.waterproofing = waterproofing;
    }
}
