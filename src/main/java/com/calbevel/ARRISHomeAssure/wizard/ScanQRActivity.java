/*
 * Hosts the embedded barcode scanner that DeviceSetUpActivity launches through IntentIntegrator. A
 * CaptureManager wraps the CompoundBarcodeView. It reads scan settings from the launching intent,
 * decodes once, hands the result back to the caller, and is passed every lifecycle event. Camera
 * permission is requested at start on Android 6.0 and later. A timeout finishes the screen if
 * nothing is read in time; it is armed on each resume and cancelled on pause and destroy.
 */
package com.calbevel.ARRISHomeAssure.wizard;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.R;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.CompoundBarcodeView;

/**
 *
 * Scans QR Code
 */

public class ScanQRActivity extends Activity implements View.OnClickListener
{
    ImageButton backButton;

    private Handler handler;
    private Runnable timeoutTask;

    private CaptureManager captureManager;
    private CompoundBarcodeView barcodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scan_qr);

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

        requestCameraPermission();

        backButton = findViewById(2131361988);

        barcodeView = findViewById(R.id.barcode_scanner);

        captureManager = new CaptureManager(this, barcodeView);

        // savedInstanceState lets the manager restore, after recreation, what it stored in
        // onSaveInstanceState.
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);

        captureManager.decode();

        backButton.setOnClickListener(this);


        // Clears the prompt text the view would otherwise show.
        barcodeView.setStatusText("");

        handler = new Handler();

        timeoutTask = new Runnable()
        {
            public void run()
            {
                //Finish from here

                finish();
            }
        };


    }

    private void requestCameraPermission()
    {

        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (result != PackageManager.PERMISSION_GRANTED)
        {
            // Below Android 6.0 the permission is granted at install time, so nothing is asked.
            // The code 12345 is matched again in onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 12345);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if(handler !=null)
        {
            handler.removeCallbacks(timeoutTask);
        }

        captureManager.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // With the timer removed here and armed again in onResume, each visit gets a fresh 45 s:
        // leaving after 30 s and coming back starts another full 45 s.
        handler.removeCallbacks(timeoutTask);
        captureManager.onPause();
    }


    @Override
    protected void onResume()
    {
        super.onResume();

        AppStatusApplication.getInstance().showEmptyDialog( this, "QR Code Scanning Screen", null);

        // Close the scanner after 45 seconds
        handler.postDelayed(timeoutTask, 45000);

        captureManager.onResume();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        captureManager.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v)
    {
        if(v == backButton)
        {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The barcode view gets the key first; the default handling runs only if the view does not
        // consume it.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 12345) {
            // Empty result arrays, as when the request is interrupted, fail the length check and
            // skip the loop.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // Denied permissions are checked but not acted on
                for (int i = 0; i < permissions.length; i++) {
                    String perm = permissions[i];
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED
                            && !Manifest.permission.CAMERA.equals(perm)
                            && !Manifest.permission.ACCESS_COARSE_LOCATION.equals(perm)) {
                        Manifest.permission.ACCESS_FINE_LOCATION.equals(perm);
                    }
                }
            }
        }
    }
}
