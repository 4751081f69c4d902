/*
 * Declares the native calls behind JFileStream: four factories returning a new object's address,
 * which JFileStream turns into null when it is 0; size and url queries taking the address plus
 * wrapper; and delete by address alone.
 */
package com.ralvetix.core;

public class JFileStreamModuleJNI {
  public final static native long JFileStream_newFileStream__SWIG_0(String jarg1, String jarg2, long jarg3);
  public final static native long JFileStream_newFileStream__SWIG_1(String jarg1, String jarg2, long jarg3, String jarg4);
  public final static native long JFileStream_newMemoryStream(byte[] jarg1, int jarg2, String jarg3);
  public final static native long JFileStream_newCloudFileStream(String jarg1, String jarg2, long jarg3, String jarg4);
  public final static native long JFileStream_size(long jarg1, JFileStream jarg1_);
  public final static native String JFileStream_url(long jarg1, JFileStream jarg1_);
  public final static native void delete_JFileStream(long jarg1);
}
