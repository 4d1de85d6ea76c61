/*
 * A ButtonAvenirFonted used as a two-state toggle. isChecked selects one of two background
 * drawables and text colors, stored as resource ids and applied by updateButtonUI. XML can set the
 * initial state and override any of the four ids; the fields start with built-in defaults. Nothing
 * here changes the state on click, so setChecked is the way to change it.
 */
package com.cysavel.blue.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.cysavel.blue.R;

public class CheckableButton extends ButtonAvenirFonted {

    private int checkedBackgroundResId = R.drawable.rounded_btn_selected;
    private int uncheckedBackgroundResId = R.drawable.rounded_btn_unselected;
    private int checkedTextColorResId = R.color.textColorPrimaryDark;
    private int uncheckedTextColorResId = R.color.textColorPrimary;
    /**
     * This starts false. The one- and three-argument constructors never call updateButtonUI, so
     * those buttons keep plain Button styling until setChecked is first called.
     */
    private boolean isChecked;

    public CheckableButton(Context context) {
        super(context);
    }

    public CheckableButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CheckableButton, 0, 0);

        try {
            // Styleable indices: 0 checked, 1 checked background, 2 checked text color,
            // 3 unchecked background, 4 unchecked text color
            this.isChecked = ta.getBoolean(0,false);
            if(ta.hasValue(1)){
                this.checkedBackgroundResId = ta.getResourceId(1,R.drawable.rounded_btn_selected);
            }
            if(ta.hasValue(3)){
                this.uncheckedBackgroundResId = ta.getResourceId(3,R.drawable.rounded_btn_unselected);
            }
            if(ta.hasValue(2)){
                this.checkedTextColorResId = ta.getResourceId(2,R.color.textColorPrimaryDark);
            }
            if(ta.hasValue(4)){
                this.uncheckedTextColorResId = ta.getResourceId(4,R.color.textColorPrimary);
            }

            // This is called only after all ids are read, so the initial look uses any overrides.
            // It sits inside try so that recycle still runs if a resource lookup fails.
            updateButtonUI();

        } finally {
            ta.recycle();
        }
    }

    public CheckableButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * The button is redrawn even when the state does not change, so this call also reapplies the
     * styling.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
        updateButtonUI();
    }

    private void updateButtonUI(){
        if(isChecked()){
            setBackground(ContextCompat.getDrawable(getContext(),checkedBackgroundResId));
            setTextColor(ContextCompat.getColor(getContext(),checkedTextColorResId));
        }else {
            setBackground(ContextCompat.getDrawable(getContext(),uncheckedBackgroundResId));
            setTextColor(ContextCompat.getColor(getContext(),uncheckedTextColorResId));
        }
    }
}
