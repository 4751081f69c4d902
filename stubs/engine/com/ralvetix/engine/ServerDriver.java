// Stand-in for the native engine "AppModel" (not to be had): how a test or a run drives the simulated server,
// the way its operator or another user would. Plain static calls; the app itself goes through the wrappers.
package com.ralvetix.engine;

import com.ralvetix.core.JConversation;
import com.ralvetix.core.JMessage;
import com.ralvetix.core.JMessageEvent;

import java.util.ArrayList;
import java.util.List;

public final class ServerDriver {
    private ServerDriver() {
    }

    /**
     * An empty server and a new device. Robolectric keeps static state between tests of one sandbox and does not
     * call resetters of shadows registered by robolectric.properties, so a test calls this first (e.g. in @Before).
     */
    public static void reset() {
        Engine.reset();
        Server.reset();
        Handles.clear();
    }

    /** A freemium (unpaid) account without OTP, not corporate. A null or empty password = provisioned but not yet signed up. */
    public static void provision(String mdn, String email, String password) {
        provision(mdn, email, password, false, false, true);
    }

    public static void provision(String mdn, String email, String password, boolean otpRequired, boolean corporate, boolean freemium) {
        Model.Account a = new Model.Account();
        a.mdn = mdn;
        a.email = email == null ? "" : email;
        a.password = password == null ? "" : password;
        a.otpRequired = otpRequired;
        a.corporate = corporate;
        a.freemium = freemium;
        synchronized (Server.class) {
            Server.ACCOUNTS.put(mdn, a);
        }
    }

    public static void setName(String mdn, String firstName, String lastName) {
        Model.Account a = account(mdn);
        a.firstName = firstName;
        a.lastName = lastName;
    }

    /** The codes the server "sent" to this account (OTPs, temporary passwords, confirmation numbers), oldest first. */
    public static List<String> sentCodes(String mdn) {
        synchronized (Server.class) {
            return new ArrayList<>(account(mdn).sentCodes);
        }
    }

    /** The last code sent to this account, or null. */
    public static String lastCode(String mdn) {
        List<String> codes = sentCodes(mdn);
        return codes.isEmpty() ? null : codes.get(codes.size() - 1);
    }

    /** Another user sends text to `toMdn` (1:1); returns the message id. The device gets it if `toMdn` is signed in there. */
    public static String deliverMessage(String fromMdn, String toMdn, String text) {
        Model.Account from = account(fromMdn);
        Model.Account to = account(toMdn);
        Model.Message m = new Model.Message();
        Model.Conversation theirs;
        Model.Message copy;
        boolean isNew;
        synchronized (Server.class) {
            Model.Conversation mine = Server.oneToOne(from, to.mdn);
            if (mine == null) {
                mine = new Model.Conversation();
                mine.id = Server.nextId("conv-");
                mine.kind = JConversation.Kind.KindOneToOne.swigValue();
                mine.originator = from.mdn;
                mine.created = Server.now();
                mine.participants.add(Server.recipientFor(to));
                from.conversations.add(0, mine);
            }
            isNew = Server.conversation(to, mine.id) == null;
            m.id = Server.nextId("msg-");
            m.imdnId = m.id;
            m.convId = mine.id;
            m.sender = from.mdn;
            m.content = text;
            m.timeSent = Server.now();
            m.lastModified = m.timeSent;
            m.kind = JMessage.MessageKind.OutgoingMessage.swigValue();
            m.imdn = JMessage.Imdn.ImdnSent.swigValue();
            copy = Server.store(from, mine, m).get(0);
            m.imdn = JMessage.Imdn.ImdnDelivered.swigValue();
            theirs = Server.conversation(to, mine.id);
        }
        if (Engine.isHere(to)) {
            Model.Conversation c = theirs;
            Engine.later(() -> {
                synchronized (Server.class) {
                    if (!c.loaded.contains(copy)) {
                        c.loaded.add(copy);
                    }
                }
                if (isNew) {
                    Engine.fire(ShadowJConversationsManagerModuleJNI.event(JMessageEvent.Action.ActionNewConversation, 0, c, null));
                }
                Engine.fire(ShadowJConversationsManagerModuleJNI.event(JMessageEvent.Action.ActionReceiveMessage, 0, c, copy));
            });
        }
        return m.id;
    }

    /** `readerMdn` reads the message with that id: the sender's copy turns Displayed (the device hears it if the sender is signed in there). */
    public static boolean readMessage(String readerMdn, String messageId) {
        Model.Account reader = account(readerMdn);
        Model.Message copy;
        Model.Message origin;
        Model.Account sender;
        Model.Conversation senderConversation;
        synchronized (Server.class) {
            copy = Server.message(reader, messageId);
            if (copy == null || copy.origin == null) {
                return false;
            }
            if (!copy.read) {
                copy.read = true;
                Model.Conversation c = Server.conversationOf(reader, copy);
                if (c != null && c.unread > 0) {
                    c.unread--;
                }
            }
            origin = copy.origin;
            origin.imdn = JMessage.Imdn.ImdnDisplayed.swigValue();
            origin.lastModified = Server.now();
            sender = Server.find(origin.sender);
            senderConversation = sender == null ? null : Server.conversationOf(sender, origin);
        }
        if (Engine.isHere(sender)) {
            Engine.post(ShadowJConversationsManagerModuleJNI.event(JMessageEvent.Action.ActionImdnMessage, 0, senderConversation, origin));
        }
        return true;
    }

    /** Id of the newest message in this account's store, or null. */
    public static String lastMessageId(String mdn) {
        Model.Account a = account(mdn);
        Model.Message last = null;
        synchronized (Server.class) {
            for (Model.Conversation c : a.conversations) {
                for (Model.Message m : c.messages) {
                    if (last == null || m.order > last.order) {
                        last = m;
                    }
                }
            }
        }
        return last == null ? null : last.id;
    }

    private static Model.Account account(String mdn) {
        Model.Account a = Server.find(mdn);
        if (a == null) {
            throw new IllegalArgumentException("no account " + mdn);
        }
        return a;
    }
}
