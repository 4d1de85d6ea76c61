/*
 * Lets the user set the reference value for a temperature or salinity adjustment with a slider,
 * mirrored on a horizontal gauge. onCreate requests the pool's last measurements and, once they
 * arrive, moves the thumb to the latest value of the matching type. onCreateView builds the slider
 * range and the gauge for the measure type. The slider stores integers in tenths of the displayed
 * unit, while the gauge uses plain displayed units, and each thumb move updates the gauge and
 * mValueSelected. Other code reads the result through getValueSelected.
 */
package com.cysavel.blue.blue.calibration.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.cysavel.blue.APIUtil.BlueDeviceUtils;
import com.cysavel.blue.APIUtil.PreferencesUtils;
import com.cysavel.blue.APIUtil.SwimmingPoolUtils;
import com.cysavel.blue.APIUtil.SwpLastMeasurementUtils;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.ApiClientManager;
import com.cysavel.blue.aws.model.MeasureType;
import com.cysavel.blue.blue.change_sensor.fragment.StepPageBaseItemFragment;
import com.cysavel.blue.blue.change_sensor.model.StepPageItem;
import com.cysavel.blue.model.GetSwimmingPoolLastMeasurementsResult;
import com.cysavel.blue.model.SwpLastMeasurements;
import com.cysavel.blue.utils.FormatterUtils;
import com.cysavel.blue.utils.Utils;
import com.cysavel.blue.views.HorizontaleGauge.HorizontalGaugeView;
import com.cysavel.blue.views.HorizontaleGauge.HorizontalGaugeViewStyle;
import com.cysavel.blue.views.HorizontaleGauge.ProgressItem;

