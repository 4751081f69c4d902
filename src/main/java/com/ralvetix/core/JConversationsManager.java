/*
 * Wraps a native conversations manager for Java: each instance holds a native address in swigCPtr
 * and forwards each operation to a static native function in JConversationsManagerModuleJNI,
 * passing that address together with the wrapper itself and the addresses of any object arguments.
 * Results come back as ints, longs, booleans, strings or addresses; each non-zero address is
 * wrapped in a new Java object constructed with its ownership flag set, and a zero address becomes
 * null. Lifetime rests on swigCMemOwn: delete frees the native object at most once, and only when
 * this wrapper owns it, and finalize calls delete as a fallback. No method checks swigCPtr, so a
 * call made after delete passes address 0 to the native side.
 */
package com.ralvetix.core;

/**
 * Holds no Java fields besides the native address and the ownership flag, so any conversation,
 * message, filter or transfer state these methods read or change is kept outside this Java object.
 */
public class JConversationsManager {
  /**
   * Native address of the wrapped manager; 0 means there is no object, either from the start or
   * because delete has already run. transient keeps it out of Java serialization, since a raw
   * address has no meaning in another process.
   */
  private transient long swigCPtr;
  /**
   * True when this wrapper is responsible for freeing the native object. delete clears it before
   * freeing, so the native destructor is called at most once through this wrapper; being
   * protected, subclasses and package code can read or change it.
   */
  protected transient boolean swigCMemOwn;

