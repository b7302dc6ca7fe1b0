/*
 * Lists saved speed-test records in a RecyclerView, newest first by default, and reloads them when
 * the sort control's selection changes. Each load asks SpeedHistoryRecord for the full list under
 * an ORDER BY clause and replaces records. setupRecyclerView then builds a new SavedSpeedAdapter
 * over that list. Because onCreate always creates an adapter, onDestroy has one to dismiss.
 */
package com.calbevel.ARRISHomeAssure.wifi_speed_test;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.BaseActivity;
import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.utils.AppUtils;

import java.util.ArrayList;

public class WifiSpeedHistoryActivity extends BaseActivity implements HistoryListener {

    private ArrayList<SpeedHistoryRecord> records = new ArrayList<>();

    RecyclerView rcLocationHistoryList;

    TextView tvTitle;

    private SavedSpeedAdapter adapter;

    /**
     * Sort positions: 0 orders by ID descending, the same as the initial load; 1 by display name,
     * case-insensitive ascending; 2 by speed descending. Any other position returns without
     * reloading.
     */
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        switch (pos) {
            case 0:
                records = new SpeedHistoryRecord().query(this, "ID DESC", false);
                break;
            case 1:
                records = new SpeedHistoryRecord().query(this, "dispName COLLATE NOCASE ASC", false);
                break;
            case 2:
                records = new SpeedHistoryRecord().query(this, "speed DESC", false);
                break;
            default:
                return;
        }
        setupRecyclerView();
    }

    /**
     * Each reload installs a new layout manager and a new adapter instead of updating the existing
     * adapter's data.
     */
    private void setupRecyclerView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        rcLocationHistoryList.setLayoutManager(mLayoutManager);
        rcLocationHistoryList.setItemAnimator(new DefaultItemAnimator());
        adapter = new SavedSpeedAdapter(this, this, records);
        rcLocationHistoryList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public void goBack(View view) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_activity_speedtest_history);
        // Must run before tvTitle is used; the fields are filled by
        // WifiSpeedHistoryActivity_ViewBinding.
        ButterKnife.bind(this);
        AppUtils.initIconMap();
        tvTitle.setText(getResources().getString(R.string.home_title_speedtest_history));
        records = new SpeedHistoryRecord().query(this, "ID DESC", false);
        setupRecyclerView();
    }

    /**
     * Record selections reported by the adapter are ignored here.
     */
    @Override
    public void onRecordSelected(int recordId, int i) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.dismissDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppStatusApplication.getInstance().showEmptyDialog(this, "Wifi Speed Test History Screen", (String) null);
    }
}
