package com.lanvitor.hotspot.wifi.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lanvitor.hotspot.wifi.model.HotSpotConnection;

import java.util.Set;

/**
 * Keeps each HotSpotConnection as Gson JSON under its chId.
 */
public class ConnectionHistoryPreference {
    private SharedPreferences sharedPreferences;

    public static ConnectionHistoryPreference connectionHistoryPreference = null;
    Gson gson = new Gson();

    public ConnectionHistoryPreference(Context context) {
        sharedPreferences = context.getSharedPreferences("connection_history_preference", Context.MODE_PRIVATE);
    }

    public static ConnectionHistoryPreference getInstance(Context context) {   //return the current instance
        if (connectionHistoryPreference == null)
            connectionHistoryPreference = new ConnectionHistoryPreference(context);
        return connectionHistoryPreference;
    }



    public void createNewConnection(HotSpotConnection hotSpotConnection) {
        try {
            // A connection with an existing chId overwrites the earlier record. If serialization
            // throws, the error is printed and nothing is stored.
            sharedPreferences.edit().putString(String.valueOf(hotSpotConnection.chId), gson.toJson(hotSpotConnection)).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }





    /**
     * A connection counts as open when endData is 0. Returns the first open one found, or null if
     * none is open or parsing fails.
     */
    public HotSpotConnection getOpenConnection() {
        HotSpotConnection hotSpotConnection = null;
        try {
            Set<String> keys = sharedPreferences.getAll().keySet();
            for (String key : keys) {  //closed records are passed over until an open one is found
                HotSpotConnection stored = gson.fromJson(sharedPreferences.getString(key, ""), HotSpotConnection.class); //get a new HotSpotConnection obj from sharedPreferences
                if (stored.endData == 0) {
                    hotSpotConnection = stored;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hotSpotConnection;
    }

}
