/*
 * Shows a dialog where the user picks a pool treatment chemical and then either an
 * automatic/manual process switch or a three-thumb salt range slider, and reports the choice to
 * OnTreatmentListener on OK. newInstance stores the starting values in the fragment arguments, and
 * onViewCreated reads them back. onViewCreated then builds the chemical radio group, the process
 * row and the slider, wires the buttons and calls updateUI. The chosen chemical decides which of
 * the two containers updateUI shows. The slider listener keeps minSalt, advisedSalt and maxSalt in
 * step with the thumbs, so the OK handler passes on what the user sees.
 */
package com.cysavel.blue.swimming_pool.dialog;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cysavel.blue.APIUtil.PreferencesUtils;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.model.Chemical;
import com.cysavel.blue.swimming_pool.dialog.listener.OnTreatmentListener;
import com.cysavel.blue.utils.FontManager;
import com.cysavel.blue.utils.FormatterUtils;
import com.cysavel.blue.utils.ResourceUtils;
import com.cysavel.blue.utils.Utils;
import com.cysavel.blue.views.BlueRowView;
import com.cysavel.blue.views.listener.OnBlueRowActionListener;

import io.apptik.widget.MultiSlider;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.List;

public class TreatmentDialog extends DialogFragment implements MultiSlider.OnThumbValueChangeListener {

    private static final String ARG_CHEMICAL = "ARG_CHEMICAL";
    private static final String ARG_PROCESS = "ARG_PROCESS";
    private static final String ARG_ADVISED_SALT = "ARG_ADVISED_SALT";
    private static final String ARG_MIN_SALT = "ARG_MIN_SALT";
    private static final String ARG_MAX_SALT = "ARG_MAX_SALT";

    /**
     * Filled from Chemical.values() in declaration order, so a list index equals the enum's
     * ordinal and also the radio button id; the check listener maps ids back through this list.
     */
    private List<Chemical> mChemicalList;
    private RadioGroup mRadioGroupChemical;
    /**
     * Null until a known chemical name arrives in the arguments or the user checks a button; while
     * null, updateUI changes no visibility and OK notifies no one.
     */
    private Chemical mChemicalSelected;

    private View mProcessContainer;
    private BlueRowView mBlueRowProcess;
    private TextView mProcessDetail;
    /**
     * Falls back to Manuel when the argument names no known process, because updateProcessUI
     * switches on this enum.
     */
    private com.cysavel.blue.aws.model.Process mProcessSelected;

    private View mAdvisedSaltContainer;
    /**
     * Held in display units; the metric slider works in tenths of these values, other unit systems
     * use them as they are, and onValueChanged converts back before storing.
     */
    private double advisedSalt;
    private double minSalt;
    private double maxSalt;

    private MultiSlider mMultiSlider;
    private TextView mTvMinValue;
    private TextView mTvIdealValue;
    private TextView mTvMaxValue;

    private OnTreatmentListener onTreatmentListener;

    private NumberFormat formatter = FormatterUtils.getSalinityFormatter(true);

    /**
     * Packs the starting selection into the arguments Bundle, which Android keeps when it
     * recreates the fragment; chemical and process travel as names and are resolved to enums in
     * onViewCreated.
     */
    public static TreatmentDialog newInstance(String chemical, String process, double advisedSalt, double minSalt, double maxSalt) {
        Bundle args = new Bundle();
        TreatmentDialog fragment = new TreatmentDialog();
        args.putString(ARG_CHEMICAL, chemical);
        args.putString(ARG_PROCESS, process);
        args.putDouble(ARG_ADVISED_SALT, advisedSalt);
        args.putDouble(ARG_MIN_SALT, minSalt);
        args.putDouble(ARG_MAX_SALT, maxSalt);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog theme is applied here because setStyle has to run before the dialog itself is
        // created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BlueDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_swp_treatment, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            String chemicalName = getArguments().getString(ARG_CHEMICAL);
            // A name Chemical does not know leaves mChemicalSelected null, so no radio button
            // starts checked.
            if (Chemical.contains(chemicalName)) {
                mChemicalSelected = Chemical.valueOfName(chemicalName);
            }

            String processName = getArguments().getString(ARG_PROCESS);
            if (com.cysavel.blue.aws.model.Process.contains(processName)) {
                mProcessSelected = com.cysavel.blue.aws.model.Process.valueOfName(processName);
            } else {
                mProcessSelected = com.cysavel.blue.aws.model.Process.Manuel;
            }

            advisedSalt = getArguments().getDouble(ARG_ADVISED_SALT);
            minSalt = getArguments().getDouble(ARG_MIN_SALT);
            maxSalt = getArguments().getDouble(ARG_MAX_SALT);
        }

