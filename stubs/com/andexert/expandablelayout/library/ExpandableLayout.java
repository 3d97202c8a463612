package com.andexert.expandablelayout.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lanvitor.hotspot.wifi.R;

/**
 * Stand-in for andexert's ExpandableLayout (library not served): a header over a content, each
 * inflated into its own frame from the layouts named by the el_headerLayout / el_contentLayout
 * attributes (declared in res/values/attrs_expandablelayout.xml). The content starts closed; a
 * click on the header opens or closes it.
 */
public class ExpandableLayout extends LinearLayout {

    private final FrameLayout mHeaderLayout;
    private final FrameLayout mContentLayout;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mHeaderLayout = new FrameLayout(context);
        mContentLayout = new FrameLayout(context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableLayout);
        int headerId = a.getResourceId(R.styleable.ExpandableLayout_el_headerLayout, 0);
        int contentId = a.getResourceId(R.styleable.ExpandableLayout_el_contentLayout, 0);
        a.recycle();
        LayoutInflater inflater = LayoutInflater.from(context);
        if (headerId != 0) {
            inflater.inflate(headerId, mHeaderLayout, true);
        }
        if (contentId != 0) {
            inflater.inflate(contentId, mContentLayout, true);
        }
        mContentLayout.setVisibility(GONE);
        addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mContentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mHeaderLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mContentLayout.setVisibility(isOpened() ? GONE : VISIBLE);
            }
        });
    }

    public FrameLayout getHeaderLayout() {
        return mHeaderLayout;
    }

    public boolean isOpened() {
        return mContentLayout.getVisibility() == VISIBLE;
    }
}
