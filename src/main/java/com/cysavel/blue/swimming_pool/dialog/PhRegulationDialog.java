/*
 * Lets the user choose manual or automatic pH regulation and, for automatic, one type from radio
 * buttons built from every AutomaticType value. The starting choices arrive as name strings in the
 * arguments; a process name that PHProcess.contains rejects falls back to Manual, and a rejected
 * type name leaves no type selected. The fields mPhProcessSelected and mAutomaticTypeSelected hold
 * the state shared by the switch row, the radio group and the OK button. updatePhProcessUI keeps
 * the views in line with the process and drops the type whenever Manual is chosen. OK reports both
 * selections as names, null for none, and dismisses; Cancel only dismisses.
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

import com.cysavel.blue.R;
import com.cysavel.blue.aws.model.AutomaticType;
import com.cysavel.blue.aws.model.PHProcess;
import com.cysavel.blue.swimming_pool.dialog.listener.OnPhRegulationListener;
import com.cysavel.blue.utils.FontManager;
import com.cysavel.blue.utils.ResourceUtils;
import com.cysavel.blue.views.BlueRowView;
import com.cysavel.blue.views.listener.OnBlueRowActionListener;

import java.util.Arrays;
import java.util.List;

public class PhRegulationDialog extends DialogFragment {

    private static final String ARG_PH_PROCESS = "ARG_PH_PROCESS";
    private static final String ARG_AUTOMATIC_TYPE = "ARG_AUTOMATIC_TYPE";

    private OnPhRegulationListener onPhRegulationListener;

    private BlueRowView mBlueRowPhProcess;
    private TextView mPhProcessDetail;
    private PHProcess mPhProcessSelected;

    private AutomaticType mAutomaticTypeSelected;
    private RadioGroup mRadioGroupAutomaticType;
    private List<AutomaticType> mAutomaticTypeList;

    private View mTypeContainer;

    /**
     * Both values travel as names in the Bundle and are parsed back to enums in onViewCreated.
     */
    public static PhRegulationDialog newInstance(String currentPhProcess, String currentAutomaticType) {
        Bundle args = new Bundle();

        PhRegulationDialog fragment = new PhRegulationDialog();
        args.putString(ARG_PH_PROCESS, currentPhProcess);
        args.putString(ARG_AUTOMATIC_TYPE, currentAutomaticType);
        fragment.setArguments(args);
        return fragment;
    }

    public PhRegulationDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BlueDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_swp_ph_regulation, container);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null){
            String phProcess = getArguments().getString(ARG_PH_PROCESS);

            // Any process name not accepted by PHProcess.contains becomes Manual, so a process is
            // always set once arguments exist.
            if (PHProcess.contains(phProcess)) {
                mPhProcessSelected = PHProcess.valueOfName(phProcess);
            } else {
                mPhProcessSelected = PHProcess.Manual;
            }

            String autoType = getArguments().getString(ARG_AUTOMATIC_TYPE);
            if (AutomaticType.contains(autoType)) {
                mAutomaticTypeSelected = AutomaticType.valueOfName(autoType);
            }
        }

        // Order matters: the type container and radio group must exist before fillProcess calls
        // updatePhProcessUI, which hides the container and clears the group in the Manual case,
        // and the radio group reads the type parsed above to preselect its button.
        mTypeContainer = view.findViewById(R.id.dialog_ph_regulation_ph_type_container);
        fillAutomaticRadioGroup(view);
        fillProcess(view);

        view.findViewById(R.id.dialog_ph_regulation_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPhRegulationListener != null) {
                    // Nothing selected becomes null, so Automatic with no type checked reports the
                    // Automatic name together with a null type.
                    String phProcess = (mPhProcessSelected != null) ? mPhProcessSelected.getNameValue() : null;
                    String autoType = (mAutomaticTypeSelected != null) ? mAutomaticTypeSelected.getNameValue() : null;

                    onPhRegulationListener.onPhRegulationSelected(phProcess, autoType);
                }
                dismiss();
            }
        });

        view.findViewById(R.id.dialog_ph_regulation_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Binds the switch row and its detail text, syncs them with the starting process, then wires
     * the switch and whole-row clicks to the same selection logic.
     */
    private void fillProcess(View view) {

        mBlueRowPhProcess = (BlueRowView) view.findViewById(R.id.dialog_ph_regulation_ph_process);
        mPhProcessDetail = (TextView) view.findViewById(R.id.dialog_ph_regulation_ph_process_detail);

        updatePhProcessUI();

        mBlueRowPhProcess.setOnBlueRowActionListener(new OnBlueRowActionListener() {
            @Override
            public void onBlueRowSwitchCheckedChanged(boolean isChecked) {
                if (isChecked) {
                    mPhProcessSelected = PHProcess.Automatic;
                } else {
                    mPhProcessSelected = PHProcess.Manual;
                }
                updatePhProcessUI();
            }
        });

        // A click anywhere on the row flips the switch and then reads back its new state to choose
        // the process.
        mBlueRowPhProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //invert switch state
                mBlueRowPhProcess.setSwitchChecked(!mBlueRowPhProcess.isSwitchCheck());
                if (mBlueRowPhProcess.isSwitchCheck()) {
                    mPhProcessSelected = PHProcess.Automatic;
                } else {
                    mPhProcessSelected = PHProcess.Manual;
                }
                updatePhProcessUI();
            }
        });
    }

    /**
     * Automatic shows the type container; Manual hides it, clears the radio group and nulls the
     * type, so OK never reports a type together with Manual. Values other than these two leave the
     * views unchanged.
     */
    private void updatePhProcessUI() {
        switch (mPhProcessSelected) {
            case Automatic:
                mBlueRowPhProcess.setSwitchChecked(true);
                mPhProcessDetail.setText(R.string.ph_regulation_automatic);
                mTypeContainer.setVisibility(View.VISIBLE);
                break;
            case Manual:
                mBlueRowPhProcess.setSwitchChecked(false);
                mPhProcessDetail.setText(R.string.ph_regulation_manual);
                mTypeContainer.setVisibility(View.GONE);
                mRadioGroupAutomaticType.clearCheck();
                mAutomaticTypeSelected = null;
                break;
        }
    }

    /**
     * Creates one styled RadioButton per AutomaticType, in declaration order, and adds it to the
     * group.
     */
    private void fillAutomaticRadioGroup(View view) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so the 16 here is pixels, whereas the text size below is given
        // in dp.
        params.setMargins(0, 16, 0, 16);

        mAutomaticTypeList = Arrays.asList(AutomaticType.values());

        mRadioGroupAutomaticType = (RadioGroup) view.findViewById(R.id.dialog_ph_regulation_radio_group_type);

        for (int i = 0; i < mAutomaticTypeList.size(); i++) {
            RadioButton button = new RadioButton(getActivity());
            button.setLayoutParams(params);
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            button.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorPrimaryDark));
            button.setTypeface(FontManager.getTypefaceAvenirMedium(getActivity()));
            button.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_selector));
            button.setText(ResourceUtils.getResourceString(mAutomaticTypeList.get(i).getNameValue(), getActivity()));

            // Each button's id is its list index, which equals the enum ordinal because the list
            // comes from values(); for example, the type with ordinal 2 gets id 2, and the change
            // listener maps id 2 back with mAutomaticTypeList.get(2).
            button.setId(i);
            if (mAutomaticTypeSelected != null && i == mAutomaticTypeSelected.ordinal()) {
                // The button is checked before it is added, so the group takes it as its checked
                // id on addView; the change listener is only attached after the loop, so this
                // preselection does not fire it.
                button.setChecked(true);
            }
            mRadioGroupAutomaticType.addView(button);
        }

        mRadioGroupAutomaticType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // clearCheck in updatePhProcessUI reports -1, which is skipped here because the
                // Manual branch already nulls the type itself.
                if (checkedId > -1) {
                    mAutomaticTypeSelected = mAutomaticTypeList.get(checkedId);
                }
            }
        });
    }

    /**
     * Without a listener OK still dismisses, but the selection is not reported.
     */
    public void setOnPhRegulationListener(OnPhRegulationListener onPhRegulationListener) {
        this.onPhRegulationListener = onPhRegulationListener;
    }
}
