/*
 * Shows the settings of one Blue device, identified by the serial passed to newInstance.
 * refreshData loads the device from the API into mBlueDevice, fills each row from it, and shows
 * either the awake or the stand-by set of action buttons. The host activity must implement
 * BlueSettingsListener. The fragment asks it to discover the device, take a measure, restart,
 * update or fetch firmware. The host reports back through blueDiscovered, blueDiscoverFailed,
 * firmwareFetched and firmwareFetchedFailed. Most fill helpers and host callbacks read mBlueDevice
 * without a null check, so they depend on a device having been loaded first.
 */
package com.cysavel.blue.blue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.cysavel.blue.APIUtil.BlueDeviceUtils;
import com.cysavel.blue.APIUtil.SwimmingPoolUtils;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.ApiClientManager;
import com.cysavel.blue.aws.model.BlueSupport;
import com.cysavel.blue.aws.model.ContractServicePlan;
import com.cysavel.blue.aws.model.ParcelableBlueDevice;
import com.cysavel.blue.aws.model.ParcelableBlueMeasureMoments;
import com.cysavel.blue.aws.model.SleepState;
import com.cysavel.blue.blue.OTA.BlueCompatibilityActivity;
import com.cysavel.blue.blue.activate.ActivateBlueActivity;
import com.cysavel.blue.blue.awake.AwakeBlueActivity;
import com.cysavel.blue.blue.location.BlueLocationDialog;
import com.cysavel.blue.blue.location.listener.OnBlueLocationListener;
import com.cysavel.blue.blue.measureMomentsSetting.BlueMeasureMomentsSettingActivity;
import com.cysavel.blue.blue.probe.ProbeDetailActivity;
import com.cysavel.blue.blue.region.BlueRegionActivity;
import com.cysavel.blue.blue.standby.StandByBlueActivity;
import com.cysavel.blue.bluetooth.activities.BluetoothMonitoringActivity;
import com.cysavel.blue.model.BlueDevice;
import com.cysavel.blue.model.BlueLocation;
import com.cysavel.blue.model.BlueMeasureMoments;
import com.cysavel.blue.model.BlueVersion;
import com.cysavel.blue.model.Success;
import com.cysavel.blue.models.Firmware;
import com.cysavel.blue.utils.DateUtils;
import com.cysavel.blue.utils.Events.BlueFirebaseEvent;
import com.cysavel.blue.utils.ResourceUtils;
import com.cysavel.blue.utils.StringUtils;
import com.cysavel.blue.utils.Utils;
import com.cysavel.blue.views.BlueButton;
import com.cysavel.blue.views.BlueRowView;

import java.util.Locale;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

/**
 * The fragment can only attach to a context that implements BlueSettingsListener; any other
 * context makes onAttach throw. Create it with newInstance so that the serial argument is present.
 */
public class BlueSettingsActivityFragment extends Fragment {

    /**
     * Argument key under which newInstance stores the serial and onActivityCreated reads it back.
     */
    private static final String ARG_BLUE_SERIAL = "blueSerial";

    /**
     * Blocking dialog from the latest refreshData call. Both the done and the fail callback of
     * that call dismiss it.
     */
    private ProgressDialog progress;

    private ScrollView scrollView;

    private TextView tvBlueKey;
    private TextView tvBlueSerialNumber;
    private TextView tvBlueState;
    private BlueRowView rowBlueVersion;
    private BlueRowView rowMeasureByDay;

    private BlueButton btnBluePlusSubscription;
    private BlueRowView rowBlueFirmwareVersion;
    private TextView tvFooterVersionError;
    private BlueRowView rowBlexCompat;
    private BlueRowView rowConfiguredCountry;
    private BlueRowView rowBlueLocation;

    private BlueRowView rowLastMeasureSigfox;
    private BlueRowView rowLastMeasureBluetooth;

    private BlueButton btnTakeMeasure;
    private BlueButton btnStandByMode;
    private BlueButton btnRestartBlue;
    private BlueButton btnAwakeBlue;

    /**
     * Serial used for every API call here (load, version post, unlink). It stays null until
     * onActivityCreated reads it from the arguments.
     */
    private String mBlueSerial;
    /**
     * Set only through setBlueAddress and forwarded as an extra to the probe detail and stand-by
     * screens. It stays null if the host never sets it.
     */
    private String mBlueAddress;

