/*
 * Turns guest JSON text back into a GuestNetwork.
 */
package com.calbevel.ARRISHomeAssure.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a guest network back from its getGuestInfo() form.
 */
public class GuestNetworkParser {

    public static GuestNetwork parse(String guestInfo) {
        try {
            return new GuestNetwork(new JSONObject(guestInfo));
        } catch (JSONException e) {
            // Malformed text surfaces as an unchecked IllegalArgumentException, so callers need no
            // JSONException handling.
            throw new IllegalArgumentException(e);
        }
    }
}
