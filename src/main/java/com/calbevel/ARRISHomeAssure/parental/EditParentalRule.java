/*
 * Creates or edits one device's parental control rule and posts it, or a request to delete it,
 * through ApiRequest. The server's reply comes back into onResult, which is matched against the
 * request tag. onCreate binds the views, loads either an existing rule or a new device from the
 * intent, fills in the times and day boxes, and then wires the listeners. The two time-picker
 * callbacks keep the end time after the start time, the "Every Day" box excludes single days, and
 * the block switch forces an all-day range. saveRule reads the times back from the two text views
 * and picks an always-block or a scheduled request body from the screen state.
 */
package com.calbevel.ARRISHomeAssure.parental;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.BaseActivity;
import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.networkmap_eco.ConnectedDevice;
import com.calbevel.ARRISHomeAssure.request.RequestBuilder;
import com.calbevel.ARRISHomeAssure.response.ApiRequest;
import com.calbevel.ARRISHomeAssure.response.ResponseListener;
import com.calbevel.ARRISHomeAssure.utils.AppUtils;
import com.calbevel.ARRISHomeAssure.wifi.AppDataStore;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Runs in one of two modes chosen by intent extras. With "parentalBlockedDevices" it edits an
 * existing ParentalControlRule and keeps the delete button. With "parentalBlockedDevicesNew" it
 * starts a rule for a ConnectedDevice and hides that button. If both extras are present, the
 * rule's device id and MAC address win, because they are assigned later in onCreate.
 */
public class EditParentalRule extends BaseActivity implements ResponseListener {

  /**
   * Static, so one field is shared by every instance; showDeleteDialog replaces it on each call,
   * and both buttons dismiss whichever dialog it holds when tapped.
   */
  private static AlertDialog dialog;
  
  @BindView(R.id.scBlockDevice)
  SwitchCompat scBlockDevice;

  @BindView(R.id.cbEveryday)
  CheckBox cbEveryday;
  @BindView(R.id.cbMonday)
  CheckBox cbMonday;
  @BindView(R.id.cbTuesday)
  CheckBox cbTuesday;
  @BindView(R.id.cbWednesday)
  CheckBox cbWednesday;
  @BindView(R.id.cbThursday)
  CheckBox cbThursday;
  @BindView(R.id.cbFriday)
  CheckBox cbFriday;
  @BindView(R.id.cbSaturday)
  CheckBox cbSaturday;
  @BindView(R.id.cbSunday)
  CheckBox cbSunday;
  @BindView(R.id.tvStartTime)
  TextView tvStartTime;
  @BindView(R.id.tvEndTime)
  TextView tvEndTime;
  @BindView(R.id.lv_parental_start_time)
  LinearLayout lvStartTime;
  @BindView(R.id.lv_parental_end_time)
  LinearLayout lvEndTime;

  @BindView(R.id.scheduled_layout)
  LinearLayout parentalTimingLayout;

  @BindView(R.id.lyDays)
  LinearLayout lyDays;

  private TimePickerDialog timePickerDialog = null;
  /**
   * These defaults of 10:00 to 19:00 match the text onCreate writes into tvStartTime and
   * tvEndTime; a loaded rule and the picker callbacks overwrite them.
   */
  private int selectedStartHour = 10;
  private int selectedStartMinute = 0;
  
  private int selectedEndHour = 19;
  private int selectedEndMinute = 0;

  /**
   * Both callbacks are assigned near the end of onCreate, after the click listeners that hand them
   * to TimePickerDialog. This works because the click listeners read these fields only when
   * tapped.
   */
  private TimePickerDialog.OnTimeSetListener startTimeListener;
  private TimePickerDialog.OnTimeSetListener endTimeListener;

  /**
   * Used only to seed the hour and minute of the pickers opened from lvStartTime and lvEndTime.
   * updateStartCalendar and updateEndCalendar rebuild them whenever the selected values change.
   */
  private Calendar startCalendar;
  private Calendar endCalendar;

  /**
   * Filled from the rule's comma-separated days string, with each trimmed name as both key and
   * value; restoreSelectedDays looks up only the keys.
   */
  HashMap<String, String> selectedDays = new HashMap<String, String>();

