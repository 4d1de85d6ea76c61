/*
 * Binds BlueCheckMeasure objects to ListView rows, with each row holding an activation switch, a
 * slider and a horizontal gauge. A recycled row keeps its CheckMeasureHolder in the view tag and
 * is rebound to the measure at its new position. For most types the slider works on 1-based
 * positions into the measure's value scale. Temperature uses raw whole degrees instead. Every
 * slider or switch change is written into the measure object itself, which is the same object held
 * in the activity's list.
 */
package com.cysavel.blue.BlueCheck.adapter;

import android.content.Context;
import com.google.common.primitives.Floats;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.cysavel.blue.R;
import com.cysavel.blue.aws.model.MeasureType;
import com.cysavel.blue.utils.FormatterUtils;
import com.cysavel.blue.utils.ResourceUtils;
import com.cysavel.blue.views.BlueRowView;
import com.cysavel.blue.views.HorizontaleGauge.HorizontalGaugeView;
import com.cysavel.blue.views.HorizontaleGauge.HorizontalGaugeViewStyle;
import com.cysavel.blue.views.HorizontaleGauge.ProgressItem;
import com.cysavel.blue.views.listener.OnBlueRowActionListener;

import io.apptik.widget.MultiSlider;

import java.util.ArrayList;
import java.util.List;

public class CheckMeasureAdapter extends ArrayAdapter<BlueCheckMeasure> {

    private Context mContext;
    private List<BlueCheckMeasure> mCheckMeasures;

    public CheckMeasureAdapter(Context context, List<BlueCheckMeasure> checkMeasures) {
        // The resource id 0 is never used to inflate, because getView inflates its own row layout.
        super(context, 0, checkMeasures);
        mContext = context;
        mCheckMeasures = checkMeasures;
    }

    @Override
    public int getCount() {
        return mCheckMeasures != null ? mCheckMeasures.size() : 0;
    }

