/*
 * Fills the plan fragment's five annotated view fields by id from its layout, and clears them on
 * unbind.
 */
package com.lanvitor.hotspot.wifi.fragments;

import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewAnimator;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.lanvitor.hotspot.wifi.R;

public class DataRedeemFragment_ViewBinding<T extends DataRedeemFragment> implements Unbinder {
  protected T target;

  /**
   * Every view is required with its type; a missing or mistyped id fails here, with the field name
   * in the error.
   */
  public DataRedeemFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.viewPager = finder.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.strip = finder.findRequiredViewAsType(source, R.id.strip, "field 'strip'", PagerTabStrip.class);
    target.animator = finder.findRequiredViewAsType(source, R.id.animator, "field 'animator'", ViewAnimator.class);
    target.errorTv = finder.findRequiredViewAsType(source, R.id.error_tv, "field 'errorTv'", TextView.class);
    target.progressPb = finder.findRequiredViewAsType(source, R.id.progress_pb, "field 'progressPb'", ProgressBar.class);
  }

  /**
   * Clears each view field and then the target, so the fragment keeps no views and a second unbind
   * throws.
   */
  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewPager = null;
    target.strip = null;
    target.animator = null;
    target.errorTv = null;
    target.progressPb = null;

    this.target = null;
  }
}
