// Stand-in for Google Play services' BitmapDescriptorFactory (maps): makes marker icons for the
// map stand-in, which draws none, so the image is not kept.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Creates BitmapDescriptors.
 */
public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor();
    }
}
