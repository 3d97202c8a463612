package com.lanvitor.hotspot.wifi.connection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvitor.hotspot.wifi.utils.AppPreferenceManager;
import com.lanvitor.hotspot.wifi.utils.GeneralUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Connection state and the stored session records NetworkChangeReceiver keeps in
 * AppPreferenceManager: "start" and "end" are JSON objects of ConnectionStart/ConnectionEnd keyed
 * by chId, "objects" a JSON array of ConnectionDetails waiting for upload. Each is written with Gson
 * by the receiver and read back here the same way.
 */
public class NetworkUtils {

    static final int STATUS_NOT_CONNECTED = 0;
    static final int STATUS_WIFI = 1;

    private static final Gson GSON = new Gson();

    private NetworkUtils() {
    }

    /**
     * 1 when the device is connected through Wi-Fi, 0 otherwise. The receiver opens a hotspot
     * session on 1 and closes it on 0, so a phone that falls back to mobile data closes its Wi-Fi
     * session rather than keeping it open.
     */
    static int getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm == null ? null : cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()
                && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
            return STATUS_WIFI;
        }
        return STATUS_NOT_CONNECTED;
    }

    /**
     * Whether any network is connected, whatever its type.
     */
    static boolean isNetworkAvailable(Context context) {
        return GeneralUtils.isInternetAvailable(context);
    }

    /**
     * The device's byte counter: all bytes received plus sent since boot. A counter the device does
     * not keep (TrafficStats.UNSUPPORTED) counts as 0.
     */
    static long dataDetails() {
        long rx = TrafficStats.getTotalRxBytes();
        long tx = TrafficStats.getTotalTxBytes();
        return Math.max(rx, 0) + Math.max(tx, 0);
    }

    /**
     * The data used between two readings of dataDetails(), in MB, the unit the app counts data in.
     */
    static double dataConsumed(long end, long start) {
        return (end - start) / (1024.0 * 1024.0);
    }

    /**
     * The stored start records by chId, or null when none are stored.
     */
    static HashMap<String, ConnectionStart> getStartData(Context context) {
        String json = AppPreferenceManager.getInstance(context).getString("start", null);
        if (TextUtils.isEmpty(json)) return null;
        return GSON.fromJson(json, new TypeToken<HashMap<String, ConnectionStart>>() {
        }.getType());
    }

    /**
     * The stored end records by chId, or null when none are stored.
     */
    static HashMap<String, ConnectionEnd> getEndData(Context context) {
        String json = AppPreferenceManager.getInstance(context).getString("end", null);
        if (TextUtils.isEmpty(json)) return null;
        return GSON.fromJson(json, new TypeToken<HashMap<String, ConnectionEnd>>() {
        }.getType());
    }

    /**
     * The closed sessions waiting for upload, or null when none are stored.
     */
    static ArrayList<ConnectionDetails> getUpdatedData(Context context) {
        String json = AppPreferenceManager.getInstance(context).getString("objects", null);
        if (TextUtils.isEmpty(json)) return null;
        return GSON.fromJson(json, new TypeToken<ArrayList<ConnectionDetails>>() {
        }.getType());
    }
}
