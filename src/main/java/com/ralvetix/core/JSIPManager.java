/*
 * Wraps a native SIP manager. Every method forwards to JSIPManagerModuleJNI with the stored
 * address and this wrapper, returning the native int status, a boolean, or nothing. Messages,
 * conversations and the events proxy cross as their own addresses together with their wrappers.
 * delete releases the native object once, if this wrapper owns it, and finalize calls delete as a
 * fallback. The only constructor is protected, so instances come from code in this package or from
 * subclasses.
 */
package com.ralvetix.core;

public class JSIPManager {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected JSIPManager(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(JSIPManager obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * At most one release per owned address: the flag is cleared first, and the address is always
   * zeroed afterwards.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        JSIPManagerModuleJNI.delete_JSIPManager(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public int registerAccount(int accountId) {
    return JSIPManagerModuleJNI.JSIPManager_registerAccount(swigCPtr, this, accountId);
  }

  public int unregister() {
    return JSIPManagerModuleJNI.JSIPManager_unregister(swigCPtr, this);
  }

  public int disconnect() {
    return JSIPManagerModuleJNI.JSIPManager_disconnect(swigCPtr, this);
  }

  public int sendNewMessage(JMessage msg, JConversation conv) {
    // Both the message and the conversation cross as address plus wrapper, so they stay reachable
    // while the native call runs.
    return JSIPManagerModuleJNI.JSIPManager_sendNewMessage(swigCPtr, this, JMessage.getCPtr(msg), msg, JConversation.getCPtr(conv), conv);
  }

  public int sendIsComposing(JConversation conv, boolean isComposing) {
    return JSIPManagerModuleJNI.JSIPManager_sendIsComposing(swigCPtr, this, JConversation.getCPtr(conv), conv, isComposing);
  }

  public int sendDeliveryReport(JMessage msg) {
    return JSIPManagerModuleJNI.JSIPManager_sendDeliveryReport(swigCPtr, this, JMessage.getCPtr(msg), msg);
  }

  public int sendReadReport(JMessage msg) {
    return JSIPManagerModuleJNI.JSIPManager_sendReadReport(swigCPtr, this, JMessage.getCPtr(msg), msg);
  }

  /**
   * Status is a raw int and the note is passed as given; Java does no validation.
   */
  public int sendSetStatus(int status, String statusNote) {
    return JSIPManagerModuleJNI.JSIPManager_sendSetStatus(swigCPtr, this, status, statusNote);
  }

  /**
   * Coordinates and zoom go to native code unchecked, with no range limits applied in Java.
   */
  public int sendLocation(double lat, double lon, int zoom) {
    return JSIPManagerModuleJNI.JSIPManager_sendLocation(swigCPtr, this, lat, lon, zoom);
  }

  public int sendSubscribeForUser(String uri, boolean isSubscribe) {
    return JSIPManagerModuleJNI.JSIPManager_sendSubscribeForUser(swigCPtr, this, uri, isSubscribe);
  }

  /**
   * The interval goes to native code unchecked, so zero or negative values are not filtered here.
   */
  public int sendPing(int seconds) {
    return JSIPManagerModuleJNI.JSIPManager_sendPing(swigCPtr, this, seconds);
  }

  public boolean isLogged() {
    return JSIPManagerModuleJNI.JSIPManager_isLogged(swigCPtr, this);
  }

  public boolean isSuspended() {
    return JSIPManagerModuleJNI.JSIPManager_isSuspended(swigCPtr, this);
  }

  public int suspend() {
    return JSIPManagerModuleJNI.JSIPManager_suspend(swigCPtr, this);
  }

  public int resume() {
    return JSIPManagerModuleJNI.JSIPManager_resume(swigCPtr, this);
  }

  public int reRegister() {
    return JSIPManagerModuleJNI.JSIPManager_reRegister(swigCPtr, this);
  }

  /**
   * The event is forwarded as a bare int code.
   */
  public void onEvent(int event) {
    JSIPManagerModuleJNI.JSIPManager_onEvent(swigCPtr, this, event);
  }

  public void setEventsProxy(JEventsProxy proxy) {
    // The proxy crosses as its address, taken from JEventsProxy.getCPtr, together with its
    // wrapper.
    JSIPManagerModuleJNI.JSIPManager_setEventsProxy(swigCPtr, this, JEventsProxy.getCPtr(proxy), proxy);
  }

}
