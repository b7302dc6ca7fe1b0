package com.calbevel.ARRISHomeAssure.response;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.BaseActivity;
import com.calbevel.ARRISHomeAssure.R;
import com.calbevel.ARRISHomeAssure.json.JsonReplyReader;
import com.calbevel.ARRISHomeAssure.log.AppLogger;
import com.calbevel.ARRISHomeAssure.dashboard.SplashScreenActivity;
import com.calbevel.ARRISHomeAssure.xml.XmlReplyReader;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.AppUtils;
import com.calbevel.ARRISHomeAssure.utils.DeviceTypeResolver;
import com.calbevel.ARRISHomeAssure.utils.DeviceTypeResolver.DeviceType;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class ApiRequest {
    /**
     * Log tag for every debug line here; it is also prefixed to the text passed to
     * BaseActivity.onRequestQueued.
     */
    public static final String TAG = "com.calbevel.ARRISHomeAssure.l.c";
    Activity activity;
    ResponseListener resultCallback;
    AppPreferences preferences;
    ProgressDialog progressDialog;
    /**
     * Last HTTP status seen: set by each parseNetworkResponse override, and by the GET and
     * POST-with-params error listeners when the error carries a response. It stays 0 until one of
     * those runs, and updateErrorMessage maps 0 to the generic error text.
     */
    int statusCode;
    /**
     * When true, the success handlers dismiss all dialogs after calling onResult, so the callback
     * runs while the progress dialog is still up.
     */
    boolean showProgress;
    private String url = "";
    private String progressMessage = "";
    String tag = "";
    /**
     * Snapshot of the SESSION_KEY preference taken in the constructor; each request's getHeaders
     * sends it as a Cookie header only when it is non-empty.
     */
    String sessionCookie = "";
    /**
     * Starts as the generic error_message string and is overwritten by updateErrorMessage before
     * any error listener reads it.
     */
    String errorMessage = "";
    /**
     * Written only by the RDK branch of getBody in invokePostRequestWithParams, holding the
     * selected IP that becomes the body.
     */
    private String sessionToken = "";
    /**
     * Initial socket timeout in milliseconds handed to DefaultRetryPolicy by every invoke method.
     */
    private final int timeout;
    BaseActivity baseActivity;
    /**
     * The in-flight string request; each string invoke method replaces it, and cancelRequests
     * clears it once any listener fires.
     */
    private StringRequest stringRequest;
    private ImageRequest imageRequest;

    /**
     * Uses a 6000 ms timeout. With the one-retry policy used by the GET calls, Volley doubles it
     * for the retry (6000 + 6000 × 1.0 = 12000 ms).
     */
    public ApiRequest(Activity rootView, ResponseListener callback, String url, String tag, String progressMessage) {
        this(rootView, callback, url, tag, progressMessage, 6000);
    }

    public ApiRequest(Activity rootView, ResponseListener callback, String url, String tag, String progressMessage,
                      int timeout) {
        this.timeout = timeout;
        this.url = url;
        this.progressMessage = progressMessage;
        this.tag = tag;
        this.activity = rootView;
        this.resultCallback = callback;
		// baseActivity stays null for any other Activity, and then the onRequestQueued
		// notifications in the invoke methods are skipped.
		if (rootView instanceof BaseActivity) {
			baseActivity = (BaseActivity) rootView;
		}
        preferences = new AppPreferences();
        // Read once here; a cookie that handleResponseHeaders later stores under SESSION_KEY is
        // not picked up by this instance.
        sessionCookie = preferences.getString("SESSION_KEY");
        errorMessage = rootView.getString(
                R.string.error_message);
    }

    /**
     * Runs from parseNetworkResponse on Volley's worker thread before the listener sees the body.
     * For SBR routers it clears cust_id and forces the XML content type without reading headers.
     * For INTEL and RDK it stores the login cookie, sets or clears cust_id from the reply, and
     * derives the app-wide content type that parseResponseBody later uses.
     */
    private void handleResponseHeaders(NetworkResponse response) {
        DeviceType deviceType = DeviceTypeResolver.resolve(preferences.getRouterType());
        switch (deviceType) {
            case SBR_DEVICE:
                preferences.putString("cust_id", "");
                AppStatusApplication.getInstance().setContentType("application/xml");
                break;
            case INTEL_DEVICE:
            case RDK_DEVICE:
                Map<String, String> headers = response.headers;
                AppLogger.debug(TAG, "Headers******* " + (headers != null ? headers.keySet() : null));
                // Entered for either login tag when the response has headers, or for the
                // CAPTCHA_NODE tag.
                if (response.headers != null && (tag.equalsIgnoreCase(
                        "LOGIN_HOSTNAME_7580TAG") || tag.equalsIgnoreCase(
                        "LOGIN_IP_ADDRESS_7580_TAG")) || tag.equalsIgnoreCase(
                        "CAPTCHA_NODE")) {
                    if (headers.containsKey("Set-Cookie")) {
                        String cookie = headers.get("Set-Cookie").toString();
                        // Only the part before the first ';' is kept, so "sid=abc; Path=/;
                        // HttpOnly" is stored as "sid=abc".
                        String[] tokens = cookie.split(";");
                        preferences.putString("SESSION_KEY", tokens[0]);
                        AppLogger.debug(TAG, "RDK_Cookie******* received");
                    }
                }
                // cust_id is rewritten on every INTEL/RDK response, so deliverResult always judges
                // the login against the latest reply's header, blank when absent.
                if (headers.containsKey("CUST_ID")) {
                    preferences.putString("cust_id", headers.get("CUST_ID").toString());
                    AppLogger.debug(TAG, "CUSTOMER_ID******* " + preferences.getString("cust_id"));
                } else {
                    preferences.putString("cust_id", "");
                }
                String contentType = headers.get("Content-Type");
                // Only an exact "text/xml" (any case) becomes application/xml; any other value,
                // for example "text/xml; charset=utf-8" or "text/html", is recorded as
                // application/json. A missing header records application/xml.
                if (contentType != null) {
                    contentType = contentType.equalsIgnoreCase(
                            "text/xml") ? "application/xml" : "application/json";
                    AppStatusApplication.getInstance().setContentType(contentType);
                    AppLogger.debug(TAG, "RDK_Contenttype*******  :: " + contentType);
                } else {
                    contentType = "application/xml";
                    AppStatusApplication.getInstance().setContentType(contentType);
                }
                break;
        }
    }

    /**
     * onErrorResponse is final, so every error listener runs its onError and then cancelRequests;
     * subclasses cannot skip the cleanup.
     */
    abstract class ErrorCallback implements Response.ErrorListener {
        @Override
        public final void onErrorResponse(VolleyError error) {
            onError(error);
            cancelRequests();
        }

        public abstract void onError(VolleyError error);
    }

    /**
     * Cancels and nulls both request fields, so whichever listener fires also cancels any other
     * request still stored on this instance; the null checks make repeated calls harmless.
     */
    private void cancelRequests() {
        if (stringRequest != null) {
            stringRequest.cancel();
            stringRequest = null;
        }
        if (imageRequest != null) {
            imageRequest.cancel();
            imageRequest = null;
        }
    }

    /**
     * Same pattern as ErrorCallback for success: the final onResponse runs handleResponse and then
     * clears both stored requests.
     */
    abstract class ResponseCallback<T> implements Response.Listener<T> {
        @Override
        public final void onResponse(T response) {
            handleResponse(response);
            cancelRequests();
        }

        public abstract void handleResponse(T response);
    }

    /**
     * Maps statusCode to a localized message: 400 gives bad_request, 401 gives unauthorised, 200
     * gives login_failed, and anything else, including 0 when no status was recorded, gives
     * error_message. Because statusCode persists, a ParseError after a 200 reply that carries no
     * networkResponse still yields login_failed.
     */
    public void updateErrorMessage() {
        AppLogger.debug(TAG, "STATUS CODE FROM checkErrorMessage" + statusCode);
        if (statusCode == 400) {
            errorMessage = AppStatusApplication.getInstance().getResources().getString(R.string.bad_request);
        } else if (statusCode == 401) {
            errorMessage = AppStatusApplication.getInstance().getResources().getString(R.string.unauthorised);
        } else if (statusCode == 200) {
            errorMessage = AppStatusApplication.getInstance().getResources().getString(R.string.login_failed);
        } else {
            errorMessage = AppStatusApplication.getInstance().getResources().getString(R.string.error_message);
        }
    }

    /**
     * Turns a login reply into the login outcome. An "Ok" status becomes "TRUE" when cust_id is
     * non-empty and not "24", otherwise "RETAIL_UNIT"; for example cust_id "17" gives TRUE, while
     * "" or "24" gives RETAIL_UNIT. A non-Ok status becomes RETAIL_UNIT under the same blank-or-24
     * rule, and is otherwise passed through unchanged. An empty or null status skips all of this
     * and is delivered as is.
     */
    public void deliverResult(String result) {
        String status = ResponseParser.parse(tag, result);
        AppLogger.debug(TAG, "status is == " + status);
        if (!TextUtils.isEmpty(status)) {
            if (status.equalsIgnoreCase("Ok")) {
                status = "RETAIL_UNIT";
                if (!TextUtils.isEmpty(preferences.getString("cust_id")) && !preferences
                        .getString("cust_id")
                        .equalsIgnoreCase("24")) {
                    status = "TRUE";
                }
                // Only the successful branch marks the user as logged in and records whether the
                // login went by IP address ("1") or by hostname ("0").
                preferences.setUserLogin("1");
                if (tag.equalsIgnoreCase("LOGIN_IP_ADDRESS_7580_TAG")) {
                    preferences.setNetworkType("1");
                } else if (tag.equalsIgnoreCase("LOGIN_HOSTNAME_7580TAG")) {
                    preferences.setNetworkType("0");
                }
                try {
                    // A null BSSID is stored as "<unknown ssid>", an empty or all-zero BSSID as
                    // "NA". Any exception here is only printed, so the login result below is still
                    // delivered.
                    WifiManager wifiManager =
                            (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    String BSSID = wifiInfo.getBSSID();
                    if (BSSID == null) {
                        preferences.setCurrentBssid("<unknown ssid>");
                    } else if (!BSSID.isEmpty() && !BSSID.equals("00:00:00:00:00:00")) {
                        preferences.setCurrentBssid(BSSID);
                    } else {
                        preferences.setCurrentBssid("NA");
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            } else if (TextUtils.isEmpty(preferences.getString("cust_id")) || (preferences
                    .getString("cust_id")
                    .equalsIgnoreCase("24"))) {
                status = "RETAIL_UNIT";
            }
        }
        // onResult is called exactly once per deliverResult call, whatever branch was taken.
        resultCallback.onResult(tag, status);
    }

    /**
     * Passes isPriorityImp as false, so the request is dropped when Wi-Fi is not connected.
     */
    public void invokeGetRequest(boolean isProgressVisible, boolean showDialog) {
        invokeStringGetRequest(isProgressVisible, showDialog, false);
    }

    /**
     * Loads url into imageView. Any active dialog is dismissed before a new progress dialog is
     * built. Width and height limits of 0 let Volley decode the image at full size. The request
     * carries only the session cookie, and its headers go through handleResponseHeaders like the
     * string GET.
     */
    public void invokeImageRequest(final boolean isProgressVisible, boolean showDialog, ImageView imageView) {
        AppStatusApplication.getInstance().dismissActiveDialog();
        if (isProgressVisible) {
            progressDialog = AppUtils.createProgressDialog(progressMessage, activity);
        }
        showProgress = showDialog;
        imageRequest = new ImageRequest(url, new
                ImageResponseListener(this, imageView),
                0, 0, null,
                new ImageErrorListener(this, imageView)) {
            protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
                if (response != null) {
                    statusCode = response.statusCode;
                }
                handleResponseHeaders(response);
                return super.parseNetworkResponse(response);
            }


            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                if (sessionCookie.length() > 0) {
                    headers.put("Cookie", sessionCookie);
                }
                return headers;
            }
        };
        // The request is built before this check; without Wi-Fi it is never queued, the progress
        // dialog is created but not shown, and the splash screen receives the no-Wi-Fi text
        // through onResult while other screens get an alert instead.
        if (AppStatusApplication.getInstance().isWifiConnected()) {
            if (isProgressVisible) {
                progressDialog.show();
                progressDialog.setMessage(progressMessage);
            }
            // One retry, with the backoff multiplier 1.0 doubling the timeout for the second try.
            imageRequest.setRetryPolicy(new DefaultRetryPolicy(timeout, 1, 1.0f));
            AppStatusApplication.getInstance().addToRequestQueue(imageRequest, tag);
            // Only while app setup is incomplete is the hosting BaseActivity told that a request
            // was queued.
            if (baseActivity != null && !AppStatusApplication.isSetupComplete) {
                baseActivity.onRequestQueued(TAG + " invokeGetRequest");
            }
        } else {
            AppUtils.dismissAllDialogs();
            if (activity instanceof SplashScreenActivity) {
                resultCallback.onResult(tag, activity.getString(R.string.msg_no_wifi));
            } else {
                AppStatusApplication.getInstance()
                        .showWifiAlert(activity, activity.getString(R.string.msg_no_wifi));
            }
        }
    }

    /**
     * Sets the decoded bitmap on the target view, then dismisses all dialogs only if the caller
     * asked for that through showDialog.
     */
    class ImageResponseListener extends ResponseCallback<Bitmap> {
        final ApiRequest owner;
        final ImageView imageView;

        ImageResponseListener(ApiRequest apiRequest, ImageView imageView) {
            owner = apiRequest;
            this.imageView = imageView;
        }

        @Override
        public void handleResponse(Bitmap response) {
            imageView.setImageBitmap(response);
            if (showProgress) {
                AppUtils.dismissAllDialogs();
            }
        }
    }

    /**
     * On failure the placeholder icon is shown. Only an error of type TimeoutError or ParseError also raises the
     * no-Wi-Fi alert.
     */
    class ImageErrorListener extends ErrorCallback {
        final ApiRequest owner;
        final ImageView imageView;

        ImageErrorListener(ApiRequest apiRequest, ImageView imageView) {
            owner = apiRequest;
            this.imageView = imageView;
        }

        @Override
        public void onError(VolleyError error) {
            // This failure path dismisses all dialogs unconditionally, unlike the success path,
            // which checks showProgress.
            AppLogger.debug("SURFboardManager", "The image was not obtained " + error);
            imageView.setImageResource(R.drawable.share_parent_icon);
            AppUtils.dismissAllDialogs();
            if (error != null) {
                if (error instanceof TimeoutError || error instanceof ParseError) {
                    AppStatusApplication.getInstance()
                            .showWifiAlert(owner.activity,
                                    AppStatusApplication.getInstance().getResources().getString(R.string.msg_no_wifi));
                }
            }
        }

    }

    /**
     * Method 0 is a Volley GET. isPriorityImp true skips the Wi-Fi check and queues the request
     * regardless. Unlike the other invoke methods, this one builds a JSON content-type header
     * together with the cookie.
     */
    public void invokeStringGetRequest(final boolean isProgressVisible, boolean showDialog, boolean isPriorityImp) {
        if (isProgressVisible) {
            progressDialog = AppUtils.createProgressDialog(progressMessage, activity);
        }
        showProgress = showDialog;
        AppLogger.debug(TAG, "from invokeGetRequest Url is " + url);
        stringRequest = new StringRequest(0, url, new
                GetResponseListener(this),
                new GetErrorListener(this)) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                if (response != null) {
                    statusCode = response.statusCode;
                }
                handleResponseHeaders(response);
                return super.parseNetworkResponse(response);
            }

            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                if (sessionCookie.length() > 0) {
                    headers.put("Cookie", sessionCookie);
                }
                return headers;
            }
        };
        // Without Wi-Fi and without priority, the request is built but never queued, and the
        // outcome is reported exactly as in invokeImageRequest.
        if (!isPriorityImp && !AppStatusApplication.getInstance().isWifiConnected()) {
            AppUtils.dismissAllDialogs();
            if (activity instanceof SplashScreenActivity) {
                resultCallback.onResult(tag, activity.getString(R.string.msg_no_wifi));
            } else {
                AppStatusApplication.getInstance()
                        .showWifiAlert(activity, activity.getString(R.string.msg_no_wifi));
            }
        } else {
            if (isProgressVisible) {
                progressDialog.setMessage(progressMessage);
                progressDialog.show();
            }
            // One retry with a doubling timeout, the same policy as the image request.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(timeout, 1, 1.0f));
            AppStatusApplication.getInstance().addToRequestQueue(stringRequest, tag);
            if (baseActivity != null && !AppStatusApplication.isSetupComplete) {
                baseActivity.onRequestQueued(TAG + " invokeGetRequest");
            }
        }
    }

    /**
     * Success handler for invokeStringGetRequest. The reply is parsed once for a status, and the
     * two status values checked first replace the body with a localized message for any tag.
     * Otherwise the tag selects one of several paths: login handling through deliverResult, a
     * logout reset, parental-filter error dialogs, device-type switching, or plain parsing
     * followed by onResult.
     */
    class GetResponseListener extends ResponseCallback<String> {

        final ApiRequest owner;

        GetResponseListener(ApiRequest apiRequest) {
            owner = apiRequest;
        }

        @Override
        public void handleResponse(String response) {
            AppLogger.debug(TAG, "Response for " + tag + " IS " + response);
            AppLogger.debug(TAG, "Response status code is  " + statusCode);
            String status = ResponseParser.parse(tag, response);
            if (status.equalsIgnoreCase("SessionInvalid")) {
                response = AppStatusApplication.getInstance()
                        .getResources()
                        .getString(R.string.invalid_session);
                resultCallback.onResult(tag, response);
            } else if (status.equalsIgnoreCase("MobileApplicationNotSupported")) {
                response = AppStatusApplication.getInstance()
                        .getResources()
                        .getString(R.string.mobile_app_not_supported_message);
                resultCallback.onResult(tag, response);
            } else {
                // Login replies go through deliverResult, which decides the login outcome and
                // calls onResult itself.
                if (tag.equalsIgnoreCase("LOGIN_HOSTNAME_7580TAG") || tag.equalsIgnoreCase(
                        "LOGIN_IP_ADDRESS_7580_TAG")) {
                    deliverResult(response);
                } else if (tag.equalsIgnoreCase("LOGOUT_TAG") || tag
                        .equalsIgnoreCase("LOGOUT_WITH_ERROR_MESSAGE_TAG")) {
                    // A logout resets the network type to hostname mode ("0") and passes the raw
                    // body back.
                    preferences.setNetworkType("0");
                    resultCallback.onResult(tag, response);
                } else if (tag.equalsIgnoreCase("PARENT_URL_FILTER_ALL") || tag.equalsIgnoreCase(
                        "PARENT_KEYWORD_FILTER_ALL")) {
                    String parentTag = ResponseParser.parse(tag, response);
                    parentTag = parentTag.trim();
                    // An "error" status, compared after trimming, shows a feature-unavailable
                    // dialog and does not call onResult; any other status feeds the body to the
                    // readers and returns it raw.
                    if (parentTag.equalsIgnoreCase("error")) {
                        AppUtils.dismissAllDialogs();
                        if (tag.equalsIgnoreCase("PARENT_KEYWORD_FILTER_ALL")) {
                            response = AppStatusApplication.getInstance()
                                    .getResources()
                                    .getString(R.string.enable_sku_reason);
                        } else if (tag.equalsIgnoreCase("PARENT_URL_FILTER_ALL")) {
                            response = AppStatusApplication.getInstance()
                                    .getResources()
                                    .getString(R.string.enable_sku_url_reason);
                        } else {
                            response = "";
                        }
                        AppStatusApplication.getInstance().showMessageDialog(activity, response, false,
                                tag);
                    } else {
                        parseResponseBody(response);
                        resultCallback.onResult(tag, response);
                    }
                } else if (tag.equalsIgnoreCase("PARENT_BLOCK_DEVICES")) {
                    String parentTag = ResponseParser.parse(tag, response);
                    DeviceType deviceType = DeviceTypeResolver.resolve(preferences.getRouterType());
                    // For SBR routers nothing is delivered, so the caller gets no onResult for
                    // this tag. INTEL turns an "error" status into "Unsupported"; RDK always
                    // parses and returns the body.
                    switch (deviceType) {
                        case SBR_DEVICE:
                            break;
                        case INTEL_DEVICE:
                            if (parentTag.equalsIgnoreCase("error")) {
                                resultCallback.onResult(tag, "Unsupported");
                            } else {
                                parseResponseBody(response);
                                resultCallback.onResult(tag, response);
                            }
                            break;
                        case RDK_DEVICE:
                            parseResponseBody(response);
                            resultCallback.onResult(tag, response);
                            break;
                    }
                } else if (tag.equalsIgnoreCase("HNC_CLIENT_STEERING")) {
                    status = ResponseParser.parse(tag, response);
                    // Steering is reported only when the parsed status equals the
                    // microduct_value_on string resource; any other value yields "Unsupported".
                    if (status.equalsIgnoreCase(AppStatusApplication.getInstance()
                            .getResources()
                            .getString(R.string.microduct_value_on))) {
                        parseResponseBody(response);
                        resultCallback.onResult(tag, response);
                    } else {
                        resultCallback.onResult(tag, "Unsupported");
                    }
                } else if (tag.equalsIgnoreCase("REQUEST_TAG_HNC_STEERING_CONTROL")) {
                    // The steering-control reply body is ignored, and "Ok" is always reported.
                    resultCallback.onResult(tag, "Ok");
                } else if (tag.equalsIgnoreCase("OOKLA_SPEED_TEST_ALL")) {
                    // The status parsed at the top is reused here, so an "ERROR" status is
                    // reported as the literal "ERROR" without parsing the body.
                    if (status.equalsIgnoreCase("ERROR")) {
                        resultCallback.onResult(tag, "ERROR");
                    } else {
                        parseResponseBody(response);
                        resultCallback.onResult(tag, response);
                    }
                } else {
                    // Default path for every other tag: the body is fed to the XML or JSON reader,
                    // then passed back raw.
                    parseResponseBody(response);
                    resultCallback.onResult(tag, response);
                }
            }
            if (showProgress) {
                AppUtils.dismissAllDialogs();
            }
        }
    }

    /**
     * Error handler for invokeStringGetRequest. It records the error's status code if there is one
     * and refreshes errorMessage. Login tags get the generic error text through onResult. Logout
     * tags get the status-specific errorMessage. OOKLA_SPEED_TEST_ALL gets "ERROR". Every other
     * tag only gets a message dialog, and onResult is not called for it.
     */
    class GetErrorListener extends ErrorCallback {
        final ApiRequest owner;

        GetErrorListener(ApiRequest apiRequest) {
            owner = apiRequest;
        }

        @Override
        public void onError(VolleyError error) {
            AppLogger.debug(TAG, "Error: " + error.getMessage());
            if (error.networkResponse != null) {
                AppLogger.debug(TAG, "Error code from direct " + error.networkResponse.statusCode);
                statusCode = error.networkResponse.statusCode;
            }
            updateErrorMessage();
            if (!tag.equalsIgnoreCase("LOGIN_HOSTNAME_7580TAG") && !tag.equalsIgnoreCase(
                    "LOGIN_IP_ADDRESS_7580_TAG")) {
                AppUtils.dismissAllDialogs();
                if (!tag.equalsIgnoreCase("LOGOUT_WITH_ERROR_MESSAGE_TAG") && !tag.equalsIgnoreCase(
                        "LOGOUT_TAG")) {
                    if (tag.equalsIgnoreCase("OOKLA_SPEED_TEST_ALL")) {
                        resultCallback.onResult(tag, "ERROR");
                    } else {
                        AppStatusApplication.getInstance()
                                .showMessageDialog(activity, errorMessage, false, tag);
                    }
                } else {
                    resultCallback.onResult(tag, errorMessage);
                }
            } else {
                // Login errors dismiss only the active dialog, and report the generic
                // error_message rather than the status-specific errorMessage.
                AppStatusApplication.getInstance().dismissActiveDialog();
                resultCallback.onResult(tag, AppStatusApplication.getInstance()
                        .getResources()
                        .getString(R.string.error_message));
            }
        }
    }

    /**
     * Method 1 is a Volley POST whose body is the request string, sent as JSON.
     * isBackgroundTraffic decides whether the reply is fed to the readers. This request does not
     * call handleResponseHeaders, so the session cookie and cust_id are left untouched, and the
     * app-wide content type is set to the raw header value.
     */
    public void invokePostRequestWithOutParams(final boolean isProgressVisible, boolean showDialog,
                                               boolean isBackgroundTraffic, String request) {
        if (isProgressVisible) {
            progressDialog = AppUtils.createProgressDialog(progressMessage, activity);
        }
        showProgress = showDialog;
        AppLogger.debug(TAG,"from invokePostRequestWithOutParams url is " + url);
        AppLogger.debug(TAG, "from invokePostRequestWithOutParams request is " + request);
        stringRequest = new StringRequest(1, url, new
                PostNoParamsResponseListener(this, isBackgroundTraffic),
                new PostNoParamsErrorListener(this)) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // The raw Content-Type is stored unnormalized, for example "application/json;
                // charset=utf-8", which is what the PARM_CAPTCHA_INFO_DATA check in the response
                // listener later compares.
                if (response != null) {
                    statusCode = response.statusCode;
                    if (response.headers != null) {
                        Map<String, String> headers = response.headers;
                        String contentType = headers.get("Content-Type");
                        if (contentType != null) {
                            AppStatusApplication.getInstance().setContentType(contentType);
                        }
                        AppLogger.debug(TAG,
                                "invokePostRequestWithOutParams Headers*******  :: " + contentType);
                    }
                }
                return super.parseNetworkResponse(response);
            }

            @Override
            public byte[] getBody() {
                try {
                    // A null request sends no body. The string is encoded with the charset from
                    // getParamsEncoding(), and if that charset is unsupported, no body is sent.
                    return request == null ? null : request.getBytes(getParamsEncoding());
                } catch (UnsupportedEncodingException uee) {
                    return null;
                }
            }

            // Always declares a JSON body, whatever the tag.
            public String getBodyContentType() {
                return "application/json";
            }

            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Logout tags carry the stored default login username and password as headers. The
                // product-registration tag instead gets an XML content type and a SOAPAction
                // header, and it is the one tag that never sends the session cookie.
                if (tag.equalsIgnoreCase("LOGOUT_TAG") || tag
                        .equalsIgnoreCase("LOGOUT_WITH_ERROR_MESSAGE_TAG")) {
                    headers.put("loginUsername", preferences.getDefLoginUsername());
                    headers.put("loginPassword", preferences.getDefLoginPasswd());
                } else if (tag.equalsIgnoreCase("SALES_FORCE_PRODUCT_REG_TAG")) {
                    headers.put("Content-Type", "text/xml;charset=UTF-8");
                    headers.put("SOAPAction",
                            "http://soap.sforce.com/schemas/class/RetailFirmwareDownload");
                }
                if (!tag.equalsIgnoreCase("SALES_FORCE_PRODUCT_REG_TAG") && sessionCookie.length() > 0) {
                    headers.put("Cookie", sessionCookie);
                }
                return headers;
            }
        };
        if (AppStatusApplication.getInstance().isWifiConnected()) {
            if (isProgressVisible) {
                progressDialog.setMessage(progressMessage);
                progressDialog.show();
            }
            // Zero retries, so the POST is attempted once within the timeout and never resent.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(timeout, 0, 1.0f));
            AppStatusApplication.getInstance().addToRequestQueue(stringRequest, tag);
            if (baseActivity != null && !AppStatusApplication.isSetupComplete) {
                baseActivity.onRequestQueued(TAG + "from invokePostRequestWithOutParams");
            }
        } else {
            AppUtils.dismissAllDialogs();
            if (activity instanceof SplashScreenActivity) {
                resultCallback.onResult(tag, activity.getString(R.string.msg_no_wifi));
            } else {
                AppStatusApplication.getInstance()
                        .showWifiAlert(activity, activity.getString(R.string.msg_no_wifi));
            }
        }
    }

    /**
     * Success handler for invokePostRequestWithOutParams; parseBody comes from
     * isBackgroundTraffic. After the shared status checks and the login path, the body may be fed
     * to the readers. The tag then decides whether onResult receives the raw body, the parsed
     * status, or a captcha error string.
     */
    class PostNoParamsResponseListener extends ResponseCallback<String> {

        final ApiRequest owner;
        final boolean parseBody;

        PostNoParamsResponseListener(ApiRequest apiRequest, boolean isBackgroundTraffic) {
            super();
            owner = apiRequest;
            parseBody = isBackgroundTraffic;
        }

        @Override
        public void handleResponse(String response) {
            AppLogger.debug(TAG,"from invokePostRequestWithOutParams onResponse is " + response);
            String status = ResponseParser.parse(tag, response);
            if (status.equalsIgnoreCase("SessionInvalid")) {
                response = AppStatusApplication.getInstance()
                        .getResources()
                        .getString(R.string.invalid_session);
                resultCallback.onResult(tag, response);
            } else if (status.equalsIgnoreCase("MobileApplicationNotSupported")) {
                response = AppStatusApplication.getInstance()
                        .getResources()
                        .getString(R.string.mobile_app_not_supported_message);
                resultCallback.onResult(tag, response);
            } else {
                if (tag.equalsIgnoreCase("LOGIN_HOSTNAME_7580TAG") || tag.equalsIgnoreCase(
                        "LOGIN_IP_ADDRESS_7580_TAG")) {
                    deliverResult(response);
                } else {
                    if (parseBody) {
                        parseResponseBody(response);
                    }
                    // For these tags onResult receives the value that ResponseParser extracts
                    // rather than the raw body.
                    if (tag.equalsIgnoreCase("REMOTE_CONFIG_7580_TAG")
                            || tag.equalsIgnoreCase("RegistrationState")
                            || tag.equalsIgnoreCase("WiFiFiveGHz")
                            || tag.equalsIgnoreCase("WiFiGuestFiveGHz")
                            || tag.equalsIgnoreCase("BandSteering")
                            || tag.equalsIgnoreCase("HNC_CLIENT_STEERING")
                            || tag.equalsIgnoreCase("WiFiTwoFourGHzRadio")
                            || tag.equalsIgnoreCase("IPERF_SPEED_TEST")
                            || tag.equalsIgnoreCase("OOKLA_SPEED_TEST")
                            || tag.equalsIgnoreCase("PARENT_CONTROL_ENABLE_TAG")
                            || tag.equalsIgnoreCase("PARENT_CONTROL_DISABLE_TAG")) {
                        response = ResponseParser.parse(tag, response);
                    } else if (tag.equalsIgnoreCase("ParentalControlFilter")) {
                        response = ResponseParser.parse(tag, response);
                        try {
                            // Sleeps 3000 ms on whichever thread delivers the response before
                            // onResult is called, delaying the caller by that much.
                            Thread.sleep(1000 * 3);
                        } catch (InterruptedException ie) {
                            ie.printStackTrace();
                        }
                    } else if (tag.equalsIgnoreCase("UpdateAdminPassword")
                            || tag.equalsIgnoreCase("UpdateAdminUsername")) {
                        try {
                            // Here the 2000 ms sleep happens before parsing, and onResult receives
                            // the parsed value.
                            Thread.sleep(1000 * 2);
                        } catch (InterruptedException ie) {
                            ie.printStackTrace();
                        }
                        response = ResponseParser.parse(tag, response);
                    } else if (tag.equalsIgnoreCase("FirmwareUpdate")
                            || tag.equalsIgnoreCase("UpdateAdminUsername")
                            || tag.equalsIgnoreCase("UpdateAdminPassword")) {
                        response = ResponseParser.parse(tag, response);
                    }
                    if (tag.equalsIgnoreCase("PARM_CAPTCHA_INFO_DATA")) {
                        // Parsing happens only when the app-wide content type is exactly
                        // "text/xml" or "application/json" (any case); a value such as
                        // "application/json;charset=UTF-8" yields the ntgr_captcha_error string
                        // instead.
                        if (AppStatusApplication.getInstance()
                                .getContentType()
                                .equalsIgnoreCase("text/xml")
                                || AppStatusApplication.getInstance()
                                .getContentType()
                                .equalsIgnoreCase("application/json")) {
                            response = ResponseParser.parse(tag, response);
                        } else {
                            response = AppStatusApplication.getInstance()
                                    .getResources()
                                    .getString(R.string.ntgr_captcha_error);
                        }
                    }

                    // Every non-login path reaches this call once, with either the raw body or the
                    // rewritten value.
                    resultCallback.onResult(tag, response);
                }
            }
            if (showProgress) {
                AppUtils.dismissAllDialogs();
            }
        }
    }

    /**
     * Error handler for invokePostRequestWithOutParams. Unlike the other error listeners, it does
     * not copy the error's status code, so updateErrorMessage works from the last status parsed by
     * this instance, or 0. For example, a timeout before any reply gives the generic error text.
     */
    class PostNoParamsErrorListener extends ErrorCallback {
        final ApiRequest owner;

        PostNoParamsErrorListener(ApiRequest apiRequest) {
            super();
            owner = apiRequest;
        }

        @Override
        public void onError(VolleyError error) {
            AppLogger.debug(TAG, "Error: " + error.getMessage());
            if (error.networkResponse != null) {
                AppLogger.debug(TAG, "Error code from direct " + error.networkResponse.statusCode);
            }
            AppLogger.debug(TAG, "from invokePostRequestWithOutParams onErrorResponse is " + statusCode);
            AppLogger.debug(TAG, "from invokeGetRequest onErrorResponse is " + statusCode);
            updateErrorMessage();
            // Hostname login skips dialog dismissal and goes straight to onResult. The listed tags
            // dismiss dialogs and then receive errorMessage. Every other tag gets a generic error
            // dialog and returns without calling onResult.
            if (!tag.equalsIgnoreCase("LOGIN_HOSTNAME_7580TAG")) {
                if (!tag.equalsIgnoreCase(
                        "LOGIN_IP_ADDRESS_7580_TAG") && !tag.equalsIgnoreCase(
                        "REMOTE_CONFIG_7580_TAG")
                        && !tag.equalsIgnoreCase(
                        "RegistrationState")
                        && !tag.equalsIgnoreCase(
                        "WiFiFiveGHz")
                        && !tag.equalsIgnoreCase(
                        "WiFiGuestFiveGHz")
                        && !tag.equalsIgnoreCase(
                        "WiFiTwoFourGHzRadio")
                        && !tag.equalsIgnoreCase(
                        "PARENT_CONTROL_ENABLE_TAG")
                        && !tag.equalsIgnoreCase(
                        "PARENT_CONTROL_DISABLE_TAG")
                        && !tag.equalsIgnoreCase(
                        "BandSteering")
                        && !tag.equalsIgnoreCase(
                        "HNC_CLIENT_STEERING")
                        && !tag.equalsIgnoreCase(
                        "ParentalControlFilter")
                        && !tag.equalsIgnoreCase(
                        "FirmwareUpdate")
                        && !tag.equalsIgnoreCase(
                        "LOGOUT_TAG")
                        && !tag.equalsIgnoreCase(
                        "LOGOUT_WITH_ERROR_MESSAGE_TAG")
                        && !tag.equalsIgnoreCase(
                        "UpdateAdminUsername")
                        && !tag.equalsIgnoreCase(
                        "UpdateAdminPassword")) {
                    AppUtils.dismissAllDialogs();
                    AppStatusApplication.getInstance()
                            .showMessageDialog(activity, AppStatusApplication.getInstance()
                                    .getResources()
                                    .getString(R.string.error_message), false, tag);
                    return;
                }
                AppUtils.dismissAllDialogs();
            }
            resultCallback.onResult(tag, errorMessage);
        }
    }

    /**
     * Null input is ignored. The content type is the app-wide value from the most recent response
     * handled, not necessarily this one. A null value, or one without "json", is parsed as XML
     * through XmlReplyReader; anything else goes to JsonReplyReader.
     */
    public void parseResponseBody(String response) {
        if (response != null) {
            if (AppStatusApplication.getInstance().getContentType() == null ||
                    !AppStatusApplication.getInstance().getContentType().toLowerCase().contains("json")) {
                try {
                    // The body is encoded as UTF-8 bytes and parsed with the tag; neither reader's
                    // result is returned from this method.
                    ByteArrayInputStream inputStream = new ByteArrayInputStream(response.getBytes("UTF-8"));
                    new XmlReplyReader().parse(inputStream, tag);
                } catch (UnsupportedEncodingException unsupportedEncodingException) {
                    unsupportedEncodingException.printStackTrace();
                }
            } else {
                new JsonReplyReader().parse(tag, response);
            }
        }
    }

    /**
     * The showProgress parameter shadows the field, which is why the field is assigned through
     * this. The body and content type depend on the router type, and the reply is fed to the
     * readers only when parseResponse is true.
     */
    public void invokePostRequestWithParams(boolean isProgressVisible, boolean showProgress, boolean
            parseResponse) {
        if (isProgressVisible) {
            progressDialog = AppUtils.createProgressDialog(progressMessage, activity);
        }
        this.showProgress = showProgress;
        AppLogger.debug(TAG,"from invokePostRequestWithParams url is " + url);
        stringRequest = new StringRequest(1, url, new
                PostParamsResponseListener(this, parseResponse),
                new PostParamsErrorListener(this)) {
            /**
             * Called when a response is received.
             */
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                if (response != null) {
                    statusCode = response.statusCode;
                }
                handleResponseHeaders(response);
                return super.parseNetworkResponse(response);
            }

            // RDK login and logout send the selected IP as the body. SBR login and logout send
            // "loginUsername=<device name>&loginPassword=<serial number>" without URL-encoding.
            // Both bodies use the platform default charset. Every other tag or router type sends
            // an empty array.
            @Override
            public byte[] getBody() {
                byte[] buffer = new byte[0];
                if (DeviceTypeResolver.resolve(preferences.getRouterType())
                        .equals(DeviceType.RDK_DEVICE)) {
                    if (tag.equalsIgnoreCase("LOGOUT_TAG") || tag
                            .equalsIgnoreCase("LOGOUT_WITH_ERROR_MESSAGE_TAG")
                            || tag.equalsIgnoreCase("LOGIN_HOSTNAME_7580TAG") || tag
                            .equalsIgnoreCase("LOGIN_IP_ADDRESS_7580_TAG")) {
                        sessionToken = AppStatusApplication.getInstance().getSelectedIp();
                        // An empty or null selected IP leaves the body as the empty array.
                        if (!TextUtils.isEmpty(sessionToken)) {
                            buffer = sessionToken.getBytes();
                        }
                    }
                } else if (DeviceTypeResolver.resolve(preferences.getRouterType())
                        .equals(DeviceType.SBR_DEVICE)) {
                    if (tag.equalsIgnoreCase("LOGOUT_TAG") || tag
                            .equalsIgnoreCase("LOGOUT_WITH_ERROR_MESSAGE_TAG")
                            || tag.equalsIgnoreCase("LOGIN_HOSTNAME_7580TAG")
                            || tag.equalsIgnoreCase("LOGIN_IP_ADDRESS_7580_TAG")) {
                        String logoutPayload =
                                "loginUsername=" + AppStatusApplication.getInstance().getDeviceName()
                                        + "&loginPassword=" + AppStatusApplication.getInstance()
                                        .getSerialNumber();
                        buffer = logoutPayload.getBytes();
                    }
                }
                return buffer;

            }

            @Override
            public String getBodyContentType() {
                // For SBR routers this is form encoding with Volley's params charset, which is
                // UTF-8 by default, giving "application/x-www-form-urlencoded; charset=UTF-8";
                // other router types return an empty string.
                String contentType = "";
                if (DeviceTypeResolver.resolve(preferences.getRouterType())
                        .equals(DeviceType.SBR_DEVICE)) {
                    contentType = "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
                }
                return contentType;
            }


            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Every request declares form encoding in its headers, plus the cookie when one
                // was stored at construction.
                String contentType = "application/x-www-form-urlencoded";
                headers.put("Content-Type", contentType);
                if (sessionCookie.length() > 0) {
                    headers.put("Cookie", sessionCookie);
                }
                return headers;
            }
        };
        if (AppStatusApplication.getInstance().isWifiConnected()) {
            if (isProgressVisible) {
                progressDialog.setMessage(progressMessage);
                progressDialog.show();
            }
            // One retry with a doubling timeout, unlike the single attempt of
            // invokePostRequestWithOutParams.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(timeout, 1, 1.0f));
            AppStatusApplication.getInstance().addToRequestQueue(stringRequest, tag);
            if (baseActivity != null && !AppStatusApplication.isSetupComplete) {
                baseActivity.onRequestQueued(TAG + "from invokePostRequestWithOutParams");
            }
        } else {
            AppUtils.dismissAllDialogs();
            if (activity instanceof SplashScreenActivity) {
                resultCallback.onResult(tag, activity.getString(R.string.msg_no_wifi));
            } else {
                AppStatusApplication.getInstance()
                        .showWifiAlert(activity, activity.getString(R.string.msg_no_wifi));
            }
        }
    }

    /**
     * Success handler for invokePostRequestWithParams. An empty body becomes the generic error
     * text. After the shared status checks, login replies go to deliverResult. Other tags are
     * optionally fed to the readers and then returned raw, except REMOTE_CONFIG_7580_TAG, which
     * returns the parsed value, and the logout tags, which return "TRUE".
     */
    class PostParamsResponseListener extends ResponseCallback<String> {

        final ApiRequest owner;
        final boolean parseBody;

        PostParamsResponseListener(ApiRequest apiRequest, boolean parseBody) {
            super();
            owner = apiRequest;
            this.parseBody = parseBody;
        }

        @Override
        public void handleResponse(String response) {
            AppLogger.debug(TAG,"from invokePostRequestWithParams onResponse is " + response);
            // The status is parsed before the empty-body check, so ResponseParser also sees empty
            // bodies.
            String status = ResponseParser.parse(tag, response);
            String loginMessage;
            if (response.isEmpty()) {
                loginMessage = AppStatusApplication.getInstance()
                        .getResources()
                        .getString(R.string.error_message);
                resultCallback.onResult(tag, loginMessage);
            } else {
                if (status.equalsIgnoreCase("SessionInvalid")) {
                    loginMessage = AppStatusApplication.getInstance()
                            .getResources()
                            .getString(R.string.invalid_session);
                    resultCallback.onResult(tag, loginMessage);
                } else if (status.equalsIgnoreCase("MobileApplicationNotSupported")) {
                    loginMessage = AppStatusApplication.getInstance()
                            .getResources()
                            .getString(R.string.mobile_app_not_supported_message);
                    resultCallback.onResult(tag, loginMessage);
                } else {
                    if (tag.equalsIgnoreCase("LOGIN_HOSTNAME_7580TAG") || tag.equalsIgnoreCase(
                            "LOGIN_IP_ADDRESS_7580_TAG")) {
                        deliverResult(response);
                    } else {
                        if (parseBody) {
                            parseResponseBody(response);
                        }
                        if (tag.equalsIgnoreCase("REMOTE_CONFIG_7580_TAG")) {
                            response = ResponseParser.parse(tag, response);
                        } else if (tag.equalsIgnoreCase("LOGOUT_TAG") || tag
                                .equalsIgnoreCase("LOGOUT_WITH_ERROR_MESSAGE_TAG")) {
                            // Logout resets the network type to hostname mode and reports the
                            // literal "TRUE" instead of the reply body.
                            preferences.setNetworkType("0");
                            response = "TRUE";
                        }
                        resultCallback.onResult(tag, response);
                    }
                }
            }
            if (showProgress) {
                AppUtils.dismissAllDialogs();
            }
        }
    }

    /**
     * Error handler for invokePostRequestWithParams. It copies the error's status code when there
     * is one and refreshes errorMessage. Both login tags receive the generic error_message through
     * onResult; only the IP-address login also dismisses all dialogs first. Every other tag,
     * logout included, gets a dialog showing errorMessage and no onResult call.
     */
    class PostParamsErrorListener extends ErrorCallback {
        final ApiRequest owner;

        PostParamsErrorListener(ApiRequest apiRequest) {
            super();
            owner = apiRequest;
        }

        @Override
        public void onError(VolleyError error) {
            AppLogger.debug(TAG, "Error: " + error.getMessage());
            if (error.networkResponse != null) {
                AppLogger.debug(TAG, "Error code from direct " + error.networkResponse.statusCode);
                statusCode = error.networkResponse.statusCode;
            }
            updateErrorMessage();
            if (!tag.equalsIgnoreCase("LOGIN_HOSTNAME_7580TAG")) {
                boolean isIpLogin = tag.equalsIgnoreCase("LOGIN_IP_ADDRESS_7580_TAG");
                AppUtils.dismissAllDialogs();
                if (!isIpLogin) {
                    if (!tag.equalsIgnoreCase("LOGOUT_WITH_ERROR_MESSAGE_TAG")) {
                        tag.equalsIgnoreCase("LOGOUT_TAG");
                    }
                    AppStatusApplication.getInstance()
                            .showMessageDialog(activity, errorMessage, false, tag);
                    return;
                }
            }
            resultCallback.onResult(tag, AppStatusApplication.getInstance()
                    .getResources()
                    .getString(R.string.error_message));
        }
    }
}
