package com.cysavel.blue.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that turns to the next page on its own while auto-scroll is on, going back to the
 * first page after the last one. Used by the dashboard carousel and the Blue Plus advertisement.
 */
public class AutoScrollingViewPager extends ViewPager {

    /** Time a page stays on screen before the next one. */
    private static final long AUTO_SCROLL_INTERVAL_MS = 5000;

    private boolean mAutoScroll;

    private final Runnable mScrollToNextPage = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            postDelayed(this, AUTO_SCROLL_INTERVAL_MS);
        }
    };

    public AutoScrollingViewPager(Context context) {
        super(context);
    }

    public AutoScrollingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        mAutoScroll = true;
        removeCallbacks(mScrollToNextPage);
        postDelayed(mScrollToNextPage, AUTO_SCROLL_INTERVAL_MS);
    }

    public void stopAutoScroll() {
        mAutoScroll = false;
        removeCallbacks(mScrollToNextPage);
    }

    /**
     * Restarts the wait before the next page; does nothing while auto-scroll is off.
     */
    public void resetAutoScroll() {
        removeCallbacks(mScrollToNextPage);
        if (mAutoScroll) {
            postDelayed(mScrollToNextPage, AUTO_SCROLL_INTERVAL_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mScrollToNextPage);
        super.onDetachedFromWindow();
    }
}
