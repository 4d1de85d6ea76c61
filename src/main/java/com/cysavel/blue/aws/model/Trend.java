/*
 * Describes a trend with five values, each tied to a lowercase string. toString emits the
 * lowercase form and valueOfName maps it back, falling back to UNDEFINED for null or unmatched
 * text, so it never returns null. contains reports whether a string is one of the five.
 */
package com.cysavel.blue.aws.model;

public enum Trend {
    UNDEFINED("undefined"),
    DECREASE("decrease"),
    INCREASE("increase"),
    STABLE("stable"),
    UNSTABLE("unstable");

    private String nameValue = "";

    Trend(String nameValue)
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
     * For example, "increase" gives INCREASE, while "INCREASE" gives UNDEFINED because the
     * comparison is case-sensitive.
     */
    public static Trend valueOfName(String aName)
    {
        if(aName == null)
            return Trend.UNDEFINED;

        try
        {
            for (int i = 0; i < Trend.values().length; i++)
            {
                if (Trend.values()[i].getNameValue().equals(aName))
                    return Trend.values()[i];
            }
        }
        catch (Exception e)
        {
            return Trend.UNDEFINED;
        }

        return Trend.UNDEFINED;
    }

    /**
     * Null gives false.
     */
    public static boolean contains(String aValue)
    {
        try
        {
            for (int i = 0; i < Trend.values().length; i++)
            {
                if (Trend.values()[i].getNameValue().equals(aValue))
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
