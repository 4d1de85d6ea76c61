/*
 * Keeps the linked Blue device's state in shared preferences: its serial, hardware version,
 * plus-plan flag, virtual pool care flag and marketplace eligibility, each under its own fixed
 * key. Each value has a setter, a reader and a deleter. delete() clears all five keys at once. The
 * version readers all go through getBlueVersion, so version checks never see a raw stored value.
 */
package com.cysavel.blue.APIUtil;

import com.cysavel.blue.aws.model.ContractServicePlan;
import com.cysavel.blue.utils.SharedPreferenceUtils;

/**
 * The key constants below are private, so these methods are the only way this class touches its
 * keys.
 */
public class BlueDeviceUtils extends SharedPreferenceUtils {
    public static final int BLUE_V1 = 1;
    public static final int BLUE_CONNECT_V1 = 2;
    private static final String SERIAL = "BLUE_SERIAL";
    private static final String IS_BLUE_PLUS = "IS_BLUE_PLUS";
    private static final String IS_VIRTUAL_POOL_CARE_ACTIVE = "IS_VIRTUAL_POOL_CARE_ACTIVE";
    private static final String MARKET_PLACE_ELIGIBLE = "MARKET_PLACE_ELIGIBLE";
    private static final String HARDWARE_VERSION = "HARDWARE_VERSION";

    /**
     * Clears all five keys, so afterwards isBlueLinked is false as long as getCurrentSerial
     * returns null for a missing key.
     */
    public static void delete() {
        deleteCurrentSerial();
        deleteBlueVersion();
        deleteIsBluePlus();
        deleteIsVirtualPoolCare();
        deleteIsMarketPlaceEligible();
    }

    public static String getCurrentSerial() {
        return getString(SERIAL, true);
    }

    public static void setCurrentSerial(String mSerial) {
        putString(SERIAL, mSerial);
    }

    public static void deleteCurrentSerial() {
        SharedPreferenceUtils.delete(SERIAL);
    }

    /**
     * Linking is judged only by the stored serial, not by the version or any flag.
     */
    public static boolean isBlueLinked() {
        return getCurrentSerial() != null;
    }

    public static int getBlueVersion() {
       int blueVersion = getInt(HARDWARE_VERSION);
       // For example, a stored 2 returns BLUE_CONNECT_V1, while a stored 0 or 5 returns BLUE_V1.
       if (blueVersion != BLUE_CONNECT_V1) {
           // Any stored value other than Blue Connect counts as version 1
           return BLUE_V1;
       }
       return blueVersion;
    }

    public static void setBlueVersion(int blueVersion) {
        putInt(HARDWARE_VERSION, blueVersion);
    }

    public static void deleteBlueVersion() {
        SharedPreferenceUtils.delete(HARDWARE_VERSION);
    }

    /**
     * Also true when no version was ever stored, because getBlueVersion maps that case to BLUE_V1.
     */
    public static boolean isBlueV1() {
        return getBlueVersion() == BLUE_V1;
    }

    public static boolean isBlueConnectV1() {
        return getBlueVersion() == BLUE_CONNECT_V1;
    }

    public static boolean isBluePlus() {
        return getBoolean(IS_BLUE_PLUS);
    }

    /**
     * A plan name that ContractServicePlan does not recognise leaves the previous flag as it was.
     * A recognised plan stores true only for ContractServicePlan.plus and false for any other
     * plan.
     */
    public static void setIsBluePlus(String plan) {
        if (ContractServicePlan.contains(plan)){
            putBoolean(IS_BLUE_PLUS, ContractServicePlan.valueOfName(plan) == ContractServicePlan.plus);
        }
    }

    public static void deleteIsBluePlus() {
        SharedPreferenceUtils.delete(IS_BLUE_PLUS);
    }

    public static boolean isVirtualPoolCareActive() {
        return getBoolean(IS_VIRTUAL_POOL_CARE_ACTIVE);
    }

    public static void setVirtualPoolCareActive(boolean isActive) {
        putBoolean(IS_VIRTUAL_POOL_CARE_ACTIVE, isActive);
    }

    public static void deleteIsVirtualPoolCare() {
        SharedPreferenceUtils.delete(IS_VIRTUAL_POOL_CARE_ACTIVE);
    }

    public static boolean isMarketPlaceEligible() {
        return getBoolean(MARKET_PLACE_ELIGIBLE);
    }

    public static void setMarketPlaceEligible(boolean isEligible) {
        putBoolean(MARKET_PLACE_ELIGIBLE, isEligible);
    }

    public static void deleteIsMarketPlaceEligible() {
        SharedPreferenceUtils.delete(MARKET_PLACE_ELIGIBLE);
    }
}
