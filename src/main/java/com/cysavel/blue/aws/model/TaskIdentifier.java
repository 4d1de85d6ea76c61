/*
 * Identifies the task or diagnostic a pool can be given, each bound to an upper-case string that
 * toString emits. valueOfName turns a string back into a constant and falls back to
 * UNDEFINED_TASK, and contains reports whether the string is known. Two pairs share a string, OK
 * with SP_OK and NOT_OK with SP_NOT_OK, so the constants in each pair print identically.
 */
package com.cysavel.blue.aws.model;

public enum TaskIdentifier {
    PH_LOW("PH_LOW"),
    PH_HIGH("PH_HIGH"),
    PH_UNSTABLE("PH_UNSTABLE"),
    ORP_LOW("ORP_LOW"),
    ORP_HIGH("ORP_HIGH"),
    SP_NO_GEOLOC("SP_NO_GEOLOC"),
    SP_NO_CAPACITY("SP_NO_CAPACITY"),
    SP_OK("SP_OK"),
    /**
     * Shares "SP_OK" with SP_OK. valueOfName scans in declaration order and stops at SP_OK, so
     * "SP_OK" never maps back to OK.
     */
    OK("SP_OK"),
    SP_NOT_OK("SP_NOT_OK"),
    /**
     * Likewise shares "SP_NOT_OK", and lookups of that string return SP_NOT_OK, declared just
     * above.
     */
    NOT_OK("SP_NOT_OK"),
    CONDUCTIVITY_HIGH("CONDUCTIVITY_HIGH"),
    SP_NO_TEST_STRIP("SP_NO_TEST_STRIP"),
    ALKALINITY_LOW("ALKALINITY_LOW"),
    ALKALINITY_HIGH("ALKALINITY_HIGH"),
    ACID_CYANURIC_LOW("ACID_CYANURIC_LOW"),
    ACID_CYANURIC_HIGH("ACID_CYANURIC_HIGH"),
    CHLORINE_HIGH("CHLORINE_HIGH"),
    CHLORINE_LOW("CHLORINE_LOW"),
    BROME_HIGH("BROME_HIGH"),
    BROME_LOW("BROME_LOW"),
    SALINITY_HIGH("SALINITY_HIGH"),
    SALINITY_LOW("SALINITY_LOW"),
    GREEN_WATER("GREEN_WATER"),
    CLOUDY_WATER("CLOUDY_WATER"),
    MILKY_WATER("MILKY_WATER"),
    UNPLEASANT_ODOUR("UNPLEASANT_ODOUR"),
    EYE_IRRITATION("EYE_IRRITATION"),
    ROUGH_POOL_WALLS("ROUGH_POOL_WALLS"),
    BROWN_WATER("BROWN_WATER"),
    BLUE_OFFLINE("BLUE_OFFLINE"),
    BLUE_ONLINE("BLUE_ONLINE"),
    NO_BLUE("NO_BLUE"),
    BLUE_HOT("BLUE_HOT"),
    BLUE_COLD("BLUE_COLD"),
    BLUE_OUT_OF_WATER("BLUE_OUT_OF_WATER"),
    SP_NO_DATA("SP_NO_DATA"),
    BLUE_ASLEEP("BLUE_ASLEEP"),
    FIRST_MEASURE_REQUIRED("FIRST_MEASURE_REQUIRED"),
    /**
     * Serves as the fallback result of valueOfName, and its own string is also a valid match, so
     * contains("UNDEFINED_TASK") is true.
     */
    UNDEFINED_TASK("UNDEFINED_TASK");

    private String nameValue = "";

    TaskIdentifier(String nameValue)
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
     * Null returns UNDEFINED_TASK before the scan. "PH_LOW" returns PH_LOW, while "ph_low" or an
     * unknown code also ends at UNDEFINED_TASK.
     */
    public static TaskIdentifier valueOfName(String aName)
    {
        if(aName == null)
            return TaskIdentifier.UNDEFINED_TASK;

        try
        {
            for (int i = 0; i < TaskIdentifier.values().length; i++)
            {
                if (TaskIdentifier.values()[i].getNameValue().equals(aName))
                    return TaskIdentifier.values()[i];
            }
        }
        catch (Exception e)
        {
            return TaskIdentifier.UNDEFINED_TASK;
        }

        return TaskIdentifier.UNDEFINED_TASK;
    }

    /**
     * Lets a caller tell an unknown code from a real UNDEFINED_TASK, which valueOfName alone
     * cannot do.
     */
    public static boolean contains(String aValue)
    {
        try
        {
            for (int i = 0; i < TaskIdentifier.values().length; i++)
            {
                if (TaskIdentifier.values()[i].getNameValue().equals(aValue))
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
