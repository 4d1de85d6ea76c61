/*
 * A plain helper, not itself a View, that builds one dot View for a page indicator and swaps its
 * background between selected and unselected drawables. Callers add getIndicatorView to a
 * LinearLayout, since the layout params are LinearLayout ones, and toggle the dot with
 * changeSelectionState.
 */
package com.cysavel.blue.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cysavel.blue.R;

class IndicatorView {

    private View indicatorView;
    private Drawable selectedDrawable;
    private Drawable unSelectedDrawable;
    private boolean isSelected;


    public IndicatorView(boolean isSelected, Context context) {

        this.isSelected = isSelected;
        this.selectedDrawable = ContextCompat.getDrawable(context,R.drawable.indicator_light_selected);
        this.unSelectedDrawable =  ContextCompat.getDrawable(context,R.drawable.indicator_light_unselected);
        indicatorView = new View(context);
        setIndicatorBackground();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = context.getResources().getDimensionPixelOffset(R.dimen.indicator_size);
        params.height = context.getResources().getDimensionPixelOffset(R.dimen.indicator_size);
        // The margins are 8 raw pixels on each side, not converted from dp, while the size comes
        // from a dimension resource resolved to pixels.
        params.setMargins(8, 8, 8, 8);
        indicatorView.setLayoutParams(params);
    }

    private void setIndicatorBackground() {
        if (isSelected) {
            indicatorView.setBackground(selectedDrawable);
        } else {
            indicatorView.setBackground(unSelectedDrawable);
        }
    }

    /**
     * This flips the state rather than setting it, so moving the selection takes one call on the
     * old dot and one on the new.
     */
    public void changeSelectionState() {
        isSelected = !isSelected;
        setIndicatorBackground();
    }

    public View getIndicatorView() {
        return indicatorView;
    }
}
