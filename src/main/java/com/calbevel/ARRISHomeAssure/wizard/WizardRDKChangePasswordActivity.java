/*
 * Wizard step that sets the admin password on devices that DeviceTypeResolver classifies as
 * RDK_DEVICE. initViews wires the two password fields and the submit control. submitPassword
 * validates the fields, builds the request body with buildBase64Credentials and posts it through
 * ApiRequest. onResult saves "admin" and the new password on success, or clears the fields on
 * failure, and shows showResultDialog. Its OK button returns RESULT_OK with the extra "result" set
 * to true after a success.
 */
package com.calbevel.ARRISHomeAssure.wizard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.StepActivity;
import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.dashboard.LoginActivity;
import com.calbevel.ARRISHomeAssure.request.RequestBuilder;
import com.calbevel.ARRISHomeAssure.response.ApiRequest;
import com.calbevel.ARRISHomeAssure.response.ResponseListener;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.AppUtils;
import com.calbevel.ARRISHomeAssure.utils.DeviceTypeResolver;
import com.calbevel.ARRISHomeAssure.utils.ValidationUtils;
import com.calbevel.ARRISHomeAssure.utils.password.PasswordToggle;

public class WizardRDKChangePasswordActivity extends StepActivity implements ResponseListener, OnClickListener {
	private EditText passwordField, confirmField;
	private RelativeLayout submitLayout;
	private TextView titleView, subtitleView;
	private AppPreferences prefs;

	private AlertDialog dialog;
	private View dialogView;
	private TextView dialogMessage;
	private Button okButton, cancelButton;

	private PasswordToggle fieldHelper;

	public WizardRDKChangePasswordActivity() {
		super(R.layout.change_password_rdk_router, LoginActivity.class);
	}

	private void submitPassword() {
		String passwordNew = passwordField.getText().toString();
		String confirmPassword = confirmField.getText().toString();

		passwordField.setError(ValidationUtils.validatePassword(passwordField));

		confirmField.setError(ValidationUtils.validateField(confirmField, confirmField.getHint().toString()));

		// The gate reads the shared ValidationUtils.lastError rather than the two fields. The
		// fields' own errors are checked again below before anything is sent.
		if (ValidationUtils.lastError == null) {
			if (!confirmPassword.equals(passwordNew)) {
				ValidationUtils.setFieldError(confirmField, getResources().getString(R.string.confirm_pwd_mismatch));
			} else if (passwordField.getError() == null && confirmField.getError() == null) {
				// Only RDK_DEVICE has a case. For any other type the method ends without a request
				// or a message.
				switch (DeviceTypeResolver.resolve(prefs.getRouterType())) {
				case RDK_DEVICE:
					RequestBuilder requestBuilder = new RequestBuilder(this);
					// The router still has its factory default admin password at this point
					String oldPasswordEncoded = AppStatusApplication.getInstance().buildBase64Credentials(
							"password", passwordNew, true);

					String url = requestBuilder.getUpdateAdminPasswordUrl();
					// The encoded credentials, despite the variable name, combine the fixed old
					// value with the new password and become the request body.
					String params = requestBuilder.buildAdminPasswordBody(oldPasswordEncoded);

					new ApiRequest(this, this, url, "UpdateAdminPassword", getApplicationContext()
							.getString(R.string.please_wait)).invokePostRequestWithOutParams(true, true, false, params);
					break;
				}
			}
		}

	}

	@Override
	public void onResult(String tag, String response) {
		// Unlike the other change-password screen, the event is tracked only when the tag matches.
		if (tag.equals("UpdateAdminPassword")) {

			AppStatusApplication.getInstance().trackEvent("change_password", null);

			AppUtils.dismissAllDialogs();

			if (response.equalsIgnoreCase(this.getResources().getString(R.string.success))) {
				// The username is fixed to "admin", and the password comes from passwordField,
				// which still holds the submitted text.
				prefs.setDefLoginUsername("admin");
				prefs.setDefLoginPasswd(passwordField.getText().toString());
				showResultDialog(response, true);
			} else {
				// Shows a fixed failure string instead of the server's response and clears both
				// fields for a fresh attempt.
				showResultDialog(getResources().getString(R.string.change_pwd_failed), false);
				passwordField.setText("");
				confirmField.setText("");
			}
		}
	}

	@Override
	protected void initViews() {

		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		prefs = new AppPreferences(this);

		passwordField = findViewById(R.id.cp_pw);
		confirmField = findViewById(R.id.cp_cpw);

		submitLayout = findViewById(R.id.rl_submit);

		titleView = findViewById(R.id.enter_pwd_lbl);
		subtitleView = findViewById(R.id.conf_pwd_lbl);

		passwordField.setTypeface(AppStatusApplication.getInstance().getBoldTypeface(this));
		confirmField.setTypeface(AppStatusApplication.getInstance().getBoldTypeface(this));

		submitLayout.setOnClickListener(this);

		fieldHelper = PasswordToggle.forActivity(this);

		fieldHelper.addToggle(passwordField, titleView);
		fieldHelper.addToggle(confirmField, subtitleView);
	}

	@Override
	public void onClick(View view) {
		if (view == submitLayout) {
			submitPassword();
		}
	}

	protected void onResume() {
		super.onResume();
		AppStatusApplication.getInstance().showEmptyDialog(this, "Change Password Screen", null);
	}

	/**
	 * Rebuilds the dialog on each call after dismissing any one still showing, and ignores
	 * exceptions from dismissing or showing. It cannot be cancelled, so OK is the way to close it.
	 */
	public void showResultDialog(String message, final boolean isSuccess) {

		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e1) {
		}

		dialogView = LayoutInflater.from(this).inflate(R.layout.empty_dialog, null);

		dialog = new AlertDialog.Builder(this).create();

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		dialog.setView(dialogView);

		dialogMessage = dialogView.findViewById(R.id.ok_dialog_message);
		okButton = dialogView.findViewById(R.id.empty_dialog_ok_button);
		cancelButton = dialogView.findViewById(R.id.empty_dialog_cancel_button);

		okButton.setTypeface(AppStatusApplication.getInstance().getLightTypeface(this));
		cancelButton.setTypeface(AppStatusApplication.getInstance().getLightTypeface(this));

		cancelButton.setVisibility(View.GONE);

		okButton.setText(this.getResources().getString(R.string.ok));

		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isSuccess) {
					dialog.dismiss();
					// On success the caller receives RESULT_OK with "result" set to true, and this
					// step finishes. On failure only the dialog closes.
					Intent returnResult = new Intent();
					returnResult.putExtra("result", true);
					setResult(Activity.RESULT_OK, returnResult);
					finish();
				} else {
					dialog.dismiss();
				}
			}
		});

		dialogMessage.setText(message);

		dialog.setCancelable(false);

		try {
			if (!dialog.isShowing()) {

				dialog.show();
			}
		} catch (Exception e) {
		}
	}

}
