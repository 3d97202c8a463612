/*
 * Shows a dialog that takes a password for a scanned WifiItem, connects the device to that network
 * and, once connected, stores it on a server as a new or updated hotspot before handing off to a
 * category picker dialog. The OK button checks the password and removes any saved configuration
 * for the network. If removal fails, it asks the user to forget the network in system settings.
 * Otherwise it starts the connection and polls it with a 30-second timer. While an attempt runs,
 * three listeners watch it: the timer ticks, a supplicant broadcast receiver that ends the attempt
 * on an authentication error, and an event bus subscriber that forgets the network when it
 * disconnects. mWifiItem and mCountDownTimer are the state these share, and connectionChecker
 * turns a finished attempt into either a server call or a dismissal with a message.
 */
package com.lanvitor.hotspot.wifi.fragments;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.apsalar.sdk.Apsalar;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lanvitor.hotspot.wifi.App;
import com.lanvitor.hotspot.wifi.MainActivity;
import com.lanvitor.hotspot.wifi.R;
import com.lanvitor.hotspot.wifi.events.WifiChangeEvent;
import com.lanvitor.hotspot.wifi.model.AddHotSpotReq;
import com.lanvitor.hotspot.wifi.model.AddHotSpotRes;
import com.lanvitor.hotspot.wifi.model.HotSpot;
import com.lanvitor.hotspot.wifi.model.UpdateHotspotReq;
import com.lanvitor.hotspot.wifi.model.UpdateHotspotRes;
import com.lanvitor.hotspot.wifi.model.WifiItem;
import com.lanvitor.hotspot.wifi.network.ApiService;
import com.lanvitor.hotspot.wifi.preferences.CurrentWifiPreference;
import com.lanvitor.hotspot.wifi.preferences.UserPreference;
import com.lanvitor.hotspot.wifi.services.BackgroundService;
import com.lanvitor.hotspot.wifi.utils.AppPreferenceManager;
import com.lanvitor.hotspot.wifi.utils.CountDownTimer;
import com.lanvitor.hotspot.wifi.utils.NotificationUtil;
import com.lanvitor.hotspot.wifi.utils.WiFiUtils;

import io.branch.referral.Branch;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Implements both listener interfaces itself, so onClick dispatches on the view id of the two
 * buttons and onCheckedChanged serves the single show-password checkbox.
 */
