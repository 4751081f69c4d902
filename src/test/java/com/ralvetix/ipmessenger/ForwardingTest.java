/*
 * Drives the app's screens under Robolectric for one signed-in account and checks, through
 * ServerDriver, what the server stored: the auto-forward target, the options on a sent message,
 * and a shared contact delivered as a vCard attachment. The setup method resets the server and
 * creates the two other accounts, and each test then signs in through logInAlice, or its own
 * setup, before touching any screen. Every click or key press is followed by AppStart.settle or
 * settleUntil, so that posted UI work and server replies finish before the assertions read views,
 * dialogs or server state.
 */
package com.ralvetix.ipmessenger;

import android.app.Dialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.att.businessmessaging.R;
import com.ralvetix.engine.ServerDriver;
import com.ralvetix.ipmessenger.ui.AddAutoForwardFragment;
import com.ralvetix.ipmessenger.ui.ChatFragment;
import com.ralvetix.ipmessenger.ui.ConversationsFragment;
import com.ralvetix.ipmessenger.ui.MainActivity;
import com.ralvetix.ipmessenger.ui.NewMessageFragment;
import com.ralvetix.ipmessenger.ui.ShareContactsFragment;
import com.ralvetix.ipmessenger.view.ContactsCompletionView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Auto-forward, message options and contact sharing of Alice (this device); Bob and Carol are in her address book. */
@RunWith(RobolectricTestRunner.class)
public class ForwardingTest {
    /**
     * ALICE is provisioned inside each test rather than in setup, so that each test can choose
     * that account's flags, such as freemium or paid with secure messaging allowed.
     */
    static final String ALICE = "2145550101", BOB = "2145550102", CAROL = "2145550103", PASSWORD = "Passw0rd!";
    MainActivity activity;

    @Before
    public void provision() {
        // Resetting first keeps accounts and settings from an earlier test from leaking in. BOB
        // and CAROL must exist on the server to be valid contacts, forwarding targets and
        // recipients.
        ServerDriver.reset();
        ServerDriver.provision(BOB, "bob@example.com", PASSWORD);
        ServerDriver.provision(CAROL, "carol@example.com", PASSWORD);
    }

    /** Alice (freemium, or a paid account allowed secure messages) signed in, her contacts Bob and Carol. */
    private void logInAlice(boolean paidSecure) {
        // The last flag is the negation of paidSecure, and allowSecure is called only for the paid
        // case. The other two flags stay false for every caller in this class.
        ServerDriver.provision(ALICE, "alice@example.com", PASSWORD, false, false, !paidSecure);
        if (paidSecure) {
            ServerDriver.allowSecure(ALICE);
        }
        ServerDriver.addContact(ALICE, BOB, "Bob", "Stone");
        ServerDriver.addContact(ALICE, CAROL, "Carol", "Vance");
        // The login must end on the conversations screen, because the preferences action and the
        // compose flow used later are reached from there.
        activity = AppStart.launch().get();
        AppStart.logIn(activity, ALICE, PASSWORD);
        assertTrue(AppStart.settleUntil(() -> activity.getCurrentFragment() instanceof ConversationsFragment));
    }


    private void openPreferences() {
        activity.findViewById(R.id.action_prefs).performClick();
        // A one-second settle lets the preferences screen finish its transaction before the caller
        // looks up its rows by id.
        AppStart.settle(Duration.ofSeconds(1));
    }

