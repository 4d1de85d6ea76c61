/*
 * Builds a new NumberFormat for each measurement shown in the app: temperature, pH, ORP,
 * conductivity, salinity, UV index and mg/l readings. Unit suffixes are added as literal text in
 * the DecimalFormat pattern. Temperature and salinity read the user's unit preferences through
 * PreferencesUtils each time they are called.
 */
package com.cysavel.blue.utils;

import android.content.Context;

import com.cysavel.blue.APIUtil.PreferencesUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class FormatterUtils {

    /**
     * For 23.78 °C with unit and decimals, HALF_EVEN gives "23.8 °C". Without decimals,
     * RoundingMode.DOWN truncates toward zero, giving "23 °C", and -2.7 gives "-2".
     * displayOnlyDegree swaps the unit for a bare "°", but only when displayWithUnit is true.
     */
    public static NumberFormat getTemperatureFormatter(boolean displayWithUnit, boolean displayOnlyDegree, boolean displayDecimal){
        String unit = "";
        RoundingMode roundingMode = RoundingMode.HALF_EVEN;
        if(displayWithUnit){
            switch (PreferencesUtils.getCurrentDisplayTemperatureUnit()) {
                case fahrenheit:
                    unit = " °F";
                    break;
                default:
                    unit = " °C";
                    break;
            }
            if(displayOnlyDegree){
                unit = "°";
            }
        }


            String pattern = "0";

            if(displayDecimal){
                pattern = "0.0";
            }else{
                roundingMode = RoundingMode.DOWN;
            }


            NumberFormat formatter = new DecimalFormat(pattern + unit);
            formatter.setRoundingMode(roundingMode);


        return formatter;
    }

    /**
     * Zero integer digits leave only the fractional part, so 23.78 becomes ".8".
     */
    public static NumberFormat getTemperatureDecimalFormatter(){
        DecimalFormat formatter = new DecimalFormat("0.#");
        formatter.setMaximumIntegerDigits(0);
        formatter.setMinimumIntegerDigits(0);
        formatter.setMinimumFractionDigits(1);
        formatter.setMaximumFractionDigits(1);
        return formatter;
    }

    /**
     * Always one decimal with the default HALF_EVEN rounding, so 7.25 gives "7.2".
     */
    public static NumberFormat getPhFormatter(){
        DecimalFormat formatter = new DecimalFormat("0.0");
        formatter.setMinimumFractionDigits(1);
        formatter.setMaximumFractionDigits(1);
        return formatter;
    }

    public static  NumberFormat getORPFormatter(boolean displayWithUnit){
        String unit = "";
        if(displayWithUnit){
            unit = " mV";
        }

        return new DecimalFormat("0" + unit);
    }

    public static NumberFormat getConductivityFormatter(boolean displayWithUnit){
        String unit = "";
        if(displayWithUnit){
            unit = " μS";
        }

        return new DecimalFormat("0" + unit);
    }

    /**
     * With a unit, metric shows grams per litre to one decimal and any other system shows whole
     * ppm. Without a unit, one decimal is always used.
     */
    public static NumberFormat getSalinityFormatter(boolean displayWithUnit){
        if(displayWithUnit){
            switch (PreferencesUtils.getCurrentDisplayUnitSystem()){
                case metric:
                    return new DecimalFormat("0.0 g/l");
                default:
                    return new DecimalFormat("0 ppm");
            }
        }else{
            return new DecimalFormat("0.0");
        }
    }

    public static UVIndexFormatter getUVIndexFormatter(Context context){
        return new UVIndexFormatter(context);
    }

    public static UVIndexValueFormatter getUVIndexValueFormatter(){
        return new UVIndexValueFormatter();
    }

    public static NumberFormat getIntegerFormatter(){
        return new DecimalFormat("#");
    }

    /**
     * With decimals, exactly one fraction digit is shown, but "#" drops a zero integer part: 1.26
     * gives "1.3 mg/l" and 0.3 gives ".3 mg/l". Without decimals, DOWN truncates, so 1.9 gives "1
     * mg/l".
     */
    public static NumberFormat getBlueCheckFormatter(boolean displayWithUnit, boolean displayDecimal){
        String unit = "";
        RoundingMode roundingMode = RoundingMode.HALF_EVEN;
        if(displayWithUnit){
            unit = " mg/l";
        }


        String pattern = "0";

        if(displayDecimal){
            pattern = "#.#";
        }else{
            roundingMode = RoundingMode.DOWN;
        }


        DecimalFormat formatter = new DecimalFormat(pattern + unit);
        if(displayDecimal){
            formatter.setMinimumFractionDigits(1);
            formatter.setMaximumFractionDigits(1);
        }

        formatter.setRoundingMode(roundingMode);


        return formatter;
    }
}
