package com.calbevel.ARRISHomeAssure.login;

/**
 * Outcome of a cloud account request: success, or a failure code.
 */
public interface ResultListener {
    void onSuccess();

    void onFailure(int code);
}
