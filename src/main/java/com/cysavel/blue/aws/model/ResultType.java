/*
 * Maps an ok or nok result to its lowercase wire string. toString emits the lowercase form, and
 * valueOfName and contains match on it, so "ok" maps to Ok, whereas Enum.valueOf would need "Ok"
 * instead.
 */
package com.cysavel.blue.aws.model;

public enum ResultType {
    Ok("ok"),
    Nok("nok");

    private String nameValue = "";

    ResultType(String nameValue)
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
     * Only an exact lowercase match counts, so "OK", "Ok" or null return null.
     */
    public static ResultType valueOfName(String aName)
    {
        try
        {
            for (int i = 0; i < ResultType.values().length; i++)
            {
                if (ResultType.values()[i].getNameValue().equals(aName))
                    return ResultType.values()[i];
            }
        }
        catch (Exception e)
        {
            return null;
        }

        return null;
    }

    /**
     * Returns true only for "ok" or "nok".
     */
    public static boolean contains(String aValue)
    {
        try
        {
            for (int i = 0; i < ResultType.values().length; i++)
            {
                if (ResultType.values()[i].getNameValue().equals(aValue))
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
