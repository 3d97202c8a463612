package com.lanvitor.hotspot.wifi.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts down to a time in the future, calling onTick every countDownInterval ms on the way and
 * onFinish at the end. Unlike the platform timer it exposes isRunning, which the callers read to
 * tell whether a connection attempt is still in progress (AddHotspotDialogFragment ignores OK taps
 * and stray authentication errors while it is true, WifiItemFragment and AddHotspotDialogFragment
 * cancel only a running timer).
 * <p>
 * The callbacks run on the looper of the thread that creates the timer. WifiItemFragment creates
 * its connection timers inside runnables posted to its worker HandlerThread, and their
 * ConnectionChecker expects to run off the UI thread (it hands UI work to runOnUiThread); the
 * timers of AddHotspotDialogFragment and AppKill are created on the main thread and touch views
 * in their callbacks. A thread with no looper falls back to the main looper.
 */
public abstract class CountDownTimer {
    private final long mMillisInFuture;
    private final long mCountdownInterval;
    private final Handler mHandler;

    /**
     * Elapsed-realtime instant at which the countdown ends; set by start().
     */
    private long mStopTimeInFuture;

    /**
     * True from start() until cancel() or until onFinish is about to run. Written on the timer's
     * looper and read from other threads (the UI thread reads the worker's timers), hence
     * volatile.
     */
    public volatile boolean isRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!isRunning) {
                return;
            }
            long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
            if (millisLeft <= 0) {
                isRunning = false;
                onFinish();
            } else if (millisLeft < mCountdownInterval) {
                // Less than one interval left: no more ticks, just wait for the end.
                mHandler.postDelayed(this, millisLeft);
            } else {
                long tickStart = SystemClock.elapsedRealtime();
                onTick(millisLeft);
                // onTick may have cancelled the timer (the callers do so once connected).
                if (!isRunning) {
                    return;
                }
                // The next tick comes one interval after this one began, so a slow onTick does
                // not shift the schedule; if onTick took longer than an interval, the missed
                // ticks are skipped.
                long delay = tickStart + mCountdownInterval - SystemClock.elapsedRealtime();
                while (delay < 0) {
                    delay += mCountdownInterval;
                }
                mHandler.postDelayed(this, delay);
            }
        }
    };

    /**
     * @param millisInFuture    time from start() until onFinish, in ms
     * @param countDownInterval time between onTick calls, in ms
     */
    public CountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
        Looper looper = Looper.myLooper();
        mHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    /**
     * Starts (or restarts) the countdown. The first onTick comes at once, through the looper.
     */
    public synchronized void start() {
        mHandler.removeCallbacks(mTick);
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        isRunning = true;
        mHandler.post(mTick);
    }

    /**
     * Stops the countdown; no onTick or onFinish follows. Safe from any thread and from inside
     * onTick.
     */
    public synchronized void cancel() {
        isRunning = false;
        mHandler.removeCallbacks(mTick);
    }

    /**
     * Called every countDownInterval ms while running.
     *
     * @param millisUntilFinished time left until onFinish
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Called once when the time is up, unless cancelled first.
     */
    public abstract void onFinish();
}
