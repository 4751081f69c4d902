/*
 * Declares the static native entry points behind Java wrappers for a single message and three
 * handle vectors: attachments, delivery statuses and messages. The first group of int getters
 * exposes property, routing, state, IMDN and message-type constants supplied by the native side.
 * Message calls take the message's long handle with its JMessage wrapper and then read or change
 * one value. The factory calls instead build a message from Strings, flags, ints and an attachment
 * handle, and return the new handle. The native library must be loaded before the first call, or
 * that call throws UnsatisfiedLinkError, and the class keeps no state.
 */
package com.ralvetix.core;

/**
 * Native symbol names come from this package, this class and each method name. The VecMessagePtrT
 * methods declared here are therefore separate native functions from the identically named ones in
 * JMessageEventModuleJNI.
 */
public class JMessageModuleJNI {
  /**
   * Each property constant is fetched from native code, including AllProperties and None, so Java
   * code compares against these results rather than against literals.
   */
  public final static native int JMessage_AllProperties_get();
  public final static native int JMessage_None_get();
  public final static native int JMessage_PropMessageId_get();
  public final static native int JMessage_PropContent_get();
  public final static native int JMessage_PropAttachments_get();
  public final static native int JMessage_PropConvId_get();
  public final static native int JMessage_PropSecure_get();
  public final static native int JMessage_PropRecipients_get();
  public final static native int JMessage_PropMessageRouting_get();
  public final static native int JMessage_PropTimeSent_get();
  public final static native int JMessage_PropSender_get();
  public final static native int JMessage_PropCallId_get();
  public final static native int JMessage_PropContribId_get();
  public final static native int JMessage_PropLastModified_get();
  public final static native int JMessage_PropState_get();
  public final static native int JMessage_PropKind_get();
  public final static native int JMessage_PropIsScheduled_get();
  public final static native int JMessage_PropSchedDate_get();
  public final static native int JMessage_PropExpireInterval_get();
  public final static native int JMessage_PropExpireDate_get();
  public final static native int JMessage_PropDeliveredCount_get();
  public final static native int JMessage_PropDeleteOnRead_get();
  public final static native int JMessage_PropImdnId_get();
  public final static native int JMessage_PropImdnState_get();
  /**
   * The routing constants are read the same way, and their values are whatever the native getters
   * return.
   */
  public final static native int JMessage_RouteNormal_get();
  public final static native int JMessage_RouteCount_get();
  public final static native int JMessage_RouteAutoForward_get();
  public final static native int JMessage_RouteForward_get();
  public final static native int JMessage_RouteDivert_get();
  /**
   * The state constants are ints, which is the type setState and getState use.
   */
  public final static native int JMessage_StateActive_get();
  public final static native int JMessage_StateDeleted_get();
  /**
   * ImdnSending is an int constant. getImdnState and setImdnState carry the IMDN state as an int
   * as well.
   */
  public final static native int JMessage_ImdnSending_get();
  /**
   * The relation, entity and incoming-message constants are single int getters like the others.
   */
  public final static native int JMessage_AllRelations_get();
  public final static native int JMessage_AllEntities_get();
  public final static native int JMessage_IncomingMessage_get();
  /**
   * The message-type constants are ints, which is the type getType returns.
   */
  public final static native int JMessage_typeRegular_get();
  public final static native int JMessage_typeAttachment_get();
  public final static native int JMessage_typeCustom_get();
  public final static native int JMessage_typeDeleteOnRead_get();
  /**
   * These three calls return Strings built on the native side from the message behind the handle.
   */
  public final static native String JMessage_getSmtpUserOrSender(long jarg1, JMessage jarg1_);
  public final static native String JMessage_getSmtpUserAddress(long jarg1, JMessage jarg1_);
  public final static native String JMessage_getRecipientsList(long jarg1, JMessage jarg1_);
  /**
   * This factory returns the new message's handle. JNI passes arguments by position, so all ten
   * Java parameters must line up exactly with the native function. Swapping two adjacent String
   * arguments still compiles but passes the wrong data.
   */
  public final static native long JMessage_newMessageForUpdate(String jarg1, String jarg2, String jarg3, String jarg4, long jarg5, JAttachment jarg5_, boolean jarg6, int jarg7, int jarg8, boolean jarg9);
  /**
   * This factory takes three Strings where the one above takes four, followed by the same
   * attachment handle, boolean, two ints and boolean.
   */
  public final static native long JMessage_newMessageForAttachment(String jarg1, String jarg2, String jarg3, long jarg4, JAttachment jarg4_, boolean jarg5, int jarg6, int jarg7, boolean jarg8);
  /**
   * The longest factory takes twelve Java arguments, with ints and Strings mixed before the
   * attachment handle, so its argument order needs the same care.
   */
  public final static native long JMessage_newAttachmentMessage(String jarg1, String jarg2, String jarg3, int jarg4, String jarg5, long jarg6, JAttachment jarg6_, boolean jarg7, int jarg8, int jarg9, boolean jarg10, int jarg11);
  /**
   * The source message comes last as a handle plus wrapper, after two Strings and a boolean, and
   * the result is the copy's handle.
   */
  public final static native long JMessage_copyMessage(String jarg1, String jarg2, boolean jarg3, long jarg4, JMessage jarg4_);
  /**
   * These identity getters each return a String. The native symbol must match the Java name letter
   * for letter.
   */
  public final static native String JMessage_getCalltId(long jarg1, JMessage jarg1_);
  public final static native String JMessage_getSender(long jarg1, JMessage jarg1_);
  public final static native String JMessage_getConversationId(long jarg1, JMessage jarg1_);
  public final static native String JMessage_getId(long jarg1, JMessage jarg1_);
  /**
   * The delivery status comes back as a long handle, not as a value.
   */
  public final static native long JMessage_getDeliveryStatus(long jarg1, JMessage jarg1_);
  public final static native int JMessage_getState(long jarg1, JMessage jarg1_);
  public final static native int JMessage_getType(long jarg1, JMessage jarg1_);
  /**
   * Times pass as 32-bit signed ints in both getters and setters, so nothing above 2147483647 fits
   * through these signatures.
   */
  public final static native int JMessage_getLastModified(long jarg1, JMessage jarg1_);
  public final static native int JMessage_getTimeSent(long jarg1, JMessage jarg1_);
  public final static native String JMessage_getServerMessageId(long jarg1, JMessage jarg1_);
  public final static native String JMessage_getImdnId(long jarg1, JMessage jarg1_);
  /**
   * getImdnState returns an int, and getImdnId and getContent return Strings.
   */
  public final static native int JMessage_getImdnState(long jarg1, JMessage jarg1_);
  public final static native String JMessage_getContent(long jarg1, JMessage jarg1_);
  public final static native boolean JMessage_getIsComposing(long jarg1, JMessage jarg1_);
  public final static native boolean JMessage_isSecure(long jarg1, JMessage jarg1_);
  /**
   * getMessageKind, getMessageRoute and getRoute are three separate native calls, each returning
   * an int.
   */
  public final static native int JMessage_getMessageKind(long jarg1, JMessage jarg1_);
  public final static native int JMessage_getMessageRoute(long jarg1, JMessage jarg1_);
  public final static native int JMessage_getRoute(long jarg1, JMessage jarg1_);
  /**
   * The route details come back as a long handle.
   */
  public final static native long JMessage_getMessageRouteDetails(long jarg1, JMessage jarg1_);
  /**
   * getAttachment returns one attachment handle, and getAttachmentById looks one up by String id.
   * getAttachments returns a vector handle that the caller wraps as a VecAttachmentPtrT.
   */
  public final static native long JMessage_getAttachment(long jarg1, JMessage jarg1_);
  public final static native long JMessage_getAttachmentById(long jarg1, JMessage jarg1_, String jarg2);
  public final static native boolean JMessage_hasAttachment(long jarg1, JMessage jarg1_);
  /**
   * clearAttachments returns nothing, while clearAttachment reports a boolean result.
   */
  public final static native void JMessage_clearAttachments(long jarg1, JMessage jarg1_);
  public final static native boolean JMessage_clearAttachment(long jarg1, JMessage jarg1_);
  public final static native long JMessage_getAttachments(long jarg1, JMessage jarg1_);
  public final static native int JMessage_getAttachmentsCount(long jarg1, JMessage jarg1_);
  /**
   * The expiry getters return a boolean flag or an int interval and date, carried with the same
   * 32-bit limit.
   */
  public final static native boolean JMessage_deleteOnRead(long jarg1, JMessage jarg1_);
  public final static native boolean JMessage_shouldDisplayAsExpirable(long jarg1, JMessage jarg1_);
  public final static native int JMessage_msgExpirationInterval(long jarg1, JMessage jarg1_);
  public final static native int JMessage_msgExpirationDate(long jarg1, JMessage jarg1_);
  /**
   * The setters return nothing. Each change is made in the native message that the handle points
   * to.
   */
  public final static native void JMessage_setState(long jarg1, JMessage jarg1_, int jarg2);
  public final static native void JMessage_setCallId(long jarg1, JMessage jarg1_, String jarg2);
  /**
   * The new delivery status arrives as its own handle plus JDeliveryStatus wrapper.
   */
  public final static native void JMessage_updateDeliveryStatus(long jarg1, JMessage jarg1_, long jarg2, JDeliveryStatus jarg2_);
  public final static native void JMessage_setImdnState(long jarg1, JMessage jarg1_, int jarg2);
  public final static native void JMessage_setTimeSent(long jarg1, JMessage jarg1_, int jarg2);
  public final static native void JMessage_setServerMessageId(long jarg1, JMessage jarg1_, String jarg2);
  public final static native void JMessage_setDeleteOnRead(long jarg1, JMessage jarg1_, boolean jarg2);
  public final static native void JMessage_setMsgExpirationInterval(long jarg1, JMessage jarg1_, int jarg2);
  public final static native void JMessage_setMsgExpirationDate(long jarg1, JMessage jarg1_, int jarg2);
  /**
   * Scheduling uses a boolean check and an int date, with matching getter and setter.
   */
  public final static native boolean JMessage_isScheduled(long jarg1, JMessage jarg1_);
  public final static native int JMessage_scheduledDate(long jarg1, JMessage jarg1_);
  public final static native void JMessage_setScheduledDate(long jarg1, JMessage jarg1_, int jarg2);
  /**
   * The source message is passed as a handle plus wrapper. The final long has no wrapper paired
   * with it and crosses as a plain number.
   */
  public final static native void JMessage_updateWithMessage(long jarg1, JMessage jarg1_, long jarg2, JMessage jarg2_, long jarg3);
  public final static native void JMessage_setLastModified(long jarg1, JMessage jarg1_, int jarg2);
  /**
   * Releases the native message through its handle alone.
   */
  public final static native void delete_JMessage(long jarg1);
  /**
   * The attachment vector follows the common vector layout, with each element passed as a long
   * handle plus JAttachment wrapper.
   */
  public final static native long new_VecAttachmentPtrT__SWIG_0();
  public final static native long new_VecAttachmentPtrT__SWIG_1(long jarg1, VecAttachmentPtrT jarg1_);
  public final static native long new_VecAttachmentPtrT__SWIG_2(int jarg1, long jarg2, JAttachment jarg2_);
  public final static native long VecAttachmentPtrT_capacity(long jarg1, VecAttachmentPtrT jarg1_);
  public final static native void VecAttachmentPtrT_reserve(long jarg1, VecAttachmentPtrT jarg1_, long jarg2);
  public final static native boolean VecAttachmentPtrT_isEmpty(long jarg1, VecAttachmentPtrT jarg1_);
  public final static native void VecAttachmentPtrT_clear(long jarg1, VecAttachmentPtrT jarg1_);
  public final static native void VecAttachmentPtrT_doAdd__SWIG_0(long jarg1, VecAttachmentPtrT jarg1_, long jarg2, JAttachment jarg2_);
  public final static native void VecAttachmentPtrT_doAdd__SWIG_1(long jarg1, VecAttachmentPtrT jarg1_, int jarg2, long jarg3, JAttachment jarg3_);
  public final static native long VecAttachmentPtrT_doRemove(long jarg1, VecAttachmentPtrT jarg1_, int jarg2);
  /**
   * Returns a raw attachment handle that the caller wraps before use.
   */
  public final static native long VecAttachmentPtrT_doGet(long jarg1, VecAttachmentPtrT jarg1_, int jarg2);
  public final static native long VecAttachmentPtrT_doSet(long jarg1, VecAttachmentPtrT jarg1_, int jarg2, long jarg3, JAttachment jarg3_);
  public final static native int VecAttachmentPtrT_doSize(long jarg1, VecAttachmentPtrT jarg1_);
  public final static native void VecAttachmentPtrT_doRemoveRange(long jarg1, VecAttachmentPtrT jarg1_, int jarg2, int jarg3);
  public final static native void delete_VecAttachmentPtrT(long jarg1);
  /**
   * The delivery status vector has the same layout, with elements crossing as a JDeliveryStatus
   * handle plus wrapper.
   */
  public final static native long new_VecDeliveryStatusPtrT__SWIG_0();
  public final static native long new_VecDeliveryStatusPtrT__SWIG_1(long jarg1, VecDeliveryStatusPtrT jarg1_);
  public final static native long new_VecDeliveryStatusPtrT__SWIG_2(int jarg1, long jarg2, JDeliveryStatus jarg2_);
  public final static native long VecDeliveryStatusPtrT_capacity(long jarg1, VecDeliveryStatusPtrT jarg1_);
  public final static native void VecDeliveryStatusPtrT_reserve(long jarg1, VecDeliveryStatusPtrT jarg1_, long jarg2);
  public final static native boolean VecDeliveryStatusPtrT_isEmpty(long jarg1, VecDeliveryStatusPtrT jarg1_);
  public final static native void VecDeliveryStatusPtrT_clear(long jarg1, VecDeliveryStatusPtrT jarg1_);
  public final static native void VecDeliveryStatusPtrT_doAdd__SWIG_0(long jarg1, VecDeliveryStatusPtrT jarg1_, long jarg2, JDeliveryStatus jarg2_);
  public final static native void VecDeliveryStatusPtrT_doAdd__SWIG_1(long jarg1, VecDeliveryStatusPtrT jarg1_, int jarg2, long jarg3, JDeliveryStatus jarg3_);
  public final static native long VecDeliveryStatusPtrT_doRemove(long jarg1, VecDeliveryStatusPtrT jarg1_, int jarg2);
  /**
   * Returns a raw delivery status handle.
   */
  public final static native long VecDeliveryStatusPtrT_doGet(long jarg1, VecDeliveryStatusPtrT jarg1_, int jarg2);
  public final static native long VecDeliveryStatusPtrT_doSet(long jarg1, VecDeliveryStatusPtrT jarg1_, int jarg2, long jarg3, JDeliveryStatus jarg3_);
  public final static native int VecDeliveryStatusPtrT_doSize(long jarg1, VecDeliveryStatusPtrT jarg1_);
  public final static native void VecDeliveryStatusPtrT_doRemoveRange(long jarg1, VecDeliveryStatusPtrT jarg1_, int jarg2, int jarg3);
  public final static native void delete_VecDeliveryStatusPtrT(long jarg1);
  /**
   * This message vector bears the same names as the one in JMessageEventModuleJNI but links to
   * this class's own native symbols.
   */
  public final static native long new_VecMessagePtrT__SWIG_0();
  public final static native long new_VecMessagePtrT__SWIG_1(long jarg1, VecMessagePtrT jarg1_);
  public final static native long new_VecMessagePtrT__SWIG_2(int jarg1, long jarg2, JMessage jarg2_);
  public final static native long VecMessagePtrT_capacity(long jarg1, VecMessagePtrT jarg1_);
  public final static native void VecMessagePtrT_reserve(long jarg1, VecMessagePtrT jarg1_, long jarg2);
  public final static native boolean VecMessagePtrT_isEmpty(long jarg1, VecMessagePtrT jarg1_);
  public final static native void VecMessagePtrT_clear(long jarg1, VecMessagePtrT jarg1_);
  public final static native void VecMessagePtrT_doAdd__SWIG_0(long jarg1, VecMessagePtrT jarg1_, long jarg2, JMessage jarg2_);
  public final static native void VecMessagePtrT_doAdd__SWIG_1(long jarg1, VecMessagePtrT jarg1_, int jarg2, long jarg3, JMessage jarg3_);
  public final static native long VecMessagePtrT_doRemove(long jarg1, VecMessagePtrT jarg1_, int jarg2);
  /**
   * The element comes back as a bare long and needs a JMessage wrapper before use.
   */
  public final static native long VecMessagePtrT_doGet(long jarg1, VecMessagePtrT jarg1_, int jarg2);
  public final static native long VecMessagePtrT_doSet(long jarg1, VecMessagePtrT jarg1_, int jarg2, long jarg3, JMessage jarg3_);
  /**
   * Size is an int, matching the int positions taken by doGet, doSet and doRemove.
   */
  public final static native int VecMessagePtrT_doSize(long jarg1, VecMessagePtrT jarg1_);
  public final static native void VecMessagePtrT_doRemoveRange(long jarg1, VecMessagePtrT jarg1_, int jarg2, int jarg3);
  /**
   * Frees the vector through its handle alone, with no wrapper argument.
   */
  public final static native void delete_VecMessagePtrT(long jarg1);
}
