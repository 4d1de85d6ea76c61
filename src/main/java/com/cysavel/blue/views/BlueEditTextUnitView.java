/*
 * A labeled numeric input row holding a title, an EditText limited by a decimal-digits filter, a
 * unit label and a separator. init inflates all four, and the two-argument constructor styles them
 * from XML. The view registers itself as the EditText's text watcher and focus listener. It
 * forwards every text change to a single OnTextChangedListener and moves the cursor to the end
 * whenever focus changes. Callers read or set the value through getEditText.
 */
package com.cysavel.blue.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysavel.blue.R;
import com.cysavel.blue.utils.DecimalDigitsInputFilter;

public class BlueEditTextUnitView extends LinearLayout implements TextWatcher, View.OnFocusChangeListener {

    private TextView mTvRowTitle;
    private EditText editText;
    private TextView mTvRowUnit;
    private View mSeparatorView;
    /**
     * There is a single listener slot: setting a listener replaces the previous one, and null
     * stops forwarding.
     */
    private OnTextChangedListener onTextChangedListener;

    public BlueEditTextUnitView(Context context) {
        super(context);
        init();
    }

    public BlueEditTextUnitView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BlueEditTextUnitView, 0, 0);

        try {
            // Styleable indices: 0 hint, 1 title, 2 separator visible, 3 unit

            if (ta.hasValue(1)) {
                mTvRowTitle.setText(ta.getString(1));
            }

            if (ta.hasValue(0)) {
                editText.setHint(ta.getString(0));
            }

            if (ta.hasValue(3)) {
                mTvRowUnit.setText(ta.getString(3));
            }

            if (ta.hasValue(2)) {
                boolean separatorIsVisible = ta.getBoolean(2, false);
                if (separatorIsVisible) {
                    mSeparatorView.setVisibility(View.VISIBLE);
                } else {
                    mSeparatorView.setVisibility(View.GONE);
                }
            }

        } finally {
            ta.recycle();
        }
    }

    public BlueEditTextUnitView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_blue_edittext_unit, this, true);
        mTvRowTitle = findViewById(R.id.tv_row_title);
        editText = findViewById(R.id.editText);
        mTvRowUnit = findViewById(R.id.tv_row_unit);
        mSeparatorView = findViewById(R.id.separatorView);
        // Registering here means programmatic setText calls also reach onTextChanged and therefore
        // the listener.
        editText.addTextChangedListener(this);
        editText.setOnFocusChangeListener(this);
        // setFilters replaces the whole filter array, so any length or input filter declared in
        // the layout for this EditText is dropped in favour of this one.
        editText.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(8, 2)});
    }

    /**
     * Text changes made through the returned EditText still notify the watcher registered in init.
     */
    public EditText getEditText() {
        return editText;
    }

    /**
     * The listener is checked for null at each change, so it can be set or cleared at any time
     * after construction.
     */
    public void setOnTextChangedListener(OnTextChangedListener onTextChangedListener) {
        this.onTextChangedListener = onTextChangedListener;
    }

    public void setTitleText(String text) {
        mTvRowTitle.setText(text);
    }

    public void setUnitText(String text) {
        mTvRowUnit.setText(text);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (onTextChangedListener != null) {
            onTextChangedListener.onTextChanged(this);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void onFocusChange(View v, boolean focus) {
        // Move the cursor to the end of the text
        EditText edittext = (EditText) v;
        edittext.setSelection(edittext.getText().length());
    }
}
