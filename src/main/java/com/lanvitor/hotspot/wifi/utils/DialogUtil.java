/*
 * Builds and shows the app's dialogs from static methods and keeps static references to them, so
 * each show call first closes the matching dialog still on screen. The password dialog checks the
 * entered text and stores the sharing choice. It then passes the network on by posting a
 * ConnectNewWifiEvent to the default EventBus rather than connecting itself. The progress dialog
 * can refresh its message every second from the Wi-Fi connection state, through a runnable on a
 * shared Handler that the next show or dismissProgressDialog cancels. Wherever the code casts the
 * context to Activity, callers must pass an Activity or a ClassCastException is thrown.
 */
package com.lanvitor.hotspot.wifi.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.support.design.widget.TextInputEditText;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lanvitor.hotspot.wifi.R;
import com.lanvitor.hotspot.wifi.events.ConnectNewWifiEvent;
import com.lanvitor.hotspot.wifi.model.WifiItem;
import com.lanvitor.hotspot.wifi.preferences.CurrentWifiPreference;

import org.greenrobot.eventbus.EventBus;

public class DialogUtil {

    private static AlertDialog mCustomAlertDialog;
    private static AlertDialog mAddWifiAlertDialog;
    private static AlertDialog mAddingHotspotDialog;

    private static ProgressDialog mProgressDialog;
    private static Runnable dialogrunnable;
    /**
     * Created lazily by the first progress dialog inside runOnUiThread, so it is bound to the main
     * thread's looper and every refresh runs there; it stays null until then.
     */
    private static Handler mProgressDialogHandler;

    /**
     * Shows a non-cancelable password prompt titled with the network's SSID, so back presses are
     * ignored and only the connect or cancel button closes it.
     */
    public static void addNewWifiDialog(final Context context, final WifiItem wifiItem) {
        final android.app.AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = View.inflate(context, R.layout.wifi_password, null);
        builder.setView(dialogView);
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        final TextInputEditText editText = (TextInputEditText) dialogView.findViewById(R.id.editText);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        CheckBox showPassChkbx = (CheckBox) dialogView.findViewById(R.id.showpassword);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_title);
        final CheckBox agreePassShareChkbx = (CheckBox) dialogView.findViewById(R.id.agree_pass_share);
        final TextView passShareDisclaimer = (TextView) dialogView.findViewById(R.id.shareDisclaimer);

