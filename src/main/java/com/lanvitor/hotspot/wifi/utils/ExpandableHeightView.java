package com.lanvitor.hotspot.wifi.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that can sit inside a ScrollView. A plain ListView there gets a height of about one
 * row; once expanded, this one measures itself at the full height of all its rows, so the outer
 * ScrollView does the scrolling.
 */
public class ExpandableHeightView extends ListView {

    private boolean mExpanded = false;

    public ExpandableHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True makes the list as tall as its content; false gives back the usual ListView height.
     */
    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mExpanded) {
            // AT_MOST with the largest size a spec can carry makes ListView measure every row and
            // return their summed height.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
