// Stand-in for the native engine "AppModel" (not to be had): Robolectric shadow answering JConversationModuleJNI's natives.
package com.ralvetix.engine;

import com.ralvetix.core.JConversation;
import com.ralvetix.core.JConversationModuleJNI;
import com.ralvetix.core.JMessage;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = JConversationModuleJNI.class, isInAndroidSdk = false)
public class ShadowJConversationModuleJNI {

    private static Model.Conversation c(long p) {
        Model.Conversation c = Handles.get(p);
        return c == null ? new Model.Conversation() : c;
    }

    private static Model.Message last(Model.Conversation c) {
        synchronized (Server.class) {
            return c.messages.isEmpty() ? null : c.messages.get(c.messages.size() - 1);
        }
    }

    @Implementation
    protected static String JConversation_getId(long p, JConversation self) {
        return c(p).id;
    }

    @Implementation
    protected static int JConversation_getKind(long p, JConversation self) {
        return c(p).kind;
    }

    @Implementation
    protected static int JConversation_getState(long p, JConversation self) {
        return c(p).state;
    }

    @Implementation
    protected static String JConversation_getSubject(long p, JConversation self) {
        return c(p).subject;
    }

    @Implementation
    protected static String JConversation_getOriginator(long p, JConversation self) {
        return c(p).originator;
    }

    @Implementation
    protected static String JConversation_getGroupId(long p, JConversation self) {
        return c(p).groupId;
    }

    @Implementation
    protected static String JConversation_getGroupSharedId(long p, JConversation self) {
        return c(p).groupSharedId;
    }

    @Implementation
    protected static int JConversation_getCreationTime(long p, JConversation self) {
        return c(p).created;
    }

    @Implementation
    protected static int JConversation_getLastModified(long p, JConversation self) {
        return c(p).lastModified;
    }

    @Implementation
    protected static String JConversation_getRecentMessageText(long p, JConversation self) {
        Model.Message m = last(c(p));
        return m == null ? "" : m.content;
    }

