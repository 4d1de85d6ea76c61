// Stand-in for MPAndroidChart 2.2.x's LineChart (MPAndroidChart is not served by any registry
// here): the constructors, methods and protected fields this app (BlueLineChart,
// HistoryActivityFragment) uses, plus getXChartMax()/getTransformer() for its renderer. It is a
// plain View that draws the grid background, axes with labels, limit lines, the data (through
// mRenderer) and the highlight; it handles tap and drag highlighting, panning, pinch and
// double-tap zoom, and reports them to the listeners. It does not animate (animateXY draws at
// once) and never draws a legend.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * A line chart: values at x indexes, one line per data set.
 */
public class LineChart extends View implements LineDataProvider {

    private static final int Y_LABEL_COUNT = 6;
    private static final float DOUBLE_TAP_ZOOM = 1.4f;

    protected LineData mData;
    protected DataRenderer mRenderer;
    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;
    protected XAxis mXAxis;
    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    protected Transformer mLeftAxisTransformer;
    protected Transformer mRightAxisTransformer;

    private Legend mLegend;
    private float mXChartMin;
    private float mXChartMax;
    private Highlight[] mIndicesToHighlight;
    private OnChartValueSelectedListener mSelectionListener;
    private OnChartGestureListener mGestureListener;
    /**
     * The description starts empty here, so nothing is drawn until setDescription gives text;
     * MPAndroidChart 2.x starts it as "Description" and draws that word at the bottom right by
     * default.
     */
    private String mDescription = "";
    private String mNoDataText = "No chart data available.";
    private boolean mDragEnabled = true;
    private boolean mScaleXEnabled = true;
    private boolean mScaleYEnabled = true;
    private boolean mPinchZoom = false;
    private boolean mDoubleTapToZoomEnabled = true;
    private boolean mDrawBorders = false;
    private boolean mDrawGridBackground = true;

    private float mDensity;
    private Paint mGridBackgroundPaint;
    private Paint mBorderPaint;
    private Paint mAxisLinePaint;
    private Paint mGridPaint;
    private Paint mLabelPaint;
    private Paint mLimitLinePaint;
    private Paint mInfoPaint;
    private Path mLimitLinePath;

    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;
    private ChartGesture mLastGesture = ChartGesture.NONE;
    private MotionEvent mCurrentEvent;

    public LineChart(Context context) {
        super(context);
        init();
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Creates the animator, view port, axes, transformers, default renderer and paints. Runs
     * from the constructors.
     */
    protected void init() {
        setWillNotDraw(false);
        mDensity = getResources().getDisplayMetrics().density;
        mAnimator = new ChartAnimator();
        mViewPortHandler = new ViewPortHandler();
        mXAxis = new XAxis();
        mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
        mLegend = new Legend();
        mLeftAxisTransformer = new Transformer(mViewPortHandler);
        mRightAxisTransformer = new Transformer(mViewPortHandler);
        mRenderer = new LineChartRenderer(this, mAnimator, mViewPortHandler);

        mGridBackgroundPaint = new Paint();
        mGridBackgroundPaint.setStyle(Paint.Style.FILL);
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
        mBorderPaint = new Paint();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.BLACK);
        mBorderPaint.setStrokeWidth(mDensity);
        mAxisLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAxisLinePaint.setStyle(Paint.Style.STROKE);
        mAxisLinePaint.setStrokeWidth(mDensity);
        mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGridPaint.setStyle(Paint.Style.STROKE);
        mGridPaint.setStrokeWidth(mDensity);
        mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLimitLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLimitLinePaint.setStyle(Paint.Style.STROKE);
        mLimitLinePath = new Path();
        mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mInfoPaint.setColor(Color.rgb(247, 189, 51));
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(12f * mDensity);
    }

    /* ---------------------------------------------------------------------------------------
     * Data
     * ------------------------------------------------------------------------------------- */

    /**
     * Sets the data, clears the highlight and recomputes ranges and layout.
     */
    public void setData(LineData data) {
        mData = data;
        mIndicesToHighlight = null;
        notifyDataSetChanged();
        invalidate();
    }

    @Override
    public LineData getLineData() {
        return mData;
    }

    /**
     * Removes all data sets and labels from the current data and clears the highlight.
     */
    public void clearValues() {
        if (mData != null) {
            mData.clearValues();
        }
        mIndicesToHighlight = null;
        invalidate();
    }

