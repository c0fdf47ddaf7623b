// Stand-in for Google Play services' maps API: a marker on a map; its info window is built by the map's InfoWindowAdapter.
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap.InfoWindowAdapter windows;
    private final LatLng position;
    private final String title;
    private final BitmapDescriptor icon;
    private Object tag;
    private View infoWindow;

    /** windows: the owning map's current InfoWindowAdapter, looked up on each call. */
    public Marker(MarkerOptions options, GoogleMap.InfoWindowAdapter windows) {
        this.windows = windows;
        this.position = options.position;
        this.title = options.title;
        this.icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /** Builds the info window the way the map does: adapter's getInfoWindow, else its getInfoContents. */
    public void showInfoWindow() {
        View window = windows.getInfoWindow(this);
        // The built view goes into a field that nothing reads, whereas the maps library draws the
        // window on the map.
        infoWindow = window != null ? window : windows.getInfoContents(this);
    }
}
