/*
 * Runs on each CONNECTIVITY_ACTION broadcast. It first stores the NetworkUtil connectivity result
 * on the application, then uses the active NetworkInfo to choose a connected or a disconnected
 * path. The connected path broadcasts before checking BaseActivity.isStarted, and its follow-up
 * depends on whether the registration manager reports logged or logged-offline state, together
 * with that stored flag. The disconnected path pings through the SIP manager and records a lost
 * connection in the application's mDisconnected field.
 */
package com.ralvetix.ipmessenger.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.att.businessmessaging.R;
import com.ralvetix.core.JFacade;
import com.ralvetix.core.JLogger;
import com.ralvetix.core.JLoggerModuleJNI;
import com.ralvetix.core.JSessionInfo;
import com.ralvetix.ipmessenger.IpMessengerApp;
import com.ralvetix.ipmessenger.ui.BaseActivity;

/**
 * Handles connectivity broadcasts. It records the current connectivity, forwards a connected or
 * disconnected broadcast under the app permission, and when BaseActivity.isStarted is set also
 * re-registers, logs in again or pings.
 */
public class NetworkChangeReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(final Context context, final Intent intent)
	{

		String action;
		if (intent == null || (action = intent.getAction()) == null)
			return;

		if (!action.equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION))
			return;

		final boolean hasConnectivity = NetworkUtil.isNetworkAvailable(IpMessengerApp.getApplication().getApplicationContext());
		// Recorded before the extras check, so even a broadcast without extras updates the flag.
		IpMessengerApp.getApplication().setmHasNetworkConnectivity(hasConnectivity);

		if (intent.getExtras() == null)
			return;

		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo net = connectivityManager.getActiveNetworkInfo();
		// When the active network exists but is neither connected, disconnected nor suspended (for
		// example connecting) and the no-connectivity extra is false, neither branch runs.
		if (net != null && net.isConnected()) {
			Intent connectivityChangeConnectedIntent = new Intent("com.ralvetix.ipmessenger.broadcast.action.CONNECTIVITY_CHANGE_CONNECTED");
			IpMessengerApp.getApplication().sendBroadcast(connectivityChangeConnectedIntent,"com.ralvetix.ipmessenger.IPMS_PERMISSION");
			if (!BaseActivity.isStarted) {
				return;
			}
			if(JFacade.getInstance().getRegistrationManager().isLogged())
			{
				//SIP REGISTER WITH THE NEW SIP ADDRESS
				if (hasConnectivity) {
					// hasConnectivity comes from NetworkUtil, not from the NetworkInfo tested
					// above. Re-registration needs a non-empty SIP IP, and a missing session
					// counts as empty.
					JSessionInfo sessionInfo = JFacade.getInstance().getSessionInfo();
					String sipIP = sessionInfo != null ? sessionInfo.getSipIP() : "";
					if (!sipIP.equals("")) {
						JFacade.getInstance().getSIPManager().reRegister();
					}
				}
				else{
					JFacade.getInstance().getSIPManager().sendPing(-1);
				}
			}
			else if (JFacade.getInstance().getRegistrationManager().isLoggedOffline() && hasConnectivity) {
				// Each stored credential is decrypted only when non-empty, and the login starts
				// only if both end up non-empty.
				String userName = PreferenceManager.getDefaultSharedPreferences(IpMessengerApp.getApplication().getApplicationContext()).getString(IpMessengerApp.getApplication().getApplicationContext().getString(R.string.pref_username), "");
				if(!userName.equals("")){
					try {
						userName = CryptoUtil.decrypt(userName);
					} catch (Exception e) {
						JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString());
					}
				}
				String pass = PreferenceManager.getDefaultSharedPreferences(IpMessengerApp.getApplication().getApplicationContext()).getString(IpMessengerApp.getApplication().getApplicationContext().getString(R.string.pref_pass), "");

				if(!pass.equals("")){
					try {
						pass = CryptoUtil.decrypt(pass);
					} catch (Exception e) {
						JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString()+'\n'+e.getStackTrace().toString());
						JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString());
					}
				}

				if(!userName.isEmpty() && !pass.isEmpty())
				{
					//Log in again with the stored credentials
					IpMessengerApp.getApplication().startRestLogin(userName, pass);
				}
			}
		} else if ((intent.getExtras().getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE) ||
					(net != null && (net.getState() == NetworkInfo.State.DISCONNECTED || net.getState() == NetworkInfo.State.SUSPENDED)))) {

			if (BaseActivity.isStarted) {
				// The result is split with ValueBits: non-zero type bits mark the connection as
				// down. Once mDisconnected is true, later broadcasts skip this step.
				long ping = JFacade.getInstance().getSIPManager().sendPing(8000);
				if (ValueBits.getTypeBits(ping) != 0 && IpMessengerApp.getApplication().mDisconnected == false) {
					//如果 ping 返回非0， 说明连接端口已断开
					IpMessengerApp.getApplication().mDisconnected = true;
					if (ValueBits.getLowWord(ping) == 3) {
						JFacade.getInstance().getSIPManager().disconnect();
					}
				}

			}
			// Sent whether or not the app is started, under the same permission as the connected
			// broadcast.
			Intent connectivityChangeDisconnectedIntent = new Intent("com.ralvetix.ipmessenger.broadcast.action.CONNECTIVITY_CHANGE_DISCONNECTED");
			IpMessengerApp.getApplication().sendBroadcast(connectivityChangeDisconnectedIntent,"com.ralvetix.ipmessenger.IPMS_PERMISSION");
		}
	}

}
