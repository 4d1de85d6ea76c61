/*
 * Reports device and locale facts as strings: OS release with API level, manufacturer, model,
 * current UTC offset, country and language codes, and a web-page language limited to a fixed list.
 * It also returns a fixed app version and system name.
 */
package com.cysavel.blue.utils;

import android.os.Build;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class LocaleUtils
{
	public static String getSystemVersion()
	{
		return Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")";
	}
	
	public static String getBrandingName()
	{
		return Build.MANUFACTURER;
	}
	
	public static String getModelName()
	{
		return Build.MODEL;
	}
	
	/**
	 * The offset includes daylight saving at the current moment. For example, 2 hours ahead is
	 * 7,200,000 ms, giving "120"; zones west of UTC give negative values.
	 */
	public static String getTimeZoneInMinutes()
	{
		Date now = new Date();
		int offsetInMillis = TimeZone.getDefault().getOffset(now.getTime());
		int offsetInMinutes = offsetInMillis / 1000 / 60;
		
		return String.valueOf(offsetInMinutes);
	}
	
	public static String getCountryCode()
	{
		return Locale.getDefault().getCountry();
	}
	
	public static String getLanguageCode()
	{
		return Locale.getDefault().getLanguage();
	}

	/**
	 * Languages other than en, fr and es fall back to "en".
	 */
	public static String getLanguageCodeForWebPage()
	{
		String languageCode = Locale.getDefault().getLanguage().toLowerCase();

		List<String> acceptLanguages = Arrays.asList("en", "fr", "es");

		if (acceptLanguages.contains(languageCode))
			return languageCode;
		else
			return acceptLanguages.get(0);
	}

	public static String getAppVersion()
	{
		return "2.12.0 (2064)";
	}

	public static String getSystemName()
	{
		return "Android";
	}
}
