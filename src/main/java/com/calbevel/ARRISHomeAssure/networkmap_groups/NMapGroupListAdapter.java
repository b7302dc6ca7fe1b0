/*
 * Feeds an expandable, swipe-enabled list in which each group row is a network node from the
 * supplied list and each child row is a device connected under it. Rows are built in getGroupRow
 * and getChildRow, which read data through getGroup and getChild from the very list given to the
 * constructor. getGroupRow stores the hosting list in listView, which getChildRow and the expand
 * toggle then use, so a group row must be built before any child row. Expand and collapse taps are
 * saved to preferences by the group's MAC address. Child rows take their name, icon, link type and
 * blocking state from device data and the router type.
 */
package com.calbevel.ARRISHomeAssure.networkmap_groups;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.wifi.AppDataStore;
import com.calbevel.ARRISHomeAssure.wifi.ParentalRule;
import com.calbevel.ARRISHomeAssure.wifi.ParentalRuleManager;
import com.calbevel.ARRISHomeAssure.networkmap_eco.ConnectedDevice;
import com.calbevel.ARRISHomeAssure.networkmap_eco.DeviceInfoSaver;
import com.calbevel.ARRISHomeAssure.networkmap_eco.NWRouterDetailActivity;
import com.calbevel.ARRISHomeAssure.networkmap_eco.NetworkMapCallback;
import com.calbevel.ARRISHomeAssure.networkmap_eco.NetworkMapExpandableFragment;
import com.calbevel.ARRISHomeAssure.networkmap_groups.explist_with_swipe.ExpandableListViewWithSwipeMenu;
import com.calbevel.ARRISHomeAssure.networkmap_groups.explist_with_swipe.SwipeExpandableAdapterBase;
import com.calbevel.ARRISHomeAssure.networkmap_groups.explist_with_swipe.SwipeListRow;
import com.calbevel.ARRISHomeAssure.networkmap_groups.explist_with_swipe.SwipeMenu;
import com.calbevel.ARRISHomeAssure.networkmap_groups.explist_with_swipe.SwipeMenuCreator;
import com.calbevel.ARRISHomeAssure.networkmap_groups.explist_with_swipe.SwipeMenuItem;
import com.calbevel.ARRISHomeAssure.parental.ParentalControlRule;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.AppUtils;
import com.calbevel.ARRISHomeAssure.utils.DeviceTypeResolver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class NMapGroupListAdapter extends SwipeExpandableAdapterBase{

    private final Context context;
    /**
     * Read for the router type, the subscription flag, the stored MAC and the parental enable
     * flag, and written with the group expansion map.
     */
    private final AppPreferences prefs;

    /**
     * Reassigned on every row build, so each field points only at the holder of the row built most
     * recently; code that runs later must capture its own copy.
     */
    ChildViewHolder childHolder;
    GroupViewHolder groupHolder;

    /**
     * Null until the first getGroupRow call assigns it from that call's parent.
     */
    ExpandableListViewWithSwipeMenu listView;    //we need access to this - so we can change icon pause etc from adapter
    /**
     * Holds the caller's list itself, so getChild's in-place sort of a group's children is seen by
     * anyone else holding the list.
     */
    private List<ConnectedDevice> groups = new ArrayList<>();

    public NMapGroupListAdapter(Context context, NetworkMapCallback callback, ArrayList<ConnectedDevice> deviceMapList) {
        prefs = new AppPreferences(context);
        this.context = context;

        this.groups = deviceMapList;

    }

    /**
     * Caches the views of one group row; it is stored as the row view's tag so a recycled view
     * gets its holder back.
     */
    static class GroupViewHolder {
        TextView nameText;
        LinearLayout unblockedLayout;
        LinearLayout actionLayout;
        LinearLayout blockedLayout;
        LinearLayout toggleLayout;
        TextView countText;
        TextView detailText;
        TextView blockedText;
        ImageView groupIcon;
        ImageView signalIcon;
        ImageView blockedIcon;
        ImageView lockIcon;
        ImageView arrowIcon;
        CardView card;
        View swipeView;
        RelativeLayout parentalLayout;
    }

    /**
     * Caches the views of one device row, kept in the row view's tag like the group holder.
     */
    static class ChildViewHolder {
        TextView nameText;
        LinearLayout unblockedLayout;
        LinearLayout actionLayout;
        LinearLayout blockedLayout;
        TextView statusText;
        TextView detailText;
        TextView blockedText;
        ImageView statusIcon;
        ImageView deviceIcon;
        ImageView signalIcon;
        ImageView blockedIcon;
        ImageView lockIcon;
        CardView card;
        View swipeView;
        RelativeLayout parentalLayout;
    }


    /**
     * Records whether a group is expanded, keyed by the group's MAC address. The stored map is
     * loaded, one entry is added or replaced, and the whole map is written back as a JSON string.
     * With one group expanded and another collapsed, the stored text is an object with two
     * entries, one true and one false. Both toggle branches pass the new expansion state as
     * bValue.
     */
    private void saveBlockedState(ConnectedDevice group, boolean bValue) {
        HashMap<String, Boolean> listBlockedStateTracker = NetworkMapExpandableFragment.getListHeaderStates(prefs);

        listBlockedStateTracker.put(group.getDeviceInfo().getMacAddress(), bValue);


        String stateMap = new JSONObject(listBlockedStateTracker).toString();
        prefs.setNmapListHeaderStates(stateMap);
    }

    /**
     * Builds one device row. It reuses or inflates the view, fills the name, icon, link and
     * blocking details, then sets the status look by position and installs a swipe menu for this
     * child.
     */
    @Override
    public SwipeListRow getChildRow(final int groupPosition, final int childPosition,
                                                             boolean isLastChild, View convertView, ViewGroup parent) {
        View view;
        final boolean isRecyclable;
        // A null convertView means there is nothing to recycle, so a new row is inflated, its
        // holder is tagged on and isRecyclable is false; otherwise the holder comes back from the
        // tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.network_map_device_row_panel, null);
            childHolder = new ChildViewHolder();
            view.setTag(childHolder);
            isRecyclable = false;
        } else {
            view = convertView;
            childHolder = (ChildViewHolder) view.getTag();
            isRecyclable = true;
        }
        // The view lookups run on every call, recycled rows included, so the holder's fields
        // always match the current view.
        childHolder.nameText = view.findViewById(R.id.device_name);
        childHolder.unblockedLayout = view.findViewById(R.id.lnr_unblocked_details);
        childHolder.actionLayout = view.findViewById(R.id.lnr_action_panel);
        childHolder.blockedLayout = view.findViewById(R.id.lnr_blocked_details);
        childHolder.statusText = view.findViewById(R.id.device_status_text);
        childHolder.detailText = view.findViewById(R.id.device_details_text);
        childHolder.blockedText = view.findViewById(R.id.tvBlockedStatus);
        childHolder.deviceIcon = view.findViewById(R.id.ivDeviceIcon);
        childHolder.statusIcon = view.findViewById(R.id.ivStatusIcon);
        childHolder.signalIcon = view.findViewById(R.id.signal_icon);
        childHolder.lockIcon = view.findViewById(R.id.ivBlockedStatus);
        childHolder.blockedIcon = view.findViewById(R.id.ivSmallBlockIcon);
        childHolder.card = view.findViewById(R.id.cv);
        childHolder.parentalLayout = view.findViewById(R.id.content_layout);
        childHolder.swipeView = view.findViewById(R.id.root_view);

        // getChild sorts the group's children by name before indexing, so childPosition always
        // refers to the alphabetical order.
        ConnectedDevice group = (ConnectedDevice) getChild(groupPosition, childPosition);

        childHolder.nameText.setText(group.getName());

        // A saved custom name keyed by MAC overrides the reported name. It is copied onto the
        // device object so later reads and sorts use it, and it is passed to
        // DeviceInfoSaver.updateName on every bind.
        if (DeviceInfoSaver.customNames.containsKey(group.getDeviceInfo().getMacAddress())) {
            childHolder.nameText.setText(DeviceInfoSaver.customNames.get(group.getDeviceInfo().getMacAddress()));
            group.setName(DeviceInfoSaver.customNames.get(group.getDeviceInfo().getMacAddress()));
            new DeviceInfoSaver().updateName(context, group.getDeviceInfo().getMacAddress());
        }
        childHolder.nameText.setTextColor(context.getResources().getColor(R.color.EcosphereTextColor));
        childHolder.statusText.setTextColor(context.getResources().getColor(R.color.DisabledEcosphereColor));

        childHolder.actionLayout.setVisibility(View.VISIBLE);

        String frequency = group.getDeviceInfo().getBand();

        AppUtils.getDeviceIcon(group.getDeviceInfo().getDeviceType(), group.getDeviceInfo().getVendor());

        // Every row starts from the generic icon. Only names containing sbx and either 1200p or
        // 1000p, in any letter case, switch to the other icon, so a device named SBX-1000P gets
        // it.
        childHolder.deviceIcon.setImageResource(R.drawable.ic_no_device);
        if ( group.getName().toLowerCase().contains( "sbx" ) &&
                (group.getName().toLowerCase().contains( "1200p" ) || group.getName().toLowerCase().contains( "1000p" )) ) {
            childHolder.deviceIcon.setImageResource( R.drawable.ic_arris_rule );
        }

        // calculateSignalLevel maps dBm onto five buckets from 0 to 4: -55 dBm or stronger gives 4
        // and -100 or weaker gives 0. Both the bucket and the raw dBm go to getSignalIcon.
        int signalDBM = group.getDeviceInfo().getSignalStrength();
        int signalLevel5 = WifiManager.calculateSignalLevel(signalDBM, 5);

        if (group.getDeviceInfo().getConnectionType().equals(AppDataStore.ConnectionType.WIRELESS)) {

            childHolder.signalIcon.setImageResource(AppUtils.getSignalIcon(signalLevel5, signalDBM));
            // Band text is matched with and without the space, so 2.4GHz and 2.4 GHz both show as
            // 2.4 GHz. A null band or any other value leaves the detail text unchanged.
            if (frequency != null && (frequency.equalsIgnoreCase("2.4GHz") || group.getDeviceInfo().getBand().equalsIgnoreCase("2.4 GHz"))) {
                childHolder.detailText.setText("2.4 GHz");

            } else if (frequency != null && (group.getDeviceInfo().getBand().equalsIgnoreCase("5GHz") || group.getDeviceInfo().getBand().equalsIgnoreCase("5 GHz"))) {
                childHolder.detailText.setText("5 GHz");
            }
        } else if (group.getDeviceInfo().getConnectionType().equals(AppDataStore.ConnectionType.WIRED)) {
            // Wired and GHN links get fixed icons and labels in place of a signal-strength icon.
            childHolder.signalIcon.setImageResource(R.drawable.ic_network_status_light_icon);
            childHolder.detailText.setText(context.getResources().getString(R.string.wired));

        } else if (group.getDeviceInfo().getConnectionType().equals(AppDataStore.ConnectionType.GHN)) {
            childHolder.signalIcon.setImageResource(R.drawable.ic_moca_on);
            childHolder.detailText.setText(context.getResources().getString(R.string.moca));
        }

        String blockedMessage;
        blockedMessage = String.format(context.getString(R.string.recent_event_parental_control_message),
                group.getDeviceInfo().isAllowed() ? context.getString(R.string.unblocked) :context.getString(R.string.blocked));

        // The blocking layout depends on the router family resolved from the saved router type.
        // The INTEL case changes only the message, and a type with no case here leaves both
        // layouts as they were.
        switch (DeviceTypeResolver.resolve(prefs.getRouterType())) {
            case INTEL_DEVICE:
                blockedMessage = String.format(context.getString(R.string.parental_control_status_message),
                        group.getDeviceInfo().isAllowed() ? context.getString(R.string.unblocked) :context.getString(R.string.blocked));
                break;
            case SBR_DEVICE:

                blockedMessage = String.format(context.getString(R.string.recent_event_parental_control_message),
                        group.getDeviceInfo().isAllowed() ? context.getString(R.string.unblocked) :context.getString(R.string.blocked));

                // Only an enabled rule with no blocked sites and port "65535" counts as a
                // whole-device block. Only its first schedule is read, so a qualifying rule needs
                // at least one. The first rule whose window covers now shows the blocked layout
                // and stops the loop. If no rule qualifies, the row shows as not blocked.
                if (ParentalRuleManager.hasRules(group.getDeviceInfo().getMacAddress())) {
                    // Each pass starts from the unblocked layout because the view may be recycled
                    // from a row that was showing blocked.
                    List<ParentalRule> lstParRule = ParentalRuleManager
                            .getRules(group.getDeviceInfo().getMacAddress());
                    childHolder.unblockedLayout.setVisibility(View.VISIBLE);
                    childHolder.blockedLayout.setVisibility(View.GONE);


                    for (ParentalRule parentalRule : lstParRule) {
                        if (parentalRule.isEnabled()
                                && parentalRule.getSiteFilter().length() <= 0
                                && parentalRule.getServiceId().equalsIgnoreCase(
                                "65535")) {
                            // Hours and minutes are zero-padded into HH:mm strings, so a start of
                            // 7:05 becomes 07:05, and the rule's days are turned into text before
                            // the schedule check.
                            String startTime = String.format("%02d",parentalRule.getSchedules().get(0).getStartHour()) +
                                    ":" +String.format("%02d",parentalRule.getSchedules().get(0).getStartMinute());
                            String endTime = String.format("%02d",parentalRule.getSchedules().get(0).getEndHour()) +
                                    ":" +String.format("%02d",parentalRule.getSchedules().get(0).getEndMinute());
                            if (AppUtils.isWithinSchedule(startTime, endTime, AppUtils.getDaysText(parentalRule.getDays()))) {
                                childHolder.unblockedLayout.setVisibility(View.GONE);
                                childHolder.blockedLayout.setVisibility(View.VISIBLE);
                                break;
                            } else {
                                // A rule outside its window resets the row to unblocked, and the
                                // loop keeps going so a later rule can still match.
                                childHolder.unblockedLayout.setVisibility(View.VISIBLE);
                                childHolder.blockedLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    childHolder.unblockedLayout.setVisibility(View.VISIBLE);
                    childHolder.blockedLayout.setVisibility(View.GONE);
                }
                break;
            case RDK_DEVICE:

                blockedMessage = String.format(context.getString(R.string.recent_event_parental_control_message),
                        group.getDeviceInfo().isAllowed() ? context.getString(R.string.unblocked) :context.getString(R.string.blocked));

                // RDK routers read one rule per device, and only when the stored
                // PARM_DEVICE_INFO_PARENT_ENABLE flag is on; with the flag off or no rule, the row
                // is shown unblocked.
                if (!prefs
                        .getBoolean("PARM_DEVICE_INFO_PARENT_ENABLE") || !group.getDeviceInfo().hasParentalRule()) {
                    childHolder.unblockedLayout.setVisibility(View.VISIBLE);
                    childHolder.blockedLayout.setVisibility(View.GONE);
                } else {
                    ParentalControlRule parRule = group.getDeviceInfo().getParentalRule();

                    // The blocked layout shows only while the current time falls inside the rule's
                    // start time, end time and days.
                    if (AppUtils.isWithinSchedule(parRule.getStartTime(),
                            parRule.getEndTime(), parRule.getDays())) {
                        childHolder.unblockedLayout.setVisibility(View.GONE);
                        childHolder.blockedLayout.setVisibility(View.VISIBLE);
                    } else {
                        childHolder.unblockedLayout.setVisibility(View.VISIBLE);
                        childHolder.blockedLayout.setVisibility(View.GONE);
                    }
                }



                break;
        }

        // The status label follows position in the sorted list, not device data: position 1 shows
        // Paused, 2 shows Blocked and every other position shows Online. Only the Paused and
        // Blocked branches change the signal icon and its background.
        if (childPosition == 1) {
            childHolder.statusText.setText("Paused");
            childHolder.statusText.setTextColor(context.getResources().getColor(R.color.colorYellow));
            childHolder.statusIcon.setBackgroundResource(R.drawable.yellow_dot);
            childHolder.signalIcon.setBackgroundResource(R.drawable.signal_bg_gray);
            childHolder.signalIcon.setImageResource(R.drawable.ic_signalnoxg);
        } else if (childPosition == 2) {
            childHolder.statusText.setText("Blocked");
            childHolder.statusText.setTextColor(context.getResources().getColor(R.color.colorRed));
            childHolder.statusIcon.setBackgroundResource(R.drawable.red_indicator);
            childHolder.signalIcon.setBackgroundResource(R.drawable.signal_bg_gray);
            childHolder.signalIcon.setImageResource(R.drawable.ic_block_signal);
        } else {
            childHolder.statusText.setText("Online");
            childHolder.statusText.setTextColor(context.getResources().getColor(R.color.ColorAccentDark));
            childHolder.statusIcon.setBackgroundResource(R.drawable.green_indicator);
        }

        // A new creator is made on every child bind and set on the shared list, so it replaces the
        // previous one and captures this row's childPosition.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void createChildMenu(SwipeMenu menu) {
                addPauseItem(menu, childPosition);
            }

            @Override
            public void createGroupMenu(SwipeMenu menu) {
            }

            // Even positions get an orange Pause item and odd ones a blue Un-pause item, so
            // position 2 shows Pause and 3 shows Un-pause. The 100 dp width and 5 dp title size
            // are turned into pixels, and the title colour -1 is opaque white as an int.
            private void addPauseItem(SwipeMenu menu, int childPos) {
                SwipeMenuItem pauseSwipeItem = new SwipeMenuItem(context);
                pauseSwipeItem.setWidth(AppUtils.dpToPx(100, context));
                if (childPos%2 == 0) {
                    pauseSwipeItem.setTitle("Pause");
                    pauseSwipeItem.setBackground(new ColorDrawable(Color.rgb(245, 160, 24)));
                } else {
                    pauseSwipeItem.setTitle("Un-pause");
                    if (childPos == 0) {
                        pauseSwipeItem.setBackground(new ColorDrawable(Color.rgb(61, 183, 217)));
                    } else {
                        pauseSwipeItem.setBackground(new ColorDrawable(Color.rgb(61, 183, 217)));
                    }
                }

                // set item title fontsize
                pauseSwipeItem.setTitleSize(AppUtils.dpToPx(5, context));
                // set item title font color
                pauseSwipeItem.setTitleColor(-1);
                // add to menu
                menu.addMenuItem(pauseSwipeItem);    //pause/un-pause
            }
        };
        // listView is assigned in getGroupRow, so this call relies on a group row having been
        // built first.
        listView.setMenuCreator(creator);


        // When the stored subscription value equals true in any letter case, the status label is
        // hidden.
        if (prefs.getString("subscription").equalsIgnoreCase("true")) {
            childHolder.statusText.setVisibility(View.GONE);
        }

        // The flag tells SwipeListRow whether the view was reused rather than newly inflated.
        return new SwipeListRow(view, isRecyclable);
    }


    /**
     * Builds one group header. Names and icons depend on the device type, with custom names
     * winning. The header also shows the connected count and a chevron for the current expansion,
     * and it wires a card tap that opens the router detail screen and a toggle that expands or
     * collapses the group.
     */
    @Override
    public SwipeListRow getGroupRow(final int groupPosition,
                                                               boolean isExpanded, View convertView, ViewGroup parent) {
        View view;
        final boolean isRecyclable;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.network_map_device_row_list_header, null);
            groupHolder = new GroupViewHolder();
            view.setTag(groupHolder);
            isRecyclable = false;
        } else {
            view = convertView;
            groupHolder = (GroupViewHolder) view.getTag();
            isRecyclable = true;
        }

        groupHolder.nameText = view.findViewById(R.id.device_name);
        groupHolder.unblockedLayout = view.findViewById(R.id.lnr_unblocked_details);
        groupHolder.actionLayout = view.findViewById(R.id.lnr_action_panel);
        groupHolder.blockedLayout = view.findViewById(R.id.lnr_blocked_details);
        groupHolder.toggleLayout = view.findViewById(R.id.lnr_toggle_switch_panel);
        groupHolder.countText = view.findViewById(R.id.device_status_text);
        groupHolder.detailText = view.findViewById(R.id.device_details_text);
        groupHolder.blockedText = view.findViewById(R.id.tvBlockedStatus);
        groupHolder.groupIcon = view.findViewById(R.id.ivDeviceIcon);
        groupHolder.signalIcon = view.findViewById(R.id.signal_icon);
        groupHolder.blockedIcon = view.findViewById(R.id.ivSmallBlockIcon);
        groupHolder.lockIcon = view.findViewById(R.id.ivBlockedStatus);
        groupHolder.arrowIcon = view.findViewById(R.id.cardview_dropdown_icon);
        groupHolder.card = view.findViewById(R.id.cv);
        groupHolder.parentalLayout = view.findViewById(R.id.content_layout);
        groupHolder.swipeView = view.findViewById(R.id.root_view);

        final ConnectedDevice group = (ConnectedDevice) getGroup(groupPosition);

        String numActiveEcoDevices = String.format(
                context.getString(R.string.active_devices), "0");
        // The active-devices string takes the group's connected count as text, so a count of 3
        // fills the placeholder with 3.
        numActiveEcoDevices = String.format(
                context.getString(R.string.active_devices), "" + groups.get(groupPosition).getDeviceInfo().getConnectedCount());
        groupHolder.countText.setText(numActiveEcoDevices);
        // Group headers carry no signal icon; the connected count stands in its place.
        groupHolder.signalIcon.setVisibility(View.GONE);
        groupHolder.groupIcon
                .setImageResource(AppUtils.getModelIcon());
        groupHolder.nameText.setText(context.getResources().getString(R.string.ecosystem_txt));

        // A device type of hne, in any case, shows the home network name and a product icon chosen
        // by the group's name, and a custom name for the group's MAC takes over. Any other type
        // keeps the ecosystem title unless a custom name exists for the MAC stored in preferences.
        if (group.getDeviceInfo().getDeviceType().equalsIgnoreCase("hne")) {
            groupHolder.nameText.setText(R.string.home_network_env);
            groupHolder.groupIcon.setImageResource(AppUtils.getProductIcon(group.getName()));
            if (DeviceInfoSaver.customNames.containsKey(group.getDeviceInfo().getMacAddress())) {
                groupHolder.nameText.setText(DeviceInfoSaver.customNames.get(group.getDeviceInfo().getMacAddress()));
                group.setName(DeviceInfoSaver.customNames.get(group.getDeviceInfo().getMacAddress()));
            }

        } else {
            if (DeviceInfoSaver.customNames.containsKey(prefs.getMacAddr())) {
                groupHolder.nameText.setText(DeviceInfoSaver.customNames.get(prefs.getMacAddr()));
                group.setName(DeviceInfoSaver.customNames.get(prefs.getMacAddr()));
            }
        }

        // The cast requires the parent to be an ExpandableListViewWithSwipeMenu, or a
        // ClassCastException is thrown; the saved reference serves child rows and the toggle.
        listView = (ExpandableListViewWithSwipeMenu) parent;    //save object for later - e.g. set pause icon etc

        // The chevron is set from the list's live expansion state because a recycled header may
        // carry the other arrow.
        if (listView.isGroupExpanded(groupPosition)) {
            groupHolder.arrowIcon.setImageResource(R.drawable.chevron_up);
        } else {
            groupHolder.arrowIcon.setImageResource(R.drawable.chevron_down);
        }

        groupHolder.nameText.setTextColor(context.getResources().getColor(R.color.colorDarkBlue));
        groupHolder.countText.setTextColor(context.getResources().getColor(R.color.EcosphereTextColor));
        groupHolder.actionLayout.setVisibility(View.GONE);

        // Tapping the card opens the router detail screen with this group in the keyNwObject
        // extra.
        groupHolder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, NWRouterDetailActivity.class);
                i.putExtra("keyNwObject", group);
                context.startActivity(i);
            }
        });

        // A local copy pins this row's holder, because the field may point to another row's holder
        // by the time the listener runs.
        final GroupViewHolder groupHolder = this.groupHolder;
        // The toggle reads the list's current state, flips it with the expand animation on,
        // updates the chevron and saves the new state through saveBlockedState: true when
        // expanded, false when collapsed.
        groupHolder.toggleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean bExpanded = false;
                if (listView.isGroupExpanded(groupPosition)) {
                    listView.collapseGroup(groupPosition);
                    groupHolder.arrowIcon.setImageResource(R.drawable.chevron_down);
                    bExpanded = false;
                    saveBlockedState(group, bExpanded);
                } else {
                    listView.expandGroup(groupPosition, true);
                    groupHolder.arrowIcon.setImageResource(R.drawable.chevron_up);
                    bExpanded = true;
                    saveBlockedState(group, bExpanded);
                }
            }
        });

        return new SwipeListRow(view, isRecyclable);

    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Ids are positions, which shift as the sort and the list change, so they are reported as
     * unstable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isGroupSelectable(int groupPosition) {
        return false;
    }

    @Override
    public boolean isChildEnabled(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Sorts the group's children in place by name, ignoring case, on every call, then returns the
     * one at childPosition; names Alpha, beta and TV come out in that order. Because the sort
     * changes the shared list, any outside holder of the list sees the new order. A null name
     * makes compareToIgnoreCase throw.
     */
    public Object getChild(int groupPosition, int childPosition) {
        Collections.sort(groups.get(groupPosition).getChildren(), new Comparator<ConnectedDevice>() {
            public int compare(ConnectedDevice one, ConnectedDevice other) {
                return (one.getName().compareToIgnoreCase(other.getName()));
            }
        });
        return groups.get(groupPosition).getChildren().get(childPosition);
    }

    /**
     * Child and group ids are plain positions.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Counts the children of the group at groupPosition; an index out of range throws from the
     * list.
     */
    public int getChildrenCount(int groupPosition) {
        return  groups.get(groupPosition).getChildren().size();
    }

    //Groups are the parents of a child group
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    /**
     * The group count is the size of the list passed to the constructor.
     */
    public int getGroupCount() {
        return groups.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

}
