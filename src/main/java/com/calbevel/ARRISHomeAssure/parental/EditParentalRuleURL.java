/*
 * Activity that creates a URL filter parental rule, or shows an existing one read-only so it can
 * be deleted. onCreate binds the views, fills in defaults (10:00 to 19:00, every day), and
 * switches to the locked view-and-delete mode when the intent carries a ListItem. Save runs
 * submitRule: it checks days, then the time range, then the URL text, and posts a request body
 * from RequestBuilder through showPrompt. Delete goes through showDeleteDialog and the same post
 * path. Both requests come back to onResult by tag. The errorMessage field is shared state:
 * validateKey and isValidTimeRange write it, and submitRule reads it afterwards to decide whether
 * to send.
 */
package com.calbevel.ARRISHomeAssure.parental;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.BaseActivity;
import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.log.AppLogger;
import com.calbevel.ARRISHomeAssure.request.RequestBuilder;
import com.calbevel.ARRISHomeAssure.response.ApiRequest;
import com.calbevel.ARRISHomeAssure.response.ResponseListener;
import com.calbevel.ARRISHomeAssure.utils.AppUtils;
import com.calbevel.ARRISHomeAssure.utils.ValidationUtils;
import com.calbevel.ARRISHomeAssure.wifi.ListItem;

import java.util.Calendar;
import java.util.HashMap;

public class EditParentalRuleURL extends BaseActivity implements ResponseListener {
    /**
     * Only read when an existing rule is loaded, where it is parsed into startHour; the int
     * defaults below mirror the 10:00 and 19:00 texts set in onCreate.
     */
    private static String defaultHour = "10";
    LinearLayout lyDays;
    Button ivSave;
    CheckBox cbMonday, cbTuesday, cbWednesday, cbThursday, cbFriday, cbSaturday, cbSunday, cbEveryday;
    /**
     * Day names parsed from a loaded rule, stored as both key and value; empty in add mode, which
     * restoreSelectedDays treats as every day.
     */
    HashMap<String, String> selectedDays = new HashMap<>();

    private int startHour = 10;
    private int startMinute = 0;
    private int endHour = 19;
    private int endMinute = 0;
    LinearLayout parentalTimingLayout, lyDelete;
    RelativeLayout rlDeleteButton, rlDelete;
    LinearLayout lvStartTime, lvEndTime;
    private Calendar startCalendar, endCalendar;

    TextView tvTitle, tvKey, tvEndTime, tvStartTime;
    EditText edtKey;
    /**
     * Null means the last validation passed; submitRule checks it after the validators run.
     */
    private String errorMessage = null;
    /**
     * Rule index sent with an add request: one past the existing rule count, or the loaded rule's
     * id in edit mode.
     */
    String ruleIndex = "", startTime = "", endTime = "";
    ListItem ruleItem;
    /**
     * Static, so one dialog reference is shared across instances of this screen; showDeleteDialog
     * replaces it on every call.
     */
    private static AlertDialog confirmDialog;
    private View dialogView;
    private TextView dialogMessage;
    private Button confirmButton, cancelButton;
    /**
     * Holds the URL text only after validateKey accepts it; submitRule escapes it into the request
     * body.
     */
    private String url = null;

    /**
     * Two cases lead to Everyday: an empty map and an AllWeek entry. Both check Everyday and
     * disable the single days by hand, because this runs before the Everyday listener is attached
     * in onCreate. Otherwise each day box is checked when its localized day-name string is a key
     * in selectedDays.
     */
    private void restoreSelectedDays() {
        if (selectedDays.size() == 0) {
            cbEveryday.setChecked(true);
            cbMonday.setEnabled(false);
            cbTuesday.setEnabled(false);
            cbWednesday.setEnabled(false);
            cbThursday.setEnabled(false);
            cbFriday.setEnabled(false);
            cbSaturday.setEnabled(false);
            cbSunday.setEnabled(false);
        } else if (selectedDays.containsKey("AllWeek")) {
            cbEveryday.setChecked(true);
            cbMonday.setEnabled(false);
            cbTuesday.setEnabled(false);
            cbWednesday.setEnabled(false);
            cbThursday.setEnabled(false);
            cbFriday.setEnabled(false);
            cbSaturday.setEnabled(false);
            cbSunday.setEnabled(false);
        } else {
            if (selectedDays.containsKey(AppStatusApplication.getInstance().getString(R.string.monday))) {
                cbMonday.setChecked(true);
            }
            if (selectedDays.containsKey(AppStatusApplication.getInstance().getString(R.string.tuesday))) {
                cbTuesday.setChecked(true);
            }
            if (selectedDays.containsKey(AppStatusApplication.getInstance().getString(R.string.wednesday))) {
                cbWednesday.setChecked(true);
            }
            if (selectedDays.containsKey(AppStatusApplication.getInstance().getString(R.string.thursday))) {
                cbThursday.setChecked(true);
            }
            if (selectedDays.containsKey(AppStatusApplication.getInstance().getString(R.string.friday))) {
                cbFriday.setChecked(true);
            }
            if (selectedDays.containsKey(AppStatusApplication.getInstance().getString(R.string.saturday))) {
                cbSaturday.setChecked(true);
            }
            if (selectedDays.containsKey(AppStatusApplication.getInstance().getString(R.string.sunday))) {
                cbSunday.setChecked(true);
            }
        }
    }

