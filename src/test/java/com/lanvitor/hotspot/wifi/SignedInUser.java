package com.lanvitor.hotspot.wifi;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvitor.hotspot.wifi.preferences.UserPreference;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A user signed up on the backend stand-in as the app's login does it (install, OTP, register,
 * launch), each on a device of its own, with what the login leaves in UserPreference: the tokens,
 * the user id and the device id.
 */
final class SignedInUser {

    final String userId;
    final String deviceId;

    private SignedInUser(String userId, String deviceId) {
        this.userId = userId;
        this.deviceId = deviceId;
    }

    static SignedInUser signUp(Context context, String mobile) throws IOException {
        String androidId = "device-of-" + mobile;
        post("device/install", "androidId", androidId);
        register(mobile);
        JsonObject launch = post("user/launchApplication", "androidId", androidId, "mobileNum", mobile);
        UserPreference preference = UserPreference.getInstance(context);
        preference.setAuthToken(launch.get("token").getAsString());
        preference.setRenewToken(launch.get("renewToken").getAsString());
        preference.setUserId(launch.get("userId").getAsString());
        preference.setDeviceId(launch.get("deviceId").getAsString());
        preference.setPhoneNumber(mobile);
        return new SignedInUser(launch.get("userId").getAsString(), launch.get("deviceId").getAsString());
    }

    /**
     * Signs the number up on the stand-in as the login screens do (OTP, its verification,
     * registration); returns the registration's answer, with the user's id and tokens.
     */
    static JsonObject register(String mobile) throws IOException {
        post("otp/sendRequest", "mobileNumber", mobile);
        post("otp/verify", "mobileNumber", mobile, "otp", TestSupport.backend().lastOtp(mobile));
        return post("user/register", "priMobile", mobile, "firstName", "User " + mobile);
    }

    /**
     * POSTs a JSON object of the given key/value pairs to an endpoint of the stand-in.
     */
    static JsonObject post(String endpoint, String... keyValues) throws IOException {
        JsonObject body = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.addProperty(keyValues[i], keyValues[i + 1]);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(TestSupport.backend().baseUrl() + endpoint).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) > 0; ) {
                buffer.write(chunk, 0, n);
            }
            return JsonParser.parseString(new String(buffer.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
