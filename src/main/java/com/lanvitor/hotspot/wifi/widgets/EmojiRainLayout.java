package com.lanvitor.hotspot.wifi.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A layer that rains the drawables given to addEmoji() from its top edge. startDropping() sends a
 * wave of setPer(n) drawables, picked at random, every WAVE_INTERVAL_MS until setDuration(ms) has
 * passed; each one falls as its own ImageView from just above the top to just below the bottom,
 * turning a little, and is removed when it lands.
 */
public class EmojiRainLayout extends FrameLayout {

    /** Time between two waves. */
    private static final int WAVE_INTERVAL_MS = 400;
    /** Time one drawable takes to cross the layout. */
    private static final int FALL_MS = 2400;
    private static final int EMOJI_SIZE_DP = 40;

    private final List<Drawable> mEmojis = new ArrayList<>();
    private final Random mRandom = new Random();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** Drawables per wave. */
    private int mPer = 6;
    /** How long waves keep coming, in ms. */
    private int mDuration = 8000;
    private long mStopAt;

    private final Runnable mWave = new Runnable() {
        @Override
        public void run() {
            for (int i = 0; i < mPer; i++) {
                dropOne();
            }
            if (System.currentTimeMillis() + WAVE_INTERVAL_MS < mStopAt) {
                mHandler.postDelayed(this, WAVE_INTERVAL_MS);
            }
        }
    };

    public EmojiRainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPer(int per) {
        mPer = per;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void addEmoji(Drawable emoji) {
        mEmojis.add(emoji);
    }

    /**
     * Starts the rain, or restarts its clock if it is already falling. With no drawables added
     * nothing falls.
     */
    public void startDropping() {
        mHandler.removeCallbacks(mWave);
        if (mEmojis.isEmpty() || mPer <= 0) {
            return;
        }
        mStopAt = System.currentTimeMillis() + mDuration;
        mHandler.post(mWave);
    }

    private void dropOne() {
        int size = Math.round(EMOJI_SIZE_DP * getResources().getDisplayMetrics().density);
        final ImageView emoji = new ImageView(getContext());
        emoji.setImageDrawable(mEmojis.get(mRandom.nextInt(mEmojis.size())));
        emoji.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(emoji, new LayoutParams(size, size));

        int room = Math.max(0, getWidth() - size);
        emoji.setTranslationX(room == 0 ? 0 : mRandom.nextInt(room + 1));
        emoji.setTranslationY(-size);
        emoji.setRotation(mRandom.nextInt(60) - 30);
        emoji.animate()
                .translationY(getHeight() + size)
                .rotationBy(mRandom.nextInt(120) - 60)
                .setDuration(FALL_MS - mRandom.nextInt(FALL_MS / 3))
                .setInterpolator(new LinearInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        removeView(emoji);
                    }
                })
                .start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // No more waves for a layout that is gone.
        mHandler.removeCallbacks(mWave);
        super.onDetachedFromWindow();
    }
}