        // All three must run before updateUI at the end, which touches the containers that
        // fillProcessView and fillAdvisedSaltView look up.
        fillChemicalRadioGroup(view);
        fillProcessView(view);
        fillAdvisedSaltView(view);

        view.findViewById(R.id.dialog_treatment_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTreatmentListener != null) {
                    // Without a chemical the listener is skipped, but the dialog still dismisses
                    // below.
                    if (mChemicalSelected != null) {

                        String chemical = mChemicalSelected.getNameValue();
                        String process = null;

                        if (mProcessSelected != null) {
                            process = mProcessSelected.getNameValue();
                        }

                        // Salt water reports the current slider values instead of a process;
                        // Chlorine and Bromine report the process name.
                        switch (mChemicalSelected) {
                            case Chlorine:
                                onTreatmentListener.onTreatmentChlorineSelected(chemical, process);
                                break;
                            case Bromine:
                                onTreatmentListener.onTreatmentBromineSelected(chemical, process);
                                break;
                            case SaltWater:
                                onTreatmentListener.onTreatmentSaltWaterSelected(chemical, advisedSalt, minSalt, maxSalt);
                                break;
                        }
                    }
                }

                dismiss();
            }
        });

        view.findViewById(R.id.dialog_treatment_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Update UI
        updateUI();

    }

    /**
     * Chlorine and Bromine show the process row, salt water shows the slider; each show method
     * also hides the other container, so only one is visible after a call with a chemical set.
     */
    private void updateUI() {
        if (mChemicalSelected != null) {
            switch (mChemicalSelected) {
                case Chlorine:
                case Bromine:
                    showProcessContainer();
                    break;
                case SaltWater:
                    showAdvisedSaltContainer();
                    break;
            }
        }
    }

    private void fillChemicalRadioGroup(View rootView) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 16, 0, 16);

        mChemicalList = Arrays.asList(Chemical.values());
        mRadioGroupChemical = rootView.findViewById(R.id.dialog_treatment_radio_group_chemical);
        for (int i = 0; i < mChemicalList.size(); i++) {
            RadioButton radioButton = new RadioButton(getActivity());
            radioButton.setLayoutParams(params);
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            radioButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorPrimaryDark));
            radioButton.setTypeface(FontManager.getTypefaceAvenirMedium(getActivity()));
            radioButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_selector));
            radioButton.setText(ResourceUtils.getResourceString(mChemicalList.get(i).getNameValue(), getActivity()));
            // Using the loop index as the view id lets onCheckedChanged look the chemical up with
            // mChemicalList.get(checkedId).
            radioButton.setId(i);

            // The starting check is set before the listener below exists, so it does not trigger
            // updateUI; onViewCreated calls updateUI itself instead.
            if (mChemicalSelected != null) {
                if (i == mChemicalSelected.ordinal()) {
                    radioButton.setChecked(true);
                }
            }

            mRadioGroupChemical.addView(radioButton);
        }

        mRadioGroupChemical.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Each new choice swaps the visible container at once, while mProcessSelected and
                // the salt values keep whatever they held.
                mChemicalSelected = mChemicalList.get(checkedId);
                updateUI();
            }
        });
    }

    private void fillProcessView(View rootView) {
        mProcessContainer = rootView.findViewById(R.id.dialog_treatment_process_container);

        mBlueRowProcess = rootView.findViewById(R.id.dialog_treatment_process);
        mProcessDetail = rootView.findViewById(R.id.dialog_treatment_process_detail);

        // Syncs the switch and detail text with the process from the arguments before any listener
        // is attached.
        updateProcessUI();

        mBlueRowProcess.setOnBlueRowActionListener(new OnBlueRowActionListener() {
            @Override
            public void onBlueRowSwitchCheckedChanged(boolean checked) {
                // Checked maps to Automatic and unchecked to Manuel, the same mapping the row
                // click handler below uses.
                if (checked) {
                    mProcessSelected = com.cysavel.blue.aws.model.Process.Automatic;
                } else {
                    mProcessSelected = com.cysavel.blue.aws.model.Process.Manuel;
                }
                updateProcessUI();
            }
        });

        mBlueRowProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the row flips the switch, then reads the new state back to
                // pick the process.
                mBlueRowProcess.setSwitchChecked(!mBlueRowProcess.isSwitchCheck());

                if (mBlueRowProcess.isSwitchCheck()) {
                    mProcessSelected = com.cysavel.blue.aws.model.Process.Automatic;
                } else {
                    mProcessSelected = com.cysavel.blue.aws.model.Process.Manuel;
                }
                updateProcessUI();
            }
        });
    }

    private void showProcessContainer() {
        mProcessContainer.setVisibility(View.VISIBLE);
        hideAdvisedSaltContainer();
    }

    private void hideProcessContainer() {
        mProcessContainer.setVisibility(View.GONE);
    }

    private void updateProcessUI() {
        // Sets the switch position and the explanatory text together so both match
        // mProcessSelected.
        switch (mProcessSelected) {
            case Automatic:
                mBlueRowProcess.setSwitchChecked(true);
                mProcessDetail.setText(R.string.treatment_automatic);
                break;
            case Manuel:
                mBlueRowProcess.setSwitchChecked(false);
                mProcessDetail.setText(R.string.treatment_manual);
                break;
        }
    }

    private void fillAdvisedSaltView(View rootView) {
        mAdvisedSaltContainer = rootView.findViewById(R.id.dialog_treatment_advised_salt_container);

        mTvMinValue = rootView.findViewById(R.id.tv_measure_range_min);
        mTvIdealValue = rootView.findViewById(R.id.tv_measure_range_ideal);
        mTvMaxValue = rootView.findViewById(R.id.tv_measure_range_max);
        mMultiSlider = rootView.findViewById(R.id.range_slider);

        // Metric uses the slider in tenths: the range 0..150 covers 0.0 to 15.0 and a step of 5
        // moves by 0.5.
        switch (PreferencesUtils.getCurrentDisplayUnitSystem()) {
            case metric:
                mMultiSlider.setMax(150);
                mMultiSlider.setMin(0);
                mMultiSlider.setStep(5);
                // The gap between thumbs is counted in steps: 2.0 apart.
                mMultiSlider.setStepsThumbsApart(20 / 5);

                // Stored salt is scaled by ten and truncated to int, for example a maxSalt of 6.5
                // becomes thumb value 65 and 6.55 also becomes 65.
                mMultiSlider.getThumb(2).setValue((int) (maxSalt * 10));
                mMultiSlider.getThumb(1).setValue((int) (advisedSalt * 10));
                mMultiSlider.getThumb(0).setValue((int) (minSalt * 10));
                break;
            default:
                // Other unit systems use the values unscaled; the maximum is the integer part of
                // the conversion of 15, with steps of 500 and a minimum gap of 2000 / 500 = 4
                // steps.
                mMultiSlider.setMax(Utils.convertGramsPerLiterToPpmIfNeeded(new BigDecimal(15)).intValue());
                mMultiSlider.setMin(0);
                mMultiSlider.setStep(500);
                mMultiSlider.setStepsThumbsApart(2000 / 500);

                mMultiSlider.getThumb(2).setValue((int) maxSalt);
                mMultiSlider.getThumb(1).setValue((int) advisedSalt);
                mMultiSlider.getThumb(0).setValue((int) minSalt);
                break;
        }

        // Labels show the argument values through the salinity formatter, not the truncated thumb
        // values.
        mTvMinValue.setText(formatter.format(minSalt));
        mTvIdealValue.setText(formatter.format(advisedSalt));
        mTvMaxValue.setText(formatter.format(maxSalt));

        // Registered only after the thumbs are set, so the initial setValue calls cannot overwrite
        // the fields with truncated slider values.
        mMultiSlider.setOnThumbValueChangeListener(this);

    }

    private void showAdvisedSaltContainer() {
        mAdvisedSaltContainer.setVisibility(View.VISIBLE);
        hideProcessContainer();
    }

    private void hideAdvisedSaltContainer() {
        mAdvisedSaltContainer.setVisibility(View.GONE);
    }

    /**
     * Must be set before the user taps OK; with none set, OK only dismisses.
     */
    public void setOnTreatmentListener(OnTreatmentListener onTreatmentListener) {
        this.onTreatmentListener = onTreatmentListener;
    }

    @Override
    public void onValueChanged(MultiSlider multiSlider, MultiSlider.Thumb thumb, int thumbIndex, int value) {
        // Undoes the metric scaling, so a thumb value of 65 is stored as 6.5; other unit systems
        // keep the value unchanged.
        double dValue = value;
        switch (PreferencesUtils.getCurrentDisplayUnitSystem()) {
            case metric:
                dValue = dValue / 10;
                break;
        }
        // Thumb 0 is the minimum, 1 the advised value and any other index the maximum; field and
        // label are updated together so OK sends what is displayed.
        switch (thumbIndex) {
            case 0:
                minSalt = dValue;
                mTvMinValue.setText(formatter.format(dValue));
                break;
            case 1:
                advisedSalt = dValue;
                mTvIdealValue.setText(formatter.format(dValue));
                break;
            default:
                maxSalt = dValue;
                mTvMaxValue.setText(formatter.format(dValue));
                break;
        }
    }


}