    /** Job: Settings → Auto-forward → switch on, Bob's number, Save → verified, the server keeps it; switching off clears it. */
    @Test
    public void autoForwardToAContactReachesTheServer() {
        logInAlice(false);
        openPreferences();
        activity.findViewById(R.id.prefAutoFwdLayout).performClick();
        AppStart.settle(Duration.ofSeconds(1));
        assertTrue(activity.getCurrentFragment() instanceof AddAutoForwardFragment);
        EditText target = activity.findViewById(R.id.contactsSearchEdit);
        // The number field stays disabled until the switch is turned on, so the switch click must
        // come before setText.
        assertFalse(target.isEnabled());

        activity.findViewById(R.id.switchAutoFwd).performClick();
        target.setText(BOB);
        AppStart.settle(Duration.ofSeconds(1));
        // On this screen the share_contact key acts as Save. The test then waits for a dialog
        // instead of sleeping a fixed time, because verification goes through the server.
        activity.onKeyPressed(R.id.share_contact);
        assertTrue(AppStart.settleUntil(() -> AppStart.dialogText() != null));
        // The success dialog names the target by the first and last name given in addContact, here
        // "Bob Stone", not by the number that was typed.
        assertEquals(activity.getString(R.string.add_fwd_success, "Bob Stone"), AppStart.dialogText());
        assertEquals(BOB, ServerDriver.autoForwardTo(ALICE));
        ShadowDialog.getLatestDialog().dismiss();

        // Going back and reopening the preferences makes that screen rebuild, so it shows the
        // target read back after the save.
        activity.onBackPressed();
        AppStart.settle(Duration.ofSeconds(1));
        openPreferences();
        assertTrue(AppStart.visibleTexts(activity).toString(), AppStart.visibleTexts(activity).contains("Bob Stone"));

        activity.findViewById(R.id.prefAutoFwdLayout).performClick();
        AppStart.settle(Duration.ofSeconds(1));
        // Turning the switch off and saving again should clear the server's value. The test waits
        // on that value before it checks the turned-off dialog.
        activity.findViewById(R.id.switchAutoFwd).performClick();
        AppStart.settle(Duration.ofSeconds(1));
        activity.onKeyPressed(R.id.share_contact);
        assertTrue(AppStart.settleUntil(() -> ServerDriver.autoForwardTo(ALICE) == null));
        assertEquals(activity.getString(R.string.auto_fwd_turned_off), AppStart.dialogText());
    }

    /** Auto-forward rules: a malformed number is refused, an unknown one is named as not provisioned; the server keeps nothing. */
    @Test
    public void autoForwardNeedsAValidProvisionedNumber() {
        logInAlice(false);
        openPreferences();
        activity.findViewById(R.id.prefAutoFwdLayout).performClick();
        AppStart.settle(Duration.ofSeconds(1));
        activity.findViewById(R.id.switchAutoFwd).performClick();
        // Each case pairs an input with the dialog text it must produce: a number too short to be
        // valid, and a well-formed number that was never provisioned, which the message repeats.
        String[][] cases = {{"12345", activity.getString(R.string.not_a_valid_phone)},
                {"2145550199", activity.getString(R.string.add_fwd_non_provisioned, "2145550199")}};
        for (String[] c : cases) {
            ((EditText) activity.findViewById(R.id.contactsSearchEdit)).setText(c[0]);
            AppStart.settle(Duration.ofSeconds(1));
            activity.onKeyPressed(R.id.share_contact);
            assertTrue(AppStart.settleUntil(() -> AppStart.dialogText() != null));
            assertEquals(c[1], AppStart.dialogText());
            // The dialog is closed before the next case, so the next text entry and save act on
            // the form.
            ShadowDialog.getLatestDialog().dismiss();
        }
        // Neither refused input may leave a target on the server.
        assertNull(ServerDriver.autoForwardTo(ALICE));
    }

    /** An account in Do Not Disturb that auto-forwards sees the forwarding banner once signed in. */
    @Test
    public void autoForwardingInDoNotDisturbShowsTheBanner() {
        // Forwarding and the DND status are set directly on the server before launch, so the
        // banner must come from the state the app loads at sign-in, not from anything done in its
        // UI.
        ServerDriver.provision(ALICE, "alice@example.com", PASSWORD);
        ServerDriver.setAutoForward(ALICE, BOB);
        ServerDriver.setStatus(ALICE, "DND");
        activity = AppStart.launch().get();
        AppStart.logIn(activity, ALICE, PASSWORD);
        // The failure message lists every visible text, so a missing banner can be diagnosed from
        // the assertion alone.
        assertTrue(AppStart.visibleTexts(activity).toString(),
                AppStart.settleUntil(() -> AppStart.visibleTexts(activity).contains(activity.getString(R.string.fwd_my_banner_text))));
    }


    /** Taps a new-message option button (opening or closing its options panel). */
    private void tapOption(int button) {
        // Each tap toggles the panel, so the tests open it, change a control, then tap again to
        // close it before the next button.
        activity.findViewById(button).performClick();
        AppStart.settle(Duration.ofSeconds(1));
    }