        tvTitle.setText(context.getString(R.string.add_new_wifi, wifiItem.getSSID()));
        agreePassShareChkbx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The sharing disclaimer is visible only while the agreement box is ticked.
                passShareDisclaimer.setVisibility(agreePassShareChkbx.isChecked() ? View.VISIBLE : View.GONE);
            }
        });
        showPassChkbx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
                if (!isChecked) {
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                // Changing the input type can move the cursor, so it is put back at the end of the
                // typed text.
                editText.setSelection(editText.length());
            }
        });
        dialogView.findViewById(R.id.connect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only passwords of 8 or more characters are accepted; a 7-character entry sets an
                // error on the field and leaves the dialog open.
                if (!TextUtils.isEmpty(editText.getText().toString()) && editText
                        .getText().toString().length() >= 8) {
                    ConnectNewWifiEvent connectNewWifiEvent = new ConnectNewWifiEvent();
                    // The password is written into the caller's own WifiItem, which the event then
                    // carries.
                    wifiItem.setPassword(editText.getText().toString());
                    // The sharing choice is already stored when the event is posted.
                    CurrentWifiPreference.getInstance(context).setShouldShare(agreePassShareChkbx.isChecked());
                    connectNewWifiEvent.wifiItem = wifiItem;
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((Activity) context).getWindow().setSoftInputMode(WindowManager
                                    .LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        }
                    });
                    EventBus.getDefault().post(connectNewWifiEvent);
                    // The static field normally holds this same dialog, stored when it was shown
                    // below.
                    if (mAddWifiAlertDialog != null) {
                        mAddWifiAlertDialog.dismiss();
                    }
                    alertDialog.dismiss();
                } else {
                    editText.setError("Password should contain at least 8 characters");
                }
            }
        });
        // Cancel closes the dialog without posting any event or storing the sharing choice.
        dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        // A second tap on the network replaces the dialog instead of stacking another one.
        if (mAddWifiAlertDialog != null && mAddWifiAlertDialog.isShowing()) {
            mAddWifiAlertDialog.dismiss();
        }
        // Remembered so the next call can replace it and the connect button can close it.
        mAddWifiAlertDialog = alertDialog;
        alertDialog.show();

    }

    /**
     * Closes any hotspot dialog still showing, then builds a new one from the given title and
     * message only when show is true, so passing false just hides the current one. A null context
     * does nothing, not even the dismissal.
     */
    public static void showAddingHotSpotDialog(Context context, String title, String message,
                                               boolean show) {
        if (context != null) {
            if (mAddingHotspotDialog != null && mAddingHotspotDialog.isShowing()) {
                mAddingHotspotDialog.dismiss();
                mAddingHotspotDialog = null;
            }
            if (show) {
                View view = LayoutInflater.from(context).inflate(R.layout.enable_hotspot_layout, null);
                TextView titleView = (TextView) view.findViewById(R.id.title);
                TextView messageView = (TextView) view.findViewById(R.id.message);
                titleView.setText(title);
                messageView.setText(message);
                // Unlike the password dialog this one keeps the builder's default cancelable
                // setting, so back can close it.
                mAddingHotspotDialog = new AlertDialog.Builder(context).setView(view).create();
                mAddingHotspotDialog.show();
            }
        }
    }

    /**
     * Replaces any current progress dialog with a new indeterminate one, doing all the work on the
     * UI thread through the Activity cast of context; a null context does nothing. When
     * changeMessages is true the given message shows for the first second, and after that the
     * current supplicant state replaces it every second.
     */
    public static void showProgressDialogIndeterminate(final DialogInterface.OnCancelListener
                                                               onCancelListener,
                                                       final Context
                                                               context, final String message, final String title,
                                                       final boolean isCancelable, final boolean
                                                               changeMessages) {


        if (context != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Fetched once and captured by the refresh runnable, which reads the
                    // connection info anew on each tick.
                    final WifiManager wifiManager = (WifiManager) context.getSystemService(Context
                            .WIFI_SERVICE);
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    // An earlier dialog's refresh reads the field, so it would go on writing into
                    // the new dialog beside the new one's own refresh.
                    if (dialogrunnable != null) {
                        mProgressDialogHandler.removeCallbacks(dialogrunnable);
                    }
                    mProgressDialog = new ProgressDialog(context);
                    if (mProgressDialogHandler == null) {
                        mProgressDialogHandler = new Handler();
                    }
                    // Refreshes the message with the current supplicant state every second
                    dialogrunnable = new Runnable() {
                        @Override
                        public void run() {
                            // Each tick checks the dialog held in the field; once it is no longer
                            // showing, the chain ends because nothing is posted again.
                            if (!mProgressDialog.isShowing()) {
                                mProgressDialogHandler.removeCallbacks(this);
                            } else {
                                // Maps the supplicant state to its detailed network state and lets
                                // WiFiUtils turn that into the displayed text.
                                mProgressDialog.setMessage(WiFiUtils.getDetailedSupplicantState
                                        (WifiInfo.getDetailedStateOf(wifiManager
                                                .getConnectionInfo().getSupplicantState())));
                                // Reschedules itself, so the message refreshes every 1000 ms until
                                // the dialog closes or the callbacks are removed.
                                mProgressDialogHandler.postDelayed(this, 1000);
                            }
                        }
                    };
                    mProgressDialog.setIndeterminate(true);
                    mProgressDialog.setTitle(title);
                    if (onCancelListener != null) {
                        mProgressDialog.setOnCancelListener(onCancelListener);
                    }
                    mProgressDialog.setMessage(message);
                    mProgressDialog.setCanceledOnTouchOutside(false);
                    // isCancelable governs the back button only; outside taps never cancel this
                    // dialog.
                    mProgressDialog.setCancelable(isCancelable);
                    mProgressDialog.setCanceledOnTouchOutside(false);
                    // A finishing activity gets no dialog; if changeMessages is true the refresh
                    // is still posted, finds the dialog not showing on its first tick and stops.
                    if (!mProgressDialog.isShowing()
                            && !((Activity) context).isFinishing()) {
                        mProgressDialog.show();
                    }
                    if (changeMessages) {
                        mProgressDialogHandler.postDelayed(dialogrunnable, 1000);
                    }
                }
            });
        }
    }

    /**
     * Removes the refresh only when the dialog was showing; if it had already closed, a pending
     * refresh ends itself on its next tick.
     */
    public static void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            if (dialogrunnable != null) {
                mProgressDialogHandler.removeCallbacks(dialogrunnable);
            }
        }
    }

    public static void dismissAlertDialog() {
        // Uses cancel rather than dismiss, so a cancel listener set on that dialog also runs.
        if (mCustomAlertDialog != null && mCustomAlertDialog.isShowing()) {
            mCustomAlertDialog.cancel();
        }
    }

}
