package com.lanvitor.hotspot.wifi.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.lanvitor.hotspot.wifi.events.WifiScanSuccessEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered by WifiItemFragment for SCAN_RESULTS_AVAILABLE_ACTION. It tells the fragment that a
 * scan has ended by posting WifiScanSuccessEvent; the fragment then reads getScanResults(), hides
 * its progress bar and unregisters this receiver.
 */
public class WifiScanReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The event is posted even when the scan did not refresh the results
        // (EXTRA_RESULTS_UPDATED false): the last results are still the best list there is, and
        // the fragment's progress bar waits for this event to go away.
        if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
            EventBus.getDefault().post(new WifiScanSuccessEvent());
        }
    }
}
