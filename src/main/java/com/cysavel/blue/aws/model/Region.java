/*
 * Names four regions by string and converts between string and constant. Unlike the lookups that
 * return null, valueOfName here falls back to rc1, so callers always get a region. contains lets a
 * caller tell a real match from that fallback.
 */
package com.cysavel.blue.aws.model;

public enum Region {
    rc1("rc1"),
    rc2("rc2"),
    rc3("rc3"),
    rc4("rc4");

    private String nameValue = "";

    Region(String nameValue)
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
     * Null and unknown input both give rc1: "rc3" returns rc3, while "RC3" or "rc9" returns rc1.
     */
    public static Region valueOfName(String aName)
    {
        if(aName == null)
            return Region.rc1;

        try
        {
            for (int i = 0; i < Region.values().length; i++)
            {
                if (Region.values()[i].getNameValue().equals(aName))
                    return Region.values()[i];
            }
        }
        catch (Exception e)
        {
            return Region.rc1;
        }

        return Region.rc1;
    }

    /**
     * Call this before valueOfName when rc1 must not be assumed; null gives false.
     */
    public static boolean contains(String aValue)
    {
        try
        {
            for (int i = 0; i < Region.values().length; i++)
            {
                if (Region.values()[i].getNameValue().equals(aValue))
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
