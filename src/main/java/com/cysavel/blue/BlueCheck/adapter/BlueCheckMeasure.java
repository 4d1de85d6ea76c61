/*
 * Holds one strip-test measure: its type, the ordered scale of values the strip offers, the value
 * selected on that scale, and whether the user switched it on. Static factories build each measure
 * type with its scale and a default that is one of the scale entries. The adapter relies on that
 * to place the slider thumb. The activation flag starts from the value that CheckMeasureUtils
 * stored at the last save.
 */
package com.cysavel.blue.BlueCheck.adapter;

import com.cysavel.blue.aws.model.MeasureType;
import com.cysavel.blue.utils.CheckMeasureUtils;
import com.cysavel.blue.utils.Utils;

import java.math.BigDecimal;

public class BlueCheckMeasure {
    private MeasureType measureType;
    /**
     * For every type except temperature, this must equal one entry of values exactly, because the
     * adapter maps it to a slider position with an exact float match.
     */
    private float value;
    /**
     * The entries are ascending in every factory. The adapter uses the first and last as the range
     * ends and each later entry as a gauge segment label.
     */
    private float[] values;
    private boolean isActivated;

    public BlueCheckMeasure(MeasureType measureType, float value, float[] values) {
        this.measureType = measureType;
        this.value = value;
        this.values = values;
        // Seeds the switch from the state stored by the activity's save handler.
        this.isActivated = CheckMeasureUtils.isAlreadyActivated(measureType);
    }

    public MeasureType getMeasureType() {
        return measureType;
    }

    public void setMeasureType(MeasureType measureType) {
        this.measureType = measureType;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public float[] getValues() {
        return values;
    }

    public void setValues(float[] values) {
        this.values = values;
    }

    public boolean isActivated() {
        return isActivated;
    }

    public void setActivated(boolean activated) {
        isActivated = activated;
    }

    public static BlueCheckMeasure generateFreeChlorine() {
        float[] freeCLValues = {0, 0.5f, 1, 1.5f, 2, 2.5f, 3, 5};
        return new BlueCheckMeasure(MeasureType.FREE_CHLORINE, 1.0f, freeCLValues);
    }

    public static BlueCheckMeasure generateFreeBromine() {
        float[] freeCLValues = {0, 0.5f, 1.1f, 1.5f, 2.2f, 3, 4, 6.6f, 11};
        return new BlueCheckMeasure(MeasureType.FREE_BROMINE, 2.2f, freeCLValues);
    }

    public static BlueCheckMeasure generatePh() {
        float[] freeCLValues = {6.5f, 6.8f, 7f, 7.2f, 7.4f, 7.6f, 7.8f, 8f, 8.2f, 8.4f};
        return new BlueCheckMeasure(MeasureType.PH, 7.6f, freeCLValues);
    }

    public static BlueCheckMeasure generateTotalAlkalinity() {
        float[] freeCLValues = {0, 40, 80, 100, 120, 150, 180, 240};
        return new BlueCheckMeasure(MeasureType.ALKALINITY, 120f, freeCLValues);
    }

    public static BlueCheckMeasure generateCyanuricAcid() {
        float[] freeCLValues = {0, 30, 50, 75, 100, 150, 240};
        return new BlueCheckMeasure(MeasureType.CYANURIC_ACID, 100f, freeCLValues);
    }

    public static BlueCheckMeasure generateTotalHardness() {
        float[] freeCLValues = {0, 100, 180, 250, 350, 500, 1000};
        return new BlueCheckMeasure(MeasureType.HARDNESS, 500f, freeCLValues);
    }

    public static BlueCheckMeasure generateTemperature() {
        // The default and every scale point go through the same Utils conversion. The 20-degree
        // default therefore equals the third entry exactly, whatever unit Utils picks.
        float value = Utils.convertDegreesCelsiusToFahrenheitIfNeeded(new BigDecimal(20)).floatValue();
        float[] temperatureValues = {Utils.convertDegreesCelsiusToFahrenheitIfNeeded(new BigDecimal(0)).floatValue(),
                Utils.convertDegreesCelsiusToFahrenheitIfNeeded(new BigDecimal(10)).floatValue(),
                Utils.convertDegreesCelsiusToFahrenheitIfNeeded(new BigDecimal(20)).floatValue(),
                Utils.convertDegreesCelsiusToFahrenheitIfNeeded(new BigDecimal(30)).floatValue(),
                Utils.convertDegreesCelsiusToFahrenheitIfNeeded(new BigDecimal(40)).floatValue()};
        return new BlueCheckMeasure(MeasureType.TEMPERATURE, value, temperatureValues);
    }

}
