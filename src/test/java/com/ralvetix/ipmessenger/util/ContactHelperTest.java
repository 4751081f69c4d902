/*
 * Signs a provisioned account in through the launched app, then checks what ContactHelper derives
 * from contacts built locally: whether a contact is the signed-in user, its initials, the
 * account's full name and the presence text. Before each test the server driver is reset and both
 * numbers provisioned, so no state carries over between tests. The account's name is set on the
 * server before login and changed again afterwards, which shows the helper follows the server's
 * current name without a new login.
 */
package com.ralvetix.ipmessenger.util;

import com.att.businessmessaging.R;
import com.ralvetix.core.JContact;
import com.ralvetix.engine.ServerDriver;
import com.ralvetix.ipmessenger.AppStart;
import com.ralvetix.ipmessenger.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** ContactHelper's rules for initials, the account name, "self" and presence texts, signed in. */
@RunWith(RobolectricTestRunner.class)
public class ContactHelperTest {
    /**
     * Only ME and PEER are provisioned; the numbers ending 8 and 9 used below are not, and the
     * stranger's presence is expected to read as offline.
     */
    static final String ME = "5551234567", PW = "Secret#123", PEER = "5550000007";

    @Before
    public void reset() {
        ServerDriver.reset();
        ServerDriver.provision(ME, "ann@example.com", PW);
        ServerDriver.provision(PEER, "bob@example.com", "Other#123");
    }

    static JContact contact(String mobile, String first, String last) {
        // Only mobile and names vary: the mobile is passed again as the fourth argument, every
        // other text is empty and both flags are false.
        return JContact.newContact(mobile, first, last, mobile, "", "", "", "", "", "", false, false);
    }

    @Test
    public void initialsAccountNameSelfAndPresence() {
        ServerDriver.setName(ME, "Ann", "Lee");
        // ContactHelper's results depend on the signed-in account, so the app is launched and
        // logged in before any assertion.
        MainActivity activity = AppStart.launch().get();
        AppStart.logIn(activity, ME, PW);

        // Self is matched by mobile only, and takes the account's initials, not the contact's names.
        JContact self = contact(ME, "Xavier", "Young");
        assertTrue(ContactHelper.isSelf(self));
        assertEquals("AL", ContactHelper.getInitials(self));
        assertEquals("Ann Lee", ContactHelper.getAccountName());
        JContact peer = contact(PEER, "Bob", ""), stranger = contact("5550000009", "", "Stone");
        assertFalse(ContactHelper.isSelf(peer));
        assertEquals("B", ContactHelper.getInitials(peer));
        // With one name empty the initial comes from the other ("Bob","" gives B; "","Stone" gives
        // S), and with no names at all the result is empty rather than drawn from the mobile.
        assertEquals("S", ContactHelper.getInitials(stranger));
        assertEquals("", ContactHelper.getInitials(contact("5550000008", "", "")));

        // A known user's presence reads as its label, lower-cased; no presence reads as offline.
        assertEquals("available", ContactHelper.getPresenceText(peer, activity));
        // The expected offline label comes from the app's resources, trimmed and lower-cased, so
        // the check holds whatever that string's wording or spacing.
        assertEquals(activity.getString(R.string.offline).trim().toLowerCase(), ContactHelper.getPresenceText(stranger, activity));

        // The account name needs both names; the initials take what there is.
        ServerDriver.setName(ME, "Ann", "");
        // An empty last name empties the account name, while self's initials shrink from "AL" to
        // "A".
        assertEquals("", ContactHelper.getAccountName());
        assertEquals("A", ContactHelper.getInitials(self));
    }
}