    /**
     * Recomputes ranges, offsets and the value-to-pixel mapping after the data changed.
     */
    public void notifyDataSetChanged() {
        if (mData == null) {
            return;
        }
        calcMinMax();
        calculateOffsets();
        prepareTransformers();
        invalidate();
    }

    /**
     * Computes the x range (x indexes 0 to the last label or entry, stored in mXAxis) and the
     * ranges of both y axes.
     */
    protected void calcMinMax() {
        if (mData == null) {
            return;
        }
        float xMax = mData.getXValCount() - 1;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            ILineDataSet set = mData.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                xMax = Math.max(xMax, set.getEntryForIndex(j).getXIndex());
            }
        }
        mXChartMin = 0f;
        mXChartMax = Math.max(0f, xMax);
        mXAxis.mAxisMinimum = mXChartMin;
        mXAxis.mAxisMaximum = mXChartMax;
        mXAxis.mAxisRange = Math.abs(mXChartMax - mXChartMin);
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());
    }

    @Override
    public float getXChartMax() {
        return mXChartMax;
    }

    @Override
    public Transformer getTransformer(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.RIGHT ? mRightAxisTransformer : mLeftAxisTransformer;
    }

    /* ---------------------------------------------------------------------------------------
     * Components and settings
     * ------------------------------------------------------------------------------------- */

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    /** Text drawn at the bottom right; empty for none. */
    public void setDescription(String description) {
        mDescription = description == null ? "" : description;
        invalidate();
    }

    /** Text drawn in the middle while there is no data; empty for none. */
    public void setNoDataText(String text) {
        mNoDataText = text == null ? "" : text;
        invalidate();
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    /** Turns zooming on both axes on or off. */
    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    /** With pinch zoom both axes zoom together; without, the wider finger spread decides. */
    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
        invalidate();
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
        invalidate();
    }

    public void setGridBackgroundColor(int color) {
        mGridBackgroundPaint.setColor(color);
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        mGestureListener = listener;
    }

    /**
     * The stand-in does not animate: the animator's phases stay at 1, so this only redraws.
     */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    /** Resets zoom and pan. */
    public void fitScreen() {
        mViewPortHandler.fitScreen();
        invalidate();
    }

    /* ---------------------------------------------------------------------------------------
     * Highlight
     * ------------------------------------------------------------------------------------- */

    /** Same as highlightValue(high, false). */
    public void highlightValue(Highlight high) {
        highlightValue(high, false);
    }

    /**
     * Highlights the value named by high, or clears the highlight when high is null or names no
     * entry. With callListener, the value-selected listener is told.
     */
    public void highlightValue(Highlight high, boolean callListener) {
        Entry entry = high == null ? null : entryFor(high);
        mIndicesToHighlight = entry == null ? null : new Highlight[]{high};
        if (callListener && mSelectionListener != null) {
            if (entry == null) {
                mSelectionListener.onNothingSelected();
            } else {
                mSelectionListener.onValueSelected(entry, high.getDataSetIndex(), high);
            }
        }
        invalidate();
    }

    private Entry entryFor(Highlight high) {
        if (mData == null) {
            return null;
        }
        int first = high.getDataSetIndex() < 0 ? 0 : high.getDataSetIndex();
        int end = high.getDataSetIndex() < 0 ? mData.getDataSetCount() : first + 1;
        for (int i = first; i < end; i++) {
            ILineDataSet set = mData.getDataSetByIndex(i);
            if (set == null) {
                continue;
            }
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                if (e.getXIndex() == high.getXIndex()) {
                    return e;
                }
            }
        }
        return null;
    }

    /** The highlight for the value nearest to a touch point, or null. */
    private Highlight highlightAt(float x, float y) {
        if (mData == null || mData.getYValCount() == 0) {
            return null;
        }
        float[] values = {x, y};
        mLeftAxisTransformer.pixelsToValue(values);
        int xIndex = Math.round(Math.max(mXChartMin, Math.min(mXChartMax, values[0])));
        int best = -1;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            ILineDataSet set = mData.getDataSetByIndex(i);
            if (set == null || !set.isHighlightEnabled()) {
                continue;
            }
            float value = set.getYValForXIndex(xIndex);
            if (Float.isNaN(value)) {
                continue;
            }
            float[] pt = {xIndex, value};
            getTransformer(set.getAxisDependency()).pointValuesToPixel(pt);
            float distance = Math.abs(pt[1] - y);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        return best < 0 ? null : new Highlight(xIndex, best);
    }

    /* ---------------------------------------------------------------------------------------
     * Layout and drawing
     * ------------------------------------------------------------------------------------- */

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewPortHandler.setChartDimens(w, h);
        calculateOffsets();
        prepareTransformers();
    }

    /**
     * Offsets are a 15dp margin, widened for the widest y label plus 10dp and lowered for the x
     * label height; unlike MPAndroidChart, no room is reserved for a legend, which the library
     * draws below the chart by default.
     */
    private void calculateOffsets() {
        float base = 15f * mDensity;
        float left = base;
        float right = base;
        float bottom = base;
        if (mAxisLeft.isEnabled()) {
            left = Math.max(left, widestLabel(mAxisLeft) + 10f * mDensity);
        }
        if (mAxisRight.isEnabled()) {
            right = Math.max(right, widestLabel(mAxisRight) + 10f * mDensity);
        }
        if (mXAxis.isEnabled()) {
            bottom += mXAxis.getTextSize() + 4f * mDensity;
        }
        mViewPortHandler.setContentOffsets(left, base, right, bottom);
    }

    private float widestLabel(YAxis axis) {
        mLabelPaint.setTextSize(axis.getTextSize());
        float widest = 0f;
        for (int i = 0; i < Y_LABEL_COUNT; i++) {
            float value = axis.mAxisMinimum + axis.mAxisRange * i / (Y_LABEL_COUNT - 1);
            widest = Math.max(widest, mLabelPaint.measureText(axis.getFormattedLabel(value)));
        }
        return widest;
    }

    private void prepareTransformers() {
        mLeftAxisTransformer.setValueRange(mXChartMin, mXAxis.mAxisRange,
                mAxisLeft.mAxisMinimum, mAxisLeft.mAxisRange);
        mRightAxisTransformer.setValueRange(mXChartMin, mXAxis.mAxisRange,
                mAxisRight.mAxisMinimum, mAxisRight.mAxisRange);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getYValCount() == 0) {
            if (mNoDataText.length() > 0) {
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mInfoPaint);
            }
            return;
        }
        RectF content = mViewPortHandler.getContentRect();
        if (content.width() <= 0f || content.height() <= 0f) {
            return;
        }
        if (mDrawGridBackground) {
            canvas.drawRect(content, mGridBackgroundPaint);
        }
        drawXAxis(canvas, content);
        drawYAxis(canvas, content, mAxisLeft, mLeftAxisTransformer, true);
        drawYAxis(canvas, content, mAxisRight, mRightAxisTransformer, false);
        drawLimitLines(canvas, content, mAxisLeft, mLeftAxisTransformer);
        drawLimitLines(canvas, content, mAxisRight, mRightAxisTransformer);
        if (mDrawBorders) {
            canvas.drawRect(content, mBorderPaint);
        }
        mRenderer.drawData(canvas);
        if (mIndicesToHighlight != null) {
            mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
        }
        if (mDescription.length() > 0) {
            mLabelPaint.setColor(Color.BLACK);
            mLabelPaint.setTextSize(9f * mDensity);
            mLabelPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription, getWidth() - 10f * mDensity,
                    getHeight() - 10f * mDensity, mLabelPaint);
        }
    }

    private void drawXAxis(Canvas canvas, RectF content) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        mAxisLinePaint.setColor(mXAxis.getAxisLineColor());
        canvas.drawLine(content.left, content.bottom, content.right, content.bottom, mAxisLinePaint);

        List<String> xVals = mData.getXVals();
        if (xVals.isEmpty()) {
            return;
        }
        mLabelPaint.setTextSize(mXAxis.getTextSize());
        mLabelPaint.setColor(mXAxis.getTextColor());
        mLabelPaint.setTextAlign(Paint.Align.CENTER);
        mGridPaint.setColor(mXAxis.getGridColor());

        float widest = 0f;
        for (int i = 0; i < xVals.size(); i++) {
            widest = Math.max(widest, mLabelPaint.measureText(
                    mXAxis.getFormattedLabel(xVals.get(i), i, mViewPortHandler)));
        }
        float[] unit = {0f, 0f, 1f, 0f};
        mLeftAxisTransformer.pointValuesToPixel(unit);
        float pixelsPerIndex = Math.abs(unit[2] - unit[0]);
        int step = pixelsPerIndex <= 0f ? xVals.size()
                : Math.max(1, (int) Math.ceil((widest + 4f * mDensity) / pixelsPerIndex));

        float baseline = content.bottom + 2f * mDensity + mXAxis.getTextSize();
        float[] pt = new float[2];
        for (int i = 0; i < xVals.size(); i += step) {
            pt[0] = i;
            pt[1] = 0f;
            mLeftAxisTransformer.pointValuesToPixel(pt);
            if (pt[0] < content.left - 1f || pt[0] > content.right + 1f) {
                continue;
            }
            if (mXAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(pt[0], content.top, pt[0], content.bottom, mGridPaint);
            }
            canvas.drawText(mXAxis.getFormattedLabel(xVals.get(i), i, mViewPortHandler),
                    pt[0], baseline, mLabelPaint);
        }
    }

    private void drawYAxis(Canvas canvas, RectF content, YAxis axis, Transformer transformer,
                           boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        float axisX = left ? content.left : content.right;
        mAxisLinePaint.setColor(axis.getAxisLineColor());
        canvas.drawLine(axisX, content.top, axisX, content.bottom, mAxisLinePaint);

        mLabelPaint.setTextSize(axis.getTextSize());
        mLabelPaint.setColor(axis.getTextColor());
        mLabelPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        mGridPaint.setColor(axis.getGridColor());
        float textX = left ? content.left - 5f * mDensity : content.right + 5f * mDensity;
        float textOffset = axis.getTextSize() / 3f;

        // Labels spread evenly over the values visible in the content rectangle.
        float[] visible = {0f, content.bottom, 0f, content.top};
        transformer.pixelsToValue(visible);
        float bottomValue = visible[1];
        float topValue = visible[3];
        float[] pt = new float[2];
        for (int i = 0; i < Y_LABEL_COUNT; i++) {
            if (i == Y_LABEL_COUNT - 1 && !axis.isDrawTopYLabelEntryEnabled()) {
                continue;
            }
            // Each label value is an equal fraction of the visible range, e.g. a visible range
            // from 0 to 50 gives 0, 10, 20, 30, 40, 50, and the labels move as the range pans or
            // zooms; MPAndroidChart instead rounds the label interval to a round number.
            float value = bottomValue + (topValue - bottomValue) * i / (Y_LABEL_COUNT - 1);
            pt[0] = 0f;
            pt[1] = value;
            transformer.pointValuesToPixel(pt);
            if (axis.isDrawGridLinesEnabled()) {
                canvas.drawLine(content.left, pt[1], content.right, pt[1], mGridPaint);
            }
            canvas.drawText(axis.getFormattedLabel(value), textX, pt[1] + textOffset, mLabelPaint);
        }
        if (axis.isDrawZeroLineEnabled()) {
            pt[0] = 0f;
            pt[1] = 0f;
            transformer.pointValuesToPixel(pt);
            if (pt[1] >= content.top && pt[1] <= content.bottom) {
                mGridPaint.setColor(Color.GRAY);
                canvas.drawLine(content.left, pt[1], content.right, pt[1], mGridPaint);
            }
        }
    }

    private void drawLimitLines(Canvas canvas, RectF content, YAxis axis, Transformer transformer) {
        List<LimitLine> limitLines = axis.getLimitLines();
        float[] pt = new float[2];
        for (LimitLine line : limitLines) {
            pt[0] = 0f;
            pt[1] = line.getLimit();
            transformer.pointValuesToPixel(pt);
            if (pt[1] < content.top || pt[1] > content.bottom) {
                continue;
            }
            mLimitLinePaint.setColor(line.getLineColor());
            mLimitLinePaint.setStrokeWidth(line.getLineWidth());
            mLimitLinePaint.setPathEffect(line.getDashPathEffect());
            mLimitLinePath.reset();
            mLimitLinePath.moveTo(content.left, pt[1]);
            mLimitLinePath.lineTo(content.right, pt[1]);
            canvas.drawPath(mLimitLinePath, mLimitLinePaint);

            String label = line.getLabel();
            if (label != null && label.length() > 0) {
                mLabelPaint.setTextSize(line.getTextSize());
                mLabelPaint.setColor(line.getTextColor());
                mLabelPaint.setTextAlign(Paint.Align.RIGHT);
                float gap = 4f * mDensity;
                float baseline = line.getLabelPosition() == LimitLine.LimitLabelPosition.RIGHT_TOP
                        ? pt[1] - gap : pt[1] + gap + line.getTextSize();
                canvas.drawText(label, content.right - gap, baseline, mLabelPaint);
            }
        }
    }

    /* ---------------------------------------------------------------------------------------
     * Touch
     * ------------------------------------------------------------------------------------- */

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null || mData.getYValCount() == 0) {
            return super.onTouchEvent(event);
        }
        if (mGestureDetector == null) {
            mGestureDetector = new GestureDetector(getContext(), new GestureHandler());
            mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleHandler());
        }
        mCurrentEvent = event;
        int action = event.getActionMasked();
        ViewParent parent = getParent();
        if (action == MotionEvent.ACTION_DOWN) {
            mLastGesture = ChartGesture.NONE;
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            if (mGestureListener != null) {
                mGestureListener.onChartGestureStart(event, mLastGesture);
            }
        }
        if (mScaleXEnabled || mScaleYEnabled) {
            mScaleDetector.onTouchEvent(event);
        }
        mGestureDetector.onTouchEvent(event);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
            if (mGestureListener != null) {
                mGestureListener.onChartGestureEnd(event, mLastGesture);
            }
        }
        return true;
    }

    private boolean isZoomed() {
        return mViewPortHandler.getScaleX() > 1f || mViewPortHandler.getScaleY() > 1f;
    }

    private class GestureHandler extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            mLastGesture = ChartGesture.SINGLE_TAP;
            highlightValue(highlightAt(e.getX(), e.getY()), true);
            if (mGestureListener != null) {
                mGestureListener.onChartSingleTapped(e);
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            mLastGesture = ChartGesture.DOUBLE_TAP;
            if (mDoubleTapToZoomEnabled) {
                float scaleX = mScaleXEnabled ? DOUBLE_TAP_ZOOM : 1f;
                float scaleY = mScaleYEnabled ? DOUBLE_TAP_ZOOM : 1f;
                mViewPortHandler.zoom(scaleX, scaleY, e.getX(), e.getY());
                if (mGestureListener != null) {
                    mGestureListener.onChartScale(e, scaleX, scaleY);
                }
                invalidate();
            }
            if (mGestureListener != null) {
                mGestureListener.onChartDoubleTapped(e);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            mLastGesture = ChartGesture.LONG_PRESS;
            if (mGestureListener != null) {
                mGestureListener.onChartLongPressed(e);
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!mDragEnabled || mScaleDetector.isInProgress() || e2.getPointerCount() > 1) {
                return false;
            }
            if (isZoomed()) {
                mLastGesture = ChartGesture.DRAG;
                mViewPortHandler.translate(-distanceX, -distanceY);
                if (mGestureListener != null) {
                    mGestureListener.onChartTranslate(e2, -distanceX, -distanceY);
                }
                invalidate();
            } else {
                highlightValue(highlightAt(e2.getX(), e2.getY()), true);
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            mLastGesture = ChartGesture.FLING;
            if (mGestureListener != null) {
                mGestureListener.onChartFling(e1, e2, velocityX, velocityY);
            }
            return true;
        }
    }

    private class ScaleHandler extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleX;
            float scaleY;
            if (mPinchZoom) {
                scaleX = detector.getScaleFactor();
                scaleY = scaleX;
                mLastGesture = ChartGesture.PINCH_ZOOM;
            } else {
                scaleX = ratio(detector.getCurrentSpanX(), detector.getPreviousSpanX());
                scaleY = ratio(detector.getCurrentSpanY(), detector.getPreviousSpanY());
                if (Math.abs(scaleX - 1f) >= Math.abs(scaleY - 1f)) {
                    scaleY = 1f;
                    mLastGesture = ChartGesture.X_ZOOM;
                } else {
                    scaleX = 1f;
                    mLastGesture = ChartGesture.Y_ZOOM;
                }
            }
            if (!mScaleXEnabled) {
                scaleX = 1f;
            }
            if (!mScaleYEnabled) {
                scaleY = 1f;
            }
            mViewPortHandler.zoom(scaleX, scaleY, detector.getFocusX(), detector.getFocusY());
            if (mGestureListener != null) {
                mGestureListener.onChartScale(mCurrentEvent, scaleX, scaleY);
            }
            invalidate();
            return true;
        }

        private float ratio(float current, float previous) {
            return previous > 0f ? current / previous : 1f;
        }
    }
}
