/*
 * Shows a dialog with one radio button per Waterproofing constant and reports the chosen
 * constant's name value to a listener. newInstance stores the current name in the arguments, and
 * onViewCreated turns it into a preselected constant before fillWaterProofingRadioGroup builds the
 * buttons, so the matching button starts checked. Radio-button ids equal list indexes, which lets
 * the group's change listener map a checked id straight back to a constant. OK forwards the
 * selection only when both a listener and a selection exist, and both buttons dismiss the dialog.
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

import com.cysavel.blue.R;
import com.cysavel.blue.aws.model.Waterproofing;
import com.cysavel.blue.swimming_pool.dialog.listener.OnWaterProofingListener;
import com.cysavel.blue.utils.FontManager;
import com.cysavel.blue.utils.ResourceUtils;

import java.util.Arrays;
import java.util.List;

public class WaterProofingDialog extends DialogFragment {

    /**
     * Argument key under which newInstance stores the name value of the waterproofing to
     * preselect.
     */
    private static final String ARG_WATER_PROOFING = "ARG_WATER_PROOFING";
    /**
     * Set through setOnWaterProofingListener; when it is null, OK still dismisses but reports
     * nothing.
     */
    private OnWaterProofingListener onWaterProofingListener;

    private RadioGroup mRadioGroup;
    private List<Waterproofing> waterProofings;
    /**
     * The current choice, seeded from the arguments and then replaced on every radio check change;
     * null until one of those happens.
     */
    private Waterproofing waterproofingSelected;

    /**
     * The name may be null or match no constant; onViewCreated then leaves nothing preselected.
     */
    public static WaterProofingDialog newInstance(String waterProofing) {
        Bundle args = new Bundle();
        WaterProofingDialog fragment = new WaterProofingDialog();
        args.putString(ARG_WATER_PROOFING, waterProofing);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.BlueDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_swp_water_proofing, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before fillWaterProofingRadioGroup, which compares each button index with this
        // selection's ordinal to decide which button starts checked.
        if (getArguments() != null) {
            String waterproofingSelectedValue = getArguments().getString(ARG_WATER_PROOFING);
            // contains guards valueOfName, so a name that matches no constant just leaves the
            // selection empty.
            if (Waterproofing.contains(waterproofingSelectedValue)) {
                waterproofingSelected = Waterproofing.valueOfName(waterproofingSelectedValue);
            }
        }

        fillWaterProofingRadioGroup(view);

        view.findViewById(R.id.dialog_water_proofing_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no selection there is nothing to report, so the dialog closes silently, as
                // if cancelled.
                if (WaterProofingDialog.this.onWaterProofingListener != null && waterproofingSelected != null) {
                    WaterProofingDialog.this.onWaterProofingListener.onWaterProofingSelected(waterproofingSelected.getNameValue());
                }
                dismiss();
            }
        });

        view.findViewById(R.id.dialog_water_proofing_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void fillWaterProofingRadioGroup(View view) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so these 16s are not scaled by screen density, unlike the 15
        // dip text size below.
        params.setMargins(0, 16, 0, 16);

        // values() lists constants in ordinal order, so a constant's index here equals its
        // ordinal; both the preselection check and the change listener depend on that.
        waterProofings = Arrays.asList(Waterproofing.values());

        mRadioGroup = (RadioGroup) view.findViewById(R.id.dialog_water_proofing_radio_group);
        for (int i = 0; i < waterProofings.size(); i++) {
            RadioButton radioButton = new RadioButton(getActivity());
            radioButton.setLayoutParams(params);
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            radioButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorPrimaryDark));
            radioButton.setTypeface(FontManager.getTypefaceAvenirMedium(getActivity()));
            radioButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_selector));
            radioButton.setText(ResourceUtils.getResourceString(waterProofings.get(i).getNameValue(), getActivity()));
            radioButton.setId(i); // = waterProofings index

            // The button is checked before it is added and before the change listener is attached,
            // so this initial state does not pass through the listener; waterproofingSelected
            // already holds it.
            if (waterproofingSelected != null && i == waterproofingSelected.ordinal()) {
                radioButton.setChecked(true);
            }

            mRadioGroup.addView(radioButton);
        }

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // checkedId is a button id, that is an index into waterProofings, so a new check
                // replaces the pending choice without notifying anyone until OK is pressed.
                waterproofingSelected = waterProofings.get(checkedId);
            }
        });
    }

    /**
     * Must be called by the host for OK to report anything; the listener is not kept in the
     * arguments.
     */
    public void setOnWaterProofingListener(OnWaterProofingListener onWaterProofingListener) {
        this.onWaterProofingListener = onWaterProofingListener;
    }
}
