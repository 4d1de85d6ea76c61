// Stand-in for badoualy's StepperIndicator (stepper-indicator is not served by any registry here):
// only the members this app calls, and the step count a layout may give (app:stpi_stepCount). It
// draws one circle per step joined by a line, on a light background: done steps filled dark blue,
// the current step a larger teal ring, coming steps grey outlines.
package com.badoualy.stepperindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the progress through a fixed number of steps.
 */
public class StepperIndicator extends View {

    private static final int COLOR_DONE = 0xFF1565C0;
    private static final int COLOR_CURRENT = 0xFF00ACC1;
    private static final int COLOR_COMING = 0xFF9E9E9E;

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
        readStepCount(context, attrs);
    }

    public StepperIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        readStepCount(context, attrs);
    }

    /**
     * A layout may give the number of steps with the app's attribute stpi_stepCount.
     */
    private void readStepCount(Context context, AttributeSet attrs) {
        int attr = getResources().getIdentifier("stpi_stepCount", "attr", context.getPackageName());
        if (attrs == null || attr == 0) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {attr});
        setStepCount(a.getInt(0, stepCount));
        a.recycle();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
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
                paint.setColor(i <= currentStep ? COLOR_DONE : COLOR_COMING);
                canvas.drawLine(cx - cellWidth + radius, cy, cx - radius, cy, paint);
            }
            if (i < currentStep) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(COLOR_DONE);
                canvas.drawCircle(cx, cy, radius * 0.7f, paint);
            } else if (i == currentStep) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(COLOR_CURRENT);
                paint.setStrokeWidth(strokeWidth * 2);
                canvas.drawCircle(cx, cy, radius - strokeWidth, paint);
                paint.setStrokeWidth(strokeWidth);
            } else {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(COLOR_COMING);
                canvas.drawCircle(cx, cy, radius * 0.7f, paint);
            }
        }
    }
}
