/*
 * Exposes a native user preference record to Java. Every reader and setter passes the stored
 * native address and this wrapper to the matching call in the preference module's native bindings.
 * The wrapper caches no field values, so each call reads or writes the native record itself.
 * Setters return an int produced natively, and the auto-forward recipient list comes back as a new
 * vector wrapper that takes ownership of the returned native list.
 */
package com.ralvetix.core;

public class JUserPreference {
  /**
   * Native address of the record; it becomes zero after delete, and any later call passes zero to
   * native code.
   */
  private transient long swigCPtr;
  /**
   * Whether delete should free the native record; the protected constructor lets a caller wrap a
   * record it does not own by passing false.
   */
  protected transient boolean swigCMemOwn;

  protected JUserPreference(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(JUserPreference obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Runs delete when the garbage collector reclaims the wrapper, so an owned record is still freed
   * if nobody called delete.
   */
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized, and safe to repeat: ownership is cleared before the native free and the address
   * is zeroed afterwards, so repeated or concurrent calls free the record at most once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        JUserPreferenceModuleJNI.delete_JUserPreference(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public String phoneNumber() {
    return JUserPreferenceModuleJNI.JUserPreference_phoneNumber(swigCPtr, this);
  }

  public String firstName() {
    return JUserPreferenceModuleJNI.JUserPreference_firstName(swigCPtr, this);
  }

  public String lastName() {
    return JUserPreferenceModuleJNI.JUserPreference_lastName(swigCPtr, this);
  }

  public String workPhone() {
    return JUserPreferenceModuleJNI.JUserPreference_workPhone(swigCPtr, this);
  }

  public String homePhone() {
    return JUserPreferenceModuleJNI.JUserPreference_homePhone(swigCPtr, this);
  }

  public String email() {
    return JUserPreferenceModuleJNI.JUserPreference_email(swigCPtr, this);
  }

  public String status() {
    return JUserPreferenceModuleJNI.JUserPreference_status(swigCPtr, this);
  }

  public String customMessage() {
    return JUserPreferenceModuleJNI.JUserPreference_customMessage(swigCPtr, this);
  }

  /**
   * Returned as a plain int from native code; no unit or range is checked on the Java side.
   */
  public int msgExpirationInterval() {
    return JUserPreferenceModuleJNI.JUserPreference_msgExpirationInterval(swigCPtr, this);
  }

  public boolean deleteOnRead() {
    return JUserPreferenceModuleJNI.JUserPreference_deleteOnRead(swigCPtr, this);
  }

  public boolean enterpriseMsgOptionsEnabled() {
    return JUserPreferenceModuleJNI.JUserPreference_enterpriseMsgOptionsEnabled(swigCPtr, this);
  }

  public boolean autoForwardMsgs() {
    return JUserPreferenceModuleJNI.JUserPreference_autoForwardMsgs(swigCPtr, this);
  }

  public String autoForwardMsgsTo() {
    return JUserPreferenceModuleJNI.JUserPreference_autoForwardMsgsTo(swigCPtr, this);
  }

  public boolean divertMsgs() {
    return JUserPreferenceModuleJNI.JUserPreference_divertMsgs(swigCPtr, this);
  }

  public String divertMsgsTo() {
    return JUserPreferenceModuleJNI.JUserPreference_divertMsgsTo(swigCPtr, this);
  }

  public VecRecipientMdn autoFowardMsgRecipientFor() {
    // A zero address becomes null. Otherwise the vector is built with ownership true, so deleting
    // or collecting it frees the native list, and each call yields a separate wrapper.
    long cPtr = JUserPreferenceModuleJNI.JUserPreference_autoFowardMsgRecipientFor(swigCPtr, this);
    return (cPtr == 0) ? null : new VecRecipientMdn(cPtr, true);
  }

  /**
   * Each setter returns the native call's int unchanged; the value's meaning is decided natively,
   * not here.
   */
  public int setPhoneNumber(String value) {
    return JUserPreferenceModuleJNI.JUserPreference_setPhoneNumber(swigCPtr, this, value);
  }

  public int setFirstName(String value) {
    return JUserPreferenceModuleJNI.JUserPreference_setFirstName(swigCPtr, this, value);
  }

  public int setLastName(String value) {
    return JUserPreferenceModuleJNI.JUserPreference_setLastName(swigCPtr, this, value);
  }

  public int setWorkPhone(String value) {
    return JUserPreferenceModuleJNI.JUserPreference_setWorkPhone(swigCPtr, this, value);
  }

  public int setHomePhone(String value) {
    return JUserPreferenceModuleJNI.JUserPreference_setHomePhone(swigCPtr, this, value);
  }

  public int setEmail(String value) {
    return JUserPreferenceModuleJNI.JUserPreference_setEmail(swigCPtr, this, value);
  }

  public int setStatus(String value) {
    return JUserPreferenceModuleJNI.JUserPreference_setStatus(swigCPtr, this, value);
  }

  public int setCustomMessage(String value) {
    return JUserPreferenceModuleJNI.JUserPreference_setCustomMessage(swigCPtr, this, value);
  }

  public int setMsgExpirationInterval(int value) {
    // The int argument goes to native code as given, with no range check in Java.
    return JUserPreferenceModuleJNI.JUserPreference_setMsgExpirationInterval(swigCPtr, this, value);
  }

  public int setDeleteOnRead(boolean value) {
    return JUserPreferenceModuleJNI.JUserPreference_setDeleteOnRead(swigCPtr, this, value);
  }

  public int setAutoForwardMsgs(boolean value) {
    return JUserPreferenceModuleJNI.JUserPreference_setAutoForwardMsgs(swigCPtr, this, value);
  }

  public int setAutoForwardMsgsTo(String value) {
    return JUserPreferenceModuleJNI.JUserPreference_setAutoForwardMsgsTo(swigCPtr, this, value);
  }

  public int setDivertMsgs(boolean value) {
    return JUserPreferenceModuleJNI.JUserPreference_setDivertMsgs(swigCPtr, this, value);
  }

  public int setDivertMsgsTo(String value) {
    return JUserPreferenceModuleJNI.JUserPreference_setDivertMsgsTo(swigCPtr, this, value);
  }

}
