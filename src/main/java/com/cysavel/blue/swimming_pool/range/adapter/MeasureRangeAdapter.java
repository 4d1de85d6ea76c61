/*
 * Binds each MeasureRange to a row with an enable switch, three value labels and a three-thumb
 * slider, and writes user changes straight back into the model's range. getView inflates a fresh
 * row and a new holder on every call, sets the holder's model, then calls updateMeasureRangeView
 * to fill the row. The slider only handles integers, so pH values are scaled by 10, redox moves in
 * steps of 10, and temperature uses whole units. The holder removes itself as thumb listener while
 * placing thumbs, so that any value callbacks raised during setup are not written into the model,
 * then attaches itself again.
 */
package com.cysavel.blue.swimming_pool.range.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cysavel.blue.R;
import com.cysavel.blue.aws.model.MeasureRange;
import com.cysavel.blue.utils.StringUtils;
import com.cysavel.blue.views.BlueRowView;
import com.cysavel.blue.views.listener.OnBlueRowActionListener;

import io.apptik.widget.MultiSlider;

import java.math.BigDecimal;
import java.util.List;

public class MeasureRangeAdapter extends ArrayAdapter<MeasureRange> {

    private Context mContext;
    /**
     * Held separately from the list given to super so updateMeasuresRange can swap it; getCount,
     * getItem and getView read only this field.
     */
    private List<MeasureRange> mMeasuresRange;

    public MeasureRangeAdapter(Context c, List<MeasureRange> measuresRange) {
        super(c, 0, measuresRange);
        mContext = c;
        mMeasuresRange = measuresRange;
    }

    /**
     * Replaces the backing list and redraws; only the methods overridden here read the new list.
     */
    public void updateMeasuresRange(List<MeasureRange> measuresRange) {
        mMeasuresRange = measuresRange;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields no rows instead of an exception.
        return mMeasuresRange != null ? mMeasuresRange.size() : 0;
    }

    @Override
    public MeasureRange getItem(int i) {
        return mMeasuresRange != null ? mMeasuresRange.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // The recycled view argument is ignored: each call inflates a new row and builds a new
        // holder, so no holder state carries over from another position.
        view = LayoutInflater.from(mContext).inflate(R.layout.row_measure_range, null);
        MeasureRangeHolder holder = new MeasureRangeHolder(view);
        // The model must be set before the update, because every holder method dereferences
        // mMeasureRange.
        holder.mMeasureRange = mMeasuresRange.get(position);
        holder.updateMeasureRangeView();
        return view;
    }

    /**
     * Extends RecyclerView.ViewHolder, but here serves only as a per-row bundle of views plus its
     * model, and doubles as the slider's thumb listener.
     */
    public class MeasureRangeHolder extends RecyclerView.ViewHolder implements MultiSlider.OnThumbValueChangeListener {

        public final View mView;
        public final BlueRowView mRangeActivationView;
        public final TextView mTvMinValue;
        public final TextView mTvIdealValue;
        public final TextView mTvMaxValue;
        public final MultiSlider mMultiSlider;
        /**
         * Set by getView after construction; the switch listener, getDisabledText and
         * onValueChanged all read it.
         */
        public MeasureRange mMeasureRange;

        public MeasureRangeHolder(View view) {
            super(view);
            mView = view;

            mRangeActivationView = (BlueRowView) view.findViewById(R.id.row_range_activation);
            mTvMinValue = (TextView) view.findViewById(R.id.tv_measure_range_min);
            mTvIdealValue = (TextView) view.findViewById(R.id.tv_measure_range_ideal);
            mTvMaxValue = (TextView) view.findViewById(R.id.tv_measure_range_max);
            mMultiSlider = (MultiSlider) view.findViewById(R.id.range_slider);

            // Toggling the switch flips customApplied on the model and either shows the slider
            // container with the enabled footer or hides it behind a footer listing the default
            // bounds.
            mRangeActivationView.setOnBlueRowActionListener(new OnBlueRowActionListener() {
                @Override
                public void onBlueRowSwitchCheckedChanged(boolean isChecked) {
                    // Only the flag changes; the stored min, ideal and max are kept while the
                    // slider is hidden.
                    mMeasureRange.getRange().setCustomApplied(isChecked);

                    if (isChecked) {
                        mView.findViewById(R.id.container_range).setVisibility(View.VISIBLE);
                        ((TextView) mView.findViewById(R.id.tv_custom_range_footer)).setText(R.string.footer_custom_range_enabled);
                    } else {
                        mView.findViewById(R.id.container_range).setVisibility(View.GONE);
                        ((TextView) mView.findViewById(R.id.tv_custom_range_footer)).setText(getDisabledText());

                    }
                }
            });
        }

