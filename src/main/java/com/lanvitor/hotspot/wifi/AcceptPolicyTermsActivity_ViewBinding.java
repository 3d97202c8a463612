/*
 * Binds the activity's three view fields and the accept and disagree click handlers on
 * construction, and undoes all of it in unbind. It keeps the target and both button views so that
 * unbind can clear exactly what was set. After unbind the target is null, and a second call
 * throws.
 */
package com.lanvitor.hotspot.wifi;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

public class AcceptPolicyTermsActivity_ViewBinding<T extends AcceptPolicyTermsActivity> implements Unbinder {
  protected T target;

  private View viewBtnDisagree;

  private View viewBtnAccept;

  /**
   * Each required lookup throws an exception naming the field or method if the id is absent from
   * source, so a missing view shows up here rather than as a later null.
   */
  public AcceptPolicyTermsActivity_ViewBinding(final T target, final Finder finder, Object source) {
    this.target = target;

    View view;
    target.mTermsTxv = finder.findRequiredViewAsType(source, R.id.txv_terms, "field 'mTermsTxv'", TextView.class);
    target.mTermsForBelowLollipop = finder.findRequiredViewAsType(source, R.id.txv_terms_for_below_lollipop, "field 'mTermsForBelowLollipop'", LinearLayout.class);
    target.mTermsForaboveLollipop = finder.findRequiredViewAsType(source, R.id.txv_terms_for_aboveLollipop, "field 'mTermsForaboveLollipop'", LinearLayout.class);
    view = finder.findRequiredView(source, R.id.btn_disagree, "method 'onButtonClick'");
    viewBtnDisagree = view;
    // The debouncing listener ignores a click that comes too soon after another, so a double tap
    // does not run onButtonClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onButtonClick(finder.<TextView>castParam(clickedView, "doClick", 0, "onButtonClick", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.btn_accept, "method 'onButtonClick'");
    viewBtnAccept = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onButtonClick(finder.<TextView>castParam(clickedView, "doClick", 0, "onButtonClick", 0));
      }
    });
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTermsTxv = null;
    target.mTermsForBelowLollipop = null;
    target.mTermsForaboveLollipop = null;

    viewBtnDisagree.setOnClickListener(null);
    viewBtnDisagree = null;
    viewBtnAccept.setOnClickListener(null);
    viewBtnAccept = null;

    this.target = null;
  }
}
