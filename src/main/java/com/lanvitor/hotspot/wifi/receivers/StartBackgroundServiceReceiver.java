/*
 * Starts BackgroundService with WakefulBroadcastReceiver.startWakefulService for any broadcast.
 * The wake lock taken here is held until completeWakefulIntent is called with that intent.
 */
package com.lanvitor.hotspot.wifi.receivers;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.lanvitor.hotspot.wifi.services.BackgroundService;

public class StartBackgroundServiceReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(context, BackgroundService.class);
        startWakefulService(context, serviceIntent);
    }
}
