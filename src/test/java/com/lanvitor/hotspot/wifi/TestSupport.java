package com.lanvitor.hotspot.wifi;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;

import com.android.internal.telephony.GsmAlphabet;
import com.lanvitor.hotspot.wifi.preferences.AuthErrorCount;
import com.lanvitor.hotspot.wifi.preferences.ConnectionHistoryPreference;
import com.lanvitor.hotspot.wifi.preferences.CurrentWifiPreference;
import com.lanvitor.hotspot.wifi.preferences.NearbyWifiHotSpotsPref;
import com.lanvitor.hotspot.wifi.preferences.UserPreference;
import com.lanvitor.hotspot.wifi.preferences.VerifiedNearbyHotSpotsPrefs;
import com.lanvitor.hotspot.wifi.utils.NotificationUtil;
import com.lanvitor.hotspot.wifi.utils.WiFiUtils;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.time.Duration;

import butterknife.internal.DebouncingOnClickListener;
import java.lang.reflect.Modifier;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the backend stand-in, started once per test JVM and class loader on a free
 * port of 127.0.0.1, with the app's address settings pointed at it; waiting for work that the
 * app hands to other threads; and the device's side: permissions, Wi-Fi, GPS, an SMS, other apps.
 */
public final class TestSupport {

    private static BackendServer sBackend;

    private TestSupport() {
    }

    public static synchronized BackendServer backend() {
        if (sBackend == null) {
            sBackend = BackendServer.start(0);
            pointAt(sBackend);
        }
        return sBackend;
    }

    /**
     * The settings that name the app's outside addresses, each set to the stand-in.
     */
    public static void pointAt(BackendServer backend) {
        retrofitAnswersOnTheMainThread();
        String root = "http://127.0.0.1:" + backend.getPort() + "/";
        System.setProperty("wifive.api.url", backend.baseUrl());
        System.setProperty("wifive.email.url", root);
        System.setProperty("wifive.speedtest.host", "127.0.0.1:" + backend.getPort());
        System.setProperty("wifive.probe.url", root + "generate_204");
        System.setProperty("wifive.speedtest.page", root + "en/myspeed");
        System.setProperty("wifive.speedtest.web.host", "127.0.0.1:" + backend.getPort());
        System.setProperty("wifive.internet.url", root);
    }

    /**
     * The app's singletons keep the Context of the first caller; each test has a new application,
     * so they are dropped before it starts, with the default EventBus. ButterKnife's click debouncing waits for a main-looper
     * post that a previous test may have left unrun, so it is opened again too. The device gets the
     * ANDROID_ID every real one has (Robolectric's has none).
     */
    public static void reset() throws ReflectiveOperationException {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // Subscribers of screens a previous test left open would react to this test's events.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.set(null, true);
        Class<?>[] singletons = {UserPreference.class, AuthErrorCount.class, CurrentWifiPreference.class,
                NearbyWifiHotSpotsPref.class, VerifiedNearbyHotSpotsPrefs.class, ConnectionHistoryPreference.class,
                NotificationUtil.class, WiFiUtils.class};
        for (Class<?> type : singletons) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /**
     * The user has accepted the terms and granted the permissions the splash asks for, so a
     * launch goes past them.
     */
    public static void acceptTermsAndGrantPermissions() {
        UserPreference.getInstance(RuntimeEnvironment.getApplication()).setPolicyTermsAccepted(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.READ_PHONE_STATE);
    }

    public interface Condition {
        boolean holds();
    }

    /**
     * Runs the main looper until the condition holds, for at most 10 s; work on other threads
     * (Retrofit, RxJava) goes on meanwhile.
     */
    public static boolean idleUntil(Condition condition) throws InterruptedException {
        return idleUntil(Duration.ZERO, condition);
    }

    /**
     * The same, moving the looper's clock on by the step each round, so that the app's timers
     * (posted with a delay) run too.
     */
    public static boolean idleUntil(Duration step, Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            if (condition.holds()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /**
     * A text message arrives: an SMS-DELIVER from an alphanumeric sender, 7-bit text, in the
     * broadcast with which the radio hands it on.
     */
    public static void receiveSms(String sender, String text) throws Exception {
        byte[] from = GsmAlphabet.stringToGsm7BitPacked(sender), body = GsmAlphabet.stringToGsm7BitPacked(text);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0);                                  // no service centre address
        pdu.write(0x04);                               // SMS-DELIVER
        pdu.write((sender.length() * 7 + 3) / 4);      // sender length in semi-octets
        pdu.write(0xD0);                               // alphanumeric sender
        pdu.write(from, 1, from.length - 1);
        pdu.write(0);                                  // protocol id
        pdu.write(0);                                  // GSM 7-bit text
        pdu.write(new byte[]{0x42, 0x10, 0x10, 0, 0, 0, 0}, 0, 7);   // sent 2024-01-01 00:00:00
        pdu.write(body, 0, body.length);               // length in septets, then the text
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu.toByteArray()}).putExtra("format", "3gpp"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Wi-Fi "Cafe" is connected and the active network (mobile data is not), with this machine's
     * loopback address as its IP.
     */
    public static void connectWifi() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setActiveNetworkInfo(wifi);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"Cafe\"");
        shadowOf(info).setBSSID("aa:bb:cc:dd:ee:ff");
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
    }

    /**
     * GPS is on. BackgroundService reads its state from Settings.System, which a device answers
     * from Settings.Secure (the setting moved there); Robolectric's settings don't, so it is put
     * where the service looks too.
     */
    public static LocationManager gpsOn() {
        Context app = RuntimeEnvironment.getApplication();
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Settings.System.putString(app.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, LocationManager.GPS_PROVIDER);
        return locationManager;
    }

    /**
     * An app installed on the device.
     */
    public static void installPackage(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * An app of the device with an activity that takes the given action, with a MIME type or a
     * URI scheme.
     */
    public static void installActivity(String packageName, String action, String type, String scheme) throws Exception {
        ComponentName activity = new ComponentName(packageName, packageName + ".Main");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (type != null) filter.addDataType(type);
        if (scheme != null) filter.addDataScheme(scheme);
        packages.addIntentFilterForActivity(activity, filter);
    }

    /**
     * On a device Retrofit hands enqueue() callbacks to the main thread, and the app's callbacks
     * rely on it (toasts, dialogs, views). Retrofit tells a device by java.vm.name "Dalvik", which
     * the host JVM doesn't report, so its platform is made once, in this class loader, as a device's.
     */
    private static void retrofitAnswersOnTheMainThread() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, TestSupport.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }
}
