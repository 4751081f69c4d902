/*
 * Runs the welcome screen shown before sign-in. The login button opens the login page directly.
 * The verify button validates the typed number or email, stores a registration profile built from
 * saved server settings and requests a one-time password. The reply arrives later in
 * onRegistrationEvent, which closes the wait dialog and routes to the login page, an account-error
 * page or an error dialog.
 */
package com.ralvetix.ipmessenger.ui;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.att.businessmessaging.R;
import com.ralvetix.core.JFacade;
import com.ralvetix.core.JRegistrationEvent;
import com.ralvetix.core.JRegistrationInfo;
import com.ralvetix.core.JRegistrationProfile;
import com.ralvetix.ipmessenger.IpMessengerApp;
import com.ralvetix.ipmessenger.listener.RegistrationListener;
import com.ralvetix.ipmessenger.util.DialogUtils;
import com.ralvetix.ipmessenger.util.NetworkUtil;
import com.ralvetix.ipmessenger.util.ValueBits;

public class WelcomeFragment extends BaseFragment implements View.OnClickListener, RegistrationListener {

    private EditText wirelessEdit;
    private Button loginButton;
    private Button verifyButton;
    private TextView aboutText;
    private ImageView aboutImage;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(getBaseActivity().isTabletLayout() ? R.layout.welcome_tablet : R.layout.welcome, container, false);
        initViews(rootView);
        hideToolbarAndLogo();
        // On tablets, the side panel is made visible only while no user is logged in.
        if (getBaseActivity().isTabletLayout() && !getBaseActivity().isLoggedIn()) {
            getBaseActivity().setTabletPanelVisible(true);
        }
        // A pending device-wipe flag is shown once as a dialog and then reset to false, so later
        // visits to this screen do not show it again.
        if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(getString(R.string.pref_device_wipe_status), false)) {
            DialogUtils.showMessageDialog(getActivity(), getString(R.string.remote_wipe_executed));
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean(getString(R.string.pref_device_wipe_status), false).commit();
        }
        // Hides the banner after a 20 ms delay rather than at once; when the inherited handler is
        // null, the banner is left as it is.
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BaseActivity baseActivity = getBaseActivity();
                    baseActivity.updateBannerVisibility(View.GONE);
                }
            }, 20L);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped while the first-run tutorial is the current fragment, so the keyboard does not
        // open over it, and also skipped when no main activity is available.
        if (getMainActivity() != null && !(getMainActivity().getCurrentFragment() instanceof FirstTimeTutorialFragment)) {
            getMainActivity().toggleKeyboard();
        }
    }

    private void hideToolbarAndLogo() {
        getMainActivity().findViewById(R.id.toolbarHolder).setVisibility(View.GONE);
        rootView.findViewById(R.id.logo).setVisibility(View.GONE);
    }

    @Override
    protected void initViews(View rootView) {
        wirelessEdit = (EditText) rootView.findViewById(R.id.welcomeWirelessEdit);
        loginButton = (Button) rootView.findViewById(R.id.welconeLoginButton);
        loginButton.setOnClickListener(this);
        verifyButton = (Button) rootView.findViewById(R.id.welconeVerifyButton);
        verifyButton.setOnClickListener(this);
        aboutText = (TextView) rootView.findViewById(R.id.welcomeAboutText);
        aboutText.setOnClickListener(this);
        aboutImage = (ImageView) rootView.findViewById(R.id.welcomeAbout);
        aboutImage.setOnClickListener(this);
    }

    /**
     * A null info with no error opens a plain login page that asks to confirm on back; any other
     * call hands the info, which can still be null, to the login page.
     */
    private void showLoginFragment(JRegistrationInfo registrationInfo, boolean errorOnPage) {
        LoginFragment loginFragment = new LoginFragment();
        if (registrationInfo == null && !errorOnPage) {
            loginFragment.setConfirmOnBack(true);
        } else {
            loginFragment.setRegistrationInfo(registrationInfo);
        }
        if (getBaseActivity().isTabletLayout()) {
            // In tablet layout, login goes in the left pane and the main pane is replaced by an
            // empty fragment.
            getBaseActivity().showLeftPaneFragment(loginFragment);
            getBaseActivity().showFragment(new EmptyFragment());
        } else {
            getBaseActivity().showFragment(loginFragment);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == loginButton) {
            showLoginFragment(null, false);
        } else if (view == verifyButton) {
            final String wirelessNumber = wirelessEdit.getText().toString().trim();
            if (wirelessNumber.equals("")) {
                DialogUtils.showMessageDialog(getActivity(), getString(R.string.please_enter_valid_wireless_number_email));
                return;
            }
            // Accepts exactly ten digits or any text matching the platform email pattern;
            // 5551234567 passes, while 555-123-4567 fails both tests and shows the dialog.
            if ((wirelessNumber.length() != 10 || !wirelessNumber.matches("\\d+")) && !Patterns.EMAIL_ADDRESS.matcher(wirelessNumber).matches()) {
                DialogUtils.showMessageDialog(getActivity(), getString(R.string.please_enter_valid_wireless_number_email));
                return;
            }
            // No request is sent offline; the coverage dialog is shown instead.
            if (NetworkUtil.isNetworkConnected(getActivity())) {
                showPleaseWaitCancelable();
                // Server, port and TLS come from shared preferences with built-in defaults; the
                // port is stored as text, so a non-numeric value makes parseInt throw
                // NumberFormatException.
                String server = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(
                        getString(R.string.pref_server), "rest-server.example");
                String port = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(
                        getString(R.string.pref_port), "8443");
                boolean isTLS = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(
                        getString(R.string.pref_tls), true);
                String deviceId = IpMessengerApp.deviceId();

                JRegistrationProfile profile = new JRegistrationProfile(
                        server, Integer.parseInt(port),
                        isTLS ? JRegistrationProfile.eTransport.transportTls : JRegistrationProfile.eTransport.transportTcp,
                        wirelessEdit.getText().toString().trim(), deviceId, getBaseActivity().getCurrentUser());
                // Set Registration Profile
                JFacade.getInstance().getRegistrationManager().setRegistrationProfile(profile);

                // The request is made only after the profile is stored; its outcome is handled in
                // onRegistrationEvent, which hides the cancelable wait dialog shown above.
                JFacade.getInstance().getRegistrationManager().sendRequestOTP();
            } else {
                DialogUtils.showMessageDialog(getActivity(), getString(R.string.alert_there_is_no_coverage));
            }
        } else if (view == aboutText) {
            // The about text and the about icon both open the same about page.
            AboutFragment aboutFragment = new AboutFragment();
            getBaseActivity().showMainFragment(aboutFragment);
        } else if (view == aboutImage) {
            AboutFragment aboutFragment = new AboutFragment();
            getBaseActivity().showMainFragment(aboutFragment);
        }
    }

    @Override
    public void onRegistrationEvent(String event_manager_name, JRegistrationEvent event) {
        // Only OTP-request replies are handled; all other registration events are ignored.
        if (event.getAction() == JRegistrationEvent.Action.ActionRequestOTP) {
            hideWaitDialog();
            // A non-zero type part of the error code marks a failed request. The account-exists,
            // opted-out, opt-in-pending, access-denied and not-authorized codes still open the
            // login page with the reply's info, and every other failure shows the account-error
            // page.
            if (0 != ValueBits.getTypeBits(event.getErrorCode())) {
                if (event.getRegistrationInfo().getCode() == JRegistrationInfo.JsonErrorCode.jsonAccountAlreadyExists) {
                    showLoginFragment(event.getRegistrationInfo(), true);
                } else if (event.getRegistrationInfo().getCode() == JRegistrationInfo.JsonErrorCode.jsonErrorAccountOptedOut
                        || event.getRegistrationInfo().getCode() == JRegistrationInfo.JsonErrorCode.jsonErrorAccountOptinPending) {
                    showLoginFragment(event.getRegistrationInfo(), true);
                } else if (event.getRegistrationInfo().getCode() == JRegistrationInfo.JsonErrorCode.jsonErrorAppAccountAccessDenied
                        || event.getRegistrationInfo().getCode() == JRegistrationInfo.JsonErrorCode.jsonErrorAppAccountNotAuthorized) {
                    showLoginFragment(event.getRegistrationInfo(), true);
                } else {
                    ErrorCreateAccFragment fragment = new ErrorCreateAccFragment();
                    getBaseActivity().showMainFragment(fragment);
                }
            } else if (event.getRegistrationInfo().getCode() == JRegistrationInfo.JsonErrorCode.jsonSuccess
                    || event.getRegistrationInfo().getCode() == JRegistrationInfo.JsonErrorCode.jsonOK) {
                showLoginFragment(event.getRegistrationInfo(), true);
            } else if (event.getRegistrationInfo().getCode() == JRegistrationInfo.JsonErrorCode.jsonErrorAccountOptedOut
                    || event.getRegistrationInfo().getCode() == JRegistrationInfo.JsonErrorCode.jsonErrorAccountOptinPending) {
                showLoginFragment(event.getRegistrationInfo(), true);
            } else {
                DialogUtils.showMessageDialog(getActivity(), getString(R.string.error_verifying_number));
            }
        }
    }

}
