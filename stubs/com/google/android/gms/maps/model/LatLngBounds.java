/* Stand-in for Google Maps' LatLngBounds (the Maps SDK is not on Maven Central): the place search's area, which the Places stand-in does not narrow by. */
package com.google.android.gms.maps.model;

public class LatLngBounds {
}
