/*
 * Keeps a count of authentication errors for each hotspot in a private SharedPreferences file,
 * with one int entry per hotspot id. Callers raise a count with increaseErrorCount, list every id
 * that has a count with getHotspotIds, and reset one id with clear. Every write goes through
 * apply, so it is asynchronous.
 */
package com.lanvitor.hotspot.wifi.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class AuthErrorCount {

    private SharedPreferences sharedPreferences;
    private static AuthErrorCount authErrorCount = null;
    private String AUTH_ERROR_PREFERENCE = "auth_error_preferences";

    public AuthErrorCount(Context context) {
        sharedPreferences = context.getSharedPreferences(AUTH_ERROR_PREFERENCE, Context.MODE_PRIVATE);
    }

    public static AuthErrorCount getInstance(Context context) {
        if (authErrorCount == null) {
            authErrorCount = new AuthErrorCount(context);
        }
        return authErrorCount;
    }

    public void increaseErrorCount(String hotspotId) {
        // A missing id reads as 0, so the first error for a hotspot stores 1.
        int count = sharedPreferences.getInt(hotspotId, 0);
        count++;
        sharedPreferences.edit().putInt(hotspotId, count).apply();
    }

    public ArrayList<String> getHotspotIds() {
        ArrayList<String> arrayList = new ArrayList<>();
        for (String key : sharedPreferences.getAll().keySet()) {
            arrayList.add(key);
        }
        return arrayList;
    }

    public void clear(String hotspotId) {
        sharedPreferences.edit().remove(hotspotId).apply();
    }

}
