/*
 * Exercises the screen for the extender linked to the pool: reading and colouring its status,
 * retrying a failed read, unlinking with an erase or a forced unlink, and the Connect button when
 * nothing is linked. openLinked links a Blue and stores the extender as current before the
 * activity is built, so the activity opens on the linked fragment. The tests plug and unplug the
 * simulated extender between idle steps to land in each branch. answer clicks a button on the
 * latest dialog, and each call relies on the click before it having opened that dialog.
 */
package com.cysavel.blue.BlueExtender;

import static com.cysavel.blue.BlueExtender.ExtenderBench.idle;
import static com.cysavel.blue.BlueExtender.ExtenderBench.shown;
import static com.cysavel.blue.TestSupport.advanceUntil;
import static com.cysavel.blue.TestSupport.click;
import static com.cysavel.blue.TestSupport.shownDialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.cysavel.blue.APIUtil.BlueExtenderDeviceUtils;
import com.cysavel.blue.BlueExtender.fragments.MyBlueExtenderActivityFragment;
import com.cysavel.blue.BlueExtender.fragments.NoBlueExtenderFragment;
import com.cysavel.blue.R;
import com.cysavel.blue.blue.OTA.BlueCompatibilityActivity;
import com.cysavel.blue.blue.awake.AwakeBlueActivity;
import com.cysavel.blue.models.BlueExtenderDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import devices.BlueExtender;
import devices.BlueProbe;

/**
 * My extender: the status of the one linked to the pool, retry when it could not be read, unlink
 * (erase, or unlink anyway when it cannot be reached); with none linked, Connect.
 */
@RunWith(RobolectricTestRunner.class)
public class MyBlueExtenderActivityTest {

    private BlueExtender extender;
    private MyBlueExtenderActivity activity;

    @Before
    public void setUp() {
        ExtenderBench.pool();
        ExtenderBench.phone();
        // Already set for Garden with the right password, so its status reads as connected while
        // it is plugged in.
        extender = new BlueExtender("BLEX-77A0", "0C:8B:95:10:77:A0")
                .sees("Garden", "WPA2", 6, "A0:B1:C2:D3:E4:F5", -50, "lawn-2024")
                .configuredFor("Garden", "lawn-2024");
    }

    /** Returns the serial of the pool's Blue. */
    private String openLinked() {
        String serial = ExtenderBench.linkBlue(2);
        // Must happen before the activity is built; with nothing stored it opens on
        // NoBlueExtenderFragment instead.
        BlueExtenderDeviceUtils.setCurrentBlueExtenderDevice(
                new BlueExtenderDevice(extender.name(), extender.address(), "Garden"));
        activity = Robolectric.buildActivity(MyBlueExtenderActivity.class).setup().get();
        assertTrue(shown(activity) instanceof MyBlueExtenderActivityFragment);
        assertEquals(extender.name(), ((TextView) activity.findViewById(R.id.tv_blue_extender_id)).getText().toString());
        return serial;
    }

