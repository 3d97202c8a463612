/*
 * When the app's own package is replaced by an update, posts a notification that opens
 * SplashActivity when tapped.
 */
package com.lanvitor.hotspot.wifi.receivers;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvitor.hotspot.wifi.SplashActivity;
import com.lanvitor.hotspot.wifi.utils.NotificationUtil;

import java.util.Random;

public class MyAppReplaced extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isPackageReplaced = intent.getAction().equals(Intent.ACTION_MY_PACKAGE_REPLACED);
        if(isPackageReplaced){
            Intent mainActivityIntent = new Intent(context, SplashActivity.class);
            // With FLAG_UPDATE_CURRENT and request code NotificationUtil.FCM_PUSH, an existing
            // matching pending intent is reused and its extras are replaced by this intent's.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, NotificationUtil.FCM_PUSH, mainActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Random random = new Random();
            int Low = 11;
            int High = 1000;
            // nextInt(989) returns 0 to 988, so after adding 11 the id falls between 11 and 999.
            int notificationId = random.nextInt(High-Low) + Low;
            NotificationUtil.getInstance(context).showNotification("WiFive","Successfully updated - v1.39",pendingIntent,context,notificationId );
        }
    }

}
