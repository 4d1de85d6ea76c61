/*
 * Drives the linking screen end to end against a simulated extender: the happy path, a wrong
 * password, an extender that is absent or vanishes mid-flow, and a BLE connection that fails. Each
 * test first sets up the pool, a linked Blue and the phone in setUp, then plugs or unplugs the
 * extender at chosen moments. It advances app time with idle and asserts which fragment is shown,
 * which commands reached the extender and what was stored. The helpers chooseNetwork and enter
 * must run in that order, because enter acts on the password dialog that chooseNetwork returns.
 */
package com.cysavel.blue.BlueExtender;

import static com.cysavel.blue.BlueExtender.ExtenderBench.shown;
import static com.cysavel.blue.BlueExtender.ExtenderBench.tapRow;
import static com.cysavel.blue.BlueExtender.ExtenderBench.idle;
import static com.cysavel.blue.TestSupport.click;
import static com.cysavel.blue.TestSupport.shownDialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cysavel.blue.APIUtil.BlueExtenderDeviceUtils;
import com.cysavel.blue.BlueExtender.fragments.FoundBlueExtenderListFragment;
import com.cysavel.blue.BlueExtender.fragments.FoundWifiNetworkListFragment;
import com.cysavel.blue.BlueExtender.fragments.LinkBlueExtenderFailFragment;
import com.cysavel.blue.BlueExtender.fragments.LinkedBlueExtenderSuccessFragment;
import com.cysavel.blue.BlueExtender.fragments.NoFoundBlueExtenderFragment;
import com.cysavel.blue.BlueExtender.fragments.SearchBlueExtenderFragment;
import com.cysavel.blue.R;
import com.cysavel.blue.models.BlueExtenderDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import devices.BlueExtender;

