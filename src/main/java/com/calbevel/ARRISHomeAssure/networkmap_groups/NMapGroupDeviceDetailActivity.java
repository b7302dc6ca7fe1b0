/*
 * Shows the details of one connected device passed in the launching intent (name, access point or
 * node, channel, signal, MAC and IP address) and lets the user pause or resume its internet
 * access, rename it, or open its parental rule editor. Which panels appear and which data is
 * fetched depend on the router type stored in preferences and on the stored "subscription" flag.
 * Every network call goes through ApiRequest with this activity as listener, so each reply comes
 * back to onResult(String, String) under its request tag. That method updates the shared maps in
 * AppDataStore and the views. The pause button's tag records the last known state: 0 means blocked
 * and a click deletes the rule, 1 means not blocked and a click adds one; after an add, the
 * blocked list is fetched again to refresh that state.
 */
package com.calbevel.ARRISHomeAssure.networkmap_groups;

import android.net.wifi.WifiManager;
import android.view.View;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.BaseActivity;
import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.wifi.AppDataStore;
import com.calbevel.ARRISHomeAssure.wifi.DeviceList;
import com.calbevel.ARRISHomeAssure.wifi.ParentalRuleManager;
import com.calbevel.ARRISHomeAssure.parental.EditParentalRule;
import com.calbevel.ARRISHomeAssure.request.RequestBuilder;
import com.calbevel.ARRISHomeAssure.response.ApiRequest;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.AppUtils;
import com.calbevel.ARRISHomeAssure.utils.DeviceTypeResolver;

