// Stand-in for Google Play services' PlaceDetectionApi: the current-place query (answered by
// Places.PlaceDetectionApi).
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

/**
 * Finds the places the device is likely at.
 */
public interface PlaceDetectionApi {
    PendingResult<PlaceLikelihoodBuffer> getCurrentPlace(GoogleApiClient client, PlaceFilter filter);
}
