/*
 * Turns a list of group devices, each holding child devices, into rows for an expandable list.
 * Groups render as a router or home-hub card with a connected-device count and an expand/collapse
 * indicator. Children render as device rows showing name, icon, connection type, signal, online
 * status, and block/resume layouts chosen from parental rules per router type. Tapping a card
 * opens a detail activity with the device as an extra. Tapping a group's main layout toggles
 * expansion and stores the expanded state per device address in preferences. The view holder and
 * list view fields are shared adapter state that each bind overwrites.
 */
package com.calbevel.ARRISHomeAssure.networkmap_eco;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.parental.ParentalControlRule;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.AppUtils;
import com.calbevel.ARRISHomeAssure.utils.DeviceTypeResolver;
import com.calbevel.ARRISHomeAssure.wifi.AppDataStore;
import com.calbevel.ARRISHomeAssure.wifi.ParentalRule;
import com.calbevel.ARRISHomeAssure.wifi.ParentalRuleManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Backs the network map list; group and child positions index into the caller's list and each
 * group's children, as getChild sorts them.
 */
class NetworkMapAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final AppPreferences preferences;
    /**
     * Taken from the parent passed to getGroupView, so group click listeners only work after at
     * least one group has been bound.
     */
    ExpandableListView expandableListView;
    /**
     * The constructor replaces this empty list with the caller's list reference, so later changes
     * to that list show up here.
     */
    private List<ConnectedDevice> mArrayList= new ArrayList<ConnectedDevice>();
    /**
     * Reassigned on every group bind, so it always points at the holder of the most recently bound
     * group row.
     */
    GroupViewHolder groupViewHolder;
    /**
     * Reassigned on every child bind; only the holder of the latest child row is held here.
     */
    ChildViewHolder childViewHolder;

    public NetworkMapAdapter(Context activity, NetworkMapCallback networkMapCallback, ArrayList<ConnectedDevice> arrayList) {
        this.preferences = new AppPreferences(activity);
        this.context = activity;
        mArrayList =  arrayList;
    }

    // Stores whether a group is expanded, keyed by the group device's address.
    private void saveExpandState(ConnectedDevice connectedDevice, boolean expanded){
        // Read-modify-write: the stored map is loaded, this device's entry is added or
        // overwritten, and the whole map is saved back as a JSON object, so saving the same
        // address twice keeps only the last value.
        HashMap<String, Boolean> expandStates = NetworkMapExpandableFragment.getListHeaderStates(this.preferences);
        expandStates.put(connectedDevice.getDeviceInfo().getMacAddress(), expanded);
        this.preferences.setNmapListHeaderStates(new JSONObject(expandStates).toString());
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Sorts the group's children in place, ignoring case, on every call, so childPosition
        // indexes the sorted order; for names "tv", "Alpha", "beta" the order becomes Alpha, beta,
        // tv and position 0 returns Alpha.
        Collections.sort(this.mArrayList.get(groupPosition).getChildren(), new Comparator<ConnectedDevice>() {
            @Override
            public int compare(ConnectedDevice connectedDevice, ConnectedDevice connectedDevice2) {
                return connectedDevice.getName().compareToIgnoreCase(connectedDevice2.getName());
            }
        });
        return this.mArrayList.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is just the position, which fits hasStableIds returning false since the order can
        // change between sorts.
        return (long) childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        // A recycled row already carries its holder as a tag; only a new row is inflated and
        // tagged.
        if (view == null) {
            view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.wifi_connected_device_child, (ViewGroup) null);
            this.childViewHolder = new ChildViewHolder();
            view.setTag(this.childViewHolder);
        } else {
            this.childViewHolder = (ChildViewHolder) view.getTag();
        }
        // Every view is looked up again on each bind, even for a recycled row whose holder already
        // has them.
        this.childViewHolder.nameText = view.findViewById(R.id.dname);
        this.childViewHolder.blockLayout = view.findViewById(R.id.layout_block);
        this.childViewHolder.pauseLayout = view.findViewById(R.id.layout_pause);
        this.childViewHolder.resumeLayout = view.findViewById(R.id.layout_resume);
        this.childViewHolder.statusText = view.findViewById(R.id.dstatus);
        this.childViewHolder.connectionTypeText = view.findViewById(R.id.dcontype);
        this.childViewHolder.idleText = view.findViewById(R.id.didle);
        this.childViewHolder.deviceTypeImage = view.findViewById(R.id.dtype);
        this.childViewHolder.signalImage = view.findViewById(R.id.dconstrength);
        this.childViewHolder.wanImage = view.findViewById(R.id.wan_image);
        this.childViewHolder.iconImage = view.findViewById(R.id.ivIcon);
        this.childViewHolder.cardView = view.findViewById(R.id.cdnetworkMAP);
        this.childViewHolder.optionLayout = view.findViewById(R.id.layoutOption);
        this.childViewHolder.separator = view.findViewById(R.id.seperator);
        // Goes through getChild, so the children are re-sorted before this position is resolved.
        final ConnectedDevice device = (ConnectedDevice) getChild(groupPosition, childPosition);
        this.childViewHolder.nameText.setText(device.getName());
        // A name saved for this address overrides the device's own name, is written back onto the
        // device, and updateName is called for that address.
        if (DeviceInfoSaver.savedNames.containsKey(device.getDeviceInfo().getMacAddress())) {
            this.childViewHolder.nameText.setText(DeviceInfoSaver.savedNames.get(device.getDeviceInfo().getMacAddress()));
            device.setName(DeviceInfoSaver.savedNames.get(device.getDeviceInfo().getMacAddress()));
            new DeviceInfoSaver().updateName(this.context, device.getDeviceInfo().getMacAddress());
        }
        // Colors and the pause layout are reset on each bind because a recycled row may hold
        // values from another device.
        this.childViewHolder.nameText.setTextColor(this.context.getResources().getColor(R.color.colorFontDarkGray1));
        this.childViewHolder.statusText.setTextColor(this.context.getResources().getColor(R.color.colorFontGray1));
        this.childViewHolder.pauseLayout.setVisibility(View.VISIBLE);
        String band = device.getDeviceInfo().getBand();
        int iconRes = AppUtils.getDeviceIcon(device.getDeviceInfo().getDeviceType(), device.getDeviceInfo().getSubType());
        this.childViewHolder.deviceTypeImage.setImageResource(iconRes);
        // Name check ignores case: for example "SBX-1200P" becomes "sbx-1200p", which contains
        // both "sbx" and "1200p", so the router icon replaces the type-based icon.
        if (device.getName().toLowerCase().contains("sbx") && (device.getName().toLowerCase().contains("1200p") || device.getName().toLowerCase().contains("1000p"))) {
            this.childViewHolder.deviceTypeImage.setImageResource(R.drawable.blast_router);
        }
        int signalStrength = device.getDeviceInfo().getSignalStrength();
        // Maps the signal strength into one of five levels, 0 through 4, which getSignalIcon
        // combines with the raw strength.
        int signalLevel = WifiManager.calculateSignalLevel(signalStrength, 5);
        if (device.getDeviceInfo().getConnectionType().equals(AppDataStore.ConnectionType.WIRELESS)) {
            this.childViewHolder.signalImage.setImageResource(AppUtils.getSignalIcon(signalLevel, signalStrength));
            // Both spellings of a band, with or without a space, show the same label; a band value
            // matching neither leaves the connection text as it was.
            if (band != null && (band.equalsIgnoreCase("2.4GHz") || device.getDeviceInfo().getBand().equalsIgnoreCase("2.4 GHz"))) {
                this.childViewHolder.connectionTypeText.setText("2.4 GHz");
            } else if (band != null && (device.getDeviceInfo().getBand().equalsIgnoreCase("5GHz") || device.getDeviceInfo().getBand().equalsIgnoreCase("5 GHz"))) {
                this.childViewHolder.connectionTypeText.setText("5 GHz");
            }
        } else if (device.getDeviceInfo().getConnectionType().equals(AppDataStore.ConnectionType.WIRED)) {
            this.childViewHolder.signalImage.setImageResource(R.drawable.wired_device);
            this.childViewHolder.connectionTypeText.setText(this.context.getResources().getString(R.string.wired_device));
        } else if (device.getDeviceInfo().getConnectionType().equals(AppDataStore.ConnectionType.GHN)) {
            this.childViewHolder.signalImage.setImageResource(R.drawable.ethernet);
            this.childViewHolder.connectionTypeText.setText(this.context.getResources().getString(R.string.ethernet_device));
        }
        // Default status uses the SBX format and the online field; the router-type cases below may
        // replace it.
        String status = String.format(this.context.getString(R.string.status_sbx), device.getDeviceInfo().online ? this.context.getString(R.string.online) : this.context.getString(R.string.offline));
        // The resolved router type picks the status wording and which of the block or resume
        // layouts is shown.
        switch (DeviceTypeResolver.resolve(preferences.getRouterType())) {
            case INTEL_DEVICE:
                status = String.format(this.context.getString(R.string.status_intel), device.getDeviceInfo().isOnline() ? this.context.getString(R.string.online) : this.context.getString(R.string.offline));
                break;
            case RDK_DEVICE:
                status = String.format(this.context.getString(R.string.status_sbx), device.getDeviceInfo().online ? this.context.getString(R.string.online) : this.context.getString(R.string.offline));
                // With the parental preference off or no rule on the device, the row shows block
                // and hides resume; otherwise the rule's schedule decides.
                if (!preferences.getBoolean("PARM_DEVICE_INFO_PARENT_ENABLE") || !device.getDeviceInfo().hasParentalRule()) {
                    this.childViewHolder.blockLayout.setVisibility(View.VISIBLE);
                    this.childViewHolder.resumeLayout.setVisibility(View.GONE);
                    break;
                } else {
                    ParentalControlRule parentalControlRule = device.getDeviceInfo().getParentalRule();
                    // Outside the rule's scheduled window the row offers block; inside it the row
                    // offers resume.
                    if (!AppUtils.isWithinSchedule(parentalControlRule.getStartTime(), parentalControlRule.getEndTime(), parentalControlRule.getDays())) {
                        this.childViewHolder.blockLayout.setVisibility(View.VISIBLE);
                        this.childViewHolder.resumeLayout.setVisibility(View.GONE);
                        break;
                    } else {
                        this.childViewHolder.blockLayout.setVisibility(View.GONE);
                        this.childViewHolder.resumeLayout.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            // Every path of the RDK case ends in break, so control never falls into this case from
            // there.
            case SBR_DEVICE:
                status = String.format(this.context.getString(R.string.status_sbx), device.getDeviceInfo().isConnected() ? this.context.getString(R.string.online) : this.context.getString(R.string.offline));
                // Rules are looked up by the device's address; with none, the row shows block and
                // hides resume.
                if (ParentalRuleManager.hasRules(device.getDeviceInfo().getMacAddress())) {
                    // Once a rule's schedule is active, later rules no longer change the layouts
                    boolean paused = false;
                    this.childViewHolder.blockLayout.setVisibility(View.VISIBLE);
                    this.childViewHolder.resumeLayout.setVisibility(View.GONE);
                    for (ParentalRule parentalRule : ParentalRuleManager.getRules(device.getDeviceInfo().getMacAddress())) {
                        // A rule only counts when it is enabled, has an empty site filter, and has
                        // a mask equal to the string "65535". Rules that fail any of these never
                        // change the layouts. If none qualifies, the row shows as not paused.
                        if (!paused && parentalRule.isEnabled() && parentalRule.getSiteFilter().length() <= 0 && parentalRule.getMask().equalsIgnoreCase("65535")) {
                            // Builds "HH:mm" from the first time slot only, padded to two digits,
                            // so hour 7 and minute 5 give "07:05"; a qualifying rule needs at
                            // least one slot.
                            String startTime = String.format("%02d", parentalRule.getTimeSlots().get(0).getStartHour()) + ":"
                                    + String.format("%02d", parentalRule.getTimeSlots().get(0).getStartMinute());
                            String endTime = String.format("%02d", parentalRule.getTimeSlots().get(0).getEndHour()) + ":"
                                    + String.format("%02d", parentalRule.getTimeSlots().get(0).getEndMinute());
                            // The rule's days are converted to text before the schedule check,
                            // matching the form the RDK branch passes directly.
                            if (!AppUtils.isWithinSchedule(startTime, endTime, AppUtils.getDaysText(parentalRule.getDays()))) {
                                this.childViewHolder.blockLayout.setVisibility(View.VISIBLE);
                                this.childViewHolder.resumeLayout.setVisibility(View.GONE);
                            } else {
                                this.childViewHolder.blockLayout.setVisibility(View.GONE);
                                this.childViewHolder.resumeLayout.setVisibility(View.VISIBLE);
                                paused = true;
                            }
                        }
                    }
                    break;
                } else {
                    this.childViewHolder.blockLayout.setVisibility(View.VISIBLE);
                    this.childViewHolder.resumeLayout.setVisibility(View.GONE);
                    break;
                }
            // The INTEL case and any other type leave the block and resume layouts as they were on
            // the row.
            default:
                break;
        }
        // Status is set after the switch so the router-type wording, when chosen, is the one
        // shown.
        this.childViewHolder.statusText.setText(status);
        // When the "subscription" preference equals "true", ignoring case, the status text is
        // hidden.
        if (preferences.getString("subscription").equalsIgnoreCase("true")) {
            this.childViewHolder.statusText.setVisibility(View.GONE);
        }
        // The listener captures this child's device, so tapping the card opens the device detail
        // screen for that device under the "keyNwObject" key.
        this.childViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NetworkMapAdapter.this.context, NWDetailActivity.class);
                intent.putExtra("keyNwObject", device);
                NetworkMapAdapter.this.context.startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Size does not depend on sort order, so this count matches the positions getChild uses.
        return this.mArrayList.get(groupPosition).getChildren().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.mArrayList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.mArrayList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are positions, consistent with hasStableIds returning false.
        return (long) groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Group rows reuse a recycled view's tagged holder and only inflate when no view is
            // supplied.
            view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.wifi_connected_device, (ViewGroup) null);
            this.groupViewHolder = new GroupViewHolder();
            view.setTag(this.groupViewHolder);
        } else {
            this.groupViewHolder = (GroupViewHolder) view.getTag();
        }
        this.groupViewHolder.nameText = view.findViewById(R.id.dname);
        this.groupViewHolder.blockLayout = view.findViewById(R.id.layout_block);
        this.groupViewHolder.pauseLayout = view.findViewById(R.id.layout_pause);
        this.groupViewHolder.resumeLayout = view.findViewById(R.id.layout_resume);
        this.groupViewHolder.mainLayout = view.findViewById(R.id.layoutMain);
        this.groupViewHolder.statusText = view.findViewById(R.id.dstatus);
        this.groupViewHolder.connectionTypeText = view.findViewById(R.id.dcontype);
        this.groupViewHolder.idleText = view.findViewById(R.id.didle);
        this.groupViewHolder.deviceTypeImage = view.findViewById(R.id.dtype);
        this.groupViewHolder.signalImage = view.findViewById(R.id.dconstrength);
        this.groupViewHolder.wanImage = view.findViewById(R.id.wan_image);
        this.groupViewHolder.iconImage = view.findViewById(R.id.ivIcon);
        this.groupViewHolder.indicatorImage = view.findViewById(R.id.ivIndicator);
        this.groupViewHolder.cardView = view.findViewById(R.id.cdnetworkMAP);
        this.groupViewHolder.optionLayout = view.findViewById(R.id.layoutOption);
        this.groupViewHolder.separator = view.findViewById(R.id.seperator);
        final ConnectedDevice device = (ConnectedDevice) getGroup(groupPosition);
        // The status line shows how many devices are connected to this group, formatted into the
        // devices-count string.
        this.groupViewHolder.statusText.setText(String.format(this.context.getString(R.string.devices_count), "" + this.mArrayList.get(groupPosition).getDeviceInfo().getConnectedCount()));
        this.groupViewHolder.signalImage.setVisibility(View.GONE);
        // Defaults are a hidden signal icon, the model icon and the router label; the checks below
        // may override the label and icon.
        this.groupViewHolder.deviceTypeImage.setImageResource(AppUtils.getModelIcon());
        this.groupViewHolder.nameText.setText(this.context.getResources().getString(R.string.string_router));

        // A group of type "hne" becomes a home hub with a product icon and a name saved under its
        // own address; other groups take a saved name keyed by the address in preferences, not the
        // group device's.
        if (device.getDeviceInfo().getDeviceType().equalsIgnoreCase("hne")) {
            this.groupViewHolder.nameText.setText(R.string.string_home_hub);
            this.groupViewHolder.deviceTypeImage.setImageResource(AppUtils.getProductIcon(device.getName()));
            if (DeviceInfoSaver.savedNames.containsKey(device.getDeviceInfo().getMacAddress())) {
                this.groupViewHolder.nameText.setText(DeviceInfoSaver.savedNames.get(device.getDeviceInfo().getMacAddress()));
                device.setName(DeviceInfoSaver.savedNames.get(device.getDeviceInfo().getMacAddress()));
            }
        } else if (DeviceInfoSaver.savedNames.containsKey(this.preferences.getMacAddr())) {
            this.groupViewHolder.nameText.setText(DeviceInfoSaver.savedNames.get(this.preferences.getMacAddr()));
            device.setName(DeviceInfoSaver.savedNames.get(this.preferences.getMacAddr()));
        }
        // The parent is cast and kept in the shared field, so this adapter only works when
        // attached to an expandable list view.
        this.expandableListView = (ExpandableListView) viewGroup;
        // The indicator follows the list's current state so a recycled row shows the right symbol.
        if (this.expandableListView.isGroupExpanded(groupPosition)) {
            this.groupViewHolder.indicatorImage.setImageResource(R.drawable.ic_minimize);
        } else {
            this.groupViewHolder.indicatorImage.setImageResource(R.drawable.ic_add_expand);
        }
        this.groupViewHolder.nameText.setTextColor(this.context.getResources().getColor(R.color.colorFontBlack));
        this.groupViewHolder.statusText.setTextColor(this.context.getResources().getColor(R.color.colorFontDarkGray1));
        // Group rows never show the pause layout.
        this.groupViewHolder.pauseLayout.setVisibility(View.GONE);
        this.groupViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The router card opens the router detail screen with this group's device under
                // the same extra key children use.
                Intent intent = new Intent(NetworkMapAdapter.this.context, NWRouterDetailActivity.class);
                intent.putExtra("keyNwObject", device);
                NetworkMapAdapter.this.context.startActivity(intent);
            }
        });
        // A final local copy keeps the listener tied to this row's holder, since the field is
        // reassigned on the next bind.
        final GroupViewHolder groupViewHolder = this.groupViewHolder;
        this.groupViewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles expansion: an expanded group collapses and is saved as false; otherwise
                // it expands with animation and is saved as true, and the indicator is updated in
                // both cases.
                if (NetworkMapAdapter.this.expandableListView.isGroupExpanded(groupPosition)) {
                    NetworkMapAdapter.this.expandableListView.collapseGroup(groupPosition);
                    groupViewHolder.indicatorImage.setImageResource(R.drawable.ic_add_expand);
                    NetworkMapAdapter.this.saveExpandState(device, false);
                    return;
                }
                NetworkMapAdapter.this.expandableListView.expandGroup(groupPosition, true);
                groupViewHolder.indicatorImage.setImageResource(R.drawable.ic_minimize);
                NetworkMapAdapter.this.saveExpandState(device, true);
            }
        });
        return view;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions and children are re-sorted on access, so they cannot be reported as
        // stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be selected.
        return true;
    }

    /**
     * Caches a group row's views; every field is refreshed on each bind in getGroupView.
     */
    private class GroupViewHolder {
        private ImageView signalImage;
        private ImageView wanImage;
        private CardView cardView;
        private View separator;
        private RelativeLayout optionLayout;
        private ImageView iconImage;
        private ImageView indicatorImage;
        private LinearLayout pauseLayout;
        private LinearLayout blockLayout;
        private LinearLayout resumeLayout;
        private LinearLayout mainLayout;
        private TextView nameText;
        private TextView statusText;
        private TextView connectionTypeText;
        private TextView idleText;
        private ImageView deviceTypeImage;

        private GroupViewHolder() {
        }
    }

    /**
     * Caches a child row's views; like the group holder, it is refilled on every bind rather than
     * trusted from an earlier one.
     */
    private class ChildViewHolder {
        private ImageView signalImage;
        private ImageView iconImage;
        private ImageView wanImage;
        private CardView cardView;
        private View separator;
        private RelativeLayout optionLayout;
        private LinearLayout pauseLayout;
        private LinearLayout blockLayout;
        private LinearLayout resumeLayout;
        private TextView nameText;
        private TextView statusText;
        private TextView connectionTypeText;
        private TextView idleText;
        private ImageView deviceTypeImage;

        private ChildViewHolder() {
        }
    }
}
