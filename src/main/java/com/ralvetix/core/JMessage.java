/*
 * Wraps a native message object reached through a long address, forwarding every read, update and
 * factory call to static methods of JMessageModuleJNI and turning the int codes it gets back into
 * the nested enum-like classes. Each instance holds the address plus an ownership flag. delete,
 * which finalize also calls, frees the native object only when the flag is set, then zeroes the
 * address, so any later call reaches the native side with 0. Methods that return other native
 * objects map address 0 to null and wrap any other address in a new owning wrapper. MessageRoute,
 * LastMessageType, MessageState, Properties, MessageKind and Imdn each map named constants to and
 * from the int codes used natively.
 */
package com.ralvetix.core;

public class JMessage {

  /**
   * True when this wrapper is responsible for freeing the native object. delete clears it before
   * freeing, so the native delete runs at most once per wrapper.
   */
  protected transient boolean swigCMemOwn;
  /**
   * Native address of the wrapped message. 0 means there is none, either because the wrapper was
   * built around 0 or because delete has already run. Every instance method hands this value to
   * the native side unchanged.
   */
  private transient long swigCPtr;

  /**
   * Protected, so only this class, subclasses and package code can wrap an address. The static
   * factories below pass true here, so the wrapper they return owns its native object.
   */
  protected JMessage(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Extracts another wrapper's address for passing to JNI and maps null to 0, so callers such as
   * updateWithMessage and copyMessage pass a null argument on as address 0 without a check of
   * their own.
   */
  protected static long getCPtr(JMessage obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * The annotation silences the deprecation warning for overriding Object.finalize. When the
   * collector finalizes the wrapper, the call routes into delete, so an owned native object is
   * released there as well.
   */
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so that a call from user code and one from the finalizer thread cannot both see a
   * non-zero pointer and free twice. A repeated call does nothing, because after the first one the
   * pointer is 0 and the outer test skips everything.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Ownership is dropped before the native free, so this wrapper never claims an object it
        // has already handed to the native delete.
        swigCMemOwn = false;
        JMessageModuleJNI.delete_JMessage(swigCPtr);
      }
      // Zeroed whether or not the wrapper owned the object, so a non-owning wrapper is detached
      // too. Later accessor calls pass 0 to the native side.
      swigCPtr = 0;
    }
  }

  public String getId() {
    // Like every instance accessor here, this passes the wrapper itself along with its address.
    // Holding it as an argument keeps it referenced for the whole native call, so finalize cannot
    // run delete in the middle of that call.
    return JMessageModuleJNI.JMessage_getId(swigCPtr, this);
  }

  public String getConversationId() {
    return JMessageModuleJNI.JMessage_getConversationId(swigCPtr, this);
  }

  public String getImdnId() {
    return JMessageModuleJNI.JMessage_getImdnId(swigCPtr, this);
  }

  public Imdn getImdnState() {
    // The native int code is mapped back through Imdn.swigToEnum, which throws
    // IllegalArgumentException when the code matches no Imdn constant, rather than returning null.
    return Imdn.swigToEnum(JMessageModuleJNI.JMessage_getImdnState(swigCPtr, this));
  }

  public int getTimeSent() {
    // The value comes straight from the native side as a Java int. This wrapper does no unit
    // conversion.
    return JMessageModuleJNI.JMessage_getTimeSent(swigCPtr, this);
  }

  public int getLastModified() {
    return JMessageModuleJNI.JMessage_getLastModified(swigCPtr, this);
  }

  public MessageKind getMessageKind() {
    // Follows the same mapping rule as getImdnState, but through MessageKind. An unlisted code
    // throws.
    return MessageKind.swigToEnum(JMessageModuleJNI.JMessage_getMessageKind(swigCPtr, this));
  }

  public MessageState getState() {
    return MessageState.swigToEnum(JMessageModuleJNI.JMessage_getState(swigCPtr, this));
  }

  public LastMessageType getType() {
    // Maps a separate native code through LastMessageType, not MessageKind, so getType and
    // getMessageKind can return unrelated constants.
    return LastMessageType.swigToEnum(JMessageModuleJNI.JMessage_getType(swigCPtr, this));
  }

  public String getContent() {
    return JMessageModuleJNI.JMessage_getContent(swigCPtr, this);
  }

  public String getSender() {
    return JMessageModuleJNI.JMessage_getSender(swigCPtr, this);
  }

  public boolean getIsComposing() {
    return JMessageModuleJNI.JMessage_getIsComposing(swigCPtr, this);
  }

  public String getServerMessageId() {
    return JMessageModuleJNI.JMessage_getServerMessageId(swigCPtr, this);
  }

  public String getCalltId() {
    return JMessageModuleJNI.JMessage_getCalltId(swigCPtr, this);
  }

  public String getRecipientsList() {
    return JMessageModuleJNI.JMessage_getRecipientsList(swigCPtr, this);
  }

  public boolean isSecure() {
    return JMessageModuleJNI.JMessage_isSecure(swigCPtr, this);
  }

  public void setImdnState(Imdn state) {
    // Reads state.swigValue() before calling the native side, so state must not be null. A null
    // argument throws NullPointerException and no native call is made.
    JMessageModuleJNI.JMessage_setImdnState(swigCPtr, this, state.swigValue());
  }

  public void setTimeSent(int timeStamp) {
    JMessageModuleJNI.JMessage_setTimeSent(swigCPtr, this, timeStamp);
  }

  public void setLastModified(int time) {
    JMessageModuleJNI.JMessage_setLastModified(swigCPtr, this, time);
  }

  public void setState(MessageState state) {
    // Same rule as setImdnState. Only StateActive and StateDeleted exist on the Java side.
    JMessageModuleJNI.JMessage_setState(swigCPtr, this, state.swigValue());
  }

  public void setServerMessageId(String aId) {
    // The string goes straight to the native call. This wrapper does no validation or null check.
    JMessageModuleJNI.JMessage_setServerMessageId(swigCPtr, this, aId);
  }

  public void setCallId(String aCallId) {
    JMessageModuleJNI.JMessage_setCallId(swigCPtr, this, aCallId);
  }

  public boolean hasAttachment() {
    return JMessageModuleJNI.JMessage_hasAttachment(swigCPtr, this);
  }

  public JAttachment getAttachment() {
    // A zero address means nothing is returned, and it becomes null. Otherwise each call builds a
    // fresh JAttachment marked as owner. Two calls therefore yield two separate wrappers, and each
    // one's delete or finalize frees the native object it points to.
    long cPtr = JMessageModuleJNI.JMessage_getAttachment(swigCPtr, this);
    return (cPtr == 0) ? null : new JAttachment(cPtr, true);
  }

  public boolean clearAttachment() {
    return JMessageModuleJNI.JMessage_clearAttachment(swigCPtr, this);
  }

  public void setScheduledDate(int aScheduledDate) {
    // Scheduling and expiry values are plain ints forwarded unchanged. The matching getters are
    // scheduledDate, msgExpirationInterval and msgExpirationDate.
    JMessageModuleJNI.JMessage_setScheduledDate(swigCPtr, this, aScheduledDate);
  }

  public void setMsgExpirationInterval(int aMsgExpirationInterval) {
    JMessageModuleJNI.JMessage_setMsgExpirationInterval(swigCPtr, this, aMsgExpirationInterval);
  }

  public void setMsgExpirationDate(int aMsgExpirationDate) {
    JMessageModuleJNI.JMessage_setMsgExpirationDate(swigCPtr, this, aMsgExpirationDate);
  }

  public void setDeleteOnRead(boolean adeleteOnRead) {
    JMessageModuleJNI.JMessage_setDeleteOnRead(swigCPtr, this, adeleteOnRead);
  }

  public int scheduledDate() {
    return JMessageModuleJNI.JMessage_scheduledDate(swigCPtr, this);
  }

  public int msgExpirationInterval() {
    return JMessageModuleJNI.JMessage_msgExpirationInterval(swigCPtr, this);
  }

  public int msgExpirationDate() {
    return JMessageModuleJNI.JMessage_msgExpirationDate(swigCPtr, this);
  }

  public boolean deleteOnRead() {
    return JMessageModuleJNI.JMessage_deleteOnRead(swigCPtr, this);
  }

  public boolean isScheduled() {
    return JMessageModuleJNI.JMessage_isScheduled(swigCPtr, this);
  }

  public MessageRoute getRoute() {
    // Maps the native code through MessageRoute.swigToEnum. getMessageRoute below does the same
    // through a separate native entry point.
    return MessageRoute.swigToEnum(JMessageModuleJNI.JMessage_getRoute(swigCPtr, this));
  }

  public boolean shouldDisplayAsExpirable() {
    return JMessageModuleJNI.JMessage_shouldDisplayAsExpirable(swigCPtr, this);
  }

  public void updateWithMessage(JMessage message, long aPropertiesToUpdate) {
    // The source message's address is taken through getCPtr, so a null message reaches the native
    // side as 0 alongside a null reference. aPropertiesToUpdate is passed as a raw long, with no
    // conversion from the Properties class here.
    JMessageModuleJNI.JMessage_updateWithMessage(swigCPtr, this, JMessage.getCPtr(message), message, aPropertiesToUpdate);
  }

  public static JMessage newMessageForAttachment(String aSender, String aImdnId, String aConversationId, JAttachment aAttachment, boolean aSecure, int aScheduledDate, int aMsgExpirationInterval, boolean aDeleteOnRead) {
    // The attachment travels both as its address (0 when null, via getCPtr) and as the wrapper
    // itself. A zero result becomes null; any other result is wrapped with ownership, so the
    // caller's wrapper frees it on delete.
    long cPtr = JMessageModuleJNI.JMessage_newMessageForAttachment(aSender, aImdnId, aConversationId, JAttachment.getCPtr(aAttachment), aAttachment, aSecure, aScheduledDate, aMsgExpirationInterval, aDeleteOnRead);
    return (cPtr == 0) ? null : new JMessage(cPtr, true);
  }

  public static JMessage newMessageForUpdate(String aSender, String aImdnId, String aMessageId, String aCaption, JAttachment aAttachment, boolean aSecure, int aScheduledDate, int aMsgExpirationInterval, boolean aDeleteOnRead) {
    // Same shape as newMessageForAttachment, but with a message id and caption where that method
    // takes a conversation id.
    long cPtr = JMessageModuleJNI.JMessage_newMessageForUpdate(aSender, aImdnId, aMessageId, aCaption, JAttachment.getCPtr(aAttachment), aAttachment, aSecure, aScheduledDate, aMsgExpirationInterval, aDeleteOnRead);
    return (cPtr == 0) ? null : new JMessage(cPtr, true);
  }

  public static JMessage copyMessage(String aSender, String aImdnId, boolean aSecure, JMessage aMessage) {
    // The source message is the last argument and goes through getCPtr. Sender, id and the secure
    // flag are supplied separately. A zero result maps to null, as in the other factories.
    long cPtr = JMessageModuleJNI.JMessage_copyMessage(aSender, aImdnId, aSecure, JMessage.getCPtr(aMessage), aMessage);
    return (cPtr == 0) ? null : new JMessage(cPtr, true);
  }

  public static JMessage newAttachmentMessage(String sender, String id, String convoid, MessageKind kind, String content, JAttachment attachment, boolean aSecure, int scheduledDate, int msgExpirationInterval, boolean aDeleteOnRead, int msgExpirationDate) {
    // kind.swigValue() is read before the call, so kind must be non-null. Unlike the other
    // factories, this one also takes content, an explicit kind and an expiration date.
    long cPtr = JMessageModuleJNI.JMessage_newAttachmentMessage(sender, id, convoid, kind.swigValue(), content, JAttachment.getCPtr(attachment), attachment, aSecure, scheduledDate, msgExpirationInterval, aDeleteOnRead, msgExpirationDate);
    return (cPtr == 0) ? null : new JMessage(cPtr, true);
  }

  public int getAttachmentsCount() {
    return JMessageModuleJNI.JMessage_getAttachmentsCount(swigCPtr, this);
  }

  public VecAttachmentPtrT getAttachments() {
    // Returns an owning vector wrapper, or null when the native side returns address 0.
    long cPtr = JMessageModuleJNI.JMessage_getAttachments(swigCPtr, this);
    return (cPtr == 0) ? null : new VecAttachmentPtrT(cPtr, true);
  }

  public void clearAttachments() {
    JMessageModuleJNI.JMessage_clearAttachments(swigCPtr, this);
  }

  public String getSmtpUserAddress() {
    return JMessageModuleJNI.JMessage_getSmtpUserAddress(swigCPtr, this);
  }

  public JAttachment getAttachmentById(String aAttachmentId) {
    // The lookup is done natively by id. A zero address becomes null; any other becomes an owning
    // JAttachment.
    long cPtr = JMessageModuleJNI.JMessage_getAttachmentById(swigCPtr, this, aAttachmentId);
    return (cPtr == 0) ? null : new JAttachment(cPtr, true);
  }

  public String getSmtpUserOrSender() {
    return JMessageModuleJNI.JMessage_getSmtpUserOrSender(swigCPtr, this);
  }

  public MessageRoute getMessageRoute() {
    return MessageRoute.swigToEnum(JMessageModuleJNI.JMessage_getMessageRoute(swigCPtr, this));
  }

  public JMessageRouteDetails getMessageRouteDetails() {
    // Same null-or-owning-wrapper rule as getAttachment, here for route details.
    long cPtr = JMessageModuleJNI.JMessage_getMessageRouteDetails(swigCPtr, this);
    return (cPtr == 0) ? null : new JMessageRouteDetails(cPtr, true);
  }

  public VecDeliveryStatusPtrT getDeliveryStatus() {
    // Each call wraps the returned address in a new owning vector, unless it is 0.
    long cPtr = JMessageModuleJNI.JMessage_getDeliveryStatus(swigCPtr, this);
    return (cPtr == 0) ? null : new VecDeliveryStatusPtrT(cPtr, true);
  }

  public void updateDeliveryStatus(JDeliveryStatus aStatus) {
    // The status wrapper's address is taken via getCPtr, so a null status is sent as 0.
    JMessageModuleJNI.JMessage_updateDeliveryStatus(swigCPtr, this, JDeliveryStatus.getCPtr(aStatus), aStatus);
  }

  /**
   * A type-safe enum over native int codes. Each constant's value is fetched from
   * JMessageModuleJNI while the class initializes, so the codes are fixed by the native side, not
   * by Java.
   */
  public final static class MessageRoute {
    public final static MessageRoute RouteNormal = new MessageRoute("RouteNormal", JMessageModuleJNI.JMessage_RouteNormal_get());
    public final static MessageRoute RouteForward = new MessageRoute("RouteForward", JMessageModuleJNI.JMessage_RouteForward_get());
    public final static MessageRoute RouteAutoForward = new MessageRoute("RouteAutoForward", JMessageModuleJNI.JMessage_RouteAutoForward_get());
    public final static MessageRoute RouteDivert = new MessageRoute("RouteDivert", JMessageModuleJNI.JMessage_RouteDivert_get());
    public final static MessageRoute RouteCount = new MessageRoute("RouteCount", JMessageModuleJNI.JMessage_RouteCount_get());

    public final int swigValue() {
      return swigValue;
    }

    public String toString() {
      return swigName;
    }

    /**
     * Tries the value as an array index first and accepts it only if the constant stored there
     * carries that value. Otherwise it scans the whole array, and it throws
     * IllegalArgumentException if nothing matches. With native codes 10 to 14, swigToEnum(12)
     * fails the bounds test (12 is at least 5), and the scan returns RouteAutoForward.
     */
    public static MessageRoute swigToEnum(int swigValue) {
      // Bounds are checked before indexing, so negative or large codes skip to the scan instead of
      // throwing ArrayIndexOutOfBoundsException.
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      throw new IllegalArgumentException("No enum " + MessageRoute.class + " with value " + swigValue);
    }

    private MessageRoute(String swigName) {
      this.swigName = swigName;
      this.swigValue = swigNext++;
    }

    /**
     * Records the native value and primes swigNext with the following code, so a constant declared
     * next with only a name would continue the sequence.
     */
    private MessageRoute(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      swigNext = swigValue+1;
    }

    private MessageRoute(String swigName, MessageRoute swigEnum) {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      swigNext = this.swigValue+1;
    }

    /**
     * Must stay below the constant declarations. Static initializers run in textual order, so an
     * array built earlier would hold nulls instead of the constants.
     */
    private static MessageRoute[] swigValues = { RouteNormal, RouteForward, RouteAutoForward, RouteDivert, RouteCount };
    /**
     * This initializer runs after the constants and resets the counter to 0 once they are built.
     * Every constant has already taken its value by then.
     */
    private static int swigNext = 0;
    private final int swigValue;
    private final String swigName;
  }

  /**
   * Same pattern as MessageRoute, for the codes returned by getType. All four constants take their
   * values from the native side.
   */
  public final static class LastMessageType {
    public final static LastMessageType typeRegular = new LastMessageType("typeRegular", JMessageModuleJNI.JMessage_typeRegular_get());
    public final static LastMessageType typeAttachment = new LastMessageType("typeAttachment", JMessageModuleJNI.JMessage_typeAttachment_get());
    public final static LastMessageType typeDeleteOnRead = new LastMessageType("typeDeleteOnRead", JMessageModuleJNI.JMessage_typeDeleteOnRead_get());
    public final static LastMessageType typeCustom = new LastMessageType("typeCustom", JMessageModuleJNI.JMessage_typeCustom_get());

    public final int swigValue() {
      return swigValue;
    }

    public String toString() {
      return swigName;
    }

    /**
     * Unknown codes throw instead of returning null, so getType fails loudly on a code Java does
     * not list.
     */
    public static LastMessageType swigToEnum(int swigValue) {
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      throw new IllegalArgumentException("No enum " + LastMessageType.class + " with value " + swigValue);
    }

    private LastMessageType(String swigName) {
      this.swigName = swigName;
      this.swigValue = swigNext++;
    }

    private LastMessageType(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      swigNext = swigValue+1;
    }

    private LastMessageType(String swigName, LastMessageType swigEnum) {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      swigNext = this.swigValue+1;
    }

    /**
     * Array order decides which constant the index fast path of swigToEnum checks at each
     * position.
     */
    private static LastMessageType[] swigValues = { typeRegular, typeAttachment, typeDeleteOnRead, typeCustom };
    private static int swigNext = 0;
    private final int swigValue;
    private final String swigName;
  }

  /**
   * Two-constant mapping used by getState and setState. Both values are fetched natively during
   * class initialization.
   */
  public final static class MessageState {
    public final static MessageState StateActive = new MessageState("StateActive", JMessageModuleJNI.JMessage_StateActive_get());
    public final static MessageState StateDeleted = new MessageState("StateDeleted", JMessageModuleJNI.JMessage_StateDeleted_get());

    public final int swigValue() {
      return swigValue;
    }

    public String toString() {
      return swigName;
    }

    /**
     * A code other than the two native values throws IllegalArgumentException, so getState never
     * returns null.
     */
    public static MessageState swigToEnum(int swigValue) {
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      throw new IllegalArgumentException("No enum " + MessageState.class + " with value " + swigValue);
    }

    private MessageState(String swigName) {
      this.swigName = swigName;
      this.swigValue = swigNext++;
    }

    private MessageState(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      swigNext = swigValue+1;
    }

    private MessageState(String swigName, MessageState swigEnum) {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      swigNext = this.swigValue+1;
    }

    /**
     * Declared after both constants so that the array captures them, not nulls.
     */
    private static MessageState[] swigValues = { StateActive, StateDeleted };
    private static int swigNext = 0;
    private final int swigValue;
    private final String swigName;
  }

  /**
   * Names native property codes. Every constant, including None and the three All entries, reads
   * its value from the native side, so nothing in Java fixes their numbers.
   */
  public final static class Properties {
    public final static Properties None = new Properties("None", JMessageModuleJNI.JMessage_None_get());
    public final static Properties PropCallId = new Properties("PropCallId", JMessageModuleJNI.JMessage_PropCallId_get());
    public final static Properties PropContribId = new Properties("PropContribId", JMessageModuleJNI.JMessage_PropContribId_get());
    public final static Properties PropConvId = new Properties("PropConvId", JMessageModuleJNI.JMessage_PropConvId_get());
    public final static Properties PropDeliveredCount = new Properties("PropDeliveredCount", JMessageModuleJNI.JMessage_PropDeliveredCount_get());
    public final static Properties PropImdnId = new Properties("PropImdnId", JMessageModuleJNI.JMessage_PropImdnId_get());
    public final static Properties PropImdnState = new Properties("PropImdnState", JMessageModuleJNI.JMessage_PropImdnState_get());
    public final static Properties PropKind = new Properties("PropKind", JMessageModuleJNI.JMessage_PropKind_get());
    public final static Properties PropLastModified = new Properties("PropLastModified", JMessageModuleJNI.JMessage_PropLastModified_get());
    public final static Properties PropMessageId = new Properties("PropMessageId", JMessageModuleJNI.JMessage_PropMessageId_get());
    public final static Properties PropContent = new Properties("PropContent", JMessageModuleJNI.JMessage_PropContent_get());
    public final static Properties PropTimeSent = new Properties("PropTimeSent", JMessageModuleJNI.JMessage_PropTimeSent_get());
    public final static Properties PropSender = new Properties("PropSender", JMessageModuleJNI.JMessage_PropSender_get());
    public final static Properties PropState = new Properties("PropState", JMessageModuleJNI.JMessage_PropState_get());
    public final static Properties PropSecure = new Properties("PropSecure", JMessageModuleJNI.JMessage_PropSecure_get());
    public final static Properties PropSchedDate = new Properties("PropSchedDate", JMessageModuleJNI.JMessage_PropSchedDate_get());
    public final static Properties PropExpireDate = new Properties("PropExpireDate", JMessageModuleJNI.JMessage_PropExpireDate_get());
    public final static Properties PropExpireInterval = new Properties("PropExpireInterval", JMessageModuleJNI.JMessage_PropExpireInterval_get());
    public final static Properties PropDeleteOnRead = new Properties("PropDeleteOnRead", JMessageModuleJNI.JMessage_PropDeleteOnRead_get());
    public final static Properties PropIsScheduled = new Properties("PropIsScheduled", JMessageModuleJNI.JMessage_PropIsScheduled_get());
    public final static Properties PropMessageRouting = new Properties("PropMessageRouting", JMessageModuleJNI.JMessage_PropMessageRouting_get());
    public final static Properties PropRecipients = new Properties("PropRecipients", JMessageModuleJNI.JMessage_PropRecipients_get());
    public final static Properties PropAttachments = new Properties("PropAttachments", JMessageModuleJNI.JMessage_PropAttachments_get());
    public final static Properties AllEntities = new Properties("AllEntities", JMessageModuleJNI.JMessage_AllEntities_get());
    public final static Properties AllRelations = new Properties("AllRelations", JMessageModuleJNI.JMessage_AllRelations_get());
    public final static Properties AllProperties = new Properties("AllProperties", JMessageModuleJNI.JMessage_AllProperties_get());

    public final int swigValue() {
      return swigValue;
    }

    public String toString() {
      return swigName;
    }

    /**
     * If two constants carry the same native code, the fast path returns the one stored at that
     * index when it matches. Otherwise the scan returns the first match in array order.
     */
    public static Properties swigToEnum(int swigValue) {
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      throw new IllegalArgumentException("No enum " + Properties.class + " with value " + swigValue);
    }

    private Properties(String swigName) {
      this.swigName = swigName;
      this.swigValue = swigNext++;
    }

    private Properties(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      swigNext = swigValue+1;
    }

    private Properties(String swigName, Properties swigEnum) {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      swigNext = this.swigValue+1;
    }

    /**
     * Holds all 26 constants in declaration order, so the index fast path can only succeed for
     * codes 0 to 25.
     */
    private static Properties[] swigValues = { None, PropCallId, PropContribId, PropConvId, PropDeliveredCount, PropImdnId, PropImdnState, PropKind, PropLastModified, PropMessageId, PropContent, PropTimeSent, PropSender, PropState, PropSecure, PropSchedDate, PropExpireDate, PropExpireInterval, PropDeleteOnRead, PropIsScheduled, PropMessageRouting, PropRecipients, PropAttachments, AllEntities, AllRelations, AllProperties };
    private static int swigNext = 0;
    private final int swigValue;
    private final String swigName;
  }

  /**
   * Only IncomingMessage reads its code natively. The six later constants use the name-only
   * constructor, which takes swigNext and increments it, so they number consecutively from
   * IncomingMessage's code. If that code is 0, OutgoingMessage is 1 and ParticipRemoveMessage is
   * 6.
   */
  public final static class MessageKind {
    public final static MessageKind IncomingMessage = new MessageKind("IncomingMessage", JMessageModuleJNI.JMessage_IncomingMessage_get());
    /**
     * Depends on IncomingMessage having been built just before it. Reordering these declarations
     * renumbers every kind after the first.
     */
    public final static MessageKind OutgoingMessage = new MessageKind("OutgoingMessage");
    public final static MessageKind IsComposingMessage = new MessageKind("IsComposingMessage");
    public final static MessageKind ImdnMessage = new MessageKind("ImdnMessage");
    public final static MessageKind ParticipLeaveMessage = new MessageKind("ParticipLeaveMessage");
    public final static MessageKind ParticipJoinMessage = new MessageKind("ParticipJoinMessage");
    public final static MessageKind ParticipRemoveMessage = new MessageKind("ParticipRemoveMessage");

    public final int swigValue() {
      return swigValue;
    }

    public String toString() {
      return swigName;
    }

    /**
     * The codes run consecutively from the first one, so the fast path hits only when that first
     * code is 0. With a first code of 2, swigToEnum(3) finds ImdnMessage (code 5) at index 3 and
     * falls back to the scan, which returns OutgoingMessage.
     */
    public static MessageKind swigToEnum(int swigValue) {
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      throw new IllegalArgumentException("No enum " + MessageKind.class + " with value " + swigValue);
    }

    /**
     * Post-increment: this constant takes the current counter and leaves the next code for the
     * constant declared after it.
     */
    private MessageKind(String swigName) {
      this.swigName = swigName;
      this.swigValue = swigNext++;
    }

    /**
     * Used only by IncomingMessage. Setting swigNext to its code plus one starts the sequence the
     * name-only constants continue.
     */
    private MessageKind(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      swigNext = swigValue+1;
    }

    private MessageKind(String swigName, MessageKind swigEnum) {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      swigNext = this.swigValue+1;
    }

    /**
     * Array order matches declaration order, so with a first code of 0 every kind sits at the
     * index equal to its code.
     */
    private static MessageKind[] swigValues = { IncomingMessage, OutgoingMessage, IsComposingMessage, ImdnMessage, ParticipLeaveMessage, ParticipJoinMessage, ParticipRemoveMessage };
    private static int swigNext = 0;
    private final int swigValue;
    private final String swigName;
  }

  /**
   * Same numbering scheme as MessageKind. ImdnSending's code comes from the native side, and the
   * twelve later constants follow it one by one, so ImdnCustom ends up twelve above ImdnSending.
   */
  public final static class Imdn {
    public final static Imdn ImdnSending = new Imdn("ImdnSending", JMessageModuleJNI.JMessage_ImdnSending_get());
    public final static Imdn ImdnFailed = new Imdn("ImdnFailed");
    public final static Imdn ImdnSent = new Imdn("ImdnSent");
    public final static Imdn ImdnDelivered = new Imdn("ImdnDelivered");
    public final static Imdn ImdnDisplayed = new Imdn("ImdnDisplayed");
    public final static Imdn ImdnUnprovisioned = new Imdn("ImdnUnprovisioned");
    public final static Imdn ImdnNonSecure = new Imdn("ImdnNonSecure");
    public final static Imdn ImdnFailToDeliver = new Imdn("ImdnFailToDeliver");
    public final static Imdn ImdnSendPending = new Imdn("ImdnSendPending");
    public final static Imdn ImdnDisplayedNotReported = new Imdn("ImdnDisplayedNotReported");
    public final static Imdn ImdnDeliveredToOperator = new Imdn("ImdnDeliveredToOperator");
    public final static Imdn ImdnFreemiumSMSnotAllowed = new Imdn("ImdnFreemiumSMSnotAllowed");
    public final static Imdn ImdnCustom = new Imdn("ImdnCustom");

    public final int swigValue() {
      return swigValue;
    }

    public String toString() {
      return swigName;
    }

    /**
     * With ImdnSending at 0, setImdnState(ImdnDelivered) sends 3, and swigToEnum(3) returns
     * ImdnDelivered through the index fast path without scanning.
     */
    public static Imdn swigToEnum(int swigValue) {
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      throw new IllegalArgumentException("No enum " + Imdn.class + " with value " + swigValue);
    }

    /**
     * Each name-only constant takes the counter left by the one declared before it, then advances
     * it by one.
     */
    private Imdn(String swigName) {
      this.swigName = swigName;
      this.swigValue = swigNext++;
    }

    private Imdn(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      swigNext = swigValue+1;
    }

    private Imdn(String swigName, Imdn swigEnum) {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      swigNext = this.swigValue+1;
    }

    /**
     * Declaration order must match this array order for consecutive codes to land on their own
     * indexes, and the array must follow the constants so it does not capture nulls.
     */
    private static Imdn[] swigValues = { ImdnSending, ImdnFailed, ImdnSent, ImdnDelivered, ImdnDisplayed, ImdnUnprovisioned, ImdnNonSecure, ImdnFailToDeliver, ImdnSendPending, ImdnDisplayedNotReported, ImdnDeliveredToOperator, ImdnFreemiumSMSnotAllowed, ImdnCustom };
    private static int swigNext = 0;
    private final int swigValue;
    private final String swigName;
  }

}
