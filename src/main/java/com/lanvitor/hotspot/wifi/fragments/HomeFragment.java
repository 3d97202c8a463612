/*
 * Runs the home screen: it shows the hotspot switch, a WiFi-connection banner, a one-time
 * auto-start prompt for two device brands, and two native ad slots. Row taps either post a
 * LaunchFragmentEvent, leaving navigation to whichever subscriber handles it, or act in place:
 * toggling the hotspot through WiFiUtils, or opening a vendor auto-start settings screen. The
 * fragment is registered on EventBus only between onStart and onStop, so it gets WifiChangeEvent
 * updates on the main thread only while started. onViewCreated must run before a click on the
 * auto-start row, because it assigns mTracker, which that click uses. The ad methods load
 * asynchronously and fill their containers from listener callbacks.
 */
package com.lanvitor.hotspot.wifi.fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import com.lanvitor.hotspot.wifi.R;
import com.lanvitor.hotspot.wifi.events.LaunchFragmentEvent;
import com.lanvitor.hotspot.wifi.events.WifiChangeEvent;
import com.lanvitor.hotspot.wifi.utils.AppPreferenceManager;
import com.lanvitor.hotspot.wifi.utils.WiFiUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends WifiveBaseFragment {

    @BindView(R.id.autoStartLayout) public RelativeLayout mAutoStartLayout;

    @BindView(R.id.hotspotSwitch) public ImageView mHotspotSwitch;

    @BindView(R.id.autoStartTxv) public TextView mAutoStartTxv;

    @BindView(R.id.autoStartDetailTxv) public TextView mAutoStartDetailTxv;

    @BindView(R.id.wifiStatusTxv) public TextView mWifiStatusTxv;

    @BindView(R.id.wifiStatusLayout) public LinearLayout mWifiStatusLayout;

    /**
     * The top and bottom AdMob views are used only as fallbacks. Their visibility is set by the
     * AdMob listeners in topAd and bottomAd.
     */
    @BindView(R.id.adViewTop) public NativeExpressAdView mAdViewTop;

    @BindView(R.id.adViewMiddle) public NativeExpressAdView mAdViewMiddle;

    @BindView(R.id.adViewBottom) public NativeExpressAdView mAdViewBottom;

    /**
     * Set in onAttach. The Facebook ad callbacks use it to inflate layouts and build the AdChoices
     * view.
     */
    private Context context;
    /**
     * Assigned in onViewCreated. Only the auto-start click sends through it.
     */
    private Tracker mTracker;

    public static FragmentInfo buildInfo() {
        // Navigation descriptor for this fragment: its class, the title "Wifive" and a null third
        // argument.
        return new FragmentInfo(HomeFragment.class, "Wifive", null);
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Paired with the unregister in onStop, so WifiChangeEvent reaches onEvent only while the
        // fragment is started and its bound views exist.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WifiChangeEvent wifiChangeEvent) {
        // Only two status values change the UI: 2 hides the banner, and 3 shows it with the
        // connect prompt. Any other value leaves the banner as it is.
        switch (wifiChangeEvent.status) {
            case 2:
                mWifiStatusLayout.setVisibility(View.GONE);
                break;
            case 3:
                mWifiStatusLayout.setVisibility(View.VISIBLE);
                mWifiStatusTxv.setText("Connect to a WiFi to use these smart features.");
                break;
            default:
                break;
        }
    }

    /**
     * One handler serves six rows. Four of them only post a LaunchFragmentEvent carrying another
     * fragment's info, so the switch to that screen happens in whatever subscriber receives the
     * event.
     */
    @OnClick({R.id.rltv_hotspot_password, R.id.rltv_hotspot_status, R.id.rltv_hotspot_data_folder, R.id.rltv_share, R.id.rltv_hotspot, R.id.rltv_auto_start})
    public void onLayoutClick(RelativeLayout v) {
        switch (v.getId()) {
            case R.id.rltv_hotspot_password:
                EventBus.getDefault().post(new LaunchFragmentEvent(FragmentSpeedTest.buildInfo()));
                break;
            case R.id.rltv_hotspot_status:
                EventBus.getDefault().post(new LaunchFragmentEvent(AppKill.buildInfo()));
                break;
            case R.id.rltv_hotspot_data_folder:
                EventBus.getDefault().post(new LaunchFragmentEvent(NetworkScanFragment.buildInfo()));
                break;
            case R.id.rltv_share:
                EventBus.getDefault().post(new LaunchFragmentEvent(WifiStrengthFragment.buildInfo()));
                break;
            case R.id.rltv_hotspot:
                // From API 23, changing the hotspot needs the WRITE_SETTINGS grant that canWrite
                // checks. Below that, the toggle runs directly in the else branch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(v.getContext())) {
                        // The message is based on the state before the toggle. If the hotspot is
                        // currently off, isApOn is false and the toast reads "Hotspot Enabled".
                        Toast.makeText(v.getContext(), "Hotspot " + (!WiFiUtils.isApOn(v.getContext()) ? "Enabled" : "Disabled"), Toast.LENGTH_LONG).show();

                        // The switch shows the state the hotspot is about to be toggled to
                        if (!WiFiUtils.isApOn(v.getContext())) {

                            mHotspotSwitch.setImageResource(R.drawable.switch_on);

                        } else  {

                            mHotspotSwitch.setImageResource(R.drawable.switch_off);
                        }

                        // The toggle runs after both isApOn reads, so the toast and the switch
                        // image are both based on the old state.
                        WiFiUtils.configApState(v.getContext());

                    } else {
                        // Without the grant, this click does not toggle the hotspot. The dialog's
                        // Ok opens the system grant screen, Cancel does nothing, and the user must
                        // tap the row again after granting.
                        new AlertDialog.Builder(v.getContext())
                                .setTitle("Allow WiFive to toggle Hotspot?")
                                .setMessage("This is a one-time permission that is required to switch hotspot ON/OFF.\n\n In the next screen, if the permission is already ON, please switch it OFF and then ON again. Weird, yes but please bear with us till we find a better solution.")
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Repeats the outer version check, because
                                        // ACTION_MANAGE_WRITE_SETTINGS exists only from API 23.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                            // The package URI selects which app's settings
                                            // screen opens: this build's application id.
                                            intent.setData(Uri.parse("package:" + v.getContext().getPackageName()));
                                            startActivity(intent);
                                        }
                                    }
                                })
                                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                })
                                .show();

                    }
                } else {
                    // Below API 23, this is the same toast, image and toggle sequence, with no
                    // permission step.
                    Toast.makeText(v.getContext(), "Hotspot " + (!WiFiUtils.isApOn(v.getContext()) ? "Enabled" : "Disabled"), Toast.LENGTH_LONG).show();



                    if (!WiFiUtils.isApOn(v.getContext())) {

                        mHotspotSwitch.setImageResource(R.drawable.switch_on);

                    } else  {

                        mHotspotSwitch.setImageResource(R.drawable.switch_off);
                    }


                    WiFiUtils.configApState(v.getContext());

                }

                break;
            case R.id.rltv_auto_start:
                try{
                    // The card is hidden and the do-not-remind flag saved before anything that can
                    // throw. The flag therefore persists even if the settings screen fails to
                    // open, and onViewCreated reads it to keep the card hidden later.
                    mAutoStartLayout.setVisibility(View.GONE);
                    AppPreferenceManager.getInstance(getActivity()).saveBoolean("auto_start_do_not_remind",true);

                    //google analytics
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("AutoStartOK")
                            .setAction("AutoStart go ahead clicked")
                            .build());
                    // The brand picks which vendor auto-start component to open. Any brand other
                    // than the first one checked gets the second component, and since the card is
                    // only shown for two brands, that covers the other brand.
                    if (Build.BRAND.equalsIgnoreCase("xiaomi")) {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                        // An explicit component that does not exist on the device makes
                        // startActivity throw ActivityNotFoundException. The catch then hides the
                        // clicked row, and the custom toast is never shown.
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"));
                        startActivity(intent);
                    }
                    // The toast is kept up for about five seconds. The timer fires onTick roughly
                    // once every 1000 ms and re-shows the same toast each time, and onFinish
                    // cancels it when the 5000 ms run out.
                    int toastDurationInMilliSeconds = 5000;

                    final Toast toast = new Toast(getActivity());

                    // Set the countdown to display the toast
                    CountDownTimer toastCountDown;
                    toastCountDown = new CountDownTimer(toastDurationInMilliSeconds, 1000 /*Tick duration*/) {
                        public void onTick(long millisUntilFinished) {
                            toast.show();
                        }
                        public void onFinish() {
                            toast.cancel();
                        }
                    };
                    // Show the toast and starts the countdown
                    View layout = LayoutInflater.from(getActivity()).inflate(R.layout.customtoast, (ViewGroup)getActivity().findViewById(R.id.customtoast));
                    TextView messageTV = (TextView) layout.findViewById(R.id.autoStartCustomMessage);
                    messageTV.setText("Please find WiFive and make sure it's switched on. \nTip: If it is already ON, please switch it OFF and then ON again.");
                    toast.setView(layout);
                    toast.setDuration(Toast.LENGTH_LONG);
                    // Stretches the toast across the bottom of the screen with no x or y offset.
                    toast.setGravity(Gravity.BOTTOM|Gravity.FILL_HORIZONTAL,0 , 0);
                    toast.show();
                    toastCountDown.start();
                }
                catch (Exception e){
                    e.printStackTrace();
                    // Hides the row that was clicked, so a failing vendor screen cannot be retried
                    // from this card.
                    v.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Both ad loads start first and return at once. Their views are filled later by callbacks,
        // and the switch and banner setup below does not wait for them.
        topAd(view);
        bottomAd(view);

        // On creation the image shows the current hotspot state, whereas a click shows the state
        // the hotspot is about to take.
        if (WiFiUtils.isApOn(view.getContext())) {

            mHotspotSwitch.setImageResource(R.drawable.switch_on);

        } else  {

            mHotspotSwitch.setImageResource(R.drawable.switch_off);
        }

        // WiFi counts as connected only when a connection info object exists, the supplicant state
        // is COMPLETED and a BSSID is set. Otherwise the banner shows the same prompt that status
        // 3 in onEvent shows.
        WifiManager wifiManager = (WifiManager)App.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if( wifiManager.getConnectionInfo()!=null && wifiManager.getConnectionInfo().getSupplicantState() == SupplicantState.COMPLETED
                && wifiManager.getConnectionInfo().getBSSID()!=null){
            mWifiStatusLayout.setVisibility(View.GONE);
        }
        else {

            mWifiStatusLayout.setVisibility(View.VISIBLE);
            mWifiStatusTxv.setText("Connect to a WiFi to use these smart features.");
        }

        //google analytics
        App application = (App)getActivity().getApplication();
        mTracker = application.getDefaultTracker();

        // The auto-start card appears only for the two brands checked, and only until its row has
        // been tapped once, which saves the flag. For every other brand it stays hidden.
        if(Build.BRAND.equalsIgnoreCase("xiaomi")||Build.BRAND.equalsIgnoreCase("letv")){
            boolean autoStartDoNotRemind = AppPreferenceManager.getInstance(getActivity()).getBoolean("auto_start_do_not_remind",false);
            if(autoStartDoNotRemind){
                mAutoStartLayout.setVisibility(View.GONE);
            }
            else {

                mAutoStartLayout.setVisibility(View.VISIBLE);
                if(Build.BRAND.equalsIgnoreCase("xiaomi")){
                    mAutoStartTxv.setText("Attention required for Xiaomi device");
                    mAutoStartDetailTxv.setText("WiFive works great on Xiaomi devices once you enable the \"Autostart\" permission.");
                }
                else if(Build.BRAND.equalsIgnoreCase("letv")){
                    mAutoStartTxv.setText("Attention required for letv device");
                    mAutoStartDetailTxv.setText("WiFive works great on LeEco devices once you enable the \"Autostart\" permission.");
                }

            }
        }
        else {
            mAutoStartLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Loads a Facebook native ad for the top slot. On success it inflates native_ad_layout into
     * nativeAdContainerTop and wires up the ad's call-to-action text, media, AdChoices icon and
     * click area. On error it falls back to loading the AdMob view mAdViewTop.
     */
    private void topAd(View view) {


        NativeAd nativeAdTop = new NativeAd(context, "YOUR_FACEBOOK_PLACEMENT_ID_TOP");

        //Facebook test Devices
        List<String> testDevices = new ArrayList<String>();
        // Registers these device IDs as Facebook test devices. bottomAd adds the same four again.
        testDevices.add("030b07b77826acf7c1bc41d9633665b5");
        testDevices.add("38b2cf9f262192a6426fe4012e4162b1");
        testDevices.add("e4c92b5fc4714893f0d64aa1a163d6a1");
        testDevices.add("d31e55e8ab085557905fb833cc317087");
        AdSettings.addTestDevices(testDevices);

        nativeAdTop.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

                // Fall back to an AdMob native express ad
                mAdViewTop.loadAd(new AdRequest.Builder()
                        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                        .addTestDevice("3C627D1EF35B2D66B581407B180CE0B7")
                        .addTestDevice("EDF16D54C9F340E4151826AEAF97D534")
                        .addTestDevice("6E003A129D7FF14C90B3EC2E9F9F7843")
                        .addTestDevice("C29A25553EA76FB7E8ACFC377082B0B3")
                        .addTestDevice("F0EAACC37965C2370E913A188931742B")
                        .build());
                // The AdMob view is shown when its ad loads and hidden when loading fails, so an
                // empty slot takes no space.
                mAdViewTop.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        mAdViewTop.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        mAdViewTop.setVisibility(View.GONE);
                    }
                });

            }

            @Override
            public void onAdLoaded(Ad ad) {

                // The ad callback may arrive some time after loadAd. This check skips building the
                // ad if context was never set.
                if (context != null) {

                    // Add the ad view to your activity layout
                    LinearLayout nativeAdContainerTop = (LinearLayout) view.findViewById(R.id.nativeAdContainerTop);

                    // The ad view is inflated without attaching it, using the container only for
                    // layout parameters, and is then added by the addView call below.
                    RelativeLayout adViewTop = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.native_ad_layout, nativeAdContainerTop, false);

                    nativeAdContainerTop.addView(adViewTop);


                    // Create native UI using the ad metadata.
                    MediaView nativeAdMediaTop = (MediaView) adViewTop.findViewById(R.id.native_ad_media);
                    Button nativeAdCallToActionTop = (Button) adViewTop.findViewById(R.id.native_ad_call_to_action);


                    nativeAdCallToActionTop.setText(nativeAdTop.getAdCallToAction());


                    // Download and display the cover image.
                    nativeAdMediaTop.setNativeAd(nativeAdTop);

                    // Add the AdChoices icon
                    LinearLayout adChoicesContainerTop = (LinearLayout) view.findViewById(R.id.ad_choices_container);
                    AdChoicesView adChoicesViewTop = new AdChoicesView(context, nativeAdTop, true);
                    adChoicesContainerTop.addView(adChoicesViewTop);


                    // Register the CTA button to listen for clicks.
                    List<View> clickableViewsTop = new ArrayList<>();
                    clickableViewsTop.add(nativeAdCallToActionTop);
                    // The whole container is registered with the ad, with only the call-to-action
                    // button in the list of clickable views.
                    nativeAdTop.registerViewForInteraction(nativeAdContainerTop, clickableViewsTop);

                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });

        // Starts the asynchronous request. Exactly one of the listener's onAdLoaded or onError
        // handles the outcome later.
        nativeAdTop.loadAd();
    }

    /**
     * Does the same as topAd for the bottom slot, with three differences: it uses
     * native_ad_layout_1 and nativeAdContainerBottom, it falls back to mAdViewBottom, and it finds
     * the AdChoices container inside the inflated ad view instead of the fragment view.
     */
    private void bottomAd(View view) {


            NativeAd nativeAdBottom = new NativeAd(context, "YOUR_FACEBOOK_PLACEMENT_ID_BOTTOM");

            //Facebook test Devices
            List<String> testDevices = new ArrayList<String>();
            testDevices.add("030b07b77826acf7c1bc41d9633665b5");
            testDevices.add("38b2cf9f262192a6426fe4012e4162b1");
            testDevices.add("e4c92b5fc4714893f0d64aa1a163d6a1");
            testDevices.add("d31e55e8ab085557905fb833cc317087");
            AdSettings.addTestDevices(testDevices);

            nativeAdBottom.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {

                    // Fall back to an AdMob native express ad
                    mAdViewBottom.loadAd(new AdRequest.Builder()
                            .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                            .addTestDevice("3C627D1EF35B2D66B581407B180CE0B7")
                            .addTestDevice("EDF16D54C9F340E4151826AEAF97D534")
                            .addTestDevice("6E003A129D7FF14C90B3EC2E9F9F7843")
                            .addTestDevice("C29A25553EA76FB7E8ACFC377082B0B3")
                            .build());

                    mAdViewBottom.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            mAdViewBottom.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            mAdViewBottom.setVisibility(View.GONE);
                        }
                    });

                }

                @Override
                public void onAdLoaded(Ad ad) {

                    // Skips building the ad when the fragment is no longer attached to an activity
                    // by the time the callback runs.
                    if (getActivity() != null) {

                        // Add the ad view to your activity layout
                        LinearLayout nativeAdContainerBottom = (LinearLayout) view.findViewById(R.id.nativeAdContainerBottom);


                        RelativeLayout adViewBottom = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.native_ad_layout_1, nativeAdContainerBottom, false);

                        nativeAdContainerBottom.addView(adViewBottom);


                        // Create native UI using the ad metadata.
                        MediaView nativeAdMediaBottom = (MediaView) adViewBottom.findViewById(R.id.native_ad_media);
                        Button nativeAdCallToActionBottom = (Button) adViewBottom.findViewById(R.id.native_ad_call_to_action);


                        nativeAdCallToActionBottom.setText(nativeAdBottom.getAdCallToAction());


                        // Download and display the cover image.
                        nativeAdMediaBottom.setNativeAd(nativeAdBottom);

                        // Add the AdChoices icon
                        LinearLayout adChoicesContainerBottom = (LinearLayout) adViewBottom.findViewById(R.id.ad_choices_container);
                        AdChoicesView adChoicesViewBottom = new AdChoicesView(context, nativeAdBottom, true);
                        adChoicesContainerBottom.addView(adChoicesViewBottom);


                        // Register the CTA button to listen for clicks.
                        List<View> clickableViewsBottom = new ArrayList<>();
                        clickableViewsBottom.add(nativeAdCallToActionBottom);
                        nativeAdBottom.registerViewForInteraction(nativeAdContainerBottom, clickableViewsBottom);

                    }
                }

                @Override
                public void onAdClicked(Ad ad) {

                }
            });

            // The result arrives through the listener set above.
            nativeAdBottom.loadAd();



    }

}
