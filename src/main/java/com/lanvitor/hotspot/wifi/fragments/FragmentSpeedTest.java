/*
 * Runs a download speed test, shows the result in Mbps with usage hints and a result dialog, and
 * keeps a history of past runs. A background thread drives a socket download, and its listener
 * posts progress, completion and error messages to a handler on the creating thread, which updates
 * the views. On completion showResult and setData fill the screen, store the result in the
 * database and reload the history through an AsyncTask that hands the list back through getResult.
 * The result dialog and its text view are shared fields built by loadAd before each run, then
 * filled and shown by showResult. The current network is read before each run; it decides which
 * file is downloaded and what is saved with the result.
 */
package com.lanvitor.hotspot.wifi.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.andexert.expandablelayout.library.ExpandableLayout;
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
import com.lanvitor.hotspot.wifi.R;
import com.lanvitor.hotspot.wifi.callbacks.SpeedCallback;
import com.lanvitor.hotspot.wifi.dbo.DbHelper;
import com.lanvitor.hotspot.wifi.events.LaunchFragmentEvent;
import com.lanvitor.hotspot.wifi.model.Feedback;
import com.lanvitor.hotspot.wifi.model.FeedbackRes;
import com.lanvitor.hotspot.wifi.model.SpeedDetails;
import com.lanvitor.hotspot.wifi.network.ApiService;
import com.lanvitor.hotspot.wifi.utils.AppPreferenceManager;
import com.lanvitor.hotspot.wifi.utils.DialogUtil;
import com.lanvitor.hotspot.wifi.utils.ExpandableHeightView;
import com.lanvitor.hotspot.wifi.utils.Validator;
import com.lanvitor.hotspot.wifi.widgets.RoundCornerProgressBar;

import fr.bmartel.speedtest.SpeedTestReport;
import fr.bmartel.speedtest.SpeedTestSocket;
import fr.bmartel.speedtest.inter.ISpeedTestListener;
import fr.bmartel.speedtest.model.SpeedTestError;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment that owns the test thread, the result dialog and the history list; it is also the click
 * listener of the test button and the callback that receives history loaded from the database.
 */
public class FragmentSpeedTest extends WifiveBaseFragment implements View.OnClickListener, SpeedCallback, BackPressable {


    /**
     * Speed text inside the result dialog; replaced by each loadAd call and filled in showResult.
     */
    TextView result;
    /**
     * Result dialog created by loadAd and shown by showResult; showResult needs loadAd to have run
     * first, or this is null.
     */
    AlertDialog alert;
    /**
     * Message codes carried in msg.what; each one selects one case of the switch in mHandler.
     */
    private final int MSG_UPDATE_CONNECTION_TIME = 1;
    private final int MSG_COMPLETE_STATUS = 2;
    private final int MSG_UPDATE_STATUS = 0;
    private final int MSG_ERROR_STATUS = 3;

    private TextView ping;
    private TextView progress;
    private ExpandableHeightView mExpandableView;
    private TextView speed;
    private Button speedTest;
    /**
     * Formats Mbps with at most two fractional digits for calculate; set in onViewCreated.
     */
    private DecimalFormat mDecimalFormatter;
    private DbHelper db;
    /**
     * SSID for WiFi or subtype name for mobile, written by getNetworkInfo and saved with each
     * result.
     */
    private String connectionName;
    /**
     * Either WiFi or Mobile once a connection has been seen; setData saves a result only when this
     * is non-empty.
     */
    private String network;
    private RoundCornerProgressBar progressBar;
    private TextView networkStatus;
    private Tracker mTracker;
    private TextView infoMsg;
    /**
     * Created on the test thread inside mSocketWorker, and read from the main thread by onStop and
     * by the error case of mHandler.
     */
    private SpeedTestSocket speedTestSocket;
    /**
     * Stored in onAttach; onCreateView, getNetworkInfo and getNetworkType rely on it, so they must
     * run after attach.
     */
    private Context context;
    /**
     * Status line shown at the top; onClick compares it to No Network to decide whether a test may
     * start.
     */
    private String stringNetworkStatus;
    /**
     * These views and the click handlers below are wired by ButterKnife.bind in onCreateView, so
     * none of them may be used before that call.
     */
    @BindView(R.id.expandableLayout)
    public ExpandableLayout mExpandableLayout;
    /**
     * Express ad on the main screen, made visible when a test completes or fails.
     */
    @BindView(R.id.ad_view)
    public NativeExpressAdView mAdView;
    @BindView(R.id.rl_img)
    public LinearLayout mImageStatusLL;
    @BindView(R.id.iv_video)
    public ImageView mImageVideo;
    @BindView(R.id.iv_game)
    public ImageView mImageGame;
    @BindView(R.id.iv_msg)
    public ImageView mImageMsg;
    @BindView(R.id.iv_play)
    public ImageView mImagePlay;
    @BindView(R.id.recommend_img)
    public TextView mRecommend;
    @BindView(R.id.tv_video)
    public TextView mTextVideo;
    @BindView(R.id.tv_game)
    public TextView mTextGame;
    @BindView(R.id.tv_msg)
    public TextView mTextMsg;
    @BindView(R.id.tv_play)
    public TextView mTextPlay;

