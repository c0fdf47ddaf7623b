// Stand-in for Google Play services' Places API: GeoDataApi answers from a small table of Indian places below (no place service here).
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class Places {
    public static final Api<Api.ApiOptions.NoOptions> GEO_DATA_API = new Api<>("Places.GEO_DATA_API");

    /** Status codes: 0 success, 9011 not found, 17 client not connected. */
    private static final int SUCCESS = 0, NOT_FOUND = 9011, API_NOT_CONNECTED = 17;

    private static final class Entry implements Place, AutocompletePrediction {
        final String id, fullText;
        final LatLng latLng;

        Entry(String id, String fullText, double lat, double lng) {
            this.id = id;
            this.fullText = fullText;
            this.latLng = new LatLng(lat, lng);
        }

        @Override
        public LatLng getLatLng() {
            return latLng;
        }

        @Override
        public String getPlaceId() {
            return id;
        }

        @Override
        public CharSequence getFullText(CharacterStyle matchStyle) {
            // matchStyle is ignored and the text comes back plain, whereas the library marks the
            // matched parts with that style.
            return fullText;
        }
    }

    private static final Entry[] TABLE = {
            new Entry("in-mumbai", "Mumbai, Maharashtra, India", 19.0760, 72.8777),
            new Entry("in-navi-mumbai", "Navi Mumbai, Maharashtra, India", 19.0330, 73.0297),
            new Entry("in-thane", "Thane, Maharashtra, India", 19.2183, 72.9781),
            new Entry("in-pune", "Pune, Maharashtra, India", 18.5204, 73.8567),
            new Entry("in-nagpur", "Nagpur, Maharashtra, India", 21.1458, 79.0882),
            new Entry("in-new-delhi", "New Delhi, Delhi, India", 28.6139, 77.2090),
            new Entry("in-bengaluru", "Bengaluru, Karnataka, India", 12.9716, 77.5946),
            new Entry("in-chennai", "Chennai, Tamil Nadu, India", 13.0827, 80.2707),
            new Entry("in-kolkata", "Kolkata, West Bengal, India", 22.5726, 88.3639),
            new Entry("in-hyderabad", "Hyderabad, Telangana, India", 17.3850, 78.4867),
            new Entry("in-ahmedabad", "Ahmedabad, Gujarat, India", 23.0225, 72.5714),
            new Entry("in-jaipur", "Jaipur, Rajasthan, India", 26.9124, 75.7873),
            new Entry("in-lucknow", "Lucknow, Uttar Pradesh, India", 26.8467, 80.9462),
    };

    /** Suggestions: table places with a word starting with the query (case-insensitive); the bounds and filter do not narrow them. */
    public static final GeoDataApi GeoDataApi = new GeoDataApi() {
        @Override
        public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, String query, LatLngBounds bounds, AutocompleteFilter filter) {
            List<AutocompletePrediction> found = new ArrayList<>();
            if (client == null || !client.isConnected()) {
                return PendingResults.immediatePendingResult(new AutocompletePredictionBuffer(new Status(API_NOT_CONNECTED), found));
            }
            String q = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
            for (Entry e : TABLE) {
                String text = e.fullText.toLowerCase(Locale.ROOT);
                // An empty or blank query finds nothing; for example "mum" matches Mumbai and,
                // through " mum", Navi Mumbai.
                if (!q.isEmpty() && (text.startsWith(q) || text.contains(" " + q))) {
                    found.add(e);
                }
            }
            return PendingResults.immediatePendingResult(new AutocompletePredictionBuffer(new Status(SUCCESS), found));
        }

        @Override
        public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
            List<Place> found = new ArrayList<>();
            if (client == null || !client.isConnected()) {
                return PendingResults.immediatePendingResult(new PlaceBuffer(new Status(API_NOT_CONNECTED), found));
            }
            for (String id : placeIds) {
                for (Entry e : TABLE) {
                    if (e.id.equals(id)) {
                        found.add(e);
                    }
                }
            }
            // Any unknown id makes the whole call NOT_FOUND, and the places that were found stay
            // in the buffer; a repeated id is counted and returned once per occurrence.
            int code = found.size() == placeIds.length ? SUCCESS : NOT_FOUND;
            return PendingResults.immediatePendingResult(new PlaceBuffer(new Status(code), found));
        }
    };

    private Places() {
    }
}
