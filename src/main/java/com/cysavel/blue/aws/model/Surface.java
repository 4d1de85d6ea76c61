/*
 * Lists surface materials, each with a display string equal to its constant name, spelling
 * included, which toString returns.
 */
package com.cysavel.blue.aws.model;

public enum Surface {
    Concrete("Concrete"),
    Fiberflass("Fiberflass"),
    Vinyl("Vinyl"),
    Painted("Painted");

    private String name = "";

    Surface(String name)
    {
        this.name = name;
    }

    public String toString()
    {
        return this.name;
    }

    /**
     * Validates by constant name through Enum.valueOf, so "Vinyl" is true, "vinyl" is false, and
     * null is false because the thrown NullPointerException is caught.
     */
    public static boolean contains(String value)
    {
        try
        {
            Surface.valueOf(value);
            return true;
        }
        catch (Exception ex)
        {
            return false;
        }
    }
}
