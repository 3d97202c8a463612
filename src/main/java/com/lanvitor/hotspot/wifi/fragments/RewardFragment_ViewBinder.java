/*
 * Returns a new RewardFragment_ViewBinding, which binds the button and its click handler in its
 * constructor.
 */
package com.lanvitor.hotspot.wifi.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RewardFragment_ViewBinder implements ViewBinder<RewardFragment> {
  @Override public Unbinder bind(Finder finder, RewardFragment target, Object source) {
    return new RewardFragment_ViewBinding<>(target, finder, source);
  }
}