  /**
   * The picker callbacks zero-pad these to two digits. Being static, they keep their last values
   * across instances of this activity; the shown times themselves live in tvStartTime and
   * tvEndTime.
   */
  private static String startHourText = "10";
  private static String startMinuteText = "00"; 
  private static String endHourText = "19";
  private static String endMinuteText = "00";

  /**
   * saveRule clears this before validating, so a message from an earlier failed save cannot block
   * the next attempt.
   */
  private String errorMessage = null;

  @BindView(R.id.tv_modal_title)
  TextView tvTitle;
  @BindView(R.id.tvSave)
  Button ivSave;
  @BindView(R.id.rlDeleteButton)
  RelativeLayout rlDeleteButton;
  @BindView(R.id.rl_delete)
  RelativeLayout rlDelete;

  /**
   * Stays empty for a new device. A non-empty id from a loaded rule is sent in every request body
   * and makes onResult record the save as an edit.
   */
  String ruleId = "";
  String deviceMac = "";
  String startTime = ""; 
  String endTime = ""; 
  String deviceId = "";

  private View dialogView;
  private TextView dialogMessage;
  private Button btnConfirm, btnCancel;
  private ParentalControlRule parentalRule;
  private ConnectedDevice networkDevice;

  /**
   * Builds a fresh confirmation dialog with the given message on each call. Confirming cancels
   * requests still pending under the delete tag, then posts a delete body for ruleId and
   * deviceMac; Cancel only closes the dialog.
   */
  public void showDeleteDialog(String message){       
      dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_confirm, null); 

      dialog = new AlertDialog.Builder(this).create();
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      dialog.setView(dialogView);       
      
      dialogMessage = dialogView.findViewById(R.id.dialog_text);

      btnConfirm = dialogView.findViewById(R.id.btnConfirm);
      btnConfirm.setTypeface(AppStatusApplication.getInstance().getLightTypeface(this));
      btnCancel = dialogView.findViewById(R.id.btnCancel);
      btnCancel.setTypeface(AppStatusApplication.getInstance().getLightTypeface(this));

      btnConfirm.setText(getResources().getString(R.string.config_yes_button_text));
      btnCancel.setVisibility(View.VISIBLE);
       
