/*
 * Joins the device to the Wi-Fi network whose SSID and key are stored in AppPreferences, checks
 * that a gateway address can be read, and reports the outcome through the static resultListener.
 * The work is a state machine in connectTask. scheduleConnect posts it on the Handler. Each run
 * does one stage, updates statusView and reposts itself after 2 or 6 seconds, until a stage
 * reports a result and removes pending callbacks. The stages run in order: build a
 * WifiConfiguration for securityType, replace and add the saved network, disconnect, enable and
 * reconnect, poll the connection, then read the gateway through getGatewayAddress and intToIp. The
 * constructor must run and resultListener must be set before scheduleConnect, because run reads
 * activity, prefs, statusView and securityType and calls resultListener.
 */
package com.calbevel.ARRISHomeAssure.wizard;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.widget.TextView;
import android.widget.Toast;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.listeners.ActivationListener;
import com.calbevel.ARRISHomeAssure.log.AppLogger;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.ValidationUtils;

import java.math.BigInteger;
import java.net.InetAddress;
import java.util.List;

public class WifiConnectionHelper {

    /**
     * Must be non-null before connectTask finishes. Each ending of connectTask calls onResult,
     * with true and null on success or false and a message string on failure.
     */
    public static ActivationListener resultListener;
    /**
     * Static, so the most recently constructed helper's activity supplies resources and toasts for
     * every instance.
     */
    private static Activity activity;
    private AppPreferences prefs;
    /**
     * Handler() binds to the Looper of the thread that constructs the helper. connectTask, its
     * statusView updates and its pause calls therefore all run on that thread.
     */
    private Handler handler = new Handler();

    TextView statusView;

    public WifiConnectionHelper(ConnectionSuccessActivity activity, int securityType, TextView statusTextView) {
        WifiConnectionHelper.activity = activity;
        this.securityType = securityType;
        prefs = new AppPreferences(activity);
        handler = new Handler();
        statusView = statusTextView;
    }

