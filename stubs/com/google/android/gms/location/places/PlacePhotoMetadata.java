// Stand-in for Google Play services' PlacePhotoMetadata: one photo of a place, given by whoever
// builds it with its bitmap and attributions (the Places service that would hold them is not
// reachable here).
package com.google.android.gms.location.places;

import android.graphics.Bitmap;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * A photo of a place and its attributions.
 */
public class PlacePhotoMetadata {
    private final Bitmap mBitmap;
    private final CharSequence mAttributions;

    public PlacePhotoMetadata(Bitmap bitmap, CharSequence attributions) {
        mBitmap = bitmap;
        mAttributions = attributions;
    }

    public CharSequence getAttributions() {
        return mAttributions;
    }

    /** The photo scaled to fit within width x height, keeping its aspect ratio. */
    public PendingResult<PlacePhotoResult> getScaledPhoto(GoogleApiClient client, int width, int height) {
        float scale = Math.min(1f, Math.min(width / (float) mBitmap.getWidth(),
                height / (float) mBitmap.getHeight()));
        Bitmap scaled = Bitmap.createScaledBitmap(mBitmap,
                Math.max(1, Math.round(mBitmap.getWidth() * scale)),
                Math.max(1, Math.round(mBitmap.getHeight() * scale)), true);
        return new PendingResult<>(new PlacePhotoResult(new Status(0), scaled));
    }
}
