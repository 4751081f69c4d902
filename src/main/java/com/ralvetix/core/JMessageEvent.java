/*
 * Wraps an event object reached through a long handle and exposes its type, action, error details
 * and payloads to Java through JMessageEventModuleJNI calls. Each getter passes swigCPtr and this
 * to one such call. Getters that return objects wrap the returned handle in a new owning wrapper,
 * or return null when the handle is 0. swigCMemOwn records whether this wrapper must release its
 * handle; delete, called directly or from finalize, does that at most once and then zeroes the
 * handle. The nested Properties, Action and Type classes turn the integers those calls return into
 * named constants through swigToEnum.
 */
package com.ralvetix.core;

public class JMessageEvent {

    /**
     * True when this wrapper is responsible for releasing the handle; delete clears it before the
     * release so a second call cannot release twice, and transient keeps it out of Java
     * serialization.
     */
    protected transient boolean swigCMemOwn;
    /**
     * Handle handed to every JMessageEventModuleJNI call; 0 means no object, either never set or
     * already cleared by delete.
     */
    private transient long swigCPtr;

    /**
     * Takes the handle as given and does not check it; callers in this class pass true for
     * cMemoryOwn, so those wrappers release the handle on delete or finalization.
     */
    protected JMessageEvent(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    /**
     * Lets other wrappers pass an event, or null, to native calls: null maps to handle 0 rather
     * than throwing.
     */
    protected static long getCPtr(JMessageEvent obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    /**
     * Object.finalize is deprecated in current Java, hence the suppression; releasing here covers
     * wrappers the caller never deleted, at whatever time the garbage collector chooses.
     */
    @SuppressWarnings("deprecation")
    protected void finalize() {
        delete();
    }

    /**
     * Synchronized so that a direct call racing with finalize cannot release the same handle
     * twice; repeated calls do nothing once swigCPtr is 0.
     */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            // A non-owning wrapper only forgets its handle here and leaves the object for its
            // owner to release.
            if (swigCMemOwn) {
                // Ownership is cleared before the release call, so even if that call throws, a
                // later delete will not try again.
                swigCMemOwn = false;
                JMessageEventModuleJNI.delete_JMessageEvent(swigCPtr);
            }
            // Zeroed in both branches, so later getters pass 0 instead of a handle that may no
            // longer be valid.
            swigCPtr = 0;
        }
    }

    /**
     * Returns a second wrapper for a handle the JNI call supplies, marked as owning it, so it has
     * its own delete life separate from this one; a 0 handle gives null.
     */
    public JMessageEvent getRefPtr() {
        long cPtr = JMessageEventModuleJNI.JMessageEvent_getRefPtr(swigCPtr, this);
        return (cPtr == 0) ? null : new JMessageEvent(cPtr, true);
    }

    /**
     * The int from the JNI call is mapped by Type.swigToEnum, which throws
     * IllegalArgumentException for a value no Type constant holds.
     */
    public Type getType() {
        return Type.swigToEnum(JMessageEventModuleJNI.JMessageEvent_getType(swigCPtr, this));
    }

    /**
     * Returned as a raw long; nothing here maps it to the Properties constants, so callers compare
     * it against Properties values themselves.
     */
    public long getProperties() {
        return JMessageEventModuleJNI.JMessageEvent_getProperties(swigCPtr, this);
    }

    /**
     * Same mapping as getType but through Action.swigToEnum, so an unknown code throws rather than
     * returning null.
     */
    public Action getAction() {
        return Action.swigToEnum(JMessageEventModuleJNI.JMessageEvent_getAction(swigCPtr, this));
    }

    /**
     * Passed straight through; this class gives the code no meaning of its own.
     */
    public long getErrorCode() {
        return JMessageEventModuleJNI.JMessageEvent_getErrorCode(swigCPtr, this);
    }

    public String getErrorDescription() {
        return JMessageEventModuleJNI.JMessageEvent_getErrorDescription(swigCPtr, this);
    }

