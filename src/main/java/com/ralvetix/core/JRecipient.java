/*
 * Wraps a native recipient, which is either an individual or a group, behind a native address that
 * every query passes to JRecipientModuleJNI. Four static factories build new native recipients
 * from a contact, a group or plain strings, and return an owning wrapper, or null when the native
 * side returns address 0. delete, also run by finalize, frees an owned native recipient once and
 * leaves the wrapper holding address 0.
 */
package com.ralvetix.core;

public class JRecipient {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected JRecipient(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(JRecipient obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        JRecipientModuleJNI.delete_JRecipient(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public boolean isIndividual() {
    return JRecipientModuleJNI.JRecipient_isIndividual(swigCPtr, this);
  }

  public long getCount() {
    return JRecipientModuleJNI.JRecipient_getCount(swigCPtr, this);
  }

  public String getId() {
    return JRecipientModuleJNI.JRecipient_getId(swigCPtr, this);
  }

  public String getAddress() {
    return JRecipientModuleJNI.JRecipient_getAddress(swigCPtr, this);
  }

  public String getDisplayName() {
    return JRecipientModuleJNI.JRecipient_getDisplayName(swigCPtr, this);
  }

  public boolean isCorporate() {
    return JRecipientModuleJNI.JRecipient_isCorporate(swigCPtr, this);
  }

  public String toString() {
    return JRecipientModuleJNI.JRecipient_toString(swigCPtr, this);
  }

  /**
   * Takes a JRecipient parameter, so it overloads Object.equals rather than overriding it; calls
   * typed as Object use identity comparison instead. A null argument reaches native code as
   * address 0.
   */
  public boolean equals(JRecipient pContact) {
    return JRecipientModuleJNI.JRecipient_equals(swigCPtr, this, JRecipient.getCPtr(pContact), pContact);
  }

  public static JRecipient newIndividualRecipient(JContact pContact) {
    long cPtr = JRecipientModuleJNI.JRecipient_newIndividualRecipient__SWIG_0(JContact.getCPtr(pContact), pContact);
    return (cPtr == 0) ? null : new JRecipient(cPtr, true);
  }

  public static JRecipient newGroupRecipient(JGroup pGroup) {
    long cPtr = JRecipientModuleJNI.JRecipient_newGroupRecipient__SWIG_0(JGroup.getCPtr(pGroup), pGroup);
    return (cPtr == 0) ? null : new JRecipient(cPtr, true);
  }

  /**
   * Builds an individual recipient from raw strings without an existing contact; like the other
   * factories, it returns a wrapper that owns the new native object.
   */
  public static JRecipient newIndividualRecipient(String address, String displayName, String imageCache) {
    long cPtr = JRecipientModuleJNI.JRecipient_newIndividualRecipient__SWIG_1(address, displayName, imageCache);
    return (cPtr == 0) ? null : new JRecipient(cPtr, true);
  }

  public static JRecipient newGroupRecipient(String id, String adminUri, String displayName, long memberCount) {
    long cPtr = JRecipientModuleJNI.JRecipient_newGroupRecipient__SWIG_1(id, adminUri, displayName, memberCount);
    return (cPtr == 0) ? null : new JRecipient(cPtr, true);
  }

}
