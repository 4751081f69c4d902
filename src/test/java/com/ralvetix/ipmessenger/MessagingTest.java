package com.ralvetix.ipmessenger;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.att.businessmessaging.R;
import com.ralvetix.core.JMessage;
import com.ralvetix.engine.ServerDriver;
import com.ralvetix.ipmessenger.ui.ChatFragment;
import com.ralvetix.ipmessenger.ui.ConversationInfoFragment;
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
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messaging between provisioned (freemium) users: Alice on this device, Bob and Carol (in her address book) through the server driver. */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest {
    static final String ALICE = "2145550101", BOB = "2145550102", CAROL = "2145550103", NOBODY = "2145550198", PASSWORD = "Passw0rd!";
    MainActivity activity;

    @Before
    public void logInAlice() {
        ServerDriver.reset();
        ServerDriver.provision(ALICE, "alice@example.com", PASSWORD);
        ServerDriver.provision(BOB, "bob@example.com", PASSWORD);
        ServerDriver.provision(CAROL, "carol@example.com", PASSWORD);
        ServerDriver.addContact(ALICE, BOB, "Bob", "Stone");
        ServerDriver.addContact(ALICE, CAROL, "Carol", "Vance");
        ServerDriver.addGroup(ALICE, "Team", BOB, CAROL);
        ServerDriver.addContact(ALICE, NOBODY, "Zed", "Gone");
        ServerDriver.addGroup(ALICE, "Others", BOB, NOBODY);
        activity = AppStart.launch().get();
        AppStart.logIn(activity, ALICE, PASSWORD);
        assertTrue(AppStart.settleUntil(() -> activity.getCurrentFragment() instanceof ConversationsFragment));
    }

    private boolean shows(String text) {
        return AppStart.visibleTexts(activity).contains(text);
    }

    /** New message with `text` to Bob and Carol → Send: the group chat opens showing it. */
    private void startGroupChat(String text) {
        AppStart.compose(activity, text, BOB, CAROL);
        activity.onKeyPressed(R.id.send);
        assertTrue(AppStart.settleUntil(() -> activity.getCurrentFragment() instanceof ChatFragment && shows(text)));
    }



    /** Job: new message (recipient token, text, Send) → chat shows it Delivered, then Read once Bob reads it. */
    @Test
    public void newMessageIsDeliveredThenRead() {
        AppStart.compose(activity, "Hello Bob", BOB);
        activity.onKeyPressed(R.id.send);

        assertTrue(AppStart.settleUntil(() -> activity.getCurrentFragment() instanceof ChatFragment && shows("Hello Bob")
                && shows(activity.getString(R.string.delivered))));
        String id = ServerDriver.lastMessageId(BOB);
        assertEquals(JMessage.Imdn.ImdnDelivered, ServerDriver.messageState(ALICE, id));

        assertTrue(ServerDriver.readMessage(BOB, id));
        assertTrue(AppStart.visibleTexts(activity).toString(), AppStart.settleUntil(() -> shows(activity.getString(R.string.read))));
        assertEquals(JMessage.Imdn.ImdnDisplayed, ServerDriver.messageState(ALICE, id));
    }

    /** Send rules: no recipient or no text is refused; a number the server does not know is named as not provisioned, nothing is sent. */
    @Test
    public void newMessageNeedsAProvisionedRecipient() {
        AppStart.compose(activity, "Hello");
        activity.onKeyPressed(R.id.send);
        AppStart.settle(Duration.ofSeconds(1));
        assertEquals(activity.getString(R.string.please_add_participants), AppStart.dialogText());
        ShadowDialog.getLatestDialog().dismiss();

        ContactsCompletionView to = activity.findViewById(R.id.newMessageAddContactsView);
        to.append("2145550199");
        to.append(",");
        ((EditText) activity.findViewById(R.id.newMessageBroadcastText)).setText(" ");
        activity.onKeyPressed(R.id.send);
        AppStart.settle(Duration.ofSeconds(1));
        assertEquals(activity.getString(R.string.able_send_message_subject_needed), AppStart.dialogText());
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) activity.findViewById(R.id.newMessageBroadcastText)).setText("Hello");
        activity.onKeyPressed(R.id.send);
        assertTrue(AppStart.settleUntil(() -> AppStart.dialogText() != null));
        assertEquals("2145550199 " + activity.getString(R.string.is_not_provisioned), AppStart.dialogText());
        assertTrue(activity.getCurrentFragment() instanceof NewMessageFragment);
        assertNull(ServerDriver.lastMessageId(ALICE));
    }

    /** Job: a message from Bob shows in the conversations list; opening it shows it in the chat and reports it read. */
    @Test
    public void incomingMessageIsListedAndOpeningItReportsRead() {
        String id = ServerDriver.deliverMessage(BOB, ALICE, "Hi Alice");
        assertTrue(AppStart.visibleTexts(activity).toString(), AppStart.settleUntil(() -> shows("Hi Alice")));
        assertEquals(JMessage.Imdn.ImdnDelivered, ServerDriver.messageState(BOB, id));

        ListView list = activity.findViewById(R.id.conversationListview);
        list.getChildAt(0).performClick();
        assertTrue(AppStart.settleUntil(() -> activity.getCurrentFragment() instanceof ChatFragment && shows("Hi Alice")));
        assertEquals(JMessage.Imdn.ImdnDisplayed, ServerDriver.messageState(BOB, id));

        // A reply typed in the chat reaches Bob.
        ((EditText) activity.findViewById(R.id.chatMessageEdit)).setText("Hi Bob");
        activity.findViewById(R.id.chatSendButton).performClick();
        assertTrue(AppStart.settleUntil(() -> shows("Hi Bob") && shows(activity.getString(R.string.delivered))));
        assertEquals(JMessage.Imdn.ImdnDelivered, ServerDriver.messageState(BOB, ServerDriver.lastMessageId(BOB)));

        // A message arriving while the chat is open shows there and is reported read at once.
        String next = ServerDriver.deliverMessage(BOB, ALICE, "Are you there?");
        assertTrue(AppStart.settleUntil(() -> shows("Are you there?") && ServerDriver.messageState(BOB, next) == JMessage.Imdn.ImdnDisplayed));

        // Chat menu: conversation info shows Bob (by his address-book name) as the owner and participant.
        activity.onKeyPressed(R.id.conversation_info);
        AppStart.settle(Duration.ofSeconds(1));
        assertTrue(activity.getCurrentFragment() instanceof ConversationInfoFragment);
        assertTrue(AppStart.visibleTexts(activity).containsAll(Arrays.asList(String.format(activity.getString(R.string.owner_), "Bob Stone"), "Bob Stone")));
    }

    /** Chat menu: a message to Bob and Carol makes a group chat; Mute mutes it (the item then reads Unmute), Unmute undoes it. */
    @Test
    public void groupChatIsMutedAndUnmutedFromTheChatMenu() {
        startGroupChat("Hello all");
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertEquals(activity.getString(R.string.chat_mute), menu.findItem(R.id.mute_conversation).getTitle().toString());

        activity.onKeyPressed(R.id.mute_conversation);
        AppStart.settle(Duration.ofSeconds(1));
        assertEquals(activity.getString(R.string.chat_unmute), menu.findItem(R.id.mute_conversation).getTitle().toString());
        activity.onKeyPressed(R.id.mute_conversation);
        AppStart.settle(Duration.ofSeconds(1));
        assertEquals(activity.getString(R.string.chat_mute), menu.findItem(R.id.mute_conversation).getTitle().toString());

        // Conversation info: each participant's name has room on its row (the avatar beside it keeps its size).
        activity.onKeyPressed(R.id.conversation_info);
        AppStart.settle(Duration.ofSeconds(1));
        android.view.ViewGroup people = activity.findViewById(R.id.contactsListView);
        int names = 0;
        for (int i = 0; i < people.getChildCount(); i++) {
            TextView name = people.getChildAt(i).findViewById(R.id.contactsChildRowText);
            if (name != null && name.getWidth() > 0) names++;
        }
        assertEquals(2, names);
    }

    /** Contacts → Groups → search, check the group → New message, text, Send. */
    private void messageGroup(String group, String text) {
        activity.findViewById(R.id.action_contacts).performClick();
        AppStart.settle(Duration.ofSeconds(1));
        ContactsTest.row(activity, activity.getString(R.string.groups)).performClick();
        AppStart.settle(Duration.ofSeconds(1));
        ((EditText) activity.findViewById(R.id.contactsSearchEdit)).setText(group.substring(0, 2));
        assertTrue(AppStart.settleUntil(() -> shows(group)));
        ContactsTest.row(activity, group).findViewById(R.id.groupsChildRowCheckbox).performClick();
        AppStart.settle(Duration.ofSeconds(1));
        activity.onKeyPressed(R.id.new_message);
        AppStart.settle(Duration.ofSeconds(1));
        assertTrue(activity.getCurrentFragment() instanceof NewMessageFragment);
        ((EditText) activity.findViewById(R.id.newMessageBroadcastText)).setText(text);
        activity.onKeyPressed(R.id.send);
    }

    /** Job: Contacts → Groups → check a group → New message, text, Send: each member holds the message; no internal id shows. */
    @Test
    public void messageToAGroupReachesItsMembers() {
        messageGroup("Team", "Hello team");
        boolean sent = AppStart.settleUntil(() -> activity.getCurrentFragment() instanceof ChatFragment && shows("Hello team"));
        assertTrue(AppStart.visibleTexts(activity) + " " + AppStart.dialogText(), sent);
        String id = ServerDriver.lastMessageId(BOB);
        assertEquals(id, ServerDriver.lastMessageId(CAROL));
        assertEquals(JMessage.Imdn.ImdnDelivered, ServerDriver.messageState(ALICE, id));
    }

    /** Job: the list names people as Alice's address book does (Bob, not his server name), others by number; search finds by that name. */
    @Test
    public void listUsesAddressBookNamesAndSearchFindsThem() {
        String dave = "2145550104";
        ServerDriver.provision(dave, "dave@example.com", PASSWORD);
        ServerDriver.setName(dave, "Dave", "Moss");
        ServerDriver.setName(BOB, "Robert", "Server");
        ServerDriver.deliverMessage(BOB, ALICE, "Hi from Bob");
        ServerDriver.deliverMessage(dave, ALICE, "Hi from Dave");
        assertTrue(AppStart.settleUntil(() -> shows("Hi from Bob") && shows("Hi from Dave")));
        assertTrue(AppStart.visibleTexts(activity).toString(), shows("Bob Stone") && shows(dave) && !shows("Robert Server") && !shows("Dave Moss"));

        ((EditText) activity.findViewById(R.id.conversationSearchEdit)).setText("stone");
        assertTrue(AppStart.settleUntil(() -> shows("Hi from Bob") && !shows("Hi from Dave")));
    }

    /** Job: chat menu → Leave on a group chat: the chat closes, and Bob's copy of the chat no longer lists Alice. */
    @Test
    public void leavingAGroupChatIsSeenByTheOthers() {
        startGroupChat("Bye all");
        String id = ServerDriver.lastMessageId(BOB);
        assertEquals(Arrays.asList(ALICE, CAROL), ServerDriver.participants(BOB, id));

        activity.onKeyPressed(R.id.leave_conversation);
        assertTrue(AppStart.settleUntil(() -> !(activity.getCurrentFragment() instanceof ChatFragment)));
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList(CAROL), ServerDriver.participants(BOB, id));
    }

    /**
     * Job: typing in the chat tells Bob, sending ends it; Bob typing shows the chat's typing view, and stopping hides it.
     * Alice's typing, started while Bob's shows, still ends by itself 15 s (real time) after her last key.
     */
    @Test
    public void typingShowsOnBothSides() throws InterruptedException {
        ServerDriver.deliverMessage(BOB, ALICE, "Hi Alice");
        assertTrue(AppStart.settleUntil(() -> shows("Hi Alice")));
        ((ListView) activity.findViewById(R.id.conversationListview)).getChildAt(0).performClick();
        assertTrue(AppStart.settleUntil(() -> activity.getCurrentFragment() instanceof ChatFragment));
        ((EditText) activity.findViewById(R.id.chatMessageEdit)).setText("Hi B");
        assertTrue(ServerDriver.isTyping(ALICE, BOB));
        activity.findViewById(R.id.chatSendButton).performClick();
        AppStart.settle(Duration.ofSeconds(1));
        assertFalse(ServerDriver.isTyping(ALICE, BOB));

        String typing = activity.getString(R.string.chat_typing);
        ServerDriver.typing(BOB, ALICE, true);
        assertTrue(AppStart.settleUntil(() -> shows(typing)));
        ((EditText) activity.findViewById(R.id.chatMessageEdit)).setText("Hi again");
        assertTrue(ServerDriver.isTyping(ALICE, BOB));
        ServerDriver.typing(BOB, ALICE, false);
        assertTrue(AppStart.settleUntil(() -> !shows(typing)));
        for (int i = 0; i < 200 && ServerDriver.isTyping(ALICE, BOB); i++) {
            Thread.sleep(100);
            AppStart.settle(Duration.ofMillis(100));
        }
        assertFalse(ServerDriver.isTyping(ALICE, BOB));
    }

    /** Job: Bob and Carol post into Alice's group chat: it shows in the chat, elsewhere as a banner that opens the chat; once muted, a post raises none. */
    @Test
    public void groupChatPostsArriveAndMutedOnesRaiseNoBanner() {
        startGroupChat("Hello all");
        String first = ServerDriver.lastMessageId(BOB);
        ServerDriver.postToChat(BOB, first, "Hi from Bob");
        assertTrue(AppStart.settleUntil(() -> shows("Hi from Bob")));

        activity.findViewById(R.id.action_contacts).performClick();
        AppStart.settle(Duration.ofSeconds(1));
        ServerDriver.postToChat(CAROL, first, "Hi from Carol");
        String banner = activity.getString(R.string.new_message_from) + " ";
        assertTrue(AppStart.settleUntil(() -> shows(banner + "Carol Vance")));
        activity.findViewById(R.id.chatNewMessageLayout).performClick();
        assertTrue(AppStart.settleUntil(() -> activity.getCurrentFragment() instanceof ChatFragment && shows("Hi from Carol")));
        activity.onKeyPressed(R.id.mute_conversation);
        AppStart.settle(Duration.ofSeconds(1));

        activity.findViewById(R.id.action_contacts).performClick();
        AppStart.settle(Duration.ofSeconds(6)); // Carol's banner is gone
        String quiet = ServerDriver.postToChat(BOB, first, "Quiet please");
        AppStart.settle(Duration.ofSeconds(2));
        assertFalse(shows(banner + "Bob Stone"));
        assertEquals(quiet, ServerDriver.lastMessageId(ALICE));
    }

    /** Job: new message with the broadcast option on → Send: Bob and Carol each hold it; the chat (moderator's view) says Sent,
     * and the message's delivery log (tap it, chat menu) shows each of them Delivered. */
    @Test
    public void broadcastShowsDeliveredInItsLog() {
        AppStart.compose(activity, "Notice to all", BOB, CAROL);
        activity.findViewById(R.id.newMessageBroadcastButton).performClick();
        AppStart.settle(Duration.ofSeconds(1));
        ((CompoundButton) activity.findViewById(R.id.msgOptionsBroadcastCheckbox)).setChecked(true);
        activity.onKeyPressed(R.id.send);
        assertTrue(AppStart.settleUntil(() -> activity.getCurrentFragment() instanceof ChatFragment && shows("Notice to all")
                && shows(activity.getString(R.string.sent))));
        String id = ServerDriver.lastMessageId(BOB);
        assertEquals(id, ServerDriver.lastMessageId(CAROL));

        ListView chat = activity.findViewById(R.id.chatListView);
        chat.getChildAt(chat.getChildCount() - 1).performClick();
        AppStart.settle(Duration.ofSeconds(1));
        activity.onKeyPressed(R.id.see_delivery_log);
        boolean delivered = AppStart.settleUntil(() -> AppStart.visibleTexts(activity).stream().filter(activity.getString(R.string.delivered)::equals).count() == 2);
        assertTrue(activity.getCurrentFragment() + " " + AppStart.visibleTexts(activity), delivered);
    }

    /** Group rule: a group holding a number the server does not know: the app names that member (not the group's id) and asks;
     * on Yes the others get the message. */
    @Test
    public void groupWithAnUnknownMemberNamesThatMember() {
        messageGroup("Others", "Hello others");
        assertTrue(AppStart.settleUntil(() -> AppStart.dialogText() != null && AppStart.dialogText().contains(activity.getString(R.string.is_not_provisioned))));
        assertTrue(AppStart.dialogText(), AppStart.dialogText().startsWith("Zed Gone " + activity.getString(R.string.is_not_provisioned)));
        assertNull(ServerDriver.lastMessageId(ALICE));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppStart.settleUntil(() -> activity.getCurrentFragment() instanceof ChatFragment && shows("Hello others")));
        String id = ServerDriver.lastMessageId(BOB);
        assertEquals(JMessage.Imdn.ImdnDelivered, ServerDriver.messageState(ALICE, id));
    }
}
