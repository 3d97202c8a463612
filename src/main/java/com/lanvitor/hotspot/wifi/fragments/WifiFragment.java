package com.lanvitor.hotspot.wifi.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvitor.hotspot.wifi.R;

/**
 * Free WiFi tab: two swipeable pages, the scanned Wi-Fi list (page 0) and the server's nearby
 * hotspots (page 1). WifiItemFragment switches to page 1 through mHomeViewPager.
 */
public class WifiFragment extends WifiveBaseFragment {

    /**
     * Package-visible: WifiItemFragment (its child) turns the page from its dialogs.
     */
    @BindView(R.id.home_viewpager)
    ViewPager mHomeViewPager;

    @BindView(R.id.home_tab_layout)
    TabLayout mTabLayout;

    public static FragmentInfo buildInfo() {
        return new FragmentInfo(WifiFragment.class, "Wifive", null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wifi, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The pages are children of this fragment, so they go with it when the stack replaces it.
        mHomeViewPager.setAdapter(new WifiPagerAdapter(getChildFragmentManager()));
        mTabLayout.setupWithViewPager(mHomeViewPager);
    }

    private class WifiPagerAdapter extends FragmentPagerAdapter {

        WifiPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The list reads a notification's "wifi_item" from the activity intent, not from
            // these arguments, so no hotspot is passed here.
            if (position == 0) {
                return WifiItemFragment.newInstance(1, null);
            }
            return NearbyWifiFragment.newInstance();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == 0 ? R.string.main_page_wifi_list : R.string.main_page_nearby);
        }
    }
}
