/*
 * Runs the sign-in screen. The user signs in either with a ten-digit number or e-mail plus a
 * password, or with a company name through the single sign-on (SSO) dialog. Input is checked
 * first, and credentials and switch states are stored encrypted in the default shared preferences.
 * Login starts on a worker thread through the JFacade registration manager, and its result comes
 * back in onRegistrationEvent, which picks the next screen, shows an error banner or tries an
 * offline sign-in. Setters called before onCreateView decide what is prefilled, whether sign-in
 * starts by itself and whether a wipe runs. UI work from callbacks is posted to handler.
 */
package com.ralvetix.ipmessenger.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.att.businessmessaging.R;
import com.ralvetix.core.JFacade;
import com.ralvetix.core.JLogger;
import com.ralvetix.core.JLoggerModuleJNI;
import com.ralvetix.core.JRegistrationEvent;
import com.ralvetix.core.JRegistrationInfo;
import com.ralvetix.core.JRegistrationProfile;
import com.ralvetix.ipmessenger.IpMessengerApp;
import com.ralvetix.ipmessenger.listener.SSOListener;
import com.ralvetix.ipmessenger.util.CryptoUtil;
import com.ralvetix.ipmessenger.util.DialogUtils;
import com.ralvetix.ipmessenger.util.NetworkUtil;
import com.ralvetix.ipmessenger.util.ValueBits;