public class NMapGroupDeviceDetailActivity extends BaseActivity implements com.calbevel.ARRISHomeAssure.response.ResponseListener, android.widget.CompoundButton.OnCheckedChangeListener, View.OnClickListener, com.calbevel.ARRISHomeAssure.utils.DialogResultListener, com.calbevel.ARRISHomeAssure.utils.DeviceEventListener
{
  /**
   * Its tag holds the state that onClick reads: 0 while the device is blocked, 1 otherwise, as set
   * by updatePauseButton.
   */
  android.widget.Button btnPauseInternet;
  /**
   * These name and value pairs are read only by the trusted-device replies in onResult;
   * usePrimaryName picks whether primaryTrustedName/altTrustedValue or primaryKey/altKey are
   * moved.
   */
  private String primaryTrustedName="";
  private String altTrustedValue="";
  private String primaryKey;
  private String altKey;
  private String primaryTrustedValue;
  /**
   * Starts as an empty device, so the field is set before onCreate runs; onCreate replaces it with
   * the "keyNwObject" intent extra when that extra is present.
   */
  com.calbevel.ARRISHomeAssure.networkmap_eco.ConnectedDevice networkMapEntry=new com.calbevel.ARRISHomeAssure.networkmap_eco.ConnectedDevice();
  /**
   * Block rule taken for this device from AppDataStore.blockedDevices; deleteBlockRule does
   * nothing while it is null.
   */
  private com.calbevel.ARRISHomeAssure.parental.ParentalControlRule parentalRule;
  /**
   * Stays empty until onCreate reads the device's MAC; while it is empty, the rename icon is
   * hidden.
   */
  private String deviceMac="";
  private com.calbevel.ARRISHomeAssure.networkmap_eco.DeviceInfoSaver nameUpdater=new com.calbevel.ARRISHomeAssure.networkmap_eco.DeviceInfoSaver();
  /**
   * originalName is the device's reported name and customName its friendly name; a rejected rename
   * falls back to originalName.
   */
  private String originalName="";
  private String customName="";
  android.widget.ImageView ivDeviceIcon, ivEditName, ivSignalLevel, ivBlockedStatus;
  android.widget.LinearLayout lvBlockedStatus;
  android.widget.RelativeLayout rlParentalControl, parentPanel;
  android.widget.TextView tvDeviceName, tvConnectedDevice, tvChannel, tvSignalDetails, tvWifiChannel, tvMacAddress, tvIpAddress, tvBlockedStatus, tvToolBarTitle;
  private boolean usePrimaryName;
  /**
   * Preferences that hold the router type resolved by every switch below, the "subscription" flag
   * and the parental-enable flag.
   */
  private AppPreferences deviceInfo;
  private android.app.AlertDialog progressDialog;
  /**
   * Posts a new block rule for this device; the reply arrives as PARENT_BLOCK_DEVICE_ADD_TAG,
   * which fetches the blocked list again.
   */
  private void addBlockedDevice()
  {
    // The new rule id comes from the cached rules. Colons are stripped from the MAC
    // ("AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF"). The window runs 00:00 to 23:59, so the block
    // covers the whole day.
    String requestParams=new RequestBuilder(this).buildAddBlockRuleBody(AppDataStore.nextBlockRuleId() + "", deviceMac.replace(":", ""), "127", "00:00", "23:59");
    sendPostRequest(new RequestBuilder(this).getParentalRuleUrl(), "PARENT_BLOCK_DEVICE_ADD_TAG", requestParams);
  }
  /**
   * Saves both names keyed by the gateway id and deviceMac, so a rename is tied to the MAC read in
   * onCreate.
   */
  private void saveDeviceName()
  {
    nameUpdater.setGatewayId(AppUtils.getGatewayId());
    nameUpdater.setHostName(originalName);
    nameUpdater.setFriendlyName(customName);
    nameUpdater.setMacAddress(deviceMac);
    nameUpdater.save(this, deviceMac);
  }
  /**
   * Empties both block maps before the GET, so until the PARENT_BLOCK_DEVICES reply arrives,
   * lookups by this MAC miss; the reply handler in onResult then reads the maps to set the status
   * row and button.
   */
  private void loadBlockedDevices()
  {
    AppDataStore.blockRules.clear();
    AppDataStore.blockedDevices.clear();
    new ApiRequest(this, this, new RequestBuilder(this).getBlockedDevicesUrl(), "PARENT_BLOCK_DEVICES", getString(R.string.result_null)).invokeGetRequest(true, false);
  }
  /**
   * Hands the whole device entry to EditParentalRule under "parentalBlockedDevicesNew".
   */
  private void openParentalRuleEditor()
  {
    android.content.Intent intent=new android.content.Intent (this, EditParentalRule.class);
    intent.putExtra("parentalBlockedDevicesNew", networkMapEntry);
    startActivity(intent);
  }
  /**
   * Deletes by the rule id kept from the last blocked-list reply; the
   * PARENT_BLOCK_DEVICE_DELETE_TAG reply then clears the local state.
   */
  private void deleteBlockRule()
  {
    if (parentalRule != null) 
      {
        String id=parentalRule.getRuleId();
        String requestParams=new RequestBuilder(this).buildDeleteBlockRuleBody(id);
        sendPostRequest(new RequestBuilder(this).getParentalRuleUrl(), "PARENT_BLOCK_DEVICE_DELETE_TAG", requestParams);
      }
  }
  /**
   * Its reply, tagged TRUSTED_DEVICE, only dismisses the open dialogs in onResult.
   */
  private void loadTrustedDevices()
  {
    new ApiRequest (this, this, new RequestBuilder(this).getTrustedDevicesUrl(), "TRUSTED_DEVICE", this.getApplicationContext().getString(R.string.result_null)).invokeGetRequest(true, false);
  }
  /**
   * Marks only the first device in DeviceList whose name matches ignoring case, so "tv" matches
   * "TV"; later devices with the same name keep their state.
   */
  private void setTrustedState(String trusteddevicename, boolean state)
  {
    for (int j=0;j < DeviceList.getCount();j++)
      {
        com.calbevel.ARRISHomeAssure.networkmap_eco.ConnectedDevice.Info dn=DeviceList.getDevice(j);
        if (dn.getName().equalsIgnoreCase(trusteddevicename))
          {
            dn.setTrusted(state);
            break;
          }
      }
  }
  /**
   * A blocked device gets tag 0 with the resume text and green style; otherwise the button gets
   * tag 1 with the red style. onClick reads this tag to choose between delete and add.
   */
  private void updatePauseButton(boolean bBlocked)
  {
    if (bBlocked == true) 
      {
        btnPauseInternet.setTag(0);
        btnPauseInternet.setText(getResources().getString(R.string.smart_device_resume));
        btnPauseInternet.setBackgroundResource(R.drawable.selector_green_btn);
      }
     else 
      {
        btnPauseInternet.setTag(1);
        btnPauseInternet.setText(getResources().getString(R.string.play_button_text));
        btnPauseInternet.setBackgroundResource(R.drawable.selector_red_btn);
      }
  }
  /**
   * Two known error strings go to the base error handler; any other message is treated as a reply
   * and dispatched by its request tag, compared ignoring case.
   */
  @Override public void onResult(String requestType, String message)
  {
    if ((message.equals(AppStatusApplication.getInstance().getResources().getString(R.string.error_from_server))) || (message.equals(AppStatusApplication.getInstance().getResources().getString(R.string.check_network_connection_message))))
      {
        super.handleErrorResponse(message, this);
      }
     else 
      {
        if (requestType.equalsIgnoreCase("PARENT_BLOCK_DEVICES"))
          {
            // Only INTEL and RDK routers handle this reply here; other types go straight to
            // dismissing the dialogs.
            switch (DeviceTypeResolver.resolve(this.deviceInfo.getRouterType()))
            {
              case INTEL_DEVICE:
                // An "Unsupported" reply leaves the status row and button as they are.
                if (!message.equalsIgnoreCase("Unsupported"))
                  {
                    // The paused status row is shown and set only when the "subscription"
                    // preference is "false"; the button is updated either way.
                    if (new AppPreferences(this).getString("subscription").equalsIgnoreCase("false"))
                      {
                        // Map keys are lowercased, trimmed MACs, so "AA:BB:CC:DD:EE:FF " looks up
                        // "aa:bb:cc:dd:ee:ff".
                        if (AppDataStore.blockedDevices.containsKey(networkMapEntry.getDeviceInfo().getMacAddress ().toLowerCase().trim()))
                          {
                            tvBlockedStatus.setText(getResources().getString(R.string.txt_paused));
                            tvBlockedStatus.setTextColor(getResources().getColor(R.color.colorStatusError));
                            ivBlockedStatus.setBackgroundResource(R.drawable.pause_status_icon_red);
                          }
                         else 
                          {
                            tvBlockedStatus.setText(getResources().getString(R.string.TXT_HEAD_NOT_PAUSED));
                            tvBlockedStatus.setTextColor(getResources().getColor(R.color.black));
                            ivBlockedStatus.setBackgroundResource(R.drawable.pause_status_icon_gray);
                          }
                        lvBlockedStatus.setVisibility(View.VISIBLE);
                      }
                    // Keeps whatever the map holds for this MAC, so a later resume click deletes
                    // that rule.
                    parentalRule=(AppDataStore.blockedDevices.get(networkMapEntry.getDeviceInfo().getMacAddress ().toLowerCase().trim()));
                    if (AppDataStore.blockedDevices.containsKey(networkMapEntry.getDeviceInfo().getMacAddress ().toLowerCase().trim()))
                      {
                        updatePauseButton(true);
                      }
                     else 
                      {
                        updatePauseButton(false);
                      }
                  }
                break;
              case RDK_DEVICE:
                // When the MAC is missing from the map, this branch changes nothing and the button
                // keeps its earlier state.
                if (AppDataStore.blockedDevices.containsKey(networkMapEntry.getDeviceInfo().getMacAddress ().toLowerCase().trim()))
                  {
                    parentalRule=(AppDataStore.blockedDevices.get(networkMapEntry.getDeviceInfo().getMacAddress ().toLowerCase().trim()));
                    updatePauseButton(true);
                    if (parentalRule.getDays ().equalsIgnoreCase ("allweek")) {
                      this.getResources ().getString (R.string.every_day);
                    }
                    String fromTime=parentalRule.getStartTime ();
                    fromTime=parentalRule.getStartTime ();
                    String toTime=parentalRule.getEndTime ();
                    toTime=parentalRule.getEndTime ();
                    // converts the 24-hour rule times to 12-hour form
                    try {
                      java.text.SimpleDateFormat sdf=new java.text.SimpleDateFormat ("H:mm");
                      java.util.Date dt=sdf.parse (fromTime);
                      fromTime=new java.text.SimpleDateFormat ("hh:mm a").format(dt);
                      dt=sdf.parse (toTime);
                      toTime=new java.text.SimpleDateFormat ("hh:mm a").format(dt);
                      System.out.println (fromTime);
                    } catch (final java.text.ParseException e) {
                      e.printStackTrace ();
                    }
                    String ruleName=parentalRule.getRuleId ();
                    // Marks the shown entry trusted and attaches its rule, so the entry passed to
                    // the rule editor carries it.
                    networkMapEntry.getDeviceInfo().setTrusted(true);
                    networkMapEntry.getDeviceInfo().setParentalRule(parentalRule);
                    // The status is refreshed only when the PARM_DEVICE_INFO_PARENT_ENABLE
                    // preference is set; it reads paused only when AppUtils.isWithinSchedule
                    // accepts the rule's start time, end time and days.
                    if (deviceInfo.getBoolean("PARM_DEVICE_INFO_PARENT_ENABLE"))
                      {
                        boolean isDevicePaused=AppUtils.isWithinSchedule(parentalRule.getStartTime (), parentalRule.getEndTime (), parentalRule.getDays ());
                        if (isDevicePaused)
                          {
                            tvBlockedStatus.setText(getResources().getString(R.string.TXT_HEAD_PAUSED));
                            tvBlockedStatus.setTextColor(getResources().getColor(R.color.colorStatusPaused));
                            ivBlockedStatus.setBackgroundResource(R.drawable.pause_status_icon);
                          }
                         else 
                          {
                            tvBlockedStatus.setText(getResources().getString(R.string.TXT_HEAD_NOT_PAUSED));
                            tvBlockedStatus.setTextColor(getResources().getColor(R.color.black));
                            ivBlockedStatus.setBackgroundResource(R.drawable.pause_status_icon_gray);
                          }
                      }
                  }
                break;
            }
            AppUtils.dismissAllDialogs();
            logMessage(BaseActivity.TAG + "From onSuccesResponse " + "PARENT_BLOCK_DEVICE_DELETE_TAG");
          }
         else 
          if (requestType.equalsIgnoreCase("PARENT_CNTRL"))
            {
              StringBuilder b;
              b=new StringBuilder ();
              // Rules come from ParentalRuleManager, which onResume clears before sending this
              // request.
              if (ParentalRuleManager.hasRules(networkMapEntry.getDeviceInfo().getMacAddress ()))
                {
                  java.util.List<com.calbevel.ARRISHomeAssure.wifi.ParentalRule> ruleList=ParentalRuleManager.getRules(networkMapEntry.getDeviceInfo().getMacAddress ());
                  int i=0;
                  for (com.calbevel.ARRISHomeAssure.wifi.ParentalRule rule : ruleList)
                    {
                      // only the first qualifying rule sets the paused status
                      if ((i == 0) && (rule.isEnabled () == true) && (rule.getKeywords().length() <= 0) && (rule.getServiceId ().equalsIgnoreCase("65535")))
                        {
                          // Only the first time slot is used, zero-padded: a start of 7:05 becomes
                          // "07:05" and an end of 21:30 stays "21:30".
                          String fromhours=String.format("%02d", rule.getTimeSlots().get(0).getStartHour()) + ":" + String.format("%02d", rule.getTimeSlots().get(0).getStartMinute());
                          String tohours=String.format("%02d", rule.getTimeSlots().get(0).getEndHour()) + ":" + String.format("%02d", rule.getTimeSlots().get(0).getEndMinute());
                          boolean isDevicePaused=AppUtils.isWithinSchedule(fromhours, tohours, AppUtils.getDaysText(rule.getDays()));
                          if (isDevicePaused)
                            {
                              tvBlockedStatus.setText(getResources().getString(R.string.TXT_HEAD_PAUSED));
                              tvBlockedStatus.setTextColor(getResources().getColor(R.color.colorStatusActive));
                              ivBlockedStatus.setBackgroundResource(R.drawable.pause_status_icon);
                              i=1;
                            }
                           else 
                            {
                              tvBlockedStatus.setText(getResources().getString(R.string.TXT_HEAD_NOT_PAUSED));
                              tvBlockedStatus.setTextColor(getResources().getColor(R.color.black));
                              ivBlockedStatus.setBackgroundResource(R.drawable.pause_status_icon_gray);
                            }
                        }
                      // The separator goes before every name after the first, giving "A, B, C".
                      if (b.length() > 0) 
                        {
                          b.append (", ");
                        }
                      b.append(rule.getName());
                    }
                }
              AppUtils.dismissAllDialogs();
            }
           else 
            if (requestType.equalsIgnoreCase("TRUSTED_DEVICE_DELETE"))
              {
                switch (DeviceTypeResolver.resolve(this.deviceInfo.getRouterType()))
                {
                  case INTEL_DEVICE:
                    // usePrimaryName chooses which pair is moved: the entry under the removed key
                    // is replaced by one keyed and valued by the alternate, and the device list
                    // entry with the removed name is unmarked.
                    if (usePrimaryName)
                      {
                        AppDataStore.trustedDevices.remove(primaryTrustedName);
                        AppDataStore.trustedDevices.put(altTrustedValue, altTrustedValue);
                        setTrustedState(primaryTrustedName, false);
                      }
                     else 
                      {
                        AppDataStore.trustedDevices.remove(primaryKey);
                        AppDataStore.trustedDevices.put(altKey, altKey);
                        setTrustedState(primaryKey, false);
                      }
                    // Fetches the trusted list again; its TRUSTED_DEVICE reply dismisses the
                    // dialogs.
                    loadTrustedDevices();
                    break;
                  default:
                    // Other router types drop the MAC as given, unmark the shown entry and show it
                    // as not paused.
                    AppDataStore.trustedDevices.remove(networkMapEntry.getDeviceInfo().getMacAddress());
                    networkMapEntry.getDeviceInfo().setTrusted(false);
                    tvBlockedStatus.setText(getResources().getString(R.string.TXT_HEAD_NOT_PAUSED));
                    tvBlockedStatus.setTextColor(getResources().getColor(R.color.black));
                    ivBlockedStatus.setBackgroundResource(R.drawable.pause_status_icon_gray);
                    break;
                }
                // Reset after every delete, so the next delete uses primaryKey/altKey unless the
                // flag is set again.
                usePrimaryName=false;
                String apiMsg=getResources().getText(R.string.TOASTER_TEXT_DELETE_DEVICE).toString();
                AppStatusApplication.getInstance().showDismissAlert(this, apiMsg, false);
                logMessage(BaseActivity.TAG + "From onSuccesResponse " + "TRUSTED_DEVICE_DELETE");
              }
             else 
              if (requestType.equalsIgnoreCase("TRUSTED_DEVICE_ADD"))
                {
                  switch (DeviceTypeResolver.resolve(deviceInfo.getRouterType()))
                  {
                    case INTEL_DEVICE:
                      // Moves primaryTrustedValue from its own key to primaryKey lowercased, then
                      // marks the device list entry named primaryKey.
                      AppDataStore.trustedDevices.remove(primaryTrustedValue);
                      AppDataStore.trustedDevices.put(primaryKey.toLowerCase(), primaryTrustedValue);
                      setTrustedState(primaryKey, true);
                      AppStatusApplication.getInstance().trackEvent("add_to_trusted_device", null);
                      loadTrustedDevices();
                      break;
                    default:
                      // Other router types key the trusted map by the lowercased MAC, with an
                      // empty value.
                      AppDataStore.trustedDevices.put(networkMapEntry.getDeviceInfo().getMacAddress().toLowerCase(), "");
                      networkMapEntry.getDeviceInfo().setTrusted(true);
                      break;
                  }
                  String apiMsg=getResources().getText(R.string.TOASTER_TEXT_DELETE_DEVICE).toString();
                  AppStatusApplication.getInstance().showDismissAlert(this, apiMsg, false);
                  logMessage(BaseActivity.TAG + "From onSuccesResponse " + "TRUSTED_DEVICE_ADD");
                }
               else 
                if (requestType.equalsIgnoreCase("PARENT_BLOCK_DEVICE_DELETE_TAG"))
                  {
                    // Local state is cleared before the router-specific refresh below, so a new
                    // fetch or a direct update starts from not blocked.
                    networkMapEntry.getDeviceInfo().setParentalRule(null);
                    networkMapEntry.getDeviceInfo().setBlocked(false);
                    if (AppDataStore.blockedDevices != null)
                      {
                        if (AppDataStore.blockedDevices.containsKey(deviceMac.toLowerCase().trim()))
                          {
                            AppDataStore.blockedDevices.remove(deviceMac.toLowerCase().trim());
                          }
                      }
                    // INTEL fetches the blocked list again and lets the PARENT_BLOCK_DEVICES reply
                    // redraw; RDK redraws directly without a fetch; other types only update the
                    // entry and the map.
                    switch (DeviceTypeResolver.resolve(this.deviceInfo.getRouterType()))
                    {
                      case INTEL_DEVICE:
                        loadBlockedDevices();
                        break;
                      case RDK_DEVICE:
                        tvBlockedStatus.setText(getResources().getString(R.string.TXT_HEAD_NOT_PAUSED));
                        tvBlockedStatus.setTextColor(getResources().getColor(R.color.black));
                        ivBlockedStatus.setBackgroundResource(R.drawable.pause_status_icon_gray);
                        updatePauseButton(false);
                        AppUtils.dismissAllDialogs();
                        logMessage(BaseActivity.TAG + "From onSuccesResponse " + "TRUSTED_DEVICE_ADD");
                        String apiMsg=getResources().getText(R.string.TOASTER_TEXT_DELETE_DEVICE).toString();
                        AppStatusApplication.getInstance().showDismissAlert(this, apiMsg, false);
                        break;
                    }
                    logMessage(BaseActivity.TAG + "From onSuccesResponse " + "PARENT_BLOCK_DEVICE_DELETE_TAG");
                  }
                 else 
                  if (requestType.equalsIgnoreCase("PARENT_BLOCK_DEVICE_ADD_TAG"))
                    {
                      // The PARENT_BLOCK_DEVICES reply to this fetch switches the button to resume
                      // once the new rule is in the map.
                      loadBlockedDevices();
                    }
                   else 
                    if (requestType.equalsIgnoreCase("TRUSTED_DEVICE"))
                      {
                        AppUtils.dismissAllDialogs();
                      }
      }
  }
  /**
   * Every POST uses this activity as listener, so its reply reaches onResult under the given tag.
   */
  public void sendPostRequest(String requestUrl, String tag, String requestParams)
  {
    new ApiRequest (this, this, requestUrl, tag, AppStatusApplication.getInstance().getString(R.string.result_null)).invokePostRequestWithOutParams(true, false, false, requestParams);
  }
  /**
   * Receives the rename result: a blank accepted name is ignored and nothing is saved, while a
   * rejected edit saves originalName as the friendly name and shows it.
   */
  @Override public void onResult(boolean isNameUpdated, String name)
  {
    if (isNameUpdated)
      {
        if (name.trim().length() <= 0)
          {
            return;
          }
        customName=name;
        saveDeviceName();
        tvDeviceName.setText(customName);
      }
     else 
      {
        customName=originalName;
        saveDeviceName();
        tvDeviceName.setText(originalName);
      }
  }
  /**
   * The first flag is not read; only a confirmed event opens the rule editor.
   */
  @Override public void onDeviceEvent(boolean isFromBlockDeviceAdapter, boolean isConfirmed)
  {
    if (isConfirmed)
      {
        openParentalRuleEditor();
      }
  }
  /**
   * Lookups lowercase the key, so "AA:BB" finds "aa:bb"; a missing key or an empty map returns "".
   */
  public String getTrustedValue(String key)
  {
    String value="";
    if (AppDataStore.trustedDevices.size() > 0)
      {
        if (AppDataStore.trustedDevices.containsKey(key.toLowerCase()))
          {
            value=AppDataStore.trustedDevices.get(key.toLowerCase());
          }
      }
    return value;
  }
  /**
   * Key "1" takes priority over "2"; the result is "" when neither key is present.
   */
  public String getPrimaryTrustedValue()
  {
    String primaryTrustedValue="";
    if (AppDataStore.trustedDevices.size() > 0)
      {
        if ((AppDataStore.trustedDevices.containsKey("1")))
          {
            primaryTrustedValue=AppDataStore.trustedDevices.get("1");
          }
         else 
          if ((AppDataStore.trustedDevices.containsKey("2")))
            {
              primaryTrustedValue=AppDataStore.trustedDevices.get("2");
            }
      }
    return primaryTrustedValue;
  }
  @Override public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked)
  {
    // Reacts only while the switch is shown on screen.
    if (buttonView.isShown ())
      {
        getPrimaryTrustedValue();
        getTrustedValue(deviceMac);
      }
  }
  @Override public void onClick(View v)
  {
    // Tag 0 (blocked) deletes the rule and any other tag adds one; the tags are boxed Integers set
    // by updatePauseButton, so equals(0) compares values.
    if (v == btnPauseInternet)
      {
        if (btnPauseInternet.getTag().equals(0))
          {
            deleteBlockRule();
          }
         else 
          {
            addBlockedDevice();
          }
      }
  }
  public void goBack(View v)
  {
    finish();
  }
  /**
   * Fills the views once from the passed entry; the block state here comes from the map as last
   * loaded, and onResume then fetches it again.
   */
  @Override protected void onCreate(android.os.Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_new_network_map_list_device_details);
    overridePendingTransition(R.anim.slidein, R.anim.slideout);
    deviceInfo=new AppPreferences (this);
    // Without the extra, the empty default entry stays.
    if (getIntent().getSerializableExtra("keyNwObject") != null)
      {
        networkMapEntry = (com.calbevel.ARRISHomeAssure.networkmap_eco.ConnectedDevice) getIntent().getSerializableExtra("keyNwObject");
      }
    ButterKnife.bind(this);
    tvToolBarTitle.setText(getString(R.string.txt_device_details_toolbar_title));
    AppUtils.getDeviceIcon (networkMapEntry.getDeviceInfo().getDeviceType(), networkMapEntry.getDeviceInfo().getVendor());
    // The group icon is the default; names containing "sbx" and also "1200p" or "1000p", such as
    // "SBX-1200P", get the dedicated icon.
    ivDeviceIcon.setImageResource(R.drawable.group_allethernet);
    if (networkMapEntry.getName().toLowerCase().contains("sbx"))
      {
        if ((networkMapEntry.getName().toLowerCase().contains("1200p")) || (networkMapEntry.getName().toLowerCase().contains("1000p")))
          {
            ivDeviceIcon.setImageResource(R.drawable.icon_sbxpossport_48);
          }
      }
    btnPauseInternet.setTypeface(AppStatusApplication.getInstance().getLightTypeface(NMapGroupDeviceDetailActivity.this));
    btnPauseInternet.setOnClickListener(this);
    // Not-blocked default before the map check below; it stays when the entry has no device info.
    btnPauseInternet.setTag(1);
    // RDK and SBR show the parental panel, and show the status row only when parental control info
    // is loaded; INTEL hides the panel.
    switch (DeviceTypeResolver.resolve(this.deviceInfo.getRouterType()))
    {
      case RDK_DEVICE:
        rlParentalControl.setVisibility(View.VISIBLE);
        if (AppStatusApplication.parentalControlInfo != null)
          {
            lvBlockedStatus.setVisibility(View.VISIBLE);
          }
        break;
      case INTEL_DEVICE:
        rlParentalControl.setVisibility(View.GONE);
        break;
      case SBR_DEVICE:
        rlParentalControl.setVisibility(View.VISIBLE);
        if (AppStatusApplication.parentalControlInfo != null)
          {
            lvBlockedStatus.setVisibility(View.VISIBLE);
          }
        break;
    }
    // A "true" subscription hides both the panel and the status row, whatever the router type.
    if (new AppPreferences (this).getString("subscription").equalsIgnoreCase("true"))
      {
        rlParentalControl.setVisibility(View.GONE);
        lvBlockedStatus.setVisibility(View.GONE);
      }
    if (networkMapEntry != null)
      {
        if (networkMapEntry.getDeviceInfo() != null)
          {
            networkMapEntry.getDeviceInfo().getNetworkName();
            originalName = networkMapEntry.getName();
            tvDeviceName.setText(networkMapEntry.getName());
            // A non-blank friendly name replaces the reported name in the title and becomes
            // customName.
            if (networkMapEntry.getFriendlyName().trim().length() > 0)
              {
                customName = networkMapEntry.getFriendlyName();
                tvDeviceName.setText(customName);
              }
            tvConnectedDevice.setText(networkMapEntry.getDeviceInfo().getConnectedApName());
            String tvChannelNetwork = "Auto";
            int netChannel = networkMapEntry.getDeviceInfo().getChannel();
            // A channel of 0 or below shows "Auto"; for example, 0 gives "Auto" and 36 gives "36".
            if (netChannel > 0)
              {
                tvChannelNetwork = "" + netChannel;
              }
            tvChannel.setText(tvChannelNetwork);
            if (networkMapEntry.getDeviceInfo().getConnectionType().equals(AppDataStore.ConnectionType.WIRELESS))
              {
                int signal = networkMapEntry.getDeviceInfo().getSignalStrength();
                // calculateSignalLevel maps the RSSI to levels 0 to 4; for example, -50 dBm gives
                // 4 and -100 dBm or below gives 0.
                int level = WifiManager.calculateSignalLevel(signal, 5);
                ivSignalLevel.setImageResource(AppUtils.getSignalIcon(level, signal));
                tvSignalDetails.setText(AppUtils.getSignalDescription(level, signal));
                tvWifiChannel.setText(""+networkMapEntry.getDeviceInfo().getNetworkName());
              }
             else 
              if (networkMapEntry.getDeviceInfo().getConnectionType().equals(AppDataStore.ConnectionType.WIRED))
                {
                  // Wired and G.hn connections have no signal or channel, so both show "N/A", and
                  // the connected node name replaces the access point name.
                  ivSignalLevel.setImageDrawable(getResources().getDrawable(R.drawable.icon_all_ethernet_22px));
                  tvSignalDetails.setText("N/A");
                  tvChannel.setText("N/A");
                  tvConnectedDevice.setText(networkMapEntry.getDeviceInfo().getConnectedNodeName());
                  tvWifiChannel.setText(getResources().getString(R.string.node_device_type_txt_ethernett));
                }
               else 
                if (networkMapEntry.getDeviceInfo().getConnectionType().equals(AppDataStore.ConnectionType.GHN))
                  {
                    ivSignalLevel.setImageDrawable(getResources().getDrawable(R.drawable.ghn_merged_wht));
                    tvSignalDetails.setText("N/A");
                    tvChannel.setText("N/A");
                    tvConnectedDevice.setText(networkMapEntry.getDeviceInfo().getConnectedNodeName());
                    tvWifiChannel.setText(getResources().getString(R.string.network_macaddress_label_txt_ghn));
                  }
            deviceMac = networkMapEntry.getDeviceInfo().getMacAddress();
            // Uses the same lowercased, trimmed key that onResult uses.
            if (AppDataStore.blockedDevices.containsKey(deviceMac.toLowerCase().trim()))
              {
                updatePauseButton(true);
              }
             else 
              {
                updatePauseButton(false);
              }
            tvMacAddress.setText(deviceMac);
            tvIpAddress.setText(networkMapEntry.getDeviceInfo().getIpAddress());
          }
      }
    // saveDeviceName keys the rename on the MAC, so the edit icon is hidden when no MAC was read.
    if (deviceMac.trim().length() > 0)
      {
        ivEditName.setVisibility(View.VISIBLE);
      }
     else 
      {
        ivEditName.setVisibility(View.GONE);
      }
  }
  @Override protected void onDestroy()
  {
    super.onDestroy();
    if (progressDialog != null)
      {
        progressDialog.dismiss();
      }
    progressDialog=null;
  }
  /**
   * Opens the rename dialog with the current and reported names, with this activity as the
   * listener for the result.
   */
  public void onEditNameClick()
  {
    AppStatusApplication.getInstance().showFriendlyNameDialog(this, customName, originalName, this, false);
  }
  @Override protected void onResume()
  {
    // Each resume refreshes block data for the router type: RDK fetches the blocked list, SBR
    // clears the parental rules and fetches them again, and INTEL fetches the blocked list only
    // when "subscription" is "false".
    switch (DeviceTypeResolver.resolve(this.deviceInfo.getRouterType()))
    {
      case RDK_DEVICE:
        loadBlockedDevices();
        break;
      case SBR_DEVICE:
        ParentalRuleManager.clearRules();
        new ApiRequest(this, this, new RequestBuilder(this).getParentalControlUrl(), "PARENT_CNTRL", this.getApplicationContext().getString(R.string.result_null)).invokeGetRequest(true, false);
        break;
      case INTEL_DEVICE:
        if (new AppPreferences(this).getString("subscription").equalsIgnoreCase("false"))
          {
            loadBlockedDevices();
          }
        break;
    }
    super.onResume();
    AppStatusApplication.getInstance().showEmptyDialog(this, " Device Details Screen", null);
  }
}
