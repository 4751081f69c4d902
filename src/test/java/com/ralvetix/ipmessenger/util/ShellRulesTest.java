/*
 * Exercises the app shell's utility classes under Robolectric: how tab ids map to
 * bottom-navigation action ids, NetworkUtil's reachability check and the host it remembers, how
 * NotificationHelper stores the chosen ringtone and rebuilds its notification channel, and how
 * repeated notifications replace one another. NotificationHelper is a singleton, so its static
 * instance is cleared by reflection before every test. Each test then obtains a helper bound to
 * this test's application rather than one left over from an earlier test.
 */
package com.ralvetix.ipmessenger.util;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.att.businessmessaging.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules in the shell's utilities: tab actions, host checks, ringtone storage and the notification channel. */
@RunWith(RobolectricTestRunner.class)
public class ShellRulesTest {
    /**
     * The Robolectric application: the context for every utility call, and the source of the
     * shared preferences read back in the ringtone test.
     */
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() throws Exception {
        // NotificationHelper is a singleton keeping the first context: drop an earlier test's one, as a new process would.
        java.lang.reflect.Field helper = NotificationHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        // Setting the static field with a null target relies on it being named instance; a rename
        // makes every test here fail with NoSuchFieldException.
        helper.set(null, null);
    }

    @Test
    public void tabIdsMapToBottomNavigationActions() {
        assertEquals(R.id.action_messages, MenuTabState.getTabActionId(1));
        assertEquals(R.id.action_messages_scheduled, MenuTabState.getTabActionId(2));
        assertEquals(R.id.action_contacts, MenuTabState.getTabActionId(3));
        // Ids 3 and 4 both land on the contacts action, and an id with no mapping, such as 9,
        // falls back to the messages action.
        assertEquals(R.id.action_contacts, MenuTabState.getTabActionId(4));
        assertEquals(R.id.action_prefs, MenuTabState.getTabActionId(5));
        assertEquals(R.id.action_messages, MenuTabState.getTabActionId(9));
    }

    @Test
    public void hostCheckKeepsTheLastHostAndFailsOffline() throws Exception {
        // Surrounding spaces, the scheme, the port and the path are all stripped, leaving only the
        // host name in lastHost.
        assertTrue(NetworkUtil.isHostReachable(app, " https://api.example.com:8443/path "));
        assertEquals("api.example.com", NetworkUtil.lastHost);
        assertTrue(NetworkUtil.isHostReachable(app, "127.0.0.7"));
        assertEquals("127.0.0.7", NetworkUtil.lastHost);
        // An empty host still reports reachable but leaves lastHost at the previous value.
        assertTrue(NetworkUtil.isHostReachable(app, ""));
        assertEquals("127.0.0.7", NetworkUtil.lastHost);

        // With no active network the device counts as offline, and the host check fails with
        // lastHost untouched.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(NetworkUtil.isNetworkAvailable(app));
        assertFalse(NetworkUtil.isHostReachable(app, "https://other.example.com"));
        assertEquals("127.0.0.7", NetworkUtil.lastHost);
    }

    @Test
    public void ringtoneIsStoredEncodedAndRebuildsTheChannel() {
        NotificationHelper helper = NotificationHelper.getInstance(app);
        String pref = app.getString(R.string.pref_ringtone_uri);
        helper.setRingtoneUri("content://media/internal/audio/media/7");
        // A content URI is stored with the prefix "content.resource." in front, while
        // getStoredRingtone gives back the bare URI.
        assertEquals("content.resource.content://media/internal/audio/media/7",
                PreferenceManager.getDefaultSharedPreferences(app).getString(pref, null));
        assertEquals("content://media/internal/audio/media/7", helper.getStoredRingtone());
        // The channel id is "DEFAULT" followed by this counter, so a new counter value means a new
        // channel.
        int version = PreferenceManager.getDefaultSharedPreferences(app).getInt("counter_pref_ringtone_uri", 0);
        NotificationManager nm = helper.getNotificationManager();
        assertNotNull(nm.getNotificationChannel("DEFAULT" + version));
        // With a tone set the channel has high importance.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, nm.getNotificationChannel("DEFAULT" + version).getImportance());

        String naval = "android.resource://" + app.getPackageName() + "/raw/naval_alarm";
        helper.setRingtoneUri(naval);
        // A tone from the app's own raw resources is stored exactly as given, without the prefix,
        // and getRingtoneUri reports its display name.
        assertEquals(naval, PreferenceManager.getDefaultSharedPreferences(app).getString(pref, null));
        assertEquals("Naval - Persistent", helper.getRingtoneUri());
        // Changing the tone raises the counter by one and deletes the old channel; Android keeps a
        // channel's sound fixed once it is created, so a new tone needs a new channel id.
        assertEquals(version + 1, PreferenceManager.getDefaultSharedPreferences(app).getInt("counter_pref_ringtone_uri", 0));
        assertNull(nm.getNotificationChannel("DEFAULT" + version));

        // No tone: the channel is rebuilt silent (low importance); vibration is read back from the channel.
        helper.setRingtoneUri("");
        helper.setVibrationEnabled(true);
        // The counter is read again, so the check finds whichever channel the two setters above
        // left current.
        version = PreferenceManager.getDefaultSharedPreferences(app).getInt("counter_pref_ringtone_uri", 0);
        assertEquals(NotificationManager.IMPORTANCE_LOW, nm.getNotificationChannel("DEFAULT" + version).getImportance());
        assertTrue(helper.isVibrationEnabled());
        // Old channels are deleted on every rebuild, so exactly one channel remains.
        assertEquals(1, nm.getNotificationChannels().size());
    }

    @Test
    public void notificationsReplaceEachOtherAndOpenTheApp() {
        NotificationHelper helper = NotificationHelper.getInstance(app);
        // A null title is accepted; only the text is checked below.
        helper.showNotification(null, "first");
        helper.showNotification(null, "second");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both posts use notification id 1, so the second replaces the first and only one is
        // shown.
        assertEquals(1, shadowOf(nm).size());
        assertEquals("second", shadowOf(nm).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(1, nm.getActiveNotifications()[0].getId());
        // The tap intent carries the boolean extra fromNotification set to true.
        assertTrue(shadowOf(shadowOf(nm).getNotification(1).contentIntent).getSavedIntent().getBooleanExtra("fromNotification", false));
    }
}
