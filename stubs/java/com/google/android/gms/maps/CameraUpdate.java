// Stand-in for Google Play services' maps API: a camera move, applied by GoogleMap.moveCamera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final CameraPosition position;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(CameraPosition position, LatLngBounds bounds, int padding) {
        this.position = position;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** Bounds: centre on them, tilt and bearing 0, the largest zoom whose 256-px world tile fits them in the map's size less padding. */
    CameraPosition apply(int width, int height) {
        if (position != null) {
            return position;
        }
        LatLng center = bounds.getCenter();
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        if (lngSpan < 0) {
            lngSpan += 360;
        }
        double latSpan = mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude);
        // A map with no size yet gets its zoom from a 1-pixel area here, where the library refuses
        // bounds updates before layout.
        double w = Math.max(1, width - 2 * padding), h = Math.max(1, height - 2 * padding);
        double zx = lngSpan <= 0 ? 21 : log2(w * 360 / (256 * lngSpan));
        double zy = latSpan <= 0 ? 21 : log2(h * 2 * Math.PI / (256 * latSpan));
        float zoom = (float) Math.max(2, Math.min(21, Math.min(zx, zy)));
        return new CameraPosition(center, zoom, 0, 0);
    }

    private static double mercatorY(double lat) {
        double s = Math.sin(Math.toRadians(lat));
        return 0.5 * Math.log((1 + s) / (1 - s));
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }
}
