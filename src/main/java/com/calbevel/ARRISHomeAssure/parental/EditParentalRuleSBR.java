/*
 * Creates a parental-control rule for one device on an SBR router. onCreate fills in default hours
 * and the device's MAC and name from the intent, and wires the day boxes, the always-block switch
 * and the time pickers. The save button checks the input and posts one rule body through
 * ApiRequest, tagged "ParentalControlFilter". The router's answer comes back in onResult, which
 * either shows a saved message or hands the answer to the base class's error handling.
 */
package com.calbevel.ARRISHomeAssure.parental;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.BaseActivity;
import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.networkmap_eco.ConnectedDevice;
import com.calbevel.ARRISHomeAssure.request.RequestBuilder;
import com.calbevel.ARRISHomeAssure.response.ApiRequest;

import butterknife.ButterKnife;

/**
 * A parental-control rule of an SBR router for one device: its name, days, hours and what it
 * blocks, saved to the router.
 */
public class EditParentalRuleSBR extends BaseActivity {
    TextView tvTitle;
    TextView tvStartTime;
    TextView tvMacAddresshint;
    EditText etMacAddress;
    EditText etRuleName;
    TextView tvEndTime;
    Button ivSave;
    LinearLayout lvStartTime;
    LinearLayout lvEndTime;
    LinearLayout lyDays;
    CheckBox cbMonday;
    CheckBox cbTuesday;
    CheckBox cbWednesday;
    CheckBox cbThursday;
    CheckBox cbFriday;
    CheckBox cbSaturday;
    CheckBox cbSunday;
    CheckBox cbEveryday;
    SwitchCompat scBlockInternet;
    SwitchCompat scBrowsingBlock;
    SwitchCompat scUrlBlock;
    SwitchCompat scBlockDevice;
    LinearLayout parentalTimingLayout;
    RelativeLayout rlDeleteButton;
    RelativeLayout rlDelete;
    EditText etURL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_parental_rule_sbr);
        ButterKnife.bind(this);
        // These start and end texts are shown until the user picks times, and they are sent
        // exactly as displayed.
        tvStartTime.setText("10:00");
        tvEndTime.setText("19:00");
        ConnectedDevice device = (ConnectedDevice) getIntent().getSerializableExtra("parentalBlockedDevices");
        // Without the extra, the MAC and name stay empty and are left for the user to type.
        if (device != null) {
            etMacAddress.setText(device.getDeviceInfo().getMacAddress());
            etRuleName.setText(device.getName());
        }
        // The screen only posts a new rule, so the delete control is hidden.
        rlDeleteButton.setVisibility(View.GONE);
        // This order fixes each box's bit in the days mask: Sunday is bit 0 (value 1), Monday bit
        // 1 (2), and so on through Saturday at bit 6 (64).
        final CheckBox[] days = {cbSunday, cbMonday, cbTuesday, cbWednesday, cbThursday, cbFriday, cbSaturday};
        // Everyday copies its own state to all seven boxes. Unticking a single day later does not
        // clear Everyday.
        cbEveryday.setOnClickListener(v -> {
            for (CheckBox day : days) {
                day.setChecked(cbEveryday.isChecked());
            }
        });
        // While blocking always, the days and hours are hidden. The save step then skips the day
        // check and sends 127.
        scBlockDevice.setOnCheckedChangeListener((button, always) -> parentalTimingLayout.setVisibility(always ? View.GONE : View.VISIBLE));
        lvStartTime.setOnClickListener(v -> AppStatusApplication.getInstance().showTimePicker(this, tvStartTime));
        lvEndTime.setOnClickListener(v -> AppStatusApplication.getInstance().showTimePicker(this, tvEndTime));
        ivSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: Monday and Friday ticked give 2 | 32 = 34, and all seven ticked give
                // 127.
                int mask = 0;
                for (int i = 0; i < days.length; i++) {
                    mask |= days[i].isChecked() ? 1 << i : 0;
                }
                // The trimmed name is checked first. Unless block-always is on, at least one day
                // must also be ticked.
                if (etRuleName.getText().toString().trim().isEmpty()) {
                    etRuleName.setError(getString(R.string.field_required, getString(R.string.rule_name)));
                } else if (!scBlockDevice.isChecked() && mask == 0) {
                    showMessage(EditParentalRuleSBR.this, getString(R.string.please_select_days), false);
                } else {
                    RequestBuilder requestBuilder = new RequestBuilder(EditParentalRuleSBR.this);
                    // Block-always sends "127", the same value as all seven days ticked, whatever
                    // the boxes show. The name is trimmed, but the MAC, hours and URL are sent as
                    // typed.
                    new ApiRequest(EditParentalRuleSBR.this, EditParentalRuleSBR.this, requestBuilder.getParentalRuleUrl(),
                            "ParentalControlFilter", getString(R.string.loading)).invokePostRequestWithOutParams(true, true, false,
                            requestBuilder.buildSbrRuleBody(etRuleName.getText().toString().trim(), etMacAddress.getText().toString(),
                                    scBlockDevice.isChecked() ? "127" : String.valueOf(mask), tvStartTime.getText().toString(),
                                    tvEndTime.getText().toString(), etURL.getText().toString()));
                }
            }
        });
    }

    @Override
    public void onResult(String tag, String result) {
        // Any answer other than the success text, compared without regard to letter case, goes to
        // handleErrorResponse.
        if (result.equalsIgnoreCase(getString(R.string.success))) {
            showMessage(this, getString(R.string.rule_saved), true);
        } else {
            handleErrorResponse(result, this);
        }
    }

    /**
     * Closes the screen without posting anything.
     */
    public void goBack(View view) {
        finish();
    }
}
