/*
 * Shows the saved speed-test history in a swipe-menu list, lets the user delete an entry after
 * confirming, and re-sorts the list from a spinner choice. onCreate binds views through
 * ButterKnife and loads records newest first by ID. initHistoryList then builds an adapter over
 * that same records list and installs the swipe menu. A swipe-menu tap opens showDeleteDialog,
 * whose confirm button deletes the stored row and, only on success, removes it from records and
 * refreshes the list. onItemSelected runs a new query with a different sort order and rebuilds the
 * list when it returns results.
 */
package com.calbevel.ARRISHomeAssure.wifi_speedtest_new;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.BaseActivity;
import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.api.UrlConstants;
import com.calbevel.ARRISHomeAssure.utils.AppUtils;
import com.calbevel.ARRISHomeAssure.wifi_speed_test.HistoryListener;
import com.calbevel.ARRISHomeAssure.wifi_speed_test.SpeedHistoryRecord;
import com.calbevel.ARRISHomeAssure.wifi_speedtest_new.SwipeMenuList.swipemenulistview.SwipeMenu;
import com.calbevel.ARRISHomeAssure.wifi_speedtest_new.SwipeMenuList.swipemenulistview.SwipeMenuCreator;
import com.calbevel.ARRISHomeAssure.wifi_speedtest_new.SwipeMenuList.swipemenulistview.SwipeMenuItem;
import com.calbevel.ARRISHomeAssure.wifi_speedtest_new.SwipeMenuList.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;

public class WifiSpeedTestNewHistoryActivity extends BaseActivity implements HistoryListener {

    /**
     * Recreated on each initHistoryList call, and always wraps the current records list.
     */
    private WifiSpeedTestHistoryAdapter adapter;
    /**
     * Kept in a field so that onDestroy can dismiss a dialog that is still open.
     */
    private AlertDialog dialog;
    private Button positiveButton;
    private Button negativeButton;
    private TextView dialogTitle;
    private View dialogView;

    /**
     * Left package-private so the ViewBinding class in the same package can assign these views;
     * they stay null until ButterKnife.bind runs in onCreate.
     */
    SwipeMenuListView mSwipeNewLocationHistoryList;
    TextView tvTitle;
    View ooklaBranding;

    private ArrayList<SpeedHistoryRecord> records = new ArrayList<>();

