/*
 * Restarts BackgroundService when the device boots or reboots. On shutdown it closes the
 * connection record left open in ConnectionHistoryPreference. The closing steps are the same ones
 * HotspotConnectionReceiver runs when Wi-Fi disconnects.
 */
package com.lanvitor.hotspot.wifi.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;

import com.lanvitor.hotspot.wifi.model.HotSpotConnection;
import com.lanvitor.hotspot.wifi.preferences.ConnectionHistoryPreference;
import com.lanvitor.hotspot.wifi.services.BackgroundService;

public class AppReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equalsIgnoreCase("android.intent.action.BOOT_COMPLETED") || intent.getAction().equalsIgnoreCase("android.intent.action.REBOOT")) {
            context.startService(new Intent(context, BackgroundService.class));
        }
        // close the open connection record before the device shuts down
        if(intent.getAction().equalsIgnoreCase("android.intent.action.ACTION_SHUTDOWN")) {
            ConnectionHistoryPreference connectionHistoryPreference = ConnectionHistoryPreference.getInstance(context);
            HotSpotConnection lastConnection = connectionHistoryPreference.getOpenConnection();
            // Only a record whose endData is still 0 is closed, so a finished record is left as it
            // is.
            if(lastConnection != null && lastConnection.endData == 0) {
                // While open, duration holds the start time in milliseconds, and this turns it
                // into elapsed seconds; a record started at 1,000,000 ms and closed at 1,090,000
                // ms gets 90.
                lastConnection.duration = (System.currentTimeMillis() - lastConnection.duration) / 1000;
                // Bytes received since boot on all interfaces, minus the ones received on mobile.
                lastConnection.endData = TrafficStats.getTotalRxBytes() - TrafficStats.getMobileRxBytes();
                // The closed record is written back through createNewConnection.
                connectionHistoryPreference.createNewConnection(lastConnection);
            }
        }
    }
}
