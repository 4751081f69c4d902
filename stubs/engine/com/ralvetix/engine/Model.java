// Stand-in for the native engine "AppModel" (not to be had): the records behind the wrappers' getters.
package com.ralvetix.engine;

import java.util.ArrayList;
import java.util.List;

final class Model {
    private Model() {
    }

    /** JRegistrationProfile. */
    static final class Profile {
        String regDomain = "", phoneNumber = "", deviceId = "", userAgent = "";
        int port, transport;
    }

    /** JRegistrationInfo (the answer of a registration request). */
    static final class RegInfo {
        int code;
        String jsonCode = "", jsonDescription = "", user = "", password = "", firstname = "", lastname = "";
        int mediaMaxSize, customData;
        final List<Recipient> users = new ArrayList<>();
        /** Single sign-on: the page the app shows, which leads to the company's sign-in address. */
        String ssoLoginForm = "";
    }

    static final class RegEvent {
        int type, action;
        long errorCode;
        RegInfo info;
    }

    static final class SipEvent {
        int type, action;
        long errorCode;
    }

    /** A server account, with what the server keeps for it. */
    static final class Account {
        String mdn = "", email = "", password = "", firstName = "", lastName = "";
        boolean otpRequired, corporate, freemium = true;
        /** Secure messaging allowed (JSessionInfo.isSecure; messages may be secure or not). */
        boolean secure;
        /** PIN policy: the device must hold a PIN (PinSecuritySecure), renewed every pinExpirationDays days. */
        boolean pinRequired;
        int pinExpirationDays;
        String status = "Available", customMessage = "";
        /** Auto-forward of incoming messages (sendUpdateAutoForward): on, and the target MDN. */
        boolean autoForward;
        String autoForwardTo = "";
        String pendingOtp, tempPassword, pendingConfirmation;
        final List<String> sentCodes = new ArrayList<>();
        final List<Conversation> conversations = new ArrayList<>();
        final List<Contact> contacts = new ArrayList<>();
        final List<Group> groups = new ArrayList<>();
        final List<String> devices = new ArrayList<>();
        /** Push token of each registered device (sendDeviceRegistration). */
        final java.util.Map<String, String> pushTokens = new java.util.HashMap<>();
        /** Address-book upload in progress (startAddingContactToUAB .. finishAddingContactToUAB). */
        final List<Contact> uabBatch = new ArrayList<>();
        int lastUabSync;
        /** Account states the operator sets: the password must be changed (or has expired) at the next login; opted out of the service, or its opt-in pending. */
        boolean mustChangePassword, passwordExpired, optedOut, optInPending;
        /** Single sign-on: the company whose sign-in page vouches for the account, and the token that page last issued. */
        String ssoCompany = "", ssoToken = "";
        /** The account photo (startUploadAccountImage), or null. */
        Image photo;
        /** The users typing to this account now (sendIsComposing), by MDN. */
        final java.util.Set<String> typing = new java.util.LinkedHashSet<>();
    }

    static final class Contact {
        String id = "", mobile = "", first = "", last = "", email = "", company = "", address = "", notes = "",
                displayName = "", alias = "", ringtone = "";
        boolean vibration, secure, corporate;
        int status;

        String name() {
            if (!displayName.isEmpty()) {
                return displayName;
            }
            String n = (first + " " + last).trim();
            return n.isEmpty() ? mobile : n;
        }
    }

    /** ContactPresence (a value: each handle its own copy). */
    static final class Presence {
        int presence, routing;
        String routingTo = "", statusText = "";
    }

    static final class Group {
        String name = "", listId = "", sharedId = "", description = "";
        int privacy;
        boolean secure;
        final List<Contact> members = new ArrayList<>();
    }

    static final class Recipient {
        String id = "", address = "", displayName = "";
        boolean individual = true, corporate;
        long count = 1;
    }

    static final class Conversation {
        String id = "", subject = "", originator = "", groupId = "", groupSharedId = "";
        int kind, state, expirationInterval, expirationDate, scheduledDate, unread;
        boolean secure, deleteOnRead;
        int created, lastModified;
        final List<Recipient> participants = new ArrayList<>();
        /** The account's message store. */
        final List<Message> messages = new ArrayList<>();
        /** What the device has loaded (addMessage/removeMessage/getMessageAt; loadMessagesForConversation refills it). */
        final List<Message> loaded = new ArrayList<>();
    }

