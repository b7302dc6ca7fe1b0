/*
 * Lists saved speed-test records as rows showing a name, a formatted date, a speed in Mbps, an
 * icon and a four-bar signal meter. It lets the user delete a record through a confirmation
 * dialog. onBindViewHolder fills each row and wires its delete icon to showDeleteDialog with that
 * row's position. Confirming removes the record from the content provider at
 * SURFboardDataBase.SPEED_TEST_URI and from the shared items list, then refreshes the view. The
 * adapter keeps at most one dialog in the dialog field: showing a new one dismisses the old one,
 * and dismissDialog closes it and clears the field.
 */
package com.calbevel.ARRISHomeAssure.wifi_speed_test;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.db.SURFboardDataBase;
import com.calbevel.ARRISHomeAssure.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

class SavedSpeedAdapter extends RecyclerView.Adapter<SavedSpeedAdapter.SavedSpeedViewHolder> {

    private final ArrayList<SpeedHistoryRecord> items;

    private final Context context;

    private HistoryListener listener;

    /**
     * Holds the dialog built by the latest showDeleteDialog call; it is null before the first call
     * and after dismissDialog.
     */
    private AlertDialog dialog;

    private View dialogView;

    private TextView dialogMessage;

    private Button confirmButton;

    private Button cancelButton;

    public SavedSpeedAdapter(Context mContext, HistoryListener mListener, ArrayList<SpeedHistoryRecord> mItems) {
        this.context = mContext;
        this.items = mItems;
        this.listener = mListener;
    }

