/*
 * Every account request goes through post. post sends the body on a new thread and hands back, on
 * the main thread, either an AccountSession built from the reply or a failure code. signIn also
 * keeps the session in memory and saves the e-mail and password to preferences. call drops the
 * session for callers that only need success or failure, such as AccountSession. The singleton's
 * session field is the only shared state, and only a successful sign-in sets it.
 */
package com.calbevel.ARRISHomeAssure.login;

import android.os.Handler;
import android.os.Looper;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Client of the cloud account service: look up, register, confirm and sign in to an account.
 * Requests are JSON posts to the service address kept in the app's settings (key CLOUD_URL);
 * results come back on the main thread. A failure is the service's error code, or 8 when the
 * service cannot be reached.
 */
public class LoginService {
    static final int NETWORK_ERROR = 8;
    private static LoginService instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AccountSession session;

    /**
     * Created on first use; synchronized so two threads cannot each create an instance.
     */
    public static synchronized LoginService getInstance() {
        if (instance == null) {
            instance = new LoginService();
        }
        return instance;
    }

    /**
     * A new AppPreferences over the application context on each call; nothing is cached here.
     */
    private AppPreferences preferences() {
        return new AppPreferences(AppStatusApplication.getInstance());
    }

    /** An account was signed into on this phone before. */
    public boolean hasStoredCredentials() {
        return !preferences().getString("CLOUD_EMAIL").isEmpty() && !preferences().getString("CLOUD_PASSWORD").isEmpty();
    }

    /** The login screen asks for the account's e-mail address instead of the gateway user. */
    public boolean isEmailLogin() {
        // Same test as hasStoredCredentials, so an empty saved e-mail or password means the
        // gateway login.
        return hasStoredCredentials();
    }

    public boolean isActive() {
        // True only after a successful signIn in this process; nothing here clears it.
        return session != null;
    }

    public AccountSession getAccountSession() {
        return session;
    }

    public void login(String user, String password, LoginResultListener listener) {
        signIn(user, password, listener);
    }

    public void signIn(final String email, final String password, final LoginResultListener listener) {
        post("signin", json("email", email, "password", password), new LoginResultListener() {
            @Override
            public void onSuccess(AccountSession account) {
                // The session and credentials are saved before the caller is told, so the caller
                // already sees isActive and hasStoredCredentials as true.
                session = account;
                preferences().putString("CLOUD_EMAIL", email);
                preferences().putString("CLOUD_PASSWORD", password);
                listener.onSuccess(account);
            }

            @Override
            public void onFailure(int code) {
                listener.onFailure(code);
            }
        });
    }

    public void lookupAccount(String email, LoginResultListener listener) {
        // The lookup's session goes only to the listener and never becomes the current session.
        post("lookup", json("email", email), listener);
    }

    public void createAccount(Map<String, String> fields, LoginResultListener listener) {
        // Each map entry becomes a string field of the body, and the session's e-mail comes from
        // its "email" or "Email" key.
        post("register", new JSONObject(fields), listener);
    }

    void call(String operation, JSONObject body, final ResultListener listener) {
        post(operation, body, new LoginResultListener() {
            @Override
            public void onSuccess(AccountSession account) {
                listener.onSuccess();
            }

            @Override
            public void onFailure(int code) {
                listener.onFailure(code);
            }
        });
    }

    static JSONObject json(String... keysAndValues) {
        JSONObject object = new JSONObject();
        try {
            // Reads key and value pairs, e.g. json("email","a","code") gives {"email":"a"}, with
            // the odd trailing key ignored. A null value leaves its key out, and a null key
            // surfaces as IllegalArgumentException.
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                object.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return object;
    }

    private void post(final String operation, final JSONObject body, final LoginResultListener listener) {
        // Built on the calling thread, e.g. the CLOUD_URL value plus /account/signin.
        final String url = preferences().getString("CLOUD_URL") + "/account/" + operation;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts as 8, so any path that skips the assignments below still reports a
                // network error.
                int code = NETWORK_ERROR;
                JSONObject reply = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setConnectTimeout(6000);
                    connection.setReadTimeout(6000);
                    connection.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.toString().getBytes("UTF-8"));
                    }
                    // Any 2xx status counts as success. Any other status reads the error body,
                    // whose code field becomes the failure, or 8 when it has none.
                    boolean ok = connection.getResponseCode() / 100 == 2;
                    JSONObject json = new JSONObject(read(ok ? connection.getInputStream() : connection.getErrorStream()));
                    if (ok) {
                        reply = json;
                    } else {
                        code = json.optInt("code", NETWORK_ERROR);
                    }
                } catch (Exception e) {
                    // Timeouts, an unreachable host, a missing error stream, or a body that is not
                    // JSON all end here as 8, including a 2xx reply with an empty body.
                    code = NETWORK_ERROR;
                }
                final JSONObject result = reply;
                final int failure = code;
                // The listener always runs on the main thread, once per request.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            // The session's e-mail comes from the request body, not the reply, and
                            // is "" when the body has neither key.
                            listener.onSuccess(new AccountSession(body.optString("email", body.optString("Email")), result));
                        } else {
                            listener.onFailure(failure);
                        }
                    }
                });
            }
        }).start();
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads until end of stream. read returns 0 only for an empty buffer, so with this buffer
        // the loop never stops early.
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
