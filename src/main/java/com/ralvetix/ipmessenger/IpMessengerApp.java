/*
 * Holds process-wide state for the app: it binds to IpMessengerService, installs a crash handler
 * and a connectivity receiver, and offers helpers used across activities. Control starts in
 * onCreate, which calls bind2Service; the connection callback stores the binder, sets
 * BaseActivity.isStarted and may run makeLogin, which sends a background login built from
 * encrypted preferences. Static state is shared across the process: _application, the SSO dialog
 * that the static SSO helpers create and the SSOListener callbacks clear, and
 * BaseActivity.isStarted, which gates getStaticString, deviceId persistence and setDisconnected.
 * The sync-progress notification is shown and cancelled under one fixed id.
 */
package com.ralvetix.ipmessenger;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.att.businessmessaging.R;
import com.ralvetix.core.JFacade;
import com.ralvetix.core.JLogger;
import com.ralvetix.core.JLoggerModuleJNI;
import com.ralvetix.core.JRegistrationManager;
import com.ralvetix.core.JSessionInfo;
import com.ralvetix.ipmessenger.listener.SSOListener;
import com.ralvetix.ipmessenger.service.IpMessengerService;
import com.ralvetix.ipmessenger.ui.BaseActivity;
import com.ralvetix.ipmessenger.ui.MainActivity;
import com.ralvetix.ipmessenger.ui.SsoLoginDialog;
import com.ralvetix.ipmessenger.util.CryptoUtil;
import com.ralvetix.ipmessenger.util.GcmManager;
import com.ralvetix.ipmessenger.util.MemoryUtils;
import com.ralvetix.ipmessenger.util.NetworkChangeReceiver;
import com.ralvetix.ipmessenger.util.NetworkUtil;
import com.ralvetix.ipmessenger.util.NotificationHelper;

