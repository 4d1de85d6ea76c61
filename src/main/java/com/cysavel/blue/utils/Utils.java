/*
 * Static helpers shared by the app's screens: alert and error dialogs, translation of server error
 * text into string resources, unit conversions that follow the user's display preferences, parsing
 * of length-type-data byte records, and unsigned reads and writes on a ByteBuffer. Errors take one
 * path: showErrorAlert first runs the identification-expired check, which may show its own
 * reconnect dialog and stop there. Otherwise getErrorServerTranslated pulls a code out of the
 * message with getServerErrorCode and looks it up by resource name, and showAlert builds the
 * dialog on the UI thread. The conversions read the current preferences on every call, and the
 * "%1$s" placeholder is shared by format and the translation step.
 */
package com.cysavel.blue.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.cysavel.blue.APIUtil.PreferencesUtils;
import com.cysavel.blue.APIUtil.SwimmingPoolUtils;
import com.cysavel.blue.BlueApplication;
import com.cysavel.blue.R;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    /**
     * Translates the message here, then hands the translated text to the three-argument overload,
     * which runs the check and translation again. Plain translated text usually names no resource,
     * so the second lookup fails inside getErrorServerTranslated and returns the text unchanged.
     */
    public static void showErrorAlert(String errorObject, Activity activity) {
        boolean isIdentificationRequired = Utils.showFBIdentificationExpiredAlert(errorObject, activity);

        // A true result means the reconnect dialog is already showing, so no second dialog is
        // stacked on top of it.
        if (!isIdentificationRequired) {
            final String errorMessageTranslated = Utils.getErrorServerTranslated(errorObject, null);
            Utils.showErrorAlert(errorMessageTranslated, null, activity);
        }
    }

    /**
     * The title always comes from R.string.error. The parameters string replaces the "%1$s"
     * placeholder in the translated text, and null leaves the text as it is.
     */
    public static void showErrorAlert(String messageError, String parameters, Activity activity) {
        boolean isIdentificationRequired = Utils.showFBIdentificationExpiredAlert(messageError, activity);
        if (!isIdentificationRequired) {
            final String title = activity.getString(R.string.error);
            final String message = Utils.getErrorServerTranslated(messageError, parameters);
            Utils.showAlert(title, message, activity);
        }
    }

    /**
     * Same as the three-argument version, except that onClickListener is attached to the dialog's
     * "Ok" button.
     */
    public static void showErrorAlert(String messageError, String parameters, Activity activity, DialogInterface.OnClickListener onClickListener) {
        boolean isIdentificationRequired = Utils.showFBIdentificationExpiredAlert(messageError, activity);
        if (!isIdentificationRequired) {
            final String title = activity.getString(R.string.error);
            final String message = Utils.getErrorServerTranslated(messageError, parameters);
            Utils.showAlert(title, message, activity, onClickListener);
        }
    }

    /**
     * Same flow as the two-argument version, with the listener carried through to the final
     * dialog's "Ok" button.
     */
    public static void showErrorAlert(String errorObject, Activity activity, DialogInterface.OnClickListener onClickListener) {
        boolean isIdentificationRequired = Utils.showFBIdentificationExpiredAlert(errorObject, activity);

        if (!isIdentificationRequired) {
            final String errorMessageTranslated = Utils.getErrorServerTranslated(errorObject, null);
            Utils.showErrorAlert(errorMessageTranslated, null, activity, onClickListener);
        }
    }

    /**
     * Returns true only for a non-null message that contains the expired code, after showing a
     * reconnect dialog whose button calls UserManager.logout(activity, true). Any other message
     * returns false, and the caller shows its usual error dialog instead.
     */
    private static boolean showFBIdentificationExpiredAlert(String messageError, final Activity activity) {

        // Check if it is a FB identification expired error
        if (messageError != null && messageError.contains("ERR_USE_00006")) {
            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Logout

                    UserManager.logout(activity, true);

                }
            };

            // Passing false adds no Cancel button, and the dialog is never cancelable, so the
            // reconnect button is the only way to close it.
            showAlert(activity.getString(R.string.error), getErrorServerTranslated(messageError, null), activity.getString(R.string.reconnect), activity, onClickListener, false);
            return true;
        }
        return false;
    }


    /**
     * With a null listener the "Ok" button only closes the dialog.
     */
    public static void showAlert(String title, String message, Activity activity) {
        Utils.showAlert(title, message, activity, null);
    }

    public static void showAlert(final String title, final String message, final Activity activity, final DialogInterface.OnClickListener onClickListener) {
        // Skips the dialog while the activity is finishing, so nothing is attached to a window
        // that is going away. runOnUiThread lets callers on any thread use this; on the UI thread
        // it runs at once.
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // The ContextThemeWrapper applies the AlertDialogCustom style. The button
                    // label is the literal "Ok", not a resource, and back-press can't dismiss the
                    // dialog.
                    AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AlertDialogCustom))
                            .setTitle(title)
                            .setMessage(message)
                            .setCancelable(false)
                            .setPositiveButton("Ok", onClickListener)
                            .create();

                    alertDialog.show();
                }
            });
        }
    }

    /**
     * Two-button form: the caller names the positive button, and the negative button is always
     * R.string.cancel. A null listener on either button makes it only close the dialog.
     */
    public static void showAlert(final String title, final String message, final String positiveTitle, final Activity activity, final DialogInterface.OnClickListener positiveOnClickListener, final DialogInterface.OnClickListener negativeOnClickListener) {
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AlertDialogCustom));
                    alertDialogBuilder.setTitle(title);
                    alertDialogBuilder.setMessage(message);
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setPositiveButton(positiveTitle, positiveOnClickListener);
                    alertDialogBuilder.setNegativeButton(R.string.cancel, negativeOnClickListener);
                    final AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            });
        }
    }

    /**
     * isCancelable only controls whether a Cancel button that just dismisses the dialog is added.
     * The dialog itself stays non-cancelable either way, so back-press never closes it.
     */
    public static void showAlert(final String title, final String message, final String positiveTitle, final Activity activity, final DialogInterface.OnClickListener onClickListener, final boolean isCancelable) {
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AlertDialogCustom));
                    alertDialogBuilder.setTitle(title);
                    alertDialogBuilder.setMessage(message);
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setPositiveButton(positiveTitle, onClickListener);
                    if (isCancelable) {
                        alertDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    }
                    final AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            });
        }
    }

    /**
     * Unlike the forms above, this one keeps the builder's default cancelable setting, so
     * back-press or a tap outside closes it. The negative button has no listener, so
     * dialogClickListener only ever fires for the positive button.
     */
    public static void showAlert(final String title, final String message, final String positiveString, final String negativeString, final Activity activity, final DialogInterface.OnClickListener dialogClickListener) {
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                public void run() {

                    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AlertDialogCustom));
                    builder.setTitle(title)
                            .setMessage(message)
                            .setPositiveButton(positiveString, dialogClickListener)
                            .setNegativeButton(negativeString, null)
                            .create().show();
                }
            });
        }
    }

    /**
     * Three-button form with a listener for each button. Like the previous form, it stays
     * cancelable by default.
     */
    public static void showAlert(final String title, final String message, final String positiveString, final DialogInterface.OnClickListener positiveOnClickListener, final String neutralString, final DialogInterface.OnClickListener neutralOnClickListener, final String negativeString, final DialogInterface.OnClickListener negativeOnClickListener, final Activity activity) {
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                public void run() {

                    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AlertDialogCustom));
                    builder.setTitle(title)
                            .setMessage(message)
                            .setPositiveButton(positiveString, positiveOnClickListener)
                            .setNeutralButton(neutralString, neutralOnClickListener)
                            .setNegativeButton(negativeString, negativeOnClickListener)
                            .create().show();
                }
            });
        }
    }

    /**
     * Yes/No question built on the six-argument showAlert. The listener fires only for Yes, and No
     * just closes the dialog.
     */
    public static void showQuestion(final String title, final String question, final Activity activity, DialogInterface.OnClickListener dialogClickListener) {
        Utils.showAlert(title, question, activity.getString(R.string.Yes), activity.getString(R.string.No), activity, dialogClickListener);
    }


    //---- Map
    public static LatLngBounds getLatLngBounds(LatLng latLng) {
        // Built from a single point, so the southwest and northeast corners are both that point
        // and the bounds have no area.
        LatLngBounds latLngBounds;
        LatLngBounds.Builder builder = LatLngBounds.builder();

        builder.include(latLng);
        latLngBounds = builder.build();

        return latLngBounds;
    }


    // ---- Conversion
    public static int dpToPx(int dp, Context context) {
        // Scales by the density bucket over 160. For example, densityDpi 320 turns 10 dp into 20
        // px.
        return Math.round(dp * (context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Inverse of dpToPx, rounded to a whole number even though the result is a float. For example,
     * 25 px at densityDpi 320 gives 12.5, which rounds to 13.0.
     */
    public static float convertPixelsToDp(float px, Context context) {
        return Math.round(px / (context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Reads exactly three bytes as an unsigned little-endian value, so {0x01, 0x02, 0x03} gives
     * 0x030201 = 197121. Any other length returns 0.
     */
    public static int bytesToUInt(byte[] bytes) {
        if (bytes.length == 3) {
            return (bytes[0] & 0xFF) | ((bytes[1] & 0xFF) << 8) | ((bytes[2] & 0xFF) << 16);
        }
        return 0;
    }


    /**
     * Hex digit characters indexed by a nibble value from 0 to 15.
     */
    final protected static char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Writes two uppercase hex characters per byte, high nibble first, so {0x0A, 0xFF} gives
     * "0AFF". An empty array gives "".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Walks records laid out as a length byte, a type byte and data, where the length counts the
     * type byte plus the data. Parsing stops at a zero length, a negative length (a byte above
     * 127), a record that runs past the end, or a zero type. Types are keyed by their signed
     * value, and a repeated type overwrites the earlier entry. Example: 03 FF 34 12 gives type -1
     * with data {0x34, 0x12}, stored as "1234".
     */
    public static Map<Integer, String> ParseRecord(byte[] scanRecord) {
        int index = 0;
        Map<Integer, String> map = new HashMap<Integer, String>();

        while (index < scanRecord.length) {
            int length = scanRecord[index++];
            if (length == 0) break;
            if (length < 0 || index + length > scanRecord.length) break;

            int type = scanRecord[index++];
            if (type == 0) break;

            // The data is length - 1 bytes. With length 1 it is empty, so the check below skips it
            // and that type is never stored.
            byte[] data = Arrays.copyOfRange(scanRecord, index, index + length - 1);
            index += length - 1;
            String hexString = null;
            if (data != null && data.length > 0) {
                final StringBuilder stringBuilder = new StringBuilder(data.length * 2);
                // Walks the data from its last byte to its first, so little-endian values read as
                // ordinary big-endian hex.
                for (int dataIndex = data.length - 1; dataIndex >= 0; --dataIndex) {
                    stringBuilder.append(String.format("%02X", data[dataIndex]));
                }
                hexString = stringBuilder.toString();
                map.put(type, hexString);

            }
        }
        return map;
    }

    /**
     * Each byte is written as a signed decimal followed by a space, so {1, -1} gives "1 -1 " with
     * a trailing space.
     */
    public static String ByteArrayToString(byte[] ba) {
        StringBuilder sb = new StringBuilder(ba.length * 2);
        for (byte b : ba)
            sb.append((int) b + " ");

        return sb.toString();
    }


    public static class AdRecord {

        public AdRecord(int length, int type, byte[] data) {
            String rawdata = "";
            try {
                rawdata = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        /**
         * Same walk and stop rules as ParseRecord, but records are kept in order, repeated types
         * are all kept, and records with empty data are added too.
         */
        public static List<AdRecord> parseScanRecord(byte[] scanRecord) {
            List<AdRecord> records = new ArrayList<AdRecord>();

            int index = 0;
            while (index < scanRecord.length) {
                int length = scanRecord[index++];
                if (length == 0) break;
                if (length < 0 || index + length > scanRecord.length) break;

                int type = scanRecord[index++];
                if (type == 0) break;

                byte[] data = Arrays.copyOfRange(scanRecord, index, index + length - 1);
                records.add(new AdRecord(length, type, data));
                index += length - 1;
            }
            return records;
        }

    }

    /**
     * Any nonzero value, negatives included, maps to TRUE.
     */
    public static Boolean convertIntToBoolean(int value) {
        return (value == 0) ? Boolean.FALSE : Boolean.TRUE;
    }

    /**
     * null maps to 0, the same as FALSE.
     */
    public static int convertBooleanToInt(Boolean value) {
        int retValue = 0;
        if (value != null)
            retValue = (value) ? 1 : 0;

        return retValue;
    }

    /**
     * null gives "". BigDecimal.toString may use exponent notation, so a value with a negative
     * scale prints as something like "1E+3".
     */
    public static String convertBigDecimalToString(BigDecimal value) {
        String retValue = "";
        if (value != null)
            retValue = value.toString();

        return retValue;
    }

    /**
     * A comma becomes a dot, so "7,5" parses as 7.5. null or "" returns null, and any other text
     * that isn't a number throws NumberFormatException.
     */
    public static BigDecimal convertStringToBigDecimal(String value) {
        BigDecimal retValue = null;

        if (value != null && !value.equals("")) {
            retValue = new BigDecimal(value.replace(",", "."));
        }

        return retValue;
    }

    static public UvIndex convertUvToUvIndex(BigDecimal uv) {
        UvIndex uvIndex = null;

        if (uv != null) {
            double uvDouble = uv.doubleValue();
            // Bands: 0 to below 3 low, 3 to below 6 moderate, 6 to below 8 high, 8 to below 11
            // very high, anything else extreme (so 2.95 is low). null gives null.
            if (uvDouble >= 0.0d && uvDouble < 3.0d) {
                uvIndex = UvIndex.low;
            } else if (uvDouble >= 3.0d && uvDouble < 6.0d) {
                uvIndex = UvIndex.moderate;
            } else if (uvDouble >= 6.0d && uvDouble < 8.0d) {
                uvIndex = UvIndex.high;
            } else if (uvDouble >= 8.0d && uvDouble < 11.0d) {
                uvIndex = UvIndex.veryHigh;
            } else {
                uvIndex = UvIndex.extreme;
            }
        }

        return uvIndex;
    }

    /**
     * Reads the display unit on every call. For fahrenheit, 25 becomes 25 × 1.8 + 32 = 77, built
     * with new BigDecimal(double), so the result carries the double's full binary expansion. Any
     * other unit returns the same instance unchanged.
     */
    public static BigDecimal convertDegreesCelsiusToFahrenheitIfNeeded(BigDecimal temperatureDegreesCelsius) {
        BigDecimal temperature = temperatureDegreesCelsius;

        if (temperature != null) {
            switch (PreferencesUtils.getCurrentDisplayTemperatureUnit()) {
                case celsius:
                    break;
                case fahrenheit:
                    // F = (9 / 5 * C) + 32 = (1,8 * C) + 32
                    temperature = new BigDecimal(temperatureDegreesCelsius.doubleValue() * 1.8d + 32);
                    break;
            }
        }

        return temperature;
    }


    /**
     * Inverse of the Celsius-to-Fahrenheit step: 77 becomes (77 − 32) / 1.8, about 25. The
     * arithmetic is done in double, so the result is not an exact decimal.
     */
    public static BigDecimal convertFahrenheitToDegreesCelsiusIfNeeded(BigDecimal temperatureDegreesFahrenheit) {
        BigDecimal temperature = temperatureDegreesFahrenheit;

        if (temperature != null) {
            switch (PreferencesUtils.getCurrentDisplayTemperatureUnit()) {
                case celsius:
                    break;
                case fahrenheit:
                    // F = (9 / 5 * C) + 32 = (1,8 * C) + 32
                    // C = (F - 32) / 1.8
                    temperature = new BigDecimal((temperatureDegreesFahrenheit.doubleValue() - 32d) / 1.8d);
                    break;
            }
        }

        return temperature;
    }

    /**
     * The metric and australia systems keep meters. Every other system multiplies by 3.2809, so 2
     * becomes about 6.56.
     */
    public static BigDecimal convertMeterToFeetIfNeeded(BigDecimal value) {
        BigDecimal tempValue = value;

        if (tempValue != null) {
            switch (PreferencesUtils.getCurrentDisplayUnitSystem()) {
                case metric:
                case australia:
                    break;
                default:
                    tempValue = new BigDecimal(value.doubleValue() * 3.2809d);
                    break;
            }
        }

        return tempValue;
    }

    /**
     * For a pool kind, metric is unchanged, australia multiplies by 1000 and every other system
     * multiplies by 35.3147 (50 becomes about 1765.7). A value that isn't a pool kind is always
     * multiplied by 1000, whatever the unit system.
     */
    public static BigDecimal convertCubicMeterToCubicFeetIfNeeded(BigDecimal value, String poolKind) {
        BigDecimal tempValue = value;

        if (tempValue != null) {
            if (SwimmingPoolUtils.isPoolKind(poolKind)) {
                switch (PreferencesUtils.getCurrentDisplayUnitSystem()) {
                    case metric:
                        break;
                    case australia:

                        tempValue = new BigDecimal(value.doubleValue() * 1000);
                        break;
                    default:
                        tempValue = new BigDecimal(value.doubleValue() * 35.3147d);
                        break;
                }
            } else {
                tempValue = new BigDecimal(value.doubleValue() * 1000);
            }

        }

        return tempValue;
    }

    /**
     * Only metric and australia keep kilometers. Otherwise 10 becomes 6.21371.
     */
    public static BigDecimal convertKilometerToMileIfNeeded(BigDecimal value) {
        BigDecimal tempValue = value;

        if (tempValue != null) {
            switch (PreferencesUtils.getCurrentDisplayUnitSystem()) {
                case metric:
                case australia:
                    break;
                default:
                    tempValue = new BigDecimal(value.doubleValue() * 0.621371d);
                    break;
            }
        }

        return tempValue;
    }

    /**
     * Inverse of convertMeterToFeetIfNeeded, dividing by the same 3.2809 factor, so about 6.56
     * goes back to 2.
     */
    public static BigDecimal convertFeetToMeterIfNeeded(BigDecimal value) {
        BigDecimal tempValue = value;

        if (tempValue != null) {
            switch (PreferencesUtils.getCurrentDisplayUnitSystem()) {
                case metric:
                case australia:
                    break;
                default:
                    tempValue = new BigDecimal(value.doubleValue() / 3.2809d);
                    break;
            }
        }

        return tempValue;
    }

    /**
     * Mirrors convertCubicMeterToCubicFeetIfNeeded by dividing by the same factors, including the
     * unconditional /1000 when the kind isn't a pool kind.
     */
    public static BigDecimal convertCubicFeetToCubicMeterIfNeeded(BigDecimal value, String poolKind) {
        BigDecimal tempValue = value;

        if (tempValue != null) {
            if (SwimmingPoolUtils.isPoolKind(poolKind)) {
                switch (PreferencesUtils.getCurrentDisplayUnitSystem()) {
                    case metric:
                        break;
                    case australia:
                        tempValue = new BigDecimal(value.doubleValue() / 1000.0d);
                        break;
                    default:
                        tempValue = new BigDecimal(value.doubleValue() / 35.3147d);
                        break;
                }
            } else {
                tempValue = new BigDecimal(value.doubleValue() / 1000.0d);
            }
        }

        return tempValue;
    }

    /**
     * Only metric keeps the value. Unlike the length conversions, australia is multiplied by 1000
     * here too.
     */
    public static BigDecimal convertGramsPerLiterToPpmIfNeeded(BigDecimal value) {
        BigDecimal tempValue = value;

        if (tempValue != null) {
            switch (PreferencesUtils.getCurrentDisplayUnitSystem()) {
                case metric:
                    break;
                default: {
                    tempValue = new BigDecimal(value.doubleValue() * 1000.0d);
                    break;
                }
            }
        }

        return tempValue;
    }

    /**
     * Both branches round down to steps of 0.1. Metric rounds the value itself (1.27 becomes 1.2),
     * while other systems divide by 1000 first (1270 becomes 1.27, then 1.2).
     */
    public static BigDecimal convertPpmToGramsPerLiterIfNeeded(BigDecimal value) {
        BigDecimal tempValue = value;

        if (tempValue != null) {
            switch (PreferencesUtils.getCurrentDisplayUnitSystem()) {
                case metric:
                    tempValue = Utils.roundDown(tempValue, 0.1d);
                    break;
                default:
                    tempValue = Utils.roundDown(new BigDecimal(value.doubleValue() / 1000.0d), 0.1d);
                    break;
            }
        }

        return tempValue;
    }

    /**
     * Accepts a comma or a dot as the decimal mark. null or "" ends up as null.
     */
    public static BigDecimal convertGramsPerLiterToPpmIfNeeded(String value) {
        BigDecimal tempValue = null;

        if (value != null) {
            BigDecimal decimalValue = Utils.convertStringToBigDecimal(value);
            tempValue = Utils.convertGramsPerLiterToPpmIfNeeded(decimalValue);
        }

        return tempValue;
    }

    public static BigDecimal convertPpmToGramsPerLiterIfNeeded(String value) {
        BigDecimal tempValue = null;

        if (value != null) {
            BigDecimal decimalValue = Utils.convertStringToBigDecimal(value);
            tempValue = Utils.convertPpmToGramsPerLiterIfNeeded(decimalValue);
        }

        return tempValue;
    }

    /**
     * new BigDecimal(double) keeps the binary expansion, but roundDown rebuilds it with
     * BigDecimal.valueOf, so the rounding works on the double's shortest decimal form.
     */
    public static BigDecimal convertPpmToGramsPerLiterIfNeeded(double value) {
        BigDecimal tempValue = null;

        BigDecimal decimalValue = new BigDecimal(value);
        tempValue = Utils.convertPpmToGramsPerLiterIfNeeded(decimalValue);


        return tempValue;
    }


    // ---- Double
    public static BigDecimal round(BigDecimal value, Double base) {
        // Rounds half up in double arithmetic: 7.26 with base 0.5 gives 14.52, which rounds to 15,
        // then 15 × 0.5 = 7.5. The product goes through new BigDecimal(double), so a base such as
        // 0.1 can leave a long binary tail.
        BigDecimal retValue = new BigDecimal(Math.round(value.doubleValue() / base.doubleValue()) * base);
        return retValue;
    }

    public static BigDecimal roundDown(BigDecimal value, Double base) {
        // Divides in decimal, so a base of 0.1 is exact. FLOOR goes toward negative infinity, so
        // -1.25 with base 0.1 gives -12.5, then -13, then -1.3.
        BigDecimal retValue = BigDecimal.valueOf(value.doubleValue()).divide(BigDecimal.valueOf(base), 0, RoundingMode.FLOOR).multiply(BigDecimal.valueOf(base));
        return retValue;
    }

    public static BigDecimal roundUp(BigDecimal value, Double base) {
        // Ceiling in double arithmetic: 7.1 with base 0.5 gives 14.2, then 15, then 7.5.
        BigDecimal retValue = new BigDecimal(Math.ceil(value.doubleValue() / base.doubleValue()) * base);
        return retValue;
    }


    // ----- String
    public static String format(String dst, String rpl) {
        // Literal replacement of every "%1$s" in dst, so ("Pool %1$s", "A") gives "Pool A". No
        // other format specifiers are handled.
        return dst.replace(VALUE_IN_STR_RES, rpl);
    }

    /**
     * In 24-hour mode the hour has no leading zero (9 gives "9:00"), and 24 gives "00:00". In
     * 12-hour mode 13 gives "1:00 PM", 12 gives "12:00 PM" and 0 gives "12:00 AM".
     */
    public static String formatHour(Context c, int hourOfDay) {
        String value = hourOfDay + ":00";

        if (DateFormat.is24HourFormat(c)) {
            if (hourOfDay == 24)
                value = "00:00";
        } else {
            if (hourOfDay >= 12) {
                value = (hourOfDay > 12 ? hourOfDay - 12 : hourOfDay) + ":00";
                value += " PM";
            } else {
                if (hourOfDay == 0)
                    value = "12:00";
                value += " AM";
            }
        }

        return value;
    }

    /**
     * Takes millisecond timestamps. Hours aren't capped at 24 and leftover seconds are truncated,
     * so 5,400,000 ms gives "1:30" and 3,900,000 ms gives "1:05".
     */
    public static String calculateDuration(long startHour, long endHour) {
        String value;

        long duration = endHour - startHour;
        int hours = (int) (duration / 3600000);
        int minutes = (int) (duration % 3600000 / 60000);

        value = hours + ":";

        if (minutes < 10)
            value = value + "0";

        value = value + minutes;

        return value;
    }

    // ---- Bytes on Unsigned Bits

    public static short getUnsignedByte(ByteBuffer buffer) {
        // Relative read, so the position moves forward by one. 0xFF reads as 255.
        return (short) (buffer.get() & 0xff);
    }

    /**
     * Keeps only the low 8 bits, so 300 is stored as 44.
     */
    public static void putUnsignedByte(ByteBuffer buffer, int value) {
        buffer.put((byte) (value & 0xff));
    }

    /**
     * Absolute read; the buffer's position is left where it was.
     */
    public static short getUnsignedByte(ByteBuffer buffer, int position) {
        return (short) (buffer.get(position) & 0xff);
    }

    public static void putUnsignedByte(ByteBuffer buffer, int position, int value) {
        buffer.put(position, (byte) (value & 0xff));
    }


    /**
     * Follows the buffer's byte order (big-endian unless it was changed). 0xFFFF reads as 65535.
     */
    public static int getUnsignedShort(ByteBuffer buffer) {
        return (buffer.getShort() & 0xffff);
    }

    /**
     * Keeps only the low 16 bits of value.
     */
    public static void putUnsignedShort(ByteBuffer buffer, int value) {
        buffer.putShort((short) (value & 0xffff));
    }

    public static int getUnsignedShort(ByteBuffer buffer, int position) {
        return (buffer.getShort(position) & 0xffff);
    }

    public static void putUnsignedShort(ByteBuffer buffer, int position, int value) {
        buffer.putShort(position, (short) (value & 0xffff));
    }


    /**
     * Widened to long, so 0xFFFFFFFF reads as 4294967295 instead of -1.
     */
    public static long getUnsignedInt(ByteBuffer buffer) {
        return (buffer.getInt() & 0xffffffffL);
    }

    public static void putUnsignedInt(ByteBuffer buffer, long value) {
        buffer.putInt((int) (value & 0xffffffffL));
    }

    public static long getUnsignedInt(ByteBuffer buffer, int position) {
        return (buffer.getInt(position) & 0xffffffffL);
    }

    public static void putUnsignedInt(ByteBuffer buffer, int position, long value) {
        buffer.putInt(position, (int) (value & 0xffffffffL));
    }


    /**
     * messageErrorServer must be non-null, since contains() is called on it first. A message
     * containing the signature-expired text always maps to R.string.ERR_USE_00007.
     */
    public static String getErrorServerTranslated(String messageErrorServer, String parameters) {
        final String SERVER_ERROR_SIGNATURE_EXPIRED = "Signature expired";

        if (messageErrorServer.contains(SERVER_ERROR_SIGNATURE_EXPIRED)) {
            return BlueApplication.getAppContext().getString(R.string.ERR_USE_00007);
        }

        String messageError = messageErrorServer;
        // With a message like "Bad request (ABC)", the last parenthesized code "ABC" becomes the
        // resource name to look up. Without parentheses, the whole message is used as the name.
        String errorCode = getServerErrorCode(messageErrorServer);
        if (errorCode != null) {
            messageError = errorCode;
        }

        try {
            String packageName = BlueApplication.getAppContext().getPackageName();
            int resourceId = BlueApplication.getAppContext().getResources().getIdentifier(messageError, "string", packageName);
            // If no string resource has that name, getIdentifier returns 0 and getString throws,
            // so control lands in the catch below.
            String translation = BlueApplication.getAppContext().getString(resourceId);

            // A resource whose text equals its own name counts as untranslated, so the server's
            // original message is returned.
            if (translation.equals(messageError)) {
                return messageErrorServer;
            } else {
                if (parameters != null) {
                    translation = translation.replace(VALUE_IN_STR_RES, parameters);
                }
                return translation;

            }
        } catch (Exception exception) {
            // On a failed lookup the original message is returned, with the placeholder filled in
            // when parameters are given.
            if (parameters != null) {
                return messageErrorServer.replace(VALUE_IN_STR_RES, parameters);
            }
        }
        return messageErrorServer;
    }

    /**
     * Collects every non-greedy "(...)" group and returns the last one, so "a (x) b (y)" gives
     * "y". A message without parentheses returns null, and a null message also returns null.
     */
    public static String getServerErrorCode(String errorMessage) {
        if (errorMessage != null) {
            List<String> allMatches = new ArrayList<String>();
            Matcher m = Pattern.compile("\\((.*?)\\)").matcher(errorMessage);
            while (m.find()) {
                allMatches.add(m.group(1));
            }
            if (allMatches.size() > 0) {
                return allMatches.get(allMatches.size() - 1);
            }
            return null;
        }
        return errorMessage;
    }

    public static boolean isBlueLinkError(String messageErrorServer) {
        try {
            // A message with no parentheses makes getServerErrorCode return null, and the
            // resulting exception is caught, so the method returns false. The match ignores case.
            return Utils.getServerErrorCode(messageErrorServer).equalsIgnoreCase("ERR_BLU_00001");
        } catch (Exception exception) {

        }

        return false;
    }

    public static final String PREFS_NAME = "com.cysavel.blue.prefName";

    /**
     * Replaced literally by format and getErrorServerTranslated, never through String.format.
     */
    private static final String VALUE_IN_STR_RES = "%1$s";
}
