/*
 * Lets the user change either the saved login username or the saved login password from one
 * screen, picking which one with a spinner. A save click runs local checks against the values in
 * AppPreferences and, only if they all pass, sends a POST through ApiRequest under a task key. The
 * reply comes back to onResult under that same key, which stores the new value in preferences on
 * success and then shows the result text. Text watchers update field errors and a strength label
 * as the user types.
 */
package com.calbevel.ARRISHomeAssure.settings;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.BaseActivity;
import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.request.RequestBuilder;
import com.calbevel.ARRISHomeAssure.response.ApiRequest;
import com.calbevel.ARRISHomeAssure.response.ResponseListener;
import com.calbevel.ARRISHomeAssure.utils.ActivityUtils;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.AppUtils;
import com.calbevel.ARRISHomeAssure.utils.ValidationUtils;
import com.calbevel.ARRISHomeAssure.utils.password.PasswordToggle;

public class ChangeCredentialsActivitySBR extends BaseActivity implements ResponseListener{
    
    /**
     * These view fields are assigned directly by ChangeCredentialsActivitySBR_ViewBinding in the
     * same package, so they must not be made private.
     */
    TextView tvTitle;
    TextView password_strength;
    Button btnShowHide;
    EditText edit_password;
    Button btnShowHideRePwd;
    LinearLayout lyPassword;
    LinearLayout lyUserName;
    EditText edt_re_password;
    EditText edt_username;
    EditText edt_re_username;
    Spinner spType;
    
    Button btnShowHideOldPassword;
    
    EditText edit_old_password;
    
    /**
     * Set in onCreate after the spinner listener is registered; that listener calls clearToggles
     * on it, so it must be assigned before any non-zero position is selected.
     */
    private PasswordToggle passwordToggle;
    /**
     * Holds the saved username and password. They are the baseline for the old-value and
     * same-value checks, and onResult overwrites them after a successful change.
     */
    private AppPreferences mCS;
    
    
    
    /**
     * This method checks whether the entered password is valid or not.
     */
    private void savePassword() {
        final String pwd = edit_password.getText().toString();
        final String rePwd = edt_re_password.getText().toString();
        final String oldPwd = edit_old_password.getText().toString();
        // The saved password is used to check the old password, to reject an unchanged password,
        // and as the first value passed to buildBase64Credentials.
        final String sps_password = mCS.getDefLoginPasswd();
        
        // The old password is checked first; on failure it returns early, leaving only that
        // field's error shown and skipping the other checks.
        if(!checkOldPassword(sps_password, oldPwd)){
            return;
        }
        
        // Both validators run before any branch, so errors on both fields can show at the same
        // time.
        edit_password.setError(ValidationUtils.validatePassword(edit_password));
        edt_re_password.setError(ValidationUtils.validateField(edt_re_password,
                edt_re_password.getHint().toString()));
        // The branch is empty on purpose: the errors just set stay on screen and no request is
        // sent.
        if (edit_password.getError() != null
                || edt_re_password.getError() != null) {
        }else if (!pwd.equals(rePwd)) {
            edt_re_password.requestFocus();
            edt_re_password.setError(getResources().getString(
                    R.string.edlg_error_msg_password_not_match));
        } else if(sps_password.equals(rePwd)){
            edit_password.requestFocus();
            edit_password.setError(getResources().getString(
                    R.string.edlg_error_msg_same_password));
        } else{
                logRequest("From: ChangeCredentialsActivity - ChangeCredentialsTask --> " + BaseActivity.LOG_TAG);
                RequestBuilder requestBuilder = new RequestBuilder(
                        ChangeCredentialsActivitySBR.this);
                // Called with the saved and the new password before the request is built and sent.
                AppStatusApplication.getInstance().buildBase64Credentials(sps_password, rePwd, true);
                
                String url = requestBuilder.getUpdateAdminPasswordUrl();
                boolean isRequestAuth = true;
                boolean hideDialog = false;
                String taskKey = "UpdateAdminPassword";
                String data = requestBuilder.getUpdateAdminPasswordBody(rePwd);
                
                // This activity is also the ResponseListener, so the reply goes to onResult; the
                // task key string must match the one tested there.
                new ApiRequest(ChangeCredentialsActivitySBR.this, ChangeCredentialsActivitySBR.this, url, taskKey, getApplicationContext().getString(R.string.show_dialog_loading))
                                .invokePostRequestWithOutParams(true, isRequestAuth, hideDialog, data);
            }
    }
    
    
    /**
     * This methos checks whether the entered old password is valid or not 
     * @param sps_password - saved password
     * @param oldPwd - entered password
     * @return true if the entered password matches the saved one
     */
    private boolean checkOldPassword(String sps_password, String oldPwd) {
        // An empty entry and a wrong entry show different errors. For example, with "abc" saved,
        // entering "abd" fails the case-sensitive equals and shows the check-old-password error.
        if (oldPwd.length() == 0) {
            edit_old_password.requestFocus();
            edit_old_password.setError(getResources().getString(
                    R.string.edlg_error_msg_enter_old_password));
            return false;
        }else if(!sps_password.equals(oldPwd)){
            edit_old_password.requestFocus();
            edit_old_password.setError(getResources().getString(
                                        R.string.edlg_error_msg_check_old_password));
            return false;
        }
        return true;
    }


