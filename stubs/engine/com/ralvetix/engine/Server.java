// Stand-in for the native engine "AppModel" (not to be had): the simulated server behind it, in memory.
package com.ralvetix.engine;

import com.ralvetix.core.JConversation;
import com.ralvetix.core.JMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** Accounts, the codes it "sent", message stores; shared by every simulated device and user. */
final class Server {
    static final Map<String, Model.Account> ACCOUNTS = new LinkedHashMap<>();
    /** Uploaded attachment bytes by attachment id. */
    static final Map<String, byte[]> CONTENT = new LinkedHashMap<>();
    private static final Random RANDOM = new Random();
    private static int seq;

    private Server() {
    }

    static synchronized void reset() {
        ACCOUNTS.clear();
        CONTENT.clear();
        CLOUDS.clear();
        CLOUD_REGISTRATIONS.clear();
        OAUTH_STATES.clear();
        OAUTH_CODES.clear();
        SHARE_LINKS.clear();
        CLOUD_RESULTS.clear();
        seq = 0;
    }

    /** Cloud store: providers by id (each a local folder), registrations, OAuth states awaiting sign-in (a registration to be), codes → state, share links → file. */
    static final Map<String, Model.Cloud> CLOUDS = new LinkedHashMap<>();
    static final List<Model.Cloud> CLOUD_REGISTRATIONS = new ArrayList<>();
    static final Map<String, Model.Cloud> OAUTH_STATES = new LinkedHashMap<>();
    static final Map<String, String> OAUTH_CODES = new LinkedHashMap<>();
    static final Map<String, java.io.File> SHARE_LINKS = new LinkedHashMap<>();
    /** The device's cloud listings by result id (kept here so that reset clears them). */
    static final Map<String, Model.CloudResult> CLOUD_RESULTS = new LinkedHashMap<>();

    /** The signed-in account's registration with that account id, or null. */
    static synchronized Model.Cloud registration(Model.Account a, String accountId) {
        for (Model.Cloud c : CLOUD_REGISTRATIONS) {
            if (a != null && c.owner.equals(a.mdn) && c.accountId.equals(accountId)) {
                return c;
            }
        }
        return null;
    }

    static synchronized String nextId(String prefix) {
        return prefix + (++seq) + "-" + Integer.toHexString(RANDOM.nextInt(0x10000));
    }

    static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /** By MDN or e-mail; null when nobody has it. */
    static synchronized Model.Account find(String user) {
        if (user == null) {
            return null;
        }
        String u = user.trim();
        for (Model.Account a : ACCOUNTS.values()) {
            if (a.mdn.equals(u) || (!a.email.isEmpty() && a.email.equalsIgnoreCase(u))) {
                return a;
            }
        }
        return null;
    }

    static synchronized String newCode(Model.Account a) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        a.pendingOtp = code;
        a.sentCodes.add(code);
        return code;
    }

    static synchronized Model.Conversation conversation(Model.Account a, String id) {
        for (Model.Conversation c : a.conversations) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    static Model.Recipient recipientFor(Model.Account a) {
        Model.Recipient r = new Model.Recipient();
        r.id = a.mdn;
        r.address = a.mdn;
        r.displayName = (a.firstName + " " + a.lastName).trim();
        r.corporate = a.corporate;
        return r;
    }

    /** The conversation with id in `to`'s store, made from the sender's one when missing. */
    static synchronized Model.Conversation peerConversation(Model.Account to, Model.Conversation from, Model.Account sender) {
        Model.Conversation c = conversation(to, from.id);
        if (c == null) {
            c = new Model.Conversation();
            c.id = from.id;
            c.subject = from.subject;
            c.kind = from.kind;
            c.secure = from.secure;
            c.originator = from.originator;
            c.created = now();
            if (from.kind == JConversation.Kind.KindBroadcast.swigValue()) {
                c.kind = JConversation.Kind.KindOneToOne.swigValue();
            }
            if (sender != null) {
                c.participants.add(recipientFor(sender));
            }
            if (c.kind == JConversation.Kind.KindGroupChat.swigValue()) {
                for (Model.Recipient r : from.participants) {
                    if (!r.address.equals(to.mdn)) {
                        c.participants.add(r);
                    }
                }
            }
            to.conversations.add(0, c);
        }
        return c;
    }

    /** 1:1 conversation of `a` with `peer`, made when missing. */
    static synchronized Model.Conversation oneToOne(Model.Account a, String peer) {
        for (Model.Conversation c : a.conversations) {
            if (c.kind == JConversation.Kind.KindOneToOne.swigValue() && c.participants.size() == 1
                    && c.participants.get(0).address.equals(peer)) {
                return c;
            }
        }
        return null;
    }

    /** Stores m in the sender's conversation and hands copies to every provisioned recipient; returns them. */
    static synchronized List<Model.Message> store(Model.Account sender, Model.Conversation conv, Model.Message m) {
        if (!conv.messages.contains(m)) {
            conv.messages.add(m);
        }
        conv.lastModified = now();
        List<Model.Message> copies = new ArrayList<>();
        for (Model.Recipient r : conv.participants) {
            Model.Account to = find(r.address);
            if (to == null || to == sender || holds(to, m)) {
                continue;
            }
            Model.Conversation tc = peerConversation(to, conv, sender);
            Model.Message copy = new Model.Message();
            copy.id = m.id;
            copy.imdnId = m.imdnId;
            copy.convId = tc.id;
            copy.sender = sender.mdn;
            copy.content = m.content;
            copy.secure = m.secure;
            copy.deleteOnRead = m.deleteOnRead;
            copy.expirationInterval = m.expirationInterval;
            copy.timeSent = m.timeSent;
            copy.lastModified = now();
            copy.kind = JMessage.MessageKind.IncomingMessage.swigValue();
            copy.imdn = JMessage.Imdn.ImdnDelivered.swigValue();
            copy.origin = m;
            for (Model.Attachment a : m.attachments) {
                Model.Attachment in = a.copy();
                in.state = com.ralvetix.core.JAttachment.AttachmentState.attachmentStateNotStarted.swigValue();
                in.transferred = 0;
                in.localUrl = "";
                in.upload = false;
                copy.attachments.add(in);
            }
            tc.messages.add(copy);
            tc.unread++;
            tc.lastModified = now();
            to.conversations.remove(tc);
            to.conversations.add(0, tc);
            m.peers.add(copy);
            copies.add(copy);
        }
        return copies;
    }

    /** The message with id in a's store. */
    static synchronized Model.Message message(Model.Account a, String id) {
        for (Model.Conversation c : a.conversations) {
            for (Model.Message m : c.messages) {
                if (m.id.equals(id) || m.imdnId.equals(id)) {
                    return m;
                }
            }
        }
        return null;
    }

    static synchronized Model.Conversation conversationOf(Model.Account a, Model.Message m) {
        for (Model.Conversation c : a.conversations) {
            if (c.messages.contains(m)) {
                return c;
            }
        }
        return null;
    }

    /** True when `to` already holds a copy of m (a message sent again goes only to those who lack it). */
    static synchronized boolean holds(Model.Account to, Model.Message m) {
        for (Model.Message copy : m.peers) {
            if (conversationOf(to, copy) != null) {
                return true;
            }
        }
        return false;
    }
}
