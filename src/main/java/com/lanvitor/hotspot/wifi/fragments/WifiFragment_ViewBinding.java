/*
 * Assigns WifiFragment's view pager and tab layout from the source as required, type-checked
 * views, and nulls both on unbind.
 */
package com.lanvitor.hotspot.wifi.fragments;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.lanvitor.hotspot.wifi.R;

public class WifiFragment_ViewBinding<T extends WifiFragment> implements Unbinder {
  protected T target;

  public WifiFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mHomeViewPager = finder.findRequiredViewAsType(source, R.id.home_viewpager, "field 'mHomeViewPager'", ViewPager.class);
    target.mTabLayout = finder.findRequiredViewAsType(source, R.id.home_tab_layout, "field 'mTabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    // After the first unbind, target is null, so repeated calls do nothing.
    if (target == null) return;

    target.mHomeViewPager = null;
    target.mTabLayout = null;

    target = null;
  }
}
