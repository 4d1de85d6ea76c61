/*
 * Turns nullable measurement values into display strings. Values are converted to the user's unit
 * where needed and formatted by FormatterUtils. Null values get a dash placeholder with or without
 * a unit.
 */
package com.cysavel.blue.utils;

import android.content.Context;
import android.util.Patterns;

import com.cysavel.blue.APIUtil.PreferencesUtils;

import java.math.BigDecimal;
import java.text.NumberFormat;

public class StringUtils {

	public static boolean isValidEmail(String email) {
		// An empty string is rejected before the email pattern runs.
		return !email.isEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * A null temperature with withMinusSign gives "-°" without a unit letter. Otherwise the unit
	 * letter follows the current display preference, defaulting to Celsius.
	 */
	public static String formatTemperature(BigDecimal temperature, boolean withOneDecimal, boolean withMinusSign, boolean withDegreesSign) {
		if (temperature != null) {
			BigDecimal scaledTemperature = Utils.convertDegreesCelsiusToFahrenheitIfNeeded(temperature);
			NumberFormat formatter = FormatterUtils.getTemperatureFormatter(withOneDecimal, withMinusSign, withDegreesSign);
			return formatter.format(scaledTemperature);
		} else if (withMinusSign) {
			return "-°";
		} else  {
			switch (PreferencesUtils.getCurrentDisplayTemperatureUnit()) {
				case fahrenheit:
					return "- °F";
				case celsius:
				default:
					return "- °C";
			}
		}
	}

	/**
	 * Only the magnitude is formatted, so -3.5 and 3.5 print alike. Null formats a converted zero
	 * rather than a dash.
	 */
	public static String formatTemperatureDecimal(BigDecimal temperature) {
		if (temperature != null) {
			BigDecimal scaledTemperature = Utils.convertDegreesCelsiusToFahrenheitIfNeeded(temperature);
			NumberFormat formatter = FormatterUtils.getTemperatureDecimalFormatter();
			return formatter.format(scaledTemperature.abs());
		} else {
			NumberFormat formatter = FormatterUtils.getTemperatureDecimalFormatter();
			return formatter.format(Utils.convertDegreesCelsiusToFahrenheitIfNeeded(new BigDecimal(0)));
		}
	}

	public static String formatPh(BigDecimal ph) {
		if (ph != null) {
			return FormatterUtils.getPhFormatter().format(ph);
		} else {
			return "-";
		}
	}

	public static String formatRedox(BigDecimal redox, boolean withUnit) {
		if (redox != null) {
			return FormatterUtils.getORPFormatter(withUnit).format(redox);
		} else if (withUnit) {
			return "- mV";
		} else {
			return "-";
		}
	}

	public static String formatConductivity(BigDecimal conductivity, boolean withUnit) {
		if (conductivity != null) {
			return FormatterUtils.getConductivityFormatter(withUnit).format(conductivity);
		} else if (withUnit) {
			return "- μS";
		} else {
			return "-";
		}
	}

	public static String formatSalinity(BigDecimal salinity, boolean withUnit) {
		if (salinity != null) {
			// Conversion happens before formatting, but the null placeholder always shows g/l.
			BigDecimal scaledSalinity = Utils.convertGramsPerLiterToPpmIfNeeded(salinity);
			return FormatterUtils.getSalinityFormatter(withUnit).format(scaledSalinity);
		} else if (withUnit) {
			return "- g/l";
		} else {
			return "-";
		}
	}

	public static String formatUV(Context context, BigDecimal uv)
	{
		if (uv != null) {
			return FormatterUtils.getUVIndexFormatter(context).format(uv);
		} else {
			return "-";
		}
	}

	/**
	 * Only the first character is upper-cased, so "abc" becomes "Abc"; null and "" are returned
	 * unchanged.
	 */
	public static String capitalize(String text)
	{
		if (text != null && !text.isEmpty()) {
			return text.substring(0,1).toUpperCase() + text.substring(1);
		} else {
			return text;
		}
	}


}
