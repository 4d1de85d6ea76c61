/*
 * A compound row view that inflates a layout holding a title text and a separator, styles them
 * from XML attributes, and greys the title when disabled. Every constructor calls init first, so
 * the child views exist before attributes or setters touch them. mTextColor holds the title color
 * that setEnabled(true) restores.
 */
package com.cysavel.blue.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysavel.blue.R;
import com.cysavel.blue.utils.FontManager;
import com.cysavel.blue.views.listener.OnBlueRowActionListener;

public class BlueButton extends LinearLayout {

    private TextView mTvRowTitle;
    private View mSeparatorView;
    private int mTextColor;
    private OnBlueRowActionListener onBlueRowActionListener;

    public BlueButton(Context context) {
        super(context);
        init();
    }

    /**
     * Only this constructor reads XML attributes; the one- and three-argument constructors just
     * inflate and record the layout's default title color in mTextColor.
     */
    public BlueButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
        // No default style attribute or style resource is passed, so only attributes from the XML
        // tag and the theme are read.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BlueButton, 0, 0);

        try {
            // Styleable indices: 0 center text, 1 separator visible, 2 text color, 3 text
            if (ta.hasValue(3)) {
                mTvRowTitle.setText(ta.getString(3));
            }
            if (ta.hasValue(2)) {
                mTvRowTitle.setTextColor(ta.getColor(2, 0));
            }
            if (ta.hasValue(1)) {
                boolean separatorIsVisible = ta.getBoolean(1, false);
                if (separatorIsVisible) {
                    showSeparatorView();
                } else {
                    hideSeparatorView();
                }
            }
            // A missing center flag and a false one give the same result, medium weight and left
            // gravity. Only true switches to heavy, centered text.
            if (ta.hasValue(0)) {
                boolean centerText = ta.getBoolean(0, false);
                if (centerText) {
                    mTvRowTitle.setTypeface(FontManager.getTypefaceAvenirHeavy(context));
                    mTvRowTitle.setGravity(Gravity.CENTER);
                } else {
                    mTvRowTitle.setTypeface(FontManager.getTypefaceAvenirMedium(context));
                    mTvRowTitle.setGravity(Gravity.LEFT);
                }
            }else {
                mTvRowTitle.setTypeface(FontManager.getTypefaceAvenirMedium(context));
                mTvRowTitle.setGravity(Gravity.LEFT);
            }
        } finally {
            // Recycling in finally returns the TypedArray even if a lookup above throws.
            ta.recycle();
        }
        // This read comes after attribute styling, so a color given in XML replaces the layout
        // default that init captured.
        mTextColor = mTvRowTitle.getCurrentTextColor();
    }

    public BlueButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_blue_button, this, true);
        mTvRowTitle = findViewById(R.id.tv_row_title);
        mSeparatorView = findViewById(R.id.separatorView);
        // Captured here so constructors that skip attribute reading still have a color for
        // setEnabled to restore.
        mTextColor = mTvRowTitle.getCurrentTextColor();

    }

    /**
     * GONE removes the separator from layout entirely, so the row shrinks instead of leaving an
     * empty gap.
     */
    public void hideSeparatorView() {
        mSeparatorView.setVisibility(GONE);
    }

    public void showSeparatorView() {
        mSeparatorView.setVisibility(VISIBLE);
    }

    public void setTitleText(String text) {
        mTvRowTitle.setText(text);
    }


    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if(enabled){
            mTvRowTitle.setTextColor(mTextColor);
        }else{
            mTvRowTitle.setTextColor(getResources().getColor(R.color.textColorSecondaryDark));
        }
    }

    public void setTitleTextColor(int color) {
        mTvRowTitle.setTextColor(color);
    }
}