    /**
     * Rating banner; setData shows it and onRatingClick hides it.
     */
    @BindView(R.id.rate_layout)
    public RelativeLayout mRateLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Describes this screen for LaunchFragmentEvent navigation, with the title Speed Test and no
     * arguments.
     */
    public static FragmentInfo buildInfo() {
        return new FragmentInfo(FragmentSpeedTest.class, "Speed Test", null);
    }


    /**
     * Both buttons hide the rating banner and set do_not_show, so setData never shows it again;
     * only rate now goes on to the rating dialog.
     */
    @OnClick({R.id.tv_rate_now, R.id.tv_cancel})
    public void onRatingClick(TextView v) {
        mRateLayout.setVisibility(View.GONE);
        AppPreferenceManager.getInstance(getActivity()).putBoolean("do_not_show", true);
        if (v.getId() != R.id.tv_cancel) {
            rateNow();
        }
    }

    /**
     * Each shortcut posts a LaunchFragmentEvent on the default EventBus so another screen opens;
     * the first two also send an analytics event, the app kill shortcut sends none.
     */
    @OnClick({R.id.rl_speed_spy, R.id.rl_speed_signal, R.id.rl_app_kill})
    public void onShortcutsClicked(RelativeLayout v) {
        if (v.getId() == R.id.rl_speed_spy) {
            EventBus.getDefault().post(new LaunchFragmentEvent(NetworkScanFragment.buildInfo()));
            mTracker.send(new HitBuilders.EventBuilder().setCategory("SpeedSpy").setAction(" Speed Spy clicked").build());
            Apsalar.event("SpeedSpy");

        } else if (v.getId() == R.id.rl_speed_signal) {
            EventBus.getDefault().post(new LaunchFragmentEvent(WifiStrengthFragment.buildInfo()));
            mTracker.send(new HitBuilders.EventBuilder().setCategory("SpeedSignal").setAction(" Speed Signal clicked").build());
            Apsalar.event("SpeedSignal");

        } else {
            EventBus.getDefault().post(new LaunchFragmentEvent(AppKill.buildInfo()));
        }

    }

