package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.wang.avi.indicators.LineScalePulseOutIndicator;

/**
 * Stand-in for AVLoadingIndicatorView (library not served): a view that draws an Indicator inside
 * its padding and runs its animation while the view is attached and shown. Without a
 * setIndicator() call it shows a LineScalePulseOutIndicator.
 */
public class AVLoadingIndicatorView extends View {

    /** Size in dp for wrap_content. */
    private static final int DEFAULT_SIZE_DP = 48;

    private Indicator mIndicator;
    private int mIndicatorColor = Color.WHITE;

    public AVLoadingIndicatorView(Context context) {
        super(context);
        setIndicator(new LineScalePulseOutIndicator());
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndicator(new LineScalePulseOutIndicator());
    }

    public Indicator getIndicator() {
        return mIndicator;
    }

    public void setIndicator(Indicator indicator) {
        if (mIndicator == indicator) {
            return;
        }
        if (mIndicator != null) {
            mIndicator.stop();
            mIndicator.setCallback(null);
        }
        mIndicator = indicator;
        if (indicator != null) {
            indicator.setColor(mIndicatorColor);
            indicator.setCallback(this);
            updateIndicatorBounds(getWidth(), getHeight());
        }
        updateAnimation();
        invalidate();
    }

    /**
     * Picks the indicator by its class name in com.wang.avi.indicators. An unknown name leaves the
     * current indicator in place.
     */
    public void setIndicator(String indicatorName) {
        try {
            setIndicator((Indicator) Class.forName("com.wang.avi.indicators." + indicatorName)
                    .getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            Log.e("AVLoadingIndicatorView", "No indicator named " + indicatorName, e);
        }
    }

    public void setIndicatorColor(int color) {
        mIndicatorColor = color;
        if (mIndicator != null) {
            mIndicator.setColor(color);
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == mIndicator || super.verifyDrawable(who);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateIndicatorBounds(w, h);
    }

    /** The indicator draws from (0, 0); onDraw moves the canvas to the padding corner. */
    private void updateIndicatorBounds(int w, int h) {
        if (mIndicator != null) {
            mIndicator.setBounds(0, 0, Math.max(0, w - getPaddingLeft() - getPaddingRight()),
                    Math.max(0, h - getPaddingTop() - getPaddingBottom()));
        }
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        updateIndicatorBounds(getWidth(), getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mIndicator != null) {
            int saveCount = canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            mIndicator.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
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

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        updateAnimation();
    }

    /** Runs the animation only while the view is attached and shown, so hidden views cost nothing. */
    private void updateAnimation() {
        // Called from View's constructor too, before this class's fields are set.
        if (mIndicator == null) {
            return;
        }
        if (isAttachedToWindow() && getWindowVisibility() == VISIBLE && isShown()) {
            mIndicator.start();
        } else {
            mIndicator.stop();
        }
    }
}
