/*
 * Runs a WiFi booster screen. When the fragment's view is created it checks that WiFi is
 * connected. If no boost was stored in UserPreference, or enough time has passed since the stored
 * one, it streams up to 21 non-system installed apps off the main thread, adds each icon to the
 * emoji rain and asks ActivityManager to kill that app's background processes. A ten-second
 * CountDownTimer drives the progress text, then turns the change in available memory into a
 * percentage, stores the boost time and prepares a result dialog. The dialog and the bottom panel
 * both load Facebook native ads and AdMob native express ads, and the panel's buttons post
 * LaunchFragmentEvent messages to open other screens.
 */
package com.lanvitor.hotspot.wifi.fragments;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.lanvitor.hotspot.wifi.preferences.UserPreference;
import com.lanvitor.hotspot.wifi.utils.CountDownTimer;
import com.lanvitor.hotspot.wifi.utils.WiFiUtils;
import com.lanvitor.hotspot.wifi.widgets.EmojiRainLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import me.itangqi.waveloadingview.WaveLoadingView;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifImageView;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Implements BackPressable so that a back press on this screen empties the fragment stack.
 */
public class AppKill extends WifiveBaseFragment implements BackPressable {

    ActivityManager activityManager;
    /**
     * Available memory in MiB (availMem divided by 1048576, which is 2^20), read once in
     * onViewCreated; onFinish subtracts it from a fresh reading to get the gain.
     */
    long availableMeg;
    LinearLayout bottomLyt;
    /**
     * Time of this screen's opening, from WiFiUtils.getTimeMillis on a date string; it is compared
     * with the stored last boost and later saved as the new one.
     */
    long currentMillis;
    /**
     * Decides whether the boost runs; it is set only while WiFi is connected and is checked again
     * in the subscriber's onCompleted.
     */
    boolean boostProceed = false;
    NativeExpressAdView mAdView;
    private EmojiRainLayout mContainer;
    ActivityManager.MemoryInfo mi;
    TextView optimizedTxv;
    TextView optimizedTxv2;
    PackageManager packageManager;
    /**
     * Every application from getInstalledApplications(0), captured on each view creation; the
     * boost stream filters this list.
     */
    List<ApplicationInfo> installedApps;
    /**
     * Holds the percentage text; it stays null until a boost timer finishes, and the
     * already-boosted branch passes this field to showResult.
     */
    SpannableStringBuilder spannableStringBuilder;
    WaveLoadingView waveView;

