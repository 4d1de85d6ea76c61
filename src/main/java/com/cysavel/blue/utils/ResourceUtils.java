/*
 * Looks up string and drawable resources by name at runtime through getIdentifier, which returns 0
 * when nothing matches. Missing strings fall back to a default value or an empty string, and
 * missing drawables to null.
 */
package com.cysavel.blue.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class ResourceUtils {

    public static String getResourceString(String name, Context context)
    {
        // Resource names cannot contain spaces
        if(name != null && name.contains(" ")) {
            name = name.replace(" ","_");
        }
        // The normalized name doubles as the default, so an unknown "pool temp" comes back as
        // "pool_temp".
        return getResourceString(name, name, context);
    }

    public static String getResourceString(String name, String defaultValue, Context context)
    {
        // A null name returns an empty string before any lookup.
        if (name == null) {
            return "";
        }
        int key = context.getResources().getIdentifier(name, "string", context.getApplicationInfo().packageName);
        if(key == 0)
        {
            if(defaultValue != null)
                return defaultValue;
            else
                return "";
        }
        return context.getString(key);
    }

    /**
     * Same lookup as above but fills format arguments into the found string.
     */
    public static String getResourceString(String name, String defaultValue, Context context, String ... args)
    {
        int key = context.getResources().getIdentifier(name, "string", context.getApplicationInfo().packageName);
        if(key == 0)
        {
            if(defaultValue != null)
                return defaultValue;
            else
                return "";
        }

        String r;
        // If formatting with the arguments throws, the raw unformatted string is returned instead.
        try {
            r = context.getString(key, args);
        } catch (Exception e) {
            e.printStackTrace();
            r = context.getString(key);
        }

        return r;
    }

    public static Drawable getResourceDrawable(String name, Context context)
    {
        // Unlike the string lookups, there is no default here: an unknown name gives null.
        int key = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if(key == 0)
            return null;
        return ContextCompat.getDrawable(context, key);
    }

}
