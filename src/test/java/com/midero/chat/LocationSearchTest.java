package com.midero.chat;

import static org.junit.Assert.assertEquals;

import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.location.places.Places;

import app.chat.adapter.PlacesAutocompleteAdapter;

/** Typed text finds places through the Places stand-in; a later query with no match keeps the last list. */
@RunWith(RobolectricTestRunner.class)
public class LocationSearchTest {

    @Test
    public void typedTextListsTheMatchingPlaces() throws Exception {
        PlacesAutocompleteAdapter adapter = new PlacesAutocompleteAdapter(RuntimeEnvironment.getApplication(),
                Places.getGeoDataClient(RuntimeEnvironment.getApplication()), null, null);
        assertEquals(2, filter(adapter, "sydney"));
        assertEquals(2, adapter.getCount());
        TextView first = (TextView) adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication())).findViewById(android.R.id.text1);
        assertEquals("Harbour Bridge", first.getText().toString());
        assertEquals("Harbour Bridge, Sydney NSW, Australia", adapter.getFilter().convertResultToString(adapter.getItem(0)).toString());

        assertEquals(0, filter(adapter, "nowhere"));
        assertEquals(2, adapter.getCount());
    }

    /** Robolectric filters on the calling thread, and the Places task may not be awaited on the main thread. */
    private static int filter(PlacesAutocompleteAdapter adapter, String text) throws Exception {
        int[] found = {-1};
        Filter filter = adapter.getFilter();
        Thread worker = new Thread(() -> filter.filter(text, count -> found[0] = count));
        worker.start();
        worker.join();
        return found[0];
    }
}
