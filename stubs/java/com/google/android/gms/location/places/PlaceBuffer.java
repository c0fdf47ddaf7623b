// Stand-in for Google Play services' Places API: the places returned by getPlaceById, with the call's status.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.List;

public class PlaceBuffer extends AbstractDataBuffer<Place> implements Result {
    private final Status status;

    PlaceBuffer(Status status, List<Place> places) {
        super(places);
        this.status = status;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    /** Attributions to show with the places; the stand-in's own table needs none. */
    public CharSequence getAttributions() {
        return null;
    }
}
