/*
 * Manages the Firebase Cloud Messaging push token and the device details sent at registration.
 * registerForPushToken checks Google Play services, then fetches a token asynchronously when none
 * is cached and hands it to handleFcmToken. handleFcmToken stores a new token in a private
 * preferences file and reports it to the registration manager when a user is logged in.
 * getUserAgent and buildRegistrationProfile assemble the user-agent string and connection
 * settings, reading server, TLS and port from the default shared preferences.
 */
package com.ralvetix.ipmessenger.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.att.businessmessaging.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.ralvetix.core.JFacade;
import com.ralvetix.core.JLogger;
import com.ralvetix.core.JLoggerModuleJNI;
import com.ralvetix.core.JRegistrationProfile;
import com.ralvetix.ipmessenger.IpMessengerApp;
import com.ralvetix.ipmessenger.ui.MainActivity;

public class GcmManager {
    String senderId = "YOUR_SENDER_ID";
    private Context context;

    public GcmManager(Context context) {
        this.context = context;
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. For a user-recoverable error with an
     * Activity context, the error dialog is posted to the main looper, so this method can run on a
     * background thread. Other errors are logged as an unsupported device.
     */
    public boolean isPlayServicesAvailable() {
        boolean result = true;
        final GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        final int resultCode = api.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                if (context instanceof Activity) {
                    new Handler(context.getMainLooper()).post(
                        new Runnable() {
                            @Override
                            public void run() {
                                GooglePlayServicesUtil.getErrorDialog(resultCode, (Activity) context, 9000).show();
                            }
                        });
                }
            } else {
                JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), "GCMManager::checkPlayServices(): This device is not supported.");
            }
            result = false;
        }
        return result;
    }

    /**
     * A cached token makes this method return without calling handleFcmToken. Only a null or empty
     * cached token triggers the asynchronous getInstanceId request, whose success handler passes
     * the token on.
     */
    public void registerForPushToken() {
        if (isPlayServicesAvailable()) {
            String token = FirebaseInstanceId.getInstance().getToken();
            if (token == null || token.isEmpty()) {
                FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener() {
                                                                    @Override
                                                                    public void onSuccess(Object o) {
                                                                        handleResult((InstanceIdResult) o);
                                                                    }

                                                                    public void handleResult(InstanceIdResult result) {
                                                                        String token = result.getToken();
                                                                        handleFcmToken(token);
                                                                    }
                                                                }
                );
            }
        } else {
            JLogger.Log(JLoggerModuleJNI.IML_INF_get(), "GCMManager::registerForCGM(): No valid Google Play Services APK found.");
        }
    }

    /**
     * Returns the cached token, which can be null before Firebase has produced one.
     */
    public String getFcmToken() {
        return FirebaseInstanceId.getInstance().getToken();
    }

    /**
     * Reads the stored token from the private preferences file. A missing or empty value is logged
     * and returned as an empty string, never null.
     */
    public String getRegistrationId(Context context) {
        SharedPreferences prefs = getPreferences(context);
        String registrationId = prefs.getString("registration_id", "");
        if (registrationId == null || registrationId.isEmpty()) {
            JLogger.Log(JLoggerModuleJNI.IML_INF_get(), "GCMManager::getRegistrationId(): Registration not found.");
            return "";
        }
        return registrationId;
    }

    /**
     * @return Application's {@code SharedPreferences}.
     */
    private SharedPreferences getPreferences(Context ctx) {
        // The file is named after MainActivity's simple class name and is separate from the
        // default shared preferences, so clearing those leaves the stored token in place.
        return ctx.getSharedPreferences(
                MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersionCode(Context ctx) {
        try {
            PackageInfo pack = ctx.getPackageManager().
                    getPackageInfo(ctx.getPackageName(), 0);
            return pack.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Ignores null and any token equal to the stored one. A new token is stored before the
     * logged-in check, so if nobody is logged in now, a later call with the same token is ignored
     * and nothing is sent for it.
     */
    public void handleFcmToken(String token) {
        if (null == token) {
            JLogger.Log(JLoggerModuleJNI.IML_INF_get(), "GCMManager::manageFcmToken(): null");
            return;
        }

        String tokenLast = getRegistrationId(context);
        if (token.equals(tokenLast)) {
            JLogger.Log(JLoggerModuleJNI.IML_INF_get(), "GCMManager::manageFcmToken(): ignore");
            return;
        }

        storeRegistrationId(token);

        if (JFacade.getInstance().getRegistrationManager().isLogged()) {
            String deviceId = IpMessengerApp.deviceId();
            // Sends the current session's username, the app's device id, the token and the
            // platform string "android".
            JFacade.getInstance().getRegistrationManager().sendDeviceRegistration(
                    JFacade.getInstance().getSessionInfo().getUsername(), deviceId, token, "android");
        }
    }

    /**
     * Stores the registration ID and the app versionCode.
     */
    private void storeRegistrationId(String token) {
        final SharedPreferences prefs = getPreferences(context.getApplicationContext());
        int appVersion = getAppVersionCode(context.getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", token);
        editor.putInt("appVersion", appVersion);
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // getRegistrationId sees the token straight away.
        editor.apply();
    }

    // region User-Agent
    public String getUserAgent() {
        // Builds "<BRAND> <MODEL> Android <release>;<prefix><app name> <versionName>", leaving out
        // brand and model on a simulator. If the package lookup fails, or release, version name or
        // app name is empty, the result is an empty string.
        String user_agent = "";
        String app_version = "";
        String os_version = "";
        String manufacturer = "";
        String model = "";
        String app_name = context.getString(R.string.ua_app_name);
        PackageManager manager = context.getPackageManager();
        try {
            app_version = manager.getPackageInfo(context.getPackageName(), 0).versionName;
            os_version = Build.VERSION.RELEASE;
            if (!IpMessengerApp.getApplication().isRunningOnSimulator()) {
                manufacturer = Build.BRAND + " ";
                model = Build.MODEL + " ";
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (!os_version.isEmpty() && !app_version.isEmpty() && !app_name.isEmpty()) {
            user_agent = manufacturer + model + "Android " + os_version + ";" + context.getString(R.string.prefix_user_agent) + app_name + " " + app_version;
        }
        return user_agent;
    }

    /**
     * Reads server, TLS flag and port from the default shared preferences, using defaults when
     * unset, and the TLS flag only chooses the transport. The port is stored as a string and
     * parsed with Integer.parseInt, so a non-numeric value throws NumberFormatException out of
     * this method.
     */
    public JRegistrationProfile buildRegistrationProfile(String fcmToken) {
        String server = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.pref_server), "api.messaging.example");
        boolean tls = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.pref_tls), true);
        String port = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.pref_port), "8443");
        String deviceId = IpMessengerApp.deviceId();
        JRegistrationProfile profile;
        if (tls) {
            profile = new JRegistrationProfile(server, Integer.parseInt(port), JRegistrationProfile.eTransport.transportTls, fcmToken, deviceId, getUserAgent());
        } else {
            profile = new JRegistrationProfile(server, Integer.parseInt(port), JRegistrationProfile.eTransport.transportTcp, fcmToken, deviceId, getUserAgent());
        }
        return profile;
    }

    // endregion

}