    @BindView(R.id.progress_layout)
    public LinearLayout mProgressLayout;
    @BindView(R.id.progress_status_txv)
    public TextView mProgressStatusTxv;
    private Tracker mTracker;
    @BindView(R.id.wifi_anim_indicator)
    public AVLoadingIndicatorView mWifiAnimIndicator;
    @BindView(R.id.wifi_anim_indicator1)
    public AVLoadingIndicatorView mWifiAnimIndicator1;
    @BindView(R.id.wifi_optimise_anim)
    public GifImageView mWifiOptimiseAnim;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_kill, container, false);
        // Binding must happen here, before onViewCreated reads mProgressLayout and the other bound
        // views.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views without @BindView are looked up by hand; showBottom, the timer and showResult use
        // these fields, so they depend on this step having run.
        this.bottomLyt = (LinearLayout) view.findViewById(R.id.bottomlyt);
        this.mAdView = (NativeExpressAdView) view.findViewById(R.id.ad_view);
        this.mContainer = (EmojiRainLayout) view.findViewById(R.id.mEmojiRainLayout);
        this.optimizedTxv = (TextView) view.findViewById(R.id.optimized_txv);
        this.waveView = (WaveLoadingView) view.findViewById(R.id.waveLoadingView);
        this.waveView.setAnimDuration(1500);
        this.waveView.setBottomTitleColor(Color.parseColor("#ffffff"));
        this.optimizedTxv2 = (TextView) view.findViewById(R.id.optimized_txv2);
        this.packageManager = getActivity().getPackageManager();
        this.installedApps = this.packageManager.getInstalledApplications(0);
        this.mi = new ActivityManager.MemoryInfo();
        final WifiManager mWifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        this.activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        this.mTracker = ((App) getActivity().getApplication()).getDefaultTracker();
        this.activityManager.getRunningAppProcesses();
        // The format drops seconds, so two visits within the same minute give the same string and
        // so the same currentMillis.
        this.currentMillis = WiFiUtils.getTimeMillis(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        this.waveView.setVisibility(View.VISIBLE);
        this.activityManager.getMemoryInfo(this.mi);
        // Baseline taken before any process is killed; for example, 1,610,612,736 bytes free gives
        // 1536 MiB.
        this.availableMeg = this.mi.availMem / 1048576;
        // WiFi counts as connected only when connection info exists, the supplicant state is
        // COMPLETED and a BSSID is reported; any other case falls to the explanatory text in the
        // else branch.
        if (!(mWifiManager.getConnectionInfo() == null || mWifiManager.getConnectionInfo().getSupplicantState() == null || mWifiManager.getConnectionInfo().getSupplicantState() != SupplicantState.COMPLETED || mWifiManager.getConnectionInfo().getBSSID() == null)) {
            // A stored value of 0 means no boost was ever recorded, so the current time is saved
            // at once and the boost runs.
            if (UserPreference.getInstance(getActivity()).getLastBoost() == 0) {
                UserPreference.getInstance(getActivity()).setLastBoost(this.currentMillis);
                this.boostProceed = true;
            } else if (UserPreference.getInstance(getActivity()).getLastBoost() > 0) {
                // Later visits boost only when currentMillis exceeds the stored time by more than
                // 100000; a negative stored value matches neither branch and leaves boostProceed
                // unchanged.
                if (this.currentMillis - UserPreference.getInstance(getActivity()).getLastBoost() > 100000) {
                    this.boostProceed = true;
                } else {
                    this.boostProceed = false;
                }
            }
            if (this.boostProceed) {
                // The emoji rain is configured before any icons are added; dropping starts only in
                // onCompleted.
                this.mContainer.setPer(3);
                this.mContainer.setDuration(3500);
                this.mTracker.send(new HitBuilders.EventBuilder().setCategory("phone_boost").setAction("Phone Boost").build());
                Apsalar.event("phone_boost");
                // Only non-system apps (FLAG_SYSTEM not set)
                Observable.from(this.installedApps).subscribeOn(Schedulers.newThread()).filter(new Func1<ApplicationInfo, Boolean>() {
                    public Boolean call(ApplicationInfo app) {
                        boolean isUserApp = true;
                        if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                            isUserApp = false;
                        }
                        return isUserApp;
                    }
                }).take(21).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ApplicationInfo>() {
                    public void onCompleted() {
                        // onCompleted fires after the 21st app or when the list runs out, and
                        // starts the emoji animation with the icons gathered in onNext.
                        if (AppKill.this.boostProceed) {
                            AppKill.this.mContainer.startDropping();
                            AppKill.this.killApps();
                        }
                    }

                    public void onError(Throwable e) {
                    }

                    public void onNext(ApplicationInfo applicationInfo) {
                        try {
                            // The icon is added before the kill, so an icon lookup failure jumps
                            // to the catch and that app's processes are not killed.
                            AppKill.this.mContainer.addEmoji(AppKill.this.packageManager.getApplicationIcon(applicationInfo.packageName));
                            // Skips this app's own package and the first package returned by
                            // getHomes, comparing case-insensitively; getHomes queries
                            // PackageManager again for every app.
                            if (!applicationInfo.packageName.equalsIgnoreCase("com.lanvitor.hotspot.wifi") && !applicationInfo.packageName.equalsIgnoreCase(AppKill.this.getHomes().get(0))) {
                                AppKill.this.activityManager.killBackgroundProcesses(applicationInfo.packageName);
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Ten-second countdown that ticks each second; ticks with more than 5000 ms left
                // show the first message, and later ticks show the second.
                new CountDownTimer(10000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        if (millisUntilFinished > 5000) {
                            AppKill.this.mProgressStatusTxv.setText("Killing WiFi consuming apps");
                            return;
                        }
                        AppKill.this.mProgressStatusTxv.setText("Optimising WiFi for best speed");
                        AppKill.this.mWifiOptimiseAnim.setVisibility(View.VISIBLE);
                        // The visibility check makes the indicator swap happen only once, on the
                        // first tick at or below 5000; it depends on mWifiAnimIndicator having
                        // been made visible right after start().
                        if (AppKill.this.mWifiAnimIndicator.getVisibility() == View.VISIBLE) {
                            AppKill.this.mWifiAnimIndicator.setVisibility(View.GONE);
                            AppKill.this.mWifiAnimIndicator1.setVisibility(View.VISIBLE);
                        }
                    }

                    public void onFinish() {
                        // Reads memory into the same MemoryInfo again, so the gain covers the
                        // whole ten seconds.
                        AppKill.this.activityManager.getMemoryInfo(AppKill.this.mi);
                        int gainedMeg = (int) ((AppKill.this.mi.availMem / 1048576) - AppKill.this.availableMeg);
                        // If free memory dropped, the result is a random 1 to 19. Otherwise only
                        // the last digit of the MiB gain is used: a 37 MiB gain gives 7, and a 40
                        // MiB gain gives 0, which is raised to 1 below.
                        int boosted = gainedMeg < 0 ? 1 + new Random().nextInt(19) : gainedMeg % 10;
                        if (boosted > 30) {
                            boosted = 30;
                        } else if (boosted == 0) {
                            boosted = 1;
                        }
                        AppKill.this.mProgressLayout.setVisibility(View.GONE);
                        AppKill.this.mWifiOptimiseAnim.setVisibility(View.GONE);
                        AppKill.this.optimizedTxv.setVisibility(View.VISIBLE);
                        AppKill.this.optimizedTxv.setTextColor(Color.parseColor("#3E9FEA"));
                        AppKill.this.optimizedTxv2.setVisibility(View.VISIBLE);
                        AppKill.this.optimizedTxv2.setTextColor(Color.parseColor("#3E9FEA"));
                        // The same text goes to the on-screen label and to the dialog.
                        AppKill.this.spannableStringBuilder = new SpannableStringBuilder(boosted + "%");
                        AppKill.this.optimizedTxv.setText(AppKill.this.spannableStringBuilder);
                        AppKill.this.showResult(AppKill.this.spannableStringBuilder, "WiFi  boosted by");
                        // Saves the time captured at view creation as the last boost, not the time
                        // the timer finished.
                        UserPreference.getInstance(AppKill.this.getActivity()).setLastBoost(AppKill.this.currentMillis);
                        // Runs after the result so that the bottom panel and its ads replace the
                        // wave animation.
                        AppKill.this.showBottom(view);
                    }
                }.start();
                // Made visible after the timer starts; onTick's swap to the second indicator
                // depends on this indicator being visible.
                this.mWifiAnimIndicator.setVisibility(View.VISIBLE);
            } else {
                // Already-boosted path: no apps are touched and no timer runs.
                this.mWifiOptimiseAnim.setVisibility(View.GONE);
                showBottom(view);
                this.optimizedTxv2.setVisibility(View.VISIBLE);
                this.optimizedTxv2.setTextColor(Color.parseColor("#3E9FEA"));
                this.optimizedTxv2.setText("WiFi is already boosted.\nTry again after some time.");
                this.mProgressLayout.setVisibility(View.GONE);
                // spannableStringBuilder is normally still null here, so showResult leaves the
                // result view as the layout defines it and sets only the caption.
                showResult(this.spannableStringBuilder, "WiFi is already boosted.\nTry again after some time.");
            }
            // Sent on every connected visit, whether or not the boost ran.
            this.mTracker.send(new HitBuilders.EventBuilder().setCategory("total_phone_boost").setAction("Total Phone Boost").build());
            Apsalar.event("total_phone_boost");
        } else {
            // Not on WiFi: only the explanation and the bottom panel are shown.
            this.optimizedTxv2.setVisibility(View.VISIBLE);
            this.optimizedTxv2.setTextColor(Color.parseColor("#949292"));
            this.optimizedTxv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
            this.optimizedTxv.getText().toString().split("[A-Z]");
            this.optimizedTxv2.setText("This section helps you optimise your WiFi speed and kills WiFi-hogging apps in background.\n Use it when you're connected to WiFi");
            showBottom(view);
        }
    }

    @Override
    public boolean consumeBackPress() {
        // Empties the fragment stack and returns true on every call.
        getFragmentStack().clear();
        return true;
    }

    public static FragmentInfo buildInfo() {
        // Pairs this class with the title "WiFi Booster" and a null third argument, the same kind
        // of value the click handlers below post in LaunchFragmentEvent for other screens.
        return new FragmentInfo(AppKill.class, "WiFi Booster", null);
    }

    public void killApps() {

    }

    /**
     * Builds the result dialog but leaves showing it to the ad callbacks. It is shown when a
     * Facebook native ad loads, when an AdMob ad loads while this fragment is on top of the
     * fragment stack, or when an AdMob load fails; a Facebook error alone shows nothing.
     */
    private void showResult(SpannableStringBuilder info, String Caption) {
        // The fragment may already be detached when the timer calls this, in which case nothing is
        // built.
        if (getActivity() != null) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            final View views = View.inflate(getActivity(), R.layout.phone_boost, null);
            dialog.setView(views);
            dialog.setCancelable(true);
            TextView result = (TextView) views.findViewById(R.id.result);
            final TextView caption = (TextView) views.findViewById(R.id.caption);
            result.setTypeface(null, Typeface.BOLD);
            caption.setText(Caption);
            // A null info leaves the result view at the visibility the phone_boost layout gives
            // it.
            if (info != null) {
                result.setVisibility(View.VISIBLE);
                result.setText(info);
            }
            // This local ad view belongs to the dialog layout and hides the fragment's mAdView
            // field within this method.
            final NativeExpressAdView mAdView = (NativeExpressAdView) views.findViewById(R.id.dialog_ad_view);
            final AlertDialog alert = dialog.create();
            // Fully transparent, so only the inflated layout's own background is visible.
            alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alert.setCanceledOnTouchOutside(true);
            NativeAd nativeAd = new NativeAd(getActivity(), "YOUR_FB_DIALOG_PLACEMENT_ID");
            List<String> testDevices = new ArrayList();
            testDevices.add("030b07b77826acf7c1bc41d9633665b5");
            testDevices.add("38b2cf9f262192a6426fe4012e4162b1");
            testDevices.add("e4c92b5fc4714893f0d64aa1a163d6a1");
            testDevices.add("d31e55e8ab085557905fb833cc317087");
            testDevices.add("0a67f1bea7f2088d4889746f9912b991");
            // Registers the listed device ids with the Facebook SDK before the load.
            AdSettings.addTestDevices(testDevices);
            nativeAd.setAdListener(new AdListener() {
                public void onAdLoaded(Ad ad) {
                    // Ad callbacks arrive asynchronously, so each one checks getActivity() before
                    // touching views.
                    if (AppKill.this.getActivity() != null) {
                        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            public void onDismiss(DialogInterface dialog) {
                            }
                        });
                        // The dialog is shown before the ad layout is inflated into its container,
                        // so the ad fills in after the dialog appears.
                        alert.show();
                        LinearLayout nativeAdContainer = (LinearLayout) views.findViewById(R.id.native_ad_container);
                        RelativeLayout adView = (RelativeLayout) LayoutInflater.from(AppKill.this.getActivity()).inflate(R.layout.large_fb_adview, nativeAdContainer, false);
                        nativeAdContainer.addView(adView);
                        MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
                        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);
                        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                        nativeAdMedia.setNativeAd(nativeAd);
                        AdChoicesView adChoicesView = new AdChoicesView(AppKill.this.getActivity(), nativeAd, true);
                        ((LinearLayout) views.findViewById(R.id.ad_choices_container)).addView(adChoicesView);
                        List<View> clickableViews = new ArrayList();
                        clickableViews.add(nativeAdCallToAction);
                        // Only the call-to-action button is registered as clickable inside the
                        // native ad container.
                        nativeAd.registerViewForInteraction(nativeAdContainer, clickableViews);
                    }
                }

                public void onError(Ad ad, AdError adError) {
                }

                public void onAdClicked(Ad ad) {
                }
            });
            nativeAd.loadAd();
            mAdView.loadAd(new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("3C627D1EF35B2D66B581407B180CE0B7").addTestDevice("EDF16D54C9F340E4151826AEAF97D534").addTestDevice("6E003A129D7FF14C90B3EC2E9F9F7843").addTestDevice("C29A25553EA76FB7E8ACFC377082B0B3").build());
            mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (AppKill.this.getActivity() != null) {
                        mAdView.setVisibility(View.VISIBLE);
                        // Shows the dialog only while this fragment is still on top of the
                        // fragment stack, so a user who has moved to another screen does not see
                        // it.
                        if ((AppKill.this.getFragmentStack().peek() instanceof AppKill)) {
                            alert.show();
                        }
                    }
                }

                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    if (AppKill.this.getActivity() != null) {
                        mAdView.setVisibility(View.GONE);
                        // A failed AdMob load still shows the dialog, with its ad view hidden.
                        alert.show();
                    }
                }
            });
        }
    }

    /**
     * Collects the package of every activity that resolves a MAIN/HOME intent with
     * MATCH_DEFAULT_ONLY, in the order PackageManager returns them; the list is empty when nothing
     * matches.
     */
    private List<String> getHomes() {
        List<String> names = new ArrayList();
        List<ResolveInfo> resolveInfo = this.packageManager.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo ri : resolveInfo) {
            names.add(ri.activityInfo.packageName);
        }
        return names;
    }

    /**
     * Swaps the wave animation for the bottom panel and starts both bottom-panel ad loads. Each
     * branch of onViewCreated reaches it; the boost branch reaches it only when its timer
     * finishes.
     */
    public void showBottom(View view) {
        this.waveView.setVisibility(View.GONE);
        this.bottomLyt.setVisibility(View.VISIBLE);
        this.mAdView.setVisibility(View.VISIBLE);
        showAd(view);
    }

    @OnClick(R.id.tvslyt)
    public void onSpeedTestClick() {
        // Posts to the default EventBus so that the subscriber handling LaunchFragmentEvent opens
        // the speed test; the next two handlers differ only in the target screen and the analytics
        // names.
        EventBus.getDefault().post(new LaunchFragmentEvent(FragmentSpeedTest.buildInfo()));
        this.mTracker.send(new HitBuilders.EventBuilder().setCategory("SignalSpeed").setAction("Signal Speed clicked").build());
        Apsalar.event("SignalSpeed");
    }

    @OnClick(R.id.txvs1)
    public void onHotSpotMapClick() {
        EventBus.getDefault().post(new LaunchFragmentEvent(NetworkScanFragment.buildInfo()));
        this.mTracker.send(new HitBuilders.EventBuilder().setCategory("SignalSpy").setAction("Signal Spy clicked").build());
        Apsalar.event("SignalSpy");
    }

    @OnClick(R.id.txvs2)
    public void onSignalTest() {
        EventBus.getDefault().post(new LaunchFragmentEvent(WifiStrengthFragment.buildInfo()));
        this.mTracker.send(new HitBuilders.EventBuilder().setCategory("TotalSignal").setAction("Signal Strength clicked").build());
        Apsalar.event("TotalSignal");
    }

    @OnClick(R.id.lyt_share)
    public void onclick(RelativeLayout v) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Get WiFive, Get Free WiFi in your city");
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text) + UserPreference.getInstance(v.getContext()).getUserReferralLink());
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Share WiFive with friends"));
    }

    /**
     * Loads a Facebook native ad into the fragment view's native_ad_container and an AdMob ad into
     * the mAdView field; the AdMob view is hidden if its load fails.
     */
    private void showAd(final View view) {
        NativeAd nativeAdTop = new NativeAd(getActivity(), "YOUR_FB_TOP_PLACEMENT_ID");
        List<String> testDevices = new ArrayList();
        testDevices.add("030b07b77826acf7c1bc41d9633665b5");
        testDevices.add("38b2cf9f262192a6426fe4012e4162b1");
        AdSettings.addTestDevices(testDevices);
        nativeAdTop.setAdListener(new AdListener() {
            public void onAdLoaded(Ad ad) {
                if (AppKill.this.getActivity() != null) {
                    // Uses the fragment view passed in from showBottom, not the dialog layout that
                    // showResult searches for the same ids.
                    LinearLayout nativeAdContainerTop = (LinearLayout) view.findViewById(R.id.native_ad_container);
                    RelativeLayout adViewTop = (RelativeLayout) LayoutInflater.from(AppKill.this.getActivity()).inflate(R.layout.native_fb_adview, nativeAdContainerTop, false);
                    nativeAdContainerTop.addView(adViewTop);
                    MediaView nativeAdMediaTop = (MediaView) adViewTop.findViewById(R.id.native_ad_media);
                    Button nativeAdCallToActionTop = (Button) adViewTop.findViewById(R.id.native_ad_call_to_action);
                    nativeAdCallToActionTop.setText(nativeAdTop.getAdCallToAction());
                    nativeAdMediaTop.setNativeAd(nativeAdTop);
                    AdChoicesView adChoicesViewTop = new AdChoicesView(AppKill.this.getActivity(), nativeAdTop, true);
                    ((LinearLayout) view.findViewById(R.id.ad_choices_container)).addView(adChoicesViewTop);
                    List<View> clickableViewsTop = new ArrayList();
                    clickableViewsTop.add(nativeAdCallToActionTop);
                    nativeAdTop.registerViewForInteraction(nativeAdContainerTop, clickableViewsTop);
                }
            }

            public void onError(Ad ad, AdError adError) {
            }

            public void onAdClicked(Ad ad) {
            }
        });
        nativeAdTop.loadAd();
        this.mAdView.loadAd(new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("3C627D1EF35B2D66B581407B180CE0B7").addTestDevice("EDF16D54C9F340E4151826AEAF97D534").addTestDevice("6E003A129D7FF14C90B3EC2E9F9F7843").addTestDevice("C29A25553EA76FB7E8ACFC377082B0B3").build());
        this.mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            public void onAdLoaded() {
                super.onAdLoaded();
                AppKill.this.mAdView.setVisibility(View.VISIBLE);
            }

            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                AppKill.this.mAdView.setVisibility(View.GONE);
            }
        });
    }
}
