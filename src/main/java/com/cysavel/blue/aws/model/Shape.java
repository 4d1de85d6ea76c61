/*
 * Lists pool shapes, each with a display string equal to its constant name, which toString
 * returns.
 */
package com.cysavel.blue.aws.model;

public enum Shape {
    Rectangle("Rectangle"),
    Circle("Circle"),
    Oval("Oval"),
    Bean("Bean"),
    Other("Other");

    private String name = "";

    Shape(String name)
    {
        this.name = name;
    }

    public String toString()
    {
        return this.name;
    }

    /**
     * Checks by constant name through Enum.valueOf: unknown names throw IllegalArgumentException
     * and null throws NullPointerException, and both are caught to give false.
     */
    public static boolean contains(String value)
    {
        try
        {
            Shape.valueOf(value);
            return true;
        }
        catch (Exception ex)
        {
            return false;
        }
    }
}
