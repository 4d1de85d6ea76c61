/*
 * Pairs each window constant with a numeric string that toString returns as stored, without
 * parsing it.
 */
package com.cysavel.blue.aws.model;

public enum WindowTimeEvent
{
    DAY("60"),
    WEEK("7"),
    MONTH("31"),
    YEARS("12"),
    DEFAULT("24");


    private String name = "";

    private WindowTimeEvent( String name )
    {
        this.name = name;
    }

    @Override
    public String toString( )
    {
        return name;
    }
}
