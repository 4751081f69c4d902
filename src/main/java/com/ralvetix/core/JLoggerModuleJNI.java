/*
 * Declares native functions for the logger: seven constant getters, a constructor and destructor,
 * three initializeLogging variants and the log call.
 */
package com.ralvetix.core;

public class JLoggerModuleJNI {
  public final static native int IML_NOO_get();
  public final static native int IML_ERR_get();
  public final static native int IML_WRN_get();
  public final static native int IML_INF_get();
  public final static native int IML_DBG_get();
  public final static native int IML_VBS_get();
  public final static native int IML_VB2_get();
  public final static native long new_JLogger();
  public final static native void delete_JLogger(long jarg1);
  /**
   * Arguments follow the Java overloads: app name and file path, then the optional int level and
   * file pattern.
   */
  public final static native void JLogger_initializeLogging__SWIG_0(String jarg1, String jarg2, int jarg3, String jarg4);
  public final static native void JLogger_initializeLogging__SWIG_1(String jarg1, String jarg2, int jarg3);
  public final static native void JLogger_initializeLogging__SWIG_2(String jarg1, String jarg2);
  public final static native void JLogger_Log(int jarg1, String jarg2);
}
