// Stand-in for the native engine "AppModel" (not to be had): Robolectric shadow answering JMessageModuleJNI's natives.
package com.ralvetix.engine;

import com.ralvetix.core.JMessage;
import com.ralvetix.core.JMessageModuleJNI;
import com.ralvetix.core.VecAttachmentPtrT;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Messages, with the attachments they carry. */
@Implements(value = JMessageModuleJNI.class, isInAndroidSdk = false)
public class ShadowJMessageModuleJNI {

    private static Model.Message m(long p) {
        Model.Message m = Handles.get(p);
        return m == null ? new Model.Message() : m;
    }

    /** Called as (messageId, conversationId, secure, message): a new outgoing message of that conversation with the message's text and attachments. */
    @Implementation
    protected static long JMessage_copyMessage(String messageId, String conversationId, boolean secure, long message, JMessage messageObject) {
        Model.Message from = m(message);
        Model.Message m = new Model.Message();
        m.id = Server.nextId("msg-");
        m.imdnId = m.id;
        m.convId = Engine.str(conversationId);
        m.sender = from.sender;
        m.content = from.content;
        m.secure = secure;
        m.kind = JMessage.MessageKind.OutgoingMessage.swigValue();
        m.imdn = JMessage.Imdn.ImdnSending.swigValue();
        for (Model.Attachment a : from.attachments) {
            m.attachments.add(a.copy());
        }
        return Handles.put(m);
    }

    @Implementation
    protected static String JMessage_getId(long p, JMessage self) {
        return m(p).id;
    }

    @Implementation
    protected static String JMessage_getImdnId(long p, JMessage self) {
        return m(p).imdnId;
    }

    @Implementation
    protected static String JMessage_getConversationId(long p, JMessage self) {
        return m(p).convId;
    }

    @Implementation
    protected static String JMessage_getSender(long p, JMessage self) {
        return m(p).sender;
    }

    @Implementation
    protected static String JMessage_getContent(long p, JMessage self) {
        return m(p).content;
    }

    @Implementation
    protected static int JMessage_getTimeSent(long p, JMessage self) {
        return m(p).timeSent;
    }

    @Implementation
    protected static int JMessage_getLastModified(long p, JMessage self) {
        return m(p).lastModified;
    }

    @Implementation
    protected static int JMessage_getMessageKind(long p, JMessage self) {
        return m(p).kind;
    }

    @Implementation
    protected static int JMessage_getImdnState(long p, JMessage self) {
        return m(p).imdn;
    }

    @Implementation
    protected static void JMessage_setImdnState(long p, JMessage self, int state) {
        m(p).imdn = state;
    }

    @Implementation
    protected static boolean JMessage_isSecure(long p, JMessage self) {
        return m(p).secure;
    }

    @Implementation
    protected static boolean JMessage_deleteOnRead(long p, JMessage self) {
        return m(p).deleteOnRead;
    }

    @Implementation
    protected static int JMessage_msgExpirationInterval(long p, JMessage self) {
        return m(p).expirationInterval;
    }

    @Implementation
    protected static long JMessage_getMessageRouteDetails(long p, JMessage self) {
        return Handles.put(m(p));
    }

    @Implementation
    protected static long JMessage_getAttachments(long p, JMessage self) {
        return Handles.put(new ArrayList<>(m(p).attachments));
    }

    @Implementation
    protected static boolean JMessage_hasAttachment(long p, JMessage self) {
        return !m(p).attachments.isEmpty();
    }

    @Implementation
    protected static long JMessage_getAttachment(long p, JMessage self) {
        List<Model.Attachment> list = m(p).attachments;
        return list.isEmpty() ? 0 : Handles.put(list.get(0));
    }

    @Implementation
    protected static long JMessage_getAttachmentById(long p, JMessage self, String id) {
        for (Model.Attachment a : m(p).attachments) {
            if (a.id.equals(id)) {
                return Handles.put(a);
            }
        }
        return 0;
    }

    @Implementation
    protected static int JMessage_getType(long p, JMessage self) {
        return m(p).attachments.isEmpty() ? JMessage_typeRegular_get() : JMessage_typeAttachment_get();
    }

    @Implementation
    protected static long VecAttachmentPtrT_doGet(long p, VecAttachmentPtrT self, int i) {
        return Handles.put(Handles.<List<?>>get(p).get(i));
    }

    @Implementation
    protected static int VecAttachmentPtrT_doSize(long p, VecAttachmentPtrT self) {
        return Handles.<List<?>>get(p).size();
    }

    @Implementation
    protected static void delete_VecAttachmentPtrT(long p) {
        Handles.drop(p);
    }

    @Implementation
    protected static void delete_JMessage(long p) {
        Handles.drop(p);
    }

    // Constants (*_get): distinct where the app tells them apart.
    @Implementation
    protected static int JMessage_RouteNormal_get() {
        return 0;
    }

