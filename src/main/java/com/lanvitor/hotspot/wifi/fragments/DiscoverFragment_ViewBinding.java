/*
 * Wires DiscoverFragment's views. The constructor finds the three express ad views and assigns
 * them to the fragment's fields. It then finds the five rows and gives each one a debouncing
 * listener that forwards to onclick with the row cast to RelativeLayout. Each row is kept in a
 * field so that unbind can detach its listener. unbind clears the ad fields, listeners and rows,
 * and then the target, so it can run only once.
 */
package com.lanvitor.hotspot.wifi.fragments;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.google.android.gms.ads.NativeExpressAdView;
import com.lanvitor.hotspot.wifi.R;

public class DiscoverFragment_ViewBinding<T extends DiscoverFragment> implements Unbinder {
    /**
     * Becomes null once unbind has run, and unbind uses that to detect a second call.
     */
    protected T target;

    /**
     * Rows are held only so that unbind can remove their listeners.
     */
    private View viewRlFindHotspotMap;

    private View viewRlFindHotspotShare;

    private View viewRlFindHotspotAddHotspot;

    private View viewRlFindHotspotRateUs;

    private View viewRlFindHotspotFeedback;

    /**
     * Every lookup is required, so a layout without one of these ids makes binding fail instead of
     * leaving a null field.
     */
    public DiscoverFragment_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        View view;
        // The string names the field in the error raised when the view is missing or has the wrong
        // type.
        target.mAdViewTop = finder.findRequiredViewAsType(source, R.id.adView1, "field 'mAdViewTop'", NativeExpressAdView.class);
        target.mAdViewMiddle = finder.findRequiredViewAsType(source, R.id.adView2, "field 'mAdViewMiddle'", NativeExpressAdView.class);
        target.mAdViewBottom = finder.findRequiredViewAsType(source, R.id.adView3, "field 'mAdViewBottom'", NativeExpressAdView.class);
        view = finder.findRequiredView(source, R.id.rl_find_hotspot_map, "method 'onclick'");
        viewRlFindHotspotMap = view;
        // The debouncing wrapper stops a fast double tap from calling onclick twice, which could
        // otherwise open two dialogs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // castParam casts the clicked view to onclick's RelativeLayout parameter, and its
                // arguments name both methods for the error message.
                target.onclick((RelativeLayout) finder.castParam(p0, "doClick", 0, "onclick", 0));
            }
        });
        // Same pattern for the share row, and for each row after it.
        view = finder.findRequiredView(source, R.id.rl_find_hotspot_share, "method 'onclick'");
        viewRlFindHotspotShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick((RelativeLayout) finder.castParam(p0, "doClick", 0, "onclick", 0));
            }
        });
        view = finder.findRequiredView(source, R.id.rl_find_hotspot_add_hotspot, "method 'onclick'");
        viewRlFindHotspotAddHotspot = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick((RelativeLayout) finder.castParam(p0, "doClick", 0, "onclick", 0));
            }
        });
        view = finder.findRequiredView(source, R.id.rl_find_hotspot_rate_us, "method 'onclick'");
        viewRlFindHotspotRateUs = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick((RelativeLayout) finder.castParam(p0, "doClick", 0, "onclick", 0));
            }
        });
        view = finder.findRequiredView(source, R.id.rl_find_hotspot_feedback, "method 'onclick'");
        viewRlFindHotspotFeedback = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick((RelativeLayout) finder.castParam(p0, "doClick", 0, "onclick", 0));
            }
        });
    }


    @Override
    public void unbind() {
        // Read into a local before anything is cleared, and checked below.
        T target = this.target;
        // A second unbind throws, since target is cleared last.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clears the ad fields so the fragment no longer holds these views once the bindings are
        // gone.
        target.mAdViewTop = null;
        target.mAdViewMiddle = null;
        target.mAdViewBottom = null;

        // Each listener captures target, so it is detached before the references are dropped.
        viewRlFindHotspotMap.setOnClickListener(null);
        viewRlFindHotspotMap = null;
        viewRlFindHotspotShare.setOnClickListener(null);
        viewRlFindHotspotShare = null;
        viewRlFindHotspotAddHotspot.setOnClickListener(null);
        viewRlFindHotspotAddHotspot = null;
        viewRlFindHotspotRateUs.setOnClickListener(null);
        viewRlFindHotspotRateUs = null;
        viewRlFindHotspotFeedback.setOnClickListener(null);
        viewRlFindHotspotFeedback = null;

        // Cleared last, so a second unbind call hits the check above.
        this.target = null;
    }

}
