/*
 * Caches only the verified hotspots from a list in the private "verified_nearby_hotspot" file,
 * storing each one under its BSSID as encrypted Gson JSON. addNearbyhotspots replaces the stored
 * set, getHotSpot decrypts and parses one entry, and getNearbyHotSpotsBssids lists the keys
 * available to look up. It works like NearbyWifiHotSpotsPref but filters on isVerified, and it has
 * a public constructor as well as getInstance.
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

public class VerifiedNearbyHotSpotsPrefs {
    private SharedPreferences sharedPreferences;
    Gson gson = new Gson();

    private static VerifiedNearbyHotSpotsPrefs verifiedNearbyHotSpotsPrefs = null;

    public VerifiedNearbyHotSpotsPrefs(Context context) {
        sharedPreferences = context.getSharedPreferences("verified_nearby_hotspot", Context.MODE_PRIVATE);
    }

    public static VerifiedNearbyHotSpotsPrefs getInstance(Context context) {
        // Built on the first call with that call's context; later calls get the same instance.
        if (verifiedNearbyHotSpotsPrefs == null)
            verifiedNearbyHotSpotsPrefs = new VerifiedNearbyHotSpotsPrefs(context);
        return verifiedNearbyHotSpotsPrefs;
    }

    public void addNearbyhotspots(List<HotSpot> hotspots) {
        // A null or empty list returns early and keeps the previous set.
        if (hotspots == null || hotspots.size() == 0)
            return;
        // The clear is applied through its own editor before any writes. A list with no verified
        // hotspots leaves the store empty, and an exception in the loop skips the final apply and
        // also leaves it empty.
        sharedPreferences.edit().clear().apply();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        try {
            for (HotSpot hotspot : hotspots) {            //write the verified hotspots from the list in sharedPreferences
                if(hotspot.isVerified())
                    editor.putString(hotspot.getBssid(), EncryptDecrypt.encrypt(gson.toJson(hotspot)));
            }
            editor.apply();  //save editor values
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public HotSpot getHotSpot(String bssId) {
        HotSpot hotspot = null;
        try {
            if (TextUtils.isEmpty(sharedPreferences.getString(bssId, ""))) {   //if no value is stored for bssId, set hotspot to null
                hotspot = null;
            } else {
                hotspot = gson.fromJson(EncryptDecrypt.decrypt(sharedPreferences.getString(bssId, "")), HotSpot.class); //get a new hotspot obj from bssId key values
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