    /**
     * Passes the record's database id and its list position to the HistoryListener;
     * selectedPosition must be a valid index into items.
     */
    private void notifyItemSelected(int selectedPosition) {
        SpeedHistoryRecord record = items.get(selectedPosition);
        listener.onRecordSelected(record.getId(), selectedPosition);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final SavedSpeedViewHolder holder, int position) {
        SpeedHistoryRecord record = items.get(position);
        holder.nameText.setText(record.getName());
        // The pattern gives an abbreviated weekday, then day-month-year, then 12-hour time with an
        // AM/PM marker, all in the default locale.
        SimpleDateFormat formatter = new SimpleDateFormat("EEE dd-MM-yyyy h:mm a");
        String dateString = formatter.format(record.getDate());
        holder.dateText.setText(dateString);
        // "%.1f" rounds to one decimal place in the default locale, so a speed of 23.46 is shown
        // as "23.5 Mbps".
        String speedString = String.format("%.1f", record.getSpeed()) + " Mbps";
        holder.speedText.setText(speedString);
        int resId;
        // A null or empty name falls back to the generic ic_other icon; any other name is mapped
        // through AppUtils.getIconIdByName.
        if (record.getName() != null && record.getName().length() > 0) {
            resId = AppUtils.getIconIdByName(record.getName());
        } else resId = R.drawable.ic_other;
        holder.iconImage.setImageResource(resId);
        // Signal levels 0 to 4 light that many bars from the left; for example, level 3 fills bars
        // 1 to 3 and leaves bar 4 unavailable. Any value outside 0 to 4 shows all four bars as
        // unavailable, the same as 0.
        if (record.getSignal() == 0) {
            holder.signalBar1.setBackgroundResource(R.drawable.signal_unavailable);
            holder.signalBar2.setBackgroundResource(R.drawable.signal_unavailable);
            holder.signalBar3.setBackgroundResource(R.drawable.signal_unavailable);
            holder.signalBar4.setBackgroundResource(R.drawable.signal_unavailable);
        } else if (record.getSignal() == 1) {
            holder.signalBar1.setBackgroundResource(R.drawable.signal_level);
            holder.signalBar2.setBackgroundResource(R.drawable.signal_unavailable);
            holder.signalBar3.setBackgroundResource(R.drawable.signal_unavailable);
            holder.signalBar4.setBackgroundResource(R.drawable.signal_unavailable);
        } else if (record.getSignal() == 2) {
            holder.signalBar1.setBackgroundResource(R.drawable.signal_level);
            holder.signalBar2.setBackgroundResource(R.drawable.signal_level);
            holder.signalBar3.setBackgroundResource(R.drawable.signal_unavailable);
            holder.signalBar4.setBackgroundResource(R.drawable.signal_unavailable);
        } else if (record.getSignal() == 3) {
            holder.signalBar1.setBackgroundResource(R.drawable.signal_level);
            holder.signalBar2.setBackgroundResource(R.drawable.signal_level);
            holder.signalBar3.setBackgroundResource(R.drawable.signal_level);
            holder.signalBar4.setBackgroundResource(R.drawable.signal_unavailable);
        } else if (record.getSignal() == 4) {
            holder.signalBar1.setBackgroundResource(R.drawable.signal_level);
            holder.signalBar2.setBackgroundResource(R.drawable.signal_level);
            holder.signalBar3.setBackgroundResource(R.drawable.signal_level);
            holder.signalBar4.setBackgroundResource(R.drawable.signal_level);
        } else {
            holder.signalBar1.setBackgroundResource(R.drawable.signal_unavailable);
            holder.signalBar2.setBackgroundResource(R.drawable.signal_unavailable);
            holder.signalBar3.setBackgroundResource(R.drawable.signal_unavailable);
            holder.signalBar4.setBackgroundResource(R.drawable.signal_unavailable);
        }

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog deletes the position captured when this row was bound; the position
                // is not looked up again when the icon is tapped.
                showDeleteDialog(context.getResources().getString(R.string.remove_speed_test_record), position);
            }
        });
    }

    public void showDeleteDialog(String message, int position) {

        // Dismissing the earlier dialog first keeps only one confirmation on screen, because the
        // dialog field is overwritten just below.
        if (dialog != null) {
            dialog.dismiss();
        }

        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_with_btn, null);
        dialog = new AlertDialog.Builder(context).create();
        // A transparent window background means only the inflated dialog_with_btn layout's own
        // background is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setView(dialogView);

        dialogMessage = dialogView.findViewById(R.id.title_txt);
        confirmButton = dialogView.findViewById(R.id.confirm_btn);
        confirmButton.setTypeface(AppStatusApplication.getInstance().getLightTypeface(this.context));

        cancelButton = dialogView.findViewById(R.id.cancel_btn);
        cancelButton.setTypeface(AppStatusApplication.getInstance().getLightTypeface(this.context));

        confirmButton.setText(context.getResources().getString(R.string.remove_speed_record));
        cancelButton.setVisibility(View.VISIBLE);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The id is read before items.remove, because after removal that position holds
                // the next record or is past the end. The "ID = <id>" selection limits the delete
                // to that one row.
                String arg = "ID = " + items.get(position).getId();
                context.getContentResolver().delete(SURFboardDataBase.SPEED_TEST_URI, arg, null);
                // The stored row and the list entry are removed together so the list stays in step
                // with the database.
                items.remove(position);
                notifyItemRemoved(position);
                notifyDataSetChanged();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialogMessage.setText(message);
        // With cancelable off, the back key and taps outside the dialog do not close it; only the
        // confirm and cancel buttons do.
        dialog.setCancelable(false);
        if (!dialog.isShowing()) {
            if (context != null) {
                dialog.show();
            }
        }

    }

    @Override
    public SavedSpeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_speed_history, parent, false);
        return new SavedSpeedViewHolder(view);
    }

    /**
     * Closes any open delete dialog and clears the field, so a later showDeleteDialog builds a
     * fresh one.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * Holds the row_speed_history views, looked up once per inflated row.
     */
    public class SavedSpeedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView nameText, dateText, speedText;

        public AppCompatImageView iconImage, deleteButton;

        public ImageView signalBar1, signalBar2, signalBar3, signalBar4;

        public SavedSpeedViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.nameText);
            dateText = view.findViewById(R.id.dateText);
            speedText = view.findViewById(R.id.speedText);
            iconImage = view.findViewById(R.id.iconImage);
            deleteButton = view.findViewById(R.id.button);
            signalBar1 = view.findViewById(R.id.signal_bar1);
            signalBar2 = view.findViewById(R.id.signal_bar2);
            signalBar3 = view.findViewById(R.id.signal_bar3);
            signalBar4 = view.findViewById(R.id.signal_bar4);
            CardView cardView = view.findViewById(R.id.card_view);
            RelativeLayout relativeLayout = view.findViewById(R.id.relative_view);
            deleteButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.button) {
                notifyItemSelected(getAdapterPosition());
            }
        }
    }

}
