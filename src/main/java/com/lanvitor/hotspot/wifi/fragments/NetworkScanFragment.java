/*
 * Shows the details of the current Wi-Fi connection and scans the subnet formed by the first three
 * parts of the phone's IP for reachable devices. The found devices go into a sorted RecyclerView,
 * and their count appears in a dialog. A scan starts from onViewCreated or the scan button.
 * CheckReach runs on its own thread, starts 254 DiscoverRunner threads, joins them, and then
 * reports back through handler with message 2 (count), message 1 (each device) and message 3
 * (done). While the scan runs, waitTextHandler changes the waiting text every ten seconds until
 * the first device arrives. loadAd must run before the count message arrives, because showResult
 * uses the dialog views that loadAd builds.
 */
package com.lanvitor.hotspot.wifi.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.apsalar.sdk.Apsalar;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lanvitor.hotspot.wifi.App;
import com.lanvitor.hotspot.wifi.MainActivity;
import com.lanvitor.hotspot.wifi.R;
import com.lanvitor.hotspot.wifi.adapters.NetworkScanAdapter;
import com.lanvitor.hotspot.wifi.events.LaunchFragmentEvent;
import com.lanvitor.hotspot.wifi.events.WifiChangeEvent;
import com.lanvitor.hotspot.wifi.networkScanner.DeviceInfo;
import com.lanvitor.hotspot.wifi.networkScanner.DiscoverRunner;
import com.lanvitor.hotspot.wifi.networkScanner.Pinger;
import com.lanvitor.hotspot.wifi.widgets.DividerItemDecoration;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Connection changes arrive as EventBus WifiChangeEvents only between onStart and onStop, and
 * onDestroy interrupts any scan threads that are still alive.
 */
public class NetworkScanFragment extends WifiveBaseFragment implements BackPressable {


    @BindView(R.id.connected)
    TextView connected;
    @BindView(R.id.indicator)
    ImageView indicator;
    @BindView(R.id.no_wifi)
    LinearLayout noWifi;
    @BindView(R.id.main_layout)
    LinearLayout mainLayout;
    @BindView(R.id.wifi_name)
    TextView wifiName;
    /**
     * SSID of the current network without its quotes, set by getWifiInfo and used in the waiting
     * text and the result dialog.
     */
    private String network;

    @BindView(R.id.ip_address)
    TextView ipAddress;

    @BindView(R.id.mac_address)
    TextView macAddress;

    @BindView(R.id.vendor)
    TextView vendor;

    @BindView(R.id.scan)
    Button scan;

