// Stand-in for Google Play services' SupportMapFragment: a support Fragment whose view is an empty
// frame (there is no map renderer here). Once its view exists, getMapAsync hands the map stand-in
// to the callback on the main looper, and the map then reports its camera as the real one does
// when it first shows.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment holding a GoogleMap.
 */
public class SupportMapFragment extends Fragment {
    private final List<OnMapReadyCallback> mPendingCallbacks = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private GoogleMap mMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMap = new GoogleMap(view);
        deliverMap();
    }

    @Override
    public void onDestroyView() {
        mMap = null;
        super.onDestroyView();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        mPendingCallbacks.add(callback);
        if (mMap != null) {
            deliverMap();
        }
    }

    private void deliverMap() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                GoogleMap map = mMap;
                if (map == null || mPendingCallbacks.isEmpty()) {
                    return;
                }
                List<OnMapReadyCallback> callbacks = new ArrayList<>(mPendingCallbacks);
                mPendingCallbacks.clear();
                for (OnMapReadyCallback callback : callbacks) {
                    callback.onMapReady(map);
                }
                map.postCameraChange();
            }
        });
    }
}
