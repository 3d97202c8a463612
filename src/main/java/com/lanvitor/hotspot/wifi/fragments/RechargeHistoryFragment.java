/*
 * Loads recharge history records from the server when the view is created and lists them. setData
 * makes an asynchronous Retrofit call; on an accepted answer it hands the returned list to
 * RechargeAdapter. That ListView adapter inflates item_recharge_history rows, reuses them through
 * a ViewHolder tag and colours each row's status. Two ViewAnimators choose what is visible:
 * animator shows child 1 when the list is empty, and parent shows child 1 when the call fails or
 * returns a status other than 200. There is no refresh; only a newly created view fetches again.
 */
package com.lanvitor.hotspot.wifi.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvitor.hotspot.wifi.R;
import com.lanvitor.hotspot.wifi.model.RechargeHistoryReq;
import com.lanvitor.hotspot.wifi.model.RechargeHistoryRes;
import com.lanvitor.hotspot.wifi.network.ApiService;
import com.lanvitor.hotspot.wifi.utils.WiFiUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RechargeHistoryFragment extends Fragment {

    @BindView(R.id.progress_pb)
    ProgressBar progressPb;
    @BindView(R.id.parent)
    ViewAnimator parent;
    @BindView(R.id.list_view)
    ListView listView;
    @BindView(R.id.animator)
    ViewAnimator animator;
    /**
     * Null until a successful load with at least one record; each such load builds a new adapter.
     */
    private RechargeAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recharge_history, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The fetch starts once for each view creation.
        setData();
    }

    private void setData() {
        // Shown while the call runs; each callback path hides it again.
        progressPb.setVisibility(View.VISIBLE);
        ApiService.getInstance().serviceRequest().getRedemptionData(new RechargeHistoryReq()).enqueue(new Callback<RechargeHistoryRes>() {
            @Override
            public void onResponse(Call<RechargeHistoryRes> call, Response<RechargeHistoryRes> response) {
                progressPb.setVisibility(View.GONE);
                // Only HTTP 200 is accepted, not other 2xx codes. Any other code shows the
                // failure, as a failed call does; a responseCode other than "1111" leaves the
                // screen as it was with the progress bar hidden.
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    RechargeHistoryRes result = response.body();
                    if (result.responseCode.equalsIgnoreCase("1111")) {
                        // Example: three records give an adapter with three rows; zero records
                        // switch animator to child 1 and set no adapter.
                        if (result.redeemptionArrayList.size() > 0) {
                            // The adapter keeps the response's list itself and reads it on every
                            // getView call.
                            mAdapter = new RechargeAdapter(getActivity(), result.redeemptionArrayList);
                            listView.setAdapter(mAdapter);
                        } else {
                            animator.setDisplayedChild(1);
                        }
                    }
                } else {
                    parent.setDisplayedChild(1);
                }
            }

            // Every failure is handled the same way, with no check on its type.
            @Override
            public void onFailure(Call<RechargeHistoryRes> call, Throwable t) {
                t.printStackTrace();
                progressPb.setVisibility(View.GONE);
                parent.setDisplayedChild(1);
            }
        });

    }

    /**
     * A non-static inner class, so it holds a reference to the fragment as well as the context it
     * is given.
     */
    private class RechargeAdapter extends BaseAdapter {

        private Context mContext;
        private ArrayList<RechargeHistoryRes.RedeemptionList> list;

        RechargeAdapter(Context mContext, ArrayList<RechargeHistoryRes.RedeemptionList> list) {
            this.mContext = mContext;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int pos) {
            return list.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            // Positions serve as ids, so an id names a place in the list, not a record.
            return pos;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            final ViewHolder viewHolder;
            // A null convertView means a fresh row: it is inflated once, its TextViews are looked
            // up and stored in a tagged ViewHolder; a recycled row reuses that holder and skips
            // findViewById.
            if (view == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(mContext);
                // Passing parent with attachToRoot false gives the row the ListView's layout
                // params, while the ListView adds the row itself.
                view = inflater.inflate(R.layout.item_recharge_history, parent, false);
                viewHolder.dateTv = (TextView) view.findViewById(R.id.history_tv);
                viewHolder.statusTv = (TextView) view.findViewById(R.id.status_tv);
                viewHolder.phoneNumberTv = (TextView) view.findViewById(R.id.phone_number_tv);
                viewHolder.zoneTv = (TextView) view.findViewById(R.id.zone_tv);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // Concatenating with an empty string turns the WiFiUtils.getDate result into text for
            // setText.
            viewHolder.dateTv.setText("" + WiFiUtils.getDate(list.get(position).rechargeDate));
            // Status colours, case ignored: "requested" or "inprogress" blue, "successful" green,
            // "unsuccessful" or "error" red. A null status shows "PENDING" in blue, and any other
            // string leaves the text and colour untouched.
            if (list.get(position).status != null) {
                if (list.get(position).status.equalsIgnoreCase("requested") || list.get(position).status.equalsIgnoreCase("inprogress")) {
                    viewHolder.statusTv.setText(list.get(position).status);
                    viewHolder.statusTv.setTextColor(Color.BLUE);
                } else if (list.get(position).status.equalsIgnoreCase("successful")) {
                    viewHolder.statusTv.setText(list.get(position).status);
                    viewHolder.statusTv.setTextColor(Color.GREEN);
                } else if (list.get(position).status.equalsIgnoreCase("unsuccessful") || list.get(position).status.equalsIgnoreCase("error")) {
                    viewHolder.statusTv.setText(list.get(position).status);
                    viewHolder.statusTv.setTextColor(Color.RED);
                }
            } else {
                viewHolder.statusTv.setText("PENDING");
                viewHolder.statusTv.setTextColor(Color.BLUE);
            }
            viewHolder.phoneNumberTv.setText(list.get(position).mobileNo);
            // Example: operator "OP" and data 500 show "OP, 500 MB".
            viewHolder.zoneTv.setText(list.get(position).operator + ", " + list.get(position).data + " MB");
            return view;
        }

        /**
         * Caches one row's four TextViews so getView looks them up only once for each inflated
         * row.
         */
        private class ViewHolder {
            TextView dateTv;
            TextView statusTv;
            TextView phoneNumberTv;
            TextView zoneTv;
        }
    }
}
