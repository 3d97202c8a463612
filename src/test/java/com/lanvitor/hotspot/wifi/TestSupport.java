package com.lanvitor.hotspot.wifi;

import android.os.Looper;
import android.provider.Settings;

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

import java.lang.reflect.Field;
import java.time.Duration;

import butterknife.internal.DebouncingOnClickListener;
import java.lang.reflect.Modifier;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the backend stand-in, started once per test JVM and class loader on a free
 * port of 127.0.0.1, with the app's address settings pointed at it; and waiting for work that the
 * app hands to other threads.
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
