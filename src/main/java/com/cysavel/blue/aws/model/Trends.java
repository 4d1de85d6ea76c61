/*
 * Holds the same five trend values as upper-case strings equal to their constant names, which
 * toString returns.
 */
package com.cysavel.blue.aws.model;

public enum Trends {
    UNDEFINED("UNDEFINED"),
    DECREASE("DECREASE"),
    INCREASE("INCREASE"),
    STABLE("STABLE"),
    UNSTABLE("UNSTABLE");

    private String name = "";

    Trends(String name)
    {
        this.name = name;
    }

    public String toString()
    {
        return this.name;
    }

    /**
     * Uses Enum.valueOf, so only upper-case names such as "STABLE" pass, while "stable" and null
     * give false.
     */
    public static boolean contains(String value)
    {
        try
        {
            Trends.valueOf(value);
            return true;
        }
        catch (Exception ex)
        {
            return false;
        }
    }
}
