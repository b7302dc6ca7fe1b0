/*
 * Lets the user pick connected devices for the parental profile being edited. onCreate binds the
 * views, sets the title and buttons, then requests the network map under the tag "NETWORKMAP".
 * When that reply reaches onResult and the router type allows it, AppDataStore.connectedDevicesMap
 * is flattened into a device list and shown in a RecyclerView. Typing in the search field filters
 * that list by name, and each selection change copies the adapter's selected list. Save writes
 * that list into the static EditParentalProfileActivity.currentProfile and closes, so the editor's
 * onResume shows it.
 */
package com.calbevel.ARRISHomeAssure.parental_group;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.BaseActivity;
import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.request.RequestBuilder;
import com.calbevel.ARRISHomeAssure.networkmap_eco.ConnectedDevice;
import com.calbevel.ARRISHomeAssure.parental_group.adapter.DeviceListAdapter;
import com.calbevel.ARRISHomeAssure.parental_group.adapter.DeviceSelectionListener;
import com.calbevel.ARRISHomeAssure.response.ApiRequest;
import com.calbevel.ARRISHomeAssure.response.ResponseListener;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.AppUtils;
import com.calbevel.ARRISHomeAssure.utils.DeviceTypeResolver;
import com.calbevel.ARRISHomeAssure.wifi.AppDataStore;

import java.util.ArrayList;
import java.util.List;

public class AddConnectedDeviceActivity extends BaseActivity implements ResponseListener, DeviceSelectionListener {

    TextView tvTitle;
    ImageView btnCancel;
    RecyclerView rcNwMapList;
    Button saveButton;
    EditText etSearchText;

	private DeviceListAdapter deviceAdapter;

    /**
     * Filled in loadNetworkDevices with the map's key devices, with any whose type is "gateway"
     * placed first.
     */
    private ArrayList<ConnectedDevice> allDevices = new ArrayList<>();
    /**
     * Despite its name, this holds the full flattened list of device entries from the last load.
     * Searches build a separate filtered list and never shrink this one.
     */
    private List<ConnectedDevice> filteredDevices = new ArrayList<>();
	/**
	 * Replaced, not merged, on each selection change. Save passes whatever it holds, which stays
	 * empty if nothing was ever selected.
	 */
	private ArrayList<ConnectedDevice> selectedDevices = new ArrayList<>();
    private AppPreferences connectionHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_connected_device);
        ButterKnife.bind(this);
        setupViews();
        fetchNetworkMap();
    }


    public void onClickBack() {
        finish();
    }

    public void onClickSave() {
        // Passes the selection back by writing into the shared static profile rather than
        // returning a result, so currentProfile must be non-null here.
        EditParentalProfileActivity.currentProfile.setDevices((List<ConnectedDevice>) selectedDevices);
        finish();
    }

    /**
     * The text passed in is ignored because filterDevices reads the field itself. This runs on
     * every edit of the search text.
     */
    public void onPerformSearch(CharSequence charSequence) {
        filterDevices();
    }

    /**
     * Returns true only for the keyboard's search action, which consumes it. Any other action
     * returns false, so the EditText keeps its default handling.
     */
    protected boolean searchEditorAction(int actionId) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            filterDevices();
            return true;
        }
        return handled;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setupViews() {
        connectionHelper = new AppPreferences(this);
        tvTitle.setText(R.string.add_device);
        saveButton.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.VISIBLE);
    }

    private void filterDevices() {
        String filterTerm = etSearchText.getText().toString();
        // The emptiness test uses the raw text but matching uses the trimmed term, so a term of
        // only spaces trims to "" and matches every device. Matching is a case-insensitive
        // substring test: "tv" keeps a device named "Living Room TV".
        if (!TextUtils.isEmpty(filterTerm)) {
            List<ConnectedDevice> filteredList = new ArrayList<>();
            for (ConnectedDevice dev : filteredDevices) {
                if (dev.getName().toLowerCase().contains(filterTerm.toLowerCase().trim())) {
                    filteredList.add(dev);
                }
            }
            showDevices(filteredList);
        } else {
            showDevices(filteredDevices);
        }
    }

    private void fetchNetworkMap() {
        AppDataStore.clearCache();
        // The reply arrives through onResult with the tag "NETWORKMAP", which is how onResult
        // tells it apart from other replies.
        new ApiRequest(this, this, new RequestBuilder(this).getNetworkMapRequest(), "NETWORKMAP", getString(R.string.url_network_map)).invokeGetRequest(true, false);
    }

    private void showDevices(List<ConnectedDevice> dev) {
        // A new adapter and layout manager are built on every call. Each filter pass therefore
        // replaces the adapter that onSelectionChanged reads from.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        deviceAdapter = new DeviceListAdapter(this, dev, true);
        rcNwMapList.setLayoutManager(linearLayoutManager);
        rcNwMapList.setItemAnimator(new DefaultItemAnimator());
        rcNwMapList.setAdapter(deviceAdapter);
        deviceAdapter.notifyDataSetChanged();
    }

    private void loadNetworkDevices() {
        filteredDevices = new ArrayList<>();
        allDevices.clear();
        // Each key device's entry list is appended to filteredDevices and also attached to that
        // key with setEntries. For example, two keys with three and two entries give a displayed
        // list of five entries, while allDevices gets the two keys.
        for (ConnectedDevice device : AppDataStore.connectedDevicesMap.keySet()) {
            filteredDevices.addAll(AppDataStore.connectedDevicesMap.get(device));
            device.setEntries(AppDataStore.connectedDevicesMap.get(device));
            // getDeviceInfo().getDeviceType() must be non-null for every key, since
            // equalsIgnoreCase is called on it.
            if (device.getDeviceInfo().getDeviceType().equalsIgnoreCase("gateway")) {
                allDevices.add(0, device);
            } else {
                allDevices.add(device);
            }
        }
        showDevices(filteredDevices);
    }

	@Override
	public void onSelectionChanged(ConnectedDevice connectedDevice) {
		// Takes the whole selection from the adapter rather than tracking the device passed in, so
		// selectedDevices mirrors the current adapter after each change.
		selectedDevices = deviceAdapter.getSelectedDevices();
	}

    @Override
    public void onResult(String connectionTag, String result) {
        if (connectionTag.equalsIgnoreCase("NETWORKMAP")) {
            // RDK routers load the list straight away. Intel routers load it only when the
            // application's recorded content type contains "json"; a failure there, such as a null
            // content type, is printed and leaves the list unloaded. Other router types show
            // nothing. Replies with other tags are ignored and do not dismiss dialogs.
            switch (DeviceTypeResolver.resolve(connectionHelper.getRouterType())) {
                case RDK_DEVICE:
                    loadNetworkDevices();
                    break;
                case INTEL_DEVICE:
                    try {
                        if (AppStatusApplication.getInstance().getContentType().toLowerCase().contains("json")) {
                            loadNetworkDevices();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            AppUtils.dismissAllDialogs();
        }

    }

}
