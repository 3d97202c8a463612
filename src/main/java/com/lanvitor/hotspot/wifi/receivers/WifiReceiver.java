/*
 * Watches Wi-Fi broadcasts and reports changes through EventBus and CurrentWifiPreference. Network
 * state changes are only logged. Wi-Fi being disabled or enabled posts a WifiChangeEvent with code
 * 3 or 5. A connectivity change posts code 2 and stores status 2 when a named Wi-Fi network
 * connects, and stores and posts 3 when Wi-Fi disconnects. Action names are compared without
 * regard to case, and each broadcast takes at most one branch.
 */
package com.lanvitor.hotspot.wifi.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.lanvitor.hotspot.wifi.events.WifiChangeEvent;
import com.lanvitor.hotspot.wifi.preferences.CurrentWifiPreference;

import org.greenrobot.eventbus.EventBus;

public class WifiReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("WifiReceiver", "action"+intent.getAction());
        Bundle extras = intent.getExtras();
        // This branch only logs; nothing here posts events or writes preferences.
        if(intent.getAction().equalsIgnoreCase("android.net.wifi.STATE_CHANGE"))
        {
            if(extras.get("networkInfo") != null )
            {
                NetworkInfo networkInfo = (NetworkInfo)extras.get("networkInfo");
                // Details are logged only for a Wi-Fi network that is connected.
                if(networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                    if(networkInfo.isConnected() )
                        Log.d("WifiReceiver", String.valueOf(networkInfo.getType())+" "+String.valueOf(networkInfo.isConnected())+" "+String.valueOf(networkInfo.isAvailable()));
            }
            if(extras.get("bssid") != null)
                Log.d("WifiReceiver", "bssid is"+extras.get("bssid"));

            if(extras.get("wifiInfo") != null && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            {
                WifiInfo wifiInfo = (WifiInfo)extras.get("wifiInfo");
                // The SSID check leaves out the "<unknown ssid>" placeholder before the WifiInfo
                // is logged.
                if(wifiInfo!=null && wifiInfo.getSSID()!=null && !wifiInfo.getSSID().equalsIgnoreCase("<unknown ssid>") ) {
                    Log.d("WifiReceiver",wifiInfo.toString());
                }
            }
            // Link properties are logged only on Lollipop and later.
            if(extras.get("linkProperties") != null && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                if(extras.get("linkProperties") != null)
                    Log.d("WifiReceiver",extras.get("linkProperties").toString());
            }
        }
        else if(intent.getAction().equalsIgnoreCase("android.net.wifi.WIFI_STATE_CHANGED"))
        {
            // Only DISABLED and ENABLED post events; the enabling, disabling and unknown states
            // are only logged.
            switch(extras.getInt(WifiManager.EXTRA_WIFI_STATE))
            {
                case WifiManager.WIFI_STATE_DISABLED:
                    Log.d("WifiReceiver","wifi disabled");
                    // Disabled uses the same code 3 as the disconnect case below, with an empty
                    // SSID.
                    EventBus.getDefault().post(new WifiChangeEvent("", 3));
                    break;
                case WifiManager.WIFI_STATE_DISABLING:
                    Log.d("WifiReceiver","wifi disabling");
                    break;
                case WifiManager.WIFI_STATE_ENABLED:
                    // Enabled posts code 5 with an empty SSID, before the log line.
                    EventBus.getDefault().post(new WifiChangeEvent("", 5));

                    Log.d("WifiReceiver","wifi enabled");
                    break;
                case WifiManager.WIFI_STATE_ENABLING:
                    Log.d("WifiReceiver","wifi enabling");
                    break;
                case WifiManager.WIFI_STATE_UNKNOWN:
                    Log.d("WifiReceiver","wifi unknown state");
                    break;
                default:
                    break;
            }
        }

        else if(intent.getAction().equalsIgnoreCase("android.net.conn.CONNECTIVITY_CHANGE"))
        {
            // The extra info carries the network name; the connect branch requires it to be
            // present, non-empty and not "<unknown ssid>".
            String extrainfo = extras.getString(ConnectivityManager.EXTRA_EXTRA_INFO);

            NetworkInfo networkInfo = extras.getParcelable(WifiManager.EXTRA_NETWORK_INFO);

            if(extrainfo != null && networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI && !extrainfo.equalsIgnoreCase("<unknown ssid>") && !extrainfo.equalsIgnoreCase("")&& networkInfo.getState() == NetworkInfo.State.CONNECTED){

                // The event carries the network's extra info and is posted before status 2 is
                // stored.
                EventBus.getDefault().post(new WifiChangeEvent(networkInfo.getExtraInfo(), 2));
                CurrentWifiPreference currentWifiPreference = CurrentWifiPreference.getInstance(context);
                currentWifiPreference.setConnectStatus(2);
            }
            // The failover and no-connectivity flags are only logged and change nothing.
            if(extras.getBoolean(ConnectivityManager.EXTRA_IS_FAILOVER))
                Log.d("WifiReceiver","connection is failover");
            if(extras.getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY))
                Log.d("WifiReceiver","connection doesnt have connectivity");

            // On a DISCONNECTED Wi-Fi network, status 3 is stored first and code 3 posted after,
            // the reverse of the order used for a connect.
            if(networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI &&  networkInfo.getState() == NetworkInfo.State.DISCONNECTED){
                CurrentWifiPreference currentWifiPreference = CurrentWifiPreference.getInstance(context);
                currentWifiPreference.setConnectStatus(3);
                EventBus.getDefault().post(new WifiChangeEvent(networkInfo.getExtraInfo(), 3));
            }
        }
    }
}
