package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

/**
 * Moves a Blue to another service plan.
 */
public class BlueServicePlanChange {

    @SerializedName("new_plan")
    private String newPlan = null;

    /**
     * Plan (BluePlan): plus or basic
     **/
    public String getNewPlan() {
        return newPlan;
    }

    public void setNewPlan(String newPlan) {
        this.newPlan = newPlan;
    }
}
