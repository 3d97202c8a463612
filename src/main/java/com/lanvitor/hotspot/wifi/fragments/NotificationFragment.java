/*
 * Shows a swipe-to-refresh list of notifications fetched from the server. onViewCreated sets up
 * the RecyclerView with an adapter over the fragment's own list and starts the first fetch; a
 * swipe calls onRefresh, which fetches again. Each fetch is an asynchronous Retrofit call whose
 * callback clears and refills that same list, then notifies the adapter. The animator shows child
 * 0 when rows arrived, child 1 when the answer held none, and child 2 after a network failure.
 */
package com.lanvitor.hotspot.wifi.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ViewAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvitor.hotspot.wifi.R;
import com.lanvitor.hotspot.wifi.adapters.NotificationFragmentAdapter;
import com.lanvitor.hotspot.wifi.model.NotificationItem;
import com.lanvitor.hotspot.wifi.model.NotificationListReq;
import com.lanvitor.hotspot.wifi.model.NotificationListRes;
import com.lanvitor.hotspot.wifi.network.ApiService;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationFragment extends WifiveBaseFragment implements SwipeRefreshLayout.OnRefreshListener {


    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.list)
    RecyclerView recyclerView;
    @BindView(R.id.animator)
    ViewAnimator animator;
    @BindView(R.id.progress_pb)
    ProgressBar progressPb;

    /**
     * The instance passed to the adapter; it is only cleared and refilled, never reassigned.
     */
    private ArrayList<NotificationItem> list = new ArrayList<>();
    private NotificationFragmentAdapter mAdapter;

    /**
     * Opens with the title "Notifications" and no arguments.
     */
    public static FragmentInfo buildInfo() {
        return new FragmentInfo(NotificationFragment.class, "Notifications", null);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        // Binding happens before the view is returned, so the fields are set when onViewCreated
        // runs.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new NotificationFragmentAdapter(getActivity(), list);
        recyclerView.setAdapter(mAdapter);

        swipeRefresh.setColorSchemeResources(R.color.colorPrimaryDark);
        swipeRefresh.setOnRefreshListener(this);
        // The spinner is turned on before the first fetch; fetchNotifications sets it again, so
        // every fetch path shows it.
        swipeRefresh.setRefreshing(true);

        fetchNotifications(false);

    }


    @Override
    public void onRefresh() {
        fetchNotifications(true);
    }

    /**
     * showFetchAnim is true for a swipe, where the swipe spinner already shows, so the progress
     * bar is hidden; the first load passes false and shows it. Both callbacks hide both
     * indicators.
     */
    public void fetchNotifications(boolean showFetchAnim) {
        swipeRefresh.setRefreshing(true);
        if (showFetchAnim)
            progressPb.setVisibility(View.GONE);
        else
            progressPb.setVisibility(View.VISIBLE);

        NotificationListReq notificationListReq = new NotificationListReq();
        // enqueue returns at once; Retrofit on Android delivers the callback on the main thread,
        // so it may touch views.
        ApiService.getInstance().serviceRequest().getNotifications(notificationListReq)
                .enqueue(new Callback<NotificationListRes>() {
                    @Override
                    public void onResponse(Call<NotificationListRes> call, Response<NotificationListRes> response) {
                        progressPb.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        NotificationListRes notificationListRes = response.body();
                        // response.isSuccessful() is checked first, so the body is read only for a
                        // 2xx reply. Example: a 200 whose responseCode is "1111", in any case,
                        // refills the list; a 200 with another code, or a 500, keeps the old rows
                        // and animator child with both spinners off.
                        if (response.isSuccessful() && notificationListRes.responseCode.equalsIgnoreCase("1111")) {
                            ArrayList<NotificationItem> items = notificationListRes.notificationItems;
                            list.clear();
                            list.addAll(items);
                            // Told of an empty answer too, so the recycler keeps no rows that the
                            // list no longer holds.
                            mAdapter.notifyDataSetChanged();
                            // Example: three items show child 0; zero items show child 1.
                            if (isAdded() && list != null && list.size() > 0) {
                                animator.setDisplayedChild(0);
                            } else animator.setDisplayedChild(1);
                        }
                    }

                    @Override
                    public void onFailure(Call<NotificationListRes> call, Throwable t) {
                        progressPb.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        // Only an IOException switches to child 2; any other failure just stops
                        // the spinners and leaves the current child shown.
                        if (isAdded() && t instanceof IOException) {
                            animator.setDisplayedChild(2);
                        }

                    }
                });
    }
}
