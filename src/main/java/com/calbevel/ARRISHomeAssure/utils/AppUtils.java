/*
 * Static helpers for an Android app that works with a home gateway: number and unit conversions,
 * icon and text lookups, dialogs and view animations, permission and location checks, and reading
 * the gateway's Wi-Fi radio settings from bundled JSON assets. Schedule days travel as a bit mask
 * (1 Sunday, 2 Monday, 4 Tuesday, 8 Wednesday, 16 Thursday, 32 Friday, 64 Saturday, with 127 and
 * the 128 bit meaning the whole week). getDaysText turns a mask into a label list through the
 * applyDayMask methods and appendDays, which all write the shared static dayText, while matchesDay
 * and isWithinSchedule test such a list against the current day and time. readRadioConfigAsset
 * picks an asset from the stored router type and model, and getRadioConfig parses it and picks one
 * band entry. initIconMap must run before getIconIdByName returns anything but its default; its
 * keys are the same labels that buildSpeedTestItems puts into its records.
 */
package com.calbevel.ARRISHomeAssure.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.listeners.LocationCallback;
import com.calbevel.ARRISHomeAssure.log.AppLogger;
import com.calbevel.ARRISHomeAssure.request.RequestBuilder;
import com.calbevel.ARRISHomeAssure.wifi_speed_test.SpeedHistoryRecord;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {


    /**
     * Fully qualified class name, used as the log tag by closeCursor and getGatewayIp.
     */
    public static final String TAG = AppUtils.class.getName();
    /**
     * Shared output buffer for day-mask text: getDaysText clears it, then appendDays and the
     * applyDayMask methods add to it, and getDaysText returns it. Being static, it holds one
     * result at a time, so two callers building text at once would mix their labels.
     */
    static String dayText = "";

    /**
     * Routes this class's debug output through AppLogger, so the app logger's own settings decide
     * whether the messages appear.
     */
    private static void logDebug(String tag, String msg) {
        AppLogger.debug(tag, msg);
    }

    /**
     * Rounds by formatting to text with exactly two decimals and parsing that text back, so
     * 3.14159f becomes "3.14" and then 3.14f. DecimalFormat rounds half-even by default, and the
     * result is still a float, so it holds the nearest float to the two-decimal value.
     */
    public static float roundTwoDecimals(float value) {
        // An English-locale format is needed because it always writes '.' as the decimal
        // separator; a locale that writes "3,14" would make Float.valueOf throw
        // NumberFormatException. The pattern has no grouping, so 12345.678 formats as "12345.68"
        // with no thousands separator.
        DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
        df.applyPattern("0.00");
        String formattedData = df.format(value);
        return Float.valueOf(formattedData);
    }

    /**
     * Maps a bar count to a drawable that shows one more bar than the count: 0 gives the one-bar
     * icon and 3 the four-bar icon. Any other count, including negative numbers and 4 or more,
     * gives the unknown-bars icon.
     */
    public static int getSignalIcon(int numberOfBars, int level) {
        int resourceId;
        switch (numberOfBars) {
            case 0:
                resourceId = R.drawable.ic_new_bars_one;
                break;
            case 1:
                resourceId = R.drawable.ic_new_bars_two;
                break;
            case 2:
                resourceId = R.drawable.ic_new_bars_three;
                break;
            case 3:
                resourceId = R.drawable.ic_new_bars_four;
                break;
            default:
                resourceId = R.drawable.ic_new_uknown_bars;
                break;
        }
        return resourceId;
    }

    /**
     * Estimates the distance from the signal strength and the frequency (free-space path loss).
     */
    public static double calculateDistance(double rss, double freq) {
        double dist;
        // 27.55 is the constant of the free-space path loss formula when distance is in metres and
        // frequency in MHz, so the result is in metres only for a frequency given in MHz.
        double fixedPlDb = 27.55;
        // Solves free-space path loss for distance, taking the loss as |rss| in dB. Example: rss
        // -60 and freq 2437 give 20*log10(2437) ≈ 67.74, then (27.55 - 67.74 + 60) / 20 ≈ 0.99,
        // and 10^0.99 ≈ 9.8 m. Math.abs lets the usual negative dBm reading count as a positive
        // loss.
        dist = Math.pow(10.0, (fixedPlDb - Math.log10(freq) * 20.0 + Math.abs(rss)) / 20.0);
        return dist;
    }

    /**
     * Converts density-independent pixels to pixels for the context's display. The cast drops the
     * fraction rather than rounding: at density 2.625, 10 dp is 26.25 px and becomes 26.
     */
    public static int dpToPx(int dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * When and under which app version and language the EULA was accepted.
     */
    public static String getEulaAcceptanceInfo(Activity activity) {
        // Builds a semicolon-separated record of the current Date.toString() in the device time
        // zone, the language code of the first configured locale (for example "en") and the
        // package versionCode from getVersionCode, which is 0 when the lookup fails.
        return new java.util.Date() + ";" + getLocale(activity).getLanguage() + ";" + getVersionCode(activity);
    }

    /**
     * The radio config is read from its asset on every getRadioConfig call; nothing is kept to
     * clear.
     */
    public static void clearRadioConfig() {
    }

    /**
     * Reads the installed package's versionCode from the PackageManager. If the package info
     * cannot be found, the exception is printed and 0 is returned, so 0 means the version is
     * unknown.
     */
    public static int getVersionCode(Context myContext) {
        try {
            PackageManager manager = myContext.getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(
                    myContext.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Picks an icon by case-sensitive substring tests on deviceType, checked in the order phone,
     * tablet, laptop, desktop, so "desktop phone" gets the phone icon. A null deviceType throws
     * NullPointerException from contains.
     */
    public static int getDeviceIcon(final String deviceType, String deviceName) {
        // The phone icon is also the result when no keyword matches, for example for "TV" or
        // "Phone" with a capital letter.
        int iconId = R.drawable.ic_phone_64_px_01;
        if (deviceType.contains("phone")) {
            iconId = R.drawable.ic_phone_64_px_01;
        } else if (deviceType.contains("tablet")) {
            iconId = R.drawable.ic_ipad_64px;
        } else if (deviceType.contains("laptop")) {
            iconId = R.drawable.ic_musicbox_linux_64px;
        } else if (deviceType.contains("desktop")) {
            iconId = R.drawable.ic_computer_64px;
        }
        return iconId;
    }

    /**
     * Returns the day of month.
     *
     * @param date the date
     * @return the day of month
     */

    public static int getDayOfMonth(Date date) {

        // Uses the device's default time zone and locale, so the same Date can give a different
        // day of month on devices set to different zones.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return day;
    }

    /**
     * Creates the progress dialog.
     *
     * @param text the text
     * @return the progress dialog
     */
    public static ProgressDialog createProgressDialog(String text,
                                                      Context context) {
        // The dialog cannot be cancelled with the back button or an outside tap, so it stays until
        // code dismisses it, either directly or through dismissAllDialogs.
        ProgressDialog mDialog = new ProgressDialog(context);
        mDialog.setCancelable(false);
        mDialog.setMessage(text);
        // Records the dialog on the application object, so it can later be found and dismissed
        // even when the screen that made it no longer holds a reference.
        AppStatusApplication.getInstance().progressDialogs.add(mDialog);
        return mDialog;
    }

    /**
     * Show wifi error dialog.
     *
     * @param context the context
     * @param message the message
     * @param listener the listener
     * @return the alert dialog
     */
    public static AlertDialog showWifiErrorDialog(
            final Context context, final int message,
            final View.OnClickListener listener) {
        // Builds, but does not show, a non-cancellable Wi-Fi error dialog from a custom layout;
        // the caller must call show(). The layout must provide the message text view and the OK
        // and settings buttons found below, or the lookups return null and the setText calls
        // throw.
        final View confromDialogView = LayoutInflater.from(context).inflate(
                R.layout.wifi_confrom_dialog_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(
                context);
        final AlertDialog alertDialog = builder
                .create();
        // create() has already built the window, so getWindow() returns it here; a transparent
        // window background lets the custom layout's own background and shape show instead of the
        // default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialog.setView(confromDialogView);
        alertDialog.setCancelable(false);
        TextView textView = confromDialogView.findViewById(R.id.wifi_dialog_message);
        textView.setText(message);
        Button okButton = confromDialogView.findViewById(R.id.wifi_ok_button);
        okButton.setText(context.getString(R.string.button_ok));
        okButton.setTypeface(AppStatusApplication.getInstance().getLightTypeface(
                context));
        okButton.setOnClickListener(listener);
        // The OK button is given the listener but hidden, so the settings button is the only way
        // out of the dialog the user can see.
        okButton.setVisibility(View.GONE);
        Button settingsButton = confromDialogView.findViewById(R.id.settings_button);
        settingsButton.setTypeface(AppStatusApplication.getInstance().getLightTypeface(
                context));
        // The settings button opens the system Wi-Fi settings and then hands the same click to the
        // caller's listener, so the caller can dismiss the dialog or react. The listener must not
        // be null here, or the tap throws after the settings screen has been started.
        settingsButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(
                                Settings.ACTION_WIFI_SETTINGS);
                        // NEW_TASK lets startActivity work when the context is not an Activity,
                        // such as the application context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        listener.onClick(v);
                    }
                });
        // The dialog is returned without being shown, so the caller controls show() and dismiss().
        return alertDialog;
    }

    /**
     * Appends the label of each selected day to dayText in Sunday-to-Saturday order, each followed
     * by " , ". getDaysText later strips the final comma. allWeek wins over all the other flags
     * and writes only the "AllWeek" marker, which matchesDay recognises. It adds to whatever
     * dayText already holds, so callers clear dayText first.
     */
    private static void appendDays(boolean allWeek, boolean sunday,
                                   boolean monday, boolean tuesday,
                                   boolean wednesday, boolean thursday,
                                   boolean friday, boolean saturday) {
        // With allWeek set, no day labels are added, even if every single-day flag is also true,
        // as selectAllDays passes them.
        if (allWeek) {
            dayText = dayText + "AllWeek";
            return;
        }
        if (sunday) {
            dayText = dayText + AppStatusApplication.getInstance().getString(
                    R.string.text_sunday) + " , ";
        }
        if (monday) {
            dayText = dayText + AppStatusApplication.getInstance().getString(
                    R.string.text_monday) + " , ";
        }
        if (tuesday) {
            dayText = dayText + AppStatusApplication.getInstance()
                    .getString(R.string.text_tuesday) + " , ";
        }
        if (wednesday) {
            dayText = dayText + AppStatusApplication.getInstance().getString(
                    R.string.text_wednesday) + " , ";
        }
        if (thursday) {
            dayText = dayText + AppStatusApplication.getInstance().getString(
                    R.string.text_thursday) + " , ";
        }
        if (friday) {
            dayText = dayText + AppStatusApplication.getInstance().getString(
                    R.string.text_friday) + " , ";
        }
        // Saturday is last, so returning early when it is not selected just skips the final
        // append.
        if (!saturday) {
            return;
        }
        dayText = dayText + AppStatusApplication.getInstance().getString(
                R.string
                        .text_saturday) + " , ";
    }

    /**
     * Writes the "AllWeek" marker into dayText. It does not clear dayText first, so it gives clean
     * text only after getDaysText has reset it.
     */
    public static void selectAllDays() {
        appendDays(true, true, true, true, true, true, true, true);
    }

    /**
     * Handles masks 8 to 15, where the Wednesday bit (8) is set and the lower three bits add
     * Sunday (1), Monday (2) and Tuesday (4). Example: 11 = 8 + 2 + 1 gives Sunday and Monday and
     * Wednesday. Any other value matches no case and appends nothing.
     */
    public static void applyDayMaskLow(int day) {
        switch (day) {
            // Each case spells out the bits of its value as appendDays flags, in the order sunday,
            // monday, tuesday, wednesday, thursday, friday, saturday after the leading allWeek
            // flag.
            case 8: {
                appendDays(false, false, false, false, true, false, false,
                        false);
                break;
            }
            case 9: {
                appendDays(false, true, false, false, true, false, false, false);
                break;
            }
            case 10: {
                appendDays(false, false, true, false, true, false, false, false);
                break;
            }
            case 11: {
                appendDays(false, true, true, false, true, false, false, false);
                break;
            }
            case 12: {
                appendDays(false, false, false, true, true, false, false, false);
                break;
            }
            case 13: {
                appendDays(false, true, false, true, true, false, false, false);
                break;
            }
            case 14: {
                appendDays(false, false, true, true, true, false, false, false);
                break;
            }
            case 15: {
                appendDays(false, true, true, true, true, false, false, false);
                break;
            }
        }
    }

    /**
     * Handles masks 16 to 31, where Thursday (16) is set, together with any mix of the four lower
     * bits. Example: 26 = 16 + 8 + 2 gives Monday, Wednesday and Thursday. Other values append
     * nothing.
     */
    public static void applyDayMaskMid(int day) {
        switch (day) {
            // Thursday alone; the following cases count up through the lower bits while the
            // Thursday flag stays true.
            case 16: {
                appendDays(false, false, false, false, false, true, false, false);
            }
            break;
            case 17: {
                appendDays(false, true, false, false, false, true, false,
                        false);
            }
            break;
            case 18: {
                appendDays(false, false, true, false, false, true, false,
                        false);
            }
            break;
            case 19: {
                appendDays(false, true, true, false, false, true, false,
                        false);
            }
            break;
            case 20: {
                appendDays(false, false, false, true, false, true, false,
                        false);
            }
            break;
            case 21: {
                appendDays(false, true, false, true, false, true, false,
                        false);
            }
            break;
            case 22: {
                appendDays(false, false, true, true, false, true, false,
                        false);
            }
            break;
            case 23: {
                appendDays(false, true, true, true, false, true, false,
                        false);
            }
            break;
            case 24: {
                appendDays(false, false, false, false, true, true, false,
                        false);
            }
            break;
            case 25: {
                appendDays(false, true, false, false, true, true, false,
                        false);
            }
            break;
            case 26: {
                appendDays(false, false, true, false, true, true, false,
                        false);
            }
            break;
            case 27: {
                appendDays(false, true, true, false, true, true, false,
                        false);
            }
            break;
            case 28: {
                appendDays(false, false, false, true, true, true, false,
                        false);
            }
            break;
            case 29: {
                appendDays(false, true, false, true, true, true, false,
                        false);
            }
            break;
            case 30: {
                appendDays(false, false, true, true, true, true, false,
                        false);
            }
            break;
            case 31: {
                appendDays(false, true, true, true, true, true, false,
                        false);
            }
            break;
        }
    }

    /**
     * Handles masks 32 to 63, where Friday (32) is set, together with any mix of the five lower
     * bits. Example: 37 = 32 + 4 + 1 gives Sunday, Tuesday and Friday. Other values append
     * nothing.
     */
    public static void applyDayMaskHigh(int day) {
        switch (day) {
            // Friday alone; cases 48 to 63 also carry the Thursday bit (16).
            case 32: {
                appendDays(false, false, false, false, false, false, true,
                        false);
            }
            break;
            case 33: {
                appendDays(false, true, false, false, false, false, true,
                        false);
            }
            break;
            case 34: {
                appendDays(false, false, true, false, false, false, true,
                        false);
            }
            break;
            case 35: {
                appendDays(false, true, true, false, false, false, true,
                        false);
            }
            break;
            case 36: {
                appendDays(false, false, false, true, false, false, true,
                        false);
            }
            break;
            case 37: {
                appendDays(false, true, false, true, false, false, true,
                        false);
            }
            break;
            case 38: {
                appendDays(false, false, true, true, false, false, true,
                        false);
            }
            break;
            case 39: {
                appendDays(false, true, true, true, false, false, true,
                        false);
            }
            break;
            case 40: {
                appendDays(false, false, false, false, true, false, true,
                        false);
            }
            break;
            case 41: {
                appendDays(false, true, false, false, true, false, true,
                        false);
            }
            break;
            case 42: {
                appendDays(false, false, true, false, true, false, true,
                        false);
            }
            break;
            case 43: {
                appendDays(false, true, true, false, true, false, true,
                        false);
            }
            break;
            case 44: {
                appendDays(false, false, false, true, true, false, true,
                        false);
            }
            break;
            case 45: {
                appendDays(false, true, false, true, true, false, true,
                        false);
            }
            break;
            case 46: {
                appendDays(false, false, true, true, true, false, true,
                        false);
            }
            break;
            case 47: {
                appendDays(false, true, true, true, true, false, true,
                        false);
            }
            break;
            case 48: {
                appendDays(false, false, false, false, false, true, true,
                        false);
            }
            break;
            case 49: {
                appendDays(false, true, false, false, false, true, true,
                        false);
            }
            break;
            case 50: {
                appendDays(false, false, true, false, false, true, true,
                        false);
            }
            break;
            case 51: {
                appendDays(false, true, true, false, false, true, true,
                        false);
            }
            break;
            case 52: {
                appendDays(false, false, false, true, false, true, true,
                        false);
            }
            break;
            case 53: {
                appendDays(false, true, false, true, false, true, true,
                        false);
            }
            break;
            case 54: {
                appendDays(false, false, true, true, false, true, true,
                        false);
            }
            break;
            case 55: {
                appendDays(false, true, true, true, false, true, true,
                        false);
            }
            break;
            case 56: {
                appendDays(false, false, false, false, true, true, true,
                        false);
            }
            break;
            case 57: {
                appendDays(false, true, false, false, true, true, true,
                        false);
            }
            break;
            case 58: {
                appendDays(false, false, true, false, true, true, true,
                        false);
            }
            break;
            case 59: {
                appendDays(false, true, true, false, true, true, true,
                        false);
            }
            break;
            case 60: {
                appendDays(false, false, false, true, true, true, true,
                        false);
            }
            break;
            case 61: {
                appendDays(false, true, false, true, true, true, true,
                        false);
            }
            break;
            case 62: {
                appendDays(false, false, true, true, true, true, true,
                        false);
            }
            break;
            case 63: {
                appendDays(false, true, true, true, true, true, true,
                        false);
            }
            break;
        }
    }

    /**
     * Handles masks 64 to 127, where Saturday (64) is set, together with any mix of the six lower
     * bits. Example: 65 = 64 + 1 gives Sunday and Saturday. Other values append nothing.
     */
    public static void applyDayMaskTop(int day) {
        switch (day) {
            // Saturday alone; the following cases add the lower day bits in binary order.
            case 64: {
                appendDays(false, false, false, false, false, false, false,
                        true);
            }
            break;
            case 65: {
                appendDays(false, true, false, false, false, false, false,
                        true);
            }
            break;
            case 66: {
                appendDays(false, false, true, false, false, false, false,
                        true);
            }
            break;
            case 67: {
                appendDays(false, true, true, false, false, false, false,
                        true);
            }
            break;
            case 68: {
                appendDays(false, false, false, true, false, false, false,
                        true);
            }
            break;
            case 69: {
                appendDays(false, true, false, true, false, false, false,
                        true);
            }
            break;
            case 70: {
                appendDays(false, false, true, true, false, false, false,
                        true);
            }
            break;
            case 71: {
                appendDays(false, true, true, true, false, false, false,
                        true);
            }
            break;
            case 72: {
                appendDays(false, false, false, false, true, false, false,
                        true);
            }
            break;
            case 73: {
                appendDays(false, true, false, false, true, false, false,
                        true);
            }
            break;
            case 74: {
                appendDays(false, false, true, false, true, false, false,
                        true);
            }
            break;
            case 75: {
                appendDays(false, true, true, false, true, false, false,
                        true);
            }
            break;
            case 76: {
                appendDays(false, false, false, true, true, false, false,
                        true);
            }
            break;
            case 77: {
                appendDays(false, true, false, true, true, false, false,
                        true);
            }
            break;
            case 78: {
                appendDays(false, false, true, true, true, false, false,
                        true);
            }
            break;
            case 79: {
                appendDays(false, true, true, true, true, false, false,
                        true);
            }
            break;
            case 80: {
                appendDays(false, false, false, false, false, true, false,
                        true);
            }
            break;
            case 81: {
                appendDays(false, true, false, false, false, true, false,
                        true);
            }
            break;
            case 82: {
                appendDays(false, false, true, false, false, true, false,
                        true);
            }
            break;
            case 83: {
                appendDays(false, true, true, false, false, true, false,
                        true);
            }
            break;
            case 84: {
                appendDays(false, false, false, true, false, true, false,
                        true);
            }
            break;
            case 85: {
                appendDays(false, true, false, true, false, true, false,
                        true);
            }
            break;
            case 86: {
                appendDays(false, false, true, true, false, true, false,
                        true);
            }
            break;
            case 87: {
                appendDays(false, true, true, true, false, true, false,
                        true);
            }
            break;
            case 88: {
                appendDays(false, false, false, false, true, true, false,
                        true);
            }
            break;
            case 89: {
                appendDays(false, true, false, false, true, true, false,
                        true);
            }
            break;
            case 90: {
                appendDays(false, false, true, false, true, true, false,
                        true);
            }
            break;
            case 91: {
                appendDays(false, true, true, false, true, true, false,
                        true);
            }
            break;
            case 92: {
                appendDays(false, false, false, true, true, true, false,
                        true);
            }
            break;
            case 93: {
                appendDays(false, true, false, true, true, true, false,
                        true);
            }
            break;
            case 94: {
                appendDays(false, false, true, true, true, true, false,
                        true);
            }
            break;
            case 95: {
                appendDays(false, true, true, true, true, true, false,
                        true);
            }
            break;
            case 96: {
                appendDays(false, false, false, false, false, false, true,
                        true);
            }
            break;
            case 97: {
                appendDays(false, true, false, false, false, false, true,
                        true);
            }
            break;
            case 98: {
                appendDays(false, false, true, false, false, false, true,
                        true);
            }
            break;
            case 99: {
                appendDays(false, true, true, false, false, false, true,
                        true);
            }
            break;
            case 100: {
                appendDays(false, false, false, true, false, false, true,
                        true);
            }
            break;
            case 101: {
                appendDays(false, true, false, true, false, false, true,
                        true);
            }
            break;
            case 102: {
                appendDays(false, false, true, true, false, false, true,
                        true);
            }
            break;
            case 103: {
                appendDays(false, true, true, true, false, false, true,
                        true);
            }
            break;
            case 104: {
                appendDays(false, false, false, false, true, false, true,
                        true);
            }
            break;
            case 105: {
                appendDays(false, true, false, false, true, false, true,
                        true);
            }
            break;
            case 106: {
                appendDays(false, false, true, false, true, false, true,
                        true);
            }
            break;
            case 107: {
                appendDays(false, true, true, false, true, false, true,
                        true);
            }
            break;
            case 108: {
                appendDays(false, false, false, true, true, false, true,
                        true);
            }
            break;
            case 109: {
                appendDays(false, true, false, true, true, false, true,
                        true);
            }
            break;
            case 110: {
                appendDays(false, false, true, true, true, false, true,
                        true);
            }
            break;
            case 111: {
                appendDays(false, true, true, true, true, false, true,
                        true);
            }
            break;
            case 112: {
                appendDays(false, false, false, false, false, true, true,
                        true);
            }
            break;
            case 113: {
                appendDays(false, true, false, false, false, true, true,
                        true);
            }
            break;
            case 114: {
                appendDays(false, false, true, false, false, true, true,
                        true);
            }
            break;
            case 115: {
                appendDays(false, true, true, false, false, true, true,
                        true);
            }
            break;
            case 116: {
                appendDays(false, false, false, true, false, true, true,
                        true);
            }
            break;
            case 117: {
                appendDays(false, true, false, true, false, true, true,
                        true);
            }
            break;
            case 118: {
                appendDays(false, false, true, true, false, true, true,
                        true);
            }
            break;
            case 119: {
                appendDays(false, true, true, true, false, true, true,
                        true);
            }
            break;
            case 120: {
                appendDays(false, false, false, false, true, true, true,
                        true);
            }
            break;
            case 121: {
                appendDays(false, true, false, false, true, true, true,
                        true);
            }
            break;
            case 122: {
                appendDays(false, false, true, false, true, true, true,
                        true);
            }
            break;
            case 123: {
                appendDays(false, true, true, false, true, true, true,
                        true);
            }
            break;
            case 124: {
                appendDays(false, false, false, true, true, true, true,
                        true);
            }
            break;
            case 125: {
                appendDays(false, true, false, true, true, true, true,
                        true);
            }
            break;
            case 126: {
                appendDays(false, false, true, true, true, true, true,
                        true);
            }
            break;
            // 127 has all seven day bits set, so it is written as the single "AllWeek" marker
            // rather than seven labels.
            case 127: {
                appendDays(true, true, true, true, true, true, true, true);
                break;
            }
        }
    }

    /**
     * Turns a day bit mask into display text. Masks 1 to 7 (Sunday, Monday, Tuesday only) are
     * built directly, already joined with " , "; higher masks go to the applyDayMask method for
     * their highest set bit. The text is also left in the shared dayText.
     */
    public static String getDaysText(int day) {
        // Clearing the shared buffer first is what keeps text from an earlier call out of this
        // result, since every applyDayMask path only appends.
        dayText = "";
        switch (day) {
            // Masks 1, 2 and 4 are single days; 3, 5, 6 and 7 join their days in
            // Sunday-Monday-Tuesday order without a trailing comma, so the trimming below leaves
            // them unchanged.
            case 1: {
                dayText = dayText
                        + AppStatusApplication.getInstance().getString(
                        R.string.text_sunday);
                break;
            }
            case 2: {
                dayText = dayText
                        + AppStatusApplication.getInstance().getString(
                        R.string.text_monday);
                break;
            }
            case 3: {
                dayText = dayText + AppStatusApplication.getInstance().getString(R.string.text_sunday)
                        + " , " + AppStatusApplication.getInstance().getString(R.string.text_monday);
                break;
            }
            case 4: {
                dayText = dayText + AppStatusApplication.getInstance().getString(R.string.text_tuesday);
                break;
            }
            case 5: {
                dayText = dayText + AppStatusApplication.getInstance().getString(R.string.text_sunday) + " , " + AppStatusApplication.getInstance().getString(R.string.text_tuesday);
                break;
            }
            case 6: {
                dayText = dayText + AppStatusApplication.getInstance().getString(R.string.text_monday) + " , " + AppStatusApplication.getInstance().getString(R.string.text_tuesday);
                break;
            }
            case 7: {
                dayText = dayText
                        + AppStatusApplication.getInstance().getString(
                        R.string.text_sunday)
                        + " , "
                        + AppStatusApplication.getInstance().getString(
                        R.string.text_monday)
                        + " , "
                        + AppStatusApplication.getInstance().getString(
                        R.string.text_tuesday);
                break;
            }
            // Each test picks the handler for the highest set bit: for example 45 fails the first
            // two tests (45 is not below 16 or 32) and goes to applyDayMaskHigh, since 45 & 32 is
            // set.
            default: {
                if (day < 16 && (day & 8) != 0) {
                    applyDayMaskLow(day);
                    break;
                }
                if (day < 32 && (day & 16) != 0) {
                    applyDayMaskMid(day);
                    break;
                }
                if (day < 64 && (day & 32) != 0) {
                    applyDayMaskHigh(day);
                    break;
                }
                if (day < 128 && (day & 64) != 0) {
                    applyDayMaskTop(day);
                    break;
                }
                // Any value not caught above that has the 128 bit set, such as 128 or 200, becomes
                // the whole week.
                if ((day & 128) != 0) {
                    selectAllDays();
                    break;
                }
                // 0, and values such as 256 that have no handled bit, leave dayText empty.
                break;
            }
        }
        // Removes the trailing comma the mask handlers leave. Example, if the labels were Sun and
        // Wed: mask 9 builds "Sun , Wed , " (12 chars); trimmed it is "Sun , Wed ," (11 chars)
        // ending in ',', so the untrimmed text is cut to its first 10 chars, "Sun , Wed ", keeping
        // one trailing space.
        try {
            if (dayText.length() > 0
                    && dayText
                    .trim()
                    .substring(dayText.trim().length() - 1,
                            (dayText.trim().length() - 1) + 1)
                    .equalsIgnoreCase(",")) {
                // The cut length comes from the trimmed text but is applied to the untrimmed one;
                // this works because the text has no leading whitespace, so only the final comma
                // and the spaces after it are lost.
                dayText = dayText.substring(0, dayText.trim().length() - 1);
            }
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return dayText;
    }

    /**
     * Formats the mac address.
     *
     * @param macAddress the mac address
     * @return the string
     */

    public static String formatMacAddress(String macAddress) {
        // Puts a colon after every second character. A 12-character address like "001A2B3C4D5E"
        // becomes "00:1A:2B:3C:4D:5E" once the trailing colon is removed below. Other lengths keep
        // what the loop built: "0011" stays "00:11:" and "001" becomes "00:1".
        String mac = "";
        int counter = 0;
        for (int loop = 0; loop < macAddress.length(); loop++) {
            mac = mac + macAddress.charAt(loop);
            counter++;
            if (counter == 2) {
                mac = mac + ":";
                counter = 0;
            }
        }
        // Only exactly 12 input characters get the last colon removed; an empty input returns an
        // empty string.
        if (macAddress.length() == 12) {
            mac = mac.substring(0, mac.length() - 1);
        }
        return mac;
    }

    /**
     * Loads the radio config asset chosen by readRadioConfigAsset and returns one band entry from
     * the array under its fixed top-level key. Returns null if the asset could not be read, the
     * key is missing or the array is too short; any exception is caught and ends in null.
     */
    public static JSONObject getRadioConfig(Activity myContext, int channelNumber) {
        JSONArray jsonArray = null;
        JSONObject jsonObject = null;
        try {
            String data = readRadioConfigAsset(myContext);
            JSONObject json = new JSONObject(data);
            jsonArray = json.getJSONArray("Arris");
            // Channel numbers up to 2, including 0 and negative values, select the first array
            // entry; every larger number selects the second.
            if (channelNumber <= 2)
                jsonObject = jsonArray.getJSONObject(0);
            else
                jsonObject = jsonArray.getJSONObject(1);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        // Null when parsing or lookup failed, so callers must check the result before reading
        // fields.
        return jsonObject;
    }

    /**
     * Dismisses every dialog the application has recorded, then empties the list, so each dialog
     * is dismissed at most once through this path.
     */
    public static void dismissAllDialogs() {
        for (ProgressDialog progressDialog : AppStatusApplication.getProgressDialogs()) {
            try {
                if (progressDialog != null) {
                    // dismiss can throw IllegalArgumentException when the dialog's window is no
                    // longer attached, for example after its activity has gone; that is printed
                    // and the loop goes on to the next dialog.
                    progressDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // Clearing after the loop, rather than removing inside it, avoids changing the list while
        // the for-each iterator walks it.
        AppStatusApplication.getProgressDialogs().clear();
    }

    /**
     * Hides the soft keyboard for the activity's focused view. Any exception, such as a null
     * activity, is printed and ignored, so a failure only leaves the keyboard showing.
     */
    public static void hideKeyboard(Activity act) {
        try {
            InputMethodManager inputManager = (InputMethodManager) act
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Without a focused view there is no window token to pass, so null is passed and the
            // keyboard may stay up; HIDE_NOT_ALWAYS keeps a keyboard the user opened on purpose.
            inputManager.hideSoftInputFromWindow(
                    (null == act.getCurrentFocus()) ? null : act
                            .getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports through the callback whether GPS or network location is turned on. The activity
     * argument is not used: the location service comes from the application object. If anything
     * throws, the error is printed and the callback is not called at all, so callers should not
     * wait on it forever.
     */
    public static void checkLocationEnabled(Activity obj,
                                            LocationCallback callback) {
        try {
            LocationManager lm;
            boolean gps_enabled;
            boolean network_enabled;
            lm = (LocationManager) AppStatusApplication.getInstance()
                    .getSystemService(Context.LOCATION_SERVICE);
            int getVer = Build.VERSION.SDK_INT;
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            network_enabled = lm
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // Below API level 23 the status is reported as true whatever the providers say; from
            // 23 on, at least one of the two providers must be on.
            if (gps_enabled || network_enabled || getVer < 23) {
                callback.onLocationServiceStatus(true);
            } else {
                callback.onLocationServiceStatus(false);
            }
        } catch (Exception e) {
            // The error is only printed; no status reaches the callback on this path.
            e.printStackTrace();
        } catch (StackOverflowError oe) {
            oe.printStackTrace();
        }
    }

    /**
     * Opens the URI in whatever app handles ACTION_VIEW for it. A null context returns silently;
     * if no app can handle the URI, startActivity throws ActivityNotFoundException to the caller.
     */
    public static void openUri(Context context, Uri uri) {
        if (context == null) {
            return;
        }
        Intent urlIntent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK allows a non-activity context; setFlags replaces any flags already on the
        // intent.
        urlIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(urlIntent);
    }

    /**
     * Hides the keyboard using the given view's window token. Unlike hideKeyboard, nothing is
     * caught, so a null context or view throws.
     */
    public static void hideKeyboardForView(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * Closes a cursor if there is one; null is accepted, and any Throwable from close is logged,
     * not rethrown.
     */
    public static void closeCursor(Cursor cursor) {
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable ex) {
            AppLogger.error(TAG, "Clearing cursor has failed with error: " + ex.getMessage());
        }
    }


    /**
     * Hide.
     *
     * @param view the view
     */
    public static void animateHide(final View view) {
        // Slides the view down by its own height over 400 ms and sets it to GONE when the
        // animation ends. The height is read now, so a view not yet laid out has height 0 and just
        // disappears at the end without moving.
        TranslateAnimation anim = new TranslateAnimation(0, 0, 0,
                view.getHeight());
        anim.setDuration(400);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE is applied only at the end so the slide stays visible; the view also stops
                // taking layout space only then.
                view.setVisibility(View.GONE);
            }
        });
        view.startAnimation(anim);
    }

    /**
     * Tests whether a stored day list covers a Calendar.DAY_OF_WEEK value, where 1 is Sunday and 7
     * is Saturday, by looking for that day's localized label anywhere in the text. A day outside 1
     * to 7 matches only through the whole-week checks.
     */
    private static boolean matchesDay(int dayInt, String userDay) {

        // Either the "AllWeek" marker written by appendDays or the localized all-week label counts
        // as every day.
        if (userDay.contains("AllWeek") || userDay.contains(
                AppStatusApplication.getInstance().getString(R.string.text_all_week))) {
            return true;
        }

        // Matching is by substring, so the result depends on the current localized labels; text
        // saved under another language will not contain them and will not match.
        switch (dayInt) {
            case 1:
                if (userDay.contains(AppStatusApplication.getInstance().getString(R.string.text_sunday))) {
                    return true;
                }
                break;
            case 2:
                if (userDay.contains(AppStatusApplication.getInstance().getString(R.string.text_monday))) {
                    return true;
                }
                break;
            case 3:
                if (userDay.contains(AppStatusApplication.getInstance().getString(R.string.text_tuesday))) {
                    return true;
                }
                break;
            case 4:
                if (userDay.contains(AppStatusApplication.getInstance().getString(R.string.text_wednesday))) {
                    return true;
                }
                break;
            case 5:
                if (userDay.contains(AppStatusApplication.getInstance().getString(R.string.text_thursday))) {
                    return true;
                }
                break;
            case 6:
                if (userDay.contains(AppStatusApplication.getInstance().getString(R.string.text_friday))) {
                    return true;
                }
                break;
            case 7:
                if (userDay.contains(AppStatusApplication.getInstance().getString(R.string.text_saturday))) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Checks if is time between two time.
     *
     * @param startTime the start time
     * @param endTime   the end time
     * @param days      the days on which the range applies
     * @return true, if is time between two time
     */
    public static boolean isWithinSchedule(String startTime,
                                        String endTime, String days) {
        // Returns true only when the current time in AppStatusApplication.timeZone is on a listed
        // day and strictly between the start and end times given as "HH:MM". Every other case
        // returns false: a null time zone, a day not listed, a time outside the range, or text
        // that does not parse.
        try {
            // With no time zone set, the day and time checks are skipped entirely and the method
            // falls through to false.
            if (AppStatusApplication.timeZone != null) {
                Calendar cal = Calendar.getInstance(AppStatusApplication.timeZone);
                // DAY_OF_WEEK numbers Sunday as 1 and Saturday as 7, the same numbering matchesDay
                // expects.
                int day = cal.get(Calendar.DAY_OF_WEEK);
                String currentTime = String.format("%02d", cal.get(Calendar.HOUR_OF_DAY))
                        + ":" + String.format("%02d", cal.get(Calendar.MINUTE));
                // Minutes since midnight in the schedule's time zone; 12:15 gives 12 * 60 + 15 =
                // 735.
                int currentTimeInMinutes = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);

                // Only a matching day reaches the time comparison; other days end in the false at
                // the bottom.
                if(matchesDay(day, days)) {
                    String[] startSplitTime = startTime.split(":");
                    // "08:30" gives 8 * 60 + 30 = 510. A value without a colon throws
                    // ArrayIndexOutOfBoundsException and a non-number throws
                    // NumberFormatException; the catch below turns both into false.
                    int startMinutes = Integer.parseInt(startSplitTime[0]) * 60 + Integer.parseInt(startSplitTime[1]);

                    String[] endSplitTime = endTime.split(":");
                    int endMinutes = Integer.parseInt(endSplitTime[0]) * 60 + Integer.parseInt(endSplitTime[1]);

                    // Both ends are exclusive: with start 08:30 (510) and end 17:00 (1020), 12:15
                    // (735) matches but 08:30 itself does not. A range whose end is earlier than
                    // its start, such as 22:00 to 06:00, can never match.
                    if (currentTimeInMinutes > startMinutes
                            && currentTimeInMinutes < endMinutes) {
                        System.out
                                .println(
                                        "isTimeBetweenTwoTime ---------------------------------------- true");
                        return true;
                    }  else {
                        System.out
                                .println(
                                        "isTimeBetweenTwoTime ---------------------------------------- false");
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the time zone is null, the day is not listed, or an exception was caught.
        return false;
    }

    /**
     * Gets the product icon.
     *
     * @param productName the product name
     * @return the product icon
     */
    public static int getProductIcon(String productName) {
        // The desktop icon is the result when no brand name is found in the product name.
        int iconId = R.drawable.ic_desktop_64_px;

        // Both sides are lowercased, so the brand tests ignore case; a null productName throws
        // NullPointerException here. The first brand found, in the order tested, decides the icon.
        String productNameTemp = productName.toLowerCase();
        if (productNameTemp.contains(DeviceTypeResolver.PRODUCT_BRAND_PRIMARY.toLowerCase())) {
            iconId = R.drawable.ic_brand;
        } else if (productNameTemp.contains(DeviceTypeResolver.PRODUCT_BRAND_SECONDARY.toLowerCase())) {
            iconId = R.drawable.ic_brand_official_logo_1;
        } else if (productNameTemp.contains(DeviceTypeResolver.PRODUCT_BRAND_TOUCHSTONE.toLowerCase())) {
            iconId = R.drawable.ic_touchstone;
        }
        return iconId;
    }

    /**
     * Builds, but does not show, a non-cancellable one-button error dialog; the caller calls
     * show() and the listener decides what the OK tap does, including dismissing the dialog.
     */
    public static AlertDialog showErrorDialog(
            final Context context, final int message, final View.OnClickListener listener) {
        final View confromDialogView = LayoutInflater.from(context).inflate(
                R.layout.dialog_layout, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                context);
        final AlertDialog alertDialog = alertDialogBuilder
                .create();
        alertDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialog.setView(confromDialogView);

        alertDialog.setCancelable(false);
        TextView textView = confromDialogView.findViewById(R.id.dialog_message);
        textView.setText(message);
        Button okButton = confromDialogView.findViewById(R.id.ok_button);
        okButton.setText(context.getString(R.string.button_ok));
        okButton.setTypeface(AppStatusApplication.getInstance().getLightTypeface(
                context));
        okButton.setOnClickListener(listener);
        Button cancelButton = confromDialogView.findViewById(R.id.cancel_button);
        // The layout also holds a cancel button, which is hidden so OK is the only choice.
        cancelButton.setVisibility(View.GONE);
        return alertDialog;
    }

    private static String intToIpAddress(int ipAddress) {
        return (ipAddress & 0xFF) + "." + ((ipAddress >>>= 8) & 0xFF) + "." +
                ((ipAddress >>>= 8) & 0xFF) + "." + ((ipAddress >>>= 8) & 0xFF);
    }

    /**
     * Turns a signal level into a localized strength word followed by the raw RSSI, for example
     * level 3 and rssi -70 give the "poor" text followed by " (-70dBm)".
     */
    public static String getSignalDescription(int signalLevel, int rssi) {
        int descriptionId;
        switch (signalLevel) {
            case 0:
                descriptionId = R.string.signal_strength_no_signal;
                break;
            case 1:
                descriptionId = R.string.signal_strength_very_poor;
                break;
            // Levels 2 and 3 share the "poor" text.
            case 2:
            case 3:
                descriptionId = R.string.signal_strength_poor;
                break;
            // Every level not listed, both 4 and above and negative numbers, gives the "excellent"
            // text.
            default:
                descriptionId = R.string.signal_strength_excellent;
                break;
        }
        return AppStatusApplication.getInstance().getString(descriptionId)
                + " (" + rssi + "dBm" + ")";
    }

    /**
     * Read radio config asset.
     *
     * @param myContext the my context
     * @return the string
     */

    public static String readRadioConfigAsset(Activity myContext) {


        // Chooses which bundled radio config JSON asset matches the stored gateway and returns its
        // text as UTF-8, or null when an IOException occurs. The checks run in order and the first
        // match wins.
        AppPreferences appPreferences = null;
        appPreferences = new AppPreferences(myContext);
        InputStream inputStream = null;
        try {

            // The router type is checked before any model, so an SBR_DEVICE router always uses its
            // asset whatever model is stored.
            if (DeviceTypeResolver.resolve(appPreferences.getRouterType()).equals(DeviceTypeResolver.DeviceType.SBR_DEVICE)) {
                inputStream = myContext.getAssets().open("radio_cinfig.JSON");
            } else if (appPreferences.getModel().equalsIgnoreCase(DeviceTypeResolver.MODEL_SBG6400)) {
                inputStream = myContext.getAssets().open("sbg_6400_radio_config.JSON");
            } else if (appPreferences.getModel().equalsIgnoreCase(DeviceTypeResolver.MODEL_SBG6700_AC)
                    || appPreferences.getModel().equalsIgnoreCase(DeviceTypeResolver.MODEL_SBG6900_AC)) {
                inputStream = myContext.getAssets().open("sbg_6700_6900_ac_radio_config.JSON");
            } else if (appPreferences.getModel().equalsIgnoreCase(DeviceTypeResolver.MODEL_SBG6580)) {
                // For this model the stored band selection picks between two assets: "1" picks
                // one, and any other value picks the other.
                if (appPreferences.getBandSelection().equals("1")) {
                    inputStream = myContext.getAssets().open("sbg_6580_2_5_radio_config.JSON");
                } else {
                    inputStream = myContext.getAssets().open("sbg_6580_2_2_4_radio_config.JSON");
                }
            } else if (appPreferences.getModelNumberForDisplay().contains("SBG7580")) {
                inputStream = myContext.getAssets().open("sbg_7580_radio_config.JSON");
            } else if (appPreferences.getModelNumberForDisplay().contains("SBG7600")) {
                inputStream = myContext.getAssets().open("sbg_7600_radio_config.JSON");
            } else if (appPreferences.getModelNumberForDisplay().contains("DG3270") ||
                    appPreferences.getModelNumberForDisplay().contains("DG3260") ||
                    appPreferences.getModelNumberForDisplay().contains("DG2460") ||
                    appPreferences.getModelNumberForDisplay().contains("DG2470") ||
                    appPreferences.getModelNumberForDisplay().contains("TG2472") ||
                    appPreferences.getModelNumberForDisplay().contains("TG1682")) {
                inputStream = myContext.getAssets().open("sbg_dg3270_radio_config.JSON");
            } else if (appPreferences.getModelNumberForDisplay().contains("TG2492")) {
                inputStream = myContext.getAssets().open("sbg_tg2492_radio_config.JSON");
            } else if (appPreferences.getModelNumberForDisplay().contains("TG1652")) {
                inputStream = myContext.getAssets().open("sbg_tg1652_radio_config.JSON");
            } else if (appPreferences.getModelNumberForDisplay().contains("TG2482")) {
                inputStream = myContext.getAssets().open("sbg_tg2482_radio_config.JSON");
            } else if (appPreferences.getModelNumberForDisplay().contains("SBG6950")) {
                inputStream = myContext.getAssets().open("sbg_6950_radio_config.JSON");
            } else if (appPreferences.getModelNumberForDisplay().contains("SBG7400")) {
                inputStream = myContext.getAssets().open("sbg_7400_radio_config.JSON");
            } else if (appPreferences.getModelNumberForDisplay().contains("SBG8300")) {
                inputStream = myContext.getAssets().open("rdk_sbg_8300_radio_config.JSON");
            } else if (appPreferences.getModelNumberForDisplay().contains("TG3452")) {
                inputStream = myContext.getAssets().open("tg_3452_radio_config.JSON");
            } else if (appPreferences.getModelNumberForDisplay().contains("DG3450") ||
                    appPreferences.getModelNumberForDisplay().contains("TG3442")) {
                // These two model codes share the asset opened two branches above rather than
                // having one of their own.
                inputStream = myContext.getAssets().open("rdk_sbg_8300_radio_config.JSON");
            } else if (appPreferences.getModelNumberForDisplay().contains("SBG10")) {
                inputStream = myContext.getAssets().open("rdk_sbg_10_radio_config.JSON");
            } else {
                // Any model not matched above falls back to the same asset as the earlier
                // exact-match branch for two models.
                inputStream = myContext.getAssets().open("sbg_6700_6900_ac_radio_config.JSON");
            }
            // The buffer is sized from available() and filled with a single read, which assumes
            // the asset stream reports its whole length and returns it in one read.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            return new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an IOException, such as a missing asset; getRadioConfig turns this
        // null into a null result.
        return null;
    }


    /**
     * Builds the speed test items.
     *
     * @return the array list
     */
    public static ArrayList<SpeedHistoryRecord> buildSpeedTestItems() {
        // Builds the fixed list of 20 records, one per localized device or brand label, in a fixed
        // order ending with the "other" label. These are the same 20 labels initIconMap uses as
        // keys, so getIconIdByName can find an icon for each record's label.
        ArrayList<SpeedHistoryRecord> items = new ArrayList<SpeedHistoryRecord>();
        items.add(0, new SpeedHistoryRecord(AppStatusApplication
                .getInstance().getResources()
                .getString(R.string.text_device_apple)));
        items.add(1, new SpeedHistoryRecord(AppStatusApplication
                .getInstance().getResources()
                .getString(R.string.text_device_appleipad)));
        items.add(2, new SpeedHistoryRecord(AppStatusApplication
                .getInstance().getResources()
                .getString(R.string.text_device_dlink)));
        items.add(3, new SpeedHistoryRecord(AppStatusApplication
                .getInstance().getResources()
                .getString(R.string.text_device_belkin)));
        items.add(4, new SpeedHistoryRecord(AppStatusApplication
                .getInstance().getResources()
                .getString(R.string.text_device_netgear)));
        items.add(5, new SpeedHistoryRecord(AppStatusApplication
                .getInstance().getResources()
                .getString(R.string.text_device_amazonkindle)));
        items.add(6, new SpeedHistoryRecord(AppStatusApplication
                .getInstance().getResources()
                .getString(R.string.text_device_modem)));
        items.add(7, new SpeedHistoryRecord(
                AppStatusApplication.getInstance().getResources()
                        .getString(R.string.text_device_sony)));
        items.add(8, new SpeedHistoryRecord(
                AppStatusApplication.getInstance().getResources()
                        .getString(R.string.text_device_samsung)));
        items.add(9, new SpeedHistoryRecord(
                AppStatusApplication.getInstance().getResources()
                        .getString(R.string.text_device_motorola)));
        items.add(10, new SpeedHistoryRecord(
                AppStatusApplication.getInstance().getResources()
                        .getString(R.string.text_device_intel)));
        items.add(11, new SpeedHistoryRecord(
                AppStatusApplication.getInstance().getResources()
                        .getString(R.string.text_device_linksys)));
        items.add(12, new SpeedHistoryRecord(
                AppStatusApplication.getInstance().getResources()
                        .getString(R.string.text_device_lenovo)));
        items.add(13, new SpeedHistoryRecord(
                AppStatusApplication.getInstance().getResources()
                        .getString(R.string.text_device_hewlettpackard)));
        items.add(14, new SpeedHistoryRecord(
                AppStatusApplication.getInstance().getResources()
                        .getString(R.string.text_device_cnet)));
        items.add(15, new SpeedHistoryRecord(
                AppStatusApplication.getInstance().getResources()
                        .getString(R.string.text_device_plantronics)));
        items.add(16, new SpeedHistoryRecord(
                AppStatusApplication.getInstance().getResources()
                        .getString(R.string.text_device_acer)));
        items.add(17, new SpeedHistoryRecord(
                AppStatusApplication.getInstance().getResources()
                        .getString(R.string.text_device_asus)));
        items.add(18, new SpeedHistoryRecord(
                AppStatusApplication.getInstance().getResources()
                        .getString(R.string.text_device_toshiba)));
        items.add(19, new SpeedHistoryRecord(
                AppStatusApplication.getInstance().getResources()
                        .getString(R.string.text_device_other)));
        return items;
    }

    /**
     * Returns the first locale of the configuration's locale list on API 24 and later, and the
     * single configuration locale on earlier versions.
     */
    public static Locale getLocale(Context context) {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            //noinspection deprecation
            locale = context.getResources().getConfiguration().locale;
        }
        return locale;
    }


    /**
     * Checks only coarse location; if it is missing, both coarse and fine are requested with
     * request code 12345, and the answer arrives in the activity's onRequestPermissionsResult, not
     * in this callback. The callback is told only when permission is already granted.
     */
    public static void requestLocationPermission(Activity activity,
                                                 LocationCallback locationCallback) {
        int permissionCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    activity,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION}, 12345);
        } else {
            // Only this path calls the callback, and it always passes true.
            locationCallback.onLocationPermissionGranted(true);
        }
    }

    /**
     * Makes the view visible, then slides it up from one view-height below into place over 400 ms.
     * The height is read now, so a view that has never been laid out has height 0 and just appears
     * without sliding.
     */
    public static void animateShow(final View view) {
        view.setVisibility(View.VISIBLE);
        TranslateAnimation anim = new TranslateAnimation(0, 0, view.getHeight(),
                0);
        anim.setDuration(400);
        view.startAnimation(anim);
    }

    /**
     * Looks up the icon for a device label in iconIdByName. Before initIconMap has run, or for a
     * label not in the map, the information icon is returned.
     */
    public static int getIconIdByName(String msg) {
        int iconId = R.drawable.ic_information_64_px;
        try {
            // A missing key makes get return null, and unboxing that null into iconId throws
            // NullPointerException; the catch prints it and keeps the default icon.
            iconId = iconIdByName.get(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iconId;
    }

    /**
     * Label-to-icon map filled by initIconMap. Its keys are the localized strings current when it
     * was filled, so labels read after a language change may no longer match them until
     * initIconMap runs again.
     */
    private static HashMap<String, Integer> iconIdByName = new HashMap<String, Integer>();

    /**
     * Rebuilds the label-to-icon map from the current string resources. It needs
     * AppStatusApplication.getInstance() to be available and must run before getIconIdByName can
     * give anything but the default.
     */
    public static void initIconMap() {
        // A new map replaces the old one instead of clearing it, so a reader that already holds
        // the old map keeps a complete set of entries.
        iconIdByName = new HashMap<String, Integer>();
        iconIdByName.put(AppStatusApplication
                .getInstance().getResources()
                .getString(R.string.text_device_apple), R.drawable.ic_apple_64px);
        iconIdByName.put(AppStatusApplication
                .getInstance().getResources()
                .getString(R.string.text_device_appleipad), R.drawable.ic_apple_ipad_64px);
        iconIdByName.put(AppStatusApplication
                .getInstance().getResources()
                .getString(R.string.text_device_dlink), R.drawable.ic_dlink_device_64px);
        iconIdByName.put(AppStatusApplication
                .getInstance().getResources()
                .getString(R.string.text_device_belkin), R.drawable.ic_belkin_64px);
        iconIdByName.put(AppStatusApplication
                .getInstance().getResources()
                .getString(R.string.text_device_netgear), R.drawable.ic_netgear_64px);
        iconIdByName.put(AppStatusApplication
                .getInstance().getResources()
                .getString(R.string.text_device_amazonkindle), R.drawable.ic_kindle_64px);
        iconIdByName.put(AppStatusApplication
                .getInstance().getResources()
                .getString(R.string.text_device_modem), R.drawable.ic_modem_64px);
        iconIdByName.put(AppStatusApplication
                .getInstance().getResources()
                .getString(R.string.text_device_sony), R.drawable.ic_playstation_64px);

        iconIdByName.put(AppStatusApplication
                .getInstance().getResources()
                .getString(R.string.text_device_samsung), R.drawable.ic_samsung_64px);
        iconIdByName.put(AppStatusApplication
                .getInstance().getResources()
                .getString(R.string.text_device_motorola), R.drawable.ic_motorola_64px);
        iconIdByName.put(AppStatusApplication
                .getInstance().getResources()
                .getString(R.string.text_device_intel), R.drawable.ic_linux_64px);
        iconIdByName.put(AppStatusApplication
                .getInstance().getResources()
                .getString(R.string.text_device_linksys), R.drawable.ic_linksys_64px);
        iconIdByName.put(AppStatusApplication
                .getInstance().getResources()
                .getString(R.string.text_device_lenovo), R.drawable.ic_lenovo_64px);
        iconIdByName.put(AppStatusApplication
                .getInstance().getResources()
                .getString(R.string.text_device_hewlettpackard), R.drawable.ic_hp_64px);
        iconIdByName.put(AppStatusApplication
                .getInstance().getResources()
                .getString(R.string.text_device_cnet), R.drawable.ic_cnet_64px);
        iconIdByName.put(AppStatusApplication
                .getInstance().getResources()
                .getString(R.string.text_device_plantronics), R.drawable.ic_plantronics_64px);
        iconIdByName.put(AppStatusApplication
                .getInstance().getResources()
                .getString(R.string.text_device_acer), R.drawable.ic_acer_64px);
        iconIdByName.put(AppStatusApplication
                .getInstance().getResources()
                .getString(R.string.text_device_asus), R.drawable.ic_asus_64px);
        iconIdByName.put(AppStatusApplication
                .getInstance().getResources()
                .getString(R.string.text_device_toshiba), R.drawable.ic_toshiba_64px);
        iconIdByName.put(AppStatusApplication
                .getInstance().getResources()
                .getString(R.string.text_device_other), R.drawable.ic_information_64_px);
    }


    /**
     * Returns the Wi-Fi DHCP gateway address as dotted text, or RequestBuilder.DEFAULT_GATEWAY_IP
     * when the gateway is 0 (not known) or any step throws.
     */
    public static String getGatewayIp(Context context) {
        logDebug(TAG,"getGatewayIP");
        String gatewayIp = null;
        // The default is set before the lookup so every failure path still returns a usable
        // address.
        gatewayIp = RequestBuilder.DEFAULT_GATEWAY_IP;
        try {
            final WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            DhcpInfo d = wifi.getDhcpInfo();
            logDebug("----------dhcpInfo ",d.toString());
            // A gateway of 0 means DHCP has not reported one, so the default is kept.
            if (d != null && d.gateway != 0)
                gatewayIp = intToIpAddress(d.gateway);
        } catch (Exception e) {
            e.printStackTrace();
        }
        logDebug("----------getGatewayIP ", gatewayIp);
        return gatewayIp;
    }

    public static Date getCurrentDate() {
        return Calendar.getInstance().getTime();
    }

    /**
     * Opens the system settings screen of this application.
     *
     * @param activity the activity
     */
    public static void openAppSettings(Activity activity) {
        // Opens this app's page in the system settings; a null activity returns without doing
        // anything.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The "package:" URI names this app's own package, so the details screen for this app
        // opens rather than a list of apps.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of the back stack and
        // the recent-apps list once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        activity.startActivity(intent);
    }

    /**
     * Gets the icon of the connected gateway model, or 0 when no model is stored.
     *
     * @return the drawable resource id
     */
    /** The gateway's MAC address, which names the gateway a saved device name belongs to. */
    public static String getGatewayId() {
        return new AppPreferences().getMacAddr();
    }

    /**
     * Picks the drawable for the stored gateway model. An empty or null model gives 0, meaning no
     * icon. Otherwise the router type selects a group of model tests, and the first model
     * substring found in that group decides the icon.
     */
    public static int getModelIcon() {
        String model = new AppPreferences().getModel();
        if (TextUtils.isEmpty(model)) {
            return 0;
        }
        DeviceTypeResolver.DeviceType deviceType = DeviceTypeResolver.resolve(new AppPreferences().getRouterType());
        // Starting icon, kept for device types without a case below and for the third case when
        // none of its model tests match.
        int iconId = 2131230852;
        switch (deviceType) {
            case INTEL_DEVICE:
                // The models are tested in order and the first substring found decides, so a model
                // string holding more than one listed code gets the earlier one's icon; if none
                // match, the final value in the chain is used.
                iconId = model.contains(DeviceTypeResolver.INTEL_MODEL_1) ? 2131230945
                        : model.contains(DeviceTypeResolver.INTEL_MODEL_2) ? 2131230946
                        : model.contains(DeviceTypeResolver.INTEL_MODEL_3) ? 2131230947
                        : model.contains(DeviceTypeResolver.INTEL_MODEL_4) ? 2131230948
                        : model.contains(DeviceTypeResolver.INTEL_MODEL_5) ? 2131231022
                        : model.contains(DeviceTypeResolver.INTEL_MODEL_6) ? 2131231023
                        : model.contains(DeviceTypeResolver.INTEL_MODEL_7) ? 2131231024
                        : model.contains(DeviceTypeResolver.INTEL_MODEL_8) ? 2131231025
                        : model.contains(DeviceTypeResolver.INTEL_MODEL_9) ? 2131231026
                        : model.contains(DeviceTypeResolver.INTEL_MODEL_10) ? 2131231146 : 2131230940;
                break;
            case RDK_DEVICE:
                // A literal model code is tested before the RDK_MODEL constants, and each match
                // breaks out at once, so the order of these tests decides which icon a model
                // string with more than one code gets.
                if (model.contains("SBG8300")) {
                    iconId = 2131231001;
                    break;
                }
                if (model.contains(DeviceTypeResolver.RDK_MODEL_1)) {
                    iconId = 2131231028;
                    break;
                }
                if (model.contains(DeviceTypeResolver.RDK_MODEL_2)) {
                    iconId = 2131230949;
                    break;
                }
                if (model.contains(DeviceTypeResolver.RDK_MODEL_3)) {
                    iconId = 2131231027;
                }
                break;
            case SBR_DEVICE:
                // SBR_DEVICE models are split only on whether the model text contains "SBX"; the
                // model is read again from a new AppPreferences instance.
                iconId = new AppPreferences().getModel().contains("SBX") ? 2131231155 : 2131230941;
                break;
            default:
                break;
        }
        return iconId;
    }

}
