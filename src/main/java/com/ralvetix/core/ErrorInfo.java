/*
 * Holds a native error record and exposes its code, description and per-item error list through
 * JMessageEventModuleJNI calls keyed by swigCPtr. Strings cross as Java values, while the list
 * crosses as an ErrorListT pointer, and getList hands back a wrapper that does not own it. The
 * record itself is freed once by delete, called directly or from finalize, and only when this
 * object owns it.
 */
package com.ralvetix.core;

/**
 * Wraps a native error record: a code, a description and the list of per-item errors.
 */
public class ErrorInfo {
  /**
   * Native address of the record; zero after delete.
   */
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected ErrorInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null wrapper becomes pointer 0 rather than throwing here.
   */
  protected static long getCPtr(ErrorInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * The ownership flag is cleared before the free, so repeated or overlapping calls free at most
   * once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        JMessageEventModuleJNI.delete_ErrorInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setCode(String value) {
    // Passing this keeps the wrapper reachable until the native call returns.
    JMessageEventModuleJNI.ErrorInfo_code_set(swigCPtr, this, value);
  }

  public String getCode() {
    return JMessageEventModuleJNI.ErrorInfo_code_get(swigCPtr, this);
  }

  public void setDescription(String value) {
    JMessageEventModuleJNI.ErrorInfo_description_set(swigCPtr, this, value);
  }

  public String getDescription() {
    return JMessageEventModuleJNI.ErrorInfo_description_get(swigCPtr, this);
  }

  public void setList(ErrorListT value) {
    // The list is sent as its pointer along with the wrapper, so it stays reachable during the
    // call; a null list is sent as pointer 0.
    JMessageEventModuleJNI.ErrorInfo_list_set(swigCPtr, this, ErrorListT.getCPtr(value), value);
  }

  /**
   * The list stays owned by this record, so the wrapper must not outlive it.
   */
  public ErrorListT getList() {
    long cPtr = JMessageEventModuleJNI.ErrorInfo_list_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ErrorListT(cPtr, false);
  }

  public ErrorInfo() {
    // Starts an empty record owned by this wrapper.
    this(JMessageEventModuleJNI.new_ErrorInfo__SWIG_0(), true);
  }

  public ErrorInfo(ErrorInfo other) {
    // Builds a new owned record from other's pointer; deleting one wrapper leaves the other's
    // record in place.
    this(JMessageEventModuleJNI.new_ErrorInfo__SWIG_1(ErrorInfo.getCPtr(other), other), true);
  }

}
