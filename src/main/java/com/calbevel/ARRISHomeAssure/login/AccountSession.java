/*
 * Holds the e-mail and status flags from a cloud account reply. Follow-up requests for that e-mail
 * go through LoginService.call, each reporting only success or a failure code.
 */
package com.calbevel.ARRISHomeAssure.login;

import org.json.JSONObject;

/**
 * A cloud account session: the account's status and the requests made on its behalf.
 */
public class AccountSession {

    /**
     * Flags read from the reply; a flag the reply lacks is false.
     */
    public static class AccountStatus {
        public boolean exists;
        public boolean verified;
        public boolean active;
    }

    private final String email;
    private final AccountStatus status = new AccountStatus();

    /**
     * Package-private, so only code in this package, such as LoginService.post, builds a session.
     */
    AccountSession(String email, JSONObject reply) {
        this.email = email;
        status.exists = reply.optBoolean("exists");
        status.verified = reply.optBoolean("verified");
        status.active = reply.optBoolean("active");
    }

    /**
     * Returns the live status object, so a change made through it is seen by every holder.
     */
    public AccountStatus getStatus() {
        return status;
    }

    public void confirmAccount(String code, ResultListener listener) {
        LoginService.getInstance().call("confirm", LoginService.json("email", email, "code", code), listener);
    }

    public void requestConfirmationCode(ResultListener listener) {
        LoginService.getInstance().call("code", LoginService.json("email", email), listener);
    }

    public void resendConfirmationCode(ResultListener listener) {
        // Sends the same "code" request again.
        requestConfirmationCode(listener);
    }

    public void updatePassword(String code, String password, ResultListener listener) {
        LoginService.getInstance().call("reset", LoginService.json("email", email, "code", code, "password", password), listener);
    }

    /** Changes the password of the signed-in account. */
    public void submit(String password, ResultListener listener) {
        LoginService.getInstance().call("password", LoginService.json("email", email, "password", password), listener);
    }
}
