/*
 * Declares the native functions behind JSipProfile. new_JSipProfile__SWIG_1 takes a source
 * profile's address and wrapper and returns a new address, and delete_JSipProfile takes only an
 * address. Every other function takes the profile's address and wrapper, and the two ForUsername
 * functions add a String argument.
 */
package com.ralvetix.core;

public class JSipProfileModuleJNI {
  public final static native long new_JSipProfile__SWIG_1(long jarg1, JSipProfile jarg1_);
  public final static native String JSipProfile_getSipDomain(long jarg1, JSipProfile jarg1_);
  public final static native int JSipProfile_getPort(long jarg1, JSipProfile jarg1_);
  public final static native int JSipProfile_getTransport(long jarg1, JSipProfile jarg1_);
  public final static native String JSipProfile_getUserName(long jarg1, JSipProfile jarg1_);
  public final static native String JSipProfile_getPassword(long jarg1, JSipProfile jarg1_);
  public final static native String JSipProfile_getRealm(long jarg1, JSipProfile jarg1_);
  public final static native String JSipProfile_getDeviceId(long jarg1, JSipProfile jarg1_);
  public final static native String JSipProfile_getUriString(long jarg1, JSipProfile jarg1_);
  public final static native String JSipProfile_getShortUriString(long jarg1, JSipProfile jarg1_);
  public final static native String JSipProfile_getUriDomain(long jarg1, JSipProfile jarg1_);
  public final static native String JSipProfile_uriStringForUsername(long jarg1, JSipProfile jarg1_, String jarg2);
  public final static native String JSipProfile_shortUriStringForUsername(long jarg1, JSipProfile jarg1_, String jarg2);
  /**
   * JSipProfile.delete calls this at most once per owning wrapper, after clearing ownership.
   */
  public final static native void delete_JSipProfile(long jarg1);
}
