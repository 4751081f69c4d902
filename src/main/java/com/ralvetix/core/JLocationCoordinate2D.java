/*
 * Wraps a native latitude and longitude pair whose two fields are read and written directly
 * through JLocationModuleJNI.
 */
package com.ralvetix.core;

public class JLocationCoordinate2D {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected JLocationCoordinate2D(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(JLocationCoordinate2D obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Clearing ownership before the native free and zeroing the pointer let delete and finalize both
   * run without a second free.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        JLocationModuleJNI.delete_JLocationCoordinate2D(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Writes straight into the native field; no range check is made on the Java side.
   */
  public void setLatitude(double value) {
    JLocationModuleJNI.JLocationCoordinate2D_latitude_set(swigCPtr, this, value);
  }

  public double getLatitude() {
    return JLocationModuleJNI.JLocationCoordinate2D_latitude_get(swigCPtr, this);
  }

  public void setLongitude(double value) {
    JLocationModuleJNI.JLocationCoordinate2D_longitude_set(swigCPtr, this, value);
  }

  public double getLongitude() {
    return JLocationModuleJNI.JLocationCoordinate2D_longitude_get(swigCPtr, this);
  }

  /**
   * Allocates a new native coordinate owned by this proxy.
   */
  public JLocationCoordinate2D() {
    this(JLocationModuleJNI.new_JLocationCoordinate2D(), true);
  }

}
