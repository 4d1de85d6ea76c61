/*
 * Maps pool waterproofing types to fixed string names that toString returns and that lookups match
 * against. The two static helpers scan every constant and compare names exactly, case included.
 */
package com.cysavel.blue.aws.model;

public enum Waterproofing
{
    Liner("Liner"),
    Pvc("Pvc"),
    Polyester("Polyester"),
    Fiberglass("Fiberglass"),
    CoatingMosaic("Coating_Mosaic"),
    CoatingTiles("Coating_Tiles"),
    CoatingPaint("Coating_Paint"),
    Pebble("Pebble"),
    Quartzon("Quartzon"),
    Glassbeads("Glassbeads"),
    Other("Other");

    /**
     * Set once by the constructor; for the coating types it differs from the constant name, e.g.
     * CoatingTiles holds "Coating_Tiles".
     */
    private String nameValue = "";

    private Waterproofing( String name )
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
     * Returns the first constant whose name equals the input, else null; e.g. "Coating_Tiles"
     * gives CoatingTiles, while "CoatingTiles" or null gives null.
     */
    public static Waterproofing valueOfName( final String typeString )
    {
        try
        {
            for ( int i = 0; i < Waterproofing.values( ).length; i++ )
            {
                if ( Waterproofing.values( )[i].getNameValue( ).equals( typeString ) )
                {
                    return Waterproofing.values( )[i];
                }
            }
            return null;

        }
        catch ( Exception e )
        {
            return null;
        }
    }

    /**
     * Same scan as valueOfName but reports only whether a match exists; null input gives false.
     */
    public static boolean contains( String nameValue )
    {
        try
        {
            for ( int i = 0; i < Waterproofing.values( ).length; i++ )
            {
                if ( Waterproofing.values( )[i].getNameValue( ).equals( nameValue ) )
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
