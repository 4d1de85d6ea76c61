/*
 * Lists the seven weekdays by lower-case names equal to their constant names; a lookup from a
 * string never yields null.
 */
package com.cysavel.blue.aws.model;

public enum WeekDay
{
    monday("monday"),
    tuesday("tuesday"),
    wednesday("wednesday"),
    thursday("thursday"),
    friday("friday"),
    saturday("saturday"),
    sunday("sunday");


    private String nameValue = "";

    private WeekDay( String name )
    {
        this.nameValue = name;
    }

    @Override
    public String toString( )
    {
        return nameValue;
    }

    public String getNameValue( )
    {
        return nameValue;
    }

    /**
     * Null and unmatched input both fall back to monday, so the result alone cannot tell a real
     * "monday" from an unknown value; e.g. "Tuesday" returns monday because matching is
     * case-sensitive.
     */
    public static WeekDay valueOfName( final String day )
    {
        try
        {
            if ( day != null )
            {
                for ( int i = 0; i < WeekDay.values( ).length; i++ )
                {
                    if ( WeekDay.values( )[i].getNameValue( ).equals( day ) )
                    {
                        return WeekDay.values( )[i];
                    }
                }
                return WeekDay.monday;
            }
            else
            {
                return WeekDay.monday;
            }
        }
        catch ( Exception e )
        {
            return WeekDay.monday;
        }
    }

    /**
     * Use this when an unknown day must be told apart from monday; null or any case mismatch gives
     * false.
     */
    public static boolean contains( String nameValue )
    {
        try
        {
            for ( int i = 0; i < WeekDay.values( ).length; i++ )
            {
                if ( WeekDay.values( )[i].getNameValue( ).equals( nameValue ) )
                {
                    return true;
                }
            }
            return false;
        }
        catch ( Exception e )
        {
            return false;
        }
    }
}
