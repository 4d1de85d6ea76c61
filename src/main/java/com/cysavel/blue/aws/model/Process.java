/*
 * Lists the two process modes and ties each to the string it is written as. valueOfName and
 * contains both scan values() and compare the string held in nameValue, so lookup goes by that
 * string rather than by the constant name, and toString returns the same string.
 */
package com.cysavel.blue.aws.model;

public enum Process {
    Manuel("Manuel"),
    Automatic("Automatic");

    private String nameValue = "";

    Process(String nameValue)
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
     * Matching is exact and case-sensitive, and null or any other string gives null, because
     * equals on a non-null nameValue is false for null.
     */
    public static Process valueOfName(String aName)
    {
        try
        {
            for (int i = 0; i < Process.values().length; i++)
            {
                if (Process.values()[i].getNameValue().equals(aName))
                    return Process.values()[i];
            }
        }
        catch (Exception e)
        {
            return null;
        }

        return null;
    }

    /**
     * Returns true only for the two strings held by the constants; null gives false.
     */
    public static boolean contains(String aValue)
    {
        try
        {
            for (int i = 0; i < Process.values().length; i++)
            {
                if (Process.values()[i].getNameValue().equals(aValue))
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
