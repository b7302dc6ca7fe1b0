/*
 * Holds process-wide app state in static fields, builds the Volley request queues, and shows the
 * app's styled dialogs. onCreate must run first. It sets the static instance, fills the hour-label
 * map and creates the preferences store and Wi-Fi monitor that canShowDialog reads. Most dialog
 * methods share the single activeDialog slot: they dismiss whatever it holds, inflate a layout
 * into a new AlertDialog with a transparent window background, wire button handlers to the
 * caller's callback, make it non-cancelable and show it inside a try that swallows failures. The
 * hour picker keeps its own dialog field instead. Network calls go through addToRequestQueue,
 * which tags each request and picks one of two lazily built queues through getRequestQueue.
 */
package com.calbevel.ARRISHomeAssure;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.calbevel.ARRISHomeAssure.log.AppLogger;
import com.calbevel.ARRISHomeAssure.dashboard.HomeFragment;
import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.dashboard.RegistrationActivity;
import com.calbevel.ARRISHomeAssure.i.CertificateUtils;
import com.calbevel.ARRISHomeAssure.api.UrlConstants;
import com.calbevel.ARRISHomeAssure.callback.TextInputCallback;
import com.calbevel.ARRISHomeAssure.wifi.CapabilityItem;
import com.calbevel.ARRISHomeAssure.wifi.ListItem;
import com.calbevel.ARRISHomeAssure.wifi.ParentalProfile;
import com.calbevel.ARRISHomeAssure.model.SpeedTestResult;
import com.calbevel.ARRISHomeAssure.l.SslHttpStack;
import com.calbevel.ARRISHomeAssure.networkmap_eco.ConnectedDevice;
import com.calbevel.ARRISHomeAssure.networkmap_eco.DeviceInfoSaver;
import com.calbevel.ARRISHomeAssure.settings.ChangeCredentialsActivity;
import com.calbevel.ARRISHomeAssure.utils.DialogCallback;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.AppUtils;
import com.calbevel.ARRISHomeAssure.utils.DeviceEventListener;
import com.calbevel.ARRISHomeAssure.utils.DeviceTypeResolver;
import com.calbevel.ARRISHomeAssure.utils.DialogResultListener;
import com.calbevel.ARRISHomeAssure.wifi.WifiConnectivityMonitor;
import com.calbevel.ARRISHomeAssure.wizard.DeviceConnectionActivity;

