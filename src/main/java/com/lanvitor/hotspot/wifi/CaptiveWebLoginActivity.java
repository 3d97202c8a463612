/*
 * Runs an automatic captive-portal login inside a WebView bound to the Wi-Fi network, then
 * finishes with RESULT_OK or RESULT_CANCELED. Loading the probe URL lets the portal page appear;
 * after every finished page a jQuery loader is injected, and the page drives the flow by calling
 * the "Android" JavaScript interface. Those callbacks, the OTP events and the manual bottom sheet
 * all feed JSON user details into functions of the asset script through injectScript. They also
 * share one timeout, timerRunnable, plus errorStatus and the progress dialog: each stage sets the
 * message, rearms the timer and advances setCaptiveProgress. A WalledGardenConnectionEvent of 2 or
 * 3 ends the screen.
 */
package com.lanvitor.hotspot.wifi;

import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvitor.hotspot.wifi.events.CaptiveOtpEvent;
import com.lanvitor.hotspot.wifi.events.RailWireOtpEvent;
import com.lanvitor.hotspot.wifi.events.WalledGardenConnectionEvent;
import com.lanvitor.hotspot.wifi.preferences.UserPreference;
import com.lanvitor.hotspot.wifi.receivers.OTPReceiver;
import com.lanvitor.hotspot.wifi.services.CaptiveLoginCheckerIntentService;
import com.lanvitor.hotspot.wifi.utils.GeneralUtils;
import com.lanvitor.hotspot.wifi.utils.NotificationUtil;
import com.lanvitor.hotspot.wifi.widgets.WifiConnectStepView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class CaptiveWebLoginActivity extends AppCompatActivity {

    /**
     * Rebuilt with the progress dialog in setCaptiveProgress; the step updates there only run once
     * it is non-null.
     */
    View mPopupView = null;
    @BindView(R.id.mWebview)
    public WebView mWebview = null;
    private BottomSheetDialog mRetryBottomSheetDialog = null;


    /**
     * Step rows of the current progress popup; reassigned each time a new popup is inflated, so
     * they always point at the dialog being shown.
     */
    WifiConnectStepView mStep1Layout = null;
    WifiConnectStepView mStep2Layout = null;
    WifiConnectStepView mStep3Layout = null;
    WifiConnectStepView mStep4Layout = null;
    private String scriptFile = "";
    private String ssid = "";
    private Handler mLoginProcessHandler = null;
    private WebChromeClient mWebChromeClient;
    private WebViewClient mWebviewClient;
    private AlertDialog mLoginProccessDialog = null;
    private TextView mConnectedWifi = null;
    private String redirectUrl = "";
    /**
     * Replaced by the array the page sends through setCallbacks; only element 0 is used, as the
     * name of the function that fills the form.
     */
    private String[] jsFunctions = new String[3];
    /**
     * Message that timerRunnable hands to showError; each stage sets it before rearming the timer,
     * so a timeout reports the stage that stalled.
     */
    private String errorStatus = "Unable to open web form, try manually";
    private AlertDialog errorDialog = null;
    OTPReceiver otpReceiver = null;
    /**
     * Static and toggled in onResume/onPause; dialogs are only shown while it is true, and both
     * runnables do nothing while it is false.
     */
    public static boolean isResumed = false;
    private ConnectivityManager mConnectivityManager;
    private Network network;

    /**
     * The three timeouts are 20000 ms each and are used with postDelayed on mLoginProcessHandler.
     */
    private static int WEB_FORM_OPEN_TIME = 20000; //milli seconds
    private static int WEB_FORM_FILL_TIME = 20000; //milli seconds
    private static int OTP_WAIT_TIME = 20000; //milli seconds
    /**
     * Replaces any previous error dialog with one offering Retry, which restarts the flow from
     * step 0 with a fresh form-opening timeout, or Try Manually, which opens the OTP bottom sheet.
     */
    private void showError(String message) {
        if (isResumed && errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
        errorDialog = new AlertDialog.Builder(this)
                .setTitle("Cannot login")
                .setMessage(message)
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The retry starts again at the form-opening stage, so the timeout message
                        // is reset to match it.
                        errorStatus = "Unable to open web form, try manually";
                        mWebview.loadUrl(System.getProperty("wifive.probe.url", "http://gstatic.com/generate_204"));
                        setCaptiveProgress(0);
                        // Removing before posting keeps at most one pending timeout.
                        mLoginProcessHandler.removeCallbacks(timerRunnable);
                        mLoginProcessHandler.postDelayed(timerRunnable, WEB_FORM_OPEN_TIME);
                    }
                })
                .setNegativeButton("Try Manually", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mLoginProcessHandler.post(otpRunnable);
                    }
                })
                .create();
        // While paused the dialog is built but not shown.
        if (isResumed) {
            errorDialog.show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_captive_web_login);
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        EventBus.getDefault().register(this);
        // Bound to the main looper, so timeouts posted from the JavaScript bridge thread run on
        // the UI thread where the dialogs live.
        mLoginProcessHandler = new Handler(getMainLooper());
        mRetryBottomSheetDialog = new BottomSheetDialog(this);
        Bundle extras = getIntent().getExtras();
        // The ssid, used only in the progress popup title, is read only when a script file is
        // given.
        if (extras != null && !TextUtils.isEmpty(extras.getString("script_file"))) {
            this.scriptFile = extras.getString("script_file");
            ssid = extras.getString("ssid");
        }
        // The receiver is registered before the script check, so the early-finish branch has to
        // unregister it again; onDestroy's try/catch then absorbs the second unregister.
        IntentFilter otpfilter = new IntentFilter();
        otpfilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        otpfilter.addAction("android.provider.Telephony.SMS_DELIVER");
        otpReceiver = new OTPReceiver();
        registerReceiver(otpReceiver, otpfilter);
        if (TextUtils.isEmpty(this.scriptFile)) {
            Toast.makeText(CaptiveWebLoginActivity.this, "Cannot auto login Please close this app and use chrome browser ", Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
            unregisterReceiver(otpReceiver);
            finish();
        } else {

            // Find the Wi-Fi network and bind the process to it, so the captive portal is reached over Wi-Fi
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // If several Wi-Fi networks are listed the last one wins; if none is found network
                // stays null, and the bind calls below then clear any binding.
                for (final Network network : mConnectivityManager.getAllNetworks()) {
                    if (mConnectivityManager.getNetworkInfo(network).getType() == ConnectivityManager.TYPE_WIFI) {
                        this.network = network;
                    }
                }
            }

            // Binding makes this process's traffic, including the WebView's, go over the chosen
            // network; below Lollipop no binding is made.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mConnectivityManager.bindProcessToNetwork(network);

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ConnectivityManager.setProcessDefaultNetwork(network);
            }
            mWebChromeClient = new CaptiveChromeClient();
            mWebviewClient = new CaptiveWebViewClient();

            // JavaScript must be enabled because every login step runs as injected script; file
            // URLs are kept from reading other files or origins.
            WebSettings webSettings = mWebview.getSettings();
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAllowContentAccess(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            // Remote WebView debugging is turned on only for debuggable builds on KitKat and
            // later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                WebView.setWebContentsDebuggingEnabled(true);
            }

            mWebview.setWebChromeClient(mWebChromeClient);
            mWebview.setWebViewClient(mWebviewClient);

            // The bridge is only added from API 17, where @JavascriptInterface methods are
            // exposed; without it the page's callbacks never arrive and only the timeouts move the
            // flow.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mWebview.addJavascriptInterface(new WebviewInterface(), "Android");
            }

            if (!TextUtils.isEmpty(this.scriptFile)) {
                // The first timeout covers the probe load, portal redirect and jQuery load until
                // captiveCallbacks rearms it.
                mLoginProcessHandler.postDelayed(timerRunnable, WEB_FORM_OPEN_TIME);
            }
            // A captive portal answers this probe with its login page, whose onPageFinished starts
            // the injection chain; the property lets the probe URL be overridden.
            mWebview.loadUrl(System.getProperty("wifive.probe.url", "http://gstatic.com/generate_204"));
            setCaptiveProgress(0);
        }
    }

    /**
     * Keeps every navigation inside this WebView, serves one jQuery build from assets, and after
     * each page injects the loader and starts a walled-garden check.
     */
    private class CaptiveWebViewClient extends WebViewClient {
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps redirects from opening an external
            // browser.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view,
                                                          String url) {
            WebResourceResponse response = null;
            // Matched by URL suffix, so this jQuery file is answered from the bundled asset
            // without a network fetch.
            if (url.endsWith("ajax.googleapis.com/ajax/libs/jquery/1.7.1/jquery.min.js")) {
                // Return a response with the jQuery file's content
                InputStream inputStream = null;
                try {
                    inputStream = getAssets().open("jquery.1.7.1.min.js");
                } catch (IOException e) {
                    Log.e("CaptiveWebLoginActivity", "Error getting jQuery from assets");
                    e.printStackTrace();
                }
                response = new WebResourceResponse("text/javascript", "UTF-8", inputStream);
            } else {
                // Return the response normally
                response = super.shouldInterceptRequest(view, url);
            }
            return response;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after every finished page, including redirects and pages after login;
            // jQueryLoaded below is where the flow continues when the page calls it.
            if (!TextUtils.isEmpty(scriptFile)) {
                injectScriptFile(view, "loadjQuery.js");
            }
            // The check runs off the main thread; onEvent(WalledGardenConnectionEvent) is where a
            // result of 2 or 3 ends the activity.
            Thread checkWalledConnection = new Thread(new Runnable() {
                @Override
                public void run() {
                    CaptiveLoginCheckerIntentService.isWalledGardenConnection();
                }
            });
            checkWalledConnection.start();
        }
    }


    private class CaptiveChromeClient extends WebChromeClient {
    }


    /**
     * Methods here are called from page JavaScript on a background bridge thread, so view work is
     * posted with runOnUiThread while timer work goes through the main-looper handler.
     */
    private class WebviewInterface {

        @JavascriptInterface
        public void jQueryLoaded() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject userDetails = getuserDetails(null);
                    if (!TextUtils.isEmpty(scriptFile)) {
                        injectScript(scriptFile, "getCallbacks(" + userDetails + ");");
                    }
                }
            });
        }

        @JavascriptInterface
        public void setCallbacks(final String[] callbacks) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    captiveCallbacks(callbacks);
                }
            });
        }

        @JavascriptInterface
        public void setProviderSmsIdentifier(final String sender, final String regex) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    otpReceiver.setSmsIdentifier(sender, regex);
                }
            });
        }

        @JavascriptInterface
        public void step2Success() {
            Log.d("CaptiveWebLoginActivity", "step2success");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(CaptiveWebLoginActivity.this, "success otp", Toast.LENGTH_SHORT).show();
                    mWebview.loadUrl("http://www.google.com");
                }
            });
            setCaptiveProgress(3);
        }

        @JavascriptInterface
        public void step2Failure(String error) {
            Log.d("CaptiveWebLoginActivity", "step2failure" + error);
            errorStatus = "Unable to verify OTP. If you've received OTP, fill it manually. Else try filling the form again.";
            mLoginProcessHandler.removeCallbacks(timerRunnable);
            mLoginProcessHandler.post(timerRunnable);
        }

        @JavascriptInterface
        public void step1Success() {
            errorStatus = "Unable to verify OTP. If you've received OTP, fill it manually. Else try filling the form again.";
            mLoginProcessHandler.removeCallbacks(timerRunnable);
            mLoginProcessHandler.postDelayed(timerRunnable, OTP_WAIT_TIME);
            setCaptiveProgress(2);
        }

        @JavascriptInterface
        public void step1Failure(String error) {
            Log.d("CaptiveWebLoginActivity", "step1failure" + error);
            errorStatus = "Unable to fill web form";
            mLoginProcessHandler.removeCallbacks(timerRunnable);
            mLoginProcessHandler.post(timerRunnable);
        }
    }

    /**
     * Calls the first callback name, trimmed, with the user details: for callbacks [" fill "] the
     * appended call is "fill({...});". It then shows step 1 and gives the form WEB_FORM_FILL_TIME.
     */
    public void captiveCallbacks(String[] callbacks) {
        this.jsFunctions = callbacks;
        Log.d("CaptiveLoginActivity.", Arrays.toString(this.jsFunctions));
        injectScript(scriptFile, this.jsFunctions[0].trim() + "(" + getuserDetails(null) + ");");
        setCaptiveProgress(1);
        mLoginProcessHandler.removeCallbacks(timerRunnable);
        mLoginProcessHandler.postDelayed(timerRunnable, WEB_FORM_FILL_TIME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
    }

    /**
     * The OTP receiver and the event bus stay registered while the screen is stopped: the user
     * often switches to the messages app while the OTP or the connection result comes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // May throw if onCreate already unregistered the receiver on its early-finish path.
            unregisterReceiver(otpReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().unregister(this);
        // Dropping the pending timeout keeps it from trying to show a dialog for a destroyed
        // activity.
        mLoginProcessHandler.removeCallbacks(timerRunnable);
        // Passing null clears the binding made in onCreate, so later traffic uses the default
        // network again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mConnectivityManager.bindProcessToNetwork(null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager.setProcessDefaultNetwork(null);
        }
    }

    @Override
    public void onBackPressed() {
        // Cancels the pending timeout so no error dialog appears while leaving.
        mLoginProcessHandler.removeCallbacks(timerRunnable);
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * true leaves with RESULT_OK and a toast, false with RESULT_CANCELED; both finish the
     * activity.
     */
    public void connectedToInternet(boolean status) {
        if (status) {
            Toast.makeText(CaptiveWebLoginActivity.this, "Connected to Internet", Toast.LENGTH_LONG).show();
            setResult(RESULT_OK);
            finish();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Shared timeout: it only acts while resumed and while the progress dialog is showing, so a
     * timeout that fires while paused is dropped. Nulling the dialog makes the next
     * setCaptiveProgress build a fresh popup.
     */
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            if (isResumed && mLoginProccessDialog != null && mLoginProccessDialog.isShowing()) {
                mLoginProccessDialog.dismiss();
                mLoginProccessDialog = null;
                showError(errorStatus);
            }
        }
    };


    /**
     * Wraps the whole asset script and the call in one function so the call sees the script's
     * functions in the same scope. For "setOTP({...});" the URL becomes
     * "javascript:(function(){<script>\nsetOTP({...});})();". Any exception, such as a missing
     * asset, is printed and nothing is loaded.
     */
    public void injectScript(String scriptFile, String jsCall) {
        try {
            String scriptArgs = "";
            if (!TextUtils.isEmpty(jsCall)) {
                scriptArgs = jsCall;
            }
            // The newline keeps the call apart from the script's last line, even if that line
            // lacks a semicolon or ends in a line comment.
            String objScript = "(function(){" + GeneralUtils.readAssetAsString(this, scriptFile) + "\n" + scriptArgs + "" + "})();";

            mWebview.loadUrl("javascript:" + objScript);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Manual fallback sheet: Retry reloads the probe and resets the popup to step 0, and Submit
     * sends the typed OTP through setOTP. An empty entry leaves the OTP key out of the JSON.
     */
    private Runnable otpRunnable = new Runnable() {
        @Override
        public void run() {
            if (isResumed) {
                View otpView = LayoutInflater.from(CaptiveWebLoginActivity.this).inflate(R.layout.dialog_manual_otp, null);
                final EditText mManualOtpET = ButterKnife.findById(otpView, R.id.manual_otp_et);
                Button mRetryBtn = ButterKnife.findById(otpView, R.id.retry_btn);
                LinearLayout contentLayout = ButterKnife.findById(otpView, R.id.bottom_sheet_content_layout);
                Button mSubmitBtn = ButterKnife.findById(otpView, R.id.submit_btn);
                mRetryBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mWebview.loadUrl(System.getProperty("wifive.probe.url", "http://gstatic.com/generate_204"));
                        setCaptiveProgress(0);
                        if (mRetryBottomSheetDialog != null && mRetryBottomSheetDialog.isShowing()) {
                            mRetryBottomSheetDialog.hide();
                        }
                    }
                });
                mSubmitBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        injectScript(scriptFile, "setOTP(" + getuserDetails(mManualOtpET.getText().toString().trim()) + ");");
                        if (mRetryBottomSheetDialog != null && mRetryBottomSheetDialog.isShowing()) {
                            mRetryBottomSheetDialog.hide();
                        }
                    }
                });
                // The same BottomSheetDialog is reused; each run replaces its content with a
                // freshly inflated view.
                mRetryBottomSheetDialog.setContentView(otpView);
                if (isResumed) {
                    mRetryBottomSheetDialog.show();
                }
                Toast.makeText(CaptiveWebLoginActivity.this, "We think you haven't received an OTP or we didnt read it, Please type the otp you received or retry", Toast.LENGTH_LONG).show();
            }
        }
    };


    /**
     * Reads the whole asset, Base64-encodes it without line breaks and appends it to the page head
     * as a script element decoded with atob. Quotes or newlines in the file therefore cannot break
     * the javascript: URL. IO errors are printed and nothing is injected.
     */
    public void injectScriptFile(WebView view, String scriptFile) {
        try {
            InputStream input;
            input = getAssets().open(scriptFile);
            byte[] buffer = new byte[input.available()];
            input.read(buffer);
            input.close();
            String encoded = Base64.encodeToString(buffer, Base64.NO_WRAP);
            view.loadUrl("javascript:(function() {" +
                    "var parent = document.getElementsByTagName('head').item(0);" +
                    "var script = document.createElement('script');" +
                    "script.type = 'text/javascript';" +
                    "script.innerHTML = window.atob('" + encoded + "');" +
                    "parent.appendChild(script)" +
                    "})()");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Safe to call from the bridge thread because it posts to the UI thread. When no dialog is
     * showing it inflates a new popup and builds the dialog, showing it only while resumed. Step n
     * puts status 2 on rows 1..n and status 1 on row n+1. For step 2, rows 1 and 2 get 2 and row 3
     * gets 1 with "Waiting for OTP". Other values change nothing.
     */
    public void setCaptiveProgress(final int step) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoginProccessDialog == null || !mLoginProccessDialog.isShowing()) {
                    mPopupView = LayoutInflater.from(CaptiveWebLoginActivity.this).inflate(R.layout.captive_popup, null);
                    mConnectedWifi = ButterKnife.findById(mPopupView, R.id.connected_wifi);
                    mStep1Layout = ButterKnife.findById(mPopupView, R.id.step1_layout);
                    mStep2Layout = ButterKnife.findById(mPopupView, R.id.step2_layout);
                    mStep3Layout = ButterKnife.findById(mPopupView, R.id.step3_layout);
                    mStep4Layout = ButterKnife.findById(mPopupView, R.id.step4_layout);

                    mLoginProccessDialog = new AlertDialog.Builder(CaptiveWebLoginActivity.this)
                            .setView(mPopupView)
                            .create();
                    // Outside touches cannot dismiss it, which matters because timerRunnable only
                    // reports errors while it is showing.
                    mLoginProccessDialog.setCanceledOnTouchOutside(false);
                    mConnectedWifi.setText("Connecting to " + ssid);
                    if (isResumed) {
                        mLoginProccessDialog.show();
                    }
                }
                if (mPopupView != null) {
                    switch (step) {
                        case 0:
                            mStep1Layout.setProgressStatus(1);
                            mStep1Layout.setStepText("Fetching and Opening form");
                            break;
                        case 1:
                            mStep1Layout.setProgressStatus(2);
                            mStep1Layout.setStepText("Fetching and Opening form");
                            mStep2Layout.setProgressStatus(1);
                            mStep2Layout.setStepText("Filling Form");
                            break;
                        case 2:
                            mStep1Layout.setProgressStatus(2);
                            mStep1Layout.setStepText("Fetching and Opening form");
                            mStep2Layout.setProgressStatus(2);
                            mStep2Layout.setStepText("Filling Form");
                            mStep3Layout.setProgressStatus(1);
                            mStep3Layout.setStepText("Waiting for OTP");
                            break;
                        case 3:
                            mStep1Layout.setProgressStatus(2);
                            mStep1Layout.setStepText("Fetching and Opening form");
                            mStep2Layout.setProgressStatus(2);
                            mStep2Layout.setStepText("Filling Form");
                            mStep3Layout.setProgressStatus(2);
                            mStep3Layout.setStepText("OTP Verified");
                            mStep4Layout.setProgressStatus(1);
                            mStep4Layout.setStepText("Verifiying Internet Access");
                            break;

                    }
                }
            }
        });
    }

    /**
     * OTP is added only when non-empty. On a JSONException it returns null, and callers that
     * concatenate the result then write null into the JavaScript call.
     */
    public JSONObject getuserDetails(String otp) {
        JSONObject userObj = new JSONObject();
        try {
            userObj.put("PHONE_NUMBER", UserPreference.getInstance(CaptiveWebLoginActivity.this).getPhoneNumber());
            userObj.put("FULL_NAME", UserPreference.getInstance(CaptiveWebLoginActivity.this).getUserName());
            userObj.put("EMAIL", UserPreference.getInstance(CaptiveWebLoginActivity.this).getEmailId());
            if (!TextUtils.isEmpty(otp)) {
                userObj.put("OTP", otp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            userObj = null;
        }
        return userObj;
    }

    @Subscribe
    public void onEvent(CaptiveOtpEvent otpEvent) {
        injectScript(scriptFile, "setOTP(" + getuserDetails(otpEvent.otp) + ");");
    }

    @Subscribe
    public void onEvent(RailWireOtpEvent railWireOtpEvent) {
        JSONObject railObj = new JSONObject();
        try {
            railObj.put("username", railWireOtpEvent.userName);
            railObj.put("password", railWireOtpEvent.password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        injectScript(scriptFile, "setCredentials("+ railObj +")");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WalledGardenConnectionEvent event) {
        if (event.walledGarden == 2) {
            connectedToInternet(true);
            NotificationUtil.getInstance(CaptiveWebLoginActivity.this).cancelNotification(1);
        } else if (event.walledGarden == 3) {
            connectedToInternet(false);
            NotificationUtil.getInstance(CaptiveWebLoginActivity.this).cancelNotification(1);
        }
    }
}
