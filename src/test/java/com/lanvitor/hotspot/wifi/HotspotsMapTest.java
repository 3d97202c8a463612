/*
 * Opens the hotspots map from the Discover tab and checks how it fetches hotspots from the backend
 * as the camera moves. Time is moved by idling the main looper for set durations. Fetches are
 * counted on "hotspot/nearbyHotspot" against a snapshot taken once the map is shown. The two
 * seeded hotspots sit at different distances, so the markers show which region was fetched.
 */
package com.lanvitor.hotspot.wifi;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.lanvitor.hotspot.wifi.fragments.HotspotsMapfragment;
import com.lanvitor.hotspot.wifi.preferences.UserPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hotspots map, opened from Discover.
 */
@RunWith(RobolectricTestRunner.class)
public class HotspotsMapTest {

    /** Reykjavik, where no other test puts hotspots. */
    private static final double LAT = 64.1466, LON = -21.9426;

    @Test
    public void theMapFetchesItsVisibleRegionWhenTheCameraRestsAndAsksToZoomInBelow10() throws Exception {
        TestSupport.reset();
        BackendServer backend = TestSupport.backend();
        // 0.0005 degrees north of the stored location, inside the view at zoom 16.
        backend.seedHotspot("dev-reykjavik", "Harpa", "0b:22:00:00:00:01", null, LAT + 0.0005, LON);
        // 2 km off: near enough for the Nearby list, outside the map's view at zoom 16.
        backend.seedHotspot("dev-reykjavik", "Perlan", "0b:22:00:00:00:02", null, LAT + 0.018, LON);
        Application app = RuntimeEnvironment.getApplication();
        // The map is expected to open on this stored location, with fine location granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        UserPreference.getInstance(app).setLatitude(String.valueOf(LAT));
        UserPreference.getInstance(app).setLongitude(String.valueOf(LON));

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.menu_discover).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.get().findViewById(R.id.rl_find_hotspot_map).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HotspotsMapfragment map = (HotspotsMapfragment) main.get().getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // A one-slot array takes the map from getMapAsync, since a lambda can only capture
        // effectively final locals.
        GoogleMap[] googleMap = new GoogleMap[1];
        ((SupportMapFragment) map.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> googleMap[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        // The map opens at zoom 16.
        assertEquals(16, googleMap[0].getCameraPosition().zoom, 0);

        int before = backend.requestCount("hotspot/nearbyHotspot");
        // No fetch within 1900 ms of the camera settling, and one by 2000 ms: the map waits about
        // two seconds after the camera rests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(before, backend.requestCount("hotspot/nearbyHotspot"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Only Harpa gets a marker; Perlan lies outside the region shown.
        assertTrue(TestSupport.idleUntil(() -> googleMap[0].getMarkers().size() == 1));
        assertEquals("Harpa", googleMap[0].getMarkers().get(0).getTitle());

        View zoomIn = map.getView().findViewById(R.id.layout_zoom_in);
        // Zoom 9 is below 10, so the zoom-in prompt appears, yet the region is still fetched once
        // more.
        googleMap[0].moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(LAT, LON), 9));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, zoomIn.getVisibility());
        assertEquals(before + 1, backend.requestCount("hotspot/nearbyHotspot"));

        // The zoom-in button moves to zoom 14 and hides the prompt. A third fetch follows, after
        // which the progress bar is hidden.
        map.getView().findViewById(R.id.btn_zoom_in).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(14, googleMap[0].getCameraPosition().zoom, 0);
        assertEquals(View.GONE, zoomIn.getVisibility());
        assertTrue(TestSupport.idleUntil(() -> backend.requestCount("hotspot/nearbyHotspot") == before + 2
                && map.mProgressBar.getVisibility() == View.GONE));
        // The activity is torn down here, since this test has no @After.
        main.pause().stop().destroy();
    }
}
