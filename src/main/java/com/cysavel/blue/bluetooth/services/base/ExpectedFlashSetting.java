/*
 * Holds the Sigfox and beacon states a caller expects after flash settings are written;
 * readActivationWritten creates one so the subclass can compare it with the value it reads.
 */
package com.cysavel.blue.bluetooth.services.base;

public class ExpectedFlashSetting {
    boolean expectedSigfoxActive;
    boolean expectedBeaconActive;

    public ExpectedFlashSetting(boolean expectedSigfoxActive, boolean expectedBeaconActive){
        this.expectedSigfoxActive = expectedSigfoxActive;
        this.expectedBeaconActive = expectedBeaconActive;
    }

    public boolean isExpectedSigfoxActive() {
        return expectedSigfoxActive;
    }

    public boolean isExpectedBeaconActive() {
        return expectedBeaconActive;
    }
}
