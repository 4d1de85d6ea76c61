/*
 * Edits a filtration pump setup in a dialog. A switch row turns the pump on or off, a two-option
 * radio group picks manual or programmed operation, and a two-thumb slider sets the start and end
 * hours. The on/off flag, the mode flag and the two hours are kept in fields, and every control's
 * listener writes its field and then refreshes the views derived from it. updateFiltrationPumpUI
 * computes the visibility of both containers from the two flags, and updateOperationHour shows the
 * hours as text. onViewCreated must find the containers first, because filling the switch row
 * already calls updateFiltrationPumpUI. The OK and Cancel buttons each only dismiss the dialog.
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
import com.cysavel.blue.swimming_pool.dialog.listener.OnFiltrationPumpListener;
import com.cysavel.blue.utils.FontManager;
import com.cysavel.blue.utils.Utils;
import com.cysavel.blue.views.BlueRowView;
import com.cysavel.blue.views.listener.OnBlueRowActionListener;

import io.apptik.widget.MultiSlider;

import java.util.List;

public class FiltrationPumpDialog extends DialogFragment {
    private static final String ARG_AUTOMATIC_TYPE  = "ARG_AUTOMATIC_TYPE";
    private static final String ARG_PH_PROCESS = "ARG_PH_PROCESS";

    /**
     * Both containers are looked up first in onViewCreated, because updateFiltrationPumpUI reads
     * them as soon as fillFiltrationPump runs.
     */
    private View mOperationContainer;
    private View mOperationHoursContainer;

    /**
     * Both flags start false on each new instance, so the dialog opens with the pump off and
     * manual mode checked. Nothing is read from the arguments.
     */
    private boolean isFiltrationPumpActivated = false;
    private boolean isFiltrationPumpProgrammedMode = false;

    private BlueRowView         mBlueRowFiltrationPump;
    private RadioGroup          mRadioGroupFiltrationPumpOperation;

    /**
     * The start and end hours match slider thumb 0 and thumb 1, with a default range from 8 to 20.
     */
    private int hourStart = 8;
    private int hourEnd = 20;

    private MultiSlider multiSlider;
    private TextView tvHourStart;
    private TextView tvHourEnd;

    private AutomaticType mAutomaticTypeSelected;
    private List<AutomaticType> mAutomaticTypeList;

    private OnFiltrationPumpListener onFiltrationPumpListener;

    /**
     * The arguments Bundle is empty; the initial state comes only from the field defaults.
     */
    public static FiltrationPumpDialog newInstance() {
        Bundle args = new Bundle();

        FiltrationPumpDialog frag = new FiltrationPumpDialog();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.BlueDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_swp_filtration_pump, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mOperationContainer = view.findViewById(R.id.dialog_filtration_pump_operation_container);
        mOperationHoursContainer = view.findViewById(R.id.dialog_filtration_pump_operation_hour_container);

        // Filtration pump toggle button
        fillFiltrationPump(view);

        // Operation radio buttons
        fillOperationRadioGroup(view);

        // Operation hours
        fillOperationHour(view);

        // OK Button
        view.findViewById(R.id.dialog_filtration_pump_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Cancel button
        view.findViewById(R.id.dialog_filtration_pump_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void fillFiltrationPump(View view) {
        mBlueRowFiltrationPump = (BlueRowView) view.findViewById(R.id.dialog_filtration_pump_row);
        // Applies the initial visibility from the flags before any listener can change them.
        updateFiltrationPumpUI();

        mBlueRowFiltrationPump.setOnBlueRowActionListener(new OnBlueRowActionListener() {
            @Override
            public void onBlueRowSwitchCheckedChanged(boolean isChecked) {
                isFiltrationPumpActivated = isChecked;
                updateFiltrationPumpUI();
            }
        });

        mBlueRowFiltrationPump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the switch, then reads its state back from the view, so the field always
                // matches what is shown.
                mBlueRowFiltrationPump.setSwitchChecked(!mBlueRowFiltrationPump.isSwitchCheck());
                isFiltrationPumpActivated = mBlueRowFiltrationPump.isSwitchCheck();
                updateFiltrationPumpUI();
            }
        });
    }

    /**
     * The flags map to visibility as follows: pump off hides both containers; on and manual shows
     * only the operation container; on and programmed shows both.
     */
    private void updateFiltrationPumpUI() {
        if (isFiltrationPumpActivated) {
            mOperationContainer.setVisibility(View.VISIBLE);
            if (isFiltrationPumpProgrammedMode) {
                mOperationHoursContainer.setVisibility(View.VISIBLE);
            } else {
                mOperationHoursContainer.setVisibility(View.GONE);
            }
        } else {
            mOperationContainer.setVisibility(View.GONE);
            mOperationHoursContainer.setVisibility(View.GONE);
        }
    }

    private void fillOperationRadioGroup(View view) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes raw pixels, so the 16 here is not scaled by density the way the dip
        // text size below is.
        params.setMargins(0, 16, 0, 16);

        mRadioGroupFiltrationPumpOperation = (RadioGroup) view.findViewById(R.id.dialog_filtration_pump_operation_radio_group);

        // Add RadioButtons
        for (int i=0 ; i < 2 ; i++) {
            RadioButton rb = new RadioButton(getActivity());
            rb.setLayoutParams(params);
            rb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            rb.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorPrimaryDark));
            rb.setTypeface(FontManager.getTypefaceAvenirMedium(getActivity()));
            rb.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_selector));
            if (i == 0) {
                // Checked from the current mode before the button is added, and before the change
                // listener exists, so this initial check does not run the listener.
                rb.setChecked(!isFiltrationPumpProgrammedMode);
                rb.setText(R.string.PoolPref_Filtration_Pump_Operation_Manual);
            } else {
                rb.setChecked(isFiltrationPumpProgrammedMode);
                rb.setText(R.string.PoolPref_Filtration_Pump_Operation_Programmed);
            }
            rb.setId(i);
            mRadioGroupFiltrationPumpOperation.addView(rb);
        }

        mRadioGroupFiltrationPumpOperation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // An id other than 0 or 1 leaves the mode unchanged, but the views are still
                // refreshed.
                if (checkedId == 0) {
                    isFiltrationPumpProgrammedMode = false;
                } else if (checkedId == 1) {
                    isFiltrationPumpProgrammedMode = true;
                }
                updateFiltrationPumpUI();
            }
        });
    }

    private void fillOperationHour(View view) {
        tvHourStart = (TextView) view.findViewById(R.id.tv_hour_start);
        tvHourEnd = (TextView) view.findViewById(R.id.tv_hour_end);
        multiSlider = (MultiSlider) view.findViewById(R.id.hour_slider);

        // The slider allows hours 1 to 24 in steps of 1. The thumbs are positioned before the
        // listener is attached, so those moves do not update the fields or labels.
        multiSlider.setMin(1);
        multiSlider.setMax(24);
        multiSlider.getThumb(0).setValue(hourStart);
        multiSlider.getThumb(1).setValue(hourEnd);
        multiSlider.setStep(1);

        multiSlider.setOnThumbValueChangeListener(new MultiSlider.OnThumbValueChangeListener() {
            @Override
            public void onValueChanged(MultiSlider multiSlider, MultiSlider.Thumb thumb, int thumbIndex, int value) {
                // For example, dragging thumb 1 to 22 sets hourEnd to 22, leaves hourStart
                // unchanged and refreshes both labels.
                if (thumbIndex == 0) {
                    hourStart = value;
                } else if (thumbIndex == 1) {
                    hourEnd = value;
                }
                updateOperationHour();
            }
        });

        // Needed because placing the thumbs above did not trigger the listener; with the defaults
        // this shows 8 and 20.
        updateOperationHour();
    }

    private void updateOperationHour() {
        // Formatting is delegated to Utils.formatHour with the fragment's context, so it requires
        // the fragment to be attached.
        tvHourStart.setText(Utils.formatHour(getContext(), hourStart));
        tvHourEnd.setText(Utils.formatHour(getContext(), hourEnd));
    }

    /**
     * The listener is only stored; the code shown here does not call it.
     */
    public void setOnFiltrationPumpListener(OnFiltrationPumpListener onFiltrationPumpListener) {
        this.onFiltrationPumpListener = onFiltrationPumpListener;
    }
}
