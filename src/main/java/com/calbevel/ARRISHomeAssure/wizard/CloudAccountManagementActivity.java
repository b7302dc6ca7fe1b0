/*
 * Drives a step-by-step cloud account wizard in a paged view, ending by setting the gateway admin
 * password to the account password. Each step appends a new panel and moves the pager one page
 * forward, so pages only grow. runStep builds the panel and sets step. User input arrives through
 * the PanelListener callbacks and reaches submitForm, which calls LoginService or AccountSession
 * according to step. Listener results then choose the next step or show a message. Values typed
 * across steps pile up in formValues, which is created by the lookup step and later read by
 * GatewayPasswordPusher and CloudOperationCallback.
 */
package com.calbevel.ARRISHomeAssure.wizard;

import android.app.Activity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.StepActivity;
import com.calbevel.ARRISHomeAssure.adapter.PanelPagerAdapter;
import com.calbevel.ARRISHomeAssure.adapter.SettingsListAdapter;
import com.calbevel.ARRISHomeAssure.login.AccountSession;
import com.calbevel.ARRISHomeAssure.login.LoginResultListener;
import com.calbevel.ARRISHomeAssure.login.LoginService;
import com.calbevel.ARRISHomeAssure.login.ResultListener;
import com.calbevel.ARRISHomeAssure.dashboard.LoginActivity;
import com.calbevel.ARRISHomeAssure.log.AppLogger;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.AppUtils;
import com.calbevel.ARRISHomeAssure.utils.CustomViewPager;
import com.calbevel.ARRISHomeAssure.utils.ValidationUtils;
import com.calbevel.ARRISHomeAssure.wifi.monitor.ConnectivityMonitor;
import com.calbevel.ARRISHomeAssure.wifi.monitor.LoginStateMonitor;
import com.calbevel.ARRISHomeAssure.wifi.monitor.WifiStatusChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

public class CloudAccountManagementActivity extends StepActivity implements PanelPagerAdapter.PanelListener {

    final static private String LOG_TAG =
            CloudAccountManagementActivity.class.getSimpleName();
    /**
     * These strings serve both as the keys of the form fields built by createField and as the map
     * keys read back from submitted values and formValues.
     */
    final private static String    PASSWORD_KEY    = "Password";
    final private static String    RETYPE_PASW_KEY = "Retype Password";
    final private static String    CONFIRM_CODE_KEY = "Confirmation code";
    private LoginService cloudService = null;
    /**
     * Used by GatewayPasswordPusher as the current gateway admin password when routerPassword is
     * empty.
     */
    String defaultPassword = "password";
    /**
     * Filled from the "Current router password" intent extra. It pre-fills both password fields
     * and is sent as the current admin password when pushing the new one.
     */
    String routerPassword = "";
    AppPreferences  settings;
    /**
     * Collects values across steps: the lookup step creates it, and registration, sign-in and
     * new-password steps merge their fields into it. It stays null until the lookup step is
     * submitted.
     */
    HashMap<String, String> formValues;

    private CustomViewPager viewPager;
    private PanelPagerAdapter adapter;
    /**
     * The screen now showing, set last by each show*Screen method. submitForm and onClear branch
     * on it, so it must match the panel the user sees.
     */
    private AccountStep step;
    private WifiStatusChecker connectivityMonitor;
    private ConnectivityMonitor gatewayMonitor;
    private String userName = "";
    /**
     * The step that back and onAction run. It is null only on the lookup screen, where back does
     * nothing; every other screen points it at ACCOUNT_LOOKUP.
     */
    private AccountStep pendingStep = null;
    /**
     * Set by lookup or registration results; confirmation, new-password and resend calls go
     * through it, so those steps depend on one of those earlier results.
     */
    private AccountSession accountSession;

    public CloudAccountManagementActivity() {
        super(2131558452, LoginActivity.class);
    }

    /**
     * Each value maps to one screen in runStep. The two confirmation-code values share one screen
     * layout and differ only in what submitting or clearing the code does.
     */
    private enum AccountStep {
        ACCOUNT_LOOKUP,
        ACCOUNT_SIGN_INTO,
        ACCOUNT_REGISTRATION,
        ACCOUNT_NEW_PASSWORD,
        ACCOUNT_CONFIRMATION_CODE,
        PASSWORD_CONFIRMATION_CODE,
    }

