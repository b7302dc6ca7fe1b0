/*
 * Feeds speed-test history records into a swipeable list. SwipeListAdapter calls getSwipeRow for
 * each position. That method reuses or inflates a row, keeps its views in a ViewHolder stored as
 * the view's tag, and fills in the name, a time label, an icon and four rounded speeds. The items
 * list is the caller's own object, not a copy, so the caller edits it and then calls
 * notifyDataSetChanged to refresh the rows. formatDate and isSameMinute compare each record's date
 * against AppUtils.getCurrentDate to choose the time label.
 */
package com.calbevel.ARRISHomeAssure.wifi_speedtest_new;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.networkmap_groups.explist_with_swipe.SwipeListAdapter;
import com.calbevel.ARRISHomeAssure.networkmap_groups.explist_with_swipe.SwipeListRow;
import com.calbevel.ARRISHomeAssure.utils.AppUtils;
import com.calbevel.ARRISHomeAssure.wifi_speed_test.HistoryListener;
import com.calbevel.ARRISHomeAssure.wifi_speed_test.SpeedHistoryRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WifiSpeedTestHistoryAdapter extends SwipeListAdapter {

    @Override
    public int getCount() {
        return items.size();
    }
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }
    @Override
    public long getItemId(int position) {
        // Ids are just positions, so a row's id changes when rows above it are removed.
        return position;
    }
    /**
     * Shared with the activity that built this adapter, so removals made there show up here after
     * notifyDataSetChanged.
     */
    private final ArrayList<SpeedHistoryRecord> items;
    private final Context context;


    public WifiSpeedTestHistoryAdapter(Context context, HistoryListener listener, ArrayList<SpeedHistoryRecord> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Picks one of three labels. Same minute as now gives the speedTestHistoryLastTestRunToday
     * string. Otherwise, the same day gives speedTestHistoryLastTestRunNow.
     * Anything else gives the date and time on two lines.
     */
    private String formatDate(Date date) {
        String formattedTime = null;

        // Checked first because a time in the same minute is also on the same day and would
        // otherwise take the second branch.
        if(isSameMinute(date)) {
            formattedTime = context.getString(R.string.speedTestHistoryLastTestRunToday);
        } else if(new SimpleDateFormat("MM/dd/yy").format(date).equals(new SimpleDateFormat("MM/dd/yy").format(AppUtils.getCurrentDate()))) {
            formattedTime = context.getString(R.string.speedTestHistoryLastTestRunNow);
        } else {
            // Any other day ends up here, with a line break between the date and the hour, minute
            // and am/pm marker.
            formattedTime = new SimpleDateFormat("MM/dd/yy\nHH:mm a").format(date);
        }

        return formattedTime;
    }

    /**
     * Matches when both dates format to the same month, day, year, hour and minute, so seconds are
     * dropped: 14:07:05 and 14:07:59 on the same day match, but 14:08:00 does not.
     */
    private boolean isSameMinute(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyHH:mm");
        return format.format(AppUtils.getCurrentDate()).equalsIgnoreCase(format.format(date));
    }


    @Override
    public SwipeListRow getSwipeRow(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Tells SwipeListRow whether convertView was a reused row (true) or was freshly inflated
        // here (false).
        boolean isRecycled = true;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.wifi_speed_history_list_item_layout, null);
            convertView.setTag(new ViewHolder(convertView));
            isRecycled = false;
        }
        // Both branches leave a ViewHolder in the tag, so the cast holds for any convertView this
        // adapter produced.
        holder = (ViewHolder) convertView.getTag();
        SpeedHistoryRecord history = items.get(position);
        holder.nameText.setText(history.getName());
        holder.dateText.setText(formatDate(history.getDate()));
        // Speeds are rounded to whole numbers before display, so 12.6 becomes "13" and 12.4
        // becomes "12".
        String dlSpeed = String.format("%d", Math.round(history.getWifiDownloadSpeed()));
        String ulSpeed = String.format("%d", Math.round(history.getWifiUploadSpeed()));
        String internetDownloadSpeed = String.format("%d", Math.round(history.getInternetDownloadSpeed()));
        String internetUploadSpeed = String.format("%d", Math.round(history.getInternetUploadSpeed()));
        int resId = 0;
        // A missing or empty name falls back to a fixed drawable, and any other name gets its icon
        // from AppUtils.getIconIdByName.
        if((history.getName() != null) && (history.getName().length() > 0)) {
            resId = AppUtils.getIconIdByName(history.getName());
        } else {
            resId = R.drawable.group_4;
        }
        holder.logoImage.setImageResource(resId);

        holder.wifiDownloadText.setText(dlSpeed);
        holder.wifiUploadText.setText(ulSpeed);
        holder.internetDownloadText.setText(internetDownloadSpeed);
        holder.internetUploadText.setText(internetUploadSpeed);
        return new SwipeListRow(convertView, isRecycled);
    }

    /**
     * Holds a row's child views, looked up once per inflated row, so rebinding a recycled row
     * skips findViewById.
     */
    public class ViewHolder {
        private TextView nameText;
        private TextView dateText;
        public ImageView logoImage;
        private TextView wifiDownloadText, wifiUploadText;
        private TextView internetDownloadText, internetUploadText;

        public ViewHolder(View convertView) {
            nameText = convertView.findViewById(R.id.tv_item_title);
            dateText = convertView.findViewById(R.id.tv_item_subtitle);
            logoImage = convertView.findViewById(R.id.item_logo);
            wifiDownloadText = convertView.findViewById(R.id.tv_item_right_title);
            wifiUploadText = convertView.findViewById(R.id.tv_item_right_subtitle);
            internetDownloadText = convertView.findViewById(R.id.tvInternetDownload);
            internetUploadText = convertView.findViewById(R.id.tvInternetUpload);
            RelativeLayout frontLayout = convertView.findViewById(R.id.front_layout);
            RelativeLayout rearLayout = convertView.findViewById(R.id.rear_layout);

            convertView.setTag(this);
        }
    }
}
