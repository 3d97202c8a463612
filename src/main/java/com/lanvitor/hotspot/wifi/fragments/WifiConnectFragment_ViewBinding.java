/*
 * Assigns the four WifiConnectFragment view fields from the source by resource id, and clears them
 * again on unbind. Each lookup goes through the Finder as a required, type-checked view, with the
 * field name passed as its description.
 */
package com.lanvitor.hotspot.wifi.fragments;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.lanvitor.hotspot.wifi.R;
import com.lanvitor.hotspot.wifi.widgets.WifiConnectStepView;

public class WifiConnectFragment_ViewBinding<T extends WifiConnectFragment> implements Unbinder {
  protected T target;

  public WifiConnectFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mStep1Layout = finder.findRequiredViewAsType(source, R.id.step1_layout, "field 'mStep1Layout'", WifiConnectStepView.class);
    target.mStep2Layout = finder.findRequiredViewAsType(source, R.id.step2_layout, "field 'mStep2Layout'", WifiConnectStepView.class);
    target.mStep3Layout = finder.findRequiredViewAsType(source, R.id.step3_layout, "field 'mStep3Layout'", WifiConnectStepView.class);
    target.mWifiConnectTxv = finder.findRequiredViewAsType(source, R.id.wifi_connect_txv, "field 'mWifiConnectTxv'", TextView.class);
  }

  @Override
  public void unbind() {
    // After the first unbind, target is null, so later calls return at once.
    if (target == null) return;

    // Clearing the fields leaves the fragment holding no views once it is unbound.
    target.mStep1Layout = null;
    target.mStep2Layout = null;
    target.mStep3Layout = null;
    target.mWifiConnectTxv = null;

    target = null;
  }
}
