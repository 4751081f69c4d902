/*
 * Declares the native calls behind JRegistrationEvent: freeing it, reading its fields by address,
 * and two static getters that supply the first numeric value of the Type and Action constant sets.
 * Those two getters run while the nested classes initialize, so the native library must already be
 * loaded at that point.
 */
package com.ralvetix.core;

public class JRegistrationEventModuleJNI {
  public final static native void delete_JRegistrationEvent(long jarg1);
  public final static native long JRegistrationEvent_getRefPtr(long jarg1, JRegistrationEvent jarg1_);
  public final static native int JRegistrationEvent_getType(long jarg1, JRegistrationEvent jarg1_);
  public final static native int JRegistrationEvent_getAction(long jarg1, JRegistrationEvent jarg1_);
  public final static native long JRegistrationEvent_getErrorCode(long jarg1, JRegistrationEvent jarg1_);
  public final static native long JRegistrationEvent_getRegistrationInfo(long jarg1, JRegistrationEvent jarg1_);
  public final static native int JRegistrationEvent_ActionCompletion_get();
  public final static native int JRegistrationEvent_ActionNone_get();
}
