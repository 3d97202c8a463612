package com.lanvitor.hotspot.wifi.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemSelected;

import com.lanvitor.hotspot.wifi.MainActivity;
import com.lanvitor.hotspot.wifi.R;
import com.lanvitor.hotspot.wifi.events.LaunchFragmentEvent;
import com.lanvitor.hotspot.wifi.model.ClaimRewardReq;
import com.lanvitor.hotspot.wifi.model.ClaimRewardRes;
import com.lanvitor.hotspot.wifi.model.OperatorCircleListReq;
import com.lanvitor.hotspot.wifi.model.OperatorCircleListRes;
import com.lanvitor.hotspot.wifi.model.RechargeVoucherListReq;
import com.lanvitor.hotspot.wifi.model.RewardHistoryReq;
import com.lanvitor.hotspot.wifi.model.RewardHistoryRes;
import com.lanvitor.hotspot.wifi.network.ApiService;
import com.lanvitor.hotspot.wifi.preferences.UserPreference;
import com.lanvitor.hotspot.wifi.utils.ExpandableHeightView;
import com.lanvitor.hotspot.wifi.utils.WiFiUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The wallet's redeem tab. It shows the data balance (in MB) with the rewards the server lists for
 * the user, claims those rewards, and takes a prepaid number with its operator and circle to open
 * the plan list (DataRedeemFragment). A plain Fragment: it is a page of WalletFragment's pager, not
 * a screen of the stack.
 * animatorParent: 0 = the wallet, 1 = the wallet could not be loaded.
 * animator: 0 = the rewards with the claim button, 1 = no rewards.
 */
public class WalletRedeemFragment extends Fragment {

    /**
     * A mobile number here is exactly ten digits, without a country code.
     */
    private static final int PHONE_LENGTH = 10;

    @BindView(R.id.amount)
    TextView amountTv;
    @BindView(R.id.storage)
    TextView storageTv;
    @BindView(R.id.animator)
    ViewAnimator animator;
    @BindView(R.id.animatorParent)
    ViewAnimator animatorParent;
    @BindView(R.id.claimBtn)
    Button claimBtn;
    @BindView(R.id.proceedBtn)
    Button proceedBtn;
    @BindView(R.id.redeem_listview)
    ExpandableHeightView listView;
    @BindView(R.id.phone)
    EditText phoneEdt;
    @BindView(R.id.operatorSp)
    Spinner operatorSp;
    @BindView(R.id.circleSp)
    Spinner circleSp;
    @BindView(R.id.progressBar)
    ProgressBar progressPb;
    @BindView(R.id.info)
    ImageView info;

