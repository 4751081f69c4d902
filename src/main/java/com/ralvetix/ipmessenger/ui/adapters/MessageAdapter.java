/*
 * Binds the messages of one JConversation to chat list rows. getView inflates or reuses a row per
 * message, caches its child views in MessageViewHolder and AttachmentViewHolder objects, then
 * fills in sender, time, delivery state, expiry, avatar and attachment controls. Attachment taps
 * and buttons drive transfers through JConversationsManager (start, pause, resume, cancel, retry)
 * and patch the local attachment state so the next rebind shows the change. Voice memos share one
 * AudioPlayer whose progress and completion come back through ProgressListener, with per-memo
 * playback state kept in playersByAttachmentId. getCount stays 0 until setConversation supplies a
 * conversation.
 */
package com.ralvetix.ipmessenger.ui.adapters;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.att.businessmessaging.R;
import com.ralvetix.core.JAttachment;
import com.ralvetix.core.JContact;
import com.ralvetix.core.JContactsManager;
import com.ralvetix.core.JConversation;
import com.ralvetix.core.JConversationsManager;
import com.ralvetix.core.JFacade;
import com.ralvetix.core.JFileStream;
import com.ralvetix.core.JImage;
import com.ralvetix.core.JLogger;
import com.ralvetix.core.JLoggerModuleJNI;
import com.ralvetix.core.JMessage;
import com.ralvetix.core.JThumbnail;
import com.ralvetix.core.VecAttachmentPtrT;
import com.ralvetix.ipmessenger.listener.ProgressListener;
import com.ralvetix.ipmessenger.model.AttachmentView;
import com.ralvetix.ipmessenger.ui.BaseActivity;
import com.ralvetix.ipmessenger.ui.BasePictureSelectFragment;
import com.ralvetix.ipmessenger.ui.ChatFragment;
import com.ralvetix.ipmessenger.ui.ConversationsFragment;
import com.ralvetix.ipmessenger.ui.MainActivity;
import com.ralvetix.ipmessenger.ui.MapFragment;
import com.ralvetix.ipmessenger.ui.MyCustomDialogHeader;
import com.ralvetix.ipmessenger.ui.NewContactFragment;
import com.ralvetix.ipmessenger.ui.NewMessageFragment;
import com.ralvetix.ipmessenger.util.AttachmentFiles;
import com.ralvetix.ipmessenger.util.AudioPlayer;
import com.ralvetix.ipmessenger.util.ContactHelper;
import com.ralvetix.ipmessenger.util.DialogUtils;
import com.ralvetix.ipmessenger.util.MediaFileUtils;
import com.ralvetix.ipmessenger.util.MessageForwarder;
import com.ralvetix.ipmessenger.util.MessageRouteClassifier;
import com.ralvetix.ipmessenger.util.MessageRouteClassifier.RouteType;
import com.ralvetix.ipmessenger.util.TimeFormatter;
import com.ralvetix.ipmessenger.util.ValueBits;
import com.ralvetix.ipmessenger.view.CustomListView;
import com.todddavies.components.progressbar.ProgressWheel;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements ProgressListener so the shared AudioPlayer can report playback position and
 * completion back into the adapter, which then redraws the list. Caches, selection, highlight and
 * playback state live here rather than in rows, so they survive row recycling.
 */
public class MessageAdapter extends BaseAdapter implements ProgressListener
{
    private Activity activity;
    private ChatFragment fragment;
    private JConversation conversation;
    private JContactsManager contactsManager;
    private JConversationsManager conversationsManager;
    /**
     * Decoded thumbnail bitmaps keyed by attachment id, held weakly so the garbage collector may
     * reclaim them; a cleared reference only means the thumbnail is decoded again from the
     * JThumbnail bytes on the next bind.
     */
    private Hashtable<String, WeakReference<Bitmap>> thumbnailCache;
    /**
     * Rounded avatar drawables for incoming group-chat rows, keyed by the contact's mobile number
     * and held weakly, so an avatar is not rebuilt on every bind while it is still reachable.
     */
    private Hashtable<String, WeakReference<android.support.v4.graphics.drawable.RoundedBitmapDrawable>> drawableCache;
    /**
     * Streams created by the Share action are added here so they stay referenced after the chooser
     * opens; release() only drops these references.
     */
    private List<JFileStream> openStreams = new ArrayList<>();
    /**
     * The outgoing message last selected by a tap in a group or broadcast chat. Selection is
     * stored by message rather than by view, so getView re-marks whichever row is bound to a
     * message with the same id.
     */
    private JMessage selectedMessage;
    /**
     * Playback record of the voice memo most recently started; onProgress writes its position,
     * onComplete resets it, and updatePlayerState resets it when a different memo starts.
     */
    private AttachmentView currentPlayer;
    /**
     * Playback record for every voice memo that has been bound, keyed by attachment id. Its
     * progress field is used as a state: 0 for not started or reset, 1 for playing (pause icon
     * shown), 2 for paused; its position is the seek bar value.
     */
    private Hashtable <String, AttachmentView> playersByAttachmentId = new Hashtable();
    private AudioPlayer audioPlayer;
    /**
     * Expiry labels currently on screen mapped to the message each one shows, so
     * refreshExpirableMessages can update countdowns without rebinding. An entry is overwritten
     * when its row is reused for another message and removed when its row is thrown away for a
     * rebuild.
     */
    private Hashtable <TextView, JMessage> expirableViews;
    /**
     * Id of the message that getView always gives a freshly inflated row, compared
     * case-insensitively; it is blanked once all of that message's attachments have completed.
     */
    private String highlightMessageId = "";

    /**
     * Both managers are read from the JFacade singleton once here and used for the adapter's whole
     * life, so the facade must be ready before the adapter is constructed.
     */
    public MessageAdapter(Activity activity, ChatFragment fragment)
    {
        this.activity = activity;
        this.fragment = fragment;
        contactsManager = JFacade.getInstance().getContactsManager();
        conversationsManager = JFacade.getInstance().getConversationsManager();
        // One AudioPlayer per adapter: every voice memo in the list plays through it, so starting
        // a memo replaces the data source of whichever one was playing.
        audioPlayer = new AudioPlayer(activity);
        expirableViews = new Hashtable<>();

        thumbnailCache = new Hashtable<>();
        drawableCache = new Hashtable<>();

        highlightMessageId = "";
    }

