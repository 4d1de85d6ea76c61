/*
 * Sources a record can come from, with a name lookup that defaults to sigfox. A helper checks for
 * a known source that is not a strip.
 */
package com.cysavel.blue.aws.model;

public enum Issuer {
    sigfox("sigfox"),
    mobileapp("mobileapp"),
    gateway("gateway"),
    strip("strip");

    private String nameValue = "";

    Issuer(String pNameValue) {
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
     * Exact, case-sensitive match. Null or unknown strings resolve to sigfox, so here an unknown
     * issuer cannot be told apart from sigfox.
     */
    public static Issuer valueOfName(String name) {
        if (name != null) {
            try {
                for (int i = 0; i < Issuer.values().length; i++) {
                    if (Issuer.values()[i].getNameValue().equals(name)) {
                        return Issuer.values()[i];
                    }
                }
                return Issuer.sigfox;
            } catch (Exception ex) {
                return Issuer.sigfox;
            }
        }
        return Issuer.sigfox;
    }

    /**
     * Exact match with no fallback. Null gives false.
     */
    public static boolean contains(String name) {
        try {
            for (int i = 0; i < Issuer.values().length; i++) {
                if (Issuer.values()[i].getNameValue().equals(name)) {
                    return true;
                }
            }
            return false;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * contains runs first, because valueOfName alone would map an unknown name to sigfox and pass.
     * "gateway" gives true, "strip" gives false, and "satellite" gives false.
     */
    public static boolean isNotStrip(String name) {
        return contains(name) && valueOfName(name) != strip;
    }
}