import io.apptik.widget.MultiSlider;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class CalibrationSliderFragment extends StepPageBaseItemFragment implements MultiSlider.OnThumbValueChangeListener {

    /**
     * Argument key under which newInstance stores the ordinal of the measure type.
     */
    private static final String ARG_MEASURE_TYPE = "MeasureType";

    private ProgressDialog mProgressBar;

    /**
     * Only TEMPERATURE and SALINITY get a range, formatters and a conversion; any other type falls
     * through every switch.
     */
    private MeasureType mMeasureType;

    private HorizontalGaugeView horizontalGaugeView;
    private MultiSlider mMultiSlider;
    /**
     * Either the unconverted measurement value or the thumb value passed back through the inverse
     * conversion. It stays null until one of those happens.
     */
    private BigDecimal mValueSelected;

    public static CalibrationSliderFragment newInstance(StepPageItem item, MeasureType measureType) {
        CalibrationSliderFragment fragment = new CalibrationSliderFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("stepPageItem", item);
        // The enum is passed as its ordinal, so it is read back correctly only while MeasureType
        // keeps the same constant order.
        bundle.putInt(ARG_MEASURE_TYPE, measureType.ordinal());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // A missing key falls back to ordinal 0.
            mMeasureType = MeasureType.values()[getArguments().getInt(ARG_MEASURE_TYPE, 0)];
        }

        // The dialog stays up until the measurement request succeeds or fails.
        showProgressBar();
        ApiClientManager.getInstance().getSwimmingPoolLastMeasure(SwimmingPoolUtils.getCurrentId(), BlueDeviceUtils.getCurrentSerial())
                .done(new DoneCallback<GetSwimmingPoolLastMeasurementsResult>() {
                    @Override
                    public void onDone(final GetSwimmingPoolLastMeasurementsResult result) {
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressBar();
                                // A null result or null data list leaves the thumb at the midpoint
                                // set in onCreateView.
                                if (result != null && result.getData() != null) {
                                    List<SwpLastMeasurements> listMeasurements = result.getData();
                                    // Stays NaN if no matching measurement is found, so the thumb
                                    // then keeps its current position.
                                    float value = Float.NaN;


                                    switch (mMeasureType) {
                                        case TEMPERATURE:
                                            SwpLastMeasurements lastTemperatureMeasure = SwpLastMeasurementUtils.getLastTemperatureMeasurement(listMeasurements);
                                            if (lastTemperatureMeasure != null) {
                                                // mValueSelected takes the raw measurement, while
                                                // the thumb gets the value converted for display.
                                                mValueSelected = lastTemperatureMeasure.getValue();
                                                value = Utils.convertDegreesCelsiusToFahrenheitIfNeeded(lastTemperatureMeasure.getValue()).floatValue();
                                            }
                                            break;
                                        case SALINITY:
                                            SwpLastMeasurements lastSalinityMeasure = SwpLastMeasurementUtils.getLastSalinityMeasurement(listMeasurements);
                                            if (lastSalinityMeasure != null) {
                                                mValueSelected = lastSalinityMeasure.getValue();
                                                value = Utils.convertGramsPerLiterToPpmIfNeeded(lastSalinityMeasure.getValue()).floatValue();
                                            }
                                            break;
                                    }

                                    // The slider works in tenths of the displayed unit
                                    if (!Float.isNaN(value)) {
                                        // The cast truncates: a displayed 26.47 becomes 264.7 and
                                        // then thumb value 264.
                                        mMultiSlider.getThumb(0).setValue((int) (value * 10));
                                    }

                                }
                            }
                        });

                    }
                }).fail(new FailCallback<ApiClientException>() {
            @Override
            public void onFail(ApiClientException result) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure only the dialog is hidden, so the thumb stays at the
                        // midpoint.
                        hideProgressBar();
                        //TODO : handle error and then, show default slider position
                    }
                });
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_calibration_step, container, false);

        // Without a step item, no views are bound, and the slider and gauge fields stay unset.
        if (mStepPageItem != null) {

            TextView tv = (TextView) rootView.findViewById(R.id.tv_adjust_instruction);
            tv.setText(mStepPageItem.getTitle());

            horizontalGaugeView = (HorizontalGaugeView) rootView.findViewById(R.id.calibration_horizontale_gauge);
            mMultiSlider = (MultiSlider) rootView.findViewById(R.id.calibration_slider);
            mMultiSlider.setOnThumbValueChangeListener(this);

            ArrayList<ProgressItem> progressItemList = new ArrayList<>();

            // These plain formatters remain only for a measure type with no case below.
            NumberFormat valueFormatter = new DecimalFormat();
            NumberFormat labelFormatter = new DecimalFormat();

            // Both stay 0 for any other measure type, which gives an empty range.
            float maxValue = 0;
            float minvalue = 0;

            switch (mMeasureType) {
                case TEMPERATURE:
                    // The range ends are converted to display units and then scaled by 10 into
                    // slider tenths; with no conversion, 10 to 50 becomes 100 to 500.
                    minvalue = Utils.convertDegreesCelsiusToFahrenheitIfNeeded(new BigDecimal(10)).floatValue() * 10;
                    maxValue = Utils.convertDegreesCelsiusToFahrenheitIfNeeded(new BigDecimal(50)).floatValue() * 10;

                    labelFormatter = FormatterUtils.getTemperatureFormatter(true, false, false);
                    valueFormatter = FormatterUtils.getTemperatureFormatter(true, false, true);

                    // Gauge marks are placed in display units, not in tenths.
                    progressItemList.add(new ProgressItem(25, R.color.colorPrimary, Utils.convertDegreesCelsiusToFahrenheitIfNeeded(new BigDecimal(20)).floatValue()));
                    progressItemList.add(new ProgressItem(25, R.color.colorPrimary, Utils.convertDegreesCelsiusToFahrenheitIfNeeded(new BigDecimal(30)).floatValue()));
                    progressItemList.add(new ProgressItem(25, R.color.colorPrimary, Utils.convertDegreesCelsiusToFahrenheitIfNeeded(new BigDecimal(40)).floatValue()));
                    progressItemList.add(new ProgressItem(25, R.color.colorPrimary, Utils.convertDegreesCelsiusToFahrenheitIfNeeded(new BigDecimal(50)).floatValue()));
                    break;
                case SALINITY:
                    // With metric units the thumb moves by one tenth per step; any other unit
                    // system moves it by 1000 tenths, which is 100 displayed units.
                    switch (PreferencesUtils.getCurrentDisplayUnitSystem()) {
                        case metric:
                            mMultiSlider.setStep(1);
                            break;
                        default:
                            mMultiSlider.setStep(1000);
                            break;
                    }

                    // With no conversion, 0 to 15 becomes 0 to 150 in slider tenths.
                    minvalue = Utils.convertGramsPerLiterToPpmIfNeeded(new BigDecimal(0)).floatValue() * 10;
                    maxValue = Utils.convertGramsPerLiterToPpmIfNeeded(new BigDecimal(15)).floatValue() * 10;

                    labelFormatter = FormatterUtils.getSalinityFormatter(true);
                    valueFormatter = FormatterUtils.getSalinityFormatter(true);

                    progressItemList.add(new ProgressItem(33, R.color.colorPrimary, Utils.convertGramsPerLiterToPpmIfNeeded(new BigDecimal(5)).floatValue()));
                    progressItemList.add(new ProgressItem(33, R.color.colorPrimary, Utils.convertGramsPerLiterToPpmIfNeeded(new BigDecimal(10)).floatValue()));
                    progressItemList.add(new ProgressItem(33, R.color.colorPrimary, Utils.convertGramsPerLiterToPpmIfNeeded(new BigDecimal(15)).floatValue()));
                    break;
            }

            // The thumb starts halfway; for 100 to 500 that is 300, shown on the gauge as 30.
            float startValue = (minvalue + maxValue) / 2;

            // The bounds are cast to int, which drops any fraction left after conversion and
            // scaling.
            mMultiSlider.setMax((int) maxValue);
            mMultiSlider.setMin((int) minvalue);
            mMultiSlider.getThumb(0).setValue((int) startValue);

            horizontalGaugeView.setProgressItemArrayList(progressItemList);
            // The gauge bounds go back to display units by dividing by 10.
            horizontalGaugeView.setValueMax(maxValue / 10);
            horizontalGaugeView.setValueMin(minvalue / 10);
            horizontalGaugeView.setValueSelected(startValue / 10);

            horizontalGaugeView.setStyle(HorizontalGaugeViewStyle.Gray);
            horizontalGaugeView.setValueMinVisible(true);
            horizontalGaugeView.setValueMaxVisible(true);
            horizontalGaugeView.setLabelFormatter(labelFormatter);
            horizontalGaugeView.setValueFormatter(valueFormatter);

            // Redraws the gauge with the new range, marks and selection.
            horizontalGaugeView.invalidate();

        }
        return rootView;
    }

    /**
     * Keeps the gauge and mValueSelected in step with the thumb. The tenths are divided by 10 for
     * the gauge, so 253 becomes 25.3, and that value is then converted out of the display unit for
     * mValueSelected. For a measure type with no case, only the gauge moves.
     */
    @Override
    public void onValueChanged(MultiSlider multiSlider, MultiSlider.Thumb thumb, int thumbIndex, int value) {
        int correctValue = value;
        float correctValueFloat = correctValue / 10f;
        horizontalGaugeView.setValueSelected(correctValueFloat);
        horizontalGaugeView.invalidate();

        switch (mMeasureType) {
            case TEMPERATURE:
                mValueSelected = Utils.convertFahrenheitToDegreesCelsiusIfNeeded(new BigDecimal(correctValueFloat));
                break;
            case SALINITY:
                mValueSelected = Utils.convertPpmToGramsPerLiterIfNeeded(new BigDecimal(correctValueFloat));
                break;
        }
    }

    public BigDecimal getValueSelected() {
        return mValueSelected;
    }

    private void showProgressBar() {
        // Each call creates a new dialog and overwrites the stored reference.
        mProgressBar = ProgressDialog.show(getActivity(), null, getString(R.string.loading), true);
    }

    private void hideProgressBar() {
        // Null-checked and cleared, so a second call does nothing.
        if (mProgressBar != null) {
            mProgressBar.dismiss();
            mProgressBar = null;
        }
    }
}
