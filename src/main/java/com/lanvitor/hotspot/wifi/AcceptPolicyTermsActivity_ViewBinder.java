/*
 * Hands Butter Knife a new binding for the target; the returned Unbinder later releases those
 * bindings.
 */
package com.lanvitor.hotspot.wifi;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AcceptPolicyTermsActivity_ViewBinder implements ViewBinder<AcceptPolicyTermsActivity> {
  @Override public Unbinder bind(Finder finder, AcceptPolicyTermsActivity target, Object source) {
    return new AcceptPolicyTermsActivity_ViewBinding<>(target, finder, source);
  }
}
