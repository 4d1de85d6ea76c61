/*
 * Wraps single-byte device commands for Blue Connect devices: region selection and starting or
 * stopping calibration. Each command is sent through the inherited commandBlue, and its promise is
 * returned.
 */
package com.cysavel.blue.bluetooth.services.blueconnect;

import com.cysavel.blue.bluetooth.services.base.BLECommandServiceBase;

import org.jdeferred.Promise;

public class BLEBlueConnectV1CommandService extends BLECommandServiceBase {

    public final static int EU_REGION = 0;
    public final static int US_REGION = 1;
    public final static int AU_REGION = 2;

    public BLEBlueConnectV1CommandService() {
        super();
    }

    /**
     * US sends 0x20 and AU sends 0x21. EU_REGION and any unlisted value return null without
     * sending anything, so callers must null-check before chaining.
     */
    public Promise<Boolean, Exception, Double> setRegion(int region) {
        switch (region) {
            case US_REGION:
                return commandBlue(new byte[]{0x20});
            case AU_REGION:
                return commandBlue(new byte[]{0x21});
            case EU_REGION:
                return null;
        }
        return null;
    }

    public Promise<Boolean, Exception, Double> setUSRegion() {
        return setRegion(US_REGION);
    }

    public Promise<Boolean, Exception, Double> setAURegion() {
        return setRegion(AU_REGION);
    }

    public Promise<Boolean, Exception, Double> startCalibration() {
        // Command To start the calibration : value = 0x70
        // 112 = 0x70.
        return commandBlue(new byte[]{ (byte) 112});
    }

    /**
     * 113 is 0x71, one above the start command.
     */
    public Promise<Boolean, Exception, Double> stopCalibration() {
        return commandBlue(new byte[]{(byte) 113});
    }

}
