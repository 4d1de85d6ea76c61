/*
 * Single-field Gson wrapper around the "subscription" key, so callers must null-check
 * getSubscription before reading the UserSubscription inside.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

public class GetUserSubscriptionResult {

    @SerializedName("subscription")
    private UserSubscription subscription = null;

    /**
     * Null when the user has no subscription
     **/
    public UserSubscription getSubscription() {
        return subscription;
    }

    public void setSubscription(UserSubscription subscription) {
        this.subscription = subscription;
    }
}
