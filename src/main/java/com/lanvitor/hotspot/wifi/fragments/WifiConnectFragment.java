/*
 * Shows a dialog that connects to the WifiItem passed in its arguments and reports progress in
 * three step views. onViewCreated posts the connect call to a worker HandlerThread and starts a
 * 100 ms poll on the main thread. A broadcast receiver registered in onStart writes the latest
 * NetworkInfo detailed state into a shared field, and the poll reads that field to update the
 * steps. Once the state is CONNECTED on the target SSID, the poll stops and posts an internet
 * check to the worker thread; its result, handed back on the UI thread, either opens the captive
 * login screen or just closes the dialog. The dialog also closes after about 40 seconds of
 * polling, on stop, or on certain WifiChangeEvent bus events.
 */
package com.lanvitor.hotspot.wifi.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.apsalar.sdk.Apsalar;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lanvitor.hotspot.wifi.App;
import com.lanvitor.hotspot.wifi.CaptiveWebLoginActivity;
import com.lanvitor.hotspot.wifi.MainActivity;
import com.lanvitor.hotspot.wifi.R;
import com.lanvitor.hotspot.wifi.events.WifiChangeEvent;
import com.lanvitor.hotspot.wifi.model.WifiItem;
import com.lanvitor.hotspot.wifi.services.CaptiveLoginCheckerIntentService;
import com.lanvitor.hotspot.wifi.utils.GeneralUtils;
import com.lanvitor.hotspot.wifi.utils.WiFiUtils;
import com.lanvitor.hotspot.wifi.widgets.WifiConnectStepView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WifiConnectFragment extends DialogFragment {
    @BindView(R.id.step1_layout)
    public WifiConnectStepView mStep1Layout;
    @BindView(R.id.step2_layout)
    public WifiConnectStepView mStep2Layout;
    @BindView(R.id.step3_layout)
    public WifiConnectStepView mStep3Layout;
    @BindView(R.id.wifi_connect_txv)
    public TextView mWifiConnectTxv;

    private WifiManager mWifiManager;
    private ConnectivityManager mConnectivityManager;

    private WifiItem mWifiItem;
    private Handler mHandler;

    private HandlerThread mWorkerThread;
    private Handler mWorkerThreadHandler;

    /**
     * Nominal poll time in ms. Each status tick adds 100, however late the tick actually runs, and
     * the value is never reset, so it counts from the first tick.
     */
    private int millis;

    /**
     * Written by mWifiReceiver and read by the status poll, both on the main thread. Starting at
     * IDLE makes the first ticks show step 1 as connecting before any broadcast arrives.
     */
    private NetworkInfo.DetailedState detailedState = NetworkInfo.DetailedState.IDLE;

    /**
     * The item is stored under the "wifiitem" key, which onViewCreated reads back. A fragment
     * built without these arguments has none for onViewCreated to read.
     */
    public static WifiConnectFragment newInstance(WifiItem wifiItem) {
        WifiConnectFragment wifiConnectFragment = new WifiConnectFragment();
        Bundle args = new Bundle();
        args.putParcelable("wifiitem", wifiItem);
        wifiConnectFragment.setArguments(args);
        return wifiConnectFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
        // Sizes the window 50 px narrower and 100 px shorter than the display, e.g. a 1080x1920
        // display gives 1030x1820.
        dialog.getWindow().setLayout(displayMetrics.widthPixels - 50, displayMetrics.heightPixels - 100);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    private Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The worker looper carries the connect call and the internet check, so neither runs on
        // the main thread. getLooper waits until the started thread has its looper ready.
        mWorkerThread = new HandlerThread("worker");
        mWorkerThread.start();
        if (mWorkerThread.isAlive()) {
            mWorkerThreadHandler = new Handler(mWorkerThread.getLooper());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_wifi_connect, container);
        // Fills the @BindView fields. They stay null until this runs, and the status poll that
        // uses them is first posted later, in onViewCreated.
        ButterKnife.bind(this, rootView);
        App application = (App) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("WifiConnectFragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The item comes from the arguments set in newInstance. mainActivity is already set here
        // because onAttach runs before the view is created.
        mWifiItem = getArguments().getParcelable("wifiitem");
        mWifiManager = (WifiManager) mainActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mConnectivityManager = (ConnectivityManager) mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The main-looper handler drives the status poll, so the step views are only changed on
        // the UI thread.
        mHandler = new Handler(Looper.getMainLooper());

        // connect to wifi
        mWorkerThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on the worker thread, so the connect work stays off the UI thread.
                    WiFiUtils.getInstance(mWifiManager).connectToWifi(mainActivity, mWifiItem);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The attempt failed, so nothing is left to wait for, even when this runs
                    // before the dialog is shown: dismiss() from this thread is posted to the main
                    // thread, where it comes after the show.
                    if (getDialog() != null) {
                        getDialog().dismiss();
                    }
                }

                // Sent whether or not the connect call threw, since it follows the catch. Only
                // items marked remembered, added or verified are counted as a connect try.
                if (mWifiItem.isRemembered() || mWifiItem.isAdded() || mWifiItem.isVerified()) {

                    mTracker.send(new HitBuilders.EventBuilder().setCategory("ConnectSpotTry").setAction("Trying connecting free hotspot").build());
                    Apsalar.event("ConnectSpotTry");
                }
            }
        });

        // start checker
        mHandler.postDelayed(wifiConnectStatusRunnable, 200);

        mWifiConnectTxv.setText(String.format("Connecting to %s", mWifiItem.getSSID()));
    }

    /**
     * Each tick maps detailedState onto the step views. It hands over to the internet check once
     * the device is connected to the target, and it closes the dialog after the time limit. It
     * reposts itself only at the end of the in-range branch, so the timeout, a null state and the
     * connected case all end the polling.
     */
    private Runnable wifiConnectStatusRunnable = new Runnable() {
        @Override
        public void run() {
            millis += 100;

            // Integer division: tick 399 gives 39900/1000 = 39 and keeps polling, while tick 400
            // gives 40 and ends it. Nothing is reposted here, so a dialog that is not resumed at
            // that moment stays open with no poll running.
            if (millis / 1000 > 39) {
                // close this dialog
                if (getDialog() != null && WifiConnectFragment.this.isResumed()) {
                    getDialog().dismiss();
                }
            } else if (detailedState != null) {
                switch (detailedState) {
                    // IDLE and SCANNING mark step 1 as in progress for any network, with no SSID
                    // check.
                    case IDLE:
                        mStep1Layout.setProgressStatus(1);
                        mStep1Layout.setStepText("Connecting");
                        break;
                    case SCANNING:
                        mStep1Layout.setProgressStatus(1);
                        mStep1Layout.setStepText("Connecting");
                        break;
                    // The remaining states only move the steps when the current connection's SSID,
                    // after unformatSsid, equals the target's. State changes from another network
                    // therefore leave the views as they are.
                    case CONNECTING:
                        if (WiFiUtils.unformatSsid(
                                mWifiManager.getConnectionInfo().getSSID()
                        ).equals(mWifiItem.getSSID())) {
                            mStep1Layout.setProgressStatus(1);
                            mStep1Layout.setStepText("Connecting");
                        }
                        break;
                    // AUTHENTICATING and OBTAINING_IPADDR show the same thing: step 1 set to 2 and
                    // step 2 set to 1.
                    case AUTHENTICATING:
                        if (WiFiUtils.unformatSsid(
                                mWifiManager.getConnectionInfo().getSSID()
                        ).equals(mWifiItem.getSSID())) {

                            mStep1Layout.setProgressStatus(2);
                            mStep1Layout.setStepText("Connecting");
                            mStep2Layout.setProgressStatus(1);
                            mStep2Layout.setStepText("Authenticating");
                        }
                        break;
                    case OBTAINING_IPADDR:
                        if (WiFiUtils.unformatSsid(
                                mWifiManager.getConnectionInfo().getSSID()
                        ).equals(mWifiItem.getSSID())) {

                            mStep1Layout.setProgressStatus(2);
                            mStep1Layout.setStepText("Connecting");
                            mStep2Layout.setProgressStatus(1);
                            mStep2Layout.setStepText("Authenticating");
                        }
                        break;
                    // CONNECTED sets both step 1 and step 2 to 2; step 3 is started in the
                    // handover below.
                    case CONNECTED:
                        if (WiFiUtils.unformatSsid(
                                mWifiManager.getConnectionInfo().getSSID()
                        ).equals(mWifiItem.getSSID())) {

                            mStep1Layout.setProgressStatus(2);
                            mStep1Layout.setStepText("Connecting");
                            mStep2Layout.setProgressStatus(2);
                            mStep2Layout.setStepText("Authenticating");
                        }
                        break;
                    // Other states, such as DISCONNECTED, leave the views unchanged, and polling
                    // goes on.
                    default:
                        break;
                }

                // The handover needs both the CONNECTED state and a matching SSID from
                // whichWifiIsConnected. Otherwise the tick just reposts itself.
                if (detailedState == NetworkInfo.DetailedState.CONNECTED && WiFiUtils.unformatSsid(WiFiUtils.whichWifiIsConnected(mainActivity)).equals(mWifiItem.getSSID())) {
                    // Drops any pending tick of this runnable, so only the internet check
                    // continues.
                    mHandler.removeCallbacks(this);
                    // check internet connection
                    if (mWorkerThread.isAlive()) {
                        // While the thread is alive, a new handler is bound to the worker looper;
                        // otherwise the handler from onCreate is kept.
                        mWorkerThreadHandler = new Handler(mWorkerThread.getLooper());
                    }
                    // Waits 1 s after connecting before checking, and runs the check on the worker
                    // thread.
                    mWorkerThreadHandler.postDelayed(internetCheckRunnable, 1000);

                    mStep3Layout.setProgressStatus(1);
                    mStep3Layout.setStepText("Checking Internet Connection");
                    // connected: stop polling, the internet check takes over
                    return;
                }

                mHandler.postDelayed(this, 100);
            }
        }
    };

    /**
     * Runs on the worker thread. It computes the walled-garden result there, then switches to the
     * UI thread to dismiss the dialog and start any activity.
     */
    private Runnable internetCheckRunnable = new Runnable() {
        @Override
        public void run() {

            final int result = CaptiveLoginCheckerIntentService.isWalledGardenConnection();

            // mainActivity is checked here and again inside the UI runnable because onDetach can
            // clear it between the two.
            if (mainActivity != null) {
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mainActivity != null) {
                            // Result 1 leads to the captive login screen. Result 2 and any other
                            // value only close the dialog.
                            if (result == 1) {
                                // captive connection
                                WifiConnectFragment.this.dismissAllowingStateLoss();
                                Intent captiveIntent = new Intent(mainActivity, CaptiveWebLoginActivity.class);
                                // CLEAR_TOP finishes activities above an existing
                                // CaptiveWebLoginActivity in the task instead of stacking another
                                // one.
                                captiveIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                try {
                                    // The ssid extra is the active network's extra info as
                                    // returned, not passed through unformatSsid.
                                    captiveIntent.putExtra("ssid", mConnectivityManager.getActiveNetworkInfo().getExtraInfo());
                                    JSONArray jsonArray = new JSONArray(GeneralUtils.readAssetAsString(mainActivity, "captive_portals.json"));

                                    // Uses the first entry whose regex_ssid, wrapped in .* on both
                                    // sides, matches anywhere in the SSID. For example, "Cafe"
                                    // becomes ".*Cafe.*" and matches "MyCafeGuest". If nothing
                                    // matches, the intent carries no script_file extra.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                                        if (WiFiUtils.unformatSsid(mConnectivityManager.getActiveNetworkInfo().getExtraInfo()).matches(".*" + jsonObject.optString("regex_ssid") + ".*")) {
                                            captiveIntent.putExtra("script_file", jsonObject.optString("file"));
                                            break;
                                        }
                                    }

                                    // A JSONException while reading the asset skips this call, so
                                    // the dialog closes but no login screen opens.
                                    startActivity(captiveIntent);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else if (result == 2) {
                                // normal connection
                                WifiConnectFragment.this.dismissAllowingStateLoss();
                            } else {
                                // can not check, then close
                                WifiConnectFragment.this.dismissAllowingStateLoss();
                            }
                        }
                    }
                });
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();

        // watch for wifi signal
        IntentFilter intentFilter = new IntentFilter();
        // These broadcasts carry the NetworkInfo that feeds detailedState.
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mainActivity.registerReceiver(mWifiReceiver, intentFilter);

        // Attach event bus
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStop() {
        super.onStop();

        // Stops the poll so it no longer touches the views after stop.
        mHandler.removeCallbacks(wifiConnectStatusRunnable);
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so a failure here is only logged.
            mainActivity.unregisterReceiver(mWifiReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Removes only an internet check that is still waiting out its delay. A check that is
        // already running will still post its UI result, which then relies on the mainActivity
        // null checks.
        mWorkerThreadHandler.removeCallbacks(internetCheckRunnable);

        // dismiss fragment
        dismissAllowingStateLoss();

        // Detach event bus
        EventBus.getDefault().unregister(this);
    }

    /**
     * Set in onAttach and cleared in onDetach; the internet-check path checks it for null before
     * use.
     */
    MainActivity mainActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity is not a MainActivity.
        mainActivity = (MainActivity) activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // quitSafely lets messages that are already due finish, drops those still delayed, and
        // then ends the worker thread.
        mWorkerThread.quitSafely();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mainActivity = null;
    }

    /**
     * Delivered on the main thread, so detailedState is written and read on the same thread as the
     * status poll.
     */
    private BroadcastReceiver mWifiReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle bundle = intent.getExtras();
            NetworkInfo info;
            // A broadcast without a NetworkInfo extra leaves detailedState unchanged.
            if (bundle.get(WifiManager.EXTRA_NETWORK_INFO) != null) {

                info = (NetworkInfo) bundle.get(WifiManager.EXTRA_NETWORK_INFO);
                if (info != null) {
                    detailedState = info.getDetailedState();
                }
            }
        }
    };

    /**
     * A status 2 event for a different SSID, or any status 1 event, closes the dialog, but only
     * while the fragment is resumed.
     */
    @Subscribe
    public void onEvent(WifiChangeEvent wifiChangeEvent) {
        if (wifiChangeEvent.status == 2 && !WiFiUtils.unformatSsid(wifiChangeEvent.ssid).equals(mWifiItem.getSSID())) {
            if (getDialog() != null && WifiConnectFragment.this.isResumed()) {
                getDialog().dismiss();
            }
        }

        if (wifiChangeEvent.status == 1) {
            if (getDialog() != null && WifiConnectFragment.this.isResumed()) {
                getDialog().dismiss();
            }
        }
    }
}
