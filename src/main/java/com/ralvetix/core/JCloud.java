/*
 * Wraps a native cloud record reached through a raw pointer, built either from an account number
 * or from another JCloud passed as a pointer plus its wrapper. Its id, cloud account id and
 * description are read through JCloudModuleJNI. The native record is freed in delete, or via
 * finalize, only when this wrapper owns it.
 */
package com.ralvetix.core;

@SuppressWarnings("unused")
public class JCloud {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected JCloud(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(JCloud obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        JCloudModuleJNI.delete_JCloud(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public JCloud(int accountId) {
    this(JCloudModuleJNI.new_JCloud__SWIG_0(accountId), true);
  }

  public JCloud(JCloud other) {
    this(JCloudModuleJNI.new_JCloud__SWIG_1(JCloud.getCPtr(other), other), true);
  }

  public String getId() {
    return JCloudModuleJNI.JCloud_getId(swigCPtr, this);
  }

  public String getCloudAccountId() {
    return JCloudModuleJNI.JCloud_getCloudAccountId(swigCPtr, this);
  }

  public String getDescription() {
    return JCloudModuleJNI.JCloud_getDescription(swigCPtr, this);
  }

}
