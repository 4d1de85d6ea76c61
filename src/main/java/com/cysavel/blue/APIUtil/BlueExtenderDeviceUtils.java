/*
 * Stores one Blue extender device as a JSON string, keyed by the current swimming pool id from
 * SwimmingPoolUtils. Because of this key, each pool keeps its own entry, and all these methods act
 * on whichever pool is current when they are called.
 */
package com.cysavel.blue.APIUtil;

import com.cysavel.blue.models.BlueExtenderDevice;
import com.cysavel.blue.utils.SharedPreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BlueExtenderDeviceUtils extends SharedPreferenceUtils {

    /**
     * Removes only the entry for the current pool; entries saved under other pool ids stay.
     */
    public static void delete() {
        SharedPreferenceUtils.delete(SwimmingPoolUtils.getCurrentId());
    }

    public static boolean isBlueExtenderLinked() {
        return getCurrentBlueExtenderDevice() != null;
    }

    public static BlueExtenderDevice getCurrentBlueExtenderDevice() {
        String deviceString = getString(SwimmingPoolUtils.getCurrentId(), true);
        if (deviceString != null) {
            try {
                return new BlueExtenderDevice(new JSONObject(deviceString));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static void setCurrentBlueExtenderDevice(BlueExtenderDevice blueExtenderDevice) {
        // The device must be non-null, since it is converted to JSON before anything is stored.
        JSONObject blueExtenderDeviceJsonObject = blueExtenderDevice.convertToJsonObject();
        putString(SwimmingPoolUtils.getCurrentId(), blueExtenderDeviceJsonObject.toString());
    }

}
