// Stand-in for the native engine "AppModel" (not to be had): Robolectric shadow answering JConversationsManagerModuleJNI's natives.
package com.ralvetix.engine;

import com.ralvetix.core.JAttachment;
import com.ralvetix.core.JContact;
import com.ralvetix.core.JFileStream;
import com.ralvetix.core.JGroup;
import com.ralvetix.core.JConversation;
import com.ralvetix.core.JConversationsManager;
import com.ralvetix.core.JConversationsManagerModuleJNI;
import com.ralvetix.core.JImage;
import com.ralvetix.core.JLocation;
import com.ralvetix.core.JMessage;
import com.ralvetix.core.JMessageEvent;
import com.ralvetix.core.JRecipient;
import com.ralvetix.core.VecConversationPtrT;
import com.ralvetix.core.VecMessagePtrT;
import com.ralvetix.core.VecRecipientPtrT;
import com.ralvetix.core.VecRecipientsT;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Conversations of the account signed in here, kept by the simulated server. */
@Implements(value = JConversationsManagerModuleJNI.class, isInAndroidSdk = false)
public class ShadowJConversationsManagerModuleJNI {

    private static List<Model.Conversation> conversations() {
        Model.Account a = Engine.loggedIn ? Engine.account : null;
        List<Model.Conversation> list = new ArrayList<>();
        if (a != null) {
            synchronized (Server.class) {
                for (Model.Conversation c : a.conversations) {
                    if (c.scheduledDate == 0) {
                        list.add(c);
                    }
                }
            }
        }
        return list;
    }

    private static List<Model.Conversation> scheduled() {
        Model.Account a = Engine.loggedIn ? Engine.account : null;
        List<Model.Conversation> list = new ArrayList<>();
        if (a != null) {
            synchronized (Server.class) {
                for (Model.Conversation c : a.conversations) {
                    if (c.scheduledDate != 0) {
                        list.add(c);
                    }
                }
            }
        }
        return list;
    }

    private static List<Model.Conversation> filtered() {
        String f = Engine.filter == null ? "" : Engine.filter.toLowerCase(Locale.ROOT);
        List<Model.Conversation> list = new ArrayList<>();
        for (Model.Conversation c : conversations()) {
            StringBuilder text = new StringBuilder(c.subject).append(' ');
            for (Model.Recipient r : c.participants) {
                text.append(r.address).append(' ').append(ShadowJConversationModuleJNI.name(r)).append(' ');
            }
            for (Model.Message m : c.messages) {
                text.append(m.content).append(' ');
            }
            if (text.toString().toLowerCase(Locale.ROOT).contains(f)) {
                list.add(c);
            }
        }
        return list;
    }

    static Model.Conversation find(String id) {
        Model.Account a = Engine.account;
        Model.Conversation c = a == null ? null : Server.conversation(a, Engine.str(id));
        return c != null ? c : Engine.drafts.get(Engine.str(id));
    }

    @Implementation
    protected static long JConversationsManager_getConversationsCount(long p, JConversationsManager self) {
        return conversations().size();
    }

    @Implementation
    protected static long JConversationsManager_getConversationAtIndex(long p, JConversationsManager self, long i) {
        return Handles.at(conversations(), i);
    }

    @Implementation
    protected static void JConversationsManager_filterConversations(long p, JConversationsManager self, String text, boolean flag) {
        Engine.filter = text;
    }

    @Implementation
    protected static long JConversationsManager_getFilteredConversationsCount(long p, JConversationsManager self) {
        return filtered().size();
    }

    @Implementation
    protected static long JConversationsManager_getFilteredConversationAtIndex(long p, JConversationsManager self, long i) {
        return Handles.at(filtered(), i);
    }

    @Implementation
    protected static long JConversationsManager_getScheduledConversationsCount(long p, JConversationsManager self) {
        return scheduled().size();
    }

    @Implementation
    protected static long JConversationsManager_getScheduledConversationAtIndex(long p, JConversationsManager self, long i) {
        return Handles.at(scheduled(), i);
    }

    @Implementation
    protected static long JConversationsManager_getConversationWithId(long p, JConversationsManager self, String id) {
        return Handles.put(find(id));
    }

    @Implementation
    protected static long JConversationsManager_getConversationFullDataWithId(long p, JConversationsManager self, String id) {
        return Handles.put(find(id));
    }