    private void updateEndCalendar() {
        // Today's date with the hour and minute replaced; seconds and milliseconds keep the
        // current time.
        endCalendar = Calendar.getInstance();
        endCalendar.set(Calendar.HOUR_OF_DAY, endHour);
        endCalendar.set(Calendar.MINUTE, endMinute);
    }

    private void updateStartCalendar() {
        startCalendar = Calendar.getInstance();
        startCalendar.set(Calendar.HOUR_OF_DAY, startHour);
        startCalendar.set(Calendar.MINUTE, startMinute);
    }

    /**
     * The checks run in a fixed order: days, time range, then the key. Only the first failure is
     * reported.
     */
    private void submitRule() {
        AppLogger.log("validateFields", "validateFields");
        errorMessage = null;

        // Validate Days
        if (!cbEveryday.isChecked() && !cbSunday.isChecked() && !cbMonday.isChecked() && !cbTuesday.isChecked() && !cbWednesday.isChecked() && !cbThursday.isChecked() && !cbFriday.isChecked() && !cbSaturday.isChecked()) {
            errorMessage = getApplicationContext().getString(R.string.invalid_days);
        }
        //  Validate Time
        else if (isValidTimeRange(tvStartTime.getText().toString(),tvEndTime.getText().toString()) ) {
            //  Validate URL
            if (!validateKey(edtKey.getText().toString(), 1)) {
                // validateKey has just reset and then set errorMessage, so the field error and the
                // later showMessage show the same text.
                edtKey.setError(errorMessage);
            } else {
                edtKey.setError(null);
                url = edtKey.getText().toString();
            }
        } else {
            // This also replaces any message isValidTimeRange may have set.
            errorMessage = getApplicationContext().getString(R.string.invalid_time);
        }

        // Reached with null only when a day is chosen, the start is before the end, and the key
        // validated; only then was this.url assigned.
        if (errorMessage == null) {
            // The days go out as a decimal mask, for example "34" for Monday plus Friday. The
            // times go out as the HH:MM texts read from the text views, not from startHour or
            // endHour.
            int daySelected = getDaysMask();
            startTime = tvStartTime.getText().toString();
            endTime = tvEndTime.getText().toString();
            // Cancels any pending request under the delete tag before posting the addition.
            cancelPendingRequests("PARENT_BLOCK_DEVICE_DELETE_TAG");
            // This local url holds the request body and shadows the field; the field supplies the
            // escaped URL list inside it.
            String url = new RequestBuilder(this).buildUrlFilterRequest(ruleIndex, ValidationUtils.escapeText(this.url), daySelected + "", startTime + "", endTime + "");
            showPrompt(new RequestBuilder(this).getRequestUrl(), "PARENT_URL_FILTER_ADDITION_TAG", url);
        }  else showMessage(this, errorMessage, false);
    }

