// Stand-in for MPAndroidChart 2.2.x's LineChartRenderer (MPAndroidChart is not served by any
// registry here): the constructor, methods and protected fields this app's BlueLineChartRenderer
// uses, plus drawData, which the stand-in's LineChart calls. Lines and circles are drawn into an
// off-screen bitmap that releaseBitmap() frees.
package com.github.mikephil.charting.renderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineScatterCandleRadarDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws the lines of a line chart and their highlight lines.
 */
public class LineChartRenderer extends DataRenderer {

    protected LineDataProvider mChart;

    private final Paint mCirclePaint;
    private final Path mLinePath = new Path();
    private final Path mHighlightPath = new Path();
    private Bitmap mDrawBitmap;
    private Canvas mBitmapCanvas;

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator,
                             ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        this.mChart = chart;
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Draws every data set, clipped to the content rectangle.
     */
    @Override
    public void drawData(Canvas c) {
        int width = (int) mViewPortHandler.getChartWidth();
        int height = (int) mViewPortHandler.getChartHeight();
        LineData data = mChart.getLineData();
        if (width <= 0 || height <= 0 || data == null) {
            return;
        }
        if (mDrawBitmap == null || mDrawBitmap.getWidth() != width
                || mDrawBitmap.getHeight() != height) {
            releaseBitmap();
            mDrawBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mBitmapCanvas = new Canvas(mDrawBitmap);
        }
        mDrawBitmap.eraseColor(Color.TRANSPARENT);
        mBitmapCanvas.save();
        mBitmapCanvas.clipRect(mViewPortHandler.getContentRect());
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            if (set != null && set.getEntryCount() > 0) {
                drawDataSet(mBitmapCanvas, set);
            }
        }
        mBitmapCanvas.restore();
        c.drawBitmap(mDrawBitmap, 0f, 0f, null);
    }

    /**
     * Each set is drawn here as straight segments plus filled circles only; unlike the library's
     * renderer, this stub never fills below the line, draws value labels, cubic or stepped curves,
     * or circle holes, whatever the set asks for.
     */
    private void drawDataSet(Canvas c, ILineDataSet set) {
        float maxX = mChart.getXChartMax() * mAnimator.getPhaseX();
        float phaseY = mAnimator.getPhaseY();
        float[] pts = new float[set.getEntryCount() * 2];
        int n = 0;
        for (int j = 0; j < set.getEntryCount(); j++) {
            Entry e = set.getEntryForIndex(j);
            if (e.getXIndex() > maxX) {
                continue;
            }
            pts[n++] = e.getXIndex();
            pts[n++] = e.getVal() * phaseY;
        }
        if (n == 0) {
            return;
        }
        mChart.getTransformer(set.getAxisDependency()).pointValuesToPixel(pts);

        mRenderPaint.setColor(set.getColor());
        mRenderPaint.setStrokeWidth(set.getLineWidth());
        mRenderPaint.setPathEffect(null);
        mLinePath.reset();
        mLinePath.moveTo(pts[0], pts[1]);
        for (int i = 2; i < n; i += 2) {
            mLinePath.lineTo(pts[i], pts[i + 1]);
        }
        if (n > 2) {
            c.drawPath(mLinePath, mRenderPaint);
        }

        if (set.isDrawCirclesEnabled()) {
            mCirclePaint.setColor(set.getCircleColor());
            for (int i = 0; i < n; i += 2) {
                c.drawCircle(pts[i], pts[i + 1], set.getCircleRadius(), mCirclePaint);
            }
        }
    }

    /**
     * Draws the highlight lines through each highlighted value.
     */
    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        LineData data = mChart.getLineData();
        if (data == null || indices == null) {
            return;
        }
        for (Highlight high : indices) {
            if (high == null) {
                continue;
            }
            int first = high.getDataSetIndex() < 0 ? 0 : high.getDataSetIndex();
            int end = high.getDataSetIndex() < 0 ? data.getDataSetCount() : first + 1;
            for (int i = first; i < end; i++) {
                ILineDataSet set = data.getDataSetByIndex(i);
                if (set == null || !set.isHighlightEnabled()) {
                    continue;
                }
                int xIndex = high.getXIndex();
                if (xIndex > mChart.getXChartMax() * mAnimator.getPhaseX()) {
                    continue;
                }
                float value = set.getYValForXIndex(xIndex);
                if (Float.isNaN(value)) {
                    continue;
                }
                float[] pts = {xIndex, value * mAnimator.getPhaseY()};
                Transformer transformer = mChart.getTransformer(set.getAxisDependency());
                transformer.pointValuesToPixel(pts);
                drawHighlightLines(c, pts, set);
            }
        }
    }

    /**
     * Draws a vertical line across the content height and a horizontal line across the content
     * width through the pixel point pts, each if the set enables it.
     */
    protected void drawHighlightLines(Canvas c, float[] pts, ILineScatterCandleRadarDataSet set) {
        mHighlightPaint.setColor(set.getHighLightColor());
        mHighlightPaint.setStrokeWidth(set.getHighlightLineWidth());
        mHighlightPaint.setPathEffect(set.getDashPathEffectHighlight());
        if (set.isVerticalHighlightIndicatorEnabled()) {
            mHighlightPath.reset();
            mHighlightPath.moveTo(pts[0], mViewPortHandler.contentTop());
            mHighlightPath.lineTo(pts[0], mViewPortHandler.contentBottom());
            c.drawPath(mHighlightPath, mHighlightPaint);
        }
        if (set.isHorizontalHighlightIndicatorEnabled()) {
            mHighlightPath.reset();
            mHighlightPath.moveTo(mViewPortHandler.contentLeft(), pts[1]);
            mHighlightPath.lineTo(mViewPortHandler.contentRight(), pts[1]);
            c.drawPath(mHighlightPath, mHighlightPaint);
        }
    }

    /**
     * Frees the off-screen bitmap; the next drawData() makes a new one.
     */
    public void releaseBitmap() {
        mBitmapCanvas = null;
        if (mDrawBitmap != null) {
            mDrawBitmap.recycle();
            mDrawBitmap = null;
        }
    }
}
