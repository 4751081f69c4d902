/*
 * Wraps a native location built from a coordinate or from latitude and longitude, each with an
 * optional name. The four createLocation overloads map to separate numbered native functions and
 * return null when the native side returns zero. coordinate and description read the location
 * back, and delete frees an owned location once.
 */
package com.ralvetix.core;

public class JLocation {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected JLocation(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(JLocation obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees only owned objects, and at most once, since both fields are reset.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        JLocationModuleJNI.delete_JLocation(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public static JLocation createLocation(JLocationCoordinate2D coordinate, String name) {
    // getCPtr maps a null coordinate to pointer zero, which the native function receives as is.
    long cPtr = JLocationModuleJNI.JLocation_createLocation__SWIG_0(JLocationCoordinate2D.getCPtr(coordinate), coordinate, name);
    return (cPtr == 0) ? null : new JLocation(cPtr, true);
  }

  public static JLocation createLocation(JLocationCoordinate2D coordinate) {
    long cPtr = JLocationModuleJNI.JLocation_createLocation__SWIG_1(JLocationCoordinate2D.getCPtr(coordinate), coordinate);
    return (cPtr == 0) ? null : new JLocation(cPtr, true);
  }

  public static JLocation createLocation(double latitude, double longitude, String name) {
    long cPtr = JLocationModuleJNI.JLocation_createLocation__SWIG_2(latitude, longitude, name);
    return (cPtr == 0) ? null : new JLocation(cPtr, true);
  }

  public static JLocation createLocation(double latitude, double longitude) {
    long cPtr = JLocationModuleJNI.JLocation_createLocation__SWIG_3(latitude, longitude);
    return (cPtr == 0) ? null : new JLocation(cPtr, true);
  }

  public JLocationCoordinate2D coordinate() {
    // Each call wraps the returned pointer in a new coordinate proxy flagged as owning, which
    // frees it on delete or finalize.
    return new JLocationCoordinate2D(JLocationModuleJNI.JLocation_coordinate(swigCPtr, this), true);
  }

  public String description() {
    return JLocationModuleJNI.JLocation_description(swigCPtr, this);
  }

}
