/*
 * Drives a screen for adding or viewing a keyword filter rule made of a keyword, a start and end
 * time and a set of days. onCreate binds the views, fills default times and, when an existing rule
 * is passed in the intent, locks every input and offers only deletion. Saving runs
 * validateAndSave, which checks days, then the time range, then the keyword, and posts a body
 * built from the day bitmask and the time labels. Deletion goes through a confirmation dialog and
 * posts a delete body. Both requests report back through onResult, keyed by the request tag.
 */
package com.calbevel.ARRISHomeAssure.parental;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Typeface;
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
import com.calbevel.ARRISHomeAssure.response.ApiRequest;
import com.calbevel.ARRISHomeAssure.response.ResponseListener;
import com.calbevel.ARRISHomeAssure.request.RequestBuilder;
import com.calbevel.ARRISHomeAssure.wifi.ListItem;
import com.calbevel.ARRISHomeAssure.utils.AppUtils;
import com.calbevel.ARRISHomeAssure.utils.ValidationUtils;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Acts as the response listener for its own ApiRequests, so every server reply for this screen
 * arrives in onResult.
 */
public class EditParentalRuleKey extends BaseActivity implements ResponseListener {
    /**
     * Tags passed with each request and matched in onResult to tell an addition reply from a
     * deletion reply.
     */
    private static final String PARENT_KEYWORD_FILTER_ADDITION_TAG = "PARENT_KEYWORD_FILTER_ADDITION_TAG";
    private static final String PARENT_KEYWORD_FILTER_DELETE_TAG = "PARENT_KEYWORD_FILTER_DELETE_TAG";
    TextView tvTitle;
    TextView tvStartTime;
    TextView tvEndTime;
    Button ivSave;
    TextView tvKey;
    EditText edtKey;
    LinearLayout lvStartTime;
    RelativeLayout rlDeleteButton;
    RelativeLayout rlDelete;
    LinearLayout lvEndTime;
    LinearLayout lyDelete;
    LinearLayout lyDays;
    CheckBox cbMonday;
    CheckBox cbTuesday;
    CheckBox cbWednesday;
    CheckBox cbThursday;
    CheckBox cbFriday;
    CheckBox cbSaturday;
    CheckBox cbSunday;
    CheckBox cbEveryday;
    LinearLayout parentalTimingLayout;
    /**
     * Static, so a single dialog reference is shared by every instance, and each call to
     * showDeleteDialog replaces it.
     */
    private static AlertDialog confirmDialog;
    private View dialogView;
    private TextView dialogMessage;
    private Button confirmButton;
    private Button cancelButton;
    /**
     * Read by onCreate to set startHour when an existing rule has a start hour.
     */
    private static String defaultStartHourText = "10";
    private String startMinuteText;
    private String endMinuteText;
    /**
     * These defaults match the "10:00" and "19:00" labels that onCreate writes before any rule is
     * loaded.
     */
    private int startHour = 10;
    private int startMinute = 0;
    private int endHour = 19;
    private int endMinute = 0;

    /**
     * Keys are the trimmed comma-separated day tokens of an existing rule; restoreDaySelection
     * reads an empty map as every day.
     */
    HashMap<String, String> selectedDays = new HashMap<String, String>();

    private String errorMessage = null;

    /**
     * Sent as the rule identifier: the passed count plus one for a new rule, or the existing
     * rule's id.
     */
    String ruleIndex = "";
    String startTimeValue="";
    String endTimeValue="";
    private String keyword = null;
    /**
     * A non-null value switches the screen into read-only view with only the delete action
     * available.
     */
    private ListItem existingRule = null;
    private Calendar startTime;
    private Calendar endTime;

    /**
     * Either checks Everyday and disables the single-day boxes, or checks each day whose localized
     * name is a key in selectedDays. The keys are matched against string resources, so they must
     * be spelled as those strings are.
     */
    private void restoreDaySelection() {
        if (selectedDays.size() == 0 || selectedDays.containsKey("AllWeek")) {//All Weeks
            cbEveryday.setChecked(true);
            cbMonday.setEnabled(false);
            cbTuesday.setEnabled(false);
            cbWednesday.setEnabled(false);
            cbThursday.setEnabled(false);
            cbFriday.setEnabled(false);
            cbSaturday.setEnabled(false);
            cbSunday.setEnabled(false);
        } else {
            if (selectedDays.containsKey(AppStatusApplication.getInstance().getString(R.string.mon))) {
                cbMonday.setChecked(true);
            }
            if (selectedDays.containsKey(AppStatusApplication.getInstance().getString(R.string.tus))) {
                cbTuesday.setChecked(true);
            }
            if (selectedDays.containsKey(AppStatusApplication.getInstance().getString(R.string.wen))) {
                cbWednesday.setChecked(true);
            }
            if (selectedDays.containsKey(AppStatusApplication.getInstance().getString(R.string.thu))) {
                cbThursday.setChecked(true);
            }
            if (selectedDays.containsKey(AppStatusApplication.getInstance().getString(R.string.fri))) {
                cbFriday.setChecked(true);
            }
            if (selectedDays.containsKey(AppStatusApplication.getInstance().getString(R.string.sat))) {
                cbSaturday.setChecked(true);
            }
            if (selectedDays.containsKey(AppStatusApplication.getInstance().getString(R.string.sun))) {
                cbSunday.setChecked(true);
            }
        }
    }

