/*
 * A Button that takes its typeface from FontManager based on an integer font-style attribute, and
 * can underline its text through ViewUtils. Only the two-argument constructor reads these
 * attributes; the others keep the default Button typeface.
 */
package com.cysavel.blue.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.Button;

import com.cysavel.blue.R;
import com.cysavel.blue.utils.FontManager;

public class ButtonAvenirFonted extends Button {
    public ButtonAvenirFonted(Context context) {
        super(context);
    }
    public ButtonAvenirFonted(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ButtonAvenirFonted, 0, 0);

        try {
            // Styleable index 0: font style, 1: underlined text
            final int fontStyle = ta.getInt(0,3);
            switch (fontStyle) {
                case 1:
                    setTypeface(FontManager.getTypefaceAvenirLight(context));
                    break;
                case 2:
                    setTypeface(FontManager.getTypefaceAvenirRoman(context));
                    break;
                case 3:
                    setTypeface(FontManager.getTypefaceAvenirMedium(context));
                    break;
                case 4:
                    setTypeface(FontManager.getTypefaceAvenirHeavy(context));
                    break;
                case 5:
                    setTypeface(FontManager.getTypefaceAvenirBook(context));
                    break;
                case 6:
                    setTypeface(FontManager.getTypefaceAvenirBlack(context));
                    break;
                case 7:
                    setTypeface(FontManager.getTypefaceAvenirNextUltraLight(context));
                    break;
                default:
                    setTypeface(FontManager.getTypefaceAvenirRoman(context));
                    break;
            }

            // Underlining is applied after the typeface and is skipped when the attribute is
            // absent or false.
            if(ta.getBoolean(1,false)){
                ViewUtils.underlineText(this);
            }

        } finally {
            ta.recycle();
        }

    }

    /**
     * Subclasses built through this constructor, such as CheckableButton's three-argument one,
     * skip both the font and the underline handling.
     */
    public ButtonAvenirFonted(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


}
