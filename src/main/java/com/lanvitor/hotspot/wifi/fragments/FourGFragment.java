/*
 * Shows the 4G data packs from a recharge voucher list passed in the fragment arguments, and turns
 * a tapped pack into a recharge request. onCreateView inflates the layout and binds listView
 * through ButterKnife. onViewCreated reads the "result" parcelable and the "mobile" string, puts
 * operator and circle into MainActivity's collapsed toolbar text, and fills the list only when
 * there is at least one 4G pack. A tap stores the pack's details in UserPreference, builds a
 * DataPackReq and posts a LaunchFragmentEvent for RechargeConfirmationFragment on the default
 * EventBus.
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

public class FourGFragment extends Fragment {

    /**
     * Assigned directly by FourGFragment_ViewBinding during ButterKnife.bind, so it cannot be
     * private.
     */
    @BindView(R.id.list_view)
    ListView listView;

    /**
     * Taps only reach OnItemClick after setData has attached an adapter, which happens only when
     * this is non-null.
     */
    private RechargeVoucherListRes result;
    private String mobile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_three_g, container, false);
        // Must run before listView is used; it assigns listView and registers the item click
        // listener that forwards to OnItemClick.
        ButterKnife.bind(this, root);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        result = getArguments().getParcelable("result");
        mobile= getArguments().getString("mobile");
        // With a null result or an empty 4G list, the toolbar text is left untouched and the list
        // gets no adapter, so it shows nothing.
        if (result != null) {
            if (result.fourGPackList.size() > 0) {
                ((MainActivity)getActivity()).mCollapsedToolbarBarTxv.setVisibility(View.VISIBLE);
                ((MainActivity)getActivity()).mCollapsedToolbarBarTxv.setText(result.operator+"("+result.circle+")");
                setData();
            }
        }
    }
    /**
     * pos indexes result.fourGPackList directly because DataAdapter shows that same list in the
     * same order.
     */
    @OnItemClick(R.id.list_view)
    void OnItemClick(int pos) {
        RechargeVoucherListRes.FourGPackList dataPack = result.fourGPackList.get(pos);
        // All three preference values are written before the event is posted.
        UserPreference.getInstance(getActivity()).setRechargeDetails("recharge_circle",result.circle);
        UserPreference.getInstance(getActivity()).setRechargeDetails("recharge_details",dataPack.description);
        UserPreference.getInstance(getActivity()).setRechargeDetails("recharge_validity",dataPack.validity);
        DataPackReq req = new DataPackReq();
        req.amount = dataPack.amount;
        req.data = dataPack.data;
        req.mobileNo = mobile;
        // The postpaid flag comes from preferences, not from the voucher list.
        req.postpaid =  UserPreference.getInstance(getActivity()).getPostpaid();
        req.operator = result.operator;
        // The fragment does not switch screens itself; whoever handles the posted event does.
        EventBus.getDefault().post(new LaunchFragmentEvent(RechargeConfirmationFragment.buildInfo(req)));
    }

    private void setData() {
        listView.setAdapter(new DataAdapter(getActivity(), result.fourGPackList));
    }

    /**
     * Wraps the pack list it is given without copying it; getItemId returns the position itself.
     */
    public class DataAdapter extends BaseAdapter{

        private Context mContext;
        private ArrayList<RechargeVoucherListRes.FourGPackList> packLists;

        DataAdapter(Context c, ArrayList<RechargeVoucherListRes.FourGPackList> packLists){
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
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A recycled row already carries its ViewHolder in its tag, so findViewById runs only
            // when a row is first inflated.
            if (view ==null){
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.item_data, viewGroup,false);
                holder.dataPackTv = ((TextView)view.findViewById(R.id.data_tv));
                holder.validityTv = ((TextView)view.findViewById(R.id.validity_tv));
                holder.packDetailTv = ((TextView)view.findViewById(R.id.pack_detail_tv));
                view.setTag(holder);
            }else {
                holder = (ViewHolder)view.getTag();
            }

            RechargeVoucherListRes.FourGPackList packList = packLists.get(i);
            holder.dataPackTv.setText(Utils.getDecimalFormat().format(packList.data) + " MB");
            // A validity of "28 days" shows as "Validity : 28 days".
            holder.validityTv.setText("Validity : " + packList.validity);
            holder.packDetailTv.setText("Details : " + packList.description);

            return view;
        }

        private class ViewHolder{
            TextView dataPackTv;
            TextView validityTv;
            TextView packDetailTv;
        }
    }



}
