package com.wang.avi.indicators;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.wang.avi.Indicator;

import java.util.ArrayList;

/**
 * Stand-in for AVLoadingIndicatorView's LineScalePulseOutIndicator (library not served): five
 * vertical bars that shrink and grow again, the middle one first and the pulse moving outwards.
 */
public class LineScalePulseOutIndicator extends Indicator {

    private static final int LINES = 5;
    /** Start delay per bar, in ms: the middle bar leads, the outer ones follow. */
    private static final long[] DELAYS = {400, 200, 0, 200, 400};

    private final float[] mScaleY = {1f, 1f, 1f, 1f, 1f};
    private final RectF mRect = new RectF();

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Eleven equal slots across the width: bar, gap, bar, ... with a gap at each edge.
        float slot = getWidth() / (2f * LINES + 1);
        float fullHeight = getHeight();
        for (int i = 0; i < LINES; i++) {
            float left = slot * (2 * i + 1);
            float half = fullHeight * mScaleY[i] / 2f;
            mRect.set(left, fullHeight / 2f - half, left + slot, fullHeight / 2f + half);
            canvas.drawRoundRect(mRect, slot / 2f, slot / 2f, paint);
        }
    }

    @Override
    public ArrayList<ValueAnimator> onCreateAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        for (int i = 0; i < LINES; i++) {
            final int index = i;
            ValueAnimator animator = ValueAnimator.ofFloat(1f, 0.3f, 1f);
            animator.setDuration(900);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setStartDelay(DELAYS[i]);
            addUpdateListener(animator, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mScaleY[index] = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            animators.add(animator);
        }
        return animators;
    }
}
