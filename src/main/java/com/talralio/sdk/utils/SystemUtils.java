package com.talralio.sdk.utils;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Facts about the device and the app that go with a feedback report.
 */
public class SystemUtils {

    /**
     * The app (package, version, screen the feedback comes from) and the device (maker, model,
     * system version, locale, time zone, screen size), keyed by name, in a stable order.
     */
    public static Map<String, String> getSystemInfo(Activity activity) {
        Map<String, String> info = new LinkedHashMap<>();
        info.put("appPackage", activity.getPackageName());
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            info.put("appVersionName", packageInfo.versionName);
            info.put("appVersionCode", String.valueOf(packageInfo.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed; without it the versions are left out.
        }
        info.put("screen", activity.getClass().getName());
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("osVersion", Build.VERSION.RELEASE);
        info.put("sdkInt", String.valueOf(Build.VERSION.SDK_INT));
        info.put("locale", Locale.getDefault().toString());
        info.put("timeZone", TimeZone.getDefault().getID());
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        info.put("screenSize", metrics.widthPixels + "x" + metrics.heightPixels);
        info.put("screenDensity", String.valueOf(metrics.densityDpi));
        return info;
    }
}
