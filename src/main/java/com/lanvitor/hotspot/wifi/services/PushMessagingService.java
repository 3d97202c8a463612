package com.lanvitor.hotspot.wifi.services;

import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.lanvitor.hotspot.wifi.SplashActivity;
import com.lanvitor.hotspot.wifi.events.PushMessageReceived;
import com.lanvitor.hotspot.wifi.model.FCMTokenReq;
import com.lanvitor.hotspot.wifi.model.FCMTokenRes;
import com.lanvitor.hotspot.wifi.model.NotificationItem;
import com.lanvitor.hotspot.wifi.network.ApiService;
import com.lanvitor.hotspot.wifi.preferences.UserPreference;
import com.lanvitor.hotspot.wifi.utils.NotificationUtil;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Receives the server's push messages and the device's new push tokens. A message is shown as the
 * push notification (NotificationUtil.FCM_PUSH), which opens the app, and is handed on as a
 * PushMessageReceived event. A new token goes to the server with user/updateGcm once the user has
 * signed up; before that, the sign-up itself sends the token.
 */
public class PushMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A push carries the fields of an entry of the server's notification list.
        Gson gson = new Gson();
        NotificationItem item = gson.fromJson(gson.toJsonTree(remoteMessage.getData()), NotificationItem.class);
        // The same request code and start screen as the app's other FCM_PUSH notification
        // (MyAppReplaced).
        PendingIntent pendingIntent = PendingIntent.getActivity(this, NotificationUtil.FCM_PUSH,
                new Intent(this, SplashActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationUtil.getInstance(this).showNotification(item.title, item.body, pendingIntent, this, NotificationUtil.FCM_PUSH);

        PushMessageReceived pushMessageReceived = new PushMessageReceived();
        pushMessageReceived.remoteMessage = remoteMessage;
        EventBus.getDefault().post(pushMessageReceived);
    }

    @Override
    public void onNewToken(String token) {
        // The server has the previous token at most.
        UserPreference.getInstance(this).setGCMonServer(false);
        if (TextUtils.isEmpty(UserPreference.getInstance(this).getAuthToken())) {
            return;
        }
        ApiService.getInstance().serviceRequest().sendFCMToken(new FCMTokenReq(token))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<FCMTokenRes>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Response<FCMTokenRes> response) {
                        if (response.isSuccessful() && response.body() != null && "1111".equalsIgnoreCase(response.body().responseCode)) {
                            UserPreference.getInstance(PushMessagingService.this).setGCMonServer(true);
                        }
                    }
                });
    }
}
