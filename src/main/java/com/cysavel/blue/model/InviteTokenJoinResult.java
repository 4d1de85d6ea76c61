/*
 * Result of joining through an invite token: Gson fills the id and name of the joined pool from
 * "swimming_pool_id" and "swimming_pool_name".
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

public class InviteTokenJoinResult {

    /**
     * Both strings stay null when the reply omits their keys, so check them before showing the
     * joined pool.
     */
    @SerializedName("swimming_pool_id")
    private String swimmingPoolId = null;

    @SerializedName("swimming_pool_name")
    private String swimmingPoolName = null;

    public String getSwimmingPoolId() {
        return swimmingPoolId;
    }

    public void setSwimmingPoolId(String swimmingPoolId) {
        this.swimmingPoolId = swimmingPoolId;
    }

    public String getSwimmingPoolName() {
        return swimmingPoolName;
    }

    public void setSwimmingPoolName(String swimmingPoolName) {
        this.swimmingPoolName = swimmingPoolName;
    }
}
