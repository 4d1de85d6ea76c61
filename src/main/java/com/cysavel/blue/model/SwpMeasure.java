/*
 * One history point: its creation time, parsed into a Date by Gson, and the measured data object;
 * each is null when its key is absent.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * One point of the measure history.
 */
public class SwpMeasure {

    @SerializedName("created")
    private Date created = null;

    @SerializedName("data")
    private BlueMeasureData data = null;

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public BlueMeasureData getData() {
        return data;
    }

    public void setData(BlueMeasureData data) {
        this.data = data;
    }
}