    /**
     * Device from the last successful load, or the one returned by the probe detail screen. It is
     * null until the first load completes.
     */
    private BlueDevice mBlueDevice;

    private BlueSettingsListener blueSettingsListener;
    /**
     * Recomputed by every fillBlexCompatRow call. It is true only for a V1 device whose ADU
     * version is at least v1.3.0 while its PSOC version is below v1.4.0.
     * addClickForBlexCompatEvent reads it to decide whether the compatibility row is clickable.
     */
    private boolean isCanBeUpdated = false;

    /**
     * The serial goes into the arguments bundle rather than a field, so it is still available when
     * the system recreates the fragment.
     */
    public static BlueSettingsActivityFragment newInstance(String blueSerial) {
        BlueSettingsActivityFragment fragment = new BlueSettingsActivityFragment();
        Bundle args = new Bundle();
        args.putString(ARG_BLUE_SERIAL, blueSerial);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only binds views and click listeners. No data is loaded here, so the rows stay empty
        // until refreshData runs from onActivityCreated.
        View view = inflater.inflate(R.layout.fragment_blue_settings, container, false);

        scrollView = (ScrollView) view.findViewById(R.id.scrollView);

        tvBlueKey = (TextView) view.findViewById(R.id.tv_blue_key);
        tvBlueSerialNumber = (TextView) view.findViewById(R.id.tv_blue_serial_number);
        tvBlueState = (TextView) view.findViewById(R.id.tv_blue_state);
        rowBlueVersion = (BlueRowView) view.findViewById(R.id.row_blue_version);
        rowMeasureByDay = (BlueRowView) view.findViewById(R.id.row_measure_by_day);

        btnBluePlusSubscription = (BlueButton) view.findViewById(R.id.btn_blue_plus_subscription);
        rowBlueFirmwareVersion = (BlueRowView) view.findViewById(R.id.row_blue_firmware_version);
        tvFooterVersionError = (TextView) view.findViewById(R.id.tv_firmware_version_footer);
        rowBlexCompat = (BlueRowView) view.findViewById(R.id.row_blex_compat);
        rowConfiguredCountry = (BlueRowView) view.findViewById(R.id.row_configured_country);

        rowBlueLocation = (BlueRowView) view.findViewById(R.id.row_location);
        rowBlueLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlueFirebaseEvent.eventBlueLocation(getActivity());
                startBlueLocationDialog();
            }
        });
        // On Blue Plus the measurement section is hidden, so its settings row gets no click
        // listener. Otherwise that row opens the measure moments editor.
        if (BlueDeviceUtils.isBluePlus()) {
            view.findViewById(R.id.img_logo_blue_plus).setVisibility(View.VISIBLE);
            view.findViewById(R.id.blueMeasurement).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.row_blue_measurements_setting).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BlueFirebaseEvent.eventMeasurementsSetting(getActivity());
                    onMeasurementsSettingClick();
                }
            });
        }

        rowLastMeasureSigfox = (BlueRowView) view.findViewById(R.id.row_last_measure_sigfox);
        rowLastMeasureBluetooth = (BlueRowView) view.findViewById(R.id.row_last_measure_bluetooth);

        view.findViewById(R.id.row_blue_connect_probe_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlueFirebaseEvent.eventProbeSettings(getActivity());
                Intent intent = new Intent(getActivity(), ProbeDetailActivity.class);
                intent.putExtra("EXTRA_BLUE_DEVICE", new ParcelableBlueDevice(mBlueDevice));
                intent.putExtra("EXTRA_BLUE_ADDRESS", mBlueAddress);
                // Sends a parcelable copy of the current device. The edited device comes back
                // under BLUE_PROBE_DETAIL_REQUEST.
                startActivityForResult(intent, BlueSettingsActivity.BLUE_PROBE_DETAIL_REQUEST);
            }
        });

        btnTakeMeasure = (BlueButton) view.findViewById(R.id.btn_take_measure);
        btnStandByMode = (BlueButton) view.findViewById(R.id.btn_sleep_blue);
        btnRestartBlue = (BlueButton) view.findViewById(R.id.btn_restart_blue);
        btnAwakeBlue = (BlueButton) view.findViewById(R.id.btn_awake_blue);

        // The three action buttons stay disabled until the host reports discovery through
        // blueDiscovered. Only their visibility depends on the loaded sleep state.
        btnTakeMeasure.setEnabled(false);
        btnStandByMode.setEnabled(false);
        btnRestartBlue.setEnabled(false);

        // Opens the activation screen with no extras and does not wait for a result.
        view.findViewById(R.id.btn_debug).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ActivateBlueActivity.class);
                startActivity(i);
            }
        });


        btnTakeMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlueFirebaseEvent.eventTakeMeasureBlueSettings(getActivity());
                onTakeMeasureClick(v);
            }
        });

        btnStandByMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlueFirebaseEvent.eventStandByBlueBlueSettings(getActivity());
                onStandByModeClick(v);
            }
        });

        btnRestartBlue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlueFirebaseEvent.eventRestartBlueBlueSettings(getActivity());
                onRestartBlueClick(v);
            }
        });

        btnAwakeBlue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlueFirebaseEvent.eventAwakeBlueBlueSettings(getActivity());
                onAwakeBlueClick(v);
            }
        });

        view.findViewById(R.id.btn_bluetooth_monitoring).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBluetoothMonitoringClick(v);
            }
        });

        view.findViewById(R.id.btn_unlink_blue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlueFirebaseEvent.eventUnlinkBlueBlueSettings(getActivity());
                onUnLinkBlueClick(v);
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The serial is read here and refreshData is called right after, so the first API call
        // already has it. This runs after onCreateView, so scrollView used by refreshData is
        // already bound.
        if (getArguments() != null) {
            mBlueSerial = getArguments().getString(ARG_BLUE_SERIAL);
        }
        refreshData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing at attach time catches a host that does not implement BlueSettingsListener
        // before any callback tries to use it.
        if (context instanceof BlueSettingsListener) {
            blueSettingsListener = (BlueSettingsListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement BlueSettingsListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach; every later use of the listener checks for null, so delayed callbacks
        // do nothing once the fragment is gone.
        blueSettingsListener = null;
    }

    public void setBlueAddress(String blueAddress) {
        mBlueAddress = blueAddress;
    }

    /**
     * Public so the host can reload. It scrolls to the top, shows a non-cancelable indeterminate
     * dialog and calls getBlueInfo with the serial and true. On success it stores the device and
     * then fills every row on the UI thread. On failure it only dismisses the dialog, so the
     * previous contents stay on screen.
     */
    public void refreshData() {
        scrollView.scrollTo(0, 0);
        progress = ProgressDialog.show(getActivity(), null, getString(R.string.loading), true);

        ApiClientManager.getInstance().getBlueInfo(mBlueSerial, true).done(new DoneCallback<BlueDevice>() {
            @Override
            public void onDone(BlueDevice blueDevice) {

                // Stored before checking the activity, so a later host callback sees the newest
                // device even if the UI could not be updated.
                mBlueDevice = blueDevice;

                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();
                            // When the API returns no device, the dialog is dismissed but every
                            // row keeps its earlier text.
                            if (mBlueDevice != null) {

                                tvBlueKey.setText(mBlueDevice.getSerial());
                                tvBlueSerialNumber.setText(mBlueDevice.getSn());
                                fillVersion();
                                fillMeasureByDay();

                                fillFirmwareVersion();
                                fillBlexCompatRow();
                                fillConfiguredCountry();
                                fillBlueLocationRow();

                                // A missing timestamp shows the placeholder "..." instead of a
                                // formatted date and hour.
                                if (mBlueDevice.getLastMeasureSigfox() != null) {
                                    rowLastMeasureSigfox.setDetailText(DateUtils.formatSimpleDateHour(mBlueDevice.getLastMeasureSigfox()));
                                } else {
                                    rowLastMeasureSigfox.setDetailText("...");
                                }

                                if (mBlueDevice.getLastMeasureBle() != null) {
                                    rowLastMeasureBluetooth.setDetailText(DateUtils.formatSimpleDateHour(mBlueDevice.getLastMeasureBle()));
                                } else {
                                    rowLastMeasureBluetooth.setDetailText("...");
                                }

                                // Awake devices get the primary-colored awake badge and the action
                                // buttons. Discovery is asked for one second later.
                                if (isBlueDeviceAwaken()) {
                                    tvBlueState.setText(R.string.blue_state_awake);
                                    tvBlueState.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                                    tvBlueState.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_activated));

                                    showActionsForAwakenBlue();

                                    (new Handler()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (blueSettingsListener != null) {
                                                blueSettingsListener.onDiscoverBlue();
                                            }
                                        }
                                    }, 1000);
                                } else {
                                    // Stand-by devices get the stand-by badge and only the awake
                                    // button, and no discovery is started.
                                    tvBlueState.setText(R.string.blue_state_stand_by);
                                    tvBlueState.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorPrimary));
                                    tvBlueState.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_stand_by));
                                    showActionForStandByBlue();
                                }
                            }
                        }
                    });
                }
            }
        }).fail(new FailCallback<ApiClientException>() {
            @Override
            public void onFail(ApiClientException result) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * A basic contract shows the localized Standard label. Any other contract shows the literal
     * "Plus".
     */
    private void fillVersion() {
        if (mBlueDevice.getContractIsBasic()) {
            rowBlueVersion.setDetailText(getString(R.string.Standard));
        } else {
            rowBlueVersion.setDetailText("Plus");
        }
    }

    /**
     * Decided by BlueDeviceUtils.isBluePlus rather than by mBlueDevice's contract, so it can
     * disagree with fillVersion. Plus shows the up_to string followed by " 20", for example "Up to
     * 20"; all others show "2".
     */
    private void fillMeasureByDay() {
        if (BlueDeviceUtils.isBluePlus()) {
            rowMeasureByDay.setDetailText(getString(R.string.up_to) + " 20");
        } else {
            rowMeasureByDay.setDetailText("2");
        }
    }

    /**
     * A basic contract whose plan is a known ContractServicePlan shows the button. The plan basic
     * gets the link title in the primary color, and any other known plan gets the added title in
     * the secondary color. A non-basic contract hides the button, and a basic contract with an
     * unknown plan leaves its visibility unchanged.
     */
    private void fillSubscribeToBluePlus() {
        if (mBlueDevice.getContractIsBasic()) {
            if (ContractServicePlan.contains(mBlueDevice.getContractServicePlan())) {
                btnBluePlusSubscription.setVisibility(View.VISIBLE);
                switch (ContractServicePlan.valueOfName(mBlueDevice.getContractServicePlan())) {
                    case basic:
                        btnBluePlusSubscription.setTitleText("Blue_Plus_Link");
                        btnBluePlusSubscription.setTitleTextColor(R.color.colorPrimary);
                        break;
                    default:
                        btnBluePlusSubscription.setTitleText(StringUtils.capitalize("ADDED_TO_BLUE_PLUS"));
                        btnBluePlusSubscription.setTitleTextColor(R.color.textColorSecondaryDark);
                        break;
                }
            }
        } else {
            btnBluePlusSubscription.setVisibility(View.GONE);
        }
    }

    /**
     * A known PSOC version is shown and the row's click is set by sleep state. With no version, an
     * awake device shows a spinner while firmware is fetched, and a stand-by device leaves the row
     * unchanged.
     */
    private void fillFirmwareVersion() {
        if (mBlueDevice.getFwVersionPsoc() != null) {
            rowBlueFirmwareVersion.setDetailText(mBlueDevice.getFwVersionPsoc());
            addClickForVersionEvent();
        } else if (isBlueDeviceAwaken()) {
            rowBlueFirmwareVersion.showProgress();
        }
    }

    private void fillBlexCompatRow() {
        // Reset first so that a true from an earlier evaluation does not survive once the versions
        // have been updated.
        isCanBeUpdated = false;

        // For a V1 device with either version missing, no text is set and the flag stays false, so
        // the row ends up disabled.
        if (BlueDeviceUtils.isBlueV1()) {
            if (mBlueDevice.getFwVersionAdu() != null && mBlueDevice.getFwVersionPsoc() != null) {
                // Versions are compared by their numeric parts in order, so "v1.3.2" counts as at
                // least "v1.3.0".
                if (BlueCompatibilityActivity.compareVersions(mBlueDevice.getFwVersionAdu(), "v1.3.0") >= 0) {
                    // Examples: ADU v1.3.0 with PSOC v1.3.5 shows the update badge and makes the
                    // row clickable. ADU v1.3.0 with PSOC v1.4.0 shows Compatible. ADU v1.2.9
                    // shows Incompatible whatever the PSOC version.
                    if (BlueCompatibilityActivity.compareVersions(mBlueDevice.getFwVersionPsoc(), "v1.4.0") >= 0) {
                        rowBlexCompat.setDetailText(getString(R.string.Compatible));
                    } else {
                        isCanBeUpdated = true;
                        rowBlexCompat.showUpdateBadge();
                    }
                } else {
                    rowBlexCompat.setDetailText(getString(R.string.Incompatible));
                }
            }
        } else {
            rowBlexCompat.setDetailText(getString(R.string.Compatible));
        }
        // Always runs last so that the row's enabled state and click listener match the flag just
        // computed.
        addClickForBlexCompatEvent();
    }

    /**
     * V1 devices always show Europe. Others show Europe for the code "EU" in any case, and
     * otherwise the country name for the stored region code. A null code leaves the row unchanged.
     */
    private void fillConfiguredCountry() {
        if (BlueDeviceUtils.isBlueV1()) {
            rowConfiguredCountry.setDetailText(getString(R.string.europe));
        } else if (mBlueDevice.getHwSfCountry() != null) {
            if (mBlueDevice.getHwSfCountry().equalsIgnoreCase("EU")) {
                rowConfiguredCountry.setDetailText(getString(R.string.europe));
            } else {
                // A Locale with an empty language and only a region lets getDisplayCountry return
                // the country name in the device's default locale.
                Locale locale = new Locale("", mBlueDevice.getHwSfCountry());
                rowConfiguredCountry.setDetailText(locale.getDisplayCountry());
            }
        }
    }

    private void fillBlueLocationRow() {
        // Both the location object and its location value must be present; otherwise the
        // placeholder "..." is shown.
        if (mBlueDevice.getLocation() != null && mBlueDevice.getLocation().getLocation() != null) {
            String location = mBlueDevice.getLocation().getLocation();
            String string;
            // The stored location value is mapped to a localized resource string. If the lookup
            // throws, the raw value is shown and the error is rethrown. Inside refreshData, the
            // rows filled after this one are then not reached.
            try {
                string = ResourceUtils.getResourceString(location, getActivity());
            } catch (Throwable e) {
                rowBlueLocation.setDetailText(location);
                throw e;
            }
            rowBlueLocation.setDetailText(string);
        } else {
            rowBlueLocation.setDetailText("...");
        }
    }

    /**
     * The current location, or null before the device loads, preselects the dialog. The child
     * fragment manager ties the dialog to this fragment's lifecycle.
     */
    private void startBlueLocationDialog() {
        String currentLocation = null;
        if (mBlueDevice != null && mBlueDevice.getLocation() != null) {
            currentLocation = mBlueDevice.getLocation().getLocation();
        }
        FragmentManager fm = getChildFragmentManager();
        BlueLocationDialog blueLocationDialog = BlueLocationDialog.newInstance(currentLocation);
        blueLocationDialog.setOnBlueLocationListener(new OnBlueLocationListener() {
            @Override
            public void onBlueLocationSelected(String selectedLocation) {
                BlueLocation newBlueLocation = new BlueLocation();
                newBlueLocation.setLocation(selectedLocation);
                // Choosing pipe sets the support to fit50. Every other choice sets the support to
                // none.
                if (selectedLocation.equals(com.cysavel.blue.aws.model.BlueLocation.pipe.getNameValue())) {
                    newBlueLocation.setSupport(BlueSupport.fit50.getNameValue());
                } else {
                    newBlueLocation.setSupport(BlueSupport.none.getNameValue());
                }
                if (mBlueDevice != null) {
                    // The local device is updated before the post. On success the row is
                    // re-rendered from it. On failure an error alert is shown and the local device
                    // keeps the new location. Nothing happens if the device has not loaded.
                    mBlueDevice.setLocation(newBlueLocation);
                    final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.loading), true);
                    ApiClientManager.getInstance().postBlueLocation(mBlueDevice.getSerial(), newBlueLocation)
                            .done(new DoneCallback<Success>() {
                                @Override
                                public void onDone(Success result) {
                                    progressDialog.dismiss();
                                    fillBlueLocationRow();
                                }
                            }).fail(new FailCallback<ApiClientException>() {
                        @Override
                        public void onFail(ApiClientException result) {
                            progressDialog.dismiss();
                            Utils.showErrorAlert(result.getErrorMessage(), getActivity());
                        }
                    });
                }
            }
        });
        blueLocationDialog.show(fm, "blueLocationDialog");
    }

    /**
     * Works only while a host is attached. It shows a spinner, hides the error footer and asks the
     * host to fetch firmware. The host answers through firmwareFetched or firmwareFetchedFailed.
     */
    public void onFirmwaresVersionClick(View view) {
        if (blueSettingsListener != null) {
            BlueFirebaseEvent.eventRefreshBlueVersionBlueSettings(getActivity());
            rowBlueFirmwareVersion.showProgress();
            tvFooterVersionError.setVisibility(View.GONE);

            blueSettingsListener.fetchFirmwareInfo();
        }
    }

    public void onMeasurementsSettingClick() {
        // Nothing happens until a device has loaded, since the editor needs its measure moments.
        if (mBlueDevice == null) {
            return;
        }
        Intent blueMeasureMomentsSettingIntent = new Intent(getActivity(), BlueMeasureMomentsSettingActivity.class);
        // Needs mBlueDevice to be loaded. The edited moments come back in onActivityResult.
        blueMeasureMomentsSettingIntent.putExtra("measureMoments", new ParcelableBlueMeasureMoments(mBlueDevice.getMeasureMoments()));
        startActivityForResult(blueMeasureMomentsSettingIntent, BlueSettingsActivity.BLUE_MEASURE_SETTING_REQUEST);
    }

    /**
     * Delegates to the host and does nothing when detached.
     */
    public void onTakeMeasureClick(View view) {
        if (blueSettingsListener != null) {
            blueSettingsListener.onTakeMeasureClick();
        }
    }

    public void onStandByModeClick(View view) {
        // Passes the serial and the Bluetooth address, which is null if setBlueAddress was never
        // called.
        Intent intent = new Intent(getActivity(), StandByBlueActivity.class);
        intent.putExtra("blueSerial", mBlueSerial);
        intent.putExtra("blueDeviceAddress", mBlueAddress);
        // Started from the host activity rather than the fragment, so its result goes to the
        // activity's onActivityResult, not to this fragment's.
        getActivity().startActivityForResult(intent, BlueSettingsActivity.BLUE_STAND_BY_REQUEST);
    }

    /**
     * Delegates to the host and does nothing when detached.
     */
    public void onRestartBlueClick(View view) {
        if (blueSettingsListener != null) {
            blueSettingsListener.onRestartBlueClick();
        }
    }

    public void onAwakeBlueClick(View view) {
        // When isBlueConnectV1 is true, the flow goes through BlueRegionActivity first.
        // Otherwise it opens AwakeBlueActivity. Both results go to the host activity.
        if (BlueDeviceUtils.isBlueConnectV1()) {
            Intent intent = new Intent(getActivity(), BlueRegionActivity.class);
            getActivity().startActivityForResult(intent, BlueSettingsActivity.BLUE_REGION_REQUEST);
        } else {
            Intent intent = new Intent(getActivity(), AwakeBlueActivity.class);
            getActivity().startActivityForResult(intent, BlueSettingsActivity.BLUE_AWAKE_REQUEST);
        }
    }

    public void onBluetoothMonitoringClick(View view) {
        // Only the serial is passed, and no result is expected.
        Intent intent = new Intent(getActivity(), BluetoothMonitoringActivity.class);
        intent.putExtra("blueSerial", mBlueSerial);
        startActivity(intent);
    }

    /**
     * After a confirmation dialog, only the positive button starts the unlink. It removes the
     * device from the current swimming pool. On success it clears the locally stored device and
     * tells the host. On failure it shows the error, and the device stays linked.
     */
    public void onUnLinkBlueClick(View view) {
        Utils.showQuestion(getString(R.string.unlink_blue), getString(R.string.text_unlink_blue), getActivity(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    final ProgressDialog progreDeleting = new ProgressDialog(getActivity());
                    progreDeleting.setMessage(getString(R.string.progress_unlink_blue));
                    // A horizontal indeterminate bar with the number and percent labels removed;
                    // touching outside does not close it.
                    progreDeleting.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progreDeleting.setIndeterminate(true);
                    progreDeleting.setProgressNumberFormat(null);
                    progreDeleting.setProgressPercentFormat(null);
                    progreDeleting.setCanceledOnTouchOutside(false);
                    progreDeleting.show();
                    ApiClientManager.getInstance().deleteDeviceFromSwimmingPool(mBlueSerial, SwimmingPoolUtils.getCurrentId())
                            .done(new DoneCallback<Success>() {
                                @Override
                                public void onDone(Success result) {
                                    progreDeleting.dismiss();
                                    // Local device data is cleared before the activity check, so
                                    // it is removed even if the fragment detached while the
                                    // request was running.
                                    BlueDeviceUtils.delete();
                                    Activity activity = getActivity();
                                    if (activity == null) {
                                        return;
                                    }
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (blueSettingsListener != null) {
                                                blueSettingsListener.onUnlinkClick();
                                            }
                                        }
                                    });
                                }
                            }).fail(new FailCallback<ApiClientException>() {
                        @Override
                        public void onFail(ApiClientException result) {
                            progreDeleting.dismiss();
                            Utils.showErrorAlert(result.getErrorMessage(), getActivity());
                        }
                    });
                }
            }
        });
    }

    /**
     * Visibility only: the enabled state of these buttons is managed separately by blueDiscovered.
     */
    private void showActionForStandByBlue() {
        btnAwakeBlue.setVisibility(View.VISIBLE);
        btnTakeMeasure.setVisibility(View.GONE);
        btnStandByMode.setVisibility(View.GONE);
        btnRestartBlue.setVisibility(View.GONE);
    }

    /**
     * Exact inverse of showActionForStandByBlue. The three actions stay disabled until
     * blueDiscovered enables them.
     */
    private void showActionsForAwakenBlue() {
        btnTakeMeasure.setVisibility(View.VISIBLE);
        btnStandByMode.setVisibility(View.VISIBLE);
        btnRestartBlue.setVisibility(View.VISIBLE);
        btnAwakeBlue.setVisibility(View.GONE);
    }

    private boolean isBlueDeviceAwaken() {
        // Compares the reported sleep state with the Awake name ignoring case, so "awake" and
        // "AWAKE" both match. mBlueDevice and its state must be non-null.
        return mBlueDevice.getState().getSleepState().equalsIgnoreCase(SleepState.Awake.name());
    }

    /**
     * A firmware refresh needs an awake device, so the row is clickable only then. Otherwise it is
     * disabled and any earlier listener is removed.
     */
    private void addClickForVersionEvent() {
        if (isBlueDeviceAwaken()) {
            rowBlueFirmwareVersion.setEnabled(true);
            rowBlueFirmwareVersion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFirmwaresVersionClick(v);
                }
            });
        } else {
            rowBlueFirmwareVersion.setEnabled(false);
            rowBlueFirmwareVersion.setOnClickListener(null);
        }
    }

    /**
     * Clickable only when fillBlexCompatRow found an update possible. The click asks the host to
     * start the update.
     */
    private void addClickForBlexCompatEvent() {
        if (isCanBeUpdated) {
            rowBlexCompat.setEnabled(true);
            rowBlexCompat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (blueSettingsListener != null) {
                        blueSettingsListener.onUpdateBlue();
                    }
                }
            });
        } else {
            rowBlexCompat.setEnabled(false);
            rowBlexCompat.setOnClickListener(null);
        }
    }

    // listener
    public void blueDiscovered() {
        // Called by the host once the device is found. It enables the actions and fetches firmware
        // if versions are missing. Blue Connect V1 needs only the PSOC version, while other models
        // need both ADU and PSOC before the fetch is skipped.
        btnTakeMeasure.setEnabled(true);
        btnStandByMode.setEnabled(true);
        btnRestartBlue.setEnabled(true);
        if (BlueDeviceUtils.isBlueConnectV1()) {
            if (mBlueDevice.getFwVersionPsoc() == null) {
                if (blueSettingsListener != null) {
                    rowBlueFirmwareVersion.showProgress();
                    blueSettingsListener.fetchFirmwareInfo();
                }
            }
        } else if (mBlueDevice.getFwVersionAdu() == null || mBlueDevice.getFwVersionPsoc() == null) {
            if (blueSettingsListener != null) {
                rowBlueFirmwareVersion.showProgress();
                blueSettingsListener.fetchFirmwareInfo();
            }
        }
    }

    /**
     * Shows retry text and the error footer only when no PSOC version is known. The row is then
     * clickable for a retry only if the device is awake.
     */
    public void blueDiscoverFailed() {
        if (mBlueDevice.getFwVersionPsoc() == null) {
            rowBlueFirmwareVersion.showRetryText();
            tvFooterVersionError.setVisibility(View.VISIBLE);
        }
        addClickForVersionEvent();
    }

    /**
     * The git hashes of either firmware may be absent. They are posted to the server, which
     * answers with version strings. On success those strings are stored and the firmware and
     * compatibility rows are re-rendered. On failure the raw PSOC git hash is shown if there is
     * one; otherwise an error alert, retry text and the error footer are shown.
     */
    public void firmwareFetched(Firmware aduFirmware, final Firmware psocFirmware) {
        BlueVersion versions = new BlueVersion();
        if (aduFirmware != null) {
            versions.setAduGitHash(aduFirmware.getGitHash());
        }
        if (psocFirmware != null) {
            versions.setPsocGitHash(psocFirmware.getGitHash());
        }
        ApiClientManager.getInstance().postBlueVersion(mBlueSerial, versions)
                .done(new DoneCallback<BlueVersion>() {
                    @Override
                    public void onDone(final BlueVersion result) {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mBlueDevice != null) {
                                        // Both versions are replaced from the server reply, since
                                        // the compatibility check reads ADU and PSOC together.
                                        mBlueDevice.setFwVersionPsoc(result.getPsocVersion());
                                        mBlueDevice.setFwVersionAdu(result.getAduVersion());
                                    }
                                    fillFirmwareVersion();
                                    fillBlexCompatRow();
                                }
                            });
                        }
                    }
                }).fail(new FailCallback<ApiClientException>() {
            @Override
            public void onFail(final ApiClientException result) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (psocFirmware != null) {
                                // Falls back to the PSOC git hash instead of a version string,
                                // with no error shown.
                                rowBlueFirmwareVersion.setDetailText(psocFirmware.getGitHash());
                            } else {
                                Utils.showErrorAlert(result.getErrorMessage(), getActivity());
                                rowBlueFirmwareVersion.showRetryText();
                                tvFooterVersionError.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }
        });
    }

    public void firmwareFetchedFailed() {
        // Same error display as a failed version post. addClickForVersionEvent then decides
        // whether a retry click is allowed.
        rowBlueFirmwareVersion.showRetryText();
        tvFooterVersionError.setVisibility(View.VISIBLE);
        addClickForVersionEvent();
    }

    // activity result
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The measure setting and probe detail screens were started from this fragment, so their
        // results arrive here. The former updates the measure moments in memory only. The latter
        // replaces the whole device with the one from the probe screen. No row is re-rendered here.
        switch (requestCode) {
            case BlueSettingsActivity.BLUE_MEASURE_SETTING_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    BlueMeasureMoments blueMeasureMoments = data.getParcelableExtra("measureMoments");
                    // An OK result without moments, or before the device has loaded, is ignored.
                    if (mBlueDevice != null && blueMeasureMoments != null) {
                        mBlueDevice.setMeasureMoments(blueMeasureMoments);
                    }
                }

                break;
            case BlueSettingsActivity.BLUE_PROBE_DETAIL_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    // The row texts are not refreshed here; they still show the old device until
                    // the next refreshData.
                    BlueDevice blueDevice = data.getParcelableExtra("EXTRA_BLUE_DEVICE");
                    if (blueDevice != null) {
                        mBlueDevice = blueDevice;
                    }
                }
                break;
        }
    }
}
