/*
 * Holds one contact's presence fields (presence status, routing target, routing status and status
 * text) in native memory and reads or writes each one through a JContactModuleJNI call keyed by
 * swigCPtr. The two enum fields cross the boundary as ints, through swigValue on the way in and
 * swigToEnum on the way out. The native record is freed at most once, by delete called directly or
 * from finalize, and only when this object owns it.
 */
package com.ralvetix.core;

/**
 * Wraps a native presence record of one contact; the owner flag decides whether delete frees it.
 */
public class ContactPresence {
  /**
   * Native address of the record; every accessor passes it, and it is zero after delete.
   */
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected ContactPresence(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null wrapper gives pointer 0, so native code sees a null record instead of Java throwing
   * here.
   */
  protected static long getCPtr(ContactPresence obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Lets the collector free an owned record that was never deleted by hand.
   */
  protected void finalize() {
    delete();
  }

  /**
   * The ownership flag is cleared before the native free, so a second call never frees again; the
   * pointer is zeroed even for records this object does not own.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        JContactModuleJNI.delete_ContactPresence(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public ContactPresence() {
    this(JContactModuleJNI.new_ContactPresence__SWIG_0(), true);
  }

  /**
   * Each enum is sent as its int through swigValue, so a null presence or routing throws
   * NullPointerException before any native call.
   */
  public ContactPresence(PresenceStatus presence, String routingTo, RoutingStatus routing, String statusText) {
    this(JContactModuleJNI.new_ContactPresence__SWIG_1(presence.swigValue(), routingTo, routing.swigValue(), statusText), true);
  }

  /**
   * Builds a new native record from other's pointer, owned by this wrapper; passing other itself
   * keeps it reachable during the call.
   */
  public ContactPresence(ContactPresence other) {
    this(JContactModuleJNI.new_ContactPresence__SWIG_2(ContactPresence.getCPtr(other), other), true);
  }

  public void set_presence(PresenceStatus value) {
    // Passing this along with the pointer keeps this wrapper, and so its record, reachable until
    // the native call returns.
    JContactModuleJNI.ContactPresence__presence_set(swigCPtr, this, value.swigValue());
  }

  public PresenceStatus get_presence() {
    // swigToEnum throws IllegalArgumentException if native code returns an int that matches no
    // PresenceStatus constant.
    return PresenceStatus.swigToEnum(JContactModuleJNI.ContactPresence__presence_get(swigCPtr, this));
  }

  public void set_routingTo(String value) {
    JContactModuleJNI.ContactPresence__routingTo_set(swigCPtr, this, value);
  }

  public String get_routingTo() {
    return JContactModuleJNI.ContactPresence__routingTo_get(swigCPtr, this);
  }

  public void set_routing(RoutingStatus value) {
    JContactModuleJNI.ContactPresence__routing_set(swigCPtr, this, value.swigValue());
  }

  public RoutingStatus get_routing() {
    // Throws IllegalArgumentException for an int that matches no RoutingStatus constant.
    return RoutingStatus.swigToEnum(JContactModuleJNI.ContactPresence__routing_get(swigCPtr, this));
  }

  public void set_statusText(String value) {
    JContactModuleJNI.ContactPresence__statusText_set(swigCPtr, this, value);
  }

  public String get_statusText() {
    return JContactModuleJNI.ContactPresence__statusText_get(swigCPtr, this);
  }

}
