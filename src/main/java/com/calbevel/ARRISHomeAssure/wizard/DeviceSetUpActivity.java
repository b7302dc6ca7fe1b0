/*
 * Starts device setup either from a scanned QR code or manually, and both paths open
 * DeviceConnectionActivity. Tapping the scan area launches ScanQRActivity through the ZXing
 * IntentIntegrator. The result returns in onActivityResult, where the scanned text is parsed into
 * label/value pairs that applyScanResult stores in AppPreferences. The manual path clears the
 * stored router type instead. The "isManualActivation" extra tells the next screen which path was
 * taken.
 */
package com.calbevel.ARRISHomeAssure.wizard;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.log.AppLogger;
import com.calbevel.ARRISHomeAssure.api.UrlConstants;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.AppUtils;
import com.calbevel.ARRISHomeAssure.utils.DeviceTypeResolver;
import com.calbevel.ARRISHomeAssure.utils.parser.QrCodeParser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DeviceSetUpActivity extends Activity implements View.OnClickListener
{
    ImageButton backButton;
    private RelativeLayout scanLayout,manualLayout;

    /**
     * Reset before each parse and set true once the parsed map has been applied.
     */
    private boolean scanSucceeded;

    LinearLayout helpLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_device_setup);

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

        // Fills helpLayout through DeviceSetUpActivity_ViewBinding, so it must run before the
        // listener is set on helpLayout below.
        ButterKnife.bind(this);

        scanSucceeded = false;

        backButton = findViewById(R.id.ic_back);
        scanLayout = findViewById(R.id.scanLayout);
        manualLayout = findViewById(R.id.manualLayout);

        backButton.setOnClickListener(this);
        scanLayout.setOnClickListener(this);
        manualLayout.setOnClickListener(this);

        helpLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        if(v == helpLayout)
        {
            //HELP

            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(UrlConstants.HELP_URL));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
        else if(v == backButton)
        {
            finish();
        }
        else if(v == scanLayout)
        {
            //SCAN CODE

            IntentIntegrator integrator = new IntentIntegrator(DeviceSetUpActivity.this);
            // Uses this app's own capture screen; the settings below travel in the launch intent
            // and the scan comes back to onActivityResult.
            integrator.setCaptureActivity(ScanQRActivity.class);
            integrator.setOrientationLocked(false);
            integrator.setBeepEnabled(true);
            integrator.setPrompt(getResources().getString(R.string.scanbarcodeprompt));
            integrator.initiateScan();
        }
        else if(v == manualLayout)
        {
            //MANUALLY SETUP DEVICE

            AppPreferences appPreferences = new AppPreferences(this);
            // Clears any router type left by an earlier scan, so the connection screen starts with
            // no known platform.
            appPreferences.setRouterType(DeviceTypeResolver.DeviceType.NONE);

            Intent intent = new Intent(this, DeviceConnectionActivity.class);
            intent.putExtra("isManualActivation",true);
            intent.putExtra("findRouterPlatform",true);
            startActivity(intent);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // Null for results that did not come from the scan request; those are passed to super
        // below.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        if (scanResult != null)
        {
            Toast toast = null;
            // Null contents means the scan was backed out of, so only the cancel toast is shown.
            if(scanResult.getContents() == null)
            {
                toast = Toast.makeText(getApplicationContext(), R.string.scancancel, Toast.LENGTH_LONG);
            }
            else
            {
                if(resultCode == Activity.RESULT_OK)
                {
                    // Only the scanned text is used.
                    String refill = intent.getStringExtra("SCAN_RESULT");

                    HashMap<String, String>  scannedDeviceInfo= null;

                    // Cleared first so a success from an earlier scan cannot carry over to this
                    // one.
                    scanSucceeded = false;

                    // A null map means the text was not understood, which leads to the error toast
                    // below.
                    scannedDeviceInfo =  QrCodeParser.parse(refill.trim());

                    if(scannedDeviceInfo != null) {
                        applyScanResult(scannedDeviceInfo);
                        scanSucceeded = true;

                    }
                    if(scanSucceeded)
                    {
                        Intent connectionIntent = new Intent(this, DeviceConnectionActivity.class);
                        connectionIntent.putExtra("isManualActivation", false);
                        connectionIntent.putExtra("findRouterPlatform",true);
                        startActivity(connectionIntent);
                    }
                    else
                    {
                        toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.scancodeerror), Toast.LENGTH_LONG);
                    }

                }
                else if(resultCode == Activity.RESULT_CANCELED)
                {
                    // Contents with RESULT_CANCELED get a short error toast; any other result code
                    // shows none.
                    toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.scancodeerror), Toast.LENGTH_SHORT);
                }
            }

            // Stays null after a successful scan, since the next screen opens instead.
            if(toast != null)
            {
                toast.show();
            }
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Strips angle brackets from each value, writes it back into the caller's map, and stores it
     * under the preference matching its label. Labels match exactly and case-sensitively, unknown
     * ones are skipped, and keys and values must be non-null. For example, "WiFi Password" mapped
     * to "<abc123>" is stored as the Wi-Fi key "abc123".
     */
    public void applyScanResult(HashMap<String, String> scannedDeviceData)
    {
        Iterator it = scannedDeviceData.entrySet().iterator();

        AppPreferences appPref = new AppPreferences(this);

        while(it.hasNext())
        {
            Map.Entry pair = (Map.Entry)it.next();


            pair.setValue(stripAngleBrackets((String)pair.getValue()));

            switch((String)pair.getKey())
            {
                case "WiFi 2.4G SSID":
                    appPref.setWifi24Ssid(((String)pair.getValue()));
                    break;

                case "WiFi 5G SSID":
                    appPref.setWifi5Ssid(((String)pair.getValue()));
                    break;

                case "WiFi Password":
                    appPref.setWifiKey(((String)pair.getValue()));
                    break;

                // Recognised but nothing is stored, as with "HFC MAC".
                case "WiFi Security Mode":
                    break;

                case "Device Model":

                    // The first match wins. "SBR" or "SBX" gives SBR_DEVICE with the value kept as
                    // the model. "SBG8300" gives RDK_DEVICE with a fixed model name. The five
                    // listed SBG codes give INTEL_DEVICE, so "SBG7580AC" is an Intel device. A
                    // value matching none leaves type and model unchanged but is still logged.
                    if(((String)pair.getValue()).contains("SBR")||((String)pair.getValue()).contains("SBX"))
                    {
                        appPref.setRouterType(DeviceTypeResolver.DeviceType.SBR_DEVICE);
                        appPref.setModel(((String)pair.getValue()));
                    }
                    else if(((String)pair.getValue()).contains("SBG8300"))
                    {
                        appPref.setRouterType(DeviceTypeResolver.DeviceType.RDK_DEVICE);
                        appPref.setModel(DeviceTypeResolver.RDK_MODEL_NAME);

                    }
                    else if(((String)pair.getValue()).contains("SBG7580")||((String)pair.getValue()).contains("SBG6950")||((String)pair.getValue()).contains("SBG7400")||((String)pair.getValue()).contains("SBG7600") ||((String)pair.getValue()).contains("SBG10"))
                    {
                        appPref.setRouterType(DeviceTypeResolver.DeviceType.INTEL_DEVICE);
                        appPref.setModel(((String)pair.getValue()));
                    }
                    AppLogger.log("SURFboardManager", "Model set: ************  " + (String)pair.getValue());


                    break;

                case "GUI Username":
                    appPref.setDefLoginUsername(((String)pair.getValue()));
                    break;

                case "GUI Password":
                    appPref.setDefLoginPasswd(((String)pair.getValue()));
                    break;

                case "HFC MAC":

                    break;

                case "WAN MAC":
                    appPref.setMacAddr(AppUtils.formatMacAddress((String)pair.getValue()));
                    break;

                case "Product Name":
                    appPref.setProductName(((String)pair.getValue()));
                    break;

            }
        }
    }

    private String stripAngleBrackets(String resultValue)
    {
        // Removes every '<' and '>' anywhere in the value, not only at the ends, so "<ab<c>"
        // becomes "abc".
        return resultValue.replace("<","").replace(">","");
    }
}
