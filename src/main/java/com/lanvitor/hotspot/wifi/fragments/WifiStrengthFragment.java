/*
 * Shows the connected Wi-Fi network's signal strength as a percentage and refreshes it every three
 * seconds, with native ads on screen and in a result dialog. onCreate turns Wi-Fi on and makes a
 * main-thread Handler. onStart schedules mWifiStrengthRunnable, which reposts itself until onStop
 * removes it. Each tick reads WifiManager.getConnectionInfo and either fills in the strength, band
 * text and SSID (rebuilding the result dialog through loadAd) or switches the views to a
 * no-connection state. From the second connected tick on, showResult opens that dialog once per
 * fragment instance, gated by isAdShown, while the click handlers post LaunchFragmentEvent on
 * EventBus to open other screens.
 */
package com.lanvitor.hotspot.wifi.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.wang.avi.AVLoadingIndicatorView;
import com.lanvitor.hotspot.wifi.App;
import com.lanvitor.hotspot.wifi.R;
import com.lanvitor.hotspot.wifi.events.LaunchFragmentEvent;
import com.lanvitor.hotspot.wifi.utils.WiFiUtils;
import com.lanvitor.hotspot.wifi.widgets.CustomWifiAnimationViewIndicator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements BackPressable, so back presses on this screen are routed to consumeBackPress.
 */
public class WifiStrengthFragment extends WifiveBaseFragment implements BackPressable {

    @BindView(R.id.wifiStrengthAnim)
    public AVLoadingIndicatorView mWifiStrengthAnim;
    @BindView(R.id.wifiStrengthLL)
    public LinearLayout mWifiStrengthLL;
    @BindView(R.id.wifiStatusText)
    public TextView mWifiStatusText;
    @BindView(R.id.wifiStrengthTxv)
    public TextView mWifiStrengthTxv;

    @BindView(R.id.wifiPasswordTxv)
    public TextView walkAround;
    @BindView(R.id.ssidTxv)
    public TextView mSsidTxv;
    @BindView(R.id.ad_view)
    public NativeExpressAdView mAdView;


    /**
     * Set once the result dialog has been shown; nothing in this class resets it, so the dialog
     * opens at most once per instance.
     */
    boolean isAdShown;
    /**
     * Percent TextView inside the dialog built by loadAd; it is null until loadAd has run with an
     * attached activity, so showResult depends on that order.
     */
    TextView result;
    /**
     * Latest level from calculateSignalLevel on a 0 to 99 scale, or 0 when not connected.
     */
    int strength;
    /**
     * Dialog rebuilt by loadAd on every connected tick; showResult shows whichever one was built
     * last.
     */
    AlertDialog alert;
    /**
     * Grows by 3 on each tick: it is 3 after the first tick and 6 after the second, which is when
     * the dialog first becomes eligible.
     */
    private int timer = 0;

    private WifiManager mWifiManager;

    private Handler mHandler;
    private Tracker mTracker;