        /**
         * @return the disabled text depending on the values of the default range
         */
        private String getDisabledText() {
            // Bounds come from the default range, not the custom one; a measure type outside the
            // three cases leaves both strings empty.
            String min = "";
            String max = "";

            switch (mMeasureRange.getMeasureType()) {
                case TEMPERATURE:
                    min = StringUtils.formatTemperature(mMeasureRange.getRangeDefault().getMin(), true, false, false);
                    max = StringUtils.formatTemperature(mMeasureRange.getRangeDefault().getMax(), true, false, false);
                    break;
                case PH:
                    min = StringUtils.formatPh(mMeasureRange.getRangeDefault().getMin());
                    max = StringUtils.formatPh(mMeasureRange.getRangeDefault().getMax());
                    break;
                case REDOX:
                    min = StringUtils.formatRedox(mMeasureRange.getRangeDefault().getMin(), true);
                    max = StringUtils.formatRedox(mMeasureRange.getRangeDefault().getMax(), true);
                    break;
            }

            // Produces the disabled footer string followed by two lines, Min. and Max., each
            // holding one formatted default bound.
            return mContext.getString(R.string.footer_custom_range_disabled) + "\nMin. : " + min + "\nMax. : " + max;
        }

        public void updateMeasureRangeView() {
            // Detached first, so thumb values set below are not treated as user moves and written
            // back into the model.
            mMultiSlider.setOnThumbValueChangeListener(null);

            // Visibility and footer are set explicitly below for both states rather than being
            // left to the switch listener.
            mRangeActivationView.setSwitchChecked(mMeasureRange.getRange().getCustomApplied());

            if (mMeasureRange.getRange().getCustomApplied()) {
                mView.findViewById(R.id.container_range).setVisibility(View.VISIBLE);
                ((TextView) mView.findViewById(R.id.tv_custom_range_footer)).setText(R.string.footer_custom_range_enabled);
            } else {
                mView.findViewById(R.id.container_range).setVisibility(View.GONE);
                ((TextView) mView.findViewById(R.id.tv_custom_range_footer)).setText(getDisabledText());
            }

            // Whole-unit bounds truncated from the validation range; temperature and redox keep
            // them, while the pH case replaces them with values scaled by 10.
            mMultiSlider.setMax(mMeasureRange.getRangeValidation().getMax().intValue());
            mMultiSlider.setMin(mMeasureRange.getRangeValidation().getMin().intValue());

            switch (mMeasureRange.getMeasureType()) {
                case TEMPERATURE:
                    mRangeActivationView.setTitleText(mContext.getString(R.string.temperature));

                    mTvMinValue.setText(StringUtils.formatTemperature(mMeasureRange.getRange().getMin(), true, false, false));
                    mTvIdealValue.setText(StringUtils.formatTemperature(mMeasureRange.getRange().getIdeal(), true, false, false));
                    mTvMaxValue.setText(StringUtils.formatTemperature(mMeasureRange.getRange().getMax(), true, false, false));

                    // Minimum thumb gap in whole degrees; a delta below 1, such as 0.5, truncates
                    // to 0 and is forced to 1.
                    int stepTemperature = mMeasureRange.getRangeValidation().getDelta().intValue();

                    if (stepTemperature == 0) {
                        stepTemperature = 1;
                    }

                    mMultiSlider.setStepsThumbsApart(stepTemperature);
                    // Thumb indexes map 0 to min, 1 to ideal and 2 to max, the same mapping
                    // onValueChanged uses; values are truncated, so 27.5 lands on 27.
                    mMultiSlider.getThumb(1).setValue(mMeasureRange.getRange().getIdeal().intValue());
                    mMultiSlider.getThumb(0).setValue(mMeasureRange.getRange().getMin().intValue());
                    mMultiSlider.getThumb(2).setValue(mMeasureRange.getRange().getMax().intValue());
                    break;
                case PH:
                    mRangeActivationView.setTitleText(mContext.getString(R.string.ph));

                    mTvMinValue.setText(StringUtils.formatPh(mMeasureRange.getRange().getMin()));
                    mTvIdealValue.setText(StringUtils.formatPh(mMeasureRange.getRange().getIdeal()));
                    mTvMaxValue.setText(StringUtils.formatPh(mMeasureRange.getRange().getMax()));

                    // pH is handled in tenths on the slider: a validation range of 7.0 to 8.0
                    // becomes 70 to 80.
                    mMultiSlider.setMax((int) (mMeasureRange.getRangeValidation().getMax().doubleValue() * 10));
                    mMultiSlider.setMin((int) (mMeasureRange.getRangeValidation().getMin().doubleValue() * 10));

                    // Gap in tenths: a delta of 0.2 gives 2, while a delta below 0.1 truncates to
                    // 0 and becomes 1.
                    int stepPh = (int) (mMeasureRange.getRangeValidation().getDelta().doubleValue() * 10);

                    if (stepPh == 0) {
                        stepPh = 1;
                    }

                    mMultiSlider.setStepsThumbsApart(stepPh);
                    // Model values are scaled the same way, so a max of 8.0 lands on thumb value
                    // 80.
                    mMultiSlider.getThumb(2).setValue((int) (mMeasureRange.getRange().getMax().doubleValue() * 10));
                    mMultiSlider.getThumb(1).setValue((int) (mMeasureRange.getRange().getIdeal().doubleValue() * 10));
                    mMultiSlider.getThumb(0).setValue((int) (mMeasureRange.getRange().getMin().doubleValue() * 10));
                    break;
                case REDOX:
                    mRangeActivationView.setTitleText(mContext.getString(R.string.redox));

                    mTvMinValue.setText(StringUtils.formatRedox(mMeasureRange.getRange().getMin(), true));
                    mTvIdealValue.setText(StringUtils.formatRedox(mMeasureRange.getRange().getIdeal(), true));
                    mTvMaxValue.setText(StringUtils.formatRedox(mMeasureRange.getRange().getMax(), true));

                    // The redox delta is used in whole units; zero falls back to a gap of 50.
                    int stepRedox = mMeasureRange.getRangeValidation().getDelta().intValue();

                    if (stepRedox == 0) {
                        stepRedox = 50;
                    }

                    // Values move in steps of 10 on the redox slider, and the gap between thumbs
                    // is counted in those steps.
                    mMultiSlider.setStep(10);
                    // A delta of 50 gives 5 steps apart; a delta below 10 gives 0 steps.
                    mMultiSlider.setStepsThumbsApart(stepRedox / 10);
                    mMultiSlider.getThumb(2).setValue(mMeasureRange.getRange().getMax().intValue());
                    mMultiSlider.getThumb(1).setValue(mMeasureRange.getRange().getIdeal().intValue());
                    mMultiSlider.getThumb(0).setValue(mMeasureRange.getRange().getMin().intValue());
                    break;
            }

            // Attached again only after all three thumbs are placed.
            mMultiSlider.setOnThumbValueChangeListener(this);
        }

