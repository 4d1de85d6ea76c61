/*
 * Drives the extender test bench against a simulated extender. After the phone's extender manager
 * is reset and an extender that sees one network is plugged in, each button is clicked in turn and
 * the main looper idled long enough for the reply. The test then checks the exact commands the
 * extender received, the messages logged under each result tag, and what the extender holds at the
 * end.
 */
package com.cysavel.blue.BlueExtender;

import static com.cysavel.blue.BlueExtender.ExtenderBench.idle;
import static org.junit.Assert.assertEquals;

import com.cysavel.blue.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import devices.BlueExtender;

/**
 * The test bench talks to the extender at its fixed address: each button sends its command, and
 * the answers only go to the log.
 */
@RunWith(RobolectricTestRunner.class)
public class BlueExtenderTestingActivityTest {

    /**
     * Keeps only message texts for the tag, in logging order, so lists compare directly.
     */
    private static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void eachButtonSendsItsCommandAndLogsTheAnswer() {
        ExtenderBench.phone();
        BlueExtender extender = new BlueExtender("BLEX-0001", "02:00:00:00:00:01")
                .sees("Example Network", "WPA2", 1, "A0:B1:C2:D3:E4:F5", -60, "WIFI_PASSWORD");
        extender.plugIn();
        BlueExtenderTestingActivity activity = Robolectric.buildActivity(BlueExtenderTestingActivity.class).setup().get();

        // Each pair is a button id and the seconds to idle after it: 12 for the scan, 8 for
        // writes, 4 otherwise.
        int[][] presses = {{R.id.btn_SSID_list, 12}, {R.id.btn_status, 4}, {R.id.btn_write_ssid, 8},
                {R.id.btn_write_password, 8}, {R.id.btn_write_sigfox_id, 8}, {R.id.btn_status, 4},
                {R.id.btn_read_ssid, 4}, {R.id.btn_read_password, 4}, {R.id.btn_read_sigfox_id, 4},
                {R.id.btn_erase_wifi_settings, 4}, {R.id.btn_status, 4}};
        for (int[] press : presses) {
            activity.findViewById(press[0]).performClick();
            idle(press[1]);
        }

        // Each write is followed by a bare read command with the same keyword, so the 11 presses
        // give 14 commands.
        assertEquals(Arrays.asList("WIFI SCAN", "WIFI STATUS", "WIFI STASSID Example Network", "WIFI STASSID",
                "WIFI STASECK WIFI_PASSWORD", "WIFI STASECK", "SYS SIGFOXID 00000000", "SYS SIGFOXID", "WIFI STATUS",
                "WIFI STASSID", "WIFI STASECK", "SYS SIGFOXID", "WIFI ERASE", "WIFI STATUS"), extender.commands());
        assertEquals(1, logged("Wifi Scan Done").size());
        // Unconfigured at first, connected after the writes, unconfigured again after the erase.
        assertEquals(Arrays.asList("UNCONFIGURED", "CONNECTED", "UNCONFIGURED"), logged("Wifi Status Done"));
        assertEquals(Arrays.asList("true"), logged("Write SSID Done"));
        // Two reads each: the one that follows the write and the one from the read button.
        assertEquals(Arrays.asList("true", "true"), logged("Read SSID Done"));
        assertEquals(Arrays.asList("true"), logged("Write Pass Done"));
        assertEquals(Arrays.asList("true", "true"), logged("Read Pass Done"));
        assertEquals(Arrays.asList("true"), logged("Write Sigfox Done"));
        assertEquals(Arrays.asList("true", "true"), logged("Read Sigfox Done"));
        assertEquals("00000000", extender.sigfoxId());
        // The erase clears the network name, but the extender keeps the ID written earlier.
        assertEquals(null, extender.ssid());
    }
}
