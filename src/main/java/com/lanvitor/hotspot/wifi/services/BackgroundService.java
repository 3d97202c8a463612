/*
 * Keeps nearby-hotspot data and WiFi notifications current from a long-running, unbound service.
 * onCreate registers it on the EventBus and for supplicant broadcasts, then starts two
 * self-reposting runnables on a main-looper Handler: LocationTask requests a few GPS fixes every 2
 * hours, and DataTask refreshes the persistent connected-WiFi notification every minute. Each fix
 * is stored in UserPreference and triggers fetchNearbyHotspot. A successful response is saved to
 * two preference stores, and checkMatchingNearByScanResult then compares WiFi scan results with it
 * to schedule a free-hotspot notification. Bus events handle supplicant state, API-failure logging
 * and token renewal, and onDestroy and onTaskRemoved broadcast "startBackgroundService".
 */
package com.lanvitor.hotspot.wifi.services;

import android.Manifest;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.crashlytics.android.answers.Answers;
import com.lanvitor.hotspot.wifi.MainActivity;
import com.lanvitor.hotspot.wifi.SplashActivity;
import com.lanvitor.hotspot.wifi.events.LocationChangeEvent;
import com.lanvitor.hotspot.wifi.events.NearByHotSpotsUpdateEvent;
import com.lanvitor.hotspot.wifi.events.RenewTokenRequestEvent;
import com.lanvitor.hotspot.wifi.events.SupplicantStateEvent;
import com.lanvitor.hotspot.wifi.model.ApiFailureEvent;
import com.lanvitor.hotspot.wifi.model.HotSpot;
import com.lanvitor.hotspot.wifi.model.HotSpotList;
import com.lanvitor.hotspot.wifi.model.HotSpotRequest;
import com.lanvitor.hotspot.wifi.model.RenewTokenReq;
import com.lanvitor.hotspot.wifi.model.RenewTokenRes;
import com.lanvitor.hotspot.wifi.network.ApiService;
import com.lanvitor.hotspot.wifi.preferences.NearbyWifiHotSpotsPref;
import com.lanvitor.hotspot.wifi.preferences.UserPreference;
import com.lanvitor.hotspot.wifi.preferences.VerifiedNearbyHotSpotsPrefs;
import com.lanvitor.hotspot.wifi.receivers.WifiStateReceiver;
import com.lanvitor.hotspot.wifi.utils.NotificationUtil;
import com.lanvitor.hotspot.wifi.utils.WiFiUtils;

