/*
 * Assigns TutorialActivity's ViewPager and continue TextView from source. Debounced clicks on the
 * continue view go to onContinueClick, with that view cast to the method's parameter type. unbind
 * clears both fields, detaches the listener and drops the target, and it throws if called again.
 */
package com.lanvitor.hotspot.wifi;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

public class TutorialActivity_ViewBinding<T extends TutorialActivity> implements Unbinder {
  protected T target;

  private View continueView;

  public TutorialActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.mViewPager = finder.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    view = finder.findRequiredView(source, R.id.contButton, "field 'mContinue' and method 'onContinueClick'");
    target.mContinue = finder.castView(view, R.id.contButton, "field 'mContinue'", TextView.class);
    continueView = view;
    continueView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onContinueClick(finder.castParam(view, "doClick", 0, "onContinueClick", 0));
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;
    target.mContinue = null;

    // The listener captures target, so it must be removed. The private continueView is how unbind
    // still reaches the view after mContinue has been nulled.
    continueView.setOnClickListener(null);
    continueView = null;

    this.target = null;
  }
}
