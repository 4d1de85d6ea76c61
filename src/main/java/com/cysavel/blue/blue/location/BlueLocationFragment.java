/*
 * Embedded location picker that saves the choice to the backend before reporting it. newInstance
 * passes the model location's name in the arguments, onCreate maps it to a BlueLocation, and
 * onCreateView builds one radio button per constant with that one checked. The host calls
 * validateBlueLocationSelection, which reads the checked button, derives a support value, posts
 * both for the current device serial behind a progress dialog, and on success tells the listener
 * the location name; on failure it shows the API's error message.
 */
package com.cysavel.blue.blue.location;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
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
import com.cysavel.blue.aws.model.BlueLocation;
import com.cysavel.blue.aws.model.BlueSupport;
import com.cysavel.blue.blue.location.listener.OnBlueLocationListener;
import com.cysavel.blue.model.Success;
import com.cysavel.blue.utils.FontManager;
import com.cysavel.blue.utils.ResourceUtils;
import com.cysavel.blue.utils.Utils;

import java.util.Arrays;
import java.util.List;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class BlueLocationFragment extends Fragment {

    /**
     * Bundle key for the initial location name; left out when newInstance gets null.
     */
    private static final String ARG_BLUE_LOCATION = "ARG_BLUE_LOCATION";

    /**
     * Selection mirrored from the radio group; read when validating and again in the success
     * callback.
     */
    private BlueLocation      mBlueLocationSelected;
    private RadioGroup      mRadioGroupBlueLocation;
    private List<BlueLocation> mBlueLocationList;

    private OnBlueLocationListener onBlueLocationListener;

    public BlueLocationFragment() {}

    public static BlueLocationFragment newInstance(com.cysavel.blue.model.BlueLocation location) {
        // Create a new Fragment instance
        Bundle args = new Bundle();
        BlueLocationFragment fragment = new BlueLocationFragment();

        // A null location leaves the key out, so onCreate reads a null name from the Bundle.
        if (location != null) {
            args.putString(ARG_BLUE_LOCATION, location.getLocation());
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetch arguments from bundle
        if (getArguments() != null) {
            // Read once in onCreate; the value seeds the checked button when the view is built.
            mBlueLocationSelected = BlueLocation.valueOfName(getArguments().getString(ARG_BLUE_LOCATION));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blue_location, container, false);

        mRadioGroupBlueLocation = (RadioGroup) view.findViewById(R.id.blue_location_radio_group_blue_location);
        // Enum order keeps list index equal to ordinal, which the radio ids rely on.
        mBlueLocationList = Arrays.asList(BlueLocation.values());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are in raw pixels.
        params.setMargins(0,16,0,16);

        fillBlueLocationRadioGroup(params);

        return view;
    }

    private void fillBlueLocationRadioGroup(LinearLayout.LayoutParams params) {
        for (int i = 0; i < mBlueLocationList.size(); i++) {
            RadioButton radio = new RadioButton(getActivity());
            radio.setLayoutParams(params);

            radio.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
            radio.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorPrimaryDark));
            radio.setTypeface(FontManager.getTypefaceAvenirMedium(getActivity()));
            radio.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_selector));

            radio.setText(ResourceUtils.getResourceString(mBlueLocationList.get(i).getNameValue(), getActivity()));
            // The index doubles as view id, so checkedId maps back via
            // mBlueLocationList.get(checkedId).
            radio.setId(i);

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
     * Builds a model location from the current choice and posts it; a selection must exist, since
     * its name is read unconditionally below.
     */
    public void validateBlueLocationSelection() {
        final com.cysavel.blue.model.BlueLocation blueLocationSelected = new com.cysavel.blue.model.BlueLocation();
        // getCheckedRadioButtonId returns -1 when nothing is checked, and then the earlier
        // selection is kept; a null list means the view was never built.
        if (mBlueLocationList != null && mRadioGroupBlueLocation.getCheckedRadioButtonId() != -1) {
            mBlueLocationSelected = mBlueLocationList.get(mRadioGroupBlueLocation.getCheckedRadioButtonId());
        }

        blueLocationSelected.setLocation(mBlueLocationSelected.getNameValue());
        // Support follows from the location: choosing pipe posts support fit50, and every other
        // location posts none.
        if (mBlueLocationSelected == BlueLocation.pipe) {
            blueLocationSelected.setSupport(BlueSupport.fit50.getNameValue());
        } else {
            blueLocationSelected.setSupport(BlueSupport.none.getNameValue());
        }

        // Indeterminate progress stays up until one of the callbacks dismisses it.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.loading), true);
        ApiClientManager.getInstance().postBlueLocation(BlueDeviceUtils.getCurrentSerial(), blueLocationSelected).done(new DoneCallback<Success>() {
            @Override
            public void onDone(Success success) {
                final Activity activity = getActivity();
                // Once the fragment has no activity, no UI work is done.
                if (activity == null) {
                    return;
                }
                // Dismissal and the listener call are posted to the UI thread, where view work
                // must run.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        if (onBlueLocationListener != null) {
                            // Reports the enum's name, not the model object that was posted.
                            onBlueLocationListener.onBlueLocationSelected(mBlueLocationSelected.getNameValue());
                        }
                    }
                });
            }
        }).fail(new FailCallback<ApiClientException>() {
            @Override
            public void onFail(ApiClientException result) {
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                progressDialog.dismiss();
                // Shows the API's error message; the listener is not called.
                Utils.showErrorAlert(result.getErrorMessage(), activity);
            }
        });
    }

    public void setOnBlueLocationListener(OnBlueLocationListener listener) {
        onBlueLocationListener = listener;
    }
}