    /**
     * Each call builds a new JMessage wrapper that owns the returned handle, so the caller should
     * delete it or let it be finalized; 0 gives null.
     */
    public JMessage getMessage() {
        long cPtr = JMessageEventModuleJNI.JMessageEvent_getMessage(swigCPtr, this);
        return (cPtr == 0) ? null : new JMessage(cPtr, true);
    }

    public JConversation getConversation() {
        long cPtr = JMessageEventModuleJNI.JMessageEvent_getConversation(swigCPtr, this);
        return (cPtr == 0) ? null : new JConversation(cPtr, true);
    }

    /**
     * Collection getters follow the same rule: a new owning vector wrapper per call, or null for a
     * 0 handle rather than an empty vector.
     */
    public VecMessagePtrT getMessages() {
        long cPtr = JMessageEventModuleJNI.JMessageEvent_getMessages(swigCPtr, this);
        return (cPtr == 0) ? null : new VecMessagePtrT(cPtr, true);
    }

    public VecConversationPtrT getConversations() {
        long cPtr = JMessageEventModuleJNI.JMessageEvent_getConversations(swigCPtr, this);
        return (cPtr == 0) ? null : new VecConversationPtrT(cPtr, true);
    }

    /**
     * The string-list getters here and below share one pattern and differ only in which JNI call
     * supplies the handle.
     */
    public VecStringsT getSmsUsers() {
        long cPtr = JMessageEventModuleJNI.JMessageEvent_getSmsUsers(swigCPtr, this);
        return (cPtr == 0) ? null : new VecStringsT(cPtr, true);
    }

    public VecStringsT getNonProvisionedUsers() {
        long cPtr = JMessageEventModuleJNI.JMessageEvent_getNonProvisionedUsers(swigCPtr, this);
        return (cPtr == 0) ? null : new VecStringsT(cPtr, true);
    }

    public VecStringsT getNonSecureUsers() {
        long cPtr = JMessageEventModuleJNI.JMessageEvent_getNonSecureUsers(swigCPtr, this);
        return (cPtr == 0) ? null : new VecStringsT(cPtr, true);
    }

    public VecStringsT getOtherEnterpriseUsers() {
        long cPtr = JMessageEventModuleJNI.JMessageEvent_getOtherEnterpriseUsers(swigCPtr, this);
        return (cPtr == 0) ? null : new VecStringsT(cPtr, true);
    }

    public VecStringsT getAutoForwardUsers() {
        long cPtr = JMessageEventModuleJNI.JMessageEvent_getAutoForwardUsers(swigCPtr, this);
        return (cPtr == 0) ? null : new VecStringsT(cPtr, true);
    }

    /**
     * Owning VecRecipientPtrT wrapper, or null when the handle is 0.
     */
    public VecRecipientPtrT getRecipients() {
        long cPtr = JMessageEventModuleJNI.JMessageEvent_getRecipients(swigCPtr, this);
        return (cPtr == 0) ? null : new VecRecipientPtrT(cPtr, true);
    }

    public JAttachment getAttachment() {
        long cPtr = JMessageEventModuleJNI.JMessageEvent_getAttachment(swigCPtr, this);
        return (cPtr == 0) ? null : new JAttachment(cPtr, true);
    }

    /**
     * Returned as the JNI call gives it; this code does not check the string for null.
     */
    public String getAttachmentId() {
        return JMessageEventModuleJNI.JMessageEvent_getAttachmentId(swigCPtr, this);
    }

    /**
     * Owning ErrorInfo wrapper, or null when the handle is 0; getErrorCode and getErrorDescription
     * are read by separate calls.
     */
    public ErrorInfo getErrorInfo() {
        long cPtr = JMessageEventModuleJNI.JMessageEvent_getErrorInfo(swigCPtr, this);
        return (cPtr == 0) ? null : new ErrorInfo(cPtr, true);
    }

    /**
     * getValue1, getValue2 and getValue3 each return one int from its own JNI call, with no
     * mapping applied here.
     */
    public int getValue1() {
        return JMessageEventModuleJNI.JMessageEvent_getValue1(swigCPtr, this);
    }

    public int getValue2() {
        return JMessageEventModuleJNI.JMessageEvent_getValue2(swigCPtr, this);
    }

