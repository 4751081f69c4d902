/*
 * Sets up and writes to a native logging facility through static calls; an instance only manages a
 * native object it may own.
 */
package com.ralvetix.core;

public class JLogger {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected JLogger(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(JLogger obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        JLoggerModuleJNI.delete_JLogger(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Allocates a native logger owned by this proxy, freed by delete or finalize.
   */
  public JLogger() {
    this(JLoggerModuleJNI.new_JLogger(), true);
  }

  /**
   * The overloads differ in how many settings they pass, and each goes to its own native function;
   * the shorter ones leave level and filePattern to the native side.
   */
  public static void initializeLogging(String appName, String filePath, int level, String filePattern) {
    JLoggerModuleJNI.JLogger_initializeLogging__SWIG_0(appName, filePath, level, filePattern);
  }

  public static void initializeLogging(String appName, String filePath, int level) {
    JLoggerModuleJNI.JLogger_initializeLogging__SWIG_1(appName, filePath, level);
  }

  public static void initializeLogging(String appName, String filePath) {
    JLoggerModuleJNI.JLogger_initializeLogging__SWIG_2(appName, filePath);
  }

  public static void Log(int level, String message) {
    JLoggerModuleJNI.JLogger_Log(level, message);
  }

}
