package com.cysavel.blue.BlueExtender;

import static com.cysavel.blue.BlueExtender.ExtenderBench.shown;
import static com.cysavel.blue.BlueExtender.ExtenderBench.tapRow;
import static com.cysavel.blue.BlueExtender.ExtenderBench.idle;
import static com.cysavel.blue.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.ListView;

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

import devices.BlueExtender;

/**
 * Linking an extender: search, choice of the extender and of its network, the password, the
 * settings written one command after the other, then success or failure.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkBlueExtenderActivityTest {

    private String serial;
    private BlueExtender extender;
    private LinkBlueExtenderActivity activity;

    @Before
    public void setUp() {
        serial = ExtenderBench.poolWithBlue();
        ExtenderBench.phone();
        extender = new BlueExtender("BLEX-4F21", "0C:8B:95:10:4F:21")
                .sees("Garden", "WPA2", 6, "A0:B1:C2:D3:E4:F5", -48, "lawn-2024")
                .sees("Street", "OPEN", 11, "A0:B1:C2:00:00:01", -80, "");
    }

    /** Opens the screen, lets the scan run, picks the extender, then the network and password. */
    private void chooseNetwork(String ssid, String password) {
        activity = Robolectric.buildActivity(LinkBlueExtenderActivity.class).setup().get();
        assertTrue(shown(activity) instanceof SearchBlueExtenderFragment);
        idle(11);
        assertTrue(shown(activity) instanceof FoundBlueExtenderListFragment);
        tapRow((ListView) activity.findViewById(R.id.list_blue_extender), extender.name());
        idle(12);
        assertTrue(shown(activity) instanceof FoundWifiNetworkListFragment);
        tapRow((ListView) activity.findViewById(R.id.list_wifi_network), ssid);
        idle(1);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("WifiPasswordDialog");
        ((EditText) dialog.getView().findViewById(R.id.edit_wifi_password)).setText(password);
        dialog.getView().findViewById(R.id.dialog_wifi_password_btn_ok).performClick();
    }

    @Test
    public void theChosenNetworkIsWrittenAndTheExtenderIsStoredForThePool() {
        extender.plugIn();
        chooseNetwork("Garden", "lawn-2024");
        idle(40);
        assertTrue(shown(activity) instanceof LinkedBlueExtenderSuccessFragment);
        assertEquals(Arrays.asList("WIFI SCAN", "WIFI ERASE", "WIFI STASSID Garden", "WIFI STASECK lawn-2024",
                "SYS SIGFOXID " + serial, "WIFI STATUS"), extender.commands());
        assertEquals(serial, extender.sigfoxId());

        click(activity, activity.getString(R.string.done));
        assertTrue(activity.isFinishing());
        BlueExtenderDevice stored = BlueExtenderDeviceUtils.getCurrentBlueExtenderDevice();
        assertEquals(extender.name(), stored.getName());
        assertEquals(extender.address(), stored.getMacAddress());
        assertEquals("Garden", stored.getNetworkName());
    }
}