    public int getValue3() {
        return JMessageEventModuleJNI.JMessageEvent_getValue3(swigCPtr, this);
    }

    /**
     * Returned as an int, while getProperties returns a long; the two come from separate JNI
     * calls.
     */
    public int getEventProperties() {
        return JMessageEventModuleJNI.JMessageEvent_getEventProperties(swigCPtr, this);
    }

    /**
     * Enum-like class whose constants all take their values from JNI getters when the class
     * initializes, so the mapping follows whatever those calls return.
     */
    public static final class Properties {
        /**
         * Constants are built in textual order before swigValues and swigNext are initialized, so
         * the constructor sees swigNext still at its default of 0.
         */
        public final static Properties None = new Properties("None", JMessageEventModuleJNI.JMessageEvent_None_get());
        public final static Properties Conversations = new Properties("Conversations", JMessageEventModuleJNI.JMessageEvent_Conversations_get());
        public final static Properties Messages = new Properties("Messages", JMessageEventModuleJNI.JMessageEvent_Messages_get());
        public final static Properties SingleConversation = new Properties("SingleConversation", JMessageEventModuleJNI.JMessageEvent_SingleConversation_get());
        public final static Properties SingleMessage = new Properties("SingleMessage", JMessageEventModuleJNI.JMessageEvent_SingleMessage_get());

        public final int swigValue() {
            return swigValue;
        }

        public String toString() {
            return swigName;
        }

        /**
         * Tries the value as an index first and falls back to a linear scan. With None returning 0
         * and the others 1 to 4, swigToEnum(3) hits swigValues[3] at once; if the values were
         * spread apart, the index check fails and the scan finds the match.
         */
        public static Properties swigToEnum(int swigValue) {
            // Three checks: the range guard keeps the array index legal, and the value check stops
            // the fast path returning a constant whose value merely shares its position.
            if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
                return swigValues[swigValue];
            for (int i = 0; i < swigValues.length; i++)
                if (swigValues[i].swigValue == swigValue)
                    return swigValues[i];
            // An unmatched value is an error here, never a null or default constant.
            throw new IllegalArgumentException("No enum " + Properties.class + " with value " + swigValue);
        }

        /**
         * Takes the next number after the last constant built, then advances the counter.
         */
        private Properties(String swigName) {
            this.swigName = swigName;
            this.swigValue = swigNext++;
        }

        /**
         * Fixes the value explicitly and resets the counter, so a following name-only constant
         * gets swigValue + 1.
         */
        private Properties(String swigName, int swigValue) {
            this.swigName = swigName;
            this.swigValue = swigValue;
            swigNext = swigValue + 1;
        }

        /**
         * Copies the value of another constant to make an alias and moves the counter past it.
         */
        private Properties(String swigName, Properties swigEnum) {
            this.swigName = swigName;
            this.swigValue = swigEnum.swigValue;
            swigNext = this.swigValue + 1;
        }

        /**
         * Must come after the constants in the source: static initializers run in order, so an
         * earlier array would be filled with nulls. Position in this array is what the fast path
         * in swigToEnum indexes.
         */
        private static Properties[] swigValues = { None, Conversations, Messages, SingleConversation, SingleMessage };
        /**
         * Runs after every constant is built, so it only resets the counter once construction is
         * done; the constants never see this 0 as a set value.
         */
        private static int swigNext = 0;
        private final int swigValue;
        private final String swigName;
    }