    @Override
    public BlueCheckMeasure getItem(int position) {
        return mCheckMeasures != null ? mCheckMeasures.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckMeasureHolder holder;

        // A new row gets a holder stored in its tag, and a recycled row reuses the holder from its
        // tag, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.row_measure_check_encoding, null);
            holder = new CheckMeasureHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CheckMeasureHolder) convertView.getTag();
        }

        holder.updateInterface(mCheckMeasures.get(position));
        return convertView;
    }

    public class CheckMeasureHolder extends RecyclerView.ViewHolder implements MultiSlider.OnThumbValueChangeListener {

        public final View mView;
        public final BlueRowView mRangeActivationView;
        public final MultiSlider mMultiSlider;
        public final HorizontalGaugeView horizontalGaugeView;
        private BlueCheckMeasure mCheckMeasure;

        public CheckMeasureHolder(View view) {
            super(view);
            mView = view;
            mRangeActivationView = (BlueRowView) view.findViewById(R.id.row_check_activation);
            horizontalGaugeView = (HorizontalGaugeView) view.findViewById(R.id.check_measure_horizontale_gauge);
            mMultiSlider = (MultiSlider) view.findViewById(R.id.check_measure_slider);
        }

        public void updateInterface(BlueCheckMeasure checkMeasure) {
            // A recycled holder switches to the new measure here. The listeners below read
            // mCheckMeasure when they fire, so they always act on the measure the row currently
            // shows.
            mCheckMeasure = checkMeasure;
            mRangeActivationView.setTitleText(ResourceUtils.getResourceString(mCheckMeasure.getMeasureType().getNameValue(), getContext()));
            mRangeActivationView.setSwitchChecked(mCheckMeasure.isActivated());

            if (mCheckMeasure.isActivated())
                mView.findViewById(R.id.container_check).setVisibility(View.VISIBLE);
            else
                mView.findViewById(R.id.container_check).setVisibility(View.GONE);

            mMultiSlider.setOnThumbValueChangeListener(this);
            mRangeActivationView.setOnBlueRowActionListener(new OnBlueRowActionListener() {
                @Override public void onBlueRowSwitchCheckedChanged(boolean isChecked) {
                    mCheckMeasure.setActivated(isChecked);

                    if (isChecked)
                        mView.findViewById(R.id.container_check).setVisibility(View.VISIBLE);
                    else
                        mView.findViewById(R.id.container_check).setVisibility(View.GONE);
                }
            });

            // These read the first and last entries of the ascending scale, so values must have at
            // least one entry.
            float valueMin = mCheckMeasure.getValues()[0];
            float valueMax = mCheckMeasure.getValues()[mCheckMeasure.getValues().length - 1];

            // For scale types, positions run from 1 to n with step 1; chlorine's 8 values give
            // positions 1 to 8. For temperature, the slider spans the cast whole-degree ends of
            // the scale.
            if (mCheckMeasure.getMeasureType() != MeasureType.TEMPERATURE) {
                mMultiSlider.setMin(1);
                mMultiSlider.setMax(mCheckMeasure.getValues().length);
                mMultiSlider.setStep(1);
            } else {
                mMultiSlider.setMax((int) valueMax);
                mMultiSlider.setMin((int) valueMin);
                mMultiSlider.setStep(1);
            }

            // Floats.indexOf compares floats exactly; pH's default 7.6f is found at index 5 and
            // places the thumb at position 6. For temperature, the int cast drops any fraction of
            // the value.
            if (mCheckMeasure.getMeasureType() != MeasureType.TEMPERATURE)
                mMultiSlider.getThumb(0).setValue(Floats.indexOf(mCheckMeasure.getValues(), mCheckMeasure.getValue())+1);
            else
                mMultiSlider.getThumb(0).setValue((int) mCheckMeasure.getValue());

            horizontalGaugeView.setValueMin(valueMin);
            horizontalGaugeView.setValueMax(valueMax);
            horizontalGaugeView.setValueSelected(mCheckMeasure.getValue());

            ArrayList<ProgressItem> progressItemList = new ArrayList<>();
            // The gauge is split into n-1 equal segments, each labelled with its upper scale
            // value. Chlorine's 8 values give 7 segments of about 14.29 percent, labelled 0.5
            // through 5, and the lowest value shows through setValueMinVisible.
            float progressItemPercentage = 100f / (mCheckMeasure.getValues().length -1);
            for (int i = 1; i < mCheckMeasure.getValues().length; i++) {
                ProgressItem progressItem = new ProgressItem(progressItemPercentage, R.color.colorPrimary, mCheckMeasure.getValues()[i]);
                progressItemList.add(progressItem);
            }
            horizontalGaugeView.setProgressItemArrayList(progressItemList);

            // Only free chlorine passes true as the first argument to its value formatter while
            // keeping false for its labels. Bromine and pH use false for both, and any type not
            // listed falls to the default pair.
            switch (mCheckMeasure.getMeasureType()) {
                case FREE_CHLORINE:
                    horizontalGaugeView.setLabelFormatter(FormatterUtils.getBlueCheckFormatter(false, true));
                    horizontalGaugeView.setValueFormatter(FormatterUtils.getBlueCheckFormatter(true, true));
                    break;
                case FREE_BROMINE:
                case PH:
                    horizontalGaugeView.setLabelFormatter(FormatterUtils.getBlueCheckFormatter(false, true));
                    horizontalGaugeView.setValueFormatter(FormatterUtils.getBlueCheckFormatter(false, true));
                    break;
                case TEMPERATURE:
                    horizontalGaugeView.setLabelFormatter(FormatterUtils.getTemperatureFormatter(true, false, false));
                    horizontalGaugeView.setValueFormatter(FormatterUtils.getTemperatureFormatter(true, false, false));
                    break;
                default:
                    horizontalGaugeView.setLabelFormatter(FormatterUtils.getBlueCheckFormatter(false, false));
                    horizontalGaugeView.setValueFormatter(FormatterUtils.getBlueCheckFormatter(true, false));
                    break;
            }

            horizontalGaugeView.setStyle(HorizontalGaugeViewStyle.Gray);
            horizontalGaugeView.setValueMinVisible(true);
            horizontalGaugeView.setValueMaxVisible(true);
            // Forces a redraw so the new range, segments, style and selected value are drawn.
            horizontalGaugeView.invalidate();
        }

        @Override
        public void onValueChanged(MultiSlider multiSlider, MultiSlider.Thumb thumb, int thumbIndex, int value) {

            // Slider positions map back to the scale; chlorine position 4 stores values[3], which
            // is 1.5. Temperature stores the slider's whole-number value as it is.
            if (mCheckMeasure.getMeasureType() != MeasureType.TEMPERATURE)
                mCheckMeasure.setValue(mCheckMeasure.getValues()[value-1]);
            else
                mCheckMeasure.setValue(value);

            // The gauge follows the slider, and the stored value is what the activity's save
            // handler later reads from its shared list.
            horizontalGaugeView.setValueSelected(mCheckMeasure.getValue());
            horizontalGaugeView.invalidate();
        }
    }
}
