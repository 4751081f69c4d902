/*
 * Declares the static native entry points that back a conversations-manager wrapper and three
 * vector wrappers, with no Java logic of its own. Instance calls take the target's raw native
 * address in jarg1 and its Java wrapper in jarg1_. Every other object argument crosses the same
 * way: a long address followed by a wrapper that has the same number plus an underscore. Results
 * come back as primitives, Java strings or long values for the calling wrapper to interpret. The
 * delete_ entries free native objects by address alone.
 */
package com.ralvetix.core;

/**
 * Only static natives live here, so the class keeps no state; the native library must be loaded
 * before the first call, or the JVM throws UnsatisfiedLinkError when an unlinked method is
 * invoked.
 */
public class JConversationsManagerModuleJNI {
  /**
   * Passing the wrapper jarg1_ (and here the proxy wrapper jarg2_) as a real argument keeps those
   * Java objects reachable for the whole native call, so they cannot be collected while their
   * addresses are in use.
   */
  public final static native void JConversationsManager_setEventsProxy(long jarg1, JConversationsManager jarg1_, long jarg2, JEventsProxy jarg2_);
  /**
   * The lookup key crosses as a plain Java string, and the long result comes back unwrapped for
   * the Java caller to interpret.
   */
  public final static native long JConversationsManager_getConversationAttachments(long jarg1, JConversationsManager jarg1_, String jarg2);
  /**
   * clearFilteredConversations and filterConversations form a pair, and the filtered count and
   * at-index entries further down are named for the view this pair sets up; filtering takes a
   * string and a boolean.
   */
  public final static native void JConversationsManager_clearFilteredConversations(long jarg1, JConversationsManager jarg1_);
  public final static native void JConversationsManager_filterConversations(long jarg1, JConversationsManager jarg1_, String jarg2, boolean jarg3);
  /**
   * Pretyped text is set, read and deleted by the same leading string key; set and delete report
   * an int code, while get returns the text itself as a Java string.
   */
  public final static native int JConversationsManager_setPretypedMessageForConversation(long jarg1, JConversationsManager jarg1_, String jarg2, String jarg3);
  public final static native String JConversationsManager_getPretypedMessageForConversation(long jarg1, JConversationsManager jarg1_, String jarg2);
  public final static native int JConversationsManager_deletePretypedMessageForConversation(long jarg1, JConversationsManager jarg1_, String jarg2);
  /**
   * Takes a string key and returns a boolean, so a caller can test for a conversation before
   * asking getConversationWithId for its long result.
   */
  public final static native boolean JConversationsManager_isConversationWithIdExists(long jarg1, JConversationsManager jarg1_, String jarg2);
  public final static native long JConversationsManager_getConversationWithId(long jarg1, JConversationsManager jarg1_, String jarg2);
  public final static native long JConversationsManager_getConversationFullDataWithId(long jarg1, JConversationsManager jarg1_, String jarg2);
  /**
   * The full, filtered and scheduled lists each have a count entry and an at-index entry; read the
   * matching count first and keep the long index below it, since nothing on this side checks the
   * index.
   */
  public final static native long JConversationsManager_getConversationsCount(long jarg1, JConversationsManager jarg1_);
  public final static native long JConversationsManager_getFilteredConversationsCount(long jarg1, JConversationsManager jarg1_);
  public final static native long JConversationsManager_getConversationAtIndex(long jarg1, JConversationsManager jarg1_, long jarg2);
  public final static native long JConversationsManager_getFilteredConversationAtIndex(long jarg1, JConversationsManager jarg1_, long jarg2);
  public final static native long JConversationsManager_getScheduledConversationsCount(long jarg1, JConversationsManager jarg1_);
  public final static native long JConversationsManager_getScheduledConversationAtIndex(long jarg1, JConversationsManager jarg1_, long jarg2);
  /**
   * hasActiveTransfer, suspendAllTransfers and resumeAllSuspendedTransfers act on the manager as a
   * whole and take no key, unlike the per-transfer entries further down.
   */
  public final static native boolean JConversationsManager_hasActiveTransfer(long jarg1, JConversationsManager jarg1_);
  public final static native void JConversationsManager_suspendAllTransfers(long jarg1, JConversationsManager jarg1_);
  public final static native void JConversationsManager_resumeAllSuspendedTransfers(long jarg1, JConversationsManager jarg1_);
  /**
   * The state travels as a plain int, so the Java caller must pass whatever numeric code the
   * native side expects; the int result is handed back unchanged.
   */
  public final static native int JConversationsManager_setConversationState(long jarg1, JConversationsManager jarg1_, String jarg2, int jarg3);
  /**
   * removeConversation and removeMessage each take a single string key and return an int code.
   */
  public final static native int JConversationsManager_removeConversation(long jarg1, JConversationsManager jarg1_, String jarg2);
  public final static native int JConversationsManager_removeMessage(long jarg1, JConversationsManager jarg1_, String jarg2);
  public final static native boolean JConversationsManager_isSynchronizing(long jarg1, JConversationsManager jarg1_);
  /**
   * After two strings, the recipient vector arrives as address jarg4 with wrapper jarg4_, followed
   * by seven more values; ensureConversation below takes exactly the same parameter list, so
   * arguments built for one fit the other.
   */
  public final static native long JConversationsManager_createNewConversation(long jarg1, JConversationsManager jarg1_, String jarg2, String jarg3, long jarg4, VecRecipientPtrT jarg4_, boolean jarg5, int jarg6, String jarg7, boolean jarg8, int jarg9, boolean jarg10, int jarg11);
  /**
   * Unlike the upload-to-message entries below, which return int, this one returns a long; image
   * and file stream each cross as an address and wrapper pair, and the last four arguments follow
   * the boolean, int, boolean, int tail of createNewConversation.
   */
  public final static native long JConversationsManager_startUploadAttachmentToNewScheduledMessage(long jarg1, JConversationsManager jarg1_, String jarg2, String jarg3, String jarg4, long jarg5, JImage jarg5_, long jarg6, JFileStream jarg6_, boolean jarg7, int jarg8, boolean jarg9, int jarg10);
  public final static native long JConversationsManager_createForwardStreamForMessageWithAttachment(long jarg1, JConversationsManager jarg1_, String jarg2, String jarg3);
  /**
   * Matches createNewConversation through jarg7 but then takes two more strings and two booleans
   * in place of boolean, int, boolean, int, so the two variants cannot be swapped without changing
   * the arguments.
   */
  public final static native long JConversationsManager_createNewConversation2(long jarg1, JConversationsManager jarg1_, String jarg2, String jarg3, long jarg4, VecRecipientPtrT jarg4_, boolean jarg5, int jarg6, String jarg7, String jarg8, String jarg9, boolean jarg10, boolean jarg11);
  public final static native long JConversationsManager_createPreviewStreamForAttachment(long jarg1, JConversationsManager jarg1_, String jarg2);
  public final static native long JConversationsManager_findAttachmentWithId(long jarg1, JConversationsManager jarg1_, String jarg2);
  public final static native long JConversationsManager_ensureConversation(long jarg1, JConversationsManager jarg1_, String jarg2, String jarg3, long jarg4, VecRecipientPtrT jarg4_, boolean jarg5, int jarg6, String jarg7, boolean jarg8, int jarg9, boolean jarg10, int jarg11);
  /**
   * startDloadAttachmentToMessage and startDloadAttachmentToMessage2 have identical three-string
   * signatures, so a call compiles against either one; only the name picks which native entry
   * runs.
   */
  public final static native int JConversationsManager_startDloadAttachmentToMessage(long jarg1, JConversationsManager jarg1_, String jarg2, String jarg3, String jarg4);
  /**
   * Cancel, pause and forced pause all take the same two strings and return an int code, differing
   * only in which native entry runs.
   */
  public final static native int JConversationsManager_cancelTransferWithId(long jarg1, JConversationsManager jarg1_, String jarg2, String jarg3);
  public final static native int JConversationsManager_pauseTransferWithId(long jarg1, JConversationsManager jarg1_, String jarg2, String jarg3);
  public final static native int JConversationsManager_forcedPauseTransferWithId(long jarg1, JConversationsManager jarg1_, String jarg2, String jarg3);
  public final static native int JConversationsManager_startDloadAttachmentToMessage2(long jarg1, JConversationsManager jarg1_, String jarg2, String jarg3, String jarg4);
  /**
   * The thumbnail downloads split by target: two take a JMessage pair, two a JAttachment pair, and
   * only startDloadAttachmentThumbnail adds a trailing string.
   */
  public final static native int JConversationsManager_startDloadAttachmentThumbnailToMessage(long jarg1, JConversationsManager jarg1_, long jarg2, JMessage jarg2_);
  public final static native int JConversationsManager_startDloadExternalAttachmentThumbnailToMessage(long jarg1, JConversationsManager jarg1_, long jarg2, JMessage jarg2_);
  public final static native int JConversationsManager_startDloadExternalAttachmentThumbnail(long jarg1, JConversationsManager jarg1_, long jarg2, JAttachment jarg2_);
  public final static native int JConversationsManager_startDloadAttachmentThumbnail(long jarg1, JConversationsManager jarg1_, long jarg2, JAttachment jarg2_, String jarg3);
  /**
   * The two resume variants differ by one string: four strings here, three in
   * resumeDloadAttachmentToMessage2.
   */
  public final static native int JConversationsManager_resumeDloadAttachmentToMessage(long jarg1, JConversationsManager jarg1_, String jarg2, String jarg3, String jarg4, String jarg5);
  public final static native int JConversationsManager_resumeDloadAttachmentToMessage2(long jarg1, JConversationsManager jarg1_, String jarg2, String jarg3, String jarg4);
  public final static native int JConversationsManager_getUploadInfo(long jarg1, JConversationsManager jarg1_, String jarg2, String jarg3, String jarg4);
  public final static native int JConversationsManager_retryUploadAttachmentToMessage(long jarg1, JConversationsManager jarg1_, long jarg2, JConversation jarg2_, long jarg3, JAttachment jarg3_);
  /**
   * In saveMessage and saveConversation the trailing jarg3 long has no wrapper partner, so it is a
   * plain numeric argument, not an object address.
   */
  public final static native int JConversationsManager_saveMessage(long jarg1, JConversationsManager jarg1_, long jarg2, JMessage jarg2_, long jarg3);
  public final static native int JConversationsManager_saveConversation(long jarg1, JConversationsManager jarg1_, long jarg2, JConversation jarg2_, long jarg3);
  /**
   * Both the message and the target conversation cross as address and wrapper pairs; if callers
   * build addresses as JDeliveryStatus.getCPtr does, a null wrapper arrives as address 0.
   */
  public final static native int JConversationsManager_copyMessage(long jarg1, JConversationsManager jarg1_, long jarg2, JMessage jarg2_, long jarg3, JConversation jarg3_);
  public final static native int JConversationsManager_removeAttachmentFromMessage(long jarg1, JConversationsManager jarg1_, long jarg2, JMessage jarg2_);
  /**
   * The four upload-to-message entries differ in their arguments: _2 takes three strings, image,
   * stream, one more string and a conversation; _3 adds a JMessage pair before the conversation;
   * the unsuffixed one takes four leading strings; ToExistingMessage takes two strings, then
   * image, stream, message and conversation.
   */
  public final static native int JConversationsManager_startUploadAttachmentToMessage2(long jarg1, JConversationsManager jarg1_, String jarg2, String jarg3, String jarg4, long jarg5, JImage jarg5_, long jarg6, JFileStream jarg6_, String jarg7, long jarg8, JConversation jarg8_);
  public final static native int JConversationsManager_startUploadAttachmentToMessage3(long jarg1, JConversationsManager jarg1_, String jarg2, String jarg3, String jarg4, long jarg5, JImage jarg5_, long jarg6, JFileStream jarg6_, String jarg7, long jarg8, JMessage jarg8_, long jarg9, JConversation jarg9_);
  public final static native int JConversationsManager_startUploadAttachmentToMessage(long jarg1, JConversationsManager jarg1_, String jarg2, String jarg3, String jarg4, String jarg5, long jarg6, JImage jarg6_, long jarg7, JFileStream jarg7_, String jarg8, long jarg9, JConversation jarg9_);
  public final static native int JConversationsManager_startUploadAttachmentToExistingMessage(long jarg1, JConversationsManager jarg1_, String jarg2, String jarg3, long jarg4, JImage jarg4_, long jarg5, JFileStream jarg5_, long jarg6, JMessage jarg6_, long jarg7, JConversation jarg7_);
  /**
   * sendNewMessage and sendNewBroadcastMessage share one signature of a string, a conversation
   * pair and a message pair; sendBroadcastReplyMessage has no message pair.
   */
  public final static native int JConversationsManager_sendNewMessage(long jarg1, JConversationsManager jarg1_, String jarg2, long jarg3, JConversation jarg3_, long jarg4, JMessage jarg4_);
  public final static native int JConversationsManager_sendNewBroadcastMessage(long jarg1, JConversationsManager jarg1_, String jarg2, long jarg3, JConversation jarg3_, long jarg4, JMessage jarg4_);
  public final static native int JConversationsManager_sendBroadcastReplyMessage(long jarg1, JConversationsManager jarg1_, String jarg2, long jarg3, JConversation jarg3_);
  /**
   * sendNewMessageWithAttachment and reSendMessage take only a message pair and no conversation.
   */
  public final static native int JConversationsManager_sendNewMessageWithAttachment(long jarg1, JConversationsManager jarg1_, long jarg2, JMessage jarg2_);
  public final static native int JConversationsManager_reSendMessage(long jarg1, JConversationsManager jarg1_, long jarg2, JMessage jarg2_);
  public final static native int JConversationsManager_sendUpdateScheduledConversation(long jarg1, JConversationsManager jarg1_, long jarg2, JConversation jarg2_, String jarg3);
  /**
   * Deletion of scheduled conversations takes a VecRecipientsT, a vector of Java strings, rather
   * than conversation objects; it is built with the VecRecipientsT entries at the end of this
   * class.
   */
  public final static native int JConversationsManager_sendDeleteScheduledConversations(long jarg1, JConversationsManager jarg1_, long jarg2, VecRecipientsT jarg2_);
  public final static native int JConversationsManager_sendDeleteScheduledConversationBeforeSendNow(long jarg1, JConversationsManager jarg1_, long jarg2, JConversation jarg2_);
  /**
   * A single boolean jarg3 travels with the conversation pair and is the only value besides it.
   */
  public final static native int JConversationsManager_sendIsComposing(long jarg1, JConversationsManager jarg1_, long jarg2, JConversation jarg2_, boolean jarg3);
  public final static native int JConversationsManager_sendReadReport(long jarg1, JConversationsManager jarg1_, long jarg2, JMessage jarg2_);
  /**
   * Unlike the send entries around it, this returns void, so it hands no int code back to Java.
   */
  public final static native void JConversationsManager_fixExpirationDateAndDeleteOnReadForMessageOnReadReport(long jarg1, JConversationsManager jarg1_, long jarg2, JMessage jarg2_);
  /**
   * The single-recipient and multi-recipient verify requests end with the same int and boolean;
   * the first takes a JRecipient pair and the second a string vector.
   */
  public final static native int JConversationsManager_sendRequestVerifyNewMessageRecipient(long jarg1, JConversationsManager jarg1_, long jarg2, JRecipient jarg2_, int jarg3, boolean jarg4);
  public final static native int JConversationsManager_sendRequestVerifyRecipients(long jarg1, JConversationsManager jarg1_, long jarg2, VecRecipientsT jarg2_, int jarg3, boolean jarg4);
  public final static native int JConversationsManager_sendRequestUpdateConversationsStatus(long jarg1, JConversationsManager jarg1_, long jarg2, VecRecipientsT jarg2_, boolean jarg3);
  /**
   * Nine variants, _0 to _8, each drop one trailing argument: _0 takes eight values after the
   * manager pair (four ints, two longs, two ints) and _8 takes none, so the suffix sets how many
   * leading values the caller supplies.
   */
  public final static native int JConversationsManager_sendGetMessageStoreConversations__SWIG_0(long jarg1, JConversationsManager jarg1_, int jarg2, int jarg3, int jarg4, int jarg5, long jarg6, long jarg7, int jarg8, int jarg9);
  public final static native int JConversationsManager_sendGetMessageStoreConversations__SWIG_1(long jarg1, JConversationsManager jarg1_, int jarg2, int jarg3, int jarg4, int jarg5, long jarg6, long jarg7, int jarg8);
  public final static native int JConversationsManager_sendGetMessageStoreConversations__SWIG_2(long jarg1, JConversationsManager jarg1_, int jarg2, int jarg3, int jarg4, int jarg5, long jarg6, long jarg7);
  public final static native int JConversationsManager_sendGetMessageStoreConversations__SWIG_3(long jarg1, JConversationsManager jarg1_, int jarg2, int jarg3, int jarg4, int jarg5, long jarg6);
  public final static native int JConversationsManager_sendGetMessageStoreConversations__SWIG_4(long jarg1, JConversationsManager jarg1_, int jarg2, int jarg3, int jarg4, int jarg5);
  public final static native int JConversationsManager_sendGetMessageStoreConversations__SWIG_5(long jarg1, JConversationsManager jarg1_, int jarg2, int jarg3, int jarg4);
  public final static native int JConversationsManager_sendGetMessageStoreConversations__SWIG_6(long jarg1, JConversationsManager jarg1_, int jarg2, int jarg3);
  public final static native int JConversationsManager_sendGetMessageStoreConversations__SWIG_7(long jarg1, JConversationsManager jarg1_, int jarg2);
  public final static native int JConversationsManager_sendGetMessageStoreConversations__SWIG_8(long jarg1, JConversationsManager jarg1_);
  /**
   * Twelve variants, _0 to _11, trim the same way: _0 takes eleven values (four ints, two longs,
   * two ints, two strings, a boolean) and _11 none; because values drop from the end, a later
   * argument can never be passed without all earlier ones.
   */
  public final static native int JConversationsManager_sendGetMessageStoreMessages__SWIG_0(long jarg1, JConversationsManager jarg1_, int jarg2, int jarg3, int jarg4, int jarg5, long jarg6, long jarg7, int jarg8, int jarg9, String jarg10, String jarg11, boolean jarg12);
  public final static native int JConversationsManager_sendGetMessageStoreMessages__SWIG_1(long jarg1, JConversationsManager jarg1_, int jarg2, int jarg3, int jarg4, int jarg5, long jarg6, long jarg7, int jarg8, int jarg9, String jarg10, String jarg11);
  public final static native int JConversationsManager_sendGetMessageStoreMessages__SWIG_2(long jarg1, JConversationsManager jarg1_, int jarg2, int jarg3, int jarg4, int jarg5, long jarg6, long jarg7, int jarg8, int jarg9, String jarg10);
  public final static native int JConversationsManager_sendGetMessageStoreMessages__SWIG_3(long jarg1, JConversationsManager jarg1_, int jarg2, int jarg3, int jarg4, int jarg5, long jarg6, long jarg7, int jarg8, int jarg9);
  public final static native int JConversationsManager_sendGetMessageStoreMessages__SWIG_4(long jarg1, JConversationsManager jarg1_, int jarg2, int jarg3, int jarg4, int jarg5, long jarg6, long jarg7, int jarg8);
  public final static native int JConversationsManager_sendGetMessageStoreMessages__SWIG_5(long jarg1, JConversationsManager jarg1_, int jarg2, int jarg3, int jarg4, int jarg5, long jarg6, long jarg7);
  public final static native int JConversationsManager_sendGetMessageStoreMessages__SWIG_6(long jarg1, JConversationsManager jarg1_, int jarg2, int jarg3, int jarg4, int jarg5, long jarg6);
  public final static native int JConversationsManager_sendGetMessageStoreMessages__SWIG_7(long jarg1, JConversationsManager jarg1_, int jarg2, int jarg3, int jarg4, int jarg5);
  public final static native int JConversationsManager_sendGetMessageStoreMessages__SWIG_8(long jarg1, JConversationsManager jarg1_, int jarg2, int jarg3, int jarg4);
  public final static native int JConversationsManager_sendGetMessageStoreMessages__SWIG_9(long jarg1, JConversationsManager jarg1_, int jarg2, int jarg3);
  public final static native int JConversationsManager_sendGetMessageStoreMessages__SWIG_10(long jarg1, JConversationsManager jarg1_, int jarg2);
  public final static native int JConversationsManager_sendGetMessageStoreMessages__SWIG_11(long jarg1, JConversationsManager jarg1_);
  /**
   * The update request takes two VecRecipientPtrT pairs, a JGroup pair and a string vector, while
   * the create request below has one fewer recipient vector; both end with a boolean and an int.
   */
  public final static native int JConversationsManager_sendRequestUpdateChatGroupRecipients(long jarg1, JConversationsManager jarg1_, String jarg2, long jarg3, VecRecipientPtrT jarg3_, long jarg4, JGroup jarg4_, long jarg5, VecRecipientsT jarg5_, long jarg6, VecRecipientPtrT jarg6_, boolean jarg7, int jarg8);
  public final static native int JConversationsManager_sendRequestCreateChatGroupRecipients(long jarg1, JConversationsManager jarg1_, String jarg2, long jarg3, VecRecipientPtrT jarg3_, long jarg4, JGroup jarg4_, long jarg5, VecRecipientsT jarg5_, boolean jarg6, int jarg7);
  /**
   * Leave, add-member and remove-member take four strings each; terminate and delete below take
   * two, and mute and unmute take one.
   */
  public final static native int JConversationsManager_sendRequestLeaveGroupChat(long jarg1, JConversationsManager jarg1_, String jarg2, String jarg3, String jarg4, String jarg5);
  public final static native int JConversationsManager_sendRequestAddMemberToGroupChat(long jarg1, JConversationsManager jarg1_, String jarg2, String jarg3, String jarg4, String jarg5);
  public final static native int JConversationsManager_sendRequestRemoveMemberFromGroupChat(long jarg1, JConversationsManager jarg1_, String jarg2, String jarg3, String jarg4, String jarg5);
  public final static native int JConversationsManager_sendRequestTerminateGroupChat(long jarg1, JConversationsManager jarg1_, String jarg2, String jarg3);
  public final static native int JConversationsManager_sendRequestDeleteGroupChat(long jarg1, JConversationsManager jarg1_, String jarg2, String jarg3);
  public final static native int JConversationsManager_sendRequestMuteGroupChat(long jarg1, JConversationsManager jarg1_, String jarg2);
  public final static native int JConversationsManager_sendRequestUnmuteGroupChat(long jarg1, JConversationsManager jarg1_, String jarg2);
  /**
   * Listing groups by share id takes three strings; listing members by share id takes just one.
   */
  public final static native int JConversationsManager_sendRequestListGroupByShareId(long jarg1, JConversationsManager jarg1_, String jarg2, String jarg3, String jarg4);
  public final static native int JConversationsManager_sendRequestListGroupMembersByShareId(long jarg1, JConversationsManager jarg1_, String jarg2);
  public final static native int JConversationsManager_sendRequestResendUndeliveredMsg(long jarg1, JConversationsManager jarg1_, String jarg2, String jarg3);
  /**
   * The two longs here have no wrapper partners, so they are plain numbers passed with the string,
   * not addresses.
   */
  public final static native int JConversationsManager_sendRequestRetrieveDeliveryLogs(long jarg1, JConversationsManager jarg1_, String jarg2, long jarg3, long jarg4);
  /**
   * Contacts and locations have matching entry sets: share into a conversation, parse from a
   * string (_0) or a JFileStream pair (_1), save to a stream with a long result, or save to a file
   * named by a string with an int code.
   */
  public final static native int JConversationsManager_shareContact(long jarg1, JConversationsManager jarg1_, String jarg2, String jarg3, String jarg4, long jarg5, JContact jarg5_, long jarg6, JConversation jarg6_);
  public final static native long JConversationsManager_parseContact__SWIG_0(long jarg1, JConversationsManager jarg1_, String jarg2);
  public final static native long JConversationsManager_saveContactToStream(long jarg1, JConversationsManager jarg1_, long jarg2, JContact jarg2_);
  public final static native int JConversationsManager_saveContactToFile(long jarg1, JConversationsManager jarg1_, String jarg2, long jarg3, JContact jarg3_);
  public final static native long JConversationsManager_parseContact__SWIG_1(long jarg1, JConversationsManager jarg1_, long jarg2, JFileStream jarg2_);
  /**
   * shareLocation adds a JImage pair next to the location and takes four leading strings where
   * shareContact takes three.
   */
  public final static native int JConversationsManager_shareLocation(long jarg1, JConversationsManager jarg1_, String jarg2, String jarg3, String jarg4, String jarg5, long jarg6, JLocation jarg6_, long jarg7, JImage jarg7_, long jarg8, JConversation jarg8_);
  public final static native long JConversationsManager_parseLocation__SWIG_0(long jarg1, JConversationsManager jarg1_, String jarg2);
  public final static native long JConversationsManager_saveLocationToStream(long jarg1, JConversationsManager jarg1_, long jarg2, JLocation jarg2_);
  public final static native int JConversationsManager_saveLocationToFile(long jarg1, JConversationsManager jarg1_, String jarg2, long jarg3, JLocation jarg3_);
  public final static native long JConversationsManager_parseLocation__SWIG_1(long jarg1, JConversationsManager jarg1_, long jarg2, JFileStream jarg2_);
  public final static native long JConversationsManager_contactForMessageSender(long jarg1, JConversationsManager jarg1_, long jarg2, JMessage jarg2_);
  /**
   * Search takes one string and returns a single long, not a Java array.
   */
  public final static native long JConversationsManager_searchConversations(long jarg1, JConversationsManager jarg1_, String jarg2);
  /**
   * Message deletion has two variants: _0 takes a message pair, _1 a string key; both return int.
   */
  public final static native int JConversationsManager_sendRequestDeleteMessage__SWIG_0(long jarg1, JConversationsManager jarg1_, long jarg2, JMessage jarg2_);
  public final static native int JConversationsManager_sendRequestDeleteMessage__SWIG_1(long jarg1, JConversationsManager jarg1_, String jarg2);
  public final static native int JConversationsManager_sendRequestDeleteConversation(long jarg1, JConversationsManager jarg1_, String jarg2);
  /**
   * Three string vectors cross as three separate address and wrapper pairs, each built and freed
   * on its own through the VecRecipientsT entries.
   */
  public final static native int JConversationsManager_sendRequestDeleteMultipleConversations(long jarg1, JConversationsManager jarg1_, long jarg2, VecRecipientsT jarg2_, long jarg3, VecRecipientsT jarg3_, long jarg4, VecRecipientsT jarg4_);
  /**
   * Loading messages takes the conversation object itself, whereas syncConversation below takes a
   * string and returns void.
   */
  public final static native int JConversationsManager_loadMessagesForConversation(long jarg1, JConversationsManager jarg1_, long jarg2, JConversation jarg2_);
  public final static native void JConversationsManager_syncConversation(long jarg1, JConversationsManager jarg1_, String jarg2);
  public final static native void JConversationsManager_syncGroupChatEvents(long jarg1, JConversationsManager jarg1_, String jarg2);
  /**
   * Takes only the address, with no wrapper, so it can run from a finalizer; a wrapper following
   * the JDeliveryStatus pattern calls it once, only while it owns the memory, then zeroes its
   * address.
   */
  public final static native void delete_JConversationsManager(long jarg1);
  /**
   * Each vector type has the same set of entries: capacity and reserve use long sizes, while
   * indexes and doSize use int, so no element past Integer.MAX_VALUE can be reached from Java.
   */
  public final static native long VecConversationPtrT_capacity(long jarg1, VecConversationPtrT jarg1_);
  public final static native void VecConversationPtrT_clear(long jarg1, VecConversationPtrT jarg1_);
  /**
   * _0 appends one element pair; _1 places the element pair at the given int index.
   */
  public final static native void VecConversationPtrT_doAdd__SWIG_0(long jarg1, VecConversationPtrT jarg1_, long jarg2, JConversation jarg2_);
  public final static native void VecConversationPtrT_doAdd__SWIG_1(long jarg1, VecConversationPtrT jarg1_, int jarg2, long jarg3, JConversation jarg3_);
  public final static native long VecConversationPtrT_doGet(long jarg1, VecConversationPtrT jarg1_, int jarg2);
  /**
   * doRemove takes one int index and returns a long; doRemoveRange takes two int bounds and
   * returns nothing.
   */
  public final static native long VecConversationPtrT_doRemove(long jarg1, VecConversationPtrT jarg1_, int jarg2);
  public final static native void VecConversationPtrT_doRemoveRange(long jarg1, VecConversationPtrT jarg1_, int jarg2, int jarg3);
  /**
   * doSet takes an index and the new element pair and returns a long, the same kind of result
   * doGet returns.
   */
  public final static native long VecConversationPtrT_doSet(long jarg1, VecConversationPtrT jarg1_, int jarg2, long jarg3, JConversation jarg3_);
  public final static native int VecConversationPtrT_doSize(long jarg1, VecConversationPtrT jarg1_);
  public final static native boolean VecConversationPtrT_isEmpty(long jarg1, VecConversationPtrT jarg1_);
  public final static native void VecConversationPtrT_reserve(long jarg1, VecConversationPtrT jarg1_, long jarg2);
  /**
   * Three constructors: _0 makes an empty vector, _1 takes another VecConversationPtrT pair as its
   * source, and _2 takes an int count with one element pair.
   */
  public final static native long new_VecConversationPtrT__SWIG_0();
  public final static native long new_VecConversationPtrT__SWIG_1(long jarg1, VecConversationPtrT jarg1_);
  public final static native long new_VecConversationPtrT__SWIG_2(int jarg1, long jarg2, JConversation jarg2_);
  /**
   * Frees the vector by address alone; any Java wrapper still holding this address must not use it
   * afterwards.
   */
  public final static native void delete_VecConversationPtrT(long jarg1);
  /**
   * Mirrors the conversation-vector entries one for one, with JMessage pairs as elements.
   */
  public final static native long VecMessagePtrT_capacity(long jarg1, VecMessagePtrT jarg1_);
  public final static native void VecMessagePtrT_clear(long jarg1, VecMessagePtrT jarg1_);
  public final static native void VecMessagePtrT_doAdd__SWIG_0(long jarg1, VecMessagePtrT jarg1_, long jarg2, JMessage jarg2_);
  public final static native void VecMessagePtrT_doAdd__SWIG_1(long jarg1, VecMessagePtrT jarg1_, int jarg2, long jarg3, JMessage jarg3_);
  public final static native long VecMessagePtrT_doGet(long jarg1, VecMessagePtrT jarg1_, int jarg2);
  public final static native long VecMessagePtrT_doRemove(long jarg1, VecMessagePtrT jarg1_, int jarg2);
  public final static native void VecMessagePtrT_doRemoveRange(long jarg1, VecMessagePtrT jarg1_, int jarg2, int jarg3);
  public final static native long VecMessagePtrT_doSet(long jarg1, VecMessagePtrT jarg1_, int jarg2, long jarg3, JMessage jarg3_);
  public final static native int VecMessagePtrT_doSize(long jarg1, VecMessagePtrT jarg1_);
  public final static native boolean VecMessagePtrT_isEmpty(long jarg1, VecMessagePtrT jarg1_);
  public final static native void VecMessagePtrT_reserve(long jarg1, VecMessagePtrT jarg1_, long jarg2);
  public final static native long new_VecMessagePtrT__SWIG_0();
  public final static native long new_VecMessagePtrT__SWIG_1(long jarg1, VecMessagePtrT jarg1_);
  public final static native long new_VecMessagePtrT__SWIG_2(int jarg1, long jarg2, JMessage jarg2_);
  public final static native void delete_VecMessagePtrT(long jarg1);
  /**
   * Unlike the two vectors above, elements here are Java strings: doGet, doRemove and doSet return
   * String, and doAdd, doSet and the count constructor take one directly, with no address pair.
   */
  public final static native long VecRecipientsT_capacity(long jarg1, VecRecipientsT jarg1_);
  public final static native void VecRecipientsT_clear(long jarg1, VecRecipientsT jarg1_);
  public final static native void VecRecipientsT_doAdd__SWIG_0(long jarg1, VecRecipientsT jarg1_, String jarg2);
  public final static native void VecRecipientsT_doAdd__SWIG_1(long jarg1, VecRecipientsT jarg1_, int jarg2, String jarg3);
  public final static native String VecRecipientsT_doGet(long jarg1, VecRecipientsT jarg1_, int jarg2);
  public final static native String VecRecipientsT_doRemove(long jarg1, VecRecipientsT jarg1_, int jarg2);
  public final static native void VecRecipientsT_doRemoveRange(long jarg1, VecRecipientsT jarg1_, int jarg2, int jarg3);
  public final static native String VecRecipientsT_doSet(long jarg1, VecRecipientsT jarg1_, int jarg2, String jarg3);
  public final static native int VecRecipientsT_doSize(long jarg1, VecRecipientsT jarg1_);
  public final static native boolean VecRecipientsT_isEmpty(long jarg1, VecRecipientsT jarg1_);
  public final static native void VecRecipientsT_reserve(long jarg1, VecRecipientsT jarg1_, long jarg2);
  public final static native long new_VecRecipientsT__SWIG_0();
  public final static native long new_VecRecipientsT__SWIG_1(long jarg1, VecRecipientsT jarg1_);
  public final static native long new_VecRecipientsT__SWIG_2(int jarg1, String jarg2);
  public final static native void delete_VecRecipientsT(long jarg1);
}
