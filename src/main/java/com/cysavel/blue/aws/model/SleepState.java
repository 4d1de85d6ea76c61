/*
 * Maps the sleep state to its lowercase string. toString emits that string, and valueOfName and
 * contains look it up by exact comparison, so "asleep" maps to Asleep while the constant name
 * "Asleep" does not match.
 */
package com.cysavel.blue.aws.model;

public enum SleepState {
    Asleep("asleep"),
    Awake("awake");

    private String nameValue = "";

    SleepState(String nameValue)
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
     * Returns null when no string matches, which includes null input.
     */
    public static SleepState valueOfName(String aName)
    {
        try
        {
            for (int i = 0; i < SleepState.values().length; i++)
            {
                if (SleepState.values()[i].getNameValue().equals(aName))
                    return SleepState.values()[i];
            }
        }
        catch (Exception e)
        {
            return null;
        }

        return null;
    }

    /**
     * Returns true only for "asleep" or "awake".
     */
    public static boolean contains(String aValue)
    {
        try
        {
            for (int i = 0; i < SleepState.values().length; i++)
            {
                if (SleepState.values()[i].getNameValue().equals(aValue))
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
