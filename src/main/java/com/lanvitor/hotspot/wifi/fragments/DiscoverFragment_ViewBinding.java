package com.lanvitor.hotspot.wifi.fragments;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.google.android.gms.ads.NativeExpressAdView;
import com.lanvitor.hotspot.wifi.R;

/**
 * Binds the three ad views and one onclick listener for each of the five shortcut rows in the
 * fragment view.
 */
public class DiscoverFragment_ViewBinding<T extends DiscoverFragment> implements Unbinder {
    protected T target;

    /**
     * Each of these fields keeps a view that has a click listener attached.
     */
    private View view2131689725;

    private View view2131689729;

    private View view2131689735;

    private View view2131689739;

    private View view2131689745;

    public DiscoverFragment_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        View view;
        // Throws if the id is missing or its view is not a NativeExpressAdView. The string names
        // the field in the error.
        target.mAdViewTop = finder.findRequiredViewAsType(source, R.id.adView1, "field 'mAdViewTop'", NativeExpressAdView.class);
        target.mAdViewMiddle = finder.findRequiredViewAsType(source, R.id.adView2, "field 'mAdViewMiddle'", NativeExpressAdView.class);
        target.mAdViewBottom = finder.findRequiredViewAsType(source, R.id.adView3, "field 'mAdViewBottom'", NativeExpressAdView.class);
        view = finder.findRequiredView(source, R.id.rl_find_hotspot_map, "method 'onclick'");
        view2131689725 = view;
        // The debouncing listener drops a repeat click that arrives before the previous one is
        // handled, so one tap cannot open two dialogs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Throws if the clicked view is not a RelativeLayout.
                target.onclick((RelativeLayout) finder.castParam(p0, "doClick", 0, "onclick", 0));
            }
        });
        view = finder.findRequiredView(source, R.id.rl_find_hotspot_share, "method 'onclick'");
        view2131689729 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick((RelativeLayout) finder.castParam(p0, "doClick", 0, "onclick", 0));
            }
        });
        view = finder.findRequiredView(source, R.id.rl_find_hotspot_add_hotspot, "method 'onclick'");
        view2131689735 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick((RelativeLayout) finder.castParam(p0, "doClick", 0, "onclick", 0));
            }
        });
        view = finder.findRequiredView(source, R.id.rl_find_hotspot_rate_us, "method 'onclick'");
        view2131689739 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick((RelativeLayout) finder.castParam(p0, "doClick", 0, "onclick", 0));
            }
        });
        view = finder.findRequiredView(source, R.id.rl_find_hotspot_feedback, "method 'onclick'");
        view2131689745 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick((RelativeLayout) finder.castParam(p0, "doClick", 0, "onclick", 0));
            }
        });
    }


    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, since target is cleared last.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mAdViewTop = null;
        target.mAdViewMiddle = null;
        target.mAdViewBottom = null;

        // Each listener captures target, so it is detached before the references are dropped.
        view2131689725.setOnClickListener(null);
        view2131689725 = null;
        view2131689729.setOnClickListener(null);
        view2131689729 = null;
        view2131689735.setOnClickListener(null);
        view2131689735 = null;
        view2131689739.setOnClickListener(null);
        view2131689739 = null;
        view2131689745.setOnClickListener(null);
        view2131689745 = null;

        this.target = null;
    }

}
