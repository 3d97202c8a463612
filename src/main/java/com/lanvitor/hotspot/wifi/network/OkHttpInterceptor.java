package com.lanvitor.hotspot.wifi.network;

import android.text.TextUtils;

import com.lanvitor.hotspot.wifi.App;
import com.lanvitor.hotspot.wifi.events.RenewTokenRequestEvent;
import com.lanvitor.hotspot.wifi.model.ApiFailureEvent;
import com.lanvitor.hotspot.wifi.preferences.UserPreference;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the stored auth token with every request to the app's server. A 401 means the server
 * refused the token, so BackgroundService is asked to renew it; a call that fails outright is
 * reported as an ApiFailureEvent. Either way the caller still gets the original outcome.
 */
public class OkHttpInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String token = UserPreference.getInstance(App.getContext()).getAuthToken();
        if (!TextUtils.isEmpty(token)) {
            request = request.newBuilder().header("Authorization", token).build();
        }
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            EventBus.getDefault().post(new ApiFailureEvent(request.url().encodedPath()));
            throw e;
        }
        if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            EventBus.getDefault().post(new RenewTokenRequestEvent());
        }
        return response;
    }
}
