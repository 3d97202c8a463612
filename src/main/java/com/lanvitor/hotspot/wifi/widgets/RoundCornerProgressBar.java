package com.lanvitor.hotspot.wifi.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

import com.lanvitor.hotspot.wifi.R;

/**
 * A horizontal progress bar drawn as a rounded track with a rounded bar over it: the OTP wait of
 * the sign-up screen and the speed test. It is a determinate ProgressBar, so setProgress(int),
 * getProgress() and android:max (100 unless the layout says otherwise) work as usual.
 */
public class RoundCornerProgressBar extends ProgressBar {

    /** Light grey track, so the accent-coloured bar stands out on a white screen. */
    private static final int TRACK_COLOR = 0xFFE0E0E0;

    public RoundCornerProgressBar(Context context, AttributeSet attrs) {
        // The horizontal style makes it determinate and reads android:max/android:progress.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        init();
    }

    private void init() {
        // GradientDrawable caps the radius at half the height, so this gives round ends at any
        // height.
        float radius = 100 * getResources().getDisplayMetrics().density;

        GradientDrawable track = new GradientDrawable();
        track.setCornerRadius(radius);
        track.setColor(TRACK_COLOR);

        GradientDrawable bar = new GradientDrawable();
        bar.setCornerRadius(radius);
        bar.setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        // A scaled (not clipped) bar keeps its right end rounded at every progress value; the
        // ProgressBar sets its level from the progress.
        ScaleDrawable progress = new ScaleDrawable(bar, Gravity.START, 1f, -1f);

        LayerDrawable layers = new LayerDrawable(new Drawable[]{track, progress});
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);
        setProgressDrawable(layers);
    }
}
