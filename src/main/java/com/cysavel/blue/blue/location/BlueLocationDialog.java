/*
 * Modal dialog that lets the user pick one BlueLocation from radio buttons built at runtime, one
 * per enum constant, and report the choice by name. newInstance stores the preselected name in the
 * arguments, and onViewCreated turns it back into a constant, builds the group and wires the two
 * buttons. The checked-change listener keeps mBlueLocationSelected current, and OK hands its name
 * to the registered listener before dismissing. The listener only comes through
 * setOnBlueLocationListener; nothing is taken from the host.
 */
package com.cysavel.blue.blue.location;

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
import com.cysavel.blue.aws.model.BlueLocation;
import com.cysavel.blue.blue.location.listener.OnBlueLocationListener;
import com.cysavel.blue.utils.FontManager;
import com.cysavel.blue.utils.ResourceUtils;

import java.util.Arrays;
import java.util.List;

public class BlueLocationDialog extends DialogFragment {

    /**
     * Bundle key for the preselected location name, read back in onViewCreated.
     */
    private static final String ARG_BLUE_LOCATION = "ARG_BLUE_LOCATION";

    /**
     * Current choice, first seeded from the arguments and then replaced each time a radio button
     * is checked.
     */
    private BlueLocation mBlueLocationSelected;
    private RadioGroup      mRadioGroupBlueLocation;
    /**
     * Enum constants in declaration order, so list index, ordinal and radio id coincide.
     */
    private List<BlueLocation> mBlueLocationList;

    private OnBlueLocationListener onBlueLocationListener;

    public BlueLocationDialog() {}


    public static BlueLocationDialog newInstance(String blueLocationName) {
        // Create a new Fragment instance
        Bundle args = new Bundle();
        BlueLocationDialog fragment = new BlueLocationDialog();

        args.putString(ARG_BLUE_LOCATION, blueLocationName);
        fragment.setArguments(args);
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
        return inflater.inflate(R.layout.dialog_blue_location, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fetch arguments from bundle
        if (getArguments() != null) {
            // Read on each view creation, so the preselection always comes from the name passed to
            // newInstance.
            mBlueLocationSelected = BlueLocation.valueOfName(getArguments().getString(ARG_BLUE_LOCATION));
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so these margins are 16 raw pixels, not dp.
        params.setMargins(0,16,0,16);

        fillBlueLocationRadioGroup(view, params);

        view.findViewById(R.id.dialog_blue_location_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBlueLocationListener != null) {
                    // Passes null when nothing was chosen, so listeners must accept a null name.
                    String blueLocationName = mBlueLocationSelected != null ? mBlueLocationSelected.getNameValue() : null;
                    onBlueLocationListener.onBlueLocationSelected(blueLocationName);
                }
                // Dismisses even when no listener is registered, in which case the choice goes
                // nowhere.
                dismiss();
            }
        });

        view.findViewById(R.id.dialog_blue_location_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes without calling the listener.
                dismiss();
            }
        });
    }

    /**
     * Adds one styled RadioButton per BlueLocation and keeps the selection field in step with
     * later checks.
     */
    private void fillBlueLocationRadioGroup(View view, LinearLayout.LayoutParams params) {
        mBlueLocationList = Arrays.asList(BlueLocation.values());
        mRadioGroupBlueLocation = (RadioGroup) view.findViewById(R.id.dialog_blue_location_radio_group_blue_location);
        for (int i = 0; i < mBlueLocationList.size(); i++)
        {
            RadioButton radio = new RadioButton(getActivity());
            radio.setLayoutParams(params);

            radio.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
            radio.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorPrimaryDark));
            radio.setTypeface(FontManager.getTypefaceAvenirMedium(getActivity()));
            radio.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_selector));

            radio.setText(ResourceUtils.getResourceString(mBlueLocationList.get(i).getNameValue(), getActivity()));
            // The index doubles as view id, so the listener maps checkedId straight back through
            // the list; checking the third button gives id 2 and the constant with ordinal 2.
            radio.setId(i);

            // The listener is attached only after the loop, so this preselection does not pass
            // through it.
            if (mBlueLocationSelected != null && i == mBlueLocationSelected.ordinal()) {
                radio.setChecked(true);
            }
            mRadioGroupBlueLocation.addView(radio);
        }
        mRadioGroupBlueLocation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                mBlueLocationSelected = mBlueLocationList.get(checkedId);
            }
        });
    }


    /**
     * Must be set before OK is pressed for the choice to be delivered.
     */
    public void setOnBlueLocationListener(OnBlueLocationListener listener) {
        onBlueLocationListener = listener;
    }
}
