package com.lanvitor.hotspot.wifi.widgets;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.wang.avi.Indicator;

import java.util.ArrayList;

/**
 * The Wi-Fi sign for the signal-strength screen: a dot with three arcs above it. The arcs light up
 * one after another, from the dot outwards, like a signal going out.
 */
public class CustomWifiAnimationViewIndicator extends Indicator {

    private static final int ARCS = 3;
    /** Faintest alpha of an arc between its pulses. */
    private static final int MIN_ALPHA = 60;
    private static final long PULSE_MS = 1200;

    /** Alpha of each arc, innermost first. */
    private final int[] mAlphas = {255, 255, 255};
    private final RectF mOval = new RectF();

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float size = Math.min(getWidth(), getHeight());
        // The sign is a fan opening upwards from the dot, so the dot sits low in the square.
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f + size * 0.3f;
        float ring = size * 0.7f / (ARCS + 0.5f);
        float stroke = ring * 0.45f;
        int alpha = paint.getAlpha();

        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, stroke * 0.8f, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (int i = 0; i < ARCS; i++) {
            float r = ring * (i + 1);
            mOval.set(cx - r, cy - r, cx + r, cy + r);
            paint.setAlpha(mAlphas[i] * alpha / 255);
            // 225 to 315 degrees is the quarter circle straight above the centre.
            canvas.drawArc(mOval, 225, 90, false, paint);
        }
        paint.setAlpha(alpha);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public ArrayList<ValueAnimator> onCreateAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        for (int i = 0; i < ARCS; i++) {
            final int index = i;
            ValueAnimator animator = ValueAnimator.ofInt(MIN_ALPHA, 255, MIN_ALPHA);
            animator.setDuration(PULSE_MS);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            // Each arc starts a third of a pulse after the one inside it.
            animator.setStartDelay(i * PULSE_MS / ARCS);
            addUpdateListener(animator, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mAlphas[index] = (int) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            animators.add(animator);
        }
        return animators;
    }
}
