/*
 * Names the subscription states active, canceled and expired by lowercase strings. valueOfName
 * maps a string back to a constant and treats null or anything unmatched as expired, so it never
 * returns null. contains reports whether a string is one of the three, which lets callers separate
 * a genuine "expired" from the fallback.
 */
package com.cysavel.blue.aws.model;

public enum UserSubscriptionStatus {
    active("active"),
    canceled("canceled"),
    expired("expired");

    private String nameValue = "";

    UserSubscriptionStatus(String nameValue)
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
     * For example, "active" gives active, while "Active", "cancelled" spelled with two l's, or
     * null all give expired.
     */
    public static UserSubscriptionStatus valueOfName(String aName)
    {
        if(aName == null)
            return UserSubscriptionStatus.expired;

        try
        {
            for (int i = 0; i < UserSubscriptionStatus.values().length; i++)
            {
                if (UserSubscriptionStatus.values()[i].getNameValue().equals(aName))
                    return UserSubscriptionStatus.values()[i];
            }
        }
        catch (Exception e)
        {
            return UserSubscriptionStatus.expired;
        }

        return UserSubscriptionStatus.expired;
    }

    /**
     * Null gives false.
     */
    public static boolean contains(String aValue)
    {
        try
        {
            for (int i = 0; i < UserSubscriptionStatus.values().length; i++)
            {
                if (UserSubscriptionStatus.values()[i].getNameValue().equals(aValue))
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
