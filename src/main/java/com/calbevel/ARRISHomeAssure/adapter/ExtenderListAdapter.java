package com.calbevel.ARRISHomeAssure.adapter;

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
import com.calbevel.ARRISHomeAssure.add_extender.ExtenderPlacementVerifier;
import com.calbevel.ARRISHomeAssure.listeners.ItemSelectionListener;
import com.calbevel.ARRISHomeAssure.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Single-selection list of extenders. selectedPosition is -1 while nothing is selected.
 */
public class ExtenderListAdapter extends RecyclerView.Adapter<ExtenderListAdapter.ExtenderViewHolder> {
    private ArrayList<ExtenderPlacementVerifier.ExtenderInfo> items;
    private final Context context;
    ItemSelectionListener<ExtenderPlacementVerifier.ExtenderInfo> listener;
    private int selectedPosition = -1;

    public ExtenderListAdapter(Context context, ItemSelectionListener<ExtenderPlacementVerifier.ExtenderInfo> listener, HashMap<String, ExtenderPlacementVerifier.ExtenderInfo> extenders) {
        this.context = context;
        // Order follows the HashMap's value iteration, which is unspecified, so positions need not
        // keep the same order after updateItems.
        items = new ArrayList<>(extenders.values());
        this.listener = listener;
    }

    /**
     * Return the number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Called by RecyclerView to display the data at the specified position. This method
     * updates the contents of the {@link RecyclerView.ViewHolder#itemView} to reflect the item at
     * the given position.
     *
     * @param holder   The ExtenderViewHolder which should be updated to represent the contents of the
     *                 item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(ExtenderViewHolder holder, final int position) {
        holder.title.setText(items.get(position).getDisplayName());
        // Shows the serial_number label, then ": ", then the serial.
        holder.subtitle.setText(context.getString(R.string.serial_number) + ": " + items.get(position).serialNumber);

        holder.card.setBackgroundResource(2131099849);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the one captured when this row was bound. The full refresh hides the
                // checkmark on the previously selected row and shows it here.
                selectedPosition = position;
                notifyDataSetChanged();

                // The listener gets the selected position together with its item.
                listener.onItemSelected(selectedPosition, items.get(selectedPosition));
            }
        });

        holder.icon.setImageResource(
            AppUtils.getProductIcon(items.get(position).modelName)
        );

        // Set in both directions on every bind, because recycled holders may still show an earlier
        // row's state.
        holder.checkmark.setVisibility(selectedPosition == position ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Replaces the whole list. selectedPosition follows the selected extender, by its MAC, into
     * the new list, or is -1 once it is gone.
     */
    public void updateItems(HashMap<String, ExtenderPlacementVerifier.ExtenderInfo> extenders) {
        String selectedMac = selectedPosition >= 0 && selectedPosition < items.size() ? items.get(selectedPosition).macAddress : null;
        items = new ArrayList<>(extenders.values());
        selectedPosition = selectedMac == null ? -1 : items.indexOf(extenders.get(selectedMac));
        notifyDataSetChanged();
    }

    /**
     * Called when RecyclerView needs a new {@link ExtenderViewHolder} of the given type to represent
     * an item.
     * <p>
     * This new ExtenderViewHolder should be constructed with a new View that can represent the items
     * of the given type. You can either create a new View manually or inflate it from an XML
     * layout file.
     * <p>
     * The new ExtenderViewHolder will be used to display items of the adapter using
     * {@link #onBindViewHolder(ExtenderViewHolder, int)}. Since it will be re-used to display
     * different items in the data set, it is a good idea to cache references to sub views of
     * the View to avoid unnecessary {@link View#findViewById(int)} calls.
     *
     * @param parent   The ViewGroup into which the new View will be added after it is bound to
     *                 an adapter position.
     * @param viewType The view type of the new View.
     * @return A new ExtenderViewHolder that holds a View of the given view type.
     * @see #getItemViewType(int)
     * @see #onBindViewHolder(ExtenderViewHolder, int)
     */
    @Override
    public ExtenderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                               .inflate(R.layout.extender_item_2, parent, false);

        ExtenderViewHolder viewHolder = new ExtenderViewHolder(v);
        return viewHolder;
    }

    /**
     * Caches the row's views once per inflated row, so binds skip repeated lookups.
     */
    class ExtenderViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView subtitle;

        CardView card;
        RelativeLayout container;
        ImageView checkmark;
        ImageView icon;

        /**
         * Constructor for initializing the item row
         *
         * @param itemView : Item row
         */
        public ExtenderViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.extender_title);
            subtitle = itemView.findViewById(R.id.subtitle);

            card = itemView.findViewById(R.id.extender_card);
            container = itemView.findViewById(R.id.item_main);

            checkmark = itemView.findViewById(R.id.checkmark);
            icon = itemView.findViewById(R.id.extender_icon);
        }
    }
}
