/*
 * Shows the recharge plans for a voucher request as tabs. buildInfo puts the request in the
 * arguments, and onViewCreated reads it and starts getAvailablePlan. The reply switches the
 * ViewAnimator between a tab pager (child 1), a message view (child 2) and a failure view (child
 * 3). Only non-empty 2G, 3G and 4G lists get a tab, each a child fragment holding the mobile
 * number and the whole response, and the request is cancelled with the view.
 */
package com.lanvitor.hotspot.wifi.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvitor.hotspot.wifi.R;
import com.lanvitor.hotspot.wifi.model.RechargeVoucherListReq;
import com.lanvitor.hotspot.wifi.model.RechargeVoucherListRes;
import com.lanvitor.hotspot.wifi.network.ApiService;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class DataRedeemFragment extends WifiveBaseFragment {

  @BindView(R.id.progress_pb)
  ProgressBar progressPb;
  @BindView(R.id.view_pager)
  ViewPager viewPager;
  @BindView(R.id.strip)
  PagerTabStrip strip;
  @BindView(R.id.animator)
  ViewAnimator animator;
  private RechargeVoucherListReq rechargeVoucherListReq;
  @BindView(R.id.error_tv)
  TextView errorTv;
  /**
   * Each flag is set when its list has plans and is passed on to setupViewPager to decide which
   * tabs exist.
   */
  private boolean fourG;
  private boolean threeG;
  private boolean twoG;
  /**
   * The whole response is kept so setupViewPager can hand it to every tab.
   */
  private RechargeVoucherListRes result;
  /**
   * The plan request under way; its answer fills this view and its child fragments, so it is
   * dropped with the view (onViewCreated asks again).
   */
  private Subscription mSubscription;

  /**
   * The request goes in under "voucher_request", the key onViewCreated reads, and the page title
   * is left empty.
   */
  public static FragmentInfo buildInfo(RechargeVoucherListReq rechargeVoucherListReq) {
    Bundle bundle = new Bundle();
    bundle.putParcelable("voucher_request", rechargeVoucherListReq);
    return new FragmentInfo(DataRedeemFragment.class, "", bundle);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_data_redeem, container, false);
    ButterKnife.bind(this, v);
    return v;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    rechargeVoucherListReq = getArguments().getParcelable("voucher_request");
    getAvailablePlan();
  }

  private void getAvailablePlan() {
    progressPb.setVisibility(View.VISIBLE);
    // retry(3) resubscribes on error, so up to four attempts are made before onError shows the
    // failure view.
    mSubscription = ApiService.getInstance()
      .serviceRequest()
      .getVoucherList(rechargeVoucherListReq)
      .observeOn(AndroidSchedulers.mainThread())
      .retry(3)
      .subscribe(new Subscriber<Response<RechargeVoucherListRes>>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
          e.printStackTrace();
          progressPb.setVisibility(View.GONE);
          animator.setDisplayedChild(3);
        }

        @Override
        public void onNext(Response<RechargeVoucherListRes> response) {
          progressPb.setVisibility(View.GONE);
          // An unsuccessful HTTP response shows the failure, as a failed call does.
          if (response.isSuccessful()) {
            result = response.body();
            // Only the response code "1111" counts as success; any other code shows the server's
            // description in the message view.
            if (result.responseCode.equalsIgnoreCase("1111")) {
              // Counts the non-empty lists, from 1 to 3 here, for the offscreen limit; for
              // example, with plans only in 2G and 4G, count is 2 and the tabs read 2G, 4G.
              int count = 0;
              // The lists start empty, so a reply without plans has empty (not null) lists.
              if ((result.twoGPackList == null || result.twoGPackList.isEmpty()) && (result.threeGPackList == null || result.threeGPackList.isEmpty())
                      && (result.fourGPackList == null || result.fourGPackList.isEmpty())) {
                animator.setDisplayedChild(2);
                errorTv.setText("No plans available for your given operator in this circle. Please go back and enter a number of a different operator.");
              }
              else {
                animator.setDisplayedChild(1);
                // any single pack list may still be missing here
                if (result.twoGPackList != null && result.twoGPackList.size() > 0) {
                  twoG = true;
                  count++;
                }
                if (result.threeGPackList != null && result.threeGPackList.size() > 0) {
                  threeG = true;
                  count++;
                }
                if (result.fourGPackList != null && result.fourGPackList.size() > 0) {
                  fourG = true;
                  count++;
                }
                setupViewPager(viewPager, twoG, threeG, fourG, count);
                strip.setTabIndicatorColorResource(R.color.orage_color);
              }
            } else {
              animator.setDisplayedChild(2);
              errorTv.setText(result.responseDescription);
            }
          } else {
            animator.setDisplayedChild(3);
          }
        }
      });
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    mSubscription.unsubscribe();
  }

  /**
   * Tabs are added in the fixed order 2G, 3G, 4G, skipping empty lists, and the child fragment
   * manager is used because the pages live inside this fragment. With the offscreen limit equal to
   * the tab count, every tab stays created while swiping.
   */
  private void setupViewPager(ViewPager viewPager, boolean twoG, boolean threeG, boolean fourG, int count) {
    ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
    viewPager.setOffscreenPageLimit(count);
    // One bundle is shared by all tabs, so each gets the mobile number and the whole response
    // rather than only its own list.
    Bundle bundle = new Bundle();
    bundle.putString("mobile", rechargeVoucherListReq.mobileNo);
    bundle.putParcelable("result", result);
    if (twoG) {
      TwoGFragment twoGFragment = new TwoGFragment();
      twoGFragment.setArguments(bundle);
      adapter.addFragment(twoGFragment, "2G");
    }
    if (threeG) {
      ThreeGFragment threeGFragment = new ThreeGFragment();
      threeGFragment.setArguments(bundle);
      adapter.addFragment(threeGFragment, "3G");
    }
    if (fourG) {
      FourGFragment fourGFragment = new FourGFragment();
      fourGFragment.setArguments(bundle);
      adapter.addFragment(fourGFragment, "4G");
    }
    // The adapter is attached only after all pages are added, since the pager reads getCount then;
    // adding pages afterwards would need notifyDataSetChanged.
    viewPager.setAdapter(adapter);
  }

  class ViewPagerAdapter extends FragmentPagerAdapter {
    /**
     * Two parallel lists kept index-aligned by addFragment, so position n gives both the page and
     * its tab title.
     */
    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();

    ViewPagerAdapter(FragmentManager manager) {
      super(manager);
    }

    @Override
    public Fragment getItem(int position) {
      return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
      return mFragmentList.size();
    }

    void addFragment(Fragment fragment, String title) {
      mFragmentList.add(fragment);
      mFragmentTitleList.add(title);
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return mFragmentTitleList.get(position);
    }
  }

}
