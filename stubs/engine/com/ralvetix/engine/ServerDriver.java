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
        // The engine thread's queue runs only when the host drives it (AppStart.settle), as Robolectric's main looper.
        org.robolectric.shadows.ShadowLooper engine = org.robolectric.Shadows.shadowOf(Engine.looper());
        if (!engine.isPaused()) {
            engine.pause();
        }
    }

    /** The Looper of the engine's event thread, for the host to run its queue (AppStart.settle). */
    public static android.os.Looper engineLooper() {
        return Engine.looper();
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

    /** A contact kept in `ownerMdn`'s address book on the server (as if added from another device). */
    public static void addContact(String ownerMdn, String mobile, String firstName, String lastName) {
        Model.Account owner = account(ownerMdn);
        Model.Contact c = new Model.Contact();
        c.mobile = mobile;
        c.first = firstName;
        c.last = lastName;
        synchronized (Server.class) {
            Model.Account o = Server.find(mobile);
            c.id = Server.nextId("contact-");
            c.corporate = o != null && o.corporate;
            owner.contacts.add(c);
        }
    }

    /** A group in `ownerMdn`'s list on the server, its members taken from the owner's contacts by mobile. */
    public static void addGroup(String ownerMdn, String name, String... memberMobiles) {
        Model.Account owner = account(ownerMdn);
        Model.Group g = new Model.Group();
        g.name = name;
        synchronized (Server.class) {
            g.listId = Server.nextId("group-");
            g.sharedId = g.listId;
            for (String mobile : memberMobiles) {
                for (Model.Contact c : owner.contacts) {
                    if (c.mobile.equals(mobile)) {
                        g.members.add(c);
                    }
                }
            }
            owner.groups.add(g);
        }
    }

    /** Display names of the contacts `ownerMdn`'s address book holds on the server. */
    public static List<String> contactNames(String ownerMdn) {
        List<String> names = new ArrayList<>();
        synchronized (Server.class) {
            for (Model.Contact c : account(ownerMdn).contacts) {
                names.add(c.name());
            }
        }
        return names;
    }

    /** Names of `ownerMdn`'s groups on the server, each followed by its members' mobiles: "name: m1, m2". */
    public static List<String> groups(String ownerMdn) {
        List<String> out = new ArrayList<>();
        synchronized (Server.class) {
            for (Model.Group g : account(ownerMdn).groups) {
                List<String> mobiles = new ArrayList<>();
                for (Model.Contact c : g.members) {
                    mobiles.add(c.mobile);
                }
                out.add(g.name + ": " + String.join(", ", mobiles));
            }
        }
        return out;
    }

    /** The account's policy asks for a device PIN (PinSecuritySecure), to be renewed after `expirationDays` days. */
    public static void requirePin(String mdn, int expirationDays) {
        Model.Account a = account(mdn);
        a.pinRequired = true;
        a.pinExpirationDays = expirationDays;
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
        Model.Message m;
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
            m = outgoing(from, mine.id, text);
            copy = Server.store(from, mine, m).get(0);
            m.imdn = JMessage.Imdn.ImdnDelivered.swigValue();
            theirs = Server.conversation(to, mine.id);
        }
        if (Engine.isHere(to)) {
            arrive(theirs, copy, isNew);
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

    /** Delivery state of the message with that id in this account's store (e.g. ImdnDelivered, ImdnDisplayed), or null. */
    public static JMessage.Imdn messageState(String mdn, String messageId) {
        Model.Account a = account(mdn);
        synchronized (Server.class) {
            Model.Message m = Server.message(a, messageId);
            return m == null ? null : JMessage.Imdn.swigToEnum(m.imdn);
        }
    }

    /** Names of the attachments of the message with that id in this account's store, each with the bytes the content store keeps for it (null if not uploaded). */
    public static java.util.Map<String, byte[]> attachments(String mdn, String messageId) {
        Model.Account a = account(mdn);
        java.util.Map<String, byte[]> out = new java.util.LinkedHashMap<>();
        synchronized (Server.class) {
            Model.Message m = Server.message(a, messageId);
            if (m != null) {
                for (Model.Attachment at : m.attachments) {
                    out.put(at.name, Server.CONTENT.get(at.id));
                }
            }
        }
        return out;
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

    /** The push token this account's device registered with the server, or null. */
    public static String pushToken(String mdn, String deviceId) {
        synchronized (Server.class) {
            return account(mdn).pushTokens.get(deviceId);
        }
    }

    /** The account may send secure messages (JSessionInfo.isSecure), e.g. with delete on read or expiry. */
    public static void allowSecure(String mdn) {
        account(mdn).secure = true;
    }

    /** The options of the message with that id in this account's store: "secure=…, deleteOnRead=…, expiry=…" (minutes), or null. */
    public static String messageOptions(String mdn, String messageId) {
        Model.Account a = account(mdn);
        synchronized (Server.class) {
            Model.Message m = Server.message(a, messageId);
            return m == null ? null : "secure=" + m.secure + ", deleteOnRead=" + m.deleteOnRead + ", expiry=" + m.expirationInterval;
        }
    }

    /** Auto-forward set for the account (as from another device): its incoming messages go to `targetMdn`. */
    public static void setAutoForward(String mdn, String targetMdn) {
        Model.Account a = account(mdn);
        a.autoForward = true;
        a.autoForwardTo = targetMdn;
    }

    /** The account's presence status as the server keeps it (e.g. "Available", "Away", "DND"). */
    public static void setStatus(String mdn, String status) {
        account(mdn).status = status;
    }

    /** The MDN the account auto-forwards its incoming messages to, or null when auto-forward is off. */
    public static String autoForwardTo(String mdn) {
        Model.Account a = account(mdn);
        return a.autoForward ? a.autoForwardTo : null;
    }

    /** The account's name as the server holds it ("first last"). */
    public static String name(String mdn) {
        Model.Account a = account(mdn);
        return (a.firstName + " " + a.lastName).trim();
    }

    /** The server offers a cloud provider `cloudId` ("description" as the app lists it) whose files are those under `root`. */
    public static void serveCloudFolder(String cloudId, String description, java.io.File root) {
        Model.Cloud c = new Model.Cloud();
        c.id = cloudId;
        c.description = description;
        c.root = root;
        synchronized (Server.class) {
            Server.CLOUDS.put(cloudId, c);
        }
    }

    /**
     * The user signs in on the provider's page at `oauthUri` (as the app opened it) and consents: returns the address the
     * provider redirects to (its redirect_uri with the page's state and a new code), or null for a page it never offered.
     */
    public static String signInToCloud(String oauthUri) {
        String state = oauthUri == null || !oauthUri.contains("state=") ? "" : oauthUri.substring(oauthUri.indexOf("state=") + 6).split("&")[0];
        synchronized (Server.class) {
            if (!Server.OAUTH_STATES.containsKey(state)) {
                return null;
            }
            String code = Server.nextId("code-");
            Server.OAUTH_CODES.put(code, state);
            return ShadowJCloudStorageManagerModuleJNI.REDIRECT + "?state=" + state + "&code=" + code;
        }
    }

    /** The account ids of `mdn`'s registrations with cloud providers. */
    public static List<String> cloudRegistrations(String mdn) {
        List<String> ids = new ArrayList<>();
        synchronized (Server.class) {
            for (Model.Cloud c : Server.CLOUD_REGISTRATIONS) {
                if (c.owner.equals(mdn)) {
                    ids.add(c.accountId);
                }
            }
        }
        return ids;
    }

    /** The file a share link handed out by a cloud provider points at, or null. */
    public static java.io.File sharedFile(String link) {
        synchronized (Server.class) {
            return Server.SHARE_LINKS.get(link);
        }
    }

    /** The addresses of the participants of the conversation holding the message with that id in this account's store. */
    public static List<String> participants(String mdn, String messageId) {
        Model.Account a = account(mdn);
        List<String> out = new ArrayList<>();
        synchronized (Server.class) {
            Model.Message m = Server.message(a, messageId);
            Model.Conversation c = m == null ? null : Server.conversationOf(a, m);
            for (Model.Recipient r : c == null ? new ArrayList<Model.Recipient>() : c.participants) {
                out.add(r.address);
            }
        }
        return out;
    }

    /** The operator removes the account: the server can no longer deliver to it (provision makes it anew). */
    public static void removeAccount(String mdn) {
        synchronized (Server.class) {
            Server.ACCOUNTS.remove(account(mdn).mdn);
        }
    }

    /** `fromMdn` starts or stops typing in the 1:1 chat with `toMdn`: the device hears it if `toMdn` is signed in there. */
    public static void typing(String fromMdn, String toMdn, boolean composing) {
        Model.Account from = account(fromMdn);
        Model.Account to = account(toMdn);
        Model.Conversation c;
        synchronized (Server.class) {
            if (composing) {
                to.typing.add(from.mdn);
            } else {
                to.typing.remove(from.mdn);
            }
            c = Server.oneToOne(to, from.mdn);
        }
        if (c != null && Engine.isHere(to)) {
            Model.Message notice = new Model.Message();
            notice.convId = c.id;
            notice.sender = from.mdn;
            notice.kind = JMessage.MessageKind.IsComposingMessage.swigValue();
            notice.timeSent = Server.now();
            notice.composing = composing;
            Engine.post(ShadowJConversationsManagerModuleJNI.event(JMessageEvent.Action.ActionIsComposingMessage, 0, c, notice));
        }
    }

    /** True while `fromMdn` is typing to `toMdn` (as the server last heard it). */
    public static boolean isTyping(String fromMdn, String toMdn) {
        synchronized (Server.class) {
            return account(toMdn).typing.contains(fromMdn);
        }
    }

    /**
     * `fromMdn` posts text into the conversation (e.g. a group chat) holding the message with that id in their store; every
     * other participant gets it, the device too if one of them is signed in there. Returns the new message's id, or null.
     */
    public static String postToChat(String fromMdn, String messageId, String text) {
        Model.Account from = account(fromMdn);
        Model.Message m;
        Model.Account here = Engine.account;
        Model.Conversation theirs = null;
        Model.Message arrived = null;
        synchronized (Server.class) {
            Model.Message held = Server.message(from, messageId);
            Model.Conversation mine = held == null ? null : Server.conversationOf(from, held);
            if (mine == null) {
                return null;
            }
            m = outgoing(from, mine.id, text);
            for (Model.Message copy : Server.store(from, mine, m)) {
                m.imdn = JMessage.Imdn.ImdnDelivered.swigValue();
                Model.Conversation c = Engine.isHere(here) ? Server.conversationOf(here, copy) : null;
                if (c != null) {
                    theirs = c;
                    arrived = copy;
                }
            }
        }
        if (arrived != null) {
            arrive(theirs, arrived, false);
        }
        return m.id;
    }

    /** On the engine's thread: the device hears that the copy arrived in its conversation c (a new conversation first, if it is one). */
    private static void arrive(Model.Conversation c, Model.Message copy, boolean isNew) {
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

    /** A text message `from` sends into the conversation with that id, Sent, as the sender's copy. */
    private static Model.Message outgoing(Model.Account from, String convId, String text) {
        Model.Message m = new Model.Message();
        m.id = Server.nextId("msg-");
        m.imdnId = m.id;
        m.convId = convId;
        m.sender = from.mdn;
        m.content = text;
        m.timeSent = Server.now();
        m.lastModified = m.timeSent;
        m.kind = JMessage.MessageKind.OutgoingMessage.swigValue();
        m.imdn = JMessage.Imdn.ImdnSent.swigValue();
        return m;
    }

    private static Model.Account account(String mdn) {
        Model.Account a = Server.find(mdn);
        if (a == null) {
            throw new IllegalArgumentException("no account " + mdn);
        }
        return a;
    }

    /** The operator ends the account's session: a device signed in with it hears that the session expired. */
    public static void expireSession(String mdn) {
        ShadowJRegistrationManagerModuleJNI.expireSession(account(mdn));
    }

    /** The operator wipes the account's devices: the server pushes WIPE_USER_DATABASE to each; returns their udids (the push's "udid") for the host to deliver. */
    public static List<String> wipeDevices(String mdn) {
        synchronized (Server.class) {
            return new ArrayList<>(account(mdn).devices);
        }
    }

    /** At its next login the account must change its password (expired = because it has expired). */
    public static void requirePasswordChange(String mdn, boolean expired) {
        Model.Account a = account(mdn);
        a.mustChangePassword = !expired;
        a.passwordExpired = expired;
    }

    /** The account has opted out of the service (optInPending: it has asked to opt in again, not yet confirmed). */
    public static void optOut(String mdn, boolean optInPending) {
        Model.Account a = account(mdn);
        a.optedOut = !optInPending;
        a.optInPending = optInPending;
    }

    /** The account signs in through its company's single sign-on (company name as typed in the app). */
    public static void enableSso(String mdn, String company) {
        account(mdn).ssoCompany = company;
    }

    /**
     * The user signs in on the company's page at `loginAddress` (as the app's page led there) with user and password:
     * returns the address the page then sends the browser to (the finish page with user name and a new token, or with
     * an error code), or null for a page the server never offered.
     */
    public static String signInWithSso(String loginAddress, String user, String password) {
        String prefix = ShadowJRegistrationManagerModuleJNI.SSO_LOGIN;
        if (loginAddress == null || !loginAddress.startsWith(prefix)) {
            return null;
        }
        String company = android.net.Uri.decode(loginAddress.substring(prefix.length()));
        synchronized (Server.class) {
            Model.Account a = Server.find(user);
            if (a == null || !a.ssoCompany.equalsIgnoreCase(company) || a.password.isEmpty() || !a.password.equals(password)) {
                return ShadowJRegistrationManagerModuleJNI.SSO_FINISH + "?errorCode="
                        + com.ralvetix.core.JRegistrationInfo.JsonErrorCode.jsonErrorEnterpiseLogin_375.swigValue();
            }
            a.ssoToken = Server.nextId("sso-");
            return ShadowJRegistrationManagerModuleJNI.SSO_FINISH + "?userName=" + android.net.Uri.encode(a.mdn) + "&token=" + a.ssoToken;
        }
    }

    /** The preview bytes the sender gave with attachment `name` of the message with that id in this account's store, or null. */
    public static byte[] thumbnail(String mdn, String messageId, String name) {
        Model.Account a = account(mdn);
        synchronized (Server.class) {
            Model.Message m = Server.message(a, messageId);
            for (Model.Attachment at : m == null ? new ArrayList<Model.Attachment>() : m.attachments) {
                if (at.name.equals(name) && at.thumbnail != null) {
                    return at.thumbnail.bytes.clone();
                }
            }
        }
        return null;
    }

    /** Another user sends a file `name` with text to `toMdn` (1:1), as deliverMessage; returns the message id. */
    public static String deliverFile(String fromMdn, String toMdn, String text, String name, byte[] bytes) {
        String id = deliverMessage(fromMdn, toMdn, text);
        Model.Attachment a = new Model.Attachment();
        a.id = id + "1";
        a.contribId = id;
        a.name = name;
        String type = java.net.URLConnection.guessContentTypeFromName(name);
        a.contentType = type == null ? "application/octet-stream" : type;
        a.size = bytes.length;
        a.transferred = a.size;
        a.upload = true;
        a.state = com.ralvetix.core.JAttachment.AttachmentState.attachmentStateCompleted.swigValue();
        // the file goes with the message: on the sender's copy and, not yet downloaded, on the recipient's, before the
        // device hears of the message (its engine thread runs when the host drives it)
        synchronized (Server.class) {
            Server.CONTENT.put(a.id, bytes.clone());
            Model.Message m = Server.message(account(fromMdn), id);
            m.attachments.add(a);
            for (Model.Message copy : m.peers) {
                Model.Attachment in = a.copy();
                in.state = com.ralvetix.core.JAttachment.AttachmentState.attachmentStateNotStarted.swigValue();
                in.transferred = 0;
                in.upload = false;
                copy.attachments.add(in);
            }
        }
        return id;
    }

    /** The bytes of the account's photo as the server keeps it, or null when it has none. */
    public static byte[] accountPhoto(String mdn) {
        Model.Account a = account(mdn);
        synchronized (Server.class) {
            return a.photo == null ? null : a.photo.bytes.clone();
        }
    }
}