    /**
     * Only ActionNone takes its value from a JNI getter; every later constant counts up from it,
     * so the order of the declarations below fixes their numeric values.
     */
    public static final class Action {
        /**
         * If this getter returns v, ActionNewConversation gets v + 1, ActionResumeConversation v +
         * 2, and so on down the list. Inserting or reordering a line shifts every value after it.
         */
        public final static Action ActionNone = new Action("ActionNone", JMessageEventModuleJNI.JMessageEvent_ActionNone_get());
        public final static Action ActionNewConversation = new Action("ActionNewConversation");
        public final static Action ActionResumeConversation = new Action("ActionResumeConversation");
        public final static Action ActionSendMessage = new Action("ActionSendMessage");
        public final static Action ActionSendMessageStatus = new Action("ActionSendMessageStatus");
        public final static Action ActionReceiveMessage = new Action("ActionReceiveMessage");
        public final static Action ActionIsComposingMessage = new Action("ActionIsComposingMessage");
        public final static Action ActionImdnMessage = new Action("ActionImdnMessage");
        public final static Action ActionRemoveConversation = new Action("ActionRemoveConversation");
        public final static Action ActionRemoveMessage = new Action("ActionRemoveMessage");
        public final static Action ActionCreateGroupChat = new Action("ActionCreateGroupChat");
        public final static Action ActionMessageStoreConversations = new Action("ActionMessageStoreConversations");
        public final static Action ActionMessageStoreMessages = new Action("ActionMessageStoreMessages");
        public final static Action ActionLeaveGroupChat = new Action("ActionLeaveGroupChat");
        public final static Action ActionAddToGroupChat = new Action("ActionAddToGroupChat");
        public final static Action ActionRemoveFromGroupChat = new Action("ActionRemoveFromGroupChat");
        public final static Action ActionTerminateGroupChat = new Action("ActionTerminateGroupChat");
        public final static Action ActionDeleteGroupChat = new Action("ActionDeleteGroupChat");
        public final static Action ActionMuteGroupChat = new Action("ActionMuteGroupChat");
        public final static Action ActionUnmuteGroupChat = new Action("ActionUnmuteGroupChat");
        public final static Action ActionRetrieveDeliveryLogs = new Action("ActionRetrieveDeliveryLogs");
        public final static Action ActionParticipantLeftGroupChat = new Action("ActionParticipantLeftGroupChat");
        public final static Action ActionParticipantJoinedGroupChat = new Action("ActionParticipantJoinedGroupChat");
        public final static Action ActionMessageSummary = new Action("ActionMessageSummary");
        public final static Action ActionResendUndeliveredMsg = new Action("ActionResendUndeliveredMsg");
        public final static Action ActionDeleteConversation = new Action("ActionDeleteConversation");
        public final static Action ActionVerifyRecipients = new Action("ActionVerifyRecipients");
        public final static Action ActionSyncConversationsBegin = new Action("ActionSyncConversationsBegin");
        public final static Action ActionSyncConversationsEnd = new Action("ActionSyncConversationsEnd");
        public final static Action ActionSyncMessagesBegin = new Action("ActionSyncMessagesBegin");
        public final static Action ActionSyncMessagesEnd = new Action("ActionSyncMessagesEnd");
        public final static Action ActionSyncConvMembersBegin = new Action("ActionSyncConvMembersBegin");
        public final static Action ActionSyncConvMembersEnd = new Action("ActionSyncConvMembersEnd");
        public final static Action ActionSyncConversationsUpdate = new Action("ActionSyncConversationsUpdate");
        public final static Action ActionSyncMessagesUpdate = new Action("ActionSyncMessagesUpdate");
        public final static Action ActionSyncConvMembersUpdate = new Action("ActionSyncConvMembersUpdate");
        public final static Action ActionSyncScheduledConversationsBegin = new Action("ActionSyncScheduledConversationsBegin");
        public final static Action ActionSyncScheduledConversationsUpdate = new Action("ActionSyncScheduledConversationsUpdate");
        public final static Action ActionSyncScheduledConversationsEnd = new Action("ActionSyncScheduledConversationsEnd");
        public final static Action ActionSyncScheduledMessagesBegin = new Action("ActionSyncScheduledMessagesBegin");
        public final static Action ActionSyncScheduledMessagesUpdate = new Action("ActionSyncScheduledMessagesUpdate");
        public final static Action ActionSyncScheduledMessagesEnd = new Action("ActionSyncScheduledMessagesEnd");
        public final static Action ActionListGroupMemberIdsByShareId = new Action("ActionListGroupMemberIdsByShareId");
        public final static Action ActionAttachmentProgress = new Action("ActionAttachmentProgress");
        public final static Action ActionAttachmentTransferCompleted = new Action("ActionAttachmentTransferCompleted");
        public final static Action ActionAttachmentThumbnailTransferCompleted = new Action("ActionAttachmentThumbnailTransferCompleted");
        public final static Action ActionAttachmentGetUploadInfoCompleted = new Action("ActionAttachmentGetUploadInfoCompleted");
        public final static Action ActionAttachmentStart = new Action("ActionAttachmentStart");
        public final static Action ActionAttachmentResuming = new Action("ActionAttachmentResuming");
        public final static Action ActionAttachmentTransferCancelled = new Action("ActionAttachmentTransferCancelled");
        public final static Action ActionDeleteMessage = new Action("ActionDeleteMessage");
        public final static Action ActionConvUpdateStatusCode = new Action("ActionConvUpdateStatusCode");
        public final static Action ActionListGroupMembersByShareId = new Action("ActionListGroupMembersByShareId");
        public final static Action ActionDeleteMultipleConversations = new Action("ActionDeleteMultipleConversations");
        public final static Action ActionVerifyNewMessageRecipient = new Action("ActionVerifyNewMessageRecipient");
        public final static Action ActionAttachmentTransferUploadCompleted = new Action("ActionAttachmentTransferUploadCompleted");
        public final static Action ActionUpdateScheduledConversation = new Action("ActionUpdateScheduledConversation");
        public final static Action ActionDeleteScheduledConversations = new Action("ActionDeleteScheduledConversations");
        public final static Action ActionDeleteScheduledConversation = new Action("ActionDeleteScheduledConversation");
        public final static Action ActionCreateChatGroupRecipients = new Action("ActionCreateChatGroupRecipients");
        public final static Action ActionUpdateChatGroupRecipients = new Action("ActionUpdateChatGroupRecipients");
        public final static Action ActionVerifyAutoForwardRecipient = new Action("ActionVerifyAutoForwardRecipient");
        /**
         * Last in the sequence and placed last in swigValues, so its value is one more than
         * ActionVerifyAutoForwardRecipient.
         */
        public final static Action ActionMax = new Action("ActionMax");

