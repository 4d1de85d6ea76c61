/*
 * Drives the pool-following screen against the local backend. Setup registers a user whose pool an
 * organization has asked to follow, with the request pending, and swaps in a contract whose URL
 * carries a language placeholder. One test reads and accepts the contract, accepts the request,
 * then stops the follower. The other rejects it under a German configuration. Each step is checked
 * through the status text, which cards and buttons are visible, and the store's sharing status.
 * The backend's previous contract is put back after every test.
 */
package com.cysavel.blue.virtual_pool_care;

import static com.cysavel.blue.TestSupport.done;
import static com.cysavel.blue.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cysavel.blue.APIUtil.SwimmingPoolUtils;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.ApiClientManager;
import com.cysavel.blue.model.Eula;
import com.cysavel.blue.model.Organization;
import com.cysavel.blue.utils.ValidableWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import backend.LocalBackend;
import backend.Store;

/**
 * Sharing the pool's data with an organization that asked to follow it.
 */
@RunWith(RobolectricTestRunner.class)
public class VirtualPoolCareActivityTest {

    private Store store;
    private Store.Pool pool;
    /**
     * Holds the store's contract from before setup so restoreTheEula can put it back.
     */
    private Eula storedEula;

    @Before
    public void signUpWithAPoolAnOrganizationAsksToFollow() {
        store = LocalBackend.start().store();
        String email = "vpc" + System.nanoTime() + "@mail.example";
        done(ApiClientManager.getInstance().register(email, "secret1"));
        Organization organization = new Organization();
        // A nano-time suffix keeps the organization id distinct from ones added by earlier runs.
        organization.setId("org-" + System.nanoTime());
        organization.setName("Pool Pros");
        Eula eula = new Eula();
        // The {lang} part is expected to be replaced by a language code; the tests expect "en" in
        // its place.
        eula.setUrl("https://company.example/vpc/{lang}/contract.html");
        // Only English and French are offered, so the German test checks that a language not in
        // this list falls back to English.
        eula.setAvailableLanguages(Arrays.asList("en", "fr"));
        synchronized (store) {
            pool = store.addPool(store.userByEmail(email).id, "Pool");
            store.organizations.put(organization.getId(), organization);
            pool.vpcOrganization = organization;
            // "pending" is the status under which the screen offers accept and reject.
            pool.vpcSharingStatus = "pending";
            storedEula = store.currentEula;
            store.currentEula = eula;
        }
        // Selects the new pool as the current one that the activity opens.
        SwimmingPoolUtils.setCurrentId(pool.id);
    }

    @After
    public void restoreTheEula() {
        synchronized (store) {
            store.currentEula = storedEula;
        }
    }

    private static String status(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_pool_follow_status)).getText().toString();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Reads the pool's status under the store's lock, because the backend writes it when the
     * screen accepts, rejects or stops.
     */
    private String sharing() {
        synchronized (store) {
            return pool.vpcSharingStatus;
        }
    }

    /**
     * Waits for the question to exist before clicking its positive button; the stop and reject
     * actions ask first.
     */
    private static void confirm() {
        until("the question", () -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aRequestIsAcceptedOnceTheContractIsReadAndAcceptedThenStopped() {
        VirtualPoolCareActivity activity = Robolectric.buildActivity(VirtualPoolCareActivity.class).setup().get();
        // The status text appears only once the request has loaded, so it is waited for rather
        // than read right after setup.
        until("the request", () -> "Pool Pros asks to follow your pool.".equals(status(activity)));
        assertTrue(shown(activity, R.id.card_sharing_data) && shown(activity, R.id.card_disclaimer));
        assertTrue(shown(activity, R.id.btn_reject_vpc) && !shown(activity, R.id.btn_stop_follower));
        View accept = activity.findViewById(R.id.btn_accept_vpc);
        // Accepting stays disabled until the contract checkbox is ticked.
        assertFalse(accept.isEnabled());

        // The contract, in the app's language when it has it, accepted on its page.
        activity.findViewById(R.id.card_disclaimer_container).performClick();
        Intent contract = shadowOf(activity).getNextStartedActivity();
        assertEquals(ValidableWebViewActivity.class.getName(), contract.getComponent().getClassName());
        // Under the default English configuration, the placeholder becomes "en".
        assertEquals("https://company.example/vpc/en/contract.html", contract.getStringExtra("extraUrl"));
        ValidableWebViewActivity page = Robolectric.buildActivity(ValidableWebViewActivity.class, contract).setup().get();
        assertEquals(activity.getString(R.string.vpc_contract_title), page.getTitle().toString());
        assertEquals("https://company.example/vpc/en/contract.html",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        page.findViewById(R.id.btn_accept).performClick();
        // Robolectric does not pass a result between two separately built activities, so the
        // page's result code and intent are handed back to the screen by hand.
        shadowOf(activity).receiveResult(contract, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertTrue(((CheckBox) activity.findViewById(R.id.checkbox_vpc_contract)).isChecked());
        // The returned result ticks the checkbox, and that in turn enables accept.
        assertTrue(accept.isEnabled());

        accept.performClick();
        until("the followed pool", () -> "Your pool is followed by Pool Pros.".equals(status(activity)));
        // Accepting moves the stored status from "pending" to "shared".
        assertEquals("shared", sharing());
        assertTrue(shown(activity, R.id.btn_stop_follower) && !shown(activity, R.id.btn_accept_vpc));
        assertFalse(shown(activity, R.id.card_disclaimer));

        activity.findViewById(R.id.btn_stop_follower).performClick();
        // Stopping the follower needs confirmation before the backend sets "notShared".
        confirm();
        until("no follower", () -> "No organization follows your pool.".equals(status(activity)));
        assertEquals("notShared", sharing());
        // With no follower, every card and action button is hidden.
        for (int id : new int[]{R.id.card_sharing_data, R.id.card_disclaimer, R.id.btn_accept_vpc,
                R.id.btn_reject_vpc, R.id.btn_stop_follower}) {
            assertFalse(shown(activity, id));
        }
    }

    @Test
    @Config(qualifiers = "de")
    public void aRejectedRequestEndsTheSharingAndAContractNotInTheLanguageOpensInEnglish() {
        VirtualPoolCareActivity activity = Robolectric.buildActivity(VirtualPoolCareActivity.class).setup().get();
        until("the request", () -> shown(activity, R.id.btn_reject_vpc));
        activity.findViewById(R.id.card_disclaimer_container).performClick();
        assertEquals("https://company.example/vpc/en/contract.html",
                shadowOf(activity).getNextStartedActivity().getStringExtra("extraUrl"));

        activity.findViewById(R.id.btn_reject_vpc).performClick();
        confirm();
        // Rejecting is confirmed like stopping; the wait covers both the stored status and the
        // screen hiding reject.
        until("no follower", () -> "notShared".equals(sharing()) && !shown(activity, R.id.btn_reject_vpc));
    }
}