    /**
     * Every branch goes through runOnUiThread, so listener callbacks can call this from any
     * thread. On the UI thread it runs at once; elsewhere it is queued, which the resend ordering
     * in submitForm and onClear relies on. Each branch builds the screen, then calls
     * showEmptyDialog with a screen label.
     */
    private void runStep(final AccountStep step) {
        final Activity activity = this;
        switch (step) {
            case ACCOUNT_CONFIRMATION_CODE:
                runOnUiThread(new Runnable() {
                    public void run() {
                        showConfirmationScreen(false);
                        AppStatusApplication.getInstance().showEmptyDialog(activity, "Cloud Account Confirmation Screen", null);
                    }
                });
                break;
            case PASSWORD_CONFIRMATION_CODE:
                runOnUiThread(new Runnable() {
                    public void run() {
                        showConfirmationScreen(true);
                        AppStatusApplication.getInstance().showEmptyDialog(activity, "Cloud Account Confirmation Screen", null);
                    }
                });
                break;
            case ACCOUNT_LOOKUP:
                runOnUiThread(new Runnable() {
                    public void run() {
                        showLookupScreen();
                        AppStatusApplication.getInstance().showEmptyDialog(activity, "Cloud Account Email Screen", null);
                    }
                });
                break;
            case ACCOUNT_REGISTRATION:
                runOnUiThread(new Runnable() {
                    public void run() {
                        showRegistrationScreen();
                        AppStatusApplication.getInstance().showEmptyDialog(activity, "Cloud Account Creation Screen", null);
                    }
                });
                break;
            case ACCOUNT_SIGN_INTO:
                runOnUiThread(new Runnable() {
                    public void run() {
                        showSignInScreen();
                        AppStatusApplication.getInstance().showEmptyDialog(activity, "Cloud Account Sign-in Screen", null);
                    }
                });
                break;
            case ACCOUNT_NEW_PASSWORD:
                runOnUiThread(new Runnable() {
                    public void run() {
                        showNewPasswordScreen();
                        AppStatusApplication.getInstance().showEmptyDialog(activity, "Cloud Account Change Password Screen", null);
                    }
                });
                break;
        }
    }

