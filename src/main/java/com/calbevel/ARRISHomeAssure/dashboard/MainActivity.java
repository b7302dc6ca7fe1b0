/*
 * Builds a row of tab buttons from TABS, leaving out the parental tabs that do not fit the router
 * type, and swaps the matching fragment into dashboard_container on each tap. It opens on
 * HomeFragment and may show the registration alert. The options menu starts the setup wizard's
 * screens, the extender check (for a result) and a parental profile picker, plus a fixed logout
 * item. It also keeps a single progress dialog and offers helpers for radios and alerts.
 */
package com.calbevel.ARRISHomeAssure.dashboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.BaseActivity;
import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.add_extender.ExtenderPlacementVerifier;
import com.calbevel.ARRISHomeAssure.log.AppLogger;
import com.calbevel.ARRISHomeAssure.request.RequestBuilder;
import com.calbevel.ARRISHomeAssure.networkmap_eco.NetworkMapExpandableFragment;
import com.calbevel.ARRISHomeAssure.parental.McAfeeFragment;
import com.calbevel.ARRISHomeAssure.parental.ParentalFragment;
import com.calbevel.ARRISHomeAssure.parental.ParentalFragmentKeyUrl;
import com.calbevel.ARRISHomeAssure.parental.ParentalFragmentSbr;
import com.calbevel.ARRISHomeAssure.parental_group.EditParentalProfileActivity;
import com.calbevel.ARRISHomeAssure.settings.AboutFragment;
import com.calbevel.ARRISHomeAssure.settings.AppSettingsFragment;
import com.calbevel.ARRISHomeAssure.settings.SupportFragment;
import com.calbevel.ARRISHomeAssure.utils.DialogCallback;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.AppUtils;
import com.calbevel.ARRISHomeAssure.utils.DeviceTypeResolver;
import com.calbevel.ARRISHomeAssure.wifi.ParentalProfile;
import com.calbevel.ARRISHomeAssure.wifi.WifiSettingFragment;
import com.calbevel.ARRISHomeAssure.wifi_speed_test.WifiSpeedFragment;
import com.calbevel.ARRISHomeAssure.wifi_speedtest_new.WifiSpeedTestNewFragment;
import com.calbevel.ARRISHomeAssure.wizard.ChooseDeviceActivity;
import com.calbevel.ARRISHomeAssure.wizard.GetStartedActivity;
import com.calbevel.ARRISHomeAssure.wizard.WizardChangePasswordNonRDK;

import com.calbevel.ARRISHomeAssure.model.RadioInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The dashboard a login lands on: one tab per fragment, switched by the fragment's name.
 */
public class MainActivity extends BaseActivity implements DashboardListener, DialogCallback {
    /** The dashboard's tabs: fragment name, its label and its class. */
    static final Map<String, Object[]> TABS = new LinkedHashMap<>();

    static {
        // LinkedHashMap keeps this insertion order, which becomes the order of the buttons; each
        // value is {label string id, fragment class} and is cast back when read, so both slots
        // must keep these types.
        TABS.put("HomeFragment", new Object[]{R.string.home, HomeFragment.class});
        TABS.put("WifiSettingFragment", new Object[]{R.string.tab_wifi, WifiSettingFragment.class});
        TABS.put("ParentalFragment", new Object[]{R.string.tab_parental, ParentalFragment.class});
        TABS.put("ParentalFragmentSbr", new Object[]{R.string.tab_parental, ParentalFragmentSbr.class});
        TABS.put("ParentalFragmentKeyUrl", new Object[]{R.string.tab_filters, ParentalFragmentKeyUrl.class});
        TABS.put("McAfeeFragment", new Object[]{R.string.tab_security, McAfeeFragment.class});
        TABS.put("NetworkMapExpandableFragment", new Object[]{R.string.tab_network_map, NetworkMapExpandableFragment.class});
        TABS.put("WifiSpeedFragment", new Object[]{R.string.tab_wifi_speed, WifiSpeedFragment.class});
        TABS.put("WifiSpeedTestNewFragment", new Object[]{R.string.tab_speed_test, WifiSpeedTestNewFragment.class});
        TABS.put("AppSettingsFragment", new Object[]{R.string.tab_settings, AppSettingsFragment.class});
        TABS.put("AboutFragment", new Object[]{R.string.tab_about, AboutFragment.class});
        TABS.put("SupportFragment", new Object[]{R.string.tab_support, SupportFragment.class});
    }