    /**
     * Walks depth-first and changes only the descendants, never the group passed in. That is why
     * onCreate enables parentalTimingLayout itself before disabling everything inside it.
     */
    private void setEnabledRecursive(boolean enabled, ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            final View child = viewGroup.getChildAt(i);
            child.setEnabled(enabled);
            if (child instanceof ViewGroup) {
                setEnabledRecursive(enabled, (ViewGroup) child);
            }
        }
    }

    // A positive index validates URLs (";"-separated), otherwise a rule name.
    private boolean validateKey(String key, int index) {
        // key must be non-null, since it is trimmed before the null checks below run.
        boolean result = false;
        errorMessage = null;
        // Whitespace-only input counts as empty and gives field_no_empty.
        if (!TextUtils.isEmpty(key.trim())) {
            if (index > 0) {
                // The 150-character limit applies to the untrimmed text, including every
                // ';'-separated entry.
                if (key != null && key.length() > 150) {
                    errorMessage = getResources().getString(R.string.url_key_field_length_max_exceeded);
                } else {
                    if (key.contains(" ")) {
                        errorMessage = getResources().getString(R.string.no_space_not_allowed);
                    } else if (key.contains(";")) {
                        // String.split drops trailing empty strings. So "a.com;" yields only
                        // "a.com", and a trailing separator is not checked as an empty entry.
                        String[] urls = key.split(";");
                        // The loop does not stop at the first bad entry, but every failure sets
                        // the same message.
                        for (int j = 0; j < urls.length; j++) {
                            if (!ValidationUtils.isValidUrl(urls[j])) {
                                errorMessage = getResources().getString(R.string.mac_address_enclosed_html_tag_not_allowed);
                                result = false;
                            }
                        }

                    } else if (!ValidationUtils.isValidUrl(key)) {
                        errorMessage = getResources().getString(R.string.mac_address_enclosed_html_tag_not_allowed);
                        result = false;
                    }
                    // The URL result comes only from whether any message was set above.
                    if (!TextUtils.isEmpty(errorMessage)) {
                        result = false;
                    } else {
                        result = true;
                    }
                }
            } else {
                // In the name branch, keys over 32 characters fail before isValidName is
                // consulted.
                if (key != null && key.length() > 32) {
                    errorMessage = getResources().getString(R.string.characters_exceeded);
                    result = false;
                } else {
                    if (ValidationUtils.isValidName(key)) {
                        result = true;
                    } else {
                        errorMessage = getResources().getString(R.string.special_chars_unicode_not_allowed);
                        result = false;
                    }
                }
            }

        } else {
            errorMessage = getResources().getString(R.string.field_no_empty);
            result = false;
        }
        return result;
    }

    @Override
    public void onResult(String requestTag, String response) {
        if (response.equals(AppStatusApplication.getInstance().getResources().getString(R.string.nointernet)) || response.equals(AppStatusApplication.getInstance().getResources().getString(R.string.sessionexpired))) {
            super.handleErrorResponse(response, this);
        } else if (requestTag.equalsIgnoreCase("PARENT_URL_FILTER_DELETE") || requestTag.equalsIgnoreCase("PARENT_URL_FILTER_ADDITION_TAG")|| requestTag.equalsIgnoreCase("PARENT_BLOCK_DEVICE_ALWAYS_TAG")) {
            if (requestTag.equalsIgnoreCase("PARENT_URL_FILTER_ADDITION_TAG")) {
                AppStatusApplication.getInstance().trackEvent("new_parental_rule_added", AppStatusApplication.getInstance().getBoxInfoBundle());
            } else if (requestTag.equalsIgnoreCase("PARENT_URL_FILTER_DELETE")) {
                AppStatusApplication.getInstance().trackEvent("parental_rule_deleted", AppStatusApplication.getInstance().getBoxInfoBundle());
            }
            AppUtils.dismissAllDialogs();
            logDebug(requestTag);
            String message = getResources().getText(R.string.success).toString();
            AppStatusApplication.getInstance().showDismissAlert(this, message, true);
        }
    }

    /**
     * Sends postData as a POST to url under the given tag and shows the processing text meanwhile.
     * This activity is passed as the listener, so the reply arrives in onResult with the same tag.
     */
    public void showPrompt(String url, String tag, String postData) {
        ApiRequest request = new ApiRequest(this, this, url, tag, AppStatusApplication.getInstance().getString(R.string.processing));
        request.invokePostRequestWithOutParams(true, false, false, postData);
    }

    /**
     * Both texts must be "H:MM"-style with a colon and numeric parts; a missing colon or a
     * non-number throws instead of returning false. The start must be strictly earlier on the same
     * day, so equal times and overnight ranges fail.
     */
    public boolean isValidTimeRange(String startTime, String toTime) {
        boolean isAvailable = true;
        String fromHour = startTime.split("\\:")[0];
        String toHour = toTime.split("\\:")[0];
        String fromMinutes = startTime.split("\\:")[1];
        String toMinutes = toTime.split("\\:")[1];
        // For example, 10:00 to 19:00 passes because 10 < 19, while 19:30 to 19:15 fails on
        // minutes because 30 is not less than 15.
        if (Integer.parseInt(fromHour) < Integer.parseInt(toHour)) {
            isAvailable = true;
        } else if (Integer.parseInt(fromHour) == Integer.parseInt(toHour)) {
            if (Integer.parseInt(fromMinutes) < Integer.parseInt(toMinutes)) {
                isAvailable = true;
            } else {
                isAvailable = false;
            }
        } else {
            // Only the later-hour case sets a message here, for example 22:00 to 06:00; submitRule
            // sets the same message for every failed range anyway.
            isAvailable = false;
            errorMessage=getApplicationContext().getString(R.string.invalid_time);
        }
        return isAvailable;
    }

    public void showDeleteDialog(String message) {
        // A new dialog is built on every call from the delete_parental layout.
        dialogView = LayoutInflater.from(this).inflate(R.layout.delete_parental, null);
        confirmDialog = new AlertDialog.Builder(this).create();
        // A transparent window background lets the inflated layout's own background show.
        confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        confirmDialog.setView(dialogView);
        dialogMessage = dialogView.findViewById(R.id.dialog_message);
        confirmButton = dialogView.findViewById(R.id.confirm);
        confirmButton.setTypeface(AppStatusApplication.getLightTypeface(this));
        cancelButton = dialogView.findViewById(R.id.btnCancel);
        cancelButton.setTypeface(AppStatusApplication.getLightTypeface(this));
        confirmButton.setText(getResources().getString(R.string.parental_delete));
        cancelButton.setVisibility(View.VISIBLE);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
                // The delete body is built from ruleItem, which is only set when the screen was
                // opened with an existing rule.
                String url = new RequestBuilder(EditParentalRuleURL.this).buildUrlFilterDeleteRequest(ruleItem);
                showPrompt(new RequestBuilder(EditParentalRuleURL.this).getRequestUrl(), "PARENT_URL_FILTER_DELETE", url);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
            }
        });

        dialogMessage.setText(message);
        // Not cancelable, so back and outside taps do nothing; only the two buttons close it.
        confirmDialog.setCancelable(false);
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    /**
     * Hides the soft keyboard before finishing so it does not stay over the previous screen.
     */
    public void goBack(View view) {
        AppUtils.hideKeyboard(this);
        finish();
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_parental_rule_url);
        // Binding must come before any use of the view fields below.
        ButterKnife.bind(this);

        tvTitle.setText(R.string.parental_title_add);
        tvKey.setText(R.string.key);
        edtKey.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
        ivSave.setVisibility(View.VISIBLE);
        ivSave.setTypeface(AppStatusApplication.getLightTypeface(this));
        ivSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(EditParentalRuleURL.this);
                submitRule();
            }
        });
        // These texts are the values submitRule validates and sends; the time pickers below write
        // into them.
        tvStartTime.setText("10:00");
        tvEndTime.setText("19:00");
        // getExtras() must be non-null here. A missing count reads as 0, giving "1"; a count of 3
        // gives "4".
        ruleIndex = (getIntent().getExtras().getInt("parentalUrlSize") + 1) + "";
        if (getIntent().getSerializableExtra("parentalBlockedDevices") != null) {
            ruleItem = (ListItem) getIntent().getSerializableExtra("parentalBlockedDevices");
        }
        updateStartCalendar();
        updateEndCalendar();
        cbEveryday.setTypeface(AppStatusApplication.getLightTypeface(this));
        cbMonday.setTypeface(AppStatusApplication.getLightTypeface(this));
        cbTuesday.setTypeface(AppStatusApplication.getLightTypeface(this));
        cbWednesday.setTypeface(AppStatusApplication.getLightTypeface(this));
        cbThursday.setTypeface(AppStatusApplication.getLightTypeface(this));
        cbFriday.setTypeface(AppStatusApplication.getLightTypeface(this));
        cbSaturday.setTypeface(AppStatusApplication.getLightTypeface(this));
        cbSunday.setTypeface(AppStatusApplication.getLightTypeface(this));
        // A rule passed in switches the screen to read-only: its values are shown, every input is
        // disabled, save is hidden and the delete row is shown.
        if (ruleItem != null) {
            tvTitle.setText(getResources().getString(R.string.parental_title_edit));
            tvKey.setText(R.string.link);
            ruleIndex = ruleItem.getRuleId() + "";
            edtKey.setText(ruleItem.getUrl());
            String timeFrom = ruleItem.getStartHour();
            String timeTo = ruleItem.getEndHour();
            String selectedWeekDays = ruleItem.getDays();
            if (timeFrom != null) {
                tvStartTime.setText(timeFrom + ":00");
                startHour = Integer.parseInt(defaultHour);
                startMinute = 0;
            }
            if (timeTo != null) {
                // The end hour text gets ":00" appended, so "19" shows as 19:00 and endHour
                // becomes 19; a non-numeric hour would throw in parseInt.
                tvEndTime.setText(timeTo + ":00");
                endHour = Integer.parseInt(timeTo);
                endMinute = 0;
            }
            // A list such as "Monday, Friday" becomes trimmed keys, which restoreSelectedDays
            // matches against the day-name resources or AllWeek.
            if (selectedWeekDays != null && selectedWeekDays.length() > 0) {
                String[] weekDaysArray = selectedWeekDays.split(",");
                for (String day : weekDaysArray) {
                    selectedDays.put(day.trim(), day.trim());
                }
            }
            updateStartCalendar();
            updateEndCalendar();
            // The layout itself stays enabled while the recursive call disables all of its
            // children.
            parentalTimingLayout.setEnabled(true);
            edtKey.setEnabled(false);
            setEnabledRecursive(false, parentalTimingLayout);
            lvStartTime.setBackgroundResource(R.drawable.bg_grey_border_gradient);
            lvEndTime.setBackgroundResource(R.drawable.bg_grey_border_gradient);
            lyDays.setBackgroundResource(R.drawable.bg_grey_border_gradient);
            cbMonday.setEnabled(false);
            cbTuesday.setEnabled(false);
            cbWednesday.setEnabled(false);
            cbThursday.setEnabled(false);
            cbFriday.setEnabled(false);
            cbSaturday.setEnabled(false);
            cbSunday.setEnabled(false);
            ivSave.setVisibility(View.INVISIBLE);
            rlDeleteButton.setVisibility(View.VISIBLE);

        }
        // Attached in both modes; the delete request depends on ruleItem being present.
        rlDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(EditParentalRuleURL.this);
                showDeleteDialog(getResources().getString(R.string.delete_url));
            }
        });
        // Must run before the Everyday listener is attached, so restoring does not fire it and
        // clear the day boxes.
        restoreSelectedDays();
        lvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppStatusApplication.getInstance().showTimePicker(EditParentalRuleURL.this, tvStartTime);
            }
        });
        lvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppStatusApplication.getInstance().showTimePicker(EditParentalRuleURL.this, tvEndTime);
            }
        });
        // Checking Everyday disables every single day and unchecks it. Unchecking only re-enables
        // the days, leaving none checked, so submitRule rejects the form until a day is picked.
        cbEveryday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                cbMonday.setEnabled(!isChecked);
                cbTuesday.setEnabled(!isChecked);
                cbWednesday.setEnabled(!isChecked);
                cbThursday.setEnabled(!isChecked);
                cbFriday.setEnabled(!isChecked);
                cbSaturday.setEnabled(!isChecked);
                cbSunday.setEnabled(!isChecked);
                if (isChecked) {
                    cbMonday.setChecked(!isChecked);
                    cbTuesday.setChecked(!isChecked);
                    cbWednesday.setChecked(!isChecked);
                    cbThursday.setChecked(!isChecked);
                    cbFriday.setChecked(!isChecked);
                    cbSaturday.setChecked(!isChecked);
                    cbSunday.setChecked(!isChecked);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppStatusApplication.getInstance().showEmptyDialog(this, " New Parental Control Screen", null);
    }

    // Bitmask of selected days: Sunday is bit 0 through Saturday bit 6.
    public int getDaysMask() {
        // For example, Monday plus Friday gives 2 | 0x20 = 34, and Everyday sets all seven bits
        // for 127.
        int mask = 0;

        if (cbSunday.isChecked() || cbEveryday.isChecked()) {
            mask = mask | 1;
        }
        if (cbMonday.isChecked() || cbEveryday.isChecked()) {
            mask = mask | 2;
        }
        if (cbTuesday.isChecked() || cbEveryday.isChecked()) {
            mask = mask | 4;
        }
        if (cbWednesday.isChecked() || cbEveryday.isChecked()) {
            mask = mask | 8;
        }
        if (cbThursday.isChecked() || cbEveryday.isChecked()) {
            mask = mask | 0x10;
        }
        if (cbFriday.isChecked() || cbEveryday.isChecked()) {
            mask = mask | 0x20;
        }
        if (cbSaturday.isChecked() || cbEveryday.isChecked()) {
            mask = mask | 0x40;
        }
        return mask;
    }
}
