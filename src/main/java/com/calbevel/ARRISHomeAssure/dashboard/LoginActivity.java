/*
 * Runs the router login screen: it reads launch extras and saved settings, validates the username
 * and password fields, and sends a login request shaped by the stored router type (RDK, Intel,
 * SBR/SBG or NONE). Requests that use this activity as listener report back through onResult,
 * which branches on the tag and the exact reply text to continue, show an error, open the captcha
 * screen or retry. The flags findRouterPlatform, canRetry, retryPending and isFirstTime carry
 * state between replies and pick the next branch. Every successful path ends in
 * checkDeviceInfoThenContinue and then onLoginSuccess.
 */
package com.calbevel.ARRISHomeAssure.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.StepActivity;
import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.request.RequestBuilder;
import com.calbevel.ARRISHomeAssure.api.UrlConstants;
import com.calbevel.ARRISHomeAssure.wifi.CapabilityItem;
import com.calbevel.ARRISHomeAssure.wifi.ConfigCache;
import com.calbevel.ARRISHomeAssure.model.DeviceListUtils;
import com.calbevel.ARRISHomeAssure.listeners.LocationCallback;
import com.calbevel.ARRISHomeAssure.log.AppLogger;
import com.calbevel.ARRISHomeAssure.login.LoginService;
import com.calbevel.ARRISHomeAssure.response.ApiRequest;
import com.calbevel.ARRISHomeAssure.response.ResponseListener;
import com.calbevel.ARRISHomeAssure.utils.DialogCallback;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.AppUtils;
import com.calbevel.ARRISHomeAssure.utils.DeviceTypeResolver;
import com.calbevel.ARRISHomeAssure.utils.DeviceTypeResolver.DeviceType;
import com.calbevel.ARRISHomeAssure.utils.ValidationUtils;
import com.calbevel.ARRISHomeAssure.utils.password.PasswordToggle;
import com.calbevel.ARRISHomeAssure.wifi.WifiConnectivityMonitor;
import com.calbevel.ARRISHomeAssure.wizard.CaptchaActivity;
import com.calbevel.ARRISHomeAssure.wizard.CloudAccountManagementActivity;
import com.calbevel.ARRISHomeAssure.wizard.TimeZoneWizardActivity;

import java.util.ArrayList;

