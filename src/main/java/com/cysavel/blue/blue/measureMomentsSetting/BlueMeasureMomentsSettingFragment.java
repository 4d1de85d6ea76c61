/*
 * Lets the user pick two distinct measurement moments in two radio groups and saves them for the
 * current device. Existing moments arrive as a Parcelable argument and preselect both groups only
 * when exactly two are present. Each group's listener refuses a moment already chosen in the other
 * group by restoring its own previous choice. validateSelection needs both choices, rebuilds the
 * measure list with the local UTC offset, posts it behind a progress dialog, and on success passes
 * the same object to the listener, which onAttach takes from a host implementing
 * OnValidBlueMeasureMomentsListener.
 */
package com.cysavel.blue.blue.measureMomentsSetting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.cysavel.blue.APIUtil.BlueDeviceUtils;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.ApiClientManager;
import com.cysavel.blue.aws.model.MeasurementMoment;
import com.cysavel.blue.aws.model.ParcelableBlueMeasureMoments;
import com.cysavel.blue.blue.measureMomentsSetting.listener.OnValidBlueMeasureMomentsListener;
import com.cysavel.blue.model.BlueMeasureMoment;
import com.cysavel.blue.model.BlueMeasureMoments;
import com.cysavel.blue.model.Success;
import com.cysavel.blue.utils.FontManager;
import com.cysavel.blue.utils.LocaleUtils;
import com.cysavel.blue.utils.ResourceUtils;
import com.cysavel.blue.utils.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class BlueMeasureMomentsSettingFragment extends Fragment {

    /**
     * Radio ids in both groups equal the MeasurementMoment ordinal.
     */
    private RadioGroup mRadioGroupMeasureMomentFirst;
    private RadioGroup mRadioGroupMeasureMomentSecond;

    /**
     * Enum constants in declaration order, so index equals ordinal.
     */
    private List<MeasurementMoment> mMeasurementMomentList;
    /**
     * Initial moments from the arguments; validateSelection replaces its measures and posts this
     * same object.
     */
    private BlueMeasureMoments mMeasureMoments;

    /**
     * Current choices of the two groups, kept different from each other by the listeners.
     */
    private MeasurementMoment mMeasureMomentFirstSelected;
    private MeasurementMoment mMeasureMomentSecondSelected;

    private OnValidBlueMeasureMomentsListener onValidBlueMeasureMomentsListener;

    public static BlueMeasureMomentsSettingFragment newInstance(BlueMeasureMoments moments) {
        BlueMeasureMomentsSettingFragment fragment = new BlueMeasureMomentsSettingFragment();
        Bundle args = new Bundle();
        // Wrapped in the Parcelable type so it fits in the Bundle; the key matches the one read in
        // onCreate.
        args.putParcelable("measureMoments", new ParcelableBlueMeasureMoments(moments));
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnValidBlueMeasureMomentsListener(OnValidBlueMeasureMomentsListener listener) {
        this.onValidBlueMeasureMomentsListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mMeasureMoments = getArguments().getParcelable("measureMoments");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host implementing the interface becomes the listener here, replacing any set through
        // the setter.
        if (context instanceof OnValidBlueMeasureMomentsListener) {
            onValidBlueMeasureMomentsListener = (OnValidBlueMeasureMomentsListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so a late network callback finds no listener.
        onValidBlueMeasureMomentsListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blue_measure_moments_setting, container, false);

        mRadioGroupMeasureMomentFirst = (RadioGroup) view.findViewById(R.id.radio_group_measure_moment_1);
        mRadioGroupMeasureMomentSecond = (RadioGroup) view.findViewById(R.id.radio_group_measure_moment_2);
        mMeasurementMomentList = Arrays.asList(MeasurementMoment.values());

        // Preselection needs exactly two measures; a list of one or three leaves both groups
        // unchecked, and a code MeasurementMoment does not contain leaves only that group
        // unchecked.
        if (mMeasureMoments != null && mMeasureMoments.getMeasures() != null) {
            if (mMeasureMoments.getMeasures().size() == 2) {
                if (MeasurementMoment.contains(mMeasureMoments.getMeasures().get(0).getMomentCode())) {
                    mMeasureMomentFirstSelected = MeasurementMoment.valueOfName(mMeasureMoments.getMeasures().get(0).getMomentCode());
                }
                if (MeasurementMoment.contains(mMeasureMoments.getMeasures().get(1).getMomentCode())) {
                    mMeasureMomentSecondSelected = MeasurementMoment.valueOfName(mMeasureMoments.getMeasures().get(1).getMomentCode());
                }
            }
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0,16,0,16);

        // Selections are resolved before filling, since each loop checks the button whose index
        // matches the selection's ordinal.
        fillMeasurementOneRadioGroup(params);
        fillMeasurementTwoRadioGroup(params);

        return view;
    }

    /**
     * Adds one styled button per moment to the first group, checks the preselected one, and
     * installs the listener that keeps the two choices distinct.
     */
    private void fillMeasurementOneRadioGroup(LinearLayout.LayoutParams params) {
        for (int i = 0; i < mMeasurementMomentList.size(); i++) {
            RadioButton radio = new RadioButton(getActivity());
            radio.setLayoutParams(params);

            radio.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
            radio.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorPrimaryDark));
            radio.setTypeface(FontManager.getTypefaceAvenirMedium(getActivity()));
            radio.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_selector));

            radio.setText(ResourceUtils.getResourceString(mMeasurementMomentList.get(i).getNameValue(), getActivity()));
            radio.setId(i);

            // Checked before the listener exists, so preselection goes straight into the group.
            if (mMeasureMomentFirstSelected != null && i == mMeasureMomentFirstSelected.ordinal()) {
                radio.setChecked(true);
            }
            mRadioGroupMeasureMomentFirst.addView(radio);
        }
        mRadioGroupMeasureMomentFirst.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // If the group had no previous choice, ordinal() on null throws and the catch
                // leaves the group cleared with the field unchanged.
                try {
                    // clearCheck fires this listener with -1, and this guard ignores that call.
                    if (checkedId >= 0) {
                        // Example: the second group holds moment 2 and the user taps moment 2
                        // here; the tap is undone and the previous first choice rechecked, whose
                        // own callback then stores that same moment again.
                        if (mMeasurementMomentList.get(checkedId) == mMeasureMomentSecondSelected) {
                            // Clear selected radioButton if already selected from the other radioGroup
                            group.clearCheck();
                            // Restore previous selection
                            group.check(mMeasureMomentFirstSelected.ordinal());
                        } else {
                            // Update selection of the current moment
                            mMeasureMomentFirstSelected = mMeasurementMomentList.get(checkedId);
                        }
                    }
                } catch (Exception ignored) {}
            }
        });
    }

    /**
     * Fills the second group the same way, checking its preselection and refusing the first
     * group's choice.
     */
    private void fillMeasurementTwoRadioGroup(LinearLayout.LayoutParams params) {
        for (int i = 0; i < mMeasurementMomentList.size(); i++) {
            RadioButton radio = new RadioButton(getActivity());
            radio.setLayoutParams(params);

            radio.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
            radio.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorPrimaryDark));
            radio.setTypeface(FontManager.getTypefaceAvenirMedium(getActivity()));
            radio.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_selector));

            radio.setText(ResourceUtils.getResourceString(mMeasurementMomentList.get(i).getNameValue(), getActivity()));
            radio.setId(i);

            if (mMeasureMomentSecondSelected != null && i == mMeasureMomentSecondSelected.ordinal()) {
                radio.setChecked(true);
            }
            mRadioGroupMeasureMomentSecond.addView(radio);
        }
        mRadioGroupMeasureMomentSecond.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @SuppressWarnings("StatementWithEmptyBody")
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // As in the first group, a missing previous choice makes ordinal() throw and the
                // catch leaves the group cleared.
                try {
                    if (checkedId >= 0) {
                        // Same rule reversed: a moment held by the first group is refused here.
                        if (mMeasurementMomentList.get(checkedId) == mMeasureMomentFirstSelected) {
                            // Clear selected radioButton if already selected from the other radioGroup
                            group.clearCheck();
                            // Restore previous selection
                            group.check(mMeasureMomentSecondSelected.ordinal());
                        } else {
                            // Update selection of the current moment
                            mMeasureMomentSecondSelected = mMeasurementMomentList.get(checkedId);
                        }
                    }
                } catch (Exception ignored) {}
            }
        });
    }

    /**
     * Posts the two choices only when both are set; otherwise shows an error naming the missing
     * measurement, testing the first before the second.
     */
    public void validateSelection() {
        if (mMeasureMomentFirstSelected != null && mMeasureMomentSecondSelected != null) {
            // Create new BlueMeasureMoments object
            if (mMeasureMoments == null) {
                // Created when no moments were passed in, so there is always an object to post.
                mMeasureMoments = new BlueMeasureMoments();
            }
            // A fresh list replaces any old measures, so the result holds exactly the two choices
            // in group order.
            mMeasureMoments.setMeasures(new ArrayList<BlueMeasureMoment>());
            BlueMeasureMoment momentOne = new BlueMeasureMoment();
            momentOne.setMomentCode(mMeasureMomentFirstSelected.getNameValue());
            mMeasureMoments.getMeasures().add(momentOne);
            BlueMeasureMoment momentTwo = new BlueMeasureMoment();
            momentTwo.setMomentCode(mMeasureMomentSecondSelected.getNameValue());
            mMeasureMoments.getMeasures().add(momentTwo);
            // Local offset from UTC in minutes, as reported by LocaleUtils, stored as a
            // BigDecimal.
            mMeasureMoments.setTzUtcOffset(new BigDecimal(LocaleUtils.getTimeZoneInMinutes()));

            // Update blue measure moments
            final ProgressDialog progress = ProgressDialog.show(getActivity(), null, getString(R.string.loading), true);
            // Posted for the serial from BlueDeviceUtils; both callbacks move their UI work onto
            // the UI thread.
            ApiClientManager.getInstance().postBlueMeasureMoments(BlueDeviceUtils.getCurrentSerial(), mMeasureMoments).done(new DoneCallback<Success>() {
                @Override
                public void onDone(final Success success) {
                    final Activity activity = getActivity();
                    // A detached fragment does no UI work and reports nothing.
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            progress.dismiss();
                            if (onValidBlueMeasureMomentsListener != null) {
                                // Hands back the same object that was posted, now holding the new
                                // measures and offset.
                                onValidBlueMeasureMomentsListener.onValidBlueMeasureMoments(mMeasureMoments);
                            }
                        }
                    });
                }
            }).fail(new FailCallback<ApiClientException>() {
                @Override
                public void onFail(final ApiClientException result) {
                    final Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            progress.dismiss();
                            // The listener is not called on failure, so the host stays open for
                            // another try.
                            Utils.showErrorAlert(result.getErrorMessage(), activity);
                        }
                    });
                }
            });
        } else if (mMeasureMomentFirstSelected == null) {
            // The second string names which measurement is missing; when both are missing only the
            // first is reported.
            Utils.showErrorAlert(getString(R.string.must_select_measurement_moment), getString(R.string.Measurement1), getActivity());
        } else if (mMeasureMomentSecondSelected == null){
            Utils.showErrorAlert(getString(R.string.must_select_measurement_moment), getString(R.string.Measurement2), getActivity());
        }
    }

}
