/*
 * Assigns WalletFragment's mWalletViewPager from the required R.id.viewPager view. unbind clears
 * that field once and ignores any later calls, because target becomes null.
 */
package com.lanvitor.hotspot.wifi.fragments;

import android.support.v4.view.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.lanvitor.hotspot.wifi.R;

public class WalletFragment_ViewBinding<T extends WalletFragment> implements Unbinder {
  protected T target;

  public WalletFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mWalletViewPager = finder.findRequiredViewAsType(source, R.id.viewPager, "field 'mWalletViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) return;
    target.mWalletViewPager = null;
    this.target = null;
  }
}
