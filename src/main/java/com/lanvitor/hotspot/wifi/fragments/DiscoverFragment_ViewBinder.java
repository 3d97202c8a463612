/*
 * Gives ButterKnife the binder for DiscoverFragment: bind builds a DiscoverFragment_ViewBinding
 * that wires target's views from source.
 */
package com.lanvitor.hotspot.wifi.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final  class DiscoverFragment_ViewBinder implements ViewBinder<DiscoverFragment> {

    @Override
    public Unbinder bind(Finder finder, DiscoverFragment target, Object source) {
        return new DiscoverFragment_ViewBinding<>(target, finder, source);
    }
}
