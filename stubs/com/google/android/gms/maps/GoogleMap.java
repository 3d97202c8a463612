// Stand-in for Google Play services' GoogleMap: there is no map renderer on this host, so the map
// draws nothing. It keeps its camera and markers: camera moves change the stored camera position
// and then fire the camera-change listener on the main looper (as the real map reports after it
// has moved), and markers keep their title. With nothing drawn, no marker or info window can be
// tapped or opened, so the marker, info-window and adapter listeners are not kept.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A map: its camera and markers.
 */
public class GoogleMap {
    private static final float MIN_ZOOM = 2;
    private static final float MAX_ZOOM = 21;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnInfoWindowCloseListener {
        void onInfoWindowClose(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final View mView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> mMarkers = new ArrayList<>();
    private CameraPosition mCameraPosition = CameraPosition.fromLatLngZoom(new LatLng(0, 0), MIN_ZOOM);
    private boolean mCameraChangePending;
    private OnCameraChangeListener mOnCameraChangeListener;

    private final Marker.Host mMarkerHost = new Marker.Host() {
        @Override
        public void remove(Marker marker) {
            mMarkers.remove(marker);
        }
    };

    /** Made by SupportMapFragment for its view, whose size the visible region is taken from. */
    GoogleMap(View view) {
        mView = view;
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition position = update.toPosition();
        mCameraPosition = CameraPosition.fromLatLngZoom(position.target,
                Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom)));
        postCameraChange();
    }

    /** Nothing is drawn, so the animation ends at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Projection getProjection() {
        DisplayMetrics metrics = mView.getResources().getDisplayMetrics();
        int width = mView.getWidth() > 0 ? mView.getWidth() : metrics.widthPixels;
        int height = mView.getHeight() > 0 ? mView.getHeight() : metrics.heightPixels;
        return new Projection(mCameraPosition, width / metrics.density, height / metrics.density);
    }

    /**
     * As on a device, the my-location layer needs a location permission. Nothing is drawn, so
     * there is no layer to turn on.
     */
    public void setMyLocationEnabled(boolean enabled) {
        Context context = mView.getContext();
        if (enabled
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(mMarkerHost, options);
        mMarkers.add(marker);
        return marker;
    }

    /** The markers now on the map, for looking at what the app has drawn. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(mMarkers));
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mOnCameraChangeListener = listener;
    }

    /** No marker is drawn that could be tapped, so the listener is not kept. */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    /** No info window is drawn that could be tapped, so the listener is not kept. */
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
    }

    /** No info window opens, so none closes; the listener is not kept. */
    public void setOnInfoWindowCloseListener(OnInfoWindowCloseListener listener) {
    }

    /** No info window opens, so the adapter that would fill it is not kept. */
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
    }

    /**
     * Tells the camera-change listener of the current position on the main looper. Changes made
     * before it runs are reported once, with the position at that time.
     */
    void postCameraChange() {
        if (mCameraChangePending) {
            return;
        }
        mCameraChangePending = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mCameraChangePending = false;
                if (mOnCameraChangeListener != null) {
                    mOnCameraChangeListener.onCameraChange(mCameraPosition);
                }
            }
        });
    }
}
