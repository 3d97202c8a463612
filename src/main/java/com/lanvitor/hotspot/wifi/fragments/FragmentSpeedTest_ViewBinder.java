/*
 * Gives ButterKnife a FragmentSpeedTest_ViewBinding, which assigns the target's views and wires
 * its click handlers for the given source.
 */
package com.lanvitor.hotspot.wifi.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * {@link ViewBinder} for {@link FragmentSpeedTest}.
 */
public final class FragmentSpeedTest_ViewBinder implements ViewBinder<FragmentSpeedTest> {
  @Override
  public Unbinder bind(Finder finder,
      FragmentSpeedTest target,
      Object source) {
    return new FragmentSpeedTest_ViewBinding<>(target, finder, source);
  }
}
