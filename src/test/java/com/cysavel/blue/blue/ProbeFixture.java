package com.cysavel.blue.blue;

import static com.cysavel.blue.TestSupport.done;

import com.cysavel.blue.APIUtil.SwimmingPoolUtils;
import com.cysavel.blue.aws.ApiClientManager;
import com.cysavel.blue.model.BlueState;
import com.cysavel.blue.model.SwimmingPool;
import com.cysavel.blue.model.SwimmingPoolBlueLinkRequest;

import backend.LocalBackend;
import backend.Store;

/**
 * A fresh user with a current pool, and the 8-hex key and 11-digit serial number of a probe, as
 * the dashboard leaves them for the Blue screens.
 */
public final class ProbeFixture {

    public final Store store;
    public final String poolId;
    public final String key;
    public final String serialNumber;

    public ProbeFixture() {
        store = LocalBackend.start().store();
        ApiClientManager manager = ApiClientManager.getInstance();
        done(manager.register("blue" + System.nanoTime() + "@mail.example", "secret1"));
        SwimmingPool pool = new SwimmingPool();
        pool.setName("Garden pool");
        poolId = done(manager.createSwimmingPool(pool)).getSwimmingPoolId();
        SwimmingPoolUtils.setCurrentId(poolId);
        long n = System.nanoTime();
        key = String.format("%08X", n & 0xFFFFFFFFL);
        serialNumber = String.format("%011d", n % 100000000000L);
    }

    /**
     * Links the probe to the pool in a given state (null: none posted) and reads it back as the
     * current Blue.
     */
    public ProbeFixture linked(int generation, String sleepState) {
        if (generation == 1) {
            synchronized (store) {
                store.v1Serials.add(key);
            }
        }
        ApiClientManager manager = ApiClientManager.getInstance();
        SwimmingPoolBlueLinkRequest link = new SwimmingPoolBlueLinkRequest();
        link.setSwimmingPoolId(poolId);
        link.setBlueDeviceSerial(key);
        link.setBlueDeviceEoSerialNumber(serialNumber);
        link.setForceUnlink(false);
        done(manager.linkBlueToSwimmingPool(link));
        if (sleepState != null) {
            BlueState state = new BlueState();
            state.setSleepState(sleepState);
            done(manager.updateBlueState(key, state));
        }
        done(manager.getBlueInfo(key, false));
        return this;
    }

    public Store.Device device() {
        synchronized (store) {
            return store.devices.get(key);
        }
    }
}
