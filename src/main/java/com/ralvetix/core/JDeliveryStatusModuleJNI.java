/*
 * Native entry points for the delivery-status wrapper: two string getters taking its address, and
 * its destructor.
 */
package com.ralvetix.core;

public class JDeliveryStatusModuleJNI {
  public final static native String JDeliveryStatus_getRecipient(long jarg1, JDeliveryStatus jarg1_);
  public final static native String JDeliveryStatus_getStatus(long jarg1, JDeliveryStatus jarg1_);
  public final static native void delete_JDeliveryStatus(long jarg1);
}
