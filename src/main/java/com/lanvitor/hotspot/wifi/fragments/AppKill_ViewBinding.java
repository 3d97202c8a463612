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

/**
 * Fills AppKill's bound fields and click handlers. findRequired* throws if an id is absent from
 * the inflated layout.
 */
public class AppKill_ViewBinding<T extends AppKill> implements Unbinder {
  protected T target;

  /**
   * Clicked views are kept so unbind can detach their listeners.
   */
  private View view2131689777;

  private View view2131689780;

  private View view2131689781;

  private View view2131689729;

  public AppKill_ViewBinding(final T target, final Finder finder, Object source) {
    this.target = target;

    View view;
    target.mProgressStatusTxv = finder.findRequiredViewAsType(source, R.id.progress_status_txv, "field 'mProgressStatusTxv'", TextView.class);
    target.mProgressLayout = finder.findRequiredViewAsType(source, R.id.progress_layout, "field 'mProgressLayout'", LinearLayout.class);
    target.mWifiOptimiseAnim = finder.findRequiredViewAsType(source, R.id.wifi_optimise_anim, "field 'mWifiOptimiseAnim'", GifImageView.class);
    target.mWifiAnimIndicator = finder.findRequiredViewAsType(source, R.id.wifi_anim_indicator, "field 'mWifiAnimIndicator'", AVLoadingIndicatorView.class);
    target.mWifiAnimIndicator1 = finder.findRequiredViewAsType(source, R.id.wifi_anim_indicator1, "field 'mWifiAnimIndicator1'", AVLoadingIndicatorView.class);
    view = finder.findRequiredView(source, R.id.tvslyt, "method 'onSpeedTestClick'");
    view2131689777 = view;
    // The debouncing listener ignores further clicks until the current one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onSpeedTestClick();
      }
    });
    view = finder.findRequiredView(source, R.id.txvs1, "method 'onHotSpotMapClick'");
    view2131689780 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onHotSpotMapClick();
      }
    });
    view = finder.findRequiredView(source, R.id.txvs2, "method 'onSignalTest'");
    view2131689781 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onSignalTest();
      }
    });
    view = finder.findRequiredView(source, R.id.lyt_share, "method 'onclick'");
    view2131689729 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        // Casts the clicked view to RelativeLayout; this throws if lyt_share is another type.
        target.onclick(finder.<RelativeLayout>castParam(clickedView, "doClick", 0, "onclick", 0));
      }
    });
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling drops the fragment's references to the old view hierarchy.
    target.mProgressStatusTxv = null;
    target.mProgressLayout = null;
    target.mWifiOptimiseAnim = null;
    target.mWifiAnimIndicator = null;
    target.mWifiAnimIndicator1 = null;

    view2131689777.setOnClickListener(null);
    view2131689777 = null;
    view2131689780.setOnClickListener(null);
    view2131689780 = null;
    view2131689781.setOnClickListener(null);
    view2131689781 = null;
    view2131689729.setOnClickListener(null);
    view2131689729 = null;

    this.target = null;
  }
}
