/*
 * Lists the data packs from a RechargeVoucherListRes passed in the arguments and starts a recharge
 * confirmation when a pack is tapped. onViewCreated reads the "result" parcel and the "mobile"
 * string. When there is at least one pack, it puts the operator and circle in the activity's
 * collapsed toolbar text and attaches a DataAdapter. OnItemClick saves the tapped pack's details
 * in UserPreference, builds a DataPackReq and posts a LaunchFragmentEvent on the default EventBus.
 */
package com.lanvitor.hotspot.wifi.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.lanvitor.hotspot.wifi.MainActivity;
import com.lanvitor.hotspot.wifi.R;
import com.lanvitor.hotspot.wifi.events.LaunchFragmentEvent;
import com.lanvitor.hotspot.wifi.model.DataPackReq;
import com.lanvitor.hotspot.wifi.model.RechargeVoucherListRes;
import com.lanvitor.hotspot.wifi.preferences.UserPreference;
import com.lanvitor.hotspot.wifi.widgets.Utils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ThreeGFragment extends Fragment {

    @BindView(R.id.list_view)
    ListView listView;

    /**
     * Set in onViewCreated. OnItemClick reads it without checks, which holds because rows exist
     * only after setData has run with a non-empty list.
     */
    private RechargeVoucherListRes result;
    private String mobile;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_three_g, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments must be non-null here, or this line throws NullPointerException.
        result = getArguments().getParcelable("result");
        mobile = getArguments().getString("mobile");
        // The null check comes first, so size() is called only on a parsed result; threeGPackList
        // itself must not be null.
        if (result != null && result.threeGPackList.size() > 0) {
            ((MainActivity) getActivity()).mCollapsedToolbarBarTxv.setVisibility(View.VISIBLE);
            ((MainActivity) getActivity()).mCollapsedToolbarBarTxv.setText(result.operator + "(" + result.circle + ")");
            setData();
        }

    }

    @OnItemClick(R.id.list_view)
    void OnItemClick(int pos) {
        // pos indexes the same list the adapter shows, so it maps directly to the tapped pack.
        RechargeVoucherListRes.ThreeGPackList packList = result.threeGPackList.get(pos);
        UserPreference.getInstance(getActivity()).setRechargeDetails("recharge_circle", result.circle);
        UserPreference.getInstance(getActivity()).setRechargeDetails("recharge_details", packList.description);
        UserPreference.getInstance(getActivity()).setRechargeDetails("recharge_validity", packList.validity);

        // The request combines the pack's amount and data, the mobile number from the arguments,
        // the saved postpaid flag and the operator from the result.
        DataPackReq dataPackReq = new DataPackReq();
        dataPackReq.amount = packList.amount;
        dataPackReq.data = packList.data;
        dataPackReq.mobileNo = mobile;
        dataPackReq.postpaid = UserPreference.getInstance(getActivity()).getPostpaid();
        dataPackReq.operator = result.operator;

        // Rather than opening the confirmation fragment here, it posts the FragmentInfo built for
        // RechargeConfirmationFragment to EventBus subscribers.
        EventBus.getDefault().post(new LaunchFragmentEvent(RechargeConfirmationFragment.buildInfo(dataPackReq)));
    }

    private void setData() {
        listView.setAdapter(new DataAdapter(getActivity(), result.threeGPackList));
    }

    /**
     * Adapter over the pack list, which it holds by reference.
     */
    public class DataAdapter extends BaseAdapter {

        private Context mContext;
        private ArrayList<RechargeVoucherListRes.ThreeGPackList> packLists;

        DataAdapter(Context c, ArrayList<RechargeVoucherListRes.ThreeGPackList> packLists) {
            mContext = c;
            this.packLists = packLists;
        }

        @Override
        public int getCount() {
            return packLists.size();
        }

        @Override
        public Object getItem(int i) {
            return packLists.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is the position, matching the pos that OnItemClick receives.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A recycled row already carries a ViewHolder in its tag, so the three TextViews are
            // looked up only when a row is first inflated.
            if (view == null) {
                holder = new ViewHolder();
                // Passing viewGroup with attachToRoot false applies the parent's layout params
                // without adding the row to the parent.
                view = LayoutInflater.from(mContext).inflate(R.layout.item_data, viewGroup, false);
                holder.dataPackTv = (TextView) view.findViewById(R.id.data_tv);
                holder.validityTv = (TextView) view.findViewById(R.id.validity_tv);
                holder.packDetailTv = (TextView) view.findViewById(R.id.pack_detail_tv);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            RechargeVoucherListRes.ThreeGPackList packList = packLists.get(i);

            // Formats the data size with the pattern from Utils.getDecimalFormat and adds the MB
            // suffix.
            holder.dataPackTv.setText(Utils.getDecimalFormat().format(packList.data) + " MB");
            holder.validityTv.setText("Validity : " + packList.validity);
            holder.packDetailTv.setText("Details : " + packList.description);

            return view;
        }

        private class ViewHolder {
            TextView dataPackTv;
            TextView validityTv;
            TextView packDetailTv;
        }
    }


}
