package com.lanvitor.hotspot.wifi.fragments;

import android.os.Bundle;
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
 * The wallet screen: a pager over its two tabs, the redeem tab (balance, rewards, recharge form)
 * and the history of recharges made from the wallet. The pager's PagerTabStrip (in the layout)
 * shows the titles getPageTitle gives.
 */
public class WalletFragment extends WifiveBaseFragment {

    @BindView(R.id.viewPager)
    ViewPager mWalletViewPager;

    public static FragmentInfo buildInfo() {
        return new FragmentInfo(WalletFragment.class, "Wallet", null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallet, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The tabs are children of this fragment, so they live and die with the wallet screen.
        mWalletViewPager.setAdapter(new WalletPagerAdapter(getChildFragmentManager()));
    }

    /**
     * Fixed tabs: 0 = redeem, 1 = recharge history. The pager adapter creates each page when it is
     * first shown and finds it again by position afterwards.
     */
    private static class WalletPagerAdapter extends FragmentPagerAdapter {

        WalletPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? new WalletRedeemFragment() : new RechargeHistoryFragment();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "Redeem" : "History";
        }
    }
}
