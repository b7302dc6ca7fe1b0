/*
 * Shows the licence agreement in a WebView and records its acceptance. The page is chosen from the
 * app locale and loaded again on every resume. Tapping accept saves the acceptance flag and
 * details in AppPreferences, then replaces this screen with LoginActivity.
 */
package com.calbevel.ARRISHomeAssure.wizard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.dashboard.LoginActivity;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.AppUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * EULA Acceptance
 */

public class EULAActivity extends Activity implements View.OnClickListener
{
     RelativeLayout acceptLayout;

     WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_eula);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Reports this screen name to Firebase Analytics.
        mFirebaseAnalytics.setCurrentScreen(this, "EULA Screen", "EULA Screen");

        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        acceptLayout = findViewById(R.id.acceptLayout);

        acceptLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v)
    {
        if(v==acceptLayout)
        {
            //Saves the EULA acceptance
            new AppPreferences().setAcceptEulaDone("1");
            // Both values are written before LoginActivity is started.
            new AppPreferences().setEulaAcceptanceInfo(AppUtils.getEulaAcceptanceInfo(this));


            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("isManualActivation",true);
            intent.putExtra("isFirstTime",true);
            intent.putExtra("findRouterPlatform",true);
            startActivity(intent);
            // Finishing here means Back from the login screen does not return to the agreement.
            finish();
        }
    }



    @Override
    protected void onResume()
    {
        super.onResume();

        AppStatusApplication.getInstance().showEmptyDialog( this, "Eula Screen", null);

        // Looked up and set up here rather than in onCreate, so this runs on each resume and the
        // chosen page is loaded afresh each time.
        webView = findViewById(R.id.webView);

        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setLoadWithOverviewMode(false);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);

        // Only the language code is compared, ignoring case: "fr" gives the French page, "es" the
        // Spanish one, and any other language, such as "de", the English page.
        if(AppUtils.getLocale(this).getLanguage().equalsIgnoreCase("fr"))
        {
            webView.loadUrl("file:///android_asset/eula_french.html");
        }
        else if(AppUtils.getLocale(this).getLanguage().equalsIgnoreCase("es"))
        {
            webView.loadUrl("file:///android_asset/eula_spanish.html");
        }
        else
        {
            webView.loadUrl("file:///android_asset/eula_english.html");
        }



        webView.reload();

    }
}
