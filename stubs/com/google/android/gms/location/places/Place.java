/* Stand-in for the legacy Google Places API's Place: a place of the stand-in's list, with its point. */
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {

    LatLng getLatLng();
}