    /**
     * Dispatches on the current step; each branch shows a progress dialog that every listener
     * outcome dismisses. Success picks the next step through runStep or pushes the password.
     * Failure codes map to string-resource messages, and some codes also jump to another step.
     */
    private void submitForm(final HashMap<String, String> items) {
        if (step == AccountStep.ACCOUNT_LOOKUP) {
            AppUtils.createProgressDialog("Locating your account...", this).show();
            // A fresh map on each lookup drops values from any earlier pass, such as a password
            // from an abandoned registration.
            formValues = new HashMap<>();
            formValues.putAll(items);
            // Only the stored copy is lower-cased; the lookup request below sends the email as it
            // was entered.
            formValues.put("Email", formValues.get("Email").toLowerCase());
            cloudService.lookupAccount(items.get("Email"),
                    new LoginResultListener() {
                        @Override
                        public void onSuccess(AccountSession session) {
                            AppUtils.dismissAllDialogs();
                            accountSession = session;
                            AccountSession.AccountStatus status = accountSession.getStatus();
                            // On the unverified branch, onClear resends a code only if step is
                            // already ACCOUNT_CONFIRMATION_CODE, so it runs on the UI thread after
                            // runStep's own runnable.
                            if (status.exists && status.verified) {
                                runStep(AccountStep.ACCOUNT_SIGN_INTO);
                            } else if (status.exists && !status.verified) {
                                runStep(AccountStep.ACCOUNT_CONFIRMATION_CODE);
                                runOnUiThread(CloudAccountManagementActivity.this::onClear);
                            } else {
                                runStep(AccountStep.ACCOUNT_NEW_PASSWORD);
                            }
                        }

                        @Override
                        public void onFailure(int code) {
                            AppUtils.dismissAllDialogs();
                            // Code 2 from the lookup opens the registration screen, so the user
                            // can create an account for this email.
                            if (code == 2) {
                                runStep(AccountStep.ACCOUNT_REGISTRATION);
                            } else if (code == 6) {
                                showMessage(getString(2131755009));
                            } else if (code == 8) {
                                showMessage(getString(2131755012));
                            } else {
                                showMessage(getString(2131755031));
                            }
                        }
                    });
        } else if (step == AccountStep.ACCOUNT_REGISTRATION) {
            // Adds names and both passwords to the lookup email, so createAccount receives the
            // whole collected map.
            formValues.putAll(items);
            AppUtils.createProgressDialog("Creating your account...", this).show();
            cloudService.createAccount(formValues,
                    new LoginResultListener() {
                        @Override
                        public void onFailure(int code) {
                            AppUtils.dismissAllDialogs();
                            if (code == 5) {
                                showMessage("INVALID_PARAMETERS_ERROR");
                            } else if (code == 1) {
                                showMessage(getString(2131755008));
                                runStep(AccountStep.ACCOUNT_LOOKUP);
                            } else if (code == 6) {
                                showMessage(getString(2131755009));
                            } else {
                                showMessage(getString(2131755031));
                            }
                        }

                        @Override
                        public void onSuccess(AccountSession session) {
                            AppUtils.dismissAllDialogs();
                            accountSession = session;
                            // Only an unverified new account moves on to the confirmation screen;
                            // on other successes the current screen stays.
                            if (!accountSession.getStatus().verified) {
                                runStep(AccountStep.ACCOUNT_CONFIRMATION_CODE);
                            }
                        }
                    });
        } else if (step == AccountStep.ACCOUNT_CONFIRMATION_CODE) {
            AppUtils.createProgressDialog("Confirming your account...", this).show();
            accountSession.confirmAccount(items.get(CONFIRM_CODE_KEY),
                    new ResultListener() {
                        @Override
                        public void onSuccess() {
                            AppUtils.dismissAllDialogs();
                            // A password is present when the user came through registration. It is
                            // absent when lookup found an unverified account, since the lookup
                            // form holds only Email, so that user is sent to sign in first.
                            if (formValues.containsKey(PASSWORD_KEY)) {
                                // The pusher waits 20 seconds before finishing.
                                tryPushPassword(2131755010, 20);
                            } else {
                                runStep(AccountStep.ACCOUNT_SIGN_INTO);
                            }
                        }

                        @Override
                        public void onFailure(int code) {
                            AppUtils.dismissAllDialogs();
                            if (code == 1) {
                                showMessage(getString(2131755008));
                                runStep(AccountStep.ACCOUNT_LOOKUP);
                            } else if (code == 2) {
                                showMessage(getString(2131755022));
                                runStep(AccountStep.ACCOUNT_LOOKUP);
                            } else if (code == 4) {
                                showMessage(getString(2131755026));
                            } else if (code == 6) {
                                showMessage(getString(2131755009));
                            } else {
                                showMessage(getString(2131755031));
                            }
                        }
                    });
        } else if (step == AccountStep.ACCOUNT_SIGN_INTO) {
            AppUtils.createProgressDialog("Signing into ARRIS account...", this).show();
            // Adds the sign-in password, so formValues now holds both Email and Password for
            // signIn and for the later push.
            formValues.putAll(items);
            cloudService.signIn(formValues.get("Email"), formValues.get(PASSWORD_KEY),
                    new LoginResultListener() {
                        @Override
                        public void onSuccess(AccountSession session) {
                            AppUtils.dismissAllDialogs();
                            // The push requires a stored session and a Password entry; sign-in
                            // supplies the password.
                            tryPushPassword(2131755028, 20);
                        }

                        @Override
                        public void onFailure(int code) {
                            AppUtils.dismissAllDialogs();
                            if (code == 4) {
                                showMessage(getString(2131755015));
                            } else if (code == 2) {
                                showMessage(getString(2131755022));
                                runStep(AccountStep.ACCOUNT_LOOKUP);
                            } else if (code == 3) {
                                showMessage(getString(2131755020));
                                // Code 3 sends the user to enter a confirmation code, and onClear
                                // then resends it.
                                runStep(AccountStep.ACCOUNT_CONFIRMATION_CODE);
                                runOnUiThread(CloudAccountManagementActivity.this::onClear);
                            } else if (code == 6) {
                                showMessage(getString(2131755024));
                            } else if (code == 7) {
                                // Code 7 moves to the new-password screen instead of showing a
                                // message.
                                runStep(AccountStep.ACCOUNT_NEW_PASSWORD);
                            } else if (code == 8) {
                                showMessage(getString(2131755012));
                            } else {
                                showMessage(getString(2131755031));
                            }
                        }
                    });
        } else if (step == AccountStep.ACCOUNT_NEW_PASSWORD) {
            AppUtils.createProgressDialog("Requesting Confirmation Code", this).show();
            // Stores the new password and its retyped copy before a code is requested.
            // updatePassword later reads the copy from formValues, because the code screen does
            // not carry it.
            formValues.putAll(items);
            accountSession.requestConfirmationCode(
                    new ResultListener() {
                        @Override
                        public void onSuccess() {
                            AppUtils.dismissAllDialogs();
                            // The code screen opened here is in password mode, so its submit goes
                            // to updatePassword rather than confirmAccount.
                            runStep(AccountStep.PASSWORD_CONFIRMATION_CODE);
                        }

                        @Override
                        public void onFailure(int code) {
                            AppUtils.dismissAllDialogs();
                            if (code == 2) {
                                showMessage(getString(2131755022));
                                runStep(AccountStep.ACCOUNT_LOOKUP);
                            } else if (code == 3) {
                                showMessage(getString(2131755020));
                                runStep(AccountStep.ACCOUNT_CONFIRMATION_CODE);
                                runOnUiThread(CloudAccountManagementActivity.this::onClear);
                            } else if (code == 6) {
                                showMessage(getString(2131755009));
                            } else {
                                showMessage(getString(2131755014));
                            }
                        }
                    });
        } else if (step == AccountStep.PASSWORD_CONFIRMATION_CODE) {
            AppUtils.createProgressDialog("Updating your account...", this).show();
            accountSession.updatePassword(items.get(CONFIRM_CODE_KEY),
                    formValues.get(RETYPE_PASW_KEY),
                    new ResultListener() {
                        @Override
                        public void onSuccess() {
                            AppUtils.dismissAllDialogs();
                            // A zero delay makes CloudOperationCallback finish as soon as the
                            // gateway responds.
                            tryPushPassword(2131755025, 0);
                        }

                        @Override
                        public void onFailure(int code) {
                            AppUtils.dismissAllDialogs();
                            if (code == 3) {
                                showMessage(getString(2131755020));
                                runStep(AccountStep.ACCOUNT_CONFIRMATION_CODE);
                                runOnUiThread(CloudAccountManagementActivity.this::onClear);
                            } else if (code == 4) {
                                showMessage(getString(2131755016));
                            } else if (code == 5) {
                                showMessage(getString(2131755017));
                                // Code 5 shows two message dialogs in a row.
                                showMessage(getString(2131755009));
                            } else if (code == 6) {
                                showMessage(getString(2131755009));
                            } else {
                                showMessage(getString(2131755031));
                            }
                        }
                    });
        }
    }