    @Implementation
    protected static String JConversation_getRecipientsText(long p, JConversation self) {
        StringBuilder sb = new StringBuilder();
        for (Model.Recipient r : c(p).participants) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(name(r));
        }
        return sb.toString();
    }

    @Implementation
    protected static long JConversation_getMessagesCount(long p, JConversation self) {
        return c(p).loaded.size();
    }

    @Implementation
    protected static long JConversation_getMessageAt(long p, JConversation self, long i) {
        List<Model.Message> l = c(p).loaded;
        synchronized (Server.class) {
            return Handles.at(l, i);
        }
    }

    @Implementation
    protected static long JConversation_getMessageWithId(long p, JConversation self, String id) {
        Model.Conversation c = c(p);
        synchronized (Server.class) {
            for (List<Model.Message> l : List.of(c.loaded, c.messages)) {
                for (Model.Message m : l) {
                    if (m.id.equals(id)) {
                        return Handles.put(m);
                    }
                }
            }
        }
        return 0;
    }

    @Implementation
    protected static void JConversation_addMessage(long p, JConversation self, long message, JMessage messageObject) {
        Model.Conversation c = c(p);
        Model.Message m = Handles.get(message);
        synchronized (Server.class) {
            if (m != null && !c.loaded.contains(m)) {
                c.loaded.add(m);
            }
        }
    }

    @Implementation
    protected static void JConversation_removeMessage(long p, JConversation self, String id) {
        Model.Conversation c = c(p);
        synchronized (Server.class) {
            c.loaded.removeIf(m -> m.id.equals(id));
        }
    }

    @Implementation
    protected static void JConversation_removeAllMessages(long p, JConversation self) {
        synchronized (Server.class) {
            c(p).loaded.clear();
        }
    }

    @Implementation
    protected static long JConversation_getParticipants(long p, JConversation self) {
        return Handles.put(new ArrayList<>(c(p).participants));
    }

    @Implementation
    protected static long JConversation_getParticipantAt(long p, JConversation self, long i) {
        List<Model.Recipient> l = c(p).participants;
        return Handles.at(l, i);
    }

    @Implementation
    protected static long JConversation_getParticipantsCount(long p, JConversation self) {
        return c(p).participants.size();
    }

    @Implementation
    protected static boolean JConversation_isModerator(long p, JConversation self) {
        Model.Account a = Engine.account;
        return a != null && a.mdn.equals(c(p).originator);
    }

    @Implementation
    protected static boolean JConversation_isMuted(long p, JConversation self) {
        return c(p).state == JConversation.State.StateMuted.swigValue();
    }

    @Implementation
    protected static boolean JConversation_isScheduled(long p, JConversation self) {
        return c(p).scheduledDate != 0;
    }

    @Implementation
    protected static boolean JConversation_isSecure(long p, JConversation self) {
        return c(p).secure;
    }

    @Implementation
    protected static boolean JConversation_hasUnreadMessages(long p, JConversation self) {
        return c(p).unread > 0;
    }

    @Implementation
    protected static void JConversation_clearUnreadMsgCount(long p, JConversation self) {
        c(p).unread = 0;
    }

    @Implementation
    protected static boolean JConversation_deleteOnRead(long p, JConversation self) {
        return c(p).deleteOnRead;
    }

    @Implementation
    protected static void JConversation_setDeleteOnRead(long p, JConversation self, boolean v) {
        c(p).deleteOnRead = v;
    }

    @Implementation
    protected static int JConversation_msgExpirationInterval(long p, JConversation self) {
        return c(p).expirationInterval;
    }

    @Implementation
    protected static void JConversation_setMsgExpirationInterval(long p, JConversation self, int v) {
        c(p).expirationInterval = v;
    }

    @Implementation
    protected static void JConversation_setMsgExpirationDate(long p, JConversation self, int v) {
        c(p).expirationDate = v;
    }

    @Implementation
    protected static int JConversation_scheduledDate(long p, JConversation self) {
        return c(p).scheduledDate;
    }

    @Implementation
    protected static void JConversation_setScheduledDate(long p, JConversation self, int v) {
        c(p).scheduledDate = v;
    }

    @Implementation
    protected static void delete_JConversation(long p) {
        Handles.drop(p);
    }

    // Constants (*_get): distinct where the app tells them apart.
    @Implementation
    protected static int JConversation_StateActive_get() {
        return 0;
    }

    @Implementation
    protected static int JConversation_StateMuted_get() {
        return 1;
    }

    @Implementation
    protected static int JConversation_StateInactive_get() {
        return 2;
    }

    @Implementation
    protected static int JConversation_StateDeleted_get() {
        return 3;
    }

    @Implementation
    protected static int JConversation_StatePending_get() {
        return 4;
    }

    @Implementation
    protected static int JConversation_StateProcessing_get() {
        return 5;
    }

    @Implementation
    protected static int JConversation_StateFailed_get() {
        return 6;
    }

    @Implementation
    protected static int JConversation_KindOneToOne_get() {
        return 0;
    }

    @Implementation
    protected static int JConversation_KindBroadcast_get() {
        return 1;
    }

    @Implementation
    protected static int JConversation_KindGroupChat_get() {
        return 2;
    }

    @Implementation
    protected static int JConversation_None_get() {
        return 0;
    }

    @Implementation
    protected static int JConversation_ID_get() {
        return 1;
    }

    @Implementation
    protected static int JConversation_Subject_get() {
        return 2;
    }

    @Implementation
    protected static int JConversation_LastModified_get() {
        return 4;
    }

    @Implementation
    protected static int JConversation_CreationDate_get() {
        return 8;
    }

    @Implementation
    protected static int JConversation_GroupId_get() {
        return 16;
    }

    @Implementation
    protected static int JConversation_GroupShareId_get() {
        return 32;
    }

    @Implementation
    protected static int JConversation_IsModerator_get() {
        return 64;
    }

    @Implementation
    protected static int JConversation_Sender_get() {
        return 128;
    }

    @Implementation
    protected static int JConversation_ConvState_get() {
        return 256;
    }

    @Implementation
    protected static int JConversation_TotalMsgCount_get() {
        return 512;
    }

    @Implementation
    protected static int JConversation_Unread_get() {
        return 1024;
    }

    @Implementation
    protected static int JConversation_ConvKind_get() {
        return 2048;
    }

    @Implementation
    protected static int JConversation_EventSyncTime_get() {
        return 4096;
    }

    @Implementation
    protected static int JConversation_UnreadMsgCount_get() {
        return 8192;
    }

    @Implementation
    protected static int JConversation_Secure_get() {
        return 16384;
    }

    @Implementation
    protected static int JConversation_SchedDate_get() {
        return 32768;
    }

    @Implementation
    protected static int JConversation_ExpirationDate_get() {
        return 65536;
    }

    @Implementation
    protected static int JConversation_ExpirationInterval_get() {
        return 131072;
    }

    @Implementation
    protected static int JConversation_DeleteOnRead_get() {
        return 262144;
    }

    @Implementation
    protected static int JConversation_Scheduled_get() {
        return 524288;
    }

    @Implementation
    protected static int JConversation_Messages_get() {
        return 1048576;
    }

    @Implementation
    protected static int JConversation_Participants_get() {
        return 2097152;
    }

    @Implementation
    protected static int JConversation_AllEntities_get() {
        return 4194303;
    }

    @Implementation
    protected static int JConversation_AllRelations_get() {
        return 4194303;
    }

    @Implementation
    protected static int JConversation_AllProperties_get() {
        return 4194303;
    }

    /** A person by the name this user's address book holds, else by number; a group by its name. */
    static String name(Model.Recipient r) {
        Model.Account me = Engine.account;
        if (!r.individual) {
            return r.displayName.isEmpty() ? r.address : r.displayName;
        }
        Model.Contact k;
        synchronized (Server.class) {
            k = me == null ? null : ShadowJContactsManagerModuleJNI.byMobile(me.contacts, r.address);
        }
        return k == null ? r.address : k.name();
    }

    /** Mark as unread: the conversation counts `count` more unread messages; returns the count. */
    @Implementation
    protected static long JConversation_incrementUnreadMsg(long p, JConversation self, long count) {
        Model.Conversation c = c(p);
        c.unread += (int) count;
        return c.unread;
    }
}
