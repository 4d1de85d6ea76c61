package com.cysavel.blue.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Keeps a numeric field to at most digitsBeforeZero digits before the decimal separator and
 * digitsAfterZero after it. The separator may be "." or ","; with no digit allowed after it, none
 * may be typed. An edit whose result breaks the rule is refused and the text stays as it was.
 */
public class DecimalDigitsInputFilter implements InputFilter {

    private final Pattern mPattern;

    public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
        String integerPart = "[0-9]{0," + digitsBeforeZero + "}";
        if (digitsAfterZero > 0) {
            mPattern = Pattern.compile(integerPart + "([.,][0-9]{0," + digitsAfterZero + "})?");
        } else {
            mPattern = Pattern.compile(integerPart);
        }
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (mPattern.matcher(result).matches()) {
            // Accept the edit as typed.
            return null;
        }
        // Refuse the new characters; a deletion that was part of the edit is kept out too.
        return dest.subSequence(dstart, dend);
    }
}