    /**
     * Can be called from listener callbacks on any thread; the dialog is always shown on the UI
     * thread.
     */
    private void showMessage(final String message) {
        final Activity self = this;
        this.runOnUiThread(new Runnable() {
            public void run() {
                AppStatusApplication.getInstance().showMessageDialog(self, message, false, "");
            }
        });
    }

    /**
     * notifyDataSetChanged must run first so the pager counts the panel just appended before it is
     * asked to move to it.
     */
    private void advancePage() {
        adapter.notifyDataSetChanged();
        int current = viewPager.getCurrentItem();
        int count = adapter.getCount();
        if (count > current) {
            viewPager.setCurrentItem(current + 1, true);
        }
    }

    /**
     * The only panel marked editable and the only one with no option fields. Its submit goes
     * through onTextSubmit and its resend through onClear. true selects PASSWORD_CONFIRMATION_CODE
     * and false selects ACCOUNT_CONFIRMATION_CODE.
     */
    private void showConfirmationScreen(boolean cancelsPasswordIntent) {
        pendingStep = AccountStep.ACCOUNT_LOOKUP;
        PanelPagerAdapter.PanelItem panelItem = new PanelPagerAdapter.PanelItem();
        panelItem.editable = true;
        panelItem.title = "The Code Is On Its Way";
        panelItem.subtitle = "We emailed you a confirmation code. Please check your email and enter the code. You may try to resend the code if you don't see it in a few minutes.";
        panelItem.hint = "Confirm";
        panelItem.options = new ArrayList<>();
        adapter.addPanel(panelItem);
        advancePage();
        // step is set after the page moves, so submit and clear see the new mode only once the
        // panel is in place.
        step = cancelsPasswordIntent ? AccountStep.PASSWORD_CONFIRMATION_CODE : AccountStep.ACCOUNT_CONFIRMATION_CODE;
    }

