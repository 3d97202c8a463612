package com.lanvitor.hotspot.wifi.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Creates the binding that fills in LoginPhoneVerifyFragment's views and click handlers.
 */
public final class LoginPhoneVerifyFragment_ViewBinder implements ViewBinder<LoginPhoneVerifyFragment> {
    @Override public Unbinder bind(final Finder finder, final LoginPhoneVerifyFragment target, Object source) {
        return new LoginPhoneVerifyFragment_ViewBinding<>(target, finder, source);
    }
}
