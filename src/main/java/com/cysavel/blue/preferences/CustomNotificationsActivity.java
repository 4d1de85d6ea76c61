/*
 * Screen for editing notification preferences: four switches for alert and measurement messages by
 * push and mail, plus a measurement frequency. The current preferences arrive as a parcelable
 * extra, with all-off defaults when they are missing. The frequency is edited in
 * NotificationMeasuresFrequencyActivity through startActivityForResult. The two screens exchange
 * enum ordinals and hour ints, and onActivityResult updates the fields and the frequency row.
 * Saving copies the switches and frequency into the model, sends it with
 * ApiClientManager.putUserPreferences, and on success returns the preferences as the result and
 * finishes. On failure the screen stays open with an error.
 */
package com.cysavel.blue.preferences;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.cysavel.blue.APIUtil.PreferencesUtils;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.ApiClientManager;
import com.cysavel.blue.aws.model.MeasurementFrequency;
import com.cysavel.blue.aws.model.ParcelableUserPreferences;
import com.cysavel.blue.aws.model.WeekDay;
import com.cysavel.blue.model.Success;
import com.cysavel.blue.model.UserPreferences;
import com.cysavel.blue.model.UserPreferencesNotifications;
import com.cysavel.blue.utils.Events.BlueFirebaseEvent;
import com.cysavel.blue.utils.Utils;
import com.cysavel.blue.views.BlueRowView;