public class LoginActivity extends StepActivity implements View.OnClickListener,
		ResponseListener, DialogCallback, CompoundButton.OnCheckedChangeListener, LocationCallback {

	private EditText usernameField, passwordField;
	private TextView errorText;
	private TextView titleText;

    private TextView usernameLabel;
	private RelativeLayout loginLayout;
	private RelativeLayout errorLayout;
	private CheckBox rememberCheckBox;
	private WifiConnectivityMonitor wifiInfoProvider;
	private AppPreferences appSettings;

	/**
	 * Mirrors the remember-me checkbox through onCheckedChanged; onLoginSuccess reads it to decide
	 * whether auto login is stored.
	 */
	private boolean rememberChecked;
	/**
	 * Copied from the stored auto-login flag in initLoginViews. When true, splash-screen launches
	 * and the post-30-second resume click the login button themselves, and the end of a probing
	 * round skips fetchCapabilitiesAll.
	 */
	private boolean isFirstLaunchDone;
	/**
	 * Comes from the launch extras. While it is true and the router type is RDK, MAC-address style
	 * errors stay hidden and onLoginFlowContinue logs in with the saved default credentials. It is
	 * cleared after the first such error or when probing ends.
	 */
	private boolean isFirstTime;
	private boolean isFromSplashScreen;

	/**
	 * True while the router type is still being discovered. It is set from the extras or by
	 * retryLogin. It sends hostname replies into the probing half of onResult and makes
	 * onLoginFlowContinue and onAction start discovery through showNoAccessDialog.
	 */
	private boolean findRouterPlatform;

	/**
	 * Used only when probing Intel routers. The first rejection sets it and retries Intel with the
	 * gateway-IP flag on; the second rejection switches to an SBR login.
	 */
	private boolean retryPending = false;
	private boolean isManualActivation;

	private String TAG = LoginActivity.class.getName();
	/**
	 * Allows one automatic retry. retryLogin consumes it, and every hostname reply outside the
	 * probing phase restores it.
	 */
	private boolean canRetry = true;

	private PasswordToggle inputHelper;

	public LoginActivity() {
		super(R.layout.activity_login, MainActivity.class);
	}

	@Override
    protected void onCreateContent(Bundle savedInstanceState) {
		super.onCreateContent(savedInstanceState);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN );

        initLoginViews();
    }

	/**
	 * On the first failure it resets the router type to NONE and revalidates. With type NONE,
	 * validateAndLogin goes through showNoAccessDialog to loginRdkDevice, and findRouterPlatform
	 * is then set so the reply enters the probing branch. A second failure before canRetry is
	 * restored shows the unsupported-gateway dialog with the raw reply.
	 */
	private void retryLogin(String response) {
		if (canRetry) {
			appSettings.setRouterType(DeviceType.NONE);
			validateAndLogin();
			canRetry = false;
			findRouterPlatform = true;
		}else {
			AppStatusApplication.getInstance().showUnsupportedGatewayDialog(LoginActivity.this,
					LoginActivity.this, response);
		}
	}

    /**
     * Single dispatcher for every request sent with this activity as listener. It branches first
     * on the tag, then on the reply text, compared case-insensitively against string resources or
     * literals.
     */
    @Override
    public void onResult(String resltTag, String responsedata) {
		// If activity is finishing, abandon the response.
		if (isFinishing()) {
			AppLogger.info(TAG, "Abandoning response due to activity shutdown.");
			return;
		}
        // The activation-PIN reply takes priority over any tag: it only shows a message and stops.
        if (responsedata.equals(AppStatusApplication.getInstance().getResources().getString
                ( R.string.key_activation_pin_request ))){
	        AppUtils.dismissAllDialogs();
			AppStatusApplication.getInstance().showMessageDialog(LoginActivity.this,
					responsedata, false, "");
			return;
		}

		if (resltTag.equalsIgnoreCase("LOGIN_HOSTNAME_7580TAG")) {
			// Normal phase: the router type is known, and the reply is judged as the result of a
			// login.
			if (!findRouterPlatform) {
				canRetry = true;
				// TRUE means the gateway accepted the credentials. If LoginService holds stored
				// credentials, a second login goes through it; otherwise the device-info check
				// finishes the login directly.
				if (responsedata.trim().equalsIgnoreCase("TRUE".trim())) {
					errorLayout.setVisibility(View.INVISIBLE);
					if (LoginService.getInstance().hasStoredCredentials()) {
						loginWithCredentials();
					} else {
						checkDeviceInfoThenContinue();
					}
					// onStart resets this marker to 0 every time the screen starts.
					appSettings.setUserLogin("1");
				} else if (responsedata.equalsIgnoreCase(getResources().getString(R.string.key_mac_address_error_tab))
						|| responsedata.equalsIgnoreCase(getResources().getString(R.string.key_login_wrong_mac_address)) ||
						responsedata.equalsIgnoreCase(getResources().getString(R.string.key_mac_address))
						|| responsedata.equalsIgnoreCase(getResources().getString(R.string.key_noInternetIssue))) {
					/**
					 * Mac Address Wrong
					 */
					AppUtils.dismissAllDialogs();

					if (responsedata.equalsIgnoreCase(getResources().getString(R.string.key_noInternetIssue))) {
						errorLayout.setVisibility(View.INVISIBLE);
						AppStatusApplication.getInstance().showWifiAlert(LoginActivity.this, responsedata);
					} else {
						// On a first-time RDK launch the saved defaults were tried without the
						// user typing them, so this error is not shown. isFirstTime is cleared
						// afterwards so later errors are shown.
						if (!(isFirstTime &&
								DeviceTypeResolver.resolve(appSettings.getRouterType()).equals(DeviceType.RDK_DEVICE)
								)) {
							errorLayout.setVisibility(View.VISIBLE);
							// For email logins, the key_mac_address_error_tab reply is replaced by
							// the incorrect email or password message.
							if (responsedata.equalsIgnoreCase(getResources().getString(R.string.key_mac_address_error_tab))
									&& LoginService.getInstance().isEmailLogin()) {
								errorText.setText(getString(R.string.error_incorrect_email_password));
							} else {
								errorText.setText(responsedata);
							}
						}
						isFirstTime = false;
					}
				} else if (responsedata
						.equalsIgnoreCase(getResources().getString(R.string.key_connect_timeout_reboot))
						|| responsedata
						.equalsIgnoreCase(getResources().getString(R.string.key_connect_timeout_reboot_1))) {
					/**
					 * Gateway Request Time Out
					 */

					AppUtils.dismissAllDialogs();
					errorLayout.setVisibility(View.INVISIBLE);
					AppStatusApplication.getInstance()
							.showDismissAlert(LoginActivity.this, responsedata, false);

				} else if(responsedata.equalsIgnoreCase("RETAIL_UNIT")
						||responsedata.equalsIgnoreCase("NON_RETAIL_UNIT")) {
					// Both unit kinds get the unsupported-gateway dialog, followed by a logout
					// request. onResult has no branch for the LOGOUT_WITH_ERROR_MESSAGE_TAG tag,
					// so its reply does nothing here.
					AppUtils.dismissAllDialogs();
					AppStatusApplication.getInstance().showUnsupportedGatewayDialog(LoginActivity.this,
							LoginActivity.this, responsedata);

					// method for logout...
					new ApiRequest(
							this, this, new RequestBuilder(this).getLogoutUrl(),
							"LOGOUT_WITH_ERROR_MESSAGE_TAG",
							getApplicationContext().getString(R.string.key_msg_data_req)
					).invokeGetRequest(
							false,
							false
					);
				} else if (responsedata.equalsIgnoreCase("CaptchaRequired")) {
					// Request code 2 makes onActivityResult copy any returned Email and Password
					// into the fields and refresh capabilities.
					Intent captchaActivity = new Intent(LoginActivity.this,CaptchaActivity.class);
					startActivityForResult(captchaActivity, 2);
				} else {

					// Any other reply: RDK and Intel fall through to retryLogin. SBR instead
					// retries through the IP-address login, sending the username as device name
					// and the password as serial number, and returns without using the retry.
					switch (DeviceTypeResolver.resolve(appSettings.getRouterType())) {
						case RDK_DEVICE:
							break;
						case INTEL_DEVICE:
							break;
						case SBR_DEVICE:
							AppStatusApplication.getInstance().setDeviceName(usernameField.getText().toString());
							AppStatusApplication.getInstance().setSerialNumber(passwordField.getText().toString());
							new ApiRequest(
									this, this, new RequestBuilder(this).getIpAddressUrl(),
									"LOGIN_IP_ADDRESS_7580_TAG",
									getApplicationContext().getString(R.string.key_msg_data_req)
							).invokePostRequestWithParams(
									false,
									false,
									true
							);
							return;
					}
					retryLogin(responsedata);
				}
			} else {
				// Probing phase: each rejection moves along the chain RDK, Intel without gateway
				// IP, Intel with gateway IP, SBR. For example, RDK rejected gives retryPending
				// false and loginIntelDevice(false). Intel rejected gives retryPending true and
				// loginIntelDevice(true). Intel rejected again gives loginSbrDevice. An SBR
				// rejection ends probing with the unsupported dialog and type NONE.
				if (responsedata.equalsIgnoreCase(getResources().getString(R.string.key_wrong_login_credentials)) ||
						responsedata.equalsIgnoreCase("RETAIL_UNIT")
						||responsedata.equalsIgnoreCase("NON_RETAIL_UNIT")){

					switch (DeviceTypeResolver.resolve(appSettings.getRouterType())) {
						case RDK_DEVICE:
							retryPending = false;
							break;
						case INTEL_DEVICE:
							if (!retryPending) {
								retryPending = true;
							} else {
								loginSbrDevice();
								return;
							}
							break;
						case SBR_DEVICE:
							AppUtils.dismissAllDialogs();
							AppStatusApplication.getInstance().showUnsupportedGatewayDialog(LoginActivity.this,
									LoginActivity.this, responsedata);
							appSettings.setRouterType(DeviceType.NONE);
							return;
						// Types outside the chain, such as NONE or SBG, stop here without another
						// attempt.
						default:
							return;
					}
					loginIntelDevice(retryPending);
				} else {
					// Any other reply ends probing and keeps the router type that produced it.
					// Captcha is opened if asked for, and the flags are cleared either way.
					if (responsedata.equalsIgnoreCase("CaptchaRequired")) {
						Intent captchaActivity = new Intent(LoginActivity.this,CaptchaActivity.class);
						startActivityForResult(captchaActivity, 2);
					}

					findRouterPlatform = false;
					isFirstTime = false;


					DeviceTypeResolver.resolve(appSettings.getRouterType());

					// Without auto login, the capabilities are fetched so the username label
					// matches the login mode before the user types.
					if (!isFirstLaunchDone) {
						fetchCapabilitiesAll();
						return;
					}
					AppUtils.dismissAllDialogs();
				}
			}
		} else if (resltTag.equalsIgnoreCase("LOGIN_IP_ADDRESS_7580_TAG")) {
			// Reply to the SBR IP-address login sent from the normal phase. It is handled like the
			// hostname branch, except that retail units get no logout.
			if (responsedata.trim()
					.equalsIgnoreCase("TRUE".trim())) {
				AppLogger.debug(TAG, "From success LOGIN_IP_ADDRESS_7580_TAG if method ");

				errorLayout.setVisibility(View.INVISIBLE);
				if (LoginService.getInstance().hasStoredCredentials()) {
					loginWithCredentials();
				} else {
					checkDeviceInfoThenContinue();
				}
			} else if(responsedata.equalsIgnoreCase("RETAIL_UNIT")
					||responsedata.equalsIgnoreCase("NON_RETAIL_UNIT")) {
				AppUtils.dismissAllDialogs();
				AppStatusApplication.getInstance().showUnsupportedGatewayDialog(LoginActivity.this,
						LoginActivity.this, responsedata);
			} else if (responsedata.equalsIgnoreCase("CaptchaRequired")) {
				Intent captchaActivity = new Intent(LoginActivity.this, CaptchaActivity.class);
				startActivityForResult(captchaActivity, 2);
			}
			else {

				AppLogger.debug(TAG, "From success LOGIN_IP_ADDRESS_7580_TAG ELSE  method ");

				AppUtils.dismissAllDialogs();
				if (responsedata.equalsIgnoreCase(getResources().getString(R.string.key_noInternetIssue))) {
					errorLayout.setVisibility(View.INVISIBLE);
					AppStatusApplication.getInstance().showWifiAlert(LoginActivity.this, responsedata);
				} else if (responsedata.equalsIgnoreCase(getResources().getString(R.string.key_mac_address_error_tab))
						|| responsedata.equalsIgnoreCase(getResources().getString(R.string.key_login_wrong_mac_address)) ||
						responsedata.equalsIgnoreCase(getResources().getString(R.string.key_mac_address))) {
					/**
					 * Mac Address Wrong
					 */
					if (isFirstTime &&
							DeviceTypeResolver.resolve(appSettings.getRouterType()).equals(DeviceType.RDK_DEVICE)
							) {
						return;
					}

					errorLayout.setVisibility(View.VISIBLE);
					if (responsedata.equalsIgnoreCase(getResources().getString(R.string.key_mac_address_error_tab))
							&& LoginService.getInstance().isEmailLogin()) {
						errorText.setText(getString(R.string.error_incorrect_email_password));
					} else {
						errorText.setText(responsedata);
					}
				} else if (responsedata
						.equalsIgnoreCase(getResources().getString(R.string.key_connect_timeout_reboot))
						|| responsedata
						.equalsIgnoreCase(getResources().getString(R.string.key_connect_timeout_reboot_1))) {
					/**
					 * Gateway Request Time Out
					 */

					AppUtils.dismissAllDialogs();
					errorLayout.setVisibility(View.INVISIBLE);
					AppStatusApplication.getInstance()
							.showDismissAlert(LoginActivity.this, responsedata, false);

				} else {
					// Any unrecognised reply uses the same one-shot retry as the hostname branch.
					retryLogin(responsedata);
				}
			}
		} else if (resltTag.equalsIgnoreCase("GET_CAPABILITIES_ALL")) {
			// Reply to fetchCapabilities only; fetchCapabilitiesAll uses its own listener. The
			// progress dialog is dismissed at once if Wi-Fi dropped.
			if (!AppStatusApplication.getInstance().isWifiConnected()) {
				AppUtils.dismissAllDialogs();
			}
			ArrayList<CapabilityItem> networkDevices = AppStatusApplication.getInstance().getNetworkDevices();
			// When the first capability item reports enabled, the captcha screen comes before any
			// login. Otherwise filled fields go straight to validateAndLogin, and empty fields
			// just dismiss the progress dialog.
			if (networkDevices != null
					&& networkDevices.size() > 0 && Boolean.valueOf((networkDevices.get(0))
					.isEnabled())) {
				Intent captchaActivity = new Intent(LoginActivity.this,CaptchaActivity.class);
				startActivityForResult(captchaActivity, 2);
				return;
			}
			else{
				updatePasswordHint();
				if (usernameField.getText().length() > 0 &&
						passwordField.getText().length() > 0){
					validateAndLogin();
					return;
				}
			}
			AppUtils.dismissAllDialogs();
		} else if (resltTag.equalsIgnoreCase("CURRENT_TIME_ZONE")) {
			// The decision uses AppStatusApplication.gatewayName, not the reply text. An empty
			// name opens the time zone wizard: RDK preselects index 0 with the newly-installed
			// message, and other types use -1 with the generic message. A non-empty name goes
			// straight to MainActivity.
			if (AppStatusApplication.gatewayName.isEmpty()) {
				int i = -1;
				if (DeviceTypeResolver.resolve(appSettings.getRouterType()) == DeviceType.RDK_DEVICE) {
					AppStatusApplication.timeZoneMessage = getResources().getString(R.string.tz_Choose_message_newlyInstalledGateway);
					i = 0;
				} else {
					AppStatusApplication.timeZoneMessage = getString(R.string.select_time_zone_message);
				}
				AppStatusApplication.timeZoneIndex = i;
				Intent intent = new Intent(LoginActivity.this, TimeZoneWizardActivity.class);
				AppUtils.dismissAllDialogs();
				startActivity(intent);
			} else {
				startActivity(new Intent(LoginActivity.this, MainActivity.class));
				finish();
			}
		}
	}

	/**
	 * Store device's serial number fetched by device info request.
	 * responsedata contains the whole device info response.
	 * @param tag name of the request, used to verify that its response has been handled
	 * @param response raw data received in the action of the request
	 */
	private void storeDeviceSerial(String tag, String response) {
		//the raw response contains the whole device info and determined by successful or error type,
		//so checks if the "serial" keyword exists for equivalence of the success case
		boolean deviceIdFetched = false;
		// For example, tag DEVICE_INFO with a reply containing Serial in any case counts as
		// fetched. A null reply or any other tag records NA.
		if("DEVICE_INFO".equals(tag) && response != null)
			if (response.toLowerCase().contains("serial")) {
				deviceIdFetched = true;	//device serial number fetched
			}
		if(deviceIdFetched) {
			// The serial is read from AppPreferences, not from the reply; the reply only shows
			// that the request succeeded.
			final String deviceSerial = appSettings.getDeviceInfoSerial();

			AppLogger.info(TAG, "Device serial number successfully retrieved during login: "
					+ deviceSerial);
			appSettings.setDeviceInfoSerialAtLoginTime(deviceSerial);	//serial number fetched, device ID resolved
		} else {
			AppLogger.warn(TAG, "Device serial number couldn't be retrieved during login, " +
					"observing Gateway's connectivity state will be disabled");
			appSettings.setDeviceInfoSerialAtLoginTime("NA");
		}
	}

	/**
	 * Called only from the probing branch. It stores Intel as the router type and allow as the
	 * gateway-IP flag. It then sends a GET whose URL places Base64 credentials, built from an
	 * empty username and password, between URL_PREFIX and URL_SUFFIX.
	 */
	private void loginIntelDevice(boolean allow) {
		appSettings.setLcaUsesGwIpAddress(allow);
		appSettings.setModel("");
		appSettings.setRouterType(DeviceType.INTEL_DEVICE);

		AppStatusApplication.getInstance();
		AppStatusApplication.requestQueue = null;

		String suffix = AppStatusApplication.getInstance()
				.buildBase64Credentials("", "", false);
		suffix = suffix.trim();
		String baseUrl = new RequestBuilder(this).getBaseUrl();
		String endUrl = baseUrl + RequestBuilder.URL_PREFIX + suffix + RequestBuilder.URL_SUFFIX;

		new ApiRequest(
				this, this, endUrl,
				"LOGIN_HOSTNAME_7580TAG",
				getApplicationContext().getString(R.string.key_msg_data_req)
		).invokeGetRequest(
				true,
				false
		);
	}

	/**
	 * Logs in to RDK with the credentials saved by an earlier successful login rather than the
	 * fields. The credential path is stored through setSelectedIp, and the POST goes to the base
	 * URL.
	 */
	private void loginRdkWithHostname() {
		StringBuilder sb = new StringBuilder();
		sb.append(RequestBuilder.URL_PREFIX);
		AppStatusApplication instance = AppStatusApplication.getInstance();
		String username = appSettings.getDefLoginUsername();
		String password = appSettings.getDefLoginPasswd();
		String encodedCredentials = instance
				.buildBase64Credentials(username, password, false);
		String urlSuffix = encodedCredentials.trim();
		sb.append(urlSuffix);

		sb.append(RequestBuilder.URL_SUFFIX);
		sb.append(UrlConstants.ENDPOINT);
		String endUrl = sb.toString();
		AppStatusApplication.getInstance()
				.setSelectedIp(endUrl);
		new ApiRequest(
				this, this, new RequestBuilder(this).getBaseUrl(),
				"LOGIN_HOSTNAME_7580TAG",
				getApplicationContext().getString(R.string.key_msg_data_req)
		).invokePostRequestWithParams(
				true,
				false,
				true
		);
	}

	/**
	 * Reached once location permission is granted. A NONE router type or an active probe starts
	 * discovery. A first-time RDK launch logs in with saved defaults. A splash-screen launch with
	 * auto login clicks the login button, which validates the fields and checks location again.
	 */
	private void onLoginFlowContinue() {
		if (DeviceTypeResolver.resolve(appSettings.getRouterType()).equals(DeviceType.NONE)
				|| findRouterPlatform) {
			showNoAccessDialog();
			return;
		}

		if (isFirstTime &&
				DeviceTypeResolver.resolve(appSettings.getRouterType()).equals(DeviceType.RDK_DEVICE)
				) {
			loginRdkWithHostname();
		} else if (isFromSplashScreen) {
			if (isFirstLaunchDone) {
				loginLayout.performClick();
			}
		}
	}


	@Override
	public void onLocationServiceStatus(boolean isGpsOn) {
		// GPS off shows a dialog joining the two auto-discovery messages on separate lines; GPS on
		// moves on to the location permission request.
		if (!isGpsOn) {
			getResources().getString(R.string.app_name);
			String message = getResources().getString(R.string.auto_discovery_error_msg);
			message = message + "\n" + getResources().getString(R.string.auto_discovery_error_msg_1);
			AppStatusApplication.getInstance().showLocationDialog(LoginActivity.this, message, false);
		}
		else {
			AppUtils.requestLocationPermission(LoginActivity.this, this);
		}
	}

	@Override
	public void onLocationPermissionGranted(boolean grantResult) {
		// Type NONE goes through onLoginFlowContinue to discovery; any known type fetches
		// capabilities first.
		DeviceType type = DeviceTypeResolver.resolve(appSettings.getRouterType());
		if (type.equals(DeviceType.NONE)) {
			onLoginFlowContinue();
		}
		else{
			fetchCapabilities();
		}
	}

	/**
	 * Second-stage login through LoginService with the field values. LoginCallback reports back on
	 * the UI thread, either resuming checkDeviceInfoThenContinue or showing an error dialog.
	 */
	private void loginWithCredentials() {
		LoginService.getInstance().login(
				usernameField.getText().toString(),
				passwordField.getText().toString(),
				new LoginCallback(this, this)
		);
	}

	/**
	 * Final step of every successful path. It saves the fields as default credentials along with
	 * the current time in milliseconds, resets the device list and config cache, and stores auto
	 * login from the checkbox.
	 */
	private void onLoginSuccess() {
		AppStatusApplication.getInstance().trackEvent("login_success", null);
		AppUtils.dismissAllDialogs();
		appSettings.setDefLoginUsername(usernameField.getText().toString());
		appSettings.setDefLoginPasswd(passwordField.getText().toString());
		appSettings.setLastOnlineTime(System.currentTimeMillis() + "");
		DeviceListUtils.reset();
		ConfigCache.clear();
		/*Remeber me check box functionality*/
		if (rememberChecked) {
			appSettings.setAutoLogin(true);
		} else {
			appSettings.setAutoLogin(false);
		}
		appSettings.setFirstTimeToLogin(false);
		// The time zone step runs only when its status flag is unset and getLcaVersion is above
		// 150 or exactly 0. For example, 151 or 0 enters it and 150 skips it. RDK fetches the
		// current zone and continues in onResult, Intel goes straight to MainActivity, and other
		// types open the wizard.
		if (!appSettings.getTimeZoneStatus() && (appSettings.getLcaVersion()
				> 150 || appSettings.getLcaVersion() == 0)) {
			if (DeviceTypeResolver.resolve(appSettings.getRouterType()) == DeviceType.RDK_DEVICE) {
				fetchTimeZone();
			} else {
				AppStatusApplication.timeZoneMessage = getResources().getString(R.string.tz_Choose_message_previouslySetupGateway);
				AppStatusApplication.timeZoneIndex = -1;
				Intent intent = null;
				if (DeviceTypeResolver.resolve(appSettings.getRouterType()) == DeviceType.INTEL_DEVICE) {
					intent = new Intent(LoginActivity.this,
							MainActivity.class);
				} else {
					intent = new Intent(LoginActivity.this,
							TimeZoneWizardActivity.class);
				}
				startActivity(intent);
				finish();
			}
		} else {
			// Otherwise the StepActivity continuation runs and the status flag is set, so later
			// logins skip the time zone check.
			onContinue(loginLayout);
			finish();
			appSettings.setTimeZoneStatus(true);
		}
	}

	/**
	 * Returns the connected SSID, or NA when it is empty or the Wi-Fi check throws.
	 */
	private String readWifiSsid() {
		String ssid = "NA";
		try {
			String wifiConnectedTo = wifiInfoProvider.getStatus().getSsid();
			if (!TextUtils.isEmpty(wifiConnectedTo)) {
				ssid = wifiConnectedTo;
			}
		} catch (WifiConnectivityMonitor.WifiCheckException ignored) {
		}
		return ssid;
	}

	/**
	 * Starting point of discovery. It stores RDK as the router type with the gateway-IP flag on
	 * and sends the RDK login with empty credentials. While findRouterPlatform is set, the reply
	 * enters the probing chain in onResult.
	 */
	private void loginRdkDevice() {
		AppStatusApplication instance = AppStatusApplication.getInstance();

		AppStatusApplication.requestQueue = null;
		String modelName = DeviceTypeResolver.RDK_MODEL;
		DeviceType deviceType = DeviceType.RDK_DEVICE;
		appSettings.setModel(modelName);
		appSettings.setRouterType(deviceType);
		appSettings.setLcaUsesGwIpAddress(true);

		String urlPrefix = RequestBuilder.URL_PREFIX;
		String credentials = instance
				.buildBase64Credentials("", "", false);
		credentials = credentials.trim();
		String urlSuffix = RequestBuilder.URL_SUFFIX;
		String endpoint = UrlConstants.ENDPOINT;
		String baseUrl = urlPrefix + credentials + urlSuffix + endpoint;
		String url = new RequestBuilder(LoginActivity.this).getBaseUrl();
		instance.setSelectedIp(baseUrl);
		AppLogger.debug(TAG, baseUrl);
		new ApiRequest(
				this, this, url,
				"LOGIN_HOSTNAME_7580TAG",
				getApplicationContext().getString(R.string.key_msg_data_req)
		).invokePostRequestWithParams(
				false,
				false,
				true
		);
	}

	/**
	 * Last step of the probing chain. It stores SBR as the router type, clears the device name and
	 * serial, and posts to the base URL; a rejection here ends probing.
	 */
	private void loginSbrDevice() {
    	AppStatusApplication.getInstance();
    	AppStatusApplication.requestQueue = null;

    	String model = "";
    	DeviceType type = DeviceType.SBR_DEVICE;

		appSettings.setModel(model);
		appSettings.setRouterType(type);

		String username = "";
		String serial = "";

		AppStatusApplication.getInstance().setDeviceName(username);
		AppStatusApplication.getInstance().setSerialNumber(serial);
        String baseUrl = new RequestBuilder(LoginActivity.this).getBaseUrl();
        new ApiRequest(
				LoginActivity.this, LoginActivity.this, baseUrl,
				"LOGIN_HOSTNAME_7580TAG",
				getApplicationContext().getString(R.string.key_msg_data_req)
        ).invokePostRequestWithParams(
				false,
				false,
				true
        );
	}

	/**
	 * Called from the error dialog button. Device info is fetched first so that the serial and
	 * SSID are recorded whatever the reply. Cloud account management then opens with the current
	 * field values, and request code 1 routes its result to onActivityResult.
	 */
	final void openCloudAccountManagement() {
		final String ssid = readWifiSsid();
		new ApiRequest(
				this, new ResponseListener() {
			@Override
			public void onResult(String resltTag, String responsedata) {
				storeDeviceSerial(resltTag, responsedata);

				appSettings.setLastKnownCorrectBssid(ssid);
				Intent intent = new Intent(LoginActivity.this,
						CloudAccountManagementActivity.class);

				intent.putExtra("Current router password",
						passwordField.getText().toString());
				intent.putExtra("Current user name",
						usernameField.getText().toString());

				startActivityForResult(intent, 1);
			}
		}, new RequestBuilder(getApplicationContext()).getDeviceInfoUrl(),
				"DEVICE_INFO",
				null
		).invokeGetRequest(false, false);
	}

	/**
	 * Shared last step before onLoginSuccess. It is reached from a TRUE login reply, from the
	 * error dialog button or from ReloginRunnable. The SSID is read before sending, and
	 * onLoginSuccess runs on any reply; the reply only decides whether the serial is recorded.
	 */
	final void checkDeviceInfoThenContinue() {
		final String ssid = readWifiSsid();
		new ApiRequest(
				this, new ResponseListener() {
			@Override
			public void onResult(String resltTag, String responsedata) {
				storeDeviceSerial(resltTag, responsedata);
				appSettings.setLastKnownCorrectBssid(ssid);
				onLoginSuccess();
			}
		}, new RequestBuilder(getApplicationContext()).getDeviceInfoUrl(),
				"DEVICE_INFO",
				null
		).invokeGetRequest(false, false);
	}

    private void fetchCapabilities() {
		DeviceType type = DeviceTypeResolver.resolve(appSettings.getRouterType());
		// RDK and Intel need Wi-Fi and ask for capabilities, whose reply lands in the
		// GET_CAPABILITIES_ALL branch of onResult. SBR goes straight to validateAndLogin, NONE
		// starts discovery, and SBG does nothing.
		switch (type) {
			case RDK_DEVICE:
			case INTEL_DEVICE:
				if (AppStatusApplication.getInstance().isWifiConnected()) {
					String capaUrl = new RequestBuilder(LoginActivity.this).getCapabilitiesUrl();
					new ApiRequest(
							this, LoginActivity.this, capaUrl,
							"GET_CAPABILITIES_ALL",
							getApplicationContext().getString(R.string.key_msg_data_req)
					).invokeGetRequest(true, false);
				} else {
					AppStatusApplication.getInstance().showWifiAlert(LoginActivity.this, getResources()
							.getString(R.string.key_noInternetIssue));
				}
				break;
			case SBR_DEVICE:
				validateAndLogin();
				break;
			case NONE:
				showNoAccessDialog();
				break;
			default:
				break;
		}
	}

	private void showNoAccessDialog() {
    	// With Wi-Fi connected this starts router discovery through loginRdkDevice; only without
    	// Wi-Fi does it show an alert.
    	if (AppStatusApplication.getInstance().isWifiConnected()) {
			loginRdkDevice();
		} else {
			AppStatusApplication.getInstance().showWifiAlert(LoginActivity.this, getResources()
					.getString(R.string.key_noInternetIssue));
		}
	}

    /**
     * Initialization of the variables
     */
    private void initLoginViews() {

		// Must run before anything else uses appSettings or the views, since every callback relies
		// on them.
		appSettings = new AppPreferences(this);

		Bundle bundle = getIntent().getExtras();



		isFirstTime = false;
		// Without extras, all launch flags stay false.
		if (bundle != null) {
			isFirstTime = bundle.getBoolean("isFirstTime");
			isManualActivation = bundle.getBoolean("isManualActivation");
			findRouterPlatform = bundle.getBoolean("findRouterPlatform");
			isFromSplashScreen = bundle.getBoolean("isFromSplashScreen");
			bundle.getBoolean("showBackButton", false);
		}

		isFirstLaunchDone = appSettings.isAutoLogin();
		appSettings.isFirstTimeToLogin();
		rememberCheckBox = findViewById(R.id.rememberme_checkbox);
		rememberCheckBox.setTypeface(AppStatusApplication.getInstance().getLightTypeface(this));
		errorText = findViewById(R.id.error_txtmsg);
		errorLayout = findViewById(R.id.errormsg_layout);
		loginLayout = findViewById(R.id.login_layout);
		titleText = findViewById(R.id.password_title);
		usernameField = findViewById(R.id.router_user_name);
		passwordField = findViewById(R.id.router_pwd);
		usernameLabel = findViewById(R.id.user_label);
		// The action mode is refused at creation, so the password text cannot be selected for copy
		// or cut.
		passwordField.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			public void onDestroyActionMode(ActionMode mode) {
			}

			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				return false;
			}


		});

		inputHelper = PasswordToggle.forActivity(this);
		inputHelper.addToggle(passwordField, titleText);
		wifiInfoProvider = new WifiConnectivityMonitor(this);

		errorLayout.setVisibility(View.INVISIBLE);
		// The listener is attached before setChecked so that rememberChecked follows the prefilled
		// state.
		rememberCheckBox.setOnCheckedChangeListener(this);
		// Fields are prefilled from the saved defaults and the box is ticked on a first-time
		// launch that is not a manual activation, or whenever auto login is on.
		if ((isFirstTime &&
				!isManualActivation) || appSettings.isAutoLogin()) {
			rememberCheckBox.setChecked(true);
			usernameField.setText(appSettings.getDefLoginUsername());
			passwordField.setText(appSettings.getDefLoginPasswd());
		}
		usernameField.setTypeface(AppStatusApplication.getInstance().getLightTypeface(this));
		passwordField.setTypeface(AppStatusApplication.getInstance().getLightTypeface(this));
		usernameField.setTextSize(15f);
		passwordField.setTextSize(15f);
		loginLayout.setOnClickListener(this);
		// Splash-screen and discovery launches start the location check at once instead of waiting
		// for a click.
		if(isFromSplashScreen || findRouterPlatform){
			AppUtils.checkLocationEnabled(this,this);
		}
    }

	/**
	 * Handle all clicks in the Activity
	 *
	 * @param view
	 */
	@Override
	public void onClick(View view) {

		// The login button only marks field errors and starts the location check. The request
		// itself is sent later from the location callbacks, which validate again.
		if (view == loginLayout) {
			usernameField.setError(ValidationUtils.validateField(usernameField,
					usernameLabel.getText().toString()));
			passwordField.setError(ValidationUtils.validateField(passwordField,
					((TextView) findViewById(R.id.router_pwd_label)).getText().toString()));
			AppUtils.checkLocationEnabled(this,this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the password toggle registered in initLoginViews.
		inputHelper.clearToggles();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		// For request 12345, login continues only if every result is granted. A partial grant
		// returns silently. An empty or denied first result, or any other request code, shows the
		// manual discovery dialog.
		switch (requestCode) {
			case 12345: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					for (int i : grantResults) {
						if (i != PackageManager.PERMISSION_GRANTED) {
							return;
						}
					}
					onLoginFlowContinue();
					return;
				}
			}
		}
		AppStatusApplication.getInstance().showLocationDialog(LoginActivity.this, this.getString(R.string.manual_discovery_report_message), true );
	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}
	/**
	 * This method is invoked whenever this activity settles to the front, return
	 * from sleep, return from phone call or home button press or come here from
	 * another activity
	 */
	@Override
	protected void onResume() {

		super.onResume();
		AppStatusApplication.getInstance().showEmptyDialog(LoginActivity.this, "Login Screen", null);
		// When the post-30-second preference is 1 and auto login is on, the button is clicked and
		// the preference is reset to 0, so this fires once.
		if (null != appSettings
				&& appSettings.getUserAutoLoginPost30sec().equals("1")) {
			if (isFirstLaunchDone) {
				loginLayout
						.performClick();
				appSettings.setUserAutoLoginPost30sec("0");
			}
		}
		updatePasswordHint();
		// A pending dialog flag is turned into the session-expired message and then cleared.
		if (AppStatusApplication.getInstance().isDialogShowing()) {
			AppStatusApplication.getInstance().showMessageDialog(LoginActivity.this,
					getResources().getString(R.string.key_session_expired), false, "");
			AppStatusApplication.getInstance().setDialogShowing(false);
		}
	}

	@Override
	public void onBackPressed() {
		// During discovery the task moves to the background and the router type resets to NONE
		// before the screen closes.
		if(findRouterPlatform) {
			this.moveTaskToBack(true);
			appSettings.setRouterType(DeviceType.NONE);
		}
		finish();
	}

    /**
     * This method is invoked whenever this activity's state should be saved
     */
    @Override
    public void onSaveInstanceState(Bundle outState,
                                    PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Cancels all pending requests whenever state is saved.
        AppStatusApplication.getInstance().cancelAllRequests();
    }

	@Override
	public void onStart() {
		super.onStart();
		// Resets the serial, BSSID and login marker to their not-logged-in values; only later
		// success paths set them again.
		appSettings.setDeviceInfoSerialAtLoginTime("NA");
		appSettings.setLastKnownCorrectBssid("NA");
		appSettings.setUserLogin("0");
	}


	/**
	 * gethostname service call Validate user credential of login
	 */
	private void validateAndLogin() {
		// Sends the real login for the current router type using the field values. Any validation
		// error, including ValidationUtils.lastError, only dismisses dialogs and sends nothing.
		if (AppStatusApplication.getInstance().isWifiConnected()) {
			// Do Login Validation
			usernameField.setError(ValidationUtils.validateField(usernameField,
					usernameLabel.getText().toString()));
			passwordField
					.setError(ValidationUtils.validateField(passwordField,
							((TextView) findViewById(R.id.router_pwd_label)).getText().toString()));
			if (usernameField.getError() != null
					|| passwordField.getError() != null
					|| ValidationUtils.lastError != null) {
				AppUtils.dismissAllDialogs();
				return;
			}
			DeviceType deviceType = DeviceTypeResolver.resolve(appSettings.getRouterType());
			switch (deviceType) {
				// RDK: credentials go through setSelectedIp, and the POST goes to the base URL, as
				// in loginRdkWithHostname.
				case RDK_DEVICE:
					StringBuilder sb = new StringBuilder();
					sb.append(RequestBuilder.URL_PREFIX);
					AppStatusApplication instance = AppStatusApplication.getInstance();
					String username = usernameField.getText().toString();
					String password = passwordField.getText().toString();
					String encodedCredentials = instance
							.buildBase64Credentials(username, password, false);
					String credentials = encodedCredentials.trim();
					sb.append(credentials);

					sb.append(RequestBuilder.URL_SUFFIX);
					sb.append(UrlConstants.ENDPOINT);
					String url = sb.toString();
					AppStatusApplication.getInstance()
							.setSelectedIp(url);

					new ApiRequest(
							this, this, new RequestBuilder(LoginActivity.this).getBaseUrl(),
							"LOGIN_HOSTNAME_7580TAG",
							getApplicationContext().getString(R.string.key_msg_data_req)
					).invokePostRequestWithParams(
							true,
							false,
							true
					);
					break;
				// Intel: the Base64 credentials become part of the GET URL, between URL_PREFIX and
				// URL_SUFFIX.
				case INTEL_DEVICE:

					String suffix = AppStatusApplication.getInstance()
							.buildBase64Credentials(
									usernameField.getText().toString(),
									passwordField.getText().toString(),
									false
							);
					suffix = suffix.trim();

					String baseUrl = new RequestBuilder(LoginActivity.this).getBaseUrl();
					String endUrl = baseUrl + RequestBuilder.URL_PREFIX + suffix + RequestBuilder.URL_SUFFIX;

					new ApiRequest(
							this, this, endUrl,
							"LOGIN_HOSTNAME_7580TAG",
							getApplicationContext().getString(R.string.key_msg_data_req)
					).invokeGetRequest(
							true,
							false
					);
					break;
				// SBR and SBG: the username is sent as the device name and the password as the
				// serial number.
				case SBR_DEVICE:
				case SBG_DEVICE:
					AppStatusApplication.getInstance().setDeviceName(usernameField.getText().toString());
					AppStatusApplication.getInstance().setSerialNumber(passwordField.getText().toString());
					String loginUrl = new RequestBuilder(LoginActivity.this).getBaseUrl();
					new ApiRequest(
							this, this, loginUrl,
							"LOGIN_HOSTNAME_7580TAG",
							getApplicationContext().getString(R.string.key_msg_data_req)
					).invokePostRequestWithParams(
							true,
							false,
							true
					);
					break;
				case NONE:
					showNoAccessDialog();
					break;
				default:
					break;
			}
		} else {
			AppStatusApplication.getInstance().showWifiAlert(LoginActivity.this, getResources().getString(R.string.key_noInternetIssue));
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The cloud account screen (code 1) and captcha (code 2) may return Email and Password.
		// These replace the fields only when both are present; capabilities are refreshed in
		// either case.
		if ((requestCode == 1 || requestCode == 2) && resultCode == Activity.RESULT_OK) {
			String username = data.getStringExtra("Email");
			String password = data.getStringExtra("Password");
			if (username != null && password != null) {
				passwordField.setText(password);
				usernameField.setText(username);
			}
			fetchCapabilitiesAll();

		}
	}

	public void onWifiStateChanged(boolean enabled) {

	}

	public void onDataStateChanged(boolean enabled) {

	}

	@Override
	public void onAction(boolean isConnected) {
		// No connection, or an active probe, starts discovery; otherwise capabilities are fetched
		// first.
		if (!isConnected || findRouterPlatform) {
			showNoAccessDialog();
		} else {
			fetchCapabilities();
		}
	}

	private void updatePasswordHint() {
		// Switches the username label, hint and keyboard type between email mode and router user
		// name mode, following LoginService.
		if (LoginService.getInstance().isEmailLogin()) {
			usernameLabel.setText(getString(R.string.txt_loginemail));
			usernameField.setHint(getString(R.string.router_user_name_label_hint_email));
			usernameField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		} else {
			usernameLabel.setText(getString(R.string.key_router_user_name));
			usernameField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
			usernameField.setHint(getString(R.string.router_user_name_label_hint));
		}
	}

	/**
	 * Unlike fetchCapabilities, the reply goes to its own listener, which only refreshes the hint
	 * and dismisses dialogs. The captcha and auto-validate logic in onResult never runs for it. It
	 * does nothing without Wi-Fi.
	 */
	private void fetchCapabilitiesAll() {
		if (!AppStatusApplication.getInstance().isWifiConnected()) {
			return;
		}
		String capabilitiesUrl = new RequestBuilder(LoginActivity.this).getCapabilitiesUrl();
		new ApiRequest(
				this, new ResponseListener() {
			@Override
			public void onResult(String resultTag, String responseData) {
				updatePasswordHint();
				AppUtils.dismissAllDialogs();
			}
		}, capabilitiesUrl,
				"GET_CAPABILITIES_ALL",
				getApplicationContext().getString(R.string.key_msg_data_req)
		).invokeGetRequest(true, false);
	}

	/**
	 * The reply is handled by the CURRENT_TIME_ZONE branch of onResult.
	 */
	private void fetchTimeZone() {
		String url = new RequestBuilder(LoginActivity.this).getTimeZoneUrl();
		new ApiRequest(
				this, this, url,
				"CURRENT_TIME_ZONE",
				getApplicationContext().getString(R.string.key_msg_data_req)
		).invokeGetRequest(true, false);
	}

	@Override
	public void onCheckedChanged(CompoundButton checkbox, boolean isChecked) {
		if (checkbox == rememberCheckBox) {
			// Checking takes effect only at onLoginSuccess; unchecking also clears stored auto
			// login immediately.
			if (isChecked) {
				rememberChecked = true;
			} else {
				rememberChecked = false;
				appSettings.setAutoLogin(false);
			}
		}
	}

	public void onSpeedTestStateChanged(boolean enabled) {

	}

	public void onSessionReset() {

	}

    public void onRefreshRequested() {
	}
}
