/*
 * Checks the Nearby tab of the main screen against a local backend: with GPS on and a location
 * pushed through BackgroundService, the tab should list the seeded hotspots close by, nearest
 * first, and a row's navigate button should start the Maps app. It also checks that a saved
 * session the server does not recognise clears the stored user and hotspots and returns to the
 * splash screen, and that HotSpotComparator orders by rating, distance, last activity and
 * connections. Every test begins from setUp's reset state with fine location already granted.
 */
package com.lanvitor.hotspot.wifi;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvitor.hotspot.wifi.fragments.NearbyWifiFragment;
import com.lanvitor.hotspot.wifi.model.HotSpot;
import com.lanvitor.hotspot.wifi.model.HotSpotComparator;
import com.lanvitor.hotspot.wifi.preferences.NearbyWifiHotSpotsPref;
import com.lanvitor.hotspot.wifi.preferences.UserPreference;
import com.lanvitor.hotspot.wifi.services.BackgroundService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Nearby tab of the Free WiFi screen, fed by the location BackgroundService gets.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyHotspotsTest {

    /** Hobart, where no other test puts hotspots. */
    private static final double LAT = -42.8821, LON = 147.3272;

    private Application mApp;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.backend();
        mApp = RuntimeEnvironment.getApplication();
        // Granted up front so the app can use GPS without a runtime permission prompt.
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void aLocationFromTheServiceListsTheHotspotsNearItAndARowNavigates() throws Exception {
        BackendServer backend = TestSupport.backend();
        // One hundredth of a degree north, about 1.1 km away, so this hotspot is listed second.
        backend.seedHotspot("dev-hobart", "Salamanca Cafe", "0a:11:00:00:00:02", null, LAT + 0.01, LON);
        // About 110 m away, so this hotspot is nearest and listed first.
        backend.seedHotspot("dev-hobart", "Hobart Library", "0a:11:00:00:00:01", null, LAT + 0.001, LON);
        // This hotspot is far away in another city and must not appear, which is why the expected
        // count is two and not three.
        backend.seedHotspot("dev-hobart", "Launceston Mall", "0a:11:00:00:00:03", null, -41.4332, 147.1441);
        LocationManager locationManager = TestSupport.gpsOn();
        // Installs a Maps activity that handles the navigation scheme, so the navigate click has
        // something to start.
        TestSupport.installActivity("com.google.android.apps.maps", Intent.ACTION_VIEW, null, "google.navigation");

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        NearbyWifiFragment nearby = nearbyTab(main.get());
        TextView status = nearby.getView().findViewById(R.id.txt_status_nearbyhotspots);
        // No location has arrived yet, so the tab is still showing the waiting text.
        assertEquals(mApp.getString(R.string.requesting_location_for_services), status.getText().toString());

        ServiceController<BackgroundService> service = Robolectric.buildService(BackgroundService.class).create().startCommand(0, 1);
        // Runs the service's start on the main looper so it is listening before the location is
        // simulated; a location sent earlier would not reach it.
        shadowOf(Looper.getMainLooper()).idle();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(LAT);
        here.setLongitude(LON);
        shadowOf(locationManager).simulateLocation(here);

        RecyclerView list = nearby.getView().findViewById(R.id.recycler_nearbyhotspots);
        // The list is filled asynchronously after the location arrives, so this polls until both
        // rows are there.
        assertTrue(TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 2));
        assertEquals("Hobart Library", ((TextView) row(list, 0).findViewById(R.id.ssid)).getText().toString());
        assertEquals("Salamanca Cafe", ((TextView) row(list, 1).findViewById(R.id.ssid)).getText().toString());

        row(list, 1).findViewById(R.id.navigate).performClick();
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        // Row 1 is Salamanca Cafe, so the intent carries its coordinates (LAT + 0.01, LON) and
        // asks for walking directions.
        assertEquals("google.navigation:q=" + (LAT + 0.01) + "," + LON + "&mode=w", started.getData().toString());
        assertEquals("com.google.android.apps.maps", started.getPackage());

        // The service and then the activity are taken down through their full lifecycles, so no
        // listener or timer carries over into the next test.
        service.destroy();
        main.pause().stop().destroy();
    }

    @Test
    public void anAnswerOf9999WipesTheStoresAndStartsAgain() throws Exception {
        UserPreference prefs = UserPreference.getInstance(mApp);
        prefs.setLatitude(String.valueOf(LAT));
        prefs.setLongitude(String.valueOf(LON));
        prefs.setPhoneNumber("9000000011");
        // A token the server never issued: it knows no such user.
        prefs.setAuthToken("0123456789abcdef0123456789abcdef");
        // Seeds one stored hotspot so that the store being empty afterwards shows it was wiped.
        NearbyWifiHotSpotsPref.getInstance(mApp).addNearbyhotspots(hotspots("[{bssid:'0a:11:00:00:00:09', ssid:'Old'}]"));

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

        // The activity closes itself once the server rejects the token, so this waits for that to
        // happen.
        assertTrue(TestSupport.idleUntil(main.get()::isFinishing));
        assertEquals("", prefs.getPhoneNumber());
        assertTrue(NearbyWifiHotSpotsPref.getInstance(mApp).getNearbyHotSpotsBssids().isEmpty());
        Intent started;
        // Other activities may have been started first; the loop skips them until it finds the
        // start of SplashActivity.
        do {
            started = shadowOf(main.get()).getNextStartedActivity();
        } while (!SplashActivity.class.getName().equals(started.getComponent().getClassName()));
        main.pause().stop().destroy();
    }

    /** Rating, distance, last active (epoch millis as the server sends it) and connections. */
    @Test
    public void theSortOrders() {
        // Distances are text: as strings "10.0" would sort before "9.75", so the order BCA passes
        // only if they are compared as numbers; B's empty lastActiveDate must sort last.
        List<HotSpot> list = hotspots("["
                + "{ssid:'A', distance:'10.0', avgRating:3.5, total_connections:7, lastActiveDate:'1700000900000'},"
                + "{ssid:'B', distance:'2.5', avgRating:4.8, total_connections:2, lastActiveDate:''},"
                + "{ssid:'C', distance:'9.75', avgRating:0, total_connections:15, lastActiveDate:'1700000300000'}]");
        // Mode 1, by rating, highest first: B 4.8, A 3.5, C 0.
        assertEquals("BAC", sorted(list, 1));
        // Mode 2, by distance, nearest first: B 2.5, C 9.75, A 10.0.
        assertEquals("BCA", sorted(list, 2));
        // Mode 3, by last activity, newest first: A ...900000 comes before C ...300000, and B,
        // which has no date, comes last.
        assertEquals("ACB", sorted(list, 3));
        // Mode 0, by connections, most first: C 15, A 7, B 2.
        assertEquals("CAB", sorted(list, 0));
    }

    private static List<HotSpot> hotspots(String json) {
        // Gson parses this relaxed JSON, with single quotes and unquoted keys, directly from a
        // string; the anonymous TypeToken keeps the List<HotSpot> element type.
        return new Gson().fromJson(json, new TypeToken<List<HotSpot>>() { }.getType());
    }

    private static String sorted(List<HotSpot> hotspots, int mode) {
        // Sorts a copy, so every mode starts from the same input order.
        List<HotSpot> list = new ArrayList<>(hotspots);
        Collections.sort(list, new HotSpotComparator(mode));
        StringBuilder order = new StringBuilder();
        for (HotSpot hotSpot : list) {
            order.append(hotSpot.getSsid());
        }
        // The names in sorted order joined together, e.g. "BAC".
        return order.toString();
    }

    /**
     * The tab is a child fragment of a top-level fragment, so the search goes through both levels;
     * if it is not found, the test fails with an AssertionError.
     */
    private static NearbyWifiFragment nearbyTab(MainActivity activity) {
        for (Fragment root : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment page : root.getChildFragmentManager().getFragments()) {
                if (page instanceof NearbyWifiFragment) {
                    return (NearbyWifiFragment) page;
                }
            }
        }
        throw new AssertionError("no Nearby tab");
    }

    /** The row at this position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // RecyclerView only has view holders for rows it has laid out, so the row is scrolled into
        // view and the looper idled before the lookup; an unbound position would give no holder.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
