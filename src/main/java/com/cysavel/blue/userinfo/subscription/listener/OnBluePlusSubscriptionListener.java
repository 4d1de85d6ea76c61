package com.cysavel.blue.userinfo.subscription.listener;

import com.anjlab.android.iab.v3.SkuDetails;

/**
 * Told by BluePlusSubscriptionAdapter which store plan was tapped.
 */
public interface OnBluePlusSubscriptionListener {

    void subscriptionSelected(SkuDetails subDetails);
}
