// Stand-in for Google Play services' PlacePhotoMetadataResult: the answer of a place photo lookup.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * The photos known for a place.
 */
public class PlacePhotoMetadataResult implements Result {
    private final Status mStatus;
    private final PlacePhotoMetadataBuffer mPhotoMetadata;

    public PlacePhotoMetadataResult(Status status, PlacePhotoMetadataBuffer photoMetadata) {
        mStatus = status;
        mPhotoMetadata = photoMetadata;
    }

    @Override
    public Status getStatus() {
        return mStatus;
    }

    public PlacePhotoMetadataBuffer getPhotoMetadata() {
        return mPhotoMetadata;
    }
}
