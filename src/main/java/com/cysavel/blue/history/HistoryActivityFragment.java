/*
 * Shows a history chart of one pool measurement (temperature, pH, ORP, salinity or conductivity)
 * over the last day, week or month, and keeps a marker over the chosen point. The factory methods
 * store the device serial, pool id and measure type as arguments, which onCreate reads back.
 * onCreateView sets up the chart and calls reloadData, which clears the chart and requests the
 * measures for the chosen window; the callbacks store the list and ranges, and reloadChart hands
 * them to setData on the UI thread. Each chart entry's x index is also the position of its measure
 * in swpMeasures, and the axis formatter, marker and highlight handling all rely on that. The
 * selected entry is kept between gestures and re-highlighted on zoom and pan, and
 * onHighlightPositionChanged moves the marker, line and circle views over it.
 */
package com.cysavel.blue.history;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.ApiClientManager;
import com.cysavel.blue.aws.model.MeasureType;
import com.cysavel.blue.model.GetSwimmingPoolMeasuresResult;
import com.cysavel.blue.model.SwimmingPool;
import com.cysavel.blue.model.SwimmingPoolDevice;
import com.cysavel.blue.model.SwpMeasure;
import com.cysavel.blue.model.SwpMeasureRanges;
import com.cysavel.blue.utils.DateUtils;
import com.cysavel.blue.utils.DimenUtils;
import com.cysavel.blue.utils.Events.BlueFirebaseEvent;
import com.cysavel.blue.utils.Events.PeriodType;
import com.cysavel.blue.utils.StringUtils;
import com.cysavel.blue.utils.Utils;
import com.cysavel.blue.views.CheckableButton;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

/**
 * Acts as the chart's gesture, value-selection and highlight-position listener; onCreateView
 * registers it for all three.
 */
public class HistoryActivityFragment extends Fragment implements OnChartGestureListener, OnChartValueSelectedListener, OnHighlightListener {
    private static final String TAG = "HistoryActivityFragment";

    /**
     * Bundle keys for the factory arguments; the measure type is stored by its enum ordinal, so
     * changing the order of MeasureType constants changes what a saved argument means.
     */
    private static final String ARG_BLUE_DEVICE_SERIAL = "ARG_BLUE_DEVICE_SERIAL";
    private static final String ARG_SWIMMING_POOL_ID = "ARG_SWIMMING_POOL_ID";
    private static final String ARG_MEASURE_TYPE = "ARG_MEASURE_TYPE";

    // Default measure ranges
    private static final float PH_LIMIT_MIN = 7.2f;
    /**
     * This value and the minimum above are the pH limit lines drawn when the response's ranges
     * carry no pH entry.
     */
    private static final float PH_LIMIT_MAX = 7.6f;

    /**
     * Fallback ORP limit lines, used by setLimits for REDOX when the ranges carry no ORP entry.
     */
    private static final float ORP_LIMIT_MIN = 650f;
    private static final float ORP_LIMIT_MAX = 750f;

    private BlueLineChart mLineChartView;
    private HistoryMarkerView mHistoryMarkerView;
    /**
     * The highlight line and circle are overlay views. They are shown and hidden together with the
     * marker and placed in pixels by onHighlightPositionChanged.
     */
    private LinearLayout mHighlightValueLine;
    private LinearLayout mHighlightValueCircle;
    private TextView mTvNoData;
    private ProgressBar mProgressBar;
    private View containerView;
    private CheckableButton mBtnDay;
    private CheckableButton mBtnWeek;
    private CheckableButton mBtnMonth;

    /**
     * Sets the request window in reloadData, the x labels in getFormattedDate and the point
     * radius. In the shown code only the three button handlers change it.
     */
    private PeriodType periodType = PeriodType.Day;
    /**
     * Replaced in onCreate from the arguments, so this default only lasts until then.
     */
    private MeasureType measureType = MeasureType.TEMPERATURE;

