// Stand-in for Google Play services' Places: the Places service needs the maker's API key and the
// network, neither of which this host has, so nothing about a place can be known here. The current
// place query answers an empty, failed buffer and the photo lookup an empty one; the app's own
// fallbacks (empty fields, default image) then run.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.Collections;

/**
 * Entry points of the Places APIs.
 */
public final class Places {
    /** CommonStatusCodes.ERROR: the service that could answer is not reachable. */
    private static final int ERROR = 13;

    public static final Api GEO_DATA_API = new Api();
    public static final Api PLACE_DETECTION_API = new Api();

    public static final PlaceDetectionApi PlaceDetectionApi = new PlaceDetectionApi() {
        @Override
        public PendingResult<PlaceLikelihoodBuffer> getCurrentPlace(GoogleApiClient client, PlaceFilter filter) {
            return new PendingResult<>(new PlaceLikelihoodBuffer(new Status(ERROR),
                    Collections.<PlaceLikelihood>emptyList()));
        }
    };

    public static final GeoDataApi GeoDataApi = new GeoDataApi() {
        @Override
        public PendingResult<PlacePhotoMetadataResult> getPlacePhotos(GoogleApiClient client, String placeId) {
            return new PendingResult<>(new PlacePhotoMetadataResult(new Status(ERROR),
                    new PlacePhotoMetadataBuffer(Collections.<PlacePhotoMetadata>emptyList())));
        }
    };

    private Places() {
    }
}
