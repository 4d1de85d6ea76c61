// Stand-in for EtsyBlur's BlurringView (com.ms-square:etsyblur is not served by any registry
// here): only the member this app calls. The real view blurs the view behind it with RenderScript;
// this one covers its bounds with a translucent white veil instead.
package com.ms_square.etsyblur;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view that shows the view behind it, blurred.
 */
public class BlurringView extends View {

    private static final int VEIL_COLOR = Color.argb(200, 255, 255, 255);

    private View blurredView;

    public BlurringView(Context context) {
        super(context);
    }

    public BlurringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurringView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the view whose content this view covers.
     */
    public void blurredView(View blurredView) {
        this.blurredView = blurredView;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (blurredView != null) {
            canvas.drawColor(VEIL_COLOR);
        }
    }
}
