/*
 * Builds the chat screen around a MessageAdapter bound to the current conversation and sends typed
 * text as a plain, broadcast or broadcast-reply message. Attachments, a location and actions on
 * the selected message are offered through a dialog and the options menu. Engine callbacks arrive
 * off the UI thread; each checks that it concerns this conversation, then starts a reload, posts a
 * UiTask through handler, or closes the screen. The conversation field can be null until
 * setConversation, so most paths test it, and a null handler makes posting callbacks return
 * without effect. Views and adapter exist only between onCreateView and onDestroyView.
 */
package com.ralvetix.ipmessenger.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.att.businessmessaging.R;
import com.ralvetix.core.JAttachment;
import com.ralvetix.core.JContact;
import com.ralvetix.core.JConversation;
import com.ralvetix.core.JConversationsManager;
import com.ralvetix.core.JFacade;
import com.ralvetix.core.JGroup;
import com.ralvetix.core.JMessage;
import com.ralvetix.core.JMessageEvent;
import com.ralvetix.ipmessenger.ChatMenuListener;
import com.ralvetix.ipmessenger.MessageListener;
import com.ralvetix.ipmessenger.listener.DismissListener;
import com.ralvetix.ipmessenger.listener.LifecycleListener;
import com.ralvetix.ipmessenger.listener.RosterListener;
import com.ralvetix.ipmessenger.ui.adapters.MessageAdapter;
import com.ralvetix.ipmessenger.util.AppBadgeProvider;
import com.ralvetix.ipmessenger.util.ChatFragmentTimers;
import com.ralvetix.ipmessenger.util.MessageTicker;
import com.ralvetix.ipmessenger.util.ValueBits;
import com.ralvetix.ipmessenger.view.CustomListView;

/**
 * The chat screen of one conversation. Messages are reloaded from the engine on a worker thread
 * (ChatMessagesReloader) whenever MainActivity routes an event of this conversation here; the typing
 * indicator is driven by ChatTypingIndicatorUpdater and the timers in ChatFragmentTimers.
 */
