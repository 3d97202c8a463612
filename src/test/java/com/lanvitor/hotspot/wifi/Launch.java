/*
 * Walks the app from SplashActivity through the activities it starts, one at a time. launch
 * prepares the backend, the tap queue and permissions, then calls run for each activity. run
 * builds the activity and idles the main looper every 100 ms. It returns the next in-package
 * activity that gets started, or null once the screen's visible texts stop changing and no queued
 * tap applies. show records each screen that is left or settled.
 */
package com.lanvitor.hotspot.wifi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in its host, Robolectric (not a test: surefire leaves it out unless asked for by
 * name, see README). It starts the backend stand-in, points the app's settings at it, launches
 * SplashActivity and lets the app run, following every activity it starts. Each activity that
 * settles is printed with its visible texts and saved as a PNG under target/screens/.
 * -Dlaunch.tap=id1,id2 taps those views, by id name, in order, on whichever screen shows them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    /**
     * How long, in ms, a screen's visible texts must stay unchanged before it counts as settled.
     */
    private static final long SETTLE_MS = 3000;

    /**
     * Id names from launch.tap, consumed front first; mShot numbers the saved screenshots.
     */
    private final Deque<String> mTaps = new ArrayDeque<>();
    private int mShot;

    @Test
    public void launch() throws Exception {
        TestSupport.reset();
        BackendServer backend = BackendServer.start(0);
        TestSupport.pointAt(backend);
        String taps = System.getProperty("launch.tap", "");
        if (!taps.isEmpty()) {
            mTaps.addAll(Arrays.asList(taps.split(",")));
        }
        grantAllPermissions();
        Intent next = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        try {
            // At most 12 activities are followed, so activities that keep starting each other
            // still end the walk.
            for (int screens = 0; next != null && screens < 12; screens++) {
                next = run(next);
            }
        } finally {
            // The backend is stopped even when an activity throws.
            backend.stop();
        }
    }

    /**
     * Runs one activity until it starts another (returned) or stays still for SETTLE_MS.
     */
    private Intent run(Intent intent) throws Exception {
        // Every intent passed in names a component: the first is explicit, and run returns only
        // started intents that have one.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        Activity activity = controller.get();
        long quietSince = System.currentTimeMillis();
        String last = "";
        while (true) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                System.out.println("[launch] " + activity.getClass().getSimpleName() + " starts " + started);
            }
            // Intents for other packages, such as share targets, are printed but not followed;
            // watching this activity goes on.
            if (started != null && started.getComponent() != null
                    && started.getComponent().getPackageName().equals(activity.getPackageName())) {
                show(activity);
                return started;
            }
            // The decor view's visible texts stand for the screen's state; any change restarts the
            // quiet timer.
            String now = texts(activity.getWindow().getDecorView());
            if (!now.equals(last)) {
                last = now;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > SETTLE_MS || activity.isFinishing()) {
                show(activity);
                if (!tap(activity)) {
                    return null;
                }
                // A tap restarts the quiet timer so the screen can react before it is judged
                // settled again.
                quietSince = System.currentTimeMillis();
            }
            // Polls are spaced in real time, so SETTLE_MS is wall-clock time, not looper time.
            Thread.sleep(100);
        }
    }

    private boolean tap(Activity activity) {
        if (mTaps.isEmpty()) {
            return false;
        }
        // getIdentifier returns 0 for an unknown id name.
        int id = activity.getResources().getIdentifier(mTaps.peek(), "id", activity.getPackageName());
        View view = id == 0 ? null : activity.findViewById(id);
        // An unfound name stays at the head of the queue, but returning false ends the walk.
        if (view == null) {
            return false;
        }
        System.out.println("[launch] tap " + mTaps.pop());
        view.performClick();
        return true;
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("[launch] " + activity.getClass().getSimpleName()
                + (activity.isFinishing() ? " (finishing)" : "") + ": " + texts(root));
        // The decor view is laid out at a fixed 480 x 800 px, so every PNG has that size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Files are numbered in order of saving, e.g. the first is 01-SplashActivity.png.
        File file = new File(dir, String.format("%02d-%s.png", ++mShot, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[launch] saved " + file);
    }

    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // Hidden views, and everything under them, add no text.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    private static void grantAllPermissions() throws Exception {
        // Every permission the package requests is granted up front, so no permission prompt holds
        // up the walk.
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(info.requestedPermissions);
    }
}
