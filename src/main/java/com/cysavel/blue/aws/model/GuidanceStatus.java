/*
 * Statuses of a guidance computation, each mapped to an upper-snake string, such as InProgress to
 * "IN_PROGRESS". Lookup goes by that string only and yields null when nothing matches.
 */
package com.cysavel.blue.aws.model;

public enum GuidanceStatus {
    IncompleteConfig("INCOMPLETE_CONFIG"),
    OldData("OLD_DATA"),
    NoValidData("NO_VALID_DATA"),
    NothingToDo("NOTHING_TO_DO"),
    Computed("COMPUTED"),
    WaitExpiration("WAIT_EXPIRATION"),
    WaitNewMeasure("WAIT_NEW_MEASURE"),
    InProgress("IN_PROGRESS"),
    Done("DONE"),
    BlueOutOfWater("BLUE_OUT_OF_WATER"),
    BlueAsleep("BLUE_ASLEEP"),
    FaultyData("FAULTY_DATA");

    /**
     * String form used by toString and by lookup. It differs from the Java constant name, so
     * name() and toString() disagree for every constant here.
     */
    private String nameValue = "";

    GuidanceStatus(String pNameValue) {
        this.nameValue = pNameValue;
    }

    @Override
    public String toString() {
        return this.nameValue;
    }

    public String getNameValue() {
        return nameValue;
    }

    /**
     * Compares the input with the string form, with case mattering. "WAIT_NEW_MEASURE" returns
     * WaitNewMeasure, while "WaitNewMeasure" or null return null, so callers must handle a null
     * result.
     */
    public static GuidanceStatus valueOfName(String name) {
        try {
            for (int i = 0; i < GuidanceStatus.values().length; i++) {
                if (GuidanceStatus.values()[i].getNameValue().equals(name)) {
                    return GuidanceStatus.values()[i];
                }
            }
            return null;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Same comparison as valueOfName, returning true instead of the constant. Null gives false.
     */
    public static boolean contains(String name) {
        try {
            for (int i = 0; i < GuidanceStatus.values().length; i++) {
                if (GuidanceStatus.values()[i].getNameValue().equals(name)) {
                    return true;
                }
            }
            return false;
        } catch (Exception ex) {
            return false;
        }
    }
}
