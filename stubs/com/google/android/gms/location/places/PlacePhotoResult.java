// Stand-in for Google Play services' PlacePhotoResult: the bitmap of a place photo.
package com.google.android.gms.location.places;

import android.graphics.Bitmap;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * A loaded place photo.
 */
public class PlacePhotoResult implements Result {
    private final Status mStatus;
    private final Bitmap mBitmap;

    public PlacePhotoResult(Status status, Bitmap bitmap) {
        mStatus = status;
        mBitmap = bitmap;
    }

    @Override
    public Status getStatus() {
        return mStatus;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
