package com.cysavel.blue.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager that pages vertically: pages are repositioned by a transformer and touches are
 * remapped so the horizontal logic handles vertical drags.
 */
public class VerticalViewPager extends ViewPager {

  public VerticalViewPager(Context context) {
    super(context);
    init();
  }

  public VerticalViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  private void init() {
    setPageTransformer(true, new VerticalPageTransformer());
    // Disable the overscroll glow effect.
    setOverScrollMode(OVER_SCROLL_NEVER);
  }

  private class VerticalPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {

      // Position is the page's offset from the current page in page widths; only pages between -1
      // and 1 are shown.
      if (position < -1.0f) {
        // This page is way off-screen above.
        view.setAlpha(0);
      } else if (position <= 1.0f) {
        // Cancel the default horizontal slide and slide the page vertically instead
        view.setAlpha(1);
        // ViewPager shifts pages sideways by position times width; this cancels that shift. The Y
        // translation then moves the page instead. For example, at 0.5 on a 1000 px tall page it
        // sits 500 px lower.
        view.setTranslationX(view.getWidth() * -position);
        view.setTranslationY(position * view.getHeight());

      } else {
        // This page is way off-screen below.
        view.setAlpha(0);
      }
    }
  }

  /**
   * Swaps Y and X in on motion event, essentially rotates the touch event so we can intercept it.
   */
  private MotionEvent swapXY(MotionEvent event) {
    // Scales each axis proportionally rather than copying it. On a 1080x1920 view, a touch at
    // y=960 becomes x=540. Applying it twice returns the original point.
    float width = getWidth();
    float height = getHeight();

    float swappedX = (event.getY() / height) * width;
    float swappedY = (event.getX() / width) * height;

    // Mutates the event it was given, so callers share the swapped coordinates.
    event.setLocation(swappedX, swappedY);

    return event;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // The swap is undone straight after, because setLocation changed the same event that child
    // views will receive.
    boolean intercept = super.onInterceptTouchEvent(swapXY(ev));
    // return touch coordinates to original reference frame for any child views
    swapXY(ev);
    return intercept;
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    // The event is not swapped back after this call.
    return super.onTouchEvent(swapXY(ev));
  }
}