import java.net.HttpURLConnection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class BackgroundService extends Service {

    private WifiManager mWifiManager;
    private ConnectivityManager mConnectivityManager;
    /**
     * Main-looper handler shared by both tasks and the delayed runnables. onDestroy sets it to
     * null, and checkMatchingNearByScanResult tests for that before posting.
     */
    private Handler mHandler;

    private LocationTask mLocationTask;

    private WifiStateReceiver mWifiStateReceiver;

    /**
     * Pass counter for checkMatchingNearByScanResult, kept within 0..10: it is reset to 0 once it
     * reaches 10, and incremented after each pass made while off WiFi with a phone number stored.
     * A hotspot notification is only scheduled on a pass that sees it at 0.
     */
    private int count = 0;

    public BackgroundService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started service only; returning null means no client can bind to it.
        return null;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onCreate() {

        super.onCreate();
        EventBus.getDefault().register(this);


        // WifiManager is taken from the application context rather than the service, so the
        // manager does not hold on to this service instance.
        mWifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);

        mLocationTask = new LocationTask();

        mWifiStateReceiver = new WifiStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        // Paired with unregisterReceiver in onDestroy.
        this.registerReceiver(mWifiStateReceiver, filter);

        DataTask dataTask = new DataTask();
        // JobScheduler exists from API 21. The periodic keep-alive job starts this service again
        // when it is found not running.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            KeepAliveService.createJob();
        }

        // Everything posted here runs on the main thread, as does the observeOn(mainThread)
        // response handler, so count and mHandler are read and written from that one thread.
        mHandler = new Handler(this.getMainLooper());
        // Both tasks run once straight away and then repost themselves: DataTask every 60,000 ms
        // (1 min), and LocationTask every 7,200,000 ms (2 h), the latter only while a location
        // permission is granted.
        mHandler.post(mLocationTask);
        mHandler.post(dataTask);

        // Two one-shot sign-up prompts are posted, one at 180,000 ms (3 min) and one at 3,600,000
        // ms (1 h) after creation. Each is shown only if no phone number is stored by then, and
        // each opens SplashActivity.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(UserPreference.getInstance(BackgroundService.this).getPhoneNumber())) {
                    NotificationUtil.getInstance(BackgroundService.this).showNotification("Please sign-up to get started", "Sign-up on WiFive and enjoy free WiFi around you"
                            , PendingIntent.getActivity(BackgroundService.this, 0, new Intent(BackgroundService.this, SplashActivity.class), PendingIntent.FLAG_UPDATE_CURRENT), BackgroundService.this, NotificationUtil.LOGIN_PROMPT);
                    return;
                }


            }
        }, 180000);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(UserPreference.getInstance(BackgroundService.this).getPhoneNumber())) {
                    NotificationUtil.getInstance(BackgroundService.this).showNotification("Please sign-up to get started", "Sign-up on WiFive and enjoy free WiFi around you", PendingIntent.getActivity(BackgroundService.this, 0, new Intent(BackgroundService.this, SplashActivity.class), PendingIntent.FLAG_UPDATE_CURRENT), BackgroundService.this, NotificationUtil.LOGIN_PROMPT);
                    return;
                }

            }
        }, 3600000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Fetches only when a device id and a stored latitude exist, so the request carries a
        // position. START_STICKY asks the system to recreate the service after it is killed.
        if (!TextUtils.isEmpty(UserPreference.getInstance(this).getDeviceId())
                && !TextUtils.isEmpty(UserPreference.getInstance(this).getLatitude()))
            fetchNearbyHotspot();

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The location and data tasks repost themselves through mHandler, so everything posted
        // to it goes before it is dropped (a restarted service posts the sign-up prompts again).
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;

        EventBus.getDefault().unregister(this);
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("startBackgroundService");
        // Addressed to this app: from API 26 a receiver declared in the manifest gets no implicit
        // broadcast, and StartBackgroundServiceReceiver is declared there.
        broadcastIntent.setPackage(getPackageName());
        sendBroadcast(broadcastIntent);
        this.unregisterReceiver(mWifiStateReceiver);
    }

    /**
     * Runs when the app's task is removed, for example swiped from recents, and sends the same
     * restart broadcast as onDestroy.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("startBackgroundService");
        broadcastIntent.setPackage(getPackageName());
        sendBroadcast(broadcastIntent);
        super.onTaskRemoved(rootIntent);
    }


    /**
     * Needs a stored user id, and sends the last stored latitude and longitude with distance "5".
     * retry(3) resubscribes up to three times on error; an error after that reaches the empty
     * onError and is dropped.
     */
    public void fetchNearbyHotspot() {
        if (TextUtils.isEmpty(UserPreference.getInstance(this).getUserID()))
            return;
        HotSpotRequest hotSpotRequest = new HotSpotRequest();
        hotSpotRequest.setLatitude(UserPreference.getInstance(this).getLatitude());
        hotSpotRequest.setLongitude(UserPreference.getInstance(this).getLongitude());
        hotSpotRequest.setDistance("5");
        ApiService.getInstance().serviceRequest().nearByWifiList(hotSpotRequest)
                .retry(3)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<HotSpotList>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Response<HotSpotList> hotSpotListRes) {
                        // Only HTTP 200 is handled. The list goes into both preference stores, the
                        // persistent notification is refreshed when on WiFi with a phone number
                        // stored, scan results are matched against the new list, and subscribers
                        // get NearByHotSpotsUpdateEvent.
                        if (hotSpotListRes.code() == HttpURLConnection.HTTP_OK) {
                            NearbyWifiHotSpotsPref.getInstance(BackgroundService.this).addNearbyhotspots(hotSpotListRes.body().hotspotList);
                            VerifiedNearbyHotSpotsPrefs.getInstance(BackgroundService.this).addNearbyhotspots(hotSpotListRes.body().hotspotList);
                            if (!WiFiUtils.whichWifiIsConnected(BackgroundService.this).equalsIgnoreCase("none") && !TextUtils.isEmpty(UserPreference.getInstance(BackgroundService.this).getPhoneNumber()))
                                NotificationUtil.getInstance(BackgroundService.this).showPersistentNotif(BackgroundService.this, WiFiUtils.unformatSsid(WiFiUtils.whichWifiIsConnected(BackgroundService.this)));
                            checkMatchingNearByScanResult();
                            EventBus.getDefault().post(new NearByHotSpotsUpdateEvent());
                        }
                    }
                });
    }


    private void checkMatchingNearByScanResult() {
        // A nearby response can arrive after onDestroy has dropped mHandler: a destroyed service
        // schedules no hotspot notification.
        if (mHandler == null)
            return;

        if (count >= 10)
            count = 0;
        // getScanResults returns the results of the last completed scan; no new scan is started
        // here.
        List<ScanResult> scanResults = mWifiManager.getScanResults();
        // Matching runs only when there is no active network, or it is not WiFi, or it is not
        // connected, and a phone number is stored. In any other case count is left unchanged.
        if ((mConnectivityManager.getActiveNetworkInfo() == null
                || mConnectivityManager.getActiveNetworkInfo().getType() != ConnectivityManager.TYPE_WIFI
                || !mConnectivityManager.getActiveNetworkInfo().isConnected())
                && !TextUtils.isEmpty(UserPreference.getInstance(BackgroundService.this).getPhoneNumber())) {
            for (final ScanResult scanResult : scanResults) {
                // A scan result is a candidate when its BSSID is in the stored nearby list. With
                // count at 0 and the current SSID different from the hotspot's (formatSsid form,
                // case-insensitive), a check is posted for 180,000 ms (3 min) later.
                if (NearbyWifiHotSpotsPref.getInstance(BackgroundService.this).getNearbyHotSpotsBssids().contains(scanResult.BSSID)) {
                    final HotSpot hotspot = NearbyWifiHotSpotsPref.getInstance(BackgroundService.this).getHotSpot(scanResult.BSSID);
                    if (count == 0)

                        if (mWifiManager.getConnectionInfo() != null
                                && !mWifiManager.getConnectionInfo().getSSID().equalsIgnoreCase(WiFiUtils.formatSsid(hotspot.getSsid())))

                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The delayed check repeats both tests when it runs, so the
                                    // notification depends on count and the connected SSID at that
                                    // later time, not at posting time.
                                    if (count == 0)
                                        if (mWifiManager.getConnectionInfo() != null
                                                && !mWifiManager.getConnectionInfo().getSSID().equalsIgnoreCase(WiFiUtils.formatSsid(hotspot.getSsid())))
                                            generateNearByScanResultHotSpot(hotspot);
                                }
                            }, 180000);

                }
            }
            count++;
        }
    }

    /**
     * Opens MainActivity with the hotspot under "wifi_item". Request code 0 with
     * FLAG_UPDATE_CURRENT reuses one PendingIntent for this target, and its extras are replaced by
     * the latest hotspot.
     */
    private void generateNearByScanResultHotSpot(HotSpot hotSpot) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("wifi_item", hotSpot);
        PendingIntent pendingIntent = PendingIntent.getActivity(BackgroundService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationUtil.getInstance(BackgroundService.this).showNotification(hotSpot.getSsid() + " - Free hotspot", "Free HotSpot available in range", pendingIntent, BackgroundService.this, 0);
    }

    /**
     * LOCATION_PROVIDERS_ALLOWED holds a comma-separated provider list. A null value is treated as
     * empty and gives false; otherwise the result is true when the list contains "gps".
     */
    private boolean getGPSStatus() {
        String allowedLocationProviders =
                Settings.System.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

        if (allowedLocationProviders == null) {
            allowedLocationProviders = "";
        }

        return allowedLocationProviders.contains(LocationManager.GPS_PROVIDER);
    }

    /**
     * Runs on the posting thread. "completed" with an SSID other than "none" and a stored phone
     * number shows the persistent notification, "disconnected" removes it, and other states do
     * nothing.
     */
    @Subscribe
    public void onEvent(SupplicantStateEvent supplicantStateEvent) {

        if (supplicantStateEvent.state.equalsIgnoreCase("completed") && !supplicantStateEvent.ssid.equalsIgnoreCase("none") && !TextUtils.isEmpty(UserPreference.getInstance(this).getPhoneNumber()))
            NotificationUtil.getInstance(BackgroundService.this).showPersistentNotif(BackgroundService.this, supplicantStateEvent.ssid);
        if (supplicantStateEvent.state.equalsIgnoreCase("disconnected"))
            NotificationUtil.getInstance(BackgroundService.this).removePersistentNotif();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ApiFailureEvent apiFailureEvent) {
        // Each API failure is logged as an Answers custom event, on the main thread.
        Answers.getInstance().logCustom(apiFailureEvent);

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RenewTokenRequestEvent renewTokenRequestEvent) {
        // Sends the stored renew token. Only a successful response whose responseCode is "1111"
        // replaces both the auth token and the renew token; an exception while reading the body is
        // printed, and a network failure is ignored.
        RenewTokenReq renewTokenReq = new RenewTokenReq();
        renewTokenReq.renewToken = UserPreference.getInstance(this).getRenewToken();
        ApiService.getInstance().serviceRequest().renewToken(renewTokenReq).enqueue(new Callback<RenewTokenRes>() {
            @Override
            public void onResponse(Call<RenewTokenRes> call, Response<RenewTokenRes> response) {
                try {
                    if (response.isSuccessful() && response.body().responseCode.equalsIgnoreCase("1111")) {
                        UserPreference.getInstance(BackgroundService.this).setAuthToken(response.body().token);
                        UserPreference.getInstance(BackgroundService.this).setRenewToken(response.body().renewToken);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<RenewTokenRes> call, Throwable t) {

            }
        });
    }


    /**
     * Refreshes the persistent notification for the connected SSID while a phone number is stored,
     * then reposts itself every 60,000 ms whatever the outcome.
     */
    public class DataTask implements Runnable {
        @Override
        public void run() {
            String connectedSsid = WiFiUtils.whichWifiIsConnected(BackgroundService.this);
            if (!connectedSsid.equalsIgnoreCase("none") && !TextUtils.isEmpty(UserPreference.getInstance(BackgroundService.this).getPhoneNumber()))
                NotificationUtil.getInstance(BackgroundService.this).showPersistentNotif(BackgroundService.this, WiFiUtils.unformatSsid(connectedSsid));
            mHandler.postDelayed(this, 60000);
        }
    }

    /**
     * Runnable and LocationListener in one object: run passes itself as the listener, so fixes
     * arrive in onLocationChanged on the main looper.
     */
    public class LocationTask implements LocationListener, Runnable {
        @Override
        public void run() {
            // Without fine or coarse permission the task neither requests updates nor reposts, so
            // it stops until the service is created again.
            if (ActivityCompat.checkSelfPermission(BackgroundService.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(BackgroundService.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // Scan matching runs on every pass, even when GPS is off.
                checkMatchingNearByScanResult();
                if (getGPSStatus()) {
                    LocationRequest locationRequest = LocationRequest.create();
                    // Interval 500 ms, fastest 200 ms, at most 5 updates, from the GPS checked above.
                    locationRequest.setInterval(500);
                    locationRequest.setFastestInterval(200);
                    locationRequest.setNumUpdates(5);
                    locationRequest.setQuality(LocationRequest.ACCURACY_BLOCK);
                    locationRequest.setProvider(LocationManager.GPS_PROVIDER);
                    ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).requestLocationUpdates(locationRequest, this, getMainLooper());
                }
                mHandler.postDelayed(this, 7200000);
            }
        }

        @Override
        public void onLocationChanged(Location location) {
            // Stores accuracy and coordinates as strings and the fix time, tells the nearby list
            // (LocationChangeEvent), then refetches hotspots for the new position.
            if (location != null) {
                UserPreference.getInstance(BackgroundService.this).setLocationAccuracy(String.valueOf(location.getAccuracy()));
                UserPreference.getInstance(BackgroundService.this).setLocationAge(location.getTime());
                UserPreference.getInstance(BackgroundService.this).setLatitude(String.valueOf(location.getLatitude()));
                UserPreference.getInstance(BackgroundService.this).setLongitude(String.valueOf(location.getLongitude()));
                EventBus.getDefault().post(new LocationChangeEvent());
                fetchNearbyHotspot();
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    }


}
