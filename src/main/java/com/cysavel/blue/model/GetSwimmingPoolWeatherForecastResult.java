/*
 * Gson target for a forecast reply: the "data" key becomes a list of SwimmingPoolWeatherForecast,
 * left null when the key is missing.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetSwimmingPoolWeatherForecastResult {

    @SerializedName("data")
    private List<SwimmingPoolWeatherForecast> data = null;

    public List<SwimmingPoolWeatherForecast> getData() {
        return data;
    }

    public void setData(List<SwimmingPoolWeatherForecast> data) {
        this.data = data;
    }
}