    /**
     * Shows a rating dialog that starts at 4.5 stars. The rate button sends ratings above 4 to the
     * store page and ratings above 0 up to 4 into a feedback dialog: 4.5 opens the store, 4.0
     * opens feedback.
     */
    private void rateNow() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        View views = View.inflate(getActivity(), R.layout.layout_rating, null);
        dialog.setView(views);
        dialog.setCancelable(false);
        final RatingBar mRatingBar = (RatingBar) views.findViewById(R.id.rating_bar);

        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Keeps the bar at one star or more, so dragging it to zero snaps back to 1.0.
                if (rating < 1.0f) {
                    ratingBar.setRating(1.0f);
                }
            }
        });
        // Created before the listeners so the inner classes can capture it as a final local and
        // dismiss it.
        final AlertDialog alert = dialog.create();

        mRatingBar.setRating(4.5f);
        views.findViewById(R.id.rate_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRatingBar.getRating() > 0 && mRatingBar.getRating() <= 4) {
                    // The rating dialog closes before the feedback dialog takes its place.
                    alert.dismiss();
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                    View views = View.inflate(getActivity(), R.layout.layout_feedback, null);
                    dialog.setView(views);
                    dialog.setCancelable(false);
                    final EditText edtFeedback = (EditText) views.findViewById(R.id.edtFeedback);
                    final AlertDialog alerts = dialog.create();

                    views.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alerts.dismiss();
                        }
                    });
                    views.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Sends only non-empty feedback, trimmed of surrounding spaces;
                            // Validator is given the message to use when the field is empty.
                            if (Validator.isNotEmpty(edtFeedback, "Please write your feedback")) {
                                Feedback fb = new Feedback();
                                fb.feedback = edtFeedback.getText().toString().trim();
                                DialogUtil.showProgressDialogIndeterminate(null, getActivity(), "Please Wait..", "Sending", false, false);
                                // Retrofit runs the request off the main thread and delivers the
                                // callbacks on it, so the dialogs and toasts below are touched
                                // directly.
                                ApiService.getInstance().serviceRequest().sendFeedback(fb).enqueue(new Callback<FeedbackRes>() {
                                    @Override
                                    public void onResponse(Call<FeedbackRes> call, Response<FeedbackRes> response) {
                                        // The feedback dialog closes on any HTTP response, but the
                                        // thank-you toast appears only for status 200 with
                                        // response code 1111, compared ignoring case.
                                        alerts.dismiss();
                                        DialogUtil.dismissProgressDialog();
                                        if (response.code() == HttpURLConnection.HTTP_OK && response.body().responseCode.equalsIgnoreCase("1111")) {
                                            Toast.makeText(getActivity(), "Thank you for your feedback. If required, we may contact you to know more details.", Toast.LENGTH_LONG).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<FeedbackRes> call, Throwable t) {
                                        // A failed call always clears the progress dialog; only an
                                        // IOException also closes the feedback dialog and asks to
                                        // check the connection, other failures leave it open.
                                        DialogUtil.dismissProgressDialog();
                                        if (t instanceof IOException) {
                                            alerts.dismiss();
                                            Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                            }

                        }
                    });
                    alerts.show();

                } else if (mRatingBar.getRating() == 0) {
                    Toast.makeText(getActivity(), "Please Rate", Toast.LENGTH_SHORT).show();
                } else {
                    alert.dismiss();
                    // Opens the app's store listing through a market URI.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.lanvitor.hotspot.wifi")));

                }
            }
        });
        // This cancel button belongs to the rating layout; the feedback layout has its own button
        // with the same id, handled above.
        views.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });

        alert.show();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_speed_test, container, false);
        // The started-test analytics are sent here, so every creation of the view counts as a
        // test, matching the automatic start in onViewCreated.
        App application = (App) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("SpeedTestFragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        mTracker.send(new HitBuilders.EventBuilder().setCategory("TotalSpeed").setAction("Speed test started").build());
        Apsalar.event("TotalSpeed");

        // Needs the context stored in onAttach, which runs before this method.
        db = new DbHelper(context);
        ButterKnife.bind(this, view);
        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Passing null clears any network this process was bound to, so test traffic goes over the
        // system default network; before Android M the older call does the same on Lollipop, and
        // earlier versions do neither.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            mConnectivityManager.bindProcessToNetwork(null);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager.setProcessDefaultNetwork(null);

        }

        infoMsg = (TextView) view.findViewById(R.id.info_txt);
        ping = (TextView) view.findViewById(R.id.txt_ping);
        progress = (TextView) view.findViewById(R.id.txt_perc);
        progressBar = (RoundCornerProgressBar) view.findViewById(R.id.progressBar);
        networkStatus = (TextView) view.findViewById(R.id.network_name);
        speed = (TextView) view.findViewById(R.id.txt_speed);
        mExpandableView = (ExpandableHeightView) view.findViewById(R.id.expandableView);
        speedTest = (Button) view.findViewById(R.id.speed_test);
        speedTest.setOnClickListener(this);

        // Must run after networkStatus is found, because it writes the status text into it.
        getNetworkInfo();

        mDecimalFormatter = new DecimalFormat("##.##");


        ping.setVisibility(View.VISIBLE);
        // Loads saved history off the main thread; getResult fills the list when it arrives.
        new LoadData(this).execute();
        // Starts the first test at once. loadAd builds the result dialog right after, still on the
        // main thread, so no completion message can be handled before alert and result exist.
        mThread = new Thread(mSocketWorker);
        mThread.start();

        loadAd("");

        showAd(view);

        //expandable layout
        FrameLayout mheaderLayout = mExpandableLayout.getHeaderLayout();
        final ImageView arrow = (ImageView) mheaderLayout.findViewById(R.id.arrow);
        // The arrow turns 180 degrees on every touch release, whether the layout is open or
        // closed.
        mheaderLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (mExpandableLayout.isOpened()) {
                            arrow.animate().rotationBy(180).setDuration(200).start();
                        } else {
                            arrow.animate().rotationBy(180).setDuration(200).start();
                        }

                        break;
                }
                // Returning false leaves the touch unconsumed, so the header's own handling still
                // runs.
                return false;
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops a test still running when the screen leaves view; both the thread and the socket
        // task are stopped.
        if (mThread.isAlive()) {
            mThread.interrupt();
            if (speedTestSocket != null) {
                speedTestSocket.forceStopTask();
            }
        }
    }

    /**
     * Thread running the current test; replaced on each start in onViewCreated and onClick.
     */
    private Thread mThread;
    /**
     * Handler bound to the thread that creates the fragment; the test thread posts to it so that
     * every view update happens there.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages can still arrive after the fragment is detached; they are dropped then,
            // since the views may be gone.
            if (!isAdded()) {
                return;
            }
            switch (msg.what) {
                case MSG_UPDATE_CONNECTION_TIME: {

                    break;
                }
                case MSG_UPDATE_STATUS: {

                    // The ping view is hidden once the first speed value arrives.
                    ping.setVisibility(View.GONE);
                    String info = (String) msg.obj;
                    speed.setText(info);

                    // Progress of 99 or more is not drawn; the complete message hides the bar
                    // instead.
                    if (msg.arg1 < 99) {
                        progressBar.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.VISIBLE);
                        progressBar.setProgress(msg.arg1);
                        progress.setText("Progress (" + msg.arg1 + "%) ");
                    }

                    break;
                }
                // The finished speed string, such as 12.35, goes to showResult, which parses it as
                // Mbps.
                case MSG_COMPLETE_STATUS: {
                    String info = (String) msg.obj;
                    progress.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    mAdView.setVisibility(View.VISIBLE);
                    showResult(info);

                    break;
                }
                case MSG_ERROR_STATUS: {
                    if (isAdded()) {
                        // Stops the socket task, resets the screen to 0.0 and brings the test
                        // button back so the user can retry.
                        speedTestSocket.forceStopTask();
                        mImageStatusLL.setVisibility(View.GONE);
                        mRecommend.setVisibility(View.GONE);
                        Toast.makeText(context, "Internet is too slow. Try again.", Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);
                        progress.setVisibility(View.GONE);
                        speed.setText("0.0");
                        speedTest.setVisibility(View.VISIBLE);
                        mAdView.setVisibility(View.VISIBLE);
                        ping.setVisibility(View.GONE);
                        infoMsg.setVisibility(View.GONE);
                    }
                    break;
                }
                default:
                    super.handleMessage(msg);
            }

        }
    };

    /**
     * Reads the current connection into connectionName, network and stringNetworkStatus, then
     * shows the status. When neither WiFi nor mobile is connected, the first two keep their
     * earlier values and only the status becomes No Network.
     */
    private void getNetworkInfo() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean isWifiConn = networkInfo.isConnected();
        if (isWifiConn) {
            // The WiFi name comes back wrapped in double quotes, so they are stripped: "Home" in
            // quotes becomes Home. It is read from the connection, as the network's extra info is
            // null on newer Android.
            connectionName = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getSSID().replaceAll("\"", "");
            network = "WiFi";
        }
        networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // devices without a mobile radio report no mobile network info
        boolean isMobileConn = networkInfo != null && networkInfo.isConnected();
        // WiFi is preferred, as in the status text: with both up, its name and type stay.
        if (isMobileConn && !isWifiConn) {
            connectionName = networkInfo.getSubtypeName();
            network = "Mobile";
        }


        // For example WiFi with SSID Home gives WiFi (Home), and a mobile link gives Mobile with
        // its subtype name in brackets.
        if (isWifiConn) {
            stringNetworkStatus = "WiFi (" + connectionName + ")";
        } else if (isMobileConn) {
            stringNetworkStatus = "Mobile (" + connectionName + ")";
        } else {
            stringNetworkStatus = "No Network";
        }
        networkStatus.setText(stringNetworkStatus);
    }

    /**
     * Loads the ads on the main screen: a native ad inflated into its container once it loads, and
     * the express ad bound to mAdView, which the handler reveals when a test ends.
     */
    private void showAd(final View view) {

        NativeAd nativeAdTop = new NativeAd(getActivity(), "YOUR_FB_NATIVE_PLACEMENT_ID_TOP");
        List<String> testDevices = new ArrayList<String>();
        testDevices.add("030b07b77826acf7c1bc41d9633665b5");
        testDevices.add("38b2cf9f262192a6426fe4012e4162b1");
        AdSettings.addTestDevices(testDevices);

        nativeAdTop.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The ad may load after the fragment has left its activity; then nothing is
                // inflated.
                if (getActivity() != null) {
                    // Create native UI using the ad metadata.
                    LinearLayout nativeAdContainerTop = (LinearLayout) view.findViewById(R.id.ll_native_ad_view);
                    RelativeLayout adViewTop = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_native_fb_ad,
                            nativeAdContainerTop, false);
                    nativeAdContainerTop.addView(adViewTop);
                    MediaView nativeAdMediaTop = (MediaView) adViewTop.findViewById(R.id.iv_ad_image);
                    // Set the Text.
                    Button nativeAdCallToActionTop = (Button) adViewTop.findViewById(R.id.btn_native_ad_call_to_action);
                    nativeAdCallToActionTop.setText(nativeAdTop.getAdCallToAction());
                    nativeAdMediaTop.setNativeAd(nativeAdTop);

                    LinearLayout adChoicesContainerTop = (LinearLayout) view.findViewById(R.id.ll_adChoices);
                    AdChoicesView adChoicesViewTop = new AdChoicesView(getActivity(), nativeAdTop, true);
                    adChoicesContainerTop.addView(adChoicesViewTop);
                    // Register the CTA button to listen for clicks.
                    List<View> clickableViewsTop = new ArrayList<>();
                    clickableViewsTop.add(nativeAdCallToActionTop);

                    // Only the call-to-action button is registered as clickable within the ad
                    // container.
                    nativeAdTop.registerViewForInteraction(nativeAdContainerTop, clickableViewsTop);

                }

            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });
        nativeAdTop.loadAd();


        mAdView.loadAd(new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("3C627D1EF35B2D66B581407B180CE0B7")
                .addTestDevice("EDF16D54C9F340E4151826AEAF97D534")
                .addTestDevice("6E003A129D7FF14C90B3EC2E9F9F7843")
                .addTestDevice("C29A25553EA76FB7E8ACFC377082B0B3")
                .addTestDevice("3F563D4D05820B5EC944FE03DDCD56A4")
                .build());

        mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }
        });
    }

    /**
     * Builds the result dialog and loads the ads inside it, storing the dialog in alert and its
     * speed text in result for showResult. Each call replaces both, so it runs once before every
     * test; info is the initial text, empty before a test.
     */
    private void loadAd(String info) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        View views = View.inflate(getActivity(), R.layout.layout_result, null);
        dialog.setView(views);
        dialog.setCancelable(true);

        result = (TextView) views.findViewById(R.id.txt_speed);
        result.setText(info);

        // This local view is the ad inside the dialog; it hides the field of the same name within
        // this method and its listeners.
        NativeExpressAdView mAdView = (NativeExpressAdView) views.findViewById(R.id.ad_view);
        alert = dialog.create();
        // The result can be closed with back or with a touch outside it.
        alert.setCanceledOnTouchOutside(true);

        NativeAd nativeAd = new NativeAd(context, "YOUR_FB_NATIVE_PLACEMENT_ID_RESULT");
        List<String> testDevices = new ArrayList<String>();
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
                // Skipped when the fragment has lost its activity by the time the ad arrives.
                if (getActivity() != null) {
                    LinearLayout nativeAdContainer = (LinearLayout) views.findViewById(R.id.ll_native_ad_view);
                    RelativeLayout adView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_native_fb_ad_bt,
                            nativeAdContainer, false);
                    nativeAdContainer.addView(adView);
                    // Create native UI using the ad metadata.
                    MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.iv_ad_image);
                    // Set the Text.
                    Button nativeAdCallToAction = (Button) adView.findViewById(R.id.btn_native_ad_call_to_action);
                    nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                    nativeAdMedia.setNativeAd(nativeAd);

                    // Add adChoices icon
                    LinearLayout adChoicesContainer = (LinearLayout) views.findViewById(R.id.ll_adChoices);
                    AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
                    adChoicesContainer.addView(adChoicesView);
                    // Register the CTA button to listen for clicks.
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
        // The dialog's ad is shown only once loaded and set to GONE if it fails, so an empty slot
        // takes no space.
        mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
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

    /**
     * Records the result event, then fills the dialog, updates the screen through setData and
     * shows the dialog; nothing changes on screen if the activity is gone.
     */
    private void showResult(String info) {
        mTracker.send(new HitBuilders.EventBuilder().setCategory("SpeedResult").setAction("Speed Test Result").build());
        Apsalar.event("SpeedResult");
        if (getActivity() != null) {
            result.setText(info);
            setData(info);
            alert.show();
        }
    }


    /**
     * Resets all four activity icons to light first, then highlights them by speed in Mbps. At 10
     * or more all four light up. From 5 to below 10, three light up plus a video-chat message.
     * From 1 to below 5, two light up plus an HD-video message. Below 1, only messaging lights
     * up.
     */
    private void setData(String info) {
        mImageStatusLL.setVisibility(View.VISIBLE);
        mRecommend.setVisibility(View.VISIBLE);
        mImageVideo.setBackgroundResource(R.drawable.circle_light);
        mImageGame.setBackgroundResource(R.drawable.circle_light);
        mImageMsg.setBackgroundResource(R.drawable.circle_light);
        mImagePlay.setBackgroundResource(R.drawable.circle_light);
        // Below 10 Mbps one of the branches below sets the message.
        infoMsg.setVisibility(Double.parseDouble(info) < 10 ? View.VISIBLE : View.GONE);

        // The rating banner appears only for results of at least 1 Mbps, and only until one of its
        // buttons sets do_not_show.
        if (!AppPreferenceManager.getInstance(getActivity()).getBoolean("do_not_show")) {
            if (Double.parseDouble(info) >= 1) {
                mRateLayout.setVisibility(View.VISIBLE);
            }
        }

        // Each branch parses info again; a result such as 7.5 takes the second branch and lights
        // game, messaging and play but not video.
        if (Double.parseDouble(info) >= 10) {
            mImageGame.setBackgroundResource(R.drawable.game_icon);
            mImageMsg.setBackgroundResource(R.drawable.game_icon);
            mImagePlay.setBackgroundResource(R.drawable.game_icon);
            mImageVideo.setBackgroundResource(R.drawable.game_icon);
            mTextGame.setTextColor(Color.parseColor("#949292"));
            mTextMsg.setTextColor(Color.parseColor("#949292"));
            mTextPlay.setTextColor(Color.parseColor("#949292"));
            mTextVideo.setTextColor(Color.parseColor("#949292"));
        } else if (Double.parseDouble(info) >= 5 && Double.parseDouble(info) < 10) {

            mImageGame.setBackgroundResource(R.drawable.game_icon);
            mImageMsg.setBackgroundResource(R.drawable.game_icon);
            mImagePlay.setBackgroundResource(R.drawable.game_icon);
            mTextGame.setTextColor(Color.parseColor("#949292"));
            mTextMsg.setTextColor(Color.parseColor("#949292"));
            mTextPlay.setTextColor(Color.parseColor("#949292"));

            infoMsg.setText("Woohoo! You can enjoy video chatting");
            infoMsg.setGravity(Gravity.CENTER);
            infoMsg.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.msg_hd), null, null, null);
        } else if (Double.parseDouble(info) >= 1 && Double.parseDouble(info) < 5) {

            mImageGame.setBackgroundResource(R.drawable.game_icon);
            mImageMsg.setBackgroundResource(R.drawable.game_icon);
            mTextGame.setTextColor(Color.parseColor("#949292"));
            mTextMsg.setTextColor(Color.parseColor("#949292"));

            infoMsg.setText("Speed is Great - Enjoy HD videos!");
            infoMsg.setGravity(Gravity.CENTER);
            infoMsg.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.video_msg_icon), null, null, null);
        } else if (Double.parseDouble(info) < 1) {

            mImageMsg.setBackgroundResource(R.drawable.game_icon);
            mTextMsg.setTextColor(Color.parseColor("#949292"));

            infoMsg.setText("Speed is OK. You can enjoy messaging");
            infoMsg.setGravity(Gravity.CENTER);
            infoMsg.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ok_sp), null, null, null);
        }

        speed.setText(info);
        // Green marks a finished result; onClick switches back to the primary color for a running
        // test.
        speed.setTextColor(ContextCompat.getColor(context, R.color.green));
        speedTest.setVisibility(View.VISIBLE);

        // The record holds network type, name and speed string; the timestamp shown later in the
        // history is not set here.
        SpeedDetails speedDetails = new SpeedDetails();
        speedDetails.setNetwork(network);
        speedDetails.setSsid(connectionName);
        speedDetails.setData(info);
        // No record is saved until getNetworkInfo has seen a connection, since that is what sets
        // network.
        if (!TextUtils.isEmpty(network)) {
            db.insert(speedDetails);
        }
        // Reloads the history so the new result shows in the list.
        new LoadData(this).execute();

    }

    /**
     * Reads every stored result on a background thread and passes the list to the callback on the
     * main thread.
     */
    private class LoadData extends AsyncTask<String, String, ArrayList<SpeedDetails>> {
        private SpeedCallback callback;

        LoadData(SpeedCallback callback) {
            this.callback = callback;
        }

        @Override
        protected ArrayList<SpeedDetails> doInBackground(String... strings) {
            // Runs on the AsyncTask worker thread, keeping the database read off the main thread.
            return db.getAllResult();
        }

        @Override
        protected void onPostExecute(ArrayList<SpeedDetails> list) {
            super.onPostExecute(list);
            // The callback is the fragment itself, passed in by each caller.
            callback.getResult(list);
        }
    }


    /**
     * Body of the test thread: sets up the socket download and a listener that turns library
     * reports into handler messages. The download path depends on getNetworkType, so a WiFi link
     * gets a different file than codes 3 and 4 and all other codes.
     */
    private final Runnable mSocketWorker = new Runnable() {
        @Override
        public void run() {
            speedTestSocket = new SpeedTestSocket();
            // Ten seconds, in milliseconds, before the socket times out.
            speedTestSocket.setSocketTimeout(10000);
            speedTestSocket.addSpeedTestListener(new ISpeedTestListener() {
                @Override
                public void onDownloadFinished(SpeedTestReport report) {
                    // The rate in bit/s divided by 1e6 gives Mbps, rounded to two decimals:
                    // 12,345,678 bit/s is 12.345678, times 100 rounds to 1235, divided by 100 is
                    // 12.35, sent as the string 12.35.
                    Message msgComplete = Message.obtain(mHandler, MSG_COMPLETE_STATUS, String.valueOf(Math.round((report.getTransferRateBit().floatValue() / (1e6f)) * 100) / 100f));
                    mHandler.sendMessage(msgComplete);
                }

                @Override
                public void onDownloadProgress(float percent, SpeedTestReport report) {
                    Message msg = Message.obtain(mHandler, MSG_UPDATE_STATUS, String.valueOf(Math.round((report.getTransferRateBit().floatValue() / (1e6f)) * 100) / 100f));

                    // The progress percent goes in arg1 so the handler can move the bar.
                    msg.arg1 = (int) report.getProgressPercent();
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onUploadFinished(SpeedTestReport report) {

                }

                @Override
                public void onUploadProgress(float percent, SpeedTestReport report) {

                }

                @Override
                public void onUploadError(SpeedTestError speedTestError, String errorMessage) {

                }

                @Override
                public void onDownloadError(SpeedTestError speedTestError, String errorMessage) {
                    // A download error and an interruption both end the thread if it is still
                    // running and post the error message, which resets the screen.
                    if (mThread.isAlive()) {
                        mThread.interrupt();
                    }
                    mHandler.sendEmptyMessage(MSG_ERROR_STATUS);
                }

                @Override
                public void onInterruption() {
                    if (mThread.isAlive()) {
                        mThread.interrupt();
                    }
                    mHandler.sendEmptyMessage(MSG_ERROR_STATUS);
                }
            });
            String downloadFileUrl;
            // Code 1 is WiFi, codes 3 and 4 share one file, and every other code uses the
            // remaining one.
            if (getNetworkType().equalsIgnoreCase("1")) {
                downloadFileUrl = "/admin/resources/images/filedownload/2";
            } else if (getNetworkType().equalsIgnoreCase("4") || getNetworkType().equalsIgnoreCase("3")) {
                downloadFileUrl = "/admin/resources/images/filedownload/3";
            } else {
                downloadFileUrl = "/admin/resources/images/filedownload/1";
            }
            // The host comes from the system property wifive.speedtest.host, with files.example
            // when it is unset.
            speedTestSocket.startDownload(System.getProperty("wifive.speedtest.host", "files.example"), downloadFileUrl, 100);
        }
    };


    /**
     * Plain HTTP form of the test: downloads a file of known size and works out the speed itself
     * through calculate instead of through the socket library.
     */
    private final Runnable mWorker = new Runnable() {
        @Override
        public void run() {
            InputStream input = null;
            try {
                String httpDownloadUrl;
                // The expected size drives the progress percent; on codes 3 and 4 it is 1048576
                // bytes, so reading half of it reports 50 percent.
                int EXPECTED_SIZE_IN_BYTES;

                if (getNetworkType().equalsIgnoreCase("1")) {
                    httpDownloadUrl = "http://files.example/panel/images/filedownload/2";
                    EXPECTED_SIZE_IN_BYTES = 2306867;
                } else if (getNetworkType().equalsIgnoreCase("4") || getNetworkType().equalsIgnoreCase("3")) {
                    httpDownloadUrl = "http://files.example/panel/images/filedownload/3";
                    EXPECTED_SIZE_IN_BYTES = 1048576;
                } else {
                    httpDownloadUrl = "http://files.example/panel/images/filedownload/1";
                    EXPECTED_SIZE_IN_BYTES = 512 * 1024;
                }
                long startCon = System.currentTimeMillis();

                URL url = new URL(httpDownloadUrl);
                URLConnection con = url.openConnection();
                // Allows two seconds to connect and ten seconds between reads, and skips caches so
                // each test reaches the network.
                con.setConnectTimeout(2000);
                con.setReadTimeout(10000);
                con.setUseCaches(false);
                con.connect();
                // Time taken to connect, sent in arg1 of the connection time message.
                long connectionLatency = System.currentTimeMillis() - startCon;

                input = con.getInputStream();
                Message msgUpdateConnection = Message.obtain(mHandler, MSG_UPDATE_CONNECTION_TIME);
                msgUpdateConnection.arg1 = (int) connectionLatency;
                mHandler.sendMessage(msgUpdateConnection);

                long start = System.currentTimeMillis();
                long updateStart = System.currentTimeMillis();

                int bytesInThreshold = 0;
                int bytesIn = 0;
                long updateDelta = 0;

                // Reads one byte at a time; once a window reaches 200 ms it posts the speed over
                // that window, the percent of the expected size in arg1 and the running byte total
                // in arg2, then starts a new window.
                while (input.read() != -1) {
                    bytesIn++;
                    bytesInThreshold++;
                    if (updateDelta >= 200) {
                        // For example 524288 bytes read of 1048576 expected is 0.5, times 100 is
                        // 50.0, cast to 50.
                        int progress = (int) ((bytesIn / (double) EXPECTED_SIZE_IN_BYTES) * 100);
                        Message msg = Message.obtain(mHandler, MSG_UPDATE_STATUS, calculate(updateDelta, bytesInThreshold));
                        msg.arg1 = progress;
                        msg.arg2 = bytesIn;
                        mHandler.sendMessage(msg);
                        updateStart = System.currentTimeMillis();
                        bytesInThreshold = 0;
                    }
                    updateDelta = System.currentTimeMillis() - updateStart;
                }
                long downloadTime = (System.currentTimeMillis() - start);
                // A zero elapsed time is raised to 1 ms so calculate does not divide by zero.
                downloadTime = downloadTime == 0 ? 1 : downloadTime;
                Message msg = Message.obtain(mHandler, MSG_COMPLETE_STATUS, calculate(downloadTime, bytesIn));
                msg.arg1 = bytesIn;
                mHandler.sendMessage(msg);

            } catch (Exception e) {
                e.printStackTrace();
                if (mThread.isAlive()) {
                    mThread.interrupt();
                    mHandler.sendEmptyMessage(MSG_ERROR_STATUS);
                }
            } finally {
                // Runs after both success and failure, so the stream is closed whenever it was
                // opened.
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };


    /**
     * Turns a byte count over milliseconds into Mbps: 1,000,000 bytes in 2000 ms is 500,000
     * bytes/s, times 8 is 4,000,000 bit/s, over 1,000,000 is 4, formatted as 4. If formatting
     * fails the result stays 0.0.
     */
    private String calculate(double dltime, double byte_total) {
        String downSpeed = "0.0";
        double byte_per_second = (byte_total / dltime) * 1000;
        double download_speed_mbps = (8 * byte_per_second) / 1000000.0f;
        try {
            downSpeed = mDecimalFormatter.format(download_speed_mbps);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return downSpeed;
    }

    /**
     * Maps the link to a string code: 1 for WiFi, 5 for no connection, and for mobile 2, 3 or 4 by
     * the radio type TelephonyManager reports, or 6 for a type not listed. The socket test uses it
     * to pick the download file.
     */
    public String getNetworkType() {
        TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int networkType = getConnectionType();
        String typeCode;
        if (networkType == ConnectivityManager.TYPE_WIFI) {
            typeCode = "1";
        } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
            switch (mTelephonyManager.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    typeCode = "2";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    typeCode = "4";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_GSM:
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                // An unknown mobile type is grouped under code 3.
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    typeCode = "3";
                    break;
                default:
                    typeCode = "6";
                    break;
            }
        } else {
            typeCode = "5";
        }
        return typeCode;
    }

    /**
     * Returns TYPE_WIFI, TYPE_MOBILE or -1, checking WiFi first so a device with both up counts as
     * WiFi, as getNetworkInfo does.
     */
    private int getConnectionType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean isWifiConn = networkInfo.isConnected();
        int connectionType;
        if (isWifiConn) {
            connectionType = ConnectivityManager.TYPE_WIFI;
        } else {
            networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // Devices without a mobile radio report no mobile network info, hence the null check.
            boolean isMobileConn = networkInfo != null && networkInfo.isConnected();

            if (isMobileConn) {
                connectionType = ConnectivityManager.TYPE_MOBILE;
            } else {
                connectionType = -1;
            }
        }
        return connectionType;
    }

    /**
     * Retest button: refreshes the network first so a change since the last test is used, clears
     * the old speed and hints, then starts a new thread only when a network is connected.
     */
    @Override
    public void onClick(View v) {

        getNetworkInfo();

        speed.setText("0.0");

        mImageStatusLL.setVisibility(View.GONE);
        mRecommend.setVisibility(View.GONE);

        if (!stringNetworkStatus.equalsIgnoreCase("No Network")) {
            mThread = new Thread(mSocketWorker);
            mThread.start();

            // A fresh dialog for this run, built after the thread starts but before any message
            // from it can be handled on this thread.
            loadAd("");

            speed.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            speedTest.setVisibility(View.GONE);
            infoMsg.setVisibility(View.GONE);
            ping.setVisibility(View.VISIBLE);

            mTracker.setScreenName("SpeedTestFragment");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            mTracker.send(new HitBuilders.EventBuilder().setCategory("TotalSpeed").setAction("Speed test started").build());
            Apsalar.event("TotalSpeed");
            mTracker.send(new HitBuilders.EventBuilder().setCategory("SpeedAgain").setAction("Speed again clicked").build());
            Apsalar.event("SpeedAgain");
        } else {
            Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Receives history from LoadData; a null or empty list leaves the current list in place,
     * otherwise a new adapter is set each time.
     */
    @Override
    public void getResult(ArrayList<SpeedDetails> list) {
        if (list != null && list.size() > 0) {
            SpeedTestAdapter mAdapter = new SpeedTestAdapter(context, list);
            mExpandableView.setAdapter(mAdapter);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mExpandableView.setNestedScrollingEnabled(true);
                mExpandableView.setExpanded(true);
            } else {
                mExpandableView.setExpanded(true);
            }
        }
    }

    /**
     * Clears the fragment stack and reports the back press as handled.
     */
    @Override
    public boolean consumeBackPress() {
        getFragmentStack().clear();
        return true;
    }

    /**
     * Shows up to ten stored results, each with a network icon, name, date, time and speed.
     */
    private class SpeedTestAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<SpeedDetails> list;

        SpeedTestAdapter(Context context, ArrayList<SpeedDetails> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            // At most ten rows: 25 results show 10, 3 results show 3.
            return 10 > list.size() ? list.size() : 10;
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view = convertView;
            // Inflates a row only when no recycled view is given; the holder kept in the view's
            // tag saves repeated lookups.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.layout_event, parent, false);
                holder.ssid = (TextView) view.findViewById(R.id.ssid);
                holder.date = (TextView) view.findViewById(R.id.time);
                holder.speed = (TextView) view.findViewById(R.id.txt_speed);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Rows with no network type get no icon or text set.
            if (!TextUtils.isEmpty(list.get(position).getNetwork())) {
                // WiFi rows get the WiFi icon, any other type the mobile icon.
                if (list.get(position).getNetwork().equalsIgnoreCase("WiFi")) {
                    holder.ssid.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.net_work), null, null, null);
                } else {
                    holder.ssid.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.si), null, null, null);
                }
                holder.ssid.setText(" " + list.get(position).getSsid());
                // Date and time of the same timestamp, joined by a space.
                holder.date.setText(dateFormat(list.get(position).getTimeStamp()) + " " + timeFormat(list.get(position).getTimeStamp()));
                // The English locale keeps the format the same on every device, e.g. 12.35 Mbps.
                holder.speed.setText(String.format(Locale.ENGLISH, "%s Mbps", list.get(position).getData()));

            }
            return view;
        }

        /**
         * Formats a timestamp in milliseconds as day-month-year with a four-digit year.
         */
        private String dateFormat(long time) {
            Date date = new Date();
            date.setTime(time);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            return simpleDateFormat.format(date);
        }

        /**
         * Twelve-hour clock with an AM or PM marker, in English.
         */
        private String timeFormat(long time) {
            Date date = new Date();
            date.setTime(time);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            return simpleDateFormat.format(date);
        }

        /**
         * Holds the three text views of one row so a recycled row skips findViewById.
         */
        private class ViewHolder {
            TextView ssid;
            TextView date;
            TextView speed;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Interrupts a test thread that is still running when the fragment is destroyed.
        if (mThread.isAlive()) {
            mThread.interrupt();
        }
    }

}
