// Stand-in for Google Maps (not served): a marker image; the map stand-in draws none.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
