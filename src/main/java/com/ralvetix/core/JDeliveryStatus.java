/*
 * Wraps a native delivery-status record by address and exposes its recipient and status strings;
 * the native object is freed once, and only if this wrapper owns it.
 */
package com.ralvetix.core;

public class JDeliveryStatus {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected JDeliveryStatus(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(JDeliveryStatus obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Zeroing the address after the first call makes later delete or finalize calls do nothing.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        JDeliveryStatusModuleJNI.delete_JDeliveryStatus(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public String getRecipient() {
    return JDeliveryStatusModuleJNI.JDeliveryStatus_getRecipient(swigCPtr, this);
  }

  public String getStatus() {
    return JDeliveryStatusModuleJNI.JDeliveryStatus_getStatus(swigCPtr, this);
  }

}
