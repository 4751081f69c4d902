/*
 * Declares the static native entry points behind Java wrappers for message events and their helper
 * containers. The containers are vectors of conversation, message, recipient and error handles, a
 * vector of strings, and two error records. Each call other than the constructors with no
 * arguments and the constant getters takes a long handle to a native object first, and most pair
 * it with that object's Java wrapper. The JVM links every method against a native library that
 * must already be loaded, or the first call throws UnsatisfiedLinkError. The class itself keeps no
 * state.
 */
package com.ralvetix.core;

/**
 * JNI builds each native symbol from this package, this class name and the method name, writing
 * every underscore in a Java name as _1. Renaming the class, moving the package or renaming a
 * method therefore breaks the link, and that only shows up when the method is first called.
 */
public class JMessageEventModuleJNI {
  /**
   * The numeric suffix separates three constructor forms. _0 takes nothing, _1 takes another
   * vector's handle and wrapper, and _2 takes an int and one conversation handle. Each form
   * returns the new native vector as a long, which the caller must wrap and later hand to
   * delete_VecConversationPtrT.
   */
  public final static native long new_VecConversationPtrT__SWIG_0();
  public final static native long new_VecConversationPtrT__SWIG_1(long jarg1, VecConversationPtrT jarg1_);
  public final static native long new_VecConversationPtrT__SWIG_2(int jarg1, long jarg2, JConversation jarg2_);
  /**
   * Capacity and reserve carry sizes as a Java long, but every index-based call below takes an
   * int. Positions reachable from Java therefore stop at 2147483647.
   */
  public final static native long VecConversationPtrT_capacity(long jarg1, VecConversationPtrT jarg1_);
  public final static native void VecConversationPtrT_reserve(long jarg1, VecConversationPtrT jarg1_, long jarg2);
  /**
   * Both calls act only on the native vector behind the handle, so a Java wrapper sees their
   * effect on its next call.
   */
  public final static native boolean VecConversationPtrT_isEmpty(long jarg1, VecConversationPtrT jarg1_);
  public final static native void VecConversationPtrT_clear(long jarg1, VecConversationPtrT jarg1_);
  /**
   * There are two add forms. _0 takes only the element, and _1 puts an int position before it.
   * Each element crosses as a long handle plus its JConversation wrapper, and passing the wrapper
   * as an argument keeps it reachable until the native call returns.
   */
  public final static native void VecConversationPtrT_doAdd__SWIG_0(long jarg1, VecConversationPtrT jarg1_, long jarg2, JConversation jarg2_);
  public final static native void VecConversationPtrT_doAdd__SWIG_1(long jarg1, VecConversationPtrT jarg1_, int jarg2, long jarg3, JConversation jarg3_);
  /**
   * doRemove, doGet and doSet hand back a conversation as a raw long, which the caller must wrap
   * before use. None of these declarations checks the int index against doSize.
   */
  public final static native long VecConversationPtrT_doRemove(long jarg1, VecConversationPtrT jarg1_, int jarg2);
  public final static native long VecConversationPtrT_doGet(long jarg1, VecConversationPtrT jarg1_, int jarg2);
  public final static native long VecConversationPtrT_doSet(long jarg1, VecConversationPtrT jarg1_, int jarg2, long jarg3, JConversation jarg3_);
  /**
   * Size comes back as an int, which matches the int indexes used by doGet, doSet and doRemove.
   */
  public final static native int VecConversationPtrT_doSize(long jarg1, VecConversationPtrT jarg1_);
  /**
   * The range is given as two int positions, with the same index limits as the single-element
   * calls.
   */
  public final static native void VecConversationPtrT_doRemoveRange(long jarg1, VecConversationPtrT jarg1_, int jarg2, int jarg3);
  /**
   * Takes only the handle and no wrapper, so this call touches nothing on the Java side.
   */
  public final static native void delete_VecConversationPtrT(long jarg1);
  /**
   * The message vector here has the same shape as the conversation vector. JMessageModuleJNI
   * declares methods with identical names, but they bind to different native symbols because JNI
   * symbol names include the declaring class.
   */
  public final static native long new_VecMessagePtrT__SWIG_0();
  public final static native long new_VecMessagePtrT__SWIG_1(long jarg1, VecMessagePtrT jarg1_);
  /**
   * The _2 form takes an int plus one message handle and its JMessage wrapper, in the same order
   * as the conversation vector's _2 form.
   */
  public final static native long new_VecMessagePtrT__SWIG_2(int jarg1, long jarg2, JMessage jarg2_);
  public final static native long VecMessagePtrT_capacity(long jarg1, VecMessagePtrT jarg1_);
  public final static native void VecMessagePtrT_reserve(long jarg1, VecMessagePtrT jarg1_, long jarg2);
  public final static native boolean VecMessagePtrT_isEmpty(long jarg1, VecMessagePtrT jarg1_);
  public final static native void VecMessagePtrT_clear(long jarg1, VecMessagePtrT jarg1_);
  public final static native void VecMessagePtrT_doAdd__SWIG_0(long jarg1, VecMessagePtrT jarg1_, long jarg2, JMessage jarg2_);
  public final static native void VecMessagePtrT_doAdd__SWIG_1(long jarg1, VecMessagePtrT jarg1_, int jarg2, long jarg3, JMessage jarg3_);
  public final static native long VecMessagePtrT_doRemove(long jarg1, VecMessagePtrT jarg1_, int jarg2);
  /**
   * Elements come back as a bare long, so a JMessage wrapper has to be built around the result
   * before any JMessage method can use it.
   */
  public final static native long VecMessagePtrT_doGet(long jarg1, VecMessagePtrT jarg1_, int jarg2);
  public final static native long VecMessagePtrT_doSet(long jarg1, VecMessagePtrT jarg1_, int jarg2, long jarg3, JMessage jarg3_);
  public final static native int VecMessagePtrT_doSize(long jarg1, VecMessagePtrT jarg1_);
  public final static native void VecMessagePtrT_doRemoveRange(long jarg1, VecMessagePtrT jarg1_, int jarg2, int jarg3);
  public final static native void delete_VecMessagePtrT(long jarg1);
  /**
   * Elements of this vector cross as Java Strings, not as handles. No element wrapper type is
   * involved, and each get, set or remove returns a String directly.
   */
  public final static native long new_VecStringsT__SWIG_0();
  public final static native long new_VecStringsT__SWIG_1(long jarg1, VecStringsT jarg1_);
  /**
   * The _2 form takes an int and one String, where the handle vectors take an element handle.
   */
  public final static native long new_VecStringsT__SWIG_2(int jarg1, String jarg2);
  public final static native long VecStringsT_capacity(long jarg1, VecStringsT jarg1_);
  public final static native void VecStringsT_reserve(long jarg1, VecStringsT jarg1_, long jarg2);
  public final static native boolean VecStringsT_isEmpty(long jarg1, VecStringsT jarg1_);
  public final static native void VecStringsT_clear(long jarg1, VecStringsT jarg1_);
  /**
   * The String argument is converted to the native side during the call, so later changes to Java
   * variables do not affect the stored element.
   */
  public final static native void VecStringsT_doAdd__SWIG_0(long jarg1, VecStringsT jarg1_, String jarg2);
  public final static native void VecStringsT_doAdd__SWIG_1(long jarg1, VecStringsT jarg1_, int jarg2, String jarg3);
  public final static native String VecStringsT_doRemove(long jarg1, VecStringsT jarg1_, int jarg2);
  public final static native String VecStringsT_doGet(long jarg1, VecStringsT jarg1_, int jarg2);
  /**
   * doSet takes the new value as a String and also returns a String.
   */
  public final static native String VecStringsT_doSet(long jarg1, VecStringsT jarg1_, int jarg2, String jarg3);
  public final static native int VecStringsT_doSize(long jarg1, VecStringsT jarg1_);
  public final static native void VecStringsT_doRemoveRange(long jarg1, VecStringsT jarg1_, int jarg2, int jarg3);
  public final static native void delete_VecStringsT(long jarg1);
  /**
   * The recipient vector repeats the same layout, with each element passed as a long handle plus
   * its JRecipient wrapper.
   */
  public final static native long new_VecRecipientPtrT__SWIG_0();
  public final static native long new_VecRecipientPtrT__SWIG_1(long jarg1, VecRecipientPtrT jarg1_);
  public final static native long new_VecRecipientPtrT__SWIG_2(int jarg1, long jarg2, JRecipient jarg2_);
  public final static native long VecRecipientPtrT_capacity(long jarg1, VecRecipientPtrT jarg1_);
  public final static native void VecRecipientPtrT_reserve(long jarg1, VecRecipientPtrT jarg1_, long jarg2);
  public final static native boolean VecRecipientPtrT_isEmpty(long jarg1, VecRecipientPtrT jarg1_);
  public final static native void VecRecipientPtrT_clear(long jarg1, VecRecipientPtrT jarg1_);
  /**
   * The two add overloads differ only by the leading int position in _1.
   */
  public final static native void VecRecipientPtrT_doAdd__SWIG_0(long jarg1, VecRecipientPtrT jarg1_, long jarg2, JRecipient jarg2_);
  public final static native void VecRecipientPtrT_doAdd__SWIG_1(long jarg1, VecRecipientPtrT jarg1_, int jarg2, long jarg3, JRecipient jarg3_);
  public final static native long VecRecipientPtrT_doRemove(long jarg1, VecRecipientPtrT jarg1_, int jarg2);
  /**
   * Returns a raw recipient handle that the caller wraps as needed.
   */
  public final static native long VecRecipientPtrT_doGet(long jarg1, VecRecipientPtrT jarg1_, int jarg2);
  public final static native long VecRecipientPtrT_doSet(long jarg1, VecRecipientPtrT jarg1_, int jarg2, long jarg3, JRecipient jarg3_);
  public final static native int VecRecipientPtrT_doSize(long jarg1, VecRecipientPtrT jarg1_);
  public final static native void VecRecipientPtrT_doRemoveRange(long jarg1, VecRecipientPtrT jarg1_, int jarg2, int jarg3);
  public final static native void delete_VecRecipientPtrT(long jarg1);
  /**
   * These are accessor pairs for three String fields of the native error record: code, convid and
   * message. Each get or set reads or writes that field in place through the record's handle.
   */
  public final static native String ErrorMap_code_get(long jarg1, ErrorMap jarg1_);
  public final static native void ErrorMap_code_set(long jarg1, ErrorMap jarg1_, String jarg2);
  public final static native String ErrorMap_convid_get(long jarg1, ErrorMap jarg1_);
  public final static native void ErrorMap_convid_set(long jarg1, ErrorMap jarg1_, String jarg2);
  public final static native String ErrorMap_message_get(long jarg1, ErrorMap jarg1_);
  public final static native void ErrorMap_message_set(long jarg1, ErrorMap jarg1_, String jarg2);
  /**
   * _0 builds an empty record, and _1 takes another ErrorMap's handle and wrapper. Both return the
   * new record's handle.
   */
  public final static native long new_ErrorMap__SWIG_0();
  public final static native long new_ErrorMap__SWIG_1(long jarg1, ErrorMap jarg1_);
  public final static native void delete_ErrorMap(long jarg1);
  /**
   * A vector of ErrorMap records with the same operation set as the other vectors. Elements cross
   * as an ErrorMap handle plus its wrapper.
   */
  public final static native long new_ErrorListT__SWIG_0();
  public final static native long new_ErrorListT__SWIG_1(long jarg1, ErrorListT jarg1_);
  public final static native long new_ErrorListT__SWIG_2(int jarg1, long jarg2, ErrorMap jarg2_);
  public final static native long ErrorListT_capacity(long jarg1, ErrorListT jarg1_);
  public final static native void ErrorListT_reserve(long jarg1, ErrorListT jarg1_, long jarg2);
  public final static native boolean ErrorListT_isEmpty(long jarg1, ErrorListT jarg1_);
  public final static native void ErrorListT_clear(long jarg1, ErrorListT jarg1_);
  public final static native void ErrorListT_doAdd__SWIG_0(long jarg1, ErrorListT jarg1_, long jarg2, ErrorMap jarg2_);
  public final static native void ErrorListT_doAdd__SWIG_1(long jarg1, ErrorListT jarg1_, int jarg2, long jarg3, ErrorMap jarg3_);
  public final static native long ErrorListT_doRemove(long jarg1, ErrorListT jarg1_, int jarg2);
  /**
   * The returned long refers to one ErrorMap, which the caller wraps before reading code, convid
   * or message.
   */
  public final static native long ErrorListT_doGet(long jarg1, ErrorListT jarg1_, int jarg2);
  public final static native long ErrorListT_doSet(long jarg1, ErrorListT jarg1_, int jarg2, long jarg3, ErrorMap jarg3_);
  public final static native int ErrorListT_doSize(long jarg1, ErrorListT jarg1_);
  public final static native void ErrorListT_doRemoveRange(long jarg1, ErrorListT jarg1_, int jarg2, int jarg3);
  public final static native void delete_ErrorListT(long jarg1);
  /**
   * ErrorInfo holds two String fields, code and description, plus a nested ErrorListT.
   */
  public final static native String ErrorInfo_code_get(long jarg1, ErrorInfo jarg1_);
  public final static native void ErrorInfo_code_set(long jarg1, ErrorInfo jarg1_, String jarg2);
  public final static native String ErrorInfo_description_get(long jarg1, ErrorInfo jarg1_);
  public final static native void ErrorInfo_description_set(long jarg1, ErrorInfo jarg1_, String jarg2);
  /**
   * list_get returns the nested list as a handle, and list_set takes a list handle with its
   * wrapper. This field is reached by handle, where code and description are copied as Strings.
   */
  public final static native long ErrorInfo_list_get(long jarg1, ErrorInfo jarg1_);
  public final static native void ErrorInfo_list_set(long jarg1, ErrorInfo jarg1_, long jarg2, ErrorListT jarg2_);
  /**
   * These mirror the ErrorMap constructors: one takes no arguments, the other takes a source
   * ErrorInfo handle and wrapper.
   */
  public final static native long new_ErrorInfo__SWIG_0();
  public final static native long new_ErrorInfo__SWIG_1(long jarg1, ErrorInfo jarg1_);
  public final static native void delete_ErrorInfo(long jarg1);
  /**
   * The event type constants are read from the native side at run time, so Java code stays in step
   * with native values. Compare getType results against these getters, not against literal
   * numbers.
   */
  public final static native int JMessageEvent_None_get();
  public final static native int JMessageEvent_SingleMessage_get();
  public final static native int JMessageEvent_Messages_get();
  public final static native int JMessageEvent_SingleConversation_get();
  public final static native int JMessageEvent_Conversations_get();
  public final static native int JMessageEvent_UnknownType_get();
  /**
   * ActionNone is read the same way and sits apart from the type values. Compare getAction results
   * against it.
   */
  public final static native int JMessageEvent_ActionNone_get();
  public final static native int JMessageEvent_getType(long jarg1, JMessageEvent jarg1_);
  public final static native int JMessageEvent_getAction(long jarg1, JMessageEvent jarg1_);
  /**
   * getErrorInfo returns a handle to an ErrorInfo, getErrorCode returns a long and
   * getErrorDescription returns a String. Each is a separate native call.
   */
  public final static native long JMessageEvent_getErrorInfo(long jarg1, JMessageEvent jarg1_);
  public final static native long JMessageEvent_getErrorCode(long jarg1, JMessageEvent jarg1_);
  public final static native String JMessageEvent_getErrorDescription(long jarg1, JMessageEvent jarg1_);
  /**
   * Message, conversation and attachment accessors each return a long handle that the caller wraps
   * in the matching type. getAttachmentId is the exception and returns a String.
   */
  public final static native long JMessageEvent_getMessage(long jarg1, JMessageEvent jarg1_);
  public final static native long JMessageEvent_getMessages(long jarg1, JMessageEvent jarg1_);
  public final static native long JMessageEvent_getConversation(long jarg1, JMessageEvent jarg1_);
  public final static native long JMessageEvent_getConversations(long jarg1, JMessageEvent jarg1_);
  public final static native long JMessageEvent_getAttachment(long jarg1, JMessageEvent jarg1_);
  public final static native String JMessageEvent_getAttachmentId(long jarg1, JMessageEvent jarg1_);
  /**
   * getProperties returns a long and getEventProperties returns an int. These are two different
   * native calls, not two widths of one value.
   */
  public final static native long JMessageEvent_getProperties(long jarg1, JMessageEvent jarg1_);
  public final static native int JMessageEvent_getEventProperties(long jarg1, JMessageEvent jarg1_);
  /**
   * The three value getters each return a 32-bit int.
   */
  public final static native int JMessageEvent_getValue1(long jarg1, JMessageEvent jarg1_);
  public final static native int JMessageEvent_getValue2(long jarg1, JMessageEvent jarg1_);
  public final static native int JMessageEvent_getValue3(long jarg1, JMessageEvent jarg1_);
  /**
   * All six user and recipient list getters return one long handle each, to be wrapped by the
   * caller.
   */
  public final static native long JMessageEvent_getRecipients(long jarg1, JMessageEvent jarg1_);
  public final static native long JMessageEvent_getNonProvisionedUsers(long jarg1, JMessageEvent jarg1_);
  public final static native long JMessageEvent_getNonSecureUsers(long jarg1, JMessageEvent jarg1_);
  public final static native long JMessageEvent_getOtherEnterpriseUsers(long jarg1, JMessageEvent jarg1_);
  public final static native long JMessageEvent_getSmsUsers(long jarg1, JMessageEvent jarg1_);
  public final static native long JMessageEvent_getAutoForwardUsers(long jarg1, JMessageEvent jarg1_);
  /**
   * getRefPtr also returns a long handle, obtained through the event's handle.
   */
  public final static native long JMessageEvent_getRefPtr(long jarg1, JMessageEvent jarg1_);
  /**
   * The event's native object is released through its handle alone, with no wrapper argument.
   */
  public final static native void delete_JMessageEvent(long jarg1);
}
