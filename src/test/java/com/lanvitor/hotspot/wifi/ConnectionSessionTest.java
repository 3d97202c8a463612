/*
 * Checks how connection sessions are opened, closed, queued and uploaded. It drives
 * NetworkChangeReceiver and HotspotConnectionReceiver through Robolectric shadows of the
 * connectivity, Wi-Fi and traffic-counter services, then reads the results from SharedPreferences
 * and from the TestSupport backend. setWifi is the one path for connecting and disconnecting: it
 * sets the shadowed active network and WifiInfo, then hands a CONNECTIVITY_ACTION intent straight
 * to a new receiver. setUp resets TestSupport, makes AsyncTasks run inline and sends a disconnect,
 * so each test starts with no Wi-Fi and no probe still pending.
 */
package com.lanvitor.hotspot.wifi;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.google.gson.JsonObject;
import com.lanvitor.hotspot.wifi.connection.NetworkChangeReceiver;
import com.lanvitor.hotspot.wifi.model.HotSpotConnection;
import com.lanvitor.hotspot.wifi.preferences.AuthErrorCount;
import com.lanvitor.hotspot.wifi.preferences.ConnectionHistoryPreference;
import com.lanvitor.hotspot.wifi.receivers.HotspotConnectionReceiver;
import com.lanvitor.hotspot.wifi.services.BackgroundService;
import com.lanvitor.hotspot.wifi.services.PushMessagingService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.Collections;

import backend.BackendServer;

