/*
 * Marker view that shows one measure's value with its date and hour. init inflates the layout and
 * caches the three text views, and changeGravity aligns all three at once. updateValue formats the
 * measure's creation time with two patterns taken from string resources. It then picks the data
 * field and formatter according to the measure type.
 */
package com.cysavel.blue.history;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysavel.blue.R;
import com.cysavel.blue.aws.model.MeasureType;
import com.cysavel.blue.model.SwpMeasure;
import com.cysavel.blue.utils.StringUtils;

import java.text.SimpleDateFormat;

public class HistoryMarkerView extends LinearLayout {

    private TextView tvValue;

    private TextView tvDate;

    private TextView tvHour;

    /**********************************************************************************************
     * Constructors
     *********************************************************************************************/

    public HistoryMarkerView(final Context context) {
        // Each constructor calls init, so the view works whether it is built in code or inflated
        // from XML.
        super(context);
        init();
    }

    public HistoryMarkerView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HistoryMarkerView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /***********************************************************************************************
     * Init
     **********************************************************************************************/

    private void init() {
        inflate(getContext(), R.layout.view_history_marker, this);
        tvValue = (TextView) findViewById(R.id.tv_history_value);
        tvDate = (TextView) findViewById(R.id.tv_history_date);
        tvHour = (TextView) findViewById(R.id.tv_history_hour);
    }

    /**
     * Change gravity of text views
     *
     * @param gravity gravity
     */
    public void changeGravity(final int gravity) {
        // The same gravity goes to all three texts so their lines stay aligned with one another.
        tvValue.setGravity(gravity);
        tvDate.setGravity(gravity);
        tvHour.setGravity(gravity);
    }

    /**
     * Set value
     *
     * @param measureType measureType
     * @param value       value
     */
    public void updateValue(final MeasureType measureType, final SwpMeasure value) {
        // Formatters are built on each call from resource patterns with the default locale; date
        // and hour come from the same created value.
        SimpleDateFormat formatterDate = new SimpleDateFormat(getResources().getString(R.string.simple_date_format));
        SimpleDateFormat formatterHour = new SimpleDateFormat(getResources().getString(R.string.simple_hour_format));
        tvDate.setText(formatterDate.format(value.getCreated()));
        tvHour.setText(formatterHour.format(value.getCreated()));
        // Each type reads a different data field; a type without a case leaves the previous value
        // text while date and hour still update.
        switch (measureType) {
            case TEMPERATURE:
                tvValue.setText(StringUtils.formatTemperature(value.getData().getTemperature(), true, false, true));
                break;
            case PH:
                tvValue.setText(StringUtils.formatPh(value.getData().getPh()));
                break;
            case REDOX:
                tvValue.setText(StringUtils.formatRedox(value.getData().getOrp(), true));
                break;
            case SALINITY:
                tvValue.setText(StringUtils.formatSalinity(value.getData().getSalinity(), true));
                break;
            case CONDUCTIVITY:
                tvValue.setText(StringUtils.formatConductivity(value.getData().getConductivity(), true));
                break;
            default:
                break;
        }
    }

}
