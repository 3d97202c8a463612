/*
 * Shows a map of Wi-Fi hotspots fetched from a server around the visible area, grouped into
 * clusters, with a custom info window per hotspot; tapping that window opens walking navigation in
 * Google Maps. onViewCreated requests the map, and onMapReady checks location permission, centers
 * on the saved location, and wires a ClusterManager and its listeners. From then on each camera
 * change at zoom 10 or more schedules a fetch two seconds later, replacing any pending one, and
 * fetchItems refills the cluster manager from the response. The item click listener sets mHotSpot,
 * which the info window adapter reads. isShowing, image and mRedrawingPhoto are also shared
 * between the adapter, the camera listener and the photo task.
 */
package com.lanvitor.hotspot.wifi.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.SphericalUtil;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.lanvitor.hotspot.wifi.MainActivity;
import com.lanvitor.hotspot.wifi.R;
import com.lanvitor.hotspot.wifi.model.HotSpot;
import com.lanvitor.hotspot.wifi.model.HotSpotList;
import com.lanvitor.hotspot.wifi.model.HotSpotRequest;
import com.lanvitor.hotspot.wifi.network.ApiService;
import com.lanvitor.hotspot.wifi.preferences.UserPreference;
import com.lanvitor.hotspot.wifi.utils.GeneralUtils;
import com.lanvitor.hotspot.wifi.widgets.PhotoTask;
import com.lanvitor.hotspot.wifi.widgets.RobotoTextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.net.HttpURLConnection;

/**
 * A simple {@link Fragment} subclass.
 */
public class HotspotsMapfragment extends WifiveBaseFragment implements GoogleMap.OnCameraChangeListener, GoogleMap.OnInfoWindowCloseListener, OnMapReadyCallback, ClusterManager.OnClusterClickListener<HotSpot>, ClusterManager.OnClusterInfoWindowClickListener<HotSpot>, ClusterManager.OnClusterItemInfoWindowClickListener<HotSpot>, BackPressable, Callback<HotSpotList> {
    private GoogleMap mGoogleMap;
    private ClusterManager<HotSpot> mClusterManager;
    private Handler mHandler;
    /**
     * Set by the item click listener just before the marker's window opens; getInfoWindow reads
     * this, not the marker it is given.
     */
    public HotSpot mHotSpot;
    /**
     * Points at the photo view inside the single reused info window view; the photo task writes
     * its bitmap here.
     */
    public ImageView image;
    /**
     * Cancelled in onStop when set and still live.
     */
    private Call<HotSpotList> call;
    /**
     * The pending delayed fetch, kept so that a newer camera change can remove it before it runs.
     */
    private FetchItemRunnbale mFetchItemRunnbale;
    /**
     * True from getInfoWindow until onInfoWindowClose. While it is true, camera moves do not
     * schedule a fetch, including the move to the marker that comes with opening a window.
     */
    boolean isShowing;
    /**
     * True while an item info window is shown again to draw the photo just set on `image`, so
     * that getInfoWindow does not load that photo once more.
     */
    private boolean mRedrawingPhoto;
    /**
     * Filled by HotspotsMapfragment_ViewBinding when ButterKnife.bind runs in onCreateView.
     */
    @BindView(R.id.progress_bar)
    public ProgressBar mProgressBar;
    @BindView(R.id.layout_zoom_in)
    public RelativeLayout mZoomInRelativeLayout;

    public HotspotsMapfragment() {
        // Required empty public constructor
    }

    /**
     * Describes this fragment by class and title for the code that shows it; the third argument is
     * left null.
     */
    public static FragmentInfo buildInfo() {
        return new FragmentInfo(HotspotsMapfragment.class, "HotSpots Map", null);
    }

