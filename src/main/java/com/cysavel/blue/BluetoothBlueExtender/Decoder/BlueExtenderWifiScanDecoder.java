/*
 * Turns a buffered wifi scan reply made of KEY:value lines into a list of WifiScanResponse
 * objects. The base class splits the buffer into CRLF lines. Each SSID line starts a new object,
 * and the SECURITY, CHANNEL and BSSID lines that follow fill it in. A SIGNAL_STRENGTH line
 * finishes the object and adds it to the list.
 */
package com.cysavel.blue.BluetoothBlueExtender.Decoder;

import com.cysavel.blue.BluetoothBlueExtender.Model.WifiScanResponse;

import java.util.ArrayList;

public class BlueExtenderWifiScanDecoder extends BlueExtenderCommandResponseDecoderBase {

    private static final String SSID = "SSID";
    private static final String SECURITY = "SECURITY";
    private static final String CHANNEL = "CHANNEL";
    private static final String BSSID = "BSSID";
    private static final String SIGNAL_STRENGTH = "SIGNAL_STRENGTH";

    /**
     * Decode the buffered wifi scan response
     * @return List<WifiScanResponse> List of WifiScanResponse
     */
	public ArrayList<WifiScanResponse> decodeResponse() {
        convertBufferToResponse();
        ArrayList<WifiScanResponse> toReturn = new ArrayList<>();
        // Starts as an empty object so fields that arrive before any SSID line have somewhere to
        // go; such an object is not added, because its SSID stays null.
        WifiScanResponse obj = new WifiScanResponse();
        if (responsesArray != null){
            for(String ac : responsesArray){
                String key 	= null;
                String value = null;
                try{
                    // The value is all the text after the first colon. A line
                    // without a colon, or with nothing after it, keeps its key and leaves the
                    // value null.
                    key = ac.split(":", 2)[0];
                    value = ac.split(":", 2)[1];
                    if (value.isEmpty()) value = null;
                }catch (Exception e){}
                // Keys match without regard to case, and any other key is skipped.
                if (SSID.equalsIgnoreCase(key)){
                    obj = new WifiScanResponse();

                    obj.setSsid(value);
                }else if (SECURITY.equalsIgnoreCase(key)){
                    obj.setSecurity(value);
                }else if (CHANNEL.equalsIgnoreCase(key)){
                    obj.setChannel(value);
                }else if (BSSID.equalsIgnoreCase(key)){
                    obj.setBssid(value);
                }else if (SIGNAL_STRENGTH.equalsIgnoreCase(key)){
                    obj.setSignalStrength(value);

                    // Duplicates are found by SSID through WifiScanResponse.equals, so a later
                    // entry with the same SSID, for example on another BSSID, is dropped and the
                    // first one is kept.
                    if (obj.getSsid() != null && !toReturn.contains(obj)){
                        toReturn.add(obj);
                    }
                }
            }
        }

	    return toReturn;
	}

}