        public final int swigValue() {
            return swigValue;
        }

        public String toString() {
            return swigName;
        }

        /**
         * When ActionNone is 0, values equal array positions and the first check succeeds:
         * swigToEnum(3) returns ActionSendMessage. If ActionNone were 5, swigToEnum(8) finds
         * swigValues[8] holding 13, fails the check, and the scan returns ActionSendMessage.
         */
        public static Action swigToEnum(int swigValue) {
            if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
                return swigValues[swigValue];
            // The linear scan handles values offset from array positions; its cost grows with the
            // number of constants.
            for (int i = 0; i < swigValues.length; i++)
                if (swigValues[i].swigValue == swigValue)
                    return swigValues[i];
            // Reached for any code outside the declared range, including negatives.
            throw new IllegalArgumentException("No enum " + Action.class + " with value " + swigValue);
        }

        private Action(String swigName) {
            this.swigName = swigName;
            this.swigValue = swigNext++;
        }

        /**
         * Used only by ActionNone above; it sets swigNext so the name-only constructor continues
         * from that value.
         */
        private Action(String swigName, int swigValue) {
            this.swigName = swigName;
            this.swigValue = swigValue;
            swigNext = swigValue + 1;
        }

        private Action(String swigName, Action swigEnum) {
            this.swigName = swigName;
            this.swigValue = swigEnum.swigValue;
            swigNext = this.swigValue + 1;
        }

