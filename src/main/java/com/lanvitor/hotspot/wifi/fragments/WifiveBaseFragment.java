/*
 * Base fragment that carries a FragmentInfo across recreation by saving it into the instance-state
 * Bundle and reading it back in onCreate. It also holds a FragmentStackManager reference, which is
 * not saved and must be set again after recreation.
 */
package com.lanvitor.hotspot.wifi.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class WifiveBaseFragment extends Fragment {

    /**
     * The key is the class name plus "_fragment_info", keeping it apart from other Bundle entries.
     */
    private static final String KEY_BASE_FRAGMENT_INFO = WifiveBaseFragment.class.getName()
            + "_fragment_info";
    private FragmentInfo mFragmentInfo;
    private FragmentStackManager mFragmentStackManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On a fresh start the Bundle is null, and mFragmentInfo keeps whatever setFragmentInfo
        // stored.
        if (savedInstanceState != null) {
            mFragmentInfo = savedInstanceState.getParcelable(KEY_BASE_FRAGMENT_INFO);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Null is saved when no info was set, and it reads back as null.
        outState.putParcelable(KEY_BASE_FRAGMENT_INFO, mFragmentInfo);
    }

    void setFragmentInfo(FragmentInfo fragmentInfo) {
        mFragmentInfo = fragmentInfo;
    }

    public void setFragmentStack(FragmentStackManager fragmentStackManager) {
        mFragmentStackManager = fragmentStackManager;
    }

    /**
     * Get FragmentInfo object. null when none has been set or restored.
     */
    public FragmentInfo getFragmentInfo() {
        return mFragmentInfo;
    }

    /**
     * Null until setFragmentStack is called, including after recreation.
     */
    protected FragmentStackManager getFragmentStack() {
        return mFragmentStackManager;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