    public static FragmentInfo buildInfo() {
        return new FragmentInfo(WifiStrengthFragment.class, "WiFi Strength", null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gets WifiManager from the application context and switches Wi-Fi on if it is off, so the
        // readings below have a radio to report from.
        mWifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
        // A main-looper Handler lets the runnable update views directly.
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The first tick runs after 100 ms; the runnable then reposts itself every 3000 ms.
        mHandler.postDelayed(mWifiStrengthRunnable, 100);
        // Until that first tick runs, this shows the no-connection state at once when there is no
        // connection info, the supplicant state is not COMPLETED, or there is no BSSID.
        if (mWifiManager.getConnectionInfo() == null || mWifiManager.getConnectionInfo().getSupplicantState() == null || mWifiManager.getConnectionInfo().getSupplicantState() != SupplicantState.COMPLETED || mWifiManager.getConnectionInfo().getBSSID() == null) {
            mWifiStrengthTxv.setText("!");
            mWifiStrengthLL.setBackgroundResource(R.drawable.sendbox);
            mWifiStatusText.setText("No wifi Connected");
            strength = 0;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the self-reposting loop; without this the runnable would keep updating views after
        // the fragment stops.
        mHandler.removeCallbacks(mWifiStrengthRunnable);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.wifi_strength_frag, container, false);
        // Fills the @BindView fields and click handlers through WifiStrengthFragment_ViewBinding.
        ButterKnife.bind(this, view);
        App application = (App) getActivity().getApplication();

        // mTracker is set here, and onViewCreated sends its first event with it, so onCreateView
        // must run first.
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("WifiStrengthFragment");

        return view;
    }


    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        // The square side is the shorter screen edge minus 50 px; on a 1080×1920 screen the
        // animation becomes 1030×1030, centered.
        int minSize = Math.min(dm.heightPixels, dm.widthPixels);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                minSize - 50, minSize - 50);
        params.gravity = Gravity.CENTER;
        mWifiStrengthAnim.setLayoutParams(params);
        mWifiStrengthAnim.setIndicator(new CustomWifiAnimationViewIndicator());

        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("TotalSignal")
                .setAction("Signal strength started")
                .build());
        Apsalar.event("TotalSignal");

        showAd(view);
    }

    /**
     * Loads two independent ads into this fragment's layout. The first is a Facebook native ad,
     * rendered into native_ad_container when it arrives, with its errors ignored. The second is
     * the bound NativeExpressAdView, which is made visible on load and hidden on failure.
     */
    private void showAd(final View view) {
        NativeAd nativeAdTop = new NativeAd(getActivity(), "FB_NATIVE_PLACEMENT_ID_TOP");
        List<String> testDevices = new ArrayList<>();
        testDevices.add("030b07b77826acf7c1bc41d9633665b5");
        testDevices.add("38b2cf9f262192a6426fe4012e4162b1");
        // Registers the listed device ids as test devices with the Facebook ads SDK.
        AdSettings.addTestDevices(testDevices);
        nativeAdTop.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The load callback can arrive after the fragment is detached; with no activity
                // there is nothing to inflate into, so the ad is dropped.
                if (getActivity() != null) {

                    LinearLayout nativeAdContainerTop = (LinearLayout) view.findViewById(R.id.native_ad_container);
                    // Inflates with attachToRoot false and then adds the view explicitly, so its
                    // layout params come from the container.
                    RelativeLayout adViewTop = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.custom_native_ad_layout, nativeAdContainerTop, false);
                    nativeAdContainerTop.addView(adViewTop);
                    MediaView nativeAdMediaTop = (MediaView) adViewTop.findViewById(R.id.native_ad_media);
                    Button nativeAdCallToActionTop = (Button) adViewTop.findViewById(R.id.native_ad_call_to_action);
                    // Setting the Text
                    nativeAdCallToActionTop.setText(nativeAdTop.getAdCallToAction());
                    // Download and display the cover image.
                    nativeAdMediaTop.setNativeAd(nativeAdTop);

                    LinearLayout adChoicesContainerTop = (LinearLayout) view.findViewById(R.id.ad_choices_container);
                    AdChoicesView adChoicesViewTop = new AdChoicesView(getActivity(), nativeAdTop, true);
                    adChoicesContainerTop.addView(adChoicesViewTop);

                    // Register the CTA button to listen for clicks.
                    List<View> clickableViewsTop = new ArrayList<>();
                    clickableViewsTop.add(nativeAdCallToActionTop);
                    // Only the call-to-action button is registered as clickable, within the
                    // container view.
                    nativeAdTop.registerViewForInteraction(nativeAdContainerTop,clickableViewsTop);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

        });
        nativeAdTop.loadAd();


        // Requests from the emulator and the listed devices are marked as test traffic.
        mAdView.loadAd(new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("3C627D1EF35B2D66B581407B180CE0B7")
                .addTestDevice("EDF16D54C9F340E4151826AEAF97D534")
                .addTestDevice("6E003A129D7FF14C90B3EC2E9F9F7843")
                .addTestDevice("C29A25553EA76FB7E8ACFC377082B0B3")
                .build());
        mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                mAdView.setVisibility(View.GONE);
            }
        });

    }

    @OnClick(R.id.speedTestLL)
    public void onSpeedTestClick() {
        // Navigation is indirect: whichever subscriber handles LaunchFragmentEvent opens the speed
        // test screen.
        EventBus.getDefault().post(new LaunchFragmentEvent(FragmentSpeedTest.buildInfo()));
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("SignalSpeed")
                .setAction("Signal Speed clicked")
                .build());
        Apsalar.event("SignalSpeed");

    }


    @OnClick(R.id.wifiMapLL)
    public void onHotSpotMapClick() {
        // Posts the event for the network scan screen, then logs analytics.
        EventBus.getDefault().post(new LaunchFragmentEvent(NetworkScanFragment.buildInfo()));
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("SignalSpy")
                .setAction("Signal Spy clicked")
                .build());
        Apsalar.event("SignalSpy");
    }

    @OnClick(R.id.appKillLL)
    public void onPhoneBoostClick() {
        // Only posts the event; unlike the other two handlers it sends no analytics.
        EventBus.getDefault().post(new LaunchFragmentEvent(AppKill.buildInfo()));
    }

    private Runnable mWifiStrengthRunnable = new Runnable() {
        @Override
        public void run() {
            // timer advances by 3 on every tick, whether or not a network is connected.
            timer = timer + 3;

            WifiInfo wifiInfo = mWifiManager.getConnectionInfo();

            // Only a COMPLETED supplicant state counts as connected; null info or any other state
            // goes to the outer no-connection branch.
            if (wifiInfo != null && wifiInfo.getSupplicantState() != null && wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
                // The SSID strings "<unknown ssid>" and "0x" are also treated as not connected.
                if (!wifiInfo.getSSID().equals("<unknown ssid>") && !wifiInfo.getSSID().equals("0x")) {
                    // Maps the current RSSI onto 100 levels, 0 to 99.
                    strength = WifiManager.calculateSignalLevel(mWifiManager.getConnectionInfo().getRssi(), 100);
                    mSsidTxv.setVisibility(View.VISIBLE);

                    // Builds a fresh result dialog with an empty percent text on every connected
                    // tick; showResult later writes the number into it.
                    loadAd("");
                    mWifiStrengthLL.setBackgroundResource(R.drawable.round_bg);
                    mSsidTxv.setText(WiFiUtils.unformatSsid(mWifiManager.getConnectionInfo().getSSID()));
                    // Skipped on the first tick (timer 3). From the second tick (timer 6) the hint
                    // appears and the dialog opens once.
                    if (timer > 3) {

                        walkAround.setVisibility(View.VISIBLE);
                        mWifiStatusText.setVisibility(View.VISIBLE);
                        walkAround.setText("Move around to find the best Wi-Fi spot.");
                        if (!isAdShown) {
                            showResult(String.valueOf(strength));
                            isAdShown = true;
                        }
                    }

                    // Bands are 80–99 Great, 49–79 Good, 31–48 Fair and 0–30 Poor; for example, a
                    // level of 55 reads Good and shows "55%".
                    if (strength > 79) {
                        mWifiStatusText.setText("Signal strength is Great");
                    } else if (strength >= 49 && strength <= 79) {
                        mWifiStatusText.setText("Signal strength is Good");
                    } else if (strength > 30 && strength < 49) {
                        mWifiStatusText.setText("Signal strength is Fair ");
                    } else {
                        mWifiStatusText.setText("Signal strength is Poor");
                    }
                    mWifiStrengthTxv.setText(strength + "%");
                } else {
                    // Same no-connection state as the outer else branch, including zeroing
                    // strength.
                    mWifiStrengthTxv.setText("!");
                    mWifiStrengthLL.setBackgroundResource(R.drawable.sendbox);
                    strength = 0;
                    mWifiStatusText.setVisibility(View.VISIBLE);
                    mWifiStatusText.setText("No WiFi Connected");
                    walkAround.setVisibility(View.GONE);
                    mSsidTxv.setVisibility(View.GONE);
                }
            } else {
                mWifiStrengthTxv.setText("!");
                mWifiStrengthLL.setBackgroundResource(R.drawable.sendbox);
                strength = 0;
                mWifiStatusText.setVisibility(View.VISIBLE);
                mWifiStatusText.setText("No WiFi Connected");
                walkAround.setVisibility(View.GONE);
                mSsidTxv.setVisibility(View.GONE);
            }
            // Reposts on every path, so the loop ends only through removeCallbacks in onStop.
            mHandler.postDelayed(this, 3000);
        }
    };

    @Override
    public boolean consumeBackPress() {
        // Clears the whole fragment stack and always returns true. getFragmentStack is null unless
        // setFragmentStack was called, so that call must come first.
        getFragmentStack().clear();
        return true;
    }

    /**
     * Builds the result dialog. It inflates popup_result, stores its percent TextView in result
     * and the created dialog in alert without showing it, then loads a Facebook native ad and the
     * dialog's own NativeExpressAdView into it. With no activity it does nothing, so result and
     * alert keep their earlier values.
     */
    private void loadAd(String strength) {
        if (getActivity() != null) {

            android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(getActivity());
            final View views = View.inflate(getActivity(), R.layout.popup_result, null);
            dialogBuilder.setView(views);
            dialogBuilder.setCancelable(true);
            result = (TextView) views.findViewById(R.id.result);
            result.setText(strength + "%");
            // This local mAdView is the dialog's ad view and shadows the fragment field of the
            // same name.
            final NativeExpressAdView mAdView = (NativeExpressAdView) views.findViewById(R.id.ad_view);
            alert = dialogBuilder.create();
            // The dialog closes on back or on a touch outside it.
            alert.setCanceledOnTouchOutside(true);
            NativeAd nativeAd = new NativeAd(getActivity(), "FB_NATIVE_PLACEMENT_ID_DIALOG");
            List<String> testDevices = new ArrayList<>();
            testDevices.add("030b07b77826acf7c1bc41d9633665b5");
            testDevices.add("38b2cf9f262192a6426fe4012e4162b1");
            testDevices.add("e4c92b5fc4714893f0d64aa1a163d6a1");
            testDevices.add("d31e55e8ab085557905fb833cc317087");
            testDevices.add("0a67f1bea7f2088d4889746f9912b991");
            AdSettings.addTestDevices(testDevices);
            nativeAd.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Guards against the callback arriving after the fragment has detached.
                    if (getActivity() != null) {
                        LinearLayout nativeAdContainer = (LinearLayout) views.findViewById(R.id.native_ad_container);
                        RelativeLayout adView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.custom_native_ad_layout_small, nativeAdContainer, false);
                        nativeAdContainer.addView(adView);
                        MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
                        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

                        // Setting the Text
                        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                        // Download and display the cover image.
                        nativeAdMedia.setNativeAd(nativeAd);

                        LinearLayout adChoicesContainer = (LinearLayout) views.findViewById(R.id.ad_choices_container);
                        AdChoicesView adChoicesView = new AdChoicesView(getActivity(), nativeAd, true);
                        adChoicesContainer.addView(adChoicesView);
                        List<View> clickableViews = new ArrayList<>();
                        clickableViews.add(nativeAdCallToAction);
                        nativeAd.registerViewForInteraction(nativeAdContainer, clickableViews);
                    }
                }
                @Override
                public void onAdClicked(Ad ad) {

                }

            });
            nativeAd.loadAd();


            mAdView.loadAd(new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice("3C627D1EF35B2D66B581407B180CE0B7")
                    .addTestDevice("EDF16D54C9F340E4151826AEAF97D534")
                    .addTestDevice("6E003A129D7FF14C90B3EC2E9F9F7843")
                    .addTestDevice("C29A25553EA76FB7E8ACFC377082B0B3")
                    .build());
            mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The visibility change is skipped once the fragment has no activity.
                    if (getActivity() != null) {
                        mAdView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    if (getActivity() != null) {
                        mAdView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Logs the result event, then writes the given percent into the dialog from the latest loadAd
     * call and shows it. result and alert must already be set, which the runnable ensures by
     * calling loadAd earlier in the same tick.
     */
    private void showResult(String strength) {

        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("SignalResult")
                .setAction("Signal result")
                .build());
        Apsalar.event("SignalResult");
        if (getActivity() != null) {
            result.setText(strength + "%");
            alert.show();
        }


    }
}
