/*
 * Shows a list of nearby Wi-Fi hotspots fetched from the server for the latitude and longitude
 * held in UserPreference. A fetch starts when the view is created, on pull-to-refresh, and on each
 * LocationChangeEvent received while the fragment is subscribed to the default EventBus between
 * onStart and onStop. The RxJava request runs on a new thread and delivers to the main thread. Its
 * callbacks switch the ViewAnimator between the list (child 1) and a status message (child 2), and
 * copy results into two preference stores. A successful non-empty load or an error unsubscribes
 * the fragment, so later location events are ignored until the next onStart.
 */
package com.lanvitor.hotspot.wifi.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.google.android.gms.ads.NativeExpressAdView;
import com.lanvitor.hotspot.wifi.R;
import com.lanvitor.hotspot.wifi.SplashActivity;
import com.lanvitor.hotspot.wifi.adapters.NearbyWifiRecyclerViewAdapter;
import com.lanvitor.hotspot.wifi.events.LocationChangeEvent;
import com.lanvitor.hotspot.wifi.events.NearByHotSpotsUpdateEvent;
import com.lanvitor.hotspot.wifi.model.HotSpot;
import com.lanvitor.hotspot.wifi.model.HotSpotComparator;
import com.lanvitor.hotspot.wifi.model.HotSpotList;
import com.lanvitor.hotspot.wifi.model.HotSpotRequest;
import com.lanvitor.hotspot.wifi.network.ApiService;
import com.lanvitor.hotspot.wifi.preferences.NearbyWifiHotSpotsPref;
import com.lanvitor.hotspot.wifi.preferences.UserPreference;
import com.lanvitor.hotspot.wifi.preferences.VerifiedNearbyHotSpotsPrefs;
import com.lanvitor.hotspot.wifi.utils.GeneralUtils;
import com.lanvitor.hotspot.wifi.utils.NotificationUtil;
import com.lanvitor.hotspot.wifi.utils.WiFiUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as both the swipe-refresh listener and the adapter's item-click listener, so refreshes and
 * row taps come back to this fragment.
 */
public class NearbyWifiFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, NearbyWifiRecyclerViewAdapter.OnItemClickListener {


    /**
     * Child 0 is the state set when the views are bound, 1 shows the list and 2 shows mStatusText.
     */
    private ViewAnimator animator;
    /**
     * Set in onAttach and used by fetchHotSpots for preference lookups, toasts and the network
     * check, so fetches need the fragment to be attached.
     */
    private Context mContext;
    private TextView mStatusText, sortTxv;
    /**
     * Rebuilt on every successful non-empty load, so its sort options act on the list from the
     * latest response.
     */
    private PopupMenu popup;
    private NearbyWifiRecyclerViewAdapter nearbyWifiRecyclerViewAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private NativeExpressAdView mAdView;
    private MenuInflater popupInflater;
    /**
     * Sort bar, shown only while a non-empty list is displayed and hidden in each error or empty
     * state.
     */
    View header;
    private ImageView info;
    private LinearLayout popupSection;

    public NearbyWifiFragment() {
    }

