/*
 * A settings row with a title plus one right-hand accessory: detail text, progress spinner, retry
 * text, status pill, update badge or switch. Each show method makes its element visible and hides
 * the ones it conflicts with, so the last call mostly decides what appears. Some pairs are left
 * alone; for example, showProgress keeps the switch. Switch toggles go to an optional
 * OnBlueRowActionListener. The two-argument constructor applies XML attributes in a fixed order,
 * so later attributes can hide elements that earlier ones showed.
 */
package com.cysavel.blue.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.cysavel.blue.R;
import com.cysavel.blue.views.listener.OnBlueRowActionListener;

public class BlueRowView extends LinearLayout {

    private TextView mTvRowTitle;
    private TextView mTvRowDetail;
    private TextView mTvRetry;
    private TextView mTvRowUpdateCount;
    private ProgressBar mProgressBar;
    private View mSeparatorView;
    private Switch mRowSwitch;
    private OnBlueRowActionListener onBlueRowActionListener;
    private int mTextColor;
    private TextView mBadgeUpdate;
    private TextView mTvStatus;

    public BlueRowView(Context context) {
        super(context);
        init();
    }

    public BlueRowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BlueRowView, 0, 0);

        try {
            // Styleable indices: 0 detail text, 1 separator visible, 2 show status,
            // 3 switch checked, 4 show switch, 5 title color, 6 title text

            if (ta.hasValue(6)) {
                mTvRowTitle.setText(ta.getString(6));
            }

            if (ta.hasValue(5)) {
                mTvRowTitle.setTextColor(ta.getColor(5, 0));
            }

            if (ta.hasValue(0)) {
                // setDetailText both sets the text and switches the row to detail mode, hiding
                // progress, retry, status and badge.
                setDetailText(ta.getString(0));
            }

            if (ta.hasValue(1)) {
                boolean separatorIsVisible = ta.getBoolean(1, false);
                if (separatorIsVisible) {
                    showSeparatorView();
                } else {
                    hideSeparatorView();
                }
            }

            // The switch is handled after the detail text, so a visible switch hides that detail.
            // The checked attribute is read only when the switch is shown.
            if (ta.hasValue(4)) {
                boolean switchIsVisible = ta.getBoolean(4, false);
                if (switchIsVisible) {
                    showSwitchButton();
                    if (ta.hasValue(3)) {
                        setSwitchChecked(ta.getBoolean(3, false));
                    }
                } else {
                    hideSwitchButton();
                }
            }

            // Status is applied last. For example, with detail text, show switch and show status
            // all set in XML, the detail is hidden by the switch and the switch by the status,
            // leaving only the status.
            if (ta.hasValue(2)) {
                boolean showStatus = ta.getBoolean(2, false);
                if (showStatus) {
                    showStatus();
                } else {
                    hideStatus();
                }
            }

        } finally {
            ta.recycle();
        }
        mTextColor = mTvRowTitle.getCurrentTextColor();
    }

    public BlueRowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_blue_settings_row, this, true);
        mTvRowTitle = findViewById(R.id.tv_row_title);
        mTvRowDetail = findViewById(R.id.tv_row_detail);
        mTvRetry = findViewById(R.id.tv_retry);
        mTvRowUpdateCount = findViewById(R.id.tv_row_update_count);
        mProgressBar = findViewById(R.id.progressBar);
        mSeparatorView = findViewById(R.id.separatorView);
        mRowSwitch = findViewById(R.id.btn_row_switch);
        mBadgeUpdate = findViewById(R.id.badge_update);
        mTvStatus = findViewById(R.id.tv_status);
        // The listener field is read when the callback fires, so a listener set after construction
        // still receives toggles. Programmatic setSwitchChecked also triggers the callback when
        // the state actually changes. During the XML constructor the listener is still null, so
        // the initial checked state is not reported.
        mRowSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (onBlueRowActionListener != null) {
                    onBlueRowActionListener.onBlueRowSwitchCheckedChanged(b);
                }
            }
        });
    }

    public void hideSeparatorView() {
        mSeparatorView.setVisibility(GONE);
    }

    public void showSeparatorView() {
        mSeparatorView.setVisibility(VISIBLE);
    }

    public void hideSwitchButton() {
        mRowSwitch.setVisibility(GONE);
    }

    /**
     * This hides detail, progress and status, but leaves the retry text and the update badge as
     * they are.
     */
    public void showSwitchButton() {
        mRowSwitch.setVisibility(VISIBLE);
        hideDetailText();
        hideProgressBar();
        hideStatus();
    }

    public void setSwitchChecked(boolean checked) {
        mRowSwitch.setChecked(checked);
    }

    public boolean isSwitchCheck() {
        return mRowSwitch.isChecked();
    }

    public void setTitleText(String text) {
        mTvRowTitle.setText(text);
    }

    /**
     * Any text, even an empty string, puts the row into detail mode.
     */
    public void setDetailText(String text) {
        mTvRowDetail.setText(text);
        showDetailText();
    }

    /**
     * This is private, so callers reach detail mode only through setDetailText, which always sets
     * the text first.
     */
    private void showDetailText() {
        mTvRowDetail.setVisibility(VISIBLE);
        hideProgressBar();
        hideRetryText();
        hideStatus();
        hideUpdateBadge();
    }

    private void hideDetailText() {
        mTvRowDetail.setVisibility(GONE);
    }

    public void hideProgressBar() {
        mProgressBar.setVisibility(GONE);
    }

    /**
     * The switch and the update badge keep their current visibility; callers who want them gone
     * must hide them separately.
     */
    public void showProgress() {
        mProgressBar.setVisibility(VISIBLE);
        hideDetailText();
        hideRetryText();
        hideStatus();
    }

    public void hideRetryText() {
        mTvRetry.setVisibility(GONE);
    }

    /**
     * The switch and the update badge are left unchanged here as well.
     */
    public void showRetryText() {
        mTvRetry.setVisibility(VISIBLE);
        hideProgressBar();
        hideDetailText();
        hideStatus();
    }

    public void hideUpdateBadge() {
        mBadgeUpdate.setVisibility(GONE);
    }

    /**
     * Only the detail text is hidden. A later setDetailText hides the badge again through
     * showDetailText.
     */
    public void showUpdateBadge() {
        mTvRowDetail.setVisibility(GONE);
        mBadgeUpdate.setVisibility(VISIBLE);
    }

    public void setOnBlueRowActionListener(OnBlueRowActionListener onBlueRowActionListener) {
        this.onBlueRowActionListener = onBlueRowActionListener;
    }


    public void hideStatus() {
        mTvStatus.setVisibility(GONE);
    }

    /**
     * showStatus and showSwitchButton hide each other, so whichever runs last is the one shown.
     */
    public void showStatus() {
        mTvStatus.setVisibility(VISIBLE);
        hideDetailText();
        hideProgressBar();
        hideSwitchButton();
    }

    /**
     * showStatus runs first, so competing accessories are hidden before the pill's text and
     * background change. The drawable replaces the whole background.
     */
    public void setStatus(String statusText, Drawable statusBackground) {
        showStatus();
        mTvStatus.setText(statusText);
        mTvStatus.setBackground(statusBackground);
    }
}
