/*
 * Gives the reason for stopping guidance as a lowercase string, done or cancel. valueOfName never
 * returns null: null, unknown strings and the catch path all fall back to CANCEL, so only an exact
 * "done" yields DONE. contains tells a caller whether a string is a real reason before that
 * fallback hides it.
 */
package com.cysavel.blue.aws.model;

public enum StopGuidanceRequestReason {
    DONE("done"),
    CANCEL("cancel");

    private String nameValue = "";

    StopGuidanceRequestReason(String nameValue)
    {
        this.nameValue = nameValue;
    }

    public String toString()
    {
        return this.nameValue;
    }

    public String getNameValue() {
        return nameValue;
    }

    /**
     * For example, "done" gives DONE, "DONE" gives CANCEL because the match is case-sensitive, and
     * null gives CANCEL without scanning.
     */
    public static StopGuidanceRequestReason valueOfName(String aName)
    {
        if(aName == null)
            return StopGuidanceRequestReason.CANCEL;

        try
        {
            for (int i = 0; i < StopGuidanceRequestReason.values().length; i++)
            {
                if (StopGuidanceRequestReason.values()[i].getNameValue().equals(aName))
                    return StopGuidanceRequestReason.values()[i];
            }
        }
        catch (Exception e)
        {
            return StopGuidanceRequestReason.CANCEL;
        }

        return StopGuidanceRequestReason.CANCEL;
    }

    /**
     * Uses an exact scan, so null gives false.
     */
    public static boolean contains(String aValue)
    {
        try
        {
            for (int i = 0; i < StopGuidanceRequestReason.values().length; i++)
            {
                if (StopGuidanceRequestReason.values()[i].getNameValue().equals(aValue))
                    return true;
            }
        }
        catch (Exception e)
        {
            return false;
        }

        return false;
    }
}
