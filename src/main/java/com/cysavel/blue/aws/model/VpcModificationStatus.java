/*
 * Names four modification states by lowercase strings: pending, accepted, denied and revoked.
 * valueOfName resolves a string to its constant and falls back to pending for null or unknown
 * text, so it never returns null. contains lets a caller tell a real "pending" from that fallback.
 */
package com.cysavel.blue.aws.model;

public enum VpcModificationStatus {
    pending("pending"),
    accepted("accepted"),
    denied("denied"),
    revoked("revoked");

    private String nameValue = "";

    VpcModificationStatus(String nameValue)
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
     * "accepted" gives accepted, while "Accepted" or null give pending.
     */
    public static VpcModificationStatus valueOfName(String aName)
    {
        if(aName == null)
            return VpcModificationStatus.pending;

        try
        {
            for (int i = 0; i < VpcModificationStatus.values().length; i++)
            {
                if (VpcModificationStatus.values()[i].getNameValue().equals(aName))
                    return VpcModificationStatus.values()[i];
            }
        }
        catch (Exception e)
        {
            return VpcModificationStatus.pending;
        }

        return VpcModificationStatus.pending;
    }

    /**
     * Null gives false.
     */
    public static boolean contains(String aValue)
    {
        try
        {
            for (int i = 0; i < VpcModificationStatus.values().length; i++)
            {
                if (VpcModificationStatus.values()[i].getNameValue().equals(aValue))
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
