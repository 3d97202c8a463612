package com.lanvitor.hotspot.wifi;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanvitor.hotspot.wifi.fragments.AddHotspotDialogFragment;
import com.lanvitor.hotspot.wifi.fragments.CategoryListDialogFragment;
import com.lanvitor.hotspot.wifi.fragments.WifiConnectFragment;
import com.lanvitor.hotspot.wifi.fragments.WifiItemFragment;
import com.lanvitor.hotspot.wifi.preferences.UserPreference;
import com.lanvitor.hotspot.wifi.receivers.WifiStateReceiver;
import com.lanvitor.hotspot.wifi.utils.AppPreferenceManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Wi-Fi tab through WifiItemFragment in MainActivity, against the backend stand-in: the list,
 * connecting (free, with a password, after an authentication error), sharing a network (open,
 * protected new, protected known), giving its place and rating it. Robolectric's Wi-Fi manager is
 * the device: the test gives the scan results and, once the app has asked to connect, reports the
 * network joined (or an authentication error), as the system does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class WifiConnectAndShareTest {

    private static final String WPA = "[WPA2-PSK-CCMP][ESS]";
    private static String sToken;

    private final Application mApp = RuntimeEnvironment.getApplication();
    private WifiManager mWifi;
    private ActivityController<MainActivity> mController;
    private MainActivity mMain;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.backend();
        if (sToken == null) {
            // A signed-up user, as after the phone sign-up: adding and rating need one.
            sToken = SignedInUser.register("9811100006").get("token").getAsString();
        }
        UserPreference user = UserPreference.getInstance(mApp);
        user.setAuthToken(sToken);
        user.setLatitude("12.9716");
        user.setLongitude("77.5946");
        mWifi = (WifiManager) mApp.getSystemService(Context.WIFI_SERVICE);
    }

    @After
    public void tearDown() {
        if (mController != null) {
            mController.pause().stop().destroy();
        }
    }

    @Test
    public void freeNetworksListFirstAndTappingOneConnects() throws Exception {
        remember("Saved6");
        start(scan("Saved6", "a6:00:00:00:00:05", WPA), scan("Home6", "a6:00:00:00:00:03", WPA),
                scan("Station6", "a6:00:00:00:00:01", "[ESS]"), scan("Cafe6", "a6:00:00:00:00:02", "[ESS]"));
        // Free (open or remembered) above protected; open before remembered. Robolectric gives every
        // network the same signal level, so the strength order keeps the scan order here.
        assertEquals(Arrays.asList("  Free WiFi", "Station6", "Cafe6", "Saved6", "  Password Protected", "Home6"), rows());

        tap("Cafe6");
        WifiConnectFragment connecting = (WifiConnectFragment) until(() -> shown("wificonnectdialog"));
        assertEquals("Connecting to Cafe6", connecting.mWifiConnectTxv.getText().toString());
        join("Cafe6", "a6:00:00:00:00:02");
        until(() -> "Checking Internet Connection".equals(((TextView) connecting.mStep3Layout.getChildAt(2)).getText().toString()));
        until(() -> !connecting.isAdded() && connectStatus() == 2);
        assertEquals("Cafe6", header());
        // Not on WiFive yet and sharing on (the default): it is added, then its place is asked for.
        until(() -> shown("category_dialog"));
    }

    /** From 32 rows on the sort merges runs; the free section's header still comes first. */
    @Test
    public void aLongFreeListStillStartsWithItsHeader() throws Exception {
        ScanResult[] open = new ScanResult[31];
        for (int i = 0; i < open.length; i++) {
            open[i] = scan("Open6-" + i, String.format("a6:00:00:00:03:%02x", i), "[ESS]");
        }
        start(open);
        assertEquals(Arrays.asList("  Free WiFi", "Open6-0"), rows().subList(0, 2));
    }

    /** Another network tapped while the first attempt runs: only the new attempt goes on. */
    @Test
    public void aSecondTapEndsTheFirstAttempt() throws Exception {
        start(scan("Cafe6c", "a6:00:00:00:04:01", "[ESS]"), scan("Park6c", "a6:00:00:00:04:02", "[ESS]"));
        int adds = TestSupport.backend().requestCount("hotspot/add");
        tap("Cafe6c");
        ((DialogFragment) until(() -> shown("wificonnectdialog"))).getDialog().onBackPressed();
        // The list takes one tap in 1.5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        tap("Park6c");
        join("Park6c", "a6:00:00:00:04:02");
        until(() -> shown("category_dialog"));
        // Past the end of the first attempt's 30 s: Park6c is not sent again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        long end = SystemClock.uptimeMillis() + 3000;
        assertTrue(TestSupport.idleUntil(Duration.ofMillis(50), () -> SystemClock.uptimeMillis() > end));
        assertEquals(adds + 1, TestSupport.backend().requestCount("hotspot/add"));
    }

    @Test
    public void protectedNetworkTakesAPasswordOfEightOrMore() throws Exception {
        start(scan("Home6b", "a6:00:00:00:01:01", WPA));
        int adds = TestSupport.backend().requestCount("hotspot/add");
        tap("Home6b");
        Dialog ask = until(() -> dialogWith(R.id.editText));
        EditText password = ask.findViewById(R.id.editText);
        onThreadOf(ask, () -> {
            password.setText("short12");
            ask.findViewById(R.id.connect).performClick();
        });
        assertEquals("Password should contain at least 8 characters", String.valueOf(password.getError()));
        assertTrue(ask.isShowing());

        onThreadOf(ask, () -> {
            password.setText("secret123");
            ((CheckBox) ask.findViewById(R.id.agree_pass_share)).setChecked(false);
            ask.findViewById(R.id.connect).performClick();
        });
        until(() -> !ask.isShowing());
        assertEquals("\"secret123\"", join("Home6b", "a6:00:00:00:01:01").preSharedKey);
        until(() -> shown("wificonnectdialog") == null && connectStatus() == 2);
        assertEquals("Home6b", header());
        // Sharing was declined: nothing is sent.
        assertEquals(adds, TestSupport.backend().requestCount("hotspot/add"));
    }

    @Test
    public void sharingAConnectedOpenNetworkAddsIt() throws Exception {
        connectedTo("Cafe7", "a7:00:00:00:00:01", -1);
        start(scan("Cafe7", "a7:00:00:00:00:01", "[ESS]"));
        tap("Cafe7");
        Dialog share = until(() -> dialogWith(R.id.btn_share));
        share.findViewById(R.id.btn_share).performClick();

        CategoryListDialogFragment place = (CategoryListDialogFragment) until(() -> shown("category_dialog"));
        assertEquals("Tell us more about Cafe7", place.mCategoryDialogTitle.getText().toString());
        String stored = detail("a7:00:00:00:00:01");
        assertTrue(stored, stored.contains("\"type\":\"open\""));
    }

    @Test
    public void sharingAProtectedNetworkAsksItsPasswordAndAddsIt() throws Exception {
        connectedTo("Home7", "a7:00:00:00:01:01", remember("Home7"));
        start(scan("Home7", "a7:00:00:00:01:01", WPA));
        // Closed without connecting, the password dialog lets go of the event bus.
        AddHotspotDialogFragment closed = shareFromList("Home7");
        closed.getView().findViewById(R.id.cancelBtn).performClick();
        until(() -> !closed.isAdded());
        assertFalse(EventBus.getDefault().isRegistered(closed));

        // The list takes one tap in 1.5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        AddHotspotDialogFragment add = shareFromList("Home7");
        giveHotspotPassword(add, "homepass1", "Home7", "a7:00:00:00:01:01");
        until(() -> shown("category_dialog"));
        String stored = detail("a7:00:00:00:01:01");
        assertTrue(stored, stored.contains("\"password\":\"homepass1\""));
    }

    @Test
    public void authErrorOffersRetryOrANewPasswordForTheKnownHotspot() throws Exception {
        TestSupport.backend().seedHotspot("dev-seed", "Office7", "a7:00:00:00:02:01", "oldpass12", 12.9716, 77.5946);
        start(scan("Office7", "a7:00:00:00:02:01", WPA));
        until(() -> "Verified by WiFive".equals(status("Office7")));
        tap("Office7");
        assertEquals("\"oldpass12\"", attempted("Office7").preSharedKey);
        AlertDialog failed = authError();

        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> shown("wificonnectdialog"));
        assertEquals("\"oldpass12\"", attempted("Office7").preSharedKey);
        failed = authError();

        int updates = TestSupport.backend().requestCount("hotspot/updateHotspot");
        failed.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AddHotspotDialogFragment add = (AddHotspotDialogFragment) until(() -> shown("addHotspotDialog"));
        giveHotspotPassword(add, "newpass12", "Office7", "a7:00:00:00:02:01");
        until(() -> shown("category_dialog"));
        assertEquals(updates + 1, TestSupport.backend().requestCount("hotspot/updateHotspot"));
        assertTrue(detail("a7:00:00:00:02:01").contains("\"password\":\"newpass12\""));
    }

    @Test
    public void connectedAddedHotspotTakesItsPlaceAndCategory() throws Exception {
        TestSupport.backend().seedHotspot("dev-seed", "Lib8", "a8:00:00:00:00:01", null, 12.9716, 77.5946);
        connectedTo("Lib8", "a8:00:00:00:00:01", -1);
        start(scan("Lib8", "a8:00:00:00:00:01", "[ESS]"));
        until(() -> "Add as Hotspot".equals(status("Lib8")));
        tap("Lib8");
        CategoryListDialogFragment place = (CategoryListDialogFragment) until(() -> shown("category_dialog"));

        int verifies = TestSupport.backend().requestCount("hotspot/verifyHotSpot");
        place.mSubmitBtn.performClick();
        assertEquals("Enter Place name", ShadowToast.getTextOfLatestToast());
        place.mPlaceName.setText("City Library");
        ((EditText) place.getView().findViewById(R.id.address)).setText("MG Road");
        place.mCategory.performClick();
        ListView categories = (ListView) shadowOf(mApp).getLatestPopupWindow().getContentView();
        categories.performItemClick(categories.getChildAt(1), 1, 1);
        assertEquals("Restaurant", place.mCategory.getText().toString());
        assertEquals(verifies, TestSupport.backend().requestCount("hotspot/verifyHotSpot"));

        // A token the server no longer takes (it has expired): it answers 401 and saves nothing,
        // so the dialog says so and keeps what was entered.
        UserPreference.getInstance(mApp).setAuthToken("expired-token");
        place.mSubmitBtn.performClick();
        until(() -> mApp.getString(R.string.something_went_wrong).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(place.isAdded());
        assertEquals("City Library", place.mPlaceName.getText().toString());
        UserPreference.getInstance(mApp).setAuthToken(sToken);

        place.mSubmitBtn.performClick();
        until(() -> !place.isAdded());
        String stored = detail("a8:00:00:00:00:01");
        assertTrue(stored, stored.contains("\"placeName\":\"City Library\"") && stored.contains("\"isVerified\":true")
                && stored.contains("\"categoryId\":2"));
    }

    @Test
    public void connectedVerifiedHotspotAsksForARating() throws Exception {
        int id = TestSupport.backend().seedHotspot("dev-seed", "Mall9", "a9:00:00:00:00:01", null, 12.9716, 77.5946);
        SignedInUser.post("hotspot/verifyHotSpot", "id", "" + id, "placeName", "Mall", "category", "7");
        connectedTo("Mall9", "a9:00:00:00:00:01", -1);
        start(scan("Mall9", "a9:00:00:00:00:01", "[ESS]"));
        until(() -> "Verified by WiFive".equals(status("Mall9")));
        tap("Mall9");
        AlertDialog rate = (AlertDialog) until(() -> dialogWith(R.id.hotspotRatingBar));
        ((RatingBar) rate.findViewById(R.id.hotspotRatingBar)).setRating(4);
        int ratings = TestSupport.backend().requestCount("rateHotspot/rating");
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The app then asks the server whether it is rated and keeps the answer.
        until(() -> AppPreferenceManager.getInstance(mApp).getBoolean("rated", false));
        assertEquals(ratings + 1, TestSupport.backend().requestCount("rateHotspot/rating"));
    }

    /**
     * The captive portal login from the list: the network joined is behind the stand-in's portal;
     * the connection check finds the walled garden and the header offers the web login, with the
     * portal's script, until the login screen reports the internet reached.
     */
    @Test
    public void walledGardenNetworkOffersTheWebLoginUntilLoggedIn() throws Exception {
        TestSupport.backend().setPortalLoggedIn(false);
        try {
            start(scan("Wifive_Portal Hall", "a6:00:00:00:02:01", "[ESS]"));
            assertEquals(View.GONE, mMain.mWebLogin.getVisibility());
            tap("Wifive_Portal Hall");
            // The device's connect makes Wi-Fi the active network, named as the system names it.
            ConnectivityManager connectivity = mMain.getSystemService(ConnectivityManager.class);
            NetworkInfo active = until(() -> connectivity.getActiveNetworkInfo() != null
                    && connectivity.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI ? connectivity.getActiveNetworkInfo() : null);
            shadowOf(active).setExtraInfo("\"Wifive_Portal Hall\"");
            join("Wifive_Portal Hall", "a6:00:00:00:02:01");
            until(() -> mMain.mWebLogin.getVisibility() == View.VISIBLE);

            mMain.mWebLogin.performClick();
            // The connecting dialog opened the login screen too; the button's is the last.
            Intent login = null;
            for (Intent next; (next = shadowOf(mMain).getNextStartedActivity()) != null; ) {
                login = next;
            }
            assertEquals(CaptiveWebLoginActivity.class.getName(), login.getComponent().getClassName());
            assertEquals("wifive_portal.js", login.getStringExtra("script_file"));
            shadowOf(mMain).receiveResult(login, Activity.RESULT_OK, null);
            assertEquals(View.GONE, mMain.mWebLogin.getVisibility());
        } finally {
            TestSupport.backend().setPortalLoggedIn(true);
        }
    }

    // ------------------------------------------------------------------ the device

    private static ScanResult scan(String ssid, String bssid, String capabilities) {
        return ShadowScanResult.newInstance(ssid, bssid, capabilities, -50, 2412);
    }

    /** A network saved on the device; returns its network id. */
    private int remember(String ssid) {
        WifiConfiguration saved = new WifiConfiguration();
        saved.SSID = "\"" + ssid + "\"";
        return mWifi.addNetwork(saved);
    }

    private void connectedTo(String ssid, String bssid, int networkId) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setNetworkId(networkId);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(mWifi).setConnectionInfo(info);
    }

    /** Waits until the app has asked the device to connect to this network; returns its configuration. */
    private WifiConfiguration attempted(String ssid) throws Exception {
        return until(() -> {
            for (WifiConfiguration c : mWifi.getConfiguredNetworks()) {
                if (c.SSID.equals("\"" + ssid + "\"") && c.networkId == mWifi.getConnectionInfo().getNetworkId()) {
                    return c;
                }
            }
            return null;
        });
    }

    /** The device joins the network the app asked for and reports it, as the system does. */
    private WifiConfiguration join(String ssid, String bssid) throws Exception {
        WifiConfiguration joined = attempted(ssid);
        connectedTo(ssid, bssid, joined.networkId);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        mApp.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi));
        return joined;
    }

    /** The supplicant refuses the password; WifiStateReceiver (BackgroundService's) hears it. */
    private AlertDialog authError() throws Exception {
        new WifiStateReceiver().onReceive(mApp, new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING));
        shadowOf(mWifi).setConnectionInfo(ShadowWifiInfo.newInstance());
        return (AlertDialog) until(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof AlertDialog && d.isShowing() && "Retry".contentEquals(((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).getText()) ? d : null;
        });
    }

    // ------------------------------------------------------------------ the app's screens

    private void start(ScanResult... results) throws Exception {
        shadowOf(mWifi).setScanResults(Arrays.asList(results));
        mController = Robolectric.buildActivity(MainActivity.class).create();
        mMain = mController.get();
        // The first-launch prompts come 5 s later; they are left out here.
        mMain.shouldShowEngagmentDialogs = false;
        mController.start().postCreate(null).resume().visible();
        until(() -> rows().size() > 0);
        // The nearby tab's fetch (NearbyWifiFragment) is let finish.
        until(() -> !((SwipeRefreshLayout) mMain.findViewById(R.id.swiperefresh)).isRefreshing());
    }

    private WifiItemFragment list() {
        Fragment wifi = mMain.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        for (Fragment child : wifi.getChildFragmentManager().getFragments()) {
            if (child instanceof WifiItemFragment) {
                return (WifiItemFragment) child;
            }
        }
        throw new AssertionError("no Wi-Fi list");
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        RecyclerView recycler = list().getView().findViewById(R.id.list);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView ssid = recycler.getChildAt(i).findViewById(R.id.ssid);
            rows.add((ssid != null ? ssid : (TextView) recycler.getChildAt(i).findViewById(R.id.WifiHeaderTxv)).getText().toString());
        }
        return rows;
    }

    private View row(String ssid) {
        RecyclerView recycler = list().getView().findViewById(R.id.list);
        return recycler.getChildAt(rows().indexOf(ssid));
    }

    private String status(String ssid) {
        return rows().contains(ssid) ? ((TextView) row(ssid).findViewById(R.id.status_text)).getText().toString() : null;
    }

    private String header() {
        return ((TextView) mMain.findViewById(R.id.connectedWifiTxv)).getText().toString();
    }

    /** CurrentWifiPreference's status: 2 once the connection check has found the internet. */
    private int connectStatus() {
        return mApp.getSharedPreferences("current_wifi", Context.MODE_PRIVATE).getInt("connect_status", 0);
    }

    private void tap(String ssid) {
        row(ssid).performClick();
    }

    /** The list's dialog fragment with this tag, while it is added. */
    private Fragment shown(String tag) {
        Fragment f = list().getChildFragmentManager().findFragmentByTag(tag);
        return f != null && f.isAdded() ? f : null;
    }

    /**
     * WifiItemFragment shows the password dialog from its worker thread, so the dialog's views
     * belong to that thread: they are used there, as the user's touches would be.
     */
    private static void onThreadOf(Dialog dialog, Runnable action) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        until(() -> dialog.getWindow().getDecorView().getHandler()).post(() -> {
            action.run();
            done.countDown();
        });
        until(() -> done.getCount() == 0);
    }

    private static Dialog dialogWith(int viewId) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(viewId) != null) {
                return d;
            }
        }
        return null;
    }

    /** Taps a connected network that is not on WiFive and shares it: the hotspot's password dialog. */
    private AddHotspotDialogFragment shareFromList(String ssid) throws Exception {
        tap(ssid);
        Dialog share = until(() -> dialogWith(R.id.btn_share));
        share.findViewById(R.id.btn_share).performClick();
        return (AddHotspotDialogFragment) until(() -> shown("addHotspotDialog"));
    }

    /** AddHotspotDialogFragment refuses a short password, then connects with the given one. */
    private void giveHotspotPassword(AddHotspotDialogFragment add, String password, String ssid, String bssid) throws Exception {
        add.mEdtTxtPassword.setText("short12");
        add.getView().findViewById(R.id.okBtn).performClick();
        assertNotNull(add.mEdtTxtPassword.getError());
        add.mEdtTxtPassword.setText(password);
        add.getView().findViewById(R.id.okBtn).performClick();
        assertEquals("\"" + password + "\"", join(ssid, bssid).preSharedKey);
    }

    // ------------------------------------------------------------------ waiting and the server

    /**
     * Runs the main looper, moving the clock on 50 ms a step (the app's timers and the connect
     * dialog's polling run on it), until the probe gives a non-null value other than false; returns it.
     */
    private static <T> T until(Supplier<T> probe) throws InterruptedException {
        AtomicReference<T> value = new AtomicReference<>();
        assertTrue("timed out", TestSupport.idleUntil(Duration.ofMillis(50), () -> {
            value.set(probe.get());
            return value.get() != null && !Boolean.FALSE.equals(value.get());
        }));
        return value.get();
    }

    /** The server's record of a hotspot (hotspot/findDetail). */
    private static String detail(String bssid) throws Exception {
        return SignedInUser.post("hotspot/findDetail", "bssid", bssid).toString();
    }
}
