/*
 * Drives the speed test and the web speed test on MainActivity over a connected Wi-Fi. For the
 * timed download, useSlowHost starts a local HTTP server that serves the test file at a known pace
 * and points the app at it through a system property; tearDown stops that server and points the
 * app back at the backend. One test checks the reported speed against the bounds that pace allows,
 * the usage icons, and the stored history; another checks the rating prompt and the feedback form.
 * The web test feeds WebView errors to the screen's client to check its Retry path.
 */
package com.lanvitor.hotspot.wifi;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanvitor.hotspot.wifi.dbo.DbHelper;
import com.lanvitor.hotspot.wifi.events.LaunchFragmentEvent;
import com.lanvitor.hotspot.wifi.fragments.SpeedTestfragment;
import com.lanvitor.hotspot.wifi.model.SpeedDetails;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The speed test (with its history, rating prompt and feedback) and the web speed test, opened
 * from the main screen on a connected Wi-Fi.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedTestScreensTest {

    /** The size of the Wi-Fi test file (filedownload/2). */
    private static final int FILE_BYTES = 2306867;

    /**
     * Set only by useSlowHost; while it is null, tearDown leaves the endpoint alone.
     */
    private HttpServer mSlowHost;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.backend();
        TestSupport.connectWifi();
    }

    @After
    public void tearDown() {
        // Restores the backend endpoint only when a slow host was started.
        if (mSlowHost != null) {
            mSlowHost.stop(0);
            TestSupport.pointAt(TestSupport.backend());
        }
    }

    /**
     * A host that sends the test file in eight parts 0.3 s apart, so the download takes at least
     * 2.1 s (at most 8.8 Mbps) and the progress is reported on the way.
     */
    private void useSlowHost() throws Exception {
        // Port 0 lets the system choose a free port, which is then read back for the property.
        mSlowHost = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mSlowHost.createContext("/admin/resources/images/filedownload/2", exchange -> {
            // A fixed content length lets the client know the total size while the parts are still
            // arriving.
            exchange.sendResponseHeaders(200, FILE_BYTES);
            try (OutputStream out = exchange.getResponseBody()) {
                // 2306867 / 8 + 1 = 288359 bytes per part, so eight writes cover the file, with
                // the last one 288354 bytes.
                byte[] part = new byte[FILE_BYTES / 8 + 1];
                for (int sent = 0; sent < FILE_BYTES; sent += part.length) {
                    out.write(part, 0, Math.min(part.length, FILE_BYTES - sent));
                    out.flush();
                    // The pause also follows the final part, but the client has all the data by
                    // then, so only seven pauses, 2.1 s, come before the end of the file.
                    Thread.sleep(300);
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the server thread can still see it.
                Thread.currentThread().interrupt();
            }
        });
        mSlowHost.start();
        // The app reads this property for the speed test host.
        System.setProperty("wifive.speedtest.host", "127.0.0.1:" + mSlowHost.getAddress().getPort());
    }

    private static AlertDialog showingDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null once the latest dialog has been dismissed, so waits on this end only at a
        // dialog that is actually open.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static int backgroundRes(View view) {
        // The resource id the background drawable was created from, so icons are compared by
        // resource and not by drawable instance.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void speedTestShowsTheMeasuredSpeedAndKeepsTheLastTen() throws Exception {
        useSlowHost();
        Context app = RuntimeEnvironment.getApplication();
        // Twelve older results plus the new one make thirteen rows, more than the ten the history
        // shows.
        for (int i = 0; i < 12; i++) {
            SpeedDetails old = new SpeedDetails();
            old.setNetwork("WiFi");
            old.setSsid("Old" + i);
            old.setData("0." + i);
            new DbHelper(app).insert(old);
            // Keeps the insert times apart, so newest-first order puts Old11 right after the new
            // result.
            Thread.sleep(2);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The timer covers the click through to the result dialog, the whole download, which gives
        // the lower bound on the speed.
        long start = System.nanoTime();
        main.findViewById(R.id.speedTest).performClick();
        assertTrue(TestSupport.idleUntil(() -> showingDialog() != null));
        double seconds = (System.nanoTime() - start) / 1e9;

        String shown = ((TextView) showingDialog().findViewById(R.id.txt_speed)).getText().toString();
        double mbps = Double.parseDouble(shown);
        // Bytes over time: no faster than the host sends, no slower than the whole wait.
        assertTrue(shown + " Mbps in " + seconds + " s", mbps <= FILE_BYTES * 8 / 2.1e6 && mbps >= FILE_BYTES * 8 / 1e6 / seconds - 0.01);
        assertTrue(((TextView) main.findViewById(R.id.txt_perc)).getText().toString().startsWith("Progress ("));
        assertEquals(shown, ((TextView) main.findViewById(R.id.txt_speed)).getText().toString());

        // 5 to 10 Mbps: messaging, gaming and music, not video, and the video-chat message.
        assertTrue(mbps >= 5 && mbps < 10);
        assertEquals(R.drawable.game_icon, backgroundRes(main.findViewById(R.id.iv_msg)));
        assertEquals(R.drawable.game_icon, backgroundRes(main.findViewById(R.id.iv_game)));
        assertEquals(R.drawable.game_icon, backgroundRes(main.findViewById(R.id.iv_play)));
        assertEquals(R.drawable.circle_light, backgroundRes(main.findViewById(R.id.iv_video)));
        TextView message = main.findViewById(R.id.info_txt);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("Woohoo! You can enjoy video chatting", message.getText().toString());

        // The result is stored; the history shows the newest ten, this one first.
        ListView history = main.findViewById(R.id.expandableView);
        assertTrue(TestSupport.idleUntil(() -> history.getAdapter() != null && ((SpeedDetails) history.getAdapter().getItem(0)).getData().equals(shown)));
        assertEquals(10, history.getAdapter().getCount());
        // The new result is stored under the SSID of the Wi-Fi connected in setUp.
        assertEquals("Cafe", ((SpeedDetails) history.getAdapter().getItem(0)).getSsid());
        assertEquals("Old11", ((SpeedDetails) history.getAdapter().getItem(1)).getSsid());
        assertEquals(13, new DbHelper(app).getAllResult().size());
    }

    @Test
    public void lowRatingOpensFeedbackWhichMustNotBeEmpty() throws Exception {
        // No slow host here: the file comes from the backend, and only the dialog matters.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.speedTest).performClick();
        assertTrue(TestSupport.idleUntil(() -> showingDialog() != null));
        // Dismissing the result dialog is what shows the rating strip.
        showingDialog().dismiss();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rate_layout).getVisibility());

        main.findViewById(R.id.tv_rate_now).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog rating = showingDialog();
        ((RatingBar) rating.findViewById(R.id.rating_bar)).setRating(3f);
        rating.findViewById(R.id.rate_btn).performClick();
        AlertDialog form = showingDialog();
        EditText text = form.findViewById(R.id.edtFeedback);

        int before = TestSupport.backend().requestCount("userFeedback/feedback");
        // An empty text sets an error on the field and sends nothing, which the count checked
        // below confirms.
        form.findViewById(R.id.btnSubmit).performClick();
        assertNotNull(text.getError());
        text.setText("Slow in the evening");
        form.findViewById(R.id.btnSubmit).performClick();
        // The form closes only once the request is done, so this waits before counting.
        assertTrue(TestSupport.idleUntil(() -> !form.isShowing()));
        assertEquals(before + 1, TestSupport.backend().requestCount("userFeedback/feedback"));
        assertTrue(TestSupport.backend().feedbackTexts().contains("Slow in the evening"));
        assertEquals(View.GONE, main.findViewById(R.id.rate_layout).getVisibility());
    }

    private static View findText(View view, String text) {
        // contentEquals compares the text across CharSequence types such as Spanned.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Depth first in child order; the first match wins, and null means no view in the
                // tree shows the text.
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void webSpeedTestLoadsItsPageAndRetryLoadsItAgain() throws Exception {
        String page = System.getProperty("wifive.speedtest.page");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the web speed test fragment through the event bus, as the app does.
        EventBus.getDefault().post(new LaunchFragmentEvent(SpeedTestfragment.buildInfo()));
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = main.findViewById(R.id.speed_web_view);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        // The page fails to load, as the WebView reports it from API 23 on.
        failLoad(web, page, true);
        // A second of looper time lets delayed posts from the error handler run before the
        // visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, web.getVisibility());
        View retry = findText(main.getWindow().getDecorView(), "Retry");
        assertNotNull(retry);

        // Sets the shadow to run the page-started and page-finished callbacks on each later load,
        // so the retry's reload finishes like a real successful one.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        retry.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.getVisibility());

        // An image of the loaded page fails: the page stays.
        failLoad(web, page + "/logo.png", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    /** Reports a failed request as the WebView does from API 23 on. */
    private static void failLoad(WebView web, String url, boolean mainFrame) {
        // The API 23 overload takes request and error objects, so minimal anonymous ones carry the
        // URL, the main-frame flag and a host-lookup failure.
        shadowOf(web).getWebViewClient().onReceivedError(web, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        }, new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
    }
}
