/*
 * Backs an autocomplete dropdown with Places API predictions. Typing runs the Filter on a worker
 * thread, which calls fetchPredictions; that blocks for up to 60 seconds on the GeoDataClient task
 * and copies the returned buffer into a list. publishResults then swaps that list in on the UI
 * thread, and getView shows each prediction's primary text in bold over its secondary text in a
 * two-line row. Picking a suggestion puts the prediction's full text into the input.
 */
package app.chat.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.google.android.gms.common.data.DataBufferUtils;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBufferResponse;
import com.google.android.gms.location.places.GeoDataClient;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.midero.chat.utils.AppLogger;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class PlacesAutocompleteAdapter
        extends ArrayAdapter<AutocompletePrediction>
        implements Filterable {

    /**
     * Passed to the prediction text getters, which apply them to the matched part of the text.
     */
    private static final CharacterStyle STYLE_BOLD = new StyleSpan(Typeface.BOLD);
    private static final CharacterStyle STYLE_NORMAL = new StyleSpan(Typeface.NORMAL);

    /**
     * Replaced wholesale by publishResults; when a query returns nothing it keeps its previous
     * contents.
     */
    private ArrayList<AutocompletePrediction> results = new ArrayList<>();
    private GeoDataClient placesClient;
    private LatLngBounds bounds;
    private AutocompleteFilter filter;

    public PlacesAutocompleteAdapter(Context context, GeoDataClient placesClient, LatLngBounds bounds, AutocompleteFilter filter) {
        super(context, android.R.layout.simple_expandable_list_item_2, android.R.id.text1);
        this.placesClient = placesClient;
        this.bounds = bounds;
        this.filter = filter;
    }

    /**
     * Returns null when the task fails, because getResult then throws RuntimeExecutionException;
     * timeouts and interrupts are only printed before the result is read.
     */
    private ArrayList fetchPredictions(CharSequence query) {
        AppLogger.logger.info("Starting autocomplete query for: " + query);

        // Submit the query to the autocomplete API.
        Task<AutocompletePredictionBufferResponse> task =
                placesClient.getAutocompletePredictions(query.toString(), bounds, filter);

        // Block the calling (filter) thread until the request completes or times out.
        try {
            Tasks.await(task, 60, TimeUnit.SECONDS);
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            e.printStackTrace();
        }

        // Get the list of predictions from the task result.
        try {
            AutocompletePredictionBufferResponse predictionsResponse = task.getResult();
            AppLogger.logger.info("Query completed. Received " + predictionsResponse.getCount() + " predictions.");

            // freezeAndClose copies each prediction into a standalone object and releases the
            // buffer, so the list stays valid after the response is gone.
            return DataBufferUtils.freezeAndClose(predictionsResponse);
        } catch (RuntimeExecutionException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public AutocompletePrediction getItem(int position) {
        return results.get(position);
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public CharSequence convertResultToString(Object resultValue) {
                if (resultValue instanceof AutocompletePrediction) {
                    // A null style gives the full text with no spans, which is what the input box
                    // receives.
                    return ((AutocompletePrediction) resultValue).getFullText(null);
                } else {
                    return super.convertResultToString(resultValue);
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList filterData = new ArrayList();
                FilterResults results = new FilterResults();

                // A null constraint, as when the input is cleared, yields an empty list without a
                // network call.
                if (constraint != null) {
                    filterData = fetchPredictions(constraint);
                }

                results.values = filterData;
                // A null list from a failed fetch is reported as zero results.
                if (filterData != null) {
                    results.count = filterData.size();
                } else {
                    results.count = 0;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence contraint, FilterResults results) {

                // On zero results the old list stays in place and observers are told the data is
                // invalid instead of being refreshed.
                if (results != null && results.count > 0) {
                    PlacesAutocompleteAdapter.this.results = (ArrayList<AutocompletePrediction>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass inflates or reuses the two-line row and fills text1 from toString, which
        // the next lines overwrite.
        View row = super.getView(position, convertView, parent);
        AutocompletePrediction item = getItem(position);
        TextView textView1 = (TextView) row.findViewById(android.R.id.text1);
        TextView textView2 = (TextView) row.findViewById(android.R.id.text2);
        textView1.setText(item.getPrimaryText(STYLE_BOLD));
        textView2.setText(item.getSecondaryText(STYLE_NORMAL));
        return row;
    }
}
