/*
 * Declares the native functions behind JSipEvent. One reads the ActionNone constant and one
 * releases an event by address. The rest each take the event's address and wrapper and return a
 * value or an address.
 */
package com.ralvetix.core;

public class JSipEventModuleJNI {
  public final static native int JSipEvent_ActionNone_get();
  public final static native long JSipEvent_getRefPtr(long jarg1, JSipEvent jarg1_);
  public final static native int JSipEvent_getType(long jarg1, JSipEvent jarg1_);
  public final static native int JSipEvent_getAction(long jarg1, JSipEvent jarg1_);
  public final static native long JSipEvent_getErrorCode(long jarg1, JSipEvent jarg1_);
  public final static native long JSipEvent_getMessage(long jarg1, JSipEvent jarg1_);
  public final static native long JSipEvent_getConversation(long jarg1, JSipEvent jarg1_);
  public final static native String JSipEvent_getParticipantId(long jarg1, JSipEvent jarg1_);
  public final static native void delete_JSipEvent(long jarg1);
}
