package me.itangqi.waveloadingview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Stand-in for WaveLoadingView (library not served): a circle filled up to the progress level
 * (50 %) with a sine wave that moves sideways, one wavelength per animation duration, while the
 * view is attached and shown. The app sets no title text in code (the real view takes it from
 * layout attributes, which this stand-in does not read), so no title is drawn and its colour is
 * not kept.
 */
public class WaveLoadingView extends View {

    private static final int PROGRESS_VALUE = 50;
    private static final int WAVE_COLOR = Color.parseColor("#3E9FEA");

    private final Paint mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mWavePath = new Path();
    private final Path mCirclePath = new Path();
    private final ValueAnimator mWaveShift = ValueAnimator.ofFloat(0f, 1f);
    /** Horizontal shift of the wave, in wavelengths (0..1). */
    private float mShift;

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWavePaint.setColor(WAVE_COLOR);
        mWavePaint.setStyle(Paint.Style.FILL);
        mBorderPaint.setColor(WAVE_COLOR);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mWaveShift.setDuration(1000);
        mWaveShift.setRepeatCount(ValueAnimator.INFINITE);
        mWaveShift.setInterpolator(new LinearInterpolator());
        mWaveShift.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mShift = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    /** Time in ms for the wave to move one wavelength. */
    public void setAnimDuration(long duration) {
        mWaveShift.setDuration(duration);
    }

    public void setBottomTitleColor(int color) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        float radius = Math.min(w, h) / 2f - mBorderPaint.getStrokeWidth();
        float top = cy - radius;
        float size = 2 * radius;

        // The wave crosses the circle at the progress level, rising as progress grows.
        float level = top + size * (1f - PROGRESS_VALUE / 100f);
        float amplitude = size * 0.05f;
        float left = cx - radius;
        mWavePath.reset();
        mWavePath.moveTo(left, top + size);
        for (float x = 0; x <= size; x += 2) {
            double angle = 2 * Math.PI * (x / size + mShift);
            mWavePath.lineTo(left + x, level + amplitude * (float) Math.sin(angle));
        }
        mWavePath.lineTo(left + size, top + size);
        mWavePath.close();

        mCirclePath.reset();
        mCirclePath.addCircle(cx, cy, radius, Path.Direction.CW);
        int saveCount = canvas.save();
        canvas.clipPath(mCirclePath);
        canvas.drawPath(mWavePath, mWavePaint);
        canvas.restoreToCount(saveCount);
        canvas.drawCircle(cx, cy, radius, mBorderPaint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        updateAnimation();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimation();
    }

    /** The wave moves only while it can be seen. */
    private void updateAnimation() {
        // Called from View's constructor too, before this class's fields are set.
        if (mWaveShift == null) {
            return;
        }
        if (isAttachedToWindow() && isShown()) {
            if (!mWaveShift.isStarted()) {
                mWaveShift.start();
            }
        } else {
            mWaveShift.cancel();
        }
    }
}