    /**
     * Builds today's date with the end hour and minute fields; it must run again after those
     * fields change.
     */
    private void initEndCalendar() {
        endTime = Calendar.getInstance();
        endTime.set(Calendar.HOUR_OF_DAY, endHour);
        endTime.set(Calendar.MINUTE, endMinute);
    }

    private void initStartCalendar() {
        startTime = Calendar.getInstance();
        startTime.set(Calendar.HOUR_OF_DAY, startHour);
        startTime.set(Calendar.MINUTE, startMinute);
    }

    /**
     * Runs three checks in order and stops at the first that fails: at least one day, end after
     * start, then a valid keyword. Each failing check leaves its text in errorMessage, which
     * decides whether a request is posted or a message is shown.
     */
    private void validateAndSave() {
        AppLogger.log("validateFields", "validateFields");
        errorMessage = null;

        // Everyday counts as a day choice by itself, so its box alone passes this check.
        if (!cbEveryday.isChecked() && !cbSunday.isChecked()
                && !cbMonday.isChecked()
                && !cbTuesday.isChecked()
                && !cbWednesday.isChecked()
                && !cbThursday.isChecked()
                && !cbFriday.isChecked()
                && !cbSaturday.isChecked()) {
            errorMessage = getApplicationContext().getString(R.string.please_select_days);
        } else if (!isValidTimeRange(tvStartTime.getText().toString(),tvEndTime.getText().toString())) {
            errorMessage = (getApplicationContext().getString(R.string.enddate_must_be_greater_than_startdate));
        }else if (!validateKey(edtKey.getText().toString(),-1)) {
            edtKey.setError(errorMessage);
        } else {
            edtKey.setError(null);
            keyword = edtKey.getText().toString();
        }

        // When this is null, every check has passed and keyword holds the field's text.
        if (errorMessage == null) {

            // For example, Monday and Friday give 0x02 | 0x20 = 0x22, so the body carries "34";
            // Everyday gives "127".
            int daysMask = getDaysBitmask();

            // This local shadows the selectedDays field and holds only the numeric mask as text.
            final String selectedDays = "" + daysMask;
            startTimeValue = tvStartTime.getText().toString();
            endTimeValue = tvEndTime.getText().toString();
            // Pending requests under this tag are cancelled before the new rule is posted.
            cancelPendingRequests("PARENT_BLOCK_DEVICE_DELETE_TAG");
            // The times are sent exactly as the labels show them, in the "HH:MM" text used by
            // isValidTimeRange.
            String postBody = new RequestBuilder(EditParentalRuleKey.this).buildKeywordRuleBody("" + ruleIndex, keyword, selectedDays, "" + startTimeValue, "" + endTimeValue);
            showConfirmation(new RequestBuilder(EditParentalRuleKey.this).getParentalRuleUrl(), PARENT_KEYWORD_FILTER_ADDITION_TAG, postBody);
        } else {
            showMessage(EditParentalRuleKey.this, errorMessage, false);
        }
    }

