package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

/**
 * Asks for a token that lets another user join a swimming pool.
 */
public class InviteTokenCreationRequest {

    @SerializedName("swimming_pool_id")
    private String swimmingPoolId = null;

    public String getSwimmingPoolId() {
        return swimmingPoolId;
    }

    public void setSwimmingPoolId(String swimmingPoolId) {
        this.swimmingPoolId = swimmingPoolId;
    }
}
