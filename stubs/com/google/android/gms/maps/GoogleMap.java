// Stand-in for Google Play services' GoogleMap: there is no map renderer on this host, so the map
// draws nothing. It keeps its state and hands its calls on: camera moves change the stored camera
// position and then fire the camera-change listener on the main looper (as the real map reports
// after it has moved), markers keep what they were added with, and the marker, info-window and
// adapter listeners are stored and run by performMarkerClick / performInfoWindowClick, which stand
// in for the user's taps.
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
 * A map: its camera, markers and listeners.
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
    private boolean mMyLocationEnabled;
    private Marker mInfoWindowMarker;
    private OnCameraChangeListener mOnCameraChangeListener;
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnInfoWindowClickListener mOnInfoWindowClickListener;
    private OnInfoWindowCloseListener mOnInfoWindowCloseListener;
    private InfoWindowAdapter mInfoWindowAdapter;

    private final Marker.Host mMarkerHost = new Marker.Host() {
        @Override
        public void remove(Marker marker) {
            if (marker == mInfoWindowMarker) {
                hideInfoWindow(marker);
            }
            mMarkers.remove(marker);
        }

        @Override
        public void showInfoWindow(Marker marker) {
            if (mInfoWindowMarker != null && mInfoWindowMarker != marker) {
                hideInfoWindow(mInfoWindowMarker);
            }
            // The adapter's window, else its contents, else the default window of the title.
            View window = null;
            if (mInfoWindowAdapter != null) {
                window = mInfoWindowAdapter.getInfoWindow(marker);
                if (window == null) {
                    window = mInfoWindowAdapter.getInfoContents(marker);
                }
            }
            if (window != null || marker.getTitle() != null) {
                mInfoWindowMarker = marker;
            }
        }

        @Override
        public void hideInfoWindow(Marker marker) {
            if (marker == mInfoWindowMarker) {
                mInfoWindowMarker = null;
                if (mOnInfoWindowCloseListener != null) {
                    mOnInfoWindowCloseListener.onInfoWindowClose(marker);
                }
            }
        }

        @Override
        public boolean isInfoWindowShown(Marker marker) {
            return marker == mInfoWindowMarker;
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

    /** As on a device, the my-location layer needs a location permission. */
    public void setMyLocationEnabled(boolean enabled) {
        Context context = mView.getContext();
        if (enabled
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        mMyLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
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

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mOnInfoWindowClickListener = listener;
    }

    public void setOnInfoWindowCloseListener(OnInfoWindowCloseListener listener) {
        mOnInfoWindowCloseListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    /**
     * Stands in for a tap on a marker: the click listener runs and, unless it consumed the tap,
     * the marker's info window opens, as the map does by default.
     */
    public void performMarkerClick(Marker marker) {
        if (mOnMarkerClickListener == null || !mOnMarkerClickListener.onMarkerClick(marker)) {
            marker.showInfoWindow();
        }
    }

    /** Stands in for a tap on the open info window of a marker. */
    public void performInfoWindowClick(Marker marker) {
        if (mOnInfoWindowClickListener != null) {
            mOnInfoWindowClickListener.onInfoWindowClick(marker);
        }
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
