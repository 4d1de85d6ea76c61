/*
 * Maps a buffered wifi status reply to a WifiStatus by searching for known phrases, after removing
 * newlines and the WIFI STATUS label.
 */
package com.cysavel.blue.BluetoothBlueExtender.Decoder;

import android.util.Log;

import com.cysavel.blue.BluetoothBlueExtender.Model.WifiStatus;

public class BlueExtenderWifiStatusDecoder extends BlueExtenderCommandResponseDecoderBase {

    private static final String CONFIG_OK_CONNECTED = "CONFIG OK - CONNECTED";
    private static final String CONFIG_OK_DISCONNECTED = "CONFIG OK - DISCONNECTED";
    private static final String CONNECTION_ATTEMPT_FAILED = "CONNECTION ATTEMPT FAILED - TRY AGAIN";
    private static final String WRONG_CONFIG = "WRONG CONFIG";
    private static final String UNCONFIGURED = "UNCONFIGURED";

    /**
     * Decode the buffered wifi status response
     * @return WifiStatus WifiStatus enum value
     */
	public WifiStatus decodeResponse() {
        clearBuffer();
        buffer = buffer.replace("WIFI STATUS", "");
        Log.d("Buffer", buffer);
        // The checks run in this order, so a buffer holding both UNCONFIGURED and a CONFIG OK
        // phrase yields UNCONFIGURED; text matching none of them yields UNKNOW.
        if (buffer.contains(UNCONFIGURED)){
            return WifiStatus.UNCONFIGURED;
        }else if (buffer.contains(CONNECTION_ATTEMPT_FAILED) || buffer.contains(WRONG_CONFIG)){
        	return WifiStatus.WRONG_CONFIG;
        }else if (buffer.contains(CONFIG_OK_CONNECTED) || buffer.contains(CONFIG_OK_DISCONNECTED)){
            return WifiStatus.CONFIG_OK;
        }else return WifiStatus.UNKNOW;
	}

}
