/*
 * Draws a horizontal bar along the bottom of the view, split into coloured segments, one per
 * ProgressItem, each as wide as its percent of the space between the side margins, with optional
 * value labels above segment boundaries. onDraw lays out the segments left to right. drawValueLine
 * then finds the selected value among the segment values, turns it into an x position and draws an
 * indicator there, passing the same rectangle and colour to the child MarkerView for its bubble.
 * Setters only store state that onDraw reads, and a null or empty item list replaces the gauge
 * with a centred no-data text.
 */
package com.cysavel.blue.views.HorizontaleGauge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cysavel.blue.R;
import com.cysavel.blue.aws.model.Trend;
import com.cysavel.blue.utils.DimenUtils;
import com.cysavel.blue.utils.FontManager;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class HorizontalGaugeView extends FrameLayout {

    /**
     * Side margins and bar thickness are converted from dp to pixels once, when the instance is
     * created; getContext() already works here because field initializers run after the
     * FrameLayout constructor.
     */
    private float leftMargin = DimenUtils.convertDpToPixel(16, getContext());
    private float rightMargin = DimenUtils.convertDpToPixel(16, getContext());
    private float mGaugeHeight = DimenUtils.convertDpToPixel(12, getContext());

    /**
     * Top y of the bar and its drawable width, recomputed at the start of every onDraw from the
     * current view size and read again by drawValueLine.
     */
    private float mGaugePosition;
    private float mGaugeWidth;
    /**
     * mValueMin labels the left end and is the lower bound of the first segment, mValueMax is only
     * the right-end label, and mValueSelected is the value the indicator points to.
     */
    private float mValueMin = 0;
    private float mValueMax = 0;
    private float mValueSelected = 0;

    /**
     * Value labels and the marker bubble use separate formatters; both default to one decimal
     * place, so 12.34 shows as 12.3.
     */
    private Trend mTrendSelected = Trend.UNDEFINED;
    private NumberFormat valueFormatter = new DecimalFormat("0.0");
    private NumberFormat labelFormatter = new DecimalFormat("0.0");

    /**
     * Segments in drawing order; the lookup in drawValueLine treats each item's value as the upper
     * bound of its segment, so items are expected in ascending value order.
     */
    private ArrayList<ProgressItem> progressItemArrayList = new ArrayList<>();
    private MarkerView mMarkerView;

    /**
     * markerViewVisible is also read in init, where it is still true, so the marker child is
     * created for every instance and the setter later only decides whether the bubble is drawn.
     */
    private boolean markerViewVisible = true;
    private boolean valuesOnLineVisible = true;
    private boolean gridVisible = false;
    private boolean valueMinVisible = false;
    private boolean valueMaxVisible = false;
    private HorizontalGaugeViewStyle style = HorizontalGaugeViewStyle.Default;

    public HorizontalGaugeView(Context context) {
        super(context);
        init();
    }

    public HorizontalGaugeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HorizontalGaugeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * setWillNotDraw(false) is needed because a ViewGroup skips its own onDraw by default, and
     * nothing would be painted without it.
     */
    private void init(){
        setWillNotDraw(false);

        if (markerViewVisible) {
            mMarkerView = new MarkerView(getContext());
            addView(mMarkerView);
        }
    }

    /**
     * Setters only store values, and each change shows up on the next onDraw.
     */
    public void setValueMin(float mValueMin) {
        this.mValueMin = mValueMin;
    }

    public void setValueMax(float mValueMax) {
        this.mValueMax = mValueMax;
    }

    public void setValueSelected(float mValueSelected) {
        this.mValueSelected = mValueSelected;
    }

    public void setValueFormatter(NumberFormat valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public void setLabelFormatter(NumberFormat labelFormatter) {
        this.labelFormatter = labelFormatter;
    }

    /**
     * The list is kept by reference; null or empty switches onDraw to the no-data text and hides
     * the marker.
     */
    public void setProgressItemArrayList(ArrayList<ProgressItem> progressItemArrayList) {
        this.progressItemArrayList = progressItemArrayList;
    }

    public void setTrendSelected(Trend mTrendSelected) {
        this.mTrendSelected = mTrendSelected;
    }

    public void setMarkerViewVisible(boolean markerViewVisible) {
        this.markerViewVisible = markerViewVisible;
    }

    public void setValuesOnLineVisible(boolean valuesOnLineVisible) {
        this.valuesOnLineVisible = valuesOnLineVisible;
    }

    public void setGridVisible(boolean gridVisible) {
        this.gridVisible = gridVisible;
    }

    public void setValueMinVisible(boolean valueMinVisible) {
        this.valueMinVisible = valueMinVisible;
    }

    public void setValueMaxVisible(boolean valueMaxVisible) {
        this.valueMaxVisible = valueMaxVisible;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (gridVisible) {
            drawGrid(canvas);
        }

        // The bar sits flush with the bottom edge: a 200 px tall view with a 24 px bar puts its
        // top at y = 176, leaving the space above for labels and the marker.
        mGaugePosition = getHeight() - mGaugeHeight;
        mGaugeWidth = getWidth() - leftMargin - rightMargin;

        // startPoint advances by each segment's width, so segments tile without gaps from the left
        // margin.
        float startPoint = leftMargin;
        float mRadius = 4f;

        // Default uses a 4 dp corner radius and Gray derives it from half the bar height; both are
        // passed through convertDpToPixel before drawing.
        if (style == HorizontalGaugeViewStyle.Gray) {
            mRadius = mGaugeHeight / 2;
        }

        if (progressItemArrayList != null && progressItemArrayList.size() > 0) {
            for (int i = 0; i < progressItemArrayList.size(); i++) {
                ProgressItem progressItem = progressItemArrayList.get(i);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                // Default paints each segment with its own colour resource; Gray paints every
                // segment list_background, leaving the indicator circle as the coloured element.
                if (style == HorizontalGaugeViewStyle.Default) {
                    paint.setColor(getResources().getColor(progressItem.getColor()));
                } else {
                    paint.setColor(getResources().getColor(R.color.list_background));
                }
                // Example: a 400 px view with 32 px margins gives mGaugeWidth 336, so a 25 percent
                // first segment spans 84 px, from x 32 to 116.
                float gaugeWidthItem = progressItem.getPurcent() * mGaugeWidth / 100;
                float endPoint = gaugeWidthItem + startPoint;
                // The last segment is forced to end at mGaugeWidth + rightMargin, which is the
                // view width minus leftMargin and so the bar's right edge while both margins are
                // equal, whatever the percents add up to.
                if (i == progressItemArrayList.size() - 1 && endPoint != mGaugeWidth){
                    endPoint = mGaugeWidth + rightMargin;
                }
                RectF rect = new RectF();
                rect.set(startPoint, mGaugePosition + 0, endPoint, mGaugePosition + mGaugeHeight - 0);
                // The first segment is rounded, then has its right half repainted square so it
                // meets the next segment flush; it labels its left edge with mValueMin and its
                // right edge with its own value. A single item takes only this branch, so it keeps
                // square right corners and gets no max label.
                if (i == 0) {
                    canvas.drawRoundRect(rect, DimenUtils.convertDpToPixel(mRadius, getContext()), DimenUtils.convertDpToPixel(mRadius, getContext()), paint);
                    hideRightRoundCorner(canvas, rect, paint);
                    if (valuesOnLineVisible) {
                        if (valueMinVisible) {
                            drawLabel(canvas, rect.left, rect.top, mValueMin);
                        }
                        drawLabel(canvas, rect.right, rect.top, progressItem.getValue());
                    }
                } else if (i == progressItemArrayList.size() - 1) {
                    // The last segment mirrors the first, with its left half repainted square and
                    // its right edge labelled with mValueMax rather than its own value.
                    canvas.drawRoundRect(rect, DimenUtils.convertDpToPixel(mRadius, getContext()), DimenUtils.convertDpToPixel(mRadius, getContext()), paint);
                    hideLeftRoundCorner(canvas, rect, paint);
                    if (valuesOnLineVisible) {
                        if (valueMaxVisible) {
                            drawLabel(canvas, rect.right, rect.top, mValueMax);
                        }
                    }
                } else {
                    // Middle segments are plain rectangles labelled at their right boundary with
                    // their own value.
                    canvas.drawRect(rect, paint);
                    if (valuesOnLineVisible) {
                        drawLabel(canvas, rect.right, rect.top, progressItem.getValue());
                    }
                }
                startPoint = endPoint;
            }
            // The indicator is drawn after every segment so it lies on top of them.
            drawValueLine(canvas);
        } else {
            // init always creates the marker, so it can be hidden here.
            mMarkerView.setVisibility(INVISIBLE);
            drawNoData(canvas);
        }
    }

    /**
     * Repaints the top-right and bottom-right quarters as square rectangles, covering the rounded
     * right corners.
     */
    private void hideRightRoundCorner(Canvas canvas, RectF rectF, Paint paint) {
        canvas.drawRect(rectF.left + rectF.width() / 2, rectF.top, rectF.left + rectF.width(), rectF.top + rectF.height() / 2, paint);
        canvas.drawRect(rectF.left + rectF.width() / 2, rectF.top + rectF.height() / 2, rectF.left + rectF.width(), rectF.top + rectF.height(), paint);
    }

    /**
     * Same as hideRightRoundCorner, for the left half.
     */
    private void hideLeftRoundCorner(Canvas canvas, RectF rectF, Paint paint) {
        canvas.drawRect(rectF.left, rectF.top, rectF.left + rectF.width() / 2, rectF.top + rectF.height() / 2, paint);
        canvas.drawRect(rectF.left, rectF.top + rectF.height() / 2, rectF.left + rectF.width() / 2, rectF.top + rectF.height(), paint);
    }

    /**
     * Maps mValueSelected to an x position piecewise: it finds the segment holding the value,
     * interpolates linearly inside it and adds the percents of every segment before it.
     */
    private void drawValueLine(Canvas canvas) {
        float valueMinCal = mValueMin;
        float valueMaxCal = mValueMax;
        float purcentStartProgress = 0;
        float purcentEndProgress= 0;
        int isFind = 0;
        // Colour resource id of the segment the value falls in, used for the Gray circle and the
        // marker bubble.
        int color = progressItemArrayList.get(0).getColor();
        // Walks every item but the last until one value is not below the selected value; each item
        // passed adds its percent to purcentStartProgress and sets the range from its value to the
        // next item's.
        for (int i = 0; i < progressItemArrayList.size() - 1 && isFind == 0; i++) {
            ProgressItem itemSelected = progressItemArrayList.get(i);
            purcentEndProgress = itemSelected.getPurcent();
            if (mValueSelected > itemSelected.getValue()) {
                valueMinCal = itemSelected.getValue();
                valueMaxCal = progressItemArrayList.get(i+1).getValue();
                purcentStartProgress += itemSelected.getPurcent();
            } else {
                // Found: the segment runs from the previous item's value, or from mValueMin for
                // the first item, up to this item's value.
                if (i == 0) {
                    valueMinCal = mValueMin;
                } else {
                    valueMinCal = progressItemArrayList.get(i - 1).getValue();
                }
                // A value exactly on a boundary takes the next segment's colour in the first half
                // of the list and this segment's colour otherwise; with three items, a value equal
                // to item 0's uses item 1's colour, and one equal to item 1's keeps item 1's own
                // (1 is not below 3 / 2).
                if (mValueSelected == itemSelected.getValue()) {
                    if (i < progressItemArrayList.size()/2) {
                        color = progressItemArrayList.get(i+1).getColor();
                    } else {
                        color = itemSelected.getColor();
                    }
                } else {
                    color = itemSelected.getColor();
                }
                valueMaxCal = itemSelected.getValue();
                isFind = 1;
            }
        }
        // Above every value but the last, the last segment is used, with the range left by the
        // loop's final pass (second-last to last value); with one item the loop never runs and the
        // range is mValueMin to mValueMax.
        if (isFind == 0) {
            ProgressItem lastItem = progressItemArrayList.get(progressItemArrayList.size() - 1);
            purcentEndProgress = lastItem.getPurcent();
            color = lastItem.getColor();
        }

        // Example: items (10, 25 %), (20, 50 %), (30, 25 %), mValueMin 0, selected 15. Item 0 is
        // passed (range 10..20, start 25), then item 1 matches with percent 50, so (15 - 10) *
        // (100 / 10) * 0.5 + 25 = 50, the middle of the bar.
        float purcent = ((mValueSelected - valueMinCal) * (100/(valueMaxCal - valueMinCal)) * (purcentEndProgress / 100)) + purcentStartProgress;
        // Values outside the scale are pinned to the bar's ends.
        if (purcent < 0) {
            purcent = 0;
        } else if (purcent > 100) {
            purcent = 100;
        }

        // The indicator rect is 1 dp wide and spans the bar height; the marker centres its arrow
        // on it.
        float xPosition = purcent * mGaugeWidth / 100 + leftMargin;
        float widthValue = DimenUtils.convertDpToPixel(0.5f, getContext());
        RectF rect = new RectF();
        rect.set(xPosition - widthValue, mGaugePosition, xPosition + widthValue, mGaugePosition + mGaugeHeight);

        // Default draws a thin white line; Gray draws a circle of 10 px radius in the segment
        // colour, centred on the bar.
        if (style == HorizontalGaugeViewStyle.Default) {
            Paint paint = new Paint();
            paint.setColor(getResources().getColor(R.color.white));
            canvas.drawRect(rect, paint);
        } else {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(getResources().getColor(color));
            canvas.drawCircle(xPosition, mGaugePosition + mGaugeHeight/2 , 10, paint);
        }
        // The bubble shows the selected value through valueFormatter plus a trend arrow, tinted
        // with the segment colour.
        if (mMarkerView != null && markerViewVisible) {
            mMarkerView.drawBubbleValue(canvas, rect, valueFormatter.format(mValueSelected), color, mTrendSelected);
        }

    }

    /**
     * Centres the text horizontally on xPosition and puts its baseline one text height above
     * yPosition, so labels placed on the bar top sit just above it; a 20 px wide label at x 116
     * starts at 106.
     */
    private void drawLabel(Canvas canvas, float xPosition, float yPosition, float value) {
        String label = labelFormatter.format(value);
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(FontManager.getTypefaceAvenirMedium(getContext()));
        textPaint.setColor(getResources().getColor(R.color.textColorSecondaryDark));
        textPaint.setTextSize(DimenUtils.convertSpToPixels(10, getContext()));

        Rect bounds = new Rect();
        textPaint.getTextBounds(label, 0, label.length(), bounds);
        float x = xPosition - bounds.width()/2;
        float y = yPosition - bounds.height();
        canvas.drawText(label, x, y, textPaint);
    }

    /**
     * Centres the text in the view: it starts half its measured width left of centre, with its
     * baseline half its height below centre.
     */
    private void drawNoData(Canvas canvas) {
        String label = getResources().getString(R.string.NO_DATA);
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(FontManager.getTypefaceAvenirMedium(getContext()));
        textPaint.setColor(getResources().getColor(R.color.textColorSecondaryDark));
        textPaint.setTextSize(DimenUtils.convertSpToPixels(20, getContext()));

        Rect bounds = new Rect();
        textPaint.getTextBounds(label, 0, label.length(), bounds);
        float x = bounds.width( )/ 2;
        float y = bounds.height() / 2;
        canvas.drawText(label, getWidth()/2 - x, getHeight()/2 + y, textPaint);
    }

    /**
     * Draws black lines every 8 dp across the whole view, using a line count derived from the
     * width for both directions.
     */
    private void drawGrid(Canvas canvas) {
        final Paint paint = new Paint();
        paint.setColor(Color.BLACK);

        final int height = getHeight();
        final int width = getWidth();
        float space = DimenUtils.convertDpToPixel(8, getContext());

        // Example: 400 px wide with 16 px spacing gives 26, so lines run at 16, 32, ... 400.
        float horizontalLine = width / space + 1;

        for (int i = 1; i < horizontalLine; i++) {
            float vLinePosition = i * space;
            canvas.drawLine(vLinePosition, 0, vLinePosition, height, paint);
        }

        // Horizontal lines reuse the width-based count, so with a short view some fall below its
        // height.
        float verticalLine = horizontalLine;
        for (int i = 1; i < verticalLine; i++) {
            float hLinePosition = i * space;
            canvas.drawLine(0, hLinePosition, width, hLinePosition, paint);
        }
    }

    public void setStyle(HorizontalGaugeViewStyle style) {
        this.style = style;
    }

    public HorizontalGaugeViewStyle getStyle() {
        return style;
    }
}
