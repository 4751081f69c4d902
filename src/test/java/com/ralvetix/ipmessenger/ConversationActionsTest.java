/*
 * Exercises conversation and message actions as ALICE under Robolectric, with BOB and CAROL
 * sending through ServerDriver so their messages reach the app from the server side. logInAlice
 * seeds the three accounts and two contacts, launches, logs in and waits for the conversation
 * list. Each test then ticks rows, long-presses chat items, picks list-dialog options or triggers
 * toolbar ids, and waits with settleUntil for changes that arrive later. Checks cover the views
 * (visible text, unread colour, current fragment) as well as stored state: JConversationsManager
 * counts and the message states ServerDriver reports. The helpers depend on order: pickOption
 * needs a list dialog already showing, and rowWith sees only rows currently laid out.
 */
package com.ralvetix.ipmessenger;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.att.businessmessaging.R;
import com.ralvetix.core.JConversationsManager;
import com.ralvetix.core.JFacade;
import com.ralvetix.core.JMessage;
import com.ralvetix.engine.ServerDriver;
import com.ralvetix.ipmessenger.ui.ChatFragment;
import com.ralvetix.ipmessenger.ui.ConversationsFragment;
import com.ralvetix.ipmessenger.ui.MainActivity;
import com.ralvetix.ipmessenger.ui.NewMessageFragment;
import com.ralvetix.ipmessenger.view.ContactsCompletionView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Actions on conversations and messages (delete, forward, schedule) by Alice on this device; Bob and Carol write through the server driver. */
@RunWith(RobolectricTestRunner.class)
public class ConversationActionsTest {
    /**
     * The numbers are login names and also the ids passed to every ServerDriver call.
     */
    static final String ALICE = "2145550101", BOB = "2145550102", CAROL = "2145550103", PASSWORD = "Passw0rd!";
    /**
     * Set in logInAlice before each test and shared by all the helpers.
     */
    MainActivity activity;

    @Before
    public void logInAlice() {
        ServerDriver.reset();
        ServerDriver.provision(ALICE, "alice@example.com", PASSWORD);
        ServerDriver.provision(BOB, "bob@example.com", PASSWORD);
        ServerDriver.provision(CAROL, "carol@example.com", PASSWORD);
        ServerDriver.addContact(ALICE, BOB, "Bob", "Stone");
        ServerDriver.addContact(ALICE, CAROL, "Carol", "Vance");
        activity = AppStart.launch().get();
        AppStart.logIn(activity, ALICE, PASSWORD);
        // settleUntil returns whether its condition came true, so wrapping it in assertTrue fails
        // the setup if the list never appears.
        assertTrue(AppStart.settleUntil(() -> activity.getCurrentFragment() instanceof ConversationsFragment));
    }

    /**
     * The check is against whole visible texts, so a text only partly shown, or embedded in a
     * longer one, does not count.
     */
    private boolean shows(String text) {
        return AppStart.visibleTexts(activity).contains(text);
    }

    /** Bob writes to Alice; the conversation shows in her list with his text. */
    private String bobWrites(String text) {
        // The returned id is what later messageState checks use to follow this message.
        String id = ServerDriver.deliverMessage(BOB, ALICE, text);
        // Waiting for the text in the list confirms the message has reached the app before callers
        // act on it.
        assertTrue(AppStart.visibleTexts(activity).toString(), AppStart.settleUntil(() -> shows(text)));
        return id;
    }

    /** Picks the item with that text in the list dialog the app shows now. */
    private void pickOption(int option) {
        // The cast expects the latest dialog to be a support AlertDialog that shows a list.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        String wanted = activity.getString(option);
        ListView items = menu.getListView();
        for (int i = 0; i < items.getCount(); i++) {
            // String.equals is true only for String items, so the adapter's items must be Strings
            // for a match.
            if (wanted.equals(items.getItemAtPosition(i))) {
                // The click passes no view and uses the position as both position and id.
                items.performItemClick(null, i, i);
                AppStart.settle(Duration.ofSeconds(1));
                return;
            }
        }
        // When no item matches, the test fails and the message names the missing option.
        throw new AssertionError("no option " + wanted);
    }