    private void showLookupScreen() {
        // null makes hasAction false and makes back a no-op, so this first screen cannot be left
        // backwards.
        pendingStep = null;
        PanelPagerAdapter.PanelItem panelItem = new PanelPagerAdapter.PanelItem();
        panelItem.editable = false;
        panelItem.title = "Your ARRIS Account";
        panelItem.subtitle = "Please provide your email address. We will try to locate your ARRIS account linked with this email address. \n If such account does not exist, we will help you create a new one.";
        panelItem.hint = "Continue";
        panelItem.options = new ArrayList<>();
        panelItem.options.add(createField("Email"));
        adapter.addPanel(panelItem);
        advancePage();
        step = AccountStep.ACCOUNT_LOOKUP;
    }

    private void showRegistrationScreen() {
        pendingStep = AccountStep.ACCOUNT_LOOKUP;
        PanelPagerAdapter.PanelItem panelItem = new PanelPagerAdapter.PanelItem();
        panelItem.editable = false;
        panelItem.title = "Account Registration";
        panelItem.subtitle = "Since we could not find your email address, let's create an ARRIS account for you. \n Please go back if you think you should have had an account already - maybe you mistyped the email.";
        panelItem.hint = "Create Account";
        panelItem.options = new ArrayList<>();
        panelItem.options.add(createField("First Name"));
        panelItem.options.add(createField("Last Name"));
        panelItem.options.add(createField(PASSWORD_KEY));
        panelItem.options.add(createField(RETYPE_PASW_KEY));
        adapter.addPanel(panelItem);
        advancePage();
        step = AccountStep.ACCOUNT_REGISTRATION;
    }

    private void showNewPasswordScreen() {
        pendingStep = AccountStep.ACCOUNT_LOOKUP;
        PanelPagerAdapter.PanelItem panelItem = new PanelPagerAdapter.PanelItem();
        panelItem.editable = false;
        panelItem.title = "Set Your Password";
        panelItem.subtitle = "Please enter new password for your ARRIS account";
        panelItem.hint = "Continue";
        panelItem.options = new ArrayList<>();
        panelItem.options.add(createField(PASSWORD_KEY));
        panelItem.options.add(createField(RETYPE_PASW_KEY));
        adapter.addPanel(panelItem);
        advancePage();
        step = AccountStep.ACCOUNT_NEW_PASSWORD;
    }

    private void showSignInScreen() {
        pendingStep = AccountStep.ACCOUNT_LOOKUP;
        PanelPagerAdapter.PanelItem panelItem = new PanelPagerAdapter.PanelItem();
        panelItem.editable = false;
        panelItem.title = "Sign Into Account";
        panelItem.subtitle = "Your ARRIS account was found. \n Please enter the password to sign in.";
        panelItem.hint = "Sign Into Account";
        // Only the sign-in panel sets showLink.
        panelItem.showLink = true;
        panelItem.options = new ArrayList<>();
        panelItem.options.add(createField(PASSWORD_KEY));
        adapter.addPanel(panelItem);
        advancePage();
        step = AccountStep.ACCOUNT_SIGN_INTO;
    }