    /**
     * This method checks whether the entered user name is valid or not.
     */
    private void saveUsername() {
        final String userName = edt_username.getText().toString();
        final String rePwd = edt_re_username.getText().toString();
        final String sps_username = mCS.getDefLoginUsername();
        
        edt_re_username.setError(ValidationUtils.validateField(edt_username,
                edt_username.getHint().toString()));
        // The same validation is run again here to decide the branch and to set the error on the
        // username field itself.
        if (ValidationUtils.validateField(edt_username, edt_username.getHint().toString()) != null) {
            edt_username.setError(ValidationUtils.validateField(edt_username,
                    edt_username.getHint().toString()));
        }else if (userName.length() > 32) {
            edt_username.setError(getResources().getString(
                    R.string.edlg_error_msg_username_invalid));
        } else if (!userName.equals(rePwd)) {
            edt_re_username.setError(getResources().getString(
                    R.string.edlg_error_msg_username_not_match));
        } else if(sps_username.equals(rePwd)){
            edt_username.setError(getResources().getString(
                    R.string.edlg_error_msg_same_username));
        } else{
                logRequest("From: ChangeCredentialsActivity - ChangeCredentialsTask --> " + BaseActivity.LOG_TAG);
                RequestBuilder requestBuilder = new RequestBuilder(
                        ChangeCredentialsActivitySBR.this);
                AppStatusApplication.getInstance().buildBase64Credentials(sps_username, rePwd, true);
                
                String url = requestBuilder.getUpdateAdminUsernameUrl();
                boolean isRequestAuth = true;
                boolean hideDialog = false;
                String taskKey = "UpdateAdminUsername";
                String data = requestBuilder.getUpdateAdminUsernameBody(userName);
                
                // Same request path as the password change; the reply comes back under
                // "UpdateAdminUsername".
                new ApiRequest(ChangeCredentialsActivitySBR.this, ChangeCredentialsActivitySBR.this, url, taskKey, getApplicationContext().getString(R.string.show_dialog_loading))
                                .invokePostRequestWithOutParams(true, isRequestAuth, hideDialog, data);
            }
    }


    @Override
    public void onResult(String taskKey, String result) {
        // These two result strings go to the base class error handler and return early, so there
        // is no tracking event, preference update or alert.
        if(result.equals(AppStatusApplication.getInstance().getResources().getString(R.string.suc_session_logged_in_check_auth_key))
                ||result.equals(AppStatusApplication.getInstance().getResources().getString(R.string.error_integer_try_later)) ){
            super.handleErrorResponse(result, this);
            return;
        }
        if (taskKey.equals("UpdateAdminPassword")) {
            AppStatusApplication.getInstance().trackEvent(
                    "management_credential_password_changed",
                    AppStatusApplication.getInstance().getBoxInfoBundle());
            log("From: ChangeCredentialsActivity - ChangeCredentialsTask --> " + BaseActivity.LOG_TAG);
            AppUtils.dismissAllDialogs();
            // Preferences change only when the result matches the success string, ignoring case.
            // The value is read from the confirm field when the reply arrives, not when the
            // request was sent.
            if( result.equalsIgnoreCase(getResources().getString(R.string.suc_internet_connected) )){
                mCS.setDefLoginPasswd(edt_re_password.getText().toString());
            }
            
        }else if (taskKey.equals("UpdateAdminUsername")) {
            AppStatusApplication.getInstance().trackEvent(
                    "management_credential_username_changed",
                    AppStatusApplication.getInstance().getBoxInfoBundle());
            log("From: ChangeCredentialsActivity - ChangeCredentialsTask --> " + BaseActivity.LOG_TAG);
            AppUtils.dismissAllDialogs();
            
            if( result.equalsIgnoreCase(getResources().getString(R.string.suc_internet_connected) )){
                // Stores the current contents of the username field, not the confirm field.
                mCS.setDefLoginUsername(edt_username.getText().toString());
            }
        } else{
            // An unknown task key returns without showing any alert.
            return;
        }
        // Runs for both known task keys whether the change worked or not, so the user sees the
        // result text either way.
        AppStatusApplication.getInstance().showDismissAlert(ChangeCredentialsActivitySBR.this, result, true);
    }

