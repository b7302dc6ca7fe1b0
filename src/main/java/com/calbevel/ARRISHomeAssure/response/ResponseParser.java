package com.calbevel.ARRISHomeAssure.response;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;

/**
 * Status of a reply, read with the content type of the last response.
 */
public class ResponseParser {

    public static String parse(String tag, String body) {
        return new ResponseParser2().parseResponse(body, tag, AppStatusApplication.getInstance().getContentType());
    }
}
