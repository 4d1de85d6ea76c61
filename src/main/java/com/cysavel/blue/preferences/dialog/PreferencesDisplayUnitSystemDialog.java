/*
 * Lets the user pick a DisplayUnitSystem from a radio list and hands the pick to a listener on OK.
 * The system passed to newInstance travels through the arguments as its name value string, and
 * onViewCreated converts it back to the enum to pre-check the matching button.
 * fillSystemRadioGroup creates one button per enum constant and uses the loop index as the view
 * id. The group's check listener turns the checked id back into mSystemSelected, which the OK
 * handler later reads. Cancel closes the dialog without reporting anything.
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
import com.cysavel.blue.aws.model.DisplayUnitSystem;
import com.cysavel.blue.preferences.dialog.listener.OnDisplayUnitSystemListener;
import com.cysavel.blue.utils.FontManager;
import com.cysavel.blue.utils.ResourceUtils;

import java.util.Arrays;
import java.util.List;

public class PreferencesDisplayUnitSystemDialog extends DialogFragment {

    /**
     * Bundle key that links newInstance, which writes the name value, to onViewCreated, which
     * reads it.
     */
    private static final String ARG_DISPLAY_UNIT_SYSTEM = "ARG_DISPLAY_UNIT_SYSTEM";

    private RadioGroup mRadioGroupSystem;

    /**
     * Enum constants in declaration order; the checked button's id is used as an index into this
     * list.
     */
    private List<DisplayUnitSystem> mSystemList;

    /**
     * Current choice, shared between the check listener and the OK handler; it stays null when the
     * argument name is unknown and the user checks nothing.
     */
    private DisplayUnitSystem mSystemSelected;

    /**
     * Only the setter fills this field, so OK notifies no one unless
     * setOnDisplayUnitSystemListener was called on this instance.
     */
    private OnDisplayUnitSystemListener onDisplayUnitSystemListener;

    /**
     * unitSystem must be non-null, since its name value is read here to go into the arguments.
     */
    public static PreferencesDisplayUnitSystemDialog newInstance(final DisplayUnitSystem unitSystem) {
        Bundle arguments = new Bundle();
        PreferencesDisplayUnitSystemDialog fragment = new PreferencesDisplayUnitSystemDialog();
        arguments.putString(ARG_DISPLAY_UNIT_SYSTEM, unitSystem.getNameValue());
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
        return inflater.inflate(R.layout.dialog_preferences_display_unit_system, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            String nameValue = getArguments().getString(ARG_DISPLAY_UNIT_SYSTEM);
            // The contains check lets an unrecognized or absent name fall through with no
            // selection instead of calling valueOfName on it.
            if(DisplayUnitSystem.contains(nameValue)) {
                this.mSystemSelected = DisplayUnitSystem.valueOfName(nameValue);
            }
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Pixel margins of 16 above and below each generated button.
        layoutParams.setMargins(0, 16, 0, 16);

        // Unit System radioGroup
        this.fillSystemRadioGroup(view, layoutParams);

        // DISPLAY UNIT SYSTEM OK BUTTON
        view.findViewById(R.id.dialog_display_unit_system_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing listener just skips the notification; the dialog still closes.
                if(onDisplayUnitSystemListener != null) {
                    onDisplayUnitSystemListener.onDisplayUnitSystemSelected(PreferencesDisplayUnitSystemDialog.this.mSystemSelected);
                }
                dismiss();
            }
        });

        // DISPLAY UNIT SYSTEM CANCEL BUTTON
        view.findViewById(R.id.dialog_display_unit_system_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses without notifying, so an unconfirmed radio change is lost.
                dismiss();
            }
        });
    }

    private void fillSystemRadioGroup(View view, LinearLayout.LayoutParams layoutParams) {
        this.mSystemList = Arrays.asList(DisplayUnitSystem.values());
        this.mRadioGroupSystem = ((RadioGroup) view.findViewById(R.id.dialog_display_unit_system_radio_group));
        for (int i = 0; i < mSystemList.size(); i++) {
            RadioButton radioButton = new RadioButton(getActivity());
            radioButton.setLayoutParams(layoutParams);
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            radioButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorPrimaryDark));

            Typeface typeface = FontManager.getTypefaceAvenirMedium(getActivity());
            radioButton.setTypeface(typeface);

            radioButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_selector));

            radioButton.setText(ResourceUtils.getResourceString(this.mSystemList.get(i).getNameValue(), getActivity()));
            // The view id is set to the index so that onCheckedChanged can use it directly with
            // mSystemList.get; for example, checking the third button yields id 2 and
            // mSystemList.get(2).
            radioButton.setId(i);

            // The index matches the ordinal because the list was built from values(), which keeps
            // ordinal order.
            if (this.mSystemSelected != null && i == this.mSystemSelected.ordinal()) {
                radioButton.setChecked(true);
            }

            mRadioGroupSystem.addView(radioButton);
        }

        // Attached after the loop, so the pre-check above does not fire it; only later user checks
        // update mSystemSelected.
        mRadioGroupSystem.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                PreferencesDisplayUnitSystemDialog.this.mSystemSelected = PreferencesDisplayUnitSystemDialog.this.mSystemList.get(i);
            }
        });
    }

    public void setOnDisplayUnitSystemListener(OnDisplayUnitSystemListener onDisplayUnitSystemListener) {
        this.onDisplayUnitSystemListener = onDisplayUnitSystemListener;
    }

}