      btnConfirm.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   dialog.dismiss();
                   cancelPendingRequests("PARENT_BLOCK_DEVICE_DELETE_TAG");
                   String reqBody = new RequestBuilder(EditParentalRule.this).buildDeleteRuleBody(ruleId, deviceMac);
                   showConfirmDialog(new RequestBuilder(EditParentalRule.this).getParentalRuleUrl(), "PARENT_BLOCK_DEVICE_DELETE_TAG", reqBody);                  
                 }
             });     
       btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
              });       
       
      dialogMessage.setText(message);
      // Because the dialog is not cancelable, back presses and outside taps leave it open, so only
      // its two buttons close it.
      dialog.setCancelable(false);
      // Create and show the dialog.
      if(!dialog.isShowing()){
          dialog.show();
      }
  }

  /**
   * Recursively enables or disables all children of the given view group.
   *
   * @param enable true to enable the controls, false to disable
   */
  private void setChildrenEnabled(final boolean enable, final ViewGroup viewGroup) {
    // Only descendants change state; the group passed in keeps its own enabled flag, which is why
    // callers set that separately. Nested groups are walked depth first.
    for (int idx = 0; idx < viewGroup.getChildCount(); ++idx) {
        View nextChild = viewGroup.getChildAt(idx);
        nextChild.setEnabled(enable);
        if (nextChild instanceof ViewGroup) {
          setChildrenEnabled(enable, (ViewGroup) nextChild);
        }
    }
  }

  /**
   * Takes a View so the layout can bind it as a click handler; it hides the keyboard and finishes
   * without saving anything.
   */
  public void goBack(View v) {
    AppUtils.hideKeyboard(this);
    finish();
  }

  /**
   * The first argument is compared against the tags this screen sends, not against a URL. The two
   * known error strings go to BaseActivity.handleErrorResponse. Any other response to a known tag
   * counts as success without being parsed.
   */
  @Override
  public void onResult(String url, String response) {
    String successResponseMessage;
    if (response.equals(AppStatusApplication.getInstance().getResources().getString(R.string.http_response_COMMS_ERROR))
        || response.equals(AppStatusApplication.getInstance().getResources().getString(R.string.http_response_error))) {
      super.handleErrorResponse(response, this); 
    } else {
      if (url.equalsIgnoreCase("PARENT_BLOCK_DEVICE_ADD_TAG") || url.equalsIgnoreCase("PARENT_BLOCK_DEVICE_ALWAYS_TAG")) {
        AppUtils.dismissAllDialogs();
        // ruleId is non-empty only when an existing rule was loaded, which separates an edited
        // rule from a new one in the tracked event.
        if (ruleId != null && ruleId.length() > 0) {
          AppStatusApplication.getInstance().trackEvent("parental_rule_edited", AppStatusApplication.getInstance().getBoxInfoBundle());
        } else {
          AppStatusApplication.getInstance().trackEvent("new_parental_rule_added", AppStatusApplication.getInstance().getBoxInfoBundle());
        }             
        
        logDebug("PARENT_BLOCK_DEVICE_ADD_TAG");
        successResponseMessage = getResources().getText(R.string.dialog_snoozed).toString();
        AppStatusApplication.getInstance().showDismissAlert(this, successResponseMessage, true);
      } else if (url.equalsIgnoreCase("PARENT_BLOCK_DEVICE_DELETE_TAG")) {
        AppUtils.dismissAllDialogs();
        AppStatusApplication.getInstance().trackEvent("parental_rule_deleted", AppStatusApplication.getInstance().getBoxInfoBundle());
        // Removes this MAC from the shared blocked-devices map after a delete; a null map or an
        // absent key is skipped.
        if(AppDataStore.blockedDevices!=null){
            if(AppDataStore.blockedDevices.containsKey(deviceMac)){
                AppDataStore.blockedDevices.remove(deviceMac);
            }
        }
        
        logDebug(BaseActivity.TAG + "From onSuccesResponse TRUSTED_DEVICE_ADD");
        successResponseMessage = getResources().getText(R.string.dialog_snoozed).toString();
        AppStatusApplication.getInstance().showDismissAlert(this, successResponseMessage, true);
      }
    }
  }

  /**
   * Posts reqBody to strUrl through ApiRequest, showing the loading message; the reply reaches
   * onResult under tag_string_req.
   */
  public void showConfirmDialog(String strUrl, String tag_string_req, String reqBody) {

    ApiRequest grayBoxRequest = new ApiRequest(this, this, strUrl, tag_string_req, AppStatusApplication.getInstance().getString(R.string.loading_msg));
    grayBoxRequest.invokePostRequestWithOutParams(true, false, false, reqBody);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_create_parental_rule);
    // Binding must follow setContentView and come before any annotated field is used; otherwise
    // those fields are still null.
    ButterKnife.bind(this);
    
    tvTitle.setText(getResources().getString(R.string.parental_edit_mode));
    ivSave.setVisibility(View.VISIBLE);
    ivSave.setTypeface(AppStatusApplication.getInstance().getLightTypeface(this));
    ivSave.setOnClickListener(new OnClickListener() {

      @Override
        public void onClick(View v) {
          AppUtils.hideKeyboard(EditParentalRule.this);
          saveRule();
        }
    });

    // These are the default schedule texts; a loaded rule replaces them below, and the block
    // switch swaps them for 00:00 and 23:59.
    tvStartTime.setText("10:00");
    tvEndTime.setText("19:00");
    
    if(getIntent().getSerializableExtra("parentalBlockedDevices")!=null){
        this.parentalRule = (ParentalControlRule) getIntent().getSerializableExtra("parentalBlockedDevices");
    }  
    
    if(getIntent().getSerializableExtra("parentalBlockedDevicesNew")!=null){
        this.networkDevice = (ConnectedDevice) getIntent().getSerializableExtra("parentalBlockedDevicesNew");
        this.deviceId = networkDevice.getDeviceId();
        this.deviceMac = networkDevice.getDeviceInfo().getMacAddress();
        // A new device has no rule to delete, so the delete button is hidden.
        this.rlDeleteButton.setVisibility(View.GONE);
    }

    startCalendar = Calendar.getInstance();
    startCalendar.set(Calendar.HOUR_OF_DAY, selectedStartHour);
    startCalendar.set(Calendar.MINUTE, selectedStartMinute);

    endCalendar = Calendar.getInstance();
    endCalendar.set(Calendar.HOUR_OF_DAY, selectedEndHour);
    endCalendar.set(Calendar.MINUTE, selectedEndMinute);

    scBlockDevice.setTypeface(AppStatusApplication.getInstance().getLightTypeface(this));
    cbEveryday.setTypeface(AppStatusApplication.getInstance().getLightTypeface(this));
    cbMonday.setTypeface(AppStatusApplication.getInstance().getLightTypeface(this));
    cbTuesday.setTypeface(AppStatusApplication.getInstance().getLightTypeface(this));
    cbWednesday.setTypeface(AppStatusApplication.getInstance().getLightTypeface(this));
    cbThursday.setTypeface(AppStatusApplication.getInstance().getLightTypeface(this));
    cbFriday.setTypeface(AppStatusApplication.getInstance().getLightTypeface(this));
    cbSaturday.setTypeface(AppStatusApplication.getInstance().getLightTypeface(this));
    cbSunday.setTypeface(AppStatusApplication.getInstance().getLightTypeface(this));

    rlDelete.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        AppUtils.hideKeyboard(EditParentalRule.this);   
        showDeleteDialog(getResources().getString(R.string.parental_delete));               
      }
    });

    // Switching on disables the descendants of the timing layout and shows 00:00 to 23:59.
    // Switching off enables them again and restores 10:00 to 19:00, not the rule's saved times. In
    // both branches, an empty day selection becomes "Every Day" with the single-day boxes
    // disabled. This matters after the switch is turned off, because setChildrenEnabled has just
    // re-enabled those boxes.
    scBlockDevice.setOnCheckedChangeListener(new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          if(isChecked)
          {
            parentalTimingLayout.setEnabled(true);
            setChildrenEnabled(false, parentalTimingLayout);
            lvStartTime.setBackgroundResource(R.drawable.rounded_corners_gray);
            lvEndTime.setBackgroundResource(R.drawable.rounded_corners_gray);
            lyDays.setBackgroundResource(R.drawable.rounded_corners_gray);
            tvStartTime.setText("00:00");
            tvEndTime.setText("23:59");

            if (!cbSunday.isChecked() && !cbMonday.isChecked()
                && !cbTuesday.isChecked() && !cbWednesday.isChecked()
                && !cbThursday.isChecked() && !cbFriday.isChecked()
                && !cbSaturday.isChecked()) {
              cbEveryday.setChecked(true);
              cbMonday.setEnabled(false);
              cbTuesday.setEnabled(false);
              cbWednesday.setEnabled(false);
              cbThursday.setEnabled(false);
              cbFriday.setEnabled(false);
              cbSaturday.setEnabled(false);
              cbSunday.setEnabled(false);
            }
          }else{
            parentalTimingLayout.setEnabled(false);
            setChildrenEnabled(true, parentalTimingLayout);
            lvStartTime.setBackgroundResource(R.drawable.rounded_corners_gray_disabled);  
            lvEndTime.setBackgroundResource(R.drawable.rounded_corners_gray_disabled);    
            tvStartTime.setText("10:00");
            tvEndTime.setText("19:00");     
            lyDays.setBackgroundResource(R.drawable.rounded_corners_gray_disabled);    
            if (!cbSunday.isChecked() && !cbMonday.isChecked()    
                && !cbTuesday.isChecked() && !cbWednesday.isChecked()
                && !cbThursday.isChecked() && !cbFriday.isChecked()
                && !cbSaturday.isChecked()) {
              cbEveryday.setChecked(true);
              cbMonday.setEnabled(false);
              cbTuesday.setEnabled(false);
              cbWednesday.setEnabled(false);
              cbThursday.setEnabled(false);
              cbFriday.setEnabled(false);
              cbSaturday.setEnabled(false);
              cbSunday.setEnabled(false);
            }
          }
        }
    });

    // Copies the device, MAC address and rule id from the loaded rule, then parses its times and
    // days; none of this runs for a new device.
    if (this.parentalRule != null) {
      this.deviceId = this.parentalRule.getDeviceId();
      this.deviceMac = this.parentalRule.getMacAddress();
      this.ruleId = this.parentalRule.getRuleId();       
      String proposedStartTime = this.parentalRule.getStartTime();
      String proposedEndTime = this.parentalRule.getEndTime();
      String proposedDaysSet = this.parentalRule.getDays();

      //  populate the rule details to the screen
      if(proposedStartTime!=null && proposedStartTime.contains(":")){
        tvStartTime.setText(proposedStartTime);
        // A value such as "08:30" splits into "08" and "30", giving hour 8 and minute 30. Only the
        // first two parts are read, and a non-numeric part makes Integer.parseInt throw
        // NumberFormatException.
        String[] temp = proposedStartTime.split(":");
        startHourText = "" + temp[0];
        startMinuteText = "" + temp[1];

        selectedStartHour = Integer.parseInt(startHourText);
        selectedStartMinute = Integer.parseInt(startMinuteText);
      }

      if(proposedEndTime!=null && proposedEndTime.contains(":")){
        tvEndTime.setText(proposedEndTime);
        String[] temp = proposedEndTime.split(":");

        endHourText = "" + temp[0];
        endMinuteText = "" + temp[1];

        selectedEndHour = Integer.parseInt(endHourText);
        selectedEndMinute = Integer.parseInt(endMinuteText);
      }

      if(proposedDaysSet!=null && proposedDaysSet.length() > 0){
          String[] temp;      
          temp = proposedDaysSet.split(",");
          for(String day: temp){
              // A string "x, y" yields keys "x" and "y" after trimming; a repeated day just
              // overwrites its own entry.
              selectedDays.put(day.trim(),day.trim());
          }
      }         

      // Rebuilds the picker calendars from the parsed times, so the pickers open at the rule's
      // values instead of the defaults.
      updateStartCalendar();
      updateEndCalendar();
    }

    // This runs before cbEveryday gets its listener, so checking that box here does not fire it,
    // and restoreSelectedDays disables the day boxes itself. The block switch listener is already
    // attached, so a rule restored as always-blocked goes through it.
    restoreSelectedDays();

    lvStartTime.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {

        // Opens in 24-hour mode at the selected start time held in startCalendar.
        timePickerDialog = new TimePickerDialog(EditParentalRule.this, startTimeListener, startCalendar.get(Calendar.HOUR_OF_DAY),
                startCalendar.get(Calendar.MINUTE), true);
        timePickerDialog.show();
      }
    });

    tvStartTime.setOnFocusChangeListener(new OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          Calendar mcurrentTime = Calendar.getInstance();
          // Gaining focus opens the picker at the current clock time rather than at the selected
          // start time.
          timePickerDialog = new TimePickerDialog(EditParentalRule.this, startTimeListener, mcurrentTime.get(Calendar.HOUR_OF_DAY), mcurrentTime.get(Calendar.MINUTE), true);
          timePickerDialog.show();
        }
      }
    });

    // Stores the picked start first and then moves the end if it is no longer after the start.
    // Only after that does it rebuild startCalendar and rewrite the start text.
    startTimeListener = new TimePickerDialog.OnTimeSetListener() {
      @Override
      public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
          startMinuteText = "" + minute;
          startHourText = "" + hourOfDay;
          selectedStartHour = hourOfDay;
          selectedStartMinute = minute;

            // Pads each part to two digits, so 9 and 5 become "09:05", keeping the H:M shape that
            // isValidTimeRange splits.
            if (minute < 10) {
              startMinuteText = "0" + minute;
            }

            if (hourOfDay < 10) {
              startHourText = "0" + hourOfDay;
            }

            selectedStartHour = hourOfDay;
            selectedStartMinute = minute;

            // keep the end time after the new start time
            if(selectedStartHour==23) {
                // Hour 23 has no later hour to move the end into, so an end before the new start
                // moves to 23:59.
                if(selectedEndHour < selectedStartHour || selectedEndMinute <= selectedStartMinute){
                    // For example, a start of 23:40 with an end of 23:20 or 22:00 moves the end to
                    // 23:59. A start of 23:00 with an end of 23:30 leaves the end alone, because
                    // neither test holds.
                    selectedEndHour = selectedStartHour;
                    selectedEndMinute = 59;
                    if(selectedEndHour>9){
                        tvEndTime.setText(""+selectedEndHour+":59");
                    }else{
                        tvEndTime.setText("0"+selectedEndHour+":59");
                    }
                    updateEndCalendar();
                }
            }else if(selectedEndHour < selectedStartHour){
                // An end hour before the start hour moves the end to the next full hour: a start
                // of 20:15 with an end of 19:00 gives 21:00. A start hour of 23 never reaches this
                // branch, so the result is at most 23:00.
                selectedEndHour = selectedStartHour + 1;
                selectedEndMinute = 0;
                if(selectedEndHour>9){
                    tvEndTime.setText(""+selectedEndHour+":00");
                }else{
                    tvEndTime.setText("0"+selectedEndHour+":00");
                }
                updateEndCalendar();
            }else if(selectedEndHour == selectedStartHour 
                && selectedEndMinute <= selectedStartMinute){
                // The same hour with an end minute that is not later also moves to the next full
                // hour: a start of 19:30 with an end of 19:10 or 19:30 gives 20:00.
                selectedEndHour = selectedStartHour + 1;
                selectedEndMinute = 0;
                if(selectedEndHour>9){
                    tvEndTime.setText(""+selectedEndHour+":00");
                }else{
                    tvEndTime.setText("0"+selectedEndHour+":00");
                }
                updateEndCalendar();             
           }

            updateStartCalendar();
            tvStartTime.setText(startHourText + ":" + startMinuteText);
      }
    };

    lvEndTime.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        timePickerDialog = new TimePickerDialog(EditParentalRule.this, endTimeListener, endCalendar.get(Calendar.HOUR_OF_DAY),
                endCalendar.get(Calendar.MINUTE), true);
        timePickerDialog.show();
      }
    });

    tvEndTime.setOnFocusChangeListener(new OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          Calendar mcurrentTime = Calendar.getInstance();
          timePickerDialog = new TimePickerDialog(EditParentalRule.this, endTimeListener, mcurrentTime.get(Calendar.HOUR_OF_DAY),
                  mcurrentTime.get(Calendar.MINUTE), true);
          timePickerDialog.show();
        }
      }
    });

    cbEveryday.setOnCheckedChangeListener(new OnCheckedChangeListener()
    {
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
      {
        // We do not allow the "Every Day" checkbox along with
        // individual day checkboxes, disable them if the
        // "Every Day" checkbox is checked
        boolean enabled = (!isChecked);

        // Checking "Every Day" unchecks the single days. Unchecking it only re-enables them, so
        // saveRule sees no days until one is picked.
        if (isChecked) {
          cbMonday.setChecked(false);
          cbTuesday.setChecked(false);
          cbWednesday.setChecked(false);
          cbThursday.setChecked(false);
          cbFriday.setChecked(false);
          cbSaturday.setChecked(false);
          cbSunday.setChecked(false);
        }

        cbMonday.setEnabled(enabled);
        cbTuesday.setEnabled(enabled);
        cbWednesday.setEnabled(enabled);
        cbThursday.setEnabled(enabled);
        cbFriday.setEnabled(enabled);
        cbSaturday.setEnabled(enabled);
        cbSunday.setEnabled(enabled);
      }
    });

    // Rejects an end that is not strictly after the selected start, for example 10:30 or 09:45
    // against a start of 10:30. A rejection shows a message and leaves selectedEndHour,
    // selectedEndMinute, the end text and endCalendar unchanged.
    endTimeListener = new TimePickerDialog.OnTimeSetListener() {
      @Override
      public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        endMinuteText = "" + minute;
        endHourText = "" + hourOfDay;

        String error = null;
        if(hourOfDay < selectedStartHour){
            error = getApplicationContext().getString(R.string.error_generic_incorrect_end_time);
        }else if(hourOfDay == selectedStartHour && minute <= selectedStartMinute){
            error = getApplicationContext().getString(R.string.error_generic_incorrect_end_time);
        }

        if (error == null) {
          if (minute < 10) {
            endMinuteText = "0" + minute;
          }

          if (hourOfDay < 10) {
            endHourText = "0" + hourOfDay;
          }
          
          selectedEndHour = hourOfDay;
          selectedEndMinute = minute;
          tvEndTime.setText(endHourText + ":" + endMinuteText);
          updateEndCalendar();
        } else {
          showMessage(EditParentalRule.this, error, false);
        }
      }
    };
  }

  @Override
  protected void onResume() {
    super.onResume();

    // On every resume, passes this screen's label and a null third argument to the application's
    // showEmptyDialog.
    AppStatusApplication.getInstance().showEmptyDialog(this, " New Parental Control Screen", null);
  }
  
  /**
   * Sends exactly one request built from the screen state. With the block switch on, days and
   * times are ignored and the always-block body goes out. Otherwise at least one day box must be
   * checked and the shown range must pass isValidTimeRange; failing either shows the message and
   * sends nothing.
   */
  private void saveRule(){
    this.errorMessage = null;
    String tag = "";    
    String strUrl = "";
    String requestBody = "";
    
    if(scBlockDevice.isChecked()){
        requestBody = new RequestBuilder(EditParentalRule.this).buildBlockAlwaysBody(deviceId, ruleId, deviceMac);
        strUrl = new RequestBuilder(EditParentalRule.this).getParentalRuleUrl();
        tag = "PARENT_BLOCK_DEVICE_ALWAYS_TAG";
    }else{
        if (cbEveryday.isChecked() || cbSunday.isChecked() || cbMonday.isChecked()
                || cbTuesday.isChecked() || cbWednesday.isChecked() || cbThursday.isChecked() || cbFriday.isChecked() || cbSaturday.isChecked()) {

          if (!isValidTimeRange(tvStartTime.getText().toString(), tvEndTime.getText().toString())) {
            errorMessage = getApplicationContext().getString(R.string.error_generic_invalid_time_range);
          }
        } else {
          errorMessage = getApplicationContext().getString(R.string.error_generic_no_days_selected);
        }

        if (errorMessage!=null) {
          showMessage(this, errorMessage, false);
          return;
        }
        
        int dayMask = getDaySelectionMask();
        startTime = tvStartTime.getText().toString();
        endTime = tvEndTime.getText().toString();
          
        // Requests still pending under the delete tag are cancelled before the schedule is posted;
        // the always-block path skips this.
        tag = "PARENT_BLOCK_DEVICE_DELETE_TAG";  
        cancelPendingRequests(tag);        
        
        tag = "PARENT_BLOCK_DEVICE_ADD_TAG";      
        // The day mask goes out as a decimal string: Monday and Wednesday give "10", and "Every
        // Day" gives "127".
        requestBody = new RequestBuilder(EditParentalRule.this).buildScheduledRuleBody(deviceId, ruleId, deviceMac, dayMask+"", startTime, endTime);
        strUrl = new RequestBuilder(EditParentalRule.this).getParentalRuleUrl();
    }
        showConfirmDialog(strUrl, tag, requestBody);  
  }
  
  /**
   * Starts from the current time and replaces only the hour and minute, which are the only fields
   * the pickers read.
   */
  private void updateEndCalendar() {
    endCalendar = Calendar.getInstance();
    endCalendar.set(Calendar.HOUR_OF_DAY, selectedEndHour);
    endCalendar.set(Calendar.MINUTE, selectedEndMinute);
  }

  private void updateStartCalendar() {
    startCalendar = Calendar.getInstance();
    startCalendar.set(Calendar.HOUR_OF_DAY, selectedStartHour);
    startCalendar.set(Calendar.MINUTE, selectedStartMinute);
  }

  /**
   * Checks the day checkboxes (or the block switch) from the days saved in the rule; with no saved
   * days or "AllWeek" the "Every Day" checkbox is selected.
   */
  private void restoreSelectedDays() {
    if (selectedDays.size() != 0) {
        // A day entry equal to everyday_text turns the block switch on, and the switch's listener
        // then sets the all-day view; no single day boxes are checked.
        if(selectedDays.containsKey(AppStatusApplication.getInstance().getString(R.string.everyday_text))){
            scBlockDevice.setChecked(true);
            return;
        }
        // Keys are matched against the day-name string resources, and unknown keys are ignored. A
        // set with no matching key leaves every box unchecked, so saveRule then reports that no
        // days are selected.
        if (!selectedDays.containsKey("AllWeek")) {
            if(selectedDays.containsKey(AppStatusApplication.getInstance().getString(R.string.parental_day_monday))){
                cbMonday.setChecked(true);
            }
            if(selectedDays.containsKey(AppStatusApplication.getInstance().getString(R.string.parental_day_tuesday))){
                cbTuesday.setChecked(true);
            }
            if(selectedDays.containsKey(AppStatusApplication.getInstance().getString(R.string.parental_day_wednesday))){
                cbWednesday.setChecked(true);
            }          
            if(selectedDays.containsKey(AppStatusApplication.getInstance().getString(R.string.parental_day_thursday))){
                cbThursday.setChecked(true);
            }
            if(selectedDays.containsKey(AppStatusApplication.getInstance().getString(R.string.parental_day_friday))){
                cbFriday.setChecked(true);
            }
            if(selectedDays.containsKey(AppStatusApplication.getInstance().getString(R.string.parental_day_saturday))){
                cbSaturday.setChecked(true);
            }
            if(selectedDays.containsKey(AppStatusApplication.getInstance().getString(R.string.parental_day_sunday))){
                cbSunday.setChecked(true);
            }
            return;
        }   
    }  
    // Reached when there are no saved days or there is an "AllWeek" entry, which includes every
    // new device. The boxes are disabled by hand because cbEveryday's listener is not attached yet
    // when onCreate calls this.
    cbEveryday.setChecked(true);
    cbMonday.setEnabled(false);
    cbTuesday.setEnabled(false);
    cbWednesday.setEnabled(false);
    cbThursday.setEnabled(false);
    cbFriday.setEnabled(false);
    cbSaturday.setEnabled(false);
    cbSunday.setEnabled(false);
  }
  
  /**
   * Sunday is bit value 1, and each following day doubles the value up to 64 for Saturday; "Every
   * Day" sets all seven bits. Sunday with Saturday gives 1 | 64 = 65, "Every Day" gives 127, and
   * no selection gives 0, which saveRule rules out beforehand.
   */
  public int getDaySelectionMask() {
    int mask = 0;

    if (cbSunday.isChecked() || cbEveryday.isChecked()) {
      mask |= 1;
    }

    if (cbMonday.isChecked() || cbEveryday.isChecked()) {
      mask |= 2;
    }

    if (cbTuesday.isChecked() || cbEveryday.isChecked()) {
      mask |= 4;
    }

    if (cbWednesday.isChecked() || cbEveryday.isChecked()) {
      mask |= 8;
    }

    if (cbThursday.isChecked() || cbEveryday.isChecked()) {
      mask |= 16;
    }

    if (cbFriday.isChecked() || cbEveryday.isChecked()) {
      mask |= 32;
    }

    if (cbSaturday.isChecked() || cbEveryday.isChecked()) {
      mask |= 64;
    }

    return mask;
  }
  
  /**
   * Both strings must hold H:M with numeric parts; a string without ':' throws when part [1] is
   * read. It returns false when the start hour is later, also setting errorMessage, or when the
   * hours match and the start minute is not earlier. For example, "10:00" to "19:00" is valid,
   * while "10:30" to "10:15" and "10:30" to "10:30" are not.
   */
  public boolean isValidTimeRange(String startTime, String endTime) {

    boolean isValid = true;
    String startHourString = startTime.split("\\:")[0];
    String endHourString = endTime.split("\\:")[0];

    String startMinuteString = startTime.split("\\:")[1];
    String endMinuteString = endTime.split("\\:")[1];
      
      if(Integer.parseInt(startHourString) >= Integer.parseInt(endHourString))
      {
          if(Integer.parseInt(startHourString) != Integer.parseInt(endHourString)) {
              errorMessage = getApplicationContext().getString(R.string.error_generic_invalid_time_range);
              return false;
          }
          // same hour: the end minute must be after the start minute
          if(Integer.parseInt(startMinuteString) >= Integer.parseInt(endMinuteString)){
              isValid = false;
          }
      }

    return isValid;
  }
}
