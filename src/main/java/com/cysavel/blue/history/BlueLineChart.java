package com.cysavel.blue.history;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.renderer.LineChartRenderer;

import java.util.List;

/**
 * Custom version of a line chart
 */
public class BlueLineChart extends LineChart {

    // Paints

    private Paint mYAxisSafeZonePaint;

    // Listener onHighlight

    private OnHighlightListener onHighlightListener;

    /***********************************************************************************************
     * Constructors
     **********************************************************************************************/

    public BlueLineChart(final Context context) {
        super(context);
    }

    public BlueLineChart(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public BlueLineChart(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /***********************************************************************************************
     * Life Cycle chart
     **********************************************************************************************/

    @Override
    protected void init() {
        // super.init() must run first: it creates mAnimator and mViewPortHandler and installs the
        // default renderer that is replaced below. This runs from the chart constructor, so fields
        // of this class must not get initializers, or they would overwrite what is set here.
        super.init();
        // Modified renderer
        mRenderer = new BlueLineChartRenderer(this, mAnimator, mViewPortHandler);
        // Safe zone paint
        mYAxisSafeZonePaint = new Paint();
        mYAxisSafeZonePaint.setStyle(Paint.Style.FILL);
        // Alpha 80 of 255 gives a white overlay of about 31% opacity.
        mYAxisSafeZonePaint.setColor(Color.argb(80, 255, 255, 255));
    }

    /**
     * Calculates the minimum and maximum values.
     * If the x axis range is empty while there are values, sets it to 1
     */
    @Override
    protected void calcMinMax() {
        super.calcMinMax();
        // When all values share one x index, the range is 0 and there is no width to scale the x
        // axis by. A range of 1 gives that single index a unit width.
        if (mXAxis.mAxisRange == 0 && mData.getYValCount() > 0) {
            mXAxis.mAxisRange = 1;
        }
    }

    /**
     * @return The {@link LineData} object that represents all data for the chart.
     */
    @Override
    public LineData getLineData() {
        return mData;
    }

    /**
     * Releases the renderer bitmap when the chart is detached
     */
    @Override
    protected void onDetachedFromWindow() {
        if (mRenderer != null && mRenderer instanceof LineChartRenderer) {
            ((LineChartRenderer) mRenderer).releaseBitmap();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Set a listener for onHighlight change
     *
     * @param onHighlightListener listener
     */
    public void setOnHighlightListener(final OnHighlightListener onHighlightListener) {
        // The cast relies on init() having installed a BlueLineChartRenderer. Any other renderer
        // assigned to mRenderer would make this throw ClassCastException.
        this.onHighlightListener = onHighlightListener;
        ((BlueLineChartRenderer) mRenderer).setOnHighlightListener(onHighlightListener);
    }

    /***********************************************************************************************
     * Draw elements
     **********************************************************************************************/

    @Override
    protected void onDraw(final Canvas canvas) {
        // The zone is drawn before the chart so the lines and values are painted on top of it.
        drawLimitLinesArea(canvas);
        super.onDraw(canvas);
    }

    /**
     * Paints the area between the two left axis limit lines
     *
     * @param canvas canvas
     */
    private void drawLimitLinesArea(final Canvas canvas) {
        // Get limit lines
        List<LimitLine> limitLines = mAxisLeft.getLimitLines();
        // Index 0 is taken as the lower limit and index 1 as the upper, so the lines must be added
        // in that order.
        if (limitLines == null || limitLines.size() != 2) { // We allow only 2 limit lines
            return;
        }
        // Point values of the limit lines
        float[] limitLinePoints = new float[4];
        // Set y values
        LimitLine limitLineMin = limitLines.get(0);
        LimitLine limitLineMax = limitLines.get(1);
        // Only the y slots are filled. The x values stay 0 because the rectangle always spans the
        // full content width.
        limitLinePoints[1] = limitLineMin.getLimit();
        limitLinePoints[3] = limitLineMax.getLimit();

        // Get pixel position from values
        mLeftAxisTransformer.pointValuesToPixel(limitLinePoints);

        // Paint safe zone
        canvas.drawRect(mViewPortHandler.contentLeft(), limitLinePoints[1], mViewPortHandler.contentRight(), limitLinePoints[3], mYAxisSafeZonePaint);
    }
}
