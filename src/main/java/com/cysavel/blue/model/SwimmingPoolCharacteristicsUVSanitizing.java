/*
 * A single Boolean under "activated"; as an object type it has three states: true, false, or null
 * when the key is not given.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

public class SwimmingPoolCharacteristicsUVSanitizing {

    @SerializedName("activated")
    private Boolean activated = null;

    public Boolean getActivated() {
        return activated;
    }

    public void setActivated(Boolean activated) {
        this.activated = activated;
    }
}
