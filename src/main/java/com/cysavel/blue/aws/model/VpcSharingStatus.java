/*
 * Names three sharing states, notShared, pending and shared, whose strings match their constant
 * names. valueOfName returns notShared for null or unknown input, so a string it cannot match
 * reads as not shared, while contains checks exact membership.
 */
package com.cysavel.blue.aws.model;

public enum VpcSharingStatus {
    notShared("notShared"),
    pending("pending"),
    shared("shared");

    private String nameValue = "";

    VpcSharingStatus(String nameValue)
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
     * "shared" gives shared, "Shared" or "not_shared" give notShared, and null returns notShared
     * before any scan.
     */
    public static VpcSharingStatus valueOfName(String aName)
    {
        if(aName == null)
            return VpcSharingStatus.notShared;

        try
        {
            for (int i = 0; i < VpcSharingStatus.values().length; i++)
            {
                if (VpcSharingStatus.values()[i].getNameValue().equals(aName))
                    return VpcSharingStatus.values()[i];
            }
        }
        catch (Exception e)
        {
            return VpcSharingStatus.notShared;
        }

        return VpcSharingStatus.notShared;
    }

    /**
     * Null gives false.
     */
    public static boolean contains(String aValue)
    {
        try
        {
            for (int i = 0; i < VpcSharingStatus.values().length; i++)
            {
                if (VpcSharingStatus.values()[i].getNameValue().equals(aValue))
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
