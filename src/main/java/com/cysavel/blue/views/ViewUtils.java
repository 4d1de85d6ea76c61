/*
 * Adds the underline paint flag to a button's text while keeping its other flags.
 */
package com.cysavel.blue.views;

import android.graphics.Paint;
import android.widget.Button;

public class ViewUtils {
    public static void underlineText(Button button) {
        button.setPaintFlags(button.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }
}
