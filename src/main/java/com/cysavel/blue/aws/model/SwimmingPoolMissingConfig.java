/*
 * Names the pieces of pool configuration that can be absent, each with a camel-case string that
 * toString emits. valueOfName and contains compare against those strings, so "noGeoloc" maps to
 * NoGeoloc while the constant name "NoGeoloc" does not match. Unmatched input yields null from
 * valueOfName rather than a default.
 */
package com.cysavel.blue.aws.model;

public enum SwimmingPoolMissingConfig {
    Volume("volume"),
    SanitizerType("sanitizerType"),
    SanitizerRange("sanitizerRange"),
    NoGeoloc("noGeoloc");

    private String nameValue = "";

    SwimmingPoolMissingConfig(String nameValue)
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
     * Null or unknown strings return null, so callers that need a value must check for it.
     */
    public static SwimmingPoolMissingConfig valueOfName(String aName)
    {
        try
        {
            for (int i = 0; i < SwimmingPoolMissingConfig.values().length; i++)
            {
                if (SwimmingPoolMissingConfig.values()[i].getNameValue().equals(aName))
                    return SwimmingPoolMissingConfig.values()[i];
            }
        }
        catch (Exception e)
        {
            return null;
        }

        return null;
    }

    /**
     * Returns true only for one of the four camel-case strings.
     */
    public static boolean contains(String aValue)
    {
        try
        {
            for (int i = 0; i < SwimmingPoolMissingConfig.values().length; i++)
            {
                if (SwimmingPoolMissingConfig.values()[i].getNameValue().equals(aValue))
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
