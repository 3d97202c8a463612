/*
 * Stores state about the current Wi-Fi connection in the private "current_wifi" preferences file:
 * the SSID, whether to share, a connect status int and whether to forget the network after
 * disconnecting. The constructor is private, so the only instance is built through getInstance.
 * Every setter writes asynchronously with apply.
 */
package com.lanvitor.hotspot.wifi.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class CurrentWifiPreference {

    private SharedPreferences sharedPreferences;
    private static CurrentWifiPreference currentWifiPreference = null;

    private CurrentWifiPreference(Context context) {
        sharedPreferences = context.getSharedPreferences("current_wifi", Context.MODE_PRIVATE);
    }

    public static CurrentWifiPreference getInstance(Context context) {
        if (currentWifiPreference == null)
            currentWifiPreference = new CurrentWifiPreference(context);
        return currentWifiPreference;
    }

    public void setCurrentWifiSsid(String ssid) {
        sharedPreferences.edit().putString("ssid", ssid).apply();
    }

    public void setShouldShare(boolean shouldShare) {
        sharedPreferences.edit().putBoolean("shouldShare", shouldShare).apply();
    }

    public boolean getShouldShare() {
        // Defaults to true, so sharing stays on until setShouldShare(false) is stored, and it is
        // on again after clear().
        return sharedPreferences.getBoolean("shouldShare", true);
    }

    public void setConnectStatus(int status) {
        sharedPreferences.edit().putInt("connect_status", status).apply();
    }

    public void clear() {
        sharedPreferences.edit().clear().apply();
    }

    public void setShouldForgetAfterDisconnect(boolean status) {
        sharedPreferences.edit().putBoolean("should_forget", status).apply();
    }

}