    /** Below this gateway (LCA) version only band steering decides whether radios merge. */
    public int minGatewayVersion = 170;
    /** Message of the alert the Wi-Fi and settings tabs show without Wi-Fi. */
    public String noNetworkListener;
    /**
     * Holds the same message as noNetworkListener.
     */
    public String wifiAlertListener;
    /**
     * Starts empty and is only replaced through setRadioList.
     */
    private ArrayList<RadioInfo> radioList = new ArrayList<>();
    private ProgressDialog progress;

    public static String getCurrentTimestamp() {
        // Locale.US keeps the digits ASCII whatever the device locale; a new formatter per call
        // avoids sharing a SimpleDateFormat, which is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        noNetworkListener = getString(R.string.msg_no_wifi);
        // Both messages default to the no-Wi-Fi text and are read after BaseActivity.onCreate has
        // set its own.
        wifiAlertListener = noNetworkListener;
        LinearLayout tabs = findViewById(R.id.dashboard_tabs);
        // SBR routers have their own parental rules; the others list devices and filters.
        boolean sbr = DeviceTypeResolver.resolve(new AppPreferences(this).getRouterType()) == DeviceTypeResolver.DeviceType.SBR_DEVICE;
        for (final String name : TABS.keySet()) {
            // For an SBR router, ParentalFragment and ParentalFragmentKeyUrl are skipped; for any
            // other router only ParentalFragmentSbr is, so each kind shows one parental tab.
            if (name.equals(sbr ? "ParentalFragment" : "ParentalFragmentSbr") || (sbr && name.equals("ParentalFragmentKeyUrl"))) {
                continue;
            }
            Button tab = new Button(this);
            tab.setText((Integer) TABS.get(name)[0]);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFragmentInteraction(name);
                }
            });
            // Width 0 with weight 1 makes every visible tab share the row equally.
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        // Home is shown first, so its key must stay in TABS.
        onFragmentInteraction("HomeFragment");
        AppPreferences preferences = new AppPreferences(this);
        // The alert shows only if the user has neither registered nor opted out and HomeFragment
        // has not recorded a request; the last argument is false when the stored registration URL
        // is "NA".
        if (!"1".equals(preferences.getAlreadyRegistered()) && !"1".equals(preferences.getDoNotShowRegistration())
                && !HomeFragment.registrationRequested) {
            AppStatusApplication.getInstance().showRegistrationAlert(this, this, !"NA".equals(preferences.getDeviceRegUrl()));
        }
    }

    /** Shows the tab of that name. */
    @Override
    public void onFragmentInteraction(String name) {
        // An unknown name is logged and ignored, so a caller never gets an exception for a missing
        // tab.
        Object[] tab = TABS.get(name);
        if (tab == null) {
            AppLogger.debug(TAG, "No tab " + name);
            return;
        }
        try {
            // Each switch creates a fresh instance by reflection, so every tab fragment needs a
            // public no-argument constructor and must extend android.app.Fragment, or asSubclass
            // throws ClassCastException.
            Fragment fragment = ((Class<?>) tab[1]).asSubclass(Fragment.class).newInstance();
            // The fragment is tagged with its name; commitAllowingStateLoss lets a switch run
            // after the state was saved, though the switch may then be lost if the activity is
            // restored.
            getFragmentManager().beginTransaction().replace(R.id.dashboard_container, fragment, name).commitAllowingStateLoss();
        } catch (ReflectiveOperationException e) {
            // A missing constructor or an abstract class ends as an unchecked exception, not as a
            // blank tab.
            throw new IllegalStateException(e);
        }
    }

    /** Screens the dashboard's menu opens: the setup wizard's entries and the extender check. */
    private static final Class<?>[] MENU_SCREENS = {GetStartedActivity.class, ChooseDeviceActivity.class,
            WizardChangePasswordNonRDK.class, ExtenderPlacementVerifier.class, EditParentalProfileActivity.class};
    /**
     * MENU_LABELS[i] labels MENU_SCREENS[i], so both arrays must keep the same length and order.
     */
    private static final int[] MENU_LABELS = {R.string.menu_set_up_gateway, R.string.menu_gateway_models,
            R.string.menu_admin_password, R.string.menu_extender_placement, R.string.menu_parental_profile};
    private static final int EXTENDER_PLACEMENT_REQUEST = 7;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (int i = 0; i < MENU_SCREENS.length; i++) {
            // Screens take ids from 1 upward, leaving id 0 for logout.
            menu.add(Menu.NONE, i + 1, Menu.NONE, MENU_LABELS[i]);
        }
        menu.add(Menu.NONE, 0, Menu.NONE, R.string.logout);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Other ids map back by subtracting 1: id 4 selects MENU_SCREENS[3],
        // ExtenderPlacementVerifier, which is started for a result with code 7.
        if (item.getItemId() == 0) {
            logout(this);
        } else {
            Intent intent = new Intent(this, MENU_SCREENS[item.getItemId() - 1]);
            if (MENU_SCREENS[item.getItemId() - 1] == ExtenderPlacementVerifier.class) {
                startActivityForResult(intent, EXTENDER_PLACEMENT_REQUEST);
            } else if (MENU_SCREENS[item.getItemId() - 1] == EditParentalProfileActivity.class) {
                pickParentalProfile(intent);
            } else {
                startActivity(intent);
            }
        }
        return true;
    }

    /** Opens a saved parental profile picked from the list for editing, or the editor for a new one. */
    private void pickParentalProfile(final Intent intent) {
        final ArrayList<ParentalProfile> profiles = AppStatusApplication.getScanResults();
        // One slot more than there are profiles: the last entry opens a new profile.
        String[] names = new String[profiles.size() + 1];
        for (int i = 0; i < profiles.size(); i++) {
            names[i] = profiles.get(i).getName();
        }
        names[profiles.size()] = getString(R.string.new_parental_profile);
        new AlertDialog.Builder(this).setTitle(R.string.menu_parental_profile).setItems(names, (dialog, which) -> {
            // With two saved profiles the names are [first, second, new]; which 0 or 1 adds that
            // profile and its position as extras, and which 2 starts the editor without extras.
            if (which < profiles.size()) {
                intent.putExtra("parentalProfileEdit", profiles.get(which)).putExtra("ProfilePosition", which);
            }
            startActivity(intent);
        }).show();
    }

    public void showProgress(String message) {
        // Dismissing the previous dialog first keeps at most one on screen; the dialog always
        // shows the loading text.
        hideProgress(message);
        progress = AppUtils.createProgressDialog(getString(R.string.loading), this);
        progress.show();
    }

    public void hideProgress(String message) {
        // Does nothing when no dialog is showing, and clearing the field lets a later call do the
        // same.
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
    }

    /** Wi-Fi optimization is on once it was applied: the dashboard no longer offers it. */
    public boolean isWifiOptimizationOn() {
        // The inverse of the stored show-in-home flag, read again from preferences on each call.
        return !new AppPreferences(this).isShowWifiOptimizationInHome();
    }

    /** The gateway's radios as the Wi-Fi tab last listed them, one entry per radio. */
    public void setRadioList(ArrayList<RadioInfo> radios) {
        // Stores the caller's list itself, not a copy.
        radioList = radios;
    }

    /** One entry per network name: radios that carry the same network show once. */
    public ArrayList<RadioInfo> mergeRadioList(ArrayList<RadioInfo> radios) {
        ArrayList<RadioInfo> merged = new ArrayList<>();
        HashSet<String> names = new HashSet<>();
        for (RadioInfo radio : radios) {
            // HashSet.add returns false for an SSID already seen, so the first radio with each
            // name is kept and input order is preserved: radios A, B, C, where C has A's SSID,
            // give A, B.
            if (names.add(radio.getSsid())) {
                merged.add(radio);
            }
        }
        return merged;
    }

    public void logAction(String message) {
        AppLogger.debug(TAG, message);
    }

    /** Tells the user what the gateway answered to a settings change. */
    public void handleDialogResult(String message, Activity activity) {
        // Closes open dialogs first, then shows the message with an OK button that leaves the
        // screen open.
        AppUtils.dismissAllDialogs();
        AppStatusApplication.getInstance().showDismissAlert(activity, message, false);
    }

    public void logEvent(String message) {
        AppLogger.debug(TAG, message);
    }

    public void logCancelEvent(String message) {
        AppLogger.debug(TAG, message);
    }

    public void logNavigation(String message) {
        AppLogger.debug(TAG, message);
    }
}