    private void initHistoryList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());

        // Passes records itself, not a copy, so later remove calls on records are what the adapter
        // sees.
        adapter = new WifiSpeedTestHistoryAdapter(this, this, records);

        mSwipeNewLocationHistoryList.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        ooklaBranding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openUri(WifiSpeedTestNewHistoryActivity.this, UrlConstants.OOKLA_URL);
            }
        });
        // Runs every time the list is rebuilt, so a re-sorted list keeps its delete menu.
        setupSwipeMenu();
    }

    private void setupSwipeMenu() {
        // Called for each swipe menu, and every menu gets a single delete item.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setIcon(R.drawable.ic_delete_forever_white_24dp);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xDA, 0x29, 0x1C)));
                // set item width
                deleteItem.setWidth(AppUtils.dpToPx(90, WifiSpeedTestNewHistoryActivity.this));
                // set item title
                deleteItem.setTitle(getResources().getString(R.string.my_network_delete));
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);

                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        mSwipeNewLocationHistoryList.setMenuCreator(creator);
        mSwipeNewLocationHistoryList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The tapped position is carried into the dialog and used only after the user
                // confirms.
                showDeleteDialog(getResources().getString(R.string.my_network_are_you_sure_delete), position);
                return false;
            }
        });
    }


    @Override
    public void onRecordSelected(int currentProgress, int totalProgress) {

    }

    public void showDeleteDialog(String message, final int position) {
        dialogView = LayoutInflater.from(this).inflate(R.layout.custom_dialog_view_single_btn, null);
        dialog = new AlertDialog.Builder(this).create();
        // A transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setView(dialogView);

        dialogTitle = dialogView.findViewById(R.id.tv_dialog_title);
        positiveButton = dialogView.findViewById(R.id.btn_dialog_positive);
        positiveButton.setTypeface(AppStatusApplication.getInstance().getLightTypeface(this));
        negativeButton = dialogView.findViewById(R.id.btn_dialog_negative);
        negativeButton.setTypeface(AppStatusApplication.getInstance().getLightTypeface(this));

        positiveButton.setText(getResources().getString(R.string.my_network_delete));
        negativeButton.setVisibility(View.VISIBLE);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Uses the position captured when the swipe menu was tapped to find the record in
                // records.
                SpeedHistoryRecord record = records.get(position);
                // delete returns the number of stored rows removed by matching the record's ID;
                // any count above zero counts as success.
                boolean result = record.delete(WifiSpeedTestNewHistoryActivity.this, "ID = " + record.getId()) > 0;

                // On failure the list is left untouched, so the screen keeps showing the row that
                // is still stored.
                if (result) {
                    records.remove(position);
                    adapter.notifyDataSetChanged();
                }

            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialogTitle.setText(message);
        // Not cancellable, so a back press or an outside tap cannot close it; only the two buttons
        // do.
        dialog.setCancelable(false);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void goBack(View view) {
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_wifi_speed_test_history_2);
        ButterKnife.bind(this);
        // Called before initHistoryList, so whatever it sets up is in place before the adapter
        // binds any row icons.
        AppUtils.initIconMap();
        tvTitle.setText(getResources().getString(R.string.speedTestTabHistory));
        SpeedHistoryRecord speedHistoryRecord = new SpeedHistoryRecord();
        // Replaces the empty list from the field initializer with records ordered by ID, newest
        // first.
        records = speedHistoryRecord.query(this, "ID DESC", true);

        initHistoryList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissing here keeps an open dialog from outliving the activity's window.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = null;
    }


    /**
     * Reached through the spinner listener that the ViewBinding class wires up.
     */
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        ArrayList<SpeedHistoryRecord> newRecord = null;
        // The spinner position indexes this array, and each entry is matched by its text against a
        // string resource to pick an ORDER BY clause; an entry that matches none leaves newRecord
        // null.
        String[] sortContent = getResources().getStringArray(R.array.filter_history_content);
        String selectedItem = sortContent[position];
        if (selectedItem.equals(getString(R.string.filter_history_by_Date_Newest))) {
            newRecord = new SpeedHistoryRecord().query(this, "ID DESC", true);
        } else if (selectedItem.equals(getString(R.string.filter_history_by_Date_Oldest))) {
            newRecord = new SpeedHistoryRecord().query(this, "ID ASC", true);
        } else if (selectedItem.equals(getString(R.string.filter_history_by_Wifi_Down_Highest))) {
            newRecord = new SpeedHistoryRecord().query(this, "wifiDownloadSpeed DESC", true);
        } else if (selectedItem.equals(getString(R.string.filter_history_by_Wifi_Down_Lowest))) {
            newRecord = new SpeedHistoryRecord().query(this, "wifiDownloadSpeed ASC", true);
        } else if (selectedItem.equals(getString(R.string.filter_history_by_Internet_Down_Highest))) {
            newRecord = new SpeedHistoryRecord().query(this, "internetDownloadSpeed DESC", true);
        } else if (selectedItem.equals(getString(R.string.filter_history_by_Internet_Down_Lowest))) {
            newRecord = new SpeedHistoryRecord().query(this, "internetDownloadSpeed ASC", true);
        } else if (selectedItem.equals(getString(R.string.filter_history_by_Hub))) {
            // Sorts by display name ignoring letter case, so "alpha" comes before "Beta".
            newRecord = new SpeedHistoryRecord().query(this, "dispName COLLATE NOCASE ASC", true);
        }


        // Null or empty results keep the current list, so a sort that finds nothing leaves the
        // previous rows on screen.
        if ((newRecord != null) && (newRecord.size() > 0)) {
            records = newRecord;
            // Builds a new adapter over the new list and re-attaches the branding click handler
            // and the swipe menu.
            initHistoryList();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppStatusApplication.getInstance().showEmptyDialog(this ,"Wifi Speed Test History Screen" , null);
    }

}
