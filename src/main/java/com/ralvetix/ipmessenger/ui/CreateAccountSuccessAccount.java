/*
 * Finishes sign-up by logging the new account in and then carrying the result into the signed-in
 * app. The continue button starts a worker thread. That thread sends either a password login,
 * built from stored server settings and the registrationInfo given through setRegistrationInfo, or
 * a corporate SSO login. The answer goes to handleRegistrationEvent, which routes to registration,
 * password-change or error screens, or on success posts SIP registration to the handler.
 * finishSignIn then registers the device for push, sets presence, saves the credentials when
 * setPassword gave a password, and swaps in the conversation list.
 */
package com.ralvetix.ipmessenger.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.att.businessmessaging.R;
import com.ralvetix.core.JFacade;
import com.ralvetix.core.JLogger;
import com.ralvetix.core.JLoggerModuleJNI;
import com.ralvetix.core.JRegistrationEvent;
import com.ralvetix.core.JRegistrationInfo;
import com.ralvetix.core.JRegistrationProfile;
import com.ralvetix.core.PresenceStatus;
import com.ralvetix.ipmessenger.IpMessengerApp;
import com.ralvetix.ipmessenger.util.CryptoUtil;
import com.ralvetix.ipmessenger.util.DialogUtils;
import com.ralvetix.ipmessenger.util.ValueBits;

/**
 * Fragment View shown after an account was created; continues with the login of the new account.
 */
public class CreateAccountSuccessAccount extends BaseFragment {


