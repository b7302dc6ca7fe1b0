/*
 * Shows a web page in a full-screen WebView with JavaScript on; the page's address is read from
 * stored preferences. Back is ignored, so the close button is what finishes the screen. onCreate
 * first focuses a placeholder EditText and then moves focus to the WebView, and a touch listener
 * hands focus back to the WebView whenever it has lost it, so the page's fields can take typing.
 */
package com.calbevel.ARRISHomeAssure.dashboard;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.calbevel.ARRISHomeAssure.BaseActivity;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;

public class RegistrationActivity extends BaseActivity {
    private AppPreferences preferences;
    private WebView webView;
    private Button closeButton;

    // Gives the touched view focus so the page's input fields can receive keyboard input
    class FocusOnTouchListener implements View.OnTouchListener {
        FocusOnTouchListener() {
        }

        /**
         * Focus is requested only for action codes 0 and 1, and only when the view lacks it;
         * returning false leaves the event unconsumed, so the WebView still handles the touch
         * itself.
         */
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case 0:
                case 1:
                    if (!v.hasFocus()) {
                        v.requestFocus();
                        break;
                    }
                    break;
            }
            return false;
        }
    }

    class CloseClickListener implements View.OnClickListener {
        CloseClickListener() {
        }

        public void onClick(View view) {
            RegistrationActivity.this.finish();
        }
    }

    /**
     * Left empty so Back does nothing; only the close button finishes this screen.
     */
    public void onBackPressed() {
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be dropped before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2131558553);
        this.preferences = new AppPreferences(this);
        this.webView = findViewById(2131362773);
        // JavaScript is switched on before loadUrl, so scripts already run on the first page load.
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.loadUrl(this.preferences.getDeviceRegUrl());
        this.closeButton = findViewById(2131362403);
        this.closeButton.setOnClickListener(new CloseClickListener());
        EditText mPlaceholder = findViewById(2131362039);
        mPlaceholder.setFocusable(true);
        mPlaceholder.requestFocus();
        this.webView.requestFocus(130);
        this.webView.setOnTouchListener(new FocusOnTouchListener());
    }

    protected void onResume() {
        super.onResume();
        logInfo("From: onResume --> RegistrationActivity");
    }
}
