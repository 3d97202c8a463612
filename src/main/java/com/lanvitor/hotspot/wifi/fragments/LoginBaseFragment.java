/*
 * Abstract support Fragment whose subclasses must say, through consumeBackPress, whether they
 * handle a back press.
 */
package com.lanvitor.hotspot.wifi.fragments;

import android.support.v4.app.Fragment;

public abstract class LoginBaseFragment extends Fragment {

    public abstract boolean consumeBackPress();
}
