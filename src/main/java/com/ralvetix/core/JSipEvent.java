/*
 * Wraps a native SIP event object: the Java instance stores only the native address and an
 * ownership flag. Every getter forwards that address, plus the wrapper itself, to
 * JSipEventModuleJNI. getRefPtr, getMessage and getConversation wrap the returned address in a new
 * owning Java object, or return null when the address is 0. Type and Action turn native int codes
 * into constant objects through swigToEnum. delete, called directly or from finalize, releases an
 * owned native object once and then zeroes the address.
 */
package com.ralvetix.core;

@SuppressWarnings("all")
public class JSipEvent {
  /**
   * This is the native address of the event, and 0 means none or already released. transient keeps
   * it out of Java serialization.
   */
  private transient long swigCPtr;
  /**
   * This is true when this wrapper must release the native object. It is cleared before the
   * release, so a repeated delete does nothing.
   */
  protected transient boolean swigCMemOwn;
  
  /**
   * Being protected, only this package's code and subclasses can wrap a raw address, and they
   * choose whether the wrapper owns it.
   */
  protected JSipEvent(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(JSipEvent obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * This backs up explicit delete: an owned object not yet released is freed when the collector
   * finalizes the wrapper. The suppression is there because finalize is deprecated.
   */
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }
  
  /**
   * Synchronization stops two threads, or a thread and the finalizer, from both seeing a nonzero
   * address and releasing it twice. A non-owning wrapper only forgets the address.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        JSipEventModuleJNI.delete_JSipEvent(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  /**
   * The result owns its native object because of the true flag, and a 0 address from native
   * becomes null.
   */
  public JSipEvent getRefPtr() {
    long cPtr = JSipEventModuleJNI.JSipEvent_getRefPtr(swigCPtr, this);
    return (cPtr == 0) ? null : new JSipEvent(cPtr, true);
  }
  
  public Type getType() {
    return Type.swigToEnum(JSipEventModuleJNI.JSipEvent_getType(swigCPtr, this));
  }
  
  public Action getAction() {
    return Action.swigToEnum(JSipEventModuleJNI.JSipEvent_getAction(swigCPtr, this));
  }
  
  public long getErrorCode() {
    return JSipEventModuleJNI.JSipEvent_getErrorCode(swigCPtr, this);
  }
  
  /**
   * Each call builds a fresh owning JMessage, or returns null for a 0 address, so two calls give
   * two distinct Java objects.
   */
  public JMessage getMessage() {
    long cPtr = JSipEventModuleJNI.JSipEvent_getMessage(swigCPtr, this);
    return (cPtr == 0) ? null : new JMessage(cPtr, true);
  }
  
  public JConversation getConversation() {
    long cPtr = JSipEventModuleJNI.JSipEvent_getConversation(swigCPtr, this);
    return (cPtr == 0) ? null : new JConversation(cPtr, true);
  }
  
  public String getParticipantId() {
    return JSipEventModuleJNI.JSipEvent_getParticipantId(swigCPtr, this);
  }
  
  /**
   * The one-argument constructor takes swigNext and increments it during class initialization, so
   * ActionCapabilityChanged is 0 and ActionCompletion is 1.
   */
  public static final class Type {
    public final static Type ActionCapabilityChanged = new Type("ActionCapabilityChanged");
    public final static Type ActionCompletion = new Type("ActionCompletion");
    
    public final int swigValue() {
      return swigValue;
    }
    
    public String toString() {
      return swigName;
    }
    
    /**
     * The fast path indexes swigValues directly when the code equals a position, and otherwise the
     * method scans. For example, 1 hits index 1 and returns ActionCompletion, while 5 fails both
     * checks and throws.
     */
    public static Type swigToEnum(int swigValue) {
      if ((swigValue < swigValues.length) && (swigValue >= 0) && (swigValues[swigValue].swigValue == swigValue))
        return swigValues[swigValue];
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      throw new IllegalArgumentException ("No enum " + Type.class + " with value " + swigValue);
    }
    
    private Type(String swigName) {
      this.swigName = swigName;
      swigValue = swigNext++;
    }
    
    private Type(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      swigNext = swigValue+1;
    }
    
    private Type(String swigName, Type swigEnum) {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      swigNext = this.swigValue+1;
    }
    
    private static Type[] swigValues = { ActionCapabilityChanged, ActionCompletion };
    /**
     * Static fields initialize in textual order, so this runs after the constants are built and
     * resets the counter without changing their values.
     */
    private static int swigNext = 0;
    private final int swigValue;
    private final String swigName;
  }
  
  /**
   * ActionNone takes its value from native code and each later constant is one more. If that call
   * returns 0, ActionRegister is 1 and ActionMax is 22. Loading this class calls a native method,
   * so the library must already be loaded.
   */
  public static final class Action {
    public final static Action ActionNone = new Action("ActionNone", JSipEventModuleJNI.JSipEvent_ActionNone_get());
    public final static Action ActionRegister = new Action("ActionRegister");
    public final static Action ActionUnregister = new Action("ActionUnregister");
    public final static Action ActionRegistrationState = new Action("ActionRegistrationState");
    public final static Action ActionReRegistered = new Action("ActionReRegistered");
    public final static Action ActionOutMessage = new Action("ActionOutMessage");
    public final static Action ActionInMessage = new Action("ActionInMessage");
    public final static Action ActionIsComposing = new Action("ActionIsComposing");
    public final static Action ActionImdnMessage = new Action("ActionImdnMessage");
    public final static Action ActionNewConversation = new Action("ActionNewConversation");
    public final static Action ActionMuteConversation = new Action("ActionMuteConversation");
    public final static Action ActionUnmuteConversation = new Action("ActionUnmuteConversation");
    public final static Action ActionTerminateConversation = new Action("ActionTerminateConversation");
    public final static Action ActionLeaveConversation = new Action("ActionLeaveConversation");
    public final static Action ActionJoinConversation = new Action("ActionJoinConversation");
    public final static Action ActionImdnReportMessage = new Action("ActionImdnReportMessage");
    public final static Action ActionInMultipartMessage = new Action("ActionInMultipartMessage");
    public final static Action ActionSessionExpired = new Action("ActionSessionExpired");
    public final static Action ActionEventPresenceStatus = new Action("ActionEventPresenceStatus");
    public final static Action ActionDidPrepareToUnregisterAccount = new Action("ActionDidPrepareToUnregisterAccount");
    public final static Action ActionSyncPreferences = new Action("ActionSyncPreferences");
    public final static Action ActionSyncDeleteOnRead = new Action("ActionSyncDeleteOnRead");
    public final static Action ActionMax = new Action("ActionMax");
    
    public final int swigValue() {
      return swigValue;
    }
    
    public String toString() {
      return swigName;
    }
    
    /**
     * When ActionNone's value is 0, each value equals its index and the first check succeeds. Any
     * other base makes that check fail for every code, so lookups fall through to the scan over 23
     * entries.
     */
    public static Action swigToEnum(int swigValue) {
      if ((swigValue < swigValues.length) && (swigValue >= 0) && (swigValues[swigValue].swigValue == swigValue))
        return swigValues[swigValue];
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      throw new IllegalArgumentException ("No enum " + Action.class + " with value " + swigValue);
    }
    
    private Action(String swigName) {
      this.swigName = swigName;
      swigValue = swigNext++;
    }
    
    private Action(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      swigNext = swigValue+1;
    }
    
    private Action(String swigName, Action swigEnum) {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      swigNext = this.swigValue+1;
    }
    
    private static Action[] swigValues = { ActionNone, ActionRegister, ActionUnregister, ActionRegistrationState, ActionReRegistered, ActionOutMessage, ActionInMessage, ActionIsComposing, ActionImdnMessage, ActionNewConversation, ActionMuteConversation, ActionUnmuteConversation, ActionTerminateConversation, ActionLeaveConversation, ActionJoinConversation, ActionImdnReportMessage, ActionInMultipartMessage, ActionSessionExpired, ActionEventPresenceStatus, ActionDidPrepareToUnregisterAccount, ActionSyncPreferences, ActionSyncDeleteOnRead, ActionMax };
    private static int swigNext = 0;
    private final int swigValue;
    private final String swigName;
  }
  
}
