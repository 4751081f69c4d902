/*
 * Outcome of a single sign-on flow: continue login with landing URL, ids and bearer token, logout,
 * cancel, or failure with a retry flag.
 */
package com.ralvetix.ipmessenger.listener;

public interface SSOListener {
    void continueSSOLogin(String landingUrl, String uuid, String userid, String bearerToken, boolean sendCycle);

    void continueSSOLogout();

    void onCancel();

    void onSSOFaled(int error, String errorMessage, boolean retriable);
}
