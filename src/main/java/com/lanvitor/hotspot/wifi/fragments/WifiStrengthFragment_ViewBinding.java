/*
 * Wires WifiStrengthFragment to its inflated layout. The constructor looks up seven views into the
 * fragment's fields and attaches listeners to three more views that call the fragment's click
 * methods. Those three views are kept so unbind can detach their listeners. unbind also nulls the
 * fields, so the fragment holds no views afterward.
 */
package com.lanvitor.hotspot.wifi.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.google.android.gms.ads.NativeExpressAdView;
import com.wang.avi.AVLoadingIndicatorView;
import com.lanvitor.hotspot.wifi.R;

public class WifiStrengthFragment_ViewBinding<T extends WifiStrengthFragment> implements Unbinder {
  /**
   * unbind sets this to null, which is how a repeated unbind call is detected.
   */
  protected T target;

  private View speedTestView;

  private View hotSpotMapView;

  private View phoneBoostView;

  /**
   * Each findRequiredViewAsType throws an error naming the field when the id is missing or the
   * view has another type, so a mismatched layout fails here at bind time.
   */
  public WifiStrengthFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.mWifiStrengthAnim = finder.findRequiredViewAsType(source, R.id.wifiStrengthAnim, "field 'mWifiStrengthAnim'", AVLoadingIndicatorView.class);
    target.walkAround = finder.findRequiredViewAsType(source, R.id.wifiPasswordTxv, "field 'walkAround'", TextView.class);
    target.mWifiStrengthLL = finder.findRequiredViewAsType(source, R.id.wifiStrengthLL, "field 'mWifiStrengthLL'", LinearLayout.class);
    target.mWifiStatusText = finder.findRequiredViewAsType(source, R.id.wifiStatusText, "field 'mWifiStatusText'", TextView.class);
    target.mWifiStrengthTxv = finder.findRequiredViewAsType(source, R.id.wifiStrengthTxv, "field 'mWifiStrengthTxv'", TextView.class);
    target.mSsidTxv = finder.findRequiredViewAsType(source, R.id.ssidTxv, "field 'mSsidTxv'", TextView.class);
    target.mAdView = finder.findRequiredViewAsType(source, R.id.ad_view, "field 'mAdView'", NativeExpressAdView.class);

    View view;
    view = finder.findRequiredView(source, R.id.speedTestLL, "method 'onSpeedTestClick'");
    speedTestView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap triggers the handler
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onSpeedTestClick();
      }
    });

    view = finder.findRequiredView(source, R.id.wifiMapLL, "method 'onHotSpotMapClick'");
    hotSpotMapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onHotSpotMapClick();
      }
    });

    view = finder.findRequiredView(source, R.id.appKillLL, "method 'onPhoneBoostClick'");
    phoneBoostView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onPhoneBoostClick();
      }
    });
  }

  // Clears the bound views and click listeners.
  @Override
  public void unbind() {
    // A second call finds target null and returns without doing anything.
    T target = this.target;
    if (target == null) {
      return;
    }

    target.mWifiStrengthAnim = null;
    target.walkAround = null;
    target.mWifiStrengthLL = null;
    target.mWifiStatusText = null;
    target.mWifiStrengthTxv = null;
    target.mSsidTxv = null;
    target.mAdView = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the fragment.
    speedTestView.setOnClickListener(null);
    speedTestView = null;
    hotSpotMapView.setOnClickListener(null);
    hotSpotMapView = null;
    phoneBoostView.setOnClickListener(null);
    phoneBoostView = null;

    this.target = null;
  }

}
