/*
 * Enumerates six protection kinds, each tied to a string equal to its constant name. toString,
 * valueOfName and contains all work on that string, and a failed lookup in valueOfName gives null
 * rather than a default value.
 */
package com.cysavel.blue.aws.model;

public enum Protection {
    None("None"),
    BubbleBlanket("BubbleBlanket"),
    ThermalBlanket("ThermalBlanket"),
    Cover("Cover"),
    Shelter("Shelter"),
    Other("Other");

    private String nameValue = "";

    Protection(String nameValue)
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
     * Scans values() in order, comparing nameValue: "Cover" gives Cover, while "cover" or null
     * gives null, so callers must handle a null result.
     */
    public static Protection valueOfName(String aName)
    {
        try
        {
            for (int i = 0; i < Protection.values().length; i++)
            {
                if (Protection.values()[i].getNameValue().equals(aName))
                    return Protection.values()[i];
            }
        }
        catch (Exception e)
        {
            return null;
        }

        return null;
    }

    /**
     * Runs the same exact, case-sensitive scan as valueOfName but reports only whether a match
     * exists.
     */
    public static boolean contains(String aValue)
    {
        try
        {
            for (int i = 0; i < Protection.values().length; i++)
            {
                if (Protection.values()[i].getNameValue().equals(aValue))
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
