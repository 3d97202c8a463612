/*
 * Stores the current time as the last notification dismissal in UserPreference for every broadcast
 * it gets, whatever the action.
 */
package com.lanvitor.hotspot.wifi.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvitor.hotspot.wifi.preferences.UserPreference;

public class NotificationDeleteReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        UserPreference userPreference = UserPreference.getInstance(context);
        userPreference.setLastNotifDismissTime(System.currentTimeMillis());
    }
}
