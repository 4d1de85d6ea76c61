/*
 * NumberFormat that rounds a UV value up to a whole number and shows exactly 11 as "+11". For
 * example, 10.2 becomes 11 and then "+11", while 12 stays "12".
 */
package com.cysavel.blue.utils;

import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;

public class UVIndexValueFormatter extends NumberFormat {

	@Override
	public StringBuffer format(double number, StringBuffer buffer, FieldPosition field) {
		double u = Math.ceil(number);
		if (u == 11) {
			buffer.append("+11");
		} else {
			buffer.append((int)u);
		}
		return buffer;
	}

	@Override
	public StringBuffer format(long number, StringBuffer buffer, FieldPosition field) {
		// A long is already whole, so ceil leaves it unchanged.
		double u = Math.ceil(number);
		if (u == 11) {
			buffer.append("+11");
		} else {
			buffer.append((int)u);
		}
		return buffer;
	}

	@Override
	public Number parse(String string, ParsePosition position) {
		throw new UnsupportedOperationException();
	}



}