    /**
     * Only swaps the reference: it logs an error when called off the main thread, because getCount
     * and getView read this field on that thread, and it does not call notifyDataSetChanged
     * itself.
     */
    public void setConversation(JConversation conversation)
    {
        if (Looper.myLooper() != Looper.getMainLooper())
            JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), "[CHASE] called from non UI thread");
        this.conversation = conversation;
    }

    /**
     * The next rows bound for this id bypass recycling; getView resets the field once that
     * message's attachments are all complete.
     */
    public void setHighlightMessageId(String highlightMessageId )
    {
        this.highlightMessageId = highlightMessageId;
    }

    /**
     * Drops the references to shared streams and releases the audio player; the player field
     * itself is left in place.
     */
    public void release()
    {
        openStreams.clear();

        if (audioPlayer != null)
            audioPlayer.release();
    }

    @Override
    public int getCount()
    {
        // The long message count is narrowed to int; with no conversation set the list reports
        // zero rows, so getView is not asked to draw any.
        return conversation != null ? (int) conversation.getMessagesCount() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        // With no conversation the result is the boxed Integer 0 rather than a JMessage, so any
        // caller casting the result has to check its type first.
        return conversation != null ? conversation.getMessageAt(position) : 0;
    }

    @Override
    public long getItemId(int position)
    {
        // Every position reports id 0, and the BaseAdapter default of unstable ids is kept.
        return 0;
    }

    /**
     * Builds or reuses the row for one message, then binds it by message kind: incoming and
     * outgoing messages get text, time, delivery state, avatar and attachments, while join, leave
     * and remove messages get a single information line. It then restores the selection mark and
     * installs the row click and long-press handlers. Every branch reads conversation, so it must
     * be set.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View rowView = null;
        JContact contact = null;
        VecAttachmentPtrT attachments = null;
        String senderName = "";
        String content = "";

        // Sender contact, display name and text are read once here and reused by every branch and
        // by the listeners created below.
        final JMessage message = conversation.getMessageAt(position);
        contact = conversationsManager.contactForMessageSender(message);
        senderName = contact.getDisplayName();
        content = message.getContent();

        // attachments stays null for messages without attachments; the attachment loop further
        // down and the reuse checks rely on that null.
        if (message.hasAttachment())
            attachments = message.getAttachments();


        // A new row is inflated for the exact shape of this message (conversation kind, message
        // kind, route and attachment sub-views) and tagged with a holder built from those same
        // views.
        if (convertView == null)
        {
            rowView = inflateMessageView(message, attachments);
            MessageViewHolder viewHolder = createViewHolder(rowView, message, attachments);

            rowView.setTag(viewHolder);
        }
        else
        {
            // The tag holder records what the recycled row was built for. Every broadcast message
            // and the highlighted message get a new row; any other message reuses it only when
            // kind, route, presence of route details, attachment presence and attachment count all
            // match, and, for attachment messages, the message id too, because attachment
            // sub-views are tagged with one message's attachment ids.
            MessageViewHolder viewHolder = (MessageViewHolder)convertView.getTag();

            // A recycled row is only reused when it was built for the same kind of message
            if (conversation.getKind() == JConversation.Kind.KindBroadcast ||
                    viewHolder == null ||
                    message.getId().equalsIgnoreCase(highlightMessageId) ||
                    viewHolder.messageKind != message.getMessageKind() ||
                    (!message.hasAttachment() && viewHolder.attachmentViewHolders.size() > 0) ||
                    (message.hasAttachment() && viewHolder.attachmentViewHolders.size() == 0) ||
                    (message.hasAttachment() && attachments != null && viewHolder.attachmentViewHolders.size() != attachments.size()) ||
                    (message.hasAttachment() && !message.getId().equalsIgnoreCase(viewHolder.messageId)) ||
                    (viewHolder.route != message.getMessageRoute()) ||
                    (viewHolder.hasRouteDetails != (message.getMessageRouteDetails() != null))
                    )
            {
                // The abandoned row's expiry label is unregistered, otherwise the periodic refresh
                // would keep counting down a label for a message that row no longer shows.
                if (viewHolder != null && viewHolder.expireText != null)
                    expirableViews.remove(viewHolder.expireText);
                // Untagging the abandoned view means that, should it come back as convertView, it
                // falls into the viewHolder == null rebuild case.
                convertView.setTag(null);
                rowView = inflateMessageView(message, attachments);
                viewHolder = createViewHolder(rowView, message, attachments);

                rowView.setTag(viewHolder);
            }
            else
            {
                // A reused holder keeps its attachment sub-view holders, but its attachment vector
                // is replaced with this message's, since the bind methods read
                // viewHolder.attachments.size() to decide whether to write the status label.
                if (attachments != null)
                    viewHolder.attachments = attachments;

                rowView = convertView;
            }
        }

        // Only messages whose route is RouteForward lose the Forward menu item; showForward is
        // captured by every long-press listener created below.
        boolean hideForward = message.getRoute() == JMessage.MessageRoute.RouteForward;
        boolean showForward = !hideForward;
        MessageViewHolder viewHolder = (MessageViewHolder) rowView.getTag();

        // Every label present in the row is registered for the periodic countdown, even when
        // hidden; a message that should not display as expirable has its label hidden instead of
        // counted down.
        if (viewHolder.expireText != null)
        {
            expirableViews.put(viewHolder.expireText, message);

            if (message.shouldDisplayAsExpirable())
                updateExpiryText(viewHolder.expireText, message);
            else
                viewHolder.expireText.setVisibility(View.GONE);
        }

        // Information rows (join/leave/remove) get no row click listeners
        boolean skipRowListeners = false;

        // Normal chat messages; participant join, leave and remove rows are handled by the else-if
        // further down, and any other kind gets neither branch.
        if (message.getMessageKind() == JMessage.MessageKind.IncomingMessage ||
                message.getMessageKind() == JMessage.MessageKind.OutgoingMessage)
        {
            // Initials are computed once here and later written into the middle text of
            // non-contact attachment sub-views.
            String initials = ContactHelper.getInitials(contact);

            if (message.getMessageKind() == JMessage.MessageKind.IncomingMessage)
                viewHolder.senderNameText.setText(senderName);
            else
                viewHolder.senderNameText.setText(activity.getString(R.string.message_me));

            viewHolder.dateText.setText(TimeFormatter.formatTimestamp(message.getTimeSent(), true, false));

            if (viewHolder.messageText != null)
            {
                // An empty text hides the message text view, which leaves attachment-only bubbles
                // without a blank line.
                if (content.equals(""))
                    viewHolder.messageText.setVisibility(View.GONE);
                else
                {
                    // The text view gets its own long press so the menu opens even though the text
                    // view covers much of the bubble. Add contact is offered only for incoming
                    // messages whose sender is found in neither the regular nor the CAB contact
                    // set.
                    viewHolder.messageText.setOnLongClickListener(new View.OnLongClickListener()
                    {
                        @Override
                        public boolean onLongClick(View v)
                        {
                            if (message.getMessageKind() == JMessage.MessageKind.IncomingMessage)
                                showMessageMenu(message, !contactsManager.isContactsWithMobileExist(message.getSender()) && !contactsManager.isCABContactsWithMobileExist(message.getSender()), showForward);
                            else
                                showMessageMenu(message, false, showForward);

                            return false;
                        }
                    });

                    viewHolder.messageText.setVisibility(View.VISIBLE);
                    viewHolder.messageText.setText(content);

                    // Only logs when the row has no content description; nothing is changed.
                    if (viewHolder.itemView.getContentDescription() == null)
                        JLogger.Log(JLoggerModuleJNI.IML_VB2_get(), "Not exist Content description");

                    // Link colour depends on direction and conversation kind: incoming messages
                    // outside broadcasts and outgoing messages inside broadcasts use
                    // text_url_normal, the other two combinations text_url_light.
                    if (message.getMessageKind() == JMessage.MessageKind.IncomingMessage)
                    {
                        if (conversation.getKind() != JConversation.Kind.KindBroadcast)
                            viewHolder.messageText.setLinkTextColor(rowView.getResources().getColor(R.color.text_url_normal));
                        else
                            viewHolder.messageText.setLinkTextColor(rowView.getResources().getColor(R.color.text_url_light));
                    }
                    else
                    {
                        if (conversation.getKind() == JConversation.Kind.KindBroadcast)
                            viewHolder.messageText.setLinkTextColor(rowView.getResources().getColor(R.color.text_url_normal));
                        else
                            viewHolder.messageText.setLinkTextColor(rowView.getResources().getColor(R.color.text_url_light));
                    }
                }
            }

            // The error strip is hidden by default on every bind, so a reused row cannot keep a
            // stale error; it is shown again below only for failed outgoing messages.
            if (viewHolder.errorLayout != null)
                viewHolder.errorLayout.setVisibility(View.GONE);

            if (message.getMessageKind() == JMessage.MessageKind.OutgoingMessage && conversation.getKind() != JConversation.Kind.KindBroadcast)
            {
                // A failed or undelivered outgoing message shows the error strip and a blank
                // status label instead of a status word.
                if (message.getImdnState() == JMessage.Imdn.ImdnFailed || message.getImdnState() == JMessage.Imdn.ImdnFailToDeliver)
                {
                    viewHolder.imdnStateText.setText("");

                    if (viewHolder.errorLayout != null)
                        viewHolder.errorLayout.setVisibility(View.VISIBLE);
                }
                else if (viewHolder.imdnStateText != null)
                {
                    // The status word comes from getImdnText; for an auto-forwarded message
                    // bindForwardDetails then runs, which hides this status label whenever the
                    // route type is not none.
                    viewHolder.imdnStateText.setText(getImdnText(message.getImdnState()));
                    if (message.getMessageRoute() == JMessage.MessageRoute.RouteAutoForward)
                        bindForwardDetails(rowView, message);
                }
            }
            else
            {
                // Broadcast conversations: the sender-name view doubles as a status line, and what
                // it shows depends on whether the user moderates the broadcast and on the message
                // direction.
                if (conversation.getKind() == JConversation.Kind.KindBroadcast)
                {
                    // Broadcast failures also show the error strip for outgoing messages, just as
                    // in other conversations.
                    if ((message.getMessageKind() == JMessage.MessageKind.OutgoingMessage) && (message.getImdnState() == JMessage.Imdn.ImdnFailed || message.getImdnState() == JMessage.Imdn.ImdnFailToDeliver))
                    {
                        if (viewHolder.errorLayout != null)
                            viewHolder.errorLayout.setVisibility(View.VISIBLE);
                    }

                    // A moderator gets a Reply link on layouts that have one; it opens a broadcast
                    // composer addressed only to this message's sender with the same subject,
                    // after popping the current screen.
                    if (conversation.isModerator() && viewHolder.replyText != null)
                    {
                        viewHolder.replyText.setVisibility(View.VISIBLE);
                        viewHolder.replyText.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                BaseActivity tmpActivity = null;

                                if (fragment != null)
                                    tmpActivity = (BaseActivity)fragment.getActivity();

                                if (tmpActivity != null)
                                {
                                    NewMessageFragment newMessageFragment = new NewMessageFragment();
                                    JContact tmpContact = conversationsManager.contactForMessageSender(message);

                                    newMessageFragment.setBroadcast(true);
                                    newMessageFragment.getAllRecipients().add(tmpContact);
                                    newMessageFragment.setSubjectDraft(conversation.getSubject());
                                    tmpActivity.popBackstack(false);
                                    tmpActivity.showMainFragment(newMessageFragment);
                                }
                            }
                        });
                    }

                    // A moderator's own messages and, for non-moderators, incoming messages show
                    // the broadcast status from getBroadcastStatusText, in the status label when
                    // the layout has one and otherwise in the sender-name view.
                    if ((conversation.isModerator() && message.getMessageKind() == JMessage.MessageKind.OutgoingMessage) ||
                            (!conversation.isModerator() && message.getMessageKind() == JMessage.MessageKind.IncomingMessage))
                    {
                        if (viewHolder.imdnStateText != null)
                            viewHolder.imdnStateText.setText(getBroadcastStatusText(message));
                        else
                        {
                            viewHolder.senderNameText.setVisibility(View.VISIBLE);
                            viewHolder.senderNameText.setText(getBroadcastStatusText(message));
                        }
                    }
                    else if (!conversation.isModerator() && message.getMessageKind() == JMessage.MessageKind.OutgoingMessage)
                    {
                        // A non-moderator's own broadcast message shows only the word for failure,
                        // or nothing.
                        viewHolder.senderNameText.setVisibility(View.VISIBLE);

                        if (message.getImdnState() == JMessage.Imdn.ImdnFailed || message.getImdnState() == JMessage.Imdn.ImdnFailToDeliver)
                            viewHolder.senderNameText.setText(activity.getString(R.string.failed));
                        else
                            viewHolder.senderNameText.setText("");
                    }
                    else if (message.getMessageKind() == JMessage.MessageKind.IncomingMessage)
                    {
                        // The remaining incoming case, a message seen by the moderator, shows the
                        // sender's name.
                        viewHolder.senderNameText.setVisibility(View.VISIBLE);
                        viewHolder.senderNameText.setText(senderName);
                    }
                    else
                        viewHolder.senderNameText.setVisibility(View.GONE);
                }
                else
                {
                    // In one-to-one chats incoming rows hide the sender name; outgoing rows keep
                    // the "me" label set above.
                    if (conversation.getKind() == JConversation.Kind.KindOneToOne &&
                            message.getMessageKind() == JMessage.MessageKind.IncomingMessage)
                        viewHolder.senderNameText.setVisibility(View.GONE);
                }
            }

            // Incoming group-chat messages show the sender's avatar and presence icon. The avatar
            // drawable is taken from drawableCache by mobile number when its weak reference is
            // still alive.
            if (message.getMessageKind() == JMessage.MessageKind.IncomingMessage && conversation.getKind() == JConversation.Kind.KindGroupChat)
            {
                setPlaybackVisibility(viewHolder, View.VISIBLE);

                // Without a contact the initials view is blanked and falls back to a generic chat
                // background.
                if (contact == null)
                {
                    viewHolder.personText.setText("");
                    viewHolder.personText.setBackgroundResource(R.drawable.att_chat);
                }
                else
                {
                    WeakReference<android.support.v4.graphics.drawable.RoundedBitmapDrawable> reference = drawableCache.get(contact.getMobile());
                    if (reference != null && reference.get() != null)
                    {
                        if (viewHolder.personText != null)
                        {
                            viewHolder.personText.setText("");
                            viewHolder.personText.setBackground(reference.get());
                        }
                    }
                    else
                    {
                        // On a cache miss ContactHelper builds the avatar for personText; only a
                        // non-null result is cached, so a failed build is retried on the next
                        // bind.
                        android.support.v4.graphics.drawable.RoundedBitmapDrawable avatarDrawable = ContactHelper.createAvatarDrawable(fragment.getActivity(), contact, viewHolder.personText);

                        if (avatarDrawable != null)
                        {
                            drawableCache.put(contact.getMobile(), new WeakReference<>(avatarDrawable));
                        }
                    }
                    viewHolder.personStatusView.setBackgroundResource(ContactHelper.getPresenceIcon(contact, false));
                }
            }
            else
            {
                // All other messages hide the avatar group, provided the layout has the initials
                // and presence views; outgoing holders leave those fields null.
                if (viewHolder.personText != null && viewHolder.personStatusView != null)
                    setPlaybackVisibility(viewHolder, View.GONE);
            }

            // Each attachment is bound to the sub-view built for its id. Voice memos, recognised
            // only by the exact file name voice_memo.m4a, go to the audio binder; everything else
            // goes to the file binder.
            if (attachments != null)
            {
                JAttachment attachment;
                boolean allAttachmentsCompleted = true; // Keep track if all attachments are done loading.

                for (int i = 0; i < attachments.size(); i++)
                {
                    attachment = attachments.get(i);
                    if (attachment == null)
                        continue;

                    // Stays true only while every non-null attachment is completed; for states
                    // completed and in progress it ends false, so the highlight id is kept and the
                    // row keeps being rebuilt.
                    allAttachmentsCompleted &= attachment.getState() == JAttachment.AttachmentState.attachmentStateCompleted;

                    // The lookup misses when no sub-view was built for this id; both binders are
                    // then skipped for that attachment, though the code below still reads the
                    // holder.
                    AttachmentViewHolder attachmentHolder = viewHolder.attachmentViewHolders.get(attachment.getId());

                    if (attachmentHolder != null && attachment.getName().equals("voice_memo.m4a"))
                    {
                        bindAudioAttachment(message.getImdnState(), attachment, viewHolder, attachmentHolder, message.getMessageKind() == JMessage.MessageKind.IncomingMessage);
                        final JAttachment attachmentInside = attachment;
                        final boolean forward = showForward;
                        // A voice memo's long press opens the memo menu, which decides Add to
                        // cloud from the message's own secure flag rather than the conversation's.
                        attachmentHolder.rowLayout.setOnLongClickListener(new View.OnLongClickListener()
                        {
                            @Override
                            public boolean onLongClick(View v)
                            {
                                showFileMenu(attachmentInside, message.isSecure(), message, forward);

                                return false;
                            }
                        });
                    }
                    else if (attachmentHolder != null)
                    {
                        bindFileAttachment(message.getImdnState(), attachment, viewHolder, attachmentHolder, message.getMessageKind() == JMessage.MessageKind.IncomingMessage, contact, content, showForward, message);
                    }

                    // Check if the current attachment is Contact Card or not
                    if (attachment.getContentType().contains("text/vcard")
                            || attachment.getContentType().contains("text/x-vcard")
                            || MediaFileUtils.getExtensionOrEmpty(attachment.getName()).equalsIgnoreCase("vcf"));
                    else
                    {
                        // For non-contact attachments the sender's initials go into the sub-view's
                        // middle text. Incoming group-chat rows do so only when the contact has a
                        // first or last name and the layout has no separate person view; every
                        // other row writes them whenever the middle text view exists.
                        if (message.getMessageKind() == JMessage.MessageKind.IncomingMessage
                                && conversation.getKind() == JConversation.Kind.KindGroupChat)
                        {
                            if (contact != null &&
                                    ((!contact.getFirstName().equals("")) || (!contact.getLastName().equals("")))
                                    && viewHolder.personText == null && (
                                    attachments != null && (attachmentHolder != null && attachmentHolder.middleText != null)
                            ))
                                attachmentHolder.middleText.setText(initials);
                        }
                        else
                        {
                            if (viewHolder.personText == null)
                            {
                                if (attachmentHolder != null && attachmentHolder.middleText != null)
                                    attachmentHolder.middleText.setText(initials);
                            }
                            else
                            {
                                if (attachmentHolder != null && attachmentHolder.middleText != null)
                                    attachmentHolder.middleText.setText(initials);
                            }
                        }
                    }

                    if (attachments.size() > 1)
                    {
                        // Match the retry row height so multiple attachments scroll into view together
                        attachmentHolder.rowLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        // Measuring with UNSPECIFIED on both axes yields the sub-view's
                        // unconstrained height; an attachment row measuring 120 px gives its retry
                        // row a 120 px minimum, so each retry button lines up with its attachment.
                        int attachRowHeight = attachmentHolder.rowLayout.getMeasuredHeight();

                        attachmentHolder.retryLayout.setMinimumHeight(attachRowHeight);
                    }
                }

                // The highlight is cleared only after the highlighted message's attachments are
                // all complete, so the message keeps getting a fresh row while its transfers run.
                if (allAttachmentsCompleted && message.getId().equalsIgnoreCase(highlightMessageId))
                    highlightMessageId = "";
            }
        }
        else if (message.getMessageKind() == JMessage.MessageKind.ParticipJoinMessage
                || message.getMessageKind() == JMessage.MessageKind.ParticipLeaveMessage
                || message.getMessageKind() == JMessage.MessageKind.ParticipRemoveMessage)
        {
            // Information rows compose one line from the short time, the sender name and a
            // localized phrase for join, leave or remove.
            String msg = "";
            String dateText = TimeFormatter.formatTimestamp(message.getTimeSent(), false, false);

            if (message.getMessageKind() == JMessage.MessageKind.ParticipJoinMessage)
                msg = dateText + " " + senderName + " " + activity.getString(R.string.just_joined_conversation);
            else if (message.getMessageKind() == JMessage.MessageKind.ParticipLeaveMessage)
                msg = dateText + " " + senderName + " " + activity.getString(R.string.just_left_conversation);
            else if (message.getMessageKind() == JMessage.MessageKind.ParticipRemoveMessage)
                msg = dateText + " " + senderName + " " + activity.getString(R.string.removed);

            viewHolder.senderNameText.setText(msg);

            // These rows get no click or long-press handlers below.
            skipRowListeners = true;
        }

        // A row bound to the stored selected message is marked selected again, the fragment
        // refreshed and the row redrawn, because the selection flag on the view itself is lost
        // when views are recycled.
        if (selectedMessage != null && message.getId().equals(selectedMessage.getId()))
        {
            rowView.setSelected(true);
            fragment.refreshAll();
            rowView.invalidate();
        }

        // Row taps only do something in group and broadcast chats; in any other conversation the
        // fragment is refreshed on every bind instead.
        if (conversation.getKind() == JConversation.Kind.KindGroupChat || conversation.getKind() == JConversation.Kind.KindBroadcast)
        {
            if (!skipRowListeners)
            {
                final View clickView = rowView;
                rowView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Tapping an outgoing message toggles it as the only selection:
                        // clearSelection unselects every visible row first. Tapping an incoming
                        // message clears the selection and focuses the composer. The fragment is
                        // refreshed either way.
                        if (message.getMessageKind() == JMessage.MessageKind.OutgoingMessage)
                        {
                            if (clickView.isSelected())
                            {
                                clickView.setSelected(false);
                                selectedMessage = null;
                            }
                            else
                            {
                                clearSelection(clickView);

                                clickView.setSelected(true);
                                selectedMessage = message;
                            }
                        }
                        else
                        {
                            if (fragment != null)
                            {
                                selectedMessage = null;
                                fragment.focusComposer();
                            }
                        }

                        fragment.refreshAll();
                    }
                });
            }
        }
        else
            fragment.refreshAll();

        // Only messages without attachments get a long press on the whole row; attachment messages
        // rely on the menus their sub-views install.
        if (!message.hasAttachment() && !skipRowListeners)
        {
            final boolean forward = showForward;
            rowView.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {

                    if (message.getMessageKind() == JMessage.MessageKind.IncomingMessage)
                        showMessageMenu(message, !contactsManager.isContactsWithMobileExist(message.getSender()) && !contactsManager.isCABContactsWithMobileExist(message.getSender()), forward);
                    else
                        showMessageMenu(message, false, forward);

                    return false;
                }
            });
        }

        return rowView;
    }

    /**
     * Shows or hides the avatar, initials and presence views together; all three holder fields are
     * used without null checks.
     */
    private void setPlaybackVisibility(MessageViewHolder viewHolder, int visibility)
    {
        viewHolder.avatarView.setVisibility(visibility);
        viewHolder.personText.setVisibility(visibility);
        viewHolder.personStatusView.setVisibility(visibility);
    }

    /**
     * Unselects every child of the list that owns rowView, then rowView itself; the parent is cast
     * to CustomListView, so the row must be attached to one, and a detached row only unselects
     * itself.
     */
    protected void clearSelection(View rowView)
    {
        if (rowView != null)
        {
            CustomListView tmpList = (CustomListView)rowView.getParent();
            // Clear out any messages in this conversation that are currently selected
            if (tmpList != null)
            {
                for (int i = 0; i < tmpList.getChildCount(); i++)
                    tmpList.getChildAt(i).setSelected(false);
            }

            rowView.setSelected(false);
        }
    }

    /**
     * Wires a vCard sub-view to the parsed contact: a tap opens the contact editor preloaded with
     * it and set to replace an existing entry, and a long press opens the attachment menu with the
     * contact flag. The file name line shows the contact's display name. A null contact leaves the
     * sub-view untouched.
     */
    private void bindContactAttachment(final JAttachment attachment, AttachmentViewHolder attachmentHolder, final JContact contact, String content, boolean showForward, final JMessage message)
    {
        if (contact != null)
        {
            if (attachmentHolder.middleText != null)
            {
                // Old listeners are removed first because a recycled row still carries handlers
                // bound to an earlier attachment.
                attachmentHolder.rowLayout.setOnClickListener(null);
                attachmentHolder.rowLayout.setOnLongClickListener(null);

                attachmentHolder.rowLayout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        NewContactFragment ncf = new NewContactFragment();

                        ncf.setContact(contact);
                        ncf.setReplaceExisting(true);

                        ((BaseActivity) fragment.getActivity()).showMainFragment(ncf);
                    }
                });

                attachmentHolder.middleText.setText(ContactHelper.getInitials(contact));
                final boolean forward = showForward;
                attachmentHolder.rowLayout.setOnLongClickListener(new View.OnLongClickListener()
                {
                    @Override
                    public boolean onLongClick(View v)
                    {
                        showAttachmentMenu(attachment, attachment.getState(), true, message, forward);

                        return false;
                    }
                });

            }
            attachmentHolder.fileNameText.setText(contact.getDisplayName());
        }
    }

    /**
     * Starts a memo from its preview stream: points the shared player at the stream URL, plays
     * from 0 with this adapter as progress listener, shows the pause icon, sets the seek bar range
     * to the player's duration and records the memo as current. Without a preview stream nothing
     * happens.
     */
    private void startAudioPlayback(JAttachment attachment, AttachmentViewHolder attachmentHolder, boolean isIncoming)
    {
        JFileStream stream = JFacade.getInstance().getConversationsManager().createPreviewStreamForAttachment(attachment.getId());

        if (stream != null)
        {
            audioPlayer.setDataSource(stream.url());
            audioPlayer.play(this, 0);
            attachmentHolder.playButton.setBackgroundResource((isIncoming ? R.drawable.pause : R.drawable.pause_whiteonblue));
            attachmentHolder.seekBar.setMax(audioPlayer.getDuration());
            attachmentHolder.seekBar.setProgress(0);
            updatePlayerState(attachment, attachmentHolder);
        }
    }

    /**
     * Binds a voice memo by transfer state. The message status label is only written when the
     * message has at most one attachment, so a multi-attachment message keeps its overall status.
     * Completed memos get play and pause handling backed by playersByAttachmentId; failed ones
     * retry from the play button.
     */
    private void bindAudioAttachment(JMessage.Imdn imdnState, final JAttachment attachment, MessageViewHolder viewHolder, final AttachmentViewHolder attachmentHolder, final boolean isIncoming)
    {
        if (attachment != null)
        {
            // An empty click handler replaces whatever a recycled row had, so only the completed
            // and failed branches below leave the button active.
            attachmentHolder.playButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                }
            });

            if (attachment.getState() == JAttachment.AttachmentState.attachmentStateNotStarted)
            {
                // The condition is equivalent to incoming or not an upload: such memos download as
                // soon as they are bound, while an outgoing upload that has not started is left
                // alone.
                if (isIncoming || !isIncoming && !attachment.isUpload())
                    conversationsManager.startDloadAttachmentToMessage2(conversation.getId(), attachment.getContribId(), attachment.getId());
            }
            else if (attachment.getState() == JAttachment.AttachmentState.attachmentStateInProgress)
            {
                // While transferring, the status reads sending for this side's uploads and
                // receiving otherwise, and the play controls are swapped for the progress bars.
                if (viewHolder.imdnStateText != null)
                {
                    if (viewHolder.attachments.size() <= 1)
                    {
                        if (attachment.isUpload() && !isIncoming)
                            viewHolder.imdnStateText.setText(activity.getString(R.string.sending_));
                        else
                            viewHolder.imdnStateText.setText(activity.getString(R.string.receiving));
                    }
                    else
                        viewHolder.attachments.size();
                }

                attachmentHolder.playButton.setVisibility(View.GONE);
                attachmentHolder.seekBar.setVisibility(View.GONE);
                attachmentHolder.horizontalProgress.setVisibility(View.VISIBLE);
                attachmentHolder.circleProgress.setVisibility(View.VISIBLE);
                int progress;

                // Percent transferred, or 0 when the size is unknown: 250 of 1000 bytes gives (250
                // / 1000.0) × 100 = 25.
                if (attachment.getSize() != 0)
                    progress = (int)((attachment.getTransferred() / (float)attachment.getSize()) * 100f);
                else
                    progress = 0;

                attachmentHolder.horizontalProgress.setProgress(progress);
            }
            else if (attachment.getState() == JAttachment.AttachmentState.attachmentStateCompleted)
            {
                String imdnText = "";

                if (viewHolder.imdnStateText != null)
                {
                    if (viewHolder.attachments.size() <= 1)
                    {
                        imdnText = getImdnText(imdnState);
                        viewHolder.imdnStateText.setText(imdnText);
                    }
                    else
                        viewHolder.attachments.size();
                }

                attachmentHolder.playButton.setVisibility(View.VISIBLE);
                attachmentHolder.seekBar.setVisibility(View.VISIBLE);
                attachmentHolder.horizontalProgress.setVisibility(View.GONE);
                attachmentHolder.circleProgress.setVisibility(View.GONE);

                // The play button cycles the stored record: state 1 pauses, saving the player
                // position, state 2 resumes from the saved position, and state 0, or no record for
                // this id, starts playback afresh through startAudioPlayback.
                attachmentHolder.playButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        AttachmentView player = playersByAttachmentId.get(attachment.getId());

                        if (player != null && player.getAttachment().getId().equals(attachment.getId()))
                        {
                            if (player.getProgress() == 1)
                            {
                                player.setProgress(2);
                                attachmentHolder.playButton.setBackgroundResource((isIncoming ? R.drawable.play : R.drawable.play_whiteonblue));
                                player.setPosition(audioPlayer.getPosition());
                                playersByAttachmentId.put(attachment.getId(), player);
                                audioPlayer.pause();
                            }
                            else if (player.getProgress() == 2)
                            {
                                // Set playing
                                player.setProgress(1);
                                playersByAttachmentId.put(attachment.getId(), player);
                                attachmentHolder.playButton.setBackgroundResource((isIncoming ? R.drawable.pause : R.drawable.pause_whiteonblue));
                                audioPlayer.resume(player.getPosition());
                            }
                            else if (player.getProgress() == 0)
                                startAudioPlayback(attachment, attachmentHolder, isIncoming);
                        }
                        else
                            startAudioPlayback(attachment, attachmentHolder, isIncoming);
                    }
                });

                // Only user drags are stored as the record's position; positions during playback
                // arrive through onProgress instead. The label shows the dragged value through
                // formatElapsedTime.
                attachmentHolder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
                {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar)
                    {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar)
                    {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean isUser)
                    {
                        if (isUser)
                        {
                            AttachmentView player = playersByAttachmentId.get(attachment.getId());

                            if (player != null)
                            {
                                player.setPosition(progress);
                                playersByAttachmentId.put(attachment.getId(), player);
                            }

                            attachmentHolder.progressText.setText(DateUtils.formatElapsedTime(progress));
                        }
                    }
                });

                // Restores a known memo's look: a record in state 0 shows the file's full
                // duration, any other state its saved position; the icon is pause only while
                // playing, and the seek bar takes the record's size and position.
                AttachmentView player = playersByAttachmentId.get(attachment.getId());
                if (player != null)
                {
                    if (player.getProgress() == 0)
                    {
                        JFileStream stream = JFacade.getInstance().getConversationsManager().createPreviewStreamForAttachment(attachment.getId());
                        int duration = stream != null ? audioPlayer.getFileDuration(stream.url()) : 0;
                        attachmentHolder.progressText.setText(DateUtils.formatElapsedTime(duration));
                    }
                    else
                       attachmentHolder.progressText.setText(DateUtils.formatElapsedTime(player.getPosition()));

                    if (player.getProgress() == 1)
                        attachmentHolder.playButton.setBackgroundResource((isIncoming ? R.drawable.pause : R.drawable.pause_whiteonblue));
                    else
                        attachmentHolder.playButton.setBackgroundResource((isIncoming ? R.drawable.play : R.drawable.play_whiteonblue));

                    attachmentHolder.seekBar.setMax((int)player.getSize());
                    attachmentHolder.seekBar.setProgress(player.getPosition());
                }
                else
                {
                    // First bind of a completed memo: its duration is read from the preview
                    // stream, or 0 without one, shown, and stored in a new record at position 0
                    // with that duration as its size.
                    JFileStream stream = JFacade.getInstance().getConversationsManager().createPreviewStreamForAttachment(attachment.getId());
                    AttachmentView attachmentView = new AttachmentView();
                    int duration = stream != null ? audioPlayer.getFileDuration(stream.url()) : 0;
                    attachmentHolder.progressText.setText(DateUtils.formatElapsedTime(duration));
                    attachmentHolder.seekBar.setMax(duration);
                    attachmentHolder.seekBar.setProgress(0);

                    attachmentHolder.playButton.setBackgroundResource((isIncoming ? R.drawable.play : R.drawable.play_whiteonblue));
                    attachmentView.setPosition(0);
                    attachmentView.setAttachment(attachment);
                    attachmentView.setSize(attachmentHolder.seekBar.getMax());
                    playersByAttachmentId.put(attachment.getId(), attachmentView);
                }
            }
            else if (attachment.getState() == JAttachment.AttachmentState.attachmentStateFailed)
            {
                if (viewHolder.imdnStateText != null)
                {
                    if (viewHolder.attachments.size() <= 1)
                        viewHolder.imdnStateText.setText(activity.getString(R.string.failed));
                    else
                        viewHolder.attachments.size();
                }

                // A failed memo shows a failure icon on the play button, and the button retries:
                // incoming memos and outgoing non-uploads download again, outgoing uploads upload
                // again.
                attachmentHolder.playButton.setBackgroundResource(R.drawable.attbnc_memo_fail);
                // The play button retries the failed transfer
                attachmentHolder.playButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (isIncoming)
                            retryDownload(attachment);
                        else
                        {
                            if (attachment.isUpload())
                                retryUpload(attachment.getId());
                            else
                                retryDownload(attachment);
                        }
                    }
                });

                attachmentHolder.playButton.setVisibility(View.VISIBLE);

                attachmentHolder.circleProgress.setVisibility(View.GONE);
                attachmentHolder.horizontalProgress.setProgress(0);
            }
            else if (attachment.getState() == JAttachment.AttachmentState.attachmentStatePaused || attachment.getState() == JAttachment.AttachmentState.attachmentStateSuspended)
            {
                // Paused, suspended and resuming memos only update the status text.
                if (viewHolder.imdnStateText != null)
                {
                    if (viewHolder.attachments.size() <= 1)
                        viewHolder.imdnStateText.setText(activity.getString(R.string.paused));
                    else
                        viewHolder.attachments.size();
                }
            }
            else if (attachment.getState() == JAttachment.AttachmentState.attachmentStateResuming)
            {
                if (viewHolder.imdnStateText != null)
                {
                    if (viewHolder.attachments.size() <= 1)
                        viewHolder.imdnStateText.setText(activity.getString(R.string.resuming));
                    else
                        viewHolder.attachments.size();
                }
            }
        }
    }

    /**
     * Makes this memo the current one. A previous current memo with a different id is reset to
     * state 0 at position 0; then this memo's record, found or new, is attached to this row's seek
     * bar and label, sized to the player's duration and marked playing. A found record whose seek
     * bar is not at 0 makes the player jump there, so a position dragged before pressing play is
     * kept.
     */
    private void updatePlayerState(JAttachment attachment, AttachmentViewHolder attachmentHolder)
    {
        boolean found = false;

        if (currentPlayer != null && !currentPlayer.getAttachment().getId().equals(attachment.getId()))
        {
            currentPlayer.setProgress(0);
            currentPlayer.setPosition(0);
            playersByAttachmentId.put(currentPlayer.getAttachment().getId(), currentPlayer);
        }

        currentPlayer = playersByAttachmentId.get(attachment.getId());

        if (currentPlayer == null)
            currentPlayer = new AttachmentView();
        else
            found = true;

        currentPlayer.setAttachment(attachment);
        currentPlayer.setProgressBar(attachmentHolder.seekBar);
        currentPlayer.setLabel(attachmentHolder.progressText);
        currentPlayer.setSize(audioPlayer.getDuration());
        currentPlayer.setProgress(1);

        if (found && attachmentHolder.seekBar.getProgress() != 0)
        {
            audioPlayer.seekTo(attachmentHolder.seekBar.getProgress());
        }

        playersByAttachmentId.put(attachment.getId(), currentPlayer);
    }

    /**
     * Binds a non-memo attachment: thumbnail or file-type icon, name and size, a circular spinner
     * with a middle action icon chosen by state, and click, long-press and retry handlers. vCard
     * and gpx files start downloading as soon as they are bound; a vCard is parsed into a contact
     * and handed to bindContactAttachment.
     */
    private void bindFileAttachment(JMessage.Imdn imdnState, final JAttachment attachment, MessageViewHolder viewHolder, AttachmentViewHolder attachmentHolder, final boolean isIncoming, final JContact contact, String content, boolean showForward, final JMessage message)
    {
        if (attachment != null)
        {
            if (attachmentHolder.rowLayout != null)
            {
                // Listeners are removed first so a recycled sub-view cannot run handlers bound to
                // another attachment.
                attachmentHolder.rowLayout.setOnClickListener(null);
                attachmentHolder.rowLayout.setOnLongClickListener(null);
            }

            String extension = MediaFileUtils.getExtensionOrEmpty(attachment.getName());
            // A vCard is recognised by either vCard MIME type or a vcf extension; a gpx file here
            // only by its extension.
            boolean vcfFound =
                    attachment.getContentType().contains("text/vcard")
                            || attachment.getContentType().contains("text/x-vcard")
                            || extension.equalsIgnoreCase("vcf");
            boolean gpxFound = extension.equalsIgnoreCase("gpx");
            boolean isFile = vcfFound || gpxFound;
            JContact tempContact = null;

            // vCard and gpx files are downloaded right away
            if (isFile && (isIncoming || !isIncoming && !attachment.isUpload()) && attachment.getState() == JAttachment.AttachmentState.attachmentStateNotStarted)
                conversationsManager.startDloadAttachmentToMessage2(conversation.getId(), attachment.getContribId(), attachment.getId());

            Bitmap bitmap = null;

            if (attachment.hasThumbnail())
            {
                // A cached bitmap is reused while its weak reference survives; otherwise the
                // thumbnail bytes are decoded and cached, and when the JThumbnail has no image yet
                // a thumbnail download is requested with the sender contact's mobile.
                WeakReference<Bitmap> reference = thumbnailCache.get(attachment.getId());
                if (reference != null && reference.get() != null)
                {
                    // Already have thumbnail for this attachment so no need to parse out of JThumbnail
                    if (attachmentHolder.imageView != null)
                    {
                        bitmap = reference.get();
                        attachmentHolder.imageView.setImageBitmap(reference.get());
                        scaleThumbnail(attachmentHolder.imageLayout, attachmentHolder.imageView, reference.get(), attachment, viewHolder.rowHolder);
                        attachmentHolder.imageView.setBackgroundColor(0);
                    }
                }
                else
                {
                    JThumbnail thumbnail = attachment.getThumbnail();
                    if (thumbnail != null)
                    {
                        JImage image = thumbnail.getImage();
                        if (image != null)
                        {
                            byte[] byteArray = image.getBytes();

                            // decodeByteArray returns null for bytes it cannot decode; nothing is
                            // then shown or cached and the file-type icon fallback below applies.
                            bitmap = BitmapFactory.decodeByteArray ( byteArray, 0, byteArray.length);

                            if (bitmap != null && attachmentHolder.imageView != null)
                            {
                                attachmentHolder.imageView.setImageBitmap(bitmap);
                                scaleThumbnail(attachmentHolder.imageLayout, attachmentHolder.imageView, bitmap, attachment, viewHolder.rowHolder);
                                attachmentHolder.imageView.setBackgroundColor(0);
                                thumbnailCache.put(attachment.getId(), new WeakReference<>(bitmap));
                            }
                        }
                        else
                        {
                            // Thumbnail image is not there yet, download it on demand
                            conversationsManager.startDloadAttachmentThumbnail(attachment, contact.getMobile());
                        }
                    }
                }
            }
            else
            {
                // Without a thumbnail, a completed gpx file requests an external thumbnail, while
                // other files size their image area as a placeholder through scaleThumbnail with a
                // null bitmap.
                if (gpxFound)
                {
                    if (attachment.getState() == JAttachment.AttachmentState.attachmentStateCompleted)
                    {
                        conversationsManager.startDloadExternalAttachmentThumbnail(attachment);
                    }
                }
                else
                {
                    scaleThumbnail(attachmentHolder.imageLayout, attachmentHolder.imageView, null, attachment, viewHolder.rowHolder);
                }
            }

            if (vcfFound)
            {
                if (attachmentHolder.imageView != null)
                    attachmentHolder.imageView.setContentDescription(" ");

                // The vCard is parsed from the preview stream when one can be made, otherwise from
                // the attachment's local URL.
                JFileStream stream = JFacade.getInstance().getConversationsManager().createPreviewStreamForAttachment(attachment.getId());
                tempContact = stream != null ? JFacade.getInstance().getConversationsManager().parseContact(stream) :
                        JFacade.getInstance().getConversationsManager().parseContact(attachment.getLocalUrl());

                bindContactAttachment(attachment, attachmentHolder, tempContact, content, showForward, message);
            }
            else if (attachmentHolder.fileNameText != null && attachmentHolder.fileSizeText != null)
            {
                attachmentHolder.fileNameText.setText(attachment.getName());
                attachmentHolder.fileSizeText.setText(attachment.getSizeAsString());

                // The file name starts hidden and is shown again below only when no thumbnail
                // bitmap was set; the size stays visible until the transfer completes.
                attachmentHolder.fileNameText.setVisibility(View.GONE);

                if (attachment.getState() == JAttachment.AttachmentState.attachmentStateCompleted)
                    attachmentHolder.fileSizeText.setVisibility(View.GONE);
                else
                    attachmentHolder.fileSizeText.setVisibility(View.VISIBLE);
            }

            // No thumbnail image, show the icon for the file type
            if (bitmap == null && attachmentHolder.imageView != null)
            {
                // No bitmap: the image view shows the icon for the file type and the file name
                // becomes visible.
                attachmentHolder.imageView.setBackgroundColor(0);
                attachmentHolder.imageView.setImageResource(getAttachmentIcon(attachment));
                attachmentHolder.fileNameText.setVisibility(View.VISIBLE);
            }

            int progress;
            // Spinner progress in degrees from 0 to 360: 512 of 1024 bytes gives 180, and the cap
            // holds an over-reported transfer, such as 1100 of 1000 which would give 396, at 360.
            if (attachment.getSize() != 0)
                progress = (int) ((attachment.getTransferred() / (float)attachment.getSize()) * 360f);
            else
                progress = 0;

            progress = progress > 360 ? 360 : progress;

            attachmentHolder.spinner.setProgress(progress);
            attachmentHolder.middleImageView.setVisibility(View.VISIBLE);

            // In progress: a stop-square icon marks that a tap pauses. Cloud attachments instead
            // hide the icon and spin continuously.
            if (attachment.getState() == JAttachment.AttachmentState.attachmentStateInProgress)
            {
                attachmentHolder.middleImageView.setImageResource(R.drawable.stop_square);
                attachmentHolder.middleImageView.setContentDescription(activity.getString(R.string.pause_attachment));

                boolean cloudFile = attachment.getType() == JAttachment.AttachmentType.attachmentTypeCloud;
                if (cloudFile)
                {
                    // No stop button for cloud attachments
                    attachmentHolder.middleImageView.setVisibility(View.GONE);
                    attachmentHolder.spinner.spin();
                }

                attachmentHolder.spinner.setVisibility(View.VISIBLE);

                if (viewHolder.imdnStateText != null)
                {
                    if (viewHolder.attachments.size() <= 1)
                    {
                        // For a single-attachment message the status reads sending for cloud files
                        // and for this side's uploads, and receiving otherwise.
                        if (cloudFile)
                            viewHolder.imdnStateText.setText(activity.getString(R.string.sending_));
                        else if (attachment.isUpload() && !isIncoming)
                            viewHolder.imdnStateText.setText(activity.getString(R.string.sending_));
                        else
                            viewHolder.imdnStateText.setText(activity.getString(R.string.receiving));
                    }
                    else
                        viewHolder.attachments.size();
                }
            }
            else if (attachment.getState() == JAttachment.AttachmentState.attachmentStateCompleted)
            {
                // Completed: the spinner stops and disappears, the middle icon becomes play for
                // video, camera for images or is hidden, and the image view is described as
                // showing the attachment.
                attachmentHolder.spinner.stopSpinning();
                attachmentHolder.spinner.setVisibility(View.GONE);

                updateMediaIcon(attachment, attachmentHolder);

                if (viewHolder.imdnStateText != null)
                {
                    if (viewHolder.attachments.size() <= 1)
                    {
                        viewHolder.imdnStateText.setText(getImdnText(imdnState));
                    }
                    else
                        viewHolder.attachments.size();
                }

                if (attachmentHolder.fileSizeText != null)
                    attachmentHolder.fileSizeText.setVisibility(View.GONE);

                if (attachmentHolder.imageView != null)
                    attachmentHolder.imageView.setContentDescription(activity.getString(R.string.show_attachment));
            }
            else if (attachment.getState() == JAttachment.AttachmentState.attachmentStateFailed)
            {
                attachmentHolder.spinner.stopSpinning();
                attachmentHolder.spinner.setVisibility(View.GONE);

                if (viewHolder.imdnStateText != null)
                {
                    if (viewHolder.attachments.size() <= 1)
                        viewHolder.imdnStateText.setText(activity.getString(R.string.failed));
                    else
                        viewHolder.attachments.size();
                }
                // Failed: only this side's uploads get the upload-failure icon; incoming items and
                // outgoing downloads get the download-failure icon. A tap then retries through
                // onAttachmentClick.
                if (isIncoming)
                    attachmentHolder.middleImageView.setImageResource(R.drawable.failed_download);
                else if (attachment.isUpload())
                    attachmentHolder.middleImageView.setImageResource(R.drawable.failed_upload);
                else
                    attachmentHolder.middleImageView.setImageResource(R.drawable.failed_download);

                attachmentHolder.middleImageView.setContentDescription(activity.getString(R.string.retry_attachment));
                attachmentHolder.middleImageView.setVisibility(View.VISIBLE);
            }
            else if (attachment.getState() == JAttachment.AttachmentState.attachmentStateNotStarted)
            {
                // Not started: cloud items show no action icon, this side's uploads show an upload
                // action, and anything else a download action; vCards also blank name and size
                // until downloaded.
                if (attachment.getType() == JAttachment.AttachmentType.attachmentTypeCloud) // Do not show middleImage for cloud attachments.
                {
                    attachmentHolder.middleImageView.setVisibility(View.GONE);
                }
                else if (attachment.isUpload() && !isIncoming)
                {
                    attachmentHolder.middleImageView.setImageResource(R.drawable.upload);
                    attachmentHolder.middleImageView.setContentDescription(activity.getString(R.string.upload_attachment));
                }
                else
                {
                    if (vcfFound)
                    {
                        if (attachmentHolder.fileNameText != null)
                            attachmentHolder.fileNameText.setText("");

                        if (attachmentHolder.fileSizeText != null)
                            attachmentHolder.fileSizeText.setText("");
                    }

                    attachmentHolder.middleImageView.setImageResource(R.drawable.download);
                    attachmentHolder.middleImageView.setContentDescription(activity.getString(R.string.download_attachment));
                }

                attachmentHolder.spinner.stopSpinning();
                attachmentHolder.spinner.setVisibility(View.VISIBLE);
            }
            else if (attachment.getState() == JAttachment.AttachmentState.attachmentStatePaused || attachment.getState() == JAttachment.AttachmentState.attachmentStateSuspended)
            {
                if (viewHolder.imdnStateText != null)
                {
                    if (viewHolder.attachments.size() <= 1)
                        viewHolder.imdnStateText.setText(activity.getString(R.string.paused));
                    else
                        viewHolder.attachments.size();
                }

                // Paused or suspended: a still spinner with the pause icon, which
                // onAttachmentClick treats as a request to resume.
                attachmentHolder.spinner.setVisibility(View.VISIBLE);

                attachmentHolder.spinner.stopSpinning();

                attachmentHolder.middleImageView.setVisibility(View.VISIBLE);
                attachmentHolder.middleImageView.setImageResource(R.drawable.pause);
                attachmentHolder.middleImageView.setContentDescription(activity.getString(R.string.resume_attachment));
            }
            else if (attachment.getState() == JAttachment.AttachmentState.attachmentStateResuming)
            {
                if (viewHolder.imdnStateText != null)
                {
                    if (viewHolder.attachments.size() <= 1)
                        viewHolder.imdnStateText.setText(activity.getString(R.string.resuming));
                    else
                        viewHolder.attachments.size();
                }

                // Resuming spins without changing the middle icon.
                attachmentHolder.spinner.setVisibility(View.VISIBLE);
                attachmentHolder.spinner.spin();
            }
            else
            {
                // Any other state spins with no action icon.
                attachmentHolder.spinner.setVisibility(View.VISIBLE);
                attachmentHolder.spinner.spin();
                attachmentHolder.middleImageView.setVisibility(View.GONE);
            }

            // The media type decides the menu's contact flag: it is true for anything that is
            // neither image nor video.
            MediaType type = AttachmentFiles.toUiAttachment(attachment);

            if (!vcfFound)
            {
                if (attachmentHolder.rowLayout != null)
                {
                    attachmentHolder.rowLayout.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            onAttachmentClick(attachment, attachmentHolder, isIncoming);
                        }
                    });

                    final boolean forward = showForward;
                    attachmentHolder.rowLayout.setOnLongClickListener(new View.OnLongClickListener()
                    {
                        @Override
                        public boolean onLongClick(View v)
                        {
                            showAttachmentMenu(attachment, attachment.getState(), type != MediaType.MediaTypeImage && type != MediaType.MediaTypeVideo, message, forward);

                            return false;
                        }
                    });
                }
            }
            else
            {
                // A vCard that could not be parsed into a contact keeps the ordinary attachment
                // tap; a parsed one was wired by bindContactAttachment.
                if (tempContact == null)
                {
                    attachmentHolder.rowLayout.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            onAttachmentClick(attachment, attachmentHolder, isIncoming);
                        }
                    });
                }
            }

            // The retry or cancel button is refreshed last, from the attachment's current state.
            updateCancelButton(attachment, attachmentHolder, isIncoming);
        }
    }

    /**
     * Builds the options for a text message. On click an item is matched by its localized text,
     * compared case-insensitively, so the order in which items are added does not change which
     * action runs. Failed messages offer Resend in place of Forward, and Add contact appears only
     * when the caller asks for it.
     */
    private void showMessageMenu(final JMessage message, boolean addContact, boolean showForward)
    {
        String message_content = message.getContent();

        final List<String> menuList = new LinkedList<>();

        if (addContact)
        {
            if(showForward)
               menuList.add(activity.getString(R.string.forward));
            menuList.add(activity.getString(R.string.delete));
            menuList.add(activity.getString(R.string.add_contact));
        }
        else if (message.getImdnState() == JMessage.Imdn.ImdnFailed)
        {
            menuList.add(activity.getString(R.string.resend));
            menuList.add(activity.getString(R.string.delete));

            if (message_content != null && message_content.length() > 0)
                menuList.add(activity.getString(R.string.copy_text));
        }
        else
        {
            if(showForward)
              menuList.add(activity.getString(R.string.forward));
            menuList.add(activity.getString(R.string.delete));

            if (message_content != null && message_content.length() > 0)
                menuList.add(activity.getString(R.string.copy_text));
        }


        // Cancel has no branch in the click handler; choosing it just closes the dialog.
        menuList.add(activity.getString(R.string.cancel));

        final String options[] = menuList.toArray(new String[menuList.size()]);

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MaterialThemeDialog);
        builder.setTitle(activity.getString(R.string.please_select_option));
        builder.setItems(options, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {

                if(activity!=null) {
                    String option = options[which];
                    // Forward opens a new-message composer prefilled by prepareForwardFragment
                    // from this message and conversation.
                    if (option.equalsIgnoreCase(activity.getResources().getString(R.string.forward))) {
                        NewMessageFragment newMessageFragment = new NewMessageFragment();
                        prepareForwardFragment(newMessageFragment, message, conversation);
                        ((BaseActivity) fragment.getActivity()).showMainFragment(newMessageFragment);
                    } else if (option.equalsIgnoreCase(activity.getResources().getString(R.string.delete))) {
                        // Delete only sends the request to the conversations manager; the adapter
                        // changes nothing by itself.
                        conversationsManager.sendRequestDeleteMessage(message);

                    }
                    else if (option.equalsIgnoreCase(activity.getResources().getString(R.string.resend))) {
                        conversationsManager.reSendMessage(message);
                    }
                    else if (option.equalsIgnoreCase(activity.getResources().getString(R.string.add_contact))) {
                        JContact contact;

                        // Add contact starts from the CAB entry for the sender when one exists,
                        // otherwise from a contact made from the bare number, and opens the
                        // contact editor.
                        if (contactsManager.isCABContactsWithMobileExist(message.getSender()))
                            contact = contactsManager.cabContactForMobileNumber(message.getSender());
                        else
                            contact = contactsManager.makeContactForNumber(message.getSender());

                        NewContactFragment ncf = new NewContactFragment();

                        ncf.setContact(contact);

                        ((BaseActivity) fragment.getActivity()).showMainFragment(ncf);
                    } else if (option.equalsIgnoreCase(activity.getResources().getString(R.string.copy_text))) {
                        copyToClipboard(activity, message_content);
                    }
                }
            }
        });

        AlertDialog alertDialog = builder.create();
        // The dialog's title is replaced by a custom header coloured like the action bar; each
        // menu method builds the same header.
        MyCustomDialogHeader header = new MyCustomDialogHeader(activity);
        header.setText(activity.getString(R.string.please_select_option), TextView.BufferType.NORMAL);
        header.setBackgroundColor(activity.getResources().getColor(R.color.action_bar_background));
        header.setTextColor(activity.getResources().getColor(R.color.text_title_action_bar));
        alertDialog.setCustomTitle(header);
        alertDialog.show();
    }

    @SuppressWarnings("deprecation")
    private void copyToClipboard(Context context, String textContent)
    {
        // The copied text serves as both the clip label and the clip body, and a toast confirms
        // the copy.
        ClipboardManager clipboardManager = (ClipboardManager)
                context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip =
                ClipData.newPlainText(textContent, textContent);
        clipboardManager.setPrimaryClip(clip);
        Toast.makeText(context, context.getResources().getString(R.string.text_copied),Toast.LENGTH_SHORT).show();
    }

    /**
     * Menu for file and vCard attachments. Share appears only for completed transfers, and Add to
     * cloud only outside secure conversations and for items that are neither vCards nor gpx files.
     * Forward checks the state captured when the menu opened and refuses with a toast unless it
     * was completed.
     */
    @SuppressWarnings ("ConstantConditions")
    private void showAttachmentMenu(final JAttachment attachment, final JAttachment.AttachmentState state, boolean isContact, final JMessage message, boolean showForward)
    {
        final String message_content = message.getContent();
        final boolean isSecure = conversation.isSecure();
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MaterialThemeDialog);
        final boolean vcfFound = attachment.getContentType().contains("text/vcard")
                    || attachment.getContentType().contains("text/x-vcard")
                    || MediaFileUtils.getExtensionOrEmpty(attachment.getName()).equalsIgnoreCase("vcf");
        final boolean addToCloud = !isSecure && (!vcfFound && !attachment.getLocalUrl().endsWith("gpx")
                && !attachment.getContentType().contains("application/gpx+xml"));

        final List<String> menuList = new LinkedList<>();
        if(showForward)
          menuList.add(activity.getString(R.string.forward));

        if (state == JAttachment.AttachmentState.attachmentStateCompleted)
            menuList.add(activity.getString(R.string.share));
        menuList.add(activity.getString(R.string.delete));

        if (addToCloud)
        {
            menuList.add(activity.getString(R.string.add_to_cloud));
        }

        menuList.add(activity.getString(R.string.cancel));
        final String options[] = menuList.toArray(new String[menuList.size()]);

        builder.setTitle(activity.getString(R.string.please_select_option));
        builder.setItems(options, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if(activity!=null) {
                    final String option = options[which];

                    if (option.equalsIgnoreCase(activity.getResources().getString(R.string.delete)))
                    {
                        // Delete first cancels any running transfer, then requests deletion of the
                        // whole message the attachment belongs to, identified by its contrib id.
                        conversationsManager.cancelTransferWithId(attachment.getId(), attachment.getContribId());
                        conversationsManager.sendRequestDeleteMessage(attachment.getContribId());
                    }
                    else if (option.equalsIgnoreCase(activity.getResources().getString(R.string.share)))
                    {
                        if (attachment != null)
                        {
                            JFileStream stream = JFacade.getInstance().getConversationsManager().createPreviewStreamForAttachment(attachment.getId());

                            if (stream != null)
                            {
                                // The stream is kept in openStreams so it stays referenced after
                                // the chooser opens.
                                openStreams.add(stream);
                                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                                // The share intent always declares image/jpeg whatever the file
                                // is, and adds the message text when there is any; without a
                                // preview stream the local file path is shared instead.
                                shareIntent.setType("image/jpeg");
                                shareIntent.putExtra(Intent.EXTRA_STREAM, MediaFileUtils.getFileUri(activity, stream.url()));

                                if (message_content != null && !message_content.isEmpty())
                                    shareIntent.putExtra(Intent.EXTRA_TEXT, message_content);

                                activity.startActivity(Intent.createChooser(shareIntent, "Share Image"));
                            }
                            else
                            {
                                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                                shareIntent.setType("image/jpeg");
                                shareIntent.putExtra(Intent.EXTRA_STREAM, MediaFileUtils.getFileUri(activity, attachment.getLocalUrl()));

                                if (message_content != null && !message_content.isEmpty())
                                    shareIntent.putExtra(Intent.EXTRA_TEXT, message_content);

                                activity.startActivity(Intent.createChooser(shareIntent, "Share Image"));
                            }
                        }
                    }

                    else if (option.equalsIgnoreCase(activity.getResources().getString(R.string.forward)))
                    {
                        if (state == JAttachment.AttachmentState.attachmentStateCompleted)
                        {
                            if (attachment != null)
                            {
                                NewMessageFragment newMessageFragment = new NewMessageFragment();
                                // Forwarding a completed attachment prefills the composer with its
                                // local file and name; when the contact flag is set and the item
                                // is a vCard, it is re-parsed and forwarded as a contact
                                // attachment.
                                newMessageFragment.setScheduleEditable(true);
                                newMessageFragment.setAttachmentFlag(true);
                                newMessageFragment.setFilePath(attachment.getLocalUrl());
                                newMessageFragment.attachmentPath = attachment.getLocalUrl();
                                newMessageFragment.attachmentName = attachment.getName();

                                // A vCard is forwarded as a contact instead of a file path
                                if (isContact)
                                {
                                    if (vcfFound)
                                    {
                                        JFileStream stream = JFacade.getInstance().getConversationsManager().createPreviewStreamForAttachment(attachment.getId());

                                        if (stream != null)
                                        {
                                           newMessageFragment.setContactAttachment(JFacade.getInstance().getConversationsManager().parseContact(stream));
                                        }
                                        else
                                        {
                                            newMessageFragment.setContactAttachment(JFacade.getInstance().getConversationsManager().parseContact(attachment.getLocalUrl()));
                                        }

                                    }
                                    else
                                        newMessageFragment.setAttachment(attachment);
                                }
                                else
                                    newMessageFragment.setAttachment(attachment);

                                prepareForwardFragment(newMessageFragment, message, conversation);

                                ((BaseActivity) activity).showMainFragment(newMessageFragment);
                            }
                        }
                        else
                        {
                            fragment.showToast(R.string.fwd_permited_only_for_state_completed);
                        }
                    }

                    else if (option.equalsIgnoreCase(activity.getResources().getString(R.string.add_to_cloud)) && addToCloud)
                        fragment.setAttachment(attachment);
                }
            }
        });

        AlertDialog alertDialog = builder.create();
        MyCustomDialogHeader header = new MyCustomDialogHeader(activity);
        header.setText(activity.getString(R.string.please_select_option), TextView.BufferType.NORMAL);
        header.setBackgroundColor(activity.getResources().getColor(R.color.action_bar_background));
        header.setTextColor(activity.getResources().getColor(R.color.text_title_action_bar));
        alertDialog.setCustomTitle(header);
        alertDialog.show();
    }

    /**
     * Voice memo menu. Add to cloud is listed and acts only when isSecure is false.
     */
    private void showFileMenu(final JAttachment attachment, final boolean isSecure, final JMessage message, boolean showForward)
    {
        // Copy text is offered only when the memo's message also carries non-empty text.
        final String message_content = message.getContent();

        if (attachment == null)
            return;

        boolean hasText = false;

        if (message_content != null && message_content.length() > 0)
            hasText = true;

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MaterialThemeDialog);
        boolean attachmentComplete;
        final List<String> menuList = new LinkedList<>();

        // Completion is captured when the menu opens; Forward uses this snapshot, while Add to
        // cloud reads the state again on click.
        attachmentComplete = attachment.getState() == JAttachment.AttachmentState.attachmentStateCompleted;

        if(showForward)
              menuList.add(activity.getString(R.string.forward));
        menuList.add(activity.getString(R.string.delete));

        if (hasText)
            menuList.add(activity.getString(R.string.copy_text));
        if (!isSecure)
        {
            if (attachmentComplete)
                menuList.add(activity.getString(R.string.add_to_cloud));
        }

        menuList.add(activity.getString(R.string.cancel));
        final String[] options = menuList.toArray(new String[menuList.size()]);

        final boolean isComplete = attachmentComplete;

        builder.setTitle(activity.getString(R.string.please_select_option));
        builder.setItems(options, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if(activity!=null) {
                    String option = options[which];
                    if (option.equalsIgnoreCase(activity.getResources().getString(R.string.delete))) {
                        conversationsManager.cancelTransferWithId(attachment.getId(), attachment.getContribId());
                        conversationsManager.sendRequestDeleteMessage(attachment.getContribId());
                    }
                    else if (option.equalsIgnoreCase(activity.getResources().getString(R.string.forward)))
                    {
                        if (isComplete)
                        {
                            if (attachment != null)
                            {
                                NewMessageFragment newMessageFragment = new NewMessageFragment();

                                newMessageFragment.setScheduleEditable(true);
                                newMessageFragment.setAttachmentFlag(true);
                                // A forwarded memo carries its local path as both attachment path
                                // and voice memo path, along with the attachment itself.
                                newMessageFragment.attachmentPath = attachment.getLocalUrl();
                                newMessageFragment.attachmentName = attachment.getName();
                                newMessageFragment.setAttachment(attachment);

                                newMessageFragment.setVoiceMemoPath(attachment.getLocalUrl());

                                prepareForwardFragment(newMessageFragment, message, conversation);

                                ((BaseActivity) activity).showMainFragment(newMessageFragment);
                            }
                        }
                        else
                        {
                            fragment.showToast(R.string.fwd_permited_only_for_state_completed);
                        }
                    } else if (option.equalsIgnoreCase(activity.getResources().getString(R.string.add_to_cloud))) {
                        if (!isSecure && attachment.getState() == JAttachment.AttachmentState.attachmentStateCompleted)
                            fragment.setAttachment(attachment);
                    } else if (option.equalsIgnoreCase(activity.getResources().getString(R.string.copy_text)))
                        copyToClipboard(activity, message_content);
                }
            }
        });

        AlertDialog alertDialog = builder.create();
        MyCustomDialogHeader header = new MyCustomDialogHeader(activity);
        header.setText(activity.getString(R.string.please_select_option), TextView.BufferType.NORMAL);
        header.setBackgroundColor(activity.getResources().getColor(R.color.action_bar_background));
        header.setTextColor(activity.getResources().getColor(R.color.text_title_action_bar));
        alertDialog.setCustomTitle(header);
        alertDialog.show();
    }

    /**
     * Picks a file-type icon. gpx is detected by the local URL suffix or the gpx MIME type;
     * otherwise the name is split on dots and the last piece is passed with the MIME type to
     * MediaFileUtils, so "report.final.pdf" gives "pdf" and a name with no dot is passed whole.
     * Types without a case, such as audio or vCard, get the unknown icon.
     */
    private int getAttachmentIcon(JAttachment attachment)
    {
        int iconId;

        if (attachment.getLocalUrl().endsWith("gpx") || attachment.getContentType().contains("application/gpx+xml"))
        {
            iconId = R.drawable.location_holder;
        }
        else
        {
            String contentType = attachment.getContentType();
            String fileNameExtension[] = attachment.getName().split("\\.");
            String subExtn = fileNameExtension[fileNameExtension.length - 1];

            switch (MediaFileUtils.getMediaType(subExtn, contentType))
            {
                case MediaTypeVideo:
                    iconId = R.drawable.video;
                    break;
                case MediaTypeImage:
                    iconId = R.drawable.image;
                    break;
                case MediaTypeDoc:
                    iconId = R.drawable.doc;
                    break;
                case MediaTypePdf:
                    iconId = R.drawable.pdf;
                    break;
                case MediaTypePpt:
                    iconId = R.drawable.ppt;
                    break;
                case MediaTypeTxt:
                    iconId = R.drawable.txt;
                    break;
                case MediaTypeXls:
                    iconId = R.drawable.xls;
                    break;
                case MediaTypeUnknown:
                default:
                    iconId = R.drawable.unknown;
                    break;
            }
        }
        return iconId;
    }

    /**
     * Maps a delivery state to its label; broadcasts always get an empty string, and so does any
     * state not listed.
     */
    private String getImdnText(JMessage.Imdn imdnState)
    {
        String text = "";
        if (conversation.getKind() == JConversation.Kind.KindBroadcast)
            text = "";
        else if (imdnState == JMessage.Imdn.ImdnDelivered)
            text = fragment.getString(R.string.delivered);
        else if (imdnState == JMessage.Imdn.ImdnFailed || imdnState == JMessage.Imdn.ImdnFailToDeliver)
            text = fragment.getString(R.string.failed);
        else if (imdnState == JMessage.Imdn.ImdnDisplayed)
            text = fragment.getString(R.string.read);
        else if (imdnState == JMessage.Imdn.ImdnSending)
            text = fragment.getString(R.string.sending_);
        else if (imdnState == JMessage.Imdn.ImdnSendPending)
            text = fragment.getString(R.string.pending);
        else if (imdnState == JMessage.Imdn.ImdnSent)
            text = fragment.getString(R.string.sent);


        return text;
    }

    /**
     * Status for broadcast rows: empty outside broadcasts, the broadcast label for non-moderators,
     * and failed or sent for a moderator's messages.
     */
    private String getBroadcastStatusText(JMessage message)
    {
        String text = "";

        if (conversation.getKind() != JConversation.Kind.KindBroadcast)
            return text;

        if (!conversation.isModerator())
            text = fragment.getString(R.string.broadcast);
        else
        {
           JMessage.Imdn imdnState = message.getImdnState();

            if (imdnState == JMessage.Imdn.ImdnFailed || imdnState == JMessage.Imdn.ImdnFailToDeliver)
                text = fragment.getString(R.string.failed);
            else
                text = fragment.getString(R.string.sent);
        }

        return text;

    }

    /**
     * Broadcast rows come in two mirrored groups: a moderator's incoming messages and a
     * non-moderator's own messages are aligned right, all others left, each group with its own
     * layouts and bubble background. Every attachment sub-view and its retry row are tagged with
     * the attachment id, which is what createViewHolder searches for.
     */
    private View inflateBroadcastRow(final JMessage message, VecAttachmentPtrT attachments)
    {
        LayoutInflater inflater = activity.getLayoutInflater();
        View view;

        if ((conversation.isModerator() && message.getMessageKind() == JMessage.MessageKind.IncomingMessage) || (!conversation.isModerator() && message.getMessageKind() == JMessage.MessageKind.OutgoingMessage))
        {
            if (message.hasAttachment())
            {
                view = inflater.inflate(R.layout.chat_message_mms_in, null, false);
                LinearLayout rowAttachments = (LinearLayout) view.findViewById(R.id.rowHolderAttachments);
                for (int i = 0; i < attachments.size(); i++)
                {
                    Boolean isMemo = false;
                    JAttachment attachment = attachments.get(i);
                    View innerView = null;

                    // The sub-view is chosen by type: vCard, voice memo by exact name, or the
                    // generic broadcast item.
                    if (attachment.getContentType().contains("text/vcard")
                            || attachment.getContentType().contains("text/x-vcard")
                            || MediaFileUtils.getExtensionOrEmpty(attachment.getName()).equalsIgnoreCase("vcf"))
                        innerView = inflater.inflate(R.layout.chat_message_mms_in_row_contact_item, null);
                    else if (attachment != null && attachment.getName().equals("voice_memo.m4a"))
                    {
                        innerView = inflater.inflate(R.layout.chat_message_mms_in_row_memo_item, null);
                        isMemo = true;
                    }
                    else
                        innerView = inflater.inflate(R.layout.chat_message_mms_in_row_br_item, null);

                    if (rowAttachments != null)
                    {
                        innerView.setTag(attachment.getId());
                        rowAttachments.addView(innerView);
                    }

                    // A voice memo in this group aligns the bubble content to the right.
                    if (isMemo)
                    {
                        LinearLayout rowHolder = (LinearLayout) view.findViewById(R.id.rowHolder);
                        rowHolder.setGravity(Gravity.RIGHT);
                    }

                    // Every attachment also gets a retry row tagged with the same id in the
                    // separate retry column.
                    innerView = inflater.inflate(R.layout.chat_message_mms_in_row_retry_item, null);
                    LinearLayout rowRetry = (LinearLayout) view.findViewById(R.id.rowHolderRetryButtons);
                    if (rowRetry != null)
                    {
                        innerView.setTag(attachment.getId());
                        rowRetry.addView(innerView);
                    }
                }
            }
            else
            {
                view = inflater.inflate(R.layout.chat_message_out_br, null);
                LinearLayout rowHolder = (LinearLayout) view.findViewById(R.id.rowHolder);
                rowHolder.setGravity(Gravity.RIGHT);
            }

            if("ATT".equalsIgnoreCase("att")){
                LinearLayout rowHolder = (LinearLayout) view.findViewById(R.id.rowHolder);
                rowHolder.setBackgroundResource(R.drawable.broadcast_white_bckg);
            }
            else if("ATT".equalsIgnoreCase("firstnet"))
            {
                LinearLayout rowHolder = (LinearLayout) view.findViewById(R.id.rowHolder);
                rowHolder.setBackgroundResource(R.drawable.broadcast_white_bckg);
            }
            else
            {
                LinearLayout rowHolder = (LinearLayout) view.findViewById(R.id.rowHolder);
                rowHolder.setBackgroundResource(R.drawable.broadcast_blue_bckg);
            }

            LinearLayout rowParent = (LinearLayout) view.findViewById(R.id.rowParent);
            rowParent.setGravity(Gravity.RIGHT);
        }
        else
        {
            if (message.hasAttachment())
            {
                view = inflater.inflate(R.layout.chat_message_mms_out, null, false);
                LinearLayout rowAttachments = (LinearLayout) view.findViewById(R.id.rowHolderAttachments);

                for (int i = 0; i < attachments.size(); i++)
                {
                    Boolean isMemo = false;
                    JAttachment attachment = attachments.get(i);
                    View innerView = null;

                    if (attachment.getContentType().contains("text/vcard")
                            || attachment.getContentType().contains("text/x-vcard")
                            || MediaFileUtils.getExtensionOrEmpty(attachment.getName()).equalsIgnoreCase("vcf"))
                        innerView = inflater.inflate(R.layout.chat_message_mms_in_row_contact_item, null);
                    else if (attachment != null && attachment.getName().equals("voice_memo.m4a"))
                    {
                        innerView = inflater.inflate(R.layout.chat_message_mms_out_row_memo_item, null);
                        isMemo = true;
                    }
                    else
                        innerView = inflater.inflate(R.layout.chat_message_mms_out_row_item, null);

                    if (rowAttachments != null)
                    {
                        innerView.setTag(attachment.getId());
                        rowAttachments.addView(innerView);
                    }

                    // A voice memo in this group aligns the bubble content to the left.
                    if (isMemo)
                    {
                        LinearLayout rowHolder = (LinearLayout) view.findViewById(R.id.rowHolder);
                        rowHolder.setGravity(Gravity.LEFT);
                    }

                    innerView = inflater.inflate(R.layout.chat_message_mms_in_row_retry_item, null);
                    LinearLayout rowRetry = (LinearLayout) view.findViewById(R.id.rowHolderRetryButtons);
                    if (rowRetry != null)
                    {
                        innerView.setTag(attachment.getId());
                        rowRetry.addView(innerView);
                    }
                }
            }
            else
            {
                view = inflater.inflate(R.layout.chat_message_in_br, null);
                LinearLayout rowHolder = (LinearLayout) view.findViewById(R.id.rowHolder);
                rowHolder.setGravity(Gravity.LEFT);
            }

            if("ATT".equalsIgnoreCase("att"))
            {
                LinearLayout rowHolder = (LinearLayout) view.findViewById(R.id.rowHolder);
                rowHolder.setBackgroundResource(R.drawable.broadcast_blue_bckg);
            }
            else if("ATT".equalsIgnoreCase("firstnet"))
            {
                LinearLayout rowHolder = (LinearLayout) view.findViewById(R.id.rowHolder);
                rowHolder.setBackgroundResource(R.drawable.broadcast_blue_bckg);
            }
            else
            {
                LinearLayout rowHolder = (LinearLayout) view.findViewById(R.id.rowHolder);
                rowHolder.setBackgroundResource(R.drawable.broadcast_white_bckg);
            }

            LinearLayout rowParent = (LinearLayout) view.findViewById(R.id.rowParent);
            rowParent.setGravity(Gravity.LEFT);
        }

        return view;
    }

    /**
     * Outgoing rows outside broadcasts: a multi-attachment bubble with one tagged sub-view and one
     * tagged retry row per attachment, or a plain text bubble. Auto-forwarded messages then get
     * their forward details.
     */
    private View inflateOutgoingRow(JMessage message, VecAttachmentPtrT attachments, boolean showBehalfDetails)
    {
        LayoutInflater inflater = activity.getLayoutInflater();
        View view;

        if (message.hasAttachment())
        {
            view = inflater.inflate(R.layout.chat_message_mms_out, null, false);
            LinearLayout rowAttachments = (LinearLayout) view.findViewById(R.id.rowHolderAttachments);
            for (int i = 0; i < attachments.size(); i++)
            {
                JAttachment attachment = attachments.get(i);
                View innerView = null;

                String extension = MediaFileUtils.getExtensionOrEmpty(attachment.getName());
                if (attachment.getContentType().contains("text/vcard")
                        || attachment.getContentType().contains("text/x-vcard")
                        || extension.equalsIgnoreCase("vcf"))
                    innerView = inflater.inflate(R.layout.chat_message_mms_out_row_contact_item, null);
                else if (attachment != null && attachment.getName().equals("voice_memo.m4a"))
                    innerView = inflater.inflate(R.layout.chat_message_mms_out_row_memo_item, null);
                else
                    innerView = inflater.inflate(R.layout.chat_message_mms_out_row_item, null);

                if (rowAttachments != null)
                {
                    innerView.setTag(attachment.getId());
                    rowAttachments.addView(innerView);
                }

                innerView = inflater.inflate(R.layout.chat_message_mms_in_row_retry_item, null);
                LinearLayout rowRetry = (LinearLayout) view.findViewById(R.id.rowHolderRetryButtons);
                if (rowRetry != null)
                {
                    innerView.setTag(attachment.getId());
                    rowRetry.addView(innerView);
                }
            }
        }
        else
            view = inflater.inflate(R.layout.chat_message_out, null);

        if (showBehalfDetails)
          bindForwardDetails(view, message);

        return view;
    }

    /**
     * Fills the forward panels of an outgoing row by route type. As a forward receiver replying on
     * someone's behalf both panels show, with the original sender's avatar; as the original sender
     * only the bottom panel shows, naming where the message was forwarded; as the forwarder only
     * the top panel shows. Any route type other than none hides the normal status label.
     */
    private void bindForwardDetails(final View view, JMessage message)
    {

        RouteType routeType = MessageRouteClassifier.getOutgoingRouteType(message);

        if (!MessageRouteClassifier.isNone(routeType))
        {
            view.findViewById(R.id.chatImdnState).setVisibility(View.GONE);
            String senderNumber;

            if (MessageRouteClassifier.isForwardMessageReceiverOutgoing(routeType))
            {

                view.findViewById(R.id.auto_forward_details_container_top).setVisibility(View.VISIBLE);
                view.findViewById(R.id.auto_forward_details_container_bottom).setVisibility(View.VISIBLE);
                view.findViewById(R.id.chatOwnerText).setVisibility(View.GONE);

                // Display behalf information
                String originalSenderMobile = message.getMessageRouteDetails().getRepliedOnBehalf();
                String recipient1Mobile = message.getMessageRouteDetails().getRecipient();
                String originalSenderName = resolveDisplayName(originalSenderMobile);

                // Set avatar/behalf of
                bindSenderAvatar(originalSenderMobile, view);

                String recipient1Name = resolveDisplayName(recipient1Mobile);
                TextView behalfDetails = ((TextView)view.findViewById(R.id.onBehalf));
                String behalfFullText = behalfDetails.getContext().getString(R.string.outgoing_msg_forward_receiver_on_behalf, originalSenderName);
                behalfDetails.setText(behalfFullText);


                ((TextView)view.findViewById(R.id.firstReceiverName)).setText(recipient1Name);
                ((TextView)view.findViewById(R.id.secondReceiverName)).setText(originalSenderName);

                // The first receiver is the route's recipient and the second the original sender;
                // their delivery states are looked up by those numbers.
                bindReceiverStates(view, message, recipient1Mobile, originalSenderMobile);
            }
            else if (MessageRouteClassifier.isSenderOutgoing(routeType))
            {
                view.findViewById(R.id.auto_forward_details_container_bottom).setVisibility(View.VISIBLE);

                // Display forwarding details
                String originalRecipientMobile = message.getMessageRouteDetails().getRecipient();
                String forwardedToMobile = message.getMessageRouteDetails().getAutoForwardedTo();

                String originalRecipientName = resolveDisplayName(originalRecipientMobile);
                String forwardedToName = resolveDisplayName(forwardedToMobile);

                TextView forwardDetails = ((TextView)view.findViewById(R.id.firstReceiverName));
                String forwardFullText = forwardDetails.getContext().getString(R.string.outgoing_msg_forward_sender_forwarded_to, forwardedToName);
                forwardDetails.setText(forwardFullText);

                ((TextView)view.findViewById(R.id.secondReceiverName)).setText(originalRecipientName);

                // Here the forward target is the first receiver and the original recipient the
                // second.
                bindReceiverStates(view, message, forwardedToMobile, originalRecipientMobile);

            }
            else if (MessageRouteClassifier.isForwarderOutgoing(routeType))
            {
                view.findViewById(R.id.auto_forward_details_container_top).setVisibility(View.VISIBLE);
                // Only the first row, showing who sent on our behalf
                view.findViewById(R.id.chatOwnerText).setVisibility(View.GONE);

                // The top panel names the route's sender and shows that sender's avatar.
                senderNumber = message.getMessageRouteDetails().getSender();
                String senderName = resolveDisplayName(senderNumber);

                bindSenderAvatar(senderNumber, view);

                TextView behalfDetails = ((TextView)view.findViewById(R.id.onBehalf));
                String behalfFullText = behalfDetails.getContext().getString(R.string.outgoing_msg_forward_forwarder_behalf, senderName);
                behalfDetails.setText(behalfFullText);
            }
        }
    }

    /**
     * Scans the per-recipient delivery list: a status of exactly "Read" or "Delivered" maps to
     * that label and anything else to sent. A later entry for the same number overwrites an
     * earlier one, and a number with no entry leaves its label empty.
     */
    private void bindReceiverStates(View view, JMessage message, String mobile1, String mobile2)
    {
        String receiverDeliveryStatus1 = "";
        String receiverDeliveryStatus2 = "";

        if (message.getDeliveryStatus() != null)
        {
            for (int i = 0; i < message.getDeliveryStatus().size(); i++)
            {
                String recipient = message.getDeliveryStatus().get(i).getRecipient();
                String status = message.getDeliveryStatus().get(i).getStatus();
                int imdnTextID = R.string.sent;

                if (status.equals("Read"))
                    imdnTextID = R.string.read;
                else if(status.equals("Delivered"))
                    imdnTextID = R.string.delivered;

                if (recipient.equals(mobile1))
                    receiverDeliveryStatus1 = view.getContext().getString(imdnTextID);

                if (recipient.equals(mobile2))
                    receiverDeliveryStatus2 = view.getContext().getString(imdnTextID);
              }
        }
        ((TextView)view.findViewById(R.id.firstReceiverImdnState)).setText(receiverDeliveryStatus1);
        ((TextView)view.findViewById(R.id.secondReceiverImdnState)).setText(receiverDeliveryStatus2);
    }

    /**
     * Shows the avatar for a number, preferring the CAB contact and otherwise the result of
     * findContactWithMobile; the initials text size comes from the bubble avatar dimension.
     */
    private void bindSenderAvatar(String senderNumber, View view)
    {
        JContactsManager contactsManager = JFacade.getInstance().getContactsManager();
        JContact cabContact = contactsManager.findCABContactWithMobile(senderNumber);
        JContact adbContact = null;

        if (cabContact == null)
            adbContact = contactsManager.findContactWithMobile(senderNumber);
        else
            adbContact = cabContact;

        view.findViewById(R.id.toolbarAvatar).setVisibility(View.VISIBLE);
        TextView avatarText = (TextView)view.findViewById(R.id.chatMessagePersonText);
        avatarText.setVisibility(View.VISIBLE);
        avatarText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.bubble_avatar_text_size));
        ContactHelper.createAvatarDrawable(activity, adbContact, avatarText);
   }

    /**
     * Incoming counterpart of inflateOutgoingRow; with several attachments each sub-view gets 10
     * px of top padding.
     */
    private View inflateIncomingRow(JMessage message, VecAttachmentPtrT attachments, boolean showBehalfDetails)
    {
        LayoutInflater inflater = activity.getLayoutInflater();
        View view;

        if (message.hasAttachment())
        {
            view = inflater.inflate(R.layout.chat_message_mms_in, null, false);
            LinearLayout rowAttachments = (LinearLayout) view.findViewById(R.id.rowHolderAttachments);
            for (int i = 0; i < attachments.size(); i++)
            {
                JAttachment attachment = attachments.get(i);
                View innerView = null;
                boolean vcfExtension = false;

                vcfExtension = attachment.getContentType().contains("text/vcard")
                        || attachment.getContentType().contains("text/x-vcard")
                        || MediaFileUtils.getExtensionOrEmpty(attachment.getName()).equalsIgnoreCase("vcf");

                if (vcfExtension)
                    innerView = inflater.inflate(R.layout.chat_message_mms_in_row_contact_item, null);
                else if (attachment != null && attachment.getName().equals("voice_memo.m4a"))
                    innerView = inflater.inflate(R.layout.chat_message_mms_in_row_memo_item, null);
                else
                    innerView = inflater.inflate(R.layout.chat_message_mms_in_row_item, null);

                if (rowAttachments != null)
                {
                    if (attachments.size() > 1)
                        innerView.setPadding(0, 10, 0, 0);

                    innerView.setTag(attachment.getId());
                    rowAttachments.addView(innerView);
                }

                innerView = inflater.inflate(R.layout.chat_message_mms_in_row_retry_item, null);
                LinearLayout rowRetry = (LinearLayout) view.findViewById(R.id.rowHolderRetryButtons);
                if (rowRetry != null)
                {
                    innerView.setTag(attachment.getId());
                    rowRetry.addView(innerView);
                }
            }
        }
        else
            view = inflater.inflate(R.layout.chat_message_in, null);

        if (showBehalfDetails)
           bindIncomingForwardDetails(view, message);

        return view;
    }

    /**
     * Incoming forward details. A message sent on someone's behalf shows the top panel with the
     * sender's avatar and both names; a message forwarded to this user shows the bottom panel
     * naming the sender and the number it was forwarded through. Other route types leave the row
     * unchanged.
     */
    private void bindIncomingForwardDetails(final View view, JMessage message)
    {
        String sentOnBehalf = "";
        String autoForwardedMobile = "";
        String senderName = "";
        String senderMobile = "";

        RouteType routeType = MessageRouteClassifier.getIncomingRouteType(message);

        if (MessageRouteClassifier.isSenderIncoming(routeType))
        {
            view.findViewById(R.id.auto_forward_details_container_top).setVisibility(View.VISIBLE);
            senderMobile = message.getMessageRouteDetails().getSender();
            sentOnBehalf = message.getMessageRouteDetails().getSentOnBehalf();
            senderName = resolveDisplayName(senderMobile);
            bindSenderAvatar(senderMobile, view);
            String sentOnBehalfName = resolveDisplayName(sentOnBehalf);
            TextView behalfText = (TextView)view.findViewById(R.id.behalf_text);
            String behalfFullText = behalfText.getContext().getString(R.string.incoming_msg_behalf_text, senderName, sentOnBehalfName);
            behalfText.setText(behalfFullText);

        }
        else if (MessageRouteClassifier.isForwardMessageReceiverIncoming(routeType))
        {
            // Display forwarding details
            view.findViewById(R.id.auto_forward_details_container_bottom).setVisibility(View.VISIBLE);

            senderMobile = message.getMessageRouteDetails().getSender();
            autoForwardedMobile = message.getMessageRouteDetails().getAutoForwardedThrough();

            senderName = resolveDisplayName(senderMobile);
            String autoForwardedMobileName = resolveDisplayName(autoForwardedMobile);
            TextView fromToView = (TextView)view.findViewById(R.id.from_to_fwd_text);
            String fromToText = fromToView.getContext().getString(R.string.incoming_msg_from_to_text, senderName, autoForwardedMobileName);
            fromToView.setText(fromToText);
        }
     }

    /**
     * Tries to retrieve the display name for given mobile, from CAB or ADB contacts
     * If everything fails, the mobile is returned as the name
     *
     * @param mobile The number to get the name for
     * @return Name as string
     */
    private String resolveDisplayName(String mobile)
    {
        JContactsManager contactsManager = JFacade.getInstance().getContactsManager();
        JContact cabContact = null;
        JContact adbContact = null;

        cabContact = contactsManager.findCABContactWithMobile(mobile);

        if (cabContact != null)
            mobile = cabContact.getDisplayName();
        else if (contactsManager.findContactWithMobile(mobile)!=null){

            adbContact = contactsManager.findContactWithMobile(mobile);
            mobile  = adbContact.getDisplayName();
        }

        return mobile;
    }


    /**
     * Chooses the row builder: broadcasts first, then incoming and outgoing messages, which get
     * forward details when their route is RouteAutoForward. Participant rows get the plain
     * information layout and are not resized.
     */
    private View inflateMessageView(JMessage message, VecAttachmentPtrT attachments)
    {
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = null;
        boolean valid = false;
        boolean showBehalfDetails = message.getMessageRoute() == JMessage.MessageRoute.RouteAutoForward;

        if (conversation.getKind() == JConversation.Kind.KindBroadcast)
        {
            view = inflateBroadcastRow(message, attachments);
            valid = true;
        }
        else
        {
            if (message.getMessageKind() == JMessage.MessageKind.IncomingMessage)
            {
                view = inflateIncomingRow(message, attachments, showBehalfDetails);
                valid = true;
            }
            else if (message.getMessageKind() == JMessage.MessageKind.OutgoingMessage)
            {
                view = inflateOutgoingRow(message, attachments, showBehalfDetails);
                valid = true;
            }
            else if (message.getMessageKind() == JMessage.MessageKind.ParticipJoinMessage
                    || message.getMessageKind() == JMessage.MessageKind.ParticipLeaveMessage
                    || message.getMessageKind() == JMessage.MessageKind.ParticipRemoveMessage)
            {
                view = inflater.inflate(R.layout.chat_message_information, null);
            }
        }

        if (view != null && valid)
        {
            int width;

            // The bubble is two thirds of the usable span. Portrait uses the screen width, less
            // 240 dp on tablets and another 50 dp for incoming group or broadcast messages;
            // landscape uses heightPixels. Example: a 1200 px tablet at density 2 gives 1200 − 480
            // = 720, an incoming group message 720 − 100 = 620, then 620 × 2 / 3 = 413.
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            {
                width = activity.getResources().getDisplayMetrics().widthPixels;
                if (((BaseActivity)activity).isTabletLayout())
                {
                    width -= 240 * activity.getResources().getDisplayMetrics().density;

                    if (message.getMessageKind() == JMessage.MessageKind.IncomingMessage)
                    {
                        if (conversation.getKind() == JConversation.Kind.KindBroadcast || conversation.getKind() == JConversation.Kind.KindGroupChat)
                            width -= 50 * activity.getResources().getDisplayMetrics().density;
                    }
                }
            }
            else
                width = activity.getResources().getDisplayMetrics().heightPixels;

            width = width * 2 / 3;

            // A message that is exactly one voice memo is sized from the screen width in any
            // orientation: 900 px gives 600, less 240 dp on tablets.
            if (message.hasAttachment() && attachments.size() == 1 && attachments.get(0).getName().equals("voice_memo.m4a"))
            {
                width = activity.getResources().getDisplayMetrics().widthPixels * 2 / 3;

                if (((BaseActivity)activity).isTabletLayout())
                    width -= 240 * activity.getResources().getDisplayMetrics().density;
            }

            // Every sized layout has a rowHolder; its width is set directly on its existing layout
            // params.
            view.findViewById(R.id.rowHolder).getLayoutParams().width = width;
        }

        return view;
    }

    /**
     * Sets the image area's height from the thumbnail's shape and the bubble width in parentView's
     * layout params. A landscape bitmap gets (bubble width − 40 dp) / aspect: 400 × 200 at density
     * 2 in a 600 px bubble gives (600 − 80) / 2.0 = 260. No bitmap gives a fixed 140 dp with the
     * icon centred; square or portrait bitmaps get a square of bubble width − 40 dp. Any missing
     * view or layout params returns early.
     */
    private void scaleThumbnail (View layout, ImageView view, Bitmap bitmap, JAttachment attachment, View parentView)
    {
        if (layout == null || parentView == null || layout.getLayoutParams() == null || parentView.getLayoutParams() == null)
            return;

        if (view != null)
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);

        if (bitmap != null && bitmap.getWidth() > bitmap.getHeight())
        {
            float ratio = 0;
            double aspectRatio = 0;

            aspectRatio = bitmap.getWidth();
            aspectRatio /= bitmap.getHeight();
            ratio = activity.getResources().getDisplayMetrics().density;

            int width = parentView.getLayoutParams().width - (int)(10 * 4 * ratio);

            layout.getLayoutParams().height = (int)(width / aspectRatio);
        }
        else if (bitmap == null)
        {
            if (view != null)
                view.setScaleType(ImageView.ScaleType.CENTER);

            layout.getLayoutParams().height = (int)(140 * activity.getResources().getDisplayMetrics().density) ;
        }
        else
            layout.getLayoutParams().height = parentView.getLayoutParams().width - (int)(10 * 4 * activity.getResources().getDisplayMetrics().density);

        layout.requestLayout();
    }

    /**
     * Builds a holder from a freshly inflated row. It records kind, id, route and whether route
     * details exist, which getView compares before reusing the row for another message. Attachment
     * sub-views are found by their attachment-id tags; an id without a tagged view gets no holder.
     */
    private MessageViewHolder createViewHolder(View rowItem, JMessage message, VecAttachmentPtrT attachments)
    {
        JMessage.MessageKind messageKind = message.getMessageKind();
        MessageViewHolder viewHolder = new MessageViewHolder();

        viewHolder.messageKind = messageKind;
        viewHolder.itemView = rowItem;
        viewHolder.attachments = attachments;
        viewHolder.messageId = message.getId();
        viewHolder.route = message.getMessageRoute();
        viewHolder.hasRouteDetails = message.getMessageRouteDetails() != null;

        if (messageKind == JMessage.MessageKind.IncomingMessage || messageKind == JMessage.MessageKind.OutgoingMessage)
        {
            viewHolder.senderNameText = (TextView)rowItem.findViewById(R.id.chatOwnerText);
            viewHolder.dateText = (TextView)rowItem.findViewById(R.id.chatDateText);

            LinearLayout rowAttachments = (LinearLayout) rowItem.findViewById(R.id.rowHolderAttachments);
            LinearLayout rowRetries = (LinearLayout) rowItem.findViewById(R.id.rowHolderRetryButtons);

            // Set content description after inflation
            if (rowAttachments != null)
            {
                // The content description reads plural when there is more than one attachment.
                if (attachments.size() > 1)
                    rowAttachments.setContentDescription(activity.getString(R.string.message_with_attachments));
                else
                    rowAttachments.setContentDescription(activity.getString(R.string.message_with_attachment));

                viewHolder.attachmentViewHolders.clear();

                // Cache the attachment views in the view holder, keyed by attachment id
                for (int i = 0; i < attachments.size(); i++)
                {
                    JAttachment attachment = attachments.get(i);
                    View innerView = rowAttachments.findViewWithTag(attachment.getId());
                    View innerRetryView = null;

                    if (rowRetries != null)
                        innerRetryView = rowRetries.findViewWithTag(attachment.getId());

                    if (innerView != null)
                    {
                        AttachmentViewHolder mediaHolder = new AttachmentViewHolder();
                        mediaHolder.rowLayout = (LinearLayout)innerView;
                        mediaHolder.middleImageView = (ImageView)innerView.findViewById(R.id.chatMessageMiddleImage);
                        mediaHolder.imageLayout = innerView.findViewById(R.id.chatMessageImageLayout);
                        mediaHolder.imageView = (ImageView)innerView.findViewById(R.id.chatMessageImage);
                        mediaHolder.spinner = (ProgressWheel)innerView.findViewById(R.id.chatMessageSpinner);
                        mediaHolder.fileNameText = (TextView)innerView.findViewById(R.id.chatFileNameText);
                        mediaHolder.fileSizeText = (TextView)innerView.findViewById(R.id.chatFileSizeText);

                        if (mediaHolder.spinner != null)
                        {
                            mediaHolder.spinner.setSpinSpeed(5);
                            mediaHolder.spinner.setDelayMillis(300);
                        }

                        if (innerRetryView != null)
                        {
                            mediaHolder.retryLayout = (LinearLayout)innerRetryView;
                            mediaHolder.retryButton = (Button)innerRetryView.findViewById(R.id.chatMessageRetryButton);
                        }

                        mediaHolder.seekBar = (SeekBar)innerView.findViewById(R.id.chatMessageSeekbar);
                        mediaHolder.horizontalProgress = (ProgressBar)innerView.findViewById(R.id.chatMessageHorizontalProgress);
                        mediaHolder.circleProgress = (ProgressBar)innerView.findViewById(R.id.chatMessageCircleProgress);
                        mediaHolder.progressText = (TextView)innerView.findViewById(R.id.chatMessageProgressText);
                        mediaHolder.playButton = (Button)innerView.findViewById(R.id.chatMessagePlayButton);
                        mediaHolder.middleText = (TextView) innerView.findViewById(R.id.chatMessageMiddleText);

                        viewHolder.attachmentViewHolders.put(attachment.getId(), mediaHolder);
                    }
                }
            }

            viewHolder.expireText = (TextView) rowItem.findViewById(R.id.chatExpireTime);
            viewHolder.rowHolder = (LinearLayout) rowItem.findViewById(R.id.rowHolder);

            // Avatar, initials, presence and reply views are looked up only for rows that are not
            // outgoing; outgoing holders leave them null.
            if (messageKind != JMessage.MessageKind.OutgoingMessage)
            {
                viewHolder.avatarView = rowItem.findViewById(R.id.toolbarAvatar);
                viewHolder.personText = (TextView)rowItem.findViewById(R.id.chatMessagePersonText);
                viewHolder.personStatusView = rowItem.findViewById(R.id.chatMessagePersonStatus);
                viewHolder.replyText = (TextView)rowItem.findViewById(R.id.chatReplyText);
            }

            viewHolder.imdnStateText = (TextView)rowItem.findViewById(R.id.chatImdnState);
            viewHolder.messageText = (TextView)rowItem.findViewById(R.id.chatMessageText);
            viewHolder.errorText = (TextView)rowItem.findViewById(R.id.chatErrorText);
            viewHolder.errorLayout = (LinearLayout)rowItem.findViewById(R.id.chatErrorLayout);
        }
        else if (messageKind == JMessage.MessageKind.ParticipJoinMessage || messageKind == JMessage.MessageKind.ParticipLeaveMessage || messageKind == JMessage.MessageKind.ParticipRemoveMessage)
            viewHolder.senderNameText = (TextView)rowItem.findViewById(R.id.chatMessageInfoRowText);

        return viewHolder;
    }

    public JMessage getSelectedMessage()
    {
        return selectedMessage;
    }

    public void clearSelectedMessage()
    {
        selectedMessage = null;
    }

    /**
     * Shows the button only while the attachment is in progress, failed, paused or suspended and
     * is not a cloud item: Retry when failed, Cancel otherwise. Not started, completed, resuming
     * and other states hide it. The click acts on the attachment found in the conversation's copy
     * of the message, and nothing changes when that message, that attachment or the button is
     * missing.
     */
    private void updateCancelButton(final JAttachment attachment, final AttachmentViewHolder attachmentHolder, final boolean isIncoming)
    {
        JMessage tmpMessage = conversation.getMessageWithId(attachment.getContribId());

        if (tmpMessage != null && attachmentHolder.retryButton != null)
        {
            final JAttachment tmpAttachment = tmpMessage.getAttachmentById(attachment.getId());

            if (tmpAttachment != null)
            {
                boolean hide = true;

                JAttachment.AttachmentState state = attachment.getState();

                if (state == JAttachment.AttachmentState.attachmentStateNotStarted)
                    hide = true;
                else if (state == JAttachment.AttachmentState.attachmentStateInProgress
                        || state == JAttachment.AttachmentState.attachmentStateFailed
                        || state == JAttachment.AttachmentState.attachmentStatePaused
                        || state == JAttachment.AttachmentState.attachmentStateSuspended)
                    hide = false;
                else if (state == JAttachment.AttachmentState.attachmentStateCompleted)
                    hide = true;

                if (attachment.getType() == JAttachment.AttachmentType.attachmentTypeCloud)
                    hide = true;

                if (hide)
                    attachmentHolder.retryButton.setVisibility(View.GONE);
                else
                {
                    if (state == JAttachment.AttachmentState.attachmentStateFailed)
                        attachmentHolder.retryButton.setText(R.string.retry);
                    else
                        attachmentHolder.retryButton.setText(R.string.cancel);

                    attachmentHolder.retryButton.setVisibility(View.VISIBLE);
                    attachmentHolder.retryButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            onAttachmentButtonClick(tmpAttachment, attachmentHolder, isIncoming);
                        }
                    });
                }
            }
        }
    }

    /**
     * Writes a new state into the attachment held by the conversation's message: a bare
     * JAttachment with the same id and the new state is built, and updateWithAttachment copies
     * only the properties in propertyMask. Returns false when the message or attachment is not
     * found or the temporary copy could not be made.
     */
    private boolean updateAttachmentState(JAttachment attachment, long propertyMask, JAttachment.AttachmentState state)
    {
        boolean updated = false;

        JMessage conversationMessage = conversation.getMessageWithId(attachment.getContribId());
        JAttachment tmpAttachment = null;
        if (conversationMessage != null)
            tmpAttachment = conversationMessage.getAttachmentById(attachment.getId());

        if (tmpAttachment != null)
        {
            // Make an instance of JAttachment with the updated state and let
            // JAttachment.updateWithAttachment update the attachment in the
            // conversation's message collection
            JAttachment tmpCopy = JAttachment.newAttachment(tmpAttachment.getId(), "", "", 0, "", "", 0, state, 0, "", false);
            if (tmpCopy != null)
            {
                tmpAttachment.updateWithAttachment(tmpCopy, propertyMask);
                updated = true;
            }
        }

        return updated;
    }

    /**
     * Handler for the retry/cancel button: a failed transfer is retried (incoming always by
     * download, outgoing by upload or download), any other state is cancelled, after which the
     * button is re-evaluated and the list redrawn.
     */
    private void onAttachmentButtonClick(JAttachment attachment, final AttachmentViewHolder attachmentHolder, final boolean isIncoming)
    {
        JAttachment.AttachmentState state = attachment.getState();

        if (isIncoming)
        {
            if (state == JAttachment.AttachmentState.attachmentStateFailed)
                retryDownload(attachment);
            else
            {
                cancelDownload(attachment, attachmentHolder);

                updateCancelButton(attachment, attachmentHolder, isIncoming);

                notifyDataSetChanged();
            }
        }
        else
        {
            if (state == JAttachment.AttachmentState.attachmentStateFailed)
            {
                if (attachment.isUpload())
                    retryUpload(attachment.getId());
                else
                    retryDownload(attachment);
            }
            else
            {
                cancelUpload(attachment, attachmentHolder);

                updateCancelButton(attachment, attachmentHolder, isIncoming);

                notifyDataSetChanged();
            }
        }
    }

    /**
     * Cancels a download. Only when the result's type bits are zero does it refresh the fragment,
     * delete the local file and reset the attachment to not started; rows other than voice memos
     * then show the download action again.
     */
    private void cancelDownload(JAttachment attachment, AttachmentViewHolder attachmentHolder)
    {
        if (attachment == null)
            return;

        long value = conversationsManager.cancelTransferWithId(attachment.getId(), attachment.getContribId());

        if (ValueBits.getTypeBits(value) == 0)
        {
            fragment.refreshAttachmentState();

            MediaFileUtils.deletePath(attachment.getLocalUrl());

            if (updateAttachmentState(attachment, JAttachment.AttachmentProperties.AttachmentPropState.swigValue() | JAttachment.AttachmentProperties.AttachmentPropTransferred.swigValue(), JAttachment.AttachmentState.attachmentStateNotStarted))
            {
                if (!attachment.getName().equals("voice_memo.m4a"))
                {
                    if (attachmentHolder != null)
                    {
                        attachmentHolder.spinner.stopSpinning();
                        attachmentHolder.spinner.invalidate();

                        attachmentHolder.middleImageView.setImageResource(R.drawable.download);
                        attachmentHolder.middleImageView.setContentDescription(activity.getString(R.string.download_attachment));
                        attachmentHolder.spinner.setVisibility(View.VISIBLE);

                        if (attachmentHolder.fileSizeText != null)
                            attachmentHolder.fileSizeText.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Cancels on the sending side. With zero type bits an upload removes its whole message from
     * the manager and from the local conversation; if that emptied the conversation, the
     * conversation is removed, the screen popped and, on tablets with the conversation list on the
     * left, that list reloaded. A non-upload is reset to not started like a cancelled download.
     * Either way the stored media file is then deleted.
     */
    private void cancelUpload(final JAttachment attachment, AttachmentViewHolder attachmentHolder)
    {
        long value = conversationsManager.cancelTransferWithId(attachment.getId(), attachment.getContribId());

        if (ValueBits.getTypeBits(value) == 0)
        {
            if (attachment.isUpload())
            {
                conversationsManager.removeMessage(attachment.getContribId());
                conversation.removeMessage(attachment.getContribId());


                // Remove the conversation once its last message is gone
                if (conversation.getMessagesCount() == 0)
                {
                    conversationsManager.removeConversation(conversation.getId());

                    if (fragment.getActivity() != null)
                    {
                        MainActivity mainActivity = (MainActivity)fragment.getActivity();

                        mainActivity.popBackstack(false);

                        if (mainActivity.isTabletLayout() && mainActivity.getLeftFragment() instanceof ConversationsFragment)
                        {
                            ConversationsFragment conversationsFragment = (ConversationsFragment)mainActivity.getLeftFragment();
                            conversationsFragment.startLoadingConversations();
                        }
                    }
                }
            }
            else if (ValueBits.getTypeBits(value) == 0)
            {
                fragment.refreshAttachmentState();

                if (updateAttachmentState(attachment, JAttachment.AttachmentProperties.AttachmentPropState.swigValue() | JAttachment.AttachmentProperties.AttachmentPropTransferred.swigValue(), JAttachment.AttachmentState.attachmentStateNotStarted))
                {
                    if (!attachment.getName().equals("voice_memo.m4a"))
                    {
                        if (attachmentHolder != null)
                        {
                            attachmentHolder.spinner.stopSpinning();
                            attachmentHolder.spinner.invalidate();

                            attachmentHolder.middleImageView.setImageResource(R.drawable.download);
                            attachmentHolder.middleImageView.setContentDescription(activity.getString(R.string.download_attachment));
                            attachmentHolder.spinner.setVisibility(View.VISIBLE);

                            if (attachmentHolder.fileSizeText != null)
                                attachmentHolder.fileSizeText.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            MediaFileUtils.deleteMediaFile(conversation.getId(), attachment.getName(), attachment.getId());
        }
    }

    /**
     * Restarts the download into the attachment's own message in this conversation; a null
     * attachment is ignored.
     */
    private void retryDownload(JAttachment attachment)
    {
        if (attachment == null)
            return;

        conversationsManager.startDloadAttachmentToMessage2(conversation.getId(), attachment.getContribId(), attachment.getId());
    }

    /**
     * Re-uploads an attachment looked up by id. ret starts at −1, so a missing attachment shows
     * the failure dialog just as any non-zero result does, provided the fragment is attached to an
     * activity.
     */
    private void retryUpload(String attachmentId)
    {
        JAttachment attachment = conversationsManager.findAttachmentWithId(attachmentId);
        long ret = -1;

        if (attachment != null)
            ret = conversationsManager.retryUploadAttachmentToMessage(conversation, attachment);

        if (ret != 0 && fragment != null && fragment.getActivity() != null)
            DialogUtils.showMessageDialog(fragment.getActivity(), fragment.getActivity().getString(R.string.upload_retry_failed));
    }

    /**
     * Tap handler for attachment sub-views, driven by state. Completed items open: gpx in the map
     * screen, which returns before the list refresh, anything else in a viewer fed by a preview
     * stream. Paused or suspended items resume, failed ones retry, running ones pause and
     * not-started ones begin. Every other path ends in notifyDataSetChanged.
     */
    private void onAttachmentClick(JAttachment attachment, AttachmentViewHolder attachmentHolder, boolean isIncoming)
    {
        if (attachment == null)
            return;

        if (isIncoming)
        {
            JAttachment.AttachmentState state = attachment.getState();

            if (state == JAttachment.AttachmentState.attachmentStateCompleted)
            {
                if (attachment.getLocalUrl().endsWith("gpx") || attachment.getContentType().contains("application/gpx+xml"))
                {
                    MapFragment mapFragment = new MapFragment();

                    mapFragment.setAttachment(attachment);

                    ((BaseActivity)fragment.getActivity()).showMainFragment(mapFragment);
                    return;
                }
                else
                {
                    JFileStream stream = JFacade.getInstance().getConversationsManager().createPreviewStreamForAttachment(attachment.getId());

                    if (stream != null)
                    {
                        try
                        {
                            BasePictureSelectFragment.openFileWithViewer(activity, stream);
                        }
                        catch (IOException e)
                        {
                            JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString());
                        }
                    }
                }
            }
            else if (state == JAttachment.AttachmentState.attachmentStatePaused || state == JAttachment.AttachmentState.attachmentStateSuspended)
            {
                // An incoming resume sets the local state to in progress at once so the spinner
                // spins before the manager reports back.
                conversationsManager.resumeDloadAttachmentToMessage2(attachment.getContribId(), attachment.getId(), "1");

                updateAttachmentState(attachment, JAttachment.AttachmentProperties.AttachmentPropState.swigValue(), JAttachment.AttachmentState.attachmentStateInProgress);

                if (attachmentHolder != null)
                {
                    attachmentHolder.spinner.setVisibility(View.VISIBLE);
                    attachmentHolder.spinner.spin();
                    attachmentHolder.spinner.invalidate();
                }
            }
            else if (state == JAttachment.AttachmentState.attachmentStateFailed)
                retryDownload(attachment);
            else if (state == JAttachment.AttachmentState.attachmentStateInProgress)
            {
                // A pause counts as done when the type bits are zero or the low word equals 10; in
                // the low-word case a forced pause is requested as well. The sub-view switches to
                // the still pause look only when the local state update succeeds.
                long value = conversationsManager.pauseTransferWithId(attachment.getId(), attachment.getContribId());
                if (ValueBits.getTypeBits(value) == 0 || ValueBits.getLowWord(value) == 10)
                {
                    if (updateAttachmentState(attachment, JAttachment.AttachmentProperties.AttachmentPropState.swigValue(), JAttachment.AttachmentState.attachmentStatePaused))
                    {
                        if (attachmentHolder != null)
                        {

                            attachmentHolder.spinner.setVisibility(View.VISIBLE);
                            attachmentHolder.spinner.stopSpinning();
                            attachmentHolder.spinner.invalidate();

                            attachmentHolder.middleImageView.setVisibility(View.VISIBLE);
                            if (attachmentHolder != null)
                            {
                                attachmentHolder.middleImageView.setImageResource(R.drawable.pause);
                                attachmentHolder.middleImageView.setContentDescription(activity.getString(R.string.resume_attachment));
                                updateCancelButton(attachment, attachmentHolder, isIncoming);
                            }

                        }
                    }

                    if (ValueBits.getLowWord(value) == 10)
                        conversationsManager.forcedPauseTransferWithId(attachment.getId(), attachment.getContribId());
                }
            }
            else if (state == JAttachment.AttachmentState.attachmentStateNotStarted)
            {
                conversationsManager.startDloadAttachmentToMessage2(conversation.getId(), attachment.getContribId(), attachment.getId());
                if (attachmentHolder != null)
                {
                    attachmentHolder.spinner.setVisibility(View.VISIBLE);
                    attachmentHolder.spinner.spin();
                }
            }
        }
        else
        {
            JAttachment.AttachmentState state = attachment.getState();

            if (state == JAttachment.AttachmentState.attachmentStateCompleted)
            {
                if (attachment.getLocalUrl().endsWith("gpx") || attachment.getContentType().contains("application/gpx+xml"))
                {
                    MapFragment mapFragment = new MapFragment();

                    mapFragment.setAttachment(attachment);

                    ((BaseActivity)fragment.getActivity()).showMainFragment(mapFragment);
                    return;
                }
                else
                {
                    JFileStream stream = JFacade.getInstance().getConversationsManager().createPreviewStreamForAttachment(attachment.getId());

                    if (stream != null)
                    {
                        try
                        {
                            BasePictureSelectFragment.openFileWithViewer(activity, stream);
                        }
                        catch (IOException e)
                        {
                            JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString());
                        }

                    }
                }
            }
            else if (state == JAttachment.AttachmentState.attachmentStatePaused || state == JAttachment.AttachmentState.attachmentStateSuspended)
            {
                if (attachment.isUpload())
                {
                    // Resuming a paused upload requests upload info with a transaction id made by
                    // appending "1" to the contrib id, so "abc" becomes "abc1"; downloads resume
                    // directly. A suspended item is then marked resuming, a paused one in
                    // progress.
                    String msgTransactionId = attachment.getContribId();
                    String transactionId = msgTransactionId + "1";

                    conversationsManager.getUploadInfo(msgTransactionId, "1", transactionId);
                }
                else
                    conversationsManager.resumeDloadAttachmentToMessage2(attachment.getContribId(), attachment.getId(), "1");

                updateAttachmentState(attachment, JAttachment.AttachmentProperties.AttachmentPropState.swigValue(), state == JAttachment.AttachmentState.attachmentStateSuspended ? JAttachment.AttachmentState.attachmentStateResuming : JAttachment.AttachmentState.attachmentStateInProgress);
                if (attachmentHolder != null)
                {
                    attachmentHolder.spinner.setVisibility(View.VISIBLE);
                    attachmentHolder.spinner.spin();
                    attachmentHolder.spinner.invalidate();
                }

            }
            else if (state == JAttachment.AttachmentState.attachmentStateFailed)
            {
                // Failed to upload/download so restart
                if (attachment.isUpload())
                    retryUpload(attachment.getId());
                else
                    retryDownload(attachment);
            }
            else if (state == JAttachment.AttachmentState.attachmentStateInProgress || state == JAttachment.AttachmentState.attachmentStateResuming)
            {
                long value = conversationsManager.pauseTransferWithId(attachment.getId(), attachment.getContribId());
                // On the sending side a resuming transfer is marked paused whatever the manager
                // returned.
                if (ValueBits.getTypeBits(value) == 0 || ValueBits.getLowWord(value) == 10 || state == JAttachment.AttachmentState.attachmentStateResuming)
                {
                    if (updateAttachmentState(attachment, JAttachment.AttachmentProperties.AttachmentPropState.swigValue(), JAttachment.AttachmentState.attachmentStatePaused))
                    {
                        if (attachmentHolder != null)
                        {
                            attachmentHolder.spinner.setVisibility(View.VISIBLE);
                            attachmentHolder.spinner.stopSpinning();
                            attachmentHolder.spinner.invalidate();

                            attachmentHolder.middleImageView.setVisibility(View.VISIBLE);
                            attachmentHolder.middleImageView.setImageResource(R.drawable.pause);
                            attachmentHolder.middleImageView.setContentDescription(activity.getString(R.string.resume_attachment));
                            updateCancelButton(attachment, attachmentHolder, isIncoming);
                        }
                    }

                    if (ValueBits.getLowWord(value) == 10)
                        conversationsManager.forcedPauseTransferWithId(attachment.getId(), attachment.getContribId());
                }
            }
            else if (state == JAttachment.AttachmentState.attachmentStateNotStarted)
            {
                // A not-started local upload is uploaded again; anything else, cloud items
                // included, starts a download.
                if(attachment.isUpload() && attachment.getType() == JAttachment.AttachmentType.attachmentTypeLocal)
                   retryUpload(attachment.getId());
                else
                {
                    conversationsManager.startDloadAttachmentToMessage2(conversation.getId(), attachment.getContribId(), attachment.getId());
                    if (attachmentHolder != null)
                    {
                        attachmentHolder.spinner.setVisibility(View.VISIBLE);
                        attachmentHolder.spinner.spin();
                    }
                }
            }
        }

        notifyDataSetChanged();
    }

    public AttachmentView getCurrentPlayer()
    {
        return currentPlayer;
    }

    public void setCurrentPlayer(AttachmentView player)
    {
        this.currentPlayer = player;
    }

    /**
     * Middle icon for completed items: play for video, camera for images, hidden for all other
     * types.
     */
    private void updateMediaIcon(JAttachment attachment, AttachmentViewHolder attachmentHolder)
    {
        MediaType type = AttachmentFiles.toUiAttachment(attachment);

        if (attachmentHolder != null)
        {
            if (type == MediaType.MediaTypeVideo)
            {
                attachmentHolder.middleImageView.setVisibility(View.VISIBLE);
                attachmentHolder.middleImageView.setImageResource(R.drawable.play);
                attachmentHolder.middleImageView.setContentDescription(activity.getString(R.string.play_attachment));
            }
            else if (type == MediaType.MediaTypeImage)
            {
                attachmentHolder.middleImageView.setVisibility(View.VISIBLE);
                attachmentHolder.middleImageView.setImageResource(R.drawable.camera);
                attachmentHolder.middleImageView.setContentDescription(activity.getString(R.string.show_attachment));
            }
            else
            {
                attachmentHolder.middleImageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Player progress callback. The update is posted to the main looper before touching state or
     * views, and currentPlayer is checked again inside because onComplete may clear it first. The
     * value is divided by 1000, so 4500 becomes 4, stored as the memo's position and the list
     * redrawn so its label and seek bar follow.
     */
    @Override
    public void onProgress(final long progress)
    {
        if (currentPlayer != null)
        {
            Handler mainHandler = new Handler(activity.getMainLooper());
            mainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (currentPlayer != null)
                    {
                        int value = (int)(progress / 1000);

                        currentPlayer.setPosition(value);
                        playersByAttachmentId.put(currentPlayer.getAttachment().getId(), currentPlayer);
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Playback finished: only when the current memo is still in state 1 is its stored record reset
     * to state 0 at position 0, currentPlayer cleared and the list redrawn.
     */
    @Override
    public void onComplete()
    {
        if (currentPlayer != null)
        {
            Handler mainHandler = new Handler(activity.getMainLooper());
            mainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (currentPlayer != null && currentPlayer.getProgress() == 1)
                    {
                        AttachmentView player = playersByAttachmentId.get(currentPlayer.getAttachment().getId());
                        player.setProgress(0);
                        player.setPosition(0);
                        playersByAttachmentId.put(player.getAttachment().getId(), player);
                        currentPlayer = null;
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Returns the live map rather than a copy, so changes made through it affect this adapter
     * directly.
     */
    public Hashtable<String, AttachmentView> getPlayersByAttachmentId()
    {
        return playersByAttachmentId;
    }

    public void setPlayersByAttachmentId(Hashtable<String, AttachmentView> playersByAttachmentId)
    {
        this.playersByAttachmentId = playersByAttachmentId;
    }

    public AudioPlayer getAudioPlayer()
    {
        return audioPlayer;
    }

    /**
     * Replaces the player used for later playback; the previous player is not released here.
     */
    public void setAudioPlayer(AudioPlayer audioPlayer)
    {
        this.audioPlayer = audioPlayer;
    }

    /**
     * Periodic countdown over the registered labels: each label whose message should still display
     * as expirable goes through updateExpiryText, which hides it and asks the fragment to delete
     * the message once the time has run out.
     */
    public void refreshExpirableMessages()
    {
        JMessage tmpMessage;
        TextView tmpText;

        Enumeration<TextView> keys = expirableViews.keys();

        while (keys.hasMoreElements())
        {
            tmpText = keys.nextElement();
            tmpMessage = expirableViews.get(tmpText);

            if (tmpMessage.shouldDisplayAsExpirable())
                updateExpiryText(tmpText, tmpMessage);
        }
    }

    /**
     * Seconds left are the message's expiration date minus the current epoch seconds, narrowed to
     * int. An expiry 90 s ahead gives 90 and a visible countdown; 0 or less hides the label and
     * has the fragment delete the message. Incoming delete-on-read messages use the long duration
     * format, all others the short one.
     */
    private void updateExpiryText(TextView label, JMessage message)
    {
        long currentTime = System.currentTimeMillis() / 1000;
        int expiryTime = (int)(message.msgExpirationDate() - currentTime);

        if (expiryTime > 0)
        {
            if (message.deleteOnRead() && message.getMessageKind() == JMessage.MessageKind.IncomingMessage)
                label.setText(TimeFormatter.formatDuration(expiryTime, activity, true));
            else
                label.setText(TimeFormatter.formatDurationShort(expiryTime, activity));

            label.setVisibility(View.VISIBLE);
        }
        else
        {
            label.setVisibility(View.GONE);
            fragment.deleteMessage(message);
        }
    }

    /**
     * Prefills a composer for forwarding: formatted forward text, the source message as the edited
     * message, its secure and delete-on-read flags, its expiration date as the interval and the
     * conversation's subject. The parameter named fragment hides the adapter's field of the same
     * name inside this method.
     */
    private void prepareForwardFragment(NewMessageFragment fragment, JMessage message, JConversation conversation)
    {
        fragment.setPendingText(MessageForwarder.formatForward(message));
        fragment.setEditedMessage(message, true);
        fragment.setSecure(message.isSecure());
        fragment.setSubjectDraft(conversation.getSubject());
        fragment.setDeleteOnReadFlag(message.deleteOnRead());
        fragment.setExpirationInterval(message.msgExpirationDate());
    }

    /**
     * Media categories returned by AttachmentFiles.toUiAttachment and MediaFileUtils.getMediaType;
     * getAttachmentIcon has no case for audio or vCard, so both fall to the unknown icon.
     */
    public enum MediaType
    {
        MediaTypeImage,
        MediaTypeVideo,
        MediaTypeAudio,
        MediaTypeDoc,
        MediaTypePdf,
        MediaTypePpt,
        MediaTypeTxt,
        MediaTypeXls,
        MediaTypeVCard,
        MediaTypeUnknown
    }

    /**
     * Per-row cache of looked-up views plus the message facts (kind, id, route, route-details flag
     * and attachment vector) that getView compares before reusing the row.
     */
    static class MessageViewHolder
    {
        View itemView;
        TextView senderNameText;
        TextView dateText;
        TextView imdnStateText;
        TextView messageText;
        TextView errorText;
        TextView replyText;
        LinearLayout errorLayout;
        JMessage.MessageKind messageKind;
        View avatarView;
        TextView personText;
        View personStatusView;
        LinearLayout rowHolder;
        TextView expireText;
        VecAttachmentPtrT attachments;
        String messageId;
        JMessage.MessageRoute route;
        boolean hasRouteDetails;
        /**
         * Attachment sub-view holders keyed by attachment id; its size has to equal the message's
         * attachment count for the row to be reused.
         */
        HashMap <String, AttachmentViewHolder> attachmentViewHolders = new HashMap<>();
    }

    /**
     * Views of one attachment sub-view and its paired retry row. Fields whose view is not in the
     * inflated sub-layout stay null, which is why the binders check the ones that vary between
     * memo, contact and file layouts.
     */
    static class AttachmentViewHolder
    {
        LinearLayout rowLayout;
        ImageView imageView;
        ImageView middleImageView;
        View imageLayout;
        ProgressWheel spinner;
        TextView fileNameText;
        TextView fileSizeText;
        TextView progressText;
        Button playButton;
        SeekBar seekBar;
        ProgressBar circleProgress;
        ProgressBar horizontalProgress;
        TextView middleText;
        LinearLayout retryLayout;
        Button retryButton;
    }
}
