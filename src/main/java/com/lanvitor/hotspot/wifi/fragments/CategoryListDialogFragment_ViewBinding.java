/*
 * Fills the dialog fragment's annotated view fields by id from its inflated layout, and clears
 * them all again on unbind.
 */
package com.lanvitor.hotspot.wifi.fragments;

import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.lanvitor.hotspot.wifi.R;

public class CategoryListDialogFragment_ViewBinding<T extends CategoryListDialogFragment> implements Unbinder {
  protected T target;

  /**
   * Each lookup requires the view to exist with the given type, and the quoted field name goes
   * into the error if it does not, so a missing id fails at bind time rather than on first use.
   */
  public CategoryListDialogFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mCategory = finder.findRequiredViewAsType(source, R.id.category, "field 'mCategory'", TextView.class);
    target.mPlaceName = finder.findRequiredViewAsType(source, R.id.place_name, "field 'mPlaceName'", EditText.class);
    target.mChooseFromMapBtn = finder.findRequiredViewAsType(source, R.id.choose_from_map, "field 'mChooseFromMapBtn'", Button.class);
    target.mSubmitBtn = finder.findRequiredViewAsType(source, R.id.submit_btn, "field 'mSubmitBtn'", Button.class);
    target.mAddress = finder.findRequiredViewAsType(source, R.id.address, "field 'mAddress'", EditText.class);
    target.mCategoryDialogTitle = finder.findRequiredViewAsType(source, R.id.category_dialog_title, "field 'mCategoryDialogTitle'", TextView.class);
    target.mCategoryRelativeLayoutProgress = finder.findRequiredViewAsType(source, R.id.category_relative_layout_progress, "field 'mCategoryRelativeLayoutProgress'", RelativeLayout.class);
  }

  /**
   * Nulls every field bound above and then the target, so the fragment keeps no views after
   * unbinding; a second call throws because target is already null.
   */
  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCategory = null;
    target.mPlaceName = null;
    target.mChooseFromMapBtn = null;
    target.mSubmitBtn = null;
    target.mAddress = null;
    target.mCategoryDialogTitle = null;
    target.mCategoryRelativeLayoutProgress = null;

    this.target = null;
  }
}
