/*
 * Builds one row per latest pool measurement, showing a title, a relative date, a source icon, a
 * detail arrow and a horizontal gauge. getView inflates a fresh row each time and hands the
 * measurement to a ViewHolder. The holder's updateHolderView sets visibility, date color and icon.
 * It then builds the gauge from five colored bands bounded by the measurement's thresholds,
 * converting temperature and salinity units where needed. Last it picks value and label formatters
 * per measure type. updateMeasures swaps in a new list and triggers a redraw.
 */
package com.cysavel.blue.dashboard.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysavel.blue.APIUtil.BlueDeviceUtils;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.model.Issuer;
import com.cysavel.blue.aws.model.MeasureType;
import com.cysavel.blue.aws.model.Trend;
import com.cysavel.blue.model.SwpLastMeasurements;
import com.cysavel.blue.utils.DateUtils;
import com.cysavel.blue.utils.FormatterUtils;
import com.cysavel.blue.utils.Utils;
import com.cysavel.blue.views.HorizontaleGauge.HorizontalGaugeView;
import com.cysavel.blue.views.HorizontaleGauge.ProgressItem;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class MeasuresAdapter extends ArrayAdapter<SwpLastMeasurements> {

    /**
     * getCount, getItem and getView read this field, so updateMeasures takes effect without
     * touching the list passed to the superclass.
     */
    private List<SwpLastMeasurements> mMeasures;
    private Context mContext;

    public MeasuresAdapter(final Context context, final List<SwpLastMeasurements> measures) {
        super(context, 0, measures);
        this.mContext = context;
        this.mMeasures = measures;
    }

    /**
     * Replaces the list reference and notifies observers so the list view asks for rows again.
     */
    public void updateMeasures(List<SwpLastMeasurements> measures) {
        this.mMeasures = measures;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {

        // A null list shows zero rows instead of failing.
        if (mMeasures != null)
            return mMeasures.size();
        return 0;

    }

    @Override
    public SwpLastMeasurements getItem(final int position) {
        // Returns null when there is no list; there is no bounds check on position.
        if (mMeasures != null)
            return mMeasures.get(position);
        return null;
    }

    @Override
    public long getItemId(final int position) {
        // Every row reports ID 0, so IDs never tell rows apart.
        return 0;
    }


    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        final ViewHolder holder;

        // convertView is ignored: each call inflates a new row and builds a new holder, so nothing
        // is recycled or stored in a tag.
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_measure, null);

        holder = new ViewHolder(view);

        // The measure must be assigned before updateHolderView, which reads mMeasure throughout.
        holder.mMeasure = mMeasures.get(position);

        holder.updateHolderView();

        return view;
    }

    /**
     * Holds the row's views and the measurement bound to it. It is an inner class, so the
     * getContext calls inside resolve to the enclosing adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView mTvTitle;
        private final TextView mTvLastMeasureDate;
        private final View mView;

        private final HorizontalGaugeView mHorizontalGaugeView;

        /**
         * Public so getView can assign it directly before calling updateHolderView.
         */
        public SwpLastMeasurements mMeasure;

        private final ImageView imgDetailArrow;
        private final ImageView imgMeasureSourceType;


        public ViewHolder(final View view) {
            super(view);
            mView = view;
            mTvTitle = (TextView) view.findViewById(R.id.measure_title);
            mTvLastMeasureDate = (TextView) view.findViewById(R.id.last_measure_date);
            mHorizontalGaugeView = (HorizontalGaugeView) view.findViewById(R.id.last_measure_horizontale_gauge);
            imgDetailArrow = (ImageView) view.findViewById(R.id.img_detail_arrow);
            imgMeasureSourceType = (ImageView) view.findViewById(R.id.img_measure_source_type);
        }

        public void updateHolderView() {

            // DETAIL ARROW
            if (BlueDeviceUtils.isBluePlus()) {
                // The arrow appears only on Blue Plus devices for non-strip issuers. INVISIBLE
                // rather than GONE keeps its space so every row lines up.
                if (Issuer.isNotStrip(mMeasure.getIssuer())) {
                    imgDetailArrow.setVisibility(View.VISIBLE);
                } else {
                    imgDetailArrow.setVisibility(View.INVISIBLE); // To keep the same layout
                }
            } else {
                imgDetailArrow.setVisibility(View.INVISIBLE); // To keep the same layout
            }

            // LAST MEASURE DATE + SYNC TYPE
            String lastMeasureDate = DateUtils.formatDateToRelativeTime(mMeasure.getTimestamp());
            mTvLastMeasureDate.setText(lastMeasureDate);
            // Expired readings get the warning color on their date text; others use the secondary
            // text color.
            if (mMeasure.getExpired()) {
                mTvLastMeasureDate.setTextColor(ContextCompat.getColor(getContext(), R.color.color_warning));
            } else {
                mTvLastMeasureDate.setTextColor(ContextCompat.getColor(getContext(), R.color.textColorSecondaryDark));
            }

            // An issuer with no matching case leaves the layout's default image, since every row
            // is freshly inflated.
            switch (Issuer.valueOfName(mMeasure.getIssuer())) {
                case sigfox:
                    imgMeasureSourceType.setImageResource(R.drawable.ic_sigfox_type);
                    break;
                case mobileapp:
                    imgMeasureSourceType.setImageResource(R.drawable.ic_bluetooth_type);
                    break;
                case gateway:
                    imgMeasureSourceType.setImageResource(R.drawable.ic_extender_type);
                    break;
                case strip:
                    imgMeasureSourceType.setImageResource(R.drawable.ic_strip_type);
                    break;
            }


            // GAUGE
            ArrayList<ProgressItem> progressItemList = new ArrayList<>();
            // Defaults are read before the switch, so gauge min, gauge max and value must be
            // non-null for every measure type.
            float min = mMeasure.getGaugeMin().floatValue();
            float max = mMeasure.getGaugeMax().floatValue();
            float value = mMeasure.getValue().floatValue();
            NumberFormat valueFormat = new DecimalFormat("0.0");
            NumberFormat labelFormat = new DecimalFormat("0.0");

            // The first arguments add up to 100 (15+20+30+20+15). Each entry pairs a color with
            // the threshold that ends its band, from warning low up to gauge max.
            progressItemList.add(new ProgressItem(15, R.color.color_bad, mMeasure.getWarningLow().floatValue())); // WARNING LOW
            progressItemList.add(new ProgressItem(20, R.color.color_warning, mMeasure.getOkMin().floatValue())); // OK MIN
            progressItemList.add(new ProgressItem(30, R.color.color_good, mMeasure.getOkMax().floatValue())); // OK MAX
            progressItemList.add(new ProgressItem(20, R.color.color_warning, mMeasure.getWarningHigh().floatValue())); // WARNING HIGH
            progressItemList.add(new ProgressItem(15, R.color.color_bad, mMeasure.getGaugeMax().floatValue())); // GAUGE MAX


            // Most cases only set the title and formatters and re-read the same min, max and value
            // as the defaults. A type with no case keeps the layout's title, the unconverted bands
            // and the "0.0" formats.
            switch (MeasureType.valueOfName(mMeasure.getName())) {
                case PH:
                    mTvTitle.setText(R.string.ph);
                    max = mMeasure.getGaugeMax().floatValue();
                    min = mMeasure.getGaugeMin().floatValue();
                    value = mMeasure.getValue().floatValue();
                    valueFormat = FormatterUtils.getPhFormatter();
                    labelFormat = FormatterUtils.getPhFormatter();

                    break;
                case ALKALINITY:
                    mTvTitle.setText(R.string.ta);
                    max = mMeasure.getGaugeMax().floatValue();
                    min = mMeasure.getGaugeMin().floatValue();
                    value = mMeasure.getValue().floatValue();
                    valueFormat = FormatterUtils.getIntegerFormatter();
                    labelFormat = FormatterUtils.getIntegerFormatter();

                    break;
                case REDOX:
                    mTvTitle.setText(R.string.redox);
                    max = mMeasure.getGaugeMax().floatValue();
                    min = mMeasure.getGaugeMin().floatValue();
                    value = mMeasure.getValue().floatValue();
                    valueFormat = FormatterUtils.getORPFormatter(true);
                    labelFormat = FormatterUtils.getORPFormatter(false);

                    break;
                case CYANURIC_ACID:
                    mTvTitle.setText(R.string.cya);
                    max = mMeasure.getGaugeMax().floatValue();
                    min = mMeasure.getGaugeMin().floatValue();
                    value = mMeasure.getValue().floatValue();
                    valueFormat = FormatterUtils.getIntegerFormatter();
                    labelFormat = FormatterUtils.getIntegerFormatter();

                    break;
                case TEMPERATURE:
                    mTvTitle.setText(R.string.temperature);
                    // Temperature thresholds may need converting, so they are read as BigDecimal,
                    // passed through the conversion, and the band list is rebuilt. The unconverted
                    // list built above would not line up with a converted value.
                    BigDecimal warningLow = mMeasure.getWarningLow();
                    BigDecimal okMin = mMeasure.getOkMin();
                    BigDecimal okMax = mMeasure.getOkMax();
                    BigDecimal warningHigh = mMeasure.getWarningHigh();

                    warningLow = Utils.convertDegreesCelsiusToFahrenheitIfNeeded(warningLow);
                    okMin = Utils.convertDegreesCelsiusToFahrenheitIfNeeded(okMin);
                    okMax = Utils.convertDegreesCelsiusToFahrenheitIfNeeded(okMax);
                    warningHigh = Utils.convertDegreesCelsiusToFahrenheitIfNeeded(warningHigh);

                    // Min, max and value go through the same conversion so they share units with
                    // the bands.
                    max = Utils.convertDegreesCelsiusToFahrenheitIfNeeded(mMeasure.getGaugeMax()).floatValue();
                    min = Utils.convertDegreesCelsiusToFahrenheitIfNeeded(mMeasure.getGaugeMin()).floatValue();
                    value = Utils.convertDegreesCelsiusToFahrenheitIfNeeded(mMeasure.getValue()).floatValue();

                    progressItemList = new ArrayList<>();
                    progressItemList.add(new ProgressItem(15, R.color.color_bad, warningLow.floatValue())); // WARNING LOW
                    progressItemList.add(new ProgressItem(20, R.color.color_warning, okMin.floatValue())); // OK MIN
                    progressItemList.add(new ProgressItem(30, R.color.color_good, okMax.floatValue())); // OK MAX
                    progressItemList.add(new ProgressItem(20, R.color.color_warning, warningHigh.floatValue())); // WARNING HIGH
                    // The last band ends at the converted max, not the raw gauge max used in the
                    // default list.
                    progressItemList.add(new ProgressItem(15, R.color.color_bad, max)); // GAUGE MAX

                    // The value and label formatters get different flags, so the selected value
                    // and the axis labels can be formatted differently.
                    valueFormat = FormatterUtils.getTemperatureFormatter(true, false, true);
                    labelFormat = FormatterUtils.getTemperatureFormatter(false, false, false);

                    break;
                case CONDUCTIVITY:
                    mTvTitle.setText(R.string.conductivity);
                    max = mMeasure.getGaugeMax().floatValue();
                    min = mMeasure.getGaugeMin().floatValue();
                    value = mMeasure.getValue().floatValue();
                    valueFormat = FormatterUtils.getConductivityFormatter(true);
                    labelFormat = FormatterUtils.getConductivityFormatter(false);

                    break;
                case FREE_CHLORINE:
                    mTvTitle.setText(R.string.fcl);
                    max = mMeasure.getGaugeMax().floatValue();
                    min = mMeasure.getGaugeMin().floatValue();
                    value = mMeasure.getValue().floatValue();
                    valueFormat = FormatterUtils.getPhFormatter();
                    labelFormat = FormatterUtils.getPhFormatter();

                    break;
                case FREE_BROMINE:
                    mTvTitle.setText(R.string.fbr);
                    max = mMeasure.getGaugeMax().floatValue();
                    min = mMeasure.getGaugeMin().floatValue();
                    value = mMeasure.getValue().floatValue();
                    valueFormat = FormatterUtils.getPhFormatter();
                    labelFormat = FormatterUtils.getPhFormatter();

                    break;
                case HARDNESS:
                    mTvTitle.setText(R.string.total_hardness);
                    max = mMeasure.getGaugeMax().floatValue();
                    min = mMeasure.getGaugeMin().floatValue();
                    value = mMeasure.getValue().floatValue();
                    valueFormat = FormatterUtils.getIntegerFormatter();
                    labelFormat = FormatterUtils.getIntegerFormatter();

                    break;
                case SALINITY:
                    mTvTitle.setText(R.string.salinity);
                    // These variables are declared in the TEMPERATURE case. That is legal because
                    // a switch shares one scope, and they are reassigned here before use.
                    warningLow = mMeasure.getWarningLow();
                    okMin = mMeasure.getOkMin();
                    okMax = mMeasure.getOkMax();
                    warningHigh = mMeasure.getWarningHigh();

                    warningLow = Utils.convertGramsPerLiterToPpmIfNeeded(warningLow);
                    okMin = Utils.convertGramsPerLiterToPpmIfNeeded(okMin);
                    okMax = Utils.convertGramsPerLiterToPpmIfNeeded(okMax);
                    warningHigh = Utils.convertGramsPerLiterToPpmIfNeeded(warningHigh);

                    max = Utils.convertGramsPerLiterToPpmIfNeeded(mMeasure.getGaugeMax()).floatValue();
                    min = Utils.convertGramsPerLiterToPpmIfNeeded(mMeasure.getGaugeMin()).floatValue();
                    value = Utils.convertGramsPerLiterToPpmIfNeeded(mMeasure.getValue()).floatValue();

                    // Salinity uses weights 10/20/40/20/10, still 100 in total, giving the good
                    // band a larger share than the 30 used elsewhere.
                    progressItemList = new ArrayList<>();
                    progressItemList.add(new ProgressItem(10, R.color.color_bad, warningLow.floatValue())); // WARNING LOW
                    progressItemList.add(new ProgressItem(20, R.color.color_warning, okMin.floatValue())); // OK MIN
                    progressItemList.add(new ProgressItem(40, R.color.color_good, okMax.floatValue())); // OK MAX
                    progressItemList.add(new ProgressItem(20, R.color.color_warning, warningHigh.floatValue())); // WARNING HIGH
                    progressItemList.add(new ProgressItem(10, R.color.color_bad, max)); // GAUGE MAX

                    valueFormat = FormatterUtils.getSalinityFormatter(true);
                    labelFormat = FormatterUtils.getSalinityFormatter(false);

                    break;
            }

            // All gauge inputs are set first, then invalidate asks the view to redraw with them.
            mHorizontalGaugeView.setProgressItemArrayList(progressItemList);
            mHorizontalGaugeView.setValueMin(min);
            mHorizontalGaugeView.setValueMax(max);
            mHorizontalGaugeView.setValueSelected(value);


            // The trend comes from the measurement's trend name and is passed to the gauge with
            // the other inputs.
            Trend trend = Trend.valueOfName(mMeasure.getTrend());
            mHorizontalGaugeView.setTrendSelected(trend);

            mHorizontalGaugeView.setValueFormatter(valueFormat);
            mHorizontalGaugeView.setLabelFormatter(labelFormat);

            mHorizontalGaugeView.invalidate();

        }
    }
}
