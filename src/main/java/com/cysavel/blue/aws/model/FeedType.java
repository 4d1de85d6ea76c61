/*
 * Lists feed entry types, each with a string name identical to its constant name, and converts a
 * name back to a constant. Lookup falls back to APP_UPDATE when the string is null or unknown, so
 * callers always get a constant. contains is the way to tell a real match from that fallback.
 */
package com.cysavel.blue.aws.model;

public enum FeedType {
    NO_BLUE("NO_BLUE"),
    BLUE_ASLEEP("BLUE_ASLEEP"),
    BLUE_OUT_OF_WATER("BLUE_OUT_OF_WATER"),
    FIRST_MEASURE_REQUIRED("FIRST_MEASURE_REQUIRED"),
    OLD_DATA("OLD_DATA"),
    SWP_OK("SWP_OK"),
    SWP_NOK("SWP_NOK"),
    SWP_DEAD("SWP_DEAD"),
    BLUE_HOT("BLUE_HOT"),
    BLUE_COLD("BLUE_COLD"),
    SP_NO_CAPACITY("SP_NO_CAPACITY"),
    SP_NO_DISINFECTION_METHOD("SP_NO_DISINFECTION_METHOD"),
    APP_UPDATE("APP_UPDATE"),
    BLUE_CONNECTIVITY_DOWN("BLUE_CONNECTIVITY_DOWN"),
    STRIP_EXPIRED("STRIP_EXPIRED"),
    FIRST_STRIP_REQUIRED("FIRST_STRIP_REQUIRED"),
    BLUE_ORP_FAULT("BLUE_ORP_FAULT"),
    BLUE_FLASHSETTINGS_SF_DISABLED("BLUE_FLASHSETTINGS_SF_DISABLED");

    /**
     * Wire name. For every constant here it is the same text as the constant itself, so name() and
     * toString() agree.
     */
    private String nameValue = "";

    FeedType(String pNameValue) {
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
     * Linear, case-sensitive scan over values(). For example, "SWP_OK" returns SWP_OK, while
     * "swp_ok", "" and null all return APP_UPDATE.
     */
    public static FeedType valueOfName(String name) {
        if (name != null) {
            try {
                for (int i = 0; i < FeedType.values().length; i++) {
                    if (FeedType.values()[i].getNameValue().equals(name)) {
                        return FeedType.values()[i];
                    }
                }
                return FeedType.APP_UPDATE;
            } catch (Exception ex) {
                return FeedType.APP_UPDATE;
            }
        }
        return FeedType.APP_UPDATE;
    }

    /**
     * Exact-match check with no fallback. contains("APP_UPDATE") is true and contains("bogus") is
     * false, even though valueOfName returns APP_UPDATE for both.
     */
    public static boolean contains(String name) {
        try {
            for (int i = 0; i < FeedType.values().length; i++) {
                if (FeedType.values()[i].getNameValue().equals(name)) {
                    return true;
                }
            }
            return false;
        } catch (Exception ex) {
            return false;
        }
    }
}
