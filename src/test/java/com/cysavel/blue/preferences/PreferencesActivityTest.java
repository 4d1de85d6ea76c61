/*
 * Drives PreferencesActivity under Robolectric against a LocalBackend whose Store the tests read
 * directly to see what the screen sent. Each test signs in through ApiClientManager, builds the
 * activity, then acts through helpers: choose opens a unit dialog from its row and confirms a
 * radio choice, tapRow finds a row by its title text, and detail reads the value a row shows.
 * Backend writes happen off the test thread, so every read of the store holds its lock, and remote
 * effects are awaited with until.
 */
package com.cysavel.blue.preferences;

import static com.cysavel.blue.TestSupport.done;
import static com.cysavel.blue.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cysavel.blue.APIUtil.PreferencesUtils;
import com.cysavel.blue.BluePlus.BluePlusAdvertisementActivity;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.ApiClientManager;
import com.cysavel.blue.aws.model.DisplayTemperatureUnit;
import com.cysavel.blue.aws.model.DisplayUnitSystem;
import com.cysavel.blue.model.UserPreferences;
import com.cysavel.blue.views.BlueRowView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import backend.LocalBackend;
import backend.Store;
import com.cysavel.blue.userinfo.subscription.PlusDevices;

/**
 * The units of PreferencesActivity, chosen in its dialogs, kept locally and sent to the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {

    /**
     * JUnit builds a new instance for each test, so each test starts the backend here. The same
     * store answers the ApiClientManager calls and the assertions.
     */
    private final Store store = LocalBackend.start().store();

    /**
     * Reads the detail text of a settings row, the part that shows the current value. For example,
     * it holds the metric string once the server's units have loaded.
     */
    private static String detail(PreferencesActivity activity, int rowId) {
        return ((TextView) activity.findViewById(rowId).findViewById(R.id.tv_row_detail)).getText().toString();
    }

    /** Taps the row (a BlueRowView, clickable as a whole) whose title is this text. */
    static boolean tapRow(View view, String title) {
        // Depth-first search. A view matches only when it is a BlueRowView whose title child holds
        // exactly this text, and the result of its click is returned. A matching row whose click
        // runs no listener therefore gives false, and the search ends there.
        if (view instanceof BlueRowView && view.findViewById(R.id.tv_row_title) != null
                && title.contentEquals(((TextView) view.findViewById(R.id.tv_row_title)).getText())) {
            return view.performClick();
        }
        // A group that is not a match is searched child by child, and the first true ends the
        // search. A leaf that is not a row gives false.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapRow(((ViewGroup) view).getChildAt(i), title)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Opens a unit dialog from its row, checks the radio button at index, then taps OK. */
    private static void choose(PreferencesActivity activity, int rowId, String tag, int groupId, int index, int okId) {
        // The row click only queues the DialogFragment transaction. executePendingTransactions
        // runs it, so the fragment can be found by its tag and already has a view.
        activity.findViewById(rowId).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        // Radio buttons are picked by position, and callers pass an enum ordinal. The dialog's
        // buttons must therefore follow the enum's order.
        View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView();
        ((RadioGroup) dialog.findViewById(groupId)).getChildAt(index).performClick();
        // OK applies the checked choice. Callers then check the row, the local value and the
        // store.
        dialog.findViewById(okId).performClick();
    }

    @Test
    public void unitsChosenInTheDialogsAreShownStoredAndSent() {
        // System.nanoTime makes the address unique, so registering never meets an account left by
        // another test in the same backend.
        String email = "units" + System.nanoTime() + "@mail.example";
        done(ApiClientManager.getInstance().register(email, "secret1"));
        PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        // The server's preferences load asynchronously. The metric unit system appearing in the
        // row shows they have arrived, so the choices below start from loaded values.
        until("the server's units", () -> activity.getString(R.string.metric).equals(detail(activity, R.id.row_display_unit_system)));

        choose(activity, R.id.row_display_temperature_unit, "displayUnitTemperatureDialog",
                R.id.dialog_display_temperature_unit_radio_group, DisplayTemperatureUnit.fahrenheit.ordinal(),
                R.id.dialog_display_temperature_unit_btn_ok);
        assertEquals(activity.getString(R.string.fahrenheit), detail(activity, R.id.row_display_temperature_unit));
        // The choice is kept on the phone at once, before the backend answers, so it is asserted
        // without waiting.
        assertEquals(DisplayTemperatureUnit.fahrenheit, PreferencesUtils.getCurrentDisplayTemperatureUnit());
        // The backend writes the store from another thread, hence the wait and the lock on the
        // store around each read.
        until("the temperature unit sent", () -> {
            synchronized (store) {
                return "fahrenheit".equals(store.userByEmail(email).preferences.getDisplayTemperatureUnit());
            }
        });

        choose(activity, R.id.row_display_unit_system, "displayUnitMeasurementDialog",
                R.id.dialog_display_unit_system_radio_group, DisplayUnitSystem.imperialUs.ordinal(),
                R.id.dialog_display_unit_system_btn_ok);
        assertEquals(activity.getString(R.string.imperial_us), detail(activity, R.id.row_display_unit_system));
        // Both units are checked in the store, because sending the unit system must keep the
        // temperature unit sent before it.
        until("the unit system sent", () -> {
            synchronized (store) {
                UserPreferences sent = store.userByEmail(email).preferences;
                return "imperial_us".equals(sent.getDisplayUnitSystem()) && "fahrenheit".equals(sent.getDisplayTemperatureUnit());
            }
        });
    }

    @Test
    public void theDemoUserKeepsItsUnitsOnThePhoneOnly() {
        // The demo account is logged in rather than registered. Its preferences object in the
        // store is kept so its identity can be compared afterwards.
        done(ApiClientManager.getInstance().login(Store.DEMO_EMAIL, Store.DEMO_PASSWORD));
        UserPreferences before;
        synchronized (store) {
            before = store.userByEmail(Store.DEMO_EMAIL).preferences;
        }
        PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        choose(activity, R.id.row_display_temperature_unit, "displayUnitTemperatureDialog",
                R.id.dialog_display_temperature_unit_radio_group, DisplayTemperatureUnit.fahrenheit.ordinal(),
                R.id.dialog_display_temperature_unit_btn_ok);
        assertEquals(DisplayTemperatureUnit.fahrenheit, PreferencesUtils.getCurrentDisplayTemperatureUnit());
        assertEquals(activity.getString(R.string.fahrenheit), detail(activity, R.id.row_display_temperature_unit));
        // No call was started: each one shows its progress dialog first.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // assertSame checks that the very same object is still in the store, so nothing replaced
        // the demo user's preferences.
        synchronized (store) {
            assertSame(before, store.userByEmail(Store.DEMO_EMAIL).preferences);
        }
    }

    @Test
    public void customNotificationsNeedPlusOtherwiseTheAdvertisementOpensOnItsPage() {
        String email = "notif" + System.nanoTime() + "@mail.example";
        done(ApiClientManager.getInstance().register(email, "secret1"));
        PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        until("the preferences", () -> activity.getString(R.string.metric).equals(detail(activity, R.id.row_display_unit_system)));

        // The user has no device on the plus plan, so the row opens the advertisement activity.
        // FEATURE_NOTIFICATION in EXTRA_FEATURE makes it open on that feature's page.
        tapRow(activity.findViewById(android.R.id.content), "Custom notifications");
        Intent advertisement = shadowOf(activity).getNextStartedActivity();
        assertEquals(BluePlusAdvertisementActivity.class.getName(), advertisement.getComponent().getClassName());
        assertEquals(BluePlusAdvertisementActivity.FEATURE_NOTIFICATION, advertisement.getIntExtra(BluePlusAdvertisementActivity.EXTRA_FEATURE, -1));

        // A device on the plus plan, as the dashboard reads it.
        String serial = PlusDevices.add(store, email, "plus", true);
        // PlusDevices.add gives the user a device on the "plus" plan and returns its serial.
        // getBlueInfo then loads that device into the app before the row is tapped again.
        done(ApiClientManager.getInstance().getBlueInfo(serial, false));
        tapRow(activity.findViewById(android.R.id.content), "Custom notifications");
        // This time the notifications screen is started for a result with NOTIFICATION_REQUEST,
        // and the user's preferences travel in the intent. A newly registered user's measurement
        // frequency is every_day.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Intent notifications = started.intent;
        assertEquals(CustomNotificationsActivity.class.getName(), notifications.getComponent().getClassName());
        assertEquals(PreferencesActivity.NOTIFICATION_REQUEST, started.requestCode);
        UserPreferences passed = notifications.getParcelableExtra(CustomNotificationsActivity.EXTRA_USER_PREFERENCES);
        assertNotNull(passed.getNotifications());
        assertEquals("every_day", passed.getNotifications().getMeasurementFrequency());
    }
}
