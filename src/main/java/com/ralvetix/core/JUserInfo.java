/*
 * Wraps a native user record with email and mdn strings. Each getter and setter passes the stored
 * address and this wrapper to the registration module's native calls, and delete frees the record
 * at most once.
 */
package com.ralvetix.core;

public class JUserInfo {
  private transient long swigCPtr;
  /**
   * True when this wrapper must free the native record; it is cleared before the free, so a later
   * delete or finalize skips it.
   */
  protected transient boolean swigCMemOwn;

  protected JUserInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(JUserInfo obj) {
    // A null wrapper yields address 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        JRegistrationInfoModuleJNI.delete_JUserInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public JUserInfo() {
    this(JRegistrationInfoModuleJNI.new_JUserInfo__SWIG_0(), true);
  }

  public JUserInfo(String mdn, String email) {
    this(JRegistrationInfoModuleJNI.new_JUserInfo__SWIG_1(mdn, email), true);
  }

  public void set_email(String value) {
    JRegistrationInfoModuleJNI.JUserInfo__email_set(swigCPtr, this, value);
  }

  public String get_email() {
    return JRegistrationInfoModuleJNI.JUserInfo__email_get(swigCPtr, this);
  }

  public void set_mdn(String value) {
    JRegistrationInfoModuleJNI.JUserInfo__mdn_set(swigCPtr, this, value);
  }

  public String get_mdn() {
    return JRegistrationInfoModuleJNI.JUserInfo__mdn_get(swigCPtr, this);
  }

}
