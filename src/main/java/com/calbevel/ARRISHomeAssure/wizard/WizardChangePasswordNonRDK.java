/*
 * Screen where the user sets a new admin password or continues to MainActivity without one.
 * submitPassword validates both fields and rejects a mismatch or a password equal to the stored
 * default login password. It then posts the update through ApiRequest with this activity as
 * listener. onResult saves the new password on success and shows showResultDialog, whose OK button
 * goes to MainActivity only after a success. Back shows a toast instead of leaving the screen.
 */
package com.calbevel.ARRISHomeAssure.wizard;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.BaseActivity;
import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.dashboard.MainActivity;
import com.calbevel.ARRISHomeAssure.request.RequestBuilder;
import com.calbevel.ARRISHomeAssure.response.ApiRequest;
import com.calbevel.ARRISHomeAssure.response.ResponseListener;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.AppUtils;
import com.calbevel.ARRISHomeAssure.utils.DeviceTypeResolver;
import com.calbevel.ARRISHomeAssure.utils.ValidationUtils;
import com.calbevel.ARRISHomeAssure.utils.password.PasswordToggle;

public class WizardChangePasswordNonRDK extends BaseActivity implements ResponseListener, OnClickListener {
	private EditText passwordField, confirmField;
	private RelativeLayout submitLayout, continueLayout;
	private TextView passwordLabel, confirmLabel;
	private AppPreferences prefs;

	/**
	 * These are static, so they refer to the views of the most recently built result dialog,
	 * whichever instance built it.
	 */
	private AlertDialog dialog;
	private static View dialogView;
	private static TextView dialogMessage;
	private static Button dialogOkButton;
	private static Button dialogCancelButton;
	private PasswordToggle fieldHelper;

	/**
	 * Both validators run before any check, so both fields show their errors at once. The mismatch
	 * and reuse checks follow, and the request is sent only when all checks pass. The tag
	 * "UpdateAdminPassword" is the one onResult matches.
	 */
	private void submitPassword() {
		String newPasswordString = passwordField.getText().toString();
		String confirmPasswordString = confirmField.getText().toString();
		String oldPasswordString = prefs.getDefLoginPasswd();

		passwordField.setError(ValidationUtils.validatePassword(passwordField));

		confirmField.setError(ValidationUtils.validateField(confirmField, confirmField.getHint().toString()));

		// setError(null) clears a field's error, so both getError calls are null only when the
		// validators returned null.
		if (passwordField.getError() == null && confirmField.getError() == null) {
			if (!newPasswordString.equals(confirmPasswordString)) {
				confirmField.setError(getResources().getString(R.string.confirm_pwd_mismatch));
			} else if (oldPasswordString.equals(confirmPasswordString)) {
				passwordField.setError(getResources().getString(R.string.pwd_already_in_use));

			} else {
				// Paired with the stopTrace in onResult, which uses the same label.
				startTrace("From: WizardChangePasswordNonRDk - ChangePasswordTask --> " + traceName);

				RequestBuilder requestBuilder = new RequestBuilder(this);

				// Only INTEL_DEVICE has a case. For it the body carries buildBase64Credentials of
				// the old and new passwords; every other device type sends the plain new password.
				switch (DeviceTypeResolver.resolve(prefs.getRouterType())) {
				case INTEL_DEVICE:
					newPasswordString = AppStatusApplication.getInstance().buildBase64Credentials(
							oldPasswordString, newPasswordString, true);
					break;
				}
				String url = requestBuilder.getUpdateAdminPasswordUrl();
				String params = requestBuilder.buildAdminPasswordBody(newPasswordString);

				new ApiRequest(this, this, url, "UpdateAdminPassword", getApplicationContext().getString(
						R.string.please_wait)).invokePostRequestWithOutParams(true, true, false, params);
			}
		}
	}

