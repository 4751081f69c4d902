/*
 * Accepts a password only if it matches a character-class pattern, has no ascending run of three
 * characters, and differs from the current session's user identifier.
 */
package com.ralvetix.ipmessenger.util;

import com.ralvetix.core.JFacade;

import java.util.Locale;

/**
 * Validation for password pattern.
 */

public class PasswordValidator {
    /**
     * The whole string must be non-whitespace and at least 8 characters long, and must contain a
     * lowercase letter, an uppercase letter, a digit and one of the listed symbols.
     */
    private static String PASSWORD_PATTERN = "^\\S*(?=\\S{8,})(?=\\S*[a-z])(?=\\S*[A-Z])(?=\\S*[\\d])(?=\\S*[~`!@#$%^&*()_\\-+={}\\[\\]|\\\\:;\"'<>,.?\\/])\\S*$";

    public static boolean isValidPassword(String password) {

        boolean isPasswordValid = password.matches(PASSWORD_PATTERN);
        boolean isSeqValid = !hasSequentialChars(password);
        String user = "";
        if(JFacade.getInstance().getSessionInfo().isWifi())
            user = JFacade.getInstance().getSessionInfo().getUserEmail();
        else
            user = JFacade.getInstance().getSessionInfo().getMDN();

        // The comparison ignores case; the identifier is the session's email for Wi-Fi sessions
        // and its MDN otherwise.
        boolean isNotUser = !password.toLowerCase(Locale.getDefault()).equals(user.toLowerCase(Locale.getDefault()));

        return isPasswordValid && isSeqValid && isNotUser;
    }

    /**
     * Counts consecutive +1 steps after lowercasing, and a second step means three ascending
     * characters. So "Xyz" or "123" returns true, while the descending "cba" does not.
     */
    public static boolean hasSequentialChars(String password) {
        char[] pwd = password.toLowerCase().toCharArray();
        int counter = 0;
        char prev = 0;
        for (char c : pwd) {
            if (prev+1 == c) {
                counter++;
            }
            else {
                counter = 0;
            }
            if (counter >= 2) {
                return true;
            }
            prev = c;
        }
        return false;
    }
}
