/*
 * Shows the value bubble above a gauge: a tinted TextView container inflated from view_marker with
 * an optional trend arrow, plus a drawn triangle pointing at the indicator. drawBubbleValue stores
 * the indicator rect and colour, sets the text and arrow icon, then draws itself onto the caller's
 * canvas, which runs onDraw and so drawArrow. drawArrow paints the triangle at once, but moves and
 * tints the container through a posted runnable, so the container's new position takes effect
 * after the current draw.
 */
package com.cysavel.blue.views.HorizontaleGauge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cysavel.blue.R;
import com.cysavel.blue.aws.model.Trend;
import com.cysavel.blue.utils.DimenUtils;

public class MarkerView extends ConstraintLayout {

    private TextView tvMarkerValue;
    /**
     * Indicator rect and colour resource id from the last drawBubbleValue; onDraw draws no arrow
     * until a position has been set.
     */
    private RectF mPositionOfValue;
    private View containerView;
    private int mBackgroundColor;


    public MarkerView(Context context) {
        super(context);
        initView();
    }

    public MarkerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MarkerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        inflate(getContext(), R.layout.view_marker, this);
        containerView = findViewById(R.id.containerView);

        tvMarkerValue = (TextView) findViewById(R.id.tv_marker_value);
    }

    public void drawBubbleValue(Canvas canvas, RectF position, String value, int color, Trend trendSelected) {
        this.mPositionOfValue = position;
        this.mBackgroundColor = color;
        tvMarkerValue.setText(value);
        // INCREASE puts the right arrow after the text, DECREASE puts the left arrow before it,
        // and any other trend clears both.
        switch (trendSelected) {
            case INCREASE:
                tvMarkerValue.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.right_arrow_mesure, 0);
                break;
            case DECREASE:
                tvMarkerValue.setCompoundDrawablesWithIntrinsicBounds(R.drawable.left_arrow_mesure,0,0,0);
                break;
            default:
                tvMarkerValue.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                break;
        }
        // Draws this view straight onto the gauge's canvas, which runs onDraw with the position
        // just stored.
        draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
       if (mPositionOfValue != null) {
           drawArrow(canvas, mPositionOfValue);
       }

        super.onDraw(canvas);
    }

    /**
     * The triangle is 16 dp wide and 10 dp tall, with its tip 4 dp above the indicator top and
     * centred on the indicator's x.
     */
    private void drawArrow(Canvas canvas, RectF rect) {

        float width = DimenUtils.convertDpToPixel(8,getContext());
        float height = DimenUtils.convertDpToPixel(10,getContext());

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(ContextCompat.getColor(getContext(), mBackgroundColor));

        Path path = new Path();

        float bottomAxisY = rect.top-DimenUtils.convertDpToPixel(4,getContext());
        float topAxisY = bottomAxisY - height;

        path.moveTo(rect.centerX()-width, topAxisY); // top-left
        path.lineTo(rect.centerX(), bottomAxisY);  // bottom
        path.lineTo(rect.centerX()+width, topAxisY); // top-right
        path.close();

        canvas.drawPath(path, paint);

        // Uses the container's size from its latest layout; the container is centred on the
        // indicator and its bottom edge lands 4 dp above the arrow tip, over the triangle's upper
        // part.
        float containerViewWidth = containerView.getWidth();
        float containerViewHeight = containerView.getHeight();
        float centerAxis = rect.centerX();
        float bottomAxisContainer = bottomAxisY - width + DimenUtils.convertDpToPixel(4,getContext());
        int leftmargin = (int) (centerAxis -containerViewWidth/2);
        int topmargin = (int) (bottomAxisContainer - containerViewHeight);
        int rightmargin = (int) (centerAxis +containerViewWidth/2);
        int bottommargin = (int) (bottomAxisContainer);

        // keep the bubble inside the view bounds
        if (rightmargin >= getWidth()) {
            // Example: a 300 px wide view, a 100 px container and centre 280 give left 230 and
            // right 330; shifting both by 300 - 330 = -30 moves them to 200 and 300.
            float recalibrateLeftMargin = getWidth() - rightmargin;
            rightmargin = (int) (rightmargin + recalibrateLeftMargin);
            leftmargin = (int) (leftmargin + recalibrateLeftMargin);
        } else if (leftmargin <= 0) {
            // Shifts both edges right by the overflow, so the left edge lands at 0.
            float recalibrate = Math.abs(0 - leftmargin);
            rightmargin = (int) (rightmargin + recalibrate);
            leftmargin = (int) (leftmargin + recalibrate);
        }

        final int finalLeftMargin = leftmargin;
        final int finalTopMargin = topmargin;
        final int finalRightMargin = rightmargin;
        final int finalBottomMargin = bottommargin;

        // Margins are applied in a runnable posted to the main looper, so the layout change and
        // requestLayout happen after this draw returns; the final copies exist because the
        // anonymous class can only capture effectively final locals.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) containerView.getLayoutParams();
                layoutParams.setMargins(finalLeftMargin, finalTopMargin, finalRightMargin, finalBottomMargin);
                containerView.setLayoutParams(layoutParams);
                Drawable background = containerView.getBackground();
                // The background is tinted with the segment colour before the container is shown.
                DrawableCompat.setTint(background, ContextCompat.getColor(getContext(), mBackgroundColor));
                containerView.setBackground(background);
                containerView.setVisibility(VISIBLE);
                containerView.requestLayout();
            }
        }, 1);
    }

}
