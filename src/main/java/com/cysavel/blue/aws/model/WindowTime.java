/*
 * Names time windows by lower-case strings returned from toString; no lookup from a string exists.
 */
package com.cysavel.blue.aws.model;

public enum WindowTime
{
    LAST("last"),
    HOUR("hour"),
    MONTH("month"),
    DAY("day");

    private String name = "";

    private WindowTime( String name )
    {
        this.name = name;
    }


    @Override
    public String toString( )
    {
        return name;
    }

}
