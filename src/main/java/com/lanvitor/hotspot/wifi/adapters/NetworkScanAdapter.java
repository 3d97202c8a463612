/*
 * Lists the devices found by a network scan, with one row per DeviceInfo showing its IP address,
 * MAC address and vendor text. Devices marked as known are drawn in bold. The list passed to the
 * constructor is kept by reference, so the row count always follows that list's current size.
 */
package com.lanvitor.hotspot.wifi.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvitor.hotspot.wifi.R;
import com.lanvitor.hotspot.wifi.networkScanner.DeviceInfo;

import java.util.ArrayList;

public class NetworkScanAdapter extends RecyclerView.Adapter<NetworkScanAdapter.ViewHolder> {

    private Context context;
    private ArrayList<DeviceInfo> list;

    public NetworkScanAdapter (Context context, ArrayList<DeviceInfo> list ) {
        this.context = context;
        this.list = list;
    }

    @Override
    public NetworkScanAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.network_scan_item, parent, false);
        return new NetworkScanAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final NetworkScanAdapter.ViewHolder holder, final int position) {
        DeviceInfo info = list.get(position);

        // Both branches set all three typefaces, so a reused holder never keeps bold text from a
        // known device it showed before.
        if (info.getKnown()) {
            holder.ip.setTypeface(null,Typeface.BOLD);
            holder.detail.setTypeface(null,Typeface.BOLD);
            holder.vendor.setTypeface(null,Typeface.BOLD);
        } else {
            holder.ip.setTypeface(null, Typeface.NORMAL);
            holder.detail.setTypeface(null, Typeface.NORMAL);
            holder.vendor.setTypeface(null, Typeface.NORMAL);
        }

        // An empty IP, vendor or MAC (e.g. no ARP entry) clears the text, so a reused holder
        // doesn't keep a previously bound device's details.
        if (! TextUtils.isEmpty(info.getIpAddress())) {
            holder.ip.setText(info.getIpAddress());
        } else {
            holder.ip.setText("");
        }

        if (! TextUtils.isEmpty(info.getVendorDetail())) {
            holder.vendor.setText(info.getVendorDetail());
        } else {
            holder.vendor.setText("");
        }

        if (!TextUtils.isEmpty(info.getMacAddress())) {
            holder.detail.setText(info.getMacAddress());
        } else {
            holder.detail.setText("");
        }
    }

    @Override
    public long getItemId(int position) {
        // The item ID is just the position, so an item's ID changes whenever items before it are
        // added or removed.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return list != null ? list.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder  {
        TextView ip;
        TextView detail;
        TextView vendor;

        public ViewHolder(View view) {
            super(view);
            // The detail view shows the MAC address. The vendor view is the one with id hostname
            // and shows the vendor detail.
            ip = (TextView) view.findViewById(R.id.ip);
            detail = (TextView) ButterKnife.findById(view, R.id.macaddress);
            vendor = (TextView) ButterKnife.findById(view, R.id.hostname);
        }
    }
}
