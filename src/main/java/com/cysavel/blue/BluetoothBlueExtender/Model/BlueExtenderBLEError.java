/*
 * Error kinds, each tied to a lowercase name string that toString returns and that valueOfName and
 * contains look up.
 */
package com.cysavel.blue.BluetoothBlueExtender.Model;

public enum BlueExtenderBLEError {
    
    UNDEFINED(			    "undefined"),
    DECODER_ERROR(		    "decoder_error"),
    CONNEXION_ERROR(	    "connexion_error"),
	NO_BLUE_EXT_FOUND( 		"no_blue_ext_found");
	
    private String nameValue = "";
    
    BlueExtenderBLEError(String val) {
        nameValue = val;
    }

    @Override
    public String toString() {
        return nameValue;
    }

    public String getNameValue(){
        return nameValue;
    }

    /**
     * Scans the constants for an exact, case-sensitive name match; null or an unknown name gives
     * UNDEFINED. For example, "DECODER_ERROR" gives UNDEFINED, while "decoder_error" gives
     * DECODER_ERROR.
     */
    public static BlueExtenderBLEError valueOfName(String name){
        if(name != null){
            try {
                for (int i = 0; i < BlueExtenderBLEError.values().length; i++){
                    if (BlueExtenderBLEError.values()[i].getNameValue().equals(name)){
                        return BlueExtenderBLEError.values()[i];
                    }
                }
            } catch (Exception ignored) {}
            return UNDEFINED;
        }else return UNDEFINED;
    }

    /**
     * Uses the same exact match as valueOfName but reports only whether a match exists; null gives
     * false because equals(null) is false.
     */
    public static boolean contains(String name){

        try {
            for (int i = 0; i < BlueExtenderBLEError.values().length; i++){
                if (BlueExtenderBLEError.values()[i].getNameValue().equals(name)){
                    return true;
                }
            }
            return false;
        } catch (Exception ignored) {}
        return false;
    }
}
