/*
 * Checks user-entered codes against fixed regular expressions.
 */
package com.cysavel.blue.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidatorUtils {

    /**
     * find() matches anywhere, so any eight consecutive digits pass, even inside a longer string
     * such as "a123456789".
     */
    public static boolean isValidSharingCode(String sharingCode){
        Pattern regexPattern= Pattern.compile("[0-9]{8}");
        Matcher matcher = regexPattern.matcher(sharingCode);
        return matcher.find();
    }

    public static boolean isValidBlueConnectQRCode(String qrCode){
        // Unanchored like the sharing code check, so the optional -WHITE or -BLUE suffix doesn't
        // change the result.
        Pattern pattern= Pattern.compile("([0-9]{11}-[0-9A-Fa-f]{8}|[0-9]{11}-[0-9A-Fa-f]{8}-(WHITE|BLUE))");
        Matcher matcher = pattern.matcher(qrCode);
        return matcher.find();
    }

    public static boolean isValidSensorNumber(String sensorNumber){
        // Anchored, so the whole string must be A or P followed by exactly seven digits.
        Pattern pattern = Pattern.compile("^[AP][0-9]{7}$");
        Matcher matcher = pattern.matcher(sensorNumber);
        return matcher.find();
    }
}
