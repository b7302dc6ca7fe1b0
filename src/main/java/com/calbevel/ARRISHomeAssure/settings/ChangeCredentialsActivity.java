/*
 * Lets the user change the gateway admin password after typing the current one. A save click runs
 * submitCredentials, which checks the typed old password against the one stored in AppPreferences
 * and then checks the new password and its repeat. If they pass, it hands the repeat to the
 * AccountSession when LoginService is active, or calls onSuccess directly otherwise. onSuccess
 * posts an UpdateAdminPassword request for Intel and RDK gateways, and onResult stores the new
 * password only on a success reply. onCreate must bind the views and create appPreferences before
 * any of these run.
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
import com.calbevel.ARRISHomeAssure.login.AccountSession;
import com.calbevel.ARRISHomeAssure.login.LoginService;
import com.calbevel.ARRISHomeAssure.login.ResultListener;
import com.calbevel.ARRISHomeAssure.request.RequestBuilder;
import com.calbevel.ARRISHomeAssure.response.ApiRequest;
import com.calbevel.ARRISHomeAssure.response.ResponseListener;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.AppUtils;
import com.calbevel.ARRISHomeAssure.utils.DeviceTypeResolver;
import com.calbevel.ARRISHomeAssure.utils.ValidationUtils;
import com.calbevel.ARRISHomeAssure.utils.password.PasswordToggle;

public class ChangeCredentialsActivity extends BaseActivity implements ResponseListener, ResultListener
{
    /**
     * Holds the stored login password, which is the expected old password and the value a new one
     * may not reuse; onResult replaces it after a successful change.
     */
    private AppPreferences appPreferences;
    private PasswordToggle passwordToggle;

    /**
     * These view fields are not private because ButterKnife.bind assigns them directly, and they
     * stay null until onCreate binds them.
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
        AppUtils.hideKeyboard(ChangeCredentialsActivity.this);
        finish();
    }

    /**
     * The checks run in a fixed order and stop at the first failure, setting an error on that
     * field and mostly focusing it, so each click shows only one message. Nothing leaves the
     * screen unless every check passes.
     */
    private void submitCredentials()
    {
        String newPassword      = edit_password.getText().toString();
        String str_re_passwprd  = edt_re_password.getText().toString();
        String oldPassword      = edit_old_password.getText().toString();
        appPreferences.getDefLoginUsername();
        String curAccountPassword = appPreferences.getDefLoginPasswd();

        if (!validateOldPassword(curAccountPassword, oldPassword))
            return;

        // When the rule check fails, the field gets the message validatePassword builds for its
        // current text, and focus is not moved.
        if (!ValidationUtils.isPasswordValid(newPassword)) {
            edit_password.setError(ValidationUtils.validatePassword(edit_password));
        } else if (ValidationUtils.validateField(edit_password, edit_password.getHint().toString()) != null) {
            edit_password.requestFocus();
            edit_password.setError(ValidationUtils.validateField(edit_password, edit_password.getHint().toString()));
        } else if (!newPassword.equals(str_re_passwprd)) {
            edt_re_password.requestFocus();
            edt_re_password.setError(getResources().getString(2131755325));
        } else if (curAccountPassword.equals(str_re_passwprd)) {
            edit_password.requestFocus();
            edit_password.setError(getResources().getString(2131755327));
        } else {
            // While the login service is active, the change goes through AccountSession.submit instead
            // of being sent here. If no error is pending, or its status is inactive, the save
            // click does nothing.
            if (LoginService.getInstance().isActive()) {
                AccountSession session = LoginService.getInstance().getAccountSession();
                if (session != null) {
                    if (session.getStatus().active) {
                        session.submit(edt_re_password.getText().toString(), this);
                    }
                }
            } else {
                onSuccess();
            }
        }
    }

    @Override
    public void onSuccess()
    {
        // The code is posted to the UI thread so the EditText can be read and the request started
        // whatever thread calls onSuccess. When it is already on the UI thread, it runs at once.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String currentPassword      = appPreferences.getDefLoginPasswd();
                String proposedPassword     = edt_re_password.getText().toString();

                // Only Intel and RDK gateways get a request. For any other resolved type the
                // switch does nothing, so no onResult follows.
                switch (DeviceTypeResolver.resolve(appPreferences.getRouterType())) {
                    case INTEL_DEVICE:
                    case RDK_DEVICE:
                        logInfo("From: ChangeCredentialsActivity - ChangeCredentialsTask --> " + logTag);
                        RequestBuilder requestBuilder    = new RequestBuilder(ChangeCredentialsActivity.this);
                        // The current (still stored) password and the proposed one are encoded
                        // together by the application's Base64 credential builder, and
                        // buildRequestData wraps the result into the JSON posted to the
                        // admin-password URL.
                        String body             = AppStatusApplication.getInstance().buildBase64Credentials(currentPassword, proposedPassword, true);
                        String url              = requestBuilder.getAdminPasswordUrl();
                        String requestDataJson  = requestBuilder.buildRequestData(body);

                        // onResult matches on the task id "UpdateAdminPassword". This activity
                        // serves as both the context and the listener that receives the reply.
                        ApiRequest request = new ApiRequest(ChangeCredentialsActivity.this, ChangeCredentialsActivity.this, url, "UpdateAdminPassword", getApplicationContext().getString(2131755894));
                        request.invokePostRequestWithOutParams(true, true, false, requestDataJson);
                        break;
                }
            }
        });
    }


    /*****************************************************
     **
                   /*********************
         * ResponseListener Callbacks *
                    /*********************
     **
     *****************************************************/

    @Override
    public void onFailure(final int errorCode)
    {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each listed code shows its own string resource, and any other code, such as 5,
                // gets the generic message. Code 4 uses the same resource that validateOldPassword
                // shows for a wrong old password.
                switch (errorCode) {
                    case 1:
                        AppStatusApplication.getInstance().showMessageDialog(ChangeCredentialsActivity.this, getString(2131755008), false, "");
                        break;
                    case 2:
                        AppStatusApplication.getInstance().showMessageDialog(ChangeCredentialsActivity.this, getString(2131755022), false, "");
                        break;
                    case 3:
                        AppStatusApplication.getInstance().showMessageDialog(ChangeCredentialsActivity.this, getString(2131755020), false, "");
                        break;
                    case 4:
                        AppStatusApplication.getInstance().showMessageDialog(ChangeCredentialsActivity.this, getString(2131755323), false, "");
                        break;
                    case 6:
                        AppStatusApplication.getInstance().showMessageDialog(ChangeCredentialsActivity.this, getString(2131755030), false, "");
                        break;
                    case 7:
                        AppStatusApplication.getInstance().showMessageDialog(ChangeCredentialsActivity.this, getString(2131755021), false, "");
                        break;
                    case 2000:
                        AppStatusApplication.getInstance().showMessageDialog(ChangeCredentialsActivity.this, getString(2131755019), false, "");
                        // falls through: the generic error dialog is shown as well
                    default:
                        AppStatusApplication.getInstance().showMessageDialog(ChangeCredentialsActivity.this, getString(2131755031), false, "");
                        break;
                }

            }
        });
    }

    @Override
    public void onResult(String taskID, String response)
    {
        // Two specific reply strings go to BaseActivity.handleErrorResponse before the task id is
        // checked, so they are handled the same way for any task.
        if (response.equals(AppStatusApplication.getInstance().getResources().getString(2131755816)) || response.equals(AppStatusApplication.getInstance().getResources().getString(2131755521))) {
            super.handleErrorResponse(response, this);
        } else {
            if (taskID.equals("UpdateAdminPassword")) {
                // This event is tracked for every non-error reply to this task, whether or not it
                // reports success. The outcome goes into the second event below.
                AppStatusApplication.getInstance().trackEvent("management_credential_password_changed", AppStatusApplication.getInstance().getBoxInfoBundle());
                logDebug("From: ChangeCredentialsActivity - ChangeCredentialsTask --> " + logTag);
                AppUtils.dismissAllDialogs();
                Bundle bundle = new Bundle();
                // Success means a case-insensitive match with a string resource. In that case the
                // status is "success" and the stored password becomes the repeat field's text, so
                // the next old-password check expects it. Otherwise the raw reply is recorded as
                // the status.
                if (response.equalsIgnoreCase(getResources().getString(2131755167))) {
                    bundle.putString("cloud_operation_status", "success");
                    appPreferences.setDefLoginPasswd(edt_re_password.getText().toString());
                } else {
                    bundle.putString("cloud_operation_status", response);
                }
                AppStatusApplication.getInstance().trackEvent("cloud_account_pushed_to_gateway", bundle);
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
    private boolean validateOldPassword(String str_oldPassword, String str_input_old_password)
    {
        // An empty entry and a wrong entry get different messages. The empty check comes first,
        // and the comparison after it is exact and case-sensitive.
        if (str_input_old_password.length() == 0) {
            edit_old_password.requestFocus();
            edit_old_password.setError(getResources().getString(2131755320));
            return false;
        } else if (!str_oldPassword.equals(str_input_old_password)) {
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
         AppUtils.hideKeyboard(ChangeCredentialsActivity.this);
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
        // This must run before tvTitle or any other view field is touched, since they are null
        // until binding.
        ButterKnife.bind(this);
        tvTitle.setText(getResources().getString(2131755509));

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
                String str_pwd = edit_password.getText().toString();
                // This runs after every edit and refreshes the error from the current text. A null
                // result from validatePassword clears the earlier error.
                edit_password.setError(ValidationUtils.validatePassword(edit_password));

                // The label shows one of two text and colour pairs: one for a strong password and
                // the other for anything else, including an empty field.
                if (ValidationUtils.isStrongPassword(str_pwd)) {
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
                    ChangeCredentialsActivity.this, "Change UserName and Password Screen",
                    null);
        }
}