    /**
     * Always consumes the back press by emptying the whole fragment stack, rather than leaving the
     * press to the default handling.
     */
    @Override
    public boolean consumeBackPress() {
        getFragmentStack().clear();
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_hotspots_map, container, false);
        // Must run before any map callback touches mProgressBar or mZoomInRelativeLayout, and it
        // also wires the zoom-in button to onZoomInClick.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SupportMapFragment mMapFragment;
        // The map is a child fragment declared in this layout; getMapAsync reports back through
        // onMapReady.
        mMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mMapFragment.getMapAsync(this);
        // Delayed fetches from onCameraChange are posted to this handler, on the thread that runs
        // onViewCreated.
        mHandler = new Handler();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }

    /**
     * Shows the spinner, then asks the server for hotspots within radius metres of the given
     * point. On success the hotspots replace the cluster manager's items; on error the subscriber
     * falls through to onFailure.
     */
    private void fetchItems(String lat, String lng, double radius) {
        mProgressBar.setVisibility(View.VISIBLE);
        HotSpotRequest hotSpotRequest = new HotSpotRequest();
        hotSpotRequest.setLatitude(lat);
        hotSpotRequest.setLongitude(lng);
        // The radius arrives in metres and is sent in kilometres as text, so 2500.0 is sent as
        // "2.5".
        hotSpotRequest.setDistance(radius / 1000 + "");
        // retry(1) resubscribes once after an error before onError is reached; the request runs on
        // a new thread and the results come back on the main thread.
        ApiService.getInstance().serviceRequest().nearByWifiList(hotSpotRequest)
                .retry(1).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<HotSpotList>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed fetch hides the spinner and says so, as onFailure does.
                        onFailure(call, e);
                    }

                    @Override
                    public void onNext(Response<HotSpotList> response) {
                        // A response can arrive after the fragment is detached, when getActivity
                        // would be null, so the whole response is then ignored, spinner included.
                        if (isAdded()) {
                            // Only HTTP 200 with a body responseCode of 1111 counts as success;
                            // the short-circuit avoids reading the body of a non-200 response.
                            if (response.code() == HttpURLConnection.HTTP_OK && response.body().responseCode == 1111) {
                                // An empty list leaves the markers already shown in place instead
                                // of clearing the map.
                                if (response.body().hotspotList.size() > 0) {
                                    mClusterManager.clearItems();
                                    for (HotSpot hotSpot : response.body().hotspotList) {
                                        mClusterManager.addItem(hotSpot);
                                    }
                                    // Adding items alone does not redraw the map; cluster()
                                    // re-groups and renders them.
                                    mClusterManager.cluster();
                                }
                            } else {
                                Toast.makeText(getActivity(), R.string.wifive_servers_error, Toast.LENGTH_LONG).show();
                            }
                            mProgressBar.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private class FetchItemRunnbale implements Runnable {
        String lat;
        String lng;
        double radius;

        private FetchItemRunnbale(String lat, String lng, double radius) {
            this.lat = lat;
            this.lng = lng;
            this.radius = radius;
        }

        @Override
        public void run() {
            fetchItems(lat, lng, radius);
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Below zoom 10 the code only shows the zoom-in hint: the cluster manager is not told of
        // the move and no fetch is scheduled.
        if (cameraPosition.zoom < 10) {
            mZoomInRelativeLayout.setVisibility(View.VISIBLE);

        } else {
            mZoomInRelativeLayout.setVisibility(View.GONE);
            mClusterManager.onCameraChange(cameraPosition);
            if (!isShowing) {
                // Each qualifying move removes the pending fetch and posts a new one after 2000
                // ms, so a fetch runs only once the camera has been still for two seconds. For
                // example, three moves 500 ms apart give one fetch, 2 s after the last move.
                if (mFetchItemRunnbale != null) {
                    mHandler.removeCallbacks(mFetchItemRunnbale);
                }
                // The radius is the great-circle distance in metres from the center of the visible
                // bounds to their southwest corner, which is half the diagonal, so the circle
                // covers the visible rectangle. For example, bounds of about 3 km by 4 km give a
                // radius of about 2500 m.
                mFetchItemRunnbale = new FetchItemRunnbale(String.valueOf(mGoogleMap.getProjection().getVisibleRegion().latLngBounds.getCenter().latitude),
                        String.valueOf(mGoogleMap.getProjection().getVisibleRegion().latLngBounds.getCenter().longitude),
                        SphericalUtil.computeDistanceBetween(
                                mGoogleMap.getProjection().getVisibleRegion().latLngBounds.getCenter(),
                                mGoogleMap.getProjection().getVisibleRegion().latLngBounds.southwest));
                mHandler.postDelayed(mFetchItemRunnbale, 2000);

            }
        }
    }

    /**
     * Responses are handled in the subscriber in fetchItems; this Retrofit callback body is empty.
     */
    @Override
    public void onResponse(Call<HotSpotList> call, Response<HotSpotList> response) {


    }

    @Override
    public void onFailure(Call<HotSpotList> call, Throwable t) {
        // Also serves as the Rx error handler, where the call argument is not used. The spinner is
        // hidden before the isAdded check, and only the toast needs an attached activity.
        mProgressBar.setVisibility(View.GONE);
        if (isAdded()) {
            Toast.makeText(getActivity(), R.string.map_fetching_failed, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @OnClick(R.id.btn_zoom_in)
    public void onZoomInClick(Button zoominButton) {
        // Zoom 14 is above the threshold of 10, so the resulting camera change hides the hint and
        // schedules a fetch.
        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mGoogleMap.getCameraPosition().target, 14));
    }

    /**
     * Loads a 100x100 place photo into `image`, the view last found in getInfoWindow, and shows
     * the marker's window again. The activity must be a MainActivity.
     */
    private void getPhotoTask(String placeId, final Marker marker) {
        // The width and height are 100 by 100, and the photo is fetched through the activity's
        // Google API client.
        new PhotoTask(100, 100, ((MainActivity) getActivity()).mGoogleApiClient) {
            @Override
            protected void onPreExecute() {

            }

            @Override
            protected void onPostExecute(AttributedPhoto attributedPhoto) {
                if (attributedPhoto != null) {
                    // Photo has been loaded, display it.
                    image.setImageBitmap(attributedPhoto.bitmap);
                    // The map draws an info window once, as a picture, so a window still open is
                    // shown again to draw the photo.
                    if (marker.isInfoWindowShown()) {
                        // The flag is set before showInfoWindow so that getInfoWindow skips the
                        // photo load. Without it, each redraw would start another task, which
                        // would redraw the window again, over and over.
                        mRedrawingPhoto = true;
                        marker.showInfoWindow();
                    }
                }
            }
        }.execute(placeId);
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        // If neither fine nor coarse location is granted, fine location is requested with code
        // 111, and nothing else is set up in this call: no clustering and no camera listener, so
        // no fetches follow.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 111);
        } else {
            googleMap.setMyLocationEnabled(true);

            // The camera moves to the saved coordinates at zoom 16 only when a latitude is saved;
            // parseDouble throws if either saved value is not a number.
            if (!TextUtils.isEmpty(UserPreference.getInstance(getActivity()).getLatitude())) {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(UserPreference.getInstance(getActivity()).getLatitude()), Double.parseDouble(UserPreference.getInstance(getActivity()).getLongitude())), 16));
            }

            // Marker and info window clicks go to the cluster manager, which dispatches them to
            // the cluster and item listeners below; its marker manager answers info window
            // requests by delegating to each collection's adapter.
            mClusterManager = new ClusterManager<>(getActivity(), googleMap);
            mClusterManager.setRenderer(new CustomMarkerRenderer(getActivity(), googleMap, mClusterManager));
            googleMap.setOnCameraChangeListener(this);
            googleMap.setOnMarkerClickListener(mClusterManager);
            googleMap.setOnInfoWindowClickListener(mClusterManager);
            mClusterManager.setOnClusterClickListener(this);
            mClusterManager.setOnClusterInfoWindowClickListener(this);
            mClusterManager.setOnClusterItemInfoWindowClickListener(this);
            googleMap.setInfoWindowAdapter(mClusterManager.getMarkerManager());
            googleMap.setOnInfoWindowCloseListener(this);
            mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<HotSpot>() {
                @Override
                public boolean onClusterItemClick(HotSpot hotSpot) {
                    mHotSpot = hotSpot;
                    // Returning false keeps the map's default marker handling: the camera moves to
                    // the marker and its window opens after mHotSpot is set.
                    return false;
                }
            });

            // Item markers draw their windows with MyCustomAdapterForItems.
            mClusterManager.getMarkerCollection().setOnInfoWindowAdapter(new MyCustomAdapterForItems());
        }
    }

    /**
     * Inflates one window view once and refills that same view for every marker, so anything not
     * reset stays from the previous hotspot.
     */
    public class MyCustomAdapterForItems implements GoogleMap.InfoWindowAdapter {
        private final View view;

        MyCustomAdapterForItems() {
            view = View.inflate(getActivity(), R.layout.custom_infowindow, null);
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // Marks a window as open so the camera move that comes with it does not trigger a
            // refetch.
            isShowing = true;
            boolean isExtraViewVisible = false;
            RobotoTextView place = (RobotoTextView) view.findViewById(R.id.place);
            RobotoTextView address = (RobotoTextView) view.findViewById(R.id.address);
            RobotoTextView ssidTxv = (RobotoTextView) view.findViewById(R.id.txv_ssid);
            RobotoTextView tvActive = (RobotoTextView) view.findViewById(R.id.txv_active);
            RobotoTextView tvUser = (RobotoTextView) view.findViewById(R.id.txv_user);
            RobotoTextView tvRating = (RobotoTextView) view.findViewById(R.id.txv_rating);
            image = (ImageView) view.findViewById(R.id.pic);
            TextView call = (TextView) view.findViewById(R.id.location_call);
            ssidTxv.setText(mHotSpot.getSsid());
            if (!TextUtils.isEmpty(mHotSpot.getLastActive())) {
                // lastActive is a text value that GeneralUtils turns into a displayed date; an
                // empty value shows "N/A".
                tvActive.setText(GeneralUtils.getDateFromMillis(mHotSpot.getLastActive()));
            } else {
                tvActive.setText("N/A");
            }
            // Zero connections shows "N/A", as do a null or zero rating below.
            if (mHotSpot.getTotalConnections() != 0) {
                tvUser.setText(mHotSpot.getTotalConnections() + "");
            } else {
                tvUser.setText("N/A");
            }
            if (mHotSpot.getRating() != null && mHotSpot.getRating() != 0) {
                tvRating.setText(mHotSpot.getRating() + "");
            } else {
                tvRating.setText("N/A");
            }
            // The image follows three cases: a placeId loads a photo; otherwise a place name or
            // address shows the default map drawable; otherwise the image is hidden. For example,
            // a name "Cafe" with no placeId shows the default drawable.
            if (TextUtils.isEmpty(mHotSpot.getPlaceName()) && TextUtils.isEmpty(mHotSpot.getPlaceAddress())) {
                place.setVisibility(View.GONE);
                address.setVisibility(View.GONE);
                if (TextUtils.isEmpty(mHotSpot.getPlaceId())) {
                    image.setVisibility(View.GONE);
                    isExtraViewVisible = false;
                }
            } else {
                place.setVisibility(View.VISIBLE);
                address.setVisibility(View.VISIBLE);
                place.setText(mHotSpot.getPlaceName());
                address.setText(mHotSpot.getPlaceAddress());
                isExtraViewVisible = true;
            }
            if (!TextUtils.isEmpty(mHotSpot.getPlaceId())) {
                image.setVisibility(View.VISIBLE);
                // On the redraw triggered by the photo task, the flag is consumed and no new task
                // starts, so the bitmap just set is what gets drawn.
                if (mRedrawingPhoto) {
                    mRedrawingPhoto = false;
                } else {
                    getPhotoTask(mHotSpot.getPlaceId(), marker);
                }
            } else if (isExtraViewVisible) {
                image.setImageResource(R.drawable.ic_map_default);
                image.setVisibility(View.VISIBLE);
            } else {
                image.setVisibility(View.GONE);
            }

            // A non-null view from getInfoWindow replaces the whole window frame, so the map does
            // not use getInfoContents for these markers.
            return view;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }
    }

    @Override
    public void onInfoWindowClose(Marker marker) {
        // Re-enables fetching on camera changes.
        isShowing = false;
    }

    @Override
    public boolean onClusterClick(Cluster<HotSpot> cluster) {
        // false leaves cluster taps to the default handling.
        return false;
    }

    @Override
    public void onClusterInfoWindowClick(Cluster<HotSpot> cluster) {

    }

    @Override
    public void onClusterItemInfoWindowClick(HotSpot hotSpot) {
        // Hotspots without coordinates do nothing. Otherwise a google.navigation URI with mode=w
        // asks for walking directions, and setPackage limits the intent to the Google Maps app;
        // resolveActivity tells whether that app is installed, and a toast shows when it is not.
        if (hotSpot.getLatitude() != null && hotSpot.getLongitude() != null) {
            Uri gmmIntentUri = Uri.parse("google.navigation:q=" + hotSpot.getLatitude() + "," + hotSpot.getLongitude() + "&mode=w");
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            if (mapIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(mapIntent);
            } else {
                Toast.makeText(getActivity(), "Please Install Google maps", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Draws each hotspot as a pin inside a bubble tinted with the accent color, and groups them
     * into a cluster marker only above five.
     */
    private class CustomMarkerRenderer extends DefaultClusterRenderer<HotSpot> {
        /**
         * IconGenerator renders its content view, mImageView, into a bitmap on a coloured
         * background.
         */
        private final IconGenerator mIconGenerator = new IconGenerator(getActivity().getApplicationContext());
        private final ImageView mImageView;
        private final int mDimension;

        private CustomMarkerRenderer(Context context, GoogleMap map, ClusterManager<HotSpot> clusterManager) {
            super(context, map, clusterManager);
            mImageView = new ImageView(getActivity().getApplicationContext());
            // getDimension returns pixels, so the pin's image view is a square of that many
            // pixels.
            mDimension = (int) getResources().getDimension(R.dimen.custom_profile_truncatedimage);
            mImageView.setLayoutParams(new ViewGroup.LayoutParams(mDimension, mDimension));
            mIconGenerator.setContentView(mImageView);
            mIconGenerator.setColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
        }

        @Override
        protected void onBeforeClusterItemRendered(HotSpot hotSpot, MarkerOptions markerOptions) {
            // Draw a single hotspot pin, titled with its SSID.
            mImageView.setImageResource(R.drawable.ic_map_location_pin);
            // mImageView is shared by every item, so its drawable is set right before each icon is
            // rendered.
            Bitmap icon = mIconGenerator.makeIcon();
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon)).title(hotSpot.getSsid());
        }

        @Override
        protected int getColor(int clusterSize) {
            // Delegates unchanged, so clusters keep the default size-based colours.
            return super.getColor(clusterSize);
        }

        @Override
        protected boolean shouldRenderAsCluster(Cluster<HotSpot> cluster) {
            // Render as a cluster only when it holds more than five hotspots.
            return cluster.getSize() > 5;
        }
    }
}
