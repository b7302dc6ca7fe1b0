/*
 * Lets the user save a finished speed test under a location, either by picking a preset tile from
 * a four-column grid or by typing a new name of up to 15 characters. The measurements arrive as
 * intent extras in onCreate. Typing in etSearchText makes the grid non-selectable and clears any
 * pick, while onLocationSelected records a pick made in LocationListAdapter. onSave runs
 * getValidationMessage, then fills selectedRecord with the current date, signal and speeds. It
 * inserts the record through the content provider, choosing NEW_SPEED_TEST_URI or SPEED_TEST_URI
 * by the fromNewSpeedTest flag.
 */
package com.calbevel.ARRISHomeAssure.wifi_speed_test;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.BaseActivity;
import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.db.SURFboardDataBase;
import com.calbevel.ARRISHomeAssure.listeners.LocationSelectListener;
import com.calbevel.ARRISHomeAssure.utils.AppUtils;

import java.util.ArrayList;

public class WifiSpeedSaveActivity extends BaseActivity implements LocationSelectListener {

    RecyclerView rcLocationList;

    EditText etSearchText;

    Button saveBtn;

    TextView tvTitle;
    /**
     * Rebuilt by reloadLocations whenever the grid is reset, so positions from onLocationSelected
     * index into the most recently built list.
     */
    private ArrayList<SpeedHistoryRecord> locations = new ArrayList<>();
    /**
     * Starts as an empty record and is replaced by the tapped tile's record; onSave fills in its
     * date, signal and speeds before inserting it.
     */
    private SpeedHistoryRecord selectedRecord = new SpeedHistoryRecord();
    private int signal;
    private boolean isNewSpeedTest;
    private float wifiDownloadSpeed = 0;
    private float wifiUploadSpeed = 0;
    private float internetDownloadSpeed = 0;
    private float internetUploadSpeed = 0;
    /**
     * -1 means no tile is picked, which makes onSave use the typed name instead.
     */
    private int selectedPosition = -1;
    private String locationName = "";

