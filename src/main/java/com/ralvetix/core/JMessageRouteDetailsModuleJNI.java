/*
 * Declares the native entry points behind JMessageRouteDetails: one frees a native record by its
 * address, and seven read its string fields. Each reader takes the raw address as jarg1 and the
 * Java wrapper as jarg1_, and none has a Java body, so the native library must be loaded before
 * the first call.
 */
package com.ralvetix.core;

public class JMessageRouteDetailsModuleJNI {
  public final static native void delete_JMessageRouteDetails(long jarg1);
  public final static native String JMessageRouteDetails_getSender(long jarg1, JMessageRouteDetails jarg1_);
  public final static native String JMessageRouteDetails_getRecipient(long jarg1, JMessageRouteDetails jarg1_);
  public final static native String JMessageRouteDetails_getAutoForwardedThrough(long jarg1, JMessageRouteDetails jarg1_);
  public final static native String JMessageRouteDetails_getAutoForwardedTo(long jarg1, JMessageRouteDetails jarg1_);
  public final static native String JMessageRouteDetails_getSentOnBehalf(long jarg1, JMessageRouteDetails jarg1_);
  public final static native String JMessageRouteDetails_getRecipientReply(long jarg1, JMessageRouteDetails jarg1_);
  public final static native String JMessageRouteDetails_getRepliedOnBehalf(long jarg1, JMessageRouteDetails jarg1_);
}
