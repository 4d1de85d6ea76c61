/*
 * NumberFormat that shows a UV value as a localized category label. Utils.convertUvToUvIndex picks
 * the category and Android string resources supply the text. Both format overloads behave
 * identically, and parsing is unsupported.
 */
package com.cysavel.blue.utils;

import android.content.Context;

import com.cysavel.blue.R;

import java.math.BigDecimal;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;

public class UVIndexFormatter extends NumberFormat {

	/**
	 * Used only to reach string resources for the labels.
	 */
	private Context mContext;

	public UVIndexFormatter(Context context)
	{
		mContext = context;
	}

	@Override
	public StringBuffer format(double number, StringBuffer buffer, FieldPosition field) {
		UvIndex i = Utils.convertUvToUvIndex(new BigDecimal(number));
		String tmp = "";
		// A null category appends nothing. Extreme and any unlisted category both share the
		// extreme label.
		if (i != null) {
			switch (i) {
				case low:
					tmp = mContext.getResources().getString(R.string.uv_index_low);
					break;
				case moderate:
					tmp = mContext.getResources().getString(R.string.uv_index_moderate);
					break;
				case high:
					tmp = mContext.getResources().getString(R.string.uv_index_high);
					break;
				case veryHigh:
					tmp = mContext.getResources().getString(R.string.uv_index_very_high);
					break;
				case extreme:
				default:
					tmp = mContext.getResources().getString(R.string.uv_index_extreme);
					break;
			}
		}
		buffer.append(tmp);
		return buffer;
	}

	@Override
	public StringBuffer format(long number, StringBuffer buffer, FieldPosition field) {
		UvIndex i = Utils.convertUvToUvIndex(new BigDecimal(number));
		String tmp = "";
		if (i != null) {
			switch (i) {
				case low:
					tmp = mContext.getResources().getString(R.string.uv_index_low);
					break;
				case moderate:
					tmp = mContext.getResources().getString(R.string.uv_index_moderate);
					break;
				case high:
					tmp = mContext.getResources().getString(R.string.uv_index_high);
					break;
				case veryHigh:
					tmp = mContext.getResources().getString(R.string.uv_index_very_high);
					break;
				case extreme:
				default:
					tmp = mContext.getResources().getString(R.string.uv_index_extreme);
					break;
			}
		}
		buffer.append(tmp);
		return buffer;
	}

	@Override
	public Number parse(String string, ParsePosition position) {
		throw new UnsupportedOperationException();
	}



}
