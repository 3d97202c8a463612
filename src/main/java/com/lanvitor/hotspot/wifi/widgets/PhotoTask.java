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
        if (params.length != 1) {
            return null;
        }
        AttributedPhoto attributedPhoto = null;
        PlacePhotoMetadataResult result = Places.GeoDataApi.getPlacePhotos(mGoogleApiClient, params[0]).await();
        if (result.getStatus().isSuccess()) {
            PlacePhotoMetadataBuffer photoMetadata = result.getPhotoMetadata();
            if (photoMetadata.getCount() > 0 && !isCancelled()) {
                PlacePhotoMetadata photo = photoMetadata.get(0);
                PlacePhotoResult photoResult = photo.getScaledPhoto(mGoogleApiClient, mWidth, mHeight).await();
                if (photoResult.getStatus().isSuccess() && photoResult.getBitmap() != null) {
                    attributedPhoto = new AttributedPhoto(photo.getAttributions(), photoResult.getBitmap());
                }
            }
            // The buffer must be released once read.
            photoMetadata.release();
        }
        return attributedPhoto;
    }

    /**
     * A place photo with the attribution text that must be shown alongside it.
     */
    public static class AttributedPhoto {
        public final CharSequence attribution;
        public final Bitmap bitmap;

        public AttributedPhoto(CharSequence attribution, Bitmap bitmap) {
            this.attribution = attribution;
            this.bitmap = bitmap;
        }
    }
}
