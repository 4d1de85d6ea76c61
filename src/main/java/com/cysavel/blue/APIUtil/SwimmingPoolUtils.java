/*
 * Tracks the currently selected swimming pool in shared preferences: its id, name and kind.
 * Changing the id or calling delete() also clears the cached weather through
 * SwimmingPoolWeatherUtils, so weather saved for one pool is not shown for another. Other helpers,
 * such as BlueExtenderDeviceUtils, use getCurrentId as their storage key.
 */
package com.cysavel.blue.APIUtil;

import com.cysavel.blue.aws.model.Kind;
import com.cysavel.blue.model.SwimmingPool;
import com.cysavel.blue.utils.SharedPreferenceUtils;

public class SwimmingPoolUtils extends SharedPreferenceUtils {

    final public static String LAST_SWIMMING_POOL_ID = "LAST_SWIMMING_POOL_ID";
    final public static String LAST_SWIMMING_POOL_NAME = "LAST_SWIMMING_POOL_NAME";
    final public static String LAST_SWIMMING_POOL_KIND = "LAST_SWIMMING_POOL_KIND";

    public static String getCurrentId() {
        String id = getString(LAST_SWIMMING_POOL_ID);
        // An empty stored id is reported as null, so callers can test for null alone.
        return id.equals("") ? null : id;
    }

    public static void setCurrentId(String id) {
        putString(LAST_SWIMMING_POOL_ID, id);
        // The weather cache belongs to the previous pool, so it is cleared whenever the id
        // changes, even if the new id is the same as the old one.
        SwimmingPoolWeatherUtils.removeCurrentWeather();
    }

    public static void deleteCurrentId() {
        SharedPreferenceUtils.delete(LAST_SWIMMING_POOL_ID);
    }

    public static String getCurrentName() {
        return getString(LAST_SWIMMING_POOL_NAME);
    }

    public static void setCurrentName(String name) {
        putString(LAST_SWIMMING_POOL_NAME, name);
    }

    public static void deleteCurrentName() {
        SharedPreferenceUtils.delete(LAST_SWIMMING_POOL_NAME);
    }

    /**
     * The stored kind is not removed here, so getCurrentKind can still return the last pool's
     * kind.
     */
    public static void delete() {
        deleteCurrentId();
        deleteCurrentName();
        SwimmingPoolWeatherUtils.removeCurrentWeather();
    }

    public static void setCurrentKind(SwimmingPool swp) {
        // If any step of the getter chain throws, the exception is swallowed and the previously
        // stored kind stays.
        try {
            String kind = swp.getCharacteristics().getConfiguration().getKind();
            putString(LAST_SWIMMING_POOL_KIND, kind);
        } catch (Exception e) {
        }
    }

    public static String getCurrentKind() {
        return getString(LAST_SWIMMING_POOL_KIND);
    }

    public static boolean isPoolKind() {
        return isPoolKind(getCurrentKind());
    }

    public static boolean isPoolKind(String kind) {
        // A recognised kind counts as a pool only when it maps to Kind.SwimmingPool; any other
        // known kind returns false.
        if (Kind.contains(kind)) {
            return Kind.valueOfName(kind) == Kind.SwimmingPool;
        }

        // An unknown or missing kind is treated as a swimming pool.
        return true;
    }

}
