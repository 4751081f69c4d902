/*
 * Handles Firebase Cloud Messaging callbacks. New tokens go to the app's FCM manager. Each data
 * message is sorted into an address-book sync, a device wipe or incremental-sync action, or a user
 * notification with a badge count. onMessageReceived reads only the data map and logs the message
 * metadata first; a message with no data is dropped. Action messages return before the
 * notification path, but the address-book event does not. The wipe and sync paths reach the
 * registration manager through the JFacade singleton and set static flags on BaseActivity.
 */
package com.ralvetix.ipmessenger.fcm;

import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.att.businessmessaging.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ralvetix.core.JFacade;
import com.ralvetix.core.JLogger;
import com.ralvetix.core.JLoggerModuleJNI;
import com.ralvetix.ipmessenger.IpMessengerApp;
import com.ralvetix.ipmessenger.ui.BaseActivity;
import com.ralvetix.ipmessenger.util.AppBadgeProvider;
import com.ralvetix.ipmessenger.util.AttachmentFiles;
import com.ralvetix.ipmessenger.util.NotificationHelper;

import java.util.Map;

public class FcmService extends FirebaseMessagingService
{
    @Override
    public void onNewToken(String token)
    {
        super.onNewToken(token);

        JLogger.Log(JLoggerModuleJNI.IML_INF_get(), "FCM onNewToken");

        IpMessengerApp.getApplication().getFcmManager().handleFcmToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        super.onMessageReceived(remoteMessage);

        if (remoteMessage == null) {
            JLogger.Log(JLoggerModuleJNI.IML_INF_get(), "FCM onMessageReceived: null");

            return;
        }

        Map<String, String> map = remoteMessage.getData();

        JLogger.Log(JLoggerModuleJNI.IML_INF_get(), String.format(
                "FCM onMessageReceived: from: %s, to: %s, id: %s, SentTime: %s, type: %s, ttl: %s, Notification: %s, CollapseKey: %s, data: %s,",
                remoteMessage.getFrom(),
                remoteMessage.getTo(),
                remoteMessage.getMessageId(),
                remoteMessage.getSentTime(),
                remoteMessage.getMessageType(),
                remoteMessage.getTtl(),
                remoteMessage.getNotification(),
                remoteMessage.getCollapseKey(),
                map
        ));

        // A data-less message has nothing to act on, so it ends here after being logged.
        if (map == null || map.size() < 1) {
            JLogger.Log(JLoggerModuleJNI.IML_INF_get(), "FCM onMessageReceived exit: map: " + map);

            return;
        }

        // When the app is not active, the service is bound with both flags set instead of
        // requesting a sync directly; when it is active, the registration manager syncs
        // incrementally. No return follows, so the message still passes through the action and
        // notification steps below.
        if (map.containsKey("event") && map.get("event").equals("AddressBook_Change") == true) {
            if (IpMessengerApp.getApplication().isActive() == false) {
                IpMessengerApp.getApplication().bind2Service(true, true);
            } else {
                JFacade.getInstance().getRegistrationManager().requestIncrementalSync();
            }
        }

        if (map.containsKey("action") == true) {
            final String action = map.get("action");
            final String sUDID = map.get("udid");

            // The wipe runs only if the pushed udid is non-empty and equals the uuid stored in
            // default preferences. A device with no stored uuid reads the empty default and so
            // never matches.
            if (action.equals("WIPE_USER_DATABASE") == true) {
                if (sUDID != null && sUDID.equals("") == false) {
                    String myUDID = PreferenceManager.getDefaultSharedPreferences(getApplication().getApplicationContext())
                            .getString(getApplication().getApplicationContext().getString(R.string.pref_uuid), "");

                    if (sUDID.equals(myUDID) == true) {
                        // Local data is wiped only while the app is active, but the BaseActivity
                        // flags below are set either way, forcing a reset and a logged-out state.
                        if (IpMessengerApp.getApplication().isActive() == true) {
                            AttachmentFiles.clearPreferences(getApplication().getApplicationContext());
                            Editor edt = PreferenceManager.getDefaultSharedPreferences(
                                    getApplication().getApplicationContext()).edit();
                            edt.putBoolean(this.getString(R.string.pref_device_wipe_status), true).apply();
                            JFacade.getInstance().getRegistrationManager().wipe();
                        }
                        BaseActivity.shouldResetOnStart = true;
                        BaseActivity.isLoggedIn = false;
                    }
                }
            } else if (action.equals("DO_INCREMENTAL_SYNC") == true) {
                if (IpMessengerApp.getApplication().isActive() == false) {
                    IpMessengerApp.getApplication().bind2Service(true, true);
                } else {
                    JFacade.getInstance().getRegistrationManager().requestIncrementalSync();
                }
            }
            // Every action message, including one with an unrecognised action, stops here without
            // a notification.
            return;
        }

        String from;
        String text;

        // Without from1, the notification shows the generic new-message string with an empty
        // sender. With from1 present, text1 is used as is, so text is null when text1 is absent.
        if (map.containsKey("from1")) {
            text = map.get("text1");
            from = map.get("from1");
        } else {
            text = this.getString(R.string.you_have_new_message);
            from = "";
        }

        if (map.containsKey("msgcnt")) {
            int iMsgCount = 0;

            // A value that is not an integer logs an error and leaves the count at 0, so msgcnt
            // "7" sets the badge to 7 while "seven" sets it to 0.
            try {
                iMsgCount = Integer.parseInt(map.get("msgcnt"));
            } catch (NumberFormatException NEx) {
                JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), "Could not parse " + NEx.toString());
            }

            AppBadgeProvider.setBadgeCount(getApplication().getApplicationContext(), iMsgCount);
        }

        showNotification(from, text);

        JLogger.Log(JLoggerModuleJNI.IML_INF_get(), "GCM message type: " + remoteMessage.getMessageType() + "From: " + from + "; text: " + text);
    }

    /**
     * Shows a notification for the received FCM message.
     */
    private void showNotification(String sSender, String content)
    {
        NotificationHelper.getInstance(this).showNotification(sSender, content);
    }
}
