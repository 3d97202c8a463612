/*
 * Builds a LinearLayout row that shows the state of one connection step: an animated loading
 * indicator, a logo image and a text label, added in that order. All three constructors call init,
 * which creates the children, sizes the indicator and logo to one eighth of the screen width, and
 * then hides both icons. Callers set the label with setStepText and choose which icon shows with
 * setProgressStatus: 0 hides both, 1 shows only the indicator, and 2 shows only the logo.
 */
package com.lanvitor.hotspot.wifi.widgets;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;
import com.wang.avi.indicators.LineScalePulseOutIndicator;
import com.lanvitor.hotspot.wifi.R;

public class WifiConnectStepView extends LinearLayout {

    TextView mTextView;
    ImageView mImageView;
    AVLoadingIndicatorView avLoadingIndicatorView;

    public WifiConnectStepView(Context context) {
        super(context);
        init();
    }

    public WifiConnectStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WifiConnectStepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mTextView = new TextView(getContext());
        // The single-argument setTextAppearance exists only from Android M, so older versions need
        // the Context overload.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mTextView.setTextAppearance(getContext(), R.style.TextViewHeaderStyle);
        } else {
            mTextView.setTextAppearance(R.style.TextViewHeaderStyle);
        }
        mTextView.setGravity(Gravity.CENTER);

        //  Logo view
        mImageView = new ImageView(getContext());

        mImageView.setImageResource(R.drawable.lanvitor_logo);
        LayoutParams layoutParamsLogo = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        // The logo is a square whose side comes from integer division, so a 1080 px wide screen
        // gives 135 px.
        layoutParamsLogo.height = screenWidth / 8;
        layoutParamsLogo.width = screenWidth / 8;


        //  Loading view
        avLoadingIndicatorView = new AVLoadingIndicatorView(getContext());
        avLoadingIndicatorView.setIndicator("LineScalePulseOutIndicator");
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // The indicator gets the same one-eighth square as the logo, so the label does not shift
        // sideways when the two icons swap.
        layoutParams.height = screenWidth / 8;
        layoutParams.width = screenWidth / 8;
        LineScalePulseOutIndicator indicator;
        indicator = (LineScalePulseOutIndicator) avLoadingIndicatorView.getIndicator();

        avLoadingIndicatorView.setIndicatorColor(ContextCompat.getColor(getContext(), R.color.colorAccent));

        // These paddings are raw pixels and are not scaled by screen density.
        avLoadingIndicatorView.setPadding(10, 10, 10, 10);
        mImageView.setPadding(10, 10, 10, 10);

        // The order of addView sets the left-to-right order: indicator, then logo, then text.
        addView(avLoadingIndicatorView, layoutParams);
        addView(mImageView, layoutParamsLogo);
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Starts in the not-started state, so both icons stay hidden until a caller changes the
        // status.
        setProgressStatus(0);
    }

    public void setStepText(String stepString) {
        mTextView.setText(stepString);
    }

    /**
     * Status values other than 0, 1 and 2 match no case and leave the current visibility
     * unchanged.
     */
    public void setProgressStatus(int progressStatus) {
        switch (progressStatus) {
//            Not started
            case 0:
                mImageView.setVisibility(GONE);
                avLoadingIndicatorView.setVisibility(GONE);
                break;
//            Connecting
            case 1:
                mImageView.setVisibility(GONE);
                avLoadingIndicatorView.setVisibility(VISIBLE);

                break;
//            Finished connecting
            case 2:
                mImageView.setVisibility(VISIBLE);
                avLoadingIndicatorView.setVisibility(GONE);

                break;
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring is handed to LinearLayout unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
