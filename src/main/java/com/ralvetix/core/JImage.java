/*
 * Wraps a native image object that holds bytes and a content type; newImage creates one, the
 * getters read it back through JImageModuleJNI, and delete or finalization frees it at most once.
 */
package com.ralvetix.core;

public class JImage {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  /**
   * Takes a raw native pointer; cMemoryOwn decides whether delete frees it.
   */
  protected JImage(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(JImage obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Clearing the flag before the native free and zeroing the pointer make repeat calls, from
    // user code or the finalizer, do nothing.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        JImageModuleJNI.delete_JImage(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public long getSize() {
    return JImageModuleJNI.JImage_getSize(swigCPtr, this);
  }

  public byte[] getBytes() {
    return JImageModuleJNI.JImage_getBytes(swigCPtr, this);
  }

  public String getContentType() {
    return JImageModuleJNI.JImage_getContentType(swigCPtr, this);
  }

  public static JImage newImage(byte[] list_of_uint8, String content_type) {
    long cPtr = JImageModuleJNI.JImage_newImage(list_of_uint8, content_type);
    return (cPtr == 0) ? null : new JImage(cPtr, true);
  }

}