    private void setupLocationList(ArrayList<SpeedHistoryRecord> locs, boolean selectable) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 4);
        rcLocationList.setLayoutManager(gridLayoutManager);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        rcLocationList.setItemAnimator(itemAnimator);
        LocationListAdapter adapter = new LocationListAdapter(this, this, locs, selectable);
        rcLocationList.setAdapter(adapter);
    }

    private void reloadLocations(boolean selectable) {
        // Clearing the pick here matches the new adapter, whose tiles all start unselected.
        selectedPosition = -1;
        locations = AppUtils.buildSpeedTestItems();
        setupLocationList(locations, selectable);

    }

    // Returns an error message, or null when the entry can be saved.
    private String getValidationMessage() {
        // The count covers stored records of the same kind as this test. The checks run in order
        // and the first match wins. With no tile picked and an empty name, the missing-name error
        // is returned even when the store is full. Next, 12 stored records block a legacy save and
        // 20 block a new-style save. Last, a typed name over 15 characters is rejected; for
        // example, a 16-character name with 5 records stored gets the invalid-name error.
        SpeedHistoryRecord record = new SpeedHistoryRecord();
        ArrayList<SpeedHistoryRecord> itemList = record.query(this, "ID DESC", isNewSpeedTest);
        int totalItems = itemList.size();
        if (!(selectedPosition >= 0) && (etSearchText.getText().toString().trim().length() <= 0)) {
            return getResources().getString(R.string.error_location_name_missing);
        } else if ((totalItems >= 12) && !isNewSpeedTest) {
            return getResources().getString(R.string.error_over_max_location);
        } else if ((totalItems >= 20) && isNewSpeedTest) {
            return getResources().getString(R.string.error_new_speed_test_over_max_location);
        } else if (!(selectedPosition >= 0) && etSearchText.getText().toString().trim().length() > 15) {
            return getResources().getString(R.string.error_location_name_invalid);
        }

        return null;
    }

    @Override
    public void onLocationSelected(int position, SpeedHistoryRecord record) {
        selectedPosition = position;
        selectedRecord = record;
    }

    public void goBack(View v) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_speed_save);
        // Binding must follow setContentView because it looks up views in the inflated layout;
        // tvTitle and the other view fields are null until then.
        ButterKnife.bind(this);

        tvTitle.setText(getResources().getString(R.string.save_as));

        // Extras are read only when keySignal is present; otherwise the signal and all speeds stay
        // 0 and isNewSpeedTest stays false. Legacy tests pass a single keySpeed value, which is
        // kept in wifiDownloadSpeed and later saved with setSpeed.
        if (getIntent().getExtras().get("keySignal") != null) {
            signal = getIntent().getExtras().getInt("keySignal", 0);
            isNewSpeedTest = getIntent().getExtras().getBoolean("fromNewSpeedTest", false);
            if (isNewSpeedTest) {
                wifiDownloadSpeed = getIntent().getExtras().getFloat("wifiDownloadSpeed", 0.0F);
                wifiUploadSpeed = getIntent().getExtras().getFloat("wifiUploadSpeed", 0.0F);
                internetDownloadSpeed = getIntent().getExtras().getFloat("internetDownloadSpeed", 0.0F);
                internetUploadSpeed = getIntent().getExtras().getFloat("internetUploadSpeed", 0.0F);
            } else {
                wifiDownloadSpeed = getIntent().getExtras().getFloat("keySpeed", 0.0F);
            }
        }

        saveBtn.setTypeface(AppStatusApplication.getInstance().getLightTypeface(this));
        etSearchText.setTypeface(AppStatusApplication.getInstance().getLightTypeface(this));

        etSearchText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                boolean load = false;
                // Any non-blank text makes the grid non-selectable and stores the trimmed name,
                // while an empty field makes the tiles selectable again. reloadLocations also
                // resets selectedPosition, so typing discards a picked tile. locationName keeps
                // its last value when the field is emptied, but validation then rejects the save
                // unless a tile is picked.
                if (etSearchText.getText().toString().trim().length() > 0) {
                    load = false;
                    locationName = etSearchText.getText().toString().trim();

                } else
                    load = true;
                reloadLocations(load);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

        });

        AppUtils.initIconMap();
    }

    @Override
    protected void onResume() {
        // setText("") below runs the text watcher, which sees empty text and again loads a
        // selectable grid. locationName and selectedPosition are then reset, so a resumed screen
        // starts with no name and no pick.
        reloadLocations(true);
        etSearchText.setText("");
        locationName = "";
        selectedPosition = -1;
        super.onResume();
    }

    public void onSave() {
        AppUtils.hideKeyboard(this);
        String message = getValidationMessage();
        if (message == null) {
            // isNewSpeedTestStep ends up equal to isNewSpeedTest and is passed to toContentValues
            // for either insert.
            boolean isNewSpeedTestStep = false;
            if (isNewSpeedTest) {
                isNewSpeedTestStep = true;
                selectedRecord.setDate(AppUtils.getCurrentDate());
                selectedRecord.setSignal(signal);
                selectedRecord.setWifiDownloadSpeed(wifiDownloadSpeed);
                selectedRecord.setWifiUploadSpeed(wifiUploadSpeed);
                selectedRecord.setInternetDownloadSpeed(internetDownloadSpeed);
                selectedRecord.setInternetUploadSpeed(internetUploadSpeed);
            } else {
                selectedRecord.setDate(AppUtils.getCurrentDate());
                selectedRecord.setSignal(signal);
                selectedRecord.setSpeed(wifiDownloadSpeed);
            }
            // A picked tile keeps its own name and icon; otherwise the typed name is saved with
            // the generic ic_other icon.
            if (selectedPosition >= 0) {
                if (!isNewSpeedTest) {
                    getContentResolver().insert(SURFboardDataBase.SPEED_TEST_URI, selectedRecord.toContentValues(isNewSpeedTestStep));
                } else {
                    getContentResolver().insert(SURFboardDataBase.NEW_SPEED_TEST_URI, selectedRecord.toContentValues(isNewSpeedTestStep));
                }
            } else {
                if (!isNewSpeedTest) {
                    selectedRecord.setName(locationName);
                    selectedRecord.setIconRes(R.drawable.ic_other);
                    getContentResolver().insert(SURFboardDataBase.SPEED_TEST_URI, selectedRecord.toContentValues(isNewSpeedTestStep));
                } else {
                    selectedRecord.setName(locationName);
                    selectedRecord.setIconRes(R.drawable.ic_other);
                    getContentResolver().insert(SURFboardDataBase.NEW_SPEED_TEST_URI, selectedRecord.toContentValues(isNewSpeedTestStep));
                }
            }

            String mSuccess = getResources().getText(R.string.signal_strength_saved_successfully).toString();
            AppStatusApplication.getInstance().showDismissAlert(this, mSuccess, true);
        } else {
            // When validation fails, the message is shown with showMessage and nothing is written.
            showMessage(this, message, false);
        }
    }
}
