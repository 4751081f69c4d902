/*
 * Wraps a native message-routing record behind a Java handle: swigCPtr holds the native address,
 * and swigCMemOwn records whether this object must free it. Every getter passes the handle and
 * this object to a native method in JMessageRouteDetailsModuleJNI and returns the string it
 * produces. delete, called directly or from finalize, frees the native record at most once and
 * then sets the handle to 0, so a getter called afterwards passes 0 to native code.
 */
package com.ralvetix.core;

public class JMessageRouteDetails {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected JMessageRouteDetails(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(JMessageRouteDetails obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        // Ownership is cleared before the native free, and the handle is zeroed after it, so a
        // second delete, even one from finalize, skips the free.
        swigCMemOwn = false;
        JMessageRouteDetailsModuleJNI.delete_JMessageRouteDetails(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public String getSender() {
    return JMessageRouteDetailsModuleJNI.JMessageRouteDetails_getSender(swigCPtr, this);
  }

  public String getRecipient() {
    return JMessageRouteDetailsModuleJNI.JMessageRouteDetails_getRecipient(swigCPtr, this);
  }

  public String getAutoForwardedThrough() {
    return JMessageRouteDetailsModuleJNI.JMessageRouteDetails_getAutoForwardedThrough(swigCPtr, this);
  }

  public String getAutoForwardedTo() {
    return JMessageRouteDetailsModuleJNI.JMessageRouteDetails_getAutoForwardedTo(swigCPtr, this);
  }

  public String getSentOnBehalf() {
    return JMessageRouteDetailsModuleJNI.JMessageRouteDetails_getSentOnBehalf(swigCPtr, this);
  }

  public String getRecipientReply() {
    return JMessageRouteDetailsModuleJNI.JMessageRouteDetails_getRecipientReply(swigCPtr, this);
  }

  public String getRepliedOnBehalf() {
    return JMessageRouteDetailsModuleJNI.JMessageRouteDetails_getRepliedOnBehalf(swigCPtr, this);
  }

}
