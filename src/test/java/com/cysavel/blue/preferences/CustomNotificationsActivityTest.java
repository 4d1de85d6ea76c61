/*
 * Checks the custom notification settings screen and the measurement frequency screen it launches
 * for a result. The settings screen opens with the user's preferences as fetched from the backend.
 * Switches and frequency are changed on screen, and the frequency screen's result intent is handed
 * back through receiveResult. Save must then write the values to the backend store and return them
 * in the result intent. Frequencies travel as integers: 0 is every measurement, 1 the daily choice
 * and 2 the weekly one.
 */
package com.cysavel.blue.preferences;

import static com.cysavel.blue.TestSupport.click;
import static com.cysavel.blue.TestSupport.done;
import static com.cysavel.blue.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cysavel.blue.R;
import com.cysavel.blue.aws.ApiClientManager;
import com.cysavel.blue.aws.model.ParcelableUserPreferences;
import com.cysavel.blue.aws.model.WeekDay;
import com.cysavel.blue.model.UserPreferencesNotifications;
import com.cysavel.blue.views.BlueRowView;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import backend.LocalBackend;
import backend.Store;

/**
 * Custom notifications (Blue+) and the frequency screen they open, against the local backend.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomNotificationsActivityTest {

    private final Store store = LocalBackend.start().store();

    /**
     * Finds the row by its id, then the shared detail view inside it, and reads that view's text.
     */
    private static String detail(Activity activity, int rowId) {
        return ((TextView) activity.findViewById(rowId).findViewById(R.id.tv_row_detail)).getText().toString();
    }

    private static boolean switchOn(Activity activity, int rowId) {
        return ((BlueRowView) activity.findViewById(rowId)).isSwitchCheck();
    }

    /** The extras PreferencesActivity passes: the preferences the backend gave. */
    private Intent openedFromPreferences(String email) {
        // register signs up the account whose preferences are then fetched, so the intent carries
        // that user's current values. The intent has no component, so callers set the class.
        done(ApiClientManager.getInstance().register(email, "secret1"));
        return new Intent().putExtra(CustomNotificationsActivity.EXTRA_USER_PREFERENCES,
                new ParcelableUserPreferences(done(ApiClientManager.getInstance().getUserPreferences())));
    }

    private UserPreferencesNotifications saved(String email) {
        // Reads the notification settings the backend stored for that address while holding the
        // store's monitor.
        synchronized (store) {
            return store.userByEmail(email).preferences.getNotifications();
        }
    }

    @Test
    public void switchesAndAWeeklyFrequencyPickedOnTheFrequencyScreenAreSaved() {
        String email = "weekly" + System.nanoTime() + "@mail.example";
        ActivityController<CustomNotificationsActivity> controller = Robolectric.buildActivity(CustomNotificationsActivity.class,
                openedFromPreferences(email).setClass(app(), CustomNotificationsActivity.class)).setup();
        CustomNotificationsActivity activity = controller.get();
        assertTrue(switchOn(activity, R.id.row_alert_push));
        assertFalse(switchOn(activity, R.id.row_alert_mail));
        // A new account starts with push alerts on, mail alerts off and the daily frequency at 9,
        // shown through the same formatter the frequency screen uses.
        assertEquals(NotificationMeasuresFrequencyActivity.formatDayHour(9), detail(activity, R.id.row_measures_frequency));

        // Alerts by mail on, measures by push off, then the frequency screen, which gets only the
        // extras of the current frequency (every day at 9).
        activity.findViewById(R.id.row_alert_mail).findViewById(R.id.btn_row_switch).performClick();
        activity.findViewById(R.id.row_measurement_push).findViewById(R.id.btn_row_switch).performClick();
        activity.findViewById(R.id.row_measures_frequency).performClick();
        // Pauses and stops the settings screen as if the frequency screen covered it, so the later
        // restart, start and resume follow a valid lifecycle.
        controller.pause().stop();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // 301 is the request code the settings screen uses; receiveResult later finds the request
        // by this intent.
        assertEquals(301, started.requestCode);
        assertEquals(1, started.intent.getIntExtra(NotificationMeasuresFrequencyActivity.EXTRA_FREQUENCY, -1));
        assertEquals(9, started.intent.getIntExtra(NotificationMeasuresFrequencyActivity.EXTRA_DAY_HOUR, -1));
        assertFalse(started.intent.hasExtra(NotificationMeasuresFrequencyActivity.EXTRA_WEEK_DAY));

        // There: every week, Friday (week day dialog), then 18 h (hour picker), then OK.
        NotificationMeasuresFrequencyActivity frequency = Robolectric.buildActivity(
                NotificationMeasuresFrequencyActivity.class, started.intent).setup().get();
        frequency.findViewById(R.id.radio_every_weeks).performClick();
        // The week day dialog is shown by a fragment transaction that has not run yet; executing
        // it lets findFragmentByTag return the dialog.
        frequency.getSupportFragmentManager().executePendingTransactions();
        View days = ((DialogFragment) frequency.getSupportFragmentManager().findFragmentByTag("weekDayDialog")).getView();
        ((RadioGroup) days.findViewById(R.id.dialog_week_day_radio_group_week_day)).getChildAt(WeekDay.friday.ordinal()).performClick();
        days.findViewById(R.id.dialog_week_day_btn_ok).performClick();
        // The time picker is a framework fragment, not a support one, so it is looked up in
        // getFragmentManager after its transaction runs.
        frequency.getFragmentManager().executePendingTransactions();
        TimePickerDialog hours = (TimePickerDialog) frequency.getFragmentManager().findFragmentByTag("Timepickerdialog");
        ((RadialPickerLayout) hours.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_time_picker)).setTime(new Timepoint(18));
        hours.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        String weekly = NotificationMeasuresFrequencyActivity.formatWeekDayNameHour(WeekDay.friday, 18);
        // After both pickers, the weekly radio button's label becomes the formatted Friday 18 h
        // text.
        assertEquals(weekly, ((RadioButton) frequency.findViewById(R.id.radio_every_weeks)).getText().toString());
        click(frequency, activity.getString(R.string.ok));
        assertTrue(frequency.isFinishing());

        // Hands the frequency screen's result back under the intent that started it, then brings
        // the settings screen back to the foreground.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(frequency).getResultIntent());
        controller.restart().start().resume();
        assertEquals(weekly, detail(activity, R.id.row_measures_frequency));
        click(activity, "Save");

        until("the saved screen", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        UserPreferencesNotifications saved = saved(email);
        // Save writes frequency every_week, day friday and hour 18, together with the two switch
        // changes: mail alerts now on, push measurements now off.
        assertEquals("every_week", saved.getMeasurementFrequency());
        assertEquals("friday", saved.getMeasurementDay());
        assertEquals(18, saved.getMeasurementHour().intValue());
        assertTrue(saved.getAlertsMailEnabled());
        assertFalse(saved.getMeasurementPushEnabled());
        ParcelableUserPreferences returned = shadowOf(activity).getResultIntent()
                .getParcelableExtra(CustomNotificationsActivity.EXTRA_USER_PREFERENCES);
        assertEquals("every_week", returned.getNotifications().getMeasurementFrequency());
    }

    @Test
    public void everyMeasurementReturnsTheOtherValuesButSavesNoHour() {
        String email = "each" + System.nanoTime() + "@mail.example";
        CustomNotificationsActivity activity = Robolectric.buildActivity(CustomNotificationsActivity.class,
                openedFromPreferences(email).setClass(app(), CustomNotificationsActivity.class)).setup().get();

        // Opens the frequency screen directly with a weekly choice of Sunday at 7 h, which checks
        // the weekly radio button.
        Intent weekly = new Intent(app(), NotificationMeasuresFrequencyActivity.class)
                .putExtra(NotificationMeasuresFrequencyActivity.EXTRA_FREQUENCY, 2)
                .putExtra(NotificationMeasuresFrequencyActivity.EXTRA_WEEK_DAY, WeekDay.sunday.ordinal())
                .putExtra(NotificationMeasuresFrequencyActivity.EXTRA_WEEK_HOUR, 7);
        NotificationMeasuresFrequencyActivity frequency = Robolectric.buildActivity(
                NotificationMeasuresFrequencyActivity.class, weekly).setup().get();
        RadioGroup group = frequency.findViewById(R.id.radio_group_frequency);
        assertEquals(R.id.radio_every_weeks, group.getCheckedRadioButtonId());
        frequency.findViewById(R.id.radio_every_measurements).performClick();
        click(frequency, activity.getString(R.string.ok));
        Intent result = shadowOf(frequency).getResultIntent();
        // Choosing every measurement returns frequency 0 but keeps the Sunday and 7 h extras
        // unchanged.
        assertEquals(0, result.getIntExtra(NotificationMeasuresFrequencyActivity.EXTRA_FREQUENCY, -1));
        assertEquals(WeekDay.sunday.ordinal(), result.getIntExtra(NotificationMeasuresFrequencyActivity.EXTRA_WEEK_DAY, -1));
        assertEquals(7, result.getIntExtra(NotificationMeasuresFrequencyActivity.EXTRA_WEEK_HOUR, -1));

        // Clicking the row records a started intent, which receiveResult needs in order to match
        // this result to its request.
        activity.findViewById(R.id.row_measures_frequency).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, result);
        assertEquals(activity.getString(R.string.every_measurements), detail(activity, R.id.row_measures_frequency));
        click(activity, "Save");
        until("the saved screen", activity::isFinishing);
        // Frequency 0 is saved as every_time with no hour, even though the result carried 7.
        assertEquals("every_time", saved(email).getMeasurementFrequency());
        assertNull(saved(email).getMeasurementHour());
    }

    private static android.content.Context app() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }
}
