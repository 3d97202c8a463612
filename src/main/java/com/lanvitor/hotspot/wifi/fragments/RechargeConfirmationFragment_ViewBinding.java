/*
 * Connects RechargeConfirmationFragment's seven view fields by id and routes taps on back_press
 * and update_recharge to backPress and updateRecharge. The constructor finds each view through the
 * Finder, failing if one is missing or of another type, and keeps both clickable views so unbind
 * can detach their listeners. unbind nulls the fields, removes both listeners and drops target, so
 * it may run only once; a second call throws IllegalStateException.
 */
package com.lanvitor.hotspot.wifi.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewAnimator;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.lanvitor.hotspot.wifi.R;

public class RechargeConfirmationFragment_ViewBinding<T extends RechargeConfirmationFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can clear this view's listener, as is viewUpdateRecharge below.
   */
  private View viewBackPress;

  private View viewUpdateRecharge;

  public RechargeConfirmationFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.operatorIv = finder.findRequiredViewAsType(source, R.id.operator_iv, "field 'operatorIv'", ImageView.class);
    target.phoneTv = finder.findRequiredViewAsType(source, R.id.phone_tv, "field 'phoneTv'", TextView.class);
    target.operatorNameTv = finder.findRequiredViewAsType(source, R.id.operator_name_tv, "field 'operatorNameTv'", TextView.class);
    target.descriptionTv = finder.findRequiredViewAsType(source, R.id.description_tv, "field 'descriptionTv'", TextView.class);
    target.validityTv = finder.findRequiredViewAsType(source, R.id.validity_tv, "field 'validityTv'", TextView.class);
    target.animator = finder.findRequiredViewAsType(source, R.id.animator, "field 'animator'", ViewAnimator.class);
    target.progressPb = finder.findRequiredViewAsType(source, R.id.progress_pb, "field 'progressPb'", ProgressBar.class);
    // These two views have no field in the fragment, so they are found as plain Views and used
    // only as click targets.
    view = finder.findRequiredView(source, R.id.back_press, "method 'backPress'");
    viewBackPress = view;
    // The debouncing listener ignores further clicks until it re-enables itself on the main
    // thread, so a fast double tap on update_recharge does not open two confirmation dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backPress();
      }
    });
    view = finder.findRequiredView(source, R.id.update_recharge, "method 'updateRecharge'");
    viewUpdateRecharge = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateRecharge();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.operatorIv = null;
    target.phoneTv = null;
    target.operatorNameTv = null;
    target.descriptionTv = null;
    target.validityTv = null;
    target.animator = null;
    target.progressPb = null;

    // The anonymous listeners hold the target, so removing them stops taps from reaching a
    // fragment whose fields are now null.
    viewBackPress.setOnClickListener(null);
    viewBackPress = null;
    viewUpdateRecharge.setOnClickListener(null);
    viewUpdateRecharge = null;

    this.target = null;
  }
}