    /** Called as (conversationId, subject, recipients, true, kind, myMDN, secure, expirySeconds, timerOn, expireMinutes). */
    @Implementation
    protected static long JConversationsManager_ensureConversation(long p, JConversationsManager self, String id, String subject, long recipients, VecRecipientPtrT recipientsObject,
            boolean isGroupChat, int kind, String myMdn, boolean secure, int expirySeconds, boolean timerOn, int expireMinutes) {
        Model.Conversation c = find(id);
        if (c != null && Engine.drafts.get(c.id) == c && c.subject.isEmpty()) {
            // a group chat made by sendRequestCreateChatGroupRecipients gets its subject here
            c.subject = Engine.str(subject);
        }
        if (c == null) {
            c = new Model.Conversation();
            c.id = Engine.str(id).isEmpty() ? Server.nextId("conv-") : id;
            c.subject = Engine.str(subject);
            c.kind = kind;
            c.originator = Engine.str(myMdn);
            c.secure = secure;
            c.expirationInterval = Math.max(0, expireMinutes);
            c.deleteOnRead = timerOn;
            // a scheduled send: expirySeconds is the date (epoch seconds) the server is to send it at
            c.scheduledDate = Math.max(0, expirySeconds);
            c.state = (c.scheduledDate != 0 ? JConversation.State.StatePending : JConversation.State.StateActive).swigValue();
            c.created = Server.now();
            c.lastModified = c.created;
            List<Model.Recipient> rs = Handles.get(recipients);
            if (rs != null) {
                c.participants.addAll(rs);
            }
            Engine.drafts.put(c.id, c);
        }
        return Handles.put(c);
    }

    @Implementation
    protected static int JConversationsManager_sendNewMessage(long p, JConversationsManager self, String text, long conversation, JConversation conversationObject, long edited, JMessage editedObject) {
        return send(text, Handles.get(conversation), "", null, null);
    }

    @Implementation
    protected static int JConversationsManager_sendNewBroadcastMessage(long p, JConversationsManager self, String text, long conversation, JConversation conversationObject, long edited, JMessage editedObject) {
        return send(text, Handles.get(conversation), "", null, null);
    }

    /** Called as (messageId, contentPartId, attachmentId, preview, file, caption, conversation): the file's bytes go up, then the message is sent. */
    @Implementation
    protected static int JConversationsManager_startUploadAttachmentToMessage2(long p, JConversationsManager self, String messageId, String partId, String attachmentId,
            long preview, JImage previewObject, long stream, JFileStream streamObject, String caption, long conversation, JConversation conversationObject) {
        Model.FileStream f = Handles.get(stream);
        byte[] bytes;
        try {
            bytes = f == null ? null : Files.readAllBytes(new File(f.url).toPath());
        } catch (IOException e) {
            bytes = null;
        }
        if (bytes == null) {
            return (int) Engine.failure(404);
        }
        Model.Attachment a = new Model.Attachment();
        a.id = Engine.str(attachmentId);
        a.contribId = Engine.str(messageId);
        a.name = f.name;
        String type = URLConnection.guessContentTypeFromName(f.name);
        a.contentType = type == null ? "application/octet-stream" : type;
        // the engine keeps its own copy of the file (the app may delete the one it picked) in its folder on external storage,
        // which the app's FileProvider shares when the file is opened
        File copy = new File(new File(new File(Engine.logDir, "attachments"), a.id), a.name);
        try {
            copy.getParentFile().mkdirs();
            Files.write(copy.toPath(), bytes);
        } catch (IOException e) {
            return (int) Engine.failure(507);
        }
        a.localUrl = copy.getPath();
        a.size = bytes.length;
        a.upload = true;
        a.thumbnail = Handles.get(preview);
        a.state = JAttachment.AttachmentState.attachmentStateNotStarted.swigValue();
        return send(caption, Handles.get(conversation), a.contribId, a, bytes);
    }

    /** As startUploadAttachmentToMessage2, from the new-message screen: (messageId, contentPartId, attachmentId, preview, file, body, edited message, conversation). */
    @Implementation
    protected static int JConversationsManager_startUploadAttachmentToMessage3(long p, JConversationsManager self, String messageId, String partId, String attachmentId,
            long preview, JImage previewObject, long stream, JFileStream streamObject, String text, long edited, JMessage editedObject, long conversation, JConversation conversationObject) {
        return JConversationsManager_startUploadAttachmentToMessage2(p, self, messageId, partId, attachmentId, preview, previewObject, stream, streamObject, text, conversation, conversationObject);
    }

    /** A stream over the device's file of the attachment with that id (0 while it has none). */
    @Implementation
    protected static long JConversationsManager_createPreviewStreamForAttachment(long p, JConversationsManager self, String attachmentId) {
        Model.Account me = Engine.account;
        String path = "";
        if (me != null) {
            synchronized (Server.class) {
                for (Model.Conversation c : me.conversations) {
                    for (Model.Message m : c.messages) {
                        for (Model.Attachment a : m.attachments) {
                            if (a.id.equals(attachmentId) && !a.localUrl.isEmpty()) {
                                path = a.localUrl;
                            }
                        }
                    }
                }
            }
        }
        return path.isEmpty() ? 0 : ShadowJFileStreamModuleJNI.JFileStream_newFileStream__SWIG_0(path, "r", 0);
    }

