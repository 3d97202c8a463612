/*
 * Runs the app's launch gate. It ends early for a flagged user or in airplane mode, sends users
 * who have not accepted the terms to the terms screen, and otherwise checks Play services, runtime
 * permissions, location settings, the server version and device registration before routing to the
 * tutorial, login or main screen. onResume starts the chain, and checkAllPermissionsGiven,
 * onConnected, processLocation, checkAppVersion and goToMainActivity each hand on to the next.
 * Permission and settings results come back through onRequestPermissionsResult and
 * onActivityResult. While a permission snackbar is pending, the shared showRationale flag stops
 * onResume and onConnected from restarting the chain. Saved preferences such as the device ID
 * decide which server calls run.
 */
package com.lanvitor.hotspot.wifi;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.apsalar.sdk.Apsalar;
import com.crashlytics.android.answers.Answers;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanvitor.hotspot.wifi.events.LaunchAppEvent;
import com.lanvitor.hotspot.wifi.model.InstallAppReq;
import com.lanvitor.hotspot.wifi.model.InstallAppRes;
import com.lanvitor.hotspot.wifi.model.LaunchApplicationReq;
import com.lanvitor.hotspot.wifi.model.LaunchApplicationRes;
import com.lanvitor.hotspot.wifi.model.VersionUpdateInfo;
import com.lanvitor.hotspot.wifi.network.ApiService;
import com.lanvitor.hotspot.wifi.preferences.NearbyWifiHotSpotsPref;
import com.lanvitor.hotspot.wifi.preferences.UserPreference;
import com.lanvitor.hotspot.wifi.preferences.VerifiedNearbyHotSpotsPrefs;
import com.lanvitor.hotspot.wifi.services.BackgroundService;
import com.lanvitor.hotspot.wifi.utils.AppConstants;
import com.lanvitor.hotspot.wifi.utils.AppPreferenceManager;
import com.lanvitor.hotspot.wifi.utils.GeneralUtils;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements the Play services connection callbacks so that a client connection started in
 * onResume can continue into processLocation once it succeeds.
 */