import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.UUID;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class IpMessengerApp extends Application implements SSOListener {

	public boolean mDisconnected;
	/**
	 * Read by setDisconnected as one of its re-register conditions; in this class it changes only
	 * through setmHasNetworkConnectivity.
	 */
	protected boolean mHasNetworkConnectivity;
	protected BroadcastReceiver mNetworkChangeReceiver;

	/**
	 * Always stores the flag, but tries a SIP re-register only when all four hold: the service
	 * connection has set isStarted, the registration manager is logged in, the new state is
	 * disconnected, and connectivity is reported. Passing false therefore just records the state.
	 */
	public void setDisconnected(boolean isDisconnected) {
		mDisconnected = isDisconnected;
		if (BaseActivity.isStarted && JFacade.getInstance().getRegistrationManager().isLogged() && mDisconnected && mHasNetworkConnectivity)
		{
			// Stays empty when there is no session info, and the reachability check below then
			// receives an empty host.
			String sipIP = "";
			JSessionInfo sessionInfo = JFacade.getInstance().getSessionInfo();
			if (sessionInfo != null)
				sipIP = sessionInfo.getSipIP();

			try
			{
				// An unreachable SIP host ends the method here; a malformed or unresolvable one is
				// logged below and also ends it, so no re-register happens in either case.
				if (!NetworkUtil.isHostReachable(IpMessengerApp.getApplication().getApplicationContext(), sipIP))
					return;
			}
			catch (MalformedURLException e)
			{
				JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString());
				return;
			}
			catch (UnknownHostException e)
			{
				JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString());
				return;
			}

			// Re-registration is skipped while the SIP manager is logged out or suspended.
			if (JFacade.getInstance().getSIPManager().isLogged() && !JFacade.getInstance().getSIPManager().isSuspended())
			{
				JFacade.getInstance().getSIPManager().reRegister();
			}
		}
	}

	/**
	 * The sync id is shared by showSyncNotification and cancelSyncNotification, so posting again
	 * replaces the existing spinner instead of adding a second one.
	 */
	public static final int NOTIFICATION_GCM_ID = 1;
    public static final int NOTIFICATION_SYNC_ID = 100;
	
    /**
     * Passed to sendBroadcast and registerReceiver, so only holders of this permission receive the
     * service-state broadcasts or can deliver broadcasts to the connectivity receiver.
     */
    public static final String  IPMS_PERMISSION          = "com.ralvetix.ipmessenger.IPMS_PERMISSION";
    public static final String  ACTION_SERVICE_CONNECTED = "IpMessengerApp.action-service-connected";
    public static final String  ACTION_SERVICE_DISCONNECTED = "IpMessengerApp.action-service-disconnected";
    
    public static final String  ACTION_CONNECTIVITY_UPDATE = "com.ralvetix.ipmessenger.broadcast.action.CONNECTIVITY_UPDATE";
    public static final String  ACTION_CONNECTIVITY_UPDATE_UI = "com.ralvetix.ipmessenger.broadcast.action.CONNECTIVITY_UPDATE_UI";
    public static final String  ACTION_CONNECTIVITY_CHANGE_CONNECTED = "com.ralvetix.ipmessenger.broadcast.action.CONNECTIVITY_CHANGE_CONNECTED";
    public static final String  ACTION_CONNECTIVITY_CHANGE_DISCONNECTED = "com.ralvetix.ipmessenger.broadcast.action.CONNECTIVITY_CHANGE_DISCONNECTED";
    public static final String  ACTION_PREMIUM_MENU_ITEM_SELECTED = "com.ralvetix.ipmessenger.broadcast.action.PREMIUM_MENU_ITEM_SELECTED";
    public static final String  ACTION_CAMERAKIT_CAMERA_RESTART = "com.flurgle.camerakit.ACTION_CAMERAKIT_CAMERA_RESTART";
	
    /**
     * Set in onCreate; getApplication returns null before that.
     */
    private static IpMessengerApp                        _application;
    private LocalBroadcastManager                       _localBroadcastManager;
    /**
     * Binder and connection are set and cleared in the service callbacks and stopService;
     * isServiceConnected needs both, while isActive needs only the connection.
     */
    private IpMessengerService.LocalBinder              _ipMessengerBinder;
    private ServiceConnection                           _serviceConnection;
    public GcmManager fcmManager;
    /**
     * One SSO dialog shared by the static helpers; each new login or logout dismisses the previous
     * one, and every listener callback below clears this reference.
     */
    public static SsoLoginDialog mSSOLoginDialog;

    public static IpMessengerApp getApplication() {
        return _application;
    }
    
    /**
     * Returns the registration manager's static string.
     * Returns an empty string if the application is not created,
     * the session is not active or the service is not connected.
     *
     * @return the static string, or an empty string
     */
    public static String getStaticString() 
    {
        if(_application == null) {
            return "";
        }
        // isStarted turns true only inside onServiceConnected, so together with the next check
        // this keeps the registration manager from being queried before the service binding
        // completes.
        if(!BaseActivity.isStarted) {
            return "";
        }

        if (!_application.isServiceConnected()) {
            return "";
        }
        return JRegistrationManager.getStaticString();
    }
    
    /**
     * Returns true if service is connected, false otherwise.
     * @return current state of the service.
     */
    public boolean isServiceConnected() {
        // Stays false between a bind2Service call and its onServiceConnected callback, while
        // isActive is already true during that gap.
        return (_serviceConnection!=null && _ipMessengerBinder!=null);
    }

    public boolean isHasNetworkConnectivity() {
        return mHasNetworkConnectivity;
    }

    public void setmHasNetworkConnectivity(boolean mHasNetworkConnectivity) {
        this.mHasNetworkConnectivity = mHasNetworkConnectivity;
    }

    private Thread.UncaughtExceptionHandler _unCaughtExceptionHandler = null;

    private void createExceptionHandlerListener()
    {
        // Hands the crash to MemoryUtils, which was given the previous default handler in
        // onCreate, and then removes the sync notification so no progress spinner is left in the
        // status bar.
        _unCaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                MemoryUtils.getInstance().handleUncaughtException(t, e);

                // closing sync spinner
                IpMessengerApp.this.cancelSyncNotification();
            }
        };

        if (_unCaughtExceptionHandler != null)
        {
            Thread.setDefaultUncaughtExceptionHandler(_unCaughtExceptionHandler);
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();

        _application=this;
        fcmManager = new GcmManager(getApplicationContext());

        NotificationHelper.getInstance(getApplicationContext()); // initialize notification helper
        // Binds with auto-create and without auto-login; the connection callback runs later on the
        // main thread, so isStarted is still false when onCreate returns.
        bind2Service(true, false);
        
        _localBroadcastManager = LocalBroadcastManager.getInstance(this);


        // Must run before createExceptionHandlerListener; afterwards the default handler would be
        // this app's own handler rather than the previous one.
        MemoryUtils.getInstance().defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        createExceptionHandlerListener(); 
        	

        mNetworkChangeReceiver = new NetworkChangeReceiver();

        // Receives both connectivity and airplane-mode changes; the receiver is unregistered in
        // onTerminate.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

        filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);

        registerReceiver(mNetworkChangeReceiver, filter, IPMS_PERMISSION, null);
        
        // Sets the app-wide default font that Calligraphy applies to views, with the fontPath
        // attribute used for per-view overrides.
        if("ATT".toLowerCase().startsWith("att")) {
        	CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
            .setDefaultFontPath("fonts/ATTAleckSans/ATTAleckSans_Rg.ttf")
            .setFontAttrId(R.attr.fontPath).build());
        }

    }

    @Override
    public void onTerminate() {
    	// Removes any sync spinner before teardown.
    	cancelSyncNotification();
    	
        if (mNetworkChangeReceiver != null)
            unregisterReceiver(mNetworkChangeReceiver);

        super.onTerminate();
    }

    public GcmManager getFcmManager() {
        return fcmManager;
    }

    
    /**
     * Binds application with IpMessengerService. This method should to be invoked
     * when application is started.
     * 
     * @return true if service could be started, false otherwise.
     */
    public boolean bind2Service(boolean connectIfNeeded, final boolean autoLogin) {
        // Only the first call creates a connection and binds. While a connection exists, later
        // calls return true without binding again, so the autoLogin value passed to them has no
        // effect.
        if(_serviceConnection==null) {
            _serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    _ipMessengerBinder = (IpMessengerService.LocalBinder)service;
                    // Announces the connection to permission holders before logging is initialized
                    // and isStarted is set.
                    IpMessengerApp.getApplication().sendBroadcast(new Intent(IpMessengerApp.ACTION_SERVICE_CONNECTED),IpMessengerApp.IPMS_PERMISSION);

                    IpMessengerApp.getApplication().onServiceBinded();
                    // Set only after the binder is stored, so anything that checks isStarted
                    // can also reach the service.
                    BaseActivity.isStarted = true;

                    // With autoLogin, a logged-out registration manager triggers makeLogin only
                    // when the stored preference enables it; one already logged in gets an
                    // incremental sync instead.
                    if (autoLogin) {    //if we're doing auto-login
                        if (!JFacade.getInstance().getRegistrationManager().isLogged()) { //if the RM is logged out

                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            //check if auto-login is enabled in local preferences
                            boolean doLogin = preferences.getBoolean(getString(R.string.pref_should_autologin), false);
                            if(doLogin) {
                                makeLogin();
                            }
                        } else
                            JFacade.getInstance().getRegistrationManager().requestIncrementalSync();
                    }

                    }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // Resets shared state so isServiceConnected, isActive and getStaticString
                    // report no service, and a later bind2Service call creates a fresh connection.
                    BaseActivity.isStarted = false;
                    _ipMessengerBinder = null;
                    _serviceConnection = null;
                    IpMessengerApp.getApplication().sendBroadcast(new Intent(IpMessengerApp.ACTION_SERVICE_DISCONNECTED),IpMessengerApp.IPMS_PERMISSION);    
                }
            };

            // Without BIND_AUTO_CREATE the binding connects only once the service is created by
            // other means; the method returns bindService's own result.
            return bindService(new Intent(this, IpMessengerService.class), _serviceConnection, connectIfNeeded ? BIND_AUTO_CREATE : 0);
        }
        return true;
    }

    public void onServiceBinded() {
        JLogger.initializeLogging("",getString(R.string.app_name));
    }

    public void onServiceDisconnected() {

    }
    
    /**
     * Stops the service.
     */
    public void stopService() {
        // Does nothing when not bound. If unbindService throws, the exception is logged and the
        // connection and binder stay set; BaseActivity.isStarted is not changed here.
        if (_serviceConnection == null) return;
        try {
            unbindService(_serviceConnection);
            _serviceConnection = null;
            _ipMessengerBinder = null;
        }
        catch (Exception e) {
            JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString());
        }
        
    }
    
    /**
     * Returns if application is active (ie binded to service) or no.
     * @return true if application has an active service, false otherwise.
     */
    public boolean isActive() {
        return this._serviceConnection!=null;
    }
    
    /**
     * Returns local notification broadcast manager, used to send and receive intra-application messages.
     * @return local broadcast manager.
     */
    public LocalBroadcastManager getLocalBroadcastManager() {
        return _localBroadcastManager;
    }
	
    /**
     * To know whether application is running on simulator
     * @return true/false
     */
    public boolean isRunningOnSimulator()
    {
    	// Detects emulator builds by a substring of the build fingerprint.
    	if(Build.FINGERPRINT.contains("generic"))
    		return true;
    	
    	return false;
    }

    public String logsPath() {
        return "";
    }

    /**
     * Sends a background-sync login from stored data without user interaction. It requests a push
     * token first and goes on only if getFcmToken then returns a non-empty value; otherwise
     * nothing is sent and the stored data are left as they are.
     */
    private void makeLogin() { // no verification, just login
        GcmManager gcmManager = getFcmManager();

        // request a push token
        gcmManager.registerForPushToken();
        if (gcmManager.getFcmToken() != null && !gcmManager.getFcmToken().equals("")) {

            // Try to get username and password from settings
            if(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(getString(R.string.pref_sso_login), false)) {
                String encryptedToken = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(getString(R.string.pref_sso_token), "");
                String encryptedUsername = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(getString(R.string.pref_sso_username), "");
                String ssoCookie = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(getString(R.string.pref_sso_cookie), "");

                String username = "";
                String token = "";
                if (!encryptedToken.isEmpty())
                {
                    // Decryption runs only for non-empty stored values, so a missing entry keeps
                    // the empty default and blocks the login below.
                    token = CryptoUtil.decrypt(encryptedToken);
                }

                if (!encryptedUsername.isEmpty())
                {
                    username = CryptoUtil.decrypt(encryptedUsername);
                }

                // All three values must be non-empty; the registration profile is set before the
                // corporate login is sent.
                if (!username.isEmpty() && !token.isEmpty() && !ssoCookie.isEmpty()) {

                    //create RegistrationProfile
                    JFacade.getInstance().getRegistrationManager().setRegistrationProfile(gcmManager.buildRegistrationProfile(username));

                    JFacade.getInstance().getRegistrationManager().sendCorporateLoginForBackgroundSync(username, token, ssoCookie);
                }
            } else {
                String encryptedPass = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(getString(R.string.pref_pass), "");
                String encryptedName = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(getString(R.string.pref_username), "");

                // Both stored values must be non-empty. The profile is set from the decrypted
                // username even when the decrypted password then turns out empty, in which case no
                // login is sent.
                if (!encryptedName.isEmpty() && !encryptedPass.isEmpty()) {
                    String username = CryptoUtil.decrypt(encryptedName); // get username from encrypted
                    if(!username.isEmpty()) {
                        JFacade.getInstance().getRegistrationManager().setRegistrationProfile(gcmManager.buildRegistrationProfile(username));

                        String pass = CryptoUtil.decrypt(encryptedPass); // get password from encrypted
                        if (!pass.isEmpty())
                            JFacade.getInstance().getRegistrationManager().sendLoginForBackgroundSync(username, pass);
                    }
                }

            }
        }
    }

   
     /**
      * Returns the UUID stored under pref_uuid and creates one when it is absent. A new UUID is
      * saved, synchronously through commit, only while isStarted is true; before the service
      * connects it is returned unsaved, so the next call creates another.
      */
     public static String deviceId()
     {
    	String uuid = PreferenceManager.getDefaultSharedPreferences(IpMessengerApp.getApplication().getApplicationContext()).getString(getApplication().getApplicationContext().getString(R.string.pref_uuid),"");
    	if(uuid.isEmpty())
    	{
    		uuid=UUID.randomUUID().toString();
    		if (BaseActivity.isStarted)
    		{
    			JLogger.Log(JLoggerModuleJNI.IML_WRN_get(), "First time device ID generation! UUID = " + uuid);

    			PreferenceManager.getDefaultSharedPreferences(getApplication().getApplicationContext())
    			.edit()
    			.putString(getApplication().getApplicationContext().getString(R.string.pref_uuid), uuid)
    			.commit();
    		}
    	}
    	return uuid;
     }

     public void showSyncNotification(int pushBmsgsCount) {
    	 
    	 // While the SIP manager is suspended and no activity session is open (sessionDepth 0), no
    	 // spinner is shown.
    	 if(JFacade.getInstance().getSIPManager().isSuspended() && (BaseActivity.sessionDepth == 0))
    	 {
    		 JLogger.Log(JLoggerModuleJNI.IML_INF_get(), "showSyncNotification spinner in Background/suspended mode!!! Skip it (BMSG-4624)");
    		 return;
    	 }

    	 // Example: pushBmsgsCount 3 with sessionDepth 0 returns early, while with sessionDepth 1
    	 // it logs and continues; a count of 0 or less goes straight on to the notification.
    	 if(pushBmsgsCount > 0)
    	 {
    		 if(BaseActivity.sessionDepth == 0)
    		 {
    			 JLogger.Log(JLoggerModuleJNI.IML_INF_get(), "Sync request forced by Background Push Ntfs and the App is still in Bcgrnd!!! Skip it (BMSG-4624)");
    	    	 return;
    		 }
    		 else
    		 {
    			 JLogger.Log(JLoggerModuleJNI.IML_INF_get(), "Sync request forced by Background Push Ntfs, BUT the App is back to Foreground. DO NOT Skip");
    		 }
    	 }
    	 else
    	 {
    		 JLogger.Log(JLoggerModuleJNI.IML_INF_get(), "Incremental Sync in Foreground. Start showing the system sync spinner.");
    	 }
		 
		 // The builder is created fresh on each call, so the posted notification never carries
		 // progress state from an earlier one.
		 NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

         NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(this);
         mNotifyBuilder.setContentTitle(getString(R.string.app_name))
         			   .setContentText(getString(R.string.syncing))
                       .setSmallIcon(android.R.drawable.ic_popup_sync)
                       .build();

         // Indeterminate progress: the max and current values are ignored while the third argument
         // is true.
         mNotifyBuilder.setProgress(100, 0, true);

         notificationManager.notify(NOTIFICATION_SYNC_ID, mNotifyBuilder.build());
	 }

	 public void cancelSyncNotification() {
		 cancelNotification(NOTIFICATION_SYNC_ID);
	 }

	 public void cancelNotification(int notificationId) {
		 // Cancelling an id with no posted notification has no effect.
		 NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		 notificationManager.cancel(notificationId);
	 }

     /**
      * Replaces any existing SSO dialog with a new one attached to MainActivity.currentActivity
      * and wired to the given listener. It is shown here only when isAuthNeeded is false;
      * otherwise it is created without being shown.
      */
     public static void initSSOLogin(SSOListener listener, String urlMarker, boolean isAuthNeeded) {
         if (mSSOLoginDialog != null)
             mSSOLoginDialog.dismissDialog();

         mSSOLoginDialog = new SsoLoginDialog(MainActivity.currentActivity, urlMarker,  isAuthNeeded, false);
         mSSOLoginDialog.setListener(listener);
         mSSOLoginDialog.setCancelable(false);

         if(!isAuthNeeded)
             mSSOLoginDialog.show();
     }

     /**
      * Creates the logout dialog with an empty marker, then sets the given marker and loads its
      * page at once.
      */
     public static void initAndStartSSOLogout(SSOListener listener, String urlMarker) {
         if (mSSOLoginDialog != null)
             mSSOLoginDialog.dismissDialog();

         mSSOLoginDialog = new SsoLoginDialog(MainActivity.currentActivity, "",  true, true);
         mSSOLoginDialog.setListener(listener);
         mSSOLoginDialog.setCancelable(false);
         mSSOLoginDialog.setSsoUrlMarker(urlMarker);
         mSSOLoginDialog.loadHtml();
     }

     /**
      * Does nothing when no dialog exists, for example after a listener callback has cleared it.
      */
     public static void startSSOProgress(String ssoUrlMarker) {
         if (mSSOLoginDialog != null) {
             mSSOLoginDialog.setSsoUrlMarker(ssoUrlMarker);
             mSSOLoginDialog.loadHtml();
         }
     }

     public static void stopSSOProgress() {
         if (mSSOLoginDialog != null) {
             mSSOLoginDialog.dismissDialog();
             mSSOLoginDialog = null;
         }
     }

    /**
     * Writes the company name, the username and token (encrypted when non-empty) and the cookie as
     * given, then sets pref_sso_login so that makeLogin later takes the SSO path. Empty strings
     * are stored as empty, and commit writes synchronously.
     */
    public static void storeUserSSOCredentials(Context context, String companyName, String username, String token, String ssoCookie) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(context.getString(R.string.pref_login_company_name), companyName);

        try {
            if(!username.isEmpty())
                username = CryptoUtil.encrypt(username);
            if(!token.isEmpty())
                token = CryptoUtil.encrypt(token);
        } catch (Exception e)
        {
            JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString() + "\n" +e.getStackTrace().toString());
        }

        editor.putString(context.getString(R.string.pref_sso_username), username);
        editor.putString(context.getString(R.string.pref_sso_token), token);
        editor.putString(context.getString(R.string.pref_sso_cookie), ssoCookie);
        editor.putBoolean(context.getString(R.string.pref_sso_login), true);
        editor.commit();
    }

     @Override
     public void onCancel() {
         // Clearing the reference makes startSSOProgress and stopSSOProgress do nothing until a
         // new dialog is created.
         mSSOLoginDialog = null;
     }

     @Override
     public void continueSSOLogin(String jToken, String authKey, String ssoCookie, String profileID, boolean bSSOToLogin) {

         // The identity must be read before the reference is cleared, so this callback expects a
         // dialog to still be open.
         String identity = mSSOLoginDialog.getIdentity();
         mSSOLoginDialog = null;
         JFacade.getInstance().getRegistrationManager().onCorporateLoginRefresh(jToken, authKey, ssoCookie, profileID);

         storeUserSSOCredentials(getApplicationContext(), identity, jToken, authKey, ssoCookie);

     }

     @Override
     public void continueSSOLogout() {
         mSSOLoginDialog = null;
         JFacade.getInstance().getRegistrationManager().didFinishSSOLogout();
     }

     @Override
     public void onSSOFaled(int aErrorCode, String errorMessage, boolean exit) {
         mSSOLoginDialog = null;
     }

	/**
	 * Ignores an empty username or password. Otherwise it posts a runnable to the main thread with
	 * a 100 ms delay, which calls willLogin and then sendLogin in that order.
	 */
	public void startRestLogin(final String username, final String password)
	{
		if (username.isEmpty() || password.isEmpty())
			return;

		Handler handler = new Handler(getMainLooper());
		Runnable runnable = new Runnable()
		{
			@Override
			public void run()
			{
				JFacade.getInstance().getRegistrationManager().willLogin();
				JFacade.getInstance().getRegistrationManager().sendLogin(username, password);
			}
		};
		handler.postDelayed(runnable, 100);
	}
}
