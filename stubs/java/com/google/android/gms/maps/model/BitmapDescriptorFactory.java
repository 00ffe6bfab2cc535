// Stand-in for Google Maps (not served).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Both ignore their argument, unlike the library.
 */
public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor();
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
