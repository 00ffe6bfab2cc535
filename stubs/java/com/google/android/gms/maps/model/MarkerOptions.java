// Stand-in for Google Maps (not served): what a marker shows.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private String mTitle;
    private String mSnippet;

    /**
     * Ignored, as is icon, though the library's options keep both.
     */
    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        mSnippet = snippet;
        return this;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }
}
