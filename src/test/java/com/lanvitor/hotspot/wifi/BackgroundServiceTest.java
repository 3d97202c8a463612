/*
 * Robolectric tests that drive BackgroundService through its real start paths (the boot broadcast,
 * the keep-alive job and the restart after destroy) against the backend from TestSupport, then
 * check the nearby and verified hotspot stores, the posted notification and the stored tokens.
 * setUp places a device in Ushuaia; each test seeds hotspots, starts the service and waits on the
 * main looper until a NearByHotSpotsUpdateEvent or a stored value shows the work is done. Updates
 * is registered on the default EventBus before the service starts, so its first event cannot be
 * missed, and unregistered after the wait.
 */
package com.lanvitor.hotspot.wifi;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.lanvitor.hotspot.wifi.events.NearByHotSpotsUpdateEvent;
import com.lanvitor.hotspot.wifi.preferences.NearbyWifiHotSpotsPref;
import com.lanvitor.hotspot.wifi.preferences.UserPreference;
import com.lanvitor.hotspot.wifi.preferences.VerifiedNearbyHotSpotsPrefs;
import com.lanvitor.hotspot.wifi.services.BackgroundService;
import com.lanvitor.hotspot.wifi.services.KeepAliveService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Collections;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * BackgroundService, started on boot, by the keep-alive job and by its own restart.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest {

    /** Ushuaia, where no other test puts hotspots. */
    private static final double LAT = -54.8019, LON = -68.3030;

    private Application mApp;
    private UserPreference mPrefs;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        mApp = RuntimeEnvironment.getApplication();
        // Granted for every test; the second test revokes it to change what the service's location
        // task does.
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        mPrefs = UserPreference.getInstance(mApp);
        mPrefs.setDeviceId("dev-ushuaia");
        // Stored as strings; the third test reads the longitude back the same way to see that a
        // new fix was saved.
        mPrefs.setLatitude(String.valueOf(LAT));
        mPrefs.setLongitude(String.valueOf(LON));
    }

    /** Counts the service's NearByHotSpotsUpdateEvents. */
    public static class Updates {
        /**
         * Package-private so the tests read it in their wait conditions; EventBus's default mode
         * calls onEvent on the posting thread.
         */
        int mCount;

        @Subscribe
        public void onEvent(NearByHotSpotsUpdateEvent event) {
            mCount++;
        }
    }

    @Test
    public void onBootItFetchesStoresNotifiesWhileConnectedAndKeepsItselfAlive() throws Exception {
        // 0.001 degree of latitude is about 111 m north; the second hotspot at LON + 0.001 is
        // about 64 m east, since a longitude degree shrinks by cos(54.8°) ≈ 0.58 here. Both are
        // close enough that the nearby store must hold two entries.
        TestSupport.backend().seedHotspot("dev-ushuaia", "Ushuaia Port", "0c:33:00:00:00:01", null, LAT + 0.001, LON);
        TestSupport.backend().seedHotspot("dev-ushuaia", "Museo", "0c:33:00:00:00:03", null, LAT, LON + 0.001);
        // Only the Museo BSSID is verified, so the verified store must end with just that entry
        // while the nearby store holds both.
        SignedInUser.post("hotspot/verifyHotSpot", "bssid", "0c:33:00:00:00:03", "placeName", "Museo Maritimo");
        mPrefs.setUserId("23");
        mPrefs.setPhoneNumber("9000000023");
        // Connected to Museo with a finished handshake; the empty scan list below means nothing is
        // in range by scan.
        WifiInfo connected = ShadowWifiInfo.newInstance();
        shadowOf(connected).setSSID("Museo");
        shadowOf(connected).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(mApp.getSystemService(WifiManager.class)).setConnectionInfo(connected);
        shadowOf(mApp.getSystemService(WifiManager.class)).setScanResults(new ArrayList<>());
        Updates updates = new Updates();
        EventBus.getDefault().register(updates);

        // The boot receiver only queues a service start; getNextStartedService pops that intent,
        // so the later calls see only starts made after this one.
        mApp.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(mApp).getNextStartedService();
        assertEquals(BackgroundService.class.getName(), start.getComponent().getClassName());
        // Built from the queued intent so the service gets exactly what the receiver sent.
        ServiceController<BackgroundService> service = Robolectric.buildService(BackgroundService.class, start).create().startCommand(0, 1);

        // assertTrue fails if the event never comes; the wait ends at the first event.
        assertTrue(TestSupport.idleUntil(() -> updates.mCount == 1));
        EventBus.getDefault().unregister(updates);
        assertEquals(2, NearbyWifiHotSpotsPref.getInstance(mApp).getNearbyHotSpotsBssids().size());
        assertEquals(Collections.singleton("0c:33:00:00:00:03"), VerifiedNearbyHotSpotsPrefs.getInstance(mApp).getNearbyHotSpotsBssids());
        // Id 4 is the notification the service posts here while connected to the verified network.
        assertNotNull(shadowOf(mApp.getSystemService(NotificationManager.class)).getNotification(4));

        // The keep-alive job the service scheduled starts it again, though on a device the job's
        // own service runs in the app's process meanwhile.
        assertEquals(KeepAliveService.class.getName(),
                mApp.getSystemService(JobScheduler.class).getPendingJob(1).getService().getClassName());
        // A running-services list with KeepAliveService in the app's own process, as on a device
        // while the job runs; onStartJob must still start BackgroundService.
        ActivityManager.RunningServiceInfo jobService = new ActivityManager.RunningServiceInfo();
        jobService.service = new ComponentName(mApp, KeepAliveService.class);
        jobService.process = mApp.getPackageName();
        shadowOf(mApp.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(jobService));
        Robolectric.buildService(KeepAliveService.class).create().get().onStartJob(null);
        assertEquals(BackgroundService.class.getName(), shadowOf(mApp).getNextStartedService().getComponent().getClassName());
        // So does its own restart broadcast when it is destroyed.
        service.destroy();
        // Idling delivers the restart broadcast sent on destroy, whose receiver queues the next
        // start.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BackgroundService.class.getName(), shadowOf(mApp).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aNearbyAnswerThatArrivesAfterTheServiceIsDestroyedIsStillStoredAndAnnounced() throws Exception {
        // Puerto Williams, out of the other tests' 5 km from Ushuaia.
        mPrefs.setLatitude("-54.9333");
        // About 46 km from Ushuaia: 0.13° of latitude is about 14.6 km and 0.69° of longitude
        // about 44 km at this latitude.
        mPrefs.setLongitude("-67.6167");
        TestSupport.backend().seedHotspot("dev-ushuaia", "Williams Bay", "0c:33:00:00:00:04", null, -54.9333, -67.6167);
        mPrefs.setUserId("23");
        mPrefs.setPhoneNumber("9000000023");
        // Off Wi-Fi with the hotspot in range, where a live service's answer schedules its
        // notification (without location access the location task checks nothing before it).
        shadowOf(mApp).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The seeded hotspot is the only one in scan range, at -50 dBm on 2412 MHz.
        shadowOf(mApp.getSystemService(WifiManager.class)).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance("Williams Bay", "0c:33:00:00:00:04", "", -50, 2412)));
        Updates updates = new Updates();
        EventBus.getDefault().register(updates);

        // Destroyed right after the start, before the backend answers; the answer must still be
        // stored and announced.
        Robolectric.buildService(BackgroundService.class).create().startCommand(0, 1).destroy();

        assertTrue(TestSupport.idleUntil(() -> updates.mCount == 1));
        EventBus.getDefault().unregister(updates);
        assertNotNull(NearbyWifiHotSpotsPref.getInstance(mApp).getHotSpot("0c:33:00:00:00:04"));
    }

    @Test
    public void aTokenTheServerRefusesIsRenewedAndTheNextFetchGoesThrough() throws Exception {
        BackendServer backend = TestSupport.backend();
        // LAT - 0.001 is about 111 m south of the device.
        backend.seedHotspot("dev-ushuaia", "Ushuaia Airport", "0c:33:00:00:00:02", null, LAT - 0.001, LON);
        // Tokens issued now expire at once.
        System.setProperty("backend.tokenTtlSeconds", "0");
        // The property is cleared in finally so a failed registration cannot leave zero-lifetime
        // tokens for later tests.
        JsonObject user;
        try {
            user = SignedInUser.register("9000000230");
        } finally {
            System.clearProperty("backend.tokenTtlSeconds");
        }
        // Both tokens are kept to prove each one is replaced by the renewal.
        String authToken = user.get("token").getAsString(), renewToken = user.get("renewToken").getAsString();
        mPrefs.setUserId(user.get("userId").getAsString());
        mPrefs.setAuthToken(authToken);
        mPrefs.setRenewToken(renewToken);
        // The returned LocationManager's shadow later feeds a fix to the running service.
        LocationManager locationManager = TestSupport.gpsOn();

        ServiceController<BackgroundService> service = Robolectric.buildService(BackgroundService.class).create().startCommand(0, 1);

        // The refused token makes the service renew; the wait ends once a different auth token is
        // stored.
        assertTrue(TestSupport.idleUntil(() -> !authToken.equals(mPrefs.getAuthToken())));
        assertNotEquals(renewToken, mPrefs.getRenewToken());
        // The refused fetch stored nothing; the hotspot only arrives with the fetch the next fix
        // starts.
        assertTrue(NearbyWifiHotSpotsPref.getInstance(mApp).getNearbyHotSpotsBssids().isEmpty());

        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(LAT);
        location.setLongitude(LON + 0.001);
        // A fix about 64 m east of the start point makes the service save the new position and
        // fetch again.
        shadowOf(locationManager).simulateLocation(location);
        assertTrue(TestSupport.idleUntil(() -> NearbyWifiHotSpotsPref.getInstance(mApp).getHotSpot("0c:33:00:00:00:02") != null));
        // The longitude preference is compared as the same string the service stores, LON + 0.001
        // formatted by String.valueOf.
        assertEquals(String.valueOf(LON + 0.001), mPrefs.getLongitude());
        // Destroyed at the end so its location updates stop with the test.
        service.destroy();
    }
}
