// Stand-in for Google Play services' Places API: restricts autocomplete suggestions (callers pass none).
package com.google.android.gms.location.places;

public final class AutocompleteFilter {
}
