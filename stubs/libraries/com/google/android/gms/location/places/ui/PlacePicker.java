// Stand-in for Google Play services' PlacePicker (play-services-places is not served by any
// registry here, and PlacePicker was withdrawn from Google's SDKs): only the members this app
// calls. The picker screen is a host service: build() only makes the Intent that asks for it, and
// getPlace() reads the host's answer, a LatLng under the "latlng" extra of the result Intent.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Lets the user pick a place on a map.
 */
public class PlacePicker {

    /**
     * Action of the Intent that {@link IntentBuilder#build(Activity)} returns.
     */
    private static final String ACTION_PICK_PLACE =
            "com.google.android.gms.location.places.ui.PICK_PLACE";

    /**
     * Extra of the picker's request holding the initial bounds (a LatLngBounds).
     */
    private static final String EXTRA_LATLNG_BOUNDS = "latlng_bounds";

    /**
     * Extra of the picker's result holding the picked position (a LatLng).
     */
    private static final String EXTRA_LATLNG = "latlng";

    private PlacePicker() {
    }

    /**
     * Returns the place in the picker's result, or null when the result holds none.
     */
    public static Place getPlace(Context context, Intent intent) {
        if (intent == null) {
            return null;
        }
        final LatLng latLng = intent.getParcelableExtra(EXTRA_LATLNG);
        if (latLng == null) {
            return null;
        }
        return new Place() {
            @Override
            public LatLng getLatLng() {
                return latLng;
            }
        };
    }

    /**
     * Builds the Intent that starts the picker.
     */
    public static class IntentBuilder {

        private LatLngBounds latLngBounds;

        public IntentBuilder() {
        }

        public IntentBuilder setLatLngBounds(LatLngBounds latLngBounds) {
            this.latLngBounds = latLngBounds;
            return this;
        }

        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            Intent intent = new Intent(ACTION_PICK_PLACE);
            if (latLngBounds != null) {
                intent.putExtra(EXTRA_LATLNG_BOUNDS, latLngBounds);
            }
            return intent;
        }
    }
}
