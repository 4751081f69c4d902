/*
 * Wraps a native error record reached through a raw pointer and exposes message, code and convid
 * as string properties. Each get and set goes straight to JMessageEventModuleJNI. The wrapper
 * frees the native record in delete, or from finalize, only when it owns it.
 */
package com.ralvetix.core;

public class ErrorMap {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected ErrorMap(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ErrorMap obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees at most once: ownership is cleared before the native delete and the pointer is zeroed
   * after it, so later calls do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        JMessageEventModuleJNI.delete_ErrorMap(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setMessage(String value) {
    JMessageEventModuleJNI.ErrorMap_message_set(swigCPtr, this, value);
  }

  public String getMessage() {
    return JMessageEventModuleJNI.ErrorMap_message_get(swigCPtr, this);
  }

  public void setCode(String value) {
    JMessageEventModuleJNI.ErrorMap_code_set(swigCPtr, this, value);
  }

  public String getCode() {
    return JMessageEventModuleJNI.ErrorMap_code_get(swigCPtr, this);
  }

  public void setConvid(String value) {
    JMessageEventModuleJNI.ErrorMap_convid_set(swigCPtr, this, value);
  }

  public String getConvid() {
    return JMessageEventModuleJNI.ErrorMap_convid_get(swigCPtr, this);
  }

  public ErrorMap() {
    this(JMessageEventModuleJNI.new_ErrorMap__SWIG_0(), true);
  }

  public ErrorMap(ErrorMap other) {
    this(JMessageEventModuleJNI.new_ErrorMap__SWIG_1(ErrorMap.getCPtr(other), other), true);
  }

}