import java.math.BigDecimal;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class CustomNotificationsActivity extends AppCompatActivity {

    public static final String EXTRA_USER_PREFERENCES = "EXTRA_USER_PREFERENCES";
    /**
     * Stays null when the extra is missing. onNotificationSaveClick then creates one using the
     * current display units.
     */
    private UserPreferences mUserPreferences;
    private UserPreferencesNotifications mUserPreferencesNotifications;
    private BlueRowView mRowAlertPush;
    private BlueRowView mRowAlertMail;
    private BlueRowView mRowMeasurementPush;
    private BlueRowView mRowMeasurementMail;
    private BlueRowView mRowFrequency;

    /**
     * These three fields hold the frequency choice while the user moves between screens. Only the
     * parts the current frequency needs are read or written: the hour for everyDay, and the day
     * plus hour for everyWeek.
     */
    private MeasurementFrequency mMeasurementFrequency = MeasurementFrequency.everyMeasurement;
    private int mHour = 0;
    private WeekDay mWeekDay = WeekDay.monday;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_notifications);

        /*
        Event firebase
         */
        BlueFirebaseEvent.eventCustomNotificationEnterView(this);

        //Récupération des préférences utilisateur
        if (getIntent() != null) {
            mUserPreferences = getIntent().getParcelableExtra(EXTRA_USER_PREFERENCES);
        }

        if (mUserPreferences != null) {
            mUserPreferencesNotifications = mUserPreferences.getNotifications();
        }

        // With no stored notification preferences, everything starts off, with frequency
        // everyMeasurement, day Monday and hour 0.
        if (mUserPreferencesNotifications == null) {
            //Par defaut
            mUserPreferencesNotifications = new UserPreferencesNotifications();
            mUserPreferencesNotifications.setAlertsPushEnabled(false);
            mUserPreferencesNotifications.setAlertsMailEnabled(false);
            mUserPreferencesNotifications.setMeasurementPushEnabled(false);
            mUserPreferencesNotifications.setMeasurementMailEnabled(false);
            mUserPreferencesNotifications.setMeasurementFrequency(MeasurementFrequency.everyMeasurement.getNameValue());
            mUserPreferencesNotifications.setMeasurementDay(WeekDay.monday.getNameValue());
            mUserPreferencesNotifications.setMeasurementHour(new BigDecimal(0)); //minuit par defaut
        }

        // Saved everyMeasurement preferences have a null hour, so 0 is filled in here. Otherwise
        // intValue below would dereference null if the frequency is later read as daily or weekly.
        if (mUserPreferencesNotifications.getMeasurementHour() == null) {
            //Par defaut: minuit
            mUserPreferencesNotifications.setMeasurementHour(new BigDecimal(0));
        }

        // The day and hour are read only for frequencies that use them. Otherwise mWeekDay and
        // mHour keep their defaults, Monday and 0.
        mMeasurementFrequency = MeasurementFrequency.valueOfName(mUserPreferencesNotifications.getMeasurementFrequency());
        switch (mMeasurementFrequency) {
            case everyDay:
                // intValue drops any fractional part, so 7.5 becomes hour 7.
                mHour = mUserPreferencesNotifications.getMeasurementHour().intValue();
                break;

            case everyWeek:
                mWeekDay = WeekDay.valueOfName(mUserPreferencesNotifications.getMeasurementDay());
                mHour = mUserPreferencesNotifications.getMeasurementHour().intValue();
                break;

            case everyMeasurement:
                break;
        }

        //UI: hook des widgets
        mRowAlertPush = (BlueRowView) findViewById(R.id.row_alert_push);
        mRowAlertMail = (BlueRowView) findViewById(R.id.row_alert_mail);
        mRowMeasurementPush = (BlueRowView) findViewById(R.id.row_measurement_push);
        mRowMeasurementMail = (BlueRowView) findViewById(R.id.row_measurement_mail);
        mRowFrequency = (BlueRowView) findViewById(R.id.row_measures_frequency);

        //UI: affichage des préférences utilisateurs actuelles
        // Set once here, not in onResume, so the switches keep the user's changes over the trip to
        // the frequency screen until onNotificationSaveClick saves them.
        mRowAlertPush.setSwitchChecked(mUserPreferencesNotifications.getAlertsPushEnabled());
        mRowAlertMail.setSwitchChecked(mUserPreferencesNotifications.getAlertsMailEnabled());
        mRowMeasurementPush.setSwitchChecked(mUserPreferencesNotifications.getMeasurementPushEnabled());
        mRowMeasurementMail.setSwitchChecked(mUserPreferencesNotifications.getMeasurementMailEnabled());
    }

    /**
     * Met à jour les champs
     */
    @Override
    protected void onResume() {
        super.onResume();

        //UI: affichage de la fréquence
        fillRowFrequency();
    }

    public void startFrequencyActivity(View view) {
        Intent intent = new Intent(this, NotificationMeasuresFrequencyActivity.class);
        // The frequency travels as its ordinal and is turned back with values()[...]. Reordering
        // the MeasurementFrequency or WeekDay constants therefore changes what the stored numbers
        // mean.
        intent.putExtra("EXTRA_FREQUENCY", mMeasurementFrequency.ordinal());
        switch (mMeasurementFrequency) {
            case everyDay:
                intent.putExtra("EXTRA_DAY_HOUR", mHour);
                break;

            case everyWeek:
                intent.putExtra("EXTRA_WEEK_DAY", mWeekDay.ordinal());
                intent.putExtra("EXTRA_WEEK_HOUR", mHour);
                break;

            case everyMeasurement:
                break;
        }

        // The request code is the one that onActivityResult checks.
        startActivityForResult(intent, PreferencesActivity.NOTIFICATION_MEASURE_FREQUENCY_REQUEST);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result or another request code leaves the previous frequency choice
        // untouched.
        if (requestCode == PreferencesActivity.NOTIFICATION_MEASURE_FREQUENCY_REQUEST && resultCode == RESULT_OK) {

            //Reception des préférences dans l'intent
            mMeasurementFrequency = MeasurementFrequency.values()[data.getIntExtra("EXTRA_FREQUENCY", 0)];
            switch (mMeasurementFrequency) {
                case everyDay:
                    mHour = data.getIntExtra("EXTRA_DAY_HOUR", 0);
                    break;

                case everyWeek:
                    mWeekDay = WeekDay.values()[data.getIntExtra("EXTRA_WEEK_DAY", 0)];
                    mHour = data.getIntExtra("EXTRA_WEEK_HOUR", 0);
                    break;

                case everyMeasurement:
                    break;
            }

            //UI: affichage de la fréquence
            fillRowFrequency();

        }
    }

    /**
     * Met à jour la ligne fréquence
     */
    private void fillRowFrequency() {
        // Any frequency other than daily or weekly shows the every-measurements text.
        switch (mMeasurementFrequency) {
            case everyDay:
                mRowFrequency.setDetailText(NotificationMeasuresFrequencyActivity.formatDayHour(mHour));
                break;

            case everyWeek:
                mRowFrequency.setDetailText(NotificationMeasuresFrequencyActivity.formatWeekDayNameHour(mWeekDay, mHour));
                break;

            case everyMeasurement:
                mRowFrequency.setDetailText(getString(R.string.every_measurements));
                break;

            default:
                mRowFrequency.setDetailText(getString(R.string.every_measurements));
                break;
        }
    }

    /**
     * Sauvegarde les modifications effectuées sur les switch et la fréquence
     */
    public void onNotificationSaveClick(View view) {

        /*
        Event firebase
         */
        BlueFirebaseEvent.eventCustomNotificationSave(this);

        //Mise à jour du modèle
        mUserPreferencesNotifications.setAlertsPushEnabled(mRowAlertPush.isSwitchCheck());
        mUserPreferencesNotifications.setAlertsMailEnabled(mRowAlertMail.isSwitchCheck());
        mUserPreferencesNotifications.setMeasurementPushEnabled(mRowMeasurementPush.isSwitchCheck());
        mUserPreferencesNotifications.setMeasurementMailEnabled(mRowMeasurementMail.isSwitchCheck());
        mUserPreferencesNotifications.setMeasurementFrequency(mMeasurementFrequency.getNameValue());
        // For example, weekly on Wednesday at 18 stores Wednesday's name value and BigDecimal 18.
        // Daily clears the day. everyMeasurement, and any other frequency, clears both the day and
        // the hour.
        switch (mMeasurementFrequency) {
            case everyDay:
                mUserPreferencesNotifications.setMeasurementDay(null);
                mUserPreferencesNotifications.setMeasurementHour(new BigDecimal(mHour));
                break;

            case everyWeek:
                mUserPreferencesNotifications.setMeasurementDay(mWeekDay.getNameValue());
                mUserPreferencesNotifications.setMeasurementHour(new BigDecimal(mHour));
                break;

            default:
                mUserPreferencesNotifications.setMeasurementDay(null);
                mUserPreferencesNotifications.setMeasurementHour(null);
                break;
        }

        // A new preferences object gets the current temperature unit and unit system, so the
        // request does not change those settings.
        if (mUserPreferences == null) {
            //Par defaut: unités actuelles
            mUserPreferences = new UserPreferences();
            mUserPreferences.setDisplayTemperatureUnit(PreferencesUtils.getCurrentDisplayTemperatureUnit().getNameValue());
            mUserPreferences.setDisplayUnitSystem(PreferencesUtils.getCurrentDisplayUnitSystem().getNameValue());
        }
        mUserPreferences.setNotifications(mUserPreferencesNotifications);

        //Progressbar
        final ProgressDialog progressDialog = ProgressDialog.show(this, null, getString(R.string.loading), true);

        //Mise à jour online
        ApiClientManager.getInstance().putUserPreferences(mUserPreferences).done(new DoneCallback<Success>() {
                    @Override
                    public void onDone(Success success) {
                        progressDialog.dismiss();

                        //Renvoi des préférences en résultat
                        Intent data = new Intent();
                        // Wrapped in ParcelableUserPreferences so the caller can read the saved
                        // preferences from EXTRA_USER_PREFERENCES.
                        data.putExtra(EXTRA_USER_PREFERENCES, new ParcelableUserPreferences(mUserPreferences));
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
        ).fail(new FailCallback<ApiClientException>() {
            @Override
            public void onFail(ApiClientException e) {
                progressDialog.dismiss();
                // The activity is not finished, so the user's edits stay on screen and the save
                // can be retried.
                Utils.showErrorAlert(e.getErrorMessage(), CustomNotificationsActivity.this);
            }
        });

    }
}
