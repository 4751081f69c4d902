/*
 * Declares the native entry points through which Java reaches conversation, message, recipient and
 * vector objects held in native memory. Instance operations take the object's native handle as a
 * long together with the Java wrapper it belongs to, and objects returned from native code also
 * come back as long handles. Property, kind and state codes are read through parameterless int
 * accessors instead of Java constants, so their values are set by the native library. Every method
 * is static and native, so the class holds no state, and the implementing library must be loaded
 * before any of them is called.
 */
package com.ralvetix.core;

public class JConversationModuleJNI {
  /**
   * The handle goes in jarg1 and its wrapper in jarg1_; because the wrapper is an argument of a
   * native method, it stays reachable for the whole call. The message is passed the same way, as a
   * handle plus its wrapper.
   */
  public final static native void JConversation_addMessage(long jarg1, JConversation jarg1_, long jarg2, JMessage jarg2_);
  public final static native boolean JConversation_isMuted(long jarg1, JConversation jarg1_);
  public final static native void JConversation_setMuted(long jarg1, JConversation jarg1_, boolean jarg2);
  public final static native boolean JConversation_isSecure(long jarg1, JConversation jarg1_);
  public final static native boolean JConversation_isReplyAllowed(long jarg1, JConversation jarg1_);
  public final static native String JConversation_getId(long jarg1, JConversation jarg1_);
  public final static native String JConversation_getOriginator(long jarg1, JConversation jarg1_);
  public final static native String JConversation_getSmtpUserAddress(long jarg1, JConversation jarg1_);
  /**
   * Creation and modification times cross the boundary as 32-bit ints, so any value the native
   * side uses must fit in the int range.
   */
  public final static native int JConversation_getCreationTime(long jarg1, JConversation jarg1_);
  public final static native int JConversation_getLastModified(long jarg1, JConversation jarg1_);
  /**
   * Message counts come back as long while times come back as int, so a caller that narrows a
   * count to int must check its range first.
   */
  public final static native long JConversation_getTotalMsgcount(long jarg1, JConversation jarg1_);
  public final static native String JConversation_getSubject(long jarg1, JConversation jarg1_);
  public final static native String JConversation_getOriginSubject(long jarg1, JConversation jarg1_);
  public final static native String JConversation_getGroupId(long jarg1, JConversation jarg1_);
  public final static native String JConversation_getGroupSharedId(long jarg1, JConversation jarg1_);
  public final static native int JConversation_getLastMessageType(long jarg1, JConversation jarg1_);
  public final static native int JConversation_getState(long jarg1, JConversation jarg1_);
  public final static native boolean JConversation_isScheduled(long jarg1, JConversation jarg1_);
  public final static native boolean JConversation_deleteOnRead(long jarg1, JConversation jarg1_);
  /**
   * Removal is keyed by a string id, whereas addMessage takes a message handle and wrapper.
   */
  public final static native void JConversation_removeMessage(long jarg1, JConversation jarg1_, String jarg2);
  public final static native String JConversation_getRecentMessageText(long jarg1, JConversation jarg1_);
  public final static native void JConversation_setState(long jarg1, JConversation jarg1_, int jarg2);
  /**
   * The expiry and schedule setters take ints; the matching getters at msgExpirationInterval,
   * msgExpirationDate and scheduledDate have no get prefix.
   */
  public final static native void JConversation_setMsgExpirationInterval(long jarg1, JConversation jarg1_, int jarg2);
  public final static native void JConversation_setMsgExpirationDate(long jarg1, JConversation jarg1_, int jarg2);
  public final static native void JConversation_setScheduledDate(long jarg1, JConversation jarg1_, int jarg2);
  public final static native void JConversation_setDeleteOnRead(long jarg1, JConversation jarg1_, boolean jarg2);
  public final static native String JConversation_getRecipientsText(long jarg1, JConversation jarg1_);
  public final static native int JConversation_msgExpirationInterval(long jarg1, JConversation jarg1_);
  public final static native int JConversation_msgExpirationDate(long jarg1, JConversation jarg1_);
  public final static native int JConversation_scheduledDate(long jarg1, JConversation jarg1_);
  public final static native long JConversation_getDeliveredMsgCount(long jarg1, JConversation jarg1_);
  public final static native long JConversation_getUndeliveredMsgCount(long jarg1, JConversation jarg1_);
  public final static native int JConversation_getKind(long jarg1, JConversation jarg1_);
  /**
   * Only a long comes back, so any wrapping of the participants into a Java object happens in the
   * caller.
   */
  public final static native long JConversation_getParticipants(long jarg1, JConversation jarg1_);
  /**
   * Named as a matching pair around participant changes. Nothing in this class enforces that a
   * begin is followed by an end.
   */
  public final static native void JConversation_beginUpdateParticipants(long jarg1, JConversation jarg1_);
  public final static native void JConversation_endUpdateParticipants(long jarg1, JConversation jarg1_);
  /**
   * The boolean result comes from native code; this class does not interpret it.
   */
  public final static native boolean JConversation_addParticipant(long jarg1, JConversation jarg1_, long jarg2, JRecipient jarg2_);
  public final static native boolean JConversation_removeParticipant(long jarg1, JConversation jarg1_, long jarg2, JRecipient jarg2_);
  public final static native void JConversation_clearUnreadMsgCount(long jarg1, JConversation jarg1_);
  public final static native long JConversation_getUnreadMsgCount(long jarg1, JConversation jarg1_);
  /**
   * Takes an amount as a long and returns a long, both passed straight through to native code.
   */
  public final static native long JConversation_incrementUnreadMsg(long jarg1, JConversation jarg1_, long jarg2);
  public final static native boolean JConversation_isModerator(long jarg1, JConversation jarg1_);
  /**
   * Compares two conversations in native code using both handles; it is a separate static call and
   * not an override of Object.equals.
   */
  public final static native boolean JConversation_equals(long jarg1, JConversation jarg1_, long jarg2, JConversation jarg2_);
  public final static native boolean JConversation_hasRealMessages(long jarg1, JConversation jarg1_);
  public final static native boolean JConversation_hasUnreadMessages(long jarg1, JConversation jarg1_);
  public final static native long JConversation_getParticipantsCount(long jarg1, JConversation jarg1_);
  /**
   * Index access pairs with getParticipantsCount, so with a count of 3 a loop asks for indexes 0,
   * 1 and 2. The index is a long, and the result is another native handle.
   */
  public final static native long JConversation_getParticipantAt(long jarg1, JConversation jarg1_, long jarg2);
  /**
   * getUnreadMessages, getUnreadMessagesCount and the earlier getUnreadMsgCount are separate
   * native entries, so changing one does not change the others.
   */
  public final static native long JConversation_getUnreadMessages(long jarg1, JConversation jarg1_);
  public final static native long JConversation_getUnreadMessagesCount(long jarg1, JConversation jarg1_);
  public final static native long JConversation_getMessagesCount(long jarg1, JConversation jarg1_);
  /**
   * Pairs with getMessagesCount in the same way that getParticipantAt pairs with
   * getParticipantsCount, and returns a message handle as a long.
   */
  public final static native long JConversation_getMessageAt(long jarg1, JConversation jarg1_, long jarg2);
  public final static native void JConversation_removeAllMessages(long jarg1, JConversation jarg1_);
  public final static native boolean JConversation_removeAllParticipants(long jarg1, JConversation jarg1_);
  /**
   * Each accessor returns a value defined in native code. Because these are method calls and not
   * compile-time constants, their results cannot be used as Java switch case labels.
   */
  public final static native int JConversation_ID_get();
  public final static native int JConversation_Secure_get();
  public final static native int JConversation_ConvKind_get();
  public final static native int JConversation_Subject_get();
  public final static native int JConversation_Sender_get();
  public final static native int JConversation_Participants_get();
  public final static native int JConversation_Messages_get();
  public final static native int JConversation_TotalMsgCount_get();
  public final static native int JConversation_UnreadMsgCount_get();
  public final static native int JConversation_LastModified_get();
  public final static native int JConversation_ExpirationInterval_get();
  public final static native int JConversation_ExpirationDate_get();
  public final static native int JConversation_SchedDate_get();
  public final static native int JConversation_CreationDate_get();
  public final static native int JConversation_EventSyncTime_get();
  public final static native int JConversation_Scheduled_get();
  public final static native int JConversation_GroupId_get();
  public final static native int JConversation_GroupShareId_get();
  public final static native int JConversation_ConvState_get();
  public final static native int JConversation_Unread_get();
  public final static native int JConversation_IsModerator_get();
  public final static native int JConversation_DeleteOnRead_get();
  /**
   * getKind returns an int that callers can compare with these kind codes.
   */
  public final static native int JConversation_KindOneToOne_get();
  public final static native int JConversation_KindGroupChat_get();
  public final static native int JConversation_KindBroadcast_get();
  public final static native int JConversation_None_get();
  public final static native int JConversation_AllProperties_get();
  public final static native int JConversation_AllEntities_get();
  public final static native int JConversation_AllRelations_get();
  /**
   * These state codes are the ints that pass through getState and setState.
   */
  public final static native int JConversation_StatePending_get();
  public final static native int JConversation_StateProcessing_get();
  public final static native int JConversation_StateActive_get();
  public final static native int JConversation_StateInactive_get();
  public final static native int JConversation_StateMuted_get();
  public final static native int JConversation_StateDeleted_get();
  public final static native int JConversation_StateFailed_get();
  /**
   * Takes only the handle and no wrapper. After this call the handle no longer names a live native
   * object, so no wrapper that still holds it may pass it to these methods again.
   */
  public final static native void delete_JConversation(long jarg1);
  /**
   * The vector size is an int and its capacity a long, so compare the two only after widening the
   * size.
   */
  public final static native int VecMessagePtrT_doSize(long jarg1, VecMessagePtrT jarg1_);
  public final static native boolean VecMessagePtrT_isEmpty(long jarg1, VecMessagePtrT jarg1_);
  public final static native void VecMessagePtrT_clear(long jarg1, VecMessagePtrT jarg1_);
  /**
   * The two doAdd overloads differ only in the int parameter of __SWIG_1, which gives a position
   * where __SWIG_0 gives none.
   */
  public final static native void VecMessagePtrT_doAdd__SWIG_0(long jarg1, VecMessagePtrT jarg1_, long jarg2, JMessage jarg2_);
  public final static native void VecMessagePtrT_doAdd__SWIG_1(long jarg1, VecMessagePtrT jarg1_, int jarg2, long jarg3, JMessage jarg3_);
  /**
   * doRemove returns the removed element as a long handle; doRemoveRange takes two int indexes
   * instead.
   */
  public final static native long VecMessagePtrT_doRemove(long jarg1, VecMessagePtrT jarg1_, int jarg2);
  public final static native void VecMessagePtrT_doRemoveRange(long jarg1, VecMessagePtrT jarg1_, int jarg2, int jarg3);
  public final static native long VecMessagePtrT_doGet(long jarg1, VecMessagePtrT jarg1_, int jarg2);
  /**
   * Replaces the element at the int index with the given message and returns a long handle from
   * native code.
   */
  public final static native long VecMessagePtrT_doSet(long jarg1, VecMessagePtrT jarg1_, int jarg2, long jarg3, JMessage jarg3_);
  public final static native long VecMessagePtrT_capacity(long jarg1, VecMessagePtrT jarg1_);
  public final static native void VecMessagePtrT_reserve(long jarg1, VecMessagePtrT jarg1_, long jarg2);
  /**
   * The three constructors take, in order, nothing, another vector (handle and wrapper), or a
   * count with one message. Each returns the new vector's handle, which delete_VecMessagePtrT
   * later frees.
   */
  public final static native long new_VecMessagePtrT__SWIG_0();
  public final static native long new_VecMessagePtrT__SWIG_1(long jarg1, VecMessagePtrT jarg1_);
  public final static native long new_VecMessagePtrT__SWIG_2(int jarg1, long jarg2, JMessage jarg2_);
  public final static native void delete_VecMessagePtrT(long jarg1);
  /**
   * The recipient vector has the same operations as the message vector, with JRecipient in place
   * of JMessage.
   */
  public final static native long new_VecRecipientPtrT__SWIG_0();
  public final static native long new_VecRecipientPtrT__SWIG_1(long jarg1, VecRecipientPtrT jarg1_);
  public final static native long new_VecRecipientPtrT__SWIG_2(int jarg1, long jarg2, JRecipient jarg2_);
  public final static native int VecRecipientPtrT_doSize(long jarg1, VecRecipientPtrT jarg1_);
  public final static native boolean VecRecipientPtrT_isEmpty(long jarg1, VecRecipientPtrT jarg1_);
  public final static native void VecRecipientPtrT_clear(long jarg1, VecRecipientPtrT jarg1_);
  public final static native void VecRecipientPtrT_doAdd__SWIG_0(long jarg1, VecRecipientPtrT jarg1_, long jarg2, JRecipient jarg2_);
  public final static native void VecRecipientPtrT_doAdd__SWIG_1(long jarg1, VecRecipientPtrT jarg1_, int jarg2, long jarg3, JRecipient jarg3_);
  public final static native long VecRecipientPtrT_doRemove(long jarg1, VecRecipientPtrT jarg1_, int jarg2);
  public final static native void VecRecipientPtrT_doRemoveRange(long jarg1, VecRecipientPtrT jarg1_, int jarg2, int jarg3);
  public final static native long VecRecipientPtrT_doGet(long jarg1, VecRecipientPtrT jarg1_, int jarg2);
  public final static native long VecRecipientPtrT_doSet(long jarg1, VecRecipientPtrT jarg1_, int jarg2, long jarg3, JRecipient jarg3_);
  public final static native long VecRecipientPtrT_capacity(long jarg1, VecRecipientPtrT jarg1_);
  public final static native void VecRecipientPtrT_reserve(long jarg1, VecRecipientPtrT jarg1_, long jarg2);
  public final static native void delete_VecRecipientPtrT(long jarg1);
  /**
   * The conversation vector follows the same pattern and holds conversation handles.
   */
  public final static native long new_VecConversationPtrT__SWIG_0();
  public final static native long new_VecConversationPtrT__SWIG_1(long jarg1, VecConversationPtrT jarg1_);
  public final static native long new_VecConversationPtrT__SWIG_2(int jarg1, long jarg2, JConversation jarg2_);
  public final static native int VecConversationPtrT_doSize(long jarg1, VecConversationPtrT jarg1_);
  public final static native boolean VecConversationPtrT_isEmpty(long jarg1, VecConversationPtrT jarg1_);
  public final static native void VecConversationPtrT_clear(long jarg1, VecConversationPtrT jarg1_);
  public final static native void VecConversationPtrT_doAdd__SWIG_0(long jarg1, VecConversationPtrT jarg1_, long jarg2, JConversation jarg2_);
  public final static native void VecConversationPtrT_doAdd__SWIG_1(long jarg1, VecConversationPtrT jarg1_, int jarg2, long jarg3, JConversation jarg3_);
  public final static native long VecConversationPtrT_doRemove(long jarg1, VecConversationPtrT jarg1_, int jarg2);
  public final static native void VecConversationPtrT_doRemoveRange(long jarg1, VecConversationPtrT jarg1_, int jarg2, int jarg3);
  public final static native long VecConversationPtrT_doGet(long jarg1, VecConversationPtrT jarg1_, int jarg2);
  public final static native long VecConversationPtrT_doSet(long jarg1, VecConversationPtrT jarg1_, int jarg2, long jarg3, JConversation jarg3_);
  public final static native long VecConversationPtrT_capacity(long jarg1, VecConversationPtrT jarg1_);
  public final static native void VecConversationPtrT_reserve(long jarg1, VecConversationPtrT jarg1_, long jarg2);
  public final static native void delete_VecConversationPtrT(long jarg1);
  /**
   * These look up a message by a string key within one conversation, either its id or its Imdn id,
   * and return its handle as a long.
   */
  public final static native long JConversation_getMessageWithId(long jarg1, JConversation jarg1_, String jarg2);
  public final static native long JConversation_getMessageWithImdnId(long jarg1, JConversation jarg1_, String jarg2);
  /**
   * Apart from the constant accessors, this is the only JConversation_ function that takes no
   * existing conversation handle. It builds a conversation from three strings, a recipient vector,
   * three booleans and three ints, and returns the new handle as a long.
   */
  public final static native long JConversation_newConversationForUpdate(String jarg1, String jarg2, long jarg3, VecRecipientPtrT jarg3_, boolean jarg4, int jarg5, String jarg6, boolean jarg7, int jarg8, boolean jarg9, int jarg10);
}
