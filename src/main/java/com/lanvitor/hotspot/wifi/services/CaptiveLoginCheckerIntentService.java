/*
 * Tests whether the connected WiFi sits behind a captive portal and, if so, posts a notification
 * asking the user to log in. As an IntentService it handles one intent at a time on a worker
 * thread. On API 21+ it first binds the process to a connected WiFi network so the probe goes over
 * WiFi, runs isWalledGardenConnection, then clears the binding. A portal result builds an intent
 * for CaptiveWebLoginActivity carrying the SSID and, when a pattern in the captive_portals.json
 * asset matches, a script file name.
 */
package com.lanvitor.hotspot.wifi.services;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.lanvitor.hotspot.wifi.CaptiveWebLoginActivity;
import com.lanvitor.hotspot.wifi.events.WalledGardenConnectionEvent;
import com.lanvitor.hotspot.wifi.utils.GeneralUtils;
import com.lanvitor.hotspot.wifi.utils.NotificationUtil;
import com.lanvitor.hotspot.wifi.utils.WiFiUtils;

import java.net.HttpURLConnection;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaptiveLoginCheckerIntentService extends IntentService {

    ConnectivityManager mConnectivityManager;
    /**
     * Kept across intents handled by the same instance; it stays null until a connected WiFi
     * network is found.
     */
    Network mNetwork;

    public CaptiveLoginCheckerIntentService() {
        super("");
    }


    /**
     * Probes the URL from system property wifive.probe.url, or else the generate_204 address,
     * without following redirects or caching, with 10 s timeouts. It returns and posts 2 for 204
     * No Content and 1 for any other status read without error, such as 200 or a 302 redirect. It
     * returns and posts 3 on any exception, including a status of 400 or more, since
     * getInputStream throws for those.
     */
    public static int isWalledGardenConnection() {
        HttpURLConnection urlConnection = null;
        try {
                URL url = new URL(System.getProperty("wifive.probe.url", "http://gstatic.com/generate_204"));
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setInstanceFollowRedirects(false);
                urlConnection.setConnectTimeout(10000);
                urlConnection.setReadTimeout(10000);
                urlConnection.setUseCaches(false);
                urlConnection.getInputStream();
                if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_NO_CONTENT) {
                    EventBus.getDefault().post(new WalledGardenConnectionEvent(1));
                    return 1;
                }  else {
                    EventBus.getDefault().post(new WalledGardenConnectionEvent(2));
                    return 2;
                }

        } catch (Exception e) {
            Log.d("CaptiveLoginservice", "Walled garden check - probably not a portal: exception " + e);
            EventBus.getDefault().post(new WalledGardenConnectionEvent(3));
            //if something wrong happen return as problem with network
            return 3;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Network[] networks = mConnectivityManager.getAllNetworks();
                // The last connected WiFi network in getAllNetworks order is kept; an exception
                // for one network is printed and the loop goes on.
                for (Network network : networks) {
                    try {
                        NetworkInfo networkInfo = mConnectivityManager.getNetworkInfo(network);
                        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            if (networkInfo.isConnected())
                                mNetwork = network;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // API 23+ uses bindProcessToNetwork and API 21-22 the static setProcessDefaultNetwork.
            // Below 21 nothing is bound, so the probe uses the default network.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                mConnectivityManager.bindProcessToNetwork(mNetwork);
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                ConnectivityManager.setProcessDefaultNetwork(mNetwork);
            if (isWalledGardenConnection() == 1) {
                    try {
                        Intent captiveIntent = new Intent(this, CaptiveWebLoginActivity.class);
                        // The SSID is taken from getExtraInfo only when the active network is
                        // WiFi; otherwise the activity opens with neither ssid nor script_file.
                        if (mConnectivityManager.getActiveNetworkInfo() != null
                                && mConnectivityManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI
                                && mConnectivityManager.getActiveNetworkInfo().getExtraInfo() != null) {
                            captiveIntent.putExtra("ssid", mConnectivityManager.getActiveNetworkInfo().getExtraInfo());
                            JSONArray array = new JSONArray(GeneralUtils.readAssetAsString(CaptiveLoginCheckerIntentService.this, "captive_portals.json"));
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.optJSONObject(i);
                                // Each regex_ssid is wrapped in .* on both sides so it may match
                                // anywhere in the unformatted SSID, and the first matching entry
                                // wins. For example, pattern "Cafe" matches "MyCafe_Guest".
                                if (WiFiUtils.unformatSsid(mConnectivityManager.getActiveNetworkInfo().getExtraInfo()).matches(".*".concat(object.optString("regex_ssid")).concat(".*"))) {
                                    captiveIntent.putExtra("script_file", object.optString("file"));
                                    break;
                                }
                            }
                        }
                        // A service context needs FLAG_ACTIVITY_NEW_TASK to start an activity;
                        // FLAG_UPDATE_CURRENT replaces the extras of an earlier pending login
                        // intent.
                        captiveIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PendingIntent pendingIntent = PendingIntent.getActivity(CaptiveLoginCheckerIntentService.this, 1, captiveIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        NotificationUtil.getInstance(CaptiveLoginCheckerIntentService.this).showNotification("Web Login Required", "Free wifi needs weblogin", pendingIntent, CaptiveLoginCheckerIntentService.this, 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            // Clearing the binding returns other traffic in the process to the system default
            // network.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                mConnectivityManager.bindProcessToNetwork(null);
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                ConnectivityManager.setProcessDefaultNetwork(null);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
