// Stand-in for Google Play services' PlacePhotoMetadataBuffer: the photos of a photo lookup.
package com.google.android.gms.location.places;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo entries of a place; released when read.
 */
public class PlacePhotoMetadataBuffer {
    private final List<PlacePhotoMetadata> mPhotos;

    public PlacePhotoMetadataBuffer(List<PlacePhotoMetadata> photos) {
        mPhotos = new ArrayList<>(photos);
    }

    public int getCount() {
        return mPhotos.size();
    }

    public PlacePhotoMetadata get(int position) {
        return mPhotos.get(position);
    }

    public void release() {
        mPhotos.clear();
    }
}
