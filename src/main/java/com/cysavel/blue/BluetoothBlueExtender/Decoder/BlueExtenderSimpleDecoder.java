package com.cysavel.blue.BluetoothBlueExtender.Decoder;

import android.util.Log;

/**
 * Answers only whether a reply contains an expected text.
 */
public class BlueExtenderSimpleDecoder extends BlueExtenderCommandResponseDecoderBase {


    /**
     * Checks the buffered response for an expected string
     * @param string_to_find the expected string to be contained in response
     * @return boolean, true if string_to_find is contained in response, false otherwise
     */
    public Boolean decodeResponse(String string_to_find) {
        // The split is used only for logging. The result comes from the whole buffer, so a match
        // may span line breaks.
        responsesArray = buffer.split("\n");
        if (responsesArray != null){
            for(String ac : responsesArray){
                Log.d("BlueExtenderSimpleDecoder", ac);
            }


            return buffer.contains(string_to_find);


        }else return false;
    }


}