import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class AppStatusApplication extends Application {
    /**
     * Used as the log tag and as the default request tag when addToRequestQueue gets an empty tag.
     */
    public static final String TAG = AppStatusApplication.class.getSimpleName();
    /**
     * Assigned as the first step of onCreate. getInstance returns null until then, and several
     * methods here depend on it, including getDeviceKey.
     */
    public static AppStatusApplication instance;

    public static boolean isSetupComplete = false;
    public static boolean isLoading = false;
    public static boolean isConnected = false;
    /**
     * The English default is replaced in onCreate by the localized select_a_timezone string.
     */
    public static String timeZoneMessage = "Select your time zone";

    public static int selectedPosition;
    public static int timeZoneIndex = -1;
    public static ArrayList<CapabilityItem> networkDevices = new ArrayList<>();
    public static ArrayList<SpeedTestResult> wifiNetworks = new ArrayList<>();
    public static String selectedIp = "";
    public static TimeZone timeZone = null;
    public static String gatewayName = "";
    /** The gateway's parental-control setting from its device info ("1" on), null until it is known. */
    public static String parentalControlInfo;
    /**
     * Overwritten in onCreate with the localized product_name string.
     */
    public static String productName = "SURFboard®";
    /**
     * Replaced wholesale by setScanResults. A caller holding the list from an earlier
     * getScanResults keeps the old list after a set.
     */
    private static ArrayList<ParentalProfile> scanResults = new ArrayList<>();
    /**
     * Returned as the live list by getProgressDialogs. Nothing in this class adds to it or clears
     * it.
     */
    public static ArrayList<ProgressDialog> progressDialogs = new ArrayList<>();
    /**
     * Built at the end of onCreate. canShowDialog reads the login flag and the serial recorded at
     * login from it, so it is null until onCreate has run.
     */
    private AppPreferences settingsStore;
    /**
     * Also built at the end of onCreate. canShowDialog asks it for the current Wi-Fi status.
     */
    private WifiConnectivityMonitor wifiStateChecker;

    /**
     * Filled in onCreate with keys "0" to "24" mapped to zero-padded labels such as "07:00".
     * getHourLabel and the hour picker read it.
     */
    HashMap<String, String> hourLabels = new HashMap<String, String>();
    ArrayList<AppMenu.MenuItem> menuItems = new ArrayList<>();
    /**
     * Kept apart from activeDialog, so showing the hour picker does not close the shared dialog,
     * and dismissActiveDialog does not close the picker.
     */
    private AlertDialog timePickerDialog = null;
    /**
     * The label chosen by the last scroll of the hour picker. An empty value tells the OK handler
     * to read the picker's current value instead.
     */
    private String selectedHour = "";
    ArrayList<ListItem> primaryItems = new ArrayList<>();
    ArrayList<ListItem> secondaryItems = new ArrayList<>();
    public static ArrayList<String> selectedItems = new ArrayList<>();
    /**
     * The shared queue built over SslHttpStack. It is static and built once, and cancelAllRequests
     * acts on it alone.
     */
    public static RequestQueue requestQueue;
    /**
     * A second queue on Volley's default stack, used only for the one special tag that
     * getRequestQueue checks.
     */
    private static RequestQueue salesForceQueue;
    /**
     * Starts as "application/xml". It changes only through setContentType.
     */
    private String contentType = "application/xml";
    /**
     * Changed only through setDialogShowing and read only through isDialogShowing. The dialog
     * methods here neither set nor read it.
     */
    private boolean isDialogShowing = false;
    /**
     * Filled by sendBoxInfoAnalytics and passed as the event parameters when the erase-settings
     * dialog confirms.
     */
    Bundle boxInfoBundle = new Bundle();

    public double offsetX = 0;
    public double offsetY = 0;
    public static String serialNumber;
    public static String deviceName;
    public static ConnectedDevice networkMapManager;
    /**
     * Written by setEnabled and read by canShowDialog. Both are synchronized on this instance, and
     * volatile also covers any unsynchronized reader.
     */
    private volatile boolean isEnabled = true;
    /**
     * The one slot shared by the dialog methods. Each replaces it, so at most one of these dialogs
     * is tracked at a time, and click handlers read the field when the click happens.
     */
    private AlertDialog activeDialog = null;


    /**
     * Only the logout button reaches the caller: it dismisses, then calls callback.onAction(true).
     * The close icon only dismisses. The message parameter is not shown. Each of three text blocks
     * has its middle word turned into a span, and a fourth text is made into a whole-line link.
     */
    public void showUnsupportedGatewayDialog(final Activity activity, final DialogCallback callback, String message) {
        getInstance().trackEvent("un_supported_gateway", null);
        // Closes any dialog already in the shared slot before this one replaces it.
        dismissActiveDialog();
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_unsupported_gateway, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        activeDialog = builder.create();
        // A transparent window background lets the inflated layout's own shape and margins show
        // instead of the default dialog frame.
        activeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        activeDialog.setView(view);
        ImageView closeButton = view.findViewById(R.id.confirm_dialog_cancel_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activeDialog.dismiss();
            }
        });
        TextView wifiInfo = view.findViewById(R.id.unsupported_info_wifi);
        String wifiPrefix = getResources().getString(R.string.go_tothe_wifi_settings_alert);
        String wifiWord = getResources().getString(R.string.wifi_in_caps);
        String wifiSuffix = getResources().getString(R.string.alert_and_connect_to_ssid);
        String wifiText = wifiPrefix + " " + wifiWord + " " + wifiSuffix;
        SpannableString wifiSpannable = new SpannableString(wifiText);
        // Tapping the Wi-Fi word opens the system Wi-Fi settings screen. FLAG_ACTIVITY_NEW_TASK
        // starts it as a separate task.
        ClickableSpan wifiSettingsLink = new ClickableSpan() {
            public void onClick(View widget) {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }

            // Drops the default link underline and uses the normal text color, so the link reads
            // as plain text.
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.primary_text));
            }
        };
        // wifiText is wifiPrefix + " " + wifiWord + " " + wifiSuffix, so wifiWord starts at
        // wifiPrefix.length()+1 and ends just before wifiPrefix.length()+1+wifiWord.length(). For
        // example, lengths 20 and 5 give the span [21, 26).
        int wifiStart = wifiPrefix.length() + 1;
        int wifiEnd = wifiWord.length() + wifiPrefix.length() + 1;
        wifiSpannable.setSpan(wifiSettingsLink, wifiStart, wifiEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        wifiInfo.setText(wifiSpannable, TextView.BufferType.SPANNABLE);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan, and
        // the link would do nothing.
        wifiInfo.setMovementMethod(LinkMovementMethod.getInstance());

        TextView helpInfo = view.findViewById(R.id.unsupported_info_help);
        String helpPrefix = getResources().getString(R.string.cisco_help_info);
        String modemWord = getResources().getString(R.string.modem);
        String helpSuffix = getResources().getString(R.string.send_helpinfo_toservice);
        String helpText = helpPrefix + " " + modemWord + " " + helpSuffix;
        SpannableString helpSpannable = new SpannableString(helpText);
        // Its onClick is empty, so this span only styles the modem word in a bold typeface and a
        // distinct color. It opens nothing.
        ClickableSpan modemStyle = new ClickableSpan() {
            public void onClick(View widget) {
            }

            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.color_zone_destroyed));
                ds.setTypeface(getBoldTypeface(activity));
            }
        };
        // Same offsets as above: only the middle piece, modemWord, is styled.
        int modemStart = helpPrefix.length() + 1;
        int modemEnd = modemWord.length() + helpPrefix.length() + 1;
        helpSpannable.setSpan(modemStyle, modemStart, modemEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        helpInfo.setText(helpSpannable, TextView.BufferType.SPANNABLE);
        helpInfo.setMovementMethod(LinkMovementMethod.getInstance());

        TextView supportLink = view.findViewById(R.id.unsupported_support_link);
        String supportText = getResources().getString(R.string.if_you_know_us_please_contact_our_suport_link);
        SpannableString supportSpannable = new SpannableString(supportText);
        // The span covers the whole support string, from 0 to its length, so any tap on the line
        // opens UrlConstants.supportUrl in a browser.
        ClickableSpan supportLinkSpan = new ClickableSpan() {
            public void onClick(View widget) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(UrlConstants.supportUrl));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }

            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.primary_text));
            }
        };
        supportSpannable.setSpan(supportLinkSpan, 0, supportText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        supportLink.setText(supportSpannable, TextView.BufferType.SPANNABLE);
        supportLink.setMovementMethod(LinkMovementMethod.getInstance());

        TextView termsInfo = view.findViewById(R.id.unsupported_info_terms);
        String termsPrefix = getResources().getString(R.string.whensetting_friendly_name);
        String termsWord = getResources().getString(R.string.ttermsofservice);
        String termsSuffix = getResources().getString(R.string.terms_info_suffix);
        String termsText = termsPrefix + " " + termsWord + " " + termsSuffix;
        SpannableString termsSpannable = new SpannableString(termsText);
        // Only the terms word opens UrlConstants.termsUrl. The prefix and suffix stay plain.
        ClickableSpan termsLink = new ClickableSpan() {
            public void onClick(View widget) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(UrlConstants.termsUrl));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }

            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.primary_text));
            }
        };
        // Same offsets again: only termsWord, the middle piece, opens the terms URL.
        int termsStart = termsPrefix.length() + 1;
        int termsEnd = termsWord.length() + termsPrefix.length() + 1;
        termsSpannable.setSpan(termsLink, termsStart, termsEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsInfo.setText(termsSpannable, TextView.BufferType.SPANNABLE);
        termsInfo.setMovementMethod(LinkMovementMethod.getInstance());

        LinearLayout logoutButton = view.findViewById(R.id.logout_button);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activeDialog.dismiss();
                callback.onAction(true);
            }
        });
        // Non-cancelable means back presses and outside taps are ignored. The close icon and the
        // logout button are the only ways out.
        activeDialog.setCancelable(false);
        // Any exception from show is swallowed, so on failure the dialog simply does not appear,
        // and the caller is not told.
        try {
            if (!activeDialog.isShowing()) {
                activeDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reports "french" or "spanish" when the app locale's language code is fr or es, ignoring
     * case, and "english" for every other code. The tracking hooks it calls have empty bodies in
     * this class.
     */
    private void reportLanguage() {
        Bundle bundle = new Bundle();
        Locale locale = AppUtils.getLocale(this);
        String language = "";

        if (locale.getLanguage().equalsIgnoreCase("fr")) {
            language = "french";
        } else if (AppUtils.getLocale(this).getLanguage().equalsIgnoreCase("es")) {
            language = "spanish";
        } else {
            language = "english";
        }
        bundle.putString("language", language);
        getInstance().trackEvent("language", bundle);
        getInstance().trackProperty("language", language);
        // Sends the device default locale's language name rendered in English, for example
        // "French" for a French device, apart from the app locale used above.
        getInstance().trackProperty("user_language", Locale.getDefault().getDisplayLanguage(Locale.ENGLISH));
    }

    public static ArrayList<CapabilityItem> getNetworkDevices() {
        return networkDevices;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show up
     * through getNetworkDevices.
     */
    public static void setNetworkDevices(ArrayList<CapabilityItem> connectedDevices) {
        networkDevices = connectedDevices;
    }

    /**
     * Get single instance of the AppStatusApplication class
     *
     * @return AppStatusApplication
     */
    public static AppStatusApplication getInstance() {
        // Returns null when called before onCreate has set instance.
        return instance;
    }

    public static ArrayList<SpeedTestResult> getWifiNetworks() {
        return wifiNetworks;
    }

    public static void setWifiNetworks(ArrayList<SpeedTestResult> wifiNetworks) {
        AppStatusApplication.wifiNetworks = wifiNetworks;
    }

    /**
     * These four helpers load a bundled Roboto font resource of the matching weight through
     * ResourcesCompat, using the given context.
     */
    public static Typeface getBoldTypeface(Context context) {
        return ResourcesCompat.getFont(context, R.font.roboto_bold);
    }

    public static Typeface getRegularTypeface(Context context) {
        return ResourcesCompat.getFont(context, R.font.roboto_reg);
    }

    public static Typeface getLightTypeface(Context context) {
        return ResourcesCompat.getFont(context, R.font.roboto_light);
    }

    public static Typeface getMediumTypeface(Context context) {
        return ResourcesCompat.getFont(context, R.font.roboto_medium);
    }

    public static ArrayList<ParentalProfile> getScanResults() {
        return scanResults;
    }

    public static void setScanResults(ArrayList<ParentalProfile> foundNetworks) {
        AppStatusApplication.scanResults = foundNetworks;
    }

    /**
     * Hands out the live static list, not a copy.
     */
    public static ArrayList<ProgressDialog> getProgressDialogs() {
        return AppStatusApplication.progressDialogs;
    }

    /**
     * Both logging bodies are empty, so messages passed to logDebug or logInfo, including the ones
     * sent by clearLogs, are discarded.
     */
    public static void logDebug(String message) {
    }

    public static void logInfo(String message) {
    }

    public static void clearLogs() {
        logInfo("");
        logDebug("");
    }

    /**
     * Uri.encode treats its second argument as extra characters to leave unencoded. Here those are
     * the letters and the dash of "UTF-8", which are already kept, so the call percent-encodes
     * everything except letters, digits and _-!.~'()*. For example "a b:c" becomes "a%20b%3Ac". If
     * an exception occurs, the input is returned unchanged.
     */
    public String urlEncode(String string) {
        try {
            string = Uri.encode(string, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }

    /**
     * Builds "user:password" with each part percent-encoded, so a colon inside either part becomes
     * %3A and cannot be taken for the separator. It then Base64-encodes the UTF-8 bytes. For
     * example "user" and "pass" give "user:pass", which encodes to "dXNlcjpwYXNz". With isRdk set,
     * the text becomes "1:user:pass" before encoding.
     */
    public String buildBase64Credentials(String username, String password, boolean isRdk) {

        String combined = "";

        if (isRdk) {
            combined += "1:";
        }

        combined += urlEncode(username) + ":" + urlEncode(password);

        byte[] credentialBytes = new byte[]{};

        try {
            // If UTF-8 is unavailable the exception is printed, and the empty array from above is
            // encoded, which gives an empty result.
            credentialBytes = combined.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Base64.DEFAULT wraps long output and ends it with a newline, so the returned string
        // carries that trailing line break.
        return Base64.encodeToString(credentialBytes, Base64.DEFAULT);
    }

    public void startNetworkMap() {
        // Passes null as the second argument of saveDeviceInfo.
        new DeviceInfoSaver().saveDeviceInfo(this, null);
    }

    /**
     * Although written through this, selectedIp is static, so the value is shared by every user of
     * the class.
     */
    public void setSelectedIp(String selectedIp) {
        this.selectedIp = selectedIp;
    }

    public String getIperfCommand() {
        // Reads the stored router type through a fresh AppPreferences and maps it with
        // DeviceTypeResolver to pick how the host is set.
        switch (DeviceTypeResolver.resolve(new AppPreferences(this).getRouterType())) {
            case RDK_DEVICE:
                // For RDK_DEVICE the static UrlConstants.iperfHost is overwritten with the stored
                // device hostname. The change stays for every later reader of that field. Other
                // types use whatever value iperfHost already holds.
                UrlConstants.iperfHost = new AppPreferences(this).getDeviceInfoHostname();
                break;
            default:
                break;
        }
        return "iperf3 -s -B " + UrlConstants.iperfHost + " -p " + UrlConstants.iperfPort;
    }

    public void setPrimaryItems(ArrayList<ListItem> primaryItems) {
        this.primaryItems = primaryItems;
    }


    public ArrayList<ListItem> getPrimaryItems() {
        return primaryItems;
    }


    public void setSecondaryItems(ArrayList<ListItem> secondaryItems) {
        this.secondaryItems = secondaryItems;
    }


    public ArrayList<ListItem> getSecondaryItems() {
        return secondaryItems;
    }


    public String getContentType() {
        return contentType;
    }


    public void setContentType(String contentType) {
        this.contentType = contentType;
    }


    public String getSelectedIp() {
        return selectedIp;
    }


    // Returns true when no foreground process or top task belongs to this app.
    public boolean isAppInForeground(Context context) {
        boolean isInForeground = true;

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Above KITKAT_WATCH, which is API 20, the running-process list is checked. Older releases
        // check the package of the top task instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();

            for (ActivityManager.RunningAppProcessInfo runningProcess : runningProcesses) {
                // Only processes at IMPORTANCE_FOREGROUND count. One whose package list contains
                // this app's package is enough to flip the result to false.
                if (runningProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : runningProcess.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            isInForeground = false;
                        }
                    }
                }
            }
        } else {
            // getRunningTasks(1) returns at most the top task, and get(0) reads that entry.
            List<ActivityManager.RunningTaskInfo> services = activityManager.getRunningTasks(1);
            if (services.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
                isInForeground = false;
            }
        }

        return isInForeground;
    }

    /**
     * Returns true at the first network whose type is TYPE_WIFI and whose state is CONNECTED. It
     * returns false when the connectivity service is missing, when getAllNetworkInfo returns null,
     * or when no Wi-Fi network is connected.
     */
    public boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm == null) {
            return false;
        } else {
            NetworkInfo[] allNetworkInfo = cm.getAllNetworkInfo();
            if (allNetworkInfo != null) {
                for (int i = 0; i < allNetworkInfo.length; i++) {
                    if (allNetworkInfo[i].getType() == ConnectivityManager.TYPE_WIFI && allNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * The key is a fixed prefix followed by the device's Settings.Secure.ANDROID_ID. It goes
     * through getInstance, so it needs onCreate to have run.
     */
    public String getDeviceKey() {

        String deviceUDID = "abcxyz123_"
                + Settings.Secure.getString(
                getInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return deviceUDID;
    }

    /**
     * Event tracking hook; does nothing here.
     *
     * @param event
     * @param params
     */
    public void trackEvent(String event, Bundle params) {}

    /**
     * Property tracking hook; does nothing here.
     *
     * @param name
     * @param value
     */
    public void trackProperty(String name, String value) {}

    /**
     * Screen tracking hook; does nothing here.
     */
    public void showEmptyDialog(Activity activity, String screenName, String screenClass) {}

    /**
     * Cancels all queued requests.
     */
    public void cancelAllRequests() {
        // The check skips the call when getRequestQueue has not yet built the shared queue.
        // Requests on the separate special-tag queue are not touched.
        if (requestQueue != null) {
            // The filter returns true for every request, so every request on the shared queue is
            // logged with its tag and cancelled.
            requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    AppLogger.info(TAG, "Canceling request: " + request.getTag());
                    request.cancel();
                    return true;
                }
            });
        }
    }

    /**
     * Decides whether a dialog may be shown now.
     *
     * @return boolean Whether or not a dialog may be shown
     */
    public synchronized boolean canShowDialog() {
        String userLogin = settingsStore.getUserLogin();
        if ("1".equals(userLogin)) {
            String serialNumberAtLogin = settingsStore.getDeviceInfoSerialAtLoginTime();

            if (TextUtils.isEmpty(serialNumberAtLogin) || "NA".equalsIgnoreCase(serialNumberAtLogin)) {
                return true;
            } else {
                boolean shouldDismiss = false;
                try {
                    shouldDismiss = (wifiStateChecker.getStatus().isConnected() && isEnabled);
                } catch (WifiConnectivityMonitor.WifiCheckException e) {
                }
                return shouldDismiss;
            }
        } else {
            return true;
        }
    }

    /**
     * Synchronized with canShowDialog, so a call to canShowDialog already running sees either the
     * old value or the new one, never a mix.
     */
    public synchronized void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first: later steps, starting with the time-zone string lookup, reach this
        // object through getInstance.
        instance = this;
        // The keys are unpadded hour numbers "0" to "24", including "24", which maps to "24:00".
        // getHourLabel looks labels up by these exact strings.
        hourLabels.put("0", "00:00");
        hourLabels.put("1", "01:00");
        hourLabels.put("2", "02:00");
        hourLabels.put("3", "03:00");
        hourLabels.put("4", "04:00");
        hourLabels.put("5", "05:00");
        hourLabels.put("6", "06:00");
        hourLabels.put("7", "07:00");
        hourLabels.put("8", "08:00");
        hourLabels.put("9", "09:00");
        hourLabels.put("10", "10:00");
        hourLabels.put("11", "11:00");
        hourLabels.put("12", "12:00");
        hourLabels.put("13", "13:00");
        hourLabels.put("14", "14:00");
        hourLabels.put("15", "15:00");
        hourLabels.put("16", "16:00");
        hourLabels.put("17", "17:00");
        hourLabels.put("18", "18:00");
        hourLabels.put("19", "19:00");
        hourLabels.put("20", "20:00");
        hourLabels.put("21", "21:00");
        hourLabels.put("22", "22:00");
        hourLabels.put("23", "23:00");
        hourLabels.put("24", "24:00");
        timeZoneMessage = getInstance().getResources().getString(R.string.select_a_timezone);

        // Sets up DeviceInfoSaver with this context before the analytics and language reporting
        // below run.
        new DeviceInfoSaver().initialize(this);

        // sendBoxInfoAnalytics builds its own AppPreferences, so it does not depend on
        // settingsStore, which is created only later.
        sendBoxInfoAnalytics();
        reportLanguage();
        productName = getString(R.string.product_name);

        // Created after everything above. Anything that calls canShowDialog before this point
        // would find both fields still null.
        settingsStore = new AppPreferences(this);
        wifiStateChecker = new WifiConnectivityMonitor(this);
    }

    /**
     * Each queue is built once and shared through its static field: "SALES_FORCE_PRODUCT_REG_TAG"
     * gets its own queue on Volley's default stack, and any other tag gets the queue on
     * SslHttpStack with buildSslFactory. If building throws an Exception, the field stays null,
     * null is returned, and the next call tries again.
     */
    public RequestQueue getRequestQueue(String TAG) {
        // The special tag always takes this branch, but its queue is built only once and then
        // reused. For other tags the branch runs only while the shared queue is still null.
        if (requestQueue == null || TAG.equalsIgnoreCase("SALES_FORCE_PRODUCT_REG_TAG")) {
            try {
                if (TAG.equalsIgnoreCase("SALES_FORCE_PRODUCT_REG_TAG")) {
                    if (salesForceQueue == null) salesForceQueue = Volley.newRequestQueue(AppStatusApplication.this);
                    return salesForceQueue;
                } else {
                    // buildSslFactory reports failure as an AssertionError, which is an Error and
                    // not an Exception. The catch below does not stop it, so it reaches the
                    // caller.
                    SslHttpStack sslHttpStack = new SslHttpStack(null, buildSslFactory());
                    requestQueue = Volley.newRequestQueue(AppStatusApplication.this, sslHttpStack);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return requestQueue;
    }

    /**
     * The activity must be a MainActivity, because all three button handlers cast it to log the
     * action. The whole build is inside a try that swallows failures. The handlers run later,
     * outside it.
     */
    public void showRegistrationAlert(final Activity activity, final DialogCallback callback, final boolean is_regappper) {
        try {
            dismissActiveDialog();
            LayoutInflater inflater = LayoutInflater.from(activity);
            final View view = inflater.inflate(R.layout.confirm_registration_dialog, null);
            activeDialog = new AlertDialog.Builder(activity).create();
            activeDialog.setView(view);
            (activeDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            final TextView contentView = view.findViewById(R.id.dialog_title);
            final TextView contentMsg = view.findViewById(R.id.dialog_message);

            final Button okButton = view.findViewById(R.id.dialog_replace_ok_btn);
            okButton.setTypeface(AppStatusApplication.getInstance().getMediumTypeface(activity));
            final Button cancelButton = view.findViewById(R.id.registration_cancel_btn);
            cancelButton.setTypeface(AppStatusApplication.getInstance().getMediumTypeface(activity));
            final Button askMeLaterButton = view.findViewById(R.id.ask_me_later_btn);
            askMeLaterButton.setTypeface(AppStatusApplication.getInstance().getMediumTypeface(activity));

            okButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // OK goes ahead only if Wi-Fi is connected and is_regappper is true. Otherwise
                    // the dialog stays open, a toast says to register later, and the current time
                    // is saved as the registration-called date.
                    boolean isConnected = AppStatusApplication.getInstance().isWifiConnected();
                    if (isConnected && is_regappper) {
                        activeDialog.dismiss();
                        ((MainActivity) activity).logAction("from showRegistrationAlert ok button");
                        activity.startActivity(new Intent(activity, RegistrationActivity.class));
                        // Marks registration as requested and saves "1" as already registered,
                        // after starting RegistrationActivity.
                        HomeFragment.registrationRequested = true;
                        new AppPreferences(activity).setAlreadyRegistered("1");
                    } else {
                        Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.register_later), Toast.LENGTH_SHORT).show();
                        new AppPreferences(activity).setRegistrationCalledDate(MainActivity.getCurrentTimestamp());
                    }
                }
            });


            cancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    activeDialog.dismiss();
                    ((MainActivity) activity).logAction("from showRegistrationAlert cancel button");
                    HomeFragment.registrationRequested = true;
                    // Cancel saves "1" under the do-not-show-registration setting. Ask-me-later
                    // saves only the timestamp. Both then call callback.onDismiss(true).
                    new AppPreferences(activity).setDoNotShowRegistration("1");
                    callback.onDismiss(true);
                }
            });
            askMeLaterButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    activeDialog.dismiss();
                    ((MainActivity) activity).logAction("from showRegistrationAlert askMeLaterButton ");
                    new AppPreferences(activity).setRegistrationCalledDate(MainActivity.getCurrentTimestamp());
                    callback.onDismiss(true);
                }
            });

            contentView.setText(R.string.alert);
            contentMsg.setText(getString(R.string.registration_string));
            activeDialog.setCancelable(false);
            if (activeDialog != null && !activeDialog.isShowing() && activity != null)
                activeDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Returns at once when canShowDialog is false. The settings button opens the system Wi-Fi
     * settings and then dismisses without calling the listener. The other button, relabelled OK,
     * calls listener.onDeviceEvent(true, true) and then dismisses. The message becomes the dialog
     * text.
     */
    public void showWifiSettingsAlert(final Activity activity, final DeviceEventListener listener, String message) {

        if (!canShowDialog()) {
            return;
        }

        dismissActiveDialog();
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.popup_wifi, null);
        activeDialog = new AlertDialog.Builder(activity).create();
        activeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        activeDialog.setView(view);
        TextView messageView = view.findViewById(R.id.popup_wifi_textview);

        Button settingsButton = view.findViewById(R.id.dialog_wifi_mbr_btn);
        Button cancelButton = view.findViewById(R.id.dialog_cancel_btn);
        // The button with the cancel id is given the OK label, so OK is the button that reports
        // back to the listener.
        cancelButton.setText(activity.getString(R.string.ok));
        settingsButton.setTypeface(getLightTypeface(this));
        cancelButton.setTypeface(getLightTypeface(this));

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                activeDialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeviceEvent(true, true);
                activeDialog.dismiss();
            }
        });

        messageView.setText(message);
        activeDialog.setCancelable(false);
        try {
            if (!activeDialog.isShowing()) {
                activeDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Both buttons dismiss and then call listener.onDeviceEvent. The first argument is always
     * keepOnFailure. The second is true for the OK button and false for the other one, so the
     * listener tells the two apart only by that flag.
     */
    public void showConfirmDialog(final Activity activity, final DeviceEventListener listener, String message, final boolean keepOnFailure) {
        dismissActiveDialog();

        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog, null);
        TextView titleView;
        Button okButton;
        Button cancelButton;

        activeDialog = new AlertDialog.Builder(activity).create();
        activeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        activeDialog.setView(view);

        titleView = view.findViewById(R.id.dialog_title);
        okButton = view.findViewById(R.id.dialog_ok_btn);
        cancelButton = view.findViewById(R.id.dialog_yes_btn);
        okButton.setTypeface(getLightTypeface(activity));
        cancelButton.setTypeface(getLightTypeface(activity));


        okButton.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback means the field still holds this dialog here. A
                // dialog the listener opens through these methods then becomes activeDialog and is
                // left open.
                activeDialog.dismiss();
                listener.onDeviceEvent(keepOnFailure, true);
            }
        }));

        titleView.setText(message);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activeDialog.dismiss();
                listener.onDeviceEvent(keepOnFailure, false);
            }
        });

        activeDialog.setCancelable(false);
        try {
            if (!activeDialog.isShowing()) {
                activeDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Works like showWifiSettingsAlert and has the same canShowDialog gate and layout, but the OK
     * button only dismisses and no listener is told anything.
     */
    public void showWifiAlert(final Activity activity, String message) {
        if (!canShowDialog())
            return;


        dismissActiveDialog();
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.popup_wifi, null);
        activeDialog = new AlertDialog.Builder(activity).create();
        activeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        activeDialog.setView(view);
        TextView messageView = view.findViewById(R.id.popup_wifi_textview);

        Button settingsButton = view.findViewById(R.id.dialog_wifi_mbr_btn);
        Button cancelButton = view.findViewById(R.id.dialog_cancel_btn);
        cancelButton.setText(activity.getString(R.string.ok));
        settingsButton.setTypeface(getLightTypeface(this));
        cancelButton.setTypeface(getLightTypeface(this));

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                activeDialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activeDialog.dismiss();
            }
        });
        messageView.setText(message);
        activeDialog.setCancelable(false);
        try {
            if (!activeDialog.isShowing()) {
                activeDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The single button is labelled OK, yet it dismisses and then calls callback.onRetry, so a tap
     * always starts the caller's retry path.
     */
    public void showRetryDialog(final Activity activity, String message, final DialogCallback callback) {
        dismissActiveDialog();
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.settings_retry_dailog, null);
        TextView titleView;
        Button retryButton;
        activeDialog = new AlertDialog.Builder(activity).create();
        activeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        activeDialog.setView(view);
        titleView = view.findViewById(R.id.dialog_title);
        retryButton = view.findViewById(R.id.dialog_ok_btn);
        retryButton.setText(activity.getString(R.string.ok));
        retryButton.setTypeface(AppStatusApplication.getInstance().getLightTypeface(this));

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activeDialog.dismiss();
                callback.onRetry();
            }
        });

        titleView.setText(message);
        activeDialog.setCancelable(false);
        try {
            if (!activeDialog.isShowing()) {
                activeDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * OK finishes the activity first when finishActivity is true, then dismisses. With false it
     * only dismisses.
     */
    public void showDismissAlert(final Activity activity, String message, final boolean finishActivity) {
        dismissActiveDialog();
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.settings_retry_dailog, null);
        activeDialog = new AlertDialog.Builder(activity).create();
        activeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        activeDialog.setView(view);
        TextView textView = view.findViewById(R.id.dialog_title);
        Button okButton = view.findViewById(R.id.dialog_ok_btn);
        okButton.setText(activity.getString(R.string.ok));
        okButton.setTypeface(getLightTypeface(this));

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finishActivity) {
                    activity.finish();
                }
                activeDialog.dismiss();
            }
        });

        textView.setText(message);
        activeDialog.setCancelable(false);
        try {
            if (!activeDialog.isShowing()) {
                activeDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The message becomes the title, and the body shows the firmware-upgrade changeset saved in
     * preferences. OK dismisses and calls callback.onCancel only when isDismiss is false. Cancel
     * dismisses and logs through a cast, so the activity must be a MainActivity.
     */
    public void showAlertWithChoice(final Activity activity, String message, final DialogCallback callback, final boolean isDismiss) {

        dismissActiveDialog();
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.connect_dialog, null);
        TextView titleView, messageView;
        Button okButton;

        activeDialog = new AlertDialog.Builder(activity).create();
        activeDialog.setView(view);
        activeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        titleView = view.findViewById(R.id.dialog_title);
        messageView = view.findViewById(R.id.dialog_message);
        okButton = view.findViewById(R.id.dialog_ok_btn);
        okButton.setTypeface(AppStatusApplication.getInstance().getLightTypeface(activity));
        final Button cancelButton = view.findViewById(R.id.dialog_yes_btn);
        cancelButton.setTypeface(AppStatusApplication.getInstance().getLightTypeface(activity));
        cancelButton.setText(activity.getString(R.string.cancel));
        okButton.setText(activity.getString(R.string.ok_button_title));

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activeDialog.dismiss();
                if (isDismiss == false) {
                    callback.onCancel();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activeDialog.dismiss();
                ((MainActivity) activity).logMessage(TAG + "from showAlert two parameters cancel button");
            }
        });
        titleView.setText(message);
        messageView.setText(new AppPreferences(activity).getFirmwareUpgradeChangeset());

        activeDialog.setCancelable(false);
        try {
            if (activeDialog != null && !activeDialog.isShowing() && activity != null)
                activeDialog.show();
        } catch (Exception e) {
        }

    }

    /**
     * Pre-fills the field with friendlyName when it is not blank, otherwise with actualName, and
     * places the cursor at the end. The save button passes the entered text to
     * listener.onResult(true, ...) and records it. Cancel reports (false, ""). The close icon
     * dismisses without telling the listener.
     */
    public void showFriendlyNameDialog(final Activity activity, final String friendlyName, final String actualName, final DialogResultListener listener, boolean flag) {
        getInstance().showEmptyDialog(activity, "Friendly Name Screen", null);
        dismissActiveDialog();
        View view = LayoutInflater.from(activity).inflate(R.layout.friendly_name_dialog, null);
        activeDialog = new AlertDialog.Builder(activity).create();
        activeDialog.setView(view);
        activeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final EditText nameField = view.findViewById(R.id.friendly_name_input);
        nameField.setTypeface(getMediumTypeface(activity));
        Button saveButton = view.findViewById(R.id.dialog_edittext_ok_btn);
        saveButton.setTypeface(getLightTypeface(activity));
        Button cancelButton = view.findViewById(R.id.friendly_name_cancel_btn);
        cancelButton.setTypeface(getLightTypeface(activity));
        final TextView counterView = view.findViewById(R.id.character_count);
        ((TextView) view.findViewById(R.id.friendly_name_description)).setText(String.format(activity.getString(R.string.friendly_name_description), actualName));
        ImageView closeButton = view.findViewById(R.id.friendly_name_close_button);
        counterView.setText(String.format(activity.getString(R.string.character_count), "0"));
        nameField.setText(actualName);
        if (friendlyName.trim().length() > 0) {
            nameField.setText(friendlyName);
        }
        // Moves the cursor to the end of the pre-filled name so that typing appends rather than
        // inserts at the start.
        nameField.setSelection(nameField.getText().length());
        counterView.setText(String.format(activity.getString(R.string.character_count), "" + nameField.getText().length()));
        // Names must be 1 to 32 characters long
        if (nameField.getText().length() > 32 || nameField.getText().length() <= 0) {
            counterView.setTextColor(getResources().getColor(R.color.counter_error));
        }
        // Recounts on every edit. The counter shows the raw length, spaces included, in the normal
        // color only when it is 1 to 32.
        nameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                counterView.setText(String.format(activity.getString(R.string.character_count), "" + nameField.getText().length()));
                if (nameField.getText().length() <= 32 && nameField.getText().length() > 0) {
                    counterView.setTextColor(getResources().getColor(R.color.counter_normal));
                } else {
                    counterView.setTextColor(getResources().getColor(R.color.counter_error));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
                counterView.setText(String.format(activity.getString(R.string.character_count), "" + nameField.getText().length()));
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save checks the trimmed length but passes the untrimmed text. For example "  Den
                // " passes with a length of 3, and the listener receives it with its spaces. A raw
                // length of 33 made up of 32 letters and a trailing space shows the error color,
                // yet still saves.
                if (nameField.getText().toString().trim().length() <= 0) {
                    nameField.setError(getString(R.string.friendly_name_empty));
                } else if (nameField.getText().toString().trim().length() <= 32) {
                    listener.onResult(true, nameField.getText().toString());
                    Bundle bundle = new Bundle();
                    // The analytics "actual_name" is the name the field started with: friendlyName
                    // if it was not blank, otherwise actualName.
                    bundle.putString("actual_name", friendlyName.trim().length() > 0 ? friendlyName : actualName);
                    bundle.putString("friendly_name", nameField.getText().toString());
                    AppStatusApplication.getInstance().trackEvent("edit_friendly_name_success", bundle);
                    activeDialog.dismiss();
                } else {
                    nameField.setError(getString(R.string.friendly_name_too_long));
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activeDialog.dismiss();
                listener.onResult(false, "");
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activeDialog.dismiss();
            }
        });
        activeDialog.setCancelable(false);
        try {
            if (activeDialog != null && !activeDialog.isShowing() && activity != null)
                activeDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * OK dismisses and calls callback.onChoice(true). Cancel dismisses and calls
     * callback.onChoice(false). Back presses and outside taps are ignored whatever cancellable
     * says, because setCancelable(false) is always applied.
     */
    public void showChoiceDialog(final Activity activity, String message, boolean cancellable, final DialogCallback callback) {

        dismissActiveDialog();
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog, null);
        TextView titleView;
        Button okButton;
        Button cancelButton;
        activeDialog = new AlertDialog.Builder(activity).create();
        activeDialog.setView(view);
        activeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        titleView = view.findViewById(R.id.dialog_title);
        okButton = view.findViewById(R.id.dialog_ok_btn);
        okButton.setTypeface(AppStatusApplication.getInstance().getLightTypeface(activity));
        cancelButton = view.findViewById(R.id.dialog_yes_btn);
        cancelButton.setTypeface(AppStatusApplication.getInstance().getLightTypeface(activity));
        cancelButton.setText(activity.getString(R.string.cancel));
        okButton.setText(activity.getString(R.string.ok_button_title));

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activeDialog.dismiss();
                callback.onChoice(true);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activeDialog.dismiss();
                callback.onChoice(false);
            }
        });

        titleView.setText(message);
        activeDialog.setCancelable(false);
        try {
            if (!activeDialog.isShowing() && activity != null) {
                activeDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows a one-button message through showDialogWithListener with a click listener that does
     * nothing, so only the dismiss and the optional finish happen.
     */
    public void showMessageDialog(final Activity paramActivity, String message, final boolean finishActivity, String tag) {
        showDialogWithListener(paramActivity, message, finishActivity, tag, new View.OnClickListener() {
            public void onClick(View v) {
                // nothing to do here
            }
        });
    }

    /**
     * Returns without doing anything when canShowDialog is false. Only the OK button is visible. A
     * tap runs the caller's listener, then dismisses, then finishes the activity when
     * finishActivity is true.
     */
    public void showDialogWithListener(final Activity activity, String message, final boolean finishActivity, String tag, final View.OnClickListener listener) {
        if (!canShowDialog())
            return;

        dismissActiveDialog();
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog, null);
        TextView textView;
        Button okButton;
        Button cancelButton;
        activeDialog = new AlertDialog.Builder(activity).create();
        activeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        activeDialog.setView(view);

        textView = view.findViewById(R.id.dialog_title);
        okButton = view.findViewById(R.id.dialog_ok_btn);
        cancelButton = view.findViewById(R.id.dialog_yes_btn);
        okButton.setTypeface(AppStatusApplication.getInstance().getLightTypeface(activity));
        cancelButton.setTypeface(AppStatusApplication.getInstance().getLightTypeface(activity));
        // Hides the second button, so OK is the only way to close this dialog.
        cancelButton.setVisibility(View.GONE);

        okButton.setText(getResources().getString(R.string.ok));

        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View param1View) {
                listener.onClick(param1View);
                activeDialog.dismiss();
                AppLogger.debug(AppStatusApplication.TAG, "FROM DIALOG OK BUTTON");
                AppLogger.debug(AppStatusApplication.TAG, "FROM DIALOG OK BUTTON" + finishActivity);
                if (finishActivity)
                    activity.finish();
            }
        });

        textView.setText(message);
        activeDialog.setCancelable(false);

        try {
            // With the tag "LOGOUT_TAG", compared without case, the dialog is built and stored as
            // activeDialog but never shown. A null tag throws inside the try, which is swallowed,
            // so nothing is shown.
            if (!activeDialog.isShowing() && activity != null && !tag.equalsIgnoreCase("LOGOUT_TAG"))
                activeDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Shows an hour picker and writes the chosen hour label into the given TextView.
     */
    public void showTimePicker(Context mContext, final TextView pTextView) {
        // Only one picker is kept. A still-showing earlier one is closed before its field is
        // replaced, and its chosen hour is forgotten.
        selectedHour = "";
        try {
            // Dismiss failures are ignored, so a stale picker never blocks a new one from opening.
            if (timePickerDialog != null && timePickerDialog.isShowing())
                timePickerDialog.dismiss();

        } catch (Exception e) {
        }

        View view = LayoutInflater.from(mContext).inflate(R.layout.time_picker_dialog, null);
        timePickerDialog = new AlertDialog.Builder(mContext).create();
        timePickerDialog.setView(view);
        timePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final NumberPicker numberPicker = view.findViewById(R.id.hoursPicker);
        Button okButton = view.findViewById(R.id.okay_btn);
        okButton.setTypeface(getLightTypeface(mContext));
        Button cancelButton = view.findViewById(R.id.dialog_cancel_button);
        cancelButton.setTypeface(getLightTypeface(mContext));

        timePickerDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        timePickerDialog.setCancelable(false);
        // Shown before the picker is filled in. The setup below then updates the picker while the
        // dialog is already visible.
        timePickerDialog.show();

        String[] hoursArray = getApplicationContext().getResources().getStringArray(R.array.hours_value);
        numberPicker.setMinValue(0);
        // The index range is 0 to the array length minus one, and setDisplayedValues needs at
        // least that many entries. Entries from hours_value are only displayed. Labels come from
        // hourLabels through each index.
        numberPicker.setMaxValue(hoursArray.length - 1);

        numberPicker.setWrapSelectorWheel(true);
        numberPicker.setDisplayedValues(hoursArray);
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Turns the new index into a label. For example, index 7 gives "07:00". An index
                // that hourLabels lacks comes back as the bare number string.
                selectedHour = AppStatusApplication.getInstance().getHourLabel(newVal + "");
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (timePickerDialog != null) {
                        AppLogger.debug(TAG, "selectedHour IS" + selectedHour);
                        AppLogger.debug(TAG, "numberPicker.getValue() IS" + numberPicker.getValue());
                        if (pTextView != null)
                            AppLogger.debug(TAG, "pTextView  IS" + pTextView.getId());

                        // If the user never scrolled, selectedHour is still empty, so the current
                        // value is converted instead. Opening on index 0 and pressing OK writes
                        // "00:00".
                        if (!TextUtils.isEmpty(selectedHour)) {
                            pTextView.setText(selectedHour);
                        } else {
                            int selectVal = numberPicker.getValue();
                            String n = AppStatusApplication.getInstance().getHourLabel(selectVal + "");
                            AppLogger.debug(TAG, "numberPicker.getValue() IS" + selectVal);
                            pTextView.setText(n);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally block closes the picker even when writing the label throws, for
                    // example when pTextView is null.
                    timePickerDialog.dismiss();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (timePickerDialog != null) {
                    timePickerDialog.dismiss();
                }
            }
        });
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        // The queue is chosen with the raw tag, not the defaulted one. An empty tag therefore goes
        // to the shared queue, and a null tag fails in getRequestQueue when it is compared.
        getRequestQueue(tag).add(req);
    }


    public String getDeviceName() {
        return deviceName;
    }


    /**
     * deviceName is static, so this setter and setSerialNumber change one value shared by every
     * caller, even though they are written through this.
     */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }


    public String getSerialNumber() {
        return serialNumber;
    }


    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }


    /**
     * Trims the value and looks it up in hourLabels, returning the trimmed input unchanged when
     * there is no entry. For example " 7 " gives "07:00", "07" gives "07" because keys have no
     * leading zero, and "25" gives "25". A null input throws at trim.
     */
    public String getHourLabel(String pValue) {
        pValue = pValue.trim();
        String value = pValue;
        if (hourLabels.containsKey(pValue)) {
            value = hourLabels.get(pValue);
        }
        return value;
    }


    public void setDialogShowing(boolean dialogShowing) {
        this.isDialogShowing = dialogShowing;
    }


    public boolean isDialogShowing() {
        return isDialogShowing;
    }


    public Bundle getBoxInfoBundle() {
        return boxInfoBundle;
    }


    public void sendBoxInfoAnalytics() {
        // A model equal to "Wireless Gateway", ignoring case, is skipped. The bundle then keeps
        // whatever an earlier call put there, or stays empty.
        if (!new AppPreferences(this).getModel().equalsIgnoreCase("Wireless Gateway")) {
            // Each value is read through a new AppPreferences. The four keys are stored in the
            // bundle that the erase-settings event later sends.
            boxInfoBundle.putString("box_model", new AppPreferences(this).getModel());
            boxInfoBundle.putString("box_macaddress", new AppPreferences(this).getMacAddr());
            boxInfoBundle.putString("box_serial_number", new AppPreferences(this).getSerialNo());
            boxInfoBundle.putString("firmware_version", new AppPreferences(this).getVersion());
        }
    }

    /**
     * Reuses the Wi-Fi popup layout with the product name as its title. With openAppSettings, OK
     * opens this app's settings page. Otherwise it opens the system location-source settings. On a
     * DeviceConnectionActivity, both the app-settings path and cancel finish the activity.
     */
    public void showLocationDialog(final Activity activity, String message, final boolean openAppSettings) {
        dismissActiveDialog();

        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.popup_wifi, null);
        activeDialog = new AlertDialog.Builder(activity).create();
        activeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        activeDialog.setView(view);

        TextView titleTextView = view.findViewById(R.id.dialog_wifi_title);
        titleTextView.setText(getResources().getString(R.string.product_name));
        TextView messageTextView = view.findViewById(R.id.popup_wifi_textview);
        Button okButton = view.findViewById(R.id.dialog_wifi_mbr_btn);
        okButton.setText(activity.getString(R.string.ok_button_title));
        Button cancelButton = view.findViewById(R.id.dialog_cancel_btn);
        cancelButton.setText(activity.getString(R.string.cancel));
        okButton.setTypeface(getLightTypeface(this));
        cancelButton.setTypeface(getLightTypeface(this));

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activeDialog.dismiss();
                if (openAppSettings) {
                    AppUtils.openAppSettings(activity);
                    if (activity instanceof DeviceConnectionActivity) activity.finish();
                } else {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activeDialog.dismiss();
                if (activity instanceof DeviceConnectionActivity) activity.finish();
            }
        });
        messageTextView.setText(message);
        activeDialog.setCancelable(false);
        try {
            if (!activeDialog.isShowing()) {
                activeDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * With toErase, OK dismisses, calls callback.onErase(true), and sends the erase event with the
     * box-info bundle. Without it, OK dismisses and finishes the activity. The other button only
     * dismisses.
     */
    public void showEraseSettingsDialog(final Activity activity, final DialogCallback callback, String message, final boolean toErase) {
        dismissActiveDialog();
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog, null);
        TextView contentView;
        Button okButton;
        Button cancelButton;
        activeDialog = new AlertDialog.Builder(activity).create();
        activeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        activeDialog.setView(view);
        contentView = view.findViewById(R.id.dialog_title);
        okButton = view.findViewById(R.id.dialog_ok_btn);
        cancelButton = view.findViewById(R.id.dialog_yes_btn);
        okButton.setTypeface(AppStatusApplication.getInstance().getLightTypeface(activity));
        cancelButton.setTypeface(AppStatusApplication.getInstance().getLightTypeface(activity));

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (toErase) {
                    activeDialog.dismiss();
                    callback.onErase(true);
                    AppStatusApplication.getInstance().trackEvent("erase_app_settings", AppStatusApplication.getInstance().getBoxInfoBundle());
                } else {
                    activeDialog.dismiss();
                    activity.finish();
                }
            }
        });

        contentView.setText(message);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activeDialog.dismiss();
            }
        });

        activeDialog.setCancelable(false);
        try {
            if (!activeDialog.isShowing()) {
                activeDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Pre-fills the field with defaultText unless it is null. Both buttons hide the keyboard
     * first. OK keeps the dialog open with an error while the trimmed text is empty. Otherwise it
     * passes the trimmed text to callback.onTextEntered and then dismisses. Cancel calls
     * onTextCancelled and then dismisses.
     */
    public void showEditTextDialog(final Activity activity, String defaultText, final TextInputCallback callback) {
        dismissActiveDialog();

        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.edit_text_dialog, null);
        final EditText inputField;
        Button okButton;
        Button cancelButton;

        activeDialog = new AlertDialog.Builder(activity).create();
        activeDialog.setView(view);
        activeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        inputField = view.findViewById(R.id.input_field);
        inputField.setTypeface(AppStatusApplication.getInstance().getMediumTypeface(activity));
        okButton = view.findViewById(R.id.dialog_edittext_ok_btn);
        okButton.setTypeface(AppStatusApplication.getInstance().getLightTypeface(activity));
        cancelButton = view.findViewById(R.id.dialog_yes_btn);
        cancelButton.setTypeface(AppStatusApplication.getInstance().getLightTypeface(activity));
        // pre-fill the field when a default text is given
        if (defaultText != null) {
            inputField.setText(defaultText);
        }


        okButton.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppUtils.hideKeyboardForView(activity, inputField);

                String profile = inputField.getText().toString().trim();
                int stringLength = profile.length();

                if (stringLength <= 0) {
                    inputField.setError(getString(R.string.invalid_input));
                } else {
                    callback.onTextEntered(inputField.getText().toString().trim());
                    activeDialog.dismiss();
                }
            }
        }));

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboardForView(activity, inputField);
                callback.onTextCancelled();
                activeDialog.dismiss();
            }
        });

        activeDialog.setCancelable(false);
        try {
            if (activeDialog != null && !activeDialog.isShowing() && activity != null)
                activeDialog.show();
        } catch (Exception e) {
        }

    }

    /**
     * OK dismisses and calls callback.onDismiss(true). Cancel dismisses without calling back, so
     * the caller learns only about the OK path.
     */
    public void showConnectionDialog(final Activity activity, String message, final DialogCallback callback) {

        dismissActiveDialog();
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog, null);
        TextView textView;
        Button okButton;
        Button cancelButton;

        activeDialog = new AlertDialog.Builder(activity).create();
        activeDialog.setView(view);
        activeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        textView = view.findViewById(R.id.dialog_title);
        okButton = view.findViewById(R.id.dialog_ok_btn);
        okButton.setTypeface(AppStatusApplication.getInstance().getLightTypeface(activity));
        cancelButton = view.findViewById(R.id.dialog_yes_btn);
        cancelButton.setTypeface(AppStatusApplication.getInstance().getLightTypeface(activity));
        cancelButton.setText(activity.getString(R.string.cancel));
        okButton.setText(activity.getString(R.string.ok_button_title));

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activeDialog.dismiss();
                callback.onDismiss(true);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activeDialog.dismiss();
            }
        });

        textView.setText(message);
        activeDialog.setCancelable(false);
        try {
            if (!activeDialog.isShowing() && activity != null) {
                activeDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * With canChange the buttons read Yes and Cancel, and OK opens ChangeCredentialsActivity.
     * Without it, a single change-user button is shown that only dismisses.
     */
    public void showChangeCredentialsDialog(final Activity activity, String message, final boolean canChange) {

        dismissActiveDialog();
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog, null);
        TextView textView;
        Button okButton;
        Button cancelButton;
        activeDialog = new AlertDialog.Builder(activity).create();
        activeDialog.setView(view);
        activeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        textView = view.findViewById(R.id.dialog_title);
        okButton = view.findViewById(R.id.dialog_ok_btn);
        okButton.setTypeface(AppStatusApplication.getInstance().getLightTypeface(activity));
        cancelButton = view.findViewById(R.id.dialog_yes_btn);
        cancelButton.setTypeface(AppStatusApplication.getInstance().getLightTypeface(activity));

        if (canChange) {
            okButton.setText(activity.getString(R.string.yes));
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            okButton.setText(activity.getString(R.string.change_user));
            cancelButton.setVisibility(View.GONE);
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                activeDialog.dismiss();
                if (canChange) {
                    activity.startActivity(new Intent(activity, ChangeCredentialsActivity.class));
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activeDialog.dismiss();
            }
        });
        textView.setText(message);
        activeDialog.setCancelable(false);
        try {
            if (!activeDialog.isShowing() && activity != null) {
                activeDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Clears the slot after dismissing, so a later call does nothing. If dismiss throws, the error
     * is swallowed and the field keeps its old reference.
     */
    public void dismissActiveDialog() {
        try {
            if (activeDialog != null) {
                activeDialog.dismiss();
                activeDialog = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds a TLS socket factory whose only trust manager is
     * CertificateUtils.KeyStoreTrustManager over the keystore from CertificateUtils.loadKeyStore.
     * The first null passes no key managers, so no client certificate is offered. The last null
     * leaves random-number generation to the default source.
     */
    private SSLSocketFactory buildSslFactory() {
        SSLContext sslContext;

        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            KeyStore keyStore = CertificateUtils.loadKeyStore(this);
            // The keystore is loaded and handed to the factory here. Any failure from loading
            // onward lands in the catch below.
            trustManagerFactory.init(keyStore);

            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{new CertificateUtils.KeyStoreTrustManager(keyStore)}, null);

            return sslContext.getSocketFactory();
        } catch (Exception e) {
            // Every failure is rethrown as an AssertionError wrapping the cause. getRequestQueue
            // catches only Exception, so it passes this on to its caller.
            throw new AssertionError(e);
        }
    }
}
