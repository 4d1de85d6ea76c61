/*
 * Formats wind values for display: speed as a number with one or no decimals, plus an optional
 * unit picked from the current display unit system, and direction as one of sixteen compass labels
 * from the private WindDirection enum, with a _full suffix added to three-letter labels unless
 * full format is forced.
 */
package com.cysavel.blue.utils;

import com.cysavel.blue.APIUtil.PreferencesUtils;

import java.math.BigDecimal;

public class WindUtils {

    /**
     * Constants are in clockwise order from north, so constant i covers i × 22.5 degrees;
     * formatWindDirection relies on this order when it indexes values().
     */
    private enum WindDirection {
        N("N"),
        NNE("NNE"),
        NE("NE"),
        ENE("ENE"),
        E("E"),
        ESE("ESE"),
        SE("SE"),
        SSE("SSE"),
        S("S"),
        SSW("SSW"),
        SW("SW"),
        WSW("WSW"),
        W("W"),
        WNW("WNW"),
        NW("NW"),
        NNW("NNW");

        private String nameValue = "";

        WindDirection(String nameValue) {
            this.nameValue = nameValue;
        }

        @Override
        public String toString() {
            return nameValue;
        }

        public String getNameValue() {
            return nameValue;
        }

        /**
         * Scans the constants for an exact nameValue match; an unknown or null name yields null.
         */
        public static WindDirection valueOfName(String name) {
            try {
                for (int i = 0; i < WindDirection.values().length; i++)
                    if (WindDirection.values()[i].getNameValue().equals(name))
                        return WindDirection.values()[i];
            } catch (Exception e) {
                return null;
            }
            return null;
        }

        public static boolean contains(String name) {
            try {
                for (int i = 0; i < WindDirection.values().length; i++)
                    if (WindDirection.values()[i].getNameValue().equals(name))
                        return true;
            } catch (Exception e) {
                return false;
            }
            return false;
        }
    }

    public static final String formatWindSpeed(BigDecimal aWindSpeed, boolean aAddSymbol, boolean aSingleDecimal) {
        String unit = "";
        if (aAddSymbol) {
            // Only imperialUs gets mph; every other unit system falls back to km/h.
            switch (PreferencesUtils.getCurrentDisplayUnitSystem()) {
                case imperialUs:
                    unit = " mph";
                    break;
                default:
                    unit = " km/h";
                    break;
            }
        }
        // String.format uses the default locale here, so the decimal separator may be a comma.
        return  String.format(aSingleDecimal ? "%.1f" : "%.0f", Utils.convertKilometerToMileIfNeeded(aWindSpeed))
                                +unit;
    }

    public static final String formatWindDirection(BigDecimal aWindDirection, boolean aForceFullFormat) {
        if (aWindDirection != null) {
            // 16 compass points, 22.5 degrees each
            int windIndex = (int) Math.round((aWindDirection.intValue() % 360) / 22.5);
            if (windIndex >= WindDirection.values().length)
                windIndex = 0;
            String windValue = WindDirection.values()[windIndex].getNameValue();
            if(aForceFullFormat) {
                return windValue;
            } else {
                // Labels of two letters or fewer, such as NE, are returned unchanged; three-letter
                // ones, such as NNE, become NNE_full.
                if (windValue.length() <= 2) {
                    return windValue;
                } else {
                    return windValue + "_full";
                }
            }
        }
        return null;
    }
}