    @Implementation
    protected static int JMessage_RouteForward_get() {
        return 1;
    }

    @Implementation
    protected static int JMessage_RouteAutoForward_get() {
        return 2;
    }

    @Implementation
    protected static int JMessage_RouteDivert_get() {
        return 3;
    }

    @Implementation
    protected static int JMessage_RouteCount_get() {
        return 4;
    }

    @Implementation
    protected static int JMessage_typeRegular_get() {
        return 0;
    }

    @Implementation
    protected static int JMessage_typeAttachment_get() {
        return 1;
    }

    @Implementation
    protected static int JMessage_typeDeleteOnRead_get() {
        return 2;
    }

    @Implementation
    protected static int JMessage_typeCustom_get() {
        return 3;
    }

    @Implementation
    protected static int JMessage_StateActive_get() {
        return 0;
    }

    @Implementation
    protected static int JMessage_StateDeleted_get() {
        return 1;
    }

    @Implementation
    protected static int JMessage_None_get() {
        return 0;
    }

    @Implementation
    protected static int JMessage_PropCallId_get() {
        return 1;
    }

    @Implementation
    protected static int JMessage_PropContribId_get() {
        return 2;
    }

    @Implementation
    protected static int JMessage_PropConvId_get() {
        return 4;
    }

    @Implementation
    protected static int JMessage_PropDeliveredCount_get() {
        return 8;
    }

    @Implementation
    protected static int JMessage_PropImdnId_get() {
        return 16;
    }

    @Implementation
    protected static int JMessage_PropImdnState_get() {
        return 32;
    }

    @Implementation
    protected static int JMessage_PropKind_get() {
        return 64;
    }

    @Implementation
    protected static int JMessage_PropLastModified_get() {
        return 128;
    }

    @Implementation
    protected static int JMessage_PropMessageId_get() {
        return 256;
    }

    @Implementation
    protected static int JMessage_PropContent_get() {
        return 512;
    }

    @Implementation
    protected static int JMessage_PropTimeSent_get() {
        return 1024;
    }

    @Implementation
    protected static int JMessage_PropSender_get() {
        return 2048;
    }

    @Implementation
    protected static int JMessage_PropState_get() {
        return 4096;
    }

    @Implementation
    protected static int JMessage_PropSecure_get() {
        return 8192;
    }

    @Implementation
    protected static int JMessage_PropSchedDate_get() {
        return 16384;
    }

    @Implementation
    protected static int JMessage_PropExpireDate_get() {
        return 32768;
    }

    @Implementation
    protected static int JMessage_PropExpireInterval_get() {
        return 65536;
    }

    @Implementation
    protected static int JMessage_PropDeleteOnRead_get() {
        return 131072;
    }

    @Implementation
    protected static int JMessage_PropIsScheduled_get() {
        return 262144;
    }

    @Implementation
    protected static int JMessage_PropMessageRouting_get() {
        return 524288;
    }

    @Implementation
    protected static int JMessage_PropRecipients_get() {
        return 1048576;
    }

    @Implementation
    protected static int JMessage_PropAttachments_get() {
        return 2097152;
    }

    @Implementation
    protected static int JMessage_AllEntities_get() {
        return 4194303;
    }

    @Implementation
    protected static int JMessage_AllRelations_get() {
        return 4194303;
    }

    @Implementation
    protected static int JMessage_AllProperties_get() {
        return 4194303;
    }

    @Implementation
    protected static int JMessage_IncomingMessage_get() {
        return 0;
    }

    @Implementation
    protected static int JMessage_ImdnSending_get() {
        return 0;
    }

    /**
     * Called as (messageId, conversationId, sender, kind, text, attachment, secure, scheduledDate, expiryInterval, deleteOnRead,
     * timeSent): a message carrying just that attachment (the conversation's attachments list, one entry per file).
     */
    @Implementation
    protected static long JMessage_newAttachmentMessage(String id, String conversationId, String sender, int kind, String content, long attachment, com.ralvetix.core.JAttachment attachmentObject,
            boolean secure, int scheduledDate, int expirationInterval, boolean deleteOnRead, int timeSent) {
        Model.Attachment a = Handles.get(attachment);
        if (a == null) {
            return 0;
        }
        Model.Message m = new Model.Message();
        m.id = Engine.str(id);
        m.imdnId = m.id;
        m.convId = Engine.str(conversationId);
        m.sender = Engine.str(sender);
        m.kind = kind;
        m.content = Engine.str(content);
        m.secure = secure;
        m.expirationInterval = expirationInterval;
        m.deleteOnRead = deleteOnRead;
        m.timeSent = timeSent;
        m.lastModified = timeSent;
        m.attachments.add(a);
        return Handles.put(m);
    }

    @Implementation
    protected static boolean JMessage_getIsComposing(long p, JMessage self) {
        return m(p).composing;
    }
}
