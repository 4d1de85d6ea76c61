/*
 * Decides whether the current device's firmware can be used and reports the outcome to the caller
 * as an int extra. On creation it logs an event, looks up the device for the current serial
 * through the API, and then routes on its sleep state and its two firmware versions. A new enough
 * ADU version with an old PSoC version launches BlueOTAUpdateActivity, and that activity's result
 * is mapped to COMPATIBLE or CANCELLED. If either version is missing, the user can fetch firmware
 * from the device; fetchFirmwareDone posts the git hashes and then reruns the whole check. Alerts
 * for a missing serial, a sleeping device or an API error close the screen without putting any
 * extra, and Back is ignored.
 */
package com.cysavel.blue.blue.OTA;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.cysavel.blue.APIUtil.BlueDeviceUtils;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.ApiClientManager;
import com.cysavel.blue.aws.model.SleepState;
import com.cysavel.blue.model.BlueDevice;
import com.cysavel.blue.model.BlueVersion;
import com.cysavel.blue.models.Firmware;
import com.cysavel.blue.utils.BlueInteractionActivity;
import com.cysavel.blue.utils.Events.BlueFirebaseEvent;
import com.cysavel.blue.utils.Utils;

import java.util.List;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class BlueCompatibilityActivity extends BlueInteractionActivity {

    /**
     * Key of the int extra that carries one of the three result codes below.
     */
    public final static String EXTRA_COMPAT_RESULT = "Compat_result";

    /**
     * returnCompatResult always sends these codes with RESULT_OK, so a caller must read the extra
     * to tell the outcomes apart.
     */
    public final static int COMPATIBLE = 0;
    public final static int NOT_COMPATIBLE = 1;
    public final static int CANCELLED = 2;

    /**
     * Minimum versions are compared by their numeric parts in order:
     * "v1.3.0" and "v1.3.2" pass against "v1.3.0", and "v1.2.9" does not.
     */
    public final static String BLUE_BY_RIIOT_ADU_VERSION_OTA_COMPATIBLE = "v1.3.0";
    /**
     * A PSoC version below this one, with a passing ADU version, starts an OTA update instead of
     * failing; BlueOTAUpdateActivity also uses it to judge whether an update worked.
     */
    public final static String BLUE_BY_RIIOT_PSOC_VERSION_BLEX_COMPATIBLE = "v1.4.0";

    /**
     * Matched in onActivityResult to recognise the result of the OTA screen.
     */
    private final static int REQUEST_BLUE_OTA_UPDATE = 208;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blue_compatibility);

        // Runs on every creation, so a recreated activity repeats the API lookup.
        checkBlueV1Compatibility();
    }

    /**
     * Looks up the device for the current serial and passes it to the one-argument overload. A
     * null serial or an API error shows an alert whose button only finishes the activity.
     * fetchFirmwareDone calls this again after posting versions.
     */
    private void checkBlueV1Compatibility() {
        BlueFirebaseEvent.eventCheckBlueCompatibility(this);

        if (BlueDeviceUtils.getCurrentSerial() != null) {
            ApiClientManager.getInstance().getBlueInfo(BlueDeviceUtils.getCurrentSerial(), false)
                    .done(new DoneCallback<BlueDevice>() {
                        @Override
                        public void onDone(BlueDevice blueInfo) {
                            checkBlueV1Compatibility(blueInfo);
                        }
                    })
                    .fail(new FailCallback<ApiClientException>() {
                        @Override
                        public void onFail(final ApiClientException e) {
                            Utils.showErrorAlert(e.getErrorMessage(), BlueCompatibilityActivity.this, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    BlueCompatibilityActivity.this.finish();
                                }
                            });
                        }
                    });
        } else {
            Utils.showAlert(getString(R.string.must_have_blue_title), getString(R.string.must_have_blue_detail), BlueCompatibilityActivity.this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    BlueCompatibilityActivity.this.finish();
                }
            });
        }
    }

    /**
     * Worked example: ADU "v1.3.2" passes v1.3.0, so the PSoC version is checked; "v1.3.9" is
     * below v1.4.0, so the OTA screen opens. With ADU "v1.2.9" the result is NOT_COMPATIBLE and
     * the PSoC version is never compared.
     */
    private void checkBlueV1Compatibility(BlueDevice blueInfo) {
        if (blueInfo != null) {
            // Only an awake device is checked; any other sleep-state string, compared without
            // case, shows the activation alert and closes.
            if (SleepState.Awake.getNameValue().equalsIgnoreCase(blueInfo.getState().getSleepState())) {
                // Both versions are needed; if either is null, the user is offered a firmware
                // fetch from the device instead.
                if (blueInfo.getFwVersionAdu() != null && blueInfo.getFwVersionPsoc() != null) {
                    if (compareVersions(blueInfo.getFwVersionAdu(), BLUE_BY_RIIOT_ADU_VERSION_OTA_COMPATIBLE) >= 0) {
                        if (compareVersions(blueInfo.getFwVersionPsoc(), BLUE_BY_RIIOT_PSOC_VERSION_BLEX_COMPATIBLE) >= 0) {
                            // this version is compatible return OK
                            returnCompatResult(COMPATIBLE);
                        } else {
                            // OTA needed
                            startBlueConnectOTAUpdateInstruction();
                        }
                    } else {
                        // version is not compatible return NOT compatible
                        returnCompatResult(NOT_COMPATIBLE);
                    }

                } else {
                    Utils.showAlert(getString(R.string.Blue_connect_missing_version),
                            getString(R.string.Blue_connect_missing_version_message),
                            getString(R.string.Blue_connect_get_version),
                            BlueCompatibilityActivity.this, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The fetch result arrives later in fetchFirmwareDone or
                                    // fetchFirmwareFailed.
                                    fetchFirmware(BlueDeviceUtils.getCurrentSerial());

                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    BlueCompatibilityActivity.this.finish();
                                }
                            });
                }
            } else {
                Utils.showAlert(getString(R.string.blue_sleep_success), getString(R.string.Blue_connect_must_actived), BlueCompatibilityActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BlueCompatibilityActivity.this.finish();
                    }
                });
            }
        } else {
            Utils.showAlert(getString(R.string.must_have_blue_title), getString(R.string.must_have_blue_detail), BlueCompatibilityActivity.this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    BlueCompatibilityActivity.this.finish();
                }
            });
        }
    }

    /**
     * Every outcome that reaches this method uses RESULT_OK, with the actual code in
     * EXTRA_COMPAT_RESULT, and then closes the activity.
     */
    private void returnCompatResult(int result) {
        Intent data = new Intent();
        data.putExtra(EXTRA_COMPAT_RESULT, result);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Compares dotted versions part by part and returns a negative, zero or positive value. Both
     * arguments must be non-null. A part missing on one side counts as empty, so "v1.4" equals
     * "v1.4.0" because "0" becomes empty once leading zeros are stripped.
     */
    public static int compareVersions(String a, String b) {
        // Strips any leading non-digit prefix such as "v" so the split does not yield an empty
        // first part; the remaining digit runs become the parts.
        String[] pa = a.replaceAll("^\\D+", "").split("\\D+");
        String[] pb = b.replaceAll("^\\D+", "").split("\\D+");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String sa = i < pa.length ? pa[i].replaceFirst("^0+", "") : "";
            String sb = i < pb.length ? pb[i].replaceFirst("^0+", "") : "";
            // A longer digit string is the larger number, and equal lengths compare as text. This
            // gives numeric order without parsing: "10" against "4" has lengths 2 and 1, so
            // v1.10.0 ranks above v1.4.0.
            int cmp = sa.length() != sb.length() ? sa.length() - sb.length() : sa.compareTo(sb);
            if (cmp != 0) return cmp;
        }
        return 0;
    }

    /**
     * The OTA screen returns through onActivityResult with REQUEST_BLUE_OTA_UPDATE.
     */
    public void startBlueConnectOTAUpdateInstruction() {
        Intent intent = new Intent(BlueCompatibilityActivity.this, BlueOTAUpdateActivity.class);
        startActivityForResult(intent, REQUEST_BLUE_OTA_UPDATE);
    }

    /**
     * Handles firmware fetched after the user chose to get the missing versions.
     */
    @Override
    protected void fetchFirmwareDone(List<Firmware> listFirmware) {
        super.fetchFirmwareDone(listFirmware);

        if (listFirmware != null) {
            // The first entry is the ADU firmware and the second is the PSoC firmware. Only a
            // two-element list is acted on; any other list is reported as a failure.
            if (listFirmware.size() == 2) {
                Firmware aduFirmware = listFirmware.get(0);
                Firmware psocFirmware = listFirmware.get(1);

                BlueVersion versionObject = new BlueVersion();

                // A null entry leaves that hash unset, and the version object is posted anyway.
                if (aduFirmware != null)
                    versionObject.setAduGitHash(aduFirmware.getGitHash());

                if (psocFirmware != null)
                    versionObject.setPsocGitHash(psocFirmware.getGitHash());

                // Once the hashes are stored for mBlueSerial, the full check restarts from the
                // device lookup, so the versions are read back from the API.
                ApiClientManager.getInstance().postBlueVersion(mBlueSerial, versionObject)
                        .done(new DoneCallback<BlueVersion>() {
                            @Override
                            public void onDone(BlueVersion blueVersion) {
                                checkBlueV1Compatibility();
                            }
                        }).fail(new FailCallback<ApiClientException>() {
                    @Override
                    public void onFail(final ApiClientException e) {
                        // The alert is posted to the UI thread from the fail callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utils.showErrorAlert(getString(R.string.Blue_connect_version_failed), BlueCompatibilityActivity.this, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Every firmware-fetch or post failure on this screen ends
                                        // as NOT_COMPATIBLE.
                                        returnCompatResult(NOT_COMPATIBLE);
                                    }
                                });
                            }

                        });
                    }
                });
            } else {
                Utils.showErrorAlert(getString(R.string.Blue_connect_version_failed), BlueCompatibilityActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        returnCompatResult(NOT_COMPATIBLE);
                    }
                });
            }
        } else {
            Utils.showErrorAlert(getString(R.string.Blue_connect_version_failed), BlueCompatibilityActivity.this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    returnCompatResult(NOT_COMPATIBLE);
                }
            });
        }
    }

    @Override
    protected void fetchFirmwareFailed() {
        super.fetchFirmwareFailed();
        // Shows the base class's failure message; no retry is made here.
        showFetchFirmwareFailed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK from the OTA screen becomes CANCELLED. RESULT_OK is
        // reported as COMPATIBLE without rechecking the device. Other request codes are ignored.
        if (requestCode == REQUEST_BLUE_OTA_UPDATE) {
            if (resultCode != RESULT_OK) {
                returnCompatResult(CANCELLED);
            } else {
                returnCompatResult(COMPATIBLE);
            }
        }
    }

    /**
     * The Bluetooth state callbacks from the base class do nothing on this screen.
     */
    @Override
    protected void bluetoothNotCompatible() {
    }

    @Override
    protected void bluetoothIsDisable() {
    }

    @Override
    protected void bluetoothIsEnable() {
    }

    /**
     * Back is swallowed, so the screen closes only through an alert button or a result.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }
}
