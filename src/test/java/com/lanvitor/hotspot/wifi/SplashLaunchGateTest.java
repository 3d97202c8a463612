/*
 * Robolectric tests that drive SplashActivity against the local backend server from TestSupport.
 * setUp clears the app's singletons, accepts the terms and grants the permissions, so each launch
 * goes straight to registration and routing. Each test builds a splash and idles the main looper
 * through TestSupport.idleUntil while Retrofit work runs on other threads. It then reads the next
 * started activity to see where routing went. The backend is shared by every test in the JVM, so
 * any server state a test changes (the app version, the API address) is put back in tearDown or a
 * finally block.
 */
package com.lanvitor.hotspot.wifi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.lanvitor.hotspot.wifi.network.ApiService;
import com.lanvitor.hotspot.wifi.preferences.UserPreference;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launch gate through SplashActivity against the backend stand-in, with the terms
 * accepted and the permissions granted: install or launch registration and the routing, then the
 * update dialog, the wipe on 9999 and the offline retry.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashLaunchGateTest {

    private Context mContext;
    private UserPreference mPrefs;

    @Before
    public void setUp() throws Exception {
        // Reset has to come before UserPreference.getInstance below, since the singleton keeps the
        // Context of its first caller and must bind to this test's application.
        TestSupport.reset();
        // Starting the backend here sets the app's address properties before any activity is
        // built; later calls return the same server.
        TestSupport.backend();
        mContext = RuntimeEnvironment.getApplication();
        mPrefs = UserPreference.getInstance(mContext);
        TestSupport.acceptTermsAndGrantPermissions();
    }

    @After
    public void tearDown() {
        // Version 58 without the force flag is what the other tests expect; without this a 59 set
        // by one test would show its update dialog in the next test on the shared server.
        TestSupport.backend().setAppVersion(58, false);
    }

    @Test
    public void firstLaunchInstallsTheDeviceAndALaterLaunchStoresTheToken() throws Exception {
        // No device id is stored yet, so the splash registers the device, stores the id and, with
        // the tutorial not skipped, routes to the tutorial.
        SplashActivity first = launch();
        assertEquals(TutorialActivity.class.getName(), started(first));
        assertFalse(mPrefs.getDeviceId().isEmpty());

        // The user has since signed in (on the server and here) and skipped the tutorial.
        SignedInUser.register("9100000301");
        mPrefs.setPhoneNumber("9100000301");
        mPrefs.setUserName("Asha");
        mPrefs.setTutorialSkip(true);
        // The count taken here lets the check below prove the second launch made exactly one
        // launchApplication call.
        int launches = TestSupport.backend().requestCount("user/launchApplication");

        // With a device id, phone, name and the tutorial skip now stored, the splash takes the
        // launch path, stores both tokens and routes to MainActivity.
        SplashActivity later = launch();
        assertEquals(MainActivity.class.getName(), started(later));
        assertEquals(launches + 1, TestSupport.backend().requestCount("user/launchApplication"));
        assertFalse(mPrefs.getAuthToken().isEmpty());
        assertFalse(mPrefs.getRenewToken().isEmpty());
    }

    @Test
    public void aNewerVersionAsksToUpdateAndItsCancelClosesOnlyWhenForced() throws Exception {
        TestSupport.backend().setAppVersion(59, true);
        SplashActivity forced = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A null previous dialog means any dialog that is showing counts.
        Dialog dialog = updateDialogAfter(null);
        dialog.cancel();
        assertTrue(TestSupport.idleUntil(forced::isFinishing));
        // When the update is forced, cancelling finishes the splash without starting anything.
        assertNull(shadowOf(forced).getNextStartedActivity());

        TestSupport.backend().setAppVersion(59, false);
        SplashActivity free = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Passing the first dialog makes the wait skip it, since getLatestDialog keeps returning
        // it until a new dialog shows.
        updateDialogAfter(dialog).cancel();
        assertTrue(TestSupport.idleUntil(free::isFinishing));
        assertEquals(TutorialActivity.class.getName(), shadowOf(free).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launchAnswered9999WipesTheStoresAndRestartsTheSplash() throws Exception {
        // A device id and a number the server doesn't know.
        mPrefs.setDeviceId("dev-gone");
        mPrefs.setPhoneNumber("9100000399");
        // Both hotspot stores are seeded so the checks below prove the wipe cleared them, not that
        // they started empty.
        mContext.getSharedPreferences("nearby_wifi_hotspots", Context.MODE_PRIVATE).edit().putString("aa", "x").commit();
        mContext.getSharedPreferences("verified_nearby_hotspot", Context.MODE_PRIVATE).edit().putString("aa", "x").commit();

        SplashActivity splash = launch();

        // The wipe restarts the app by starting SplashActivity again.
        assertEquals(SplashActivity.class.getName(), started(splash));
        assertEquals("", mPrefs.getDeviceId());
        // current_user is the file UserPreference writes its values to.
        assertTrue(mContext.getSharedPreferences("current_user", Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(mContext.getSharedPreferences("nearby_wifi_hotspots", Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(mContext.getSharedPreferences("verified_nearby_hotspot", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void offlineShowsTheMessageAndRetryChecksAgain() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so the retry below can restore it; a null active network
        // makes the device look offline.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // An offline splash stays open, so the wait is for the retry button rather than for
        // finishing.
        assertTrue(TestSupport.idleUntil(() -> splash.mSplashRetryBtn.getVisibility() == View.VISIBLE));
        assertEquals(mContext.getString(R.string.offline_msg), splash.mSplashStatusTxv.getText().toString());

        // Back online, retry checks again at once and the launch goes on.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        splash.mSplashRetryBtn.performClick();
        // The device still has no id and no tutorial skip, so the launch ends at the tutorial as
        // on a first launch.
        assertEquals(TutorialActivity.class.getName(), started(splash));
    }

    @Test
    public void versionCheckAnsweredWithAnErrorStillRoutesOnward() throws Exception {
        // A registered device; the server is up but answers every call with 503.
        mPrefs.setDeviceId("dev-1");
        // Port 0 lets the system pick a free port.
        HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        down.createContext("/", exchange -> {
            // A length of -1 sends the 503 with no body.
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        down.start();
        try {
            apiAt("http://127.0.0.1:" + down.getAddress().getPort() + "/api/");
            // With the version check failing, the splash still routes onward; no tutorial skip is
            // stored, so it goes to the tutorial.
            assertEquals(TutorialActivity.class.getName(), started(Robolectric.buildActivity(SplashActivity.class).setup().get()));
        } finally {
            // The API address is restored even when the assertion fails, so later tests in the
            // same JVM reach the shared backend.
            apiAt(TestSupport.backend().baseUrl());
            down.stop(0);
        }
    }

    /** Points the app's API client, which is built on its first use, at this address. */
    private static void apiAt(String url) throws ReflectiveOperationException {
        // The property is read only when the client is built, so the cached static client is
        // cleared to force a rebuild with the new address on the next call.
        System.setProperty("wifive.api.url", url);
        Field client = ApiService.class.getDeclaredField("requestInstance");
        client.setAccessible(true);
        client.set(null, null);
    }

    /** Starts the splash and lets it run until it finishes; the async work it started is then done. */
    private static SplashActivity launch() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // idleUntil gives up after 10 s and returns false, which fails the assertion here.
        assertTrue(TestSupport.idleUntil(splash::isFinishing));
        return splash;
    }

    private static String started(Activity activity) throws InterruptedException {
        assertTrue(TestSupport.idleUntil(activity::isFinishing));
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static Dialog updateDialogAfter(Dialog previous) throws InterruptedException {
        // Waits for a showing dialog that is not the one passed in, so a dialog already answered
        // isn't returned twice.
        assertTrue(TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing()));
        return ShadowDialog.getLatestDialog();
    }
}