    /**
     * Walks the view tree depth-first and applies the same enabled state to every descendant, not
     * only to direct children.
     */
    private void setChildrenEnabled(boolean enable, ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); ++i) {
            View child = viewGroup.getChildAt(i);
            child.setEnabled(enable);
            if (child instanceof ViewGroup) {
                setChildrenEnabled(enable, (ViewGroup) child);
            }
        }
    }

    /**
     * Returns true only when errorMessage stays empty. A positive id selects rules for a
     * 150-character, space-free, semicolon-separated list, checking each part with
     * isValidKeywordEntry. Any other id, including the -1 used here, applies the 32-character
     * limit and isValidKey instead. A blank or all-space name fails in both cases.
     */
    private boolean validateKey(String name, int id) {
        errorMessage = null;
        if (TextUtils.isEmpty(name.trim())) {
            errorMessage = getApplicationContext().getString(R.string.key_cannot_be_empty);
        } else if (id > 0) {
            if (name != null && name.length() > 150) {
                errorMessage = getApplicationContext().getString(R.string.key_150);
            } else if (name.contains(" ")) {// space are not allowed
                errorMessage = getString(R.string.wan_root_Space_character);
            } else {
                if (name.contains(";")) {
                    String[] devices = name.split(";");
                    for (String keyString : devices) {
                        if (!ValidationUtils.isValidKeywordEntry(keyString)) {
                            errorMessage = AppStatusApplication.getInstance().getString(R.string.this_key_word_exists);
                            return false;
                        }
                    }
                } else {
                    if (!ValidationUtils.isValidKeywordEntry(name)) {
                        errorMessage = AppStatusApplication.getInstance().getString(R.string.this_key_word_exists);
                        return false;
                    }
                }
            }
        } else {
            if (name != null && name.length() > 32) {
                errorMessage = getApplicationContext().getString(R.string.keywords_max_32_characters);
            } else if (!ValidationUtils.isValidKey(name)) {
                errorMessage = getApplicationContext().getString(R.string.key_64);
            }
        }
        // An empty or null errorMessage means every check for the chosen branch passed.
        return (TextUtils.isEmpty(errorMessage)) ? true : false;
    }

    /**
     * An expired token or an unauthenticated reply goes to the base class handler, whatever the
     * tag. Replies for the listed tags log an analytics event, close open dialogs and show a
     * success alert; replies for other tags are ignored.
     */
    @Override
    public void onResult(String from, String data) {
        if (data.equals(AppStatusApplication.getInstance().getResources().getString(R.string.token_expire)) || data.equals(AppStatusApplication.getInstance().getResources().getString(R.string.NOT_AUTHICATED))) {
            super.handleErrorResponse(data, EditParentalRuleKey.this);
        } else if (from.equalsIgnoreCase(PARENT_KEYWORD_FILTER_DELETE_TAG) ||
                from.equalsIgnoreCase(PARENT_KEYWORD_FILTER_ADDITION_TAG) ||
                from.equalsIgnoreCase("PARENT_BLOCK_DEVICE_ALWAYS_TAG")) {
            if (from.equalsIgnoreCase(PARENT_KEYWORD_FILTER_ADDITION_TAG)) {
                AppStatusApplication.getInstance().trackEvent("new_parental_rule_added", AppStatusApplication.getInstance().getBoxInfoBundle());
            } else if (from.equalsIgnoreCase(PARENT_KEYWORD_FILTER_DELETE_TAG)) {
                AppStatusApplication.getInstance().trackEvent("parental_rule_deleted", AppStatusApplication.getInstance().getBoxInfoBundle());
            }
            // Dismissing every dialog before the success alert keeps the alert from stacking on
            // top of progress or confirmation dialogs.
            AppUtils.dismissAllDialogs();
            logDebug(from);
            String message = getResources().getText(R.string.request_has_been_placed_successfully).toString();
            AppStatusApplication.getInstance().showDismissAlert(EditParentalRuleKey.this, message, true);
        }
    }

    /**
     * Posts the body to the given url with this activity as the listener, so the reply returns to
     * onResult under the given tag.
     */
    public void showConfirmation(String url, String tag, String postBody) {
        ApiRequest request = new ApiRequest(EditParentalRuleKey.this, EditParentalRuleKey.this, url, tag, AppStatusApplication.getInstance().getString(R.string.alert_message));
        request.invokePostRequestWithOutParams(true, false, false, postBody);
    }

    /**
     * Expects both strings as "hour:minute" and compares the hours first, then the minutes only
     * when the hours are equal. For example, "10:00" to "19:00" passes, "10:30" to "10:15" fails,
     * and equal times fail.
     */
    public boolean isValidTimeRange(String start, String end) {
        String startTimeInHour = start.split("\\:")[0];
        String endTimeInHour = end.split("\\:")[0];

        // These minute strings are stored in fields as a side effect of each call.
        startMinuteText= start.split("\\:")[1];
        endMinuteText = end.split("\\:")[1];

        if (Integer.parseInt(startTimeInHour) < Integer.parseInt(endTimeInHour)) {
            return true;
        } else if (Integer.parseInt(startTimeInHour) == Integer.parseInt(endTimeInHour)) {
            //check minutre
            if (Integer.parseInt(startMinuteText) < Integer.parseInt(endMinuteText)){
                return true;
            }
            else {
                return false;
            }
        }else{
            // Only this branch, where the end hour is earlier, sets errorMessage here;
            // validateAndSave sets the same message for every failure.
            errorMessage = getApplicationContext().getString(R.string.enddate_must_be_greater_than_startdate);
            return false;
        }
    }



    /**
     * Inflates a fresh custom layout each time and shows it as a non-cancelable Yes/Cancel dialog.
     * Only Yes sends the delete request, built from existingRule.
     */
    public void showDeleteDialog( String message) {
        dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_custom_confirm_layout, null);
        confirmDialog = new AlertDialog.Builder(this).create();
        confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        confirmDialog.setView(dialogView);
        dialogMessage = dialogView.findViewById(R.id.dialog_message);
        confirmButton = dialogView.findViewById(R.id.button_ok_dialog);
        confirmButton.setTypeface(AppStatusApplication.getInstance().getLightTypeface(this));
        cancelButton = dialogView.findViewById(R.id.button_cancel_dialog);
        cancelButton.setTypeface(AppStatusApplication.getInstance().getLightTypeface(this));

        confirmButton.setText(getResources().getString(R.string.yes));
        cancelButton.setVisibility(View.VISIBLE);
        confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmDialog.dismiss();
                    // The delete body is built from the rule passed in the intent, so this path
                    // relies on existingRule being set, as it is whenever the delete row is shown.
                    String postBody = new RequestBuilder(EditParentalRuleKey.this).buildDeleteRuleBody(existingRule);
                    showConfirmation(new RequestBuilder(EditParentalRuleKey.this).getParentalRuleUrl(), PARENT_KEYWORD_FILTER_DELETE_TAG, postBody);
                }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
            }
        });
        dialogMessage.setText(message);
        // Not cancelable, so Back or an outside tap cannot close it; only its two buttons close
        // it.
        confirmDialog.setCancelable(false);
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    /**
     * Hides the keyboard before closing so it does not stay over the previous screen.
     */
    public void goBack(View v) {
        AppUtils.hideKeyboard(this);
        finish();
    }

    /**
     * Sets up the add mode first: labels, default times and the Save button. When an existing rule
     * was passed, it then overwrites those values and locks the inputs. Listeners are attached
     * after that setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_parental_rule_screen_extender);
        // Binding has to come before any view field is used; until then, every view field is null.
        ButterKnife.bind(this);
        tvTitle.setText(R.string.add_new_keyword);
        tvKey.setText(R.string.key_string);
        edtKey.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        ivSave.setVisibility(View.VISIBLE);
        ivSave.setTypeface(AppStatusApplication.getInstance().getLightTypeface(this));
        ivSave.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                AppUtils.hideKeyboard(EditParentalRuleKey.this);
                validateAndSave();
            }
        });
        // These labels are the source of the times that are validated and posted, so a default
        // rule runs from 10:00 to 19:00.
        tvStartTime.setText("10:00");
        tvEndTime.setText("19:00");

        Bundle extras = getIntent().getExtras();
        // A count of 3 existing rules, for example, gives a new rule index of "4".
        ruleIndex = "" + (extras.getInt("parentalKeySize") +1);

        if(getIntent().getSerializableExtra("parentalBlockedDevices")!= null) {
            existingRule = (ListItem) getIntent().getSerializableExtra("parentalBlockedDevices");
        }

        // Built from the default fields here, then built again after an existing rule changes
        // those fields.
        initStartCalendar();
        initEndCalendar();

        Typeface lightTypeface = AppStatusApplication.getInstance().getLightTypeface(this);
        cbEveryday.setTypeface(lightTypeface);
        cbMonday.setTypeface(lightTypeface);
        cbTuesday.setTypeface(lightTypeface);
        cbWednesday.setTypeface(lightTypeface);
        cbThursday.setTypeface(lightTypeface);
        cbFriday.setTypeface(lightTypeface);
        cbSaturday.setTypeface(lightTypeface);
        cbSunday.setTypeface(lightTypeface);

        if(existingRule!=null){
            tvTitle.setText(getString(R.string.keywors_filter));
            tvKey.setText(R.string.key);

            // The existing rule's id replaces the index computed from the count, so a delete
            // targets that rule.
            ruleIndex = ""+existingRule.getRuleId();
            edtKey.setText(existingRule.getKeyword());

            String startHour = existingRule.getStartHour();
            String endHour = existingRule.getEndHour();
            String daysValue = existingRule.getDays();

            if (startHour != null){
                // The rule stores whole hours, so ":00" is appended; an hour of "8" displays as
                // "8:00".
                tvStartTime.setText(startHour+":00");
                this.startHour = Integer.parseInt(defaultStartHourText);
                this.startMinute = 00;
            }
            if (endHour!=null){
                tvEndTime.setText(endHour+":00");
                this.endHour = Integer.parseInt(endHour);
                this.endMinute = 00;
            }

            // A value such as "x, y" gives the keys "x" and "y"; a null or empty value leaves the
            // map empty, which restoreDaySelection treats as every day.
            if (daysValue != null && daysValue.length() > 0) {
                String[] days = daysValue.split(",");

                for (String day : days) {

                    selectedDays.put(day.trim(), day.trim());
                }
            }

            initStartCalendar();
            initEndCalendar();

            parentalTimingLayout.setEnabled(true);
            edtKey.setEnabled(false);
            // Disables the time pickers under the timing layout together with all their nested
            // views.
            setChildrenEnabled(false, parentalTimingLayout);//used to disable the calendar to select start and end time
            //setting theme for disabled counter drawable layouts
            lvStartTime.setBackgroundResource(R.drawable.bg_disabled_clock);
            lvEndTime.setBackgroundResource(R.drawable.bg_disabled_clock);
            lyDays.setBackgroundResource(R.drawable.bg_disabled_clock);
            this.cbMonday.setEnabled(false);
            this.cbTuesday.setEnabled(false);
            this.cbWednesday.setEnabled(false);
            this.cbThursday.setEnabled(false);
            this.cbFriday.setEnabled(false);
            this.cbSaturday.setEnabled(false);
            this.cbSunday.setEnabled(false);

            // In view mode Save is hidden and Delete is shown, so the only possible request is a
            // deletion.
            ivSave.setVisibility(View.INVISIBLE);
            rlDeleteButton.setVisibility(View.VISIBLE);

        }

        rlDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(EditParentalRuleKey.this);
                showDeleteDialog(getResources().getString(R.string.delete_dialog_title));
            }
        });
        // This runs before the Everyday listener is attached, so checking Everyday here does not
        // fire that listener; the day boxes are disabled directly instead.
        restoreDaySelection();

        lvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker writes the chosen time into the label, and validateAndSave later
                // reads it from there.
                AppStatusApplication.getInstance().showTimePicker(EditParentalRuleKey.this, tvStartTime);
            }
        });


        lvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppStatusApplication.getInstance().showTimePicker(EditParentalRuleKey.this, tvEndTime);
            }
        });

        // Checking Everyday clears and disables the single days, so the mask comes from Everyday
        // alone. Unchecking it enables them again, all still unchecked.
        cbEveryday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged (CompoundButton buttonView,boolean isChecked){
                boolean isEnabled = true;

                if (isChecked) {
                    isEnabled = false;
                    cbMonday.setChecked(false);
                    cbTuesday.setChecked(false);
                    cbWednesday.setChecked(false);
                    cbThursday.setChecked(false);
                    cbFriday.setChecked(false);
                    cbSaturday.setChecked(false);
                    cbSunday.setChecked(false);
                }

                cbMonday.setEnabled(isEnabled);
                cbTuesday.setEnabled(isEnabled);
                cbWednesday.setEnabled(isEnabled);
                cbThursday.setEnabled(isEnabled);
                cbFriday.setEnabled(isEnabled);
                cbSaturday.setEnabled(isEnabled);
                cbSunday.setEnabled(isEnabled);
            }

        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from any screen this activity opens.
        AppStatusApplication.getInstance().showEmptyDialog((Activity) this, " New Parental Control Screen", (String) null);
    }

    /**
     * Sets one bit per day, starting from Sunday = 0x01 and doubling up to Saturday = 0x40.
     * Everyday sets all seven bits, 0x7F.
     */
    public int getDaysBitmask() {
        int daysMask = 0x00;

        if (cbSunday.isChecked() || cbEveryday.isChecked()) {
            daysMask |= 0x01;
        }
        if (cbMonday.isChecked() || cbEveryday.isChecked()) {
            daysMask |= 0x02;
        }
        if (cbTuesday.isChecked() || cbEveryday.isChecked()) {
            daysMask |= 0x04;
        }
        if (cbWednesday.isChecked() || cbEveryday.isChecked()) {
            daysMask |= 0x08;
        }
        if (cbThursday.isChecked() || cbEveryday.isChecked()) {
            daysMask |= 0x10;
        }
        if (cbFriday.isChecked() || cbEveryday.isChecked()) {
            daysMask |= 0x20;
        }
        if (cbSaturday.isChecked() || cbEveryday.isChecked()) {
            daysMask |= 0x40;
        }
        return daysMask;
    }
}
