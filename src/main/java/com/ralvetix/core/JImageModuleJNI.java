/*
 * Declares the native entry points behind JImage; each accessor takes the raw pointer, plus the
 * proxy so it stays reachable during the call.
 */
package com.ralvetix.core;

public class JImageModuleJNI {
  public final static native void delete_JImage(long jarg1);
  public final static native long JImage_getSize(long jarg1, JImage jarg1_);
  public final static native byte[] JImage_getBytes(long jarg1, JImage jarg1_);
  public final static native String JImage_getContentType(long jarg1, JImage jarg1_);
  public final static native long JImage_newImage(byte[] jarg1, String jarg2);
}
