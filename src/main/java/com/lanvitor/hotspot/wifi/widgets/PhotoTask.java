package com.lanvitor.hotspot.wifi.widgets;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.PlacePhotoMetadata;
import com.google.android.gms.location.places.PlacePhotoMetadataBuffer;
import com.google.android.gms.location.places.PlacePhotoMetadataResult;
import com.google.android.gms.location.places.PlacePhotoResult;
import com.google.android.gms.location.places.Places;

/**
 * Loads the first photo of a place, scaled to fit width x height, off the main thread. Run as
 * execute(placeId); the caller overrides onPostExecute to show the result, which is null when the
 * place has no photo or the lookup fails.
 */
public class PhotoTask extends AsyncTask<String, Void, PhotoTask.AttributedPhoto> {
    private final int mWidth;
    private final int mHeight;
    private final GoogleApiClient mGoogleApiClient;

    public PhotoTask(int width, int height, GoogleApiClient googleApiClient) {
        mWidth = width;
        mHeight = height;
        mGoogleApiClient = googleApiClient;
    }

    /**
     * The Places calls are made with await(), which blocks, so they belong here and not on the
     * main thread.
     */
    @Override
    protected AttributedPhoto doInBackground(String... params) {
        AttributedPhoto attributedPhoto = null;
        PlacePhotoMetadataResult result = Places.GeoDataApi.getPlacePhotos(mGoogleApiClient, params[0]).await();
        if (result.getStatus().isSuccess()) {
            PlacePhotoMetadataBuffer photoMetadata = result.getPhotoMetadata();
            if (photoMetadata.getCount() > 0) {
                PlacePhotoMetadata photo = photoMetadata.get(0);
                PlacePhotoResult photoResult = photo.getScaledPhoto(mGoogleApiClient, mWidth, mHeight).await();
                if (photoResult.getStatus().isSuccess() && photoResult.getBitmap() != null) {
                    attributedPhoto = new AttributedPhoto(photoResult.getBitmap());
                }
            }
            // The buffer must be released once read.
            photoMetadata.release();
        }
        return attributedPhoto;
    }

    /**
     * A place photo; the map's info window shows its bitmap.
     */
    public static class AttributedPhoto {
        public final Bitmap bitmap;

        public AttributedPhoto(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }
}