    /**
     * Hides the keyboard first so it does not stay open after the screen closes.
     */
    public void onCancelClick( final View v ) {
        AppUtils.hideKeyboard(ChangeCredentialsActivitySBR.this);
        finish();
    }
    
    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.ui_settings_change_credentials );
        getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN );
        
        // Must run before any bound field is used; every line below depends on the views being
        // assigned.
        ButterKnife.bind(this);
        
        tvTitle.setText(getResources().getString(R.string.activity_title_enter_new_password));
        mCS = new AppPreferences( this );
        // Starts in username mode, which matches spinner position 0 in both the listener and
        // onSaveClick.
        lyUserName.setVisibility(View.VISIBLE);
        lyPassword.setVisibility(View.GONE);
        spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                
                        // Position 0 means username and any other position means password.
                        // onSaveClick uses the same split, so the visible panel and the save path
                        // always agree.
                        if (position == 0) {
                            lyUserName.setVisibility(View.VISIBLE);
                            lyPassword.setVisibility(View.GONE);
                            ActivityUtils.hideSoftKeyboard(ChangeCredentialsActivitySBR.this);
                        } else {
                            // Clears the show/hide state of the password fields each time the
                            // password panel is shown.
                            passwordToggle.clearToggles();
                            lyPassword.setVisibility(View.VISIBLE);
                            lyUserName.setVisibility(View.GONE);
                        }
                    
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
              
            }
        });
        
        // One toggle each for the new, confirm and old password fields, each paired with its own
        // show/hide button.
        passwordToggle = PasswordToggle.forActivity( this );
        passwordToggle.addToggle(edit_password, btnShowHide );
        passwordToggle.addToggle(edt_re_password, btnShowHideRePwd );
        passwordToggle.addToggle(edit_old_password, btnShowHideOldPassword );
        
        edt_username.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                log("From: afterTextChanged --> ChangeCredentialsActivity");
                String userName = edt_username.getText().toString();
                // Checks only the required-field rule on each change; the 32-character limit and
                // the match checks run only on save.
                edt_username.setError(ValidationUtils.validateField(edt_username, edt_username.getHint().toString()));
                
            }
        });
        
        edit_password.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                log("From: afterTextChanged --> ChangeCredentialsActivity");
                String pwd = edit_password.getText().toString();
                // Live checking uses validateField, while savePassword uses validatePassword, so a
                // password can look fine while typing and still be rejected on save.
                edit_password.setError(ValidationUtils.validateField(edit_password, edit_password.getHint().toString()));
                
                // Updated after every change, so the label always reflects the current text.
                if (ValidationUtils.isStrongPassword(pwd))
                {
                    password_strength.setText(R.string.edlg_strong_sign);
                    password_strength.setTextColor(getResources().getColor(
                            R.color.green));
                } else {
                    password_strength.setText(R.string.edlg_weak_sign);
                    password_strength.setTextColor(getResources().getColor(
                            R.color.red));
                }

            }
        });
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        AppStatusApplication.getInstance().showEmptyDialog((Activity) this,   "Change UserName and Password Screen", null);
        
    }

    public void onSaveClick(View v) {
        AppUtils.hideKeyboard(ChangeCredentialsActivitySBR.this);
        // The position read here decides which save method runs, using the same 0-or-other split
        // as the spinner listener.
        int pos = spType.getSelectedItemPosition();
        if(pos == 0){
            saveUsername();
        }else{
            savePassword();
        }
    }
}