    /**
     * Last entry picked on the chart. reloadData clears it, setData falls back to the newest
     * entry, and scale and translate gestures highlight it again.
     */
    private Entry highlightedEntry;
    /**
     * Taken from the last non-null response and may be null; only the pH and ORP ranges are read,
     * in setLimits.
     */
    private SwpMeasureRanges ranges;
    /**
     * Set to null when the request fails and to an empty list when the response has no data;
     * setData shows the no-data text in both cases.
     */
    private List<SwpMeasure> swpMeasures;
    private String blueDeviceSerial;
    private String swimmingPoolId;

    /**
     * Width of the graph container, read again on each highlight move and used as the right edge
     * for the marker.
     */
    private int screenWidth;

    /**
     * The framework recreates fragments through this constructor, so all state has to come in
     * through the arguments read in onCreate.
     */
    public HistoryActivityFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment HistoryActivityFragment.
     */
    public static HistoryActivityFragment newInstance(String blueDeviceSerial, String swimmingPoolId) {
        // No measure type is stored here, so onCreate falls back to ordinal 0 through the getInt
        // default.
        HistoryActivityFragment fragment = new HistoryActivityFragment();
        Bundle args = new Bundle();
        args.putString(ARG_BLUE_DEVICE_SERIAL, blueDeviceSerial);
        args.putString(ARG_SWIMMING_POOL_ID, swimmingPoolId);
        fragment.setArguments(args);
        return fragment;
    }

    public static HistoryActivityFragment newInstance(String blueDeviceSerial, String swimmingPoolId, MeasureType measureType) {
        HistoryActivityFragment fragment = new HistoryActivityFragment();
        Bundle args = new Bundle();
        // The fields are also set directly, so they hold values before onCreate runs; onCreate
        // then assigns the same values again from the arguments.
        fragment.blueDeviceSerial = blueDeviceSerial;
        fragment.swimmingPoolId = swimmingPoolId;
        fragment.measureType = measureType;
        args.putString(ARG_BLUE_DEVICE_SERIAL, blueDeviceSerial);
        args.putString(ARG_SWIMMING_POOL_ID, swimmingPoolId);
        args.putInt(ARG_MEASURE_TYPE, measureType.ordinal());
        fragment.setArguments(args);
        return fragment;
    }

    public static HistoryActivityFragment newInstance(SwimmingPoolDevice device, SwimmingPool swimmingPool) {
        // A null device or pool gives a null argument, which makes reloadData show the no-data
        // text without sending a request.
        return newInstance(device != null ? device.getBlueDeviceSerial() : null, swimmingPool != null ? swimmingPool.getSwimmingPoolId() : null);
    }

