package com.lanvitor.hotspot.wifi;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.lanvitor.hotspot.wifi.preferences.UserPreference;
import com.lanvitor.hotspot.wifi.receivers.CaptivePortalDetectReceiver;
import com.lanvitor.hotspot.wifi.services.CaptiveLoginCheckerIntentService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The captive portal login, from Wi-Fi completing on a network behind the backend stand-in's
 * portal to the web login screen's result. WebView runs no JavaScript under Robolectric, so what
 * the page's scripts (loadjQuery.js, then the portal script) would do is done here in their place:
 * their calls on the "Android" bridge and the portal form posts they make.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptivePortalLoginTest {

    private static final String PHONE = "9876543210";

    private Application app;
    private BackendServer backend;
    private ActivityController<CaptiveWebLoginActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        backend = TestSupport.backend();
        backend.setPortalLoggedIn(false);
        app = RuntimeEnvironment.getApplication();
        UserPreference.getInstance(app).setPhoneNumber(PHONE);
    }

    /**
     * The login screen goes through to its end, as after finish(): no subscription or resumed flag
     * stays behind; and the shared stand-in lets the next tests past its portal again.
     */
    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        backend.setPortalLoggedIn(true);
    }

    @Test
    public void portalNetworkIsLoggedInByItsScriptWithTheSmsOtp() throws Exception {
        Notification notification = completeWifiOn("Wifive_Portal Lobby");
        assertEquals("Web Login Required", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent login = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("\"Wifive_Portal Lobby\"", login.getStringExtra("ssid"));
        assertEquals("wifive_portal.js", login.getStringExtra("script_file"));

        controller = Robolectric.buildActivity(CaptiveWebLoginActivity.class, login).setup();
        CaptiveWebLoginActivity activity = controller.get();
        ShadowWebView web = shadowOf(activity.mWebview);
        assertEquals(System.getProperty("wifive.probe.url"), web.getLastLoadedUrl());

        // The portal's login page loads: loadjQuery.js goes in, and calls back once jQuery is there.
        web.getWebViewClient().onPageFinished(activity.mWebview, web.getLastLoadedUrl());
        assertTrue(web.getLastLoadedUrl().startsWith("javascript:"));
        Object page = web.getJavascriptInterface("Android");
        bridge(page, "jQueryLoaded");
        assertTrue(web.getLastLoadedUrl().contains("getCallbacks({"));
        // The script's getCallbacks names the portal's SMS and its steps; the first one runs.
        bridge(page, "setProviderSmsIdentifier", "PORTAL", "OTP is ([0-9]{4})");
        bridge(page, "setCallbacks", (Object) new String[]{"fillForm", "setOTP"});
        assertTrue(web.getLastLoadedUrl().contains("fillForm({\"PHONE_NUMBER\":\"" + PHONE + "\""));

        assertEquals(200, post("portal/otp", "phone=" + PHONE));
        bridge(page, "step1Success");
        String otp = backend.portalOtp(PHONE);
        // The user looks in the messages app meanwhile: the SMS comes while this screen is stopped.
        controller.pause().stop();
        TestSupport.receiveSms("PORTAL", "Your Wi-Fi login OTP is " + otp);
        controller.restart().resume();
        assertTrue(web.getLastLoadedUrl().contains("setOTP({") && web.getLastLoadedUrl().contains("\"OTP\":\"" + otp + "\""));

        assertEquals(200, post("portal/login", "phone=" + PHONE + "&otp=" + otp));
        bridge(page, "step2Success");
        // The next page loads past the portal, and the probe now answers 204.
        web.getWebViewClient().onPageFinished(activity.mWebview, web.getLastLoadedUrl());
        assertTrue(TestSupport.idleUntil(activity::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1));
    }

    /** No entry of captive_portals.json matches: the login screen opened from it has no script and gives up. */
    @Test
    public void networkMatchingNoPortalEntryGetsNoLoginScript() throws Exception {
        Intent login = shadowOf(completeWifiOn("Airport Free WiFi").contentIntent).getSavedIntent();
        assertNull(login.getStringExtra("script_file"));

        controller = Robolectric.buildActivity(CaptiveWebLoginActivity.class, login).setup();
        assertTrue(controller.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());
        assertNull(shadowOf(controller.get().mWebview).getLastLoadedUrl());
    }

    /**
     * Wi-Fi reaches COMPLETED on this network, which is behind the portal; the receiver's service
     * start is followed into the checker, which is waited for.
     */
    private Notification completeWifiOn(String ssid) throws Exception {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(wifi).setExtraInfo("\"" + ssid + "\"");
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(app).clearStartedServices();

        new CaptivePortalDetectReceiver().onReceive(app, new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_INFO, info));
        Intent check = shadowOf(app).getNextStartedService();
        assertEquals(CaptiveLoginCheckerIntentService.class.getName(), check.getComponent().getClassName());
        ServiceController<CaptiveLoginCheckerIntentService> service =
                Robolectric.buildService(CaptiveLoginCheckerIntentService.class, check).create().startCommand(0, 1);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertTrue(TestSupport.idleUntil(() -> shadowOf(notifications).getNotification(1) != null));
        service.destroy();
        return shadowOf(notifications).getNotification(1);
    }

    /** A call the page makes on the activity's JavaScript interface. */
    private static void bridge(Object page, String name, Object... args) throws Exception {
        for (Method method : page.getClass().getMethods()) {
            if (method.getName().equals(name)) {
                assertNotNull(method.getAnnotation(JavascriptInterface.class));
                method.setAccessible(true);
                method.invoke(page, args);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A form post the portal script makes from its page; returns the HTTP status. */
    private int post(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.getPort() + "/" + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return connection.getResponseCode();
    }
}