import static com.lanvitor.hotspot.wifi.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Connection sessions as NetworkChangeReceiver reports them on connectivity changes.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionSessionTest {

    /**
     * Counters are set in multiples of MB, so a rise from 10 * MB to 15 * MB is expected to show
     * as 5.0 in a session's "data" field, which counts megabytes.
     */
    private static final int MB = 1024 * 1024;

    private final Application mApp = RuntimeEnvironment.getApplication();
    private BackendServer mBackend;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Seeds, request counts and auth-error counts in every test are checked against this
        // backend.
        mBackend = TestSupport.backend();
        // The internet probe runs where the receiver starts it, so it has answered before the
        // next step.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The receiver keeps a static "not yet connected" flag: each test starts off Wi-Fi.
        setWifi(null, null);
    }

    @Test
    public void aSessionIsOpenedClosedAndUploadedOnTheNextConnection() throws Exception {
        // setWifi below reports the same SSID and BSSID, so the device joins this seeded hotspot
        // rather than an unknown one.
        mBackend.seedHotspot("owner-of-cafe", "CafeNet", "aa:bb:cc:00:24:01", null, 12.97, 77.59);
        // The counter is set before connecting so the session starts at 10 MB; the later 15 MB
        // gives the 5 MB delta.
        ShadowTrafficStats.setTotalRxBytes(10 * MB);
        setWifi("CafeNet", "aa:bb:cc:00:24:01");
        // A "chId" in app_preferences shows that a session was opened; the unknown-hotspot test
        // expects it to stay null.
        assertTrue(idleUntil(() -> prefs().getString("chId", null) != null));

        // A second and 5 MB later the Wi-Fi goes: the session is recorded for upload.
        Thread.sleep(1100);
        ShadowTrafficStats.setTotalRxBytes(15 * MB);
        setWifi(null, null);
        // "objects" holds a JSON array of finished sessions waiting for upload; one connect and
        // one disconnect leave exactly one.
        JSONArray pending = new JSONArray(prefs().getString("objects", null));
        assertEquals(1, pending.length());
        JSONObject session = pending.getJSONObject(0);
        assertEquals(5.0, session.getDouble("data"), 0.001);
        // After the 1100 ms sleep the duration is at least 1, and the bound under 60 shows it is
        // counted in seconds: in milliseconds it would be 1100 or more.
        assertTrue(session.getLong("duration") >= 1 && session.getLong("duration") < 60);

        // The next connection's probe finds the internet and uploads it.
        setWifi("CafeNet", "aa:bb:cc:00:24:01");
        // After upload the queue is left as the string "[]", not removed, and the last check
        // relies on that.
        assertTrue(idleUntil(() -> "[]".equals(prefs().getString("objects", null))));
        // The owner's list on the server then counts one connected user and 5.0 MB earned, the
        // same numbers as the queued session.
        JsonObject mine = SignedInUser.post("hotspot/myHotspots", "deviceId", "owner-of-cafe");
        assertEquals("1", mine.get("totalConnectedUsers").getAsString());
        assertEquals(5.0, mine.getAsJsonArray("myhotspotList").get(0).getAsJsonObject().get("dataEarned").getAsDouble(), 0.001);

        // A session whose start record is lost can't be measured, so it is not reported.
        prefs().edit().putString("start", "{}").commit();
        // The start record was replaced with an empty JSON object just above, so this disconnect
        // has nothing to measure from and the queue stays empty.
        setWifi(null, null);
        assertEquals("[]", prefs().getString("objects", null));
    }

    @Test
    public void anUnknownHotspotIsReportedAndCountedAuthErrorsAreSent() throws Exception {
        // The returned id, as a string, is the key under which AuthErrorCount keeps this hotspot's
        // errors.
        int home = mBackend.seedHotspot("owner-of-home", "HomeNet", "aa:bb:cc:00:24:02", "secret", 12.98, 77.6);
        // Two local errors for one hotspot; the wait below expects the backend to count 1 for it
        // and the local id set to end up empty.
        AuthErrorCount.getInstance(mApp).increaseErrorCount("" + home);
        AuthErrorCount.getInstance(mApp).increaseErrorCount("" + home);
        // Snapshot of earlier reports, so only a report made during this test satisfies the later
        // wait.
        int reports = mBackend.requestCount("unknownconnect/unknownHotSpotSession");

        // This BSSID was never seeded, so the backend doesn't know the hotspot.
        setWifi("StreetNet", "aa:bb:cc:00:24:99");
        // Even a connection to an unknown hotspot sends the stored auth errors.
        assertTrue(idleUntil(() -> mBackend.authErrorCount(home) == 1 && AuthErrorCount.getInstance(mApp).getHotspotIds().isEmpty()));
        // The unknown hotspot is reported 5 s after the lookup's answer.
        assertTrue(idleUntil(Duration.ofSeconds(5), () -> mBackend.requestCount("unknownconnect/unknownHotSpotSession") > reports));
        assertNull(prefs().getString("chId", null));
    }

    @Test
    public void aWifiDisconnectClosesTheOpenRecordBehindClosedOnesAndStartsTheBackgroundService() throws Exception {
        // The closed record has an endData; the open one has none and holds the current time in
        // milliseconds in its duration field.
        HotSpotConnection closed = new HotSpotConnection(), open = new HotSpotConnection();
        closed.chId = 1;
        closed.duration = 60;
        closed.endData = 5 * MB;
        open.chId = 2;
        open.duration = System.currentTimeMillis();
        // Closed first, then open, so the open record sits behind a closed one in the history.
        ConnectionHistoryPreference.getInstance(mApp).createNewConnection(closed);
        ConnectionHistoryPreference.getInstance(mApp).createNewConnection(open);
        ShadowTrafficStats.setTotalRxBytes(10 * MB);
        // Another of the app's services runs; the background service doesn't.
        ActivityManager.RunningServiceInfo push = new ActivityManager.RunningServiceInfo();
        // This running service belongs to the app's package but is another class, so the expected
        // start of BackgroundService shows the check goes by service class, not by package alone.
        push.service = new ComponentName(mApp, PushMessagingService.class);
        push.process = mApp.getPackageName();
        shadowOf(mApp.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(push));

        new HotspotConnectionReceiver().onReceive(mApp, new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED)));

        // History records are stored as JSON under their chId, so the open record is under key
        // "2".
        String stored = mApp.getSharedPreferences("connection_history_preference", Context.MODE_PRIVATE).getString("2", null);
        assertTrue(new JSONObject(stored).getLong("endData") != 0);
        assertEquals(BackgroundService.class.getName(), shadowOf(mApp).getNextStartedService().getComponent().getClassName());
    }

    /**
     * Session id, start record and upload queue ("chId", "start", "objects") live in this file.
     */
    private SharedPreferences prefs() {
        return mApp.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Connects the device to a Wi-Fi (or, with a null ssid, leaves it without a network) and
     * delivers the connectivity broadcast to the receiver the manifest declares.
     */
    private void setWifi(String ssid, String bssid) {
        // A null ssid clears the active network.
        NetworkInfo network = ssid == null ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
        // A fresh WifiInfo each time, so a disconnect doesn't keep the previous SSID and BSSID.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        if (ssid != null) {
            // WifiInfo reports SSIDs wrapped in double quotes, so the name is quoted the same way.
            shadowOf(wifi).setSSID("\"" + ssid + "\"");
            shadowOf(wifi).setBSSID(bssid);
            // COMPLETED marks the supplicant as fully associated.
            shadowOf(wifi).setSupplicantState(SupplicantState.COMPLETED);
        }
        shadowOf((WifiManager) mApp.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // The intent has no extras, so the receiver can only learn the state from the shadowed
        // services set above.
        new NetworkChangeReceiver().onReceive(mApp, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
