/*
 * Shows router details taken from a ConnectedDevice passed in the launching Intent and from stored
 * app preferences, and lets the user rename the router. ButterKnife.bind fills the view fields, so
 * it must run before any of them is touched. The MAC address chosen in onCreate links the parts
 * together: it decides whether the edit-name icon appears, and it is the key under which
 * onResult(boolean, String) saves or clears the name the rename dialog returns. Taps on show more
 * or show less reach onClickShow, which toggles the address section.
 */
package com.calbevel.ARRISHomeAssure.networkmap_eco;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.BaseActivity;
import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.model.DeviceListUtils;
import com.calbevel.ARRISHomeAssure.model.RadioInfo;
import com.calbevel.ARRISHomeAssure.response.ResponseListener;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.AppUtils;
import com.calbevel.ARRISHomeAssure.utils.DeviceTypeResolver;
import com.calbevel.ARRISHomeAssure.utils.DialogResultListener;

import java.util.ArrayList;

public class NWRouterDetailActivity extends BaseActivity implements ResponseListener, DialogResultListener {

    LinearLayout lyAddress;

    LinearLayout lyNMShowMore;

    LinearLayout lyNMShowLess;

    TextView tvManufacturer;

    TextView tvWifi;

    TextView tvGHZ24;

    TextView tvModel;

    TextView tvGHZ5;

    TextView tvMacAddress;

    TextView tvIpAddress;

    TextView tvUpTime;

    TextView tvFirmwareversion;

    LinearLayout lyExternalIpAddress;
    TextView tvExternalIpAddress;

    TextView tvHostName;
    TextView tvIpAddressHeader;
    TextView ibRestart;

    ImageView routerImage;

	ImageView ivEditName;

	TextView tvDeviceName;

	TextView tvToolBarTitle;


	/**
	 * Starts as an empty object and is replaced only when the Intent carries a "keyNwObject"
	 * extra.
	 */
	ConnectedDevice nwObject = new ConnectedDevice();
	/**
	 * defaultName is what the name views fall back to; deviceName is the user's chosen name, which
	 * is handed to the rename dialog and saved with the MAC.
	 */
	private String defaultName = "", deviceName = "";
	private DeviceInfoSaver nameManager = new DeviceInfoSaver();
	/**
	 * Key for saving or clearing the name; it stays empty when there is no router info, which
	 * hides the edit-name icon.
	 */
	private String macAddress = "";

	@Override
	public void onResult(String key, String data) {

	}

	@Override
	public void onResult(boolean result, String returnValue) {
		// A true result whose text is only spaces changes nothing; any non-blank text is saved
		// first and then displayed.
		if(result) {
			if(returnValue.trim().length() > 0) {
				deviceName = returnValue;
				updateDeviceInfo();
				tvDeviceName.setText(deviceName);
			}
		} else {
			// A false result removes the stored entry for this MAC and goes back to the default
			// name.
			DeviceInfoSaver df = new DeviceInfoSaver();
			df.clearDeviceInfo(this, macAddress);
			tvDeviceName.setText(defaultName);
			deviceName = "";
		}
	}

	/**
	 * Reuses one DeviceInfoSaver, overwriting all four values each time, then writes it to
	 * preferences keyed by macAddress, so it relies on onCreate having set that key.
	 */
	private void updateDeviceInfo() {
		nameManager.setDate(AppUtils.getCurrentDate());
		nameManager.setDefaultName(defaultName);
		nameManager.setDeviceName(deviceName);
		nameManager.setMacAddress(macAddress);
		nameManager.saveToPreferences(this, macAddress);
	}

	public void goBack(View view) {
		finish();
	}

