/*
 * Looks up five views of an AddHotspotDialogFragment by resource id and assigns them to the
 * fragment's fields, then sets those fields back to null on unbind.
 */
package com.lanvitor.hotspot.wifi.fragments;

import android.support.design.widget.TextInputEditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvitor.hotspot.wifi.R;

import butterknife.Unbinder;
import butterknife.internal.Finder;

public class AddHotspotDialogFragment_ViewBinding<T extends AddHotspotDialogFragment> implements Unbinder {
  protected T target;

  public AddHotspotDialogFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent from source, and the quoted field name
    // labels that error.
    target.mEdtTxtPassword = finder.findRequiredViewAsType(source, R.id.password_entered, "field 'mEdtTxtPassword'", TextInputEditText.class);
    target.mTitle = finder.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mProcessingProgress = finder.findRequiredViewAsType(source, R.id.processing_progress_bar, "field 'mProcessingProgress'", ProgressBar.class);
    target.mAddHotspotLayout = finder.findRequiredViewAsType(source, R.id.add_hotspot_layout, "field 'mAddHotspotLayout'", LinearLayout.class);
    target.mProgressBar = finder.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already null and returns early, so repeated calls do
    // nothing.
    if (target == null) {
      return;
    }

    target.mEdtTxtPassword = null;
    target.mTitle = null;
    target.mProcessingProgress = null;
    target.mAddHotspotLayout = null;
    target.mProgressBar = null;

    // Clearing the target means this binding no longer keeps the fragment reachable.
    this.target = null;
  }
}