    @Override
    public void onClear() {
        if (step == AccountStep.ACCOUNT_CONFIRMATION_CODE) {
            accountSession.resendConfirmationCode(new ResultListener() {
                @Override
                public void onSuccess() {
                    showMessage("Confirmation code was sent.");
                }

                @Override
                public void onFailure(int code) {
                    if (code == 1) {
                        showMessage(getString(2131755008));
                        runStep(AccountStep.ACCOUNT_LOOKUP);
                    } else if (code == 2) {
                        showMessage(getString(2131755022));
                        runStep(AccountStep.ACCOUNT_LOOKUP);
                    } else if (code == 6) {
                        showMessage(getString(2131755009));
                    } else {
                        showMessage(getString(2131755014));
                    }
                }
            });
        } else if (step == AccountStep.PASSWORD_CONFIRMATION_CODE) {
            accountSession.requestConfirmationCode(new ResultListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure(int code) {
                    if (code == 2) {
                        showMessage(getString(2131755022));
                        runStep(AccountStep.ACCOUNT_LOOKUP);
                    } else if (code == 3) {
                        showMessage(getString(2131755020));
                        runStep(AccountStep.ACCOUNT_CONFIRMATION_CODE);
                        // Same ordering as in submitForm: the resend depends on step having
                        // switched before it runs.
                        runOnUiThread(CloudAccountManagementActivity.this::onClear);
                    } else if (code == 6) {
                        showMessage(getString(2131755009));
                    } else {
                        showMessage(getString(2131755014));
                    }
                }
            });
        }
    }

    @Override
    public void onTextSubmit(final String value) {
        // Rejects codes shorter than six characters, for example "12345". A value such as "123456"
        // goes to submitForm under the confirmation code key.
        if (value.length() < 6) {
            showMessage("Confirmation code is empty or incomplete.");
        } else {
            submitForm(new HashMap<String, String>() {{
                put(CONFIRM_CODE_KEY, value);
            }});
        }
    }

    @Override
    public void onSubmitAll(HashMap<String, String> values, boolean validation_successful, String error_message) {
        if(!validation_successful) {
            if (error_message != null)
                showMessage(error_message);
            else
                showMessage("Ouch. Some fields have not passed the validation check, please fix them and try again");
            return;
        }

        // The match check applies only to panels with a retype field, such as registration and new
        // password. The sign-in panel has only Password, so it skips this check.
        if (values.containsKey(RETYPE_PASW_KEY) && !values.get(RETYPE_PASW_KEY).equals(values.get(PASSWORD_KEY))) {
            showMessage("Password and Re-type password does not match.");
            return;
        }

        submitForm(values);
    }

    /**
     * Returns false without doing anything when there is no session or no Password in formValues.
     * Otherwise it queues GatewayPasswordPusher with the delay in seconds and the string id of the
     * final message.
     */
    boolean tryPushPassword(int message, int delay) {
        if (accountSession != null && formValues.containsKey(PASSWORD_KEY)) {
            this.runOnUiThread(new GatewayPasswordPusher(this, delay, message));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds one form field per known key, with its own validator, input type, error text and
     * hint. Known keys end with inputType and fieldName set after the chain.
     */
    SettingsListAdapter.SettingsOption createField(String key) {
        final SettingsListAdapter.SettingsOption option;
        int inputType = 0;

        if (key.equals("Email")) {
            SettingsListAdapter.SettingsOption tmp_opt = new SettingsListAdapter.SettingsOption(){
                @Override
                public boolean validate(String value){
                    return (!TextUtils.isEmpty(value) && ValidationUtils.isValidEmail(value));
                }
            };

            option = tmp_opt;
            option.key = "Email";
            // Pre-fills the email saved by an earlier lookup, so returning to the lookup screen
            // keeps what was typed.
            option.value = (formValues != null && formValues.containsKey(key)) ? formValues.get(key) : "" ;
            inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT;

            if (option.value.isEmpty() && option.validate(userName))
                option.value = userName;

            option.errorMessage = "Please input correct email address";
            option.hint = getString(2131755967);
            option.editable = false;
        } else if (key.equals("First Name")){
            SettingsListAdapter.SettingsOption tmp_opt = new SettingsListAdapter.SettingsOption(){
                @Override
                public boolean validate(String value){
                    // Allows 1 to 30 letters, apostrophes, hyphens or spaces. "Mary-Jane O'Neil"
                    // passes; an empty value, any digit or 31 characters fail. The last-name
                    // validator uses the same pattern.
                    Pattern pattern = Pattern.compile("^[A-Za-z'\\- ]{1,30}$");
                    return pattern.matcher(value).matches();
                }
            };
            option = tmp_opt;
            option.key = "First Name";
            inputType = InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_CLASS_TEXT;

            option.errorMessage = getString(2131755018);
            option.hint = "Type your first name";
            option.editable = false;
        }else if(key.equals("Last Name")){
            SettingsListAdapter.SettingsOption tmp_opt = new SettingsListAdapter.SettingsOption(){
                @Override
                public boolean validate(String value){
                    Pattern pattern = Pattern.compile("^[A-Za-z'\\- ]{1,30}$");
                    return pattern.matcher(value).matches();
                }
            };
            option = tmp_opt;
            option.key = "Last Name";
            inputType = InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_CLASS_TEXT;

            option.errorMessage = getString(2131755018);
            option.hint = "Type your last name";
            option.editable = false;
        }else if (key.equals(PASSWORD_KEY)) {
            SettingsListAdapter.SettingsOption tmp_opt = new SettingsListAdapter.SettingsOption(){
                @Override
                public boolean validate(String value){
                    return ValidationUtils.isPasswordValid(value);
                }
            };

            option = tmp_opt;
            option.key = PASSWORD_KEY;
            // Both password fields start with the router password passed in the intent.
            option.value = routerPassword;
            option.errorMessage = getString(2131755728);
            option.hint = "Type your password here";
            option.editable = true;
            inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT;
        } else if (key.equals(RETYPE_PASW_KEY)){
            SettingsListAdapter.SettingsOption tmp_opt = new SettingsListAdapter.SettingsOption(){
                @Override
                public boolean validate(String value){
                    return !value.isEmpty();
                }
            };

            option = tmp_opt;
            option.key = RETYPE_PASW_KEY;
            option.value = routerPassword;
            option.errorMessage = "Password can't be empty";
            option.hint = "Re-type new password here";
            option.editable = true;
            inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT;
        } else {
            // Unknown keys get a bare option with only the field name set
            option = new SettingsListAdapter.SettingsOption();
            option.fieldName = key;
            // Returns early, so this option keeps the default inputType and no key.
            return option;
        }
        option.inputType = inputType;
        option.fieldName = key;
        return option;
    }

    @Override
    public void onAction() {
        if (pendingStep != null)
            this.runStep(pendingStep);
    }

    @Override
    public boolean hasAction() {
        return pendingStep != null;
    }

    @Override
    public void onHelp() {
        runStep(AccountStep.ACCOUNT_NEW_PASSWORD);
    }

    @Override
    protected void onSetupView() {
        super.onSetupView();

        settings            = new AppPreferences(this);
        cloudService = LoginService.getInstance();
        adapter = new PanelPagerAdapter(this);
        String extra = this.getIntent().getStringExtra("Current router password");
        // A missing extra keeps the empty default, so routerPassword and userName are never null.
        routerPassword = extra == null ? routerPassword : extra;
        extra = this.getIntent().getStringExtra("Current user name");
        userName = extra == null ? userName : extra;

        this.overridePendingTransition(2130772000, 2130771997);
        viewPager = this.findViewById(2131362764);

        // With swiping off, pages move only through advancePage.
        viewPager.setSwipeEnabled(false);
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Alpha is ||position| - 1|. The centred page at 0 gets 1, a page at ±0.5 gets
                // 0.5, and a page at ±1 gets 0, so pages fade as they slide.
                float absP = Math.abs(Math.abs(position) - 1);
                page.setAlpha(absP);
            }
        });
        viewPager.setAdapter(adapter);

        // Must follow setAdapter, because showLookupScreen appends its panel to the adapter.
        runStep(AccountStep.ACCOUNT_LOOKUP);

        connectivityMonitor = new WifiStatusChecker(this);
        gatewayMonitor = new ConnectivityMonitor(this, connectivityMonitor);
    }

    @Override
    public void onBackPressed() {
        onAction();
    }

    @Override
    protected void onPause() {
        super.onPause();

        connectivityMonitor.stop();
        gatewayMonitor.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // If the gateway monitor throws, the connectivity monitor is not started either. The
            // failure is only logged and the wizard keeps running.
            gatewayMonitor.start(null);
            connectivityMonitor.start();
        } catch (WifiStatusChecker.SerialUnavailableException exception) {
            AppLogger.logError(LOG_TAG, "Gateway's serial number from login time is unavailable, can't monitor Gateway's connectivity");
        } catch (LoginStateMonitor.LoggedOutException e) {
            AppLogger.logError(LOG_TAG, "User is logged out, can't monitor Gateway's connectivity");
        }
    }
}
