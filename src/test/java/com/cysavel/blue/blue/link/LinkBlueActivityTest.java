/*
 * Drives the link screen for a fixture user who has a pool. It feeds in QR texts the way the
 * camera host would, or typed serial numbers and keys, then checks the fixture's device and the
 * next screen started. awaitStarted drains the started-activity queue, so each call consumes every
 * intent it passes over.
 */
package com.cysavel.blue.blue.link;

import static com.cysavel.blue.TestSupport.click;
import static com.cysavel.blue.TestSupport.shownDialogMessage;
import static com.cysavel.blue.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.cysavel.blue.R;
import com.cysavel.blue.blue.ProbeFixture;
import com.cysavel.blue.blue.awake.AwakeBlueActivity;
import com.cysavel.blue.blue.link.fragment.QRCodeLinkBlueFragment;
import com.cysavel.blue.blue.region.BlueRegionActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zendesk.sdk.support.ViewArticleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import backend.Store;

/**
 * Linking a probe to the current pool from its QR code or its typed serial number and key.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkBlueActivityTest {

    /**
     * Built without linked(...), so probe.device() is null until the app links something, as the
     * typed-values test checks.
     */
    private ProbeFixture probe;
    private LinkBlueActivity activity;

    /**
     * Runs before each test, so every test starts on a fresh link screen whose R.id.container
     * holds the QR scanner fragment.
     */
    @Before
    public void userWithAPool() {
        probe = new ProbeFixture();
        activity = Robolectric.buildActivity(LinkBlueActivity.class).setup().get();
    }

    /** What the camera host hands the scanner when it decodes a QR code. */
    private void scan(String text) {
        QRCodeLinkBlueFragment scanner = (QRCodeLinkBlueFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        scanner.handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
    }

    private ShadowActivity.IntentForResult awaitStarted(Class<?> screen) {
        ShadowActivity shadow = shadowOf(activity);
        // A one-element array, because the lambda below can assign only through an effectively
        // final reference.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // The camera permission request is started too: only screens count.
        until(screen.getSimpleName(), () -> (started[0] = shadow.getNextStartedActivityForResult()) != null
                && started[0].intent.getComponent() != null);
        assertEquals(screen.getName(), started[0].intent.getComponent().getClassName());
        return started[0];
    }

    private void type(String serialNumber, String key) {
        // Pending main-thread work runs first, so the manual-entry fields are in place before they
        // are filled and the link button is clicked by its label.
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(R.id.edit_blue_serial_number)).setText(serialNumber);
        ((EditText) activity.findViewById(R.id.edit_blue_key)).setText(key);
        click(activity, activity.getString(R.string.link_blue_link));
    }

    private void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    @Test
    public void aScannedCodeLinksTheProbeThenTheRegionChoiceEndsTheLink() {
        // "12345-ABCDEF" is rejected as an invalid code. The fixture's serial, key and WHITE
        // joined by dashes link the device to the user's pool and open the region screen with
        // request code 205.
        scan("12345-ABCDEF");
        assertEquals(activity.getString(R.string.qr_code_invalid_blue), shownDialogMessage());

        scan(probe.serialNumber + "-" + probe.key + "-WHITE");
        ShadowActivity.IntentForResult region = awaitStarted(BlueRegionActivity.class);
        assertEquals(205, region.requestCode);
        assertEquals(probe.poolId, probe.device().poolId);
        assertEquals(probe.serialNumber, probe.device().sn);

        // RESULT_OK from the region screen finishes the link screen with RESULT_OK.
        shadowOf(activity).receiveResult(region.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void typedValuesAreCheckedThenAFirstGenerationProbeGoesToTheAwakeScreen() {
        // Registering the key as a first-generation serial, under the store's lock, sends the link
        // down the first-generation path.
        synchronized (probe.store) {
            probe.store.v1Serials.add(probe.key);
        }
        click(activity, activity.getString(R.string.link_blue_enter_manually));
        // "1234" and "XYZ" fail both field checks and nothing is linked. The fixture's own values
        // then open the awake screen with request code 202 and record hardware generation 1.
        type("1234", "XYZ");
        EditText serialNumber = activity.findViewById(R.id.edit_blue_serial_number);
        EditText key = activity.findViewById(R.id.edit_blue_key);
        assertEquals(activity.getString(R.string.blue_serial_number_invalid), serialNumber.getError().toString());
        assertEquals(activity.getString(R.string.blue_key_invalid), key.getError().toString());
        assertNull(probe.device());

        type(probe.serialNumber, probe.key);
        assertEquals(202, awaitStarted(AwakeBlueActivity.class).requestCode);
        assertEquals(1, probe.device().hwGeneration);
    }

    @Test
    public void aProbeLinkedElsewhereOffersShareCancelOrContinue() {
        // Another account's pool holds the probe.
        String otherPool;
        synchronized (probe.store) {
            // The nanoTime suffix gives each run a fresh email; the device is stored under the
            // probe's key, in that user's pool.
            Store.User other = probe.store.addEmailUser("other" + System.nanoTime() + "@mail.example", "secret1");
            otherPool = probe.store.addPool(other.id, "Neighbour pool").id;
            Store.Device device = new Store.Device();
            device.serial = probe.key;
            device.sn = probe.serialNumber;
            device.ownerId = other.id;
            device.poolId = otherPool;
            probe.store.devices.put(probe.key, device);
        }

        String code = probe.serialNumber + "-" + probe.key;
        String alreadyLinked = activity.getString(R.string.ERR_BLU_00001);
        // Each scan of the code shows ERR_BLU_00001 again. Negative opens the article screen,
        // neutral leaves the device in the other pool, and positive moves it to the current pool
        // and opens the region screen.
        scan(code);
        until("the already linked choice", () -> alreadyLinked.equals(shownDialogMessage()));
        answer(DialogInterface.BUTTON_NEGATIVE);
        awaitStarted(ViewArticleActivity.class);

        scan(code);
        until("the already linked choice", () -> alreadyLinked.equals(shownDialogMessage()));
        answer(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(otherPool, probe.device().poolId);

        scan(code);
        until("the already linked choice", () -> alreadyLinked.equals(shownDialogMessage()));
        answer(DialogInterface.BUTTON_POSITIVE);
        awaitStarted(BlueRegionActivity.class);
        assertEquals(probe.poolId, probe.device().poolId);
    }
}
