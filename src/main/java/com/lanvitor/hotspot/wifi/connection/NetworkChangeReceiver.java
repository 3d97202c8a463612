/*
 * Tracks Wi-Fi sessions against a hotspot backend, keeping all cross-broadcast state in
 * preferences plus the static lookupOnNextConnect flag. On the first Wi-Fi connectivity broadcast
 * after a disconnect, it asks the server about the current BSSID and SSID. It then either opens a
 * known-hotspot session, storing chId, hotspotId and a start snapshot, or reports an unknown
 * hotspot after a delay; it also resends queued auth-error reports. On disconnect or shutdown,
 * connectionUpdate pairs the start snapshot with a fresh end snapshot into a pending
 * ConnectionDetails record under "objects". A background internet probe started after a session
 * opens calls onUpdate, which uploads each pending record and drops it once the server accepts it.
 */
package com.lanvitor.hotspot.wifi.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.apsalar.sdk.Apsalar;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanvitor.hotspot.wifi.App;
import com.lanvitor.hotspot.wifi.model.GetConnectionHistoryReq;
import com.lanvitor.hotspot.wifi.model.GetConnectionHistoryRes;
import com.lanvitor.hotspot.wifi.model.GetUnknownConnectionHistoryReq;
import com.lanvitor.hotspot.wifi.model.GetUnknownConnectionHistoryRes;
import com.lanvitor.hotspot.wifi.model.SendAuthErrorReq;
import com.lanvitor.hotspot.wifi.model.UpdateHotspotConnectionReq;
import com.lanvitor.hotspot.wifi.model.UpdateHotspotConnectionRes;
import com.lanvitor.hotspot.wifi.network.ApiService;
import com.lanvitor.hotspot.wifi.preferences.AuthErrorCount;
import com.lanvitor.hotspot.wifi.utils.AppConstants;
import com.lanvitor.hotspot.wifi.utils.AppPreferenceManager;
import com.lanvitor.hotspot.wifi.utils.DialogUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements ConnectionCallback so the NetworkDetails probe can hand its result back to onUpdate
 * from onPostExecute, which AsyncTask runs on the main thread.
 */
public class NetworkChangeReceiver extends BroadcastReceiver implements ConnectionCallback {
    private String TAG = NetworkChangeReceiver.class.getSimpleName();
    /**
     * Replaced on every onReceive; every helper and every asynchronous callback below reads it, so
     * callbacks use whichever context the latest broadcast on this instance supplied.
     */
    private Context mContext;
    private Tracker mTracker;
    /**
     * Map from chId string to ConnectionStart, loaded from the "start" preference, changed, and
     * written back by both getChId and connectionUpdate.
     */
    private HashMap<String, ConnectionStart> startMap;
    private Gson startGson = new GsonBuilder().setPrettyPrinting().create();
    /**
     * The three location values are copied here on a Wi-Fi connect and the stored keys are cleared
     * at once, so a later broadcast reads null unless something saves them again.
     */
    private String startMapString, accuracy = null, latitude = null, longitude = null;
    /**
     * Static so it outlives a single receiver instance within the process. It starts true, is set
     * false after one lookup and back to true on disconnect, so repeated Wi-Fi broadcasts during
     * one connection trigger a single lookup.
     */
    private static boolean lookupOnNextConnect = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        mTracker = App.getInstance().getDefaultTracker();

        // One-time reset: while "flag" is unset, the session keys are wiped so leftover start, end
        // or pending data never becomes a record; setting the flag keeps this from running again.
        if (!AppPreferenceManager.getInstance(context).getBoolean("flag", false)) {
            AppPreferenceManager.getInstance(context).clear("start");
            AppPreferenceManager.getInstance(context).clear("end");
            AppPreferenceManager.getInstance(context).clear("chId");
            AppPreferenceManager.getInstance(context).clear("hotspotId");
            AppPreferenceManager.getInstance(context).clear("objects");
            AppPreferenceManager.getInstance(context).saveBoolean("flag", true);
        }

