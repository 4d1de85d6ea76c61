/*
 * Shows the temperature unit and the unit system and lets the user change them, with links to the
 * custom notification settings. onCreate first shows the locally stored units, then, unless the
 * user is in demo mode, loads the server preferences, stores valid values locally and redraws the
 * rows. Each unit dialog updates the field and the local store, redraws, and then sends both units
 * to the server. mUserPreferences carries the last server copy to CustomNotificationsActivity and
 * is replaced by that activity's result.
 */
package com.cysavel.blue.preferences;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.cysavel.blue.APIUtil.BlueDeviceUtils;
import com.cysavel.blue.APIUtil.PreferencesUtils;
import com.cysavel.blue.BluePlus.BluePlusAdvertisementActivity;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.ApiClientManager;
import com.cysavel.blue.aws.model.DisplayTemperatureUnit;
import com.cysavel.blue.aws.model.DisplayUnitSystem;
import com.cysavel.blue.aws.model.ParcelableUserPreferences;
import com.cysavel.blue.model.Success;
import com.cysavel.blue.model.UserPreferences;
import com.cysavel.blue.preferences.dialog.PreferencesDisplayTemperatureUnitDialog;
import com.cysavel.blue.preferences.dialog.PreferencesDisplayUnitSystemDialog;
import com.cysavel.blue.preferences.dialog.listener.OnDisplayTemperatureUnitListener;
import com.cysavel.blue.preferences.dialog.listener.OnDisplayUnitSystemListener;
import com.cysavel.blue.utils.ResourceUtils;
import com.cysavel.blue.utils.UserManager;
import com.cysavel.blue.views.BlueRowView;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class PreferencesActivity extends AppCompatActivity {

    private static final String TAG = "PreferenceActivity";

    /** Code de retour pour la notification*/
    public static final int NOTIFICATION_REQUEST = 300;
    /** Code de retour pour la frequence de notification*/
    public static final int NOTIFICATION_MEASURE_FREQUENCY_REQUEST = 301;

    /**
     * Rows that show the current unit names. They are filled only through fillRows.
     */
    private BlueRowView mRowDisplayUnitTemperature;
    private BlueRowView mRowDisplayUnitMeasurement;

    /**
     * Working copies of the local unit settings. fillRows reads them, so they must be set before
     * it runs.
     */
    private DisplayTemperatureUnit mTemperature;
    private DisplayUnitSystem mMeasurement;

    /**
     * Last preferences from the server, or as returned by CustomNotificationsActivity. It stays
     * null in demo mode, before the fetch completes, or when the server returns none.
     */
    private UserPreferences mUserPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);

        mRowDisplayUnitTemperature = (BlueRowView) findViewById(R.id.row_display_temperature_unit);
        mRowDisplayUnitMeasurement = (BlueRowView) findViewById(R.id.row_display_unit_system);

        // Local values are shown right away, so the rows are filled even when the network fetch
        // fails or is skipped.
        mTemperature = PreferencesUtils.getCurrentDisplayTemperatureUnit();
        mMeasurement = PreferencesUtils.getCurrentDisplayUnitSystem();

        fillRows();

        // Demo users never reach the server. They only see and edit the local values.
        if (!UserManager.isLoggedAsDemo(this)) {
            final ProgressDialog progressDialog = ProgressDialog.show(this, null, getString(R.string.loading), true);
            ApiClientManager.getInstance().getUserPreferences()
                    .done(new DoneCallback<UserPreferences>() {
                        @Override
                        public void onDone(UserPreferences userPreferences) {

                            mUserPreferences = userPreferences;

                            // A server value overrides the local one only when it names a known
                            // constant. An unknown temperature unit just keeps the local value.
                            if(userPreferences != null) {
                                String temperatureUnit = userPreferences.getDisplayTemperatureUnit();
                                if (DisplayTemperatureUnit.contains(temperatureUnit)) {
                                    PreferencesUtils.setCurrentDisplayTemperatureUnit(DisplayTemperatureUnit.valueOfName(temperatureUnit));
                                    mTemperature = PreferencesUtils.getCurrentDisplayTemperatureUnit();
                                }

                                String unitSystem = userPreferences.getDisplayUnitSystem();
                                if (DisplayUnitSystem.contains(unitSystem)) {
                                    PreferencesUtils.setCurrentDisplayUnitSystem(DisplayUnitSystem.valueOfName(unitSystem));
                                    mMeasurement = PreferencesUtils.getCurrentDisplayUnitSystem();
                                } else {
                                    // A null response, or an unknown unit system, calls
                                    // createUserPreferences. An unknown temperature unit does not.
                                    PreferencesUtils.createUserPreferences();
                                }
                            }
                            else {
                                PreferencesUtils.createUserPreferences();
                            }

                            // fillRows changes views, so it is posted to the UI thread. The
                            // progress dialog is dismissed there too, after the rows are redrawn.
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    fillRows();

                                    progressDialog.dismiss();
                                }
                            });

                        }
                    })
                    .fail(new FailCallback<ApiClientException>() {
                        // On failure the dialog is closed and the locally stored units stay on
                        // screen.
                        @Override
                        public void onFail(ApiClientException e) {
                            progressDialog.dismiss();
                        }
                    });
        }
    }


    /** Remplis la vue avec les infos associees (unites de temperature et de mesures)*/
    private void fillRows() {

        // getNameValue gives a resource name that ResourceUtils turns into display text.
        mRowDisplayUnitTemperature.setDetailText(ResourceUtils.getResourceString(mTemperature.getNameValue(), this));
        mRowDisplayUnitMeasurement.setDetailText(ResourceUtils.getResourceString(mMeasurement.getNameValue(), this));
    }

    /**
     * Démarre la configuration de la notification
     * @param v Vue actuelle
     */
    public void startCustomNotificationsActivity(View v) {
        // Custom notifications need a Blue Plus device. Other users are sent to the upgrade screen
        // for the notification feature and get no result back.
        if (BlueDeviceUtils.isBluePlus()) {
            Intent notificationIntent = new Intent(this, CustomNotificationsActivity.class);
            // The extra is added only when server preferences were loaded, so the notifications
            // screen may open without it.
            if (mUserPreferences != null) {
                notificationIntent.putExtra("EXTRA_USER_PREFERENCES", new ParcelableUserPreferences(mUserPreferences));
            }
            startActivityForResult(notificationIntent, NOTIFICATION_REQUEST);
        } else {
            Intent upgradeIntent = new Intent(this, BluePlusAdvertisementActivity.class);
            upgradeIntent.putExtra(BluePlusAdvertisementActivity.EXTRA_FEATURE, BluePlusAdvertisementActivity.FEATURE_NOTIFICATION);
            startActivity(upgradeIntent);
        }
    }

    /**
     * Démarre la configuration de l'unité de temperature
     * @param v Vue actuelle
     */
    public void startDisplayUnitTemperatureDialog(View v) {

        PreferencesDisplayTemperatureUnitDialog dialog = PreferencesDisplayTemperatureUnitDialog.newInstance(mTemperature);
        dialog.setOnDisplayTemperatureUnitListener(new OnDisplayTemperatureUnitListener() {
            @Override
            public void onDisplayTemperatureUnitSelected(DisplayTemperatureUnit displayUnit) {
                mTemperature = displayUnit;
                // The local store is updated before putUserPreferences, which reads the units back
                // from it.
                PreferencesUtils.setCurrentDisplayTemperatureUnit(mTemperature);

                fillRows();
                putUserPreferences();
            }
        });
        FragmentManager fragmentManager = getSupportFragmentManager();
        dialog.show(fragmentManager, "displayUnitTemperatureDialog");
    }

    /**
     * Démarre la configuration de l'unité de mesures
     * @param v Vue actuelle
     */
    public void startDisplayUnitMeasurementDialog(View v) {
        PreferencesDisplayUnitSystemDialog dialog = PreferencesDisplayUnitSystemDialog.newInstance(mMeasurement);
        dialog.setOnDisplayUnitSystemListener(new OnDisplayUnitSystemListener() {
            @Override
            public void onDisplayUnitSystemSelected(DisplayUnitSystem displayUnitSystem) {
                mMeasurement = displayUnitSystem;
                PreferencesUtils.setCurrentDisplayUnitSystem(mMeasurement);

                fillRows();
                putUserPreferences();
            }
        });
        FragmentManager fragmentManager = getSupportFragmentManager();
        dialog.show(fragmentManager, "displayUnitMeasurementDialog");
    }

    /**
     * Envoie les préférences utilsateur au serveur
     * (unite de temperature et unité de mesures)
     */
    private void putUserPreferences() {
        if (!UserManager.isLoggedAsDemo(this)) {
            // A fresh object with only the two unit names set. Other fields of mUserPreferences
            // are not copied into it.
            UserPreferences userPreferences = new UserPreferences();
            userPreferences.setDisplayTemperatureUnit(PreferencesUtils.getCurrentDisplayTemperatureUnit().getNameValue());
            userPreferences.setDisplayUnitSystem(PreferencesUtils.getCurrentDisplayUnitSystem().getNameValue());

            // The progress dialog is dismissed on both success and failure. A failed upload leaves
            // the local change in place and does not retry.
            final ProgressDialog progressDialog = ProgressDialog.show(this, null, getString(R.string.loading), true);
            ApiClientManager.getInstance().putUserPreferences(userPreferences)
                    .done(new DoneCallback<Success>() {
                        @Override
                        public void onDone(Success success) {
                            progressDialog.dismiss();
                        }
                    })
                    .fail(new FailCallback<ApiClientException>() {
                        @Override
                        public void onFail(ApiClientException e) {
                            progressDialog.dismiss();
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only an accepted result from the notifications screen is handled. Other request codes
        // and cancelled results are ignored.
        if (requestCode == NOTIFICATION_REQUEST
                && resultCode == RESULT_OK) {
            // Replaces the cached preferences, so the next launch of the notifications screen
            // receives the edited copy.
            mUserPreferences = data.getParcelableExtra("EXTRA_USER_PREFERENCES");
        }
    }
}