    @SuppressWarnings("unused")
    public static NearbyWifiFragment newInstance() {
        return new NearbyWifiFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept separately from getActivity() because fetchHotSpots and the callbacks use this
        // reference for preferences and toasts.
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_nearbyhotspots_list, container, false);
        sortTxv = (TextView) view.findViewById(R.id.sortTxv);
        // Must run before the listener below, because findViewByIds assigns info and every other
        // view field.
        findViewByIds(view);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The info dialog has no state of its own; it inflates a fixed layout and its only
                // button closes it.
                new AlertDialog.Builder(getActivity()).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setView(R.layout.alert_hotspot_detail).show();
            }
        });
        return view;

    }

    /**
     * Binds every view field, wires the adapter and refresh listener to this fragment and shows
     * animator child 0 until the first fetch updates it.
     */
    private void findViewByIds(View view) {
        mAdView = (NativeExpressAdView) view.findViewById(R.id.adView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_nearbyhotspots);
        animator = (ViewAnimator) view.findViewById(R.id.view_animator_nearbyhotspots);
        mStatusText = (TextView) view.findViewById(R.id.txt_status_nearbyhotspots);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // One adapter lives for the life of the view; fetch results and re-sorts replace its
        // contents through updateAdapter and never create a new adapter.
        nearbyWifiRecyclerViewAdapter = new NearbyWifiRecyclerViewAdapter(getActivity());
        mRecyclerView.setAdapter(nearbyWifiRecyclerViewAdapter);
        nearbyWifiRecyclerViewAdapter.setOnItemClickListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        header = view.findViewById(R.id.header);
        info = (ImageView) view.findViewById(R.id.info);
        popupSection = (LinearLayout) view.findViewById(R.id.popup_section);
        animator.setDisplayedChild(0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first fetch starts here, before onStart registers with the EventBus, which is why
        // the callbacks check isRegistered before they unregister.
        fetchHotSpots();

    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop so that location events reach onEvent only while
        // the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Shows a status message if there is no connection, then branches on whether a longitude is
     * stored. If it is, the method shows the refresh spinner and subscribes to the nearby-hotspot
     * request; the outcome is applied later in onNext or onError.
     */
    private void fetchHotSpots() {

        // There is no return here, so without a connection the status is set and execution still
        // reaches the location check and may start a request anyway.
        if (!GeneralUtils.isInternetAvailable(mContext)) {
            header.setVisibility(View.GONE);
            animator.setDisplayedChild(2);
            nearbyWifiRecyclerViewAdapter.updateAdapter(new ArrayList<HotSpot>());
            mStatusText.setText(R.string.error_no_internet);
        }

        // An empty stored longitude means no location fix yet; the spinner is stopped and the user
        // is told a location is being requested, and a later LocationChangeEvent triggers the
        // fetch again.
        if (TextUtils.isEmpty(UserPreference.getInstance(mContext).getLongitude())) {
            Toast.makeText(mContext, R.string.requesting_location_for_services, Toast.LENGTH_SHORT).show();
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            header.setVisibility(View.GONE);
            animator.setDisplayedChild(2);
            mStatusText.setText(R.string.requesting_location_for_services);
        } else {

            try {
                // Pull-to-refresh has already turned the spinner on, so it is only switched on
                // here for fetches started from code.
                if (!mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
                // Server get Network Call
                HotSpotRequest hotSpotRequest = new HotSpotRequest();
                hotSpotRequest.setLatitude(UserPreference.getInstance(mContext).getLatitude());
                hotSpotRequest.setLongitude(UserPreference.getInstance(mContext).getLongitude());
                // The search distance is always sent as the string "5".
                hotSpotRequest.setDistance(String.valueOf(5));
                // retry(1) resubscribes once after an error, so onError fires only after two
                // failed attempts. Work runs on a new thread and callbacks on the main thread,
                // where views may be touched.
                ApiService.getInstance().serviceRequest()
                        .nearByWifiList(hotSpotRequest)
                        .retry(1)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Response<HotSpotList>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // The response can arrive after the fragment is detached, so views
                                // and the activity are touched only while isAdded() is true.
                                if (NearbyWifiFragment.this.isAdded()) {

                                    animator.setDisplayedChild(2);
                                    header.setVisibility(View.GONE);
                                    // Unsubscribing after a failure stops further location events
                                    // from retrying until the fragment is started again;
                                    // pull-to-refresh still works.
                                    if (EventBus.getDefault().isRegistered(NearbyWifiFragment.this)) {
                                        EventBus.getDefault().unregister(NearbyWifiFragment.this);
                                    }
                                    // IOException covers transport failures such as no connection,
                                    // which get a pull-to-refresh hint; any other error gets the
                                    // generic loading message.
                                    if (e instanceof IOException) {
                                        mStatusText.setText("Check your internet connection. \n Pull to refresh. ");
                                    } else {
                                        mStatusText.setText(R.string.error_loading_nearby_hotspots);
                                    }
                                    if (mSwipeRefreshLayout.isRefreshing()) {
                                        mSwipeRefreshLayout.setRefreshing(false);
                                    }
                                }
                            }

                            @Override
                            public void onNext(Response<HotSpotList> response) {
                                if (NearbyWifiFragment.this.isAdded()) {
                                    // The spinner is stopped first so that every branch below
                                    // leaves it off.
                                    if (mSwipeRefreshLayout.isRefreshing()) {
                                        mSwipeRefreshLayout.setRefreshing(false);
                                    }
                                    // An HTTP 200 with response code 9999 wipes all three
                                    // preference stores, closes the current activity and starts
                                    // SplashActivity again, so the app restarts from a clean
                                    // state.
                                    if (response.code() == HttpURLConnection.HTTP_OK && String.valueOf(response.body().responseCode).equals("9999")) {
                                        Toast.makeText(getActivity(), "Some error occurred", Toast.LENGTH_LONG).show();
                                        UserPreference.getInstance(getActivity()).clear();
                                        NearbyWifiHotSpotsPref.getInstance(getActivity()).clear();
                                        VerifiedNearbyHotSpotsPrefs.getInstance(getActivity()).clear();
                                        getActivity().finish();
                                        startActivity(new Intent(getActivity(), SplashActivity.class));

                                    } else if (response.code() == HttpURLConnection.HTTP_OK && response.body().responseCode == 1111) {
                                        // An empty result also clears both hotspot stores, so
                                        // other screens reading them do not show hotspots from an
                                        // earlier location.
                                        if (response.body().hotspotList.size() == 0) {
                                            header.setVisibility(View.GONE);
                                            animator.setDisplayedChild(2);
                                            mStatusText.setText("No hotspot found nearby");
                                            NearbyWifiHotSpotsPref.getInstance(getActivity()).clear();
                                            VerifiedNearbyHotSpotsPrefs.getInstance(getActivity()).clear();

                                        } else {
                                            animator.setDisplayedChild(1);
                                            // The same list is saved to both stores and handed to
                                            // the adapter before the EventBus notice below is
                                            // posted, so anything reacting to
                                            // NearByHotSpotsUpdateEvent can read the stored data.
                                            NearbyWifiHotSpotsPref.getInstance(mContext).addNearbyhotspots(response.body().hotspotList);
                                            VerifiedNearbyHotSpotsPrefs.getInstance(mContext).addNearbyhotspots(response.body().hotspotList);
                                            nearbyWifiRecyclerViewAdapter.updateAdapter(response.body().hotspotList);
                                            header.setVisibility(View.VISIBLE);
                                            // The label says Distance without re-sorting, so the
                                            // server's order is taken to be by distance.
                                            sortTxv.setText("Sorted By \"Distance\"");
                                            // The sort options below reorder this same list object
                                            // in place and pass it to the adapter again.
                                            final List<HotSpot> hotSpots = response.body().hotspotList;
                                            popup = new PopupMenu(mContext, popupSection);
                                            popupInflater = popup.getMenuInflater();
                                            popupInflater.inflate(R.menu.popup_select, popup.getMenu());


                                            popupSection.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    popup.show();
                                                    // The item listener is set again on every tap; each
                                                    // one replaces the last and captures the same
                                                    // hotSpots list.
                                                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                                        @Override
                                                        public boolean onMenuItemClick(MenuItem item) {

                                                            // Flips the tapped item's checked state; the sort
                                                            // choice depends only on the title text.
                                                            item.setChecked(!item.isChecked());

                                                            // The title string picks the comparator mode: Rating
                                                            // uses 1, Distance 2, Last Active 3 and Connections
                                                            // 0. Renaming a menu item in R.menu.popup_select
                                                            // without changing these strings leaves that option
                                                            // doing nothing.
                                                            if (TextUtils.equals(item.getTitle(),
                                                                    "Rating")) {
                                                                Collections.sort(hotSpots, new HotSpotComparator(1));
                                                                nearbyWifiRecyclerViewAdapter.updateAdapter(hotSpots);
                                                                sortTxv.setText("Sorted By \"Rating\"");

                                                            } else if (TextUtils.equals(item.getTitle(),
                                                                    "Distance")) {
                                                                Collections.sort(hotSpots, new HotSpotComparator(2));
                                                                nearbyWifiRecyclerViewAdapter.updateAdapter(hotSpots);
                                                                sortTxv.setText("Sorted By \"Distance\"");
                                                            } else if (TextUtils.equals(item.getTitle(),
                                                                    "Last Active")) {
                                                                Collections.sort(hotSpots, new HotSpotComparator(3));
                                                                nearbyWifiRecyclerViewAdapter.updateAdapter(hotSpots);
                                                                sortTxv.setText("Sorted By \"LastActive\"");
                                                            } else if (TextUtils.equals(item.getTitle(),
                                                                    "Connections")) {
                                                                Collections.sort(hotSpots, new HotSpotComparator(0));
                                                                nearbyWifiRecyclerViewAdapter.updateAdapter(hotSpots);
                                                                sortTxv.setText("Sorted By \"Connections\"");

                                                            }
                                                            // Returning true for every item, matched or not,
                                                            // marks the click as handled.
                                                            return true;
                                                        }
                                                    });
                                                }
                                            });

                                            // Posted before this fragment unregisters, so the
                                            // event reaches other subscribers while this one stops
                                            // listening for location changes.
                                            EventBus.getDefault().post(new NearByHotSpotsUpdateEvent());
                                            if (EventBus.getDefault().isRegistered(NearbyWifiFragment.this)) {
                                                EventBus.getDefault().unregister(NearbyWifiFragment.this);
                                            }
                                            // whichWifiIsConnected returns "none" when no network
                                            // is joined; otherwise the current network's name,
                                            // passed through unformatSsid, is shown in a
                                            // persistent notification.
                                            if (!WiFiUtils.whichWifiIsConnected(getActivity()).equalsIgnoreCase("none")) {
                                                NotificationUtil.getInstance(getActivity()).showPersistentNotif(getActivity(), WiFiUtils.unformatSsid(WiFiUtils.whichWifiIsConnected(getActivity())));

                                            }

                                        }


                                    } else {
                                        // Reached for any non-200 status or a 200 with a response
                                        // code other than 9999 or 1111; the fragment stays
                                        // subscribed here, unlike the error and success paths.
                                        animator.setDisplayedChild(2);
                                        header.setVisibility(View.GONE);
                                        mStatusText.setText(R.string.error_loading_nearby_hotspots);
                                    }


                                }

                            }
                        });
            } catch (Exception e) {
                // Only catches exceptions thrown while building or subscribing to the request;
                // errors during the network call arrive in onError.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onItemClick(HotSpot hotspot, int position) {
        // Builds a Maps navigation URI to the hotspot's coordinates with the mode=w parameter. For
        // example, latitude 12.5 and longitude 77.1 give "google.navigation:q=12.5,77.1&mode=w".
        Uri gmmIntentUri = Uri.parse("google.navigation:q=" + hotspot.getLatitude() + "," + hotspot.getLongitude() + "&mode=w");
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        // Limits the intent to the Google Maps package; if resolveActivity finds no app to handle
        // it, the tap does nothing.
        mapIntent.setPackage("com.google.android.apps.maps");
        if (mapIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(mapIntent);
        }
    }

    @Override
    public void onRefresh() {
        // Refresh reloads from the server, so any sort chosen from the popup is replaced by the
        // server's order.
        fetchHotSpots();
    }

    @Subscribe
    public void onEvent(LocationChangeEvent locationChangeEvent) {
        fetchHotSpots();
    }
}
