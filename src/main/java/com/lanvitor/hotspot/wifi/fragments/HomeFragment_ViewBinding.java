/*
 * Binds a HomeFragment to the views of a layout and sends clicks on six layouts to its
 * onLayoutClick method. The constructor looks up each required view by resource id through the
 * Finder and casts it to the type the field expects. Each clickable layout gets a debouncing click
 * listener, and the layout is also kept in this binding. unbind then nulls the fragment's fields,
 * detaches the six listeners and clears target. The binding must be constructed once and unbound
 * at most once; a second unbind throws.
 */
package com.lanvitor.hotspot.wifi.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.google.android.gms.ads.NativeExpressAdView;
import com.lanvitor.hotspot.wifi.R;

/**
 * T is bounded by HomeFragment, so a subclass of the fragment can reuse the same binding.
 */
public class HomeFragment_ViewBinding<T extends HomeFragment> implements Unbinder {
  /**
   * Set in the constructor and nulled at the end of unbind; a null value is how unbind detects
   * that it already ran.
   */
  protected T target;
  private View viewRltvAutoStart;
  private View viewRltvHotspot;
  private View viewRltvHotspotPassword;
  private View viewRltvHotspotStatus;
  private View viewRltvHotspotDataFolder;
  private View viewRltvShare;

  public HomeFragment_ViewBinding(final T target, final Finder finder, Object source) {
    this.target = target;
    target.mAdViewTop = finder.findRequiredViewAsType(source, R.id.adView_top, "field 'mAdViewTop'", NativeExpressAdView.class);
    target.mAdViewMiddle = finder.findRequiredViewAsType(source, R.id.adView_middle, "field 'mAdViewMiddle'", NativeExpressAdView.class);
    target.mAdViewBottom = finder.findRequiredViewAsType(source, R.id.adView_bottom, "field 'mAdViewBottom'", NativeExpressAdView.class);
    target.mWifiStatusLayout = finder.findRequiredViewAsType(source, R.id.layout_wifi_status, "field 'mWifiStatusLayout'", LinearLayout.class);
    target.mWifiStatusTxv = finder.findRequiredViewAsType(source, R.id.txv_hotspot_status, "field 'mWifiStatusTxv'", TextView.class);
    target.mHotspotSwitch = finder.findRequiredViewAsType(source, R.id.hotspot_switch, "field 'mHotspotSwitch'", ImageView.class);
    target.mAutoStartTxv = finder.findRequiredViewAsType(source, R.id.txv_autostart, "field 'mAutoStartTxv'", TextView.class);
    target.mAutoStartDetailTxv = finder.findRequiredViewAsType(source, R.id.txv_autostart_detail, "field 'mAutoStartDetailTxv'", TextView.class);
    // rltv_auto_start is both a field and a click source, so it is found once as a plain View and
    // then cast, and the description names both uses for the failure message.
    View view = finder.findRequiredView(source, R.id.rltv_auto_start, "field 'mAutoStartLayout' and method 'onLayoutClick'");
    target.mAutoStartLayout = finder.castView(view, R.id.rltv_auto_start, "field 'mAutoStartLayout'", RelativeLayout.class);
    viewRltvAutoStart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to RelativeLayout so onLayoutClick receives the layout
        // itself, which is the only thing that tells the six sources apart, since all six share
        // one handler.
        target.onLayoutClick(finder.<RelativeLayout>castParam(p0, "doClick", 0, "onLayoutClick", 0));
      }
    });
    // From here on the layouts are bound only for clicks, and no fragment field receives them.
    view = finder.findRequiredView(source, R.id.rltv_hotspot, "method 'onLayoutClick'");
    // The six view fields are kept only so unbind() can detach their listeners.
    viewRltvHotspot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLayoutClick(finder.<RelativeLayout>castParam(p0, "doClick", 0, "onLayoutClick", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.rltv_hotspot_password, "method 'onLayoutClick'");
    viewRltvHotspotPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLayoutClick(finder.<RelativeLayout>castParam(p0, "doClick", 0, "onLayoutClick", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.rltv_hotspot_status, "method 'onLayoutClick'");
    viewRltvHotspotStatus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLayoutClick(finder.<RelativeLayout>castParam(p0, "doClick", 0, "onLayoutClick", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.rltv_hotspot_data_folder, "method 'onLayoutClick'");
    viewRltvHotspotDataFolder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLayoutClick(finder.<RelativeLayout>castParam(p0, "doClick", 0, "onLayoutClick", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.rltv_share, "method 'onLayoutClick'");
    viewRltvShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLayoutClick(finder.<RelativeLayout>castParam(p0, "doClick", 0, "onLayoutClick", 0));
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields releases the fragment's references to views of a layout that is being
    // torn down.
    target.mAdViewTop = null;
    target.mAdViewMiddle = null;
    target.mAdViewBottom = null;
    target.mWifiStatusLayout = null;
    target.mWifiStatusTxv = null;
    target.mHotspotSwitch = null;
    target.mAutoStartTxv = null;
    target.mAutoStartDetailTxv = null;
    target.mAutoStartLayout = null;

    // Removing each listener drops the anonymous class that holds target and finder, so the views
    // no longer reach the fragment.
    viewRltvAutoStart.setOnClickListener(null);
    viewRltvAutoStart = null;
    viewRltvHotspot.setOnClickListener(null);
    viewRltvHotspot = null;
    viewRltvHotspotPassword.setOnClickListener(null);
    viewRltvHotspotPassword = null;
    viewRltvHotspotStatus.setOnClickListener(null);
    viewRltvHotspotStatus = null;
    viewRltvHotspotDataFolder.setOnClickListener(null);
    viewRltvHotspotDataFolder = null;
    viewRltvShare.setOnClickListener(null);
    viewRltvShare = null;

    // Cleared last, which is what makes a later unbind throw.
    this.target = null;
  }
}