	// Tapping "show less" collapses the address section, anything else expands it
	public void onClickShow(View v) {
		if (v.getId() == R.id.lvNMShowLess) {
			lyAddress.setVisibility(View.GONE);
			lyNMShowMore.setVisibility(View.VISIBLE);
			lyNMShowLess.setVisibility(View.GONE);
		} else {
			lyAddress.setVisibility(View.VISIBLE);
			lyNMShowMore.setVisibility(View.GONE);
			lyNMShowLess.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2131558541);

		AppPreferences preferences = new AppPreferences(this);
		if (getIntent().getSerializableExtra("keyNwObject") != null) {
			nwObject = (ConnectedDevice) getIntent().getSerializableExtra("keyNwObject");
		}

		ArrayList<RadioInfo> radioInfoArrayList = new ArrayList<>();
		// Fills the view fields through NWRouterDetailActivity_ViewBinding; every view access
		// below needs this call to come after setContentView.
		ButterKnife.bind(this);
		tvToolBarTitle.setText(2131755050);

		lyAddress.setVisibility(View.GONE);
		routerImage.setImageResource(AppUtils.getModelIcon());

		DeviceTypeResolver.DeviceType deviceType = DeviceTypeResolver.resolve(preferences.getRouterType());

		defaultName = getResources().getString(2131755387);

		// Only the manufacturer depends on router type: RDK devices take it from the router info,
		// INTEL devices get a fixed string, and any other type keeps the layout's text.
		switch (deviceType) {
		case RDK_DEVICE:
			if(nwObject != null) {
				if(nwObject.getRouterInfo() != null)
					tvManufacturer.setText(nwObject.getRouterInfo().getManufacturer());
			}
			break;
		case INTEL_DEVICE:
			tvManufacturer.setText(2131755042);
			break;
		default:
			break;
		}

		tvDeviceName.setText(defaultName);
		tvHostName.setText(defaultName);

		// There are three sources. Router info of type "hne" (compared ignoring case) uses the
		// router info's own MAC and IP. Other router info uses the values in preferences. When
		// there is no router info, the values come from preferences and the channels come from the
		// radio list.
		if(nwObject != null && nwObject.getRouterInfo() != null) {
			if(nwObject.getRouterInfo().getType().equalsIgnoreCase("hne")) {
				ibRestart.setVisibility(View.GONE);
				lyAddress.setVisibility(View.VISIBLE);
				lyExternalIpAddress.setVisibility(View.GONE);
				tvToolBarTitle.setText(2131755361);

				deviceName = getString(2131755338);

				tvDeviceName.setText(deviceName);
				defaultName = getString(2131755338);
				tvHostName.setText(defaultName);

				routerImage.setImageResource(AppUtils.getProductIcon(nwObject.getModel()));

				lyNMShowMore.setVisibility(View.GONE);

				lyNMShowLess.setVisibility(View.GONE);

				tvMacAddress.setText(nwObject.getRouterInfo().getMacAddress());
				macAddress = nwObject.getRouterInfo().getMacAddress();
				tvIpAddress.setText(nwObject.getRouterInfo().getIpAddress());

				// A non-blank friendly name from the device replaces the fixed name, while
				// defaultName keeps the fixed name for resets.
				if(nwObject.getFriendlyName().trim().length() > 0) {
					deviceName = nwObject.getFriendlyName();
					tvDeviceName.setText(deviceName);
				}
				tvModel.setText(nwObject.getModel());

			}else {
				// This local shadows the field, so the assignment below uses this. to set the MAC
				// that saving and the edit icon depend on.
				String macAddress = preferences.getMacAddr();
				String externalIpAddress = preferences.getDeviceInfoIpaddress();
				String hostName = preferences.getDeviceInfoHostname();

				this.macAddress = macAddress;

				tvMacAddress.setText(macAddress);
				tvIpAddress.setText(hostName);
				tvExternalIpAddress.setText(externalIpAddress);

				if(DeviceInfoSaver.knownNames.containsKey(preferences.getMacAddr())) {
					deviceName = DeviceInfoSaver.knownNames.get(preferences.getMacAddr());
					tvDeviceName.setText(DeviceInfoSaver.knownNames.get(preferences.getMacAddr()));
				}

				String model = preferences.getModel();
				// If the stored model is empty, the model from the Intent's device is used
				// instead.
				if(model.isEmpty()) {
					model = nwObject.getModel();
				}
				tvModel.setText(model);
			}

				tvFirmwareversion.setText(2131755371);

				tvWifi.setText(2131756005);

				radioInfoArrayList.addAll(DeviceListUtils.getRadioList());

				// A channel of zero or less means automatic: channel24 = 6 gives "6", and
				// channel24 = 0 gives "Auto".
				String ghz24 = "Auto";
				if (nwObject.getRouterInfo().getChannel24() > 0) {
					ghz24 = "" + nwObject.getRouterInfo().getChannel24();
				}

				String ghz5 = "Auto";
				if (nwObject.getRouterInfo().getChannel5() > 0) {
					ghz5 = "" + nwObject.getRouterInfo().getChannel5();
				}

				// Entry 0 of the radio list supplies the bandwidth for tvGHZ24 and entry 1 for
				// tvGHZ5; with fewer entries the view keeps its layout text.
				if (radioInfoArrayList.size() > 0) {
					tvGHZ24.setText(String.format(getString(2131755169), ghz24, radioInfoArrayList.get(0).getBandwidth()));
				}

				if (radioInfoArrayList.size() > 1) {
					tvGHZ5.setText(String.format(getString(2131755170), ghz5, radioInfoArrayList.get(1).getBandwidth()));
				}

				tvUpTime.setText(2131755976);
		} else {
			tvModel.setText(preferences.getModel());

			// Unlike the branches above, this one never sets the macAddress field, so it stays
			// empty and the edit-name icon is hidden.
			String macAddress = preferences.getMacAddr();
			String externalIpAddress = preferences.getDeviceInfoIpaddress();
			String hostName = preferences.getDeviceInfoHostname();

			tvMacAddress.setText(macAddress);
			tvIpAddress.setText(hostName);
			tvExternalIpAddress.setText(externalIpAddress);

			if(DeviceInfoSaver.knownNames.containsKey(preferences.getMacAddr())) {
				deviceName = DeviceInfoSaver.knownNames.get(preferences.getMacAddr());
				tvDeviceName.setText(DeviceInfoSaver.knownNames.get(preferences.getMacAddr()));
			}

			tvFirmwareversion.setText(2131755371);

			tvWifi.setText(2131756005);

			radioInfoArrayList.addAll(DeviceListUtils.getRadioList());

			if (radioInfoArrayList.size() > 0) {
				// Here the channel comes from the radio entry itself, and the uptime text is set
				// only when the list has at least one entry.
				tvGHZ24.setText(String.format(getString(2131755169), radioInfoArrayList.get(0).getChannel(), radioInfoArrayList.get(0).getBandwidth()));
				tvUpTime.setText(2131755976);
			}
			if (radioInfoArrayList.size() > 1) {
				tvGHZ5.setText(String.format(getString(2131755170), radioInfoArrayList.get(1).getChannel(), radioInfoArrayList.get(1).getBandwidth()));
			}
		}

		// Renaming is offered only when a MAC is known, since saving and clearing are keyed by it.
		if(macAddress.trim().length() > 0) {
			ivEditName.setVisibility(View.VISIBLE);
		} else {
			ivEditName.setVisibility(View.GONE);
		}
	}

	public void onEditNameClick() {
		// The dialog reports back through onResult(boolean, String) on this activity, which is
		// passed in as the listener.
		AppStatusApplication.getInstance().showFriendlyNameDialog(this, deviceName, defaultName, this, false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppStatusApplication.getInstance().showEmptyDialog((Activity) this, "Router Details Screen",
				(String) null);
	}
}
