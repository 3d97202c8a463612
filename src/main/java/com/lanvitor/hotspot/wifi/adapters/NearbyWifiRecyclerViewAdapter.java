/*
 * Shows nearby hotspots, with each row giving the SSID, a rough distance, the last active time,
 * the connection count and the rating. updateAdapter replaces the whole list and redraws every
 * row. Tapping a row's navigation icon reports that row's hotspot and position to the listener set
 * through setOnItemClickListener. Tapping anywhere else on the row only shows a hint toast.
 */
package com.lanvitor.hotspot.wifi.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvitor.hotspot.wifi.R;
import com.lanvitor.hotspot.wifi.model.HotSpot;
import com.lanvitor.hotspot.wifi.utils.GeneralUtils;

import java.util.ArrayList;
import java.util.List;

public class NearbyWifiRecyclerViewAdapter extends RecyclerView.Adapter<NearbyWifiRecyclerViewAdapter.ViewHolder> {

    /**
     * Starts as an empty list, so the row count is 0 until updateAdapter is called.
     */
    private List<HotSpot> mValues = new ArrayList<>();
    private Context context;
    private OnItemClickListener onItemClickListener;

    public NearbyWifiRecyclerViewAdapter (Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.fragment_place_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mItem = mValues.get(position);
        // The place name is added after a separator only when it is non-empty and is not "na" in
        // any letter case; otherwise only the SSID is shown. For example, "Cafe" gives "Home  |
        // Cafe" and "NA" gives "Home".
        holder.ssid.setText(!TextUtils.isEmpty(holder.mItem.getPlaceName()) && (!holder.mItem.getPlaceName().equalsIgnoreCase("na")) ? holder.mItem.getSsid() + "  |  " + holder.mItem.getPlaceName() : holder.mItem.getSsid());
        // The distance string is parsed and rounded to one decimal place: "3.456" becomes 34.56,
        // which rounds to 35, then 3.5, shown as "~approx: 3.5km". A value that is not numeric
        // makes Double.valueOf throw NumberFormatException.
        holder.distance.setText("~approx: " + (double) Math.round(Double.valueOf(holder.mItem.getDistance()) * 10.0) / 10.0 + "km");
        holder.ssid.setSelected(true);

        // An empty last-active value shows "N/A"; otherwise GeneralUtils formats it as a date.
        if (!TextUtils.isEmpty(holder.mItem.getLastActive()))
        holder.lastActive.setText(GeneralUtils.getDateFromMillis(holder.mItem.getLastActive()));
        else holder.lastActive.setText("N/A");

        if (holder.mItem.getTotalConnections() !=0)
        holder.userConnected.setText(holder.mItem.getTotalConnections()+"");
        else holder.userConnected.setText("0");

        // getRating returns a boxed value, so it is checked for null before unboxing. Both null
        // and 0 show "N/A", and 4.26 shows as 4.3.
        if (holder.mItem.getRating() != null && holder.mItem.getRating() != 0)
        holder.rating.setText((double) Math.round(holder.mItem.getRating() * 10.0) / 10.0 + "");
        else holder.rating.setText("N/A");

        holder.navigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The item and position are read from the holder at tap time, so a rebound
                    // holder reports the hotspot it currently shows.
                    onItemClickListener.onItemClick(holder.mItem, holder.getAdapterPosition());
                }
            }
        });

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(v.getContext(),"Tap on the icon to navigate.",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public void updateAdapter(List<HotSpot> hotSpots) {
        // The caller's list is stored as is, not copied, so later changes to it appear on the next
        // bind.
        this.mValues = hotSpots;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final View mView;
        final TextView ssid;
        final ImageView navigation;
        final TextView rating;
        final TextView distance;
        final TextView userConnected;
        final TextView lastActive;
        HotSpot mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            ssid = (TextView) view.findViewById(R.id.ssid);
            ssid.setSelected(true);
            navigation = (ImageView) view.findViewById(R.id.navigate);
            rating = (TextView) view.findViewById(R.id.rating);
            userConnected = (TextView) view.findViewById(R.id.connectedUsersTv);
            lastActive = (TextView) view.findViewById(R.id.lastactiveTv);
            distance = (TextView) view.findViewById(R.id.distance);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Callback for taps on a row's navigation icon.
     */
    public interface OnItemClickListener {
        void onItemClick(HotSpot hotspot, int position);
    }
}