	@Override
	public void onResult(String tag, String response) {
		// trackEvent and stopTrace run for every tag, before the tag is checked.
		AppStatusApplication.getInstance().trackEvent("change_password", null);

		stopTrace("From: WizardChangePasswordNonRDk - ChangePasswordTask --> " + traceName);
		if (tag.equals("UpdateAdminPassword")) {
			AppUtils.dismissAllDialogs();

			// The response is compared to R.string.success without regard to case. The same
			// response text also becomes the dialog message on either path.
			if (response.equalsIgnoreCase(this.getResources().getString(R.string.success))) {
				// The confirm field still holds the submitted password, so the next submit's reuse
				// check compares against it.
				prefs.setDefLoginPasswd(confirmField.getText().toString());
				prefs.setChangePasswordStatus(true);
				showResultDialog(response, true);
			} else {
				showResultDialog(response, false);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Overrides Back without calling super, so the activity is not finished here.
		Toast.makeText(getApplicationContext(), "Please click Continue or Skip to finish the setup",
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View view) {
		if (view == submitLayout) {
			submitPassword();
		} else if (view == continueLayout) {
			Intent intent = new Intent(WizardChangePasswordNonRDK.this, MainActivity.class);
			startActivity(intent);
			finish();
			// Runs after finish(), which does not end this method, so the status is still recorded
			// as true even though no password was changed.
			prefs.setChangePasswordStatus(true);
		}
	}

	@Override
	protected void onCreate(Bundle s) {
		super.onCreate(s);

		setContentView(R.layout.activity_wizard_change_password);

		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		prefs = new AppPreferences(this);

		passwordField = findViewById(R.id.cp_pw);
		confirmField = findViewById(R.id.cp_cpw);

		submitLayout = findViewById(R.id.rl_submit);
		continueLayout = findViewById(R.id.rl_continue);

		passwordLabel = findViewById(R.id.enter_pwd_lbl);
		confirmLabel = findViewById(R.id.conf_pwd_lbl);

		passwordField.setTypeface(AppStatusApplication.getInstance().getBoldTypeface(this));
		confirmField.setTypeface(AppStatusApplication.getInstance().getBoldTypeface(this));

		submitLayout.setOnClickListener(this);
		continueLayout.setOnClickListener(this);

		fieldHelper = PasswordToggle.forActivity(this);

		// Each field is paired with its label for the password visibility toggle.
		fieldHelper.addToggle(passwordField, passwordLabel);
		fieldHelper.addToggle(confirmField, confirmLabel);

	}

	protected void onResume() {
		super.onResume();
		AppStatusApplication.getInstance().showEmptyDialog(this, "Change Password Screen", null);
	}

	/**
	 * Dismisses any dialog still showing so a single result dialog is visible, and ignores
	 * exceptions from dismissing or showing. The dialog cannot be cancelled, so the OK button is
	 * the way to close it.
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
		dialogOkButton = dialogView.findViewById(R.id.empty_dialog_ok_button);
		dialogOkButton.setTypeface(AppStatusApplication.getInstance().getLightTypeface(this));

		dialogCancelButton = dialogView.findViewById(R.id.empty_dialog_cancel_button);
		dialogCancelButton.setTypeface(AppStatusApplication.getInstance().getLightTypeface(this));

		dialogOkButton.setTypeface(AppStatusApplication.getInstance().getLightTypeface(this));
		dialogCancelButton.setTypeface(AppStatusApplication.getInstance().getLightTypeface(this));

		// A one-button dialog; the cancel button stays in the layout but is hidden.
		dialogCancelButton.setVisibility(View.GONE);
		dialogOkButton.setText(this.getResources().getString(R.string.ok));
		dialogOkButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// On success the user moves to MainActivity and this screen finishes. On failure
				// the dialog closes and the fields remain for another try.
				if (isSuccess) {
					dialog.dismiss();
					startActivity(new Intent(WizardChangePasswordNonRDK.this, MainActivity.class));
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