    static final class Message {
        private static final java.util.concurrent.atomic.AtomicLong ORDER = new java.util.concurrent.atomic.AtomicLong();
        /** Creation order (timeSent has whole seconds only). */
        final long order = ORDER.incrementAndGet();
        String id = "", imdnId = "", convId = "", sender = "", content = "";
        int kind, imdn, timeSent, lastModified;
        boolean secure, read;
        /** Message options of the conversation it was sent in: delete on read, expiry interval (minutes, 0 = none). */
        boolean deleteOnRead;
        int expirationInterval;
        /** The copy the other side holds (recipient's incoming copy, or sender's outgoing copy). */
        final List<Message> peers = new ArrayList<>();
        Message origin;
        final List<Attachment> attachments = new ArrayList<>();
        /** A typing notice (MessageKind IsComposingMessage): whether the sender is typing. */
        boolean composing;
    }

    /** JAttachment: a file of a message; once uploaded its bytes sit in the server's content store (Server.CONTENT, by id). */
    static final class Attachment {
        String id = "", contribId = "", name = "", contentType = "", localUrl = "";
        long size, transferred;
        int state, type;
        boolean upload;
        /** The preview the sender gave (JAttachment.getThumbnail), or null. */
        Image thumbnail;

        Attachment copy() {
            Attachment a = new Attachment();
            a.id = id;
            a.contribId = contribId;
            a.name = name;
            a.contentType = contentType;
            a.localUrl = localUrl;
            a.size = size;
            a.transferred = transferred;
            a.state = state;
            a.type = type;
            a.upload = upload;
            a.thumbnail = thumbnail;
            return a;
        }
    }

    /** JLocation (and its JLocationCoordinate2D): a value. */
    static final class Location {
        double latitude, longitude;
        String description = "";
    }

    /** JFileStream: a file on the device. */
    static final class FileStream {
        String url = "", name = "";
        long size;
    }

    static final class MessageEvent {
        int type, action, value1, value2, value3;
        long errorCode, properties;
        String errorDescription = "";
        Message message;
        Conversation conversation;
        Attachment attachment;
        final List<Conversation> conversations = new ArrayList<>();
        final List<Recipient> recipients = new ArrayList<>();
        final List<String> nonProvisioned = new ArrayList<>();
    }

    static final class ContactEvent {
        int type, action, syncCount, syncTotal, value1;
        long errorCode, properties;
        String errorDescription = "";
        Contact contact;
        Group group;
        final List<Contact> contacts = new ArrayList<>();
    }

    /** JCloud: a provider the server offers (accountId ""), or an account's registration with it (owner = MDN). */
    static final class Cloud {
        String id = "", description = "", accountId = "", owner = "";
        java.io.File root;

        Cloud copy(String accountId, String owner) {
            Cloud c = new Cloud();
            c.id = id;
            c.description = description;
            c.root = root;
            c.accountId = accountId;
            c.owner = owner;
            return c;
        }
    }

    /** JCloudItem: a file or folder under the provider's root; id = its path below the root, '/'-separated. */
    static final class CloudItem {
        String id = "", name = "";
        int type;
        long size;
        double lastAccess;
    }

    /** JListCloudItemsResult: one listing (folder + search text), filled page by page by fetchNext. */
    static final class CloudResult {
        String id = "", accountId = "", folderId = "", search = "";
        final List<CloudItem> items = new ArrayList<>();
        int total = -1;
        boolean removed;
    }

    static final class OAuth {
        String uri = "", state = "";
    }

    static final class CloudEvent {
        int type, action, errorCode;
        String cloudId = "", shareLink = "";
        final List<Cloud> clouds = new ArrayList<>();
        CloudResult result;
        CloudItem item;
        OAuth oauth;
    }

    /** JImage (and the JThumbnail of an attachment): the bytes of a picture. */
    static final class Image {
        byte[] bytes = new byte[0];
    }
}
