package com.cysavel.blue.userinfo.subscription;

import com.cysavel.blue.model.UserSubscription;

import java.math.BigDecimal;

import backend.Store;

/**
 * Seeds the local backend with a user's devices and with the subscription a store payment would
 * have given (only tests may make one paid).
 */
public final class PlusDevices {

    private PlusDevices() {
    }

    /** A device of the user on the given plan; basicContract false is a device that is Plus by itself. */
    public static String add(Store store, String email, String plan, boolean basicContract) {
        synchronized (store) {
            Store.Device d = new Store.Device();
            d.serial = "BLUE" + System.nanoTime();
            d.ownerId = store.userByEmail(email).id;
            d.servicePlan = plan;
            d.contractIsBasic = basicContract;
            store.devices.put(d.serial, d);
            return d.serial;
        }
    }

    public static UserSubscription subscribe(Store store, String email, String status, int qty) {
        UserSubscription s = new UserSubscription();
        s.setStatus(status);
        s.setQty(BigDecimal.valueOf(qty));
        s.setStore("play");
        s.setSubscriptionProductId("blue_connect_sub_blue_plus_" + qty + "_annual");
        synchronized (store) {
            store.userByEmail(email).subscription = s;
        }
        return s;
    }
}