        /**
         * Order must match the declaration order above, or the fast path in swigToEnum would miss
         * and fall back to the scan.
         */
        private static Action[] swigValues = { ActionNone, ActionNewConversation, ActionResumeConversation, ActionSendMessage, ActionSendMessageStatus, ActionReceiveMessage, ActionIsComposingMessage, ActionImdnMessage, ActionRemoveConversation, ActionRemoveMessage, ActionCreateGroupChat, ActionMessageStoreConversations, ActionMessageStoreMessages, ActionLeaveGroupChat, ActionAddToGroupChat, ActionRemoveFromGroupChat, ActionTerminateGroupChat, ActionDeleteGroupChat, ActionMuteGroupChat, ActionUnmuteGroupChat, ActionRetrieveDeliveryLogs, ActionParticipantLeftGroupChat, ActionParticipantJoinedGroupChat, ActionMessageSummary, ActionResendUndeliveredMsg, ActionDeleteConversation, ActionVerifyRecipients, ActionSyncConversationsBegin, ActionSyncConversationsEnd, ActionSyncMessagesBegin, ActionSyncMessagesEnd, ActionSyncConvMembersBegin, ActionSyncConvMembersEnd, ActionSyncConversationsUpdate, ActionSyncMessagesUpdate, ActionSyncConvMembersUpdate, ActionSyncScheduledConversationsBegin, ActionSyncScheduledConversationsUpdate, ActionSyncScheduledConversationsEnd, ActionSyncScheduledMessagesBegin, ActionSyncScheduledMessagesUpdate, ActionSyncScheduledMessagesEnd, ActionListGroupMemberIdsByShareId, ActionAttachmentProgress, ActionAttachmentTransferCompleted, ActionAttachmentThumbnailTransferCompleted, ActionAttachmentGetUploadInfoCompleted, ActionAttachmentStart, ActionAttachmentResuming, ActionAttachmentTransferCancelled, ActionDeleteMessage, ActionConvUpdateStatusCode, ActionListGroupMembersByShareId, ActionDeleteMultipleConversations, ActionVerifyNewMessageRecipient, ActionAttachmentTransferUploadCompleted, ActionUpdateScheduledConversation, ActionDeleteScheduledConversations, ActionDeleteScheduledConversation, ActionCreateChatGroupRecipients, ActionUpdateChatGroupRecipients, ActionVerifyAutoForwardRecipient, ActionMax };
        /**
         * Declared after the constants, so its 0 is applied only once the counting is done.
         */
        private static int swigNext = 0;
        private final int swigValue;
        private final String swigName;
    }

    /**
     * Same scheme as Action: the first constant takes its value from a JNI getter and the rest
     * count up from it.
     */
    public static final class Type {
        /**
         * With this getter returning u, ActionCapabilityChanged is u + 1 through
         * AttachmentProgress at u + 4.
         */
        public final static Type UnknownType = new Type("UnknownType", JMessageEventModuleJNI.JMessageEvent_UnknownType_get());
        public final static Type ActionCapabilityChanged = new Type("ActionCapabilityChanged");
        public final static Type ActionCompletion = new Type("ActionCompletion");
        public final static Type PropertiesChanged = new Type("PropertiesChanged");
        public final static Type AttachmentProgress = new Type("AttachmentProgress");

        public final int swigValue() {
            return swigValue;
        }

        public String toString() {
            return swigName;
        }

        /**
         * Same lookup as Action.swigToEnum: index fast path, then scan, then
         * IllegalArgumentException.
         */
        public static Type swigToEnum(int swigValue) {
            if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
                return swigValues[swigValue];
            for (int i = 0; i < swigValues.length; i++)
                if (swigValues[i].swigValue == swigValue)
                    return swigValues[i];
            throw new IllegalArgumentException("No enum " + Type.class + " with value " + swigValue);
        }

        private Type(String swigName) {
            this.swigName = swigName;
            this.swigValue = swigNext++;
        }

        private Type(String swigName, int swigValue) {
            this.swigName = swigName;
            this.swigValue = swigValue;
            swigNext = swigValue + 1;
        }

        private Type(String swigName, Type swigEnum) {
            this.swigName = swigName;
            this.swigValue = swigEnum.swigValue;
            swigNext = this.swigValue + 1;
        }

        /**
         * Positions here line up with the counted values whenever UnknownType is 0, which lets the
         * fast path apply.
         */
        private static Type[] swigValues = { UnknownType, ActionCapabilityChanged, ActionCompletion, PropertiesChanged, AttachmentProgress };
        private static int swigNext = 0;
        private final int swigValue;
        private final String swigName;
    }

}
