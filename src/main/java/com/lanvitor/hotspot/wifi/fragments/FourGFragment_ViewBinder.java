/*
 * Gives ButterKnife a FourGFragment_ViewBinding for the target, which does the view lookup and
 * click wiring.
 */
package com.lanvitor.hotspot.wifi.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * {@link ViewBinder} for {@link FourGFragment}.
 */
public final class FourGFragment_ViewBinder implements ViewBinder<FourGFragment> {
  @Override
  public Unbinder bind(Finder finder,
      FourGFragment target,
      Object source) {
    return new FourGFragment_ViewBinding<>(target, finder, source);
  }
}
