/*
 * Shows the open-source licences page bundled in the app's assets inside a WebView, under a
 * toolbar title set from resources. A touch listener makes sure the WebView has focus when it is
 * touched, and the back button in the toolbar closes the screen.
 */
package com.calbevel.ARRISHomeAssure.settings;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.BaseActivity;
import com.calbevel.ARRISHomeAssure.R;

/**
 * Its toolbar title field is assigned by PolicyActivity_ViewBinding, which is why it is not
 * private.
 */
public class PolicyActivity extends BaseActivity {
    
    TextView tvToolBarTitle;
    
    public void goBack(View v){
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_home_settings_app_policy);
        // The binding must run before tvToolBarTitle is used on the next line.
        ButterKnife.bind(this);
        
        tvToolBarTitle.setText(getResources().getString(R.string.text_open_source_licences));
        // Sets the enter and exit animations for this screen's opening transition.
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        // The WebView is looked up directly rather than bound, so it is not handled by the binding
        // class.
        WebView webView     = findViewById(R.id.webViewLicences);
        webView.loadUrl("file:///android_asset/licences.html");
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                log("From: webViewLicences - setOnTouchListener --> " + BaseActivity.LOG_TAG);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        // Requests focus only when the view does not already have it, on both
                        // press and release.
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                // Returning false leaves the touch unconsumed, so the WebView still scrolls and
                // handles the tap itself.
                return false;
            }
        });
    }
}
