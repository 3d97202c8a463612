// Stand-in for Google Play services' GeoDataApi: the place photo lookup (answered by
// Places.GeoDataApi) that the map's info window asks through PhotoTask.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

/**
 * Looks up data of a place by its id.
 */
public interface GeoDataApi {
    PendingResult<PlacePhotoMetadataResult> getPlacePhotos(GoogleApiClient client, String placeId);
}
