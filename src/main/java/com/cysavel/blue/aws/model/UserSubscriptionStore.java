/*
 * Names the two stores by lowercase strings. valueOfName resolves a string to a constant and uses
 * play as the fallback for null or unmatched input, so it never returns null, while contains
 * checks membership exactly.
 */
package com.cysavel.blue.aws.model;

public enum UserSubscriptionStore {
    itunes("itunes"),
    play("play");

    private String nameValue = "";

    UserSubscriptionStore(String nameValue)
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
     * "itunes" gives itunes, while "iTunes" or null give play because the comparison is exact.
     */
    public static UserSubscriptionStore valueOfName(String aName)
    {
        if(aName == null)
            return UserSubscriptionStore.play;

        try
        {
            for (int i = 0; i < UserSubscriptionStore.values().length; i++)
            {
                if (UserSubscriptionStore.values()[i].getNameValue().equals(aName))
                    return UserSubscriptionStore.values()[i];
            }
        }
        catch (Exception e)
        {
            return UserSubscriptionStore.play;
        }

        return UserSubscriptionStore.play;
    }

    /**
     * Returns true only for "itunes" or "play"; null gives false.
     */
    public static boolean contains(String aValue)
    {
        try
        {
            for (int i = 0; i < UserSubscriptionStore.values().length; i++)
            {
                if (UserSubscriptionStore.values()[i].getNameValue().equals(aValue))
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
