/*
 * Lists nearby WiFi networks from the latest scan in two sections, those joinable without typing a
 * password and those needing one, and drives connection attempts and the dialogs and server calls
 * after them. onAttach registers for bus events and scan broadcasts, and onCreateView turns WiFi
 * on, starts the worker HandlerThread and requests a scan. Each list rebuild runs on that worker
 * thread and reaches the adapter through runOnUiThread. A connection attempt pairs the connect
 * dialog with a ConnectionChecker and a CountDownTimer(30000, 300), kept in shared fields; the
 * checker then probes the link, handing a login intent to MainActivity or moving on to share, add
 * or verify steps.
 */
package com.lanvitor.hotspot.wifi.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apsalar.sdk.Apsalar;
import com.crashlytics.android.Crashlytics;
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
import com.lanvitor.hotspot.wifi.CaptiveWebLoginActivity;
import com.lanvitor.hotspot.wifi.MainActivity;
import com.lanvitor.hotspot.wifi.R;
import com.lanvitor.hotspot.wifi.adapters.WifiItemRecyclerViewAdapter;
import com.lanvitor.hotspot.wifi.events.ConnectNewWifiEvent;
import com.lanvitor.hotspot.wifi.events.DisconnectWifiEvent;
import com.lanvitor.hotspot.wifi.events.NearByHotSpotsUpdateEvent;
import com.lanvitor.hotspot.wifi.events.ShareWifiEvent;
import com.lanvitor.hotspot.wifi.events.WifiChangeEvent;
import com.lanvitor.hotspot.wifi.events.WifiScanSuccessEvent;
import com.lanvitor.hotspot.wifi.model.AddHotSpotReq;
import com.lanvitor.hotspot.wifi.model.AddHotSpotRes;
import com.lanvitor.hotspot.wifi.model.HotSpot;
import com.lanvitor.hotspot.wifi.model.RateHotspotRequest;
import com.lanvitor.hotspot.wifi.model.WifiItem;
import com.lanvitor.hotspot.wifi.model.WifiItemComparator;
import com.lanvitor.hotspot.wifi.network.ApiService;
import com.lanvitor.hotspot.wifi.preferences.AuthErrorCount;
import com.lanvitor.hotspot.wifi.preferences.CurrentWifiPreference;
import com.lanvitor.hotspot.wifi.preferences.NearbyWifiHotSpotsPref;
import com.lanvitor.hotspot.wifi.preferences.UserPreference;
import com.lanvitor.hotspot.wifi.preferences.VerifiedNearbyHotSpotsPrefs;
import com.lanvitor.hotspot.wifi.receivers.WifiScanReceiver;
import com.lanvitor.hotspot.wifi.services.BackgroundService;
import com.lanvitor.hotspot.wifi.services.CaptiveLoginCheckerIntentService;
import com.lanvitor.hotspot.wifi.utils.AppPreferenceManager;
import com.lanvitor.hotspot.wifi.utils.CountDownTimer;
import com.lanvitor.hotspot.wifi.utils.DialogUtil;
import com.lanvitor.hotspot.wifi.utils.GeneralUtils;
import com.lanvitor.hotspot.wifi.utils.NotificationUtil;
import com.lanvitor.hotspot.wifi.utils.WiFiUtils;

