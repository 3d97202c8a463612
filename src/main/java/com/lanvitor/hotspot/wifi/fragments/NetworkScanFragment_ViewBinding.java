/*
 * Connects a NetworkScanFragment's view fields and click handlers to views found in a source
 * object, and later undoes that. The constructor looks up each view by id through the Finder and
 * casts it to the field's type. It also wires five clickable views to the target's handler methods
 * through debouncing listeners and keeps those five views so unbind can detach them. unbind nulls
 * all fifteen bound fields, clears the five listeners and drops target, so it may run only once; a
 * second call throws IllegalStateException.
 */
package com.lanvitor.hotspot.wifi.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.google.android.gms.ads.NativeExpressAdView;
import com.lanvitor.hotspot.wifi.R;

public class NetworkScanFragment_ViewBinding<T extends NetworkScanFragment> implements Unbinder {
  /**
   * Set by the constructor and nulled at the end of unbind; a null value is how unbind tells that
   * the bindings were already cleared.
   */
  protected T target;

  /**
   * Kept only so unbind can remove this view's click listener; the other four view fields below
   * are held for the same reason.
   */
  private View viewScanNow;

  private View viewSpeedtestContainer;

  private View viewSpeedtestContainerAlt;

  private View viewFreeWifi;

  private View viewSignalStrengthContainer;

  public NetworkScanFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception if the id is missing from the source or the
    // view has another type; the description string names the field in that error.
    target.mAdView = finder.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", NativeExpressAdView.class);
    target.recyclerView = finder.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerView.class);
    target.connectedDevices = finder.findRequiredViewAsType(source, R.id.connected_devices, "field 'connectedDevices'", TextView.class);
    target.animator = finder.findRequiredViewAsType(source, R.id.animator, "field 'animator'", ViewAnimator.class);
    target.layoutCount = finder.findRequiredViewAsType(source, R.id.root, "field 'layoutCount'", LinearLayout.class);
    target.ipAddress = finder.findRequiredViewAsType(source, R.id.ip, "field 'ipAddress'", TextView.class);
    target.wifiName = finder.findRequiredViewAsType(source, R.id.wifi_name, "field 'wifiName'", TextView.class);
    target.vendor = finder.findRequiredViewAsType(source, R.id.vendor, "field 'vendor'", TextView.class);
    target.macAddress = finder.findRequiredViewAsType(source, R.id.mac, "field 'macAddress'", TextView.class);
    // scanNow is both a field and a click target, so it is found once as a plain View, cast for
    // the field, and kept for unbind; the description names both uses for the error message.
    view = finder.findRequiredView(source, R.id.scanNow, "field 'scan' and method 'onScanClicked'");
    target.scan = finder.castView(view, R.id.scanNow, "field 'scan'", Button.class);
    viewScanNow = view;
    // The debouncing listener ignores further clicks until it re-enables itself on the main
    // thread, so a quick double tap does not start two scans.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanClicked();
      }
    });
    target.mainLayout = finder.findRequiredViewAsType(source, R.id.layout, "field 'mainLayout'", LinearLayout.class);
    target.hold = finder.findRequiredViewAsType(source, R.id.hold, "field 'hold'", TextView.class);
    target.connected = finder.findRequiredViewAsType(source, R.id.connected, "field 'connected'", TextView.class);
    target.indicator = finder.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", ImageView.class);
    // The field noWifi takes the view whose id is adLayout; the id, not the field name, decides
    // which view is bound.
    target.noWifi = finder.findRequiredViewAsType(source, R.id.adLayout, "field 'noWifi'", LinearLayout.class);
    // speedtest_container and speedtest_container_alt both lead to the same onSpeedTest handler,
    // so either view starts it.
    view = finder.findRequiredView(source, R.id.speedtest_container, "method 'onSpeedTest'");
    viewSpeedtestContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpeedTest();
      }
    });
    view = finder.findRequiredView(source, R.id.speedtest_container_alt, "method 'onSpeedTest'");
    viewSpeedtestContainerAlt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpeedTest();
      }
    });
    view = finder.findRequiredView(source, R.id.freeWifi, "method 'onFreeWifi'");
    viewFreeWifi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFreeWifi();
      }
    });
    view = finder.findRequiredView(source, R.id.signalStrength_container, "method 'onSignalStrength'");
    viewSignalStrengthContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignalStrength();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so a repeated call fails here instead of
    // dereferencing the nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAdView = null;
    target.recyclerView = null;
    target.connectedDevices = null;
    target.animator = null;
    target.layoutCount = null;
    target.ipAddress = null;
    target.wifiName = null;
    target.vendor = null;
    target.macAddress = null;
    target.scan = null;
    target.mainLayout = null;
    target.hold = null;
    target.connected = null;
    target.indicator = null;
    target.noWifi = null;

    // The anonymous listeners hold the target captured by the constructor; removing them keeps
    // taps from reaching a fragment whose view fields are now null.
    viewScanNow.setOnClickListener(null);
    viewScanNow = null;
    viewSpeedtestContainer.setOnClickListener(null);
    viewSpeedtestContainer = null;
    viewSpeedtestContainerAlt.setOnClickListener(null);
    viewSpeedtestContainerAlt = null;
    viewFreeWifi.setOnClickListener(null);
    viewFreeWifi = null;
    viewSignalStrengthContainer.setOnClickListener(null);
    viewSignalStrengthContainer = null;

    // Cleared last so the guard at the top rejects any later call.
    this.target = null;
  }
}
