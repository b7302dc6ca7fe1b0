/*
 * Static checks for form input. The validate methods read an EditText, set lastError and return
 * it. The is and has methods test a plain string and leave lastError alone.
 */
package com.calbevel.ARRISHomeAssure.utils;

import android.util.Patterns;
import android.widget.EditText;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.R;

/**
 * Input rules of the app's forms. Each validate method returns the error text, or null when the
 * field passes, and keeps that result in lastError.
 */
public class ValidationUtils {
    /** Result of the last validate call: the error text or null. */
    public static String lastError = null;

    private static final int MIN_PASSWORD_LENGTH = 8;
    private static final int MAX_PASSWORD_LENGTH = 63;

    /** A required field: empty (after trimming) is an error. */
    public static String validateField(EditText field, String label) {
        // Trimmed first, so a field of only spaces counts as empty.
        lastError = field.getText().toString().trim().isEmpty()
                ? AppStatusApplication.getInstance().getString(R.string.field_required, label) : null;
        return lastError;
    }

    /** A new password: required, and it must meet the password rules. */
    public static String validatePassword(EditText field) {
        // Not trimmed, so spaces reach isPasswordValid and fail it; the field's hint names the
        // field in the required message.
        String password = field.getText().toString();
        if (password.isEmpty()) {
            lastError = AppStatusApplication.getInstance().getString(R.string.field_required, field.getHint());
        } else {
            lastError = isPasswordValid(password) ? null
                    : AppStatusApplication.getInstance().getString(R.string.password_rules);
        }
        return lastError;
    }

    /** 8 to 63 characters, with at least one letter and one digit, no spaces. */
    public static boolean isPasswordValid(String password) {
        // For example, "abcdefg1" passes; "abcdefgh" lacks a digit, "abc 1234" has a space, and a
        // 7-character value is too short.
        return password != null && password.length() >= MIN_PASSWORD_LENGTH
                && password.length() <= MAX_PASSWORD_LENGTH && !password.contains(" ")
                && password.matches(".*[A-Za-z].*") && password.matches(".*[0-9].*");
    }

    /** Valid, and mixes upper case, lower case, digits and a symbol. */
    public static boolean isStrongPassword(String password) {
        // Any non-alphanumeric character counts as the symbol: "Passw0rd!" is strong, "Passw0rd"
        // is not.
        return isPasswordValid(password) && password.matches(".*[A-Z].*") && password.matches(".*[a-z].*")
                && password.matches(".*[^A-Za-z0-9].*");
    }

    /** Printable ASCII only, the characters a network name or passphrase may hold. */
    public static boolean hasValidCharacters(String text) {
        // Space through tilde only; tabs, newlines and non-ASCII letters fail.
        return text != null && text.matches("[\\x20-\\x7E]*");
    }

    /** A keyword: printable, with no HTML brackets or quotes. */
    public static boolean isValidKeywordEntry(String keyword) {
        // The null and printable check runs first, so trim never sees null; blank text fails.
        return hasValidCharacters(keyword) && !keyword.trim().isEmpty() && !keyword.matches(".*[<>\"'].*");
    }

    /** A keyword rule's text: one or more keywords separated by ';'. */
    public static boolean isValidKey(String key) {
        // Only non-blank printable text is required; the ';' separators themselves are not
        // checked.
        return key != null && !key.trim().isEmpty() && hasValidCharacters(key);
    }

    /** A web address: a host name of dot-separated labels, optionally with a scheme and a path. */
    public static boolean isValidUrl(String url) {
        // The last label must be two or more letters, so a dotted IP address fails; the port and
        // path are optional.
        return url != null && url.matches("(?i)(https?://)?([a-z0-9-]+\\.)+[a-z]{2,}(:\\d+)?(/\\S*)?");
    }

    /** Text with no HTML brackets. */
    public static boolean isValidName(String name) {
        return hasValidCharacters(name) && !name.matches(".*[<>].*");
    }

    /** The text as a JSON string's content: quotes and backslashes escaped. */
    public static String escapeText(String text) {
        // Backslashes go first so the ones added before quotes are not doubled: a"b\ becomes
        // a\"b\\.
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    public static boolean isHex(String text) {
        // The + requires one or more hex digits.
        return text != null && text.matches("[0-9A-Fa-f]+");
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isValidIpAddress(String address) {
        return address != null && Patterns.IP_ADDRESS.matcher(address).matches();
    }

    public static void setFieldError(EditText field, String error) {
        // Sets lastError too, so it also reflects errors reported outside the validate methods;
        // focus comes first so the error popup shows.
        lastError = error;
        field.requestFocus();
        field.setError(error);
    }
}
