/*
 * Wifi states reported by the device, each tied to a name string. CONFIG_OK's name is CONNECTED
 * and UNKNOW's name is UNKNOWN, so the constant names and toString output differ.
 */
package com.cysavel.blue.BluetoothBlueExtender.Model;

public enum WifiStatus {
    UNKNOW(             "UNKNOWN"),
    UNCONFIGURED(	    "UNCONFIGURED"),
    WRONG_CONFIG(		"WRONG_CONFIG"),
    CONFIG_OK( 		    "CONNECTED");

    private String nameValue = "";

    WifiStatus(String val) {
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
     * Matches the name string exactly and case-sensitively, not the constant name: "CONNECTED"
     * gives CONFIG_OK, while "CONFIG_OK" or null gives UNKNOW.
     */
    public static WifiStatus valueOfName(String name){
        if(name != null){
            try {
                for (int i = 0; i < WifiStatus.values().length; i++){
                    if (WifiStatus.values()[i].getNameValue().equals(name)){
                        return WifiStatus.values()[i];
                    }
                }
            } catch (Exception ignored) {}
            return UNKNOW;
        }else return UNKNOW;
    }

    /**
     * Uses the same matching as valueOfName and reports only whether a match exists.
     */
    public static boolean contains(String name){

        try {
            for (int i = 0; i < WifiStatus.values().length; i++){
                if (WifiStatus.values()[i].getNameValue().equals(name)){
                    return true;
                }
            }
            return false;
        } catch (Exception ignored) {}
        return false;
    }
}
