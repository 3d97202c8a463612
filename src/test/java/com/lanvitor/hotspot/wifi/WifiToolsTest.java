/*
 * Drives MainActivity under Robolectric through WiFi Spy, WiFi strength and the booster, and
 * checks Pinger's vendor and ARP lookups directly. Every test starts from TestSupport.reset and
 * TestSupport.backend. Screens are reached by clicking their tiles, or by the "phone_boost" extra
 * for the booster, then pumping the main looper. Two tests change static state,
 * Pinger.arpTablePath and ShadowWifiManager's signal share, and tearDown puts both back.
 */
package com.lanvitor.hotspot.wifi;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanvitor.hotspot.wifi.networkScanner.Pinger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * WiFi Spy, WiFi strength and WiFi booster, opened from the main screen, and the lookups WiFi Spy
 * rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiToolsTest {

    /**
     * Saved at construction so tearDown can restore the static path that tests repoint at
     * temporary files.
     */
    private final String mArpTable = Pinger.arpTablePath;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.backend();
    }

    @After
    public void tearDown() {
        // Both values are static, so without this a path or signal share set by one test would
        // carry into the next.
        Pinger.arpTablePath = mArpTable;
        ShadowWifiManager.setSignalLevelInPercent(1f);
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the id is
     * absent from root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Writes a column heading line, then one line per row, each ending in a newline, to a
     * temporary file removed when the JVM exits; callers point Pinger.arpTablePath at its path.
     */
    private File arpTable(String... lines) throws Exception {
        File file = File.createTempFile("arp", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), ("IP address       HW type     Flags       HW address            Mask     Device\n"
                + String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void wifiSpyListsTheHostsThatAnswerOnTheSubnet() throws Exception {
        TestSupport.connectWifi();
        Pinger.arpTablePath = arpTable("127.0.0.2        0x1         0x2         00:18:0a:12:34:56     *        wlan0").getPath();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.wifiSpy).performClick();
        // Runs the posted work so the WiFi Spy screen has filled in its labels before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cafe", text(main, R.id.wifi_name));
        assertEquals("127.0.0.1", text(main, R.id.ip));

        // The sweep of 127.0.0.1 to .254: every loopback address answers.
        assertTrue(TestSupport.idleUntil(() -> "RE-SCAN".equals(text(main, R.id.scanNow))));
        // The counter label and the result dialog must both show 254, one host per address from .1
        // to .254.
        assertEquals("254", text(main, R.id.connected_devices));
        assertEquals("254", text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), R.id.result));
        RecyclerView list = main.findViewById(R.id.list);
        assertEquals(254, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 1);
        assertEquals("127.0.0.2", text(row.itemView, R.id.ip));
        assertEquals("00:18:0a:12:34:56", text(row.itemView, R.id.macaddress));
        assertEquals("Cisco Meraki", text(row.itemView, R.id.hostname));
        // The row reused for a host with no ARP entry shows no MAC, not the last host's.
        list.getAdapter().bindViewHolder(row, 2);
        assertEquals("127.0.0.3", text(row.itemView, R.id.ip));
        assertEquals("", text(row.itemView, R.id.macaddress));
    }

    @Test
    public void wifiStrengthFollowsTheSignalEveryThreeSeconds() throws Exception {
        TestSupport.connectWifi();
        // Robolectric's WifiManager turns the RSSI into a level by the share set here.
        ShadowWifiManager.setSignalLevelInPercent(1f);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.wifiSignal).performClick();
        // The first reading is on screen within 100 ms of the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("99%", text(main, R.id.wifiStrengthTxv));
        assertEquals("Signal strength is Great", text(main, R.id.wifiStatusText));

        ShadowWifiManager.setSignalLevelInPercent(0.4f);
        // At 3000 ms after the click the old 99% still shows, and at 3100 ms the new 39% does, so
        // the next poll lands between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals("99%", text(main, R.id.wifiStrengthTxv));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("39%", text(main, R.id.wifiStrengthTxv));
        // The expected text ends in a space, so the label must keep it for this to pass.
        assertEquals("Signal strength is Fair ", text(main, R.id.wifiStatusText));
    }

    private static MainActivity openBooster() {
        // The "phone_boost" extra makes MainActivity open the booster instead of the main screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("phone_boost", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void boosterKillsOtherAppsAndThenWaitsBeforeTheNextBoost() throws Exception {
        TestSupport.connectWifi();
        Context app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        TestSupport.installPackage("com.example.game");
        shadowOf(pm).setApplicationIcon("com.example.game", new ColorDrawable());
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.launcher";
        home.activityInfo.name = "Launcher";
        // A home screen is registered alongside the installed game; the test checks only that the
        // game's processes are the ones killed.
        shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);

        MainActivity main = openBooster();
        ActivityManager am = app.getSystemService(ActivityManager.class);
        // ShadowActivityManager reports the package most recently passed to
        // killBackgroundProcesses.
        assertTrue(TestSupport.idleUntil(() -> "com.example.game".equals(shadowOf(am).getBackgroundPackage())));
        // Eleven seconds lets the boost run to its end, when the percentage and the result dialog
        // appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(text(main, R.id.optimized_txv).matches("\\d+%"));
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(result.isShowing());
        assertEquals("WiFi  boosted by", text(result.getWindow().getDecorView(), R.id.caption));

        MainActivity again = openBooster();
        // A second booster opened right after the first shows the wait message instead of boosting
        // again.
        assertEquals("WiFi is already boosted.\nTry again after some time.", text(again, R.id.optimized_txv2));
    }

    @Test
    public void toolsSayWhenNoWifiIsConnected() throws Exception {
        // No connectWifi here, so both tools take their no-WiFi paths.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.wifiSpy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No Wifi Connected", text(main, R.id.wifi_name));
        assertEquals(View.VISIBLE, main.findViewById(R.id.adLayout).getVisibility());

        MainActivity booster = openBooster();
        assertTrue(text(booster, R.id.optimized_txv2).startsWith("This section helps you optimise your WiFi speed"));
    }

    @Test
    public void pingerFindsVendorsAndArpEntries() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A dash-separated upper-case MAC gives the same vendor as the colon-separated lower-case
        // one in the WiFi Spy test.
        assertEquals("Cisco Meraki", Pinger.getNicVendor(app, "00-18-0A-AB-CD-EF"));
        assertEquals("Unknown vendor", Pinger.getNicVendor(app, "02:00:00:ab:cd:ef"));
        // A null MAC gives the unknown-vendor text instead of throwing.
        assertEquals("Unknown vendor", Pinger.getNicVendor(app, null));

        Pinger.arpTablePath = arpTable(
                "192.168.1.7      0x1         0x2         3C:5A:B4:01:02:03     *        wlan0",
                "192.168.1.8      0x1         0x0         00:00:00:00:00:00     *        wlan0").getPath();
        // The MAC is written in upper case in the file and comes back in lower case.
        assertEquals("3c:5a:b4:01:02:03", Pinger.getHardwareAddress("192.168.1.7"));
        // This address has a row in the file, yet the lookup gives null, the same as for .9, which
        // has no row.
        assertNull(Pinger.getHardwareAddress("192.168.1.8"));
        assertNull(Pinger.getHardwareAddress("192.168.1.9"));
    }
}
