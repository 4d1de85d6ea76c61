/*
 * Covers the account screens against the local backend. MyAccountActivity routes its rows to
 * UserInfoActivity or to the Blue+ screens. UserInfoActivity loads the signed-in user's data,
 * checks the required names, requires the terms of use to be accepted, and saves to the backend.
 * Each test registers a fresh user, drives the screen with clicks, waits with until for the
 * asynchronous loads, and checks what was saved by reading the store under its lock. One test runs
 * UserInfoActivity in forcing mode, where the data and terms come in as extras and Back saves once
 * everything is valid.
 */
package com.cysavel.blue.userinfo;

import static com.cysavel.blue.TestSupport.click;
import static com.cysavel.blue.TestSupport.done;
import static com.cysavel.blue.TestSupport.shownDialogMessage;
import static com.cysavel.blue.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.cysavel.blue.BluePlus.BluePlusAdvertisementActivity;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.ApiClientManager;
import com.cysavel.blue.aws.model.ParcelableEULA;
import com.cysavel.blue.aws.model.ParcelableUserInfo;
import com.cysavel.blue.model.Eula;
import com.cysavel.blue.model.UserInfo;
import com.cysavel.blue.model.UserSubscription;
import com.cysavel.blue.userinfo.subscription.MyBluePlusSubscriptionActivity;
import com.cysavel.blue.userinfo.subscription.PlusDevices;
import com.cysavel.blue.utils.ValidableWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import backend.LocalBackend;
import backend.Store;

