/*
 * Asks for a wireless number and sends a password-reset request for it through the registration
 * manager. If no registration profile exists yet, it first creates one from the saved server, port
 * and TLS preferences. The reply arrives in onRegistrationEvent, which always replaces the back
 * stack with a new LoginFragment and may show the server's description as a dialog.
 */
package com.ralvetix.ipmessenger.ui;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.att.businessmessaging.R;
import com.ralvetix.core.JFacade;
import com.ralvetix.core.JRegistrationEvent;
import com.ralvetix.core.JRegistrationInfo;
import com.ralvetix.core.JRegistrationProfile;
import com.ralvetix.ipmessenger.IpMessengerApp;
import com.ralvetix.ipmessenger.listener.RegistrationListener;
import com.ralvetix.ipmessenger.util.DialogUtils;
import com.ralvetix.ipmessenger.util.ValueBits;

public class ResetPasswordFragment extends BaseFragment implements RegistrationListener {
	
	private Button resetButton;
	private EditText wirelessInput;
	
	/**
	 * When set before the views are built, initViews copies it into the number field.
	 */
	private String pendingWirelessNumber;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		View rl = inflater.inflate(R.layout.reset_password, container, false);
		
		initViews(rl);
		// setupTitle here only sets the title; it does not tear anything down.
		setupTitle();
		
		return rl;
	}
	
	private void setupTitle(){
		getMainActivity().setTopTitle(getString(R.string.business_notification_center));
	}
	
	@Override
	public boolean allowsBackNavigation() {
		// Back removes this screen from the back stack and returns false.
		getMainActivity().popBackstack(false);
		return false;
	}
	
	@Override
	protected void initViews(View v) {
		
		wirelessInput = (EditText) v.findViewById(R.id.resetPassWirelessEdit);
		resetButton = (Button) v.findViewById(R.id.resetPassResetButton);
		
		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitReset();
			}
		});
		
		if (pendingWirelessNumber != null)
			wirelessInput.setText(pendingWirelessNumber);
	}

	private void submitReset() {
		// A number made only of spaces counts as empty and shows a dialog instead of sending
		// anything.
		if (wirelessInput.getText().toString().trim().equals("")) {
			DialogUtils.showMessageDialog(getActivity(), getString(R.string.please_enter_wireless_number));
		}  else {
			// An existing profile is reused as it is, so the typed number goes into the profile
			// only when a new one is built. The reset request itself always uses the typed number.
			if (JFacade.getInstance().getRegistrationManager().getRegistrationProfile() == null) {
				// These keys and defaults match the ones SettingsFragment shows and saves, so the
				// profile follows whatever was last stored there; the port text is parsed as an
				// int.
				String server = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getString(R.string.pref_server), "messaging-server.example");
				boolean tls =  PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(getString(R.string.pref_tls), true);
				String port = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getString(R.string.pref_port), "8443");
				
				String deviceId = IpMessengerApp.deviceId();
				JRegistrationProfile profile;
				profile = new JRegistrationProfile(server, Integer.parseInt(port),
						tls ? JRegistrationProfile.eTransport.transportTls : JRegistrationProfile.eTransport.transportTcp,
						wirelessInput.getText().toString().trim(), deviceId, getBaseActivity().getCurrentUser());
				
				JFacade.getInstance().getRegistrationManager().setRegistrationProfile(profile);
			}
			
			showPleaseWaitCancelable();
			
			JFacade.getInstance().getRegistrationManager().sendResetPassword(wirelessInput.getText().toString().trim());
		}
	}

	@Override
	public void onRegistrationEvent(String SionCookie, final JRegistrationEvent event)
	{
		// The wait dialog is hidden before the activity check, so it is dismissed even when the
		// fragment is no longer attached.
		hideWaitDialog();
		
		if (getActivity() == null)
			return;
		
		if (event.getAction() == JRegistrationEvent.Action.ActionResetPassword)
		{
			boolean showMessage = true;
			// A zero type field means success, and the registration info is then handed to the
			// login screen.
			if (ValueBits.getTypeBits(event.getErrorCode()) == 0)
			{
				LoginFragment lf = new LoginFragment();
				lf.setRegistrationInfo(event.getRegistrationInfo());
				getMainActivity().showFragmentAndClear(lf);
			}
			else
			{
				// On failure a login screen is still shown and the back stack cleared.
				LoginFragment lf = new LoginFragment();
				
				// On failure the registration info may be null. Opted-out and
				// opt-in-pending accounts get no dialog here; their info goes to the login screen,
				// which receives it through setRegistrationInfo.
				if (event.getRegistrationInfo() != null
						&& (event.getRegistrationInfo().getCode() == JRegistrationInfo.JsonErrorCode.jsonErrorAccountOptedOut
						|| event.getRegistrationInfo().getCode() == JRegistrationInfo.JsonErrorCode.jsonErrorAccountOptinPending)) {
						showMessage = false;
						lf.setRegistrationInfo(event.getRegistrationInfo());
				}
				getMainActivity().showFragmentAndClear(lf);
			}
			

			// A dialog appears only when registration info exists with a non-empty description, on
			// success as well. JSON code "2002" swaps in the not-provisioned text; otherwise the
			// server's description is shown as given.
			if (showMessage) {
			
				if ( event.getRegistrationInfo() != null ) {
					if ( !event.getRegistrationInfo().getJsonDescription().equals("") ) {
						//check for error code for accounts that are not provisioned
						if(event.getRegistrationInfo().getJsonCode() != null && event.getRegistrationInfo().getJsonCode().equals("2002")){
				          DialogUtils.showMessageDialog(getActivity(), getString(R.string.you_are_not_provisioned));
						}else{
						    //show the error that we get 
						    DialogUtils.showMessageDialog(getActivity(), event.getRegistrationInfo().getJsonDescription());
					    }
					}
				}
			}
		}
	}

}
