/*
 * Builds and posts the app's message notifications and keeps the single notification channel they
 * use in line with the vibration and ringtone preferences. On Android O and later an app cannot
 * change a channel's sound or vibration once the channel exists. So a settings change deletes
 * every channel and creates a new one whose id is "DEFAULT" plus a version counter kept in shared
 * preferences. The ringtone URI is stored in preferences in encoded form and decoded on every
 * read. On O and later the channel's own sound takes precedence over the stored value. One
 * instance, created with the first caller's Context, is shared through getInstance.
 */
package com.ralvetix.ipmessenger.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.att.businessmessaging.R;
import com.ralvetix.core.JLogger;
import com.ralvetix.core.JLoggerModuleJNI;
import com.ralvetix.ipmessenger.IpMessengerApp;
import com.ralvetix.ipmessenger.model.RingtoneEntry;
import com.ralvetix.ipmessenger.ui.MainActivity;

import java.util.List;

public class NotificationHelper {
    /**
     * Preference key that holds the channel version counter.
     */
    private String ringtonePrefKey = "counter_pref_ringtone_uri";

    private Context context;
    /**
     * Static so every method builds the same channel id; it is loaded from preferences when the
     * instance is created and advanced by nextChannelVersion.
     */
    static int channelVersion;
    /**
     * The counter wraps to 0 when it reaches this value.
     */
    private static int maxChannelVersion = 64000;

    private static NotificationHelper instance = null;