        /**
         * Writes a moved thumb back into the model's range and refreshes the matching label; thumb
         * 0 is min, 1 is ideal, and any other index is max.
         */
        @Override
        public void onValueChanged(MultiSlider multiSlider, MultiSlider.Thumb thumb, int thumbIndex, int value) {
            double valueDouble;

            switch (mMeasureRange.getMeasureType()) {
                case TEMPERATURE:
                    switch (thumbIndex) {
                        case 0:
                            // Temperature slider values are whole units, so a slider value of 28
                            // is stored as BigDecimal 28.
                            mMeasureRange.getRange().setMin(new BigDecimal(value));
                            mTvMinValue.setText(StringUtils.formatTemperature(mMeasureRange.getRange().getMin(), true, false, false));
                            break;
                        case 1:
                            mMeasureRange.getRange().setIdeal(new BigDecimal(value));
                            mTvIdealValue.setText(StringUtils.formatTemperature(mMeasureRange.getRange().getIdeal(), true, false, false));
                            break;
                        default:
                            mMeasureRange.getRange().setMax(new BigDecimal(value));
                            mTvMaxValue.setText(StringUtils.formatTemperature(mMeasureRange.getRange().getMax(), true, false, false));
                    }
                    break;
                case PH:
                    // Undoes the tenths scaling, so a slider value of 72 becomes 7.2.
                    valueDouble = value / 10d;

                    switch (thumbIndex) {
                        case 0:
                            // valueOf goes through the double's string form, so the stored value
                            // is 7.2 rather than its exact binary expansion.
                            mMeasureRange.getRange().setMin(BigDecimal.valueOf(valueDouble));
                            mTvMinValue.setText(StringUtils.formatPh(mMeasureRange.getRange().getMin()));
                            break;
                        case 1:
                            mMeasureRange.getRange().setIdeal(BigDecimal.valueOf(valueDouble));
                            mTvIdealValue.setText(StringUtils.formatPh(mMeasureRange.getRange().getIdeal()));
                            break;
                        default:
                            mMeasureRange.getRange().setMax(BigDecimal.valueOf(valueDouble));
                            mTvMaxValue.setText(StringUtils.formatPh(mMeasureRange.getRange().getMax()));
                    }
                    break;
                case REDOX:
                    switch (thumbIndex) {
                        case 0:
                            // Redox values are stored unscaled: 650 on the slider stays 650.
                            mMeasureRange.getRange().setMin(new BigDecimal(value));
                            mTvMinValue.setText(StringUtils.formatRedox(mMeasureRange.getRange().getMin(), true));
                            break;
                        case 1:
                            mMeasureRange.getRange().setIdeal(new BigDecimal(value));
                            mTvIdealValue.setText(StringUtils.formatRedox(mMeasureRange.getRange().getIdeal(), true));
                            break;
                        default:
                            mMeasureRange.getRange().setMax(new BigDecimal(value));
                            mTvMaxValue.setText(StringUtils.formatRedox(mMeasureRange.getRange().getMax(), true));
                    }
                    break;
            }
        }
    }

}
