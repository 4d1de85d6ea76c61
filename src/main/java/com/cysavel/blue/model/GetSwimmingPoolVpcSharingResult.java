/*
 * Pairs the pool's VPC sharing state with the current EULA, both filled by Gson from "vpc_sharing"
 * and "current_eula"; either stays null if the reply omits it.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

public class GetSwimmingPoolVpcSharingResult {

    @SerializedName("vpc_sharing")
    private SwimmingPoolVpcSharing vpcSharing = null;

    @SerializedName("current_eula")
    private Eula currentEula = null;

    public SwimmingPoolVpcSharing getVpcSharing() {
        return vpcSharing;
    }

    public void setVpcSharing(SwimmingPoolVpcSharing vpcSharing) {
        this.vpcSharing = vpcSharing;
    }

    public Eula getCurrentEula() {
        return currentEula;
    }

    public void setCurrentEula(Eula currentEula) {
        this.currentEula = currentEula;
    }
}
