/* Stand-in for the legacy Google Places API's GeoDataClient: predictions come from a small list of places, matched by the typed text. */
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Locale;

public class GeoDataClient {

    /** Name and address of each place this stand-in knows. */
    private static final String[][] PLACES = {
            {"Central Park", "New York, NY, USA"},
            {"Central Station", "Amsterdam, Netherlands"},
            {"City Hall", "London, UK"},
            {"Harbour Bridge", "Sydney NSW, Australia"},
            {"Louvre Museum", "Paris, France"},
            {"Main Square", "Krakow, Poland"},
            {"Opera House", "Sydney NSW, Australia"},
            {"Park Avenue", "New York, NY, USA"},
    };

    /** The places whose name or address holds the query, ignoring case; bounds and filter narrow nothing here. */
    public Task<AutocompletePredictionBufferResponse> getAutocompletePredictions(String query, LatLngBounds bounds, AutocompleteFilter filter) {
        ArrayList<AutocompletePrediction> found = new ArrayList<>();
        String wanted = query.toLowerCase(Locale.ROOT);
        for (int i = 0; i < PLACES.length; i++) {
            if ((PLACES[i][0] + ", " + PLACES[i][1]).toLowerCase(Locale.ROOT).contains(wanted)) {
                found.add(new AutocompletePrediction("place" + i, PLACES[i][0], PLACES[i][1]));
            }
        }
        return Tasks.forResult(new AutocompletePredictionBufferResponse(found));
    }
}
