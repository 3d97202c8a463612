package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

/**
 * Stand-in for Facebook Audience Network's NativeAd (ad service): no ad is served here, so
 * loadAd() never loads and reports "no fill" to the listener on the main looper, as the real
 * service answers asynchronously.
 */
public class NativeAd implements Ad {

    private AdListener mAdListener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    /** Posts onError(this, NO_FILL) to the listener set at delivery time. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null) {
                    mAdListener.onError(NativeAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    /** No ad is ever loaded, so there is no call-to-action text. */
    public String getAdCallToAction() {
        return null;
    }

    /** No ad is ever loaded, so there is nothing to make clickable. */
    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }
}
