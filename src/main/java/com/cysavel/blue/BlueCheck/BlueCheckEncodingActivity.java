/*
 * Loads the current swimming pool, picks bromine or chlorine from its sanitizer, and shows a list
 * of strip-test measures that the user switches on and sets with sliders. If the sanitizer cannot
 * be read, it shows a missing-configuration panel instead, whose button opens the pool settings.
 * mBlueCheckMeasures is built by startBlueCheckEncoding and handed to CheckMeasureAdapter, which
 * writes slider and switch changes into it. onBlueCheckMeasureSaveClick later reads that same list
 * to build and post a strip measure, so it depends on the list having been built first.
 * mFinishHandler holds the delayed close scheduled after a successful post.
 */
package com.cysavel.blue.BlueCheck;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.cysavel.blue.APIUtil.SwimmingPoolUtils;
import com.cysavel.blue.BlueCheck.adapter.BlueCheckMeasure;
import com.cysavel.blue.BlueCheck.adapter.CheckMeasureAdapter;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.ApiClientManager;
import com.cysavel.blue.aws.model.Chemical;
import com.cysavel.blue.aws.model.SwimmingPoolMissingConfig;
import com.cysavel.blue.model.SaveStripMeasureRequest;
import com.cysavel.blue.model.StripMeasure;
import com.cysavel.blue.model.Success;
import com.cysavel.blue.model.SwimmingPool;
import com.cysavel.blue.swimming_pool.SwimmingPoolActivity;
import com.cysavel.blue.utils.CheckMeasureUtils;
import com.cysavel.blue.utils.Events.BlueFirebaseEvent;
import com.cysavel.blue.utils.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class BlueCheckEncodingActivity extends AppCompatActivity {

    /**
     * Filled by startBlueCheckEncoding and shared with the adapter, so the objects here always
     * hold the latest slider values and switch states.
     */
    private ArrayList<BlueCheckMeasure> mBlueCheckMeasures;

    /**
     * Holds only the delayed finish posted after a successful save, so the cancel listener and
     * onDestroy can clear it with removeCallbacksAndMessages(null).
     */
    private final Handler mFinishHandler = new Handler(Looper.getMainLooper());

    public BlueCheckEncodingActivity() {
    }

    @Override protected void onDestroy() {
        // Drops a pending delayed finish so it does not dismiss the dialog or call finish after
        // the activity is destroyed.
        mFinishHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blue_check_encoding);

        // The indeterminate dialog stays up until the pool request either succeeds or fails; both
        // callbacks dismiss it.
        final ProgressDialog progressDialog = ProgressDialog.show(this,
                null,
                getString(R.string.loading),
                true);

        // Both branches switch views through runOnUiThread, so they work whichever thread this
        // callback runs on.
        ApiClientManager.getInstance().getSwimmingPool(SwimmingPoolUtils.getCurrentId()).done(new DoneCallback<SwimmingPool>() {
            @Override public void onDone(SwimmingPool swimmingPool) {
                progressDialog.dismiss();

                try {
                    // Bromine is chosen only when the chemical string equals Bromine's name value,
                    // and every other string gives Chlorine. A null anywhere in the getter chain
                    // throws and lands in the catch below.
                    Chemical chemical = swimmingPool.getCharacteristics().getSanitizer().getChemical().equals(Chemical.Bromine.getNameValue()) ? Chemical.Bromine : Chemical.Chlorine;
                    startBlueCheckEncoding(chemical);
                } catch (Exception e) {
                    startNoSwpTreatment();
                }
            }
        }).fail(new FailCallback<ApiClientException>() {
            @Override public void onFail(ApiClientException e) {
                progressDialog.dismiss();
                Utils.showErrorAlert(e.getErrorMessage(), BlueCheckEncodingActivity.this);
            }
        });
    }

    private void startBlueCheckEncoding(final Chemical chemical) {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                findViewById(R.id.container_blue_check_encoding).setVisibility(View.VISIBLE);
                findViewById(R.id.container_missing_config).setVisibility(View.GONE);

                ListView listView = (ListView) findViewById(R.id.list_measures_check);
                // The list is rebuilt on each call with six measures in a fixed order: the
                // sanitizer (bromine or chlorine), then pH, alkalinity, cyanuric acid, hardness
                // and temperature.
                mBlueCheckMeasures = new ArrayList<>();
                if (chemical == Chemical.Bromine) mBlueCheckMeasures.add(BlueCheckMeasure.generateFreeBromine());
                else mBlueCheckMeasures.add(BlueCheckMeasure.generateFreeChlorine());
                mBlueCheckMeasures.add(BlueCheckMeasure.generatePh());
                mBlueCheckMeasures.add(BlueCheckMeasure.generateTotalAlkalinity());
                mBlueCheckMeasures.add(BlueCheckMeasure.generateCyanuricAcid());
                mBlueCheckMeasures.add(BlueCheckMeasure.generateTotalHardness());
                mBlueCheckMeasures.add(BlueCheckMeasure.generateTemperature());

                // The guard keeps a second call from stacking another header. The header is added
                // before setAdapter, which older ListView versions require.
                if (listView.getHeaderViewsCount() == 0) {
                    ViewGroup header = (ViewGroup) getLayoutInflater().inflate(R.layout.header_blue_check_encoding, listView, false);
                    header.findViewById(R.id.btn_blue_check_instructions).setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            startBlueCheckInstructions();
                        }
                    });
                    // Passing false for isSelectable makes the header row inert as a list item;
                    // only its instructions button reacts.
                    listView.addHeaderView(header, null, false);
                }

                // The adapter gets this same list instance rather than a copy, which is how row
                // edits reach the save handler.
                listView.setAdapter(new CheckMeasureAdapter(BlueCheckEncodingActivity.this, mBlueCheckMeasures));
            }
        });
    }

    private void startBlueCheckInstructions() {
        startActivity(new Intent(this, BlueCheckInstructionsActivity.class));
    }

    private void startNoSwpTreatment() {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                findViewById(R.id.container_blue_check_encoding).setVisibility(View.GONE);
                findViewById(R.id.container_missing_config).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Takes a View so it can be bound as a layout click handler; it reads mBlueCheckMeasures as
     * edited in the rows.
     */
    public void onBlueCheckMeasureSaveClick(View view) {
        BlueFirebaseEvent.eventBlueCheckValidated(this);

        SaveStripMeasureRequest saveStripMeasureRequest = new SaveStripMeasureRequest();
        StripMeasure stripMeasure = new StripMeasure();

        boolean noMeasureActivated = true;
        for (int i = 0; i < mBlueCheckMeasures.size(); i++) {
            BlueCheckMeasure blueCheckMeasure = mBlueCheckMeasures.get(i);
            // Every measure's switch state is stored, not only the active ones, and this happens
            // even if the post below never runs. BlueCheckMeasure's constructor reads it back, so
            // the next list opens with the same switches.
            CheckMeasureUtils.setAlreadyActivated(blueCheckMeasure.getMeasureType(), blueCheckMeasure.isActivated());

            if (blueCheckMeasure.isActivated()) {
                switch (blueCheckMeasure.getMeasureType()) {
                    case FREE_CHLORINE:
                        // Converting a float to BigDecimal keeps its binary error; for example,
                        // 7.6f becomes 7.599999904632568359375. Chlorine, bromine and pH are
                        // rounded to a 0.1 step for that reason, while the whole-number scales
                        // (alkalinity, cyanuric acid, hardness) are exact in float and sent as
                        // they are.
                        stripMeasure.setFreeChlorine(Utils.round(new BigDecimal(blueCheckMeasure.getValue()), 0.1));
                        break;
                    case FREE_BROMINE:
                        stripMeasure.setFreeBromine(Utils.round(new BigDecimal(blueCheckMeasure.getValue()), 0.1));
                        break;
                    case ALKALINITY:
                        stripMeasure.setTotalAlkalinity(new BigDecimal(blueCheckMeasure.getValue()));
                        break;
                    case PH:
                        stripMeasure.setPh(Utils.round(new BigDecimal(blueCheckMeasure.getValue()), 0.1));
                        break;
                    case CYANURIC_ACID:
                        stripMeasure.setCyanuricAcid(new BigDecimal(blueCheckMeasure.getValue()));
                        break;
                    case TEMPERATURE:
                        // This reverses the Celsius-to-Fahrenheit conversion that
                        // generateTemperature applied, so the request always carries Celsius.
                        stripMeasure.setTemperatureCelsius(Utils.convertFahrenheitToDegreesCelsiusIfNeeded(new BigDecimal(blueCheckMeasure.getValue())));
                        break;
                    case HARDNESS:
                        stripMeasure.setTotalHardness(new BigDecimal(blueCheckMeasure.getValue()));
                        break;
                    default:
                        break;
                }
                // Any one activated measure clears the flag; measures that are switched off are
                // left unset on stripMeasure.
                noMeasureActivated = false;
            }
        }

        saveStripMeasureRequest.setStripMeasure(stripMeasure);

        // With nothing switched on, no request is sent and only an alert is shown.
        if (!noMeasureActivated) {
            final ProgressDialog progressDialog = ProgressDialog.show(this,
                    null,
                    getString(R.string.loading),
                    true);
            ApiClientManager.getInstance().postStripMeasure(SwimmingPoolUtils.getCurrentId(), saveStripMeasureRequest).done(new DoneCallback<Success>() {
                @Override public void onDone(Success result) {
                    // After success, the dialog stays up (back cancels it) and the screen closes
                    // with RESULT_OK after a 10 000 ms delay or on cancel. The handler already runs
                    // on the main looper, so the inner runOnUiThread runs at once.
                    progressDialog.setCancelable(true);
                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override public void onCancel(DialogInterface dialog) {
                            mFinishHandler.removeCallbacksAndMessages(null);
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    });
                    mFinishHandler.postDelayed(new Runnable() {
                        @Override public void run() {
                            runOnUiThread(new Runnable() {
                                @Override public void run() {
                                    progressDialog.dismiss();
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                }
                            });
                        }
                    }, 10000);

                }
            }).fail(new FailCallback<ApiClientException>() {
                @Override public void onFail(ApiClientException e) {
                    // On failure the screen stays open with the user's values intact, so saving
                    // can be tried again.
                    progressDialog.dismiss();
                    Utils.showErrorAlert(e.getErrorMessage(), BlueCheckEncodingActivity.this);
                }
            });
        } else {
            Utils.showErrorAlert(getString(R.string.no_strip_value_filled), this);
        }
    }

    /**
     * Opens the pool settings at the sanitizer section, which is passed as the int ordinal of
     * SanitizerType, together with the current pool id.
     */
    public void onMissingConfigClick(View view) {
        BlueFirebaseEvent.eventSwpNoDisinfectionMethodCarrousel(this);
        Intent intent = new Intent(this, SwimmingPoolActivity.class);
        intent.putExtra("SwimmingPoolId", SwimmingPoolUtils.getCurrentId());
        intent.putExtra("SettingsTypeToOpen", SwimmingPoolMissingConfig.SanitizerType.ordinal());
        startActivity(intent);
    }
}
