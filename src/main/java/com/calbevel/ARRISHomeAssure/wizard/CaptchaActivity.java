/*
 * Shows a captcha image and posts the user's answer for verification, then hands off to
 * WizardRDKChangePasswordActivity and relays that screen's result back to the caller. Every resume
 * clears the input, fetches a fresh captcha URL into captchaToken and loads the image; the refresh
 * button reloads it as well. Both network calls report to onResult, which branches on the request
 * tag: CAPTCHA_NODE for the image and PARM_CAPTCHA_INFO_DATA for the verify post.
 */
package com.calbevel.ARRISHomeAssure.wizard;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.StepActivity;
import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.response.ApiRequest;
import com.calbevel.ARRISHomeAssure.response.ResponseListener;
import com.calbevel.ARRISHomeAssure.request.RequestBuilder;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.ValidationUtils;

public class CaptchaActivity extends StepActivity implements ResponseListener, View.OnClickListener {

    private ImageView captchaImage;
    private EditText captchaInput;
    private TextView messageText;
    private ImageView refreshButton;
    private RelativeLayout submitButton;
    private RelativeLayout captchaLayout;
    /**
     * Holds the URL from RequestBuilder.getCaptchaUrl. It is empty until the first onResume, so
     * requestCaptcha has to run after it is set.
     */
    private String captchaToken = "";

    public CaptchaActivity() {
        super(2131558429, CloudAccountManagementActivity.class);
    }

    private void requestCaptcha() {
        // Loads the image straight into captchaImage; the CAPTCHA_NODE tag routes the outcome to
        // onResult.
        new ApiRequest(this, this, captchaToken, "CAPTCHA_NODE",
                getApplicationContext().getString(R.string.www_resource_text)).invokeImageRequest(true, true, captchaImage);
    }

    @Override
    public void onResult(String identifier, String response) {
        if (identifier.equalsIgnoreCase("CAPTCHA_NODE")) {
            // A DefaultLogin answer to the image request ends this screen; any other answer leaves
            // it as it is.
            if (response.equalsIgnoreCase("DefaultLogin")) {
                finish();
            }
        } else if (identifier.equalsIgnoreCase("PARM_CAPTCHA_INFO_DATA")) {
            messageText.setText(getResources().getString(R.string.captcha_message));
            // Success is matched case-sensitively, unlike the tags. Request code 2 links the
            // password screen's result to onActivityResult.
            if (response.equals(getString(R.string.success_text))) {
                captchaLayout.setVisibility(View.INVISIBLE);
                Intent intent = new Intent(CaptchaActivity.this, WizardRDKChangePasswordActivity.class);
                startActivityForResult(intent, 2);
            } else if (response.equals(getString(R.string.captcha_error))) {
                captchaLayout.setVisibility(View.VISIBLE);
                messageText.setText(getResources().getString(R.string.captcha_message));
                if (captchaInput != null) captchaInput.setText("");
                requestCaptcha();
            }
        }
    }


    @Override
    protected void initViews() {
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        captchaImage = findViewById(R.id.captchaImage);
        captchaInput = findViewById(R.id.captchaEdit);
        submitButton = findViewById(R.id.submitButton);
        refreshButton = findViewById(R.id.imageview_refresh);
        messageText = findViewById(R.id.textView_message);
        captchaLayout = findViewById(R.id.captchaLayout);
        captchaInput.setTypeface(AppStatusApplication.getInstance().getMediumTypeface(this));
        refreshButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        captchaInput.setError(null);
        AppPreferences netUtils = new AppPreferences(this);
        // Stores false as the time-zone status in AppPreferences whenever the views are set up.
        netUtils.setTimeZoneStatus(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Copies the password screen's extras, adds result=true, returns OK to whoever started
        // this screen and closes. Other request codes or a cancel leave this screen open.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            Intent resultIntent = new Intent();
            resultIntent.putExtras(data.getExtras());
            resultIntent.putExtra("result", true);
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }


    /**
     * Empty body: the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View view) {
        if (view == refreshButton) {
            if (captchaInput != null) captchaInput.setText("");
            requestCaptcha();
        } else if (view == submitButton) {
            captchaInput.setError(ValidationUtils.validateField(captchaInput, captchaInput.getHint().toString()));
            // Posts only when both the field's own error and the shared ValidationUtils.lastError
            // are null.
            if (captchaInput.getError() == null && null == ValidationUtils.lastError) {
                RequestBuilder requestBuilder = new RequestBuilder(this);
                new ApiRequest(this, this, requestBuilder.getCaptchaVerifyUrl(), "PARM_CAPTCHA_INFO_DATA",
                        getApplicationContext().getString(R.string.www_resource_text)).invokePostRequestWithOutParams(true, true, false, new RequestBuilder(this).getCaptchaVerifyBody(captchaInput.getText().toString()));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (captchaInput != null) captchaInput.setText("");
        AppStatusApplication.getInstance().showEmptyDialog(this, "Captcha Screen", null);
        captchaToken = new RequestBuilder(this).getCaptchaUrl();
        requestCaptcha();
    }
}
