/*
 * Lets the user change the gateway admin password in one step, with no login-service session
 * involved. submitCredentials checks the typed old password against the one stored in
 * AppPreferences, then validates the new password and its repeat. If all checks pass, it posts an
 * UpdateAdminPassword request itself, whatever the gateway type. The reply comes back to onResult,
 * which tracks the change and stores the new password only on success. While the user types, only
 * the strength label updates, and validation errors appear on save.
 */
package com.calbevel.ARRISHomeAssure.settings;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.BaseActivity;
import com.calbevel.ARRISHomeAssure.response.ApiRequest;
import com.calbevel.ARRISHomeAssure.response.ResponseListener;
import com.calbevel.ARRISHomeAssure.request.RequestBuilder;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.AppUtils;
import com.calbevel.ARRISHomeAssure.utils.ValidationUtils;
import com.calbevel.ARRISHomeAssure.utils.password.PasswordToggle;

public class ChangeCredentialsActivitySBG extends BaseActivity implements ResponseListener
{
    private AppPreferences appPreferences;
    private PasswordToggle passwordToggle;

    /**
     * These fields are not private so the binding class can assign them from outside.
     */
    Button              btnShowHide;
    Button              btnShowHideOldPassword;
    Button              btnShowHideRePwd;
    EditText edit_old_password;
    EditText            edit_password;
    EditText            edt_re_password;
    TextView password_strength;
    TextView tvTitle;


    /*********************************************************
     **
               /*****************
         * Navigation Event Handler *
                /*****************
 **
 **********************************************************/
    public void onCancelClick(View view)
    {
        AppUtils.hideKeyboard(ChangeCredentialsActivitySBG.this);
        finish();
    }

    /**
     * Validation runs in stages: first the old password, then both new fields at once, then the
     * match and reuse checks. Nothing is sent unless every stage passes.
     */
    private void submitCredentials()
    {
        String password  = edit_password.getText().toString();
        String str_re_passwprd  = edt_re_password.getText().toString();

        String str_old_password  = edit_old_password.getText().toString();
        appPreferences.getDefLoginUsername();
        // The stored password is both the expected old password and the value the new one must
        // differ from.
        String str_password2 = appPreferences.getDefLoginPasswd();

        if (!validateOldPassword(str_password2, str_old_password))
            return;

        // Both errors are set before the test below, and a null result clears an earlier error, so
        // getError() reflects only this click. Both fields can show a message from the same click.
        edit_password.setError(ValidationUtils.validatePassword(edit_password));
        edt_re_password.setError(ValidationUtils.validateField(edt_re_password, edt_re_password.getHint().toString()));

        // If either field has an error, the code moves no focus and sends nothing.
        if (edit_password.getError() == null && edt_re_password.getError() == null) {
            if (!password.equals(str_re_passwprd)) {
                edt_re_password.requestFocus();
                edt_re_password.setError(getResources().getString(2131755325));
            } else if (str_password2.equals(str_re_passwprd)) {
                edit_password.requestFocus();
                edit_password.setError(getResources().getString(2131755327));
            } else {

                logInfo("From: ChangeCredentialsActivity - ChangeCredentialsTask --> " + logTag);
                RequestBuilder requestBuilder    = new RequestBuilder(ChangeCredentialsActivitySBG.this);
                // The body encodes the stored old password and the repeat text, which equals the
                // new password at this point.
                String body             = AppStatusApplication.getInstance().buildBase64Credentials(str_password2, str_re_passwprd, true);
                String url              = requestBuilder.getAdminPasswordUrl();
                String requestDataJson  = requestBuilder.buildRequestData(body);

                // The task id must equal the one onResult checks. The activity is both the context
                // and the listener for the reply.
                ApiRequest request = new ApiRequest(ChangeCredentialsActivitySBG.this, ChangeCredentialsActivitySBG.this, url, "UpdateAdminPassword", getApplicationContext().getString(2131755894));
                request.invokePostRequestWithOutParams(true, true, false, requestDataJson);
            }
        }
    }


