/*
 * Supplies place suggestions to an autocomplete text view. The filter calls getPredictions on its
 * worker thread. That call blocks on the Places query for the typed text, limited by the bounds
 * and filter given at construction, and copies each prediction into a PlaceAutocomplete.
 * publishResults then swaps that list into resultList on the UI thread, where getCount and getItem
 * read it. Until setGoogleApiClient has supplied a client, every query yields no results.
 */
package com.vallelia.petromarketing.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Place suggestions for the typed text, fetched from the Places API within the given bounds.
 */
public class PlaceArrayAdapter extends ArrayAdapter<PlaceArrayAdapter.PlaceAutocomplete> implements Filterable {

    /**
     * Null until setGoogleApiClient runs; getPredictions checks it on each query, so the client
     * can be set after the adapter is attached.
     */
    private GoogleApiClient googleApiClient;
    private final LatLngBounds bounds;
    private final AutocompleteFilter placeFilter;
    /**
     * Starts empty so getCount is 0 before the first query; publishResults replaces it as a whole
     * instead of changing it in place.
     */
    private List<PlaceAutocomplete> resultList = new ArrayList<>();

    public PlaceArrayAdapter(Context context, int resource, LatLngBounds bounds, AutocompleteFilter filter) {
        super(context, resource);
        this.bounds = bounds;
        this.placeFilter = filter;
    }

    public void setGoogleApiClient(GoogleApiClient googleApiClient) {
        this.googleApiClient = googleApiClient;
    }

    @Override
    public int getCount() {
        // Overridden together with getItem so the dropdown shows resultList rather than
        // ArrayAdapter's own item list.
        return resultList.size();
    }

    @Override
    public PlaceAutocomplete getItem(int position) {
        return resultList.get(position);
    }

    /**
     * Runs on the filter's worker thread; null when there is no client or the query failed.
     */
    private List<PlaceAutocomplete> getPredictions(CharSequence constraint) {
        if (googleApiClient == null) return null;
        // await blocks for up to 60 seconds, which is why this runs only on the filter's worker
        // thread and never on the UI thread.
        AutocompletePredictionBuffer predictions = Places.GeoDataApi
                .getAutocompletePredictions(googleApiClient, constraint.toString(), bounds, placeFilter)
                .await(60, TimeUnit.SECONDS);
        if (!predictions.getStatus().isSuccess()) {
            predictions.release();
            return null;
        }
        List<PlaceAutocomplete> list = new ArrayList<>();
        // Each prediction is copied into a PlaceAutocomplete before the buffer is released, so the
        // list stays readable afterwards.
        for (AutocompletePrediction prediction : predictions) {
            list.add(new PlaceAutocomplete(prediction.getPlaceId(), prediction.getFullText(null)));
        }
        predictions.release();
        return list;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null constraint, as when the text is cleared, returns empty results without
                // any query.
                if (constraint != null) {
                    List<PlaceAutocomplete> list = getPredictions(constraint);
                    if (list != null) {
                        results.values = list;
                        results.count = list.size();
                    }
                }
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // With zero results resultList keeps its previous contents and the views are only
                // told the data is invalid.
                if (results != null && results.count > 0) {
                    resultList = (List<PlaceAutocomplete>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    public class PlaceAutocomplete {
        public CharSequence placeId;
        public CharSequence description;

        PlaceAutocomplete(CharSequence placeId, CharSequence description) {
            this.placeId = placeId;
            this.description = description;
        }

        @Override
        public String toString() {
            // ArrayAdapter shows toString in each row, so the dropdown displays the full place
            // description.
            return description.toString();
        }
    }
}