    /** Checks the list's first row, taps the toolbar's Delete, finds the question asked and answers Yes. */
    private void deleteFirstRow(int question) {
        ((ListView) activity.findViewById(R.id.conversationListview)).getChildAt(0).findViewById(R.id.messageRowCheckbox).performClick();
        AppStart.settle(Duration.ofSeconds(1));
        // Delete is triggered only after the tick has settled, so it acts on the row just ticked.
        activity.onKeyPressed(R.id.delete);
        AppStart.settle(Duration.ofSeconds(1));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The question is read from android.R.id.message, the message view of a standard
        // AlertDialog.
        assertEquals(activity.getString(question), ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Job: list row checkbox → toolbar Delete → Yes: the conversation leaves the list and the server. */
    @Test
    public void conversationIsDeletedFromTheList() {
        bobWrites("Hi Alice");
        deleteFirstRow(R.string.are_you_sure_delete_conversation);
        assertTrue(AppStart.visibleTexts(activity).toString(), AppStart.settleUntil(() -> !shows("Hi Alice")));
        // A count of zero shows that the conversations manager has dropped the conversation, not
        // just the list view.
        assertEquals(0, JFacade.getInstance().getConversationsManager().getConversationsCount());
    }

    /** Bob writes; Alice opens the chat from her list and long-presses his message (its menu shows). */
    private String openChatWithBob(String text) {
        String id = bobWrites(text);
        ((ListView) activity.findViewById(R.id.conversationListview)).getChildAt(0).performClick();
        // The chat must be on screen with Bob's text before its rows can be long-pressed.
        assertTrue(AppStart.settleUntil(() -> activity.getCurrentFragment() instanceof ChatFragment && shows(text)));
        ListView chat = activity.findViewById(R.id.chatListView);
        // The last laid-out row is Bob's message here, because it is the only message in this
        // chat.
        chat.getChildAt(chat.getChildCount() - 1).performLongClick();
        AppStart.settle(Duration.ofSeconds(1));
        return id;
    }

    /** Job: open the chat, long-press Bob's message → Delete: it leaves the chat and Alice's store. */
    @Test
    public void messageIsDeletedInTheChat() {
        String id = openChatWithBob("Delete me");
        pickOption(R.string.delete);

        assertTrue(AppStart.visibleTexts(activity).toString(), AppStart.settleUntil(() -> !shows("Delete me")));
        // A null state means ServerDriver no longer holds this message for Alice.
        assertNull(ServerDriver.messageState(ALICE, id));
    }
    /** Job: long-press Bob's message → Forward: the new-message screen holds his text with the forward prefix; sent to Carol, she gets it. */
    @Test
    public void messageIsForwardedToAnotherUser() {
        openChatWithBob("Lunch at noon?");
        pickOption(R.string.forward);
        assertTrue(activity.getCurrentFragment() instanceof NewMessageFragment);
        String text = ((EditText) activity.findViewById(R.id.newMessageBroadcastText)).getText().toString();
        // The forward prefix holds a date that is not checked, so only its start, the sender part
        // and the original text at the end are asserted.
        assertTrue(text, text.startsWith("On ") && text.contains(BOB + " wrote: ") && text.endsWith("Lunch at noon?"));
        ContactsCompletionView to = activity.findViewById(R.id.newMessageAddContactsView);
        // The trailing comma ends the number as an entry, the way a user types recipients.
        to.append(CAROL);
        to.append(",");
        activity.onKeyPressed(R.id.send);

        // After sending, the app moves to the chat with Carol and shows the forwarded text there.
        assertTrue(AppStart.settleUntil(() -> activity.getCurrentFragment() instanceof ChatFragment && shows(text)));
        assertEquals(JMessage.Imdn.ImdnDelivered, ServerDriver.messageState(ALICE, ServerDriver.lastMessageId(CAROL)));
    }
    /** New message to Bob with the schedule switched on at `at` (the options panel's date and time pickers). */
    private void composeScheduled(String text, Calendar at) {
        activity.findViewById(R.id.fab_add).performClick();
        AppStart.settle(Duration.ofSeconds(1));
        ContactsCompletionView to = activity.findViewById(R.id.newMessageAddContactsView);
        to.append(BOB);
        to.append(",");
        ((EditText) activity.findViewById(R.id.newMessageBroadcastText)).setText(text);
        // The schedule button opens the options panel that holds the checkbox and the date and
        // time pickers used below.
        activity.findViewById(R.id.newMessageScheduleButton).performClick();
        AppStart.settle(Duration.ofSeconds(1));
        ((CompoundButton) activity.findViewById(R.id.msgOptionsScheduleCheckbox)).setChecked(true);
        ((DatePicker) activity.findViewById(R.id.msgOptionsDatePicker)).updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        TimePicker time = activity.findViewById(R.id.msgOptionsTimePicker);
        // The date and time both come from the same Calendar. Even when an hour back crosses
        // midnight, the picked date and hour still describe one consistent moment.
        time.setCurrentHour(at.get(Calendar.HOUR_OF_DAY));
        time.setCurrentMinute(at.get(Calendar.MINUTE));
    }

    /** Schedule rule: a time already past is refused with its message; the screen stays, nothing is scheduled or sent. */
    @Test
    public void scheduleInThePastIsRefused() {
        Calendar at = Calendar.getInstance();
        // One hour back is always in the past, and the refused-time message is expected.
        at.add(Calendar.HOUR_OF_DAY, -1);
        composeScheduled("Too late", at);
        activity.onKeyPressed(R.id.send);
        AppStart.settle(Duration.ofSeconds(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.scheduled_message_time_cannot_less),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertTrue(activity.getCurrentFragment() instanceof NewMessageFragment);
        // Neither a scheduled conversation nor a delivery to Bob may come out of the refused send.
        assertEquals(0, JFacade.getInstance().getConversationsManager().getScheduledConversationsCount());
        assertNull(ServerDriver.lastMessageId(BOB));
    }

    /** Job: new message → schedule option, switch on, a date a day ahead → Send: it waits under the Scheduled tab and reaches nobody yet;
     * "send now" (schedule off, Send) sends it to Bob at once. */
    @Test
    public void scheduledMessageWaitsUnderTheScheduledTab() {
        Calendar at = Calendar.getInstance();
        // A day ahead is far enough in the future that the schedule check accepts it.
        at.add(Calendar.DAY_OF_MONTH, 1);
        composeScheduled("See you tomorrow", at);
        activity.onKeyPressed(R.id.send);

        assertTrue(AppStart.visibleTexts(activity).toString(), AppStart.settleUntil(() -> activity.getCurrentFragment() instanceof ConversationsFragment
                && ((ConversationsFragment) activity.getCurrentFragment()).isScheduledMode() && shows("See you tomorrow")));
        JConversationsManager manager = JFacade.getInstance().getConversationsManager();
        assertEquals(1, manager.getScheduledConversationsCount());
        assertEquals(0, manager.getConversationsCount());
        // The stored date is in seconds at whole-minute precision, because the pickers have no
        // seconds. For example, 90,500 ms becomes 1 minute and then 60 seconds.
        assertEquals(at.getTimeInMillis() / 60000 * 60, manager.getScheduledConversationAtIndex(0).scheduledDate());
        assertNull(ServerDriver.lastMessageId(BOB));

        // Send now: the scheduled row opens the editor; with the schedule switched off, Send sends it at once.
        ((ListView) activity.findViewById(R.id.conversationListview)).getChildAt(0).performClick();
        // Clicking the scheduled row opens the message editor again, not a chat.
        AppStart.settle(Duration.ofSeconds(1));
        assertTrue(activity.getCurrentFragment() instanceof NewMessageFragment);
        activity.findViewById(R.id.newMessageScheduleButton).performClick();
        AppStart.settle(Duration.ofSeconds(1));
        CompoundButton schedule = activity.findViewById(R.id.msgOptionsScheduleCheckbox);
        // The editor reopens with the schedule still switched on, and switching it off turns Send
        // into an immediate send.
        assertTrue(schedule.isChecked());
        schedule.setChecked(false);
        activity.onKeyPressed(R.id.send);
        assertTrue(AppStart.visibleTexts(activity).toString(), AppStart.settleUntil(() -> activity.getCurrentFragment() instanceof ChatFragment
                && shows("See you tomorrow") && shows(activity.getString(R.string.delivered))));
        assertEquals(JMessage.Imdn.ImdnDelivered, ServerDriver.messageState(ALICE, ServerDriver.lastMessageId(BOB)));
        // Sending now also removes the entry from the scheduled list.
        assertEquals(0, manager.getScheduledConversationsCount());
    }

    /** Scheduled tab: checkbox → Delete → Yes drops the scheduled message unsent; with none left the Messages tab shows. */
    @Test
    public void scheduledConversationIsDeletedUnsent() {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DAY_OF_MONTH, 1);
        composeScheduled("Never mind", at);
        activity.onKeyPressed(R.id.send);
        assertTrue(AppStart.settleUntil(() -> activity.getCurrentFragment() instanceof ConversationsFragment && shows("Never mind")));

        // The scheduled tab has its own wording for the question, which deleteFirstRow checks.
        deleteFirstRow(R.string.are_you_sure_delete_scheduled_conversation);
        // With no scheduled conversations left, the fragment leaves scheduled mode and shows the
        // Messages tab.
        assertTrue(AppStart.settleUntil(() -> JFacade.getInstance().getConversationsManager().getScheduledConversationsCount() == 0
                && !((ConversationsFragment) activity.getCurrentFragment()).isScheduledMode()));
        assertNull(ServerDriver.lastMessageId(BOB));
    }

    /** The list row whose message text is `text`. */
    private View rowWith(String text) {
        ListView list = activity.findViewById(R.id.conversationListview);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only laid-out children are searched, and the message text must match exactly.
            if (((TextView) list.getChildAt(i).findViewById(R.id.messageRowMessageText)).getText().toString().equals(text)) return list.getChildAt(i);
        }
        throw new AssertionError(text + " not listed: " + AppStart.visibleTexts(activity));
    }

    /** Whether the row of `text` carries the unread mark (its name in the unread colour). */
    private boolean unreadMark(String text) {
        // The unread mark is read from the name's text colour, compared with the colour resource
        // for unread names.
        return ((TextView) rowWith(text).findViewById(R.id.messageRowNameText)).getCurrentTextColor() == activity.getColor(R.color.conversations_list_row_names_unread);
    }

    /** Checks the row's box (it shows on every row) and taps `item` on the selection toolbar, which offers only the list's own items. */
    private void selectAndTap(int item, String... texts) {
        for (String text : texts) {
            CheckBox box = rowWith(text).findViewById(R.id.messageRowCheckbox);
            // The checkbox must already be visible on each row, before any row is selected.
            assertEquals(View.VISIBLE, box.getVisibility());
            box.performClick();
            AppStart.settle(Duration.ofSeconds(1));
        }
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbarActionMode)).getMenu();
        List<Integer> shown = new ArrayList<>();
        // Only visible items are collected, in menu order, so hidden actions are left out of the
        // comparison.
        for (int i = 0; i < menu.size(); i++) if (menu.getItem(i).isVisible()) shown.add(menu.getItem(i).getItemId());
        assertEquals(Arrays.asList(R.id.mark_as_unread, R.id.mark_as_read, R.id.delete), shown);
        // performIdentifierAction runs the item as if it had been tapped on the toolbar.
        menu.performIdentifierAction(item, 0);
        AppStart.settle(Duration.ofSeconds(1));
    }

    /** Job: Bob's chat opened from the list, then Back: the list shows again (the app stays open), his message read. */
    @Test
    public void backFromTheChatReturnsToTheList() {
        String id = bobWrites("Back soon");
        // Before the chat is opened, Bob's row carries the unread mark.
        assertTrue(unreadMark("Back soon"));
        rowWith("Back soon").performClick();
        assertTrue(AppStart.settleUntil(() -> activity.getCurrentFragment() instanceof ChatFragment));
        activity.onBackPressed();
        assertTrue(AppStart.settleUntil(() -> activity.getCurrentFragment() instanceof ConversationsFragment && shows("Back soon")));
        // isFinishing being false shows that Back only returned to the list and did not close the
        // activity.
        assertFalse(activity.isFinishing());
        assertFalse(unreadMark("Back soon"));
        // Opening the chat reports the message as displayed back to Bob.
        assertEquals(JMessage.Imdn.ImdnDisplayed, ServerDriver.messageState(BOB, id));
    }

    /** Job: two rows checked → toolbar Delete → Yes: both leave the list and the store; the empty list says no messages yet. */
    @Test
    public void twoSelectedConversationsAreDeleted() {
        bobWrites("From Bob");
        ServerDriver.deliverMessage(CAROL, ALICE, "From Carol");
        assertTrue(AppStart.settleUntil(() -> shows("From Carol")));
        selectAndTap(R.id.delete, "From Bob", "From Carol");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once both are gone, the list shows its empty-list text.
        assertTrue(AppStart.visibleTexts(activity).toString(), AppStart.settleUntil(() -> shows(activity.getString(R.string.no_conversations_yet))));
        assertFalse(shows("From Bob") || shows("From Carol"));
        assertEquals(0, JFacade.getInstance().getConversationsManager().getConversationsCount());
    }

    /** Job: Carol's row → Mark as read: her message is reported read, the mark goes (Bob's stays); → Mark as unread: the mark is back. */
    @Test
    public void conversationsAreMarkedReadAndUnread() {
        String bob = bobWrites("From Bob");
        String carol = ServerDriver.deliverMessage(CAROL, ALICE, "From Carol");
        assertTrue(AppStart.settleUntil(() -> shows("From Carol") && unreadMark("From Carol")));
        selectAndTap(R.id.mark_as_read, "From Carol");
        assertTrue(AppStart.settleUntil(() -> !unreadMark("From Carol")));
        // Marking as read reports Carol's message as displayed to her.
        assertEquals(JMessage.Imdn.ImdnDisplayed, ServerDriver.messageState(CAROL, carol));
        assertTrue(unreadMark("From Bob"));
        // Bob's message, which was not selected, keeps both its unread mark and the delivered
        // state.
        assertEquals(JMessage.Imdn.ImdnDelivered, ServerDriver.messageState(BOB, bob));

        selectAndTap(R.id.mark_as_unread, "From Carol");
        // Marking as unread brings the colour back; the server state is not checked here.
        assertTrue(AppStart.settleUntil(() -> unreadMark("From Carol")));
    }

    /** Long-press on the chat's last message → Resend. */
    private void resendLastMessage() {
        ListView chat = activity.findViewById(R.id.chatListView);
        chat.getChildAt(chat.getChildCount() - 1).performLongClick();
        AppStart.settle(Duration.ofSeconds(1));
        pickOption(R.string.resend);
    }

    /** Job: a reply to an account the operator has removed fails; once it is back, long-press → Resend delivers it. */
    @Test
    public void failedMessageIsResentOnceTheRecipientIsBack() {
        bobWrites("Hi Alice");
        ((ListView) activity.findViewById(R.id.conversationListview)).getChildAt(0).performClick();
        assertTrue(AppStart.settleUntil(() -> activity.getCurrentFragment() instanceof ChatFragment));
        // Bob's account is removed before the reply is sent, so the send fails.
        ServerDriver.removeAccount(BOB);
        ((EditText) activity.findViewById(R.id.chatMessageEdit)).setText("Still there?");
        activity.findViewById(R.id.chatSendButton).performClick();
        boolean failed = AppStart.settleUntil(() -> shows("Still there?") && shows(activity.getString(R.string.failed)));
        assertTrue(AppStart.visibleTexts(activity).toString(), failed);
        // The id is taken right after the failed send and followed through both resends.
        String id = ServerDriver.lastMessageId(ALICE);
        assertEquals(JMessage.Imdn.ImdnFailed, ServerDriver.messageState(ALICE, id));

        // Resent while Bob is still gone, it fails again; once he is back, it reaches him.
        resendLastMessage();
        // An unchanged state cannot be awaited as a change, so a fixed two seconds is given before
        // checking that it is still failed.
        AppStart.settle(Duration.ofSeconds(2));
        assertEquals(JMessage.Imdn.ImdnFailed, ServerDriver.messageState(ALICE, id));
        // Provisioning Bob again brings the account back, so the next resend can reach him.
        ServerDriver.provision(BOB, "bob@example.com", PASSWORD);
        resendLastMessage();
        assertTrue(AppStart.settleUntil(() -> shows(activity.getString(R.string.delivered)) && !shows(activity.getString(R.string.failed))));
        assertEquals(JMessage.Imdn.ImdnDelivered, ServerDriver.messageState(ALICE, id));
        // The same id arriving at Bob shows that the resend reuses the original message and does
        // not create a new one.
        assertEquals(id, ServerDriver.lastMessageId(BOB));
    }
}
