/*
 * Caches the current pool's weather as Gson JSON in shared preferences, together with a timestamp
 * of when it was saved. isCurrentWeatherExpiredDate compares that timestamp with the current time
 * to decide whether the cache is stale. Saving weather stamps the time, and removing weather
 * clears it, so removed weather always reads as expired.
 */
package com.cysavel.blue.APIUtil;

import com.google.gson.Gson;
import com.cysavel.blue.model.SwimmingPoolWeather;
import com.cysavel.blue.utils.DateUtils;
import com.cysavel.blue.utils.SharedPreferenceUtils;

import java.util.Calendar;
import java.util.Date;

public class SwimmingPoolWeatherUtils extends SharedPreferenceUtils {
    public static final String KEY_CURRENT_WEATHER = "CURRENT_WEATHER";
    public static final String KEY_CURRENT_WEATHER_DATE_EXPIRED = "CURRENT_WEATHER_DATE_EXPIRED";

    public static SwimmingPoolWeather getCurrentWeather() {
        String currentWeather = getString(KEY_CURRENT_WEATHER);
        // A stored empty JSON object "{}" is treated the same as no weather and gives null.
        if (currentWeather != null && !currentWeather.equals("{}")) {
            Gson gson = new Gson();
            return gson.fromJson(currentWeather, SwimmingPoolWeather.class);
        }
        return null;
    }

    /**
     * A null argument changes nothing, so neither the cached weather nor its timestamp is touched.
     */
    public static void setCurrentWeather(SwimmingPoolWeather currentWeather) {
        if (currentWeather != null) {
            String json = currentWeather == null ? null : new Gson().toJson(currentWeather);
            putString(KEY_CURRENT_WEATHER, json);
            // Despite the key name, the value stored here is the time of saving, which
            // isCurrentWeatherExpiredDate then compares against.
            updateCurrentWeatherExpirationDate();
        }
    }

    public static void removeCurrentWeather() {
        // The timestamp is removed along with the weather, so the next expiry check returns true
        // and a fresh fetch is signalled.
        resetCurrentWeatherExpirationDate();
        delete(KEY_CURRENT_WEATHER);
    }

    public static boolean isCurrentWeatherExpiredDate() {
        long saveDate = getLong(KEY_CURRENT_WEATHER_DATE_EXPIRED);
        // A timestamp of 0 means nothing was saved or it was reset, and that counts as expired.
        if (saveDate == 0) {
            return true;
        }
        try {
            Date currentDate = DateUtils.removeMinutesAndSeconds(Calendar.getInstance().getTime());
            Date saveExpiredDate = DateUtils.convertLongToDate(saveDate);
            // Both dates pass through removeMinutesAndSeconds before comparing, so the data
            // expires only once the reduced current time is later than the reduced save time.
            return currentDate.after(DateUtils.removeMinutesAndSeconds(saveExpiredDate));
        } catch (Exception e) {
            // If date conversion fails, the cache is reported as not expired.
            return false;
        }
    }

    public static void updateCurrentWeatherExpirationDate() {
        putLong(KEY_CURRENT_WEATHER_DATE_EXPIRED, DateUtils.convertDateToLong(Calendar.getInstance().getTime()));
    }

    public static void resetCurrentWeatherExpirationDate() {
        delete(KEY_CURRENT_WEATHER_DATE_EXPIRED);
    }
}
