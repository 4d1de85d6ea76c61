/*
 * Two permission flags for the current user on a pool, read from JSON by Gson.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

/**
 * Rights of the current user on a shared pool.
 */
public class SwimmingPoolUserAccess {

    /**
     * Both flags are Boolean wrappers, null when their key is absent; testing with
     * Boolean.TRUE.equals(...) treats a missing flag as no right and does not throw on unboxing.
     */
    @SerializedName("can_create_invite_token")
    private Boolean canCreateInviteToken = null;

    @SerializedName("can_delete_swimming_pool")
    private Boolean canDeleteSwimmingPool = null;

    public Boolean getCanCreateInviteToken() {
        return canCreateInviteToken;
    }

    public void setCanCreateInviteToken(Boolean canCreateInviteToken) {
        this.canCreateInviteToken = canCreateInviteToken;
    }

    public Boolean getCanDeleteSwimmingPool() {
        return canDeleteSwimmingPool;
    }

    public void setCanDeleteSwimmingPool(Boolean canDeleteSwimmingPool) {
        this.canDeleteSwimmingPool = canDeleteSwimmingPool;
    }
}
