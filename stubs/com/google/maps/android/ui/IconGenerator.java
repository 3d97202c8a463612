// Stand-in for android-maps-utils' IconGenerator: the library is not served. It draws its content
// view on a rounded box of its colour into a Bitmap, for use as a marker icon.
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

/**
 * Makes marker icons from a view.
 */
public class IconGenerator {
    private final float mDensity;
    private View mContentView;
    private int mColor = Color.WHITE;

    public IconGenerator(Context context) {
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    public void setContentView(View contentView) {
        mContentView = contentView;
    }

    public void setColor(int color) {
        mColor = color;
    }

    /** The content view, at its layout size (or its own size), on the coloured box. */
    public Bitmap makeIcon() {
        int padding = Math.round(4 * mDensity);
        int width = 0;
        int height = 0;
        if (mContentView != null) {
            ViewGroup.LayoutParams params = mContentView.getLayoutParams();
            mContentView.measure(measureSpec(params != null ? params.width : -1),
                    measureSpec(params != null ? params.height : -1));
            width = mContentView.getMeasuredWidth();
            height = mContentView.getMeasuredHeight();
            mContentView.layout(0, 0, width, height);
        }
        Bitmap icon = Bitmap.createBitmap(width + 2 * padding, height + 2 * padding, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(mColor);
        canvas.drawRoundRect(new RectF(0, 0, icon.getWidth(), icon.getHeight()), padding, padding, paint);
        if (mContentView != null) {
            canvas.translate(padding, padding);
            mContentView.draw(canvas);
        }
        return icon;
    }

    /** A fixed size is exact; anything else lets the view choose. */
    private static int measureSpec(int size) {
        return size > 0 ? View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }
}