    private String intToIp(Integer i) {
        try {
            byte[] bytes = BigInteger.valueOf(i).toByteArray();
            // Reverses the array in place; for four bytes it swaps index 0 with 3 and 1 with 2.
            for (int j = 0; j < bytes.length / 2; j++) {
                byte temp = bytes[j];
                bytes[j] = bytes[bytes.length - j - 1];
                bytes[bytes.length - j - 1] = temp;
            }
            // getByAddress accepts only 4 or 16 bytes. A gateway of 0 becomes the single byte [0],
            // ends in the catch and yields null, which is what getGatewayAddress retries on.
            InetAddress internetAddress = InetAddress.getByAddress(bytes);
            return internetAddress.getHostAddress();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Rereads DhcpInfo until intToIp gives a non-null address, with no delay between reads. count
     * stops the loop when it reaches 21, so there are at most 22 reads in all, and null is
     * returned if every read fails.
     */
    public String getGatewayAddress() {
        String gwAddr = null;
        WifiManager wifiManager = (WifiManager) AppStatusApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        gwAddr = intToIp(wifiManager.getDhcpInfo().gateway);
        int count = 0;
        while (gwAddr == null) {
            if (count++ > 20)
                break;
            gwAddr = intToIp(wifiManager.getDhcpInfo().gateway);
        }
        return gwAddr;
    }

    /**
     * Shared by two stages. It counts addNetwork retries in state 1, which resets it on success,
     * and incomplete-connection polls in state 3.
     */
    int attemptCount = 0;
    int securityType;

    // States: 0 initial config, 1 add network, 2 enable network, 3 connection status, 4 gateway address
    private final Runnable connectTask = new Runnable() {
        // These values persist between runs because the same Runnable instance is reposted. state
        // picks the stage, retries picks the sub-step inside state 2, step counts returns from
        // state 3 to state 2, and networkId holds the id returned by addNetwork.
        int state, retries, step, networkId;
        String ssid, password;
        WifiConfiguration wifiConfig = new WifiConfiguration();
        WifiManager wifiManager;

        // Each call performs one stage. A stage that ends without posting connectTask again stops
        // the sequence.
        public void run() {


            switch (state) {

                case 0:

                    AppLogger.debug("connectToRouter", "INITIAL_CONFIG_NW:");

                    statusView.setText(activity.getResources().getString(R.string.initializing_wifi_config));

                    // Sets up the later stages: state 2 will begin at its disconnect sub-step, and
                    // no return from state 3 has been counted yet.
                    this.state = 1;

                    this.retries = -1;

                    this.step = 0;

                    // Uses the value from getWifi5Ssid when it is non-empty, otherwise the one
                    // from getWifi24Ssid.
                    ssid = prefs.getWifi5Ssid().isEmpty() ? prefs.getWifi24Ssid() : prefs.getWifi5Ssid();
                    password = prefs.getWifiKey();

                    // WifiConfiguration expects a plain-text SSID wrapped in double quotes; state
                    // 1 compares saved SSIDs in the same quoted form.
                    this.wifiConfig.SSID = "\"" + ssid + "\"";
                    // Security type: 0 WEP, 1 WPA, 2 open
                    switch (securityType) {
                        case 0:
                            this.wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                            this.wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                            this.wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                            this.wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                            this.wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                            this.wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                            this.wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                            this.wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                            this.wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                            // A WEP key of 10 or 26 characters is passed unquoted as hex, matching
                            // the 40- and 104-bit key sizes. Any other length is quoted as text,
                            // so "abcde" becomes "\"abcde\"".
                            if (password.length() == 10 || password.length() == 26) {
                                this.wifiConfig.wepKeys[0] = password;
                            } else
                                this.wifiConfig.wepKeys[0] = "\"".concat(password).concat("\"");
                            this.wifiConfig.wepTxKeyIndex = 0;
                            break;
                        case 1:
                            this.wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                            this.wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                            this.wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                            this.wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                            this.wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                            this.wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                            this.wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                            this.wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                            this.wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);

                            // Quoting makes the key a passphrase rather than a raw hex key.
                            this.wifiConfig.preSharedKey = "\"" + password + "\"";
                            break;
                        // No key is set for this type, and the auth algorithm set is emptied.
                        case 2:
                            this.wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                            this.wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                            this.wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                            this.wifiConfig.allowedAuthAlgorithms.clear();
                            this.wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                            this.wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                            this.wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                            this.wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                            this.wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                            this.wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                            break;

                        // Any other securityType leaves only the SSID set in the configuration.
                        default:
                            break;
                    }

                    wifiManager = (WifiManager) AppStatusApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    // The 2 s delay gives the radio time to start before state 1 calls
                    // isWifiEnabled. If Wi-Fi is still off then, state 1 skips the removal and
                    // only shows a toast.
                    wifiManager.setWifiEnabled(true);
                    handler.postDelayed(connectTask, 2000);
                    break;

                case 1:

                    AppLogger.debug("connectToRouter", "ADD_NEW_NW:");

                    statusView.setText(activity.getResources().getString(R.string.configuring_wifi_credential));


                    boolean isWifiEnabled = wifiManager.isWifiEnabled();
                    if (isWifiEnabled) {
                        List<WifiConfiguration> wifiConfigurations = wifiManager.getConfiguredNetworks();
                        // Removes the first saved entry with the same quoted SSID, so that
                        // addNetwork creates a fresh entry with these settings. pause blocks the
                        // Handler's thread for 2 s.
                        for (WifiConfiguration wifiCon : wifiConfigurations) {
                            if (wifiCon.SSID != null && wifiCon.SSID.equals("\"" + ssid + "\"")) {
                                boolean removeResult = wifiManager.removeNetwork(wifiCon.networkId);
                                AppLogger.info("SURFboardManager", "connectToWifiModem : removeNetwork - " + ssid + " :: " + removeResult + " :: " + wifiCon.networkId);
                                pause(2);

                                break;
                            }
                        }
                    } else {
                        // Does not stop here; addNetwork is still attempted below.
                        Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.device_wifi_connection_off), Toast.LENGTH_LONG).show();
                    }

                    // addNetwork returns -1 on failure. The loop retries with 2 s pauses until
                    // attemptCount reaches 3, so there are at most four calls in all.
                    networkId = wifiManager.addNetwork(wifiConfig);
                    wifiManager.saveConfiguration();
                    while (networkId == -1) {

                        attemptCount++;

                        networkId = wifiManager.addNetwork(wifiConfig);

                        pause(2);

                        if (attemptCount == 3) {
                            break;
                        }
                    }
                    // No repost on this path, so the sequence ends here with a failure report.
                    if (networkId == -1) {
                        resultListener.onResult(false, activity.getResources().getString(R.string.network_fail));
                        handler.removeCallbacks(connectTask);
                        return;
                    } else {
                        wifiManager.saveConfiguration();
                        // Reset so that state 3 starts its poll count from zero.
                        attemptCount = 0;
                        this.state = 2;
                    }

                    handler.postDelayed(connectTask, 2000);
                    break;

                case 2:
                    AppLogger.debug("connectToRouter", "ENABLE_NEW_NW: ");
                    statusView.setText(activity.getResources().getString(R.string.configuring_wifi_credential));
                    // Sub-steps: -1 disconnect, 0 enable network, 1 reconnect
                    switch (retries) {
                        case -1:
                            // Moves on only when disconnect returns true. Otherwise the same
                            // sub-step runs again 2 s later.
                            if (wifiManager.disconnect())
                                retries = 0;

                            handler.postDelayed(connectTask, 2000);
                            break;
                        case 0:
                            int enableAttempts = 0;
                            // enableNetwork with true also disables other saved networks. The loop
                            // stops at the first success or after 10 failures.
                            while (!wifiManager.enableNetwork(networkId, true) && networkId != -1) {
                                enableAttempts++;
                                handler.postDelayed(connectTask, 6000);
                                if (enableAttempts == 10) {
                                    break;
                                }
                            }
                            // Only one run stays queued, whatever the failed attempts posted.
                            handler.removeCallbacks(connectTask);
                            // Goes on to reconnect even when all 10 enable attempts failed.
                            retries = 1;
                            handler.postDelayed(connectTask, 6000);
                            break;
                        case 1:
                            // The connection is checked in state 3, 6 s after reconnecting.
                            wifiManager.reconnect();
                            this.state = 3;
                            handler.postDelayed(connectTask, 6000);
                            break;
                        default:
                            break;
                    }
                    break;
                case 3:
                    AppLogger.debug("connectToRouter", "GET_CONN_STATUS:");
                    statusView.setText(activity.getResources().getString(R.string.fetching_info));
                    // The device is on some other network, so it goes back to state 2 and repeats
                    // disconnect, enable and reconnect. The first time, step becomes 1 and the run
                    // returns; the second time, step becomes 2 and the run goes on to state 4.
                    if (wifiManager.getConnectionInfo().getNetworkId() != networkId && wifiManager.getConnectionInfo().getNetworkId() != -1) {
                        this.state = 2;
                        this.retries = -1;
                        this.step++;
                        handler.postDelayed(connectTask, 6000);
                        if (this.step != 2) {
                            return;
                        }
                        // Falls through to the second post below, so two runs are queued. The
                        // first state 4 run ends with removeCallbacks, which drops the other.
                        this.state = 4;
                    } else if (wifiManager.getConnectionInfo().getSupplicantState() != SupplicantState.COMPLETED) {
                        // The check is done before the increment, so the seventh poll that finds
                        // the link incomplete (about 42 s at 6 s apart) moves to state 4 anyway.
                        if (attemptCount++ >= 6)
                            this.state = 4;
                    } else
                        this.state = 4;
                    handler.postDelayed(connectTask, 6000);
                    break;

                case 4:
                    AppLogger.debug("connectToRouter", "GET_GW_IP_ADDR:");
                    statusView.setText(activity.getResources().getString(R.string.getting_ip_address));

                    // Succeeds only when the current network is the one added in state 1 and the
                    // supplicant is ASSOCIATED or COMPLETED.
                    if (wifiManager.getConnectionInfo().getNetworkId() == networkId &&
                            (wifiManager.getConnectionInfo().getSupplicantState() == SupplicantState.ASSOCIATED ||
                                    wifiManager.getConnectionInfo().getSupplicantState() == SupplicantState.COMPLETED)) {
                        String gwAddr = null;
                        gwAddr = getGatewayAddress();
                        if (gwAddr == null) {
                            AppLogger.debug("getGWAddr: ", "gwAddr is null -" + gwAddr);
                            resultListener.onResult(false, activity.getResources().getString(R.string.network_fail));
                        } else if (gwAddr != null && !ValidationUtils.isValidIpAddress(gwAddr)) {
                            wifiManager.enableNetwork(networkId, true);
                            pause(2);
                            wifiManager.reconnect();
                            pause(2);
                            gwAddr = getGatewayAddress();
                            if (gwAddr != null && ValidationUtils.isValidIpAddress(gwAddr)) {
                                resultListener.onResult(true, null);
                                handler.removeCallbacks(connectTask);
                                return;
                            }
                            resultListener.onResult(false, activity.getResources().getString(R.string.not_connected_to_device));
                        } else {
                            resultListener.onResult(true, null);
                        }
                    } else {
                        resultListener.onResult(false, activity.getResources().getString(R.string.connection_not_found));
                    }

                    // Every path through state 4 ends without reposting, so the sequence stops
                    // after this stage.
                    handler.removeCallbacks(connectTask);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Sleeps the calling thread for seconds seconds; from connectTask that is the handler's
     * thread. An interrupt is ignored and cuts the pause short.
     */
    public void pause(int seconds) {
        try {
            Thread.sleep(1000 * seconds);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Starts the sequence after 2 s. connectTask keeps its state and counters, and nothing here
     * resets them. A call made after a sequence ended resumes at the stage where it stopped, and a
     * call made while one is running queues an extra run.
     */
    public void scheduleConnect() {
        handler.postDelayed(connectTask, 2000);
    }
}
