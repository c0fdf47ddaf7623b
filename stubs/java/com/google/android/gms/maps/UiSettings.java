// Stand-in for Google Play services' maps API: the map's user-interface switches.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean mapToolbarEnabled = true;

    UiSettings() {
    }

    /**
     * Only stores the flag, and nothing reads it; the maps library shows or hides the map toolbar.
     */
    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }
}