/**
 * Linking an extender: search, choice of the extender and of its network, the password, the
 * settings written one command after the other, then success or failure.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkBlueExtenderActivityTest {

    /**
     * Serial of the Blue linked in setUp; the success test expects it in the SYS SIGFOXID command
     * and as the extender's stored id.
     */
    private String serial;
    private BlueExtender extender;
    private LinkBlueExtenderActivity activity;

    @Before
    public void setUp() {
        ExtenderBench.pool();
        // The argument 2 is the same one MyBlueExtenderActivityTest passes when it wants Connect
        // to open the link screen directly, not a compatibility check.
        serial = ExtenderBench.linkBlue(2);
        ExtenderBench.phone();
        // Garden is WPA2 with the password the success test types, and Street is open with an
        // empty one. The extender is not plugged in here, so each test decides whether and when
        // the scan can find it.
        extender = new BlueExtender("BLEX-4F21", "0C:8B:95:10:4F:21")
                .sees("Garden", "WPA2", 6, "A0:B1:C2:D3:E4:F5", -48, "lawn-2024")
                .sees("Street", "OPEN", 11, "A0:B1:C2:00:00:01", -80, "");
    }

    private void open() {
        // setup() takes the activity through its lifecycle to resumed, so the search fragment is
        // already shown when this returns.
        activity = Robolectric.buildActivity(LinkBlueExtenderActivity.class).setup().get();
    }

    /** From the search page: lets the scan run, picks the extender and the network. */
    private DialogFragment chooseNetwork(String ssid) {
        assertTrue(shown(activity) instanceof SearchBlueExtenderFragment);
        // Lets the extender scan run out; only then is the found list expected in place of the
        // search page.
        idle(11);
        assertTrue(shown(activity) instanceof FoundBlueExtenderListFragment);
        // Rows are picked by the extender's name, so the name given to the BlueExtender above must
        // match what the list shows.
        tapRow((ListView) activity.findViewById(R.id.list_blue_extender), extender.name());
        idle(12);
        assertTrue(shown(activity) instanceof FoundWifiNetworkListFragment);
        tapRow((ListView) activity.findViewById(R.id.list_wifi_network), ssid);
        idle(1);
        // Null when the dialog was never shown under this tag; enter would then fail on getView().
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("WifiPasswordDialog");
    }

    private static void enter(DialogFragment passwordDialog, String password) {
        ((EditText) passwordDialog.getView().findViewById(R.id.edit_wifi_password)).setText(password);
        passwordDialog.getView().findViewById(R.id.dialog_wifi_password_btn_ok).performClick();
    }

    @Test
    public void theChosenNetworkIsWrittenAndTheExtenderIsStoredForThePool() {
        extender.plugIn();
        open();
        enter(chooseNetwork("Garden"), "lawn-2024");
        idle(40);
        assertTrue(shown(activity) instanceof LinkedBlueExtenderSuccessFragment);
        // The order matters: scan, erase, network name, key, Blue serial, then the status check
        // that confirms the connection.
        assertEquals(Arrays.asList("WIFI SCAN", "WIFI ERASE", "WIFI STASSID Garden", "WIFI STASECK lawn-2024",
                "SYS SIGFOXID " + serial, "WIFI STATUS"), extender.commands());
        assertEquals(serial, extender.sigfoxId());

        // Done both finishes the activity and leaves the extender stored as current, with the
        // network that was chosen.
        click(activity, activity.getString(R.string.done));
        assertTrue(activity.isFinishing());
        BlueExtenderDevice stored = BlueExtenderDeviceUtils.getCurrentBlueExtenderDevice();
        assertEquals(extender.name(), stored.getName());
        assertEquals(extender.address(), stored.getMacAddress());
        assertEquals("Garden", stored.getNetworkName());
    }

    @Test
    public void aWrongPasswordIsCheckedFourTimesThenEndsInTheFailurePageAndRetrySearchesAgain() {
        extender.plugIn();
        open();
        // One digit off from the password Garden expects, so the status check never reports
        // connected.
        enter(chooseNetwork("Garden"), "lawn-2023");
        // After 25 units the activity is still retrying, and the step label shows the checking
        // text. The 15 more that follow bring the total to 40, the same span the success test
        // waits.
        idle(25);
        assertEquals(activity.getString(R.string.MyBlueExtender_checking_connection),
                ((TextView) activity.findViewById(R.id.tv_blex_configuration_step)).getText().toString());
        idle(15);
        assertTrue(shown(activity) instanceof LinkBlueExtenderFailFragment);
        // Four status commands, one per check, before the activity gives up.
        assertEquals(4, Collections.frequency(extender.commands(), "WIFI STATUS"));
        assertFalse(extender.isConnected());
        assertFalse(BlueExtenderDeviceUtils.isBlueExtenderLinked());

        click(activity, activity.getString(R.string.retry));
        // idle(0) runs only the work already due, which is enough for retry to bring back the
        // search page.
        idle(0);
        assertTrue(shown(activity) instanceof SearchBlueExtenderFragment);
    }

    @Test
    public void noExtenderAroundOrOneThatGoesAwayEndsInTheNoneFoundPage() {
        // The extender is not plugged in, so the scan ends empty.
        open();
        idle(11);
        assertTrue(shown(activity) instanceof NoFoundBlueExtenderFragment);

        extender.plugIn();
        click(activity, activity.getString(R.string.retry));
        idle(0);
        DialogFragment passwordDialog = chooseNetwork("Street");
        // Unplugged after its Wi-Fi scan but before the password is sent, so no write command
        // reaches it (only WIFI SCAN is recorded).
        extender.unplug();
        enter(passwordDialog, "any");
        idle(12);
        assertTrue(shown(activity) instanceof NoFoundBlueExtenderFragment);
        assertEquals(Arrays.asList("WIFI SCAN"), extender.commands());
        assertFalse(BlueExtenderDeviceUtils.isBlueExtenderLinked());
    }

    @Test
    public void anExtenderGoneBeforeItsWifiScanGivesTheConnectionAlert() {
        extender.plugIn();
        open();
        idle(11);
        // Gone after the scan listed it, so tapping its row fails at the BLE connection; the list
        // page stays and no command is recorded.
        extender.unplug();
        tapRow((ListView) activity.findViewById(R.id.list_blue_extender), extender.name());
        idle(12);
        assertEquals(activity.getString(R.string.MyBlueExtender_ble_connection_fail), shownDialogMessage());
        assertTrue(shown(activity) instanceof FoundBlueExtenderListFragment);
        assertTrue(extender.commands().isEmpty());
    }
}