/**
 * My account: my data with the terms of use (UserInfoActivity) and the way to the Blue+ screens.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAccountActivityTest {

    /**
     * Each test instance starts the local backend and keeps its store, to check saved users and to
     * swap the current terms.
     */
    private final Store store = LocalBackend.start().store();

    private static EditText field(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * getNextStartedActivity returns null until the screen has started something, so it is polled.
     * The one-element array lets the lambda hand the intent out, and each poll removes the
     * returned intent from Robolectric's started list.
     */
    private static Intent awaitStarted(ShadowActivity shadow) {
        final Intent[] started = new Intent[1];
        until("a screen", () -> (started[0] = shadow.getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void myDataAreCompletedAndSavedOnceTheTermsAreAccepted() {
        String email = "data" + System.nanoTime() + "@mail.example";
        done(ApiClientManager.getInstance().register(email, "secret1"));
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        account.findViewById(R.id.row_my_data).performClick();
        // The row starts the screen at once, so no wait is needed here.
        Intent opened = shadowOf(account).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), opened.getComponent().getClassName());

        // Building the screen from the very intent the row started keeps any extras the account
        // screen put in it.
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class, opened).setup().get();
        // The email field is filled from the backend asynchronously, so the test waits for the
        // registered address; the field is not editable.
        until("my data", () -> email.equals(field(activity, R.id.edit_user_profile_email).getText().toString()));
        assertFalse(field(activity, R.id.edit_user_profile_email).isEnabled());

        // With no last name, Validate stops and sets error_field_lastname_required on the last
        // name field.
        click(activity, "Validate");
        assertEquals(activity.getString(R.string.error_field_lastname_required),
                String.valueOf(field(activity, R.id.edit_user_profile_name).getError()));
        field(activity, R.id.edit_user_profile_name).setText("Martin");
        field(activity, R.id.edit_user_profile_firstName).setText("Lea");
        // With the names filled but the terms box unchecked, Validate shows the
        // accept_eula_by_checking alert instead of saving.
        click(activity, "Validate");
        String accept = activity.getString(R.string.accept_eula_by_checking);
        until("the terms alert", () -> accept.equals(shownDialogMessage()));

        // The terms page, accepted there, ticks the box.
        activity.findViewById(R.id.btn_eula_condition).performClick();
        // The terms button starts ValidableWebViewActivity with the terms URL in the "extraUrl"
        // extra, here about:blank.
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals(ValidableWebViewActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("about:blank", terms.getStringExtra("extraUrl"));
        // Returning RESULT_OK from the terms page, as if the terms were accepted there, checks the
        // box.
        shadowOf(activity).receiveResult(terms, Activity.RESULT_OK, null);
        assertTrue(((CheckBox) activity.findViewById(R.id.checkBox_eula)).isChecked());

        click(activity, "Validate");
        // Saving goes through the backend before the screen finishes, so the wait polls
        // isFinishing.
        until("the saved screen", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        synchronized (store) {
            Store.User u = store.userByEmail(email);
            assertEquals("Martin", u.lastName);
            assertEquals("Lea", u.firstName);
            // acceptedLastEula is true in the store, so the acceptance was saved together with the
            // names.
            assertTrue(u.acceptedLastEula);
        }
    }

    @Test
    public void theTermsButtonOpensNothingWhileNoTermsAreLoaded() {
        String email = "noterms" + System.nanoTime() + "@mail.example";
        done(ApiClientManager.getInstance().register(email, "secret1"));
        Eula current;
        synchronized (store) {
            // The current terms are taken out under the lock and put back in finally, so later
            // tests find them even if this one fails.
            current = store.currentEula;
            store.currentEula = null;
        }
        try {
            UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
            until("my data", () -> email.equals(field(activity, R.id.edit_user_profile_email).getText().toString()));
            activity.findViewById(R.id.btn_eula_condition).performClick();
            // With no terms loaded, the button starts no screen at all.
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            synchronized (store) {
                store.currentEula = current;
            }
        }
    }

    @Test
    public void inForcingModeBackIsRefusedUntilTheDataAreValidAndTheTermsAcceptedThenSavesThem() {
        String email = "forced" + System.nanoTime() + "@mail.example";
        done(ApiClientManager.getInstance().register(email, "secret1"));
        UserInfo info = new UserInfo();
        info.setLastName("Martin");
        info.setEmail(email);
        info.setAccountType("Email");
        info.setAcceptedLastEula(false);
        Eula eula = new Eula();
        eula.setUrl("about:blank");
        // Forcing mode gets its data from extras: a last name but no first name, the email, and
        // terms not yet accepted.
        Intent forcing = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class)
                .putExtra(UserInfoActivity.EXTRA_FORCING_COMPLETION, true)
                .putExtra(UserInfoActivity.EXTRA_USER_INFO, new ParcelableUserInfo(info))
                .putExtra(UserInfoActivity.EXTRA_EULA, new ParcelableEULA(eula));
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class, forcing).setup().get();
        // In forcing mode, tv_condition_updated shows complete_info_accept_eula and the user data
        // form is visible.
        assertEquals(activity.getString(R.string.complete_info_accept_eula),
                ((android.widget.TextView) activity.findViewById(R.id.tv_condition_updated)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.user_info_container).getVisibility());

        // Back is refused while the first name is missing: the screen stays and the field shows an
        // error.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertNotNull(field(activity, R.id.edit_user_profile_firstName).getError());

        field(activity, R.id.edit_user_profile_firstName).setText("Lea");
        // With the names complete but the terms unchecked, Back is still refused.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        ((CheckBox) activity.findViewById(R.id.checkBox_eula)).setChecked(true);
        // Once the data are valid and the box is ticked, Back saves through the backend and
        // finishes with RESULT_OK.
        activity.onBackPressed();
        until("the saved screen", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        synchronized (store) {
            Store.User u = store.userByEmail(email);
            assertEquals("Lea", u.firstName);
            assertTrue(u.acceptedLastEula);
        }
    }

    @Test
    public void mySubscriptionOpensItsDetailsOrWithoutOneTheAdvertisement() {
        String email = "account" + System.nanoTime() + "@mail.example";
        done(ApiClientManager.getInstance().register(email, "secret1"));
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();

        // With no subscription, the row opens the Blue+ advertisement.
        account.findViewById(R.id.row_my_blue_plus_subscription).performClick();
        Intent advertisement = awaitStarted(shadowOf(account));
        assertEquals(BluePlusAdvertisementActivity.class.getName(), advertisement.getComponent().getClassName());
        // The advertisement is started for a result with request code 500; Robolectric records
        // that in a separate list, so awaitStarted above did not consume it.
        assertEquals(500, shadowOf(account).getNextStartedActivityForResult().requestCode);

        // Once the user has an active subscription for two Blues, the same row opens the
        // subscription details with that subscription passed as an extra.
        PlusDevices.subscribe(store, email, "active", 2);
        account.findViewById(R.id.row_my_blue_plus_subscription).performClick();
        Intent details = awaitStarted(shadowOf(account));
        assertEquals(MyBluePlusSubscriptionActivity.class.getName(), details.getComponent().getClassName());
        UserSubscription passed = details.getParcelableExtra(MyBluePlusSubscriptionActivity.EXTRA_BLUE_PLUS_SUBSCRIPTION);
        assertEquals(2, passed.getQty().intValue());
        // No dialog is shown on the way to the details.
        assertNull(shownDialogMessage());
    }
}
