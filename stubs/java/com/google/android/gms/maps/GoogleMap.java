// Stand-in for the Google Maps renderer (not served): keeps the markers and the camera it is given, draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private final UiSettings mUiSettings = new UiSettings();
    private final List<MarkerOptions> mMarkers = new ArrayList<MarkerOptions>();
    private CameraPosition mCameraPosition;

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    /**
     * Returns nothing, where the library's addMarker returns the Marker it drew.
     */
    public void addMarker(MarkerOptions options) {
        mMarkers.add(options);
    }

    /** The markers added so far (the real map draws them). */
    public List<MarkerOptions> getMarkers() {
        return mMarkers;
    }

    public void moveCamera(CameraUpdate update) {
        mCameraPosition = update.position;
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }
}