        // Computed for every broadcast but only consulted for the connectivity action; shutdown
        // handling ignores it.
        int status = NetworkUtils.getConnectivityStatus(mContext);

        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            if (status == NetworkUtils.STATUS_WIFI) {
                accuracy = AppPreferenceManager.getInstance(mContext).getString("accuracy", null);
                latitude = AppPreferenceManager.getInstance(mContext).getString("latitude", null);
                longitude = AppPreferenceManager.getInstance(mContext).getString("longitude", null);

                // Clearing after the read makes the location values one-shot per Wi-Fi connect.
                AppPreferenceManager.getInstance(mContext).clear("accuracy");
                AppPreferenceManager.getInstance(mContext).clear("latitude");
                AppPreferenceManager.getInstance(mContext).clear("longitude");
                if (lookupOnNextConnect) {
                    getData();
                    // Queued auth-error reports are resent on the same once-per-connection gate as
                    // the hotspot lookup.
                    sendAuthError();
                    lookupOnNextConnect = false;

                }
            } else if (status == NetworkUtils.STATUS_NOT_CONNECTED) {
                // Closes the session whose chId getChId saved, then re-arms the lookup for the
                // next Wi-Fi connect.
                connectionUpdate();
                lookupOnNextConnect = true;
            }
        } else if ("android.intent.action.ACTION_SHUTDOWN".equals(intent.getAction()) || "android.intent.action.QUICKBOOT_POWEROFF".equals(intent.getAction())) {
            // Shutdown closes the open session the same way as a disconnect but leaves
            // lookupOnNextConnect untouched.
            connectionUpdate();
        }
    }


    /**
     * Runs 5 seconds after the lookup, so it reads the Wi-Fi info afresh and reports only when the
     * supplicant state is COMPLETED and the SSID is not a placeholder such as "0x" or "<unknown
     * ssid>". Nothing is stored from the reply; it is only logged, and any exception is printed
     * and swallowed.
     */
    private synchronized void createUnknownHotSpotSession() {
        try {
            WifiManager wifiMan = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInf = wifiMan.getConnectionInfo();
            // getSSID wraps UTF-8 names in double quotes, so "\"Cafe\"" becomes Cafe before the
            // checks and the request.
            String ssid = wifiInf.getSSID().replaceAll("\"", "");
            if (ssid != null && ssid.length() > 0 && !ssid.equals("0x") && !ssid.equals("<unknown ssid>") && wifiInf.getSupplicantState() == SupplicantState.COMPLETED) {
                if (wifiInf.getBSSID() != null && wifiInf.getBSSID().length() > 0) {
                    GetUnknownConnectionHistoryReq mGetConnectionHistoryReq = new GetUnknownConnectionHistoryReq();
                    mGetConnectionHistoryReq.bssId = wifiInf.getBSSID();
                    mGetConnectionHistoryReq.ssid = ssid;
                    // The analytics events fire before the request is sent, so they count attempts
                    // whatever the server answers.
                    Apsalar.event(AppConstants.CONNECT_UNKNOWN);
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory(AppConstants.CONNECT_UNKNOWN)
                            .setAction("Unknown hotspot connected")
                            .build());

                    ApiService.getInstance()
                            .serviceRequest()
                            .createUnknownHotSpotSession(mGetConnectionHistoryReq)
                            .enqueue(new Callback<GetUnknownConnectionHistoryRes>() {
                                @Override
                                public void onResponse(Call<GetUnknownConnectionHistoryRes> call, Response<GetUnknownConnectionHistoryRes> response) {
                                    if (response.isSuccessful()) {
                                        Log.e("TAG", response.body().responseDescription);
                                    }
                                }

                                @Override
                                public void onFailure(Call<GetUnknownConnectionHistoryRes> call, Throwable t) {
                                    t.printStackTrace();
                                }
                            });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs both a saved chId and a nonzero hotspotId; otherwise it does nothing. It saves an end
     * snapshot under chId, reads the start and end maps back as JSON, and appends a
     * ConnectionDetails record if a start exists. It then removes every start and end entry it
     * read and clears chId. Example: startDuration 1,000,000 and endDuration 1,090,500 give
     * (90,500)/1000 = 90 seconds.
     */
    private void connectionUpdate() {
        try {
            String chId = AppPreferenceManager.getInstance(mContext).getString("chId", null);
            int savedHotspotId = AppPreferenceManager.getInstance(mContext).getInt("hotspotId", 0);
            Gson endGson = new GsonBuilder().setPrettyPrinting().create();
            Gson conGson = new GsonBuilder().setPrettyPrinting().create();
            if (!TextUtils.isEmpty(chId) && savedHotspotId != 0) {
                // The end snapshot stores the current epoch milliseconds and
                // NetworkUtils.dataDetails() as strings; the parsing further down reads them back
                // as endDuration and endData.
                ConnectionEnd connectionEnd = new ConnectionEnd(savedHotspotId, chId, System.currentTimeMillis() + "", NetworkUtils.dataDetails() + "");
                HashMap<String, ConnectionEnd> endMap = NetworkUtils.getEndData(mContext);
                if (endMap == null) {
                    endMap = new HashMap<>();
                }
                // put replaces any earlier end snapshot for the same chId.
                endMap.put(chId, connectionEnd);
                String endMapString = endGson.toJson(endMap);
                AppPreferenceManager.getInstance(mContext).saveString("end", endMapString);

                ArrayList<String> startChIds = new ArrayList<>();
                try {
                    // Any failure inside this block, such as a missing key or a non-numeric value,
                    // skips both the record and the cleanup, yet still reaches the chId reset
                    // below.
                    JSONObject jsonObject = new JSONObject(AppPreferenceManager.getInstance(mContext).getString("start", null));
                    Iterator<String> keys = jsonObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        startChIds.add(key);
                    }

                    // These defaults stay at zero or empty for whichever snapshot has no entry for
                    // chId.
                    String recordChId = "";
                    int hotSpotId = 0;
                    long startData = 0, startDuration = 0,
                            endData = 0, endDuration = 0;
                    // Without a start entry for chId nothing can be measured, so no record is made.
                    if (startChIds.contains(chId)) {

                        JSONObject startObject = jsonObject.getJSONObject(chId);
                        hotSpotId = startObject.getInt("hotSpotId");
                        recordChId = startObject.getString("chId");
                        // Values are stored as strings and trimmed before parsing; a non-numeric
                        // one throws and aborts the block.
                        startData = Long.parseLong(startObject.getString("startData").trim());
                        startDuration = Long.parseLong(startObject.getString("startDuration").trim());
                    }


                    ArrayList<String> endChIds = new ArrayList<>();
                    // Reads back the map written just above, so it normally holds chId; its
                    // hotSpotId and chId overwrite the ones taken from the start entry.
                    JSONObject endJson = new JSONObject(AppPreferenceManager.getInstance(mContext).getString("end", null));
                    Iterator<String> endKeys = endJson.keys();
                    while (endKeys.hasNext()) {
                        String key = endKeys.next();
                        endChIds.add(key);
                    }
                    if (endChIds.contains(chId)) {
                        JSONObject endObject = endJson.getJSONObject(chId);
                        hotSpotId = endObject.getInt("hotSpotId");
                        recordChId = endObject.getString("chId");
                        endData = Long.parseLong(endObject.getString("endData").trim());
                        endDuration = Long.parseLong(endObject.getString("endDuration").trim());
                    }

                    // Integer division turns milliseconds into whole seconds, so 90,999 ms counts
                    // as 90. The end counter is passed before the start counter.
                    ConnectionDetails connectionDetails = new ConnectionDetails(hotSpotId, recordChId, (endDuration - startDuration) / 1000, NetworkUtils.dataConsumed(endData, startData));
                    // Appends to the existing pending list, so records from earlier sessions that
                    // were never uploaded stay queued alongside the new one.
                    ArrayList<ConnectionDetails> list = NetworkUtils.getUpdatedData(mContext);
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    if (startChIds.contains(chId)) list.add(connectionDetails);

                    String connectionList = conGson.toJson(list);

                    AppPreferenceManager.getInstance(mContext).saveString("objects", connectionList);


                    // Every key read from "start" is removed, not only chId, so start snapshots
                    // left by older sessions are dropped too and the saved map normally ends up
                    // empty.
                    startMap = NetworkUtils.getStartData(mContext);
                    if (startChIds.size() > 0) {
                        for (int i = 0; i < startChIds.size(); i++) {
                            if (startMap != null) {
                                startMap.remove(startChIds.get(i));
                            }
                        }
                        startMapString = startGson.toJson(startMap);
                        AppPreferenceManager.getInstance(mContext).saveString("start", startMapString);
                    }

                    // The same sweep for end snapshots: every key read from "end" is removed and
                    // the remainder saved.
                    HashMap<String, ConnectionEnd> storedEndMap = NetworkUtils.getEndData(mContext);
                    if (endChIds.size() > 0) {
                        for (int i = 0; i < endChIds.size(); i++) {
                            if (storedEndMap != null) {
                                storedEndMap.remove(endChIds.get(i));
                            }
                        }
                        String storedEndMapString = endGson.toJson(storedEndMap);
                        AppPreferenceManager.getInstance(mContext).saveString("end", storedEndMapString);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // With chId cleared, a further disconnect or shutdown is a no-op until getChId
                // saves a new session; hotspotId is left in place.
                AppPreferenceManager.getInstance(mContext).saveString("chId", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks real internet reachability off the main thread by fetching a fixed URL, and delivers
     * true or false to the callback; getChId starts it with this receiver as the callback.
     */
    private class NetworkDetails extends AsyncTask<String, String, Boolean> {
        private ConnectionCallback callback;
        private Context context;

        NetworkDetails(Context context, ConnectionCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Stays false when no network is available, so no request is made at all.
            boolean isConnected = false;
            if (NetworkUtils.isNetworkAvailable(context)) {
                try {
                    // The setting wifive.internet.url, when given, points the probe at another address
                    // (tests and the README's start use the local backend stand-in).
                    HttpURLConnection urlConnection = (HttpURLConnection) (new URL(System.getProperty("wifive.internet.url", "http://www.google.com")).openConnection());
                    urlConnection.setRequestProperty("User-Agent", "Test");
                    urlConnection.setRequestProperty("Connection", "close");
                    // Only the connect phase is bounded, at 1.5 seconds; no read timeout is set
                    // here.
                    urlConnection.setConnectTimeout(1500);
                    urlConnection.connect();
                    // Only HTTP 200 counts as online; any other status code is reported as
                    // offline.
                    isConnected = (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK);
                    // Releases the socket and the unread response now, not at garbage collection.
                    urlConnection.disconnect();
                } catch (IOException e) {
                    // Any I/O failure, including a connect timeout, reports offline.
                    isConnected = false;
                }
            }
            return isConnected;
        }

        @Override
        protected void onPostExecute(Boolean isConnected) {
            super.onPostExecute(isConnected);
            callback.onUpdate(isConnected);
        }
    }

    /**
     * On a positive probe, sends one update request per pending record in "objects"; on a negative
     * one nothing is sent and the records wait for a later probe.
     */
    @Override
    public void onUpdate(boolean result) {
        if (result) {
            ArrayList<ConnectionDetails> list = NetworkUtils.getUpdatedData(mContext);
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    UpdateHotspotConnectionReq mUpdateHotspotConnectionReq = new UpdateHotspotConnectionReq();
                    // The stored chId string came from the int saved in getChId, so it parses
                    // back, for example "42" to 42.
                    mUpdateHotspotConnectionReq.chId = Integer.parseInt(list.get(i).getChId());
                    mUpdateHotspotConnectionReq.dataConsumed = list.get(i).getData();
                    mUpdateHotspotConnectionReq.duration = list.get(i).getDuration();
                    mUpdateHotspotConnectionReq.hotSpotId = list.get(i).getHotSpotId() + "";

                    updateHotSpotConnection(mUpdateHotspotConnectionReq);
                }
            }
        }
    }

    /**
     * The update is asynchronous. On success it reloads the pending list from preferences rather
     * than using the list onUpdate iterated, then removes entries whose chId string equals the
     * request's (42 becomes "42"). That way each response removes only its own record, even when
     * several are in flight.
     */
    private void updateHotSpotConnection(final UpdateHotspotConnectionReq mUpdateHotspotConnectionReq) {
        ApiService.getInstance()
                .serviceRequest()
                .updateConnection(mUpdateHotspotConnectionReq)
                .enqueue(new Callback<UpdateHotspotConnectionRes>() {
                    @Override
                    public void onResponse(Call<UpdateHotspotConnectionRes> call, Response<UpdateHotspotConnectionRes> response) {
                        if (response.isSuccessful()) {
                            // The server has the record, so it leaves the pending list; one without an
                            // answer stays there for the next probe.
                            ArrayList<ConnectionDetails> list = NetworkUtils.getUpdatedData(mContext);
                            if (list != null) {
                                for (Iterator<ConnectionDetails> it = list.iterator(); it.hasNext(); ) {
                                    if (it.next().getChId().equals(mUpdateHotspotConnectionReq.chId + "")) it.remove();
                                }
                                AppPreferenceManager.getInstance(mContext).saveString("objects", new Gson().toJson(list));
                            }
                            UpdateHotspotConnectionRes mUpdateHotspotConnectionRes = response.body();
                            // Both branches only log.
                            if (mUpdateHotspotConnectionRes.responseCode.equalsIgnoreCase("1111")) {
                                Log.e(TAG, mUpdateHotspotConnectionRes.responseDescription);
                            } else {
                                Log.e(TAG, mUpdateHotspotConnectionRes.responseDescription);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<UpdateHotspotConnectionRes> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
    }


    /**
     * Looks up the connected BSSID and SSID on the server. Response codes "1111" and "0003" are
     * handled identically: a nonzero hotspot id opens a known session, and zero schedules the
     * unknown-hotspot report. Other codes and failures do nothing, and since the lookup flag is
     * already false, there is no retry until a disconnect.
     */
    private synchronized void getData() {
        WifiManager wifiMan = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInf = wifiMan.getConnectionInfo();
        final String ssid = wifiInf.getSSID().replaceAll("\"", "");
        if (ssid != null && ssid.length() > 0) {
            if (wifiInf.getBSSID() != null && wifiInf.getBSSID().length() > 0) {
                final HotspotDetailRequest mHotspotDetailRequest = new HotspotDetailRequest(wifiInf.getBSSID(), ssid);
                ApiService.getInstance()
                        .serviceRequest()
                        .getHotspotDetail(mHotspotDetailRequest)
                        .enqueue(new Callback<HotspotDetailResponse>() {
                            @Override
                            public void onResponse(Call<HotspotDetailResponse> call, Response<HotspotDetailResponse> response) {
                                if (response.isSuccessful()) {
                                    HotspotDetailResponse mHotspotDetailResponse = response.body();
                                    // The tracker is fetched again so the known-session path below
                                    // sends its event through the current default tracker.
                                    mTracker = App.getInstance().getDefaultTracker();
                                    if (mHotspotDetailResponse.getResponseCode().equalsIgnoreCase("1111")) {

                                        final int hotSpotId = mHotspotDetailResponse.getHotspot_id();

                                        if (hotSpotId != 0) {
                                            createKnownHotspotSession(hotSpotId, ssid);
                                        } else {
                                            // Retrofit delivers Android callbacks on the main
                                            // thread, so this Handler posts to the main looper;
                                            // the 5-second delay runs before the Wi-Fi info is
                                            // read again.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    createUnknownHotSpotSession();
                                                }
                                            }, 5000);
                                        }
                                    } else if (mHotspotDetailResponse.getResponseCode().equalsIgnoreCase("0003")) {
                                        final int hotSpotId = mHotspotDetailResponse.getHotspot_id();

                                        if (hotSpotId != 0) {
                                            createKnownHotspotSession(hotSpotId, ssid);
                                        } else {
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    createUnknownHotSpotSession();
                                                }
                                            }, 5000);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<HotspotDetailResponse> call, Throwable t) {
                                t.printStackTrace();
                            }
                        });
            }
        }
    }

    /**
     * Saves hotspotId before the request, so connectionUpdate can see it even if the session call
     * fails. The request carries the SSID re-read from the current connection, while the ssid from
     * the lookup is passed on for the dialog text.
     */
    private void createKnownHotspotSession(final int hotSpotId, final String ssid) {
        try {
            WifiManager wifiMan = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInf = wifiMan.getConnectionInfo();
            final String currentSsid = wifiInf.getSSID().replaceAll("\"", "");

            AppPreferenceManager.getInstance(mContext).saveInt("hotspotId", hotSpotId);

            GetConnectionHistoryReq mGetConnectionHistoryReq = new GetConnectionHistoryReq();

            mGetConnectionHistoryReq.ssid = currentSsid;
            mGetConnectionHistoryReq.hotspotId = hotSpotId + "";

            Apsalar.event(AppConstants.CONNECT_KNOWN);
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(AppConstants.CONNECT_KNOWN)
                    .setAction("Connected known hotspot")
                    .build());

            // The reply decides the session: getChId handles it on success, and failures are only
            // printed, leaving no chId saved.
            ApiService.getInstance()
                    .serviceRequest()
                    .createKnownHotSpotSession(mGetConnectionHistoryReq)
                    .enqueue(new Callback<GetConnectionHistoryRes>() {
                        @Override
                        public void onResponse(Call<GetConnectionHistoryRes> call, Response<GetConnectionHistoryRes> response) {
                            if (response.isSuccessful()) {
                                GetConnectionHistoryRes mGetConnectionHistoryRes = response.body();
                                getChId(mGetConnectionHistoryRes, hotSpotId, ssid);
                            }
                        }

                        @Override
                        public void onFailure(Call<GetConnectionHistoryRes> call, Throwable t) {
                            t.printStackTrace();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Response code "1111" opens the session locally: it saves chId, records a start snapshot with
     * the current milliseconds and data counter, shows the dialog, and starts the internet probe.
     * Code "0009" only shows the dialog, and any other code does nothing.
     */
    private void getChId(GetConnectionHistoryRes mGetConnectionHistoryRes, int hotSpotId, String ssid) {
        if (mGetConnectionHistoryRes.responseCode.equalsIgnoreCase("1111")) {
            try {
                int chId = mGetConnectionHistoryRes.chId;
                // Saving and then reading back makes the start-map key the exact string
                // connectionUpdate later reads from "chId", for example "42".
                AppPreferenceManager.getInstance(mContext).saveString("chId", chId + "");
                String savedChId = AppPreferenceManager.getInstance(mContext).getString("chId", null);

                ConnectionStart connectionStart = new ConnectionStart(hotSpotId, savedChId, System.currentTimeMillis() + "", NetworkUtils.dataDetails() + "");

                startMap = NetworkUtils.getStartData(mContext);
                if (startMap == null) {
                    startMap = new HashMap<>();
                }
                // put replaces any earlier start snapshot for the same chId while keeping other
                // entries.
                startMap.put(savedChId, connectionStart);
                startMapString = startGson.toJson(startMap);
                AppPreferenceManager.getInstance(mContext).saveString("start", startMapString);
                DialogUtil.showAddingHotSpotDialog(mContext, "Adding Hotspot...", "Adding Hotspot " + ssid, false);

                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    // The probe starts only after the start snapshot is saved, and its result
                    // triggers the upload of records pending from earlier sessions.
                    new NetworkDetails(mContext, NetworkChangeReceiver.this).execute();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mGetConnectionHistoryRes.responseCode.equalsIgnoreCase("0009")) {
            DialogUtil.showAddingHotSpotDialog(mContext, "Adding Hotspot...", "Adding Hotspot " + ssid, false);
        }
    }

    /**
     * Sends one report per stored hotspot id. Each success clears only that id, so failed reports
     * stay stored and are resent on the next Wi-Fi connect.
     */
    private synchronized void sendAuthError() {
        try {
            for (final String hotspotId : AuthErrorCount.getInstance(mContext).getHotspotIds()) {
                // A fresh final request per id lets each callback clear the id it sent rather than
                // the loop's latest one.
                final SendAuthErrorReq sendAuthErrorReq = new SendAuthErrorReq();
                sendAuthErrorReq.hotspotId = hotspotId;
                ApiService
                        .getInstance()
                        .serviceRequest()
                        .sendAuthError(sendAuthErrorReq)
                        .enqueue(new Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {
                                if (response.isSuccessful()) {
                                    AuthErrorCount.getInstance(mContext).clear(sendAuthErrorReq.hotspotId);
                                }
                            }

                            @Override
                            public void onFailure(Call<Void> call, Throwable t) {
                                t.printStackTrace();
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
