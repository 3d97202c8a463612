/*
 * Tracks Wi-Fi sessions for the connection history and the persistent notification, and keeps
 * BackgroundService running. A Wi-Fi disconnect closes the open history record and removes the
 * notification. A Wi-Fi connect shows the notification with the network name once a phone number
 * is stored. After both branches, the running services are scanned for any action that carries
 * extras, and BackgroundService is started if it is not found.
 */
package com.lanvitor.hotspot.wifi.receivers;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanvitor.hotspot.wifi.model.HotSpotConnection;
import com.lanvitor.hotspot.wifi.preferences.ConnectionHistoryPreference;
import com.lanvitor.hotspot.wifi.preferences.UserPreference;
import com.lanvitor.hotspot.wifi.services.BackgroundService;
import com.lanvitor.hotspot.wifi.utils.NotificationUtil;
import com.lanvitor.hotspot.wifi.utils.WiFiUtils;

import java.util.List;

public class HotspotConnectionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Intents without extras are dropped entirely, and so they also skip the service check
        // below.
        if(intent.getExtras() != null)
        {
            Bundle bundle = intent.getExtras();
            if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION))
            { //wifi network has disconnected
                NetworkInfo networkInfo = bundle
                        .getParcelable(WifiManager.EXTRA_NETWORK_INFO);

                // Only a Wi-Fi network reaching DISCONNECTED counts; connecting states and other
                // network types pass through unchanged.
                if(networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo.getState() == NetworkInfo.State.DISCONNECTED) {
                    ConnectionHistoryPreference connectionHistoryPreference = ConnectionHistoryPreference.getInstance(context);
                    HotSpotConnection lastConnection = connectionHistoryPreference.getOpenConnection();
                    if(lastConnection != null && lastConnection.endData == 0) {
                        // The open record keeps its start time in duration, and this converts it
                        // to elapsed seconds; from 1,000,000 ms to 1,045,000 ms gives 45.
                        lastConnection.duration = (System.currentTimeMillis() - lastConnection.duration) / 1000;
                        // Bytes received since boot, excluding mobile, so the total covers Wi-Fi
                        // and the other non-mobile interfaces.
                        lastConnection.endData = TrafficStats.getTotalRxBytes() - TrafficStats.getMobileRxBytes();
                        connectionHistoryPreference.createNewConnection(lastConnection);
                    }
                    // The notification is removed on every Wi-Fi disconnect, whether or not a
                    // record was open.
                    NotificationUtil.getInstance(context).removePersistentNotif();
                }
            }

            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                String extrainfo = bundle.getString(ConnectivityManager.EXTRA_EXTRA_INFO);

                NetworkInfo networkInfo = bundle
                        .getParcelable(WifiManager.EXTRA_NETWORK_INFO);

                // The extra info must be non-empty and not "<unknown ssid>", the network must be
                // Wi-Fi and CONNECTED, and the SSID reported by WifiManager must not be "0x".
                if(extrainfo != null && networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo != null && !extrainfo.equalsIgnoreCase("<unknown ssid>") && !extrainfo.equalsIgnoreCase("")&& networkInfo.getState() == NetworkInfo.State.CONNECTED && !wifi.getConnectionInfo().getSSID().equalsIgnoreCase("0x"))
                {
                    // Without a stored phone number, no notification is shown.
                    if(!TextUtils.isEmpty(UserPreference.getInstance(context).getPhoneNumber()))
                    {
                        // The raw SSID from WifiManager goes through WiFiUtils.unformatSsid before
                        // it is displayed.
                        NotificationUtil.getInstance(context).showPersistentNotif(context, WiFiUtils.unformatSsid(wifi.getConnectionInfo().getSSID()));
                    }
                }
            }

            // This runs for every action that carries extras. Only BackgroundService itself
            // counts as running, not any other of the app's services that happens to run.
            boolean isRunning = false;
            // If the lookup throws, isRunning stays false and the service is started anyway.
            try
            {
                ActivityManager manager =
                        (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // Integer.MAX_VALUE asks for all running services, so the scan is not cut short by
                // a size limit.
                List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);

                for (ActivityManager.RunningServiceInfo runningServiceInfo : services)
                {
                    if (BackgroundService.class.getName().equals(runningServiceInfo.service.getClassName())) {
                        isRunning = true;
                        break;
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            if(!isRunning)
            {
                context.startService(new Intent(context, BackgroundService.class));
            }
        }
    }
}
