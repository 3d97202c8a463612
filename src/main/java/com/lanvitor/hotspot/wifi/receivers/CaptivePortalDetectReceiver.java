/*
 * Logs the details of Wi-Fi network state changes. Once the supplicant has finished connecting to
 * a named network, it starts CaptiveLoginCheckerIntentService. No check is started while
 * CaptiveWebLoginActivity has its static isResumed flag set.
 */
package com.lanvitor.hotspot.wifi.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.lanvitor.hotspot.wifi.CaptiveWebLoginActivity;
import com.lanvitor.hotspot.wifi.services.CaptiveLoginCheckerIntentService;

public class CaptivePortalDetectReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception is printed and swallowed, including one thrown when the action is missing,
        // so the broadcast always ends normally.
        try
        {
            Bundle extras = intent.getExtras();
            // Broadcasts with any other action, or without extras, are ignored.
            if(intent.getAction().equalsIgnoreCase("android.net.wifi.STATE_CHANGE") && extras != null)
            {
                // The network info and BSSID are only logged and play no part in starting the
                // check.
                if(extras.get("networkInfo") != null )
                {
                    NetworkInfo networkInfo = (NetworkInfo)extras.get("networkInfo");
                    if(networkInfo != null)
                        Log.d("CaptivePortalReceiver", String.valueOf(networkInfo.getType())+" "+String.valueOf(networkInfo.isConnected())+" "+String.valueOf(networkInfo.isAvailable()));
                }
                if(extras.get("bssid") != null)
                    Log.d("Captiveportalreceiver", "bssid is"+extras.get("bssid"));

                if(extras.get("wifiInfo") != null && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                {
                    WifiInfo wifiInfo = (WifiInfo)extras.get("wifiInfo");
                    // Every condition must hold: a WifiInfo with an SSID, the SSID not "<unknown
                    // ssid>", supplicant state COMPLETED, and the login activity's isResumed flag
                    // cleared.
                    if(wifiInfo!=null && wifiInfo.getSSID()!=null && !wifiInfo.getSSID().equalsIgnoreCase("<unknown ssid>") && wifiInfo.getSupplicantState()== SupplicantState.COMPLETED && !CaptiveWebLoginActivity.isResumed)
                    {
                        context.startService(new Intent(context, CaptiveLoginCheckerIntentService.class));
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
