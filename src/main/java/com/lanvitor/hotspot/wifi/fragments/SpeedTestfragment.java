/*
 * Shows a web speed test page in a WebView while a socket download test runs on a separate thread
 * and prints its rates to standard output. onViewCreated starts that thread, sets the WebView
 * client and loads the page named by the wifive.speedtest.page system property. Each page start
 * shows the progress dialog and posts runnable, which every 10 seconds sends message 0 to handler
 * to change the dialog text. Page finish or an error dismisses the dialog and sets mStopHandler,
 * which ends the runnable loop. Errors also show a snackbar, and consumeBackPress dismisses that
 * snackbar before anything else handles a back press.
 */
package com.lanvitor.hotspot.wifi.fragments;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lanvitor.hotspot.wifi.App;
import com.lanvitor.hotspot.wifi.R;

import fr.bmartel.speedtest.SpeedTestReport;
import fr.bmartel.speedtest.SpeedTestSocket;
import fr.bmartel.speedtest.inter.ISpeedTestListener;
import fr.bmartel.speedtest.model.SpeedTestError;

public class SpeedTestfragment extends WifiveBaseFragment implements DialogInterface
        .OnCancelListener, BackPressable {

    /**
     * Filled during ButterKnife.bind in onCreateView and null before that.
     */
    @BindView(R.id.speed_web_view) public WebView mSpeedWebView;
    @BindView(R.id.speed_text_view) public TextView mSpeedTextView;
    View parentView;
    /**
     * Set to true on page finish and in both error callbacks, and never set back to false; once it
     * is true, the next run of runnable clears the handler queue instead of posting itself again.
     */
    private boolean mStopHandler;
    /**
     * Holds the latest snackbar from an error callback so consumeBackPress can check whether it is
     * shown.
     */
    private Snackbar snackbar;
    /**
     * Created in onCreateView; onPageStarted calls it without a null check.
     */
    private ProgressDialog dialog;
    /**
     * Seconds counted by handler; each message 0 adds 10.
     */
    int time = 0;
    /**
     * Handler() uses the Looper of the thread that creates the fragment, so both the messages and
     * runnable run on that thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // For example, the first message makes time 10 and sets the first text, and
                    // the second makes it 20 and sets the second text. The third makes it 30,
                    // which matches no branch, so the text stays. The fourth, at 40, and every
                    // later message set the third text.
                    time = time + 10;
                    if (time <= 10){
                        dialog.setMessage("This usually takes a few seconds");
                    } else if (time <= 20){
                        dialog.setMessage("This is taking longer than usual...please bear with us");
                    } else if (time > 30){
                        dialog.setMessage("Whoa, this is taking way too long but should be up " +
                                "any moment...hold tight");
                    }
                    break;
            }
        }
    };

    /**
     * Returns a FragmentInfo naming this class with the title "Web Speed Test" and a null third
     * argument.
     */
    public static FragmentInfo buildInfo() {
        return new FragmentInfo(SpeedTestfragment.class, "Web Speed Test", null);
    }

    /**
     * Each run sends one message 0. It then either reposts itself 10000 ms later or, once
     * mStopHandler is set, removes every pending callback and message on handler.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
            if (!mStopHandler) {
                handler.postDelayed(this, 10000);
            } else {
                handler.removeCallbacksAndMessages(null);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // parentView is kept as the anchor view for the error snackbars.
        parentView = inflater.inflate(R.layout.fragment_speed_web_view, container, false);
        ButterKnife.bind(this, parentView);
        // Casts the activity's Application to App; the cast throws ClassCastException for any
        // other class.
        App application = (App) getActivity().getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("SpeedTestFragment");
        // Sends a screen view and then a TotalSpeed event each time the view is created.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("TotalSpeed")
                .setAction("Speed test started")
                .build());

        dialog = new ProgressDialog(getActivity());
        // Cancelable, so the user can close the dialog before the page finishes.
        dialog.setCancelable(true);
        dialog.setTitle("Loading... Please wait");
        return parentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // JavaScript is turned on so the speed test page can run its script.
        mSpeedWebView.getSettings().setJavaScriptEnabled(true);
        mSpeedWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // setWebContentsDebuggingEnabled exists only from API 19, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            WebView.setWebContentsDebuggingEnabled(true);
        // Runs calcspeed off the main thread, alongside the page load.
        new Thread(new Runnable() {
            @Override
            public void run() {
                calcspeed();
            }
        }).start();

        mSpeedWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Keeps the page hidden while it loads; onPageFinished shows it again.
                view.setVisibility(View.GONE);
                // The isShowing check stops a second onPageStarted from showing the dialog again
                // while it is still open.
                if(!dialog.isShowing()) {
                    dialog.show();
                }
                // Starts the 10-second loop; its first run sends message 0 at once, so time
                // becomes 10.
                handler.post(runnable);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                view.setVisibility(View.VISIBLE);
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The loop stops at its next run.
                mStopHandler = true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String
                    failingUrl) {
                view.setVisibility(View.GONE);
                if (dialog != null) {
                    dialog.dismiss();
                }
                mStopHandler = true;
                // LENGTH_INDEFINITE keeps the snackbar until Retry is tapped or consumeBackPress
                // dismisses it. Retry reloads the same address as onViewCreated.
                snackbar = Snackbar.make(parentView, "Please Check Your internet connection",
                        Snackbar.LENGTH_INDEFINITE).setAction("Retry", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSpeedWebView.loadUrl(System.getProperty("wifive.speedtest.page", "https://2ip.tools/en/myspeed"));
                    }
                });
                snackbar.show();
            }

            @TargetApi(android.os.Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError
                    error) {
                // Callback used from API 23. For the page itself super has shown the snackbar
                // with Retry; any other failed request (an image or a script) shows a timed
                // snackbar without Retry and leaves the page shown, as the page itself loaded.
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame()) return;
                // A failed image or script also dismisses the dialog and stops the loop, even
                // while the page is still loading.
                if (dialog != null) {
                    dialog.dismiss();
                }
                mStopHandler = true;
                snackbar = Snackbar.make(parentView, "Please Check Your internet connection",
                        Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        });

        // Loads the page from the wifive.speedtest.page system property, or from the built-in
        // address when the property is unset.
        mSpeedWebView.loadUrl(System.getProperty("wifive.speedtest.page", "https://2ip.tools/en/myspeed"));
    }

    @Override
    public boolean consumeBackPress() {
        // Returns true only when a visible snackbar was dismissed; false leaves the back press to
        // the caller.
        boolean result = false;
        if (snackbar != null) {
            if (snackbar.isShown()) {
                snackbar.dismiss();
                result = true;
            }
        }
        return result;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears queued runnable posts and messages so the loop stops updating the dialog after
        // the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Runs on the thread started in onViewCreated. Every listener callback only prints, so no
     * result from this test reaches the views.
     */
    public void calcspeed() {
        final SpeedTestSocket speedTestSocket = new SpeedTestSocket();

// add a listener to wait for speedtest completion and progress
        speedTestSocket.addSpeedTestListener(new ISpeedTestListener() {

            @Override
            public void onDownloadFinished(SpeedTestReport report) {
                // called when download is finished
                System.out.println("[DL FINISHED] rate in octet/s : " + report
                        .getTransferRateOctet());
                System.out.println("[DL FINISHED] rate in bit/s   : " + report.getTransferRateBit
                        ());
                // Divides bit/s by 10000 and then by 8 in integer arithmetic; for example,
                // 8,000,000 bit/s gives 800, then 100.
                System.out.println("[DL FINISHED] rate in Megabit/s   : " + (report
                        .getTransferRateBit().intValue() / 10000) / 8);

            }

            @Override
            public void onDownloadError(SpeedTestError speedTestError, String errorMessage) {
                // called when a download error occur
                System.out.println(errorMessage);

            }

            @Override
            public void onUploadFinished(SpeedTestReport report) {
                // called when an upload is finished
                System.out.println("[UL FINISHED] rate in octet/s : " + report
                        .getTransferRateOctet());
                System.out.println("[UL FINISHED] rate in bit/s   : " + report.getTransferRateBit
                        ());

            }

            @Override
            public void onUploadError(SpeedTestError speedTestError, String errorMessage) {
                // called when an upload error occur

            }

            @Override
            public void onDownloadProgress(float percent, SpeedTestReport report) {
                // called to notify download progression
                System.out.println("[DL PROGRESS] progress : " + percent + "%");
                System.out.println("[DL PROGRESS] rate in octet/s : " + report
                        .getTransferRateOctet());
                System.out.println("[DL PROGRESS] rate in bit/s   : " + report
                        .getTransferRateBit().intValue());
                // Only the division by 10000 applies here, so 8,000,000 bit/s prints 800.
                System.out.println("[DL PROGRESS] rate in Megabit/s   : " + (report
                        .getTransferRateBit().intValue() / 10000));
            }

            @Override
            public void onUploadProgress(float percent, SpeedTestReport report) {
                // called to notify upload progression
                System.out.println("[UL PROGRESS] progress : " + percent + "%");
                System.out.println("[UL PROGRESS] rate in octet/s : " + report
                        .getTransferRateOctet());
                System.out.println("[UL PROGRESS] rate in bit/s   : " + report.getTransferRateBit
                        ());

            }

            @Override
            public void onInterruption() {
                //called when download/upload is interrupted
                System.out.println("stop");
            }
        });
        // The host comes from the wifive.speedtest.web.host system property, with a built-in
        // default; the second argument is the file path on that host.
        speedTestSocket.startDownload(System.getProperty("wifive.speedtest.web.host", "downloads.example"),
                "FileAdmin/resources/images/filedownload/2");
    }
}