import io.branch.referral.Branch;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WifiItemFragment extends Fragment implements DialogInterface.OnCancelListener, SharedPreferences.OnSharedPreferenceChangeListener, SwipeRefreshLayout.OnRefreshListener, WifiItemRecyclerViewAdapter.OnItemClickListener {
    private static String HANDLER_THREAD_NAME = "handlerThread";
    /**
     * Created with the fragment but started in onCreateView, and only from the NEW state, because
     * starting a Thread twice throws; a view rebuilt while the thread runs keeps the same looper.
     * List rebuilds, item clicks and the post-connection probe all queue on it, so they run one
     * after another in posting order.
     */
    public HandlerThread mHandlerThread = new HandlerThread(HANDLER_THREAD_NAME);
    /**
     * Replaced at the start of each connection attempt. The timers' callbacks reach the checker
     * through this field, so when a live timer fires it runs whichever checker was stored last.
     */
    public ConnectionChecker connectionChecker;
    /**
     * True while a dialog_share dialog opened by the startup check, an item click or
     * ConnectionChecker is up; its referral button and a cancel set it back to false. The startup
     * check and ConnectionChecker read it so they don't open a second one.
     */
    private boolean isShowVerified;
    /**
     * Set as soon as shareWifiDialog is called and cleared by that dialog's cancel and share
     * buttons; onItemClick and ConnectionChecker skip shareWifiDialog while it is true.
     */
    private boolean isShowing;
    private WifiScanReceiver mWifiScanReceiver;
    /**
     * Written only inside the worker-thread pass of populateWifiScanResults, which sets each to
     * true when its section gets at least one network; shouldAddFreeHeader leads to the headertype
     * 2 item, shouldAddPassHeader to the headertype 1 item.
     */
    private boolean shouldAddFreeHeader;
    private boolean shouldAddPassHeader;
    private WifiItemRecyclerViewAdapter wifiItemRecyclerViewAdapter;
    /**
     * Replaced on the calling thread by each populateWifiScanResults call; the worker pass
     * iterates whatever list the field holds when that pass starts running.
     */
    private List<ScanResult> mWifiScanResults = new ArrayList<>();
    /**
     * Passed to the adapter's constructor, then cleared and refilled by every worker pass, which
     * also uses it as its duplicate filter. The startup check reads its size to choose between two
     * dialogs. Networks needing a password collect in mPasswordRequireWifiItemsList during the
     * same pass.
     */
    private List<WifiItem> mFreeWifiItemsList = new ArrayList<>();
    private List<WifiItem> mPasswordRequireWifiItemsList = new ArrayList<>();
    private Context mContext;
    /**
     * The network most recently tapped or taken from the activity intent. The auth-error handler
     * and onActivityResult act on it, while connection attempts and share dialogs hold their own
     * item.
     */
    private WifiItem mWifiItem = null;
    private TextView mWifiNotAvailable;
    private RecyclerView mRecyclerView;
    private ProgressBar mWIfiProgress;
    private Handler mMainThreadHandler;
    private Handler mWorkerThreadHandler;
    private AlertDialog authErrorAlertDialog;
    private WifiManager mWifiManager;
    private ConnectivityManager mConnectivityManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * The timer of the current connection attempt, replaced whenever one starts.
     * showWifiConnectFragmentDialog, ConnectionChecker, onDetach, onCancel and the auth-error
     * handler cancel it; the last three check isRunning first.
     */
    private CountDownTimer countDownTimer;
    private int width;
    private Tracker mTracker;
    /**
     * Guards the dialog_hotspot offer made by the startup check; that dialog's cancel and share
     * buttons set it back to false.
     */
    private boolean showing;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them;
     * arguments are passed through newInstance instead.
     */
    public WifiItemFragment() {
    }

    /**
     * Packs the arguments bundle: the hotspot under "wifi_item" only when it is non-null, and
     * columnCount under "column-count" in every case. onResume looks for "wifi_item" in the host
     * activity's intent extras, not in this bundle.
     */
    public static WifiItemFragment newInstance(int columnCount, HotSpot hotspot) {
        WifiItemFragment fragment = new WifiItemFragment();
        Bundle args = new Bundle();
        if (hotspot != null) {
            args.putParcelable("wifi_item", hotspot);
        }
        args.putInt("column-count", columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wifiitem_list, container, false);

        // Obtain the shared Tracker instance.
        App application = (App) getActivity().getApplication();
        // The screen name set on the shared tracker is attached to the hits it sends afterwards,
        // including the event hits this fragment sends.
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("WifiItemFragment");

        // The fragment is its own refresh listener, so a pull calls onRefresh, which rebuilds from
        // the scan results WifiManager already holds.
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark);

        mWIfiProgress = (ProgressBar) view.findViewById(R.id.prow);

        mWifiNotAvailable = (TextView) view.findViewById(R.id.tv_wifi_notavailable);

        // The adapter starts out on mFreeWifiItemsList; each later rebuild hands it a fresh
        // combined list through updateData.
        wifiItemRecyclerViewAdapter = new WifiItemRecyclerViewAdapter(getActivity(), mFreeWifiItemsList);
        // Taken from the application context, whose lifetime isn't tied to the activity. WiFi is
        // switched on here before the scan below is requested.
        mWifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
        // Main-looper handler, used only to post the delayed startup check in onViewCreated.
        mMainThreadHandler = new Handler(Looper.getMainLooper());

        // The field is assigned at construction, so the null branch is only a fallback; a thread
        // still NEW is started exactly once. A thread that has already ended is neither restarted
        // nor given a handler here.
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread(HANDLER_THREAD_NAME);
            mHandlerThread.start();
        } else if (mHandlerThread.getState() == Thread.State.NEW) {
            mHandlerThread.start();
        }
        // getLooper waits until the started thread has prepared its looper, so the handler can be
        // built right after start().
        if (mHandlerThread.isAlive()) {
            mWorkerThreadHandler = new Handler(mHandlerThread.getLooper());
        }
        // Results come back as a SCAN_RESULTS_AVAILABLE_ACTION broadcast to the receiver
        // registered in onAttach; the progress bar shown next is hidden by the
        // WifiScanSuccessEvent handler.
        mWifiManager.startScan();
        mWIfiProgress.setVisibility(View.VISIBLE);

        mConnectivityManager = (ConnectivityManager) getActivity().
                getSystemService(Context.CONNECTIVITY_SERVICE);

        Context context = view.getContext();
        // Only the layout manager is set here; the adapter and its click listener are attached in
        // onViewCreated, after the view exists.
        mRecyclerView = (RecyclerView) view.findViewById(R.id.list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView.setAdapter(wifiItemRecyclerViewAdapter);
        // Row clicks come back to onItemClick, which hands all of its work to the worker thread.
        wifiItemRecyclerViewAdapter.setOnItemClickListener(this);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        width = displaymetrics.widthPixels;
        // The MainActivity flag is cleared before the delayed check is posted, so a re-created
        // view of this fragment schedules no second check unless the activity sets the flag again.
        // The cast assumes the host is MainActivity.
        if (((MainActivity) getActivity()).shouldShowEngagmentDialogs) {

            ((MainActivity) getActivity()).shouldShowEngagmentDialogs = false;

            // Runs 5000 ms later on the main looper; by then a scan may have filled
            // mFreeWifiItemsList, whose size picks the dialog below.
            mMainThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // isAdded drops the check if the fragment left its activity during the delay;
                    // without a stored latitude nothing is shown at all.
                    if (isAdded() && !TextUtils.isEmpty(UserPreference.getInstance(getActivity()).getLatitude())) {
                        String bssid;

                        // With no connection info the BSSID is taken as empty. An empty or null
                        // BSSID counts as not connected and leads to the two offers below; a
                        // non-empty one leads to the connected branch.
                        if (mWifiManager.getConnectionInfo() != null) {
                            bssid = mWifiManager.getConnectionInfo().getBSSID();
                        } else {
                            bssid = "";
                        }
                        if (TextUtils.isEmpty(bssid)) {
                            // On launch count 1 the not-connected first launch is reported under
                            // one event name to the analytics tracker, Branch and Apsalar.
                            if (UserPreference.getInstance(getActivity()).getLaunchCount() == 1) {
                                mTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("FirstLaunchNotConnected")
                                        .setAction("first launch not connected")
                                        .build());
                                Branch.getAutoInstance(getActivity()).userCompletedAction("FirstLaunchNotConnected");
                                Apsalar.event("FirstLaunchNotConnected");

                            }
                            // A non-empty free list, which holds a header item only when it also
                            // holds a network, gets dialog_notfreedb, whose button taps a list
                            // row; an empty one gets dialog_nodb, whose button switches the
                            // parent's pager.
                            if (mFreeWifiItemsList.size() > 0) {
                                final android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(getActivity());
                                final View views = View.inflate(getActivity(), R.layout.dialog_notfreedb, null);
                                dialog.setView(views);
                                dialog.setCancelable(true);
                                final NativeExpressAdView mAdView = (NativeExpressAdView) views.findViewById(R.id.adView);

                                // The dialog is created but not shown here; an ad callback shows
                                // it. The native ad listener shows it only on load, while the
                                // express ad shows it on both load and failure, hiding its own
                                // view on failure.
                                final android.app.AlertDialog alert = dialog.create();

                                alert.setCanceledOnTouchOutside(true);
                                // Each dialog makes its own NativeAd with a placement id string;
                                // the device hashes below are registered as test devices through
                                // the com.facebook.ads settings.
                                final NativeAd nativeAd = new NativeAd(getActivity(), "YOUR_FB_PLACEMENT_ID_1");
                                List<String> testDevices = new ArrayList();
                                testDevices.add("030b07b77826acf7c1bc41d9633665b5");
                                testDevices.add("38b2cf9f262192a6426fe4012e4162b1");
                                testDevices.add("e4c92b5fc4714893f0d64aa1a163d6a1");
                                testDevices.add("d31e55e8ab085557905fb833cc317087");
                                com.facebook.ads.AdSettings.addTestDevices(testDevices);
                                // onError is empty, so a native ad failure never shows the dialog
                                // by itself. onAdLoaded checks getActivity first because the
                                // callback can arrive after the fragment has detached.
                                nativeAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onError(Ad ad, AdError adError) {
                                    }

                                    @Override
                                    public void onAdLoaded(Ad ad) {
                                        if (WifiItemFragment.this.getActivity() != null) {
                                            alert.show();
                                            // On load the ad_unit layout is inflated into
                                            // native_ad_container and filled with the ad's
                                            // call-to-action text, media and an AdChoices view;
                                            // only the call-to-action button is registered as
                                            // clickable.
                                            LinearLayout nativeAdContainer = (LinearLayout) views.findViewById(R.id.native_ad_container);
                                            LayoutInflater inflater = LayoutInflater.from(WifiItemFragment.this.getActivity());
                                            RelativeLayout adView = (RelativeLayout) inflater.inflate(R.layout.ad_unit, nativeAdContainer, false);
                                            nativeAdContainer.addView(adView);

                                            MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);

                                            Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);
                                            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

                                            nativeAdMedia.setNativeAd(nativeAd);

                                            LinearLayout adChoicesContainer = (LinearLayout) views.findViewById(R.id.ad_choices_container);
                                            AdChoicesView adChoicesView = new AdChoicesView(WifiItemFragment.this.getActivity(), nativeAd, true);
                                            adChoicesContainer.addView(adChoicesView);

                                            List<View> clickableViews = new ArrayList<View>();
                                            clickableViews.add(nativeAdCallToAction);
                                            nativeAd.registerViewForInteraction(nativeAdContainer, clickableViews);
                                        }
                                    }

                                    @Override
                                    public void onAdClicked(Ad ad) {
                                    }
                                });
                                // The express ad request names the emulator and four device hashes
                                // as test devices; the listener attached just after decides
                                // whether the ad view stays visible when the dialog appears.
                                mAdView.loadAd(new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("3C627D1EF35B2D66B581407B180CE0B7").addTestDevice("EDF16D54C9F340E4151826AEAF97D534").addTestDevice("6E003A129D7FF14C90B3EC2E9F9F7843").addTestDevice("C29A25553EA76FB7E8ACFC377082B0B3").build());
                                mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
                                    @Override
                                    public void onAdLoaded() {
                                        super.onAdLoaded();
                                        if (WifiItemFragment.this.getActivity() != null) {
                                            mAdView.setVisibility(View.VISIBLE);
                                            alert.show();
                                        }
                                    }

                                    @Override
                                    public void onAdFailedToLoad(int i) {
                                        super.onAdFailedToLoad(i);
                                        if (WifiItemFragment.this.getActivity() != null) {
                                            mAdView.setVisibility(View.GONE);
                                            alert.show();
                                        }
                                    }
                                });
                                // The connect button clicks the row at adapter position 1.
                                // findViewHolderForAdapterPosition returns null when that row
                                // isn't laid out, and the catch absorbs the resulting exception so
                                // the dialog still closes.
                                views.findViewById(R.id.btn_connectdb).setOnClickListener(
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                try {
                                                    mRecyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                alert.dismiss();
                                            }
                                        }
                                );
                            } else {
                                // No free network nearby: the same ad wiring as above, with
                                // dialog_nodb and its own placement id.
                                final android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(getActivity());
                                final View views = View.inflate(getActivity(), R.layout.dialog_nodb, null);
                                dialog.setView(views);
                                dialog.setCancelable(true);
                                final NativeExpressAdView mAdView = (NativeExpressAdView) views.findViewById(R.id.adView);
                                final android.app.AlertDialog alert = dialog.create();
                                alert.setCanceledOnTouchOutside(true);
                                final NativeAd nativeAd = new NativeAd(getActivity(), "YOUR_FB_PLACEMENT_ID_2");
                                List<String> testDevices = new ArrayList();
                                testDevices.add("030b07b77826acf7c1bc41d9633665b5");
                                testDevices.add("38b2cf9f262192a6426fe4012e4162b1");
                                testDevices.add("e4c92b5fc4714893f0d64aa1a163d6a1");
                                testDevices.add("d31e55e8ab085557905fb833cc317087");
                                AdSettings.addTestDevices(testDevices);
                                nativeAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onError(Ad ad, AdError adError) {
                                    }

                                    @Override
                                    public void onAdLoaded(Ad ad) {
                                        if (WifiItemFragment.this.getActivity() != null) {
                                            alert.show();
                                            LinearLayout nativeAdContainer = (LinearLayout) views.findViewById(R.id.native_ad_container);
                                            LayoutInflater inflater = LayoutInflater.from(WifiItemFragment.this.getActivity());
                                            RelativeLayout adView = (RelativeLayout) inflater.inflate(R.layout.ad_unit, nativeAdContainer, false);
                                            nativeAdContainer.addView(adView);

                                            MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);

                                            Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);
                                            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

                                            nativeAdMedia.setNativeAd(nativeAd);

                                            LinearLayout adChoicesContainer = (LinearLayout) views.findViewById(R.id.ad_choices_container);
                                            AdChoicesView adChoicesView = new AdChoicesView(WifiItemFragment.this.getActivity(), nativeAd, true);
                                            adChoicesContainer.addView(adChoicesView);

                                            List<View> clickableViews = new ArrayList<View>();
                                            clickableViews.add(nativeAdCallToAction);
                                            nativeAd.registerViewForInteraction(nativeAdContainer, clickableViews);
                                        }
                                    }

                                    @Override
                                    public void onAdClicked(Ad ad) {
                                    }
                                });
                                mAdView.loadAd(new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("3C627D1EF35B2D66B581407B180CE0B7").addTestDevice("EDF16D54C9F340E4151826AEAF97D534").addTestDevice("6E003A129D7FF14C90B3EC2E9F9F7843").addTestDevice("C29A25553EA76FB7E8ACFC377082B0B3").build());
                                mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
                                    @Override
                                    public void onAdLoaded() {
                                        super.onAdLoaded();
                                        if (WifiItemFragment.this.getActivity() != null) {
                                            mAdView.setVisibility(View.VISIBLE);
                                            alert.show();
                                        }
                                    }

                                    @Override
                                    public void onAdFailedToLoad(int i) {
                                        super.onAdFailedToLoad(i);
                                        if (WifiItemFragment.this.getActivity() != null) {
                                            mAdView.setVisibility(View.GONE);
                                            alert.show();
                                        }
                                    }
                                });
                                views.findViewById(R.id.btn_connectdb).setOnClickListener(
                                        new View.OnClickListener() {
                                            // Switches the parent fragment's pager to page 1 with
                                            // animation; the parent must be a WifiFragment or the
                                            // cast throws.
                                            @Override
                                            public void onClick(View view) {
                                                ((WifiFragment) getParentFragment()).mHomeViewPager.setCurrentItem(1, true);
                                                alert.dismiss();
                                            }
                                        }
                                );
                            }
                        } else {
                            // A COMPLETED supplicant whose BSSID is in the verified-hotspot prefs
                            // leads to the share dialog; COMPLETED without that leads to the offer
                            // to add the network; any other supplicant state shows nothing.
                            if (mWifiManager.getConnectionInfo().getSupplicantState() == SupplicantState.COMPLETED &&
                                    VerifiedNearbyHotSpotsPrefs.getInstance(getActivity()).getHotSpot(bssid) != null) {
                                // isShowVerified keeps a second share dialog from opening while
                                // one is up. runOnUiThread runs its body at once here, because
                                // this delayed runnable is already on the main thread.
                                if (!isShowVerified) {
                                    getActivity().runOnUiThread(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (UserPreference.getInstance(getActivity()).getLaunchCount() == 1) {
                                                        mTracker.send(new HitBuilders.EventBuilder()
                                                                .setCategory("FirstLaunchConnectedVerified")
                                                                .setAction("first launch connected verified")
                                                                .build());
                                                        Branch.getAutoInstance(getActivity()).userCompletedAction("FirstLaunchConnectedVerified");
                                                        Apsalar.event("FirstLaunchConnectedVerified");
                                                    }
                                                    isShowVerified = true;
                                                    android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(getActivity());
                                                    final View views = View.inflate(getActivity(), R.layout.dialog_share, null);
                                                    dialog.setView(views);
                                                    dialog.setCancelable(true);
                                                    TextView tvTitle = (TextView) views.findViewById(R.id.dialog_title);
                                                    // The title embeds the current SSID as
                                                    // WiFiUtils.unformatSsid returns it.
                                                    tvTitle.setText(getString(R.string.dialog_spot_title, WiFiUtils.unformatSsid(mWifiManager.getConnectionInfo().getSSID())));
                                                    final NativeExpressAdView mAdView = (NativeExpressAdView) views.findViewById(R.id.adView);
                                                    final android.app.AlertDialog alerts = dialog.create();
                                                    alerts.setCanceledOnTouchOutside(true);
                                                    final NativeAd nativeAd = new NativeAd(getActivity(), "YOUR_FB_PLACEMENT_ID_3");
                                                    List<String> testDevices = new ArrayList();
                                                    testDevices.add("030b07b77826acf7c1bc41d9633665b5");
                                                    testDevices.add("38b2cf9f262192a6426fe4012e4162b1");
                                                    testDevices.add("e4c92b5fc4714893f0d64aa1a163d6a1");
                                                    testDevices.add("d31e55e8ab085557905fb833cc317087");
                                                    AdSettings.addTestDevices(testDevices);
                                                    // Only onAdLoaded acts: it shows alerts and fills
                                                    // native_ad_container; errors and clicks are
                                                    // ignored.
                                                    nativeAd.setAdListener(new AdListener() {
                                                        @Override
                                                        public void onError(Ad ad, AdError adError) {
                                                        }

                                                        @Override
                                                        public void onAdLoaded(Ad ad) {
                                                            if (WifiItemFragment.this.getActivity() != null) {
                                                                alerts.show();
                                                                LinearLayout nativeAdContainer = (LinearLayout) views.findViewById(R.id.native_ad_container);
                                                                LayoutInflater inflater = LayoutInflater.from(WifiItemFragment.this.getActivity());
                                                                RelativeLayout adView = (RelativeLayout) inflater.inflate(R.layout.ad_unit, nativeAdContainer, false);
                                                                nativeAdContainer.addView(adView);

                                                                MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);

                                                                Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);
                                                                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

                                                                nativeAdMedia.setNativeAd(nativeAd);

                                                                LinearLayout adChoicesContainer = (LinearLayout) views.findViewById(R.id.ad_choices_container);
                                                                AdChoicesView adChoicesView = new AdChoicesView(WifiItemFragment.this.getActivity(), nativeAd, true);
                                                                adChoicesContainer.addView(adChoicesView);

                                                                List<View> clickableViews = new ArrayList<View>();
                                                                clickableViews.add(nativeAdCallToAction);
                                                                nativeAd.registerViewForInteraction(nativeAdContainer, clickableViews);
                                                            }
                                                        }

                                                        @Override
                                                        public void onAdClicked(Ad ad) {
                                                        }
                                                    });
                                                    mAdView.loadAd(new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("3C627D1EF35B2D66B581407B180CE0B7").addTestDevice("EDF16D54C9F340E4151826AEAF97D534").addTestDevice("6E003A129D7FF14C90B3EC2E9F9F7843").addTestDevice("C29A25553EA76FB7E8ACFC377082B0B3").build());
                                                    mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
                                                        @Override
                                                        public void onAdLoaded() {
                                                            super.onAdLoaded();
                                                            if (WifiItemFragment.this.getActivity() != null) {
                                                                mAdView.setVisibility(View.VISIBLE);
                                                                alerts.show();
                                                            }
                                                        }

                                                        @Override
                                                        public void onAdFailedToLoad(int i) {
                                                            super.onAdFailedToLoad(i);
                                                            if (WifiItemFragment.this.getActivity() != null) {
                                                                mAdView.setVisibility(View.GONE);
                                                                alerts.show();
                                                            }
                                                        }
                                                    });

                                                    // The referral button shares a plain-text message
                                                    // plus the user's referral link through a chooser,
                                                    // started only while resumed; it closes the dialog
                                                    // and clears isShowVerified either way.
                                                    views.findViewById(R.id.btn_referral).setOnClickListener(
                                                            new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    Intent sendIntent = new Intent();
                                                                    sendIntent.setAction(Intent.ACTION_SEND);
                                                                    sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_wifi_msg) + UserPreference.getInstance(getContext()).getUserReferralLink());
                                                                    sendIntent.setType("text/plain");
                                                                    if (isResumed()) {
                                                                        startActivity(Intent.createChooser(sendIntent, "Share WiFive with friends"));
                                                                    }

                                                                    alerts.dismiss();
                                                                    isShowVerified = false;

                                                                }
                                                            }

                                                    );
                                                    // Back and an outside touch cancel the dialog;
                                                    // clearing isShowVerified here lets a later check
                                                    // open it again.
                                                    alerts.setOnCancelListener(
                                                            new DialogInterface.OnCancelListener() {
                                                                @Override
                                                                public void onCancel(DialogInterface dialogInterface) {
                                                                    isShowVerified = false;
                                                                }
                                                            });

                                                }
                                            }

                                    );
                                }
                            } else if (mWifiManager.getConnectionInfo().getSupplicantState() == SupplicantState.COMPLETED) {
                                // BSSIDs saved under "pref_bssid" by the cancel button below; a
                                // network in this set is never offered again by this check. The
                                // listener adds to this same set object before saving it.
                                final Set<String> set = AppPreferenceManager.getInstance(getActivity()).getSet("pref_bssid", new HashSet<String>());
                                if (!set.contains(bssid)) {
                                    // Only a network absent from the nearby-hotspot prefs, while
                                    // no offer is already up, gets the offer; a network found
                                    // there gets nothing from this branch.
                                    HotSpot hotSpot = NearbyWifiHotSpotsPref.getInstance(getActivity()).getHotSpot(bssid);
                                    if (hotSpot == null && !showing) {
                                        // On launch count 1 the connected first launch is reported
                                        // to the tracker, Branch and Apsalar.
                                        if (UserPreference.getInstance(getActivity()).getLaunchCount() == 1) {
                                            mTracker.send(new HitBuilders.EventBuilder()
                                                    .setCategory("FirstLaunchConnected")
                                                    .setAction("first launch connected")
                                                    .build());
                                            Branch.getAutoInstance(getActivity()).userCompletedAction("FirstLaunchConnected");
                                            Apsalar.event("FirstLaunchConnected");

                                        }
                                        showing = true;
                                        final android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(getActivity());
                                        final View views = View.inflate(getActivity(), R.layout.dialog_hotspot, null);
                                        dialog.setView(views);
                                        dialog.setCancelable(true);
                                        TextView tvTitle = (TextView) views.findViewById(R.id.dialog_title);
                                        TextView tvMessage = (TextView) views.findViewById(R.id.dialog_message);
                                        // The cb_dontshow checkbox is read only when the cancel
                                        // button is pressed.
                                        final AppCompatCheckBox cbSpot = (AppCompatCheckBox) views.findViewById(R.id.cb_dontshow);
                                        final NativeExpressAdView mAdView = (NativeExpressAdView) views.findViewById(R.id.adView);

                                        final android.app.AlertDialog alert = dialog.create();
                                        alert.setCanceledOnTouchOutside(true);
                                        // The same placement id is used by shareWifiDialog, which
                                        // reuses the dialog_hotspot layout.
                                        final NativeAd nativeAd = new NativeAd(getActivity(), "YOUR_FB_PLACEMENT_ID_4");
                                        List<String> testDevices = new ArrayList();
                                        testDevices.add("030b07b77826acf7c1bc41d9633665b5");
                                        testDevices.add("38b2cf9f262192a6426fe4012e4162b1");
                                        testDevices.add("e4c92b5fc4714893f0d64aa1a163d6a1");
                                        testDevices.add("d31e55e8ab085557905fb833cc317087");
                                        com.facebook.ads.AdSettings.addTestDevices(testDevices);
                                        nativeAd.setAdListener(new AdListener() {
                                            @Override
                                            public void onError(Ad ad, AdError adError) {
                                            }

                                            @Override
                                            public void onAdLoaded(Ad ad) {
                                                if (WifiItemFragment.this.getActivity() != null) {
                                                    alert.show();
                                                    LinearLayout nativeAdContainer = (LinearLayout) views.findViewById(R.id.native_ad_container);
                                                    LayoutInflater inflater = LayoutInflater.from(WifiItemFragment.this.getActivity());
                                                    RelativeLayout adView = (RelativeLayout) inflater.inflate(R.layout.ad_unit, nativeAdContainer, false);
                                                    nativeAdContainer.addView(adView);

                                                    MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);

                                                    Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);
                                                    nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

                                                    nativeAdMedia.setNativeAd(nativeAd);

                                                    LinearLayout adChoicesContainer = (LinearLayout) views.findViewById(R.id.ad_choices_container);
                                                    AdChoicesView adChoicesView = new AdChoicesView(WifiItemFragment.this.getActivity(), nativeAd, true);
                                                    adChoicesContainer.addView(adChoicesView);

                                                    List<View> clickableViews = new ArrayList<View>();
                                                    clickableViews.add(nativeAdCallToAction);
                                                    nativeAd.registerViewForInteraction(nativeAdContainer, clickableViews);
                                                }
                                            }

                                            @Override
                                            public void onAdClicked(Ad ad) {
                                            }
                                        });
                                        mAdView.loadAd(new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("3C627D1EF35B2D66B581407B180CE0B7").addTestDevice("EDF16D54C9F340E4151826AEAF97D534").addTestDevice("6E003A129D7FF14C90B3EC2E9F9F7843").addTestDevice("C29A25553EA76FB7E8ACFC377082B0B3").build());
                                        mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
                                            @Override
                                            public void onAdLoaded() {
                                                super.onAdLoaded();
                                                if (WifiItemFragment.this.getActivity() != null) {
                                                    mAdView.setVisibility(View.VISIBLE);
                                                    alert.show();
                                                }
                                            }

                                            @Override
                                            public void onAdFailedToLoad(int i) {
                                                super.onAdFailedToLoad(i);
                                                if (WifiItemFragment.this.getActivity() != null) {
                                                    mAdView.setVisibility(View.GONE);
                                                    alert.show();
                                                }
                                            }
                                        });

                                        // Title and message both embed the current SSID as
                                        // WiFiUtils.unformatSsid returns it.
                                        tvTitle.setText(getString(R.string.dialog_spot_title, WiFiUtils.unformatSsid(mWifiManager.getConnectionInfo().getSSID())));
                                        tvMessage.setText(getString(R.string.dialog_spot_message, WiFiUtils.unformatSsid(mWifiManager.getConnectionInfo().getSSID())));
                                        // bssid is assigned in two branches, so it isn't
                                        // effectively final and the listener below can't capture
                                        // it; this copy can.
                                        final String connectedBssid = bssid;

                                        // Cancel with the box checked adds this BSSID to the set
                                        // and saves it, so later startup checks skip this network;
                                        // either way it clears showing and closes the dialog.
                                        views.findViewById(R.id.btn_cancel).setOnClickListener(
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        if (cbSpot.isChecked()) {
                                                            set.add(connectedBssid);
                                                            AppPreferenceManager.getInstance(getActivity()).saveSet("pref_bssid", set);
                                                        }

                                                        showing = false;
                                                        alert.dismiss();
                                                    }
                                                }
                                        );
                                        // Share clicks MainActivity's mAddRateHotspotBtn when it
                                        // exists. The finally block clears showing and closes the
                                        // dialog even when the cast or the click throws.
                                        views.findViewById(R.id.btn_share).setOnClickListener(
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        try {
                                                            MainActivity activity = (MainActivity) getActivity();

                                                            if (activity.mAddRateHotspotBtn != null) {
                                                                activity.mAddRateHotspotBtn.performClick();
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        } finally {
                                                            showing = false;
                                                            alert.dismiss();
                                                        }
                                                    }
                                                }
                                        );
                                    }

                                }
                            }
                        }
                    }
                }
            }
            , 5000);
        }

    }

    /**
     * Four outcomes, tested in this order: personal hotspot on, WiFi off, no scan results, and
     * otherwise a rebuild on the worker thread. Each of the first three empties the adapter, shows
     * a message and stops the refresh spinner.
     */
    private void populateWifiScanResults() {
        mWifiScanResults = mWifiManager.getScanResults();
        // Tested before the WiFi state, so with the personal hotspot on its message wins even when
        // WiFi also reads as disabled.
        if (WiFiUtils.isApOn(getActivity())) {
            mWifiNotAvailable.setVisibility(View.VISIBLE);
            wifiItemRecyclerViewAdapter.updateData(new ArrayList<WifiItem>());
            mWifiNotAvailable.setText("Hey, It seems your personal hotspot is enabled. Please switch it off.");
            mSwipeRefreshLayout.setRefreshing(false);
        } else if (!mWifiManager.isWifiEnabled()) {
            mWifiNotAvailable.setVisibility(View.VISIBLE);
            wifiItemRecyclerViewAdapter.updateData(new ArrayList<WifiItem>());
            mWifiNotAvailable.setText("Hey, your WiFi needs to be switched ON before you see anything meaningful here. \n If your wifi is ON, pull to refresh.");
            mSwipeRefreshLayout.setRefreshing(false);
        } else if (mWifiScanResults == null || mWifiScanResults.size() == 0) {
            mWifiNotAvailable.setVisibility(View.VISIBLE);
            wifiItemRecyclerViewAdapter.updateData(new ArrayList<WifiItem>());
            mWifiNotAvailable.setText("There seems to be no WiFi around you at the moment.\n\nSwipe left to view the nearest WiFi Hotspots.");
            mSwipeRefreshLayout.setRefreshing(false);
        } else {
            // The message is hidden right away, before the worker pass has produced anything.
            mWifiNotAvailable.setVisibility(View.GONE);

            // Builds the worker handler lazily if onCreateView did not; getLooper waits for the
            // started thread's looper.
            if (mWorkerThreadHandler == null) {
                mWorkerThreadHandler = new Handler(mHandlerThread.getLooper());
            }
            mWorkerThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // updateData is given this new list, while the member lists are cleared and
                    // refilled below on the worker thread.
                    final List<WifiItem> mWifiItemList = new ArrayList<>();
                    mFreeWifiItemsList.clear();
                    mPasswordRequireWifiItemsList.clear();
                    // Passes run one at a time on this thread, so each starts with both header
                    // flags false; a reset on the UI thread could land in the middle of the next
                    // pass and drop its sections.
                    shouldAddFreeHeader = false;
                    shouldAddPassHeader = false;

                    for (ScanResult sr : mWifiScanResults) {
                        // Entries with an empty SSID are left out of both sections.
                        if (!TextUtils.isEmpty(sr.SSID)) {
                            WifiItem wifiItem = new WifiItem();
                            wifiItem.setSSID(sr.SSID);
                            wifiItem.setBSSID(sr.BSSID);
                            wifiItem.setStrength(sr.level);

                            // The capability string decides the type, WPA first:
                            // "[WPA2-PSK-CCMP][ESS]" contains "WPA" and becomes "WPA",
                            // "[WEP][ESS]" becomes "WEP", and "[ESS]" alone becomes "open".
                            if (sr.capabilities.contains("WPA")) {
                                wifiItem.setType("WPA");
                            } else if (sr.capabilities.contains("WEP")) {
                                wifiItem.setType("WEP");
                            } else {
                                wifiItem.setType("open");
                            }

                            // A BSSID listed in the nearby-hotspot prefs with a stored HotSpot
                            // marks the item added and copies its password and id; listed without
                            // a stored HotSpot, the item stays as scanned.
                            if (NearbyWifiHotSpotsPref.getInstance(mContext).getNearbyHotSpotsBssids().contains(sr.BSSID)) {
                                HotSpot hotSpot = NearbyWifiHotSpotsPref.getInstance(mContext).getHotSpot(sr.BSSID);
                                if (hotSpot != null) {
                                    wifiItem.setAdded(true);
                                    wifiItem.setPassword(hotSpot.getPassword());
                                    wifiItem.setId(hotSpot.getHotSpotId());
                                }
                            }

                            // Verified comes only from the verified-hotspot prefs and is set
                            // independently of added.
                            if (VerifiedNearbyHotSpotsPrefs.getInstance(mContext).getNearbyHotSpotsBssids().contains(sr.BSSID)) {
                                wifiItem.setVerified(true);
                            }

                            // WiFiUtils receives only the SSID besides the managers, so items
                            // sharing an SSID get the same answer within a pass.
                            if (WiFiUtils.isThisParticularWifiConnected(mConnectivityManager, mWifiManager, sr.SSID)) {
                                wifiItem.setConnected(true);
                            }

                            // Remembered is set when WiFiUtils.formatSsid of the SSID equals a
                            // configured network's SSID; with several matches the networkId of the
                            // last one wins.
                            if (mWifiManager != null && mWifiManager.getConfiguredNetworks() != null) {
                                try {
                                    for (WifiConfiguration wifiConfiguration : mWifiManager.getConfiguredNetworks()) {
                                        if (WiFiUtils.formatSsid(wifiItem.getSSID()).equals(wifiConfiguration.SSID)) {
                                            wifiItem.setRemembered(true);
                                            wifiItem.setNetworkId(wifiConfiguration.networkId);
                                        }
                                    }
                                } catch (Exception e) {
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                populateWifiScanResults();
                                            }
                                        });
                                    }
                                    return;
                                }
                            }

                            // Compared with WifiItem.equals against the free list only; a repeat
                            // is logged and skipped. Items already placed in the password list
                            // aren't checked this way.
                            if (mFreeWifiItemsList.contains(wifiItem)) {
                                Log.e(getClass().getSimpleName(), wifiItem.toString());
                                continue;
                            }

                            // An item goes to the free section when it is added, remembered or
                            // open, and to the password section otherwise. A remembered WPA
                            // network lands in the free section; an unknown WPA network needs a
                            // password.
                            if ((wifiItem.isAdded() || wifiItem.isRemembered() || wifiItem.getType().equalsIgnoreCase("open"))) {
                                mFreeWifiItemsList.add(wifiItem);
                                shouldAddFreeHeader = true;
                            } else {
                                mPasswordRequireWifiItemsList.add(wifiItem);
                                shouldAddPassHeader = true;
                            }

                        }


                    }

                    // The headertype 2 item joins the free list before the sort, so
                    // WifiItemComparator decides where it lands among the free networks.
                    if (shouldAddFreeHeader) {
                        WifiItem wifiItem = new WifiItem();
                        wifiItem.headertype = 2;
                        mFreeWifiItemsList.add(wifiItem);
                    }
                    Collections.sort(mFreeWifiItemsList, new WifiItemComparator());
                    mWifiItemList.addAll(mFreeWifiItemsList);

                    // Sorted by WifiItem's natural order, then appended after a headertype 1 item.
                    // shouldAddPassHeader is true exactly when this list is non-empty, so the
                    // addAll inside the if drops nothing; adding at index size() is the same as
                    // appending.
                    Collections.sort(mPasswordRequireWifiItemsList);
                    if (shouldAddPassHeader) {
                        WifiItem wifiItem = new WifiItem();
                        wifiItem.headertype = 1;
                        mWifiItemList.add(wifiItem);
                        mWifiItemList.addAll(mWifiItemList.size(), mPasswordRequireWifiItemsList);
                    }


                    // A detached fragment drops the result, since the UI step below needs the
                    // activity.
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On the UI thread the adapter takes the new list and any
                            // pull-to-refresh spinner stops.
                            wifiItemRecyclerViewAdapter.updateData(mWifiItemList);
                            if (mSwipeRefreshLayout.isRefreshing()) {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }

                        }
                    });
                }
            });
        }
    }

    /**
     * A "wifi_item" HotSpot in the host activity's intent starts a connection attempt as soon as
     * the fragment resumes; removing the extra keeps the next resume from starting it again. The
     * list is rebuilt here only when the intent has extras at all.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (getActivity().getIntent().getExtras() != null) {
            Bundle extras = getActivity().getIntent().getExtras();
            if (extras.getParcelable("wifi_item") != null) {
                // Stored in mWifiItem, so an authentication error or onActivityResult acts on this
                // network.
                mWifiItem = WiFiUtils.getWifiItemFromHotSpot((HotSpot) extras.getParcelable("wifi_item"));
                final WifiItem wifiItem = mWifiItem;
                // Called before the new timer is stored, so it cancels the timer of any earlier
                // attempt.
                showWifiConnectFragmentDialog(mWifiItem);
                getActivity().getIntent().removeExtra("wifi_item");
                connectionChecker = new ConnectionChecker(mWifiItem);
                // onTick's millisUntilFinished shows these are milliseconds: a 30000 ms window
                // checked every 300 ms, about 100 checks. The first tick that sees the network
                // connected cancels the timer and runs the checker; otherwise onFinish runs it at
                // the end.
                countDownTimer = new CountDownTimer(30000, 300) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // This tick watches the attempt's own item; a later tap on another item
                        // changes the field, not the network this attempt waits for.
                        if (WiFiUtils.isThisParticularWifiConnected(mConnectivityManager, mWifiManager, wifiItem.getSSID())) {
                            countDownTimer.cancel();
                            connectionChecker.run();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs the checker whether or not the network came up; the checker does
                        // its own connected test and reports a failure itself.
                        connectionChecker.run();
                    }
                };
                countDownTimer.start();
            }
            populateWifiScanResults();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept as mContext for the preference lookups made later, including those on the worker
        // thread.
        mContext = context;


        // Bus registration is paired with unregistration in onDetach. The scan receiver is
        // unregistered instead by the first WifiScanSuccessEvent, and a new one is registered on
        // each attach.
        EventBus.getDefault().register(this);
        IntentFilter scanFilter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        mWifiScanReceiver = new WifiScanReceiver();
        getActivity().registerReceiver(mWifiScanReceiver, scanFilter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregistering stops bus events from reaching a detached fragment; cancelling a running
        // timer keeps it from calling the checker after detach.
        EventBus.getDefault().unregister(this);
        DialogUtil.dismissProgressDialog();
        if (countDownTimer != null && countDownTimer.isRunning) {
            countDownTimer.cancel();
        }
    }

    /**
     * Stores the tapped item, then does the rest on the worker thread, which needs
     * mWorkerThreadHandler from onCreateView or populateWifiScanResults. There WiFi is switched on
     * if off and CurrentWifiPreference is reset to this SSID with status 0 before the item's flags
     * pick a path.
     */
    @Override
    public void onItemClick(final WifiItem wifiItem) {
        mWifiItem = wifiItem;


        mWorkerThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mWifiManager.isWifiEnabled()) {
                    mWifiManager.setWifiEnabled(true);
                }
                CurrentWifiPreference.getInstance(mContext).clear();
                CurrentWifiPreference.getInstance(mContext).setCurrentWifiSsid(wifiItem.getSSID());
                CurrentWifiPreference.getInstance(mContext).setConnectStatus(0);
                // A connected item leads to dialogs, not a connection: added and verified gives
                // the share or rating dialog, added and unverified the category verification, and
                // not added the share offer.
                if (wifiItem.isConnected()) {
                    if (wifiItem.isAdded()) {
                        if (wifiItem.isVerified()) {

                            // The "rated" flag picks the share dialog; without it the user is
                            // asked to rate this hotspot.
                            if (AppPreferenceManager.getInstance(getActivity()).getBoolean("rated", false)) {
                                // Posted to the UI thread because onItemClick's body runs on the
                                // worker thread.
                                getActivity().runOnUiThread(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                isShowVerified = true;
                                                android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(getActivity());
                                                final View views = View.inflate(getActivity(), R.layout.dialog_share, null);
                                                dialog.setView(views);
                                                dialog.setCancelable(true);
                                                TextView tvTitle = (TextView) views.findViewById(R.id.dialog_title);
                                                // Unlike the startup check, this title uses the
                                                // item's SSID as scanned, without unformatSsid.
                                                tvTitle.setText(getString(R.string.dialog_spot_title, wifiItem.getSSID()));
                                                final NativeExpressAdView mAdView = (NativeExpressAdView) views.findViewById(R.id.adView);
                                                final android.app.AlertDialog alerts = dialog.create();
                                                alerts.setCanceledOnTouchOutside(true);
                                                // The same placement id as the other share dialogs,
                                                // with two test device hashes registered.
                                                final NativeAd nativeAd = new NativeAd(getActivity(), "YOUR_FB_PLACEMENT_ID_3");
                                                List<String> testDevices = new ArrayList();
                                                testDevices.add("030b07b77826acf7c1bc41d9633665b5");
                                                testDevices.add("38b2cf9f262192a6426fe4012e4162b1");
                                                AdSettings.addTestDevices(testDevices);
                                                nativeAd.setAdListener(new AdListener() {
                                                    @Override
                                                    public void onError(Ad ad, AdError adError) {
                                                    }

                                                    @Override
                                                    public void onAdLoaded(Ad ad) {
                                                        if (WifiItemFragment.this.getActivity() != null) {
                                                            alerts.show();
                                                            LinearLayout nativeAdContainer = (LinearLayout) views.findViewById(R.id.native_ad_container);
                                                            LayoutInflater inflater = LayoutInflater.from(WifiItemFragment.this.getActivity());
                                                            RelativeLayout adView = (RelativeLayout) inflater.inflate(R.layout.ad_unit, nativeAdContainer, false);
                                                            nativeAdContainer.addView(adView);

                                                            MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);

                                                            Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);
                                                            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

                                                            nativeAdMedia.setNativeAd(nativeAd);

                                                            LinearLayout adChoicesContainer = (LinearLayout) views.findViewById(R.id.ad_choices_container);
                                                            AdChoicesView adChoicesView = new AdChoicesView(WifiItemFragment.this.getActivity(), nativeAd, true);
                                                            adChoicesContainer.addView(adChoicesView);

                                                            List<View> clickableViews = new ArrayList<View>();
                                                            clickableViews.add(nativeAdCallToAction);
                                                            nativeAd.registerViewForInteraction(nativeAdContainer, clickableViews);
                                                        }
                                                    }

                                                    @Override
                                                    public void onAdClicked(Ad ad) {
                                                    }
                                                });
                                                mAdView.loadAd(new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("3C627D1EF35B2D66B581407B180CE0B7").addTestDevice("EDF16D54C9F340E4151826AEAF97D534").addTestDevice("6E003A129D7FF14C90B3EC2E9F9F7843").addTestDevice("C29A25553EA76FB7E8ACFC377082B0B3").build());
                                                mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
                                                    @Override
                                                    public void onAdLoaded() {
                                                        super.onAdLoaded();
                                                        if (WifiItemFragment.this.getActivity() != null) {
                                                            mAdView.setVisibility(View.VISIBLE);
                                                            alerts.show();
                                                        }
                                                    }

                                                    @Override
                                                    public void onAdFailedToLoad(int i) {
                                                        super.onAdFailedToLoad(i);
                                                        if (WifiItemFragment.this.getActivity() != null) {
                                                            mAdView.setVisibility(View.GONE);
                                                            alerts.show();
                                                        }
                                                    }
                                                });

                                                views.findViewById(R.id.btn_referral).setOnClickListener(
                                                        new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                Intent sendIntent = new Intent();
                                                                sendIntent.setAction(Intent.ACTION_SEND);
                                                                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_wifi_msg) + UserPreference.getInstance(getContext()).getUserReferralLink());
                                                                sendIntent.setType("text/plain");
                                                                if (isResumed()) {
                                                                    startActivity(Intent.createChooser(sendIntent, "Share WiFive with friends"));
                                                                }

                                                                alerts.dismiss();
                                                                isShowVerified = false;

                                                            }
                                                        }

                                                );
                                                alerts.setOnCancelListener(
                                                        new DialogInterface.OnCancelListener() {
                                                            @Override
                                                            public void onCancel(DialogInterface dialogInterface) {
                                                                isShowVerified = false;
                                                            }
                                                        });
                                            }
                                        }

                                );

                            } else {
                                // The Ok button posts the star rating with the hotspot id that
                                // WiFiUtils finds for the current BSSID; the dialog has no other
                                // button, so only Ok sends anything.
                                final View view = View.inflate(getActivity(), R.layout.dialog_ratehotspot, null);
                                final RatingBar hotspotRatingBar = (RatingBar) view.findViewById(R.id.hotspotRatingBar);

                                new AlertDialog.Builder(mContext)
                                        .setView(view)
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                ApiService.getInstance().serviceRequest().rateHotSpot(new RateHotspotRequest(hotspotRatingBar.getRating(), WiFiUtils.getHotspotId(getActivity(), mWifiManager.getConnectionInfo().getBSSID()))).enqueue(new retrofit2.Callback<Void>() {
                                                    @Override
                                                    public void onResponse(Call<Void> call, Response<Void> response) {
                                                        // A response on an attached fragment shows a toast
                                                        // and asks MainActivity, through checkRateHotSpot,
                                                        // to recheck the rating, looking the id up again
                                                        // from the current BSSID.
                                                        if (getActivity() != null) {
                                                            Toast.makeText(getActivity(), "Successfully Rated", Toast.LENGTH_SHORT).show();
                                                            checkRateHotSpot(WiFiUtils.getHotspotId(getActivity(), mWifiManager.getConnectionInfo().getBSSID()));
                                                        }

                                                    }

                                                    // A failed call only toasts, and only while the
                                                    // fragment is added.
                                                    @Override
                                                    public void onFailure(Call<Void> call, Throwable t) {
                                                        if (WifiItemFragment.this.isAdded()) {
                                                            Toast.makeText(getActivity(), "Check Internet Connection", Toast.LENGTH_SHORT).show();

                                                        }
                                                    }
                                                });
                                            }
                                        }).show();

                            }

                        } else if (!wifiItem.isVerified()) {
                            showVerifyHotspotDialog(mWifiItem);
                        }
                    } else {
                        // Connected but not added: offer to share unless a share offer is already
                        // up.
                        if (!isShowing) {
                            shareWifiDialog(wifiItem.getSSID(), wifiItem);
                        }

                    }
                } else {
                    // Not connected: a network the system doesn't remember goes through the type
                    // test, while a remembered one connects straight away; with WiFi reading as
                    // off neither does anything.
                    if (!wifiItem.isRemembered()) {
                        if (mWifiManager.isWifiEnabled()) {
                            // For items built by populateWifiScanResults the type is "WPA", "WEP"
                            // or "open", so "WPA" and "WEP" mark a secured network, and "open"
                            // fails all four tests and connects without a password.
                            if (wifiItem.getType().contains("WPA2") || wifiItem.getType().contains("WPA") || wifiItem.getType().contains("WEP") || wifiItem.getType().contains("PSK")) {
                                // A secured network with no known password goes to
                                // DialogUtil.addNewWifiDialog. With a password from the
                                // nearby-hotspot prefs it connects, first setting
                                // shouldForgetAfterDisconnect in CurrentWifiPreference.
                                if (WiFiUtils.isPasswordEmpty(wifiItem)) {
                                    DialogUtil.addNewWifiDialog(mContext, wifiItem);
                                } else {
                                    CurrentWifiPreference.getInstance(mContext).setShouldForgetAfterDisconnect(true);
                                    showWifiConnectFragmentDialog(wifiItem);
                                    // The clicked item itself: mWifiItem already names another
                                    // item if another click lands first.
                                    connectionChecker = new ConnectionChecker(wifiItem);
                                    // Like onResume's timer, each tick tests the clicked item's
                                    // SSID; it replaces the field only after
                                    // showWifiConnectFragmentDialog has cancelled the old timer.
                                    countDownTimer = new CountDownTimer(30000, 300) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                            if (WiFiUtils.isThisParticularWifiConnected(mConnectivityManager, mWifiManager, wifiItem.getSSID())) {
                                                countDownTimer.cancel();
                                                connectionChecker.run();
                                            }
                                        }

                                        @Override
                                        public void onFinish() {
                                            connectionChecker.run();
                                        }
                                    };
                                    countDownTimer.start();
                                }
                            } else {
                                // Open network: no password step, straight to the connect dialog
                                // and a new attempt.
                                showWifiConnectFragmentDialog(wifiItem);
                                connectionChecker = new ConnectionChecker(wifiItem);
                                countDownTimer = new CountDownTimer(30000, 300) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        if (WiFiUtils.isThisParticularWifiConnected(mConnectivityManager, mWifiManager, wifiItem.getSSID())) {
                                            countDownTimer.cancel();
                                            connectionChecker.run();
                                        }
                                    }

                                    @Override
                                    public void onFinish() {
                                        connectionChecker.run();
                                    }
                                };
                                countDownTimer.start();
                            }
                        }
                    } else {
                        if (mWifiManager.isWifiEnabled()) {
                            // Remembered networks skip both the type test and the password check.
                            showWifiConnectFragmentDialog(wifiItem);
                            connectionChecker = new ConnectionChecker(wifiItem);
                            countDownTimer = new CountDownTimer(30000, 300) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    if (WiFiUtils.isThisParticularWifiConnected(mConnectivityManager, mWifiManager, wifiItem.getSSID())) {
                                        countDownTimer.cancel();
                                        connectionChecker.run();
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    connectionChecker.run();
                                }
                            };
                            countDownTimer.start();
                        }
                    }
                }
            }
        });
    }

    /**
     * Forwards to MainActivity only while attached; a response arriving after detach does nothing
     * here.
     */
    private void checkRateHotSpot(String hotspotId) {
        if (getActivity() != null) {
            ((MainActivity) getActivity()).checkRateHotSpot(hotspotId);
        }
    }

    /**
     * Offers to share a connected network not yet marked added, reusing dialog_hotspot. isShowing
     * is set before the attach check and the UI post.
     */
    private void shareWifiDialog(final String ssid, final WifiItem wifiItem) {
        isShowing = true;
        if (getActivity() != null) {
            // Posted to the UI thread because callers include onItemClick's worker-thread body.
            getActivity().runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(getActivity());
                            final View views = View.inflate(getActivity(), R.layout.dialog_hotspot, null);
                            dialog.setView(views);
                            dialog.setCancelable(true);
                            TextView tvTitle = (TextView) views.findViewById(R.id.dialog_title);
                            TextView tvMessage = (TextView) views.findViewById(R.id.dialog_message);
                            final AppCompatCheckBox cbSpot = (AppCompatCheckBox) views.findViewById(R.id.cb_dontshow);

                            tvTitle.setText(getString(R.string.dialog_spot_title, ssid));
                            tvMessage.setText(getString(R.string.dialog_spot_message, ssid));

                            final NativeExpressAdView mAdView = (NativeExpressAdView) views.findViewById(R.id.adView);

                            // Hidden here; nothing in this dialog reads the checkbox, unlike the
                            // startup offer, which saves BSSIDs from it.
                            cbSpot.setVisibility(View.GONE);

                            final android.app.AlertDialog alert = dialog.create();


                            // The same placement id as the startup offer that shares this layout,
                            // with two test device hashes.
                            final NativeAd nativeAd = new NativeAd(getActivity(), "YOUR_FB_PLACEMENT_ID_4");
                            List<String> testDevices = new ArrayList();
                            testDevices.add("030b07b77826acf7c1bc41d9633665b5");
                            testDevices.add("38b2cf9f262192a6426fe4012e4162b1");
                            AdSettings.addTestDevices(testDevices);
                            nativeAd.setAdListener(new AdListener() {
                                @Override
                                public void onError(Ad ad, AdError adError) {
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {
                                    if (WifiItemFragment.this.getActivity() != null) {
                                        alert.show();
                                        LinearLayout nativeAdContainer = (LinearLayout) views.findViewById(R.id.native_ad_container);
                                        LayoutInflater inflater = LayoutInflater.from(WifiItemFragment.this.getActivity());
                                        RelativeLayout adView = (RelativeLayout) inflater.inflate(R.layout.ad_unit, nativeAdContainer, false);
                                        nativeAdContainer.addView(adView);

                                        MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);

                                        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);
                                        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

                                        nativeAdMedia.setNativeAd(nativeAd);

                                        LinearLayout adChoicesContainer = (LinearLayout) views.findViewById(R.id.ad_choices_container);
                                        AdChoicesView adChoicesView = new AdChoicesView(WifiItemFragment.this.getActivity(), nativeAd, true);
                                        adChoicesContainer.addView(adChoicesView);

                                        List<View> clickableViews = new ArrayList<View>();
                                        clickableViews.add(nativeAdCallToAction);
                                        nativeAd.registerViewForInteraction(nativeAdContainer, clickableViews);
                                    }
                                }

                                @Override
                                public void onAdClicked(Ad ad) {
                                }
                            });
                            mAdView.loadAd(new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("3C627D1EF35B2D66B581407B180CE0B7").addTestDevice("EDF16D54C9F340E4151826AEAF97D534").addTestDevice("6E003A129D7FF14C90B3EC2E9F9F7843").addTestDevice("C29A25553EA76FB7E8ACFC377082B0B3").build());
                            mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    if (WifiItemFragment.this.getActivity() != null) {
                                        mAdView.setVisibility(View.VISIBLE);
                                        alert.show();
                                    }
                                }

                                @Override
                                public void onAdFailedToLoad(int i) {
                                    super.onAdFailedToLoad(i);
                                    if (WifiItemFragment.this.getActivity() != null) {
                                        mAdView.setVisibility(View.GONE);
                                        alert.show();
                                    }
                                }
                            });
                            // Cancel closes the dialog and clears isShowing so the offer can
                            // appear again.
                            views.findViewById(R.id.btn_cancel).setOnClickListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            alert.dismiss();
                                            isShowing = false;
                                        }
                                    }
                            );
                            // ShareWifiEvent's subscriber uses the default thread mode, so
                            // onEvent(ShareWifiEvent) runs synchronously inside this click on the
                            // main thread.
                            views.findViewById(R.id.btn_share).setOnClickListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The event carries the item this dialog was opened
                                            // for; mWifiItem may name another network by now.
                                            EventBus.getDefault().post(new ShareWifiEvent(wifiItem));
                                            alert.dismiss();
                                            isShowing = false;
                                        }
                                    }
                            );
                        }
                    });
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }

    /**
     * Re-reads the results WifiManager already holds; no new scan is requested here.
     */
    @Override
    public void onRefresh() {
        populateWifiScanResults();
    }

    /**
     * Runs on the main thread whatever thread posts. Status 1, which the toast reports as an
     * authentication error, with a tapped item present stops the attempt, disables and removes the
     * failing network and may offer recovery; any other event only rebuilds the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WifiChangeEvent wifiChangeEvent) {
        if (isAdded() && wifiChangeEvent.status == 1 && mWifiItem != null) {
            Toast.makeText(getActivity(), "Authentication error ", Toast.LENGTH_LONG).show();
            // Cancelling the timer stops the attempt before its checker can report a plain
            // connection failure.
            if (countDownTimer != null && countDownTimer.isRunning) {
                countDownTimer.cancel();
            }
            // The current network is disabled only while the supplicant has not reached COMPLETED.
            if (mWifiManager.getConnectionInfo() != null && mWifiManager.getConnectionInfo().getSupplicantState() != SupplicantState.COMPLETED) {
                mWifiManager.disableNetwork(mWifiManager.getConnectionInfo().getNetworkId());
            }
            // Only networks already added count errors against their server id; the recovery
            // dialog is skipped while an "addHotspotDialog" fragment exists.
            if (mWifiItem != null && mWifiItem.isAdded()) {
                AuthErrorCount.getInstance(getActivity()).increaseErrorCount(mWifiItem.getId());
                if (getChildFragmentManager().findFragmentByTag("addHotspotDialog") == null) {
                    showAuthErrorDialog(mWifiItem);
                }
            }
            // Removal needs a real SSID: an empty one or "<unknown_ssid>", which WifiInfo reports
            // when it has none, skips it.
            if (mWifiManager.getConnectionInfo() != null && !TextUtils.isEmpty(mWifiManager.getConnectionInfo().getSSID()) && !mWifiManager.getConnectionInfo().getSSID().equals("<unknown_ssid>")) {
                if (mWifiManager.getConnectionInfo().getNetworkId() != -1) {
                    // The removeNetwork call sits inside the println argument, so deleting the
                    // print would also stop the removal. With a network id of -1 the loop below
                    // instead removes every configured network whose SSID equals the current one.
                    System.out.println(mWifiManager.getConnectionInfo().getSSID() + " " + mWifiManager.getConnectionInfo().getNetworkId() + " " + mWifiItem.getNetworkId() + " remove " + mWifiManager.removeNetwork(mWifiManager.getConnectionInfo().getNetworkId()));
                } else {
                    for (WifiConfiguration wifiConfiguration : mWifiManager.getConfiguredNetworks()) {

                        if (mWifiManager.getConnectionInfo().getSSID().equals(wifiConfiguration.SSID)) {
                            mWifiManager.removeNetwork(wifiConfiguration.networkId);
                        }
                    }
                }
            }

            // The progress dialog is closed and the list rebuilt so the removed network loses its
            // remembered state.
            DialogUtil.dismissProgressDialog();
            populateWifiScanResults();
        } else {
            populateWifiScanResults();
        }

    }

    @Subscribe
    public void onEvent(ShareWifiEvent shareWifiEvent) {
        // The item the share dialog was opened for, not the field, which may be null or name a
        // network tapped since. Open networks are added to the server directly, and others first
        // ask for the password.
        if (shareWifiEvent.wifiItem.getType().equalsIgnoreCase("open")) {
            addWifiHotspotToserver(shareWifiEvent.wifiItem);
        } else {
            showAddHotspotFragmentDialog(shareWifiEvent.wifiItem);
        }

    }

    /**
     * Starts a connection attempt for the event's network, sending AddSpotTry first and AddedSpot
     * when a tick sees it connected. With the default thread mode it runs on whichever thread
     * posts the event.
     */
    @Subscribe
    public void onEvent(final ConnectNewWifiEvent connectNewWifiEvent) {
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("AddSpotTry")
                .setAction("Try adding hotspot")
                .build());
        showWifiConnectFragmentDialog(connectNewWifiEvent.wifiItem);
        connectionChecker = new ConnectionChecker(connectNewWifiEvent.wifiItem);
        countDownTimer = new CountDownTimer(30000, 300) {
            @Override
            public void onTick(long millisUntilFinished) {
                // On success the checker runs before the AddedSpot hit is sent; onFinish sends no
                // hit.
                if (WiFiUtils.isThisParticularWifiConnected(mConnectivityManager, mWifiManager, connectNewWifiEvent.wifiItem.getSSID())) {
                    countDownTimer.cancel();
                    connectionChecker.run();
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("AddedSpot")
                            .setAction("Spot connected")
                            .build());
                }
            }

            @Override
            public void onFinish() {
                connectionChecker.run();
            }
        };
        countDownTimer.start();
    }


    @Subscribe
    public void onEvent(DisconnectWifiEvent disconnectWifiEvent) {
        // mWifiManager is null until onCreateView, and the event is ignored then.
        if (mWifiManager != null) {
            mWifiManager.disconnect();
        }
    }

    /**
     * Rebuilds the list, hides the progress bar and unregisters the receiver registered in
     * onAttach; later rebuilds come from pulls, resumes and the other events.
     */
    @Subscribe
    public void onEvent(WifiScanSuccessEvent wifiScanSuccessEvent) {
        populateWifiScanResults();
        mWIfiProgress.setVisibility(View.GONE);
        getActivity().unregisterReceiver(mWifiScanReceiver);

    }

    /**
     * Each rebuild rereads the nearby and verified hotspot prefs, so changed hotspot data reaches
     * the added, password, id and verified values this way.
     */
    @Subscribe
    public void onEvent(NearByHotSpotsUpdateEvent nearByHotSpotsUpdateEvent) {
        populateWifiScanResults();
    }

    /**
     * At most one auth-error dialog at a time: a new one is built only when none exists or the
     * last is no longer showing. Retry reopens the connect dialog, which cancels any running timer
     * but starts none; Enter Password opens the add-hotspot dialog for the same item.
     */
    private void showAuthErrorDialog(final WifiItem wifiItem) {
        if (authErrorAlertDialog == null || !authErrorAlertDialog.isShowing()) {
            authErrorAlertDialog = new AlertDialog.Builder(getActivity()).setTitle("Oops - failed to connect").setMessage("We received an authentication error while connecting. It seems like the password for this hotspot has changed. You could retry connecting OR enter its password(if you know it) OR report it to help WiFive community.").setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showWifiConnectFragmentDialog(wifiItem);
                }
            }).setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    authErrorAlertDialog.dismiss();
                }
            }).setNeutralButton("Enter Password", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showAddHotspotFragmentDialog(wifiItem);
                }
            }).show();
        }
    }

    /**
     * Any existing "wificonnectdialog" is removed first. commitAllowingStateLoss avoids an
     * exception after state is saved. The new dialog is shown only while resumed, and otherwise
     * not at all. Every attempt starts here before it stores its timer, so the timer of the
     * attempt before it is stopped here too: left running, its ticks would go on running the new
     * attempt's checker through the shared fields and cancel the new timer early.
     */
    private void showWifiConnectFragmentDialog(WifiItem wifiItem) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        Fragment prev = getChildFragmentManager().findFragmentByTag("wificonnectdialog");
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }

        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
        DialogFragment newFragment = WifiConnectFragment.newInstance(wifiItem);
        if (isResumed()) {
            newFragment.show(getChildFragmentManager(), "wificonnectdialog");
        }
    }

    /**
     * The same remove-then-show pattern as the connect dialog, under "addHotspotDialog", the tag
     * the auth-error handler looks for. The removal commits even when not resumed; the new dialog
     * is added in a second transaction only while resumed.
     */
    void showAddHotspotFragmentDialog(WifiItem wifiItem) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        Fragment prev = getChildFragmentManager().findFragmentByTag("addHotspotDialog");
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
        DialogFragment newFragment = AddHotspotDialogFragment.newInstance(wifiItem);
        if (isResumed()) {
            getChildFragmentManager().beginTransaction().add(newFragment, "addHotspotDialog").commitAllowingStateLoss();
        }
    }

    /*
    show verify category dialog */
    public void showVerifyHotspotDialog(WifiItem wifiItem) {
        final Context context = getActivity();
        HotSpot hotSpot = new HotSpot();
        hotSpot.setBssid(wifiItem.getBSSID());
        hotSpot.setSsid(wifiItem.getSSID());
        hotSpot.setHotSpotId(wifiItem.getId());
        hotSpot.setLongitude(UserPreference.getInstance(context).getLongitude());
        hotSpot.setLatitude(UserPreference.getInstance(context).getLatitude());
        hotSpot.setVerified(true);


        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        Fragment prev = getChildFragmentManager().findFragmentByTag("category_dialog");
        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);
        final DialogFragment newFragment = CategoryListDialogFragment.newInstance(hotSpot);
        // The category dialog is added under "category_dialog" in its own transaction, only while
        // resumed.
        if (isResumed()) {
            getChildFragmentManager().beginTransaction().add(newFragment, "category_dialog").commitAllowingStateLoss();
        }
    }

    /**
     * Reports a network to the server as a public hotspot and, when accepted, runs
     * sendHotspotConnection. showAddingHotSpotDialog is called with true before the request and
     * again with false by each handled outcome.
     */
    public void addWifiHotspotToserver(final WifiItem wifiItem) {
        DialogUtil.dismissProgressDialog();
        DialogUtil.showAddingHotSpotDialog(getActivity(), "Adding Hotspot...", "Adding Hotspot " + wifiItem.getSSID(), true);
        if (isAdded()) {

            final Context context = getActivity();
            AddHotSpotReq addHotSpotReq = new AddHotSpotReq();
            // Location fields come from UserPreference as stored; the SSID goes through
            // WiFiUtils.formatSsidText.
            addHotSpotReq.longitude = UserPreference.getInstance(context).getLongitude();
            addHotSpotReq.latitude = UserPreference.getInstance(context).getLatitude();
            addHotSpotReq.locationAccuracy = UserPreference.getInstance(context).getLocationAccuracy();
            addHotSpotReq.ssid = WiFiUtils.formatSsidText(wifiItem.getSSID());
            addHotSpotReq.bssid = wifiItem.getBSSID();
            // "open" gives type 3 and sends no password; any other type gives 2 and sends the
            // item's password.
            addHotSpotReq.type = wifiItem.getType().equals("open") ? 3 : 2;
            if (addHotSpotReq.type != 3) {
                addHotSpotReq.password = wifiItem.getPassword();
            }

            // retry(3) resubscribes after an error up to three times, so the request can go out up
            // to four times before onError. It runs on a new thread and results come back on the
            // main thread.
            ApiService.getInstance().serviceRequest().addPublicHotSpot(addHotSpotReq).retry(3)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Response<AddHotSpotRes>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // After all retries fail, and only while attached, the user gets a
                            // toast, BackgroundService is started and the dialog call is repeated
                            // with false.
                            if (getActivity() != null) {
                                Toast.makeText(context, "some error occurred", Toast.LENGTH_SHORT).show();
                                getActivity().startService(new Intent(getActivity(), BackgroundService.class));
                                DialogUtil.showAddingHotSpotDialog(getActivity(), "Adding Hotspot...", "Adding Hotspot " + wifiItem.getSSID(), false);
                            }
                        }

                        @Override
                        public void onNext(Response<AddHotSpotRes> response) {


                            // responseCode "1111" on a successful response: the stored "bssid"
                            // preference is cleared when it matches this BSSID, ignoring case,
                            // then a persistent notification, analytics hits, a toast and
                            // BackgroundService follow.
                            if (response.isSuccessful() && response.body().responseCode.equalsIgnoreCase("1111")) {
                                if (getActivity() != null) {
                                    if (wifiItem.getBSSID().equalsIgnoreCase(AppPreferenceManager.getInstance(context).getString("bssid", ""))) {
                                        AppPreferenceManager.getInstance(context).clear("bssid");
                                    }

                                    NotificationUtil.getInstance(getActivity()).showPersistentNotif(getActivity(), wifiItem.getSSID());

                                    mTracker.send(new HitBuilders.EventBuilder()
                                            .setCategory("AddedSpot")
                                            .setAction("Hotspot Added")
                                            .build());
                                    Branch.getAutoInstance(getActivity()).userCompletedAction("Hotspot Added");
                                    Toast.makeText(context, "successfully added " + wifiItem.getSSID(), Toast.LENGTH_SHORT).show();
                                    getActivity().startService(new Intent(getActivity(), BackgroundService.class));

                                }
                                // The server's hotspot id is copied into the item even when
                                // detached, before sendHotspotConnection.
                                wifiItem.setId(response.body().hotSpotId);
                                DialogUtil.showAddingHotSpotDialog(getActivity(), "Adding Hotspot...", "Adding Hotspot " + wifiItem.getSSID(), false);


                                sendHotspotConnection(wifiItem);
                            } else if (response.code() == HttpURLConnection.HTTP_OK && response.body().responseCode.equalsIgnoreCase("0025")) {
                                if (getActivity() != null) {
                                    if (wifiItem.getBSSID().equalsIgnoreCase(AppPreferenceManager.getInstance(context).getString("bssid", ""))) {
                                        AppPreferenceManager.getInstance(context).clear("bssid");
                                    }
                                    NotificationUtil.getInstance(getActivity()).showPersistentNotif(getActivity(), wifiItem.getSSID());
                                    Toast.makeText(getActivity(), response.body().responsedescription, Toast.LENGTH_LONG).show();
                                    getActivity().startService(new Intent(getActivity(), BackgroundService.class));
                                }
                                wifiItem.setId(response.body().hotSpotId);

                                DialogUtil.showAddingHotSpotDialog(getActivity(), "Adding Hotspot...", "Adding Hotspot " + wifiItem.getSSID(), false);

                                sendHotspotConnection(wifiItem);
                            } else if (response.code() == HttpURLConnection.HTTP_OK && response.body().responseCode.equalsIgnoreCase("0009")) {
                                if (getActivity() != null) {
                                    DialogUtil.showAddingHotSpotDialog(getActivity(), "Adding Hotspot...", "Adding Hotspot " + wifiItem.getSSID(), false);
                                }

                            }
                        }
                    });
        }


    }

    /**
     * Cancelling a dialog that has this fragment as its cancel listener stops a running attempt
     * and disconnects from the current network.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (countDownTimer != null && countDownTimer.isRunning) {
            countDownTimer.cancel();
        }
        mWifiManager.disconnect();
    }

    /**
     * Request code 0 returning OK, with the share preference set, acts on mWifiItem like
     * ConnectionChecker, except that a network lacking a password goes straight to the add-hotspot
     * dialog instead of the share offer. An item already added goes to sendHotspotConnection.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0 && resultCode == Activity.RESULT_OK &&
                CurrentWifiPreference.getInstance(mContext).getShouldShare()) {
            if (!mWifiItem.isAdded() && mWifiItem.getType().equalsIgnoreCase("open")) {
                addWifiHotspotToserver(mWifiItem);
            } else if (!mWifiItem.isAdded() && !WiFiUtils.isPasswordEmpty(mWifiItem)) {
                addWifiHotspotToserver(mWifiItem);

            } else if (!mWifiItem.isAdded() && WiFiUtils.isPasswordEmpty(mWifiItem)) {
                showAddHotspotFragmentDialog(mWifiItem);
            } else {
                sendHotspotConnection(mWifiItem);
            }
        }

    }

    /**
     * Copies the current accuracy, latitude and longitude from UserPreference into
     * AppPreferenceManager. A verified item stops there; an unverified one gets the dialog call
     * with false and the category verification dialog.
     */
    private void sendHotspotConnection(final WifiItem wifiItem) {
        AppPreferenceManager.getInstance(getActivity()).saveString("accuracy", UserPreference.getInstance(getActivity()).getLocationAccuracy());
        AppPreferenceManager.getInstance(getActivity()).saveString("latitude", UserPreference.getInstance(getActivity()).getLatitude());
        AppPreferenceManager.getInstance(getActivity()).saveString("longitude", UserPreference.getInstance(getActivity()).getLongitude());

        if (!wifiItem.isVerified()) {
            DialogUtil.showAddingHotSpotDialog(getActivity(), "Adding Hotspot...", "Adding Hotspot " + wifiItem.getSSID(), false);
            showVerifyHotspotDialog(wifiItem);
        }
    }

    /**
     * Runs per attempt, from the timer's first successful tick or from onFinish, and carries the
     * attempt's own item. It cancels the timer, rebuilds the list, reports failure if the network
     * isn't up, and otherwise refreshes MainActivity and, 500 ms later on the worker thread,
     * probes the link over the WiFi network.
     */
    private class ConnectionChecker implements Runnable {
        private WifiItem wifiItem;

        ConnectionChecker(WifiItem wifiItem) {
            this.wifiItem = wifiItem;
        }

        @Override
        public void run() {
            try {
                if (getActivity() != null) {
                    // Cancelling here stops further ticks, so a later tick can't run the checker
                    // again for this timer.
                    countDownTimer.cancel();

                    // The list rebuild is posted to the UI thread whatever thread run() is on.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            populateWifiScanResults();
                        }
                    });
                    // The attempt's own item: the field may be null or name a network tapped since.
                    if (!WiFiUtils.isThisParticularWifiConnected(mConnectivityManager, mWifiManager, wifiItem.getSSID())) {
                        DialogUtil.dismissProgressDialog();
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "Couldn't connect to " + wifiItem.getSSID() + ", try again.", Toast.LENGTH_LONG).show();
                        }

                        return;
                    }

                    // On success MainActivity.refreshStatus runs on the UI thread before the probe
                    // is scheduled.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((MainActivity) getActivity()).refreshStatus();
                            }
                        });
                    }

                    // The probe and everything after it run 500 ms later on the worker thread,
                    // outside this try, so the Crashlytics catch below doesn't cover them.
                    mWorkerThreadHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Route the captive portal check over the WiFi network
                            Network mNetwork = null;
                            // Picks the WiFi network among all networks; with several, the last
                            // one listed wins, and with none mNetwork stays null.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                Network[] networks = mConnectivityManager.getAllNetworks();
                                for (Network network : networks) {
                                    if (mConnectivityManager.getNetworkInfo(network) != null &&
                                            mConnectivityManager.getNetworkInfo(network).getType() == ConnectivityManager.TYPE_WIFI) {
                                        mNetwork = network;
                                    }
                                }
                            }
                            // Binding the process makes the probe's sockets use this network even
                            // when another is the default; API 21 and 22 use the older static
                            // call. Below 21 nothing is bound.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                mConnectivityManager.bindProcessToNetwork(mNetwork);
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                // 5.0+ DEPRECATED
                                ConnectivityManager.setProcessDefaultNetwork(mNetwork);
                            }

                            // Result 1 leads to the web login and result 2 to the share and add
                            // steps; any other value does nothing further and leaves the process
                            // binding in place.
                            int result = CaptiveLoginCheckerIntentService.isWalledGardenConnection();
                            if (result == 1) {
                                CurrentWifiPreference.getInstance(mContext).setConnectStatus(4);
                                Intent webLoginIntent = new Intent(getActivity(), CaptiveWebLoginActivity.class);
                                // With FLAG_ACTIVITY_CLEAR_TOP, a CaptiveWebLoginActivity already
                                // in the task has the activities above it cleared and receives
                                // this intent.
                                webLoginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                JSONArray jsonArray = null;
                                try {
                                    // Read from the app's assets; the loop picks the first entry
                                    // whose pattern matches.
                                    jsonArray = new JSONArray(GeneralUtils.readAssetAsString(mContext, "captive_portals.json"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                assert jsonArray != null;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                                    // regex_ssid is used as a regex, not escaped, and wrapped to
                                    // match anywhere: "Lobby" becomes ".*Lobby.*", which matches
                                    // "Hotel Lobby 2". With no active network info, or no match,
                                    // the intent carries no "script_file".
                                    if (mConnectivityManager.getActiveNetworkInfo() != null && WiFiUtils.unformatSsid(mConnectivityManager.getActiveNetworkInfo().getExtraInfo()).matches(".*" + jsonObject.optString("regex_ssid") + ".*")) {
                                        webLoginIntent.putExtra("script_file", jsonObject.optString("file"));
                                        break;
                                    }
                                }
                                // MainActivity's webLogin button opens it.
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((MainActivity) getActivity()).showWebLogin(webLoginIntent);
                                        }
                                    });
                                }

                            } else if (result == 2) {
                                // Status 2 is stored and the binding cleared by passing null, so
                                // later traffic uses the default network again; this is the only
                                // branch that unbinds.
                                CurrentWifiPreference.getInstance(mContext).setConnectStatus(2);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    mConnectivityManager.bindProcessToNetwork(null);
                                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    // 5.0+ DEPRECATED
                                    ConnectivityManager.setProcessDefaultNetwork(null);
                                }

                                // With the share preference set, an item not yet added is sent to
                                // the server when it is open or has a password, offered for
                                // sharing when it has neither, and an added item gets the share
                                // dialog; without the preference nothing more happens.
                                if (CurrentWifiPreference.getInstance(mContext).getShouldShare()) {
                                    if (!wifiItem.isAdded() && wifiItem.getType().equalsIgnoreCase("open")) {
                                        addWifiHotspotToserver(wifiItem);

                                    } else if (!wifiItem.isAdded() && !WiFiUtils.isPasswordEmpty(wifiItem)) {
                                        addWifiHotspotToserver(wifiItem);

                                    } else if (!wifiItem.isAdded() && WiFiUtils.isPasswordEmpty(wifiItem)) {
                                        // Offered only when no share offer is already up.
                                        if (!isShowing) {
                                            shareWifiDialog(wifiItem.getSSID(), wifiItem);
                                        }

                                    } else {
                                        // Already added: analytics and the share dialog, skipped
                                        // entirely while a share dialog is up.
                                        if (!isShowVerified) {

                                            mTracker.send(new HitBuilders.EventBuilder()
                                                    .setCategory("ConnectedSpot")
                                                    .setAction("Connected free hotspot")
                                                    .build());
                                            Apsalar.event("ConnectedSpot");
                                            // Branch receives "ConnectedDBHotspot" while the
                                            // tracker and Apsalar receive "ConnectedSpot".
                                            Branch.getAutoInstance(getActivity()).userCompletedAction("ConnectedDBHotspot");
                                            if (getActivity() != null) {
                                                // The dialog is built on the UI thread because this
                                                // code runs on the worker thread.
                                                getActivity().runOnUiThread(
                                                        new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                isShowVerified = true;
                                                                android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(getActivity());
                                                                final View views = View.inflate(getActivity(), R.layout.dialog_share, null);
                                                                dialog.setView(views);
                                                                dialog.setCancelable(true);
                                                                TextView tvTitle = (TextView) views.findViewById(R.id.dialog_title);
                                                                tvTitle.setText(getString(R.string.dialog_spot_title, wifiItem.getSSID()));

                                                                final NativeExpressAdView mAdView = (NativeExpressAdView) views.findViewById(R.id.adView);

                                                                final android.app.AlertDialog alerts = dialog.create();
                                                                alerts.setCanceledOnTouchOutside(true);
                                                                final NativeAd nativeAd = new NativeAd(getActivity(), "YOUR_FB_PLACEMENT_ID_3");
                                                                List<String> testDevices = new ArrayList();
                                                                testDevices.add("030b07b77826acf7c1bc41d9633665b5");
                                                                testDevices.add("38b2cf9f262192a6426fe4012e4162b1");
                                                                AdSettings.addTestDevices(testDevices);
                                                                nativeAd.setAdListener(new AdListener() {
                                                                    @Override
                                                                    public void onError(Ad ad, AdError adError) {
                                                                    }

                                                                    @Override
                                                                    public void onAdLoaded(Ad ad) {
                                                                        if (WifiItemFragment.this.getActivity() != null) {
                                                                            alerts.show();
                                                                            LinearLayout nativeAdContainer = (LinearLayout) views.findViewById(R.id.native_ad_container);
                                                                            LayoutInflater inflater = LayoutInflater.from(WifiItemFragment.this.getActivity());
                                                                            RelativeLayout adView = (RelativeLayout) inflater.inflate(R.layout.ad_unit, nativeAdContainer, false);
                                                                            nativeAdContainer.addView(adView);

                                                                            MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);

                                                                            Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);
                                                                            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

                                                                            nativeAdMedia.setNativeAd(nativeAd);

                                                                            LinearLayout adChoicesContainer = (LinearLayout) views.findViewById(R.id.ad_choices_container);
                                                                            AdChoicesView adChoicesView = new AdChoicesView(WifiItemFragment.this.getActivity(), nativeAd, true);
                                                                            adChoicesContainer.addView(adChoicesView);

                                                                            List<View> clickableViews = new ArrayList<View>();
                                                                            clickableViews.add(nativeAdCallToAction);
                                                                            nativeAd.registerViewForInteraction(nativeAdContainer, clickableViews);
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onAdClicked(Ad ad) {
                                                                    }
                                                                });
                                                                mAdView.loadAd(new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("3C627D1EF35B2D66B581407B180CE0B7").addTestDevice("EDF16D54C9F340E4151826AEAF97D534").addTestDevice("6E003A129D7FF14C90B3EC2E9F9F7843").addTestDevice("C29A25553EA76FB7E8ACFC377082B0B3").build());
                                                                mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
                                                                    @Override
                                                                    public void onAdLoaded() {
                                                                        super.onAdLoaded();
                                                                        if (WifiItemFragment.this.getActivity() != null) {
                                                                            mAdView.setVisibility(View.VISIBLE);
                                                                            alerts.show();
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onAdFailedToLoad(int i) {
                                                                        super.onAdFailedToLoad(i);
                                                                        if (WifiItemFragment.this.getActivity() != null) {
                                                                            mAdView.setVisibility(View.GONE);
                                                                            alerts.show();
                                                                        }
                                                                    }
                                                                });

                                                                views.findViewById(R.id.btn_referral).setOnClickListener(
                                                                        new View.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(View view) {
                                                                                Intent sendIntent = new Intent();
                                                                                sendIntent.setAction(Intent.ACTION_SEND);
                                                                                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_wifi_msg) + UserPreference.getInstance(getContext()).getUserReferralLink());
                                                                                sendIntent.setType("text/plain");
                                                                                if (isResumed()) {
                                                                                    startActivity(Intent.createChooser(sendIntent, "Share WiFive with friends"));
                                                                                }

                                                                                alerts.dismiss();
                                                                                isShowVerified = false;

                                                                            }
                                                                        }

                                                                );

                                                                alerts.setOnCancelListener(
                                                                        new DialogInterface.OnCancelListener() {
                                                                            @Override
                                                                            public void onCancel(DialogInterface dialogInterface) {
                                                                                isShowVerified = false;
                                                                            }
                                                                        });

                                                                // Called after the dialog is set up; for this added
                                                                // item it stores the location and, when the item is
                                                                // unverified, opens verification too.
                                                                sendHotspotConnection(wifiItem);

                                                            }
                                                        }

                                                );
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }, 500);

                }
            } catch (Exception e) {
                // Logs any exception thrown synchronously in run() to Crashlytics instead of
                // letting it propagate to the caller.
                Crashlytics.logException(e);
            }

        }
    }

}