    /** Job: a secure paid account sets delete-on-read and a 60-minute expiry on a new message; the server's copies carry them. */
    @Test
    public void messageOptionsReachTheSentMessage() {
        logInAlice(true);
        AppStart.compose(activity, "Self-destructing", BOB);
        // The delete-on-read panel is opened, its switch is checked, and the panel is closed
        // again.
        tapOption(R.id.newMessageDeleteOnReadButton);
        ((SwitchCompat) activity.findViewById(R.id.msgOptionsDeleteOnRedCheckbox)).setChecked(true);
        tapOption(R.id.newMessageDeleteOnReadButton);
        tapOption(R.id.newMessageExpireButton);
        ((SwitchCompat) activity.findViewById(R.id.msgOptionsMessageExpirationCheckbox)).setChecked(true);
        ((SeekBar) activity.findViewById(R.id.msgOptionsExpirationSeekBar)).setProgress(0);
        tapOption(R.id.newMessageExpireButton);
        activity.onKeyPressed(R.id.send);

        // The test waits until the chat screen shows the sent text before it reads server state,
        // so the message is already stored.
        assertTrue(AppStart.settleUntil(() -> activity.getCurrentFragment() instanceof ChatFragment
                && AppStart.visibleTexts(activity).contains("Self-destructing")));
        String id = ServerDriver.lastMessageId(BOB);
        assertEquals("secure=true, deleteOnRead=true, expiry=60", ServerDriver.messageOptions(BOB, id));
        // The sender's copy under the same id must carry the same options string as the
        // recipient's.
        assertEquals(ServerDriver.messageOptions(BOB, id), ServerDriver.messageOptions(ALICE, id));
    }

    /** Freemium: delete-on-read and expiry stay hidden; switching secure on shows the upgrade offer and turns it back off. */
    @Test
    public void freemiumCannotSendSecureMessages() {
        logInAlice(false);
        AppStart.compose(activity, "Hello", BOB);
        // Both option buttons are already hidden for a freemium account before any option is
        // touched.
        assertEquals(View.GONE, activity.findViewById(R.id.newMessageDeleteOnReadButton).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.newMessageExpireButton).getVisibility());
        tapOption(R.id.newMessageSecureButton);
        SwitchCompat secure = activity.findViewById(R.id.msgOptionsSecureCheckbox);
        secure.setChecked(true);
        AppStart.settle(Duration.ofSeconds(1));
        // The dialog renders the upgrade text as HTML with the URL string filled in, so the
        // expected value is that same HTML reduced to plain text.
        assertEquals(android.text.Html.fromHtml(activity.getString(R.string.account_secure_freemium_alert,
                activity.getString(R.string.account_freemium_fake_url))).toString(), AppStart.dialogText());
        // Turning secure on as freemium offers the upgrade and switches secure back off, and the
        // other option buttons stay hidden.
        assertFalse(secure.isChecked());
        assertEquals(View.GONE, activity.findViewById(R.id.newMessageDeleteOnReadButton).getVisibility());
    }

    /** Job: new message → attach panel → Contact → pick Carol (Share) → Send: Bob gets her vCard as the attachment. */
    @Test
    public void sharedContactIsSentAsAVCard() {
        logInAlice(false);
        AppStart.compose(activity, "Carol's card", BOB);
        activity.onKeyPressed(R.id.attach);
        AppStart.settle(Duration.ofSeconds(1));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 5, 5);
        assertTrue(AppStart.settleUntil(() -> activity.getCurrentFragment() instanceof ShareContactsFragment));
        // The list is short on this screen: the search field narrows it to Carol.
        ((EditText) activity.findViewById(R.id.contactsSearchEdit)).setText("Carol");
        assertTrue(AppStart.visibleTexts(activity).toString(), AppStart.settleUntil(() -> AppStart.visibleTexts(activity).contains("Carol Vance")));
        // ContactsTest.row finds the list row by its displayed name. Clicking its checkbox selects
        // that contact for sharing.
        ContactsTest.row(activity, "Carol Vance").findViewById(R.id.contactsChildRowCheckbox).performClick();
        AppStart.settle(Duration.ofSeconds(1));
        // Confirming the selection must return to the new-message screen with the card attached,
        // before Send is pressed.
        activity.onKeyPressed(R.id.share_contact);
        AppStart.settle(Duration.ofSeconds(1));
        assertTrue(activity.getCurrentFragment() instanceof NewMessageFragment);
        activity.onKeyPressed(R.id.send);

        assertTrue(AppStart.settleUntil(() -> activity.getCurrentFragment() instanceof ChatFragment
                && AppStart.visibleTexts(activity).contains("Carol's card")));
        // Exactly one attachment must be stored for the last message delivered to BOB.
        java.util.Map<String, byte[]> files = ServerDriver.attachments(BOB, ServerDriver.lastMessageId(BOB));
        assertEquals(1, files.size());
        // The bytes are decoded as UTF-8 and must hold both the formatted name line and the cell
        // number line built from CAROL's number.
        String card = new String(files.values().iterator().next(), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(card, card.contains("FN:Carol Vance") && card.contains("TEL;TYPE=CELL:" + CAROL));
    }
}