    @BindView(R.id.hold)
    TextView hold;
    @BindView(R.id.animator)
    ViewAnimator animator;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.count)
    TextView connectedDevices;

    @BindView(R.id.lay_count)
    LinearLayout layoutCount;


    /**
     * Google native express ad on the main screen; the listener in showAd shows it when it loads
     * and hides it when loading fails.
     */
    @BindView(R.id.adView)
    NativeExpressAdView mAdView;

    /**
     * Built over hosts in init, and notified after each change to hosts.
     */
    private NetworkScanAdapter mAdapter;
    private Tracker mTracker;
    /**
     * Cleared when a scan starts and set when the first device is delivered; runnable checks it to
     * decide whether to keep changing the waiting text.
     */
    private boolean mStopHandler;
    /**
     * Thread running CheckReach for the latest scan; destroy interrupts it if it is still alive.
     */
    private Thread mThread;


    public static FragmentInfo buildInfo() {
        return new FragmentInfo(NetworkScanFragment.class, "WiFi Spy", null);
    }

    private Context context;
    private boolean isConnected = true;
    private ArrayList<DeviceInfo> hosts = new ArrayList<>();
    /**
     * -1 means the current scan has no count yet; message 2 sets it, and setData checks it to
     * decide whether to show the count panel.
     */
    private int count = -1;
    /**
     * The 254 discovery threads of the latest scan, kept so that destroy can interrupt them.
     */
    private Thread[] threads;
    TextView result;
    /**
     * Waiting time in seconds, raised by 10 on each message 4.
     */
    private int time = 0;
    private TextView ssidTxv;
    /**
     * Bound to the main looper, so the text changes it makes to hold run on the UI thread.
     */
    private Handler waitTextHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
            case 4:
                // Worked example: the first tick makes time 10 and shows the first text, the
                // second tick makes it 20 and shows the second, and every later tick shows the
                // third.
                time = time + 10 ;

                if (time <= 10) {

                    hold.setText("Please wait, detecting devices connected to " + network);
                } else if (time <= 20) {
                    hold.setText("Hold tight...getting list of devices connected to " + network);
                } else {
                    hold.setText("This is taking a bit longer than expected, but should be done soon");
                }

                break;
                default:
                    break;
            }


        }
    };

    /**
     * Sends message 4 at once and then reposts itself every 10000 ms; once mStopHandler is set, it
     * removes every pending callback and message of waitTextHandler instead.
     */
    Runnable runnable = new Runnable() {
        @Override public void run() {

            // Code here will run in UI thread

            waitTextHandler.sendEmptyMessage(4);

            if (!mStopHandler) {
                waitTextHandler.postDelayed(this, 10000);
            } else {
                waitTextHandler.removeCallbacksAndMessages(null);
            }
        }
    };

    /**
     * Result dialog, created by loadAd and shown by showResult.
     */
    AlertDialog alert;

    /**
     * Receives scan progress from the worker thread. The no-argument Handler binds to the looper
     * of the thread that creates the fragment, so these view updates run on that thread.
     */
    private android.os.Handler handler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Each device is added and the whole list is sorted again with IpAddressSort,
                    // so the list stays ordered as devices arrive one by one.
                    DeviceInfo mDeviceInfo = (DeviceInfo) msg.obj;
                    hosts.add(mDeviceInfo);
                    java.util.Collections.sort(hosts, new IpAddressSort());
                    // Switches back to child 0, which the start of the scan replaced with child 1.
                    animator.setDisplayedChild(0);
                    mAdapter.notifyDataSetChanged();
                    // Stops the waiting-text rotation at the next run of runnable.
                    mStopHandler = true;
                    break;


                case 2:
                    //count has been found
                    count = msg.arg1;
                    layoutCount.setVisibility(View.VISIBLE);
                    connectedDevices.setText(count + "");
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("SpyResult")
                            .setAction("WiFi Spy Result")
                            .build());
                    Apsalar.event("SpyResult");
                    // Fills in and shows the dialog that loadAd prepared at the start of the scan.
                    showResult(connectedDevices.getText().toString());
                    break;

                case 3:
                    // Sent after all devices. It offers a rescan only while Wi-Fi is still marked
                    // connected, and it returns to child 0 even when no device was found.
                    if (isConnected) {
                        scan.setVisibility(View.VISIBLE);
                        scan.setText("RE-SCAN");
                    }

                    animator.setDisplayedChild(0);

                    break;
                default:
                    super.handleMessage(msg);
                    break;

            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the scan, the Wi-Fi helpers and the adapter, all of which need a Context
        // outside the view callbacks.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_network_scan, container, false);
        ButterKnife.bind(this, view);

        App application = (App) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("NetworkScanFragment");
        // Runs after ButterKnife.bind, because init uses the bound recyclerView.
        init();
        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("TotalSpy")
                .setAction("WiFi Spy Started")
                .build());
        Apsalar.event("TotalSpy");
        // Nothing here runs without Wi-Fi; the else branch shows the no-Wi-Fi panel instead.
        if (Pinger.isWiFiConnected(context)) {
            setData();
            String ip = Pinger.getIP(context);
            if (!TextUtils.isEmpty(ip)) {
                String subnet = ip.substring(0, ip.lastIndexOf("."));

                mThread = new Thread(new CheckReach(subnet));
                mThread.start();


                // loadAd runs before the count can arrive, because showResult needs alert, result
                // and ssidTxv to be set.
                loadAd("");
                hold.setText("Please wait, detecting devices connected to " + network);
                mStopHandler = false;
                waitTextHandler.post(runnable);
                // Resets the state of the previous scan, so that message 2 and message 1 fill an
                // empty list and count.
                count = -1;
                hosts.clear();
                mAdapter.notifyDataSetChanged();
                scan.setVisibility(View.GONE);
                // Child 1 stays visible until the first device or the done message switches back.
                animator.setDisplayedChild(1);
                layoutCount.setVisibility(View.GONE);
            }
// Runs whenever Wi-Fi is connected, even when no IP was available and no scan started.
showAd(view);
        } else {
            // Without Wi-Fi, only the no-Wi-Fi panel is shown and no scan starts.
            connected.setVisibility(View.GONE);
            indicator.setImageResource(R.drawable.ic_error_black_24dp);
            wifiName.setText("No Wifi Connected");
            mainLayout.setVisibility(View.GONE);
            noWifi.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Loads a Facebook native ad into native_ad_container_top and a Google ad into mAdView. Both
     * load asynchronously, and every callback returns early once the fragment has no activity.
     */
    private void showAd(final View view) {
        final NativeAd nativeAdTop = new NativeAd(getActivity(), "YOUR_FACEBOOK_PLACEMENT_ID_TOP");

        List<String> testDeviceIds = new ArrayList<String>();
        testDeviceIds.add("030b07b77826acf7c1bc41d9633665b5");
        testDeviceIds.add("38b2cf9f262192a6426fe4012e4162b1");
        testDeviceIds.add("d31e55e8ab085557905fb833cc317087");
        AdSettings.addTestDevices(testDeviceIds);


        nativeAdTop.setAdListener(new AdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Loading is asynchronous, so the fragment may have left its activity by the time
                // this runs.
                if (getActivity() == null) return;

                LinearLayout nativeAdContainerTop = (LinearLayout) view.findViewById(R.id.native_ad_container_top);
                RelativeLayout adViewTop = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_facebook_native_ad_only_image, nativeAdContainerTop, false);
                nativeAdContainerTop.addView(adViewTop);

                MediaView nativeAdMediaTop = (MediaView) adViewTop.findViewById(R.id.native_ad_media);
                Button nativeAdCallToActionTop = (Button) adViewTop.findViewById(R.id.native_ad_call_to_action);
                nativeAdCallToActionTop.setText(nativeAdTop.getAdCallToAction());
                nativeAdMediaTop.setNativeAd(nativeAdTop);

                LinearLayout adChoicesContainerTop = (LinearLayout) view.findViewById(R.id.ad_choices_container_top);
                AdChoicesView adChoicesViewTop = new AdChoicesView(getActivity(), nativeAdTop, true);
                adChoicesContainerTop.addView(adChoicesViewTop);

                List<View> clickableViewsTop = new ArrayList<>();
                clickableViewsTop.add(nativeAdCallToActionTop);
                // Only the call-to-action button is registered as the clickable part of the ad
                // container.
                nativeAdTop.registerViewForInteraction(nativeAdContainerTop, clickableViewsTop);

            }

            @Override
            public void onAdClicked(Ad ad) {
            }
        });
        nativeAdTop.loadAd();



        //google ad
        mAdView.loadAd(new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("3C627D1EF35B2D66B581407B180CE0B7")
                .addTestDevice("EDF16D54C9F340E4151826AEAF97D534")
                .addTestDevice("6E003A129D7FF14C90B3EC2E9F9F7843")
                .addTestDevice("C29A25553EA76FB7E8ACFC377082B0B3")
                .build());
        // The listener is attached after loadAd is called, so it receives only the load results
        // that arrive later.
        mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (getActivity() == null) return;
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                if (getActivity() == null) return;
                mAdView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Needs context from onAttach and the bound recyclerView, so it runs from onCreateView after
     * binding.
     */
    private void init() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        mAdapter = new NetworkScanAdapter(context, hosts);
        recyclerView.setAdapter(mAdapter);

    }

    /**
     * Does nothing while isConnected is false. A count of 0 or more means a scan already reported
     * a result, so the count is shown again with a RE-SCAN label; -1 shows only the scan button.
     */
    private void setData() {
        if (isConnected) {
            if (count >= 0) {
                layoutCount.setVisibility(View.VISIBLE);
                connectedDevices.setText(count + "");
                scan.setText("RE-SCAN");
                scan.setVisibility(View.VISIBLE);
            } else {
                layoutCount.setVisibility(View.GONE);
                scan.setVisibility(View.VISIBLE);
            }
            noWifi.setVisibility(View.GONE);
            indicator.setImageResource(R.drawable.ic_check_circle_black_24dp);
            connected.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.VISIBLE);
            // Refreshes the SSID, IP, MAC and vendor each time the panel is shown as connected.
            getWifiInfo();

        }


    }


    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so Wi-Fi changes that happen while the
        // fragment is stopped are not seen.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Delivered on the main thread, so views can be changed directly. Status 2 marks Wi-Fi as
     * connected and refreshes the panel, status 3 shows the no-Wi-Fi state, and other statuses are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WifiChangeEvent wifiChangeEvent) {

        switch (wifiChangeEvent.status) {
            case 2:
                isConnected = true;
                setData();

                break;

            case 3:
                scan.setVisibility(View.GONE);
                noWifi.setVisibility(View.VISIBLE);
                // With isConnected false, the done message of a running scan no longer shows the
                // RE-SCAN button.
                isConnected = false;
                wifiName.setText("No Wifi Connected");
                connected.setVisibility(View.GONE);
                indicator.setImageResource(R.drawable.ic_error_black_24dp);
                break;
        }

    }
    @OnClick({R.id.speedtest_container, R.id.speedtest_container_alt})
    public void onSpeedTest() {
        // Opening the speed test is left to whichever subscriber handles LaunchFragmentEvent; this
        // fragment only posts the event.
        EventBus.getDefault().post(new LaunchFragmentEvent(FragmentSpeedTest.buildInfo()));

        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("SpySpeed")
                .setAction("Spy Speed Clicked")
                .build());

        Apsalar.event("SpySpeed");

    }

    @OnClick(R.id.freeWifi)
    public void onFreeWifi() {
        // The Free WiFi tab opens the Wi-Fi list as the stack's root.
        ((MainActivity) getActivity()).bottomNavigationView.findViewById(R.id.action_free).performClick();
    }

    @OnClick(R.id.signalStrength_container)
    public void onSignalStrength() {
        EventBus.getDefault().post(new LaunchFragmentEvent(WifiStrengthFragment.buildInfo()));
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("SpySignal")
                .setAction("Spy Signal Clicked")
                .build());
        Apsalar.event("SpySignal");

    }

    /**
     * Reads the SSID from WifiManager, which can return it wrapped in double quotes; replaceAll
     * removes them, so "Home" becomes Home.
     */
    private void getWifiInfo() {
        WifiManager wifiMan = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMan.getConnectionInfo();
        network = wifiInfo.getSSID().replaceAll("\"", "");
        wifiName.setText(network);
        // The IP shown here is compared against the scan results later, so the phone's own entry
        // can be recognised.
        ipAddress.setText(Pinger.getIP(context));
        macAddress.setText(Pinger.getMacAddress());
        // Pinger.getMacAddress is called a second time here for the vendor lookup.
        vendor.setText(Pinger.getNicVendor(context, Pinger.getMacAddress()));
    }

    /**
     * Uses the same start sequence as onViewCreated and also sends the rescan tracking event. Does
     * nothing when no IP is available.
     */
    @OnClick(R.id.scanNow)
    public void onScanClicked() {
        String ip = Pinger.getIP(context);
        if (!TextUtils.isEmpty(ip)) {
            String subnet = ip.substring(0, ip.lastIndexOf("."));

            mThread = new Thread(new CheckReach(subnet));
            mThread.start();

            loadAd("");
            hold.setText("Please wait, detecting devices connected to " + network);

            mStopHandler = false;
           waitTextHandler.post(runnable);

            count = -1;
            hosts.clear();
            mAdapter.notifyDataSetChanged();
            scan.setVisibility(View.GONE);
            animator.setDisplayedChild(1);
            layoutCount.setVisibility(View.GONE);
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("TotalSpy")
                    .setAction("WiFi Spy Started")
                    .build());
            Apsalar.event("TotalSpy");
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("SpyRescan")
                    .setAction("WiFi Spy Clicked")
                    .build());
            Apsalar.event("SpyRescan");
        }
    }

    /**
     * Carries the three-part subnet to the worker thread. Its run blocks until all 254 discovery
     * threads have finished and every message has been sent.
     */
    public class CheckReach implements Runnable {


        private String ipString;

        CheckReach(String ipString) {
            this.ipString = ipString;
        }

        @Override
        public void run() {
            getDevicesOnNetwork(ipString);
        }

    }

    /**
     * Runs on the CheckReach thread and reports only through handler messages, in this order:
     * count, then one message per device, then done.
     */
    private List<DeviceInfo> getDevicesOnNetwork(String subnet) {
        ArrayList<DeviceInfo> foundDev;
        try {
            LinkedList<InetAddress> resAddresses = new LinkedList<InetAddress>();
            // One DiscoverRunner for each index 0 to 253, each on its own thread.
            DiscoverRunner[] tasks = new DiscoverRunner[254];

            threads = new Thread[254];
            int i;
            for (i = 0; i < 254; i++) {
                tasks[i] = new DiscoverRunner(subnet, i, 1);
                threads[i] = new Thread(tasks[i]);
            }
            // All threads are started before any join, so the probes run in parallel.
            for (i = 0; i < 254; i++) {
                threads[i].start();

            }

            // An interrupt while waiting is only printed, and the loop goes on to join the next
            // thread.
            for (i = 0; i < 254; i++) {
                try {
                    threads[i].join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            for (i = 0; i < 254; i++) {
                for (InetAddress a : tasks[i].getResults()) {
                    try {
                        // Resolves each result again from its text address; if that fails, the
                        // original address is kept.
                        a = InetAddress.getByName(a.getHostAddress());
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    }

                    resAddresses.add(a);
                }
            }

            // The count is sent before the devices, so the dialog can show while the list is still
            // filling.
            Message msgCount = Message.obtain(handler, 2);
            msgCount.arg1 = resAddresses.size();
            handler.sendMessage(msgCount);

            foundDev = new ArrayList<>(resAddresses.size());
            for (InetAddress inetAddress : resAddresses) {
                DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.setIpAddress(inetAddress.getHostAddress());
                // An address equal to the IP shown for this phone takes the MAC and vendor on
                // display and is marked known; every other address is looked up through Pinger.
                if (inetAddress.getHostAddress().equalsIgnoreCase(ipAddress.getText().toString().trim())) {
                    deviceInfo.setMacAddress(macAddress.getText().toString());
                    deviceInfo.setVendorDetail(vendor.getText().toString());
                    deviceInfo.setKnown(true);
                } else {
                    deviceInfo.setMacAddress(Pinger.getHardwareAddress(inetAddress.getHostAddress()));
                    deviceInfo.setVendorDetail(Pinger.getNicVendor(context, Pinger.getHardwareAddress(inetAddress.getHostAddress())));
                    deviceInfo.setKnown(false);
                }

                foundDev.add(deviceInfo);

                Message msgDevice = Message.obtain(handler, 1, deviceInfo);
                handler.sendMessage(msgDevice);

            }
            // Sent only after every device message has been sent.
            handler.sendEmptyMessage(3);

        } catch (Exception e) {
            // Any exception ends the scan with an empty list. Messages already sent are still
            // delivered, but message 3 is not sent.
            e.printStackTrace();
            foundDev = new ArrayList<>(0);
        }
        return foundDev;

    }


    /**
     * Builds the result dialog without showing it, and stores alert, result and ssidTxv for
     * showResult. It also loads a Facebook native ad into the dialog's container and a Google ad
     * into the dialog's own adView; that local variable hides the field of the same name.
     */
    private void loadAd(String message) {
        if (getActivity() == null) return;
        final AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        final View views = View.inflate(getActivity(), R.layout.alertdialog_layout, null);
        dialog.setView(views);

        dialog.setCancelable(true);

        result = (TextView) views.findViewById(R.id.result);
        ssidTxv = (TextView) views.findViewById(R.id.ssidTxv);
        final NativeExpressAdView mAdView = (NativeExpressAdView) views.findViewById(R.id.adView);
        // A tap outside the dialog, or the back key, closes it.
        alert = dialog.create();
        alert.setCanceledOnTouchOutside(true);


        //fb
        final com.facebook.ads.NativeAd nativeAd = new com.facebook.ads.NativeAd(context, "YOUR_FACEBOOK_PLACEMENT_ID_DIALOG");

        List<String> testDeviceIds = new ArrayList<String>();
        testDeviceIds.add("030b07b77826acf7c1bc41d9633665b5");
        testDeviceIds.add("38b2cf9f262192a6426fe4012e4162b1");
        testDeviceIds.add("e4c92b5fc4714893f0d64aa1a163d6a1");
        testDeviceIds.add("d31e55e8ab085557905fb833cc317087");
        AdSettings.addTestDevices(testDeviceIds);

        nativeAd.setAdListener(new AdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The dialog may be built and its ad may load after the fragment has left its
                // activity, so the views are not touched then.
                if (getActivity() == null) return;

                // Create native UI using the ad metadata.
                LinearLayout nativeAdContainer = (LinearLayout) views.findViewById(R.id.native_ad_container);
                RelativeLayout adView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_facebook_native_ad_only_image_vetical, nativeAdContainer, false);
                nativeAdContainer.addView(adView);

                MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
                Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                nativeAdMedia.setNativeAd(nativeAd);

                LinearLayout adChoicesContainer = (LinearLayout) views.findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);

                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdCallToAction);
                nativeAd.registerViewForInteraction(nativeAdContainer, clickableViews);

            }

            @Override
            public void onAdClicked(Ad ad) {
            }
        });
        nativeAd.loadAd();




        //google ad
        mAdView.loadAd(new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("3C627D1EF35B2D66B581407B180CE0B7")
                .addTestDevice("EDF16D54C9F340E4151826AEAF97D534")
                .addTestDevice("6E003A129D7FF14C90B3EC2E9F9F7843")
                .addTestDevice("C29A25553EA76FB7E8ACFC377082B0B3")
                .build());
        // These callbacks change only the dialog's ad view, not the one on the main screen.
        mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (getActivity() == null) return;
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                if (getActivity() == null) return;
                mAdView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fills the dialog built by loadAd with the SSID and the message, then shows it. It returns
     * early once the fragment has no activity.
     */
    private void showResult(final String message) {
        if(getActivity() == null)return;

        ssidTxv.setText(network);
        result.setText(message);
        alert.show();
    }

    /**
     * Clears the whole fragment stack and returns true, reporting the back press as handled.
     */
    @Override
    public boolean consumeBackPress() {
        getFragmentStack().clear();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroy();
    }

    /**
     * Interrupts the CheckReach thread and each discovery thread that is still alive; threads
     * stays null until a scan has run.
     */
    private void destroy() {

        if (mThread != null && mThread.isAlive()) {
            mThread.interrupt();
        }

        if (threads != null && threads.length > 0) {
            for (int i = 0; i < 254; i++) {
                if (threads[i] != null && threads[i].isAlive()) {
                    threads[i].interrupt();
                }

            }

        }

    }

    private class IpAddressSort implements java.util.Comparator<DeviceInfo> {
        @Override
        public int compare(DeviceInfo first, DeviceInfo second) {


            long firstIp = Long.parseLong(first.getIpAddress().replace(".", ""));
            long secondIp = Long.parseLong(second.getIpAddress().replace(".", ""));

            return firstIp < secondIp ? -1 : firstIp > secondIp ? 1 : 0;

        }
    }


}