    private NotificationHelper(Context context) {
        this.context = context;

        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.context);
        channelVersion = sp.getInt(ringtonePrefKey, 0);
    }

    public static NotificationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationHelper(context);
        }
        return instance;
    }

    public NotificationManager getNotificationManager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * No-op before O. Deletes every channel the app owns, not only the default one, then advances
     * the version so the new channel gets a fresh id, for example DEFAULT7 is replaced by
     * DEFAULT8.
     */
    public void resetDefaultChannel(boolean isSoundEnabled, boolean isVibrationEnabled, String uri) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        final NotificationManager manager = getNotificationManager();
        if (manager != null) {
            final List<NotificationChannel> channels = manager.getNotificationChannels();
            for (int i = 0; channels != null && i < channels.size(); i++) {
                manager.deleteNotificationChannel(channels.get(i).getId());
            }

            channelVersion = nextChannelVersion();

            final NotificationChannel mainChannel = createChannel("DEFAULT" + channelVersion,
                    "MAIN", "Default channel", isSoundEnabled, isVibrationEnabled, uri);
            manager.createNotificationChannel(mainChannel);
        } else {
            JLogger.Log(JLoggerModuleJNI.IML_ERR_get(),
                    "Failed to create/update notification channel - NotificationManager is null.");
        }
    }

    /**
     * Creates the channel only when the current id is missing. An existing channel keeps its
     * settings, so the flags and uri passed here take effect only on first creation.
     */
    public void ensureDefaultChannel(boolean isSoundEnabled, boolean isVibrationEnabled, String uri) {
        // channels do not exist in API 25 or less
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        final NotificationManager manager = getNotificationManager();

        if (null != manager.getNotificationChannel("DEFAULT" + channelVersion))
            return;

        // create the channel only when it does not exist yet
        final NotificationChannel mainChannel = createChannel("DEFAULT" + channelVersion,
                    "MAIN", "Default channel", isSoundEnabled, isVibrationEnabled, uri);
            manager.createNotificationChannel(mainChannel);
    }

    /**
     * Returns the notification without posting it. The ringtone value, the ringer mode and the
     * vibration preference decide sound and vibration, and the default channel is ensured before
     * the builder refers to its id.
     */
    public Notification buildNotification(String notificationJson, String text) {

        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP together with SINGLE_TOP delivers the intent to an existing MainActivity
        // instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("fromNotification", true);

        if (notificationJson != null && !notificationJson.isEmpty()) {
            intent.putExtra("GcmIntentServiceNotifationOwner", notificationJson);
        }

        String uri = getDefaultRingtoneValue();

        final AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        // Vibration needs both the vibration preference and a ringer mode of normal or vibrate, so
        // silent mode turns it off.
        boolean isVibrationEnabled = ((audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE)||
                (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)) && PreferenceManager.getDefaultSharedPreferences(context).
                getBoolean(context.getString(R.string.pref_vibration), false);

        boolean isSoundEnabled = true;
        // A null or empty ringtone value means no sound; the uri is then forced to null, so the
        // channel and notification are built without one.
        if (uri == null || uri.equals(""))
            isSoundEnabled = false;

        if (!isSoundEnabled)
            uri = null;

        ensureDefaultChannel(isSoundEnabled, isVibrationEnabled, uri);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each new
        // notification replaces the extras of the previous one.
        final PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context, "DEFAULT"+channelVersion);

        builder.setSmallIcon(R.drawable.notification_icon).setPriority(0).
                setContentTitle((CharSequence) context.getString(R.string.app_name)).setAutoCancel(true).setOngoing(false).setContentText(text);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }

        builder.setContentIntent(pIntent);

        // The channel's sound is used only at high importance, which createChannel gives a channel
        // only when sound is enabled. The generic default notification URI is resolved to the
        // actual ringtone. If the channel is missing, the stored uri is used instead.
        if (isSoundEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationManager nm = getNotificationManager();
            NotificationChannel channel = nm.getNotificationChannel("DEFAULT" + channelVersion);
            if (channel != null) {
                Uri uriSound = channel.getSound();
                int importanceLevel = channel.getImportance();
                if (uriSound != null && importanceLevel >= NotificationManager.IMPORTANCE_HIGH) {
                    if (uriSound.compareTo(Settings.System.DEFAULT_NOTIFICATION_URI) == 0) {
                        uriSound = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    builder.setSound(uriSound);
                }
            } else {
                builder.setSound(Uri.parse(uri));
            }
        }

        final Notification notification =  builder.build();

        // These legacy fields are set after build() and overwrite what the builder put there.
        notification.defaults = Notification.DEFAULT_LIGHTS;

        notification.flags |= Notification.FLAG_SHOW_LIGHTS |
                Notification.FLAG_AUTO_CANCEL;

        if (isVibrationEnabled) {
            // Vibration pattern: start at once, vibrate for 1000 ms, pause for 500 ms, then
            // vibrate for 1000 ms.
            notification.vibrate = new long[]{0, 1000, 500, 1000}; //Queue onoff
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }

        if (isSoundEnabled && uri != null) {
            notification.sound = Uri.parse(uri);
            // FLAG_INSISTENT repeats the sound until the notification is cancelled or opened; it
            // is set only for sounds packaged as app resources.
            if (uri.startsWith("android.resource://")) {
                notification.flags |= Notification.FLAG_INSISTENT;
            }
        }
        else { // or no default sound
            notification.sound = null;
            // Setting defaults to 0 also drops DEFAULT_LIGHTS and any DEFAULT_VIBRATE set above,
            // while the explicit vibrate pattern stays.
            notification.defaults = 0;
        }

        notification.flags |= Notification.FLAG_SHOW_LIGHTS;

        // Opaque red LED, 300 ms on and 1000 ms off.
        notification.ledARGB = 0xFFFF0000;
        notification.ledOnMS = 300;
        notification.ledOffMS = 1000;
        return notification;
    }

    /**
     * On O and later the channel is the source, since the user can change it in system settings; a
     * missing channel reads as false.
     */
    public boolean isVibrationEnabled() {
        // notifications in Oreo are configured on the channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationManager nm = getNotificationManager();
            NotificationChannel channel = nm.getNotificationChannel("DEFAULT" + channelVersion);
            if (channel == null)
                return false;

            return channel.shouldVibrate();
        }

        // default version
        return PreferenceManager.getDefaultSharedPreferences(context)
                                .getBoolean(context.getString(R.string.pref_vibration), false);
    }

    /**
     * commit writes the preference synchronously before refreshChannel rebuilds the channel from
     * it; before O the rebuild does nothing.
     */
    public void setVibrationEnabled(final boolean enabled) {

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean(context.getString(R.string.pref_vibration), enabled).commit();

        // we must recreate/drop channel on Oreo to reflect vibrator setting
        refreshChannel();
    }

    /**
     * Returns the ringtone's display name, not its URI, or null when no ringtone is found.
     */
    public String getRingtoneUri() {

        String ringtoneUri = null;

        // in Android 8+, this field is controlled by the channel settings
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationManager nm = getNotificationManager();
            NotificationChannel channel = nm.getNotificationChannel("DEFAULT" + channelVersion);
            if (channel != null) {
                Uri uriSound = channel.getSound();
                int importanceLevel = channel.getImportance();
                if (uriSound != null && importanceLevel >= NotificationManager.IMPORTANCE_HIGH) {
                    if (uriSound.compareTo(Settings.System.DEFAULT_NOTIFICATION_URI) == 0) {
                        final Uri actualUri = RingtoneManager.getActualDefaultRingtoneUri(context,
                                RingtoneManager.TYPE_NOTIFICATION);
                        ringtoneUri = actualUri != null ? actualUri.toString() : null;
                    }
                    else
                        ringtoneUri = uriSound.toString();
                }
            }
        }

        // as a back step, try to fetch the URI from preferences
        final String ringtoneUrnPref = loadRingtone("");
        // Keeps preferences in line with the channel: a channel sound that differs from the stored
        // value is written back, and when the channel gives no sound a non-empty stored value is
        // used.
        if (ringtoneUri != null) {
            if (!ringtoneUrnPref.equals(ringtoneUri)) {
                // update secondary storage
                saveRingtone(ringtoneUri);
            }
        }
        else if (ringtoneUrnPref != null && !"".equals(ringtoneUrnPref)) {
            ringtoneUri = ringtoneUrnPref;
        }

        // now we have the URI
        // we need display name for the UI
        String name = null;
        if (ringtoneUri != null) {
            final Uri uri = Uri.parse(ringtoneUri);
            final String suggestedTitle = uri.getLastPathSegment();
            // A last path segment that RingtoneEntry.isKnown accepts is named directly; otherwise
            // the title comes from the system Ringtone for the URI.
            if (RingtoneEntry.isKnown(suggestedTitle)) {
                name = RingtoneEntry.displayName(suggestedTitle);
            } else {
                final Ringtone audio = RingtoneManager.getRingtone(context, uri);
                name = RingtoneEntry.displayName(audio.getTitle(context));
            }
        }
        return name;    // display name of ringtone URI
    }

    /**
     * Stores the encoded URI and then rebuilds the channel under a new version, so the sound takes
     * effect on O and later.
     */
    public void setRingtoneUri(String ringtoneUri) {

        storeRingtone(ringtoneUri);
        refreshChannel();   // update underlying system
    }

    public void showNotification(String json, String message) {
        Notification notification = buildNotification(json, message);
        final NotificationManager nm = getNotificationManager();

        // Always the same id, so each new notification replaces the previous one.
        nm.notify(IpMessengerApp.NOTIFICATION_GCM_ID, notification);
    }

    public String getStoredRingtone() {
        return loadRingtone("");
    }

    /**
     * Returns null whenever the system has no default notification ringtone, even if a value is
     * stored. Otherwise it returns the stored ringtone, or the system default URI string when
     * nothing is stored.
     */
    public String getDefaultRingtoneValue() {
        final Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
        if (uri == null)
            return null;
        return loadRingtone(uri.toString());
    }

    /**
     * Importance is high only when sound is enabled. When sound is off or the uri is null, the
     * channel sound is the generic default notification URI. Lights are turned on only for a
     * specific uri with sound on. The vibration pattern is always set, and enableVibration decides
     * whether it is used.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private NotificationChannel createChannel(String id, String name, String desc, boolean isSoundEnabled, boolean isVibrationEnabled, String uri) {
        final NotificationChannel channel = new NotificationChannel(
                id, name,
                isSoundEnabled ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_LOW);

        channel.setDescription(desc);
        channel.setShowBadge(false);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        Uri sound = isSoundEnabled ? (uri != null ? Uri.parse(uri) : Settings.System.DEFAULT_NOTIFICATION_URI) : Settings.System.DEFAULT_NOTIFICATION_URI;
        if (isSoundEnabled && uri != null) {
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
        }
        channel.setVibrationPattern(new long[]{0, 1000, 500, 1000}); //Queue: 0:onoff,1000:onoff,500:onoff,1000:onoff

        channel.enableVibration(isVibrationEnabled);
        channel.setSound(sound, Notification.AUDIO_ATTRIBUTES_DEFAULT);

        return channel;
    }

    /**
     * Sound is on when a ringtone is stored or, failing that, the system has a default one; when
     * sound is off an empty string is passed as the uri.
     */
    private void refreshChannel() {

        // drop, create and setup the new channel from stored params
        final Uri defaultUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
        final String uri = loadRingtone(defaultUri != null ? defaultUri.toString() : null);
        final boolean isSoundEnabled = (uri != null && !"".equals(uri));
        final boolean isVibrationEnabled = PreferenceManager.getDefaultSharedPreferences(context).
                getBoolean(context.getString(R.string.pref_vibration), false);
        resetDefaultChannel(isSoundEnabled, isVibrationEnabled, isSoundEnabled ? uri : "");
    }

    private void saveRingtone(String ringtoneUri) {

        // store the ringtone URI to some secondary storage
        storeRingtone(ringtoneUri);
    }

    /**
     * Falls back to defaultValue when nothing is stored, then strips the storage prefix.
     */
    private String loadRingtone(String defaultValue) {

        // load the last stored value
        final String value = PreferenceManager.getDefaultSharedPreferences(context).
                                               getString(context.getString(R.string.pref_ringtone_uri), defaultValue);
        return decodeRingtone(value);
    }

    private void storeRingtone(String value) {

        PreferenceManager.getDefaultSharedPreferences(context).edit().
                          putString(context.getString(R.string.pref_ringtone_uri), encodeRingtone(value)).apply();
    }

    private String encodeRingtone(String ringtoneUri) {
        String encodedUri = ringtoneUri;
        if (encodedUri != null && !encodedUri.isEmpty()) {
            if (encodedUri == null || !encodedUri.startsWith("android.resource://")) {
                encodedUri = "content.resource." + encodedUri;
            }
        }
        return encodedUri;
    }

    /**
     * Reverses encodeRingtone by stripping a leading prefix from non-resource values; a value
     * stored without the prefix comes back unchanged.
     */
    private String decodeRingtone(String ringtoneUri) {
        String decodedUri = ringtoneUri;
        if (decodedUri != null && !decodedUri.isEmpty()) {
            if (decodedUri == null || !decodedUri.startsWith("android.resource://")) {
                decodedUri = decodedUri.replaceAll("^content.resource.", "");
            }
        }
        return decodedUri;
    }

    /**
     * Increments the counter, wraps it at maxChannelVersion (63999 becomes 0) and persists the new
     * value asynchronously with apply.
     */
    private int nextChannelVersion() {
        channelVersion++;
        if (channelVersion >= maxChannelVersion) {
            channelVersion = 0;
        }

        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putInt(ringtonePrefKey, channelVersion).apply();
        return channelVersion;
    }
}
