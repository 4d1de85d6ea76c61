/*
 * Shows a dialog with one radio button per DisplayTemperatureUnit value and reports the chosen
 * unit to a listener when OK is pressed. newInstance stores the current unit's name value in the
 * arguments, and onViewCreated turns that name back into the enum, builds the buttons and wires
 * the OK and Cancel buttons. Each button's view id is its index in mTemperatureList, and the check
 * listener uses that id to update mTemperatureSelected. mTemperatureSelected is the state that the
 * radio group and the OK handler share. The callback has to be set with
 * setOnDisplayTemperatureUnitListener before OK is pressed, or the choice is not reported
 * anywhere.
 */
package com.cysavel.blue.preferences.dialog;

import android.graphics.Typeface;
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
import com.cysavel.blue.aws.model.DisplayTemperatureUnit;
import com.cysavel.blue.preferences.dialog.listener.OnDisplayTemperatureUnitListener;
import com.cysavel.blue.utils.FontManager;
import com.cysavel.blue.utils.ResourceUtils;

import java.util.Arrays;
import java.util.List;

public class PreferencesDisplayTemperatureUnitDialog extends DialogFragment {

    /**
     * Bundle key under which newInstance writes the unit's name value string and onViewCreated
     * reads it back.
     */
    private static final String ARG_DISPLAY_TEMPERATURE_UNIT = "ARG_DISPLAY_TEMPERATURE_UNIT";

    private RadioGroup mRadioGroupTemperature;
    /**
     * All enum constants in declaration order; a button's index here is also its view id and the
     * constant's ordinal.
     */
    private List<DisplayTemperatureUnit> mTemperatureList;
    /**
     * Starts as the unit passed to newInstance and follows every radio check; OK reports whatever
     * it holds at that moment, which is null if the argument name was not recognized and no button
     * has been checked since.
     */
    private DisplayTemperatureUnit mTemperatureSelected;
    /**
     * Held only in this field and not in the arguments, so a fragment re-created by the system has
     * no listener until the setter is called again.
     */
    private OnDisplayTemperatureUnitListener onDisplayTemperatureUnitListener;

    /**
     * The unit goes into the Bundle as its name value string; unitTemperature must be non-null
     * because getNameValue is called on it.
     */
    public static PreferencesDisplayTemperatureUnitDialog newInstance(final DisplayTemperatureUnit unitTemperature) {
        Bundle arguments = new Bundle();
        PreferencesDisplayTemperatureUnitDialog fragment = new PreferencesDisplayTemperatureUnitDialog();
        arguments.putString(ARG_DISPLAY_TEMPERATURE_UNIT, unitTemperature.getNameValue());
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BlueDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_preferences_display_temperature_unit, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            String nameValue = getArguments().getString(ARG_DISPLAY_TEMPERATURE_UNIT);
            // Checking contains first means an unknown or missing name leaves the selection null
            // instead of reaching valueOfName.
            if (DisplayTemperatureUnit.contains(nameValue)) {
                this.mTemperatureSelected = DisplayTemperatureUnit.valueOfName(nameValue);
            }
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // These margins are in pixels, so each button gets 16 px of space above and below.
        layoutParams.setMargins(0, 16, 0, 16);

        this.fillTemperatureRadioGroup(view, layoutParams);

        // DISPLAY TEMPERATURE UNIT OK BUTTON
        view.findViewById(R.id.dialog_display_temperature_unit_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, OK only closes the dialog, the same as Cancel.
                if (onDisplayTemperatureUnitListener != null) {
                    onDisplayTemperatureUnitListener.onDisplayTemperatureUnitSelected(PreferencesDisplayTemperatureUnitDialog.this.mTemperatureSelected);
                }
                dismiss();
            }
        });

        // DISPLAY TEMPERATURE UNIT CANCEL BUTTON
        view.findViewById(R.id.dialog_display_temperature_unit_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without calling the listener, so any radio change made in the dialog is
                // discarded.
                dismiss();
            }
        });
    }

    private void fillTemperatureRadioGroup(View view, LinearLayout.LayoutParams layoutParams) {
        this.mTemperatureList = Arrays.asList(DisplayTemperatureUnit.values());
        this.mRadioGroupTemperature = (RadioGroup) view.findViewById(R.id.dialog_display_temperature_unit_radio_group);
        for (int i = 0; i < mTemperatureList.size(); i++) {
            RadioButton radioButton = new RadioButton(getActivity());
            radioButton.setLayoutParams(layoutParams);
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            radioButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorPrimaryDark));

            Typeface typeface = FontManager.getTypefaceAvenirMedium(getActivity());
            radioButton.setTypeface(typeface);

            radioButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_selector));

            radioButton.setText(ResourceUtils.getResourceString(this.mTemperatureList.get(i).getNameValue(), getActivity()));
            // The id equals the list index, so the check listener can map an id straight back; for
            // example, the button at index 1 gets id 1 and selects mTemperatureList.get(1).
            radioButton.setId(i);

            // Comparing i with the ordinal works because values() returns the constants in ordinal
            // order, so index i holds the constant whose ordinal is i.
            if (this.mTemperatureSelected != null && i == this.mTemperatureSelected.ordinal()) {
                radioButton.setChecked(true);
            }

            mRadioGroupTemperature.addView(radioButton);
        }

        // Registered only after all buttons are added, so pre-checking the initial button in the
        // loop does not run this callback.
        mRadioGroupTemperature.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                PreferencesDisplayTemperatureUnitDialog.this.mTemperatureSelected = PreferencesDisplayTemperatureUnitDialog.this.mTemperatureList.get(i);
            }
        });

    }

    public void setOnDisplayTemperatureUnitListener(OnDisplayTemperatureUnitListener onDisplayTemperatureUnitListener) {
        this.onDisplayTemperatureUnitListener = onDisplayTemperatureUnitListener;
    }

}
