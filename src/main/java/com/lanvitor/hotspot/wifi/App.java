package com.lanvitor.hotspot.wifi;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Places;

/**
 * The application: reachable from code that has no Context (receivers, services, preference and
 * crypto helpers), and the holder of the shared analytics tracker and Places client.
 */
public class App extends Application {

    private static App sInstance;

    private static GoogleApiClient sGoogleApiClient;

    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public static App getInstance() {
        return sInstance;
    }

    public static Context getContext() {
        return sInstance;
    }

    /**
     * One tracker for the whole app, made on first use.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = new Tracker();
        }
        return mTracker;
    }

    /**
     * The Places client, built on first use and left for the caller to connect.
     */
    public static synchronized GoogleApiClient getGoogleApiClient() {
        if (sGoogleApiClient == null) {
            sGoogleApiClient = new GoogleApiClient.Builder(sInstance)
                    .addApi(Places.PLACE_DETECTION_API)
                    .build();
        }
        return sGoogleApiClient;
    }
}
