/*
 * Hands FcmService the intents that carry a new token or a data message, and checks what each one
 * does. A token is kept in MainActivity's private preferences and, once signed in, also registered
 * with the server driver for this device. A wipe aimed at this device's udid signs the user out
 * and clears local state. An address-book event creates a contact sync manager. push starts the
 * service through Robolectric and then settles.
 */
package com.ralvetix.ipmessenger.fcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.att.businessmessaging.R;
import com.ralvetix.core.JFacade;
import com.ralvetix.engine.ServerDriver;
import com.ralvetix.ipmessenger.AppStart;
import com.ralvetix.ipmessenger.IpMessengerApp;
import com.ralvetix.ipmessenger.ui.BaseActivity;
import com.ralvetix.ipmessenger.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Pushes as Firebase delivers them to FcmService: new tokens and data messages. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    static final String ME = "5551234567", PW = "Secret#123";

    @Before
    public void reset() {
        ServerDriver.reset();
        ServerDriver.provision(ME, "ann@example.com", PW);
    }

    static void push(Intent intent) {
        // create must run before startCommand, and the arguments are flags 0 and start id 1.
        Robolectric.buildService(FcmService.class, intent).create().startCommand(0, 1);
        AppStart.settle(Duration.ofSeconds(1));
    }

    static Intent data(String key, String value) {
        // A data message is a MESSAGING_EVENT intent with one key-value pair and a from extra.
        // Callers chain further extras onto the returned intent.
        return new Intent("com.google.firebase.MESSAGING_EVENT").putExtra(key, value).putExtra("from", "sender");
    }

    @Test
    public void newTokenIsKeptLoggedOutAndRegisteredLoggedIn() {
        MainActivity activity = AppStart.launch().get();
        push(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-1"));
        // The token is stored under registration_id in a preferences file named after
        // MainActivity's simple name, even while logged out.
        SharedPreferences gcm = activity.getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        assertEquals("token-1", gcm.getString("registration_id", ""));

        AppStart.logIn(activity, ME, PW);
        push(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-2"));
        // The server keys the registered token by account and IpMessengerApp.deviceId.
        assertEquals("token-2", ServerDriver.pushToken(ME, IpMessengerApp.deviceId()));
        assertEquals("token-2", gcm.getString("registration_id", ""));
    }

    @Test
    public void wipePushWipesOnlyThisDevice() {
        MainActivity activity = AppStart.launch().get();
        AppStart.logIn(activity, ME, PW);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The empty default makes the next assertion fail if no udid was stored at login.
        String udid = prefs.getString(activity.getString(R.string.pref_uuid), "");
        assertFalse(udid.isEmpty());

        // Another device's udid: nothing happens.
        push(data("action", "WIPE_USER_DATABASE").putExtra("udid", "other-device"));
        assertTrue(JFacade.getInstance().getRegistrationManager().isLogged());

        // Before the wipe, the server lists this device as the only wipe target.
        assertEquals(java.util.Arrays.asList(udid), ServerDriver.wipeDevices(ME));
        push(data("action", "WIPE_USER_DATABASE").putExtra("udid", udid));
        assertFalse(JFacade.getInstance().getRegistrationManager().isLogged());
        assertTrue(activity.getCurrentFragment() instanceof com.ralvetix.ipmessenger.ui.LoginFragment);
        assertFalse(activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof com.ralvetix.ipmessenger.ui.ConversationsFragment));
        // The login screen finished the wipe (its dialog says so) and cleared the flag the push set.
        assertEquals(activity.getString(R.string.remote_wipe_executed), AppStart.dialogText());
        // Because the default is true, this passes only if the flag is stored as false.
        assertFalse(prefs.getBoolean(activity.getString(R.string.pref_device_wipe_status), true));
        // The udid is removed entirely, not just blanked.
        assertFalse(prefs.contains(activity.getString(R.string.pref_uuid)));
        assertTrue(BaseActivity.shouldResetOnStart);
        assertFalse(BaseActivity.isLoggedIn);
        BaseActivity.shouldResetOnStart = false; // a static: the next test's start is a new process
    }

    @Test
    public void addressBookChangeStartsAnIncrementalContactSync() {
        MainActivity activity = AppStart.launch().get();
        AppStart.logIn(activity, ME, PW);
        // syncManager is static, so nulling it here guarantees that any non-null value comes from
        // this push.
        MainActivity.syncManager = null;
        push(data("event", "AddressBook_Change"));
        assertNotNull(MainActivity.syncManager);
    }
}
