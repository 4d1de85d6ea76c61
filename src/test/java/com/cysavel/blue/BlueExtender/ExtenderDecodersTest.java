/*
 * Checks the two extender decoders on notifications split as they would arrive. The scan decoder
 * takes chunks, drops text saved before saveCommandString, and yields one network per distinct
 * name in first-seen order; the status decoder maps the reply after the command echo to a status
 * value.
 */
package com.cysavel.blue.BlueExtender;

import static org.junit.Assert.assertEquals;

import com.cysavel.blue.BluetoothBlueExtender.Decoder.BlueExtenderWifiScanDecoder;
import com.cysavel.blue.BluetoothBlueExtender.Decoder.BlueExtenderWifiStatusDecoder;
import com.cysavel.blue.BluetoothBlueExtender.Model.WifiScanResponse;
import com.cysavel.blue.BluetoothBlueExtender.Model.WifiStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * What the app reads from the extender's notifications, as the manager hands them to the decoders:
 * chunk by chunk, a blank-line notification closing what came before.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtenderDecodersTest {

    @Test
    public void aWifiScanGivesOneNetworkPerSsidWithItsDetails() {
        BlueExtenderWifiScanDecoder decoder = new BlueExtenderWifiScanDecoder();
        decoder.insertValue("SSID:Earlier\r\nSIGNAL_STRENGTH:-20\r\n");
        // Text inserted before this call belongs to an earlier reply and must not reach the
        // result.
        decoder.saveCommandString();
        // Fields before the first name line, here channel 3 and strength -1, belong to no network.
        decoder.insertValue("WIFI SCAN\r\nCHANNEL:3\r\nSIGNAL_STRENGTH:-1\r\nSSID:Gard");
        // The name is split across two notifications and must come out joined as Garden.
        decoder.insertValue("en\r\nSECURITY:WPA2\r\nCHANNEL:6\r\nBSSID:A0B1C2D3E4F5\r\nSIGNAL_STRENGTH:-48\r\n");
        // Lower-case keys are accepted, as Street's fields show.
        decoder.insertValue("ssid:Street\r\nsecurity:OPEN\r\nchannel:11\r\nbssid:A0B1C20000\r\nsignal_strength:-80\r\n");
        // A second entry named Garden is dropped, so the first one's fields stand.
        decoder.insertValue("SSID:Garden\r\nSECURITY:WEP\r\nCHANNEL:1\r\nBSSID:FF\r\nSIGNAL_STRENGTH:-90\r\n");
        // An entry with no closing line break is not taken, leaving two networks.
        decoder.insertValue("SSID:Unfinished\r\nSECURITY:WPA2");

        List<WifiScanResponse> networks = decoder.decodeResponse();
        assertEquals(2, networks.size());
        WifiScanResponse garden = networks.get(0);
        assertEquals("Garden", garden.getSsid());
        assertEquals("WPA2", garden.getSecurity());
        assertEquals("6", garden.getChannel());
        assertEquals("A0B1C2D3E4F5", garden.getBssid());
        assertEquals("-48", garden.getSignalStrength());
        assertEquals("Street", networks.get(1).getSsid());
        assertEquals("OPEN", networks.get(1).getSecurity());
    }

    @Test
    public void aNetworkNameWithAColonIsReadWhole() {
        BlueExtenderWifiScanDecoder decoder = new BlueExtenderWifiScanDecoder();
        // Only the first colon separates key from value, so the name and the BSSID keep theirs.
        decoder.insertValue("WIFI SCAN\r\nSSID:Home:5G\r\nSECURITY:WPA2\r\nCHANNEL:36\r\nBSSID:A0:B1:C2:D3:E4:F5\r\nSIGNAL_STRENGTH:-60\r\n");

        WifiScanResponse home = decoder.decodeResponse().get(0);
        assertEquals("Home:5G", home.getSsid());
        assertEquals("A0:B1:C2:D3:E4:F5", home.getBssid());
    }

    private static WifiStatus status(String... notifications) {
        BlueExtenderWifiStatusDecoder decoder = new BlueExtenderWifiStatusDecoder();
        for (String notification : notifications) {
            decoder.insertValue(notification);
        }
        return decoder.decodeResponse();
    }

    @Test
    public void eachStatusReplyGivesItsStatus() {
        // A reply gives the same status whether it comes in one notification or is split mid-word.
        assertEquals(WifiStatus.UNCONFIGURED, status("WIFI STATUS\r\n", "UNCONFIGURED\r\n"));
        assertEquals(WifiStatus.WRONG_CONFIG, status("WIFI STATUS\r\nWRONG CONFIG\r\n"));
        // A failed connection attempt decodes to WRONG_CONFIG, like the plain wrong-config reply.
        assertEquals(WifiStatus.WRONG_CONFIG, status("WIFI STATUS\r\nCONNECTION ATTEM", "PT FAILED - TRY AGAIN\r\n"));
        assertEquals(WifiStatus.CONFIG_OK, status("WIFI STATUS\r\nCONFIG OK - CONN", "ECTED\r\n"));
        // CONFIG OK gives CONFIG_OK whether connected or disconnected, even with a bare \n inside
        // the word.
        assertEquals(WifiStatus.CONFIG_OK, status("WIFI STATUS\r\nCONFIG OK - DISCON\n", "NECTED\r\n"));
        // An echo with no status line, or an error reply, gives UNKNOW.
        assertEquals(WifiStatus.UNKNOW, status("WIFI STATUS\r\n"));
        assertEquals(WifiStatus.UNKNOW, status("ERROR UNKNOWN COMMAND\r\n"));
    }
}
