/*
 * Edits the server address, port and TLS flag kept in the default shared preferences, and shows
 * the app's version code. initViews loads the stored values with their defaults. onClick validates
 * the fields and commits them before going back, and the same keys and defaults are read when
 * other screens build a registration profile. Closing the view notifies the activity through
 * onSettingsClosed.
 */
package com.ralvetix.ipmessenger.ui;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.att.businessmessaging.R;
import com.ralvetix.core.JLogger;
import com.ralvetix.core.JLoggerModuleJNI;
import com.ralvetix.ipmessenger.util.AttachmentFiles;

public class SettingsFragment extends BaseFragment implements View.OnClickListener {
	
	private EditText serverEdit;
	private EditText portEdit;
	private CheckBox tlsCheckbox;
	private Button saveButton;
	private Button copyLogsButton;
	
	
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		View rl = inflater.inflate(R.layout.settings_layout, container, false);
		
		initViews(rl);
		
		// On phones the server-settings and home menu items are hidden while this screen is open.
		if (!getBaseActivity().isTabletLayout()) {
			getMainActivity().updatePinLockCheckTime();
			getMainActivity().getServerSettingsMenuItem().setVisible(false);
			getMainActivity().setHomeItemVisible(false);
		}
		getMainActivity().setTopTitle(getString(R.string.server_settings));
		
		try {
			// The version code is shown as plain digits. If the package lookup fails, the error is
			// logged and the text view keeps its layout value.
			PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			int versionCode = packageInfo.versionCode;
			TextView tv = (TextView)rl.findViewById(R.id.settingsVersionText);
			tv.setText("" + versionCode);
			
		} catch (PackageManager.NameNotFoundException e) {
		    JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString());
		}
		
		return rl;
	}
	
	@Override
	public boolean allowsBackNavigation() {
		getMainActivity().popBackstack(false);
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v == saveButton) {
			// Both fields must be non-blank after trimming; the port is stored as text of one to
			// five digits, since the screens that build a registration profile parse it as an int.
			if (!portEdit.getText().toString().trim().matches("\\d{1,5}")) {
				// The port is checked before the server, so when both fields are blank only the
				// port message appears.
				Toast.makeText(getActivity(), "Please enter port", Toast.LENGTH_LONG).show();
			} else if (serverEdit.getText().toString().trim().equals("")) {
				Toast.makeText(getActivity(), "Please enter server address", Toast.LENGTH_LONG).show();
			}  else {
				SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
				e.putBoolean(getString(R.string.pref_tls), tlsCheckbox.isChecked());
				e.putString(getString(R.string.pref_port), portEdit.getText().toString().trim());
				e.putString(getString(R.string.pref_server), serverEdit.getText().toString().trim());
				// commit writes synchronously, so the new values are stored before onBackPressed
				// leaves the screen.
				e.commit();
				getMainActivity().onBackPressed();
			}
		} else if (v == copyLogsButton) {
		   
			AttachmentFiles.doNothing();
		}
	}

	@Override
	protected void initViews(View v) {
		
		serverEdit = (EditText) v.findViewById(R.id.settingsServerEdit);
		portEdit = (EditText) v.findViewById(R.id.settingsPortEdit);
		tlsCheckbox = (CheckBox) v.findViewById(R.id.settingsTlsCheckbox);
		
		// The lower-cased literal starts with the prefix, so the TLS checkbox is hidden; its
		// stored value is still loaded into it and saved from it.
		if ("BRAND".toLowerCase().startsWith("brand")) {
			tlsCheckbox.setVisibility(View.GONE);
		}
				
		saveButton = (Button) v.findViewById(R.id.settingsSaveButton);
		saveButton.setOnClickListener(this);
		
		copyLogsButton = (Button) v.findViewById(R.id.settingsCopyLogs);
		copyLogsButton.setOnClickListener(this);
		
		// Defaults apply only when nothing has been saved: the example host, port "8443" and TLS
		// on.
		serverEdit.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getString(R.string.pref_server), "messaging-server.example"));
		portEdit.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getString(R.string.pref_port), "8443"));
		tlsCheckbox.setChecked(PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(getString(R.string.pref_tls), true));
		
		getBaseActivity().updateBannerVisibility(View.GONE);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The activity is notified after the base class has torn down the view, and the call is
		// skipped when the activity field is null.
		if ( activity != null ) {
		    activity.onSettingsClosed();
		}
	}
}