public class ChatFragment extends BaseShareCloudFragment implements MessageListener, ChatMenuListener,
        LifecycleListener, RosterListener, DismissListener, TextWatcher, OnClickListener {

    JConversationsManager conversationsManager;
    /**
     * Only touches typingText, so it must run on the UI thread, as setTypingVisible ensures by
     * posting.
     */
    ChatHelper chatHelper = new ChatHelper();
    private MessageAdapter adapter;
    private ChatFragmentTimers timers;
    private CustomListView listView;
    private EditText messageEdit;
    private TextView typingText;
    /**
     * Set by setBroadcastFlag before display; sendMessage reads it to choose between the broadcast
     * calls and the plain send.
     */
    private boolean broadcast = false;

    /**
     * Base of the tasks posted to the UI thread.
     */
    abstract class UiTask implements Runnable {
    }

    /**
     * Base of the tasks run on a worker thread.
     */
    abstract class BackgroundTask implements Runnable {
    }

    /**
     * Shows and hides the typing indicator under the message list.
     */
    class ChatHelper {
        void showTyping() {
            if (typingText != null) typingText.setVisibility(View.VISIBLE);
        }

        void hideTyping() {
            if (typingText != null) typingText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        conversationsManager = JFacade.getInstance().getConversationsManager();
        // The timers call back into this fragment through setComposingState and setTypingVisible.
        timers = new ChatFragmentTimers(this);
        // Picked files go through AttachmentWithMessageFragment, which adds a caption and sends.
        attachWithMessage = true;
        // Kept alongside attachWithMessage, both read by the base class when a file is picked.
        sendImmediately = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.chat_layout, container, false);
        initViews(view);

        if (conversation != null) {
            // An empty subject falls back to the recipients text, so a one-to-one chat still gets
            // a title.
            getMainActivity().setTopTitle(conversation.getSubject().isEmpty() ? conversation.getRecipientsText() : conversation.getSubject());
        }

        // The expiry labels are counted down once a second
        MessageTicker.getInstance(getActivity()).addMessage(this);
        // The first load passes true, so opening the chat sends read reports for unseen incoming
        // messages.
        reloadMessages(true);
        return view;
    }

    @Override
    protected void initViews(View view) {
        listView = (CustomListView) view.findViewById(R.id.chatListView);
        messageEdit = (EditText) view.findViewById(R.id.chatMessageEdit);
        typingText = (TextView) view.findViewById(R.id.chatTypingText);
        view.findViewById(R.id.chatSendButton).setOnClickListener(this);
        view.findViewById(R.id.chatAttachButton).setOnClickListener(this);
        messageEdit.addTextChangedListener(this);

        adapter = new MessageAdapter(getActivity(), this);
        adapter.setConversation(conversation);
        // With no conversation the list gets a null id rather than failing on getId.
        listView.setConvId(conversation != null ? conversation.getId() : null);
        listView.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        // Unregisters from the ticker and stops the timers before the adapter is released, so no
        // tick or timer reaches views that are being torn down.
        MessageTicker.getInstance(getActivity()).removeMessage(this);
        timers.resetAll();
        adapter.release();
        super.onDestroyView();
    }

    /**
     * Back leaves the chat for the list: the other side is told this user stopped typing, the
     * keyboard closes, and the chat pops itself.
     */
    @Override
    public boolean allowsBackNavigation() {
        // Stopping the primary timer ends the typing state before the screen is left.
        timers.stopPrimary();
        getMainActivity().hideKeyboard(getView());
        // Returns false when the pop succeeded, so the activity does not handle back a second
        // time.
        return !getMainActivity().popBackstack(false);
    }

    public void setConversation(JConversation conversation) {
        this.conversation = conversation;
        // Before onCreateView there is no adapter; initViews then binds the conversation set here.
        if (adapter != null) refreshMessageList();
    }

    public void setBroadcastFlag(boolean broadcast) {
        this.broadcast = broadcast;
    }

    @Override
    public JConversation getCurrentConversation() {
        return conversation;
    }

    public void openConversationInfo() {
        ConversationInfoFragment fragment = new ConversationInfoFragment();
        fragment.setConversation(conversation);
        fragment.setChatFragment(this);
        getBaseActivity().showMainFragment(fragment);
    }

    private void reloadMessages(boolean markAsRead) {
        // Every call starts its own thread, so close events can run several reloads at once.
        new Thread(new ChatMessagesReloader(this, markAsRead)).start();
    }

    private boolean isThisConversation(String conversationId) {
        return conversation != null && conversation.getId().equals(conversationId);
    }

    /**
     * The message's conversation id wins when the event carries a message; otherwise the event's
     * own conversation is used, and neither gives false.
     */
    private boolean isThisConversation(JMessageEvent event) {
        if (event.getMessage() != null) return isThisConversation(event.getMessage().getConversationId());
        return event.getConversation() != null && isThisConversation(event.getConversation().getId());
    }

    /**
     * Runs on the UI thread after a reload.
     */
    void refreshMessageList() {
        adapter.setConversation(conversation);
        adapter.notifyDataSetChanged();
        // Scrolls to the last row so the newest message shows after each reload.
        listView.setSelection(adapter.getCount() - 1);
        refreshAll();
    }

    /**
     * Sends read reports for the incoming messages not displayed yet, as ConversationsFragment
     * does for the conversations marked read.
     */
    void markIncomingAsRead() {
        // Counts only reports whose result passes the first check below, and that count is what
        // the badge loses.
        int read = 0;
        for (long i = 0; i < conversation.getMessagesCount(); ++i) {
            JMessage message = conversation.getMessageAt(i);
            // Outgoing messages and ones already marked displayed are skipped, so a repeated call
            // sends no duplicate reports.
            if (message.getMessageKind() != JMessage.MessageKind.IncomingMessage
                    || message.getImdnState() == JMessage.Imdn.ImdnDisplayed) continue;

            // The state is set before sending, so a result that fails both checks below still
            // leaves ImdnDisplayed in memory, with no save here.
            message.setImdnState(JMessage.Imdn.ImdnDisplayed);
            long result = conversationsManager.sendReadReport(message);
            // Type bits 0 count the report and fix the expiry. Type bits 2 with a low word of 0
            // mark the message as displayed but not reported and save just that property.
            if (ValueBits.getTypeBits(result) == 0) {
                ++read;
                conversationsManager.fixExpirationDateAndDeleteOnReadForMessageOnReadReport(message);
            } else if (ValueBits.getTypeBits(result) == 2 && ValueBits.getLowWord(result) == 0) {
                message.setImdnState(JMessage.Imdn.ImdnDisplayedNotReported);
                conversationsManager.saveMessage(message, JMessage.Properties.PropImdnState.swigValue());
            }
        }

        // The unread count is cleared even when no report succeeded.
        conversation.clearUnreadMsgCount();
        conversationsManager.saveConversation(conversation, JConversation.Properties.UnreadMsgCount.swigValue());
        if (read > 0) AppBadgeProvider.decrementBadgeCount(getActivity(), read);
    }

    /**
     * Called by the adapter while it binds rows, so it only refreshes the menu.
     */
    public void refreshAll() {
        // getActivity is null once detached, so late calls from the adapter do nothing.
        if (getActivity() != null) getActivity().invalidateOptionsMenu();
    }

    public void refreshAttachmentState() {
        adapter.notifyDataSetChanged();
    }

    public void focusComposer() {
        messageEdit.requestFocus();
        getBaseActivity().showKeyboard(messageEdit);
    }

    public void showToast(int resId) {
        Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Adds the attachment to a cloud: the cloud list arrives in onUploadFailed, and the files
     * screen is then opened with this attachment.
     */
    public void setAttachment(JAttachment attachment) {
        this.attachment = attachment;
        showPleaseWaitCancelable();
        // Only the request is sent here; the wait dialog stays up until the cloud list arrives.
        JFacade.getInstance().getCloudStorageManager().listClouds();
    }

    /**
     * Removes an expired message.
     */
    public void deleteMessage(JMessage message) {
        // Removed from the engine and then from the in-memory conversation, so the adapter stops
        // showing it on the notify.
        conversationsManager.removeMessage(message.getId());
        conversation.removeMessage(message.getId());
        adapter.notifyDataSetChanged();
    }

    /**
     * Timer thread: tells the other side whether this user is typing.
     */
    public void setComposingState(boolean composing) {
        if (conversation != null) conversationsManager.sendIsComposing(conversation, composing);
    }

    /**
     * Timer thread: shows or hides the typing indicator.
     */
    public void setTypingVisible(final boolean visible) {
        // Without a handler the tick is dropped instead of touching views off the UI thread.
        if (handler == null) return;
        handler.post(new UiTask() {
            @Override
            public void run() {
                if (visible) chatHelper.showTyping();
                else chatHelper.hideTyping();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.chatSendButton) sendMessage();
        else if (v.getId() == R.id.chatAttachButton) showAttachMenu();
    }

    private void sendMessage() {
        // Trimming means text made only of whitespace is never sent.
        String text = messageEdit.getText().toString().trim();
        if (text.isEmpty() || conversation == null) return;

        // Only the moderator sends to the whole broadcast list; the others reply to the moderator.
        if (broadcast && conversation.isModerator()) conversationsManager.sendNewBroadcastMessage(text, conversation, null);
        else if (broadcast) conversationsManager.sendBroadcastReplyMessage(text, conversation);
        else conversationsManager.sendNewMessage(text, conversation, null);

        // Clearing the field calls afterTextChanged with length 0, which does not restart the
        // typing timer.
        messageEdit.setText("");
        timers.stopPrimary();
    }

    private void showAttachMenu() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MaterialThemeDialog);
        // The indexes follow R.array.chat_attach_options
        builder.setItems(R.array.chat_attach_options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) startAnyFilePicker();
                else if (which == 1) startImagePicker();
                else if (which == 2) startVideoPicker();
                else if (which == 3) startImageCapture();
                else if (which == 4) startVideoCapture();
                else {
                    // Without a listener the map uploads the location to this conversation
                    MapFragment mapFragment = new MapFragment();
                    mapFragment.setConversation(conversation);
                    getBaseActivity().showMainFragment(mapFragment);
                }
            }
        });
        builder.show();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only edits that leave text start the timer; an emptied field stops it only through
        // sendMessage or back.
        if (s.length() > 0) timers.startPrimary();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (conversation == null) return;
        // In the tablet layout the items live on the action toolbar, so that menu is updated
        // instead of the one passed in.
        if (getMainActivity().tabletLayout) menu = getMainActivity().getActionToolbar().getMenu();

        boolean group = conversation.getKind() == JConversation.Kind.KindGroupChat;
        JMessage selected = adapter != null ? adapter.getSelectedMessage() : null;
        menu.findItem(R.id.conversation_info).setVisible(true);
        menu.findItem(R.id.see_delivery_log).setVisible(selected != null);
        // Resend appears only for a selected outgoing message that failed, the same test
        // resendMessage repeats.
        menu.findItem(R.id.resend_message).setVisible(selected != null && isFailed(selected));
        menu.findItem(R.id.leave_conversation).setVisible(group);
        MenuItem mute = menu.findItem(R.id.mute_conversation);
        mute.setVisible(group);
        mute.setTitle(conversation.isMuted() ? R.string.chat_unmute : R.string.chat_mute);
    }

    /**
     * Both failure states count, and only for outgoing messages.
     */
    private static boolean isFailed(JMessage message) {
        return message.getMessageKind() == JMessage.MessageKind.OutgoingMessage
                && (message.getImdnState() == JMessage.Imdn.ImdnFailed || message.getImdnState() == JMessage.Imdn.ImdnFailToDeliver);
    }

    // Chat menu (MainActivity.onKeyPressed)

    @Override
    public void showDeliveryLog() {
        // The selection can change between the menu being built and the click, so it is checked
        // again.
        if (adapter.getSelectedMessage() == null) return;
        DeliveryLogFragment fragment = new DeliveryLogFragment();
        fragment.setMessage(adapter.getSelectedMessage());
        fragment.setConversation(conversation);
        getBaseActivity().showMainFragment(fragment);
    }

    @Override
    public void addPeople() {
        openConversationInfo();
    }

    @Override
    public void removePeople() {
        openConversationInfo();
    }

    @Override
    public void leaveConversation() {
        // The wait dialog is hidden by close when the matching conversation event arrives.
        showPleaseWaitCancelable();
        conversationsManager.sendRequestLeaveGroupChat(conversation.getGroupId(), JFacade.getInstance().getSessionInfo().getMDN(),
                conversation.getId(), conversation.getGroupSharedId());
    }

    @Override
    public void muteConversation() {
        // Chooses the request from the current mute state; the menu title flips when
        // onConversationAdded refreshes it.
        if (conversation.isMuted()) conversationsManager.sendRequestUnmuteGroupChat(conversation.getGroupId());
        else conversationsManager.sendRequestMuteGroupChat(conversation.getGroupId());
    }

    @Override
    public void resendMessage() {
        JMessage selected = adapter.getSelectedMessage();
        if (selected != null && isFailed(selected)) conversationsManager.reSendMessage(selected);
    }

    // Events routed by MainActivity (worker thread)

    @Override
    public void onEventReceived(JMessageEvent event) {
        // Only a newly received message is marked read; other events reload without sending
        // reports.
        if (isThisConversation(event)) reloadMessages(event.getAction() == JMessageEvent.Action.ActionReceiveMessage);
    }

    @Override
    public void onMessageAdded(JMessage message) {
        if (message != null && isThisConversation(message.getConversationId())) reloadMessages(false);
    }

    @Override
    public void onMessageRemoved(JMessage message) {
        if (message != null && isThisConversation(message.getConversationId())) reloadMessages(false);
    }

    @Override
    public void onMessageSent(JMessage message) {
        if (message != null && isThisConversation(message.getConversationId())) reloadMessages(false);
    }

    @Override
    public void onMessage(JMessageEvent event) {
        if (event.getConversation() != null && isThisConversation(event.getConversation().getId())) reloadMessages(false);
    }

    @Override
    public void onMessageUpdated(JMessage message) {
        if (handler == null || message == null) return;
        // The indicator update is posted, while the timer calls below run on this worker thread.
        handler.post(new ChatTypingIndicatorUpdater(this, message));
        // The indicator hides itself if no new typing notice comes
        if (message.getIsComposing()) timers.startSecondary();
        else timers.stopSecondary();
    }

    /**
     * Copies the transfer state of an attachment of this conversation onto the displayed one.
     */
    @Override
    public void onEventFailed(JMessageEvent event) {
        JAttachment eventAttachment = event.getAttachment();
        if (conversation == null || eventAttachment == null || handler == null) return;
        // The attachment's contribution id is used as the id of the message that holds it.
        JMessage message = conversation.getMessageWithId(eventAttachment.getContribId());
        // An empty attachment id on the event falls back to the attachment's own id.
        String attachmentId = event.getAttachmentId().isEmpty() ? eventAttachment.getId() : event.getAttachmentId();
        JAttachment shown = (message != null) ? message.getAttachmentById(attachmentId) : null;
        if (shown == null) return;

        // Only transfer state, progress, size and thumbnail are copied, so other fields of the
        // displayed attachment are kept.
        long properties = JAttachment.AttachmentProperties.AttachmentPropState.swigValue()
                | JAttachment.AttachmentProperties.AttachmentPropTransferred.swigValue()
                | JAttachment.AttachmentProperties.AttachmentPropSize.swigValue()
                | JAttachment.AttachmentProperties.AttachmentPropThumbnail.swigValue();
        // The local URL is copied only when present, so an empty one never replaces a path already
        // set.
        if (!eventAttachment.getLocalUrl().isEmpty())
            properties |= JAttachment.AttachmentProperties.AttachmentPropLocalUrl.swigValue();
        shown.updateWithAttachment(eventAttachment, properties);

        handler.post(new UiTask() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Mute and unmute results: the menu shows the new state.
     */
    @Override
    public void onConversationAdded(JConversation conversation) {
        if (handler == null) return;
        handler.post(new UiTask() {
            @Override
            public void run() {
                refreshAll();
            }
        });
    }

    @Override
    public void onConversationRemoved(JConversation conversation) {
        if (handler == null) return;
        handler.post(new UiTask() {
            @Override
            public void run() {
                refreshAll();
            }
        });
    }

    /**
     * The conversation was left, deleted, terminated or removed: the screen closes.
     */
    @Override
    public void onConversationUpdated(JConversation conversation) {
        if (conversation != null && isThisConversation(conversation.getId())) close();
    }

    @Override
    public void onConversationClosed(JConversation conversation) {
        if (conversation != null && isThisConversation(conversation.getId())) close();
    }

    @Override
    public void onEventSeen(JMessageEvent event) {
        if (event.getConversation() != null && isThisConversation(event.getConversation().getId())) close();
    }

    private void close() {
        // Runs before the handler check, on the calling thread, so the dialog closes even when
        // nothing can be posted.
        hideWaitDialog();
        if (handler == null) return;
        handler.post(new UiTask() {
            @Override
            public void run() {
                getBaseActivity().popBackstack(false);
            }
        });
    }

    @Override
    public void onDismiss() {
        if (handler == null) return;
        handler.post(new UiTask() {
            @Override
            public void run() {
                // Posted because onDismiss can come from outside the UI thread while the adapter
                // is touched.
                adapter.refreshExpirableMessages();
            }
        });
    }

    @Override
    public void endMessagesLoad() {
        // The end of a message load reloads with marking, so messages loaded late still get read
        // reports.
        reloadMessages(true);
    }

    @Override
    public void endScheduledMessagesLoad() {
        reloadMessages(true);
    }

    /**
     * Conversation and member load progress does not change the open chat, so these callbacks are
     * left empty.
     */
    @Override
    public void startConversationsLoad() {
    }

    @Override
    public void updateScheduledConversationsLoad() {
    }

    @Override
    public void endConversationsLoad() {
    }

    @Override
    public void startMembersLoad() {
    }

    @Override
    public void updateMembersLoad() {
    }

    @Override
    public void endMembersLoad() {
    }

    @Override
    public void startMessagesLoad() {
    }

    @Override
    public void updateMessagesLoad() {
    }

    @Override
    public void startScheduledMessagesLoad() {
    }

    @Override
    public void updateScheduledMessagesLoad() {
    }

    @Override
    public void onEventWithText(JMessageEvent event, String text) {
    }

    /**
     * Delivery and read events change nothing here directly; rows reflect them on the next reload
     * started by the callbacks above.
     */
    @Override
    public void onEventDelivered(JMessageEvent event) {
    }

    @Override
    public void onEventDeliveredWithText(JMessageEvent event, String text) {
    }

    @Override
    public void onEventRead(JMessageEvent event) {
    }

    @Override
    public void onConversationSelected(JConversation conversation) {
    }

    @Override
    public void onConversationLoaded(JConversation conversation) {
    }

    @Override
    public void onEventTyping(JMessageEvent event) {
    }

    @Override
    public void onConversationRead(JConversation conversation) {
    }

    @Override
    public void onEventDeleted(JMessageEvent event) {
    }

    @Override
    public void onConversationMuted(JConversation conversation) {
    }

    @Override
    public void onEventExpired(JMessageEvent event) {
    }

    @Override
    public void onEventPending(JMessageEvent event) {
    }

    @Override
    public void onEventCancelled(JMessageEvent event) {
    }

    @Override
    public void onEventQueued(JMessageEvent event) {
    }

    @Override
    public void onMessageSummaryReceived() {
    }

    @Override
    public void onDisconnect() {
    }

    @Override
    public void onReconnect() {
    }

    /**
     * Roster changes do not touch the open chat; names show as the adapter binds them on a later
     * refresh.
     */
    @Override
    public void onContactAdded(JContact contact) {
    }

    @Override
    public void onGroupAdded(JGroup group) {
    }

    @Override
    public void onContactRemoved(JContact contact) {
    }
}