    public MeasureType getMeasureType() {
        return measureType;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            blueDeviceSerial = getArguments().getString(ARG_BLUE_DEVICE_SERIAL);
            swimmingPoolId = getArguments().getString(ARG_SWIMMING_POOL_ID);
            // Turns the ordinal written by newInstance back into the enum; when no type was
            // stored, the default 0 picks the first constant.
            measureType = MeasureType.values()[getArguments().getInt(ARG_MEASURE_TYPE, 0)];
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        mTvNoData = (TextView) view.findViewById(R.id.tv_no_data);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        mLineChartView = (BlueLineChart) view.findViewById(R.id.lineChart);
        mHistoryMarkerView = (HistoryMarkerView) view.findViewById(R.id.history_marker_view);
        mHighlightValueLine = (LinearLayout) view.findViewById(R.id.highligh_value_line);
        mHighlightValueCircle = (LinearLayout) view.findViewById(R.id.highligh_value_circle);

        mBtnDay = (CheckableButton) view.findViewById(R.id.btn_day);
        // Each period button sets the period, checks only itself and reloads the data; see
        // onDaySelected.
        mBtnDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDaySelected();
            }
        });
        mBtnWeek = (CheckableButton) view.findViewById(R.id.btn_week);
        mBtnWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onWeekSelected();
            }
        });
        mBtnMonth = (CheckableButton) view.findViewById(R.id.btn_month);
        mBtnMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMonthSelected();
            }
        });

        // This container's width serves as the screen width when the marker is kept inside the
        // visible area.
        containerView = view.findViewById(R.id.graph_fragment);

        // Configuring the line chart
        mLineChartView.setOnChartGestureListener(this);
        // The chart sends gestures, value selections and highlight pixel positions back to this
        // fragment; the last of these drives the marker overlay.
        mLineChartView.setOnChartValueSelectedListener(this);
        mLineChartView.setOnHighlightListener(this);

        // enable drag
        mLineChartView.setDragEnabled(true);

        // enable scaling and panning
        mLineChartView.setPinchZoom(true);
        mLineChartView.setScaleEnabled(true);

        // Double-tap zoom is off and both axes are limited to 20x zoom, which contains the 6.5x
        // threshold used in onChartScale to grow the points.
        mLineChartView.setDoubleTapToZoomEnabled(false);
        mLineChartView.getViewPortHandler().setMaximumScaleX(20);
        mLineChartView.getViewPortHandler().setMaximumScaleY(20);

        mLineChartView.getLegend().setEnabled(false);
        // The description and the chart's own empty message are blanked because mTvNoData shows
        // the empty state instead.
        mLineChartView.setDescription("");
        mLineChartView.setNoDataText("");

        mLineChartView.setDrawBorders(false);
        mLineChartView.setDrawGridBackground(true);

        mLineChartView.setBackgroundResource(android.R.color.transparent);
        mLineChartView.setGridBackgroundColor(android.R.color.transparent);


        YAxis leftAxis = mLineChartView.getAxisLeft();
        // Draws a label at the top of the left axis, so the padded maximum set in
        // setMaxAndMinAxisValue is labelled.
        leftAxis.setDrawTopYLabelEntry(true);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGridColor(Color.parseColor("#40ffffff"));
        leftAxis.setTextColor(Color.parseColor("#ffffff"));
        leftAxis.setAxisLineColor(Color.parseColor("#40ffffff"));

        YAxis rightAxis = mLineChartView.getAxisRight();
        // disable the right axis (only use LEFT axis)
        rightAxis.setEnabled(false);


        XAxis xAxis = mLineChartView.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisLineColor(Color.parseColor("#40ffffff"));
        xAxis.setTextColor(Color.parseColor("#ffffff"));

        // Animation durations of 1 and 2 ms, so the empty chart appears almost at once.
        mLineChartView.animateXY(1, 2);

        mLineChartView.invalidate();

        // Must come after all views above are assigned, because reloadData and the callbacks it
        // starts use the progress bar, the no-data text and the chart.
        reloadData();

        return view;
    }

    /**
     * Without both a pool id and a device serial there is nothing to request, so only the no-data
     * text is shown. Otherwise the old chart state is cleared, the spinner is shown, and the
     * measures from the period start until now are fetched asynchronously.
     */
    public void reloadData() {
        if (swimmingPoolId == null || blueDeviceSerial == null) {
            mProgressBar.setVisibility(View.GONE);
            mTvNoData.setVisibility(View.VISIBLE);
            return;
        }
        // Any exception from clearing the chart is swallowed, so the spinner and the request below
        // still run.
        try {
            mLineChartView.fitScreen();
            mLineChartView.highlightValue(null);
            // Cleared so that setData picks the newest entry of the new data instead of an index
            // from the old list.
            highlightedEntry = null;
            mLineChartView.clearValues();
            mLineChartView.notifyDataSetChanged();

            onNothingSelected();
        } catch (Exception e) {
            // ignored
        }
        mProgressBar.setVisibility(View.VISIBLE);
        mTvNoData.setVisibility(View.GONE);

        // Both start as the current time and only the start moves back; a week at noon, for
        // example, gives a window from noon seven days ago until now.
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();

        switch (periodType) {
            case Day:
                startDate.add(Calendar.DAY_OF_MONTH, -1);
                break;
            case Week:
                startDate.add(Calendar.DAY_OF_MONTH, -7);
                break;
            case Month:
                startDate.add(Calendar.MONTH, -1);
                break;
            case Year:
                startDate.add(Calendar.YEAR, -1);
                break;
        }

        // Both bounds go to the API as strings produced by DateUtils' UTC formatter.
        String startDateString = DateUtils.formatDateToUTCFormat(startDate.getTime());
        String endDateString = DateUtils.formatDateToUTCFormat(endDate.getTime());

        ApiClientManager.getInstance().getMeasures(swimmingPoolId, blueDeviceSerial, startDateString, endDateString)
                .then(new DoneCallback<GetSwimmingPoolMeasuresResult>() {
                    @Override
                    public void onDone(GetSwimmingPoolMeasuresResult result) {

                        // A null result leaves the previous measures and ranges in place, and the
                        // chart is redrawn from them.
                        if (result != null) {
                            if (result.getData() != null) {
                                swpMeasures = result.getData();
                            } else {
                                swpMeasures = new ArrayList<>();
                            }

                            ranges = result.getRanges();
                        }

                        // Checked because reloadChart calls getActivity, which returns null once
                        // the fragment is detached.
                        if (isAdded()) {
                            reloadChart();
                        }
                    }
                }).fail(new FailCallback<ApiClientException>() {
            @Override
            public void onFail(ApiClientException result) {
                Log.d(TAG, result.toString());
                // Null makes setData hide the chart and show the no-data text.
                swpMeasures = null;
                if (isAdded()) {
                    reloadChart();
                }
            }
        });
    }

    /**
     * Posts to the UI thread because the chart views can only be touched there. The marker is
     * hidden before setData rebuilds the data, and exceptions are swallowed so a failed redraw
     * does not crash the activity.
     */
    public void reloadChart() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mLineChartView.fitScreen();
                    mLineChartView.highlightValue(null);
                    onNothingSelected();
                    setData();
                } catch (Exception e) {
                    // ignored
                }
            }
        });

    }

    /**
     * Each period handler sets the period, checks only its own button, logs the change as an
     * analytics event and reloads. Reloading nulls highlightedEntry, so the newest point gets the
     * highlight again.
     */
    private void onDaySelected() {
        periodType = PeriodType.Day;
        mBtnDay.setChecked(true);
        mBtnWeek.setChecked(false);
        mBtnMonth.setChecked(false);
        BlueFirebaseEvent.eventHistoryChangePeriodType(getContext(), periodType);
        reloadData();
    }

    private void onWeekSelected() {
        periodType = PeriodType.Week;
        mBtnDay.setChecked(false);
        mBtnWeek.setChecked(true);
        mBtnMonth.setChecked(false);
        BlueFirebaseEvent.eventHistoryChangePeriodType(getContext(), periodType);
        reloadData();
    }

    private void onMonthSelected() {
        periodType = PeriodType.Month;
        mBtnDay.setChecked(false);
        mBtnWeek.setChecked(false);
        mBtnMonth.setChecked(true);
        BlueFirebaseEvent.eventHistoryChangePeriodType(getContext(), periodType);
        reloadData();
    }

    /**
     * Builds one entry per measure, with the measure's index as x, then sets the axis bounds,
     * limit lines, formatters and styling before drawing. Afterwards the stored or newest entry is
     * highlighted.
     */
    private void setData() {
        mProgressBar.setVisibility(View.INVISIBLE);

        // The spinner has already been hidden above, so an empty or failed load leaves only the
        // no-data text showing.
        if (swpMeasures == null || swpMeasures.size() <= 0) {
            mLineChartView.setVisibility(View.INVISIBLE);
            mTvNoData.setVisibility(View.VISIBLE);
            return;
        }

        mLineChartView.setVisibility(View.VISIBLE);
        mTvNoData.setVisibility(View.GONE);

        ArrayList<String> xVals = new ArrayList<String>();

        ArrayList<Entry> yVals = new ArrayList<>();

        new ArrayList<Date>();

        // Bounds and limit lines are reset because each load adds new ones; without the removal,
        // limit lines from earlier loads or other ranges would pile up.
        mLineChartView.getAxisLeft().resetAxisMaxValue();
        mLineChartView.getAxisLeft().resetAxisMinValue();
        mLineChartView.getAxisLeft().removeAllLimitLines();
        mLineChartView.getAxisLeft().setAxisMinValue(0);
        mLineChartView.getAxisLeft().removeAllLimitLines();

        // Index i ties together entry i, xVals at i and swpMeasures at i; the axis formatter and
        // the marker look measures up by this index.
        int i = 0;
        for (SwpMeasure swpMeasure : swpMeasures) {

            xVals.add(getFormattedDate(swpMeasure.getCreated()));

            switch (measureType) {
                case TEMPERATURE:
                    // Entries hold the temperature in the display unit, and getFormattedMeasure
                    // converts it back before formatting the axis labels.
                    BigDecimal temp = Utils.convertDegreesCelsiusToFahrenheitIfNeeded(swpMeasure.getData().getTemperature());
                    yVals.add(new Entry(temp.floatValue(), i));
                    break;
                case PH:
                    yVals.add(new Entry(swpMeasure.getData().getPh().floatValue(), i));
                    break;
                case REDOX:
                    yVals.add(new Entry(swpMeasure.getData().getOrp().floatValue(), i));
                    break;
                case SALINITY:
                    yVals.add(new Entry(swpMeasure.getData().getSalinity().floatValue(), i));
                    break;
                case CONDUCTIVITY:
                    yVals.add(new Entry(swpMeasure.getData().getConductivity().floatValue(), i));
                    break;
            }

            i++;
        }

        // Called after the loop because the padding needs the minimum and maximum of every entry,
        // and the list is not empty here because of the check above.
        setMaxAndMinAxisValue(yVals);

        setLimits();

        int circleColor = getResources().getColor(R.color.textColorPrimary);

        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(yVals, measureType.toString());

        set1.setColor(circleColor);
        set1.setCircleColor(circleColor);
        set1.setDrawCircles(true);
        set1.setDrawValues(false);
        set1.setDrawFilled(false);
        set1.setLineWidth(3);
        // Points are drawn small for week and month, which have many points, and larger for a day;
        // onChartScale enlarges them when zoomed far in.
        set1.setCircleRadius(1f);
        if (periodType == PeriodType.Day) {
            set1.setCircleRadius(3f);
        }

        set1.setHighLightColor(circleColor);
        set1.setHighlightLineWidth(2);
        // Only the vertical highlight line is drawn; the horizontal one is turned off.
        set1.setDrawHorizontalHighlightIndicator(false);

        // Labels are rebuilt from swpMeasures by index instead of using the passed string, and
        // indexes past the list get an empty label. The field is read at draw time, so it follows
        // the list of the latest load.
        XAxisValueFormatter xAxisValueFormatter = new XAxisValueFormatter() {
            @Override
            public String getXValue(String s, int i, ViewPortHandler viewPortHandler) {
                if (i < swpMeasures.size()) {
                    SwpMeasure m = swpMeasures.get(i);
                    String tag = getFormattedDate(m.getCreated());
                    return tag;
                }
                return "";
            }
        };
        mLineChartView.getXAxis().setValueFormatter(xAxisValueFormatter);

        // Left-axis labels use the same unit-aware formatting as the limit-line labels.
        YAxisValueFormatter yAxisValueFormatter = new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, YAxis yAxis) {
                return getFormattedMeasure(v);
            }
        };
        mLineChartView.getAxisLeft().setValueFormatter(yAxisValueFormatter);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1); // add the datasets

        // create a data object with the datasets
        LineData data = new LineData(xVals, dataSets);

        // set data
        mLineChartView.setData(data);

        // dont forget to refresh the drawing
        mLineChartView.animateXY(300, 400);
        mLineChartView.invalidate();

        // default to the last entry
        if (highlightedEntry == null) {
            // After a reload this is the last item, the newest measure when the list is in time
            // order.
            highlightedEntry = set1.getEntryForIndex(set1.getEntryCount() - 1);
        }

        // highlight the entry after a short delay
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (highlightedEntry != null) {
                    mLineChartView.highlightValue(new Highlight(highlightedEntry.getXIndex(), 0), true);
                }
            }
        }, 400);
    }

    /**
     * Adds dashed lower and upper limit lines for pH and REDOX only, preferring the response's
     * ranges over the constants. For example, pH without ranges gives lines at 7.2 and 7.6,
     * labelled through formatPh, with the minimum's label below its line and the maximum's above.
     */
    private void setLimits() {
        float limitMin, limitMax;

        switch (measureType) {
            case PH:
                // default limits when no ranges are available
                limitMin = PH_LIMIT_MIN;
                limitMax = PH_LIMIT_MAX;
                // Once the pH range object is present, both its min and max are used and neither
                // constant applies.
                if (ranges != null && ranges.getPh() != null) {
                    limitMin = ranges.getPh().getMin().floatValue();
                    limitMax = ranges.getPh().getMax().floatValue();
                }
                mLineChartView.getAxisLeft().addLimitLine(
                        stylingLimit(new LimitLine(limitMin, getFormattedMeasure(limitMin)), LimitLine.LimitLabelPosition.RIGHT_BOTTOM));
                mLineChartView.getAxisLeft().addLimitLine(
                        stylingLimit(new LimitLine(limitMax, getFormattedMeasure(limitMax)), LimitLine.LimitLabelPosition.RIGHT_TOP));
                break;
            case REDOX:
                // default limits when no ranges are available
                limitMin = ORP_LIMIT_MIN;
                limitMax = ORP_LIMIT_MAX;
                if (ranges != null && ranges.getOrp() != null) {
                    limitMin = ranges.getOrp().getMin().floatValue();
                    limitMax = ranges.getOrp().getMax().floatValue();
                }
                mLineChartView.getAxisLeft().addLimitLine(
                        stylingLimit(new LimitLine(limitMin, getFormattedMeasure(limitMin)), LimitLine.LimitLabelPosition.RIGHT_BOTTOM));
                mLineChartView.getAxisLeft().addLimitLine(
                        stylingLimit(new LimitLine(limitMax, getFormattedMeasure(limitMax)), LimitLine.LimitLabelPosition.RIGHT_TOP));
                break;
        }
    }

    /**
     * When the fragment is detached the line is returned without styling, because getResources
     * needs an attached fragment. Otherwise it is drawn in the primary text colour with size-12
     * text and dashes of length 20 with gaps of 10.
     */
    private LimitLine stylingLimit(LimitLine limitLine, LimitLine.LimitLabelPosition position) {
        if (!isAdded())
            return limitLine;
        int textColorPrimary = getResources().getColor(R.color.textColorPrimary);
        limitLine.setLineColor(textColorPrimary);
        limitLine.setTextColor(textColorPrimary);
        limitLine.setTextSize(12f);
        limitLine.enableDashedLine(20f, 10f, 0);
        limitLine.setLabelPosition(position);
        return limitLine;
    }

    /**
     * Pads the y axis around the data by a fixed amount per measure type and clamps the lower
     * bound at zero for all types except temperature. pH is also capped at 14: values 7.0 to 7.8
     * give 5.0 to 9.8, and 12.5 to 13.0 give 10.5 to 14. REDOX 620 to 700 gives 420 to 900.
     */
    private void setMaxAndMinAxisValue(ArrayList<Entry> yVals) {
        float min = 0, max = 0;

        switch (measureType) {
            case TEMPERATURE:
                min = minValue(yVals) - 5;
                max = maxValue(yVals) + 5;
                break;
            case PH:
                min = Math.max(0f, minValue(yVals) - 2f);
                max = Math.min(14f, maxValue(yVals) + 2f);
                break;
            case REDOX:
                min = Math.max(0f, minValue(yVals) - 200f);
                max = maxValue(yVals) + 200f;
                break;
            case SALINITY:
                min = Math.max(0f, minValue(yVals) - 3f);
                max = maxValue(yVals) + 3f;
                break;
            case CONDUCTIVITY:
                min = Math.max(0f, minValue(yVals) - 2000f);
                max = maxValue(yVals) + 2000f;
                break;
        }

        mLineChartView.getAxisLeft().setAxisMinValue(min);
        mLineChartView.getAxisLeft().setAxisMaxValue(max);
    }

    /**
     * Seeds with the first value, so the list must not be empty; setData only calls this after
     * checking for measures.
     */
    private float maxValue(ArrayList<Entry> entries) {
        float max = entries.get(0).getVal();

        for (Entry entry : entries) {
            if (max < entry.getVal()) {
                max = entry.getVal();
            }
        }

        return max;
    }

    /**
     * Mirrors maxValue and has the same non-empty precondition.
     */
    private float minValue(ArrayList<Entry> entries) {
        float min = entries.get(0).getVal();

        for (Entry entry : entries) {
            if (min > entry.getVal()) {
                min = entry.getVal();
            }
        }

        return min;
    }

    /**
     * Label format follows the period, in the device locale and time zone: Day gives the hour 0 to
     * 23 plus " h" (for example "14 h"), Week gives the short weekday name, and Month and Year
     * give day/month such as "5/3". If getResources fails because the fragment is detached,
     * Date.toString is returned instead.
     */
    private String getFormattedDate(Date date) {
        switch (periodType) {
            case Day:
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("H", getResources().getConfiguration().locale);
                    return dateFormat.format(date) + " h";
                } catch (Exception e) {
                    return date.toString();
                }
            case Week:
                try {
                    return new SimpleDateFormat("E", getResources().getConfiguration().locale).format(date);
                } catch (Exception e) {
                    return date.toString();
                }
            case Month:
            case Year:
                try {
                    return new SimpleDateFormat("d/M", getResources().getConfiguration().locale).format(date);
                } catch (Exception e) {
                    return date.toString();
                }
        }
        return date.toString();
    }

    /**
     * Formats a chart value with the unit formatter for the current measure; a type outside these
     * cases falls back to the plain float text.
     */
    private String getFormattedMeasure(float measure) {
        switch (measureType) {
            case TEMPERATURE:
                // The chart values are already in the display unit, and formatTemperature converts.
                return StringUtils.formatTemperature(Utils.convertFahrenheitToDegreesCelsiusIfNeeded(new BigDecimal(measure)), true, false, true);
            case PH:
                return StringUtils.formatPh(new BigDecimal(measure));
            case REDOX:
                return StringUtils.formatRedox(new BigDecimal(measure), true);
            case SALINITY:
                return StringUtils.formatSalinity(new BigDecimal(measure), true);
            case CONDUCTIVITY:
                return StringUtils.formatConductivity(new BigDecimal(measure), true);
        }

        return measure + "";
    }

    /**
     * The remaining gesture callbacks have no work to do and are empty only to satisfy
     * OnChartGestureListener.
     */
    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

    }

    @Override
    public void onChartLongPressed(MotionEvent me) {

    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {

    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {

    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

    }

    /**
     * Highlights the stored entry again so its marker follows the point while zooming. For week
     * and month, points grow to radius 3 once the horizontal zoom passes 6.5: at 7x the radius is
     * 3 and at 6x it is 1. Day keeps radius 3.
     */
    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
        if (highlightedEntry != null) {
            mLineChartView.highlightValue(new Highlight(highlightedEntry.getXIndex(), 0), true);
        }

        if (periodType != PeriodType.Day) {

            LineDataSet dataSet = (LineDataSet) mLineChartView.getLineData().getDataSetByIndex(0);
            if (dataSet != null) {
                if (mLineChartView.getViewPortHandler().getScaleX() > 6.5f) {
                    dataSet.setCircleRadius(3f);
                } else {
                    dataSet.setCircleRadius(1f);
                }
            }
        }
    }

    /**
     * Highlights the stored entry again during panning so the overlay stays on the point.
     */
    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {
        if (highlightedEntry != null) {
            mLineChartView.highlightValue(new Highlight(highlightedEntry.getXIndex(), 0), true);
        }
    }

    /**
     * Kept so that gestures and the next setData can highlight the same point again.
     */
    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        this.highlightedEntry = e;
    }

    /**
     * Also called directly by reloadData and reloadChart to hide the overlay before the data
     * changes.
     */
    @Override
    public void onNothingSelected() {
        mHistoryMarkerView.setVisibility(View.INVISIBLE);
        mHighlightValueLine.setVisibility(View.INVISIBLE);
        mHighlightValueCircle.setVisibility(View.INVISIBLE);
    }

    /**
     * Moves the overlay to the highlighted point at pixel (x, y). The guard drops calls whose
     * stored index is past the current list, which can happen after a reload with fewer measures.
     */
    @Override
    public void onHighlightPositionChanged(float x, float y) {
        if (highlightedEntry.getXIndex() >= swpMeasures.size())
            return;

        float contentLeft = mLineChartView.getViewPortHandler().getContentRect().left;
        float contentTop = mLineChartView.getViewPortHandler().getContentRect().top;
        float contentWidth = mLineChartView.getViewPortHandler().getContentRect().width();
        float contentHeight = mLineChartView.getViewPortHandler().getContentRect().height();
        screenWidth = containerView.getWidth();
        // Half of the width difference between container and chart, so with a 1080 container and a
        // 1000 chart the offset is 40.
        float offsetLeft = (screenWidth - mLineChartView.getWidth()) / 2;

        mHistoryMarkerView.setVisibility(View.VISIBLE);
        mHighlightValueLine.setVisibility(View.VISIBLE);
        mHighlightValueCircle.setVisibility(View.VISIBLE);

        // Fills the marker from the measure with the same index as the highlighted entry.
        mHistoryMarkerView.updateValue(measureType, swpMeasures.get(highlightedEntry.getXIndex()));
        // Measured with its new texts: its laid-out width is still that of the previous value.
        mHistoryMarkerView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        // The circle is 12 dp across and centred on the point; at density 2 that is 24 px, so a
        // point at (300, 150) gives margins of 288 and 138.
        int highlightCircleSize = (int) DimenUtils.convertDpToPixel(12f, getContext());
        RelativeLayout.LayoutParams layoutParamsCicle = new RelativeLayout.LayoutParams(highlightCircleSize, highlightCircleSize);
        layoutParamsCicle.leftMargin = (int) (x - highlightCircleSize / 2);
        layoutParamsCicle.topMargin = (int) (y - highlightCircleSize / 2);
        mHighlightValueCircle.setLayoutParams(layoutParamsCicle);

        // With a marker 300 wide, screen width 1080 and offset 40: x=100 overflows on the left, so
        // the marker is pinned 16 dp from the left edge; x=950 gives 950+150+40=1140, which passes
        // 1080, so it is pinned 16 dp from the right edge; x=500 centres it at 500-(150-40)=390.
        float paddingLeft;
        if ((x - mHistoryMarkerView.getMeasuredWidth() / 2) < 0) {
            paddingLeft = DimenUtils.convertDpToPixel(16f, getContext());
            mHistoryMarkerView.changeGravity(Gravity.LEFT);
        } else if ((x + mHistoryMarkerView.getMeasuredWidth() / 2 + offsetLeft) > screenWidth) {
            paddingLeft = screenWidth - mHistoryMarkerView.getMeasuredWidth() - DimenUtils.convertDpToPixel(16f, getContext());
            mHistoryMarkerView.changeGravity(Gravity.RIGHT);
        } else {
            paddingLeft = x - (mHistoryMarkerView.getMeasuredWidth() / 2 - offsetLeft);
            mHistoryMarkerView.changeGravity(Gravity.CENTER);
        }
        // The marker gets LinearLayout parameters and the circle RelativeLayout ones; each type
        // has to match that view's parent in the layout.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = (int) paddingLeft;
        mHistoryMarkerView.setLayoutParams(layoutParams);
    }
}
