package com.ralvetix.ipmessenger;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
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
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Actions on conversations and messages (delete, forward, schedule) by Alice on this device; Bob and Carol write through the server driver. */
@RunWith(RobolectricTestRunner.class)
public class ConversationActionsTest {
    static final String ALICE = "2145550101", BOB = "2145550102", CAROL = "2145550103", PASSWORD = "Passw0rd!";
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
        assertTrue(AppStart.settleUntil(() -> activity.getCurrentFragment() instanceof ConversationsFragment));
    }

    private boolean shows(String text) {
        return AppStart.visibleTexts(activity).contains(text);
    }

    /** Bob writes to Alice; the conversation shows in her list with his text. */
    private String bobWrites(String text) {
        String id = ServerDriver.deliverMessage(BOB, ALICE, text);
        assertTrue(AppStart.visibleTexts(activity).toString(), AppStart.settleUntil(() -> shows(text)));
        return id;
    }

    /** Picks the item with that text in the list dialog the app shows now. */
    private void pickOption(int option) {
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        String wanted = activity.getString(option);
        ListView items = menu.getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (wanted.equals(items.getItemAtPosition(i))) {
                items.performItemClick(null, i, i);
                AppStart.settle(Duration.ofSeconds(1));
                return;
            }
        }
        throw new AssertionError("no option " + wanted);
    }

    /** Checks the list's first row, taps the toolbar's Delete, finds the question asked and answers Yes. */
    private void deleteFirstRow(int question) {
        ((ListView) activity.findViewById(R.id.conversationListview)).getChildAt(0).findViewById(R.id.messageRowCheckbox).performClick();
        AppStart.settle(Duration.ofSeconds(1));
        activity.onKeyPressed(R.id.delete);
        AppStart.settle(Duration.ofSeconds(1));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(question), ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Job: list row checkbox → toolbar Delete → Yes: the conversation leaves the list and the server. */
    @Test
    public void conversationIsDeletedFromTheList() {
        bobWrites("Hi Alice");
        deleteFirstRow(R.string.are_you_sure_delete_conversation);
        assertTrue(AppStart.visibleTexts(activity).toString(), AppStart.settleUntil(() -> !shows("Hi Alice")));
        assertEquals(0, JFacade.getInstance().getConversationsManager().getConversationsCount());
    }

    /** Bob writes; Alice opens the chat from her list and long-presses his message (its menu shows). */
    private String openChatWithBob(String text) {
        String id = bobWrites(text);
        ((ListView) activity.findViewById(R.id.conversationListview)).getChildAt(0).performClick();
        assertTrue(AppStart.settleUntil(() -> activity.getCurrentFragment() instanceof ChatFragment && shows(text)));
        ListView chat = activity.findViewById(R.id.chatListView);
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
        assertNull(ServerDriver.messageState(ALICE, id));
    }
    /** Job: long-press Bob's message → Forward: the new-message screen holds his text with the forward prefix; sent to Carol, she gets it. */
    @Test
    public void messageIsForwardedToAnotherUser() {
        openChatWithBob("Lunch at noon?");
        pickOption(R.string.forward);
        assertTrue(activity.getCurrentFragment() instanceof NewMessageFragment);
        String text = ((EditText) activity.findViewById(R.id.newMessageBroadcastText)).getText().toString();
        assertTrue(text, text.startsWith("On ") && text.contains(BOB + " wrote: ") && text.endsWith("Lunch at noon?"));
        ContactsCompletionView to = activity.findViewById(R.id.newMessageAddContactsView);
        to.append(CAROL);
        to.append(",");
        activity.onKeyPressed(R.id.send);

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
        activity.findViewById(R.id.newMessageScheduleButton).performClick();
        AppStart.settle(Duration.ofSeconds(1));
        ((CompoundButton) activity.findViewById(R.id.msgOptionsScheduleCheckbox)).setChecked(true);
        ((DatePicker) activity.findViewById(R.id.msgOptionsDatePicker)).updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        TimePicker time = activity.findViewById(R.id.msgOptionsTimePicker);
        time.setCurrentHour(at.get(Calendar.HOUR_OF_DAY));
        time.setCurrentMinute(at.get(Calendar.MINUTE));
    }

    /** Schedule rule: a time already past is refused with its message; the screen stays, nothing is scheduled or sent. */
    @Test
    public void scheduleInThePastIsRefused() {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.HOUR_OF_DAY, -1);
        composeScheduled("Too late", at);
        activity.onKeyPressed(R.id.send);
        AppStart.settle(Duration.ofSeconds(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.scheduled_message_time_cannot_less),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertTrue(activity.getCurrentFragment() instanceof NewMessageFragment);
        assertEquals(0, JFacade.getInstance().getConversationsManager().getScheduledConversationsCount());
        assertNull(ServerDriver.lastMessageId(BOB));
    }

    /** Job: new message → schedule option, switch on, a date a day ahead → Send: it waits under the Scheduled tab and reaches nobody yet;
     * "send now" (schedule off, Send) sends it to Bob at once. */
    @Test
    public void scheduledMessageWaitsUnderTheScheduledTab() {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DAY_OF_MONTH, 1);
        composeScheduled("See you tomorrow", at);
        activity.onKeyPressed(R.id.send);

        assertTrue(AppStart.visibleTexts(activity).toString(), AppStart.settleUntil(() -> activity.getCurrentFragment() instanceof ConversationsFragment
                && ((ConversationsFragment) activity.getCurrentFragment()).isScheduledMode() && shows("See you tomorrow")));
        JConversationsManager manager = JFacade.getInstance().getConversationsManager();
        assertEquals(1, manager.getScheduledConversationsCount());
        assertEquals(0, manager.getConversationsCount());
        assertEquals(at.getTimeInMillis() / 60000 * 60, manager.getScheduledConversationAtIndex(0).scheduledDate());
        assertNull(ServerDriver.lastMessageId(BOB));

        // Send now: the scheduled row opens the editor; with the schedule switched off, Send sends it at once.
        ((ListView) activity.findViewById(R.id.conversationListview)).getChildAt(0).performClick();
        AppStart.settle(Duration.ofSeconds(1));
        assertTrue(activity.getCurrentFragment() instanceof NewMessageFragment);
        activity.findViewById(R.id.newMessageScheduleButton).performClick();
        AppStart.settle(Duration.ofSeconds(1));
        CompoundButton schedule = activity.findViewById(R.id.msgOptionsScheduleCheckbox);
        assertTrue(schedule.isChecked());
        schedule.setChecked(false);
        activity.onKeyPressed(R.id.send);
        assertTrue(AppStart.visibleTexts(activity).toString(), AppStart.settleUntil(() -> activity.getCurrentFragment() instanceof ChatFragment
                && shows("See you tomorrow") && shows(activity.getString(R.string.delivered))));
        assertEquals(JMessage.Imdn.ImdnDelivered, ServerDriver.messageState(ALICE, ServerDriver.lastMessageId(BOB)));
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

        deleteFirstRow(R.string.are_you_sure_delete_scheduled_conversation);
        assertTrue(AppStart.settleUntil(() -> JFacade.getInstance().getConversationsManager().getScheduledConversationsCount() == 0
                && !((ConversationsFragment) activity.getCurrentFragment()).isScheduledMode()));
        assertNull(ServerDriver.lastMessageId(BOB));
    }

    /** The colour of the first row's name (the list shows unread conversations by it). */
    private int firstRowNameColor() {
        ListView list = activity.findViewById(R.id.conversationListview);
        return ((TextView) list.getChildAt(0).findViewById(R.id.messageRowNameText)).getCurrentTextColor();
    }

    /** Checks the first row and taps a toolbar action. */
    private void actOnFirstRow(int action) {
        ((ListView) activity.findViewById(R.id.conversationListview)).getChildAt(0).findViewById(R.id.messageRowCheckbox).performClick();
        AppStart.settle(Duration.ofSeconds(1));
        activity.onKeyPressed(action);
    }

    /** Job: a conversation marked read → row checkbox → Mark as unread: the list shows it unread again. */
    @Test
    public void conversationIsMarkedUnread() {
        int unread = activity.getResources().getColor(R.color.conversations_list_row_names_unread);
        bobWrites("Read me later");
        assertEquals(unread, firstRowNameColor());
        actOnFirstRow(R.id.mark_as_read);
        assertTrue(AppStart.settleUntil(() -> firstRowNameColor() != unread));

        actOnFirstRow(R.id.mark_as_unread);
        assertTrue(AppStart.settleUntil(() -> firstRowNameColor() == unread));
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
        ServerDriver.removeAccount(BOB);
        ((EditText) activity.findViewById(R.id.chatMessageEdit)).setText("Still there?");
        activity.findViewById(R.id.chatSendButton).performClick();
        boolean failed = AppStart.settleUntil(() -> shows("Still there?") && shows(activity.getString(R.string.failed)));
        assertTrue(AppStart.visibleTexts(activity).toString(), failed);
        String id = ServerDriver.lastMessageId(ALICE);
        assertEquals(JMessage.Imdn.ImdnFailed, ServerDriver.messageState(ALICE, id));

        // Resent while Bob is still gone, it fails again; once he is back, it reaches him.
        resendLastMessage();
        AppStart.settle(Duration.ofSeconds(2));
        assertEquals(JMessage.Imdn.ImdnFailed, ServerDriver.messageState(ALICE, id));
        ServerDriver.provision(BOB, "bob@example.com", PASSWORD);
        resendLastMessage();
        assertTrue(AppStart.settleUntil(() -> shows(activity.getString(R.string.delivered)) && !shows(activity.getString(R.string.failed))));
        assertEquals(JMessage.Imdn.ImdnDelivered, ServerDriver.messageState(ALICE, id));
        assertEquals(id, ServerDriver.lastMessageId(BOB));
    }
}
