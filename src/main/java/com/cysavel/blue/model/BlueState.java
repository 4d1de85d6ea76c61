/*
 * Wraps one sleep state string read from the key sleep_state; values outside the documented pair
 * pass through unchanged.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

public class BlueState {

    @SerializedName("sleep_state")
    private String sleepState = null;

    /**
     * Sleep state (SleepState): asleep or awake
     **/
    public String getSleepState() {
        return sleepState;
    }

    public void setSleepState(String sleepState) {
        this.sleepState = sleepState;
    }
}
