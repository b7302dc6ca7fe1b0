/*
 * Keeps at most one status dialog and one progress dialog, and replaces each when a new one is
 * shown. The three message methods pick a string and whether a retry button appears, then share
 * showDialog. Taps and dismissals go to the single DialogListener set with setListener. Strings
 * and typefaces come from the application context, while each dialog is built on the activity
 * passed in.
 */
package com.calbevel.ARRISHomeAssure.wifi.monitor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.R;

/**
 * Utility class provides ability to show various dialog windows. Communicates with {@link
 * DialogListener}.
 */
public final class WifiDialogHelper {

  private final Context appContext;
  private ProgressDialog progressDialog;
  private DialogListener listener;
  private AlertDialog dialog;

  WifiDialogHelper(Context context) {
    appContext = context.getApplicationContext();
  }

  private void showDialog(String message, Activity activity, boolean showRetryButton) {
    // A null or finishing activity makes the call do nothing, and any dialog already shown stays
    // in place.
    if (activity != null && !activity.isFinishing()) {
      // The current dialog is closed first, so only one stays alive, and its onDismiss fires
      // before the new one appears.
      dismissDialog();

      View layout = LayoutInflater.from(activity).inflate(R.layout.status_ui_dialog, null);
      TextView messageTV = layout.findViewById(R.id.message);
      Button okButton = layout.findViewById(R.id.ok_button);
      Button retryButton = layout.findViewById(R.id.retry_button);

      messageTV.setText(message);
      okButton.setTypeface(AppStatusApplication.getLightTypeface(appContext));
      // The buttons only notify the listener, onDismiss first; the dialog stays up until
      // dismissDialog is called.
      okButton.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          if (listener != null) {
            listener.onDismiss();
            listener.onConfirm();
          }
        }
      });

      if (showRetryButton) {
        retryButton.setTypeface(AppStatusApplication.getLightTypeface(appContext));
        retryButton.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            if (listener != null) {
              listener.onDismiss();
              listener.onRetry();
            }
          }
        });
      } else {
        retryButton.setVisibility(View.GONE);
      }

      dialog = new AlertDialog.Builder(activity).create();
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      dialog.setView(layout);
      // Back presses and outside touches do not close it.
      dialog.setCancelable(false);

      /* try-catch block for exception */
      try {

        // Any exception from show is swallowed, so onShown fires only when show returns normally.
        if (!dialog.isShowing()) {
          dialog.show();
          if (listener != null) {
            listener.onShown();
          }
        }
      } catch (Exception e) {

      }
    }
  }

  void dismissDialog() {
    /* try-catch block for exception */
    try {
      if (dialog != null) {
        dialog.dismiss();
        // Clearing the field makes later calls no-ops until another dialog is shown.
        dialog = null;

        if (listener != null) {
          listener.onDismiss();
        }
      }
    } catch (Exception e) {

    }
  }

  void dismissProgress() {
    try {
      if (progressDialog != null) {
        progressDialog.dismiss();
        progressDialog = null;
      }
    } catch (IllegalArgumentException iex) {
      iex.printStackTrace();
    }
  }

  void setListener(DialogListener listener) {
    this.listener = listener;
  }

  void showConfirmDialog(Activity activity) {
    showDialog(appContext.getString(R.string.error_wifi_retry), activity, true);
  }

  void showErrorDialog(Activity activity) {
    showDialog(appContext.getString(R.string.error_wifi_message), activity, false);
  }

  void showInfoDialog(Activity activity) {
    showDialog(appContext.getString(R.string.wifi_unconnected_message), activity, false);
  }

  void showProgress(Activity activity) {
    if (activity != null && !activity.isFinishing()) {
      dismissProgress();
      progressDialog = new ProgressDialog(activity);
      progressDialog.setCancelable(false);
      progressDialog.setMessage(appContext.getResources().getString(R.string.loading));
      progressDialog.show();
    }
  }

  public interface DialogListener {

    void onConfirm();

    void onDismiss();

    void onRetry();

    void onShown();
  }
}