    /**
     * Source of the user name and password for the non-SSO login. The worker dereferences it, so
     * it must be set before the continue button is tapped.
     */
    private JRegistrationInfo registrationInfo;
    /**
     * Plain password held until finishSignIn. When it is null, no credentials are saved.
     */
    private String pendingPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.create_account_success, container, false);

        initViews(v);

        return v;
    }


    @Override
    protected void initViews(View v) {

        if (getBaseActivity().tabletLayout) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.findViewById(R.id.createAccSuccesMainLayout).getLayoutParams();
            // Converts -48 dp to pixels. For example, density 2.0 gives a top margin of -96 px,
            // which pulls the main layout up on tablets.
            int top = (int) (-48 * getResources().getDisplayMetrics().density);
            lp.topMargin = top;
        }

        Button continueButton = (Button) v.findViewById(R.id.createAccSuccessContinueButton);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPleaseWaitCancelable();
                // The banner is hidden here on the UI thread, before the worker starts.
                getMainActivity().updateBannerVisibility(View.GONE);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Without a push token, the worker returns before any login request is
                        // sent, and the wait dialog shown above stays up.
                        if (getMainActivity().getGcmManager().getFcmToken() == null || "".equals(getMainActivity().getGcmManager().getFcmToken())) {
                            return;
                        }

                        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        // Server, TLS flag and SSO flag come from the default shared preferences.
                        // Missing entries fall back to the defaults given here: TLS on and SSO
                        // off.
                        String server = shared.getString(getString(R.string.pref_server), "api.chatservice.example");
                        boolean tls = shared.getBoolean(getString(R.string.pref_tls), true);
                        boolean ssoLogin = shared.getBoolean(getString(R.string.pref_sso_login), false);

                        if (!ssoLogin) {

                            // The port is stored as a string. Integer.parseInt throws
                            // NumberFormatException on a non-numeric value, which ends the worker
                            // thread before any login is sent.
                            String port = shared.getString(getString(R.string.pref_port), "8443");
                            String deviceId = IpMessengerApp.deviceId();

                            String user = registrationInfo.getUser();
                            String pass = registrationInfo.getPassword();

                            // When tls is true the TLS transport is used, otherwise plain TCP. The
                            // profile carries the server, port, user name, device id and current
                            // user.
                            JRegistrationProfile profile = new JRegistrationProfile(server, Integer.parseInt(port), tls ?
                                    JRegistrationProfile.eTransport.transportTls : JRegistrationProfile.eTransport.transportTcp,
                                    user, deviceId, getBaseActivity().getCurrentUser());

                            JFacade.getInstance().getRegistrationManager().setRegistrationProfile(profile);
                            JFacade.getInstance().getRegistrationManager().willLogin();
                            JFacade.getInstance().getRegistrationManager().sendLoginAfterRegister(user, pass);
                        } else {
                            // The SSO path sends no profile or credentials from here.
                            JFacade.getInstance().getRegistrationManager().sendCorporateLoginAfterRegister();
                        }


                    }
                }).start();
            }
        });


    }

    private void showMessage(String msg) {
        DialogUtils.showMessageDialog(getActivity(), msg);
    }

    /**
     * Runs on the handler and does nothing if handler is null. registerAccount is given a timeout
     * value of 3000. If its result has nonzero type bits, the wait dialog closes and the
     * network-issue alert is shown. On success the dialog is left open.
     */
    private void registerSip() {
        if (handler == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {

                showPleaseWaitCancelable();

                int timeOut = 3000;

                int result = JFacade.getInstance().getSIPManager().registerAccount(timeOut);

                if (ValueBits.getTypeBits(result) != 0) {
                    hideWaitDialog();
                    showMessage(getString(R.string.alert_network_issue));
                }
            }
        });
    }


    /**
     * Completes sign-in in this order: first device registration with the session user name, this
     * device's id, the push registration id and the platform string "android". Next, presence is
     * set to available and credentials are saved if a password is pending. Then the dialog is
     * hidden and the logged-in flag is set. Last, the back stack is popped before the conversation
     * screens are shown.
     */
    public void finishSignIn() {

        final String deviceId = IpMessengerApp.deviceId();


        JFacade.getInstance().getRegistrationManager().sendDeviceRegistration(
                JFacade.getInstance().getSessionInfo().getUsername(),
                deviceId,
                getMainActivity().getGcmManager().getRegistrationId(getActivity()),
                "android"
        );
        getBaseActivity().
                setPresenceStatus(PresenceStatus.PresenceStatusAvailable, "", true);

        if (pendingPassword != null) {
            saveCredentials();
        }

        hideWaitDialog();
        getBaseActivity().setLoggedIn(true);


        getBaseActivity().popBackstack(false);

        ConversationsFragment conversationsFragment = new ConversationsFragment();

        // Tablets put the conversation list in the left pane and clear the main pane to an empty
        // fragment. Phones show the conversation list as the only fragment.
        if (getMainActivity().tabletLayout) {
            getMainActivity().replaceLeftFragment(conversationsFragment);

            EmptyFragment emptyFragment = new EmptyFragment();
            getMainActivity().showFragmentAndClear(emptyFragment);
        } else {
            getMainActivity().showFragmentAndClear(conversationsFragment);
        }

    }

    /**
     * Hides the wait dialog first, then either routes or shows an error. Nonzero type bits in the
     * error code mean failure. With zero type bits, only login and change-password actions are
     * routed by the info code. A null info then produces no screen and no message.
     */
    public void handleRegistrationEvent(JRegistrationEvent event) {


        hideWaitDialog();

        JRegistrationInfo info = event.getRegistrationInfo();

        boolean showError = false;

        if (ValueBits.getTypeBits(event.getErrorCode()) != 0) {
            showError = true;
        }

        if (ValueBits.getTypeBits(event.getErrorCode()) == 0) {

            if (event.getAction() == JRegistrationEvent.Action.ActionLogin ||
                    event.getAction() == JRegistrationEvent.Action.ActionChangePassword) {
                if (info != null) {
                    // Both password-change codes open the same ChangePasswordFragment. jsonSuccess
                    // or jsonOK starts SIP registration. Any code not listed sets showError, so
                    // the mapping below picks the message.
                    if (info.getCode() == JRegistrationInfo.JsonErrorCode.jsonRegistrationRequired) {

                        RegistrationFragment registrationFragment = new RegistrationFragment();
                        getBaseActivity().showMainFragment(registrationFragment);


                    } else if (info.getCode() == JRegistrationInfo.JsonErrorCode.jsonChangePasswordRequired) {

                        ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();
                        getMainActivity().showMainFragment(changePasswordFragment);

                    } else if (info.getCode() == JRegistrationInfo.JsonErrorCode.jsonPasswordExpiredChangeRequired) {

                        ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();
                        getMainActivity().showMainFragment(changePasswordFragment);


                    } else if (info.getCode() == JRegistrationInfo.JsonErrorCode.jsonInvalidPassword) {

                        showMessage(getString(R.string.incorrect_username_password));

                    } else if (info.getCode() == JRegistrationInfo.JsonErrorCode.jsonAccountNotFound) {

                        ErrorCreateAccFragment errorCreateAccFragment = new ErrorCreateAccFragment();
                        getBaseActivity().showMainFragment(errorCreateAccFragment);

                    } else if (info.getCode() == JRegistrationInfo.JsonErrorCode.jsonSuccess || info.getCode() == JRegistrationInfo.JsonErrorCode.jsonOK) {
                        registerSip();
                    } else {
                        showError = true;
                    }

                }
            }
        }

        // Account-not-found, invalid account and invalid password all share the
        // incorrect-credentials text. A system error shows service-unavailable. Bad request and
        // relogin-required show the server's description when it is non-empty; otherwise they show
        // the unspecified-error text.
        if (showError) {
            if (info != null) {
                JRegistrationInfo.JsonErrorCode code = info.getCode();

                if ((code == JRegistrationInfo.JsonErrorCode.jsonAccountNotFound) ||
                        (code == JRegistrationInfo.JsonErrorCode.jsonInvalidAccount)) {

                    showMessage(getString(R.string.incorrect_username_password));
                } else if (code == JRegistrationInfo.JsonErrorCode.jsonInvalidPassword) {
                    showMessage(getString(R.string.incorrect_username_password));

                } else if (code == JRegistrationInfo.JsonErrorCode.jsonSystemError) {
                    showMessage(getString(R.string.service_unavailable_error));

                } else if (code == JRegistrationInfo.JsonErrorCode.jsonErrorAccountReloginRequired) {

                    if (!info.getJsonDescription().isEmpty()) {
                        showMessage(info.getJsonDescription());
                    } else {
                        showMessage(getString(R.string.unspecified_error_occurred));
                    }


                    // With SSO enabled, the static logged-in and login-in-progress flags are
                    // cleared and a reset to the login screen is posted. Without SSO, only the
                    // message is shown.
                    final boolean ssoEnabled = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(getString(R.string.pref_sso_login), false);
                    if (ssoEnabled) {

                        BaseActivity.isLoggedIn = false;
                        LoginFragment.loginInProgress = false;

                        if (handler == null) {
                            return;
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                getBaseActivity().resetToLogin(false, true, "", "");
                            }
                        });
                        return;
                    }
                } else if (code == JRegistrationInfo.JsonErrorCode.jsonBadRequest) {

                    if (!"".equals(info.getJsonDescription())) {
                        showMessage(event.getRegistrationInfo().getJsonDescription());
                    } else {
                        showMessage(getString(R.string.unspecified_error_occurred));
                    }
                } else {
                    showMessage(getString(R.string.unspecified_error_occurred));
                }
            } else {
                // When there is no info, the network alert is shown only if the error code's low
                // word is 7. Any other error is silent.
                if (ValueBits.getLowWord(event.getErrorCode()) == 7) {
                    showMessage(getString(R.string.alert_network_issue));
                }
            }
        }

    }

    public void setRegistrationInfo(JRegistrationInfo registrationInfo) {
        this.registrationInfo = registrationInfo;
    }

    /**
     * Returns without writing anything when there is no session or the fragment has no activity.
     */
    private void saveCredentials() {

        if (JFacade.getInstance().getSessionInfo() == null) {
            return;
        }

        if (getActivity() == null) {
            return;
        }

        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(getActivity());

        SharedPreferences.Editor sharedPrefEditor = shared.edit();

        String email = "";
        // The primary user name is the user email for a Wi-Fi session and the MDN otherwise. A
        // non-Wi-Fi session stores no second user name.
        if (JFacade.getInstance().getSessionInfo().isWifi()) {
            email = JFacade.getInstance().getSessionInfo().getUserEmail();
        } else {
            email = JFacade.getInstance().getSessionInfo().getMDN();
        }

        String pass = pendingPassword;

        String newPass = null;
        try {
            newPass = CryptoUtil.encrypt(pass);

            String secondEmail = "";

            // On Wi-Fi a second user name is stored. It is the encrypted MDN when the email
            // matches Patterns.EMAIL_ADDRESS, and the encrypted user email otherwise.
            if (JFacade.getInstance().getSessionInfo().isWifi()) {
                if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {

                    String encryptedMdn = CryptoUtil.encrypt(JFacade.getInstance().getSessionInfo().getMDN());
                    secondEmail = encryptedMdn;
                } else {
                    String encryptedMail = CryptoUtil.encrypt(JFacade.getInstance().getSessionInfo().getUserEmail());
                    secondEmail = encryptedMail;
                }
            }

            String newEmail = CryptoUtil.encrypt(email);

            // Every string is written encrypted, and the autologin and remember flags are set to
            // true together with them.
            sharedPrefEditor.putString(getString(R.string.pref_username), newEmail);
            if (!secondEmail.equals("")) {
                sharedPrefEditor.putString(getString(R.string.pref_second_username), secondEmail);
            }
            sharedPrefEditor.putString(getString(R.string.pref_pass), newPass);
            sharedPrefEditor.putBoolean(getString(R.string.pref_should_autologin), true);
            sharedPrefEditor.putBoolean(getString(R.string.pref_remember), true);

            // commit writes synchronously. Encryption runs before any put, so an exception there
            // is only logged and nothing is written.
            sharedPrefEditor.commit();
        } catch (Exception e) {
            JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString());
        }

    }

    public void setPassword(String pendingPassword) {
        this.pendingPassword = pendingPassword;
    }
}
