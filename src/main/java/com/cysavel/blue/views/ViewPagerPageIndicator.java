/*
 * Keeps a row of page dots in step with a ViewPager, with one IndicatorView per page, created only
 * when there are at least two pages, and the pager's current page created selected. The indicator
 * registers itself as the pager's page change listener. On each page selection it calls
 * changeSelectionState on the previously selected dot, then on the new one. Dots are rebuilt only
 * when the page count differs from the last count seen.
 */
package com.cysavel.blue.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class ViewPagerPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    private static final String TAG = ViewPagerPageIndicator.class.getSimpleName();

    private ArrayList<IndicatorView> indicatorsView;

    /**
     * Kept to construct the IndicatorView dots.
     */
    private Context mContext;

    private ViewPager pager;
    private int mPositionSelectedPage;
    private int pageCount;

    public ViewPagerPageIndicator(Context context) {
        super(context);
        mContext = context;
    }

    public ViewPagerPageIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ViewPagerPageIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public void setViewPager(ViewPager pager) {
        // Detaches this listener from a previous, different pager so that pager no longer drives
        // these dots.
        if (this.pager != null && this.pager != pager) {
            this.pager.setOnPageChangeListener(null);
        }

        this.pager = pager;
        refreshPagerIndicator();
    }

    /**
     * Reads the count from the pager's adapter, so the adapter must be set before this call; call
     * it again after the page count changes, since an unchanged count keeps the existing dots.
     */
    public void refreshPagerIndicator() {
        boolean countChanged = false;
        if (pager != null) {
            countChanged = pageCount != pager.getAdapter().getCount();
            pageCount = pager.getAdapter().getCount();
            pager.setOnPageChangeListener(this);
        } else {
            // No pager counts as zero pages, which clears any existing dots.
            countChanged = pageCount != 0;
            pageCount = 0;
        }
        if (countChanged) {
            resetIndicatorsView();
        }

    }

    private void resetIndicatorsView() {
        // With one page or none the list stays empty and no dots are shown.
        removeAllViews();
        indicatorsView = new ArrayList<>();
        if (pageCount > 1) {
            int selected = pager != null ? pager.getCurrentItem() : 0;
            for (int index = 0; index < pageCount; index++) {
                IndicatorView indicatorView = new IndicatorView(index == selected, mContext);
                indicatorsView.add(indicatorView);
                addView(indicatorView.getIndicatorView());
            }
            // This matches the pager's current page, the only dot created selected.
            mPositionSelectedPage = selected;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Updates the old dot first, then the new one; if the same position is reported again,
        // both calls reach the same dot.
        changeSelectionState(mPositionSelectedPage);
        mPositionSelectedPage = position;
        changeSelectionState(mPositionSelectedPage);
    }

    /**
     * An index with no dot, or a list not yet built, throws and is ignored; with fewer than two
     * pages the list is empty, so every call ends here.
     */
    private void changeSelectionState(int indexSelected) {
        try {
            indicatorsView.get(indexSelected).changeSelectionState();
        } catch (Exception exception) {
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
