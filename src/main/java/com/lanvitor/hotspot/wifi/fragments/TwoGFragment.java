/*
 * Shows the 2G data packs of a recharge voucher list as a tappable list and starts a recharge for
 * the pack the user taps. onCreateView inflates the layout and binds listView. onViewCreated then
 * reads the "result" and "mobile" arguments, puts the operator and circle in the activity's
 * collapsed toolbar, and fills the list through DataAdapter. A tap saves the pack details in
 * UserPreference and posts a LaunchFragmentEvent that carries a DataPackReq. The binding must run
 * before setData, because setData uses listView.
 */
package com.lanvitor.hotspot.wifi.fragments;

import android.content.Context;
import android.os.Bundle;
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

public class TwoGFragment extends Fragment {
    @BindView(R.id.listview)
    ListView listView;

    /**
     * Voucher list parsed from the "result" argument; both the click handler and the adapter index
     * its twoGPackList.
     */
    private RechargeVoucherListRes result;
    private String mobile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_2g, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        result = getArguments().getParcelable("result");
        mobile = getArguments().getString("mobile");
        // The toolbar text and the adapter are set only when at least one 2G pack exists, so a
        // null or empty result leaves the list without an adapter.
        if (result!=null && result.twoGPackList.size() > 0) {
            ((MainActivity)getActivity()).mCollapsedToolbarBarTxv.setVisibility(View.VISIBLE);
            ((MainActivity)getActivity()).mCollapsedToolbarBarTxv.setText(result.operator+"("+result.circle+")");
            setData();
        }
    }

    @OnItemClick(R.id.listview)
    void OnItemClick(int pos) {
        // pos indexes the same twoGPackList the adapter shows, so row position and pack index
        // match one to one.
        RechargeVoucherListRes.VoucherPackList packList = result.twoGPackList.get(pos);

        // Circle, description and validity are stored under fixed keys before the event is posted,
        // so they are saved before the next screen is requested.
        UserPreference.getInstance(getActivity()).setRechargeDetails("recharge_circle",result.circle);
        UserPreference.getInstance(getActivity()).setRechargeDetails("recharge_details",packList.description);
        UserPreference.getInstance(getActivity()).setRechargeDetails("recharge_validity",packList.validity);

        DataPackReq dataPackReq = new DataPackReq();
        dataPackReq.amount = packList.amount;
        dataPackReq.data = packList.data;
        dataPackReq.mobileNo = mobile;
        // The postpaid flag comes from the saved preference, not from the tapped pack.
        dataPackReq.postpaid = UserPreference.getInstance(getActivity()).getPostpaid();
        dataPackReq.operator = result.operator;
        // Navigation goes through the EventBus; the confirmation screen is described by the info
        // that RechargeConfirmationFragment.buildInfo builds from the request.
        EventBus.getDefault().post(new LaunchFragmentEvent(RechargeConfirmationFragment.buildInfo(dataPackReq)));
    }

    private void setData() {
        listView.setAdapter(new DataAdapter(getActivity(), result.twoGPackList));
    }

    /**
     * Adapter over the pack list it is given. It keeps that list reference, and item ids are
     * simply row positions.
     */
    public class DataAdapter extends BaseAdapter {

        private Context mContext;
        private ArrayList<RechargeVoucherListRes.VoucherPackList> packLists;

        DataAdapter(Context mContext, ArrayList<RechargeVoucherListRes.VoucherPackList> packLists) {
            this.mContext = mContext;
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
            return i;
        }

        /**
         * Recycles convertView when one is offered and reuses the ViewHolder stored in its tag, so
         * each row's TextViews are looked up only once.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            final ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.list_item_datapack, parent, false);
                holder.dataPackTv = (TextView) view.findViewById(R.id.datapack);
                holder.validityTv = (TextView) view.findViewById(R.id.validity);
                holder.packDetailTv = (TextView) view.findViewById(R.id.packdetail);
                view.setTag(holder);
            } else
                holder = (ViewHolder) view.getTag();

            RechargeVoucherListRes.VoucherPackList packList = packLists.get(position);
            // The data amount is formatted with the shared decimal format and labelled in MB.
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
