/*
 * Line chart renderer that replaces highlight drawing and reports where each highlight lands. For
 * each highlight it resolves the data sets involved and reads the y value at the highlighted x
 * index. It converts that point to pixels with the transformer of the set's axis, then draws a
 * vertical line from the top of the content area down to the point and/or a horizontal line across
 * the full content width. After each set is drawn, the pixel position goes to the
 * OnHighlightListener passed in through setOnHighlightListener.
 */
package com.cysavel.blue.history;

import android.graphics.Canvas;
import android.graphics.Path;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineScatterCandleRadarDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * {@link LineChartRenderer} that draws highlight lines from the marker and reports their position
 */
class BlueLineChartRenderer extends LineChartRenderer {

    // Listener onhighlightChanged

    private OnHighlightListener onHighlightListener;

    /**
     * Reused for each line to avoid allocating during draw; it is reset before every use.
     */
    private Path mHighlightLinePath = new Path();

    /***********************************************************************************************
     * Constructor
     **********************************************************************************************/

    public BlueLineChartRenderer(final LineDataProvider chart, final ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    /***********************************************************************************************
     * Overrides
     **********************************************************************************************/

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {

        LineData lineData = mChart.getLineData();

        for (Highlight high : indices) {

            // A data set index of -1 means all sets, giving the range [0, count); otherwise the
            // range is the single set [i, i+1).
            int minDataSetIndex = high.getDataSetIndex() == -1 ? 0 : high.getDataSetIndex();
            int maxDataSetIndex = high.getDataSetIndex() == -1 ? lineData.getDataSetCount() : high.getDataSetIndex() + 1;

            // Skips empty ranges, e.g. -1 with zero data sets gives 0 - 0 = 0.
            if (maxDataSetIndex - minDataSetIndex < 1)
                continue;

            for (int dataSetIndex = minDataSetIndex; dataSetIndex < maxDataSetIndex; dataSetIndex++) {

                ILineDataSet set = lineData.getDataSetByIndex(dataSetIndex);

                if (set == null || !set.isHighlightEnabled())
                    continue;

                // get the entry
                int xIndex = high.getXIndex();
                // Skips points not yet revealed by the x animation: with XChartMax 10 and phaseX
                // 0.5, indices above 5 are skipped.
                if (xIndex > mChart.getXChartMax() * mAnimator.getPhaseX())
                    continue;

                // NaN when the set has no value at that x index, so nothing is drawn or reported
                // for it.
                float y = set.getYValForXIndex(xIndex);
                if (Float.isNaN(y))
                    continue;

                // Only y is scaled by phaseY, so the highlight follows the line's animated height
                // while x stays on the index.
                float[] pts = new float[]{xIndex, y * mAnimator.getPhaseY()};

                // Converts the array in place from chart values to pixel coordinates.
                mChart.getTransformer(set.getAxisDependency()).pointValuesToPixel(pts);

                // draw the lines
                drawHighlightLines(c, pts, set);
            }
        }
    }

    /**
     * Draws vertical & horizontal highlight lines if enabled.
     *
     * @param c    canvas where draws
     * @param pts  point to pixel calculated position
     * @param set  line data set circle set
     */
    @Override
    protected void drawHighlightLines(final Canvas c, final float[] pts, final ILineScatterCandleRadarDataSet set) {
        // Set paint
        mHighlightPaint.setColor(set.getHighLightColor());
        // Paint is set per call, since data sets can differ in color, width and dash effect.
        mHighlightPaint.setStrokeWidth(set.getHighlightLineWidth());
        mHighlightPaint.setPathEffect(set.getDashPathEffectHighlight());
        // Vertical highlight line
        if (set.isVerticalHighlightIndicatorEnabled()) {
            mHighlightLinePath.reset();
            mHighlightLinePath.moveTo(pts[0], mViewPortHandler.contentTop());
            // The vertical line stops at the point instead of reaching the bottom.
            mHighlightLinePath.lineTo(pts[0], pts[1]);
            c.drawPath(mHighlightLinePath, mHighlightPaint);
        }
        // Horizontal highlight line
        if (set.isHorizontalHighlightIndicatorEnabled()) {
            mHighlightLinePath.reset();
            mHighlightLinePath.moveTo(mViewPortHandler.contentLeft(), pts[1]);
            mHighlightLinePath.lineTo(mViewPortHandler.contentRight(), pts[1]);
            c.drawPath(mHighlightLinePath, mHighlightPaint);
        }
        // Runs inside the draw pass, once per drawn set and highlight, even when both indicators
        // are disabled; it receives pixel coordinates (x, y).
        if (onHighlightListener != null) {
            onHighlightListener.onHighlightPositionChanged(pts[0], pts[1]);
        }
    }

    /***********************************************************************************************
     * Getter / Setter
     **********************************************************************************************/

    /**
     * Set listener for highlight change
     *
     * @param onHighlightListener listener
     */
    public void setOnHighlightListener(final OnHighlightListener onHighlightListener) {
        // Only stored; it takes effect on the next drawHighlighted pass.
        this.onHighlightListener = onHighlightListener;
    }
}
