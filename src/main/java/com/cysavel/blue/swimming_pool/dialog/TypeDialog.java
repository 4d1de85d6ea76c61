/*
 * Shows a dialog with three radio groups, for pool kind, location and model type, pre-selects any
 * values named in the arguments, and on OK passes the chosen names to OnTypeListener. newInstance
 * stores the three names, and onViewCreated resolves them to enums and builds the groups in a
 * fixed order. Each group's check listener updates one selection field. Button ids share one
 * range, with each later group offset by the sizes of the earlier lists, so the listeners subtract
 * those same offsets to get back a list index.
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
import com.cysavel.blue.aws.model.Kind;
import com.cysavel.blue.aws.model.Location;
import com.cysavel.blue.aws.model.ModelType;
import com.cysavel.blue.swimming_pool.dialog.listener.OnTypeListener;
import com.cysavel.blue.utils.FontManager;
import com.cysavel.blue.utils.ResourceUtils;

import java.util.Arrays;
import java.util.List;

public class TypeDialog extends DialogFragment {

    private static final String ARG_KIND = "ARG_KIND";
    private static final String ARG_LOCATION = "ARG_LOCATION";
    private static final String ARG_MODEL_TYPE = "ARG_MODEL_TYPE";

    private List<Kind> mKindList;
    private RadioGroup mRadioGroupKind;
    /**
     * Like mLocationSelected and mModelTypeSelected, stays null until a known name arrives in the
     * arguments or the user checks a button, and is then sent as null on OK.
     */
    private Kind mKindSelected;

    private List<Location> mLocationList;
    private RadioGroup mRadioGroupLocation;
    private Location mLocationSelected;

    private List<ModelType> mModelTypeList;
    private RadioGroup mRadioGroupModelType;
    private ModelType mModelTypeSelected;

    private OnTypeListener onTypeListener;

    /**
     * Passes the current values by name; onViewCreated turns them back into enums.
     */
    public static TypeDialog newInstance(String kind, String location, String modelType) {
        Bundle args = new Bundle();
        TypeDialog fragment = new TypeDialog();
        args.putString(ARG_KIND, kind);
        args.putString(ARG_LOCATION, location);
        args.putString(ARG_MODEL_TYPE, modelType);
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
        return inflater.inflate(R.layout.dialog_swp_type, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments all three selections stay null and every group starts with nothing
        // checked.
        if (getArguments() != null) {
            String type = getArguments().getString(ARG_KIND);
            // A name the enum does not know leaves that selection null, so its group starts with
            // nothing checked.
            if (Kind.contains(type)) {
                mKindSelected = Kind.valueOfName(type);
            }
            String location = getArguments().getString(ARG_LOCATION);
            if (Location.contains(location)) {
                mLocationSelected = Location.valueOfName(location);
            }
            String modelType = getArguments().getString(ARG_MODEL_TYPE);
            if (ModelType.contains(modelType)) {
                mModelTypeSelected = ModelType.valueOfName(modelType);
            }
        }

        // One LayoutParams object is given to every button in all three groups, so each is full
        // width with 16 pixel top and bottom margins.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 16, 0, 16);

        // Order matters: the location and model type groups compute their ids from mKindList and
        // mLocationList, which the earlier calls assign.
        fillKindRadioGroup(view, params);
        fillLocationRadioGroup(view, params);
        fillTypeRadioGroup(view, params);

        view.findViewById(R.id.dialog_type_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each unselected group is sent as null; the dialog dismisses whether or not a
                // listener is set.
                if (onTypeListener != null) {

                    String mSwimmingPoolKind = null;
                    String mSwimmingPoolLocation = null;
                    String mSwimmingPoolType = null;

                    if(mKindSelected != null){
                        mSwimmingPoolKind = mKindSelected.getNameValue();
                    }
                    if(mLocationSelected != null){
                        mSwimmingPoolLocation = mLocationSelected.getNameValue();
                    }
                    if(mModelTypeSelected != null){
                        mSwimmingPoolType = mModelTypeSelected.getNameValue();
                    }

                    onTypeListener.onTypeSelected(mSwimmingPoolKind, mSwimmingPoolLocation, mSwimmingPoolType);
                }
                dismiss();
            }
        });

        view.findViewById(R.id.dialog_type_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void fillKindRadioGroup(View rootView, LinearLayout.LayoutParams params) {
        // Built from Kind.values() in declaration order, so a list index equals the ordinal, which
        // the pre-check below compares against.
        mKindList = Arrays.asList(Kind.values());

        mRadioGroupKind = rootView.findViewById(R.id.dialog_kind_radio_group_kind);
        for (int i = 0; i < mKindList.size(); i++) {
            RadioButton radioButton = new RadioButton(getActivity());
            radioButton.setLayoutParams(params);
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            radioButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorPrimaryDark));
            radioButton.setTypeface(FontManager.getTypefaceAvenirMedium(getActivity()));
            radioButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_selector));
            radioButton.setText(ResourceUtils.getResourceString(mKindList.get(i).getNameValue(), getActivity()));
            // The ids 0..n-1 belong to this group. The other two groups offset their ids past
            // these, so ids are unique across all three groups.
            radioButton.setId(i);

            // The starting check is set before the listener is attached, so it does not pass
            // through onCheckedChanged; mKindSelected already holds that value from the arguments.
            if (mKindSelected != null) {
                if (i == mKindSelected.ordinal()) {
                    radioButton.setChecked(true);
                }
            }

            mRadioGroupKind.addView(radioButton);
        }

        mRadioGroupKind.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Kind ids start at zero, so the checked id is the list index directly.
                mKindSelected = mKindList.get(checkedId);
            }
        });
    }

    /**
     * Same index-as-id scheme as the kind group, over Location values, offset past the kind ids.
     */
    private void fillLocationRadioGroup(View rootView, LinearLayout.LayoutParams params) {
        mLocationList = Arrays.asList(Location.values());

        mRadioGroupLocation = rootView.findViewById(R.id.dialog_type_radio_group_location);
        for (int i = 0; i < mLocationList.size(); i++) {
            RadioButton radioButton = new RadioButton(getActivity());
            radioButton.setLayoutParams(params);
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            radioButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorPrimaryDark));
            radioButton.setTypeface(FontManager.getTypefaceAvenirMedium(getActivity()));
            radioButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_selector));
            radioButton.setText(ResourceUtils.getResourceString(mLocationList.get(i).getNameValue(), getActivity()));
            // For example, with three kinds the location at index 1 gets id 4.
            radioButton.setId(mKindList.size() + i);

            // Compares against the ordinal, which works because the list keeps Location.values()
            // order.
            if (mLocationSelected != null) {
                if (i == mLocationSelected.ordinal()) {
                    radioButton.setChecked(true);
                }
            }

            mRadioGroupLocation.addView(radioButton);
        }

        mRadioGroupLocation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Subtracts the kind count to undo the offset: id 4 with three kinds gives index
                // 1.
                mLocationSelected = mLocationList.get(checkedId - mKindList.size());
            }
        });
    }

    /**
     * Same index-as-id scheme as the kind group, over ModelType values, offset past the kind and
     * location ids.
     */
    private void fillTypeRadioGroup(View rootView, LinearLayout.LayoutParams params) {
        mModelTypeList = Arrays.asList(ModelType.values());

        mRadioGroupModelType = rootView.findViewById(R.id.dialog_type_radio_group_type);
        for (int i = 0; i < mModelTypeList.size(); i++) {
            RadioButton radioButton = new RadioButton(getActivity());
            radioButton.setLayoutParams(params);
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            radioButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorPrimaryDark));
            radioButton.setTypeface(FontManager.getTypefaceAvenirMedium(getActivity()));
            radioButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_selector));
            radioButton.setText(ResourceUtils.getResourceString(mModelTypeList.get(i).getNameValue(), getActivity()));
            // Continuing the example with three kinds and two locations, the model type at index 0
            // gets id 5.
            radioButton.setId(mKindList.size() + mLocationList.size() + i);

            if (mModelTypeSelected != null) {
                if (i == mModelTypeSelected.ordinal()) {
                    radioButton.setChecked(true);
                }
            }

            mRadioGroupModelType.addView(radioButton);
        }

        mRadioGroupModelType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // checkedId is a list index plus the kind and location offset, matching setId.
                // Giving the buttons any other id scheme would break this lookup.
                mModelTypeSelected = mModelTypeList.get(checkedId - mKindList.size() - mLocationList.size());
            }
        });
    }

    /**
     * Has to be called before OK is tapped for the choice to be delivered.
     */
    public void setOnTypeListener(OnTypeListener onTypeListener) {
        this.onTypeListener = onTypeListener;
    }
}