  /**
   * Only subclasses and code in this package can build a wrapper, from an address obtained
   * elsewhere. Passing cMemoryOwn false makes delete drop the address without freeing the native
   * object.
   */
  protected JConversationsManager(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Unwraps a wrapper into the address handed to native calls. Being static, it accepts null and
   * returns 0 for it instead of throwing.
   */
  protected static long getCPtr(JConversationsManager obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Runs delete when the garbage collector finalizes the wrapper, covering callers that never call
   * delete themselves; finalization is deprecated for removal, hence the suppressed warnings, and
   * its timing is not guaranteed, so an explicit delete releases native memory sooner.
   */
  @SuppressWarnings({"deprecation", "removal"})
  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Frees the native object only once: with swigCPtr 1000 and swigCMemOwn true, the first call
   * clears the flag, frees address 1000 and sets swigCPtr to 0; a second call sees 0 and does
   * nothing. synchronized stops an explicit delete and the finalizer from both passing the check
   * at the same time.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // The flag is cleared before the native call, so if delete_JConversationsManager throws,
        // swigCPtr stays set but a later delete only zeroes it and never frees the object a second
        // time.
        swigCMemOwn = false;
        JConversationsManagerModuleJNI.delete_JConversationsManager(swigCPtr);
      }
      // Reached for owned and borrowed objects alike, so after delete a wrapper that never owned
      // its object also stops pointing at it.
      swigCPtr = 0;
    }
  }

  /**
   * The recipients vector goes over as both its address and its wrapper, and kind as its
   * swigValue, so a null kind throws NullPointerException before any native call is made.
   */
  public JConversation createNewConversation(String accountId, String senderId, VecRecipientPtrT recipients, boolean isGroup, JConversation.Kind kind, String groupId, boolean isEncrypted, int ttl, boolean isRelayMessage, int errorCacheTimeoutInMillis) {
    // Passing this alongside swigCPtr keeps the wrapper reachable until the native call returns,
    // so finalize cannot free the object while it is in use; every forwarding method below follows
    // the same pattern.
    long cPtr = JConversationsManagerModuleJNI.JConversationsManager_createNewConversation(swigCPtr, this, accountId, senderId, VecRecipientPtrT.getCPtr(recipients), recipients, isGroup, kind.swigValue(), groupId, isEncrypted, ttl, isRelayMessage, errorCacheTimeoutInMillis);
    // A zero address means no conversation was returned and yields null; otherwise the new
    // JConversation is built with ownership true, so freeing it becomes the caller's wrapper's
    // job.
    return (cPtr == 0) ? null : new JConversation(cPtr, true);
  }

  /**
   * Calls its own native entry point and forwards a different parameter set from
   * createNewConversation: groupURI and groupName are added, while ttl and
   * errorCacheTimeoutInMillis are absent; the result is wrapped the same way.
   */
  public JConversation createNewConversation2(String accountId, String senderId, VecRecipientPtrT recipients, boolean isGroup, JConversation.Kind kind, String groupId, String groupURI, String groupName, boolean isEncrypted, boolean isRelayMessage) {
    long cPtr = JConversationsManagerModuleJNI.JConversationsManager_createNewConversation2(swigCPtr, this, accountId, senderId, VecRecipientPtrT.getCPtr(recipients), recipients, isGroup, kind.swigValue(), groupId, groupURI, groupName, isEncrypted, isRelayMessage);
    return (cPtr == 0) ? null : new JConversation(cPtr, true);
  }

  /**
   * Returns the native int status unchanged; this method adds no check of its own, so any failure
   * shows only in the returned value or in whatever the native side does.
   */
  public int removeConversation(String conversationId) {
    return JConversationsManagerModuleJNI.JConversationsManager_removeConversation(swigCPtr, this, conversationId);
  }

  public int removeMessage(String messageId) {
    return JConversationsManagerModuleJNI.JConversationsManager_removeMessage(swigCPtr, this, messageId);
  }

  /**
   * Count comes back as a long, the same type getConversationAtIndex takes as its index; nothing
   * is cached here, so each call asks the native side again.
   */
  public long getConversationsCount() {
    return JConversationsManagerModuleJNI.JConversationsManager_getConversationsCount(swigCPtr, this);
  }

  /**
   * Kept apart from getConversationsCount and paired by type with getScheduledConversationAtIndex,
   * which also takes a long index.
   */
  public long getScheduledConversationsCount() {
    return JConversationsManagerModuleJNI.JConversationsManager_getScheduledConversationsCount(swigCPtr, this);
  }

  /**
   * Builds a new JConversation with ownership true on every call, so two calls with the same index
   * give two distinct Java objects; the index is not range-checked on the Java side.
   */
  public JConversation getConversationAtIndex(long conversationIndex) {
    long cPtr = JConversationsManagerModuleJNI.JConversationsManager_getConversationAtIndex(swigCPtr, this, conversationIndex);
    return (cPtr == 0) ? null : new JConversation(cPtr, true);
  }

  public JConversation getScheduledConversationAtIndex(long conversationIndex) {
    long cPtr = JConversationsManagerModuleJNI.JConversationsManager_getScheduledConversationAtIndex(swigCPtr, this, conversationIndex);
    return (cPtr == 0) ? null : new JConversation(cPtr, true);
  }

  /**
   * Forwards the text and both objects, each object as an address from its class's getCPtr plus
   * the wrapper itself; the int result is passed back as is.
   */
  public int sendNewMessage(String message, JConversation conversation, JMessage msg) {
    return JConversationsManagerModuleJNI.JConversationsManager_sendNewMessage(swigCPtr, this, message, JConversation.getCPtr(conversation), conversation, JMessage.getCPtr(msg), msg);
  }

  public int sendNewMessageWithAttachment(JMessage message) {
    return JConversationsManagerModuleJNI.JConversationsManager_sendNewMessageWithAttachment(swigCPtr, this, JMessage.getCPtr(message), message);
  }

  /**
   * Like sendNewMessageWithAttachment and sendReadReport, takes a single JMessage and forwards
   * only its address and wrapper.
   */
  public int reSendMessage(JMessage messageRef) {
    return JConversationsManagerModuleJNI.JConversationsManager_reSendMessage(swigCPtr, this, JMessage.getCPtr(messageRef), messageRef);
  }

  /**
   * Same argument shape as sendNewMessage but a separate native entry point;
   * sendBroadcastReplyMessage below takes the text and conversation without a JMessage.
   */
  public int sendNewBroadcastMessage(String message, JConversation conversation, JMessage msg) {
    return JConversationsManagerModuleJNI.JConversationsManager_sendNewBroadcastMessage(swigCPtr, this, message, JConversation.getCPtr(conversation), conversation, JMessage.getCPtr(msg), msg);
  }

  public int sendBroadcastReplyMessage(String message, JConversation conversation) {
    return JConversationsManagerModuleJNI.JConversationsManager_sendBroadcastReplyMessage(swigCPtr, this, message, JConversation.getCPtr(conversation), conversation);
  }

  /**
   * composing is forwarded as a plain boolean for the given conversation; this class keeps no
   * record of the last value sent.
   */
  public int sendIsComposing(JConversation conv, boolean composing) {
    return JConversationsManagerModuleJNI.JConversationsManager_sendIsComposing(swigCPtr, this, JConversation.getCPtr(conv), conv, composing);
  }

  public int sendReadReport(JMessage msg) {
    return JConversationsManagerModuleJNI.JConversationsManager_sendReadReport(swigCPtr, this, JMessage.getCPtr(msg), msg);
  }

  /**
   * Top of a chain of nine overloads, from eight parameters down to none; each shorter one drops
   * the last parameter and calls its own numbered native function rather than delegating here, so
   * the values of omitted parameters are chosen on the native side.
   */
  public int sendGetMessageStoreConversations(int type, int conversationsOffset, int conversationOffset, int batchSize, long rangeStart, long rangeEnd, int maxResults, int maxAttachmentsStored) {
    return JConversationsManagerModuleJNI.JConversationsManager_sendGetMessageStoreConversations__SWIG_0(swigCPtr, this, type, conversationsOffset, conversationOffset, batchSize, rangeStart, rangeEnd, maxResults, maxAttachmentsStored);
  }

  public int sendGetMessageStoreConversations(int type, int conversationsOffset, int conversationOffset, int batchSize, long rangeStart, long rangeEnd, int maxResults) {
    return JConversationsManagerModuleJNI.JConversationsManager_sendGetMessageStoreConversations__SWIG_1(swigCPtr, this, type, conversationsOffset, conversationOffset, batchSize, rangeStart, rangeEnd, maxResults);
  }

  /**
   * rangeStart and rangeEnd travel as longs, while type, the offsets and batchSize are ints.
   */
  public int sendGetMessageStoreConversations(int type, int conversationsOffset, int conversationOffset, int batchSize, long rangeStart, long rangeEnd) {
    return JConversationsManagerModuleJNI.JConversationsManager_sendGetMessageStoreConversations__SWIG_2(swigCPtr, this, type, conversationsOffset, conversationOffset, batchSize, rangeStart, rangeEnd);
  }

  public int sendGetMessageStoreConversations(int type, int conversationsOffset, int conversationOffset, int batchSize, long rangeStart) {
    return JConversationsManagerModuleJNI.JConversationsManager_sendGetMessageStoreConversations__SWIG_3(swigCPtr, this, type, conversationsOffset, conversationOffset, batchSize, rangeStart);
  }

  public int sendGetMessageStoreConversations(int type, int conversationsOffset, int conversationOffset, int batchSize) {
    return JConversationsManagerModuleJNI.JConversationsManager_sendGetMessageStoreConversations__SWIG_4(swigCPtr, this, type, conversationsOffset, conversationOffset, batchSize);
  }

  public int sendGetMessageStoreConversations(int type, int conversationsOffset, int conversationOffset) {
    return JConversationsManagerModuleJNI.JConversationsManager_sendGetMessageStoreConversations__SWIG_5(swigCPtr, this, type, conversationsOffset, conversationOffset);
  }

  public int sendGetMessageStoreConversations(int type, int conversationsOffset) {
    return JConversationsManagerModuleJNI.JConversationsManager_sendGetMessageStoreConversations__SWIG_6(swigCPtr, this, type, conversationsOffset);
  }

  public int sendGetMessageStoreConversations(int type) {
    return JConversationsManagerModuleJNI.JConversationsManager_sendGetMessageStoreConversations__SWIG_7(swigCPtr, this, type);
  }

  /**
   * With no arguments, only the manager's address and wrapper reach the native function.
   */
  public int sendGetMessageStoreConversations() {
    return JConversationsManagerModuleJNI.JConversationsManager_sendGetMessageStoreConversations__SWIG_8(swigCPtr, this);
  }

  /**
   * Twelve overloads, from eleven parameters down to none, each dropping the trailing parameter
   * and mapped to its own numbered native function, in the same pattern as
   * sendGetMessageStoreConversations.
   */
  public int sendGetMessageStoreMessages(int type, int conversationsOffset, int messagesOffset, int batchSize, long rangeStart, long rangeEnd, int maxResults, int maxAttachmentsStored, String conversationId, String groupChatId, boolean refresh) {
    return JConversationsManagerModuleJNI.JConversationsManager_sendGetMessageStoreMessages__SWIG_0(swigCPtr, this, type, conversationsOffset, messagesOffset, batchSize, rangeStart, rangeEnd, maxResults, maxAttachmentsStored, conversationId, groupChatId, refresh);
  }

  public int sendGetMessageStoreMessages(int type, int conversationsOffset, int messagesOffset, int batchSize, long rangeStart, long rangeEnd, int maxResults, int maxAttachmentsStored, String conversationId, String groupChatId) {
    return JConversationsManagerModuleJNI.JConversationsManager_sendGetMessageStoreMessages__SWIG_1(swigCPtr, this, type, conversationsOffset, messagesOffset, batchSize, rangeStart, rangeEnd, maxResults, maxAttachmentsStored, conversationId, groupChatId);
  }

  /**
   * Drops groupChatId and refresh but keeps conversationId, so a single conversation can still be
   * named without the group-chat arguments.
   */
  public int sendGetMessageStoreMessages(int type, int conversationsOffset, int messagesOffset, int batchSize, long rangeStart, long rangeEnd, int maxResults, int maxAttachmentsStored, String conversationId) {
    return JConversationsManagerModuleJNI.JConversationsManager_sendGetMessageStoreMessages__SWIG_2(swigCPtr, this, type, conversationsOffset, messagesOffset, batchSize, rangeStart, rangeEnd, maxResults, maxAttachmentsStored, conversationId);
  }

  public int sendGetMessageStoreMessages(int type, int conversationsOffset, int messagesOffset, int batchSize, long rangeStart, long rangeEnd, int maxResults, int maxAttachmentsStored) {
    return JConversationsManagerModuleJNI.JConversationsManager_sendGetMessageStoreMessages__SWIG_3(swigCPtr, this, type, conversationsOffset, messagesOffset, batchSize, rangeStart, rangeEnd, maxResults, maxAttachmentsStored);
  }

  public int sendGetMessageStoreMessages(int type, int conversationsOffset, int messagesOffset, int batchSize, long rangeStart, long rangeEnd, int maxResults) {
    return JConversationsManagerModuleJNI.JConversationsManager_sendGetMessageStoreMessages__SWIG_4(swigCPtr, this, type, conversationsOffset, messagesOffset, batchSize, rangeStart, rangeEnd, maxResults);
  }

  public int sendGetMessageStoreMessages(int type, int conversationsOffset, int messagesOffset, int batchSize, long rangeStart, long rangeEnd) {
    return JConversationsManagerModuleJNI.JConversationsManager_sendGetMessageStoreMessages__SWIG_5(swigCPtr, this, type, conversationsOffset, messagesOffset, batchSize, rangeStart, rangeEnd);
  }

  public int sendGetMessageStoreMessages(int type, int conversationsOffset, int messagesOffset, int batchSize, long rangeStart) {
    return JConversationsManagerModuleJNI.JConversationsManager_sendGetMessageStoreMessages__SWIG_6(swigCPtr, this, type, conversationsOffset, messagesOffset, batchSize, rangeStart);
  }

  public int sendGetMessageStoreMessages(int type, int conversationsOffset, int messagesOffset, int batchSize) {
    return JConversationsManagerModuleJNI.JConversationsManager_sendGetMessageStoreMessages__SWIG_7(swigCPtr, this, type, conversationsOffset, messagesOffset, batchSize);
  }

  public int sendGetMessageStoreMessages(int type, int conversationsOffset, int messagesOffset) {
    return JConversationsManagerModuleJNI.JConversationsManager_sendGetMessageStoreMessages__SWIG_8(swigCPtr, this, type, conversationsOffset, messagesOffset);
  }

  public int sendGetMessageStoreMessages(int type, int conversationsOffset) {
    return JConversationsManagerModuleJNI.JConversationsManager_sendGetMessageStoreMessages__SWIG_9(swigCPtr, this, type, conversationsOffset);
  }

  public int sendGetMessageStoreMessages(int type) {
    return JConversationsManagerModuleJNI.JConversationsManager_sendGetMessageStoreMessages__SWIG_10(swigCPtr, this, type);
  }

  /**
   * Calls the native function with no request parameters at all.
   */
  public int sendGetMessageStoreMessages() {
    return JConversationsManagerModuleJNI.JConversationsManager_sendGetMessageStoreMessages__SWIG_11(swigCPtr, this);
  }

  /**
   * Group-chat requests send only string identifiers; none of the wrapper objects are involved,
   * and each returns the native int unchanged.
   */
  public int sendRequestLeaveGroupChat(String sessionId, String accountId, String groupChatId, String groupURI) {
    return JConversationsManagerModuleJNI.JConversationsManager_sendRequestLeaveGroupChat(swigCPtr, this, sessionId, accountId, groupChatId, groupURI);
  }

  public int sendRequestAddMemberToGroupChat(String sessionId, String accountId, String participantId, String groupChatId) {
    return JConversationsManagerModuleJNI.JConversationsManager_sendRequestAddMemberToGroupChat(swigCPtr, this, sessionId, accountId, participantId, groupChatId);
  }

  public int sendRequestRemoveMemberFromGroupChat(String sessionId, String accountId, String participantId, String groupChatId) {
    return JConversationsManagerModuleJNI.JConversationsManager_sendRequestRemoveMemberFromGroupChat(swigCPtr, this, sessionId, accountId, participantId, groupChatId);
  }

  /**
   * Identifies the group chat by sessionId and accountId alone, as sendRequestDeleteGroupChat
   * does.
   */
  public int sendRequestTerminateGroupChat(String sessionId, String accountId) {
    return JConversationsManagerModuleJNI.JConversationsManager_sendRequestTerminateGroupChat(swigCPtr, this, sessionId, accountId);
  }

  /**
   * Mute and unmute take only groupChatId, unlike leave, add and remove, which also pass sessionId
   * and accountId.
   */
  public int sendRequestMuteGroupChat(String groupChatId) {
    return JConversationsManagerModuleJNI.JConversationsManager_sendRequestMuteGroupChat(swigCPtr, this, groupChatId);
  }

  public int sendRequestUnmuteGroupChat(String groupChatId) {
    return JConversationsManagerModuleJNI.JConversationsManager_sendRequestUnmuteGroupChat(swigCPtr, this, groupChatId);
  }

  public int sendRequestDeleteGroupChat(String sessionId, String accountId) {
    return JConversationsManagerModuleJNI.JConversationsManager_sendRequestDeleteGroupChat(swigCPtr, this, sessionId, accountId);
  }

  /**
   * Forwards the conversation's address and wrapper; nothing is returned to Java but the int
   * status.
   */
  public int loadMessagesForConversation(JConversation convPtr) {
    return JConversationsManagerModuleJNI.JConversationsManager_loadMessagesForConversation(swigCPtr, this, JConversation.getCPtr(convPtr), convPtr);
  }

  /**
   * The time range goes over as two longs; this method does not compare startTime with endTime.
   */
  public int sendRequestRetrieveDeliveryLogs(String conversationId, long startTime, long endTime) {
    return JConversationsManagerModuleJNI.JConversationsManager_sendRequestRetrieveDeliveryLogs(swigCPtr, this, conversationId, startTime, endTime);
  }

  public int sendRequestResendUndeliveredMsg(String accountId, String groupChatId) {
    return JConversationsManagerModuleJNI.JConversationsManager_sendRequestResendUndeliveredMsg(swigCPtr, this, accountId, groupChatId);
  }

  public int sendRequestDeleteConversation(String conversationId) {
    return JConversationsManagerModuleJNI.JConversationsManager_sendRequestDeleteConversation(swigCPtr, this, conversationId);
  }

  /**
   * Passes three separate recipient vectors, each as its address and its wrapper.
   */
  public int sendRequestDeleteMultipleConversations(VecRecipientsT recipients, VecRecipientsT msisdnRecipients, VecRecipientsT emailRecipients) {
    return JConversationsManagerModuleJNI.JConversationsManager_sendRequestDeleteMultipleConversations(swigCPtr, this, VecRecipientsT.getCPtr(recipients), recipients, VecRecipientsT.getCPtr(msisdnRecipients), msisdnRecipients, VecRecipientsT.getCPtr(emailRecipients), emailRecipients);
  }

  /**
   * A null kind throws NullPointerException at kind.swigValue() before the native call.
   */
  public int sendRequestVerifyRecipients(VecRecipientsT recipients, JConversation.Kind kind, boolean includeEmailInfo) {
    return JConversationsManagerModuleJNI.JConversationsManager_sendRequestVerifyRecipients(swigCPtr, this, VecRecipientsT.getCPtr(recipients), recipients, kind.swigValue(), includeEmailInfo);
  }

  public int sendRequestListGroupMembersByShareId(String shareId) {
    return JConversationsManagerModuleJNI.JConversationsManager_sendRequestListGroupMembersByShareId(swigCPtr, this, shareId);
  }

  public int sendRequestListGroupByShareId(String shareId, String query, String sessionToken) {
    return JConversationsManagerModuleJNI.JConversationsManager_sendRequestListGroupByShareId(swigCPtr, this, shareId, query, sessionToken);
  }

  /**
   * A literal null argument is ambiguous between this overload and the String one below and will
   * not compile without a cast.
   */
  public int sendRequestDeleteMessage(JMessage message) {
    return JConversationsManagerModuleJNI.JConversationsManager_sendRequestDeleteMessage__SWIG_0(swigCPtr, this, JMessage.getCPtr(message), message);
  }

  /**
   * Deletes by id string through a separate native function from the JMessage overload.
   */
  public int sendRequestDeleteMessage(String messageId) {
    return JConversationsManagerModuleJNI.JConversationsManager_sendRequestDeleteMessage__SWIG_1(swigCPtr, this, messageId);
  }

  /**
   * Sends one boolean status for the whole recipient vector.
   */
  public int sendRequestUpdateConversationsStatus(VecRecipientsT recipients, boolean status) {
    return JConversationsManagerModuleJNI.JConversationsManager_sendRequestUpdateConversationsStatus(swigCPtr, this, VecRecipientsT.getCPtr(recipients), recipients, status);
  }

  /**
   * Returns a new vector wrapper built with ownership true, or null when the native side returns
   * address 0.
   */
  public VecConversationPtrT searchConversations(String sessionId) {
    long cPtr = JConversationsManagerModuleJNI.JConversationsManager_searchConversations(swigCPtr, this, sessionId);
    return (cPtr == 0) ? null : new VecConversationPtrT(cPtr, true);
  }

  /**
   * Returns nothing, so its effect can be seen only through later native calls on the same
   * swigCPtr, such as getFilteredConversationsCount and getFilteredConversationAtIndex.
   */
  public void filterConversations(String sessionId, boolean excludeRelayMessages) {
    JConversationsManagerModuleJNI.JConversationsManager_filterConversations(swigCPtr, this, sessionId, excludeRelayMessages);
  }

  public long getFilteredConversationsCount() {
    return JConversationsManagerModuleJNI.JConversationsManager_getFilteredConversationsCount(swigCPtr, this);
  }

  /**
   * Like getConversationAtIndex, each call wraps the result in a new owning JConversation, or
   * gives null on address 0.
   */
  public JConversation getFilteredConversationAtIndex(long conversationIndex) {
    long cPtr = JConversationsManagerModuleJNI.JConversationsManager_getFilteredConversationAtIndex(swigCPtr, this, conversationIndex);
    return (cPtr == 0) ? null : new JConversation(cPtr, true);
  }

  /**
   * Returns the native boolean directly, without building any wrapper.
   */
  public boolean isConversationWithIdExists(String accountId) {
    return JConversationsManagerModuleJNI.JConversationsManager_isConversationWithIdExists(swigCPtr, this, accountId);
  }

  /**
   * Looks up by id and gives null on address 0; getConversationFullDataWithId below uses its own
   * native function but wraps the result the same way.
   */
  public JConversation getConversationWithId(String conversationId) {
    long cPtr = JConversationsManagerModuleJNI.JConversationsManager_getConversationWithId(swigCPtr, this, conversationId);
    return (cPtr == 0) ? null : new JConversation(cPtr, true);
  }

  public JConversation getConversationFullDataWithId(String accountId) {
    long cPtr = JConversationsManagerModuleJNI.JConversationsManager_getConversationFullDataWithId(swigCPtr, this, accountId);
    return (cPtr == 0) ? null : new JConversation(cPtr, true);
  }

  /**
   * Void call on the same native object that filterConversations used.
   */
  public void clearFilteredConversations() {
    JConversationsManagerModuleJNI.JConversationsManager_clearFilteredConversations(swigCPtr, this);
  }

  /**
   * The timeout travels as a long in seconds, as its name states; the conversation goes over as
   * address and wrapper.
   */
  public int saveConversation(JConversation conversation, long autoSaveMessageTimeoutInSecs) {
    return JConversationsManagerModuleJNI.JConversationsManager_saveConversation(swigCPtr, this, JConversation.getCPtr(conversation), conversation, autoSaveMessageTimeoutInSecs);
  }

  /**
   * Delay in milliseconds, passed as a long alongside the message.
   */
  public int saveMessage(JMessage message, long succesEventDelayInMS) {
    return JConversationsManagerModuleJNI.JConversationsManager_saveMessage(swigCPtr, this, JMessage.getCPtr(message), message, succesEventDelayInMS);
  }

  /**
   * Both sync calls return nothing, so no status reaches the caller.
   */
  public void syncGroupChatEvents(String groupChatId) {
    JConversationsManagerModuleJNI.JConversationsManager_syncGroupChatEvents(swigCPtr, this, groupChatId);
  }

  public void syncConversation(String accountId) {
    JConversationsManagerModuleJNI.JConversationsManager_syncConversation(swigCPtr, this, accountId);
  }

  /**
   * Hands the proxy's address and wrapper to native code; this class stores no Java reference to
   * proxy.
   */
  public void setEventsProxy(JEventsProxy proxy) {
    JConversationsManagerModuleJNI.JConversationsManager_setEventsProxy(swigCPtr, this, JEventsProxy.getCPtr(proxy), proxy);
  }

  /**
   * Forwards identifiers, an image, a file stream and the conversation in one call; each object
   * argument is passed as its address and its wrapper, and only an int comes back.
   */
  public int startUploadAttachmentToMessage(String accountId, String senderId, String repositoryUrl, String accessTokenSpace, JImage image, JFileStream fileStream, String description, JConversation conversation) {
    return JConversationsManagerModuleJNI.JConversationsManager_startUploadAttachmentToMessage(swigCPtr, this, accountId, senderId, repositoryUrl, accessTokenSpace, JImage.getCPtr(image), image, JFileStream.getCPtr(fileStream), fileStream, description, JConversation.getCPtr(conversation), conversation);
  }

  /**
   * Retries with the conversation and attachment objects instead of the identifiers
   * startUploadAttachmentToMessage takes.
   */
  public int retryUploadAttachmentToMessage(JConversation conversation, JAttachment attachment) {
    return JConversationsManagerModuleJNI.JConversationsManager_retryUploadAttachmentToMessage(swigCPtr, this, JConversation.getCPtr(conversation), conversation, JAttachment.getCPtr(attachment), attachment);
  }

  public int startDloadAttachmentToMessage(String accountId, String senderId, String repositoryUrl) {
    return JConversationsManagerModuleJNI.JConversationsManager_startDloadAttachmentToMessage(swigCPtr, this, accountId, senderId, repositoryUrl);
  }

  /**
   * Separate native function from startDloadAttachmentToMessage, taking msisdn where the other
   * takes repositoryUrl.
   */
  public int startDloadAttachmentToMessage2(String accountId, String senderId, String msisdn) {
    return JConversationsManagerModuleJNI.JConversationsManager_startDloadAttachmentToMessage2(swigCPtr, this, accountId, senderId, msisdn);
  }

  public int startDloadAttachmentThumbnailToMessage(JMessage message) {
    return JConversationsManagerModuleJNI.JConversationsManager_startDloadAttachmentThumbnailToMessage(swigCPtr, this, JMessage.getCPtr(message), message);
  }

  /**
   * path is forwarded as a plain string with the attachment.
   */
  public int startDloadAttachmentThumbnail(JAttachment attachment, String path) {
    return JConversationsManagerModuleJNI.JConversationsManager_startDloadAttachmentThumbnail(swigCPtr, this, JAttachment.getCPtr(attachment), attachment, path);
  }

  public int startDloadExternalAttachmentThumbnailToMessage(JMessage message) {
    return JConversationsManagerModuleJNI.JConversationsManager_startDloadExternalAttachmentThumbnailToMessage(swigCPtr, this, JMessage.getCPtr(message), message);
  }

  public int startDloadExternalAttachmentThumbnail(JAttachment attachment) {
    return JConversationsManagerModuleJNI.JConversationsManager_startDloadExternalAttachmentThumbnail(swigCPtr, this, JAttachment.getCPtr(attachment), attachment);
  }

  /**
   * suspendAllTransfers and resumeAllSuspendedTransfers take no arguments and return nothing.
   */
  public void suspendAllTransfers() {
    JConversationsManagerModuleJNI.JConversationsManager_suspendAllTransfers(swigCPtr, this);
  }

  public void resumeAllSuspendedTransfers() {
    JConversationsManagerModuleJNI.JConversationsManager_resumeAllSuspendedTransfers(swigCPtr, this);
  }

  /**
   * Both this and isSynchronizing return the native boolean directly.
   */
  public boolean hasActiveTransfer() {
    return JConversationsManagerModuleJNI.JConversationsManager_hasActiveTransfer(swigCPtr, this);
  }

  public boolean isSynchronizing() {
    return JConversationsManagerModuleJNI.JConversationsManager_isSynchronizing(swigCPtr, this);
  }

  /**
   * Pause, forced pause and cancel each name a transfer by the pair of sessionId and transferId.
   */
  public int pauseTransferWithId(String sessionId, String transferId) {
    return JConversationsManagerModuleJNI.JConversationsManager_pauseTransferWithId(swigCPtr, this, sessionId, transferId);
  }

  public int forcedPauseTransferWithId(String sessionId, String transferId) {
    return JConversationsManagerModuleJNI.JConversationsManager_forcedPauseTransferWithId(swigCPtr, this, sessionId, transferId);
  }

  public int cancelTransferWithId(String sessionId, String transferId) {
    return JConversationsManagerModuleJNI.JConversationsManager_cancelTransferWithId(swigCPtr, this, sessionId, transferId);
  }

  public int getUploadInfo(String sessionId, String repofileURL, String transferId) {
    return JConversationsManagerModuleJNI.JConversationsManager_getUploadInfo(swigCPtr, this, sessionId, repofileURL, transferId);
  }

  /**
   * Returns a new JAttachment built with ownership true, or null on address 0.
   */
  public JAttachment findAttachmentWithId(String attachmentId) {
    long cPtr = JConversationsManagerModuleJNI.JConversationsManager_findAttachmentWithId(swigCPtr, this, attachmentId);
    return (cPtr == 0) ? null : new JAttachment(cPtr, true);
  }

  public int resumeDloadAttachmentToMessage(String status, String accountId, String senderId, String transferId) {
    return JConversationsManagerModuleJNI.JConversationsManager_resumeDloadAttachmentToMessage(swigCPtr, this, status, accountId, senderId, transferId);
  }

  /**
   * Same as resumeDloadAttachmentToMessage without transferId, through its own native function.
   */
  public int resumeDloadAttachmentToMessage2(String status, String accountId, String senderId) {
    return JConversationsManagerModuleJNI.JConversationsManager_resumeDloadAttachmentToMessage2(swigCPtr, this, status, accountId, senderId);
  }

  /**
   * Sends a contact both as a file path and as a JContact, plus the target conversation.
   */
  public int shareContact(String accountId, String senderId, String contactFilePath, JContact contact, JConversation conversation) {
    return JConversationsManagerModuleJNI.JConversationsManager_shareContact(swigCPtr, this, accountId, senderId, contactFilePath, JContact.getCPtr(contact), contact, JConversation.getCPtr(conversation), conversation);
  }

  /**
   * As with sendRequestDeleteMessage, a literal null is ambiguous between the String and
   * JFileStream overloads and needs a cast.
   */
  public JContact parseContact(String path) {
    long cPtr = JConversationsManagerModuleJNI.JConversationsManager_parseContact__SWIG_0(swigCPtr, this, path);
    // Zero address yields null; otherwise a new JContact built with ownership true.
    return (cPtr == 0) ? null : new JContact(cPtr, true);
  }

  public JContact parseContact(JFileStream fileStream) {
    long cPtr = JConversationsManagerModuleJNI.JConversationsManager_parseContact__SWIG_1(swigCPtr, this, JFileStream.getCPtr(fileStream), fileStream);
    return (cPtr == 0) ? null : new JContact(cPtr, true);
  }

  /**
   * Forwards location, image and conversation as address and wrapper pairs, with two path and
   * address strings.
   */
  public int shareLocation(String accountId, String senderId, String contactFilePath, String address, JLocation location, JImage image, JConversation conversation) {
    return JConversationsManagerModuleJNI.JConversationsManager_shareLocation(swigCPtr, this, accountId, senderId, contactFilePath, address, JLocation.getCPtr(location), location, JImage.getCPtr(image), image, JConversation.getCPtr(conversation), conversation);
  }

  /**
   * Literal null is ambiguous here too, between the String and JFileStream overloads.
   */
  public JLocation parseLocation(String path) {
    long cPtr = JConversationsManagerModuleJNI.JConversationsManager_parseLocation__SWIG_0(swigCPtr, this, path);
    return (cPtr == 0) ? null : new JLocation(cPtr, true);
  }

  public JLocation parseLocation(JFileStream fileStream) {
    long cPtr = JConversationsManagerModuleJNI.JConversationsManager_parseLocation__SWIG_1(swigCPtr, this, JFileStream.getCPtr(fileStream), fileStream);
    return (cPtr == 0) ? null : new JLocation(cPtr, true);
  }

  /**
   * File variants return an int status, while the stream variants below return a new JFileStream
   * or null.
   */
  public int saveContactToFile(String fullPath, JContact contact) {
    return JConversationsManagerModuleJNI.JConversationsManager_saveContactToFile(swigCPtr, this, fullPath, JContact.getCPtr(contact), contact);
  }

  public int saveLocationToFile(String fullFilePath, JLocation locationInfo) {
    return JConversationsManagerModuleJNI.JConversationsManager_saveLocationToFile(swigCPtr, this, fullFilePath, JLocation.getCPtr(locationInfo), locationInfo);
  }

  /**
   * Zero address yields null; otherwise a new JFileStream built with ownership true.
   */
  public JFileStream saveContactToStream(JContact contact) {
    long cPtr = JConversationsManagerModuleJNI.JConversationsManager_saveContactToStream(swigCPtr, this, JContact.getCPtr(contact), contact);
    return (cPtr == 0) ? null : new JFileStream(cPtr, true);
  }

  public JFileStream saveLocationToStream(JLocation location) {
    long cPtr = JConversationsManagerModuleJNI.JConversationsManager_saveLocationToStream(swigCPtr, this, JLocation.getCPtr(location), location);
    return (cPtr == 0) ? null : new JFileStream(cPtr, true);
  }

  /**
   * Builds a stream from description alone; null on address 0.
   */
  public JFileStream createPreviewStreamForAttachment(String description) {
    long cPtr = JConversationsManagerModuleJNI.JConversationsManager_createPreviewStreamForAttachment(swigCPtr, this, description);
    return (cPtr == 0) ? null : new JFileStream(cPtr, true);
  }

  /**
   * Identifies the target by conversationId and messageId and also passes the conversation object.
   */
  public int startUploadAttachmentToMessage2(String conversationId, String messageId, String accessToken, JImage image, JFileStream originalImage, String description, JConversation conversation) {
    return JConversationsManagerModuleJNI.JConversationsManager_startUploadAttachmentToMessage2(swigCPtr, this, conversationId, messageId, accessToken, JImage.getCPtr(image), image, JFileStream.getCPtr(originalImage), originalImage, description, JConversation.getCPtr(conversation), conversation);
  }

  /**
   * Returns a new owning JFileStream for the given message id and stream string, or null.
   */
  public JFileStream createForwardStreamForMessageWithAttachment(String messageId, String streamString) {
    long cPtr = JConversationsManagerModuleJNI.JConversationsManager_createForwardStreamForMessageWithAttachment(swigCPtr, this, messageId, streamString);
    return (cPtr == 0) ? null : new JFileStream(cPtr, true);
  }

  /**
   * kind.swigValue() throws NullPointerException for a null kind before any native call.
   */
  public int sendRequestVerifyNewMessageRecipient(JRecipient recipient, JConversation.Kind kind, boolean checkGroup) {
    return JConversationsManagerModuleJNI.JConversationsManager_sendRequestVerifyNewMessageRecipient(swigCPtr, this, JRecipient.getCPtr(recipient), recipient, kind.swigValue(), checkGroup);
  }

  /**
   * scheduleDate is forwarded as a String here.
   */
  public int sendUpdateScheduledConversation(JConversation conversationInfo, String scheduleDate) {
    return JConversationsManagerModuleJNI.JConversationsManager_sendUpdateScheduledConversation(swigCPtr, this, JConversation.getCPtr(conversationInfo), conversationInfo, scheduleDate);
  }

  /**
   * The ids travel in a VecRecipientsT, passed as address and wrapper.
   */
  public int sendDeleteScheduledConversations(VecRecipientsT scheduledConvIds) {
    return JConversationsManagerModuleJNI.JConversationsManager_sendDeleteScheduledConversations(swigCPtr, this, VecRecipientsT.getCPtr(scheduledConvIds), scheduledConvIds);
  }

  public int sendDeleteScheduledConversationBeforeSendNow(JConversation scheduledConv) {
    return JConversationsManagerModuleJNI.JConversationsManager_sendDeleteScheduledConversationBeforeSendNow(swigCPtr, this, JConversation.getCPtr(scheduledConv), scheduledConv);
  }

  /**
   * Only the message is forwarded; the int status is returned as is.
   */
  public int removeAttachmentFromMessage(JMessage messageToRemoveAttachment) {
    return JConversationsManagerModuleJNI.JConversationsManager_removeAttachmentFromMessage(swigCPtr, this, JMessage.getCPtr(messageToRemoveAttachment), messageToRemoveAttachment);
  }

  /**
   * Passes the message the attachment goes to together with its conversation.
   */
  public int startUploadAttachmentToExistingMessage(String accountId, String senderId, JImage image, JFileStream fileStream, JMessage lastMessage, JConversation conversation) {
    return JConversationsManagerModuleJNI.JConversationsManager_startUploadAttachmentToExistingMessage(swigCPtr, this, accountId, senderId, JImage.getCPtr(image), image, JFileStream.getCPtr(fileStream), fileStream, JMessage.getCPtr(lastMessage), lastMessage, JConversation.getCPtr(conversation), conversation);
  }

  /**
   * Returns a new JMessage built with ownership true, or null on address 0; the conversation type
   * goes over as a plain int and scheduleDate as an int.
   */
  public JMessage startUploadAttachmentToNewScheduledMessage(String conversationIdentity, String accountId, String senderId, JImage image, JFileStream fileStream, boolean createNewConversation, int createConversationType, boolean createConversationIsGroup, int scheduleDate) {
    long cPtr = JConversationsManagerModuleJNI.JConversationsManager_startUploadAttachmentToNewScheduledMessage(swigCPtr, this, conversationIdentity, accountId, senderId, JImage.getCPtr(image), image, JFileStream.getCPtr(fileStream), fileStream, createNewConversation, createConversationType, createConversationIsGroup, scheduleDate);
    return (cPtr == 0) ? null : new JMessage(cPtr, true);
  }

  /**
   * Passes the current recipients and the new recipients as two different vector types, each as
   * address and wrapper.
   */
  public int sendRequestCreateChatGroupRecipients(String accountId, VecRecipientPtrT currentRecipients, JGroup group, VecRecipientsT newRecipients, boolean areMoreRecipients, int expectedNumberOfGroupParticipants) {
    return JConversationsManagerModuleJNI.JConversationsManager_sendRequestCreateChatGroupRecipients(swigCPtr, this, accountId, VecRecipientPtrT.getCPtr(currentRecipients), currentRecipients, JGroup.getCPtr(group), group, VecRecipientsT.getCPtr(newRecipients), newRecipients, areMoreRecipients, expectedNumberOfGroupParticipants);
  }

  /**
   * Same as sendRequestCreateChatGroupRecipients plus the oldRecipients vector.
   */
  public int sendRequestUpdateChatGroupRecipients(String accountId, VecRecipientPtrT currentRecipients, JGroup group, VecRecipientsT newRecipients, VecRecipientPtrT oldRecipients, boolean areMoreRecipients, int expectedNumberOfGroupParticipants) {
    return JConversationsManagerModuleJNI.JConversationsManager_sendRequestUpdateChatGroupRecipients(swigCPtr, this, accountId, VecRecipientPtrT.getCPtr(currentRecipients), currentRecipients, JGroup.getCPtr(group), group, VecRecipientsT.getCPtr(newRecipients), newRecipients, VecRecipientPtrT.getCPtr(oldRecipients), oldRecipients, areMoreRecipients, expectedNumberOfGroupParticipants);
  }

  /**
   * A null kind throws before the native call; the result is a new owning JConversation or null.
   */
  public JConversation ensureConversation(String accountId, String senderId, VecRecipientPtrT recipients, boolean isGroupChat, JConversation.Kind kind, String subject, boolean encrypted, int autoSaveMessageTimeout, boolean saveLastMessage, int errorCasheTimeoutInMillisecond) {
    long cPtr = JConversationsManagerModuleJNI.JConversationsManager_ensureConversation(swigCPtr, this, accountId, senderId, VecRecipientPtrT.getCPtr(recipients), recipients, isGroupChat, kind.swigValue(), subject, encrypted, autoSaveMessageTimeout, saveLastMessage, errorCasheTimeoutInMillisecond);
    return (cPtr == 0) ? null : new JConversation(cPtr, true);
  }

  /**
   * The state goes over as its swigValue, so a null state throws NullPointerException first.
   */
  public int setConversationState(String accountId, JConversation.State state) {
    return JConversationsManagerModuleJNI.JConversationsManager_setConversationState(swigCPtr, this, accountId, state.swigValue());
  }

  /**
   * Returns a new owning VecMessagePtrT, or null on address 0.
   */
  public VecMessagePtrT getConversationAttachments(String conversationId) {
    long cPtr = JConversationsManagerModuleJNI.JConversationsManager_getConversationAttachments(swigCPtr, this, conversationId);
    return (cPtr == 0) ? null : new VecMessagePtrT(cPtr, true);
  }

  /**
   * Void native call on the given message; no result reaches Java.
   */
  public void fixExpirationDateAndDeleteOnReadForMessageOnReadReport(JMessage message) {
    JConversationsManagerModuleJNI.JConversationsManager_fixExpirationDateAndDeleteOnReadForMessageOnReadReport(swigCPtr, this, JMessage.getCPtr(message), message);
  }

  /**
   * Returns a new owning JContact, or null when the native side returns address 0.
   */
  public JContact contactForMessageSender(JMessage message) {
    long cPtr = JConversationsManagerModuleJNI.JConversationsManager_contactForMessageSender(swigCPtr, this, JMessage.getCPtr(message), message);
    return (cPtr == 0) ? null : new JContact(cPtr, true);
  }

  /**
   * The string comes straight from native code; no wrapper object is involved.
   */
  public String getPretypedMessageForConversation(String conversationId) {
    return JConversationsManagerModuleJNI.JConversationsManager_getPretypedMessageForConversation(swigCPtr, this, conversationId);
  }

  /**
   * Setting and deleting the pretyped text each return the native int status.
   */
  public int setPretypedMessageForConversation(String conversationId, String messagePretext) {
    return JConversationsManagerModuleJNI.JConversationsManager_setPretypedMessageForConversation(swigCPtr, this, conversationId, messagePretext);
  }

  public int deletePretypedMessageForConversation(String conversationId) {
    return JConversationsManagerModuleJNI.JConversationsManager_deletePretypedMessageForConversation(swigCPtr, this, conversationId);
  }

  /**
   * Forwards the message and the target conversation as address and wrapper pairs.
   */
  public int copyMessage(JMessage action, JConversation conversation) {
    return JConversationsManagerModuleJNI.JConversationsManager_copyMessage(swigCPtr, this, JMessage.getCPtr(action), action, JConversation.getCPtr(conversation), conversation);
  }

  /**
   * Takes conversationId, accountId and senderId plus image, stream, message and conversation
   * objects, each object as its address and wrapper.
   */
  public int startUploadAttachmentToMessage3(String conversationId, String accountId, String senderId, JImage image, JFileStream fileStream, String attachmentName, JMessage message, JConversation conversation) {
    return JConversationsManagerModuleJNI.JConversationsManager_startUploadAttachmentToMessage3(swigCPtr, this, conversationId, accountId, senderId, JImage.getCPtr(image), image, JFileStream.getCPtr(fileStream), fileStream, attachmentName, JMessage.getCPtr(message), message, JConversation.getCPtr(conversation), conversation);
  }

}