/**
 * Listens for clicks and switch changes on its own views. As SSOListener it also receives the
 * results of the SSO dialog started by startSsoLogin.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SSOListener {
	/**
	 * Set by setPendingRegistrationInfo. While true, performLogin and startSsoLogin skip building
	 * a new registration profile one time and then clear it. attemptSignIn clears it before each
	 * manual login, so a stale value cannot suppress the profile.
	 */
	private Boolean hasPendingInfo = false;
	
	private TextView infoMessageView;
	private LinearLayout standardLoginLayout;
	private LinearLayout ssoLoginLayout;
	private SwitchCompat ssoLoginSwitch;
	private EditText mobileEdit;
	private EditText companyNameEdit;
	private EditText passwordEdit;
	private Button signInButton;
	private Button createAccountButton;
	private TextView forgotPasswordText;
	private SwitchCompat rememberSwitch;
	private ImageView settingsImage;
	private LinearLayout bottomLayout;
	private TextView errorText;
	private TextView errorCloseText;

	/**
	 * Result handed in from another screen through setRegistrationInfo. initViews uses its code to
	 * pick a banner, a prefilled user or the opt-in dialog, and showOptInDialog reads it again to
	 * choose the buttons and the user to send.
	 */
	private JRegistrationInfo registrationInfo;
	/**
	 * Only applyPendingInfo reads this, for the user and password it logs in with.
	 */
	private JRegistrationInfo pendingRegistrationInfo;

	/**
	 * Set through showPleaseWait. When true and no login is in progress, onCreateView starts
	 * attemptSignIn without waiting for a tap.
	 */
	private boolean autoFillEnabled;
	/**
	 * When true, back navigation always opens WelcomeFragment and skips popping the back stack.
	 */
	private boolean confirmOnBack;
	/**
	 * When set, restoreLoginState leaves the fields empty. onCreateView may then run performWipe
	 * and clears the flag.
	 */
	private boolean pendingReset;
	private RelativeLayout topTitleBarLayout;
	private boolean titleBarHidden = false;
	/**
	 * Set by checkDeviceLockout from the stored lockout status. While set, attemptSignIn returns
	 * at once. Nothing in this class sets it back to false.
	 */
	private boolean deviceLockedOut;
	/**
	 * Static, so a recreated fragment still sees a login in flight and does not auto-start a
	 * second one. attemptSignIn sets it, and it is cleared on a validation failure or when sign-in
	 * finishes.
	 */
	protected static boolean loginInProgress;
	/**
	 * When set, onResume puts the stored password back into the password field each time the
	 * fragment resumes.
	 */
	private boolean restoreOnResume;
    private String prefilledPassword;
	private String prefilledUsername;

	/**
	 * The three SSO values are filled by continueSSOLogin and written by saveLoginPreferences when
	 * the SSO switch is on. The opt-in dialog uses ssoAccessToken as the user id.
	 */
	private String ssoAccessToken = "";
	private String ssoRefreshToken = "";
	private String ssoUserId = "";
	/**
	 * Both stored values are loaded in onCreateView before initViews, because restoreLoginState
	 * reads them while the views are set up.
	 */
	private String storedPassword = "";
	private String storedUsername = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// The tablet and phone layouts must both hold every view id that initViews looks up, or
		// the casts and listener calls there fail.
		View rootView = inflater.inflate(getBaseActivity().isTabletLayout() ? R.layout.sign_in_tablet : R.layout.sign_in, container, false);

		// Must run before initViews, because restoreLoginState copies these values into the
		// fields.
		storedPassword = getStoredPassword();
		storedUsername = getStoredUsername();
		initViews(rootView);

		// A prefilled username and password override what restoreLoginState put in the fields. The
		// stored password replaces the prefilled one only when autofill is on and the remember key
		// has never been written; the check is on whether the key exists, not on its value.
		if (prefilledUsername != null) {
			mobileEdit.setText(prefilledUsername);
			passwordEdit.setText(prefilledPassword);

			if (autoFillEnabled && !PreferenceManager.getDefaultSharedPreferences(getActivity()).contains(getString(R.string.pref_remember))) {
				passwordEdit.setText(storedPassword);
			}
		}
				
		prepareActivity();

		// Auto sign-in and the pending wipe exclude each other. The wipe branch clears
		// pendingReset even when the activity is not started yet, so the wipe is then skipped
		// rather than retried.
		if (!loginInProgress && autoFillEnabled) {
			if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(getString(R.string.pref_sso_login), false)) 
			{
				String storedCompanyName = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getString(R.string.pref_login_company_name), "");
				companyNameEdit.setText(storedCompanyName);
			}
			
			// Auto sign-in is skipped until BaseActivity reports it has started. Autofill then
			// only prefills the company name.
			if (BaseActivity.isStarted) {
				attemptSignIn();
			}
		} else if (pendingReset) { 
			if (BaseActivity.isStarted) {
				getMainActivity().performWipe();
			}
			
			pendingReset = false;
		}

		mobileEdit.requestFocus();

		getMainActivity().toggleKeyboard();

		return rootView;
	}

	@Override
	public void onDestroyView() {
		// Runs before super.onDestroyView while getView still returns the view the keyboard
		// belongs to.
		getMainActivity().hideKeyboard(getView());

		super.onDestroyView();

		// activity is the inherited reference. It is told to send a connectivity update once the
		// login view is gone.
		if (activity != null) {
			activity.sendConnectivityUpdate();
		}
	}	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The bottom navigation stays hidden while the login screen is shown; finishSignInAsync
		// shows it again.
		if(getMainActivity() != null) {
			getMainActivity().setBottomNavVisible(false);
		}
	}
			
	/**
	 * The null check matters because setTitleBarHidden may be called before initViews has found
	 * topTitleBarLayout; prepareActivity applies the saved flag later on tablets.
	 */
	private void updateTitleBarVisibility() {
		if (titleBarHidden) {
			if (topTitleBarLayout != null) {
				topTitleBarLayout.setVisibility(View.GONE);
			}
		} else {
			if (topTitleBarLayout != null) {
				topTitleBarLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void prepareActivity() {
		getBaseActivity().setTabletPanelVisible(true);

		if (getBaseActivity().tabletLayout) {
			updateTitleBarVisibility();
		}
	}

	/**
	 * Always returns false while an activity is attached, so the fragment does its own back
	 * navigation. Because of short-circuit evaluation, popBackstack(false) is only tried when
	 * confirmOnBack is false, and WelcomeFragment opens when the pop fails. On tablets it goes to
	 * the left pane and the main pane is cleared with EmptyFragment.
	 */
	@Override
	public boolean allowsBackNavigation() {
		BaseActivity act = getBaseActivity();

		if (act == null) {
			return super.allowsBackNavigation();
		}

		if (confirmOnBack || !act.popBackstack(false)) {
			WelcomeFragment fragment = new WelcomeFragment();

			if (act.isTabletLayout()) {
				act.showLeftFragment(fragment);
				act.showFragmentAndClear(new EmptyFragment());
			} else {
				act.showFragment(fragment);
			}
		}

		return false;
	}

	@Override
	protected void initViews(View rootView) {
		passwordEdit = (EditText) rootView.findViewById(R.id.signInPasswordEdit);
		mobileEdit = (EditText) rootView.findViewById(R.id.signInMobileEdit);
		companyNameEdit = (EditText) rootView.findViewById(R.id.signInCompanyName);
		infoMessageView = (TextView) rootView.findViewById(R.id.textInfoMessage);
		standardLoginLayout = (LinearLayout) rootView.findViewById(R.id.standartLoginLayout);
		ssoLoginLayout = (LinearLayout) rootView.findViewById(R.id.ssoLoginLayout);
		ssoLoginSwitch = (SwitchCompat) rootView.findViewById(R.id.ssoLoginCheckbox);
		topTitleBarLayout = (RelativeLayout) rootView.findViewById(R.id.topSignLayoutTitleBar);

		rootView.findViewById(R.id.logo).setVisibility(View.GONE);

		signInButton = (Button) rootView.findViewById(R.id.signInSigninButton);
		signInButton.setOnClickListener(this);
		forgotPasswordText = (TextView) rootView.findViewById(R.id.signInForgotPassText);
		forgotPasswordText.setOnClickListener(this);
		rememberSwitch = (SwitchCompat) rootView.findViewById(R.id.signInRememberCheckbox);
		restoreLoginState();
		rememberSwitch.setOnCheckedChangeListener(this);
		ssoLoginSwitch.setOnCheckedChangeListener(this);
		settingsImage = (ImageView) rootView.findViewById(R.id.signInSettingsImage);
		// Only branded builds show the settings icon, which opens the about screen through
		// onClick.
		if(brandedBuild) {
			settingsImage.setOnClickListener(this);
		} else {
			settingsImage.setVisibility(View.GONE);
		}

		bottomLayout = (LinearLayout) rootView.findViewById(R.id.loginBottomLayout);

		errorText = (TextView) rootView.findViewById(R.id.loginErrorText);
		// Link handling is needed because showErrorMessage renders its text with Html.fromHtml,
		// and a server description may contain links.
		errorText.setLinksClickable(true);
		errorText.setMovementMethod(LinkMovementMethod.getInstance());

		errorCloseText = (TextView) rootView.findViewById(R.id.loginErrorClose);
		errorCloseText.setOnClickListener(this);

		// Each result code from an earlier screen maps to one display: already registered or
		// temporary password sent shows the inline text and prefills the user; opt-out or opt-in
		// pending opens the opt-in dialog; not authorized and access denied use the error banner.
		if (registrationInfo != null) {
			if (registrationInfo.getCode() == JRegistrationInfo.JsonErrorCode.jsonAccountAlreadyExists) {
				TextView tempText = (TextView) rootView.findViewById(R.id.signInErrorCodeText);
				tempText.setVisibility(View.VISIBLE);
				tempText.setText(getString(R.string.you_already_registered_att));
				tempText.setContentDescription(getString(R.string.you_already_registered_att_cato));

				mobileEdit.setText(registrationInfo.getUser());
			} else if (registrationInfo.getCode() == JRegistrationInfo.JsonErrorCode.jsonErrorAccountOptedOut || registrationInfo.getCode() == JRegistrationInfo.JsonErrorCode.jsonErrorAccountOptinPending) {
				String optInString = String.format(getString(R.string.user_account_optout), getString(R.string.user_account_optin_start));
				String optInButtonText = getString(R.string.user_account_optin_start);
				// For a pending opt-in, the start-opt-in message and button are replaced by the
				// pending text and OK. showOptInDialog then shows only that OK button, which does
				// nothing.
				if (registrationInfo.getCode() == JRegistrationInfo.JsonErrorCode.jsonErrorAccountOptinPending) {
					optInString = getString(R.string.user_account_optin_pending);
					optInButtonText = getString(R.string.ok);
				} 

				showOptInDialog(optInString, optInButtonText);
				
			} else if (registrationInfo.getCode() == JRegistrationInfo.JsonErrorCode.jsonErrorAppAccountNotAuthorized) {
				showErrorMessage(getString(R.string.account_not_authorized));
			} else if (registrationInfo.getCode() == JRegistrationInfo.JsonErrorCode.jsonErrorAppAccountAccessDenied) {
				showErrorMessage(getString(R.string.account_access_denied));
			} else if (registrationInfo.getCode() == JRegistrationInfo.JsonErrorCode.jsonSuccess || registrationInfo.getCode() == JRegistrationInfo.JsonErrorCode.jsonOK) {
				TextView tempText = (TextView) rootView.findViewById(R.id.signInErrorCodeText);
				tempText.setVisibility(View.VISIBLE);
				tempText.setText(getString(R.string.you_sent_temporary_password));
				tempText.setContentDescription(getString(R.string.you_sent_temporary_password_cato));

				mobileEdit.setText(registrationInfo.getUser());
			}
		}

		// Runs after the views exist because a lockout goes through showErrorMessage, which needs
		// bottomLayout and errorText.
		checkDeviceLockout();

		getBaseActivity().updateBannerVisibility(View.GONE);
	}

	/**
	 * Reads the stored password-lockout status. A value of 1 shows the one-hour message and 2 the
	 * 24-hour message; any other value, including the default 0, leaves sign-in allowed.
	 */
	private void checkDeviceLockout() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		if (prefs.getInt(getString(R.string.pref_device_wipe_lockout_status_pass), 0) == 1) {
			deviceLockedOut = true;
			showErrorMessage(getString(R.string.device_locked_1_hour));
		} else if (prefs.getInt(getString(R.string.pref_device_wipe_lockout_status_pass), 0) == 2) {
			deviceLockedOut = true;
			showErrorMessage(getString(R.string.device_locked_24_hour));
		} 
	}
	
	/**
	 * Applies the SSO mode first so the right layout is visible even when pendingReset stops the
	 * restore. With no saved company name or username the remember switch defaults to on;
	 * otherwise it follows pref_remember. The local storedUsername only tests whether a username
	 * is saved; the field value loaded in onCreateView is what goes into the field.
	 */
	private void restoreLoginState() {
		boolean isSSOLogin = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(getString(R.string.pref_sso_login), false);
		setSsoMode(isSSOLogin);
		ssoLoginSwitch.setChecked(isSSOLogin);
		
		if (pendingReset) {
			return;
		}
		
		if (isSSOLogin){
			String storedCompanyName = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getString(R.string.pref_login_company_name), "");
			if (!storedCompanyName.equals(""))
			{
				companyNameEdit.setText(storedCompanyName);
				if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(getString(R.string.pref_remember), false)) {
					rememberSwitch.setChecked(true);
				}
			}
			else
				rememberSwitch.setChecked(true);
		}
		else
		{
			String storedUsername = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getString(R.string.pref_username), "");
			if (!storedUsername.equals("")) {
				if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(getString(R.string.pref_remember), false)) {
					passwordEdit.setText(storedPassword);
					rememberSwitch.setChecked(true);
				}
				mobileEdit.setText(this.storedUsername);
			} else {
				rememberSwitch.setChecked(true);
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();

		if (restoreOnResume) {
			passwordEdit.setText(storedPassword);
		}
	}
	
	/**
	 * A stored username plus remember on allows a login attempt with no network check, so
	 * performLogin can still run offline. For example, a remembered user in airplane mode gets
	 * true, while a user who never saved credentials gets false when there is no network.
	 */
	protected boolean canAttemptLogin() {
		if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getString(R.string.pref_username), "").isEmpty() || !PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(getString(R.string.pref_remember), false)) {
			return NetworkUtil.isNetworkAvailable(getActivity()); 
		} else{
			return true;
		}
	}

	private void attemptSignIn() {
		if (deviceLockedOut) {
			return;
		}

		// A session that is already logged in, reached with a prefilled username and a network,
		// only needs SIP registration checked, not a new login.
		if (JFacade.getInstance().getRegistrationManager().isLogged() && prefilledUsername != null && NetworkUtil.isNetworkAvailable(getActivity())) {
			ensureRegistered();
			return;
		}

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

		prefs.edit().putInt(getString(R.string.pref_device_wipe_lockout_status_pin), 0);

		// Inputs are trimmed here and again in saveLoginPreferences, so the stored credentials
		// match what was sent.
		String username = mobileEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString().trim();
		String companyName = companyNameEdit.getText().toString().trim();
		
		// When the entered credentials equal the configured settings username and password, the
		// settings screen opens instead of a login, and the fields are cleared. An empty
		// configured username turns this off.
		String settingsUsername = getString(R.string.server_settings_username);
		if(!settingsUsername.isEmpty() && username.equals(settingsUsername) && password.equals(getString(R.string.server_settings_password))) {
			SettingsFragment fr = new SettingsFragment();
			getMainActivity().showMainFragment(fr);
			mobileEdit.setText("");
			passwordEdit.setText("");
			return;
		}

		if (canAttemptLogin()) {
			loginInProgress = true;
			
			// SSO needs only a company name; the other fields are ignored in this mode.
			if(ssoLoginSwitch.isChecked()) {
				if(companyName.equals("")){
					DialogUtils.showMessageDialog(getActivity(), getString(R.string.company_name_cannot_empty));
					loginInProgress = false;
					return;
				}
				hasPendingInfo = false;
				startSsoLogin(companyName);
			}
			else {
				if (username.equals("") || password.equals("")) {
					DialogUtils.showMessageDialog(getActivity(), getString(R.string.incorrect_username_password));
					loginInProgress = false;
					return;
				}

				// Decrypts the saved primary and secondary usernames to compare with the entered
				// one. If decryption throws, decSecondUserName stays null and the account check
				// below is skipped.
				String encUserName = prefs.getString(getString(R.string.pref_username), "");
				String decUserName = null;
				String decSecondUserName = null;
				try {
					 if (!encUserName.isEmpty()) {
						 decUserName = CryptoUtil.decrypt(encUserName);
					 }
					String encSecondUserName = prefs.getString(getString(R.string.pref_second_username), "");
					decSecondUserName = !encSecondUserName.isEmpty() ? CryptoUtil.decrypt(encSecondUserName) : "";
				} catch (Exception e) {
					JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString() + "\n" + e.getStackTrace().toString());
					JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString());
				}

				// By Java precedence, input is accepted if it is exactly ten digits or a valid
				// e-mail. For example, 5551234567 passes, while 555-123-4567 and a 9-digit number
				// both fail.
				if (username.length() == 10 && username.matches("\\d+") || Patterns.EMAIL_ADDRESS.matcher(username).matches()) {

				} else {
					DialogUtils.showMessageDialog(getActivity(), getString(R.string.please_enter_valid_wireless_number_email));
					loginInProgress = false;
					return;
				}
			
				if (decUserName != null && !decUserName.equals("") && !decUserName.equals(username) && (decSecondUserName != null && (decSecondUserName.equals("") || !decSecondUserName.equals(username)))) {
					if(brandedBuild) {
						cancelPendingReset();
					} else {
						DialogUtils.showMessageDialog(getActivity(), getString(R.string.login_multiple_accounts_not_allowed));
						loginInProgress = false;
						return;
					}
				}

				hasPendingInfo = false;
				performLogin(username, password);
			}
			// Hides any earlier error banner once a login is launched. A new failure makes
			// showErrorMessage show it again.
			bottomLayout.setVisibility(View.GONE);
		} else {
			DialogUtils.showMessageDialog(getActivity(), getString(R.string.alert_there_is_no_coverage));
		}
	}

	@Override
	public void onClick(View v) {
		if (v == signInButton) {
			attemptSignIn();
		} else if (v == createAccountButton) {
			CreateAccountFragment fr = new CreateAccountFragment();
			getMainActivity().showMainFragment(fr);
		} else if (v == forgotPasswordText) {
			// Forgot-password needs a network and a valid number or e-mail. It sets a registration
			// profile for that user before sendConfirmationNumber, and the reply arrives as
			// ActionRequestConfirmationNumber in onRegistrationEvent.
			if (!NetworkUtil.isNetworkAvailable(getActivity())) {
				DialogUtils.showMessageDialog(getActivity(), getString(R.string.alert_there_is_no_coverage));
				return;
			}

			if (!mobileEdit.getText().toString().trim().equals("")) {
				String username = mobileEdit.getText().toString().trim();
				if (username.length() == 10 && username.matches("\\d+") || Patterns.EMAIL_ADDRESS.matcher(username).matches()) {

				} else {
					DialogUtils.showMessageDialog(getActivity(), getString(R.string.please_enter_valid_wireless_number_email));
					return;
				}
				
				JRegistrationProfile regProfile = getMainActivity().buildRegistrationProfile(mobileEdit.getText().toString().trim());
				JFacade.getInstance().getRegistrationManager().setRegistrationProfile(regProfile);
				showPleaseWaitCancelable();
				JFacade.getInstance().getRegistrationManager().sendConfirmationNumber(mobileEdit.getText().toString().trim());
			}
			else {
				DialogUtils.showMessageDialog(getActivity(), getString(R.string.please_enter_mobile_number_or_email));		
			}

		} else if(v == settingsImage) {
			showAboutScreen();
		} else if(v == errorCloseText) {
			bottomLayout.setVisibility(View.GONE);
		}
	}

	public void showAboutScreen() {
		AboutFragment aboutFragment = new AboutFragment();
		getBaseActivity().showMainFragment(aboutFragment);
	}

	/**
	 * The events proxy is resumed for every result before the request code is checked, so results
	 * from other requests also resume it.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		BaseActivity.setEventsProxyPaused(false);
		if (requestCode != 2) {
			return;
		}

		// With RESULT_OK, the force-logout extra logs out and clears the stored password and its
		// field. Without the extra, an active login is undone by unregistering SIP and sending
		// logout. Any other result code saves the login preferences and opens the main screen.
		if (resultCode == Activity.RESULT_OK) {
			if (data != null && data.hasExtra("EXTRA_FORCE_LOGOUT")) {
				getBaseActivity().logout(false);
				getBaseActivity().setLoggedIn(false);

				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
				prefs.edit().putString(getString(R.string.pref_pass), "").commit();
				passwordEdit.setText("");
			} else {
				if (getBaseActivity().isLoggedIn()) {
					getBaseActivity().setLoggedIn(false);
					JFacade.getInstance().getSIPManager().unregister();
					JFacade.getInstance().getRegistrationManager().sendLogout();
				}
			}
		} else {
			saveLoginPreferences();
			showMainScreen(true);
		}
	}

	/**
	 * Saves the preferences while the fields still hold what was sent, then registers the device
	 * for push with the session username, device id, push registration id and the platform
	 * "android". The password lockout status and wrong-password counter are reset to 0 only after
	 * success.
	 */
	public void finishSignIn() {
		if (getActivity() == null) {
			return;
		}

		saveLoginPreferences();

		getMainActivity().hideKeyboard(getView());

		String deviceId = IpMessengerApp.deviceId();
		JFacade.getInstance().getRegistrationManager().sendDeviceRegistration(JFacade.getInstance().getSessionInfo().getUsername(), deviceId, getMainActivity().getGcmManager().getRegistrationId(getActivity()), "android");

		hideWaitDialog();

		loginInProgress = false;
		getBaseActivity().setLoggedIn(true);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		prefs.edit().putInt(getString(R.string.pref_device_wipe_lockout_status_pass), 0).commit();
		prefs.edit().putInt(getString(R.string.pref_wrong_user_passes), 0).commit();

		showMainScreen(true);
	}

	/**
	 * Unlike finishSignIn, this saves no preferences and registers no device. The offline sign-in
	 * path uses it, and the main screen is posted to the handler, so it can be called off the main
	 * thread.
	 */
	public void finishSignInAsync() {
		if (getActivity() == null) {
			return;
		}

		getMainActivity().hideKeyboard(getView());
		hideWaitDialog();
		loginInProgress = false;
		getBaseActivity().setLoggedIn(true);
		BaseActivity.appStateFlag = true;
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					getMainActivity().setBottomNavVisible(true);
					showMainScreen(true);
				}
			});
		}
	}

	/**
	 * The fragments are cleared, then tab 1 is selected. A pending share intent is handled only
	 * when the user signed in through this screen, not when ensureRegistered finds an existing
	 * session.
	 */
	private void showMainScreen(boolean userInteraction) {
		getMainActivity().findViewById(R.id.toolbarHolder).setVisibility(View.VISIBLE);
		MainActivity act = getMainActivity();
		if (act != null) {
			act.clearFragments();
			act.onTabSelected(1);

			act.findViewById(R.id.toolbarHolder).setVisibility(View.VISIBLE);

			if (userInteraction) {
				act.handleShareIntent(act.getIntent());
			}
		}
	}

	/**
	 * On wifi sessions the account's other identifier is stored too: the session's number when the
	 * username is an e-mail, otherwise the session's e-mail. An empty second username is not
	 * written, so any earlier value stays. The SSO flag is always set to false here.
	 */
	private void storeCredentials(Context context, String username, String password) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		String secondUsername = "";
		String encPassword = "";
		try {
			if (JFacade.getInstance().getSessionInfo().isWifi()) {
				// keep the other identifier (number or e-mail) of the signed-in account as well
				secondUsername = Patterns.EMAIL_ADDRESS.matcher(username).matches()
						? CryptoUtil.encrypt(JFacade.getInstance().getSessionInfo().getMDN())
						: CryptoUtil.encrypt(JFacade.getInstance().getSessionInfo().getUserEmail());
			}
			username = CryptoUtil.encrypt(username);
			encPassword = CryptoUtil.encrypt(password);
		} catch (Exception e) {
			JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString() + "\n" + e.getStackTrace().toString());
		}
		editor.putString(getString(R.string.pref_username), username);
		if (!secondUsername.equals("")) {
			editor.putString(getString(R.string.pref_second_username), secondUsername);
		}
		editor.putString(getString(R.string.pref_pass), encPassword);
		editor.putBoolean(getString(R.string.pref_sso_login), false);
		editor.commit();
	}

	/**
	 * The SSO switch decides which credentials are kept. The remember switch sets both the
	 * autologin and remember flags, which canAttemptLogin and restoreLoginState read later. The
	 * crypto version markers are saved on each call.
	 */
	private void saveLoginPreferences() {
		if (ssoLoginSwitch.isChecked()) {
			String companyName = companyNameEdit.getText().toString().trim();
			IpMessengerApp.storeUserSSOCredentials(getActivity(), companyName, ssoAccessToken, ssoRefreshToken, ssoUserId);
		} else {
			String username = mobileEdit.getText().toString().trim();
			String password = passwordEdit.getText().toString().trim();
			storeCredentials(getActivity(), username, password);
		}
		CryptoUtil.saveScVersion();
		CryptoUtil.saveSkVersion();
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
		if (rememberSwitch.isChecked()) {
			editor.putBoolean(getString(R.string.pref_should_autologin), true);
			editor.putBoolean(getString(R.string.pref_remember), true);
		} else {
			editor.putBoolean(getString(R.string.pref_should_autologin), false);
			editor.putBoolean(getString(R.string.pref_remember), false);
		}
		editor.commit();
	}

	/**
	 * Non-zero type bits in the event's error code mark a failure; the low word holds the detailed
	 * code. showErrorMsg starts as the failure flag, and each branch below clears it once it has
	 * handled the result itself.
	 */
	public void onRegistrationEvent(JRegistrationEvent event) {
		if (event.getAction() != JRegistrationEvent.Action.ActionLogingIn) {
			// The wait dialog stays up only for the logging-in progress event; every other action
			// ends the wait.
			hideWaitDialog();
		}

		JRegistrationInfo registrationInfo = event.getRegistrationInfo();

		boolean showErrorMsg = ValueBits.getTypeBits(event.getErrorCode()) != 0;		//get type bits of error code
		int lowWord = ValueBits.getLowWord(event.getErrorCode());   //get errorcode
		
		if (ValueBits.getTypeBits(event.getErrorCode()) == 0) {
			if (event.getAction() == JRegistrationEvent.Action.ActionRequestConfirmationNumber) {

				boolean openConfirmationScreen = true;

				// A resent code means no confirmation screen. customData 1 picks the e-mail
				// wording of the message and any other value picks the number wording.
				if (registrationInfo != null && registrationInfo.getCode() == JRegistrationInfo.JsonErrorCode.jsonOTPResent) {
					openConfirmationScreen = false;

					String confirmationDescription = "";
					boolean isEmail = registrationInfo.customData() == 1;
					if (isEmail) {
						confirmationDescription = getString(R.string.forgot_password_success_unregistered_user_email);
					} else {
						confirmationDescription = getString(R.string.forgot_password_success_unregistered_user_number);
					}

					DialogUtils.showMessageDialog(getActivity(), confirmationDescription);
				}

				if (openConfirmationScreen) {
					ChangePasswordFragment fr = new ChangePasswordFragment();
					fr.setLoginFragment(this);
					fr.setEmail(mobileEdit.getText().toString().trim());
					if (getBaseActivity().tabletLayout) {
						getMainActivity().showFragment(fr);
					} else {
						getMainActivity().showMainFragment(fr);
					}
				}

			} else if (event.getAction() == JRegistrationEvent.Action.ActionLogin || event.getAction() == JRegistrationEvent.Action.ActionChangePassword) {
				if (registrationInfo != null) {
					// Registration-required hands over to RegistrationFragment with the remember
					// choice. For an SSO login, the company name is saved so it can be restored
					// later.
					if (registrationInfo.getCode() == JRegistrationInfo.JsonErrorCode.jsonRegistrationRequired) {
						RegistrationFragment fr = new RegistrationFragment();
						fr.showPleaseWait(rememberSwitch.isChecked());
						fr.setRegistrationInfo(registrationInfo);
						getBaseActivity().showMainFragment(fr);
						showErrorMsg = false;

						if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(getString(R.string.pref_sso_login), false) && event.getAction() == JRegistrationEvent.Action.ActionLogin) {
							PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString(getString(R.string.pref_login_company_name), companyNameEdit.getText().toString().trim()).commit();	
						}

					} else if (registrationInfo.getCode() == JRegistrationInfo.JsonErrorCode.jsonChangePasswordRequired || registrationInfo.getCode() == JRegistrationInfo.JsonErrorCode.jsonPasswordExpiredChangeRequired) {
						String passEnc = "";
						try {
							passEnc = CryptoUtil.encrypt(passwordEdit.getText().toString());
						} catch (Exception e) {
							JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString() + "\n" + e.getStackTrace().toString());
						}
						SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
						prefs.edit().putString(getString(R.string.pref_pass), passEnc).commit();

						ChangePasswordFragment fr = new ChangePasswordFragment();
						fr.setLoginFragment(this);
						fr.showPleaseWait(true);
						fr.setPasswordExpired(registrationInfo.getCode() != JRegistrationInfo.JsonErrorCode.jsonChangePasswordRequired);
						getMainActivity().showMainFragment(fr);
						showErrorMsg = false;

					} else if (registrationInfo.getCode() == JRegistrationInfo.JsonErrorCode.jsonInvalidPassword) {
						showErrorMessage(getString(R.string.incorrect_username_password));
						showErrorMsg = false;
					} else if (registrationInfo.getCode() == JRegistrationInfo.JsonErrorCode.jsonAccountNotFound) {
						ErrorCreateAccFragment fr = new ErrorCreateAccFragment();
						getBaseActivity().showMainFragment(fr);
						showErrorMsg = false;
					} else if (registrationInfo.getCode() == JRegistrationInfo.JsonErrorCode.jsonSuccess || registrationInfo.getCode() == JRegistrationInfo.JsonErrorCode.jsonOK) {
						// Success checks SIP registration in ensureRegistered, which finishes
						// sign-in or reports a network issue.
						ensureRegistered();
						showErrorMsg = false;					
					} else if (registrationInfo.getCode() == JRegistrationInfo.JsonErrorCode.jsonErrorWipeUserDatabase) {
						getMainActivity().performWipe();
						pendingReset = false;
						showErrorMsg = false;
						
						mobileEdit.setText("");
						passwordEdit.setText("");
					} else {
						if (registrationInfo.getCode() == JRegistrationInfo.JsonErrorCode.jsonUnknown) {
							lowWord = ValueBits.getLowWord(event.getErrorCode());
						}
						// Codes not handled above fall through to the error banner mapping at the
						// end of this method.
						showErrorMsg = true;
					}
				}
			} else if (event.getAction() == JRegistrationEvent.Action.ActionSSOLogin) {
				if (registrationInfo != null) {
					if (ValueBits.getTypeBits(event.getErrorCode()) == 0) {
						// A successful SSO login request passes the server's login form text to
						// the SSO progress display, on the main thread.
						startSsoProgress(registrationInfo.getSSOLoginFormText());
					} else {
						IpMessengerApp.stopSSOProgress();
						if (registrationInfo.getCode() == JRegistrationInfo.JsonErrorCode.jsonErrorSSOInvalidEnterpise) {
							showErrorMsg = false;
							showErrorMessage(getString(R.string.sso_invalid_enterprise));
						} else if (registrationInfo.getCode() == JRegistrationInfo.JsonErrorCode.jsonErrorSSONotEnabled) {
							showErrorMsg = false;
							showErrorMessage(getString(R.string.sso_not_enabled_for_enterprise));
						} else {
							showErrorMsg = true;
						}
					}
				}
			} else if (event.getAction() == JRegistrationEvent.Action.ActionRequestOptIn) {
				if (event.getRegistrationInfo().getCode() == JRegistrationInfo.JsonErrorCode.jsonSuccess || event.getRegistrationInfo().getCode() == JRegistrationInfo.JsonErrorCode.jsonOK) {
					DialogUtils.showMessageDialog(getActivity(), getString(R.string.user_account_optin_please_success));
				} else {
					DialogUtils.showMessageDialog(getActivity(), getString(R.string.user_account_optin_please_failed));
				}
			} else if (event.getAction() == JRegistrationEvent.Action.ActionRequestSwitchToSMSConsentAccepted) {
				showPleaseWaitCancelable();
				JFacade.getInstance().getRegistrationManager().continueLoginWithSwitchToIP();
			}
			
		} else {
			if (event.getAction() == JRegistrationEvent.Action.ActionRequestOptIn) {
				DialogUtils.showMessageDialog(getActivity(), getString(R.string.user_account_optin_please_failed));
				
			} else if (event.getAction() == JRegistrationEvent.Action.ActionRegisterDevice) {
				return;
			} else if (event.getAction() == JRegistrationEvent.Action.ActionRequestSwitchToSMSConsentAccepted) {
				DialogUtils.showMessageDialog(getActivity(), getString(R.string.account_switch_to_ip_failed));
				showErrorMsg = false;
				
			} else if (event.getAction() == JRegistrationEvent.Action.ActionRequestConfirmationNumber) {
				if (ValueBits.getLowWord(event.getErrorCode()) == 364) {
					showErrorMessage(getString(R.string.user_not_wifi_user_provide_number));
					return;
				}else if (ValueBits.getLowWord(event.getErrorCode()) == 365) {
					showErrorMessage(getString(R.string.please_enter_your_wireless_number));
					return;
				} else if (registrationInfo != null) {
					if (registrationInfo.getCode() == JRegistrationInfo.JsonErrorCode.jsonAccountNotFound || registrationInfo.getCode() == JRegistrationInfo.JsonErrorCode.jsonInvalidAccount) {
						showErrorMessage(getString(R.string.incorrect_username_email));
						return;
					}
				}
				
			} else if (event.getAction() == JRegistrationEvent.Action.ActionSSOLogin) {
				IpMessengerApp.stopSSOProgress();
				if (registrationInfo != null && registrationInfo.getCode() == JRegistrationInfo.JsonErrorCode.jsonErrorSSOInvalidEnterpise) {
					showErrorMsg = false;
					showErrorMessage(getString(R.string.sso_invalid_enterprise));
				} else if (registrationInfo != null && registrationInfo.getCode() == JRegistrationInfo.JsonErrorCode.jsonErrorSSONotEnabled) {
					showErrorMsg = false;
					showErrorMessage(getString(R.string.sso_not_enabled_for_enterprise));
				} else {
					showErrorMsg = true;
				}
			}

		}
		// on a network timeout without coverage, try to sign in offline with the stored credentials
		if (lowWord == 7 && (getActivity() != null) && !NetworkUtil.isNetworkAvailable(getActivity())) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
			String enckUserName = prefs.getString(getString(R.string.pref_username), "");
			// If decryption fails the raw stored text is kept; an empty stored value stays empty,
			// and the offline attempt is then skipped.
			String decUserName = enckUserName;

			if (!enckUserName.equals("")) {
				try {
					decUserName = CryptoUtil.decrypt(enckUserName);
				} catch (Exception e) {
					JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString());
				}
			}

			enckUserName = prefs.getString(getString(R.string.pref_pass), "");
			String decPassword = enckUserName;

			if (!enckUserName.equals("")) {
				try {
					decPassword = CryptoUtil.decrypt(enckUserName);
				} catch (Exception e) {
					JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString() + "\n" + e.getStackTrace().toString());
				}
			}

			if (!decUserName.isEmpty() && !decPassword.isEmpty()) {
				long errorCode = JFacade.getInstance().getRegistrationManager().loginOffline(decUserName, decPassword);
				// Offline sign-in counts as successful only when both the type bits and the low
				// word are zero. The same code then sets the activity's connectivity mode.
				if (ValueBits.getTypeBits(errorCode) == 0 && ValueBits.getLowWord(errorCode) == 0) {
					if (activity != null) {
						activity.updateConnectivityMode(errorCode);
					}
					finishSignInAsync();
					showErrorMsg = false;
				}
			}
		}

		if (showErrorMsg) {
			if (registrationInfo != null) {
				// Events that arrive after the fragment is detached are dropped, because getString
				// below needs an attached activity.
				if (getActivity() == null) {
					return;
				}

				JRegistrationInfo.JsonErrorCode errorCode = registrationInfo.getCode();

				if (errorCode == JRegistrationInfo.JsonErrorCode.jsonAccountNotFound || errorCode == JRegistrationInfo.JsonErrorCode.jsonInvalidAccount) {
					showErrorMessage(getString(R.string.incorrect_username_password));
				} else if (event.getRegistrationInfo().getCode() == JRegistrationInfo.JsonErrorCode.jsonInvalidPassword) {
					showErrorMessage(getString(R.string.incorrect_username_password));
				} else if (errorCode == JRegistrationInfo.JsonErrorCode.jsonSystemError) {
					showErrorMessage(getString(R.string.service_unavailable_error));
				} else if (errorCode == JRegistrationInfo.JsonErrorCode.jsonBadRequest) {
					String description = registrationInfo.getJsonDescription();
					if (!"".equals(description)) {
						showErrorMessage(event.getRegistrationInfo().getJsonDescription());
					} else {
						showErrorMessage(getString(R.string.unspecified_error_occurred));
					}					
				} else if (errorCode == JRegistrationInfo.JsonErrorCode.jsonUserNotProvisioned)	{
					showErrorMessage(getString(R.string.user_not_provisioned));
				} else if (errorCode == JRegistrationInfo.JsonErrorCode.jsonAccountSuspended) {
					showErrorMessage(getString(R.string.account_suspended));
				} else if (errorCode == JRegistrationInfo.JsonErrorCode.jsonErrorAccountLocked) {
					showErrorMessage("".equals(registrationInfo.getJsonDescription()) ? getString(R.string.unspecified_error_occurred) : registrationInfo.getJsonDescription());
				} else if (errorCode == JRegistrationInfo.JsonErrorCode.jsonErrorAppAccountNotAuthorized) {
					showErrorMessage(getString(R.string.account_not_authorized));
				} else if (registrationInfo.getCode() == JRegistrationInfo.JsonErrorCode.jsonErrorAccountOptedOut) {
					// An opted-out account gets the opt-in dialog instead of a banner.
					String optInString = String.format(getString(R.string.user_account_optout), getString(R.string.user_account_optin_start));
			
					showOptInDialog(optInString, getString(R.string.user_account_optin_start));
				} else if (errorCode == JRegistrationInfo.JsonErrorCode.jsonErrorAppAccountAccessDenied) {
					showErrorMessage(getString(R.string.account_access_denied));
				} else if (errorCode == JRegistrationInfo.JsonErrorCode.jsonErrorEnterpiseLogin_375) {
					showErrorMessage(getString(R.string.sso_corporate_login_required));
				} else {
					String description = registrationInfo.getJsonDescription();
					
					// An unknown code with low word 7 replaces the server description with the
					// network message. Any other empty description falls back to the generic
					// message.
					if (errorCode == JRegistrationInfo.JsonErrorCode.jsonUnknown && ValueBits.getLowWord(event.getErrorCode()) == 7) {
						description = getString(R.string.alert_network_issue);
					}
					
					if (!"".equals(description)) {
						showErrorMessage(description);
					} else {
						showErrorMessage(getString(R.string.unspecified_error_occurred));
					}					
				}
			} else if (ValueBits.getLowWord(event.getErrorCode()) == 7) {
				showErrorMessage(getString(R.string.alert_network_issue));
			}
		}
	}

	/**
	 * Clears local data without showing anything, so a branded build can sign in as a different
	 * account.
	 */
	private void cancelPendingReset() {
		getMainActivity().performWipeSilently();
		pendingReset = false;
	}
	
	/**
	 * Runs on a worker thread. An existing registration goes straight to ensureRegistered. With a
	 * network, a non-empty push token is required before login. With a remembered user and no
	 * network, canProceed stays true and sendLogin still runs. On a simulator the token check is
	 * ignored.
	 */
	private void performLogin(final String username, final String password) {
		getMainActivity().hideKeyboard(getView());

		(new Thread(new Runnable() {
			public void run() {
				if (getMainActivity() == null) {
					return;
				}

				if (JFacade.getInstance().getRegistrationManager().isLogged()) {
					ensureRegistered();
					return;
				} else {
					showPleaseWaitUncancelable();
				}

				boolean canProceed = canAttemptLogin();

				if (canProceed && NetworkUtil.isNetworkAvailable(getActivity())) {
					getMainActivity().registerPushToken();

					canProceed = getMainActivity().getGcmManager().getFcmToken() != null && !"".equals(getMainActivity().getGcmManager().getFcmToken());
				}

				if (canProceed && !IpMessengerApp.getApplication().isRunningOnSimulator()) {
					// A pending profile from setPendingRegistrationInfo is kept for this one send
					// instead of being rebuilt from the username.
					if (!hasPendingInfo) {
						JRegistrationProfile regProfile = getMainActivity().buildRegistrationProfile(username);
						JFacade.getInstance().getRegistrationManager().setRegistrationProfile(regProfile);
					}
					hasPendingInfo = false;
					JFacade.getInstance().getRegistrationManager().willLogin();
					JFacade.getInstance().getRegistrationManager().sendLogin(username, password);
				} else if (IpMessengerApp.getApplication().isRunningOnSimulator()) {
					if (!hasPendingInfo) {
						JRegistrationProfile regProfile = getMainActivity().buildRegistrationProfile(username);
						JFacade.getInstance().getRegistrationManager().setRegistrationProfile(regProfile);
					}
					hasPendingInfo = false;
					JFacade.getInstance().getRegistrationManager().willLogin();
					JFacade.getInstance().getRegistrationManager().sendLogin(username, password);
				} else if (!canProceed && !NetworkUtil.isNetworkAvailable(getMainActivity())) {
					hideWaitDialog();
				}
			}
		})).start();
	}
	
	/**
	 * Hands this fragment and the company name to IpMessengerApp.initSSOLogin, then sends the SSO
	 * login request from a worker thread. Unlike performLogin, it registers the push token without
	 * a network check, and the company name stands in for the username in the profile.
	 */
	private void startSsoLogin(final String companyName) {
		getMainActivity().hideKeyboard(getView());
		IpMessengerApp.initSSOLogin(this, companyName, false);
		
		(new Thread(new Runnable() {
			public void run() {
				if (getMainActivity() == null) {
					return;
				}

				if (JFacade.getInstance().getRegistrationManager().isLogged()) {
					ensureRegistered();
					return;
				} 
				
				getMainActivity().registerPushToken();

				boolean canProceed = getMainActivity().getGcmManager().getFcmToken() != null && !"".equals(getMainActivity().getGcmManager().getFcmToken());

				if (canProceed && !IpMessengerApp.getApplication().isRunningOnSimulator()) {
					if (!hasPendingInfo) {
						JRegistrationProfile regProfile = getMainActivity().buildRegistrationProfile(companyName);
						JFacade.getInstance().getRegistrationManager().setRegistrationProfile(regProfile);
					}
					
					hasPendingInfo = false;
					JFacade.getInstance().getRegistrationManager().willLogin();
					JFacade.getInstance().getRegistrationManager().sendSSOLogin(companyName);
				} else if (IpMessengerApp.getApplication().isRunningOnSimulator()) {
					if (!hasPendingInfo) {
						JRegistrationProfile regProfile = getMainActivity().buildRegistrationProfile(companyName);
						JFacade.getInstance().getRegistrationManager().setRegistrationProfile(regProfile);
					}
					hasPendingInfo = false;
					JFacade.getInstance().getRegistrationManager().willLogin();
					JFacade.getInstance().getRegistrationManager().sendSSOLogin(companyName);
				}
			}
		})).start();
	}

	/**
	 * When both registration and SIP are logged in, the sign-in is finished on the main thread
	 * without handling a share intent. Otherwise SIP registration starts with the argument 3000,
	 * and only a failure code from that call shows the network message here.
	 */
	private void ensureRegistered() {
		BaseActivity.appStateFlag = false;

		if (JFacade.getInstance().getRegistrationManager().isLogged() && JFacade.getInstance().getSIPManager().isLogged()) {
			if (handler != null) {
				handler.post(new Runnable() {
					public void run() {
						getMainActivity().hideKeyboard(getView());
						hideWaitDialog();
						loginInProgress = false;
						getBaseActivity().setLoggedIn(true);
						showMainScreen(false);
					}
				});
			}
		} else {
			showPleaseWaitUncancelable();
			long rc = JFacade.getInstance().getSIPManager().registerAccount(3000);

			ValueBits.getLowWord(rc);
			if (ValueBits.getTypeBits(rc) != 0 && getActivity() != null) {
				String errMsg = getString(R.string.alert_network_issue);
				showErrorMessage(errMsg);
			}
		}
	}
	
	/**
	 * Posts to the handler so the SSO progress display starts on the main thread even when the
	 * event arrives elsewhere.
	 */
	private void startSsoProgress(final String ssoLoginFormText) {
		if (handler != null) {
			handler.post(new Runnable() {
				public void run() {
					IpMessengerApp.startSSOProgress(ssoLoginFormText);
				}
			});
		}
	}

	/**
	 * message must not be empty, because capitalizing it with substring(0, 1) throws on an empty
	 * string. The field registrationInfo, not the event's, decides whether only the OK button is
	 * shown.
	 */
	public void showOptInDialog(final String message, final String buttonText) {
		if (handler == null) {
			return;
		}

		handler.post(new Runnable() {
			public void run() {
				BaseActivity act = getBaseActivity();
				if (act == null) {
					return;
				}

				getMainActivity().hideKeyboard(getView());
				hideWaitDialog();

				String text = message.substring(0, 1).toUpperCase() + message.substring(1);

				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MaterialThemeDialog);
				builder.setMessage(text);
				builder.setTitle(getString(R.string.info));
				if (registrationInfo != null && registrationInfo.getCode() == JRegistrationInfo.JsonErrorCode.jsonErrorAccountOptinPending) {
					
					builder.setNegativeButton(buttonText, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {}
					});
				} else {
					
					builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The user for the opt-in request is chosen in order. In SSO mode it
							// is the access token, then registrationInfo's user, then the saved
							// SSO username; otherwise it is registrationInfo's user, then the
							// entered text. The answer arrives as ActionRequestOptIn.
							String username = "";
							if(PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(getString(R.string.pref_sso_login), false)){
								username = ssoAccessToken;
								if(username.isEmpty())
								{
									if (registrationInfo != null) {
										username = registrationInfo.getUser();
									} else {
										username = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getString(R.string.pref_sso_username), "");
									}
								}
							} else {
								if (registrationInfo != null) {
									username = registrationInfo.getUser();
								} else {
									username = mobileEdit.getText().toString().trim();
								}							
							}
							
							JFacade.getInstance().getRegistrationManager().sendRequestOptIn(username);
							showCancelableMessage(getString(R.string.user_account_optin_please_wait));
						}
					});
					builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {}

					});
				}

				AlertDialog dialog = builder.create();

				// A custom header replaces the builder's title so it uses the action bar colours.
				MyCustomDialogHeader myCustomDialogHeader = new MyCustomDialogHeader(getBaseActivity());
				myCustomDialogHeader.setText(getString(R.string.info), TextView.BufferType.NORMAL);
				myCustomDialogHeader.setBackgroundColor(getResources().getColor(R.color.action_bar_background));
				myCustomDialogHeader.setTextColor(getResources().getColor(R.color.text_title_action_bar));
				dialog.setCustomTitle(myCustomDialogHeader);
				dialog.show();
			}
		});
	}

	/**
	 * Posted to the handler, so it can be called from any thread. The text is rendered as HTML in
	 * the bottom banner, which stays until errorCloseText is tapped or a new login starts. message
	 * must not be empty, for the same substring reason as the opt-in dialog.
	 */
	public void showErrorMessage(final String message) {
		if (handler == null) {
			return;
		}

		handler.post(new Runnable() {
			public void run() {
				if (getBaseActivity() == null) {
					return;
				}

				getMainActivity().hideKeyboard(getView());
				hideWaitDialog();

				bottomLayout.setVisibility(View.VISIBLE);

				String text = message.substring(0, 1).toUpperCase() + message.substring(1);
				errorText.setText(Html.fromHtml(text));
				errorText.requestFocus();
			}
		});
	}

	/**
	 * Each toggle is written to preferences at once, so the choice persists even if the login is
	 * never sent.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

		SharedPreferences.Editor editor = prefs.edit();

		if (buttonView == ssoLoginSwitch) {
			boolean isSSOLogin = isChecked;
			editor.putBoolean(getString(R.string.pref_sso_login), isSSOLogin);
			setSsoMode(isSSOLogin);
			
		} else if (buttonView == rememberSwitch) {
			editor.putBoolean(getString(R.string.pref_should_autologin), isChecked);
			editor.putBoolean(getString(R.string.pref_remember), isChecked);
		}
		editor.commit();
	}

	/**
	 * SSO mode hides the password layout, forgot-password link and remember switch, and shows the
	 * company name prompt. Standard mode restores them.
	 */
	private void setSsoMode(boolean isSsoMode) {
		if (isSsoMode) 
		{
			ssoLoginLayout.setVisibility(View.VISIBLE);
			standardLoginLayout.setVisibility(View.GONE);
			forgotPasswordText.setVisibility(View.GONE);
			rememberSwitch.setVisibility(View.GONE);
			infoMessageView.setText(getText(R.string.please_enter_company_name));
		}
		else
		{
			ssoLoginLayout.setVisibility(View.GONE);
			standardLoginLayout.setVisibility(View.VISIBLE);
			forgotPasswordText.setVisibility(View.VISIBLE);
			rememberSwitch.setVisibility(View.VISIBLE);
			infoMessageView.setText(getText(R.string.please_enter_wireless_number_if_not_email));
		}
	}

	public void setRegistrationInfo(JRegistrationInfo res) {
		registrationInfo = res;
	}

	public void setPendingRegistrationInfo(JRegistrationInfo regInfo) {
		hasPendingInfo = true;
		pendingRegistrationInfo = regInfo;
	}

	/**
	 * Only sets autoFillEnabled, which onCreateView reads to start sign-in by itself. It has
	 * effect only when called before the view is created.
	 */
	public void showPleaseWait(boolean pleaseWait) {
		autoFillEnabled = pleaseWait;
	}

	public void setConfirmOnBack(boolean confirmOnBack) {
		this.confirmOnBack = confirmOnBack;
	}

	public void setPendingReset(boolean pendingReset) {
		this.pendingReset = pendingReset;
	}

	public void setPrefilledPassword(String password) {
		this.prefilledPassword = password;
	}

	public void setPrefilledUsername(String username) {
		this.prefilledUsername = username;
	}

	public void setRestoreOnResume(boolean restoreOnResume) {
		this.restoreOnResume = restoreOnResume;
	}

	/**
	 * Applies at once when the title bar view already exists; otherwise prepareActivity applies it
	 * on tablets when the view is created.
	 */
	public void setTitleBarHidden(boolean titleBarHidden) {
		this.titleBarHidden = titleBarHidden;

		updateTitleBarVisibility();
	}
	
	/**
	 * The flag is cleared before performLogin, so that login builds a fresh registration profile
	 * from the pending user. pendingRegistrationInfo must be non-null whenever hasPendingInfo is
	 * true.
	 */
	public void applyPendingInfo() {
		if (hasPendingInfo) {
			if (pendingRegistrationInfo != null && !pendingRegistrationInfo.getUser().equals("")) {
				mobileEdit.setText(pendingRegistrationInfo.getUser());
			}
			
			hasPendingInfo = false;
			performLogin(pendingRegistrationInfo.getUser(), pendingRegistrationInfo.getPassword());
		}
	}

	@Override
	public void onCancel() {
		// Clears the app's dialog reference; no login request is sent after a cancel.
		IpMessengerApp.mSSOLoginDialog = null;
	}
	
	/**
	 * The tokens are stored for saveLoginPreferences even on a silent refresh. Only a non-refresh
	 * result posts a corporate login, with a profile built from initialAccountId.
	 */
	@Override
	public void continueSSOLogin(final String initialAccountId, final String users, final String authenticatedId, final String token, final boolean refresh) {
		IpMessengerApp.mSSOLoginDialog = null;
		ssoAccessToken = initialAccountId;
		ssoRefreshToken = users;
		ssoUserId = authenticatedId;
		
		JLogger.Log(JLoggerModuleJNI.IML_INF_get(), refresh ? "Silent SSOLogin Refresh" : "SSOLogin is completed.");
		
		if (refresh) {
			return;
		}
		
		if (handler != null) {
			handler.post(new Runnable() {
				public void run() {
					showPleaseWaitUncancelable();
					JRegistrationProfile regProfile = getMainActivity().buildRegistrationProfile(initialAccountId);
					JFacade.getInstance().getRegistrationManager().setRegistrationProfile(regProfile);
					JFacade.getInstance().getRegistrationManager().sendCorporateLogin(initialAccountId, users, authenticatedId, token);
				}
			});
		}
	}
	
	@Override
	public void continueSSOLogout(){
		IpMessengerApp.mSSOLoginDialog = null;
		// Tells the registration manager the SSO logout finished after the app's dialog reference
		// is cleared.
		JFacade.getInstance().getRegistrationManager().didFinishSSOLogout(); 
	}
	
	@Override
	public void onSSOFaled(int errorCode, String errorText, boolean refresh) {
		IpMessengerApp.mSSOLoginDialog = null;
		String text = errorText;
		JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), refresh ? "Silent SSOLogin Refresh" : "SSOLogin is failed. \r\n" + errorText);
		if (refresh) {
			return;
		}
		
		if (errorCode == JRegistrationInfo.JsonErrorCode.jsonErrorSSOInvalidEnterpise.swigValue()) {
			text = getString(R.string.sso_invalid_enterprise);
		} else if (errorCode == JRegistrationInfo.JsonErrorCode.jsonErrorSSONotEnabled.swigValue()) {
			text = getString(R.string.sso_not_enabled_for_enterprise);
		} else if (errorCode == JRegistrationInfo.JsonErrorCode.jsonErrorEnterpiseLogin_375.swigValue()) {
			text = getString(R.string.sso_invalid_login);
		} else if (errorCode == JRegistrationInfo.JsonErrorCode.jsonErrorSSOInvalidResponse.swigValue()) {
			text = getString(R.string.sso_invalid_response);
		} else if (errorCode == JRegistrationInfo.JsonErrorCode.jsonErrorSSOFailedToProcessResponse.swigValue()) {
			text = getString(R.string.sso_failed_process_login_response);
		} else if (errorCode == JRegistrationInfo.JsonErrorCode.jsonErrorSSOUserIsNotProvisioned.swigValue() || errorCode == JRegistrationInfo.JsonErrorCode.jsonUserNotProvisioned.swigValue()) {
			text = getString(R.string.user_not_provisioned);
		} else if (errorCode == JRegistrationInfo.JsonErrorCode.jsonSystemError.swigValue()) {
			text = getString(R.string.service_unavailable_error);
		} else if (errorCode == JRegistrationInfo.JsonErrorCode.jsonRegServiceNotAvailable.swigValue()) {
			text = getString(R.string.service_unavailable_error);
		} else if (errorCode == JRegistrationInfo.JsonErrorCode.jsonAccountSuspended.swigValue()) {
			text = getString(R.string.account_suspended);
		}
		
		showErrorMessage(text);
	}
}
