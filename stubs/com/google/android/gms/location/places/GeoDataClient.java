/* Stand-in for the legacy Google Places API's GeoDataClient: predictions come from a small list of places, matched by the typed text, and a picked place's coordinates by its id. */
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Locale;

public class GeoDataClient {

    /** Name, address, latitude and longitude of each place this stand-in knows. */
    private static final String[][] PLACES = {
            {"Central Park", "New York, NY, USA", "40.7829", "-73.9654"},
            {"Central Station", "Amsterdam, Netherlands", "52.3791", "4.9003"},
            {"City Hall", "London, UK", "51.5049", "-0.0787"},
            {"Harbour Bridge", "Sydney NSW, Australia", "-33.8523", "151.2108"},
            {"Louvre Museum", "Paris, France", "48.8606", "2.3376"},
            {"Main Square", "Krakow, Poland", "50.0617", "19.9373"},
            {"Opera House", "Sydney NSW, Australia", "-33.8568", "151.2153"},
            {"Park Avenue", "New York, NY, USA", "40.7736", "-73.9645"},
    };

    /** The places with these ids (as their predictions give them), each with its point. */
    public Task<PlaceBufferResponse> getPlaceById(String... placeIds) {
        ArrayList<Place> found = new ArrayList<>();
        for (String placeId : placeIds) {
            String[] place = PLACES[Integer.parseInt(placeId.substring("place".length()))];
            LatLng point = new LatLng(Double.parseDouble(place[2]), Double.parseDouble(place[3]));
            found.add(() -> point);
        }
        return Tasks.forResult(new PlaceBufferResponse(found));
    }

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
