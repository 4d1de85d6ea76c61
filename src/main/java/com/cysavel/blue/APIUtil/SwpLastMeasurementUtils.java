/*
 * Picks the latest reading of one measurement type out of a list of pool measurements. Each public
 * getter fixes a MeasureType, for example REDOX for ORP, and delegates to one private linear
 * search. A null list or a type with no entry gives null.
 */
package com.cysavel.blue.APIUtil;

import com.cysavel.blue.aws.model.MeasureType;
import com.cysavel.blue.model.SwpLastMeasurements;

import java.util.List;

public class SwpLastMeasurementUtils {

    /**
     * Returns the first entry whose name equals the type's name value. If the list holds
     * duplicates, later ones are ignored. measureType must be non-null, since its name is read on
     * each iteration.
     */
    private static SwpLastMeasurements getLastMeasurements(List<SwpLastMeasurements> swpLastMeasurementsArrayList, MeasureType measureType) {
        if (swpLastMeasurementsArrayList != null) {
            for (int i = 0; i < swpLastMeasurementsArrayList.size(); i++) {
                // The match is exact and case-sensitive, because it uses String.equals on the name
                // value.
                if (measureType.getNameValue().equals(swpLastMeasurementsArrayList.get(i).getName())) {
                    return swpLastMeasurementsArrayList.get(i);
                }
            }
        }
        return null;
    }

    public static SwpLastMeasurements getLastTemperatureMeasurement(List<SwpLastMeasurements> swpLastMeasurementsArrayList) {
        return getLastMeasurements(swpLastMeasurementsArrayList, MeasureType.TEMPERATURE);
    }

    public static SwpLastMeasurements getLastPhMeasurement(List<SwpLastMeasurements> swpLastMeasurementsArrayList) {
        return getLastMeasurements(swpLastMeasurementsArrayList, MeasureType.PH);
    }

    public static SwpLastMeasurements getLastORPMeasurement(List<SwpLastMeasurements> swpLastMeasurementsArrayList) {
        return getLastMeasurements(swpLastMeasurementsArrayList, MeasureType.REDOX);
    }

    public static SwpLastMeasurements getLastConductivityMeasurement(List<SwpLastMeasurements> swpLastMeasurementsArrayList) {
        return getLastMeasurements(swpLastMeasurementsArrayList, MeasureType.CONDUCTIVITY);
    }

    public static SwpLastMeasurements getLastSalinityMeasurement(List<SwpLastMeasurements> swpLastMeasurementsArrayList) {
        return getLastMeasurements(swpLastMeasurementsArrayList, MeasureType.SALINITY);
    }

}
