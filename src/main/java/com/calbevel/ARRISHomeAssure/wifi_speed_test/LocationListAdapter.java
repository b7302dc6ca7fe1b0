/*
 * Shows speed-test location tiles from a list of SpeedHistoryRecord items, each with a name and an
 * icon. In selectable mode a tap stores the position in selectedPosition and rebinds every row, so
 * only that tile shows the highlight colour and check mark. The tap also reports the position and
 * record to the LocationSelectListener. In non-selectable mode tiles are drawn in a fixed colour
 * with no check mark. The list is held by reference, so its size and order must stay in step with
 * what the caller passes in.
 */
package com.calbevel.ARRISHomeAssure.wifi_speed_test;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.listeners.LocationSelectListener;

import java.util.ArrayList;

class LocationListAdapter extends RecyclerView.Adapter<LocationListAdapter.LocationViewHolder> {

    private final ArrayList<SpeedHistoryRecord> items;

    /**
     * -1 means no tile is selected, so no row matches in onBindViewHolder and every check mark is
     * hidden.
     */
    private int selectedPosition = -1;

    private final boolean selectable;

    private LocationSelectListener listener;

    public LocationListAdapter(Context mContext, LocationSelectListener mListener, ArrayList<SpeedHistoryRecord> mItems, boolean selectable) {
        this.selectable = selectable;
        this.items = mItems;
        this.listener = mListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final LocationViewHolder holder, final int position) {
        SpeedHistoryRecord location = items.get(position);
        holder.nameText.setText(location.getName());
        holder.iconImage.setImageResource(location.getIconRes());

        if (selectable) {
            holder.cardView.setBackgroundResource(R.color.white);
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    // Rebinding all rows is what clears the highlight from the tile chosen before;
                    // notifying only the new position would leave two tiles marked.
                    notifyDataSetChanged();

                    SpeedHistoryRecord selectedRecord = items.get(selectedPosition);
                    // The listener receives the record object held in this list, not a separate
                    // one, so changes the listener makes to it also appear here.
                    listener.onLocationSelected(selectedPosition, selectedRecord);
                }
            });

            // Both branches set the background and the check visibility because holders are
            // recycled and would otherwise keep the state of an earlier row.
            if (selectedPosition == position) {
                holder.layout.setBackgroundResource(R.color.location_selected);
                holder.checkImage.setVisibility(View.VISIBLE);
            } else {
                holder.layout.setBackgroundResource(R.color.white);
                holder.checkImage.setVisibility(View.GONE);
            }
        } else {
            // Non-selectable tiles always hide the check mark and tint the card with the
            // previous_location colour.
            holder.checkImage.setVisibility(View.GONE);
            holder.cardView.setBackgroundResource(R.color.previous_location);
        }
    }

    @Override
    public LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_location, parent, false);
        return new LocationViewHolder(view);
    }

    /**
     * Holds the row_location views, looked up once per inflated row so that binding does not
     * search the view tree each time.
     */
    public class LocationViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;

        public ImageView iconImage, checkImage;
        CardView cardView;
        RelativeLayout layout;

        public LocationViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.nameText);
            iconImage = view.findViewById(R.id.iconImage);
            checkImage = view.findViewById(R.id.checkImage);
            cardView = view.findViewById(R.id.card_view);
            layout = view.findViewById(R.id.relative_view);
        }
    }

}
