/*
 * Presents the days of the week as radio buttons and passes the chosen WeekDay to a listener when
 * OK is pressed. Unlike the unit dialogs, the initial day goes into the arguments as its ordinal,
 * and onViewCreated indexes WeekDay.values() with that ordinal. Button labels come from
 * DateUtils.getDayOfWeekNames, but a checked button's id is mapped back through WeekDay.values(),
 * so the two orders must line up. mWeekDaySelected is shared between the check listener and the OK
 * handler.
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
import com.cysavel.blue.aws.model.WeekDay;
import com.cysavel.blue.preferences.dialog.listener.OnWeekDayListener;
import com.cysavel.blue.utils.DateUtils;
import com.cysavel.blue.utils.FontManager;
import com.cysavel.blue.utils.ResourceUtils;
import com.cysavel.blue.utils.StringUtils;

import java.util.List;

public class WeekDayDialog extends DialogFragment {

    /**
     * Bundle key holding the initial day's ordinal as an int.
     */
    private static final String ARG_WEEK_DAY = "ARG_WEEK_DAY";

    private RadioGroup mRadioGroupWeekDay;
    /**
     * Day names used only as label text; the selection itself never reads from this list.
     */
    private List<String> mWeekDayList;
    private WeekDay mWeekDaySelected;

    private OnWeekDayListener onWeekDayListener;

    /**
     * weekDayEnum must be non-null because its ordinal is stored here.
     */
    public static WeekDayDialog newInstance(final WeekDay weekDayEnum) {
        Bundle arguments = new Bundle();
        WeekDayDialog fragment = new WeekDayDialog();
        arguments.putInt(ARG_WEEK_DAY, weekDayEnum.ordinal());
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
        return inflater.inflate(R.layout.dialog_preferences_week_day, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // Defaults to 0 when the key is absent, which selects the first WeekDay constant; a
            // value written by newInstance is an ordinal of the same enum, so it is in range.
            int index = getArguments().getInt(ARG_WEEK_DAY, 0);
            this.mWeekDaySelected = WeekDay.values()[index];
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 16, 0, 16);

        // WeekDay radioGroup
        this.fillWeekDayRadioGroup(view, layoutParams);

        // WEEK DAY OK BUTTON
        view.findViewById(R.id.dialog_week_day_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener, OK behaves like Cancel and only dismisses.
                if(onWeekDayListener != null) {
                    onWeekDayListener.onWeekDaySelected(WeekDayDialog.this.mWeekDaySelected);
                }
                dismiss();
            }
        });

        // WEEK DAY CANCEL BUTTON
        view.findViewById(R.id.dialog_week_day_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without notifying, discarding any day picked in the dialog.
                dismiss();
            }
        });
    }

    private void fillWeekDayRadioGroup(View view, LinearLayout.LayoutParams layoutParams) {
        // The i-th name here must describe WeekDay.values()[i], because both the pre-check and the
        // check listener treat the button index as a WeekDay ordinal.
        this.mWeekDayList = DateUtils.getDayOfWeekNames();
        this.mRadioGroupWeekDay = ((RadioGroup) view.findViewById(R.id.dialog_week_day_radio_group_week_day));
        for (int i = 0; i < mWeekDayList.size(); i++) {
            RadioButton radioButton = new RadioButton(getActivity());
            radioButton.setLayoutParams(layoutParams);
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            radioButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorPrimaryDark));

            Typeface typeface = FontManager.getTypefaceAvenirMedium(getActivity());
            radioButton.setTypeface(typeface);

            radioButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_selector));

            // The label is the capitalized day name passed through
            // ResourceUtils.getResourceString.
            radioButton.setText(ResourceUtils.getResourceString(StringUtils.capitalize(this.mWeekDayList.get(i)), getActivity()));
            radioButton.setId(i);

            // Pre-checks the button whose index equals the initial day's ordinal; for example, an
            // ordinal of 3 checks the fourth button.
            if (this.mWeekDaySelected != null && i == this.mWeekDaySelected.ordinal()) {
                radioButton.setChecked(true);
            }

            mRadioGroupWeekDay.addView(radioButton);
        }

        // Registered after the buttons exist, so the initial pre-check does not invoke it.
        mRadioGroupWeekDay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                // The id is the loop index, so it is used directly as an ordinal; for example, id
                // 2 gives WeekDay.values()[2].
                WeekDayDialog.this.mWeekDaySelected = WeekDay.values()[i];
            }
        });
    }

    public void setOnWeekDayListener(OnWeekDayListener onWeekDayListener) {
        this.onWeekDayListener = onWeekDayListener;
    }

}