    private final ArrayList<RewardHistoryRes.RewardHistoryData> mRewards = new ArrayList<>();
    private RewardAdapter mAdapter;
    private final ArrayList<OperatorCircleListRes.OperatorListItem> mOperators = new ArrayList<>();
    private final ArrayList<OperatorCircleListRes.CircleListItem> mCircles = new ArrayList<>();
    /**
     * The values (not the display names) of the selected operator and circle, as the voucher
     * request sends them. Null until the lists have loaded and a row is selected.
     */
    private String mOperator;
    private String mCircle;
    /**
     * Claims still waiting for an answer, and how many of the answered ones were accepted.
     */
    private int mClaimsPending;
    private int mClaimsAccepted;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallet_redeem, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list sits in a scroll view with the form, so it is laid out at its full height.
        listView.setExpanded(true);
        mAdapter = new RewardAdapter(getActivity(), mRewards);
        listView.setAdapter(mAdapter);
        fetchWallet();
        fetchOperatorCircleList();
    }

    /**
     * Loads the balance and the rewards behind it.
     */
    private void fetchWallet() {
        RewardHistoryReq rewardHistoryReq = new RewardHistoryReq();
        // The user id is stored as text; the request carries it as a number. One that is not a
        // number is left out.
        try {
            rewardHistoryReq.userId = Integer.valueOf(UserPreference.getInstance(getActivity()).getUserID());
        } catch (NumberFormatException e) {
            rewardHistoryReq.userId = null;
        }
        progressPb.setVisibility(View.VISIBLE);
        ApiService.getInstance()
                .serviceRequest()
                .getUserRewardHistory(rewardHistoryReq)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<RewardHistoryRes>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (!isAdded()) return;
                        progressPb.setVisibility(View.GONE);
                        animatorParent.setDisplayedChild(1);
                    }

                    @Override
                    public void onNext(Response<RewardHistoryRes> response) {
                        if (!isAdded()) return;
                        progressPb.setVisibility(View.GONE);
                        RewardHistoryRes res = response.body();
                        if (response.isSuccessful() && res != null && "1111".equalsIgnoreCase(res.responseCode)) {
                            showWallet(res);
                        } else {
                            animatorParent.setDisplayedChild(1);
                        }
                    }
                });
    }

    private void showWallet(RewardHistoryRes res) {
        animatorParent.setDisplayedChild(0);
        // The balance is mobile data, counted in MB as every reward is.
        amountTv.setText(String.valueOf(res.walletBalance));
        // The header shows it too, as the persistent notification does.
        ((MainActivity) getActivity()).showWalletBalance(String.valueOf(res.walletBalance));
        storageTv.setText("MB");
        mRewards.clear();
        if (res.myhotspots != null) {
            mRewards.addAll(res.myhotspots);
        }
        mAdapter.notifyDataSetChanged();
        animator.setDisplayedChild(mRewards.isEmpty() ? 1 : 0);
    }

    /**
     * Fills the operator and circle spinners. Selecting the first row of each happens on the next
     * layout, through OnOperatorSelected/OnCircleSelected.
     */
    private void fetchOperatorCircleList() {
        ApiService.getInstance()
                .serviceRequest()
                .getOperatorCircleList(new OperatorCircleListReq())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<OperatorCircleListRes>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (!isAdded()) return;
                        Toast.makeText(getActivity(), "Could not load the operators. Please try again later.", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(Response<OperatorCircleListRes> response) {
                        if (!isAdded()) return;
                        OperatorCircleListRes res = response.body();
                        if (response.isSuccessful() && res != null && "1111".equalsIgnoreCase(res.responseCode)) {
                            showOperatorCircleList(res);
                        } else {
                            Toast.makeText(getActivity(), "Could not load the operators. Please try again later.", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    private void showOperatorCircleList(OperatorCircleListRes res) {
        mOperators.clear();
        if (res.operatorList != null) {
            mOperators.addAll(res.operatorList);
        }
        mCircles.clear();
        if (res.circleListItems != null) {
            mCircles.addAll(res.circleListItems);
        }
        ArrayList<String> operatorNames = new ArrayList<>();
        for (OperatorCircleListRes.OperatorListItem item : mOperators) {
            operatorNames.add(item.operator);
        }
        ArrayList<String> circleNames = new ArrayList<>();
        for (OperatorCircleListRes.CircleListItem item : mCircles) {
            circleNames.add(item.circleName);
        }
        ArrayAdapter<String> operatorAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, operatorNames);
        operatorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        operatorSp.setAdapter(operatorAdapter);
        ArrayAdapter<String> circleAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, circleNames);
        circleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        circleSp.setAdapter(circleAdapter);
    }

    @OnItemSelected(R.id.operatorSp)
    void OnOperatorSelected(int position) {
        mOperator = position >= 0 && position < mOperators.size() ? mOperators.get(position).operatorValue : null;
    }

    @OnItemSelected(R.id.circleSp)
    void OnCircleSelected(int position) {
        mCircle = position >= 0 && position < mCircles.size() ? mCircles.get(position).circleValue : null;
    }

    /**
     * Claims every reward listed, one request per reward event. When all have answered, the
     * wallet is loaded again so the balance and the list show what the server credited.
     */
    @OnClick(R.id.claimBtn)
    void claimClick() {
        if (mClaimsPending > 0) return;
        if (mRewards.isEmpty()) {
            Toast.makeText(getActivity(), "There are no rewards to claim.", Toast.LENGTH_SHORT).show();
            return;
        }
        claimBtn.setEnabled(false);
        progressPb.setVisibility(View.VISIBLE);
        mClaimsPending = mRewards.size();
        mClaimsAccepted = 0;
        for (RewardHistoryRes.RewardHistoryData reward : mRewards) {
            ClaimRewardReq claimRewardReq = new ClaimRewardReq();
            claimRewardReq.rewardEventId = reward.eventId;
            ApiService.getInstance()
                    .serviceRequest()
                    .claimReward(claimRewardReq)
                    .enqueue(new Callback<ClaimRewardRes>() {
                        @Override
                        public void onResponse(Call<ClaimRewardRes> call, Response<ClaimRewardRes> response) {
                            ClaimRewardRes res = response.body();
                            onClaimAnswered(response.isSuccessful() && res != null && "1111".equalsIgnoreCase(res.responseCode));
                        }

                        @Override
                        public void onFailure(Call<ClaimRewardRes> call, Throwable t) {
                            t.printStackTrace();
                            onClaimAnswered(false);
                        }
                    });
        }
    }

    /**
     * Retrofit answers on the main thread, so the counters need no locking.
     */
    private void onClaimAnswered(boolean accepted) {
        if (accepted) mClaimsAccepted++;
        mClaimsPending--;
        if (mClaimsPending > 0 || !isAdded()) return;
        claimBtn.setEnabled(true);
        progressPb.setVisibility(View.GONE);
        if (mClaimsAccepted > 0) {
            Toast.makeText(getActivity(), mClaimsAccepted + (mClaimsAccepted == 1 ? " reward was" : " rewards were") + " added to your wallet.", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), "No reward could be claimed. Please try again later.", Toast.LENGTH_LONG).show();
        }
        fetchWallet();
    }

    /**
     * Opens the plan list for a ten-digit number and the selected operator and circle.
     */
    @OnClick(R.id.proceedBtn)
    void proceedClick() {
        String mobileNo = phoneEdt.getText().toString().trim();
        if (mobileNo.length() != PHONE_LENGTH || !TextUtils.isDigitsOnly(mobileNo)) {
            phoneEdt.setError("Enter a 10 digit mobile number");
            phoneEdt.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(mOperator) || TextUtils.isEmpty(mCircle)) {
            Toast.makeText(getActivity(), "Select the operator and the circle of the number.", Toast.LENGTH_SHORT).show();
            return;
        }
        RechargeVoucherListReq rechargeVoucherListReq = new RechargeVoucherListReq();
        rechargeVoucherListReq.mobileNo = mobileNo;
        rechargeVoucherListReq.operator = mOperator;
        rechargeVoucherListReq.circle = mCircle;
        EventBus.getDefault().post(new LaunchFragmentEvent(DataRedeemFragment.buildInfo(rechargeVoucherListReq)));
    }

    @OnClick(R.id.info)
    void infoClick() {
        new AlertDialog.Builder(getActivity())
                .setTitle("Your wallet")
                .setMessage("You earn mobile data when people use the hotspots you add and when friends join Wifive with your invite.\n\n"
                        + "Claim your rewards to add them to your wallet, then recharge any prepaid number with a data pack paid from your balance.")
                .setPositiveButton("Ok", null)
                .show();
    }

    /**
     * One row per reward: what it was for, where or who from, when, and how many MB it brings.
     */
    private static class RewardAdapter extends BaseAdapter {

        private final Context mContext;
        private final ArrayList<RewardHistoryRes.RewardHistoryData> mList;

        RewardAdapter(Context context, ArrayList<RewardHistoryRes.RewardHistoryData> list) {
            mContext = context;
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wallet_reward, parent, false);
                holder = new ViewHolder();
                holder.eventTv = (TextView) convertView.findViewById(R.id.reward_event_tv);
                holder.detailTv = (TextView) convertView.findViewById(R.id.reward_detail_tv);
                holder.dateTv = (TextView) convertView.findViewById(R.id.reward_date_tv);
                holder.earnedTv = (TextView) convertView.findViewById(R.id.reward_earned_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            RewardHistoryRes.RewardHistoryData reward = mList.get(position);
            holder.eventTv.setText(!TextUtils.isEmpty(reward.eventName) ? reward.eventName : reward.description);
            // A hotspot reward names the hotspot (and its place); a referral names the friend.
            String detail;
            if (!TextUtils.isEmpty(reward.ssid)) {
                detail = TextUtils.isEmpty(reward.placeName) ? reward.ssid : reward.ssid + " @ " + reward.placeName;
            } else if (!TextUtils.isEmpty(reward.referredUser)) {
                detail = reward.referredUser;
            } else {
                detail = reward.description;
            }
            holder.detailTv.setText(detail);
            holder.detailTv.setVisibility(TextUtils.isEmpty(detail) ? View.GONE : View.VISIBLE);
            holder.dateTv.setText(reward.rewardDate > 0 ? WiFiUtils.getDate(reward.rewardDate) : "");
            holder.earnedTv.setText("+" + reward.rewardEarned + " MB");
            return convertView;
        }

        private static class ViewHolder {
            TextView eventTv;
            TextView detailTv;
            TextView dateTv;
            TextView earnedTv;
        }
    }
}