    /*****************************************************
            /*********************
         * ResponseListener Callbacks *
     /*********************
     *****************************************************/
    @Override
    public void onResult(String taskID, String response)
    {
        // Two specific reply strings go to BaseActivity.handleErrorResponse before the task id is
        // looked at.
        if (response.equals(AppStatusApplication.getInstance().getResources().getString(2131755816)) || response.equals(AppStatusApplication.getInstance().getResources().getString(2131755521))) {
            super.handleErrorResponse(response, this);
        } else {
            if (taskID.equals("UpdateAdminPassword")) {
                logDebug("From: ChangeCredentialsActivity - ChangeCredentialsTask --> " + logTag);
                // Open dialogs are dismissed before the result alert below is shown.
                AppUtils.dismissAllDialogs();
                // Success is a case-insensitive match. Only then is the change recorded and the
                // saved password replaced, so the next old-password check expects the new one. The
                // response text is shown in either case.
                if (response.equalsIgnoreCase(getResources().getString(2131755167))) {
                    AppStatusApplication.getInstance().trackEvent("management_credential_password_changed", AppStatusApplication.getInstance().getBoxInfoBundle());
                    appPreferences.setDefLoginPasswd(edt_re_password.getText().toString());
                }
                AppStatusApplication.getInstance().showDismissAlert(this, response, true);
            }
        }
    }




/*********************************************************
 **
     /*********************
      * Validation *
     /*********************
 **
 **********************************************************/
    private boolean validateOldPassword(String str_password2, String str_old_password)
    {
        // Empty input is checked first and gets its own message. Otherwise the typed value must
        // equal the stored one exactly, including case.
        if (str_old_password.length() == 0) {
            edit_old_password.requestFocus();
            edit_old_password.setError(getResources().getString(2131755320));
            return false;
        } else if (!str_password2.equals(str_old_password)) {
            edit_old_password.requestFocus();
            edit_old_password.setError(getResources().getString(2131755323));
            return false;
        }
        return true;
    }

    /*************************************************************
     **
             /*****************************
              * Activity Life Cycle Methods *
             /*****************************
     **
     **************************************************************/

     /************************************************************
     **
                  /*******************
                   * ON SAVE CLICK EVENT *
                   /*******************
      **
      **************************************************************/
     public void onSaveClick(View view)
     {
         AppUtils.hideKeyboard(ChangeCredentialsActivitySBG.this);
         this.submitCredentials();
     }

/************************************************************
 **
      /*******************
       * ON CREATE EVENT *
       /*******************
 **
 **************************************************************/
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(2131558446);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // ButterKnife.bind finds ChangeCredentialsActivitySBG_ViewBinding, which fills the view
        // fields and wires the save and cancel clicks. Every view field is null before this line.
        ButterKnife.bind(this);
        tvTitle.setText(getResources().getString(2131755509));

        // appPreferences must exist before any click, because submitCredentials and onResult both
        // read or write it.
        appPreferences = new AppPreferences(this);
        passwordToggle  = PasswordToggle.forActivity(this);

        passwordToggle.addToggle(edit_password, btnShowHide);
        passwordToggle.addToggle(edt_re_password, btnShowHideRePwd);
        passwordToggle.addToggle(edit_old_password, btnShowHideOldPassword);

        edit_password.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s)
            {
                logDebug("From: afterTextChanged --> ChangeCredentialsActivity");
                // Only the strength label is refreshed here. Unlike in the other activity's
                // watcher, no field error is set while typing.
                if (ValidationUtils.isStrongPassword(edit_password.getText().toString())) {
                    password_strength.setText(2131755096);
                    password_strength.setTextColor(getResources().getColor(2131099817));
                } else {
                    password_strength.setText(2131755098);
                    password_strength.setTextColor(getResources().getColor(2131099837));
                }
            }
        });
    }


        @Override
        protected void onResume() {
            super.onResume();
            AppStatusApplication.getInstance().showEmptyDialog(
                    ChangeCredentialsActivitySBG.this, "Change UserName and Password Screen",
                    null);
        }
}
