/*
 * Declares the static native entry points that create, read and free file-info objects and vectors
 * of them in native memory. Each object is named by its address as a long. Calls on an existing
 * object pass both that address and the Java wrapper holding it, while delete_ calls take the
 * address alone. Nothing here loads a library, so the native code must already be loaded or any
 * call fails with UnsatisfiedLinkError.
 */
package com.ralvetix.core;

public class JFileInfoModuleJNI {
  /**
   * The two field-value constructors differ only by the trailing int, present here and absent in
   * new_JFileInfo__SWIG_2; each returns the new object's address as a long.
   */
  public final static native long new_JFileInfo__SWIG_1(String jarg1, String jarg2, String jarg3, int jarg4, String jarg5, String jarg6, int jarg7);
  public final static native long new_JFileInfo__SWIG_2(String jarg1, String jarg2, String jarg3, int jarg4, String jarg5, String jarg6);
  /**
   * Builds from an existing instance, given by address and wrapper, rather than from separate
   * field values.
   */
  public final static native long new_JFileInfo__SWIG_3(long jarg1, JFileInfo jarg1_);
  public final static native String JFileInfo_getOriginName(long jarg1, JFileInfo jarg1_);
  public final static native String JFileInfo_getDataUrl(long jarg1, JFileInfo jarg1_);
  public final static native String JFileInfo_getAttachementID(long jarg1, JFileInfo jarg1_);
  public final static native int JFileInfo_getSize(long jarg1, JFileInfo jarg1_);
  public final static native String JFileInfo_getType(long jarg1, JFileInfo jarg1_);
  public final static native String JFileInfo_getContentType(long jarg1, JFileInfo jarg1_);
  public final static native String JFileInfo_getContributionID(long jarg1, JFileInfo jarg1_);
  public final static native int JFileInfo_getCompleted(long jarg1, JFileInfo jarg1_);
  public final static native int JFileInfo_expire(long jarg1, JFileInfo jarg1_);
  public final static native void delete_JFileInfo(long jarg1);
  public final static native void VecFileInfoPtrT_clear(long jarg1, VecFileInfoPtrT jarg1_);
  /**
   * Adds without an index, while doAdd__SWIG_1 takes an int position before the element.
   */
  public final static native void VecFileInfoPtrT_doAdd__SWIG_0(long jarg1, VecFileInfoPtrT jarg1_, long jarg2, JFileInfo jarg2_);
  public final static native void VecFileInfoPtrT_doAdd__SWIG_1(long jarg1, VecFileInfoPtrT jarg1_, int jarg2, long jarg3, JFileInfo jarg3_);
  public final static native long VecFileInfoPtrT_doGet(long jarg1, VecFileInfoPtrT jarg1_, int jarg2);
  public final static native long VecFileInfoPtrT_doSet(long jarg1, VecFileInfoPtrT jarg1_, int jarg2, long jarg3, JFileInfo jarg3_);
  public final static native long VecFileInfoPtrT_doRemove(long jarg1, VecFileInfoPtrT jarg1_, int jarg2);
  public final static native void VecFileInfoPtrT_doRemoveRange(long jarg1, VecFileInfoPtrT jarg1_, int jarg2, int jarg3);
  /**
   * Size and positions are int in these calls, but reserve and capacity below use long.
   */
  public final static native int VecFileInfoPtrT_doSize(long jarg1, VecFileInfoPtrT jarg1_);
  public final static native boolean VecFileInfoPtrT_isEmpty(long jarg1, VecFileInfoPtrT jarg1_);
  public final static native void VecFileInfoPtrT_reserve(long jarg1, VecFileInfoPtrT jarg1_, long jarg2);
  public final static native long VecFileInfoPtrT_capacity(long jarg1, VecFileInfoPtrT jarg1_);
  public final static native long new_VecFileInfoPtrT__SWIG_0();
  public final static native long new_VecFileInfoPtrT__SWIG_1(long jarg1, VecFileInfoPtrT jarg1_);
  public final static native long new_VecFileInfoPtrT__SWIG_2(int jarg1, long jarg2, JFileInfo jarg2_);
  public final static native void delete_VecFileInfoPtrT(long jarg1);
}