    /** The contact as a vCard file kept by the engine ("<name>.vcf"); 0 when it cannot be written. */
    @Implementation
    protected static long JConversationsManager_saveContactToStream(long p, JConversationsManager self, long contact, JContact contactObject) {
        Model.Contact c = Handles.get(contact);
        if (c == null) {
            return 0;
        }
        File file = new File(new File(new File(Engine.dataDir, "contacts"), Server.nextId("vcf-")), c.name().replaceAll("[^A-Za-z0-9]+", "_") + ".vcf");
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), ("BEGIN:VCARD\r\nVERSION:3.0\r\nN:" + c.last + ";" + c.first + "\r\nFN:" + c.name() + "\r\nTEL;TYPE=CELL:" + c.mobile
                    + (c.email.isEmpty() ? "" : "\r\nEMAIL:" + c.email) + "\r\nEND:VCARD\r\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return 0;
        }
        return ShadowJFileStreamModuleJNI.JFileStream_newFileStream__SWIG_0(file.getPath(), "r", 0);
    }

    /** The location as a GPX waypoint file kept by the engine ("location.gpx"); 0 when it cannot be written. */
    @Implementation
    protected static long JConversationsManager_saveLocationToStream(long p, JConversationsManager self, long location, JLocation locationObject) {
        Model.Location l = Handles.get(location);
        File file = new File(new File(new File(Engine.dataDir, "locations"), Server.nextId("loc-")), "location.gpx");
        String name = l == null ? "" : l.description.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), String.format(Locale.ROOT, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<gpx version=\"1.1\"><wpt lat=\"%s\" lon=\"%s\"><name>%s</name></wpt></gpx>\n",
                    l == null ? 0 : l.latitude, l == null ? 0 : l.longitude, name).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return 0;
        }
        return ShadowJFileStreamModuleJNI.JFileStream_newFileStream__SWIG_0(file.getPath(), "r", 0);
    }

    @Implementation
    protected static long JConversationsManager_parseLocation__SWIG_0(long p, JConversationsManager self, String path) {
        try {
            String gpx = new String(Files.readAllBytes(new File(Engine.str(path)).toPath()), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("<wpt lat=\"([^\"]*)\" lon=\"([^\"]*)\"><name>(.*)</name>", Pattern.DOTALL).matcher(gpx);
            return !m.find() ? 0 : ShadowJLocationModuleJNI.location(Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)),
                    m.group(3).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
        } catch (IOException | NumberFormatException e) {
            return 0;
        }
    }

    @Implementation
    protected static long JConversationsManager_parseLocation__SWIG_1(long p, JConversationsManager self, long stream, JFileStream streamObject) {
        Model.FileStream f = Handles.get(stream);
        return f == null ? 0 : JConversationsManager_parseLocation__SWIG_0(p, self, f.url);
    }

    /**
     * The delivery log of a message this account sent: a conversation with the message's id holding one entry per
     * recipient (sender = recipient; Displayed once they read it, Delivered when they got it, Unprovisioned for numbers
     * nobody has), from `offset`, at most `count`; value1 = all entries, value2 = entries in this page.
     */
    @Implementation
    protected static int JConversationsManager_sendRequestRetrieveDeliveryLogs(long p, JConversationsManager self, String messageId, long offset, long count) {
        Model.Account me = Engine.loggedIn ? Engine.account : null;
        Model.Message m = me == null ? null : Server.message(me, Engine.str(messageId));
        Model.Conversation log = new Model.Conversation();
        log.id = Engine.str(messageId);
        List<Model.Message> entries = new ArrayList<>();
        if (m != null) {
            synchronized (Server.class) {
                for (Model.Recipient r : Server.conversationOf(me, m).participants) {
                    Model.Message e = new Model.Message();
                    e.id = m.id;
                    e.convId = log.id;
                    e.sender = r.address;
                    e.timeSent = m.timeSent;
                    e.kind = JMessage.MessageKind.OutgoingMessage.swigValue();
                    e.imdn = JMessage.Imdn.ImdnUnprovisioned.swigValue();
                    e.lastModified = m.timeSent;
                    for (Model.Message copy : m.peers) {
                        Model.Account to = Server.find(r.address);
                        if (to != null && Server.conversationOf(to, copy) != null) {
                            e.imdn = (copy.read ? JMessage.Imdn.ImdnDisplayed : JMessage.Imdn.ImdnDelivered).swigValue();
                            e.lastModified = copy.lastModified;
                        }
                    }
                    entries.add(e);
                }
            }
        }
        int from = (int) Math.min(offset, entries.size());
        log.loaded.addAll(entries.subList(from, (int) Math.min(entries.size(), from + count)));
        Model.MessageEvent e = event(JMessageEvent.Action.ActionRetrieveDeliveryLogs, m == null ? Engine.failure(404) : 0, log, null);
        e.value1 = entries.size();
        e.value2 = log.loaded.size();
        Engine.post(e);
        return 0;
    }

    /** An attachment event carrying a copy of the attachment as it is now. */
    private static Model.MessageEvent transfer(JMessageEvent.Action action, Model.Conversation c, Model.Message m, Model.Attachment a) {
        Model.MessageEvent e = event(action, 0, c, m);
        e.type = JMessageEvent.Type.AttachmentProgress.swigValue();
        e.attachment = a.copy();
        return e;
    }

    /**
     * Stores the message on the server, then: new conversation, message added, Sent, Delivered to provisioned recipients.
     * An attachment goes up first (start, half, upload completed; its bytes kept in the content store by attachment id).
     */
    private static int send(String text, Model.Conversation c, String id, Model.Attachment a, byte[] bytes) {
        Model.Account me = Engine.account;
        if (c == null || me == null || !Engine.loggedIn) {
            return (int) Engine.failure(401);
        }
        Model.Message m = new Model.Message();
        m.id = id.isEmpty() ? Server.nextId("msg-") : id;
        m.imdnId = m.id;
        m.convId = c.id;
        m.sender = me.mdn;
        m.content = Engine.str(text);
        m.secure = c.secure;
        m.deleteOnRead = c.deleteOnRead;
        m.expirationInterval = c.expirationInterval;
        if (a != null) {
            m.attachments.add(a);
        }
        m.timeSent = Server.now();
        m.lastModified = m.timeSent;
        m.kind = JMessage.MessageKind.OutgoingMessage.swigValue();
        m.imdn = JMessage.Imdn.ImdnSending.swigValue();
        if (!c.loaded.contains(m)) {
            c.loaded.add(m);
        }
        if (c.scheduledDate != 0) {
            // held by the server until its date: listed among the sender's scheduled conversations, sent to nobody yet
            Engine.later(() -> {
                synchronized (Server.class) {
                    me.conversations.remove(c);
                    me.conversations.add(0, c);
                    Engine.drafts.remove(c.id);
                    if (!c.messages.contains(m)) {
                        c.messages.add(m);
                    }
                }
                Engine.fire(event(JMessageEvent.Action.ActionNewConversation, 0, c, null));
            });
            return 0;
        }
        Engine.later(() -> {
            if (a != null) {
                a.state = JAttachment.AttachmentState.attachmentStateInProgress.swigValue();
                Engine.fire(transfer(JMessageEvent.Action.ActionAttachmentStart, c, m, a));
                a.transferred = a.size / 2;
                Engine.fire(transfer(JMessageEvent.Action.ActionAttachmentProgress, c, m, a));
                synchronized (Server.class) {
                    Server.CONTENT.put(a.id, bytes);
                }
                a.transferred = a.size;
                a.state = JAttachment.AttachmentState.attachmentStateCompleted.swigValue();
                Engine.fire(transfer(JMessageEvent.Action.ActionAttachmentTransferUploadCompleted, c, m, a));
            }
            boolean isNew;
            List<Model.Message> copies;
            synchronized (Server.class) {
                isNew = !me.conversations.contains(c);
                if (isNew) {
                    me.conversations.add(0, c);
                    Engine.drafts.remove(c.id);
                } else {
                    me.conversations.remove(c);
                    me.conversations.add(0, c);
                }
                copies = Server.store(me, c, m);
            }
            if (isNew) {
                Engine.fire(event(JMessageEvent.Action.ActionNewConversation, 0, c, null));
            }
            Engine.fire(event(JMessageEvent.Action.ActionSendMessageStatus, 0, c, m));
            m.imdn = JMessage.Imdn.ImdnSent.swigValue();
            Engine.fire(event(JMessageEvent.Action.ActionSendMessage, 0, c, m));
            outcome(me, c, m, copies);
        });
        return 0;
    }

    /** The device user read an incoming message: the sender's copy becomes Displayed. */
    @Implementation
    protected static int JConversationsManager_sendReadReport(long p, JConversationsManager self, long message, JMessage messageObject) {
        Model.Message m = Handles.get(message);
        if (m == null) {
            return (int) Engine.failure(404);
        }
        m.read = true;
        if (m.origin != null) {
            m.origin.imdn = JMessage.Imdn.ImdnDisplayed.swigValue();
            m.origin.lastModified = Server.now();
        }
        return 0;
    }

    /** The messages of the conversation that carry attachments. */
    @Implementation
    protected static long JConversationsManager_getConversationAttachments(long p, JConversationsManager self, String id) {
        List<Model.Message> list = new ArrayList<>();
        Model.Conversation c = find(id);
        if (c != null) {
            synchronized (Server.class) {
                for (Model.Message m : c.messages) {
                    if (!m.attachments.isEmpty()) {
                        list.add(m);
                    }
                }
            }
        }
        return Handles.put(list);
    }

    @Implementation
    protected static int JConversationsManager_loadMessagesForConversation(long p, JConversationsManager self, long conversation, JConversation conversationObject) {
        Model.Conversation c = Handles.get(conversation);
        if (c == null) {
            return (int) Engine.failure(404);
        }
        synchronized (Server.class) {
            c.loaded.clear();
            c.loaded.addAll(c.messages);
        }
        return 0;
    }

    @Implementation
    protected static int JConversationsManager_saveMessage(long p, JConversationsManager self, long message, JMessage messageObject, long properties) {
        return Handles.get(message) == null ? (int) Engine.failure(404) : 0;
    }

    @Implementation
    protected static int JConversationsManager_saveConversation(long p, JConversationsManager self, long conversation, JConversation conversationObject, long properties) {
        return Handles.get(conversation) == null ? (int) Engine.failure(404) : 0;
    }

    @Implementation
    protected static int JConversationsManager_setConversationState(long p, JConversationsManager self, String id, int state) {
        Model.Conversation c = find(id);
        if (c == null) {
            return (int) Engine.failure(404);
        }
        c.state = state;
        return 0;
    }

    @Implementation
    protected static int JConversationsManager_removeConversation(long p, JConversationsManager self, String id) {
        Model.Account a = Engine.account;
        Model.Conversation c = find(id);
        if (a == null || c == null) {
            return (int) Engine.failure(404);
        }
        synchronized (Server.class) {
            a.conversations.remove(c);
        }
        Engine.drafts.remove(c.id);
        return 0;
    }

    /** Removes this account's conversations with those ids (group chats, broadcasts, 1:1); the answer carries the removed ones. */
    @Implementation
    protected static int JConversationsManager_sendRequestDeleteMultipleConversations(long p, JConversationsManager self, long chats, VecRecipientsT chatsObject,
            long broadcasts, VecRecipientsT broadcastsObject, long oneToOne, VecRecipientsT oneToOneObject) {
        Model.Account me = Engine.loggedIn ? Engine.account : null;
        if (me == null) {
            return (int) Engine.failure(401);
        }
        List<String> ids = new ArrayList<>();
        for (long list : new long[] {chats, broadcasts, oneToOne}) {
            ids.addAll(Handles.<List<String>>get(list));
        }
        Engine.later(() -> {
            Model.MessageEvent e = event(JMessageEvent.Action.ActionDeleteMultipleConversations, 0, null, null);
            synchronized (Server.class) {
                for (String id : ids) {
                    Model.Conversation c = Server.conversation(me, id);
                    if (c != null && me.conversations.remove(c)) {
                        e.conversations.add(c);
                    }
                }
            }
            Engine.fire(e);
        });
        return 0;
    }

    /** Deletes the message from this account's store on the server; the answer carries it (404 when the store has none). */
    @Implementation
    protected static int JConversationsManager_sendRequestDeleteMessage__SWIG_0(long p, JConversationsManager self, long message, JMessage messageObject) {
        Model.Message m = Handles.get(message);
        return JConversationsManager_sendRequestDeleteMessage__SWIG_1(p, self, m == null ? "" : m.id);
    }

    @Implementation
    protected static int JConversationsManager_sendRequestDeleteMessage__SWIG_1(long p, JConversationsManager self, String id) {
        Model.Account me = Engine.loggedIn ? Engine.account : null;
        if (me == null) {
            return (int) Engine.failure(401);
        }
        Engine.later(() -> {
            Model.Message m;
            Model.Conversation c;
            synchronized (Server.class) {
                m = Server.message(me, Engine.str(id));
                c = m == null ? null : Server.conversationOf(me, m);
                if (c != null) {
                    c.messages.remove(m);
                    c.loaded.remove(m);
                }
            }
            Engine.fire(event(JMessageEvent.Action.ActionDeleteMessage, m == null ? Engine.failure(404) : 0, c, m));
        });
        return 0;
    }

    /** Drops this account's scheduled conversations with those ids; the answer carries the dropped ones. */
    @Implementation
    protected static int JConversationsManager_sendDeleteScheduledConversations(long p, JConversationsManager self, long ids, VecRecipientsT idsObject) {
        Model.Account me = Engine.loggedIn ? Engine.account : null;
        if (me == null) {
            return (int) Engine.failure(401);
        }
        List<String> wanted = new ArrayList<>(Handles.<List<String>>get(ids));
        Engine.later(() -> {
            Model.MessageEvent e = event(JMessageEvent.Action.ActionDeleteScheduledConversations, 0, null, null);
            synchronized (Server.class) {
                for (String id : wanted) {
                    Model.Conversation c = Server.conversation(me, id);
                    if (c != null && c.scheduledDate != 0 && me.conversations.remove(c)) {
                        e.conversations.add(c);
                    }
                }
            }
            Engine.fire(e);
        });
        return 0;
    }

    /** "Send now" of a scheduled conversation: the server drops it from the schedule (sent by the app anew); the answer carries it. */
    @Implementation
    protected static int JConversationsManager_sendDeleteScheduledConversationBeforeSendNow(long p, JConversationsManager self, long conversation, JConversation conversationObject) {
        Model.Account me = Engine.loggedIn ? Engine.account : null;
        Model.Conversation given = Handles.get(conversation);
        if (me == null || given == null) {
            return (int) Engine.failure(401);
        }
        Engine.later(() -> {
            boolean removed;
            Model.Conversation c;
            synchronized (Server.class) {
                c = Server.conversation(me, given.id);
                removed = c != null && c.scheduledDate != 0 && me.conversations.remove(c);
            }
            Engine.fire(event(JMessageEvent.Action.ActionDeleteScheduledConversation, removed ? 0 : Engine.failure(404), c, null));
        });
        return 0;
    }

    @Implementation
    protected static int JConversationsManager_removeMessage(long p, JConversationsManager self, String id) {
        Model.Account a = Engine.account;
        Model.Message m = a == null ? null : Server.message(a, id);
        if (m == null) {
            return (int) Engine.failure(404);
        }
        synchronized (Server.class) {
            Model.Conversation c = Server.conversationOf(a, m);
            c.messages.remove(m);
            c.loaded.remove(m);
        }
        return 0;
    }

    /** The sender as a contact: the stored one with that mobile, else one made for the number. */
    @Implementation
    protected static long JConversationsManager_contactForMessageSender(long p, JConversationsManager self, long message, JMessage messageObject) {
        Model.Message m = Handles.get(message);
        return m == null ? 0 : Handles.put(ShadowJContactsManagerModuleJNI.contactFor(m.sender));
    }

    /** Which recipients the server knows: the others come back as non-provisioned (reason 425). */
    @Implementation
    protected static int JConversationsManager_sendRequestVerifyRecipients(long p, JConversationsManager self, long recipients, VecRecipientsT recipientsObject, int kind, boolean secure) {
        List<String> addresses = new ArrayList<>(Handles.<List<String>>get(recipients));
        Engine.later(() -> Engine.fire(verify(JMessageEvent.Action.ActionVerifyRecipients, addresses)));
        return 0;
    }

    @Implementation
    protected static int JConversationsManager_sendRequestVerifyNewMessageRecipient(long p, JConversationsManager self, long recipient, JRecipient recipientObject, int kind, boolean secure) {
        Model.Recipient r = Handles.get(recipient);
        List<String> addresses = new ArrayList<>();
        if (r != null) {
            addresses.add(r.address);
        }
        Engine.later(() -> Engine.fire(verify(JMessageEvent.Action.ActionVerifyNewMessageRecipient, addresses)));
        return 0;
    }

    private static Model.MessageEvent verify(JMessageEvent.Action action, List<String> addresses) {
        Model.MessageEvent e = event(action, 0, null, null);
        for (String address : addresses) {
            // a group (by its shared id) stands for its members
            for (String member : members(address)) {
                if (Server.find(member) == null) {
                    e.nonProvisioned.add(member);
                }
            }
        }
        if (!e.nonProvisioned.isEmpty()) {
            e.errorCode = Engine.failure(425);
        }
        return e;
    }

    /** Resolves the recipients of a new group chat (groups become their members); answers with a conversation holding them. */
    @Implementation
    protected static int JConversationsManager_sendRequestCreateChatGroupRecipients(long p, JConversationsManager self, String conversationId, long recipients, VecRecipientPtrT recipientsObject,
            long group, JGroup groupObject, long excluded, VecRecipientsT excludedObject, boolean secure, int expiry) {
        Model.Account me = Engine.loggedIn ? Engine.account : null;
        List<Model.Recipient> given = Handles.get(recipients);
        if (me == null || given == null) {
            return (int) Engine.failure(401);
        }
        List<Model.Recipient> wanted = new ArrayList<>(given);
        List<String> skip = excluded == 0 ? new ArrayList<>() : new ArrayList<>(Handles.<List<String>>get(excluded));
        Model.Group chatGroup = Handles.get(group);
        Engine.later(() -> {
            Model.Conversation c = new Model.Conversation();
            c.id = Engine.str(conversationId);
            c.kind = JConversation.Kind.KindGroupChat.swigValue();
            c.originator = me.mdn;
            c.secure = secure;
            c.created = Server.now();
            if (chatGroup != null) {
                c.groupId = chatGroup.listId;
                c.groupSharedId = chatGroup.sharedId;
            }
            synchronized (Server.class) {
                List<Model.Contact> members = new ArrayList<>();
                for (Model.Recipient r : wanted) {
                    if (r.individual) {
                        add(c, r, skip, me);
                        continue;
                    }
                    for (Model.Group g : me.groups) {
                        if (g.listId.equals(r.id) || g.sharedId.equals(r.id)) {
                            members.addAll(g.members);
                        }
                    }
                }
                // the chat's own (hidden) group carries the individually picked members
                if (chatGroup != null) {
                    members.addAll(chatGroup.members);
                }
                for (Model.Contact k : members) {
                    Model.Recipient m = new Model.Recipient();
                    m.id = k.id;
                    m.address = k.mobile;
                    m.displayName = k.name();
                    m.corporate = k.corporate;
                    add(c, m, skip, me);
                }
            }
            if (find(c.id) == null) {
                // kept until its first message, for ensureConversation
                Engine.drafts.put(c.id, c);
            }
            Engine.fire(event(JMessageEvent.Action.ActionCreateChatGroupRecipients, 0, c, null));
        });
        return 0;
    }

    @Implementation
    protected static int JConversationsManager_sendRequestMuteGroupChat(long p, JConversationsManager self, String groupId) {
        return mute(groupId, JConversation.State.StateMuted, JMessageEvent.Action.ActionMuteGroupChat);
    }

    @Implementation
    protected static int JConversationsManager_sendRequestUnmuteGroupChat(long p, JConversationsManager self, String groupId) {
        return mute(groupId, JConversation.State.StateActive, JMessageEvent.Action.ActionUnmuteGroupChat);
    }

    /** Sets the state of this account's group chat with that group id; the answer carries the conversation (404 when none). */
    private static int mute(String groupId, JConversation.State state, JMessageEvent.Action action) {
        Model.Account me = Engine.loggedIn ? Engine.account : null;
        if (me == null) {
            return (int) Engine.failure(401);
        }
        Model.Conversation found = null;
        synchronized (Server.class) {
            for (Model.Conversation c : me.conversations) {
                if (!Engine.str(groupId).isEmpty() && (c.groupId.equals(groupId) || c.groupSharedId.equals(groupId))) {
                    found = c;
                }
            }
        }
        Model.Conversation c = found;
        Engine.later(() -> {
            if (c != null) {
                c.state = state.swigValue();
            }
            Engine.fire(event(action, c == null ? Engine.failure(404) : 0, c, null));
        });
        return 0;
    }

    private static void add(Model.Conversation c, Model.Recipient r, List<String> skip, Model.Account me) {
        if (skip.contains(r.address) || r.address.equals(me.mdn)) {
            return;
        }
        for (Model.Recipient k : c.participants) {
            if (k.address.equals(r.address)) {
                return;
            }
        }
        c.participants.add(r);
    }

    static Model.MessageEvent event(JMessageEvent.Action action, long errorCode, Model.Conversation c, Model.Message m) {
        Model.MessageEvent e = new Model.MessageEvent();
        e.type = JMessageEvent.Type.ActionCompletion.swigValue();
        e.action = action.swigValue();
        e.errorCode = errorCode;
        e.conversation = c;
        e.message = m;
        return e;
    }

    @Implementation
    protected static long new_VecRecipientsT__SWIG_0() {
        return Handles.put(new ArrayList<String>());
    }

    @Implementation
    protected static void VecRecipientsT_doAdd__SWIG_0(long p, VecRecipientsT self, String s) {
        Handles.<List<String>>get(p).add(s);
    }

    @Implementation
    protected static int VecRecipientsT_doSize(long p, VecRecipientsT self) {
        return Handles.<List<?>>get(p).size();
    }

    @Implementation
    protected static void delete_VecRecipientsT(long p) {
        Handles.drop(p);
    }

    @Implementation
    protected static long VecConversationPtrT_doGet(long p, VecConversationPtrT self, int i) {
        return Handles.put(Handles.<List<?>>get(p).get(i));
    }

    @Implementation
    protected static int VecConversationPtrT_doSize(long p, VecConversationPtrT self) {
        return Handles.<List<?>>get(p).size();
    }

    @Implementation
    protected static void delete_VecConversationPtrT(long p) {
        Handles.drop(p);
    }

    @Implementation
    protected static long VecMessagePtrT_doGet(long p, VecMessagePtrT self, int i) {
        return Handles.put(Handles.<List<?>>get(p).get(i));
    }

    @Implementation
    protected static int VecMessagePtrT_doSize(long p, VecMessagePtrT self) {
        return Handles.<List<?>>get(p).size();
    }

    @Implementation
    protected static void delete_VecMessagePtrT(long p) {
        Handles.drop(p);
    }

    /**
     * Called as (conversationId, messageId, attachmentId): the bytes the content store keeps for the attachment come down
     * into a file on the device (start, half, transfer completed; 404 when the store has none).
     */
    @Implementation
    protected static int JConversationsManager_startDloadAttachmentToMessage2(long p, JConversationsManager self, String conversationId, String messageId, String attachmentId) {
        Model.Account me = Engine.loggedIn ? Engine.account : null;
        Model.Message m = me == null ? null : Server.message(me, Engine.str(messageId));
        Model.Attachment a = null;
        for (Model.Attachment at : m == null ? new ArrayList<Model.Attachment>() : m.attachments) {
            if (at.id.equals(attachmentId)) {
                a = at;
            }
        }
        if (a == null) {
            return (int) Engine.failure(404);
        }
        Model.Attachment at = a;
        Model.Conversation c = find(conversationId);
        Engine.later(() -> {
            byte[] bytes;
            synchronized (Server.class) {
                bytes = Server.CONTENT.get(at.id);
            }
            at.state = JAttachment.AttachmentState.attachmentStateInProgress.swigValue();
            Engine.fire(transfer(JMessageEvent.Action.ActionAttachmentStart, c, m, at));
            // received media go where the app looks for them: <app folder (the engine's log dir)>/media/<conversation id>/<name>
            File file = new File(new File(new File(Engine.logDir, "media"), Engine.str(conversationId)), at.name);
            try {
                if (bytes == null) {
                    throw new IOException("not in the content store");
                }
                at.transferred = bytes.length / 2;
                Engine.fire(transfer(JMessageEvent.Action.ActionAttachmentProgress, c, m, at));
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), bytes);
            } catch (IOException e) {
                at.state = JAttachment.AttachmentState.attachmentStateFailed.swigValue();
                Model.MessageEvent failed = transfer(JMessageEvent.Action.ActionAttachmentTransferCompleted, c, m, at);
                failed.errorCode = Engine.failure(404);
                Engine.fire(failed);
                return;
            }
            at.localUrl = file.getPath();
            at.transferred = bytes.length;
            at.state = JAttachment.AttachmentState.attachmentStateCompleted.swigValue();
            Engine.fire(transfer(JMessageEvent.Action.ActionAttachmentTransferCompleted, c, m, at));
        });
        return 0;
    }

    /** The mobiles of the signed-in account's group with that id, or the address itself when it names no group. */
    private static List<String> members(String address) {
        Model.Account me = Engine.account;
        List<String> mobiles = new ArrayList<>();
        synchronized (Server.class) {
            for (Model.Group g : me == null ? new ArrayList<Model.Group>() : me.groups) {
                if (g.listId.equals(address) || g.sharedId.equals(address)) {
                    for (Model.Contact k : g.members) {
                        mobiles.add(k.mobile);
                    }
                    return mobiles;
                }
            }
        }
        mobiles.add(address);
        return mobiles;
    }

    /**
     * Called as (groupId, myMDN, conversationId, groupSharedId): this account leaves the group chat; it stays in its list as
     * inactive and leaves the participants of the others' copies. The answer carries the conversation (404 when none).
     */
    @Implementation
    protected static int JConversationsManager_sendRequestLeaveGroupChat(long p, JConversationsManager self, String groupId, String myMdn, String conversationId, String groupSharedId) {
        Model.Account me = Engine.loggedIn ? Engine.account : null;
        if (me == null) {
            return (int) Engine.failure(401);
        }
        Engine.later(() -> {
            Model.Conversation c;
            synchronized (Server.class) {
                c = Server.conversation(me, Engine.str(conversationId));
                if (c != null) {
                    c.state = JConversation.State.StateInactive.swigValue();
                    for (Model.Recipient r : c.participants) {
                        Model.Account other = Server.find(r.address);
                        Model.Conversation theirs = other == null ? null : Server.conversation(other, c.id);
                        if (theirs != null) {
                            theirs.participants.removeIf(k -> k.address.equals(me.mdn));
                        }
                    }
                }
            }
            Engine.fire(event(JMessageEvent.Action.ActionLeaveGroupChat, c == null ? Engine.failure(404) : 0, c, null));
        });
        return 0;
    }

    /** After a store: Failed when a recipient has no account (the server cannot deliver it to them), else Delivered once one got it. */
    private static void outcome(Model.Account me, Model.Conversation c, Model.Message m, List<Model.Message> copies) {
        final boolean failed;
        synchronized (Server.class) {
            failed = c.participants.stream().anyMatch(r -> r.individual && !r.address.equals(me.mdn) && Server.find(r.address) == null);
        }
        if (!copies.isEmpty() || failed) {
            Engine.later(() -> {
                if (m.imdn == JMessage.Imdn.ImdnSent.swigValue()) {
                    m.imdn = (failed ? JMessage.Imdn.ImdnFailed : JMessage.Imdn.ImdnDelivered).swigValue();
                }
                m.lastModified = Server.now();
                Engine.fire(event(JMessageEvent.Action.ActionImdnMessage, failed ? Engine.failure(404) : 0, c, m));
            });
        }
    }

    /** Sends a failed message again, to the recipients that do not hold it yet. */
    @Implementation
    protected static int JConversationsManager_reSendMessage(long p, JConversationsManager self, long message, JMessage messageObject) {
        Model.Account me = Engine.loggedIn ? Engine.account : null;
        Model.Message m = Handles.get(message);
        Model.Conversation c = me == null || m == null ? null : Server.conversationOf(me, m);
        if (c == null) {
            return (int) Engine.failure(404);
        }
        m.imdn = JMessage.Imdn.ImdnSending.swigValue();
        Engine.later(() -> {
            List<Model.Message> copies;
            synchronized (Server.class) {
                copies = Server.store(me, c, m);
            }
            m.imdn = JMessage.Imdn.ImdnSent.swigValue();
            Engine.fire(event(JMessageEvent.Action.ActionSendMessage, 0, c, m));
            outcome(me, c, m, copies);
        });
        return 0;
    }

    /** This user is typing in the conversation, or stopped: the server tells its other participants. */
    @Implementation
    protected static int JConversationsManager_sendIsComposing(long p, JConversationsManager self, long conversation, JConversation conversationObject, boolean composing) {
        Model.Account me = Engine.loggedIn ? Engine.account : null;
        Model.Conversation c = Handles.get(conversation);
        if (me == null || c == null) {
            return (int) Engine.failure(401);
        }
        synchronized (Server.class) {
            for (Model.Recipient r : c.participants) {
                Model.Account other = Server.find(r.address);
                if (other != null && other != me) {
                    if (composing) {
                        other.typing.add(me.mdn);
                    } else {
                        other.typing.remove(me.mdn);
                    }
                }
            }
        }
        return 0;
    }
}