public class AddHotspotDialogFragment extends DialogFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    @BindView(R.id.title)
    public TextView mTitle;
    @BindView(R.id.pass)
    public TextInputEditText mEdtTxtPassword;

    @BindView(R.id.add_hotspot_layout)
    public LinearLayout mAddHotspotLayout;
    @BindView(R.id.progressBar)
    public ProgressBar mProgressBar;
    @BindView(R.id.progressBar_add)
    public ProgressBar mProcessingProgress;

    private ConnectivityManager mConnectivityManager;

    /**
     * Used for the one activity this fragment starts, the system Wi-Fi settings screen;
     * onActivityResult does not check the code, so any result returning here cancels the pending
     * reminder.
     */
    private static final int REQ_CODE_WIFI_SETTINGS = 1;
    private WifiManager mWifiManager;


    /**
     * The network being added, read from the arguments in onViewCreated; the entered password and,
     * after a successful add, the server id are written onto this same object as the flow goes on.
     */
    private WifiItem mWifiItem;
    private Context mContext;
    private Tracker mTracker;
    /**
     * Timer of the current connection attempt, null until the first attempt; its isRunning flag is
     * what the OK button, the supplicant receiver and onDetach check to tell whether an attempt is
     * in progress.
     */
    public CountDownTimer mCountDownTimer;

    /**
     * Created in onCreate on the main thread and used only to post and remove forgetWifiReminder.
     */
    private Handler mHandler;

    /**
     * Registered in onStart and unregistered in onStop, so it only hears supplicant state changes
     * while the fragment is started.
     */
    private BroadcastReceiver mWifiStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the error extra yields -1, which never equals
            // ERROR_AUTHENTICATING, so ordinary state changes fall through untouched.
            int error = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
            if (error == WifiManager.ERROR_AUTHENTICATING) {
                // Authentication errors outside an attempt are ignored; during one, the saved
                // configuration is removed by network id so the failed password is not left saved,
                // and the dialog closes.
                if (mCountDownTimer == null || !mCountDownTimer.isRunning)
                    return;
                mWifiManager.removeNetwork(mWifiItem.getNetworkId());
                if (getDialog() != null && isResumed()) {
                    dismissAllowingStateLoss();
                }
            }
        }
    };

    /**
     * Posted 15 s after the user is sent to Wi-Fi settings and removed by onActivityResult, so the
     * notification only appears if the user has not come back from settings by then.
     */
    private Runnable forgetWifiReminder = new Runnable() {
        @Override
        public void run() {
            if (getActivity() != null) {
                Intent mainIntent = new Intent(getActivity(), MainActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Tapping the notification opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP;
                // request code 0 with FLAG_UPDATE_CURRENT means repeated reminders reuse one
                // PendingIntent and refresh it instead of stacking new ones.
                NotificationUtil.getInstance(getActivity()).showNotification("Hotspot Addition Pending", "You need to forget " + mWifiItem.getSSID() + " from settings after which you will be able to add it to WiFive. If you've done that, tap here to continue.",
                        PendingIntent.getActivity(getActivity(), 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                        , getActivity(), 0);
            }
        }
    };

    /**
     * Resolves an attempt and is run from the timer, either as soon as a tick sees the network
     * connected or when the 30 s run out, so it checks the connection again itself instead of
     * relying on which caller ran it.
     */
    private Runnable connectionChecker = new Runnable() {

        @Override
        public void run() {
            if (WiFiUtils.isThisParticularWifiConnected(mConnectivityManager, mWifiManager, mWifiItem.getSSID())) {
                mProgressBar.setVisibility(View.GONE);
                // Reports the addition to three analytics services before any further step.
                mTracker.send(new HitBuilders.EventBuilder().setCategory("AddedSpot").setAction("Hotspot added").build());
                Apsalar.event("AddedSpot");
                Branch.getAutoInstance(getActivity()).userCompletedAction("Hotspot Added");
                // Unregistering here stops onEvent from forgetting this network on a later
                // disconnect, now that the connection has succeeded.
                EventBus.getDefault().unregister(AddHotspotDialogFragment.this);
                // Connect status 2 is recorded before the password check below, so it is set even
                // when no server call follows.
                CurrentWifiPreference.getInstance(mContext).setConnectStatus(2);

                // A password of "NA" in any case ends the flow after connecting, with no server
                // call; otherwise, 1000 ms later, an item with an empty id goes to
                // addWifiHotspot2Server and one with an id goes to updateHotspot.
                if (!mWifiItem.getPassword().equalsIgnoreCase("NA")) {

                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (TextUtils.isEmpty(mWifiItem.getId()))
                                addWifiHotspot2Server(mWifiItem);
                            else
                                updateHotspot(mWifiItem);
                        }
                    }, 1000);
                }
            } else {
                // Not connected when the timer ran out: close the dialog and show a toast, each
                // step guarded because the fragment may already be gone.
                if (getDialog() != null && isResumed()) {
                    dismissAllowingStateLoss();
                }
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Couldn't connect to " + mWifiItem.getSSID() + ", try again.", Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Passes the item through the arguments under the key "hotspot" so it survives fragment
     * recreation; onViewCreated reads the same key back.
     */
    public static AddHotspotDialogFragment newInstance(WifiItem wifiItem) {
        AddHotspotDialogFragment newAddHotSpotFragment = new AddHotspotDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("hotspot", wifiItem);
        newAddHotSpotFragment.setArguments(args);
        return newAddHotSpotFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog().getWindow() != null) {
            // Switches the window to wrap its content once the dialog is shown, replacing the
            // near-full-screen size set in onCreateDialog.
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The only activity started for a result here is the Wi-Fi settings screen, so coming back
        // from it cancels the reminder if it has not fired yet.
        if (mHandler != null)
            mHandler.removeCallbacks(forgetWifiReminder);

    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        getActivity().registerReceiver(mWifiStatusReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().unregisterReceiver(mWifiStatusReceiver);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            // requestFeature has to run before content is set on the window, which is why it is
            // done here, before the view from onCreateView is attached.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            // ADJUST_PAN shifts the window so the focused password field stays above the keyboard
            // instead of resizing the dialog.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            DisplayMetrics displaymetrics = getActivity().getResources().getDisplayMetrics();
            // For example, a 1080 x 1920 px display gives a 1030 x 1870 px window; onResume later
            // replaces this with wrap content.
            dialog.getWindow().setLayout(displaymetrics.widthPixels - 50, displaymetrics.heightPixels - 50);
        }
        return dialog;
    }

    /**
     * The matching EventBus unregister is in connectionChecker's success path, and in onDetach for
     * a dialog that closes without one. Making the dialog non-cancelable means back presses and
     * outside touches do not close it; only the buttons or code do.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
        mContext = context;
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Initializing wifi manager
        mWifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Initializing connectivity manager
        mConnectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        View view = inflater.inflate(R.layout.s_add_password_layout, container, false);
        App application = (App) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        // Records a screen view with the app's default tracker each time the view is created,
        // including after recreation.
        mTracker.setScreenName("AddHotspotDialogFragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Fills the @BindView fields from this view; they are null until this call, so nothing
        // before it may touch them.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Expects the item that newInstance stored; the assert only checks this when assertions
        // are enabled.
        if (getArguments() != null)
            mWifiItem = getArguments().getParcelable("hotspot");
        assert mWifiItem != null;

        mTitle.setText(getString(R.string.add_a_hotspot, mWifiItem.getSSID()));
        // Looks up the progress bar again even though ButterKnife bound it; the buttons and
        // checkbox have no fields and are found here directly.
        mProgressBar = view.findViewById(R.id.progressBar);
        Button mOkBtn = view.findViewById(R.id.okBtn);
        mOkBtn.setOnClickListener(this);
        Button mCancelBtn = view.findViewById(R.id.cancelBtn);
        mCancelBtn.setOnClickListener(this);
        CheckBox mShowPassCheckBox = view.findViewById(R.id.check_show);
        mShowPassCheckBox.setOnCheckedChangeListener(this);

    }


    /**
     * Copies the user's location accuracy, latitude and longitude from UserPreference into
     * AppPreferenceManager under "accuracy", "latitude" and "longitude", then opens the category
     * dialog and closes this one; it runs only from successful server responses.
     */
    private void sendHotspotConnection() {
        if (getActivity() != null) {
            AppPreferenceManager.getInstance(getActivity()).saveString("accuracy"
                    , UserPreference.getInstance(getActivity()).getLocationAccuracy());
            AppPreferenceManager.getInstance(getActivity()).saveString("latitude"
                    , UserPreference.getInstance(getActivity()).getLatitude());
            AppPreferenceManager.getInstance(getActivity()).saveString("longitude"
                    , UserPreference.getInstance(getActivity()).getLongitude());
            showVerifyHotspotDialog(mWifiItem);
            if (getDialog() != null && isResumed()) {
                dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Builds a HotSpot marked verified from the item's BSSID, SSID and server id plus the stored
     * location, and shows it in a CategoryListDialogFragment tagged "category_dialog".
     */
    public void showVerifyHotspotDialog(WifiItem wifiItem) {

        Context context = getActivity();
        HotSpot hotSpot = new HotSpot();
        hotSpot.setBssid(wifiItem.getBSSID());
        hotSpot.setSsid(wifiItem.getSSID());
        hotSpot.setHotSpotId(wifiItem.getId());
        hotSpot.setLongitude(UserPreference.getInstance(context).getLongitude());
        hotSpot.setLatitude(UserPreference.getInstance(context).getLatitude());
        hotSpot.setVerified(true);

        // Removes an earlier category dialog from this fragment's own child manager if one is
        // there, while the new one below goes to the parent fragment's manager, or the activity's
        // when there is no parent.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        Fragment prev = getChildFragmentManager().findFragmentByTag("category_dialog");
        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);
        ft.commit();

        CategoryListDialogFragment newFragment = CategoryListDialogFragment.newInstance(hotSpot);
        // commitAllowingStateLoss lets this run from a network callback that may arrive after the
        // activity has saved its state.
        if (getParentFragment() != null)
            getParentFragment().getChildFragmentManager().beginTransaction().add(newFragment, "category_dialog").commitAllowingStateLoss();
        else if (getActivity() != null)
            getActivity().getSupportFragmentManager().beginTransaction().add(newFragment, "category_dialog").commitAllowingStateLoss();

        // Cancels this dialog directly; the dismissAllowingStateLoss that follows in
        // sendHotspotConnection only runs if getDialog is still non-null and the fragment is
        // resumed.
        getDialog().cancel();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.okBtn:

                mTracker.send(new HitBuilders.EventBuilder().setCategory("AddSpotTry").setAction("Try adding hotspot").build());
                Apsalar.event("AddSpotTry");
                View view = getActivity().getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // A second tap while the 30 s timer is still running is logged and ignored, so
                // only one connection attempt runs at a time.
                if (mCountDownTimer != null && mCountDownTimer.isRunning) {
                    Log.e("TAG", "Running");
                    return;
                }
                validateAndSendHotSpot();
                break;

            case R.id.cancelBtn:
                // Dismissing removes the fragment, and its onDetach then cancels any running timer
                // and leaves the event bus.
                if (getDialog() != null && isResumed()) {
                    dismissAllowingStateLoss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * For a valid password there are three outcomes: connect directly when no saved configuration
     * exists, remove the saved one and then connect, or, when removal fails, send the user to
     * settings to forget it on API 22 and up, or only tell them to on older versions.
     */
    private void validateAndSendHotSpot() {
        // Requires at least 8 characters: "abc1234" (7) only sets an error on the field, while
        // "abcd1234" (8) is stored on mWifiItem and an attempt begins.
        if (!TextUtils.isEmpty(mEdtTxtPassword.getText().toString()) && mEdtTxtPassword.getText().toString().length() >= 8) {
            mWifiItem.setPassword(mEdtTxtPassword.getText().toString());
            if (WiFiUtils.getInstance(mWifiManager).isWifiConfigured(mWifiItem)) {
                // removeNetwork returning false is the only case that needs the user to forget the
                // network by hand; on true the code falls through to connecting.
                if (!mWifiManager.removeNetwork(mWifiItem.getNetworkId())) {
                    // SDK_INT greater than LOLLIPOP means API 22 or later, which gets the settings
                    // dialog; older versions get a toast and this dialog closes.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                        View views = View.inflate(getActivity(), R.layout.s_custom_dialog_with_checkbox, null);
                        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(views).setCancelable(false).create();
                        dialog.setCancelable(false);
                        TextView tvTitle = views.findViewById(R.id.tvTitle);
                        TextView tvMessage = views.findViewById(R.id.tvMessage);
                        AppCompatCheckBox cbSpot = views.findViewById(R.id.cbSpot);
                        // The layout's checkbox has no use for this message and is hidden.
                        cbSpot.setVisibility(View.GONE);
                        tvTitle.setText("Almost There...");
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("ForgetId").setAction("Forget password started").build());
                        Apsalar.event("ForgetId");
                        tvMessage.setText(getString(R.string.forget_ssid_description, mWifiItem.getSSID()));
                        views.findViewById(R.id.btnNegative).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.cancel();
                            }
                        });
                        ((Button) views.findViewById(R.id.btnNegative)).setText("Cancel");
                        views.findViewById(R.id.btnPositive).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The AlertDialog is separate from this fragment and can outlive
                                // it, so isAdded is checked before startActivityForResult and
                                // getActivity are used.
                                if (isAdded()) {
                                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                    startActivityForResult(intent, REQ_CODE_WIFI_SETTINGS);
                                    int toastDurationInMilliSeconds = 8000;
                                    final Toast toast = new Toast(getActivity());
                                    // Set the countdown to display the toast
                                    CountDownTimer toastCountDown = new CountDownTimer(toastDurationInMilliSeconds, 1000 /*Tick duration*/) {
                                        public void onTick(long millisUntilFinished) {
                                            toast.show();
                                        }

                                        public void onFinish() {
                                            toast.cancel();
                                        }
                                    };
                                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                                    View layout = inflater.inflate(R.layout.toast,
                                            (ViewGroup) getActivity().findViewById(R.id.toast_layout_root));
                                    TextView textView = ButterKnife.findById(layout, R.id.tvText);
                                    textView.setText(getString(R.string.one_more_thing, "\"" + mWifiItem.getSSID() + "\""));
                                    toast.setView(layout);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.BOTTOM | Gravity.LEFT | Gravity.FILL_HORIZONTAL, 0, 0);
                                    toast.show();
                                    toastCountDown.start();
                                    // 15000 ms later the reminder notification fires unless
                                    // onActivityResult has removed it first.
                                    mHandler.postDelayed(forgetWifiReminder, 1000 * 15);
                                    if (isResumed()) {
                                        dialog.dismiss();
                                    }
                                }
                            }
                        });
                        ((Button) views.findViewById(R.id.btnPositive)).setText("Go To Settings");
                        dialog.show();
                    } else {
                        Toast.makeText(getActivity(), "Error removing remembered wifi, Forget wifi from settings", Toast.LENGTH_LONG).show();
                        if (isResumed()) {
                            dismissAllowingStateLoss();
                        }
                    }
                } else {
                    // The saved configuration was removed, so the attempt starts the same way as
                    // for a network that had none.
                    mProgressBar.setVisibility(View.VISIBLE);
                    // Connect to the new access point
                    WiFiUtils.getInstance(mWifiManager).connectToNewWifi(getActivity(), mWifiItem);

                    // 30000 ms with 1000 ms ticks: each tick checks the connection and, once
                    // connected, cancels the timer and runs connectionChecker at once; if no tick
                    // sees it, onFinish runs connectionChecker after 30 s, which then reports a
                    // late success or the failure.
                    mCountDownTimer = new CountDownTimer(30000L, 1000L) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            if (WiFiUtils.isThisParticularWifiConnected(mConnectivityManager, mWifiManager, mWifiItem.getSSID())) {
                                mCountDownTimer.cancel();
                                connectionChecker.run();
                            }

                        }

                        @Override
                        public void onFinish() {


                            connectionChecker.run();
                        }
                    };
                    mCountDownTimer.start();
                }
            } else {
                // Same attempt as above, for a network with no saved configuration to remove.
                mProgressBar.setVisibility(View.VISIBLE);
                // Connect to the new access point
                WiFiUtils.getInstance(mWifiManager).connectToNewWifi(getActivity(), mWifiItem);

                mCountDownTimer = new CountDownTimer(30000L, 1000L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (WiFiUtils.isThisParticularWifiConnected(mConnectivityManager, mWifiManager, mWifiItem.getSSID())) {
                            mCountDownTimer.cancel();
                            connectionChecker.run();
                        }
                    }

                    @Override
                    public void onFinish() {

                        connectionChecker.run();
                    }
                };
                mCountDownTimer.start();
            }
        } else {
            // Shown for an empty or too short password; no other state changes, so the user can
            // correct it and tap OK again.
            mEdtTxtPassword.setError("Password should be  at least " + 8 + " characters");
        }
    }


    /**
     * Sends the connected network's SSID, BSSID, type, the user's location and, unless the type is
     * "open" in any case, the password to the server under the hotspot's existing id.
     */
    public void updateHotspot(final WifiItem wifiItem) {
        if (isAdded() && wifiItem != null) {
            // Swaps the password form for the processing spinner while the request runs.
            mProcessingProgress.setVisibility(View.VISIBLE);
            mAddHotspotLayout.setVisibility(View.GONE);
            final Context context = getActivity();
            UpdateHotspotReq updateHotspotReq = new UpdateHotspotReq();
            // The id is read from mWifiItem while the other fields come from the wifiItem
            // argument; connectionChecker passes mWifiItem itself, so both are the same object.
            updateHotspotReq.hotspotId = mWifiItem.getId();
            updateHotspotReq.longitude = UserPreference.getInstance(context).getLongitude();
            updateHotspotReq.latitude = UserPreference.getInstance(context).getLatitude();
            updateHotspotReq.locationAccuracy = UserPreference.getInstance(context).getLocationAccuracy();
            updateHotspotReq.ssid = WiFiUtils.formatSsidText(wifiItem.getSSID());
            updateHotspotReq.bssid = wifiItem.getBSSID();
            updateHotspotReq.type = wifiItem.getType();
            if (!updateHotspotReq.type.equalsIgnoreCase("open")) {
                updateHotspotReq.password = wifiItem.getPassword();
            }

            // retry(3) resubscribes up to three more times after an error, so the request can be
            // sent up to four times before onError; results come back on the main thread because
            // the callbacks touch views and toasts.
            ApiService.getInstance().serviceRequest().updateHotSpot(updateHotspotReq)
                    .retry(3)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Response<UpdateHotspotRes>>() {
                        @Override
                        public void onCompleted() {


                        }

                        @Override
                        public void onError(Throwable e) {
                            if (getActivity() != null) {
                                // An IOException, a network failure, gets a toast, cancels the
                                // timer and closes the dialog.
                                if (e instanceof IOException) {

                                    Toast.makeText(context, "Some error occurred. Please check your internet connection", Toast.LENGTH_SHORT).show();
                                    mCountDownTimer.cancel();
                                    if (getDialog() != null && isResumed()) {
                                        dismissAllowingStateLoss();
                                    }
                                }

                            }


                        }

                        @Override
                        public void onNext(Response<UpdateHotspotRes> response) {
                            // Only an HTTP success carrying response code "1111" counts as done;
                            // any other response just closes the dialog.
                            if (response.isSuccessful() && response.body().responseCode.equalsIgnoreCase("1111")) {
                                sendHotspotConnection();
                                if (getActivity() != null) {
                                    // The persistent notification, toast and BackgroundService
                                    // start happen only while the fragment still has an activity.
                                    NotificationUtil.getInstance(getActivity()).showPersistentNotif(getActivity(), wifiItem.getSSID());
                                    Toast.makeText(context, "successfully updated  hotspot", Toast.LENGTH_SHORT).show();
                                    getActivity().startService(new Intent(getActivity(), BackgroundService.class));

                                }


                            } else {
                                if (getDialog() != null && isResumed()) {
                                    dismissAllowingStateLoss();
                                }
                            }
                        }
                    });

        }

    }

    /**
     * Registers a new hotspot; on success the returned hotSpotId is written back into wifiItem
     * before sendHotspotConnection, so the category dialog built from mWifiItem receives the new
     * id.
     */
    public void addWifiHotspot2Server(final WifiItem wifiItem) {
        if (isAdded() && wifiItem != null) {
            mProcessingProgress.setVisibility(View.VISIBLE);
            mAddHotspotLayout.setVisibility(View.GONE);
            final Context context = getActivity();
            AddHotSpotReq addHotSpotReq = new AddHotSpotReq();
            addHotSpotReq.longitude = UserPreference.getInstance(context).getLongitude();
            addHotSpotReq.latitude = UserPreference.getInstance(context).getLatitude();
            addHotSpotReq.locationAccuracy = UserPreference.getInstance(context).getLocationAccuracy();
            addHotSpotReq.ssid =  WiFiUtils.formatSsidText(wifiItem.getSSID());
            addHotSpotReq.bssid = wifiItem.getBSSID();
            // 3 = open hotspot, 2 = protected hotspot
            addHotSpotReq.type = wifiItem.getType().equals("open") ? 3 : 2;
             if (addHotSpotReq.type != 3) {
                addHotSpotReq.password = wifiItem.getPassword();
            }
            // Same retry and main-thread delivery as in updateHotspot; four sends at most before
            // onError.
            ApiService.getInstance().serviceRequest().addPublicHotSpot(addHotSpotReq)
                    .retry(3)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Response<AddHotSpotRes>>() {
                        @Override
                        public void onCompleted() {


                        }

                        @Override
                        public void onError(Throwable e) {
                            if (getActivity() != null) {
                                if (e instanceof IOException) {

                                    Toast.makeText(context, "Some error occurred. Please check your internet connection", Toast.LENGTH_SHORT).show();
                                    mCountDownTimer.cancel();
                                    if (getDialog() != null && isResumed()) {
                                        dismissAllowingStateLoss();
                                    }
                                }

                            }


                        }

                        @Override
                        public void onNext(Response<AddHotSpotRes> response) {
                            if (response.isSuccessful() && response.body().responseCode.equalsIgnoreCase("1111")) {
                                // A stored "bssid" preference equal to this BSSID, compared
                                // ignoring case, is cleared once the server has accepted the
                                // hotspot.
                                if (wifiItem.getBSSID().equalsIgnoreCase(AppPreferenceManager.getInstance(context).getString("bssid", "")))
                                    AppPreferenceManager.getInstance(context).clear("bssid");
                                wifiItem.setId(response.body().hotSpotId);
                                sendHotspotConnection();
                                if (getActivity() != null) {
                                    NotificationUtil.getInstance(getActivity()).showPersistentNotif(getActivity(), wifiItem.getSSID());
                                    Toast.makeText(context, "successfully added hotspot", Toast.LENGTH_SHORT).show();
                                    getActivity().startService(new Intent(getActivity(), BackgroundService.class));

                                }


                            } else if (response.code() == HttpURLConnection.HTTP_OK && response.body().responseCode.equalsIgnoreCase("0025")) {
                                // Code "0025" with HTTP 200 is handled like success, storing the
                                // returned id and opening the category dialog, but the toast shows
                                // the server's own description instead of a fixed message.
                                if (wifiItem.getBSSID().equalsIgnoreCase(AppPreferenceManager.getInstance(context).getString("bssid", "")))
                                    AppPreferenceManager.getInstance(context).clear("bssid");
                                NotificationUtil.getInstance(getActivity()).showPersistentNotif(getActivity(), wifiItem.getSSID());
                                wifiItem.setId(response.body().hotSpotId);
                                sendHotspotConnection();
                                if (getActivity() != null) {
                                    Toast.makeText(context, response.body().responsedescription, Toast.LENGTH_SHORT).show();
                                    getActivity().startService(new Intent(getActivity(), BackgroundService.class));
                                }
                            } else if (response.code() == HttpURLConnection.HTTP_OK && response.body().responseCode.equalsIgnoreCase("0075")) {
                                // Code "0075" with HTTP 200 closes the dialog and shows the
                                // server's description; no id is stored and no category dialog
                                // follows.
                                if (getDialog() != null && isResumed()) {
                                    dismissAllowingStateLoss();
                                }
                                if (getActivity() != null) {
                                    Toast.makeText(context, response.body().responsedescription, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // Any other response, including a non-200 status, only closes the
                                // dialog.
                                if (getDialog() != null && isResumed()) {
                                    dismissAllowingStateLoss();
                                }
                            }
                        }
                    });

        }

    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecked masks the characters; checked keeps them readable while still treating the
        // field as a password.
        if (!isChecked) {
            mEdtTxtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            mEdtTxtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        // Puts the cursor back at the end of the text after the input type has changed.
        mEdtTxtPassword.setSelection(mEdtTxtPassword.length());

    }

    /**
     * Stops a running timer so that its ticks and onFinish do not act on a detached fragment, and
     * leaves the event bus when no successful connection has done so (cancel, failure, server
     * error), so the bus does not keep the closed dialog.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (mCountDownTimer != null && mCountDownTimer.isRunning)
            mCountDownTimer.cancel();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * Runs only while registered, from onAttach until a connection succeeds or the dialog is
     * detached. The SSID is matched ignoring case, and removal is by SSID.
     */
    @Subscribe
    public void onEvent(WifiChangeEvent wifiChangeEvent) {
        // Status 1: the wifi being added got disconnected, so forget it again
        if (isAdded() && wifiChangeEvent.status == 1 && mWifiItem != null
                && wifiChangeEvent.ssid.equalsIgnoreCase(mWifiItem.getSSID())) {
            // Only an attempt still in progress reaches here, because connectionChecker's success
            // path unregisters from the bus before any later disconnect could arrive.
            WiFiUtils.getInstance(mWifiManager).removeNetwork(mWifiItem.getSSID());
        }
    }
}