public class SplashActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * ButterKnife.bind in onCreate injects these views, which is why the fields are not private.
     * Together they form the progress/offline/retry state that checkAppVersion and
     * onClickSplashBtn switch between.
     */
    @BindView(R.id.splash_progress)
    public ProgressBar mSplashProgress;

    @BindView(R.id.splash_status)
    public TextView mSplashStatusTxv;

    @BindView(R.id.splashRetryBtn)
    public Button mSplashRetryBtn;

    /**
     * Used by checkAppVersion and the retry click to ask whether an active network is connected.
     */
    private ConnectivityManager mConnectivityManager;

    /**
     * Holds the last update dialog so a repeated version check, for example after a retry, does
     * not stack a second dialog over one that is still showing.
     */
    private AlertDialog mAppUpdateDialog;
    /**
     * Bound to the main looper so the delayed retry in onClickSplashBtn runs checkAppVersion on
     * the UI thread.
     */
    private Handler mHandler;

    /**
     * Connected from onResume once permissions are in place and disconnected in onStop, so each
     * return to the foreground reconnects it and runs the location check again.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Anchor view for every permission snackbar. It is only looked up on the path that continues
     * past onCreate.
     */
    RelativeLayout parentLayout;
    private Tracker mTracker;
    private String[] blockedPackages = {
            "com.blogspot.solarflarelabs.faketext",
            "com.neurondigital.FakeTextMessage",
            "com.vivek.imeichanger",
            "com.VTechnoTM.IMEIChanger",
            "com.phoneinfo.changer",
            "com.magic.imeichanger",
            "com.greatcallie.bbimeigen",
            "com.gojolo.realimeichanger",
            "com.makeinfo.imeichanger",
            "com.liamw.root.androididchanger",
            "eu.donkeyguard",
            "com.amphoras.hidemyroot",
            "com.g4u.useless",
            "com.device.emulator",
            "biz.bokhorst.xprivacy.installer",
            "com.gmail.heagoo.apkeditor.pro",
            "com.gmail.heagoo.apkeditor",
            "com.felixheller.sharedprefseditor",
            "app.greyshirts.firewall",
            "com.gmail.heagoo.appdm",
            "com.appdroidamy.faketextmessage",
            "net.excelltech.android.fakeatextfree",
            "com.freeapplication.faketextmessage",
            "com.tinygames.fakemessages",
            "com.faketextmessage.faketextmessage"
    };

    /**
     * True while a permission snackbar is waiting for the user. onResume and onConnected skip the
     * whole permission and location chain while it is set, so the same request is not fired again
     * underneath the snackbar.
     */
    private boolean showRationale = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        ButterKnife.bind(this);

        // Staging builds are told apart by their application ID and start the analytics session
        // with separate credentials from release builds.
        if ((BuildConfig.APPLICATION_ID).equals("com.lanvitor.hotspot.wifi.staging")) {
            Apsalar.startSession(getApplicationContext(), "APSALAR_DEV_API_KEY", "APSALAR_DEV_SECRET");
        }else{
            Apsalar.startSession(getApplicationContext(), "APSALAR_API_KEY", "APSALAR_SECRET");
        }
        // Calling finish() inside onCreate sends the activity straight to onDestroy, so onResume
        // and onStop, which use mGoogleApiClient, never run on this path or on the airplane-mode
        // path below.
        if (AppPreferenceManager.getInstance(SplashActivity.this).getBoolean("blocked_user", false))
            finish();
        else {
            mHandler = new Handler(getMainLooper());
            mConnectivityManager = (ConnectivityManager) this
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Launch events go to two analytics services on every create that gets past the
            // blocked check, including launches that then stop in airplane mode.
            Apsalar.event(AppConstants.LAUNCH_APP);
            mTracker = App.getInstance().getDefaultTracker();
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(AppConstants.LAUNCH_APP)
                    .setAction("App Launch")
                    .build());
            if (GeneralUtils.isAirplaneModeOn(SplashActivity.this)) {
                Toast.makeText(SplashActivity.this, R.string.data_off_msg, Toast.LENGTH_LONG).show();
                Toast.makeText(SplashActivity.this, R.string.data_off_msg, Toast.LENGTH_LONG).show();
                finish();
            } else {
                parentLayout = (RelativeLayout) findViewById(R.id.parent_layout);
                // The client is only built here. Connecting it is left to onResume, after the
                // permission check passes.
                mGoogleApiClient = new GoogleApiClient.Builder(this)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .addApi(LocationServices.API)
                        .build();
                // The splash layout is shown without the app bar.
                if (getSupportActionBar() != null)
                    getSupportActionBar().hide();
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Accepting the terms comes before everything else. Until the preference is set, each
        // resume replaces this screen with the terms activity and nothing else runs.
        if (UserPreference.getInstance(this).isPolicyTermsAccepted()) {
            // The error dialog uses request code 1, which is the same code onActivityResult
            // handles for the location-settings resolution, so a result from either one reaches
            // that branch. Nothing else in the chain runs while Play services is unavailable.
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) != ConnectionResult.SUCCESS) {
                GoogleApiAvailability.getInstance().getErrorDialog(
                        this,
                        GoogleApiAvailability.getInstance()
                                .isGooglePlayServicesAvailable(this), 1)
                        .show();
            } else {
                if (!showRationale) {
                    // checkAllPermissionsGiven also fires the request for any missing permission.
                    // When it returns false, the chain continues from onRequestPermissionsResult
                    // and the next resume instead of from here.
                    boolean permissionGiven = checkAllPermissionsGiven();
                    if (permissionGiven && mGoogleApiClient.isConnected()) {
                        processLocation();
                    } else if (permissionGiven && !mGoogleApiClient.isConnected()) {
                        // When the connection succeeds, onConnected runs and calls
                        // processLocation. This branch only covers the case where the client is
                        // not connected yet.
                        mGoogleApiClient.connect();
                    }
                }
            }
        } else {
            // The terms screen opens the splash again once they are accepted.
            startActivity(new Intent(this, AcceptPolicyTermsActivity.class));
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with the connect call in onResume, so the client is only connected while the
        // activity is visible.
        mGoogleApiClient.disconnect();
        Apsalar.unregisterApsalarReceiver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Repeats the onResume check because the connection can finish after the user has been
        // sent to a permission snackbar. If a permission is missing, this call issues the request
        // again with code 3.
        if (!showRationale) {
            boolean permissionGiven = checkAllPermissionsGiven();
            if (permissionGiven && mGoogleApiClient.isConnected()) {
                processLocation();
            }
        }
    }

    /**
     * No reconnect is attempted here. The next onResume calls connect again if the client is not
     * connected and permissions are granted.
     */
    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request codes 2, 4, 5 and 6 come from the single-permission requests in showRationale,
        // processLocation and onActivityResult. Code 3 is the combined request from
        // checkAllPermissionsGiven. Each denial shows a snackbar chosen by whether the system
        // still allows a rationale for that permission.
        if (grantResults != null && grantResults.length > 0) {
            switch (requestCode) {
                case 2:
                    // Only the first result is read. For code 5 that is READ_SMS, even though
                    // RECEIVE_SMS was requested alongside it.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        showRationale = false;
                    } else {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                permissions[0])) {
                            showRationale(permissions[0]);
                        } else {
                            // When the system says no rationale should be shown, the permission is
                            // passed without its name, so it falls to the last branch of
                            // showRationale, which sends the user to the app settings page.
                            showRationale("");
                        }
                    }
                    break;
                case 3:
                    if (grantResults.length >= 1) {
                        // Each denied entry shows its own snackbar, so several denials show
                        // several snackbars in turn. The flag ends up as set by the last entry,
                        // for example results granted then denied leave it true.
                        for (int i = 0; i < grantResults.length; i++) {
                            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                showRationale = false;
                            } else {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                        permissions[i])) {
                                    showRationale(permissions[i]);
                                } else {
                                    showRationale("");
                                }
                            }
                        }
                    }

                    break;
                case 4:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        showRationale = false;
                    } else {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                permissions[0])) {
                            showRationale(permissions[0]);
                        } else {
                            showRationale("");
                        }
                    }
                    break;
                case 5:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        showRationale = false;
                    } else {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                permissions[0])) {
                            showRationale(permissions[0]);
                        } else {
                            showRationale("");
                        }
                    }
                    break;
                case 6:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        showRationale = false;
                    } else {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                permissions[0])) {
                            showRationale(permissions[0]);
                        } else {
                            showRationale("");
                        }
                    }
                    break;
            }
        }
    }

    private void showRationale(String permissionName) {
        // Setting the flag first pauses the onResume/onConnected chain until the user acts on the
        // snackbar.
        showRationale = true;
        // Picks the message and re-request code by permission. Location re-requests with 2, SMS
        // with 5, accounts with 4 and phone state with 6, which match the single-permission cases
        // in onRequestPermissionsResult.
        if (permissionName.equalsIgnoreCase(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            Snackbar snackbar = Snackbar
                    .make(parentLayout, R.string.location_permission, Snackbar.LENGTH_INDEFINITE)
                    .setAction(android.R.string.ok, new View.OnClickListener() {
                        // Activity.requestPermissions exists only from API 23. This handler is
                        // reached only after a denied permission result, and
                        // checkAllPermissionsGiven requests nothing below that level.
                        @TargetApi(Build.VERSION_CODES.M)
                        @Override
                        public void onClick(View view) {
                            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);
                        }
                    });
            TextView snackbarText = (TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
            // Raises the line limit so the longer permission text is not cut short at the
            // snackbar's default number of lines.
            snackbarText.setMaxLines(5);
            snackbar.show();
        } else if (permissionName.equalsIgnoreCase(android.Manifest.permission.READ_SMS) || permissionName.equalsIgnoreCase(android.Manifest.permission.RECEIVE_SMS)) {
            Snackbar snackbar = Snackbar
                    .make(parentLayout, R.string.message_permission, Snackbar.LENGTH_INDEFINITE)
                    .setAction(android.R.string.ok, new View.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.M)
                        @Override
                        public void onClick(View view) {
                            // Both SMS permissions are asked for together, matching how
                            // checkAllPermissionsGiven adds them as a pair.
                            requestPermissions(new String[]{Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS}, 5);
                        }
                    });
            TextView snackbarText = (TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
            snackbarText.setMaxLines(5);
            snackbar.show();
        } else if (permissionName.equalsIgnoreCase(android.Manifest.permission.GET_ACCOUNTS)) {
            Snackbar snackbar = Snackbar
                    .make(parentLayout, R.string.get_contact_permission, Snackbar.LENGTH_INDEFINITE)
                    .setAction(android.R.string.ok, new View.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.M)
                        @Override
                        public void onClick(View view) {
                            requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS}, 4);
                        }
                    });
            TextView snackbarText = (TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
            snackbarText.setMaxLines(5);
            snackbar.show();

        } else if (permissionName.equalsIgnoreCase(android.Manifest.permission.READ_PHONE_STATE)) {
            Snackbar snackbar = Snackbar
                    .make(parentLayout, "Read Phone state permission is required to register your device. WiFive will never make phone calls from your device.", Snackbar.LENGTH_INDEFINITE)
                    .setAction(android.R.string.ok, new View.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.M)
                        @Override
                        public void onClick(View view) {
                            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 6);
                        }
                    });
            TextView snackbarText = (TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
            snackbarText.setMaxLines(5);
            snackbar.show();

        } else {
            Snackbar snackbar = Snackbar
                    .make(parentLayout, R.string.app_version_msg, Snackbar.LENGTH_INDEFINITE)
                    .setAction(android.R.string.ok, new View.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.M)
                        @Override
                        public void onClick(View view) {
                            // A toast can only stay up for a limited time. The timer calls show()
                            // once a second for 5000 ms and then cancels it, which keeps the
                            // custom toast visible for about five seconds while the settings page
                            // is open.
                            int toastDurationInMilliSeconds = 5000;
                            final Toast toast = new Toast(view.getContext());
                            CountDownTimer toastCountDown;
                            toastCountDown = new CountDownTimer(toastDurationInMilliSeconds, 1000) {
                                public void onTick(long millisUntilFinished) {
                                    toast.show();
                                }

                                public void onFinish() {
                                    toast.cancel();
                                }
                            };
                            LayoutInflater inflater = LayoutInflater.from(view.getContext());
                            View toastLayout = inflater.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.custom_toast_layout_id));
                            toast.setView(toastLayout);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, 0);
                            toast.show();
                            toastCountDown.start();
                            Intent intent = new Intent(
                                    android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // The package: URI opens the details page for this app in the system
                            // settings, where the user can grant permissions the dialog can no
                            // longer ask for.
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            startActivity(intent);
                            // Clearing the flag lets the next onResume, on return from settings,
                            // run the permission check again.
                            showRationale=false;
                        }
                    });
            TextView snackbarText = (TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
            snackbarText.setMaxLines(5);
            snackbar.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the location-settings resolution started in processLocation, and also
        // the Play services error dialog in onResume. This activity does not use any other code.
        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Log.i("", "User agreed to make required location settings changes.");
                        // Mirrors the SUCCESS case of processLocation except that it does not call
                        // checkAppVersion here. The onResume that follows this result runs the
                        // checks again.
                        Intent service = new Intent(SplashActivity.this, BackgroundService.class);
                        startService(service);
                        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);
                        }
                        break;
                    case Activity.RESULT_CANCELED:
                        // Declining to change location settings ends the launch.
                        finish();
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    public boolean checkAllPermissionsGiven() {
        // Returns true only when all four permission groups are already granted. Any missing ones
        // are requested together under code 3 as a side effect, so callers must not treat a false
        // result as final.
        boolean isPermissionsAllowed = true;
        // At API 22 and below, permissions are granted at install time, so nothing is checked or
        // requested.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            isPermissionsAllowed = true;
        } else {
            List<String> permList = new ArrayList<>();
            // Reset before checking so that a fresh, complete check is not blocked by a flag left
            // over from an earlier snackbar.
            showRationale = false;
            if (ActivityCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                isPermissionsAllowed = false;
                permList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (ActivityCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
                isPermissionsAllowed = false;
                permList.add(Manifest.permission.READ_SMS);
                // A missing READ_SMS also adds RECEIVE_SMS, so example counts are one to five
                // names. All four groups missing gives five entries in a single request.
                permList.add(Manifest.permission.RECEIVE_SMS);
            }
            if (ActivityCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
                isPermissionsAllowed = false;
                permList.add(Manifest.permission.GET_ACCOUNTS);
            }
            if (ActivityCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                isPermissionsAllowed = false;
                permList.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (permList.size() >= 1) {
                ActivityCompat.requestPermissions(SplashActivity.this,
                        permList.toArray(new String[permList.size()]), 3);
            }
        }

        return isPermissionsAllowed;
    }

    public void checkAppVersion() {
        // The Branch session is started with the launching intent's data. Its result is only
        // logged, and the version check below runs at once without waiting for it.
        Branch branch = Branch.getInstance(this);
        branch.initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                if (error == null) {
                    Log.d("Branch 2 ", "No error !!");
                } else {
                    Log.i("Branch 2 ", error.getMessage());
                }
            }
        }, getIntent().getData(), this);


        // The version request runs if a device ID is already saved or a network is connected. With
        // a saved ID and no network, the call fails and onFailure still moves on to
        // goToMainActivity, while a device with neither sees the offline state and the retry
        // button.
        if (!TextUtils.isEmpty(UserPreference.getInstance(this).getDeviceId()) || (mConnectivityManager.getActiveNetworkInfo() != null && mConnectivityManager.getActiveNetworkInfo().isConnected())) {
            ApiService.getInstance().serviceRequest().getVersion().enqueue(new retrofit2.Callback<VersionUpdateInfo>() {
                @Override
                public void onResponse(Call<VersionUpdateInfo> call, final Response<VersionUpdateInfo> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        // 58 is the version code of this build
                        if (58 < response.body().version) {
                            // If an update dialog is already up, this reply does nothing. The
                            // dialog that is showing decides what happens next.
                            if (mAppUpdateDialog == null || !mAppUpdateDialog.isShowing()) {
                                mAppUpdateDialog = new AlertDialog.Builder(SplashActivity.this)
                                        .setTitle("We've got a shiny new update")
                                        .setMessage("More stable, better performance & many behind-the-scenes upgrades. Get it now.")
                                        .setCancelable(true)
                                        .setPositiveButton("Let's upgrade", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The market URI is pinned to the store app's
                                                // package. resolveActivity confirms that app can
                                                // handle it before starting, because startActivity
                                                // would throw if nothing matched.
                                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.lanvitor.hotspot.wifi"));
                                                i.setPackage("com.android.vending");
                                                if (getPackageManager().resolveActivity(i, PackageManager.GET_META_DATA) != null) {
                                                    startActivity(i);
                                                    Toast.makeText(SplashActivity.this, "Click on Update button", Toast.LENGTH_LONG).show();
                                                    finish();
                                                } else {
                                                    Toast.makeText(SplashActivity.this, "Play store is disabled", Toast.LENGTH_LONG).show();
                                                }

                                            }
                                        })
                                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(DialogInterface dialog) {
                                                // Cancelling with the back button (touch outside is
                                                // disabled below) closes the app when forceUpdate is
                                                // 1. With any other value the user carries on to
                                                // goToMainActivity without updating.
                                                if (response.body().forceUpdate == 1) {
                                                    finish();
                                                } else {
                                                    goToMainActivity();
                                                }
                                            }
                                        })
                                        .create();

                                mAppUpdateDialog.setCanceledOnTouchOutside(false);
                                // The reply arrives asynchronously, so the activity may already be
                                // finishing. In that case the dialog is built but not shown.
                                if (!isFinishing()) {
                                    mAppUpdateDialog.show();
                                }
                            }
                        } else {
                            goToMainActivity();
                        }
                    } else {
                        // An error status or an empty reply is a failed check too: it does not
                        // block the launch.
                        goToMainActivity();
                    }
                }

                @Override
                public void onFailure(Call<VersionUpdateInfo> call, Throwable t) {
                    goToMainActivity();
                }
            });
        } else {
            // Offline state: the progress bar is hidden and the retry button is shown.
            // onClickSplashBtn undoes this and runs the check again.
            mSplashStatusTxv.setText(R.string.offline_msg);
            mSplashProgress.setVisibility(View.GONE);
            mSplashRetryBtn.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("HardwareIds")
    private void goToMainActivity() {

        // The request is filled from device identifiers every time, but it is only sent when no
        // device ID is saved yet.
        InstallAppReq installAppReq = new InstallAppReq();
        installAppReq.androidId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Reading the device identifier needs READ_PHONE_STATE, which is one of the permissions
        // checkAllPermissionsGiven asks for.
        installAppReq.imeiPri = ((TelephonyManager) SplashActivity.this.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        installAppReq.source = getPackageManager().getInstallerPackageName(getPackageName());
        // getInstallerPackageName gives null when no installer is recorded, for example on a
        // sideloaded install, and the placeholder keeps the field non-null.
        installAppReq.source = installAppReq.source == null ? "unknown_source" : installAppReq.source;
        installAppReq.referralId = UserPreference.getInstance(this).getUserReferrer();
        installAppReq.macaddress = GeneralUtils.getMACAddress("wlan0");
        // No saved device ID means this device has not been registered, so the install call runs.
        // Otherwise the returning-device path below runs.
        if (TextUtils.isEmpty(UserPreference.getInstance(this).getDeviceId())) {
            Observable<InstallAppRes> observable = ApiService.getInstance().serviceRequest().installApp(installAppReq);
            // The network call runs on a new thread and its result is handled on the main thread.
            // retry(3) resubscribes up to three times, so there are up to four attempts before
            // onError closes the activity.
            observable.subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retry(3)
                    .subscribe(new Subscriber<InstallAppRes>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            finish();
                        }

                        @Override
                        public void onNext(InstallAppRes installAppRes) {
                            // Only the "1111" response code stores the returned device data and
                            // opens a next screen. Any other code skips to the finish below, which
                            // ends the launch without a screen.
                            if (installAppRes.responseCode.equalsIgnoreCase("1111")) {
                                UserPreference.getInstance(SplashActivity.this)
                                        .setNewDevice(installAppRes.isNewDevice);
                                UserPreference.getInstance(SplashActivity.this)
                                        .setDeviceId(installAppRes.deviceId);
                                // The same routing is used throughout: the tutorial if it has not
                                // been skipped, otherwise the main screen when a user name is
                                // saved, or the login screen when none is.
                                if (!UserPreference.getInstance(SplashActivity.this).getTutorialSkip()) {
                                    startActivity(new Intent(SplashActivity.this, TutorialActivity.class));
                                    finish();
                                    // The tutorial branch has already finished the activity, so it
                                    // returns before the shared finish below.
                                    return;
                                } else {
                                    if (!TextUtils.isEmpty(UserPreference.getInstance(SplashActivity.this).getUserName())) {
                                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                                    } else {
                                        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                                    }
                                }
                            }
                            finish();
                        }
                    });
        } else {
            // Returning device: the launch is logged to two analytics services before the launch
            // call decides the route.
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Bundle params = new Bundle();
            firebaseAnalytics.logEvent("launch_event", params);
            Answers.getInstance().logCustom(new LaunchAppEvent("launchEvent"));
            // An all-digit device ID such as 12345 skips the launch call and routes directly. An
            // ID with any non-digit, such as a1b2, is first sent to the server through the launch
            // call.
            if (!UserPreference.getInstance(this).getDeviceId().matches("\\d+")) {
                LaunchApplicationReq launchApplicationReq = new LaunchApplicationReq();
                launchApplicationReq.phoneNumber = UserPreference.getInstance(this).getPhoneNumber();
                launchApplicationReq.androidId = Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                launchApplicationReq.imeiPri = ((TelephonyManager) SplashActivity.this.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                ApiService.getInstance().serviceRequest().launchApplication(launchApplicationReq).enqueue(new retrofit2.Callback<LaunchApplicationRes>() {
                    @Override
                    public void onResponse(Call<LaunchApplicationRes> call, Response<LaunchApplicationRes> response) {
                        LaunchApplicationRes launchApplicationRes = response.body();
                        // The "9999" and "0048" codes both wipe the three preference stores and
                        // restart the splash, so the new instance runs the whole chain against the
                        // cleared preferences.
                        if (response.code() == HttpURLConnection.HTTP_OK && response.body().responseCode.equals("9999")) {
                            Toast.makeText(SplashActivity.this, "Some error occurred", Toast.LENGTH_LONG).show();
                            UserPreference.getInstance(SplashActivity.this).clear();
                            NearbyWifiHotSpotsPref.getInstance(SplashActivity.this).clear();
                            VerifiedNearbyHotSpotsPrefs.getInstance(SplashActivity.this).clear();
                            finish();
                            // finish() comes before startActivity, but both take effect: the new
                            // splash instance starts while this one closes.
                            startActivity(new Intent(SplashActivity.this, SplashActivity.class));
                        } else if (response.code() == HttpURLConnection.HTTP_OK && response.body().responseCode.equals("0048")) {
                            Toast.makeText(SplashActivity.this, "Unknown Device, You have recently signed up on other device", Toast.LENGTH_LONG).show();
                            UserPreference.getInstance(SplashActivity.this).clear();
                            NearbyWifiHotSpotsPref.getInstance(SplashActivity.this).clear();
                            VerifiedNearbyHotSpotsPrefs.getInstance(SplashActivity.this).clear();
                            finish();
                            startActivity(new Intent(SplashActivity.this, SplashActivity.class));
                        } else {
                            // On "1111" the tokens are saved only when an auth token came back,
                            // and the device ID only when one came back. The saved values stay as
                            // they were when the fields are empty.
                            if (response.code() == HttpURLConnection.HTTP_OK && response.body().responseCode.equals("1111")) {
                                if (!TextUtils.isEmpty(launchApplicationRes.authToken)) {
                                    UserPreference.getInstance(SplashActivity.this)
                                            .setAuthToken(launchApplicationRes.authToken);
                                    UserPreference.getInstance(SplashActivity.this)
                                            .setRenewToken(launchApplicationRes.renewToken);
                                    UserPreference.getInstance(SplashActivity.this)
                                            .setUserId(launchApplicationRes.userId);
                                }
                                if (!TextUtils.isEmpty(launchApplicationRes.deviceId)) {
                                    UserPreference.getInstance(SplashActivity.this)
                                            .setDeviceId(launchApplicationRes.deviceId);

                                }
                            }
                            // Routing runs whatever response code came back, apart from the two
                            // that restart the splash.
                            if (!UserPreference.getInstance(SplashActivity.this).getTutorialSkip()) {
                                startActivity(new Intent(SplashActivity.this, TutorialActivity.class));
                                finish();
                            } else {
                                if (!TextUtils.isEmpty(UserPreference.getInstance(SplashActivity.this).getUserName())) {
                                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                                } else {
                                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                                }
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<LaunchApplicationRes> call, Throwable t) {
                        // A failed launch call does not block the user. It routes the same way a
                        // successful reply would.
                        if (!UserPreference.getInstance(SplashActivity.this).getTutorialSkip()) {
                            startActivity(new Intent(SplashActivity.this, TutorialActivity.class));
                            finish();
                        } else {
                            if (!TextUtils.isEmpty(UserPreference.getInstance(SplashActivity.this).getUserName())) {
                                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                            } else {
                                startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                            }
                            finish();
                        }

                    }
                });
            } else {
                if (!UserPreference.getInstance(this).getTutorialSkip()) {
                    startActivity(new Intent(this, TutorialActivity.class));
                    finish();
                } else {
                    if (!TextUtils.isEmpty(UserPreference.getInstance(this).getUserName())) {
                        startActivity(new Intent(this, MainActivity.class));
                    } else {
                        startActivity(new Intent(this, LoginActivity.class));
                    }
                    finish();
                }
            }
        }

    }


    @OnClick(R.id.splashRetryBtn)
    public void onClickSplashBtn(Button button) {
        // Returns the view to its checking state before the version check runs again, which shows
        // the offline state once more if there is still no network.
        button.setVisibility(View.GONE);
        mSplashProgress.setVisibility(View.VISIBLE);
        mSplashStatusTxv.setVisibility(View.VISIBLE);
        mSplashStatusTxv.setText("Checking internet connection");
        if (mConnectivityManager.getActiveNetworkInfo() != null && mConnectivityManager.getActiveNetworkInfo().isConnected()) {
            checkAppVersion();
        } else {
            // With no network yet, waits two seconds on the main thread before checking again.
            // checkAppVersion still runs if a device ID is saved, even if the network has not come
            // back.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkAppVersion();
                }
            }, 2000);
        }
    }

    private void processLocation() {
        // The request is only used to ask whether the device's location settings can serve updates
        // at balanced accuracy every 10 s, or every 5 s at the fastest. No location updates are
        // requested here.
        LocationRequest mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest)
                .setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {
                final Status status = locationSettingsResult.getStatus();
                // Any other status code, such as SETTINGS_CHANGE_UNAVAILABLE, matches no case and
                // nothing further happens from this check.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // The background service starts as soon as the settings are adequate,
                        // before the fine-location permission check that follows.
                        Intent service = new Intent(SplashActivity.this, BackgroundService.class);
                        startService(service);
                        if (ActivityCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            // A missing fine-location permission is requested with code 2, and the
                            // version check is left to the next pass through onResume. With the
                            // permission in place, the flow continues straight to the version
                            // check.
                            ActivityCompat.requestPermissions(SplashActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);
                        } else {
                            checkAppVersion();
                        }
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            status.startResolutionForResult(SplashActivity.this, 1);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                }
            }
        });
    }
}
