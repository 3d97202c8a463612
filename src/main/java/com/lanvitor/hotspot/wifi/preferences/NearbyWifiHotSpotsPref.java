/*
 * Caches the latest list of nearby hotspots in the private "nearby_wifi_hotspots" file, storing
 * each one under its BSSID as encrypted Gson JSON. addNearbyhotspots replaces the whole set,
 * getHotSpot decrypts and parses one entry back, and getNearbyHotSpotsBssids lists the keys that
 * getHotSpot can look up.
 */
package com.lanvitor.hotspot.wifi.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lanvitor.hotspot.wifi.aes.EncryptDecrypt;
import com.lanvitor.hotspot.wifi.model.HotSpot;

import java.util.List;
import java.util.Set;

public class NearbyWifiHotSpotsPref {
    private SharedPreferences sharedPreferences;
    Gson gson = new Gson();
    private static volatile NearbyWifiHotSpotsPref nearbyWifiHotSpotsPref = null;
    private static final Object lock = new Object();

    private NearbyWifiHotSpotsPref(Context context) {
        sharedPreferences = context.getSharedPreferences("nearby_wifi_hotspots", Context.MODE_PRIVATE);
    }

    public synchronized static NearbyWifiHotSpotsPref getInstance(Context context) {
        if (nearbyWifiHotSpotsPref == null) {
            synchronized(lock) {
                if (nearbyWifiHotSpotsPref == null) {
                    nearbyWifiHotSpotsPref = new NearbyWifiHotSpotsPref(context);
                }
            }
        }
        return nearbyWifiHotSpotsPref;
    }

    public void addNearbyhotspots(List<HotSpot> hotspots) {
        // A null or empty list returns before anything is cleared, so the previously cached
        // hotspots are kept.
        if (hotspots == null || hotspots.size() == 0)
            return;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear().apply();
        try {
            // Hotspots that share a BSSID overwrite one another, so the last one in the list wins.
            // If encryption or serialization throws, the final apply is skipped and none of the
            // new entries are written.
            for (HotSpot hotspot : hotspots) {
                editor.putString(hotspot.getBssid(), EncryptDecrypt.encrypt(gson.toJson(hotspot)));
            }
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public HotSpot getHotSpot(String bssId) {
        HotSpot hotspot = null;
        try {
            // A missing key and an empty value both give null without any decryption; a decrypt or
            // parse failure is caught and also returns null.
            if (TextUtils.isEmpty(sharedPreferences.getString(bssId, ""))) {
                hotspot = null;
            } else {
                hotspot = gson.fromJson(EncryptDecrypt.decrypt(sharedPreferences.getString(bssId, "")), HotSpot.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hotspot;
    }

    public Set<String> getNearbyHotSpotsBssids() {
        return sharedPreferences.getAll().keySet();
    }

    public void clear() {
        sharedPreferences.edit().clear().apply();
    }

}
