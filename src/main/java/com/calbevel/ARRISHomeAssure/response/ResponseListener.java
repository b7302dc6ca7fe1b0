/*
 * One callback hands back a request's tag together with its raw result text.
 */
package com.calbevel.ARRISHomeAssure.response;

/**
 * Receives the result of an ApiRequest.
 */
public interface ResponseListener {
    void onResult(String tag, String result);
}
