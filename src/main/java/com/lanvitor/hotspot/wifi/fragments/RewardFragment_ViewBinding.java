/*
 * Binds a RewardFragment's button and its click handling. The constructor finds the btn_click
 * view, casts it into the fragment's button field and sets a click listener that calls
 * onButtonClick. It keeps the view so that unbind can remove the listener and clear the fields.
 */
package com.lanvitor.hotspot.wifi.fragments;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.lanvitor.hotspot.wifi.R;

public class RewardFragment_ViewBinding<T extends RewardFragment> implements Unbinder {
  protected T target;

  private View buttonView;

  public RewardFragment_ViewBinding(final T target, final Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.btn_click, "field 'button' and method 'onButtonClick'");
    target.button = finder.castView(view, R.id.btn_click, "field 'button'", Button.class);
    buttonView = view;
    // DebouncingOnClickListener forwards the click to doClick, and castParam casts the clicked
    // view to Button before it reaches onButtonClick.
    buttonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(finder.<Button>castParam(p0, "doClick", 0, "onButtonClick", 0));
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.button = null;

    // Removing the listener stops later clicks from calling into a fragment whose binding has been
    // cleared.
    buttonView.setOnClickListener(null);
    buttonView = null;

    this.target = null;
  }
}
