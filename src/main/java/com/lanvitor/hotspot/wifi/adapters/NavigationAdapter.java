/*
 * Builds a navigation list from a title array and a parallel icon array, with one row per title.
 * Each row gets its own view type equal to its position, so the separator and "new" badge set
 * during binding stay with that row. Taps go through the inner holder to the listener passed to
 * the constructor, together with the clicked position.
 */
package com.lanvitor.hotspot.wifi.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvitor.hotspot.wifi.R;
import com.lanvitor.hotspot.wifi.callbacks.OnItemClickListener;

public class NavigationAdapter extends RecyclerView.Adapter<NavigationAdapter.ViewHolder> {

    /**
     * Titles and icons are read with the same index, so the icon array needs an entry for every
     * title position.
     */
    private String [] titles;
    private TypedArray icons;
    private Context context;
    private OnItemClickListener listener;

    public NavigationAdapter(String [] mNavTitles, TypedArray mNavIcons, Context context, OnItemClickListener listener) {
        this.titles=mNavTitles;
        this.icons=mNavIcons;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = (LayoutInflater)viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because the RecyclerView adds the row to itself later.
        View itemLayout = inflater.inflate(R.layout.navbar_item, viewGroup, false);
        return new NavigationAdapter.ViewHolder(itemLayout,context);

    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.navTitle.setText(titles[position]);
        viewHolder.navIcon.setImageResource(icons.getResourceId(position,0));
        // Positions 1, 5 and 7 show a separator, and position 5 also shows the badge; every other
        // position hides both. Because each position has its own view type, a holder is only ever
        // rebound to the position it was created for, so cases 1 and 7 never need to reset the
        // badge.
        switch (position) {
            case 1:
                viewHolder.separator.setVisibility(View.VISIBLE);
                break;
            case 5:
                viewHolder.newItem.setVisibility(View.VISIBLE);
                viewHolder.separator.setVisibility(View.VISIBLE);
                break;
            case 7:
                viewHolder.separator.setVisibility(View.VISIBLE);
                break;
            default:
                viewHolder.separator.setVisibility(View.GONE);
                viewHolder.newItem.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return titles.length;
    }

    // Every row gets its own view type, so rows are never recycled into other positions
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView navTitle;
        ImageView navIcon;
        TextView separator;
        ImageView newItem;
        Context context;

        public ViewHolder(View itemView, Context context) {
            // The holder is a non-static inner class, so its click handler reaches the adapter's
            // listener field directly.
            super(itemView);
            this.context = context;

            itemView.setOnClickListener(this);

            separator = (TextView) itemView.findViewById(R.id.separator);
            navTitle = (TextView) itemView.findViewById(R.id.nav_title);
            navIcon = (ImageView) itemView.findViewById(R.id.nav_icon);
            newItem = (ImageView)itemView.findViewById(R.id.newitem);
        }

        @Override
        public void onClick(View v) {
            // Reports the holder's current position, which is RecyclerView.NO_POSITION (-1) when
            // the holder no longer maps to an item.
            listener.onItemClick(v, getAdapterPosition());
        }
    }
}
