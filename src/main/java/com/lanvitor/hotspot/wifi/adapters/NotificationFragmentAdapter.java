/*
 * Shows notifications from the list given to the constructor, one row per NotificationItem, each
 * with a title, a body and how long ago it arrived.
 */
package com.lanvitor.hotspot.wifi.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvitor.hotspot.wifi.R;
import com.lanvitor.hotspot.wifi.model.NotificationItem;
import com.lanvitor.hotspot.wifi.utils.GeneralUtils;

import java.util.ArrayList;
import java.util.Date;

public class NotificationFragmentAdapter extends RecyclerView.Adapter<NotificationFragmentAdapter.ViewHolder> {

    private Context context;
    private ArrayList<NotificationItem> notifications;

    public NotificationFragmentAdapter (Context context, ArrayList<NotificationItem> values) {
        this.context = context;
        this.notifications = values;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.fragment_notification_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The bound item is kept in mItem so the holder can refer to its current notification.
        holder.mItem = notifications.get(position);
        holder.TitleTv.setText(holder.mItem.title);
        holder.DetailTv.setText(holder.mItem.body);

        // The item's time is passed to new Date as milliseconds since the epoch.
        // GeneralUtils.timeSince turns it into the elapsed-time text that is shown.
        holder.TimeTv.setText(GeneralUtils.timeSince(new Date(holder.mItem.time)));
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return notifications != null ? notifications.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final View mView;
        final TextView TitleTv;
        final TextView DetailTv;
        final TextView TimeTv;
        NotificationItem mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            TitleTv = (TextView) view.findViewById(R.id.NotificationTv);
            DetailTv = (TextView) ButterKnife.findById(view, R.id.DetailTv);
            TimeTv = (TextView) ButterKnife.findById(view, R.id.TimeTv);
        }
    }
}
