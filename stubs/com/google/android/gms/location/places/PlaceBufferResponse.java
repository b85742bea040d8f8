/* Stand-in for the legacy Google Places API's place buffer: the places looked up by their ids. */
package com.google.android.gms.location.places;

import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.List;

public class PlaceBufferResponse extends AbstractDataBuffer<Place> {

    private final List<Place> places;

    PlaceBufferResponse(List<Place> places) {
        super(null);
        this.places = places;
    }

    @Override
    public int getCount() {
        return places.size();
    }

    @Override
    public Place get(int position) {
        return places.get(position);
    }
}
