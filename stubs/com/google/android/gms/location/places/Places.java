/* Stand-in for the legacy Google Places API (a service that can't be had here): its place data is the small list in GeoDataClient. */
package com.google.android.gms.location.places;

import android.content.Context;

public class Places {

    public static GeoDataClient getGeoDataClient(Context context) {
        return new GeoDataClient();
    }
}
