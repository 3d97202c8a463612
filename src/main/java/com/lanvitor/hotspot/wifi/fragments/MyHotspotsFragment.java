/*
 * Shows the user's own hotspots with totals and lets them open a hotspot on a map or remove it.
 * Once the view is created, fetchMyHotSpots asks the server for this device's hotspots and
 * switches the ViewAnimator to the list, an empty state or an error state. Each list row's remove
 * icon calls back into the fragment through a Callbacks instance, which asks for confirmation,
 * sends the removal and then calls fetchMyHotSpots again so the list and totals are rebuilt from
 * the server. The progress bar is shared by both requests: shown when each starts, hidden when a
 * response or an error arrives.
 */
package com.lanvitor.hotspot.wifi.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvitor.hotspot.wifi.R;
import com.lanvitor.hotspot.wifi.model.MyHotSpotsReq;
import com.lanvitor.hotspot.wifi.model.MyHotSpotsRes;
import com.lanvitor.hotspot.wifi.model.RemoveHotspotReq;
import com.lanvitor.hotspot.wifi.network.ApiService;
import com.lanvitor.hotspot.wifi.preferences.UserPreference;
import com.lanvitor.hotspot.wifi.utils.WiFiUtils;

import java.util.ArrayList;

import retrofit2.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyHotspotsFragment extends WifiveBaseFragment implements BackPressable {

    /**
     * Child indices used by this fragment: 1 for the filled list, 2 when the server returns no
     * hotspots, 3 when the fetch fails; until a fetch ends, the animator keeps showing child 0.
     */
    @BindView(R.id.animator)
    ViewAnimator animator;

    @BindView(R.id.hotspot_added_tv)
    TextView hotspotAddedTv;

    @BindView(R.id.data_earned_tv)
    TextView dataEarnedTv;

    @BindView(R.id.users_connected_tv)
    TextView usersConnectedTv;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.hotspots_list_view)
    ListView listView;

    private MyHotspotAdapter mAdapter;

    /**
     * Lets the adapter hand a tapped row's hotspot back to the fragment without holding the
     * fragment directly.
     */
    private interface Callbacks {
        void onUpdate(MyHotSpotsRes.HotSpot hotSpot);
    }

    /**
     * A null hotspot does nothing. The dialog can be closed neither with back nor by touching
     * outside, so only Yes or No dismisses it, and No just closes it.
     */
    private Callbacks callbacks = new Callbacks() {
        @Override
        public void onUpdate(final MyHotSpotsRes.HotSpot hotSpot) {
            if (hotSpot != null) {
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setTitle("Remove Hotspot")
                        .setMessage("This will remove " + hotSpot.ssid + " from WiFive and other users will not be able access it. You will also not earn any mobile data on its usage. Do your really want to remove " + hotSpot.ssid + "?")
                        .setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // On success the bar is hidden by the refetch's onNext; on failure
                                // by this subscriber's onError.
                                progressBar.setVisibility(View.VISIBLE);
                                RemoveHotspotReq removeHotspotReq = new RemoveHotspotReq();
                                removeHotspotReq.hotspotId = hotSpot.hotspotId;
                                // The request runs on a new thread and its results are delivered
                                // on the main thread, where views may be touched. retry(3)
                                // resubscribes after an error up to three times, so onError is
                                // reached only after four failed attempts.
                                ApiService.getInstance().serviceRequest().removeHotspot(removeHotspotReq)
                                        .subscribeOn(Schedulers.newThread())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .retry(3)
                                        .subscribe(new Subscriber<Response<Object>>() {
                                            @Override
                                            public void onCompleted() {

                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                progressBar.setVisibility(View.GONE);
                                                e.printStackTrace();
                                            }

                                            @Override
                                            public void onNext(Response<Object> removeHotspotRes) {
                                                // Every response reaches here whatever its HTTP
                                                // status. The list is then fetched again, so the
                                                // rows and totals come from the server; only a
                                                // successful one tells of the removal.
                                                MyHotSpotsReq myHotSpotsReq = new MyHotSpotsReq();
                                                myHotSpotsReq.deviceId = UserPreference.getInstance(getContext()).getDeviceId();
                                                MyHotspotsFragment.this.fetchMyHotSpots(myHotSpotsReq);
                                                if (removeHotspotRes.isSuccessful())
                                                    Toast.makeText(getActivity(), "Hotspot removed successfully ", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }

        }
    };


    /**
     * Describes this screen by its class and the title "My Hotspots " (with a trailing space); the
     * third argument is passed as null.
     */
    public static FragmentInfo buildInfo() {
        return new FragmentInfo(MyHotspotsFragment.class, "My Hotspots ", null);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_my_hotspots, container, false);
        // Fills the @BindView fields; fetchMyHotSpots uses progressBar and animator, so binding
        // must happen before any fetch.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs after onCreateView has bound the views, which makes it the first
        // point where fetching is possible.
        MyHotSpotsReq myHotSpotsReq = new MyHotSpotsReq();
        myHotSpotsReq.deviceId = UserPreference.getInstance(getContext()).getDeviceId();
        this.fetchMyHotSpots(myHotSpotsReq);
    }

    /**
     * Public so the removal path can reuse it; each call replaces the adapter rather than patching
     * the old list. retry(3) repeats the request on error up to three more times before onError.
     */
    public void fetchMyHotSpots(MyHotSpotsReq myHotSpotsReq) {
        progressBar.setVisibility(View.VISIBLE);
        ApiService.getInstance().serviceRequest().getMyHotspotsFromServer(myHotSpotsReq)
                .observeOn(AndroidSchedulers.mainThread())
                .retry(3)
                .subscribe(new Subscriber<Response<MyHotSpotsRes>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // If the fragment has left its activity by the time the error arrives, its
                        // views are no longer touched.
                        if (!isAdded()) return;
                        progressBar.setVisibility(View.GONE);
                        animator.setDisplayedChild(3);
                    }

                    @Override
                    public void onNext(Response<MyHotSpotsRes> myHotSpotsRes) {
                        // Hidden for any response, whatever its status or content.
                        progressBar.setVisibility(View.GONE);
                        if (myHotSpotsRes.isSuccessful()) {
                            // Only a successful HTTP status with a body responseCode equal to
                            // "1111", ignoring case, changes the screen; any other response leaves
                            // the animator on the child it already shows.
                            if (myHotSpotsRes.body().responseCode.equalsIgnoreCase("1111")) {
                                MyHotSpotsRes res = myHotSpotsRes.body();
                                ArrayList<MyHotSpotsRes.HotSpot> hotspots = res.myhotspots;
                                if (hotspots.size() > 0) {
                                    animator.setDisplayedChild(1);
                                    // A new adapter per fetch means a refresh after a removal
                                    // drops every old row and shows exactly the server's new list.
                                    mAdapter = new MyHotspotAdapter(getActivity(), hotspots, callbacks);
                                    listView.setAdapter(mAdapter);
                                    // Concatenating with "" turns the value into a String, so
                                    // setText shows it as text.
                                    usersConnectedTv.setText("" + res.usersconnected);
                                    dataEarnedTv.setText("" + res.walletBalance);
                                    // The count shown is the size of the returned list, e.g. three
                                    // rows show "3".
                                    hotspotAddedTv.setText("" + hotspots.size());
                                } else
                                    animator.setDisplayedChild(2);
                            }
                        }

                    }
                });
    }

    /**
     * Always returns false, so this screen never claims the back press.
     */
    @Override
    public boolean consumeBackPress() {
        return false;
    }

    /**
     * Works directly on the list from the server response; item ids are just positions, so they
     * are not stable across refetches.
     */
    private class MyHotspotAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayList<MyHotSpotsRes.HotSpot> hotspots;
        private Callbacks callbacks;

        MyHotspotAdapter(Context context, ArrayList<MyHotSpotsRes.HotSpot> hotspots, Callbacks callbacks) {
            this.mContext = context;
            this.hotspots = hotspots;
            this.callbacks = callbacks;
        }

        @Override
        public int getCount() {
            return hotspots.size();
        }

        @Override
        public Object getItem(int position) {
            return hotspots.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A row view is inflated only when none is offered for reuse; its child lookups are
            // cached in a ViewHolder stored as the view's tag and read back for recycled rows.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_hotspot, parent, false);
                viewHolder.numTv = (TextView) convertView.findViewById(R.id.num_tv);
                viewHolder.ssidTv = (TextView) convertView.findViewById(R.id.ssid_tv);
                viewHolder.addedOnTv = (TextView) convertView.findViewById(R.id.addedOn_tv);
                viewHolder.earnTv = (TextView) convertView.findViewById(R.id.earn_tv);
                viewHolder.lastUsedTv = (TextView) convertView.findViewById(R.id.lastUsed_tv);
                viewHolder.mapImg = (ImageView) convertView.findViewById(R.id.map_img);
                viewHolder.removeHotspotImg = (ImageView) convertView.findViewById(R.id.remove_img);
                viewHolder.addressTv = (TextView) convertView.findViewById(R.id.address_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final MyHotSpotsRes.HotSpot hotSpot = hotspots.get(position);
            // The place is shown as " @ name" only when the name is neither empty nor the literal
            // "NA"; for example, name "Cafe" gives " @ Cafe", while "NA" leaves the address blank.
            if (!TextUtils.equals(hotSpot.name, "NA") && !TextUtils.isEmpty(hotSpot.name)) {
                viewHolder.ssidTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                viewHolder.ssidTv.setText(hotSpot.ssid);
                viewHolder.addressTv.setText(" @ " + hotSpot.name);
                // A marquee TextView scrolls only while selected, so each branch selects the SSID
                // view after setting the marquee mode.
                viewHolder.ssidTv.setSelected(true);
            } else {
                viewHolder.ssidTv.setText(hotSpot.ssid);
                // A recycled row may still show the place of the hotspot it showed before.
                viewHolder.addressTv.setText("");
                viewHolder.ssidTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                viewHolder.ssidTv.setSelected(true);
            }
            // Numbering starts at one: position 0 shows "1.".
            viewHolder.numTv.setText((position + 1) + ".");
            // The timestamp text goes through Long.parseLong, which throws NumberFormatException
            // if it is not a whole number; a missing value shows "N/A".
            if (hotSpot.addedOn != null)
                viewHolder.addedOnTv.setText(WiFiUtils.getDate(Long.parseLong(hotSpot.addedOn)));
            else
                viewHolder.addedOnTv.setText("N/A");
            if (hotSpot.lastUsed != null)
                viewHolder.lastUsedTv.setText(WiFiUtils.getDate(Long.parseLong(hotSpot.lastUsed)));
            else
                viewHolder.lastUsedTv.setText("N/A");
            // The reward is shown in megabytes, e.g. 50 becomes "50 MB".
            viewHolder.earnTv.setText(hotSpot.reward + " MB");

            // Listeners are set again on every call, so a recycled row's clicks act on the hotspot
            // now at this position, captured as the final hotSpot.
            viewHolder.mapImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both coordinates must be non-empty; for example, latitude "12.9" and
                    // longitude "77.6" give "geo:12.9, 77.6?q=12.9, 77.6". If no installed app can
                    // handle the intent, the tap does nothing.
                    if (!TextUtils.isEmpty(hotSpot.latitude) && !TextUtils.isEmpty(hotSpot.longitude)) {
                        String location = hotSpot.latitude + ", " + hotSpot.longitude;
                        // Create a Uri from an intent string. Use the result to create an Intent.
                        Uri gmmIntentUri = Uri.parse("geo:" + location + "?q=" + location);

                        // Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        // Make the Intent explicit by setting the Google Maps package
                        mapIntent.setPackage("com.google.android.apps.maps");

                        // Attempt to start an activity that can handle the Intent
                        if (mapIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                            mContext.startActivity(mapIntent);
                        }
                    } else {
                        Toast.makeText(mContext, "location not found for " + hotSpot.ssid, Toast.LENGTH_LONG).show();
                    }
                }
            });
            viewHolder.removeHotspotImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The confirmation and removal are run by the fragment's callbacks, not by the
                    // adapter.
                    callbacks.onUpdate(hotSpot);
                }
            });
            return convertView;

        }

        /**
         * Caches one row's child views, so a recycled row skips its findViewById calls.
         */
        private class ViewHolder {
            TextView numTv, ssidTv, addedOnTv, earnTv, lastUsedTv;
            ImageView mapImg, removeHotspotImg;
            TextView addressTv;
        }
    }
}
