/*
 * Two callbacks: the session built from the reply, or the failure code.
 */
package com.calbevel.ARRISHomeAssure.login;

/**
 * Outcome of a cloud account request that opens a session: the session, or a failure code.
 */
public interface LoginResultListener {
    void onSuccess(AccountSession session);

    void onFailure(int code);
}
