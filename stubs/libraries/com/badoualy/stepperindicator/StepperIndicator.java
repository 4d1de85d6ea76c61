// Stand-in for badoualy's StepperIndicator (stepper-indicator is not served by any registry here):
// only the members this app calls. It draws one circle per step, filled up to the current step,
// joined by a line.
package com.badoualy.stepperindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the progress through a fixed number of steps.
 */
public class StepperIndicator extends View {

    private int stepCount = 2;
    private int currentStep;
    private Paint paint;

    public StepperIndicator(Context context) {
        super(context);
        init();
    }

    public StepperIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StepperIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public int getCurrentStep() {
        return currentStep;
    }

    /**
     * The step is stored as given; the caller keeps it within the pages it shows.
     */
    public void setCurrentStep(int currentStep) {
        this.currentStep = currentStep;
        invalidate();
    }

    public void setStepCount(int stepCount) {
        this.stepCount = Math.max(0, stepCount);
        invalidate();
    }

    /**
     * Under wrap_content the indicator is one row of circles high (24dp plus padding).
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredHeight = Math.round(24f * getResources().getDisplayMetrics().density)
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(
                getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.max(desiredHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (stepCount <= 0 || width <= 0 || height <= 0) {
            return;
        }
        float cellWidth = width / (float) stepCount;
        float radius = Math.min(cellWidth / 4f, height / 2f);
        float cy = getPaddingTop() + height / 2f;
        float strokeWidth = paint.getStrokeWidth();
        for (int i = 0; i < stepCount; i++) {
            float cx = getPaddingLeft() + cellWidth * (i + 0.5f);
            if (i > 0) {
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawLine(cx - cellWidth + radius, cy, cx - radius, cy, paint);
            }
            paint.setStyle(i <= currentStep ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(cx, cy, radius - strokeWidth / 2f, paint);
        }
    }
}
