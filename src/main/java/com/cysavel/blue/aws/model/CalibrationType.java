/*
 * Maps calibration kinds to their text forms, which mix cases: ph4 and ph7 are lower case, while
 * ORP, TEMPERATURE and SALINITY are upper case.
 */
package com.cysavel.blue.aws.model;

public enum CalibrationType {
    PH4("ph4"),
    PH7("ph7"),
    ORP("ORP"),
    TEMPERATURE("TEMPERATURE"),
    SALINITY("SALINITY");

    private String nameValue = "";

    public String toString() {
        return nameValue;
    }

    public String getNameValue() {
        return nameValue;
    }

    CalibrationType(String nameValue) {
        this.nameValue = nameValue;
    }

    /**
     * The match is case-sensitive, so "PH4" and "orp" both return null, as do null and unknown
     * text. The explicit null check gives the same result the loop would.
     */
    public static CalibrationType valueOfName(String nameValue) {
        if (nameValue != null) {
            try {
                for (int i = 0; i < CalibrationType.values().length; i++) {
                    if (CalibrationType.values()[i].getNameValue().equals(nameValue)) {
                        return CalibrationType.values()[i];
                    }
                }
                return null;
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Returns true only for one of the five exact text forms, with their mixed cases.
     */
    public static boolean contains(String test) {
        try {
            for (int i = 0; i < CalibrationType.values().length; i++) {
                if (CalibrationType.values()[i].getNameValue().equals(test)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