    private TextView state() {
        return (TextView) activity.findViewById(R.id.tv_blue_extender_state);
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    @Test
    public void theStatusOfTheLinkedExtenderIsShownThenUnlinkErasesIt() {
        extender.plugIn();
        openLinked();
        idle(15);
        assertEquals(activity.getString(R.string.CONNECTED), state().getText().toString());
        // A connected status is drawn in the primary colour as well as named.
        assertEquals(ContextCompat.getColor(activity, R.color.colorPrimary), state().getCurrentTextColor());

        click(activity, activity.getString(R.string.MyBlueExtender_unlink));
        answer(DialogInterface.BUTTON_POSITIVE);
        idle(5);
        assertTrue(shown(activity) instanceof NoBlueExtenderFragment);
        assertFalse(BlueExtenderDeviceUtils.isBlueExtenderLinked());
        // The activity first reads the status, then erases on unlink; no other command is sent.
        assertEquals(Arrays.asList("WIFI STATUS", "WIFI ERASE"), extender.commands());
        // After the erase the extender has no network set.
        assertNull(extender.ssid());
    }

    @Test
    public void aBlueScanStartedAfterTheExtenderScanEndedFindsTheBlue() {
        extender.plugIn();
        // openLinked returns the Blue's serial, which the probe advertises as.
        BlueProbe probe = new BlueProbe(openLinked(), BlueProbe.BLUE_CONNECT_V1);
        // The extender scan ends at 15 s; each of its results asked for a stop 120 s later.
        idle(110);
        // The other screen's BLE scan starts at 110 + 15, not before the pending stops.
        AwakeBlueActivity awake = Robolectric.buildActivity(AwakeBlueActivity.class).setup().get();
        // 110 + 30 = 140 units, past 15 + 120 = 135, so every stop asked by the extender scan has
        // come due before the Blue advertises.
        idle(30);
        probe.advertise();
        // Passes once the awake screen starts an activity for a result after seeing the Blue.
        advanceUntil("the Blue found", () -> shadowOf(awake).getNextStartedActivityForResult() != null);
        // Stops the probe so it does not keep advertising into later tests.
        probe.shutdown();
    }

    @Test
    public void aStatusThatCannotBeReadOffersRetryAndAnExtenderOutOfReachCanBeUnlinkedAnyway() {
        extender.plugIn();
        openLinked();
        // Long enough for the extender scan to see it, not long enough for the status to be read.
        idle(9);
        // Seen by the scan, gone before the status is read.
        extender.unplug();
        idle(13);
        View retry = activity.findViewById(R.id.btn_retry_read_status);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // With the status unknown the state text is hidden and the retry button takes its place.
        assertEquals(View.INVISIBLE, state().getVisibility());

        // Still reachable but no longer seeing its network, so the retried read reports a wrong
        // configuration instead of connected.
        extender.losesSight("Garden");
        extender.plugIn();
        retry.performClick();
        idle(5);
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(activity.getString(R.string.WRONG_CONFIG), state().getText().toString());

        // Out of reach when unlink is confirmed, so the erase cannot be sent.
        extender.unplug();
        click(activity, activity.getString(R.string.MyBlueExtender_unlink));
        answer(DialogInterface.BUTTON_POSITIVE);
        idle(12);
        assertEquals(activity.getString(R.string.MyBlueExtender_force_unlink), shownDialogMessage());
        // The force-unlink dialog asks first; the extender stays linked until it is confirmed.
        assertTrue(BlueExtenderDeviceUtils.isBlueExtenderLinked());
        answer(DialogInterface.BUTTON_POSITIVE);
        idle(0);
        assertTrue(shown(activity) instanceof NoBlueExtenderFragment);
        assertFalse(BlueExtenderDeviceUtils.isBlueExtenderLinked());
        // The erase never reached the extender, so it keeps its network.
        assertEquals("Garden", extender.ssid());
    }

    @Test
    public void connectNeedsABlueThenLinksOrChecksTheCompatibilityOfAFirstGenerationOne() {
        // No Blue or extender linked yet, so the activity opens on the Connect page.
        activity = Robolectric.buildActivity(MyBlueExtenderActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        String connect = activity.getString(R.string.MyBlueExtender_connect);
        click(activity, connect);
        idle(0);
        assertEquals(activity.getString(R.string.must_have_blue_for_blue_extender), shownDialogMessage());
        // Without a Blue, Connect only shows the alert and starts nothing.
        assertNull(shadow.getNextStartedActivity());

        // With 1, Connect starts the compatibility check for a result instead of the link screen.
        ExtenderBench.linkBlue(1);
        click(activity, connect);
        Intent check = shadow.getNextStartedActivityForResult().intent;
        assertEquals(BlueCompatibilityActivity.class.getName(), check.getComponent().getClassName());
        // Compat_result 1 shows the not-compatible alert; 0 goes on to LinkBlueExtenderActivity.
        shadow.receiveResult(check, Activity.RESULT_OK, new Intent().putExtra("Compat_result", 1));
        idle(0);
        assertEquals(activity.getString(R.string.Blue_connect_not_compatible), shownDialogMessage());
        shadow.receiveResult(check, Activity.RESULT_OK, new Intent().putExtra("Compat_result", 0));
        assertEquals(LinkBlueExtenderActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // With 2, Connect goes straight to the link screen with no check.
        ExtenderBench.linkBlue(2);
        click(activity, connect);
        assertEquals(LinkBlueExtenderActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
