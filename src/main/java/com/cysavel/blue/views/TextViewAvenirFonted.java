/*
 * An AppCompatTextView that picks a FontManager typeface from one integer font-style attribute.
 * Only the two-argument constructor reads that attribute.
 */
package com.cysavel.blue.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.cysavel.blue.R;
import com.cysavel.blue.utils.FontManager;

public class TextViewAvenirFonted extends AppCompatTextView {

    public TextViewAvenirFonted(Context context) {
        super(context);
    }

    public TextViewAvenirFonted(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TextViewAvenirFonted, 0, 0);

        try {
            // Styleable index 0: font style
            final int fontStyle = ta.getInt(0,0);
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

        } finally {
            ta.recycle();
        }

    }

    /**
     * This constructor and the one-argument constructor leave the inherited typeface untouched.
     */
    public TextViewAvenirFonted(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


}
