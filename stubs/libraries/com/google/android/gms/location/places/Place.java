// Stand-in for Google Play services' Place (play-services-places is not served by any registry
// here, and PlacePicker was withdrawn from Google's SDKs): only the member this app calls.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

/**
 * A place picked by the user.
 */
public interface Place {

    LatLng getLatLng();
}
