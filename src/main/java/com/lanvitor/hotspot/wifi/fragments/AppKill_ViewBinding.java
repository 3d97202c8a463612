/*
 * Connects an AppKill fragment to its layout. The constructor looks up five views through the
 * Finder and assigns them to the fragment's @BindView fields. It also attaches click listeners to
 * four views, and each listener calls one of the fragment's click handlers. The clickable views
 * are kept in fields so that unbind can remove their listeners, null the fragment's view fields
 * and drop the target.
 */
package com.lanvitor.hotspot.wifi.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.wang.avi.AVLoadingIndicatorView;
import com.lanvitor.hotspot.wifi.R;

import pl.droidsonroids.gif.GifImageView;

public class AppKill_ViewBinding<T extends AppKill> implements Unbinder {
  protected T target;

  /**
   * These four fields exist so that unbind can detach the click listener from each view.
   */
  private View viewTvslyt;

  private View viewTxvs1;

  private View viewTxvs2;

  private View viewLytShare;

  public AppKill_ViewBinding(final T target, final Finder finder, Object source) {
    this.target = target;

    View view;
    target.mProgressStatusTxv = finder.findRequiredViewAsType(source, R.id.progress_status_txv, "field 'mProgressStatusTxv'", TextView.class);
    target.mProgressLayout = finder.findRequiredViewAsType(source, R.id.progress_layout, "field 'mProgressLayout'", LinearLayout.class);
    target.mWifiOptimiseAnim = finder.findRequiredViewAsType(source, R.id.wifi_optimise_anim, "field 'mWifiOptimiseAnim'", GifImageView.class);
    target.mWifiAnimIndicator = finder.findRequiredViewAsType(source, R.id.wifi_anim_indicator, "field 'mWifiAnimIndicator'", AVLoadingIndicatorView.class);
    target.mWifiAnimIndicator1 = finder.findRequiredViewAsType(source, R.id.wifi_anim_indicator1, "field 'mWifiAnimIndicator1'", AVLoadingIndicatorView.class);
    view = finder.findRequiredView(source, R.id.tvslyt, "method 'onSpeedTestClick'");
    viewTvslyt = view;
    // DebouncingOnClickListener drops rapid repeat clicks before forwarding a click to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onSpeedTestClick();
      }
    });
    view = finder.findRequiredView(source, R.id.txvs1, "method 'onHotSpotMapClick'");
    viewTxvs1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onHotSpotMapClick();
      }
    });
    view = finder.findRequiredView(source, R.id.txvs2, "method 'onSignalTest'");
    viewTxvs2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onSignalTest();
      }
    });
    view = finder.findRequiredView(source, R.id.lyt_share, "method 'onclick'");
    viewLytShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        // castParam converts the clicked view to RelativeLayout, the parameter type that onclick
        // declares.
        target.onclick(finder.<RelativeLayout>castParam(clickedView, "doClick", 0, "onclick", 0));
      }
    });
  }

  @Override public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so a second call throws instead of touching
    // cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mProgressStatusTxv = null;
    target.mProgressLayout = null;
    target.mWifiOptimiseAnim = null;
    target.mWifiAnimIndicator = null;
    target.mWifiAnimIndicator1 = null;

    viewTvslyt.setOnClickListener(null);
    viewTvslyt = null;
    viewTxvs1.setOnClickListener(null);
    viewTxvs1 = null;
    viewTxvs2.setOnClickListener(null);
    viewTxvs2 = null;
    viewLytShare.setOnClickListener(null);
    viewLytShare = null;

    // Clearing the target last marks this binding as used up for any later unbind call.
    this.target = null;
  }
}
