/*
 * Wraps one SwimmingPoolWeather object under the "data" key, unlike the forecast reply, which
 * carries a list.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

public class GetSwimmingPoolWeatherResult {

    @SerializedName("data")
    private SwimmingPoolWeather data = null;

    public SwimmingPoolWeather getData() {
        return data;
    }

    public void setData(SwimmingPoolWeather data) {
        this.data = data;
    }
}
