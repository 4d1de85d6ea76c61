/*
 * Wraps one private SharedPreferences file, fetched through the application context on every call,
 * with typed getters and setters. Getters return "", 0, false or 0f for absent keys. Every write
 * opens a fresh editor, changes one key and commits synchronously on the calling thread.
 */
package com.cysavel.blue.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cysavel.blue.BlueApplication;

public class SharedPreferenceUtils {

    static SharedPreferences getPref() {
        return BlueApplication.getAppContext()
            .getSharedPreferences("com.cysavel.blue.prefName", Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditablePref() {
        return getPref().edit();
    }

    protected static String getString(String key) {
        return getPref().getString(key, "");
    }

    /**
     * With nullIfEmpty set, both a missing key and a stored empty string come back as null.
     */
    protected static String getString(String key, boolean nullIfEmpty) {
        String value = getPref().getString(key, "");
        if (nullIfEmpty && value.isEmpty()) {
            return null;
        }
        return value;
    }

    protected static long getLong(String key) {
        return getPref().getLong(key, 0);
    }

    protected static int getInt(String key) {
        return getPref().getInt(key, 0);
    }

    protected static boolean getBoolean(String key) {
        return getPref().getBoolean(key, false);
    }

    protected static float getFloat(String key) {return getPref().getFloat(key, 0f);}

    /**
     * commit() blocks until written; its boolean result is not checked.
     */
    protected static void putString(String key, String value) {
        SharedPreferences.Editor edit = getEditablePref();
        edit.putString(key, value);
        edit.commit();
    }

    protected static void putLong(String key, long value) {
        SharedPreferences.Editor edit = getEditablePref();
        edit.putLong(key, value);
        edit.commit();
    }

    protected static void putInt(String key, int value) {
        SharedPreferences.Editor edit = getEditablePref();
        edit.putInt(key, value);
        edit.commit();
    }

    protected static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor edit = getEditablePref();
        edit.putBoolean(key, value);
        edit.commit();
    }

    protected static void putFloat(String key, float value) {
        SharedPreferences.Editor edit = getEditablePref();
        edit.putFloat(key, value);
        edit.commit();
    }

    /**
     * Removing an absent key is harmless; later reads return the default.
     */
    protected static void delete(String key) {
        SharedPreferences.Editor edit = getEditablePref();
        edit.remove(key);
        edit.commit();
    }

}
