/*
 * Lets the user add one time block to the parental profile being edited. The save button builds a
 * days mask from the seven boxes and rejects the input if no day is ticked or the end is not after
 * the start. Otherwise it appends a BlockRule to EditParentalProfileActivity.currentProfile and
 * closes, so that shared profile must be set before this screen opens. Cancel closes without
 * adding anything.
 */
package com.calbevel.ARRISHomeAssure.parental_group;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.BaseActivity;
import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.utils.AppUtils;
import com.calbevel.ARRISHomeAssure.wifi.BlockRule;

import butterknife.ButterKnife;

/**
 * Adds a time block to the parental profile being edited: days, start and end hour.
 */
public class AddBlockRulesActivity extends BaseActivity {
    TextView btnCancel;
    TextView tvTitle;
    TextView tvStartTime;
    TextView tvEndTime;
    Button saveButton;
    CheckBox cbMonday;
    CheckBox cbTuesday;
    CheckBox cbWednesday;
    CheckBox cbThursday;
    CheckBox cbFriday;
    CheckBox cbSaturday;
    CheckBox cbSunday;
    CheckBox cbEveryday;
    LinearLayout lvStartTime;
    LinearLayout lvEndTime;
    LinearLayout lyDays;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_block_rules);
        ButterKnife.bind(this);
        // Bit i of the mask belongs to days[i]: Sunday is 1, Monday 2, up to Saturday at 64.
        final CheckBox[] days = {cbSunday, cbMonday, cbTuesday, cbWednesday, cbThursday, cbFriday, cbSaturday};
        btnCancel.setOnClickListener(v -> finish());
        lvStartTime.setOnClickListener(v -> AppStatusApplication.getInstance().showTimePicker(this, tvStartTime));
        lvEndTime.setOnClickListener(v -> AppStatusApplication.getInstance().showTimePicker(this, tvEndTime));
        // Everyday only pushes its state to the seven boxes; the mask is read from the day boxes
        // alone.
        cbEveryday.setOnClickListener(v -> {
            for (CheckBox day : days) {
                day.setChecked(cbEveryday.isChecked());
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int mask = 0;
                for (int i = 0; i < days.length; i++) {
                    // Example: only Saturday ticked gives 1 << 6 = 64, and all seven ticked give
                    // 127.
                    mask |= days[i].isChecked() ? 1 << i : 0;
                }
                // Days are checked first, then the times. The times are compared as text, which
                // matches clock order for zero-padded "HH:mm": "08:30" against "17:00" gives a
                // negative result and passes, while equal times are rejected.
                if (mask == 0) {
                    showMessage(AddBlockRulesActivity.this, getString(R.string.please_select_days), false);
                } else if (tvStartTime.getText().toString().compareTo(tvEndTime.getText().toString()) >= 0) {
                    showMessage(AddBlockRulesActivity.this, getString(R.string.enddate_must_be_greater_than_startdate), false);
                } else {
                    // AppUtils.getDaysText turns the mask into the trimmed days text. The block is
                    // added in place to the shared profile's list, and nothing is sent to the
                    // gateway here.
                    EditParentalProfileActivity.currentProfile.getBlockRules().add(new BlockRule(AppUtils.getDaysText(mask).trim(),
                            tvStartTime.getText().toString(), tvEndTime.getText().toString()));
                    finish();
                }
            }
        });
    }
}
