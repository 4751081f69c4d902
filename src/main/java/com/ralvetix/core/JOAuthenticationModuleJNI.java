/*
 * Declares the native functions that JOAuthentication uses to create, copy, free and read its
 * native object; the two creators return the new object's address as a long.
 */
package com.ralvetix.core;

public class JOAuthenticationModuleJNI {
  public final static native void delete_JOAuthentication(long jarg1);
  public final static native long new_JOAuthentication__SWIG_0(int jarg1);
  public final static native long new_JOAuthentication__SWIG_1(long jarg1, JOAuthentication jarg1_);
  public final static native String JOAuthentication_getUri(long jarg1, JOAuthentication jarg1_);
  public final static native String JOAuthentication_getState(long jarg1, JOAuthentication jarg1_);
}
