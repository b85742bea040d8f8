/* Stand-in for the legacy Google Places API's AutocompleteFilter: the adapter only passes it on. */
package com.google.android.gms.location.places;

public class AutocompleteFilter {
}
