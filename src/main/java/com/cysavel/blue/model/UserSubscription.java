/*
 * Store subscription of a user as Gson maps it: the subscription group, product id, status, store
 * and quantity. Each one sits under its snake_case key and is null when that key is absent.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class UserSubscription {

    @SerializedName("user_id")
    private String userId = null;

    @SerializedName("subscription_group")
    private String subscriptionGroup = null;

    /**
     * BluePlusSubscriptionAdapter compares each listed plan's productId with this value to mark
     * the current plan. When the value is null, no row is marked.
     */
    @SerializedName("subscription_product_id")
    private String subscriptionProductId = null;

    /**
     * Status and store are plain Strings, so a value outside the listed ones is kept as received.
     */
    @SerializedName("status")
    private String status = null;

    @SerializedName("store")
    private String store = null;

    /**
     * Quantity as a BigDecimal, so a JSON value such as 1 is held exactly. No lower bound is
     * checked.
     */
    @SerializedName("qty")
    private BigDecimal qty = null;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSubscriptionGroup() {
        return subscriptionGroup;
    }

    public void setSubscriptionGroup(String subscriptionGroup) {
        this.subscriptionGroup = subscriptionGroup;
    }

    public String getSubscriptionProductId() {
        return subscriptionProductId;
    }

    public void setSubscriptionProductId(String subscriptionProductId) {
        this.subscriptionProductId = subscriptionProductId;
    }

    /**
     * Status (UserSubscriptionStatus): active, canceled or expired
     **/
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Store (UserSubscriptionStore): itunes or play
     **/
    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }
}
