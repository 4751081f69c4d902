/*
 * Declares native functions for both JLocationCoordinate2D and JLocation: field getters and
 * setters, constructors, destructors and the location factories.
 */
package com.ralvetix.core;

public class JLocationModuleJNI {
  public final static native void JLocationCoordinate2D_latitude_set(long jarg1, JLocationCoordinate2D jarg1_, double jarg2);
  public final static native double JLocationCoordinate2D_latitude_get(long jarg1, JLocationCoordinate2D jarg1_);
  public final static native void JLocationCoordinate2D_longitude_set(long jarg1, JLocationCoordinate2D jarg1_, double jarg2);
  public final static native double JLocationCoordinate2D_longitude_get(long jarg1, JLocationCoordinate2D jarg1_);
  public final static native long new_JLocationCoordinate2D();
  public final static native void delete_JLocationCoordinate2D(long jarg1);
  /**
   * Suffixes _0 to _3 tell apart the createLocation overloads: coordinate with or without a name,
   * then latitude and longitude with or without a name.
   */
  public final static native long JLocation_createLocation__SWIG_0(long jarg1, JLocationCoordinate2D jarg1_, String jarg2);
  public final static native long JLocation_createLocation__SWIG_1(long jarg1, JLocationCoordinate2D jarg1_);
  public final static native long JLocation_createLocation__SWIG_2(double jarg1, double jarg2, String jarg3);
  public final static native long JLocation_createLocation__SWIG_3(double jarg1, double jarg2);
  /**
   * Returns a pointer that JLocation.coordinate wraps as an owning JLocationCoordinate2D.
   */
  public final static native long JLocation_coordinate(long jarg1, JLocation jarg1_);
  public final static native String JLocation_description(long jarg1, JLocation jarg1_);
  public final static native void delete_JLocation(long jarg1);
}
